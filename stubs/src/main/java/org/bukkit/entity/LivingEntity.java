package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for a Bukkit living entity: a mob, an NPC's body or a player. */
public class LivingEntity extends Entity {

    public LivingEntity(Location location) {
        super(location);
    }
}
