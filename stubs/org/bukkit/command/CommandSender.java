// Stand-in for the Bukkit API, used to build, test and run the example; a real server provides it.
package org.bukkit.command;

/**
 * Empty here, while Bukkit's declares sendMessage and getName.
 */
public interface CommandSender {
}
