// Stand-in for the Bukkit API, used to build, test and run the example; a real server provides it.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    private static Server server;

    /**
     * Overwrites freely; real Bukkit throws once set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }
}
