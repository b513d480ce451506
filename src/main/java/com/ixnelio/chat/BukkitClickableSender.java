/*
 * Sends a player a clickable chat line by having the console run tellraw with a text component
 * whose click runs a command and whose hover shows text. The SNBT or JSON syntax is chosen from
 * the server's reported version and cached statically. The chosen form is tried first, then the
 * other one, then plain sendMessage. The warning flag is also static, so the fallback warning is
 * logged at most once per class load.
 */
package com.ixnelio.chat;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BukkitClickableSender implements ClickableMessageSender {
    /**
     * Null until the first version check, then holds the cached answer shared by every instance.
     */
    private static Boolean useSnbtFormat = null;
    private static boolean loggedWarning = false;
    
    @Override
    public void sendClickableMessage(Player player, String text, String command, String hoverText) {
        if (!player.isOnline()) return;
        // Only the component text loses its color codes; the plain fallback below still sends the
        // original text with them.
        String cleanText = stripColorCodes(text);
        
        String component = buildComponent(cleanText, command, hoverText);
        if (tryDispatch(player, component)) return;
        
        String otherComponent = buildOtherFormatComponent(cleanText, command, hoverText);
        if (tryDispatch(player, otherComponent)) {
            if (!loggedWarning) {
                loggedWarning = true;
                Bukkit.getLogger().log(Level.WARNING, "[OllamaChat] Using fallback format for tellraw. Consider updating the server.");
            }
            return;
        }
        
        player.sendMessage(text);
    }
    
    private boolean tryDispatch(Player player, String component) {
        try {
            // A false return or any exception, such as one from a malformed component, counts as
            // failure so the caller can try the next format.
            return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " " + component);
        } catch (Exception e) {
            return false;
        }
    }
    
    private String buildComponent(String text, String command, String hoverText) {
        if (isSnbtFormat()) return buildSnbt(text, command, hoverText);
        return buildJson(text, command, hoverText);
    }
    
    private String buildOtherFormatComponent(String text, String command, String hoverText) {
        if (isSnbtFormat()) return buildJson(text, command, hoverText);
        return buildSnbt(text, command, hoverText);
    }
    
    // SNBT components are used from version 1.21.5 onwards.
    private static boolean isSnbtFormat() {
        if (useSnbtFormat != null) return useSnbtFormat;
        
        try {
            String version = Bukkit.getBukkitVersion();
            if (version == null || version.isEmpty()) {
                useSnbtFormat = false;
                return false;
            }
            
            // For example "1.21.4-suffix" becomes parts 1, 21 and 4, so minor equals 21 and patch
            // 4 is below 5, giving JSON.
            String cleanVersion = version.split("-")[0];
            String[] parts = cleanVersion.split("\\.");
            
            if (parts.length < 2) {
                useSnbtFormat = false;
                return false;
            }
            
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            
            if (major > 1) { 
                useSnbtFormat = true;
                return true;
            }
            
            // Only reached when major is 1 or lower.
            if (minor > 21) {
                useSnbtFormat = true;
            } else if (minor < 21) {
                useSnbtFormat = false;
            } else {
                if (parts.length < 3) {
                    useSnbtFormat = false;
                } else {
                    int patch = Integer.parseInt(parts[2]);
                    useSnbtFormat = patch >= 5;
                }
            }
        } catch (Exception e) {
            // A non-numeric part also caches false, so parsing is not retried on later calls.
            useSnbtFormat = false;
        }
        
        return useSnbtFormat;
    }
    
    private String buildJson(String text, String command, String hoverText) {
        return "{\"text\":\"" + escape(text) + "\"" +
               ",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"" + escape(command) + "\"}" +
               ",\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"" + escape(hoverText) + "\"}}";
    }
    
    private String buildSnbt(String text, String command, String hoverText) {
        return "{text:\"" + escape(text) + "\"" +
               ",click_event:{action:\"run_command\",command:\"" + escape(command) + "\"}" +
               ",hover_event:{action:\"show_text\",value:\"" + escape(hoverText) + "\"}}";
    }
    
    private String stripColorCodes(String text) {
        if (text == null) return "";
        // Removes a section sign followed by a hex digit or one of the letters k to o or r, in
        // either case.
        return text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
    }
    
    private String escape(String s) {
        if (s == null) return "";
        // Backslashes are doubled first so the backslashes added for quotes and control characters
        // are not doubled again; both builders rely on this double-quoted string escaping.
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
