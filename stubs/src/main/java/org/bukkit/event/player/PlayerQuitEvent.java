package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's PlayerQuitEvent, fired by the stand-in server's quit line. */
public class PlayerQuitEvent extends Event {

    private final Player player;

    public PlayerQuitEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
