package de.kumpelblase2.remoteentities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import de.kumpelblase2.remoteentities.api.RemoteEntity;
import de.kumpelblase2.remoteentities.exceptions.PluginNotEnabledException;

/**
 * Stand-in for the RemoteEntities plug-in, which the stand-in server registers enabled under that name.
 * It keeps every NPC that stands in the world, so the server can find them.
 */
public class RemoteEntities extends JavaPlugin {

    private final List<RemoteEntity> entities = new ArrayList<RemoteEntity>();

    /** A manager for the given plug-in; refused while no enabled RemoteEntities plug-in is loaded. */
    public static EntityManager createManager(Plugin plugin) throws PluginNotEnabledException {
        Plugin self = Bukkit.getPluginManager().getPlugin("RemoteEntities");
        if (!(self instanceof RemoteEntities) || !self.isEnabled()) {
            throw new PluginNotEnabledException();
        }
        return new EntityManager(((RemoteEntities) self).entities);
    }

    public List<RemoteEntity> getEntities() {
        return entities;
    }
}
