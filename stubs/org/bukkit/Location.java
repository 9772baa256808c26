// Stand-in for the Paper server API: a place in the one world.
package org.bukkit;

public class Location {
    private final double x;
    private final double y;
    private final double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Unlike the real one, gives a new location and leaves this one as it is. */
    public Location add(double dx, double dy, double dz) {
        return new Location(x + dx, y + dy, z + dz);
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
