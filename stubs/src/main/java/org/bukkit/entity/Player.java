package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit player. Every message it receives is printed by the server as "[NAME] text".
 * An op has every permission; anyone else has the nodes plugin.yml declares with default: true.
 */
public class Player extends LivingEntity implements CommandSender {

    private final Server server;
    private final String name;
    private final boolean op;

    public Player(Server server, String name, boolean op, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return op || server.isDefaultPermission(node);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + org.bukkit.ChatColor.stripColor(message));
    }
}
