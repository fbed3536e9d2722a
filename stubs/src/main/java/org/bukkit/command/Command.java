package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** Stand-in for a command that a plug-in declares in plugin.yml; the plug-in sets its executor. */
public class Command {

    private final String name;
    private final Plugin owner;
    private CommandExecutor executor;

    public Command(String name, Plugin owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
