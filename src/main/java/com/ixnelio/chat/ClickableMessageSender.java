/*
 * Sends a player clickable text that runs a command and shows hover text.
 */
package com.ixnelio.chat;

import org.bukkit.entity.Player;

public interface ClickableMessageSender {
    void sendClickableMessage(Player player, String text, String command, String hoverText);
}
