/*
 * Holds one tour group: a list of member players that never holds the same player twice, plus a
 * separate single guide slot. Each new group takes the next number from a class-wide counter, so
 * ids run 0, 1, 2 in creation order. A group counts as full once its member count reaches the
 * configured maximum.
 */
package net.nordetix.tourguide.group;

import java.util.ArrayList;

import net.nordetix.tourguide.TourGuideConfiguration;

import org.bukkit.entity.Player;

public class TourGuideGroup {
    
    /**
     * Shared by all instances and only ever incremented, so ids keep rising even after groups are
     * dropped.
     */
    private static int currentGroupId = 0;
    
    //Array List containing all players that are in the group.
    private ArrayList<Player> allPlayers = new ArrayList<Player>();
	
	//Single Player variable containing the Tour Guide, if player, for the group.
    private Player guide = null;
    
    private int id;
    
    public TourGuideGroup(){
        this.id = currentGroupId;
        currentGroupId++;
    }
    
    public int getId(){
        return this.id;
    }
    
    /**
     * Returns false and adds nothing when the player is already a member.
     */
    public boolean addPlayer(Player p){
        if(allPlayers.contains(p)){
            return false;
        }
        else{
            allPlayers.add(p);
            return true;
        }
    }
    
    public boolean removePlayer(Player p){
        if(allPlayers.contains(p)){
            allPlayers.remove(p);
            return true;
        }
        else{
            return false;
        }
    }
    
    public boolean hasPlayer(Player p){
        return allPlayers.contains(p);
    }
    
    /**
     * Returns the live member list, so changes made through it alter the group itself.
     */
    public ArrayList<Player> getAllPlayers(){
        return this.allPlayers;
    }
    
    public int getTotalPlayers(){
        return this.allPlayers.size();
    }
    
    /**
     * Refuses to replace an existing guide; removeGuide must run first to swap guides.
     */
    public boolean addGuide(Player p){
    	if(this.guide == null){
    		this.guide = p;
    		return true;
    	}
    	return false;
    }
    
    public void removeGuide(){
    	this.guide = null;
    }
    
    public Player getGuide(){
    	return this.guide;
    }
    
    public boolean hasGuide(){
    	if(this.guide != null){
    		return true;
    	}
    	return false;
    }
    
    /**
     * With MAXGROUP 4, the fourth added member makes the group full; addPlayer itself never checks
     * this.
     */
    public boolean isFull(){
        return allPlayers.size() >= TourGuideConfiguration.MAXGROUP;
    }
    
    public boolean isEmpty(){
        return allPlayers.isEmpty();
    }
}
