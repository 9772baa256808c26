// Stand-in for the Paper server API: whoever can be sent a message, a player or the
// console. A component is sent as its plain text.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    @Override
    default void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    /** The text of a component, with what a click on a part runs beside it: "[✅ Yes]{/accept Bob}". */
    static String plain(Component component) {
        StringBuilder text = new StringBuilder();
        if (component instanceof TextComponent part) {
            text.append(part.content());
        }
        component.children().forEach(child -> text.append(plain(child)));
        if (component.clickEvent() != null) {
            text.append('{').append(component.clickEvent().value()).append('}');
        }
        return text.toString();
    }
}
