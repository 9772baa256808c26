// Stand-in for the Paper server API: a player's slots; slot 0 is the hand.
package org.bukkit.inventory;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public int getSize() {
        return slots.length;
    }

    /** The stack itself, so that changing its amount changes the inventory; null when empty. */
    public ItemStack getItem(int index) {
        return slots[index];
    }

    /** null clears the slot. */
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }
}
