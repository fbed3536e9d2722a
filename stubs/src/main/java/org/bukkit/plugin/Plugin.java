package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: what the server and other plug-ins see of one. */
public interface Plugin {

    String getName();

    boolean isEnabled();
}
