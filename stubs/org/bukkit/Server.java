// Stand-in for the Bukkit API, used to build, test and run the example; a real server provides it.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;

/**
 * Bukkit's Server declares many more methods.
 */
public interface Server {
    String getBukkitVersion();

    Logger getLogger();

    CommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
