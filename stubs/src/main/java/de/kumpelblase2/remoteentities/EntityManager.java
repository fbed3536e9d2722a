package de.kumpelblase2.remoteentities;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

import de.kumpelblase2.remoteentities.api.RemoteEntity;
import de.kumpelblase2.remoteentities.api.RemoteEntityType;

/** Stand-in for RemoteEntities' EntityManager: spawns NPCs into the world and finds them by body. */
public class EntityManager {

    private final List<RemoteEntity> world;

    EntityManager(List<RemoteEntity> world) {
        this.world = world;
    }

    /** Spawns a named NPC at the location; the type and the last argument are not read by the stand-in. */
    public RemoteEntity createNamedEntity(RemoteEntityType type, Location location, String name, boolean option) {
        RemoteEntity entity = new RemoteEntity(name, new LivingEntity(location), world);
        world.add(entity);
        return entity;
    }

    public boolean isRemoteEntity(LivingEntity entity) {
        return getRemoteEntityFromEntity(entity) != null;
    }

    public RemoteEntity getRemoteEntityFromEntity(LivingEntity entity) {
        for (RemoteEntity re : world) {
            if (re.getBukkitEntity() == entity) {
                return re;
            }
        }
        return null;
    }
}
