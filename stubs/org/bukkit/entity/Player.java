// Stand-in for the Bukkit API, used to build, test and run the example; a real server provides it.
package org.bukkit.entity;

/**
 * Unlike Bukkit's, this Player does not extend CommandSender.
 */
public interface Player {
    boolean isOnline();

    String getName();

    void sendMessage(String message);
}
