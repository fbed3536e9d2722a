package de.kumpelblase2.remoteentities.api;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

/** Stand-in for a RemoteEntities NPC: a named living entity standing in the stand-in world. */
public class RemoteEntity {

    private final String name;
    private final LivingEntity body;
    private final List<RemoteEntity> world;

    public RemoteEntity(String name, LivingEntity body, List<RemoteEntity> world) {
        this.name = name;
        this.body = body;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public LivingEntity getBukkitEntity() {
        return body;
    }

    /** Stand-in NPCs never walk or get pushed, so this changes nothing. */
    public void setStationary(boolean stationary) {
    }

    /** Stand-in NPCs never walk or get pushed, so this changes nothing. */
    public void setPushable(boolean pushable) {
    }

    public boolean teleport(Location to) {
        return body.teleport(to);
    }

    /** Takes the NPC out of the world; the reason is not read by the stand-in. */
    public void despawn(Object reason) {
        world.remove(this);
    }
}
