package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** Stand-in for Bukkit's static entry point: hands on to the stand-in server that runs now. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
