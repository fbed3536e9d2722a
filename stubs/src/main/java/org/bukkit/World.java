package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** Stand-in for a Bukkit world: flat, STONE below y 64 and AIR from there up, unless a block was changed. */
public class World {

    private final String name;
    private final Map<String, Material> changed = new HashMap<String, Material>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Material getTypeAt(int x, int y, int z) {
        Material set = changed.get(x + "," + y + "," + z);
        return set != null ? set : (y < 64 ? Material.STONE : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        changed.put(x + "," + y + "," + z, type);
    }
}
