package net.nordetix.tourguide;

import de.kumpelblase2.remoteentities.api.RemoteEntity;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A point of interest on a tour.
 */
public class TourGuidePoi {
    private String name;
    private String description;
    private Location location;
    private boolean isSafe = true;
    private double minX, maxX;
    private double minZ, maxZ = 0;
    
    public TourGuidePoi(Location loc, String name) {
        this.name = name;
        this.location = loc;
        
        // The player area sits behind the POI in z. If MAXGROUP is 8, x spans loc±2 and z spans
        // the 4 blocks up to loc.getZ().
        minX = location.getX() - (TourGuideConfiguration.MAXGROUP / 4.0);
        maxX = location.getX() + (TourGuideConfiguration.MAXGROUP / 4.0);
        minZ = location.getZ() - (TourGuideConfiguration.MAXGROUP / 2.0);
        maxZ = location.getZ();
        // Runs once at construction, so isActive reflects the blocks as they were then.
        checkLocation();
    }
    
    /**
     * 
     * @param description The description you want to set the POI to
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * 
     * @return The description of the POI
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * 
     * @return The location of the POI
     */
    public Location getLocation() {
        return location;
    }
    
    /**
     * 
     * @return The name of the POI
     */
    public String getName() {
        return name;
    }
    
    /**
     * Teleports players to the POI
     * @param tgg the {@link TourGuideGroup} that will be teleported
     * @param pref the tour's prefix
     */
    public void teleportTo(TourGuideGroup tgg, String pref) {
        ArrayList<Player> allPlayers = tgg.getAllPlayers();
        
        for(int i = 0; i < allPlayers.size(); i++) {
            // Random spot within the area; x falls in [minX, maxX) and z in [minZ, loc.getZ()).
            double x = minX + (Math.random() * (maxX - minX));
            double z = minZ + (Math.random() * (location.getZ() - minZ));
            allPlayers.get(i).teleport(new Location(location.getWorld(), x, location.getY(), z, location.getYaw(), location.getPitch()));
            allPlayers.get(i).sendMessage(ChatColor.AQUA + pref + "Welcome to " + ChatColor.GOLD + name);
        }
    }
    
    /**
     * Teleports the tour guide
     * @param p the tour guide
     * @param pref the tour's prefix
     */
    public void teleportGuideTo(Player p, String pref) {
        
        int dir = getCardinalDirection(location);
        Location loc = location.clone();
        
        // Facings 0 and 2 shift the guide along x, the others along z.
        if((dir == 0) || (dir == 2))
            loc.subtract(TourGuideConfiguration.MAXGROUP / 2, 0, 0);
        else
            loc.subtract(0, 0, TourGuideConfiguration.MAXGROUP / 2);
        
        p.teleport(loc);
        p.sendMessage(ChatColor.AQUA + pref + "Welcome to " + ChatColor.GOLD + name);
    }
    
    /**
     * Teleports a {@link RemoteEntity} to the POI
     * @param r the {@link RemoteEntity}
     */
    public void teleportTo(RemoteEntity r) {
        r.teleport(location);
    }
    
    /**
     * 
     * @return Whether or not the POI is safe 
     */
    public boolean isActive() {
        return isSafe;
    }
    
    /**
     * A spot fits a player when the head and feet blocks are not solid and the block below is.
     */
    private boolean isSafe(Location l) {
        if(l.clone().add(0, 1, 0).getBlock().getType().isSolid())
            return false;
        if(l.clone().getBlock().getType().isSolid())
            return false;
        if(!l.clone().subtract(0, 1, 0).getBlock().getType().isSolid())
            return false;
        
        return true;
    }
    
    private void checkLocation() {        
        Location loc = new Location(location.getWorld(), minX, location.getY(), minZ);
        
        // Walks the area one z column at a time, moving to the next x when z reaches maxZ.
        for(int i = 0; i < ((maxX - minX) * (maxZ - minZ)); i++) {
            if(loc.getZ() == maxZ) {
                loc.add(1, 0, 0);
                loc.subtract(0, 0, (maxZ - minZ));
            }
            // Any single bad spot marks the whole POI inactive, and nothing sets it back to true.
            if(!isSafe(loc))
                isSafe = false;
            loc.add(0, 0, 1);
        }
    }
    
    private int getCardinalDirection(Location loc) {
        // Java's % keeps the sign of the dividend, hence the wrap. Yaw 0 gives -90, then 270,
        // which is direction 3; yaw 90 gives 0, which is direction 0.
        double rot = (loc.getYaw() - 90.f) % 360;
        if(rot < 0)
            rot += 360.0;
        return getDirection(rot);
    }
    
    private int getDirection(double rot) {
        if (0 <= rot && rot < 45)
            return 0;
        else if (45 <= rot && rot < 135)
            return 1;
        else if (135 <= rot && rot < 225)
            return 2;
        else if (225 <= rot && rot < 315)
            return 3;
        else if (315 <= rot && rot <= 360)
            return 0;
        else
            return -1;
    }
}
