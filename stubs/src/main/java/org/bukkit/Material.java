package org.bukkit;

/** Stand-in for Bukkit's block types: the few the stand-in world and setblock use. */
public enum Material {
    AIR(false), STONE(true), DIRT(true), WOOD(true), WATER(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
