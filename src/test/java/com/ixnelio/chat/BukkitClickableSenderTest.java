/*
 * Checks how BukkitClickableSender turns a clickable message into a console tellraw command. A
 * mocked server supplies the version, console and logger, and a mocked online player named Steve
 * receives the message. Each test inspects which lines were dispatched, whether a warning was
 * logged and whether the player got plain text.
 */
package com.ixnelio.chat;

import static org.mockito.Mockito.*;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.mockito.InOrder;

class BukkitClickableSenderTest {
    /**
     * Prefixes that tell the two formats apart: the older one quotes its keys as JSON, the newer
     * one writes them bare.
     */
    private static final String JSON_START = "tellraw Steve {\"text\":";
    private static final String SNBT_START = "tellraw Steve {text:";

    private final ClickableMessageSender sender = new BukkitClickableSender();
    private Server server;
    private CommandSender console;
    private Logger logger;
    private Player player;

    @BeforeEach
    void setUp() throws Exception {
        // Static fields keep their values across tests, so both are reset before each one;
        // otherwise state left by an earlier test would change the outcome.
        setStatic("useSnbtFormat", null);
        setStatic("loggedWarning", false);
        server = mock(Server.class);
        console = mock(CommandSender.class);
        logger = mock(Logger.class);
        player = mock(Player.class);
        when(server.getConsoleSender()).thenReturn(console);
        when(server.getLogger()).thenReturn(logger);
        when(player.isOnline()).thenReturn(true);
        when(player.getName()).thenReturn("Steve");
        Bukkit.setServer(server);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = BukkitClickableSender.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Worked through both formats, the section-sign pairs are dropped, the quote becomes \", the
     * backslash \\ and the newline \n. 1.21.5 uses click_event with command, while 1.21.4 uses
     * clickEvent with value and hoverEvent with contents.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "1.21.5-R0.1-SNAPSHOT | tellraw Steve {text:\"Say \\\"hi\\\" \\\\ now\\nplease\",click_event:{action:\"run_command\",command:\"/reply hi\"},hover_event:{action:\"show_text\",value:\"Click\"}}",
        "1.21.4-R0.1-SNAPSHOT | tellraw Steve {\"text\":\"Say \\\"hi\\\" \\\\ now\\nplease\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/reply hi\"},\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"Click\"}}"
    })
    void sendsTheWholeTellrawLineAsConsole(String version, String line) {
        when(server.getBukkitVersion()).thenReturn(version);
        when(server.dispatchCommand(any(), anyString())).thenReturn(true);

        sender.sendClickableMessage(player, "\u00a7aSay \"hi\" \\ \u00a7lnow\nplease", "/reply hi", "Click");

        verify(server).dispatchCommand(console, line);
        // Exactly one dispatch: a true result ends the send with no retry and no plain-text
        // fallback.
        verify(server, times(1)).dispatchCommand(any(), anyString());
        verify(player, never()).sendMessage(anyString());
    }

    /**
     * Versions from 1.21.5 up pick the bare-key format first. A lone number, an empty string or
     * non-numeric parts such as x.y fall back to JSON.
     */
    @ParameterizedTest
    @CsvSource({
        "1.21.5-R0.1-SNAPSHOT, true",
        "1.21.4, false",
        "1.21, false",
        "1.22, true",
        "1.20.6, false",
        "2.0, true",
        "1, false",
        "'', false",
        "x.y, false"
    })
    void picksTheFirstFormatByVersion(String version, boolean snbt) {
        when(server.getBukkitVersion()).thenReturn(version);
        when(server.dispatchCommand(any(), anyString())).thenReturn(true);

        sender.sendClickableMessage(player, "Hi", "/hi", "Hover");

        verify(server).dispatchCommand(eq(console), startsWith(snbt ? SNBT_START : JSON_START));
    }

    @Test
    void retriesWithTheOtherFormatAndWarnsOnce() {
        when(server.getBukkitVersion()).thenReturn("1.21.4-R0.1-SNAPSHOT");
        // False then true for each send, so every send fails with JSON and retries with the other
        // format.
        when(server.dispatchCommand(any(), anyString())).thenReturn(false, true, false, true);

        sender.sendClickableMessage(player, "Hi", "/hi", "Hover");
        sender.sendClickableMessage(player, "Hi", "/hi", "Hover");

        InOrder order = inOrder(server);
        // The second send starts from JSON again rather than from the format that worked.
        for (int send = 0; send < 2; send++) {
            order.verify(server).dispatchCommand(eq(console), startsWith(JSON_START));
            order.verify(server).dispatchCommand(eq(console), startsWith(SNBT_START));
        }
        // Only the first fallback is logged, even though it happens twice.
        verify(logger, times(1)).log(eq(Level.WARNING), anyString());
        verify(player, never()).sendMessage(anyString());
    }

    @Test
    void sendsTheOriginalTextWhenBothDispatchesThrow() {
        when(server.getBukkitVersion()).thenReturn("1.21.5-R0.1-SNAPSHOT");
        when(server.dispatchCommand(any(), anyString())).thenThrow(new IllegalStateException("no tellraw"));

        sender.sendClickableMessage(player, "\u00a7aHi", "/hi", "Hover");

        verify(server, times(2)).dispatchCommand(eq(console), anyString());
        // When both formats throw, the player gets the text unchanged, section-sign pairs
        // included.
        verify(player).sendMessage("\u00a7aHi");
    }

    @Test
    void sendsNothingToAnOfflinePlayer() {
        when(player.isOnline()).thenReturn(false);

        sender.sendClickableMessage(player, "Hi", "/hi", "Hover");

        // An offline player stops the send before the version is read or anything is dispatched.
        verifyNoInteractions(server);
        verify(player, never()).sendMessage(anyString());
    }
}
