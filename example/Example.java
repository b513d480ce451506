// The library's example: a plugin's call on a stand-in server whose version is the first argument.
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import com.ixnelio.chat.BukkitClickableSender;

/**
 * Runs one clickable message through the library on an in-process server and player that print
 * instead of acting. The server's version comes from the first command-line argument, so the run
 * shows which tellraw line would be sent for that version.
 */
public class Example {
    public static void main(String[] args) {
        CommandSender console = new CommandSender() {
        };
        Bukkit.setServer(new Server() {
            public String getBukkitVersion() {
                // With no argument this throws ArrayIndexOutOfBoundsException when the version is
                // read.
                return args[0];
            }

            public Logger getLogger() {
                return Logger.getLogger("Example");
            }

            public CommandSender getConsoleSender() {
                return console;
            }

            public boolean dispatchCommand(CommandSender sender, String commandLine) {
                System.out.println("console runs: " + commandLine);
                // Returning true reports success, so only the first format is printed and no retry
                // follows.
                return true;
            }
        });
        Player steve = new Player() {
            public boolean isOnline() {
                return true;
            }

            public String getName() {
                return "Steve";
            }

            public void sendMessage(String message) {
                System.out.println("Steve sees: " + message);
            }
        };
        // Steve is online, so the message goes out as one console tellraw line, not through
        // sendMessage.
        new BukkitClickableSender().sendClickableMessage(steve, "\u00a7a[Reply]", "/reply hello", "Click to reply");
    }
}
