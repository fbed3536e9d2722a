/*
 * Records one failed block check from point validation: its level label and the block's location.
 */
package net.nordetix.tourguide.poi;

import org.bukkit.Location;

public class TourGuidePoiDebug {
	
	private String level;
	private Location loc;
	
	public TourGuidePoiDebug(String level, Location l){
		this.level = level;
		this.loc = l;
	}
	
	public Location getLocation(){
		return this.loc;
	}
	
	public String getLevel(){
		return this.level;
	}
}
