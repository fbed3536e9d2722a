package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for Bukkit's Block: one position of a world, read and written through the world. */
public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }
}
