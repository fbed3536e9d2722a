package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for a Bukkit entity: something standing at a location in the stand-in world. */
public class Entity {

    private Location location;

    public Entity(Location location) {
        this.location = location.clone();
    }

    /** A copy, as in Bukkit: changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }
}
