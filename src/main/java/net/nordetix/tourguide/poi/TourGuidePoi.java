/*
 * Models a point of interest: a named location with a description, an active flag and a rectangle
 * of arrival spots. The rectangle spans MAXGROUP/4 blocks either side of the point on x and
 * MAXGROUP/2 blocks toward lower z. Construction walks that rectangle in one-block steps, marks
 * the point inactive if any spot fails the standing check and records each failing block as a
 * debug conflict. Group teleports scatter members at random spots in the rectangle, while the
 * guide is moved MAXGROUP/2 blocks back along x or z, chosen from the point's yaw.
 */
package net.nordetix.tourguide.poi;

import de.kumpelblase2.remoteentities.api.RemoteEntity;

import java.util.ArrayList;

import net.nordetix.tourguide.TourGuideConfiguration;
import net.nordetix.tourguide.group.TourGuideGroup;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TourGuidePoi {

	private String name, description;
	private Location location;
	/**
	 * Starts active; the constructor's location check may clear it.
	 */
	private boolean active = true;
	private double minX,minZ,maxX,maxZ = 0;
	/**
	 * Entries are only ever appended here, and getDebugInfo hands out this same list.
	 */
	private ArrayList<TourGuidePoiDebug> conflicts = new ArrayList<TourGuidePoiDebug>();
	
	public TourGuidePoi(Location loc, String name){
		this.name = name;
		this.location = loc;
		minX = this.location.getX() - (TourGuideConfiguration.MAXGROUP / 4.0);
		maxX = this.location.getX() + (TourGuideConfiguration.MAXGROUP / 4.0);
		minZ = this.location.getZ() - (TourGuideConfiguration.MAXGROUP / 2.0);
		maxZ = this.location.getZ();
		checkLocation();
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public Location getLocation(){
		return this.location;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void teleportTo(TourGuideGroup tgg, String pref){
		ArrayList<Player> allPlayers = tgg.getAllPlayers();
		for(int i = 0; i < allPlayers.size(); i++){
			double x , z;
			// Random offsets fall in [0, span), the spots checkLocation walks from minX and minZ.
			x = minX + (Math.random() * (maxX - minX));
			z = minZ + (Math.random() * (location.getZ() - minZ));
			allPlayers.get(i).teleport(new Location(this.location.getWorld(),x,this.location.getY(),z,this.location.getYaw(),this.location.getPitch()));
			allPlayers.get(i).sendMessage(ChatColor.AQUA + pref + "Welcome to " + ChatColor.GOLD + this.name);
		}
	}
	
	public void teleportGuideTo(Player p, String pref){
		int dir = getCardinalDirection(this.location);
		Location loc = this.location.clone();
		if(dir == 0 || dir == 2){
			loc.subtract(TourGuideConfiguration.MAXGROUP / 2, 0, 0);
		}
		else{
			loc.subtract(0, 0, (TourGuideConfiguration.MAXGROUP / 2));
		}
		p.teleport(loc);
		p.sendMessage(ChatColor.AQUA + pref + "Welcome to " + ChatColor.GOLD + this.name);
	}
	
	public void teleportTo(RemoteEntity r){
		r.teleport(this.location);
	}
	
	public boolean isActive(){
		return this.active;
	}
	
	/**
	 * Spot needs a solid block below and non-solid feet and head blocks; all three are checked
	 * even after a failure, so one spot can add up to three conflicts.
	 */
	private boolean isSafe(Location l){
		Location l0 = l.clone().subtract(0, 1, 0);
		Location l1 = l.clone();
		Location l2 = l.clone().add(0,1,0);
		boolean safe = true;
		if(!l0.getBlock().getType().isSolid()){
			this.conflicts.add(new TourGuidePoiDebug("Level 0",l0));
			safe = false;
		}
		if(l1.getBlock().getType().isSolid()){
			this.conflicts.add(new TourGuidePoiDebug("Level 1",l1));
			safe = false;
		}
		if(l2.getBlock().getType().isSolid()){
			this.conflicts.add(new TourGuidePoiDebug("Level 2",l2));
			safe = false;
		}
		return safe;
	}
	
	/**
	 * With MAXGROUP 8 the rectangle is 4 by 4, giving 16 steps: z runs minZ to minZ+3, and when it
	 * reaches maxZ it wraps back while x moves one block. The edges at maxX and maxZ are not
	 * tested. It only ever sets the point inactive, never back to active.
	 */
	private void checkLocation(){
		Location loc = new Location (this.location.getWorld(),minX,this.location.getY(),minZ);
		for(int i = 0; i < ((maxX - minX) * (maxZ - minZ)); i++){
			if(loc.getZ() == maxZ){
				loc.add(1,0,0);
				loc.subtract(0,0,(maxZ-minZ));
			}
			if(!isSafe(loc)){
				this.setInactive();
			}
			loc.add(0, 0, 1);
		}
	}
	
	/**
	 * Java's % keeps the sign of a negative operand, hence the +360 that brings the angle into 0
	 * to 360. Yaw 0 gives -90, then 270, which is sector 3; yaw 180 gives 90, sector 1.
	 */
	private int getCardinalDirection(Location loc){
		double rot = (loc.getYaw() - 90.f) % 360.f;
        if (rot < 0) {
            rot += 360.0f;
        }

        return getDirection(rot);
	}
	
	/**
	 * Splits the angle into 90-degree sectors, with both ends of the range mapping to 0.
	 */
	private int getDirection(double rot){
		if (0.0f <= rot && rot < 45.0f) {
	        return 0;//"W"
	    } else if (45.0f <= rot && rot < 135.0f) {
	        return 1;//"N"
	    } else if (135.0f <= rot && rot < 225.0f) {
	        return 2;//"E"
	    } else if (225.0f <= rot && rot < 315.0f) {
	        return 3;//"S"
	    } else if (315.0f <= rot && rot <= 360.0f) {
	        return 0;//"W"
	    } else {
	        return -1;//"?"
	    }
	}
	
	public ArrayList<TourGuidePoiDebug> getDebugInfo(){
		return this.conflicts;
	}
	
	public void setActive(){
		this.active = true;
	}
	
	public void setInactive(){
		this.active = false;
	}
}
