/*
 * Keeps one tour group: a list of member players with no duplicates, at most one guide, and an id
 * taken from a counter shared by all groups. Capacity is reported by isFull but not enforced by
 * addPlayer, so callers must check it before adding.
 */
package net.nordetix.tourguide;

import java.util.ArrayList;

import org.bukkit.entity.Player;

/**
 * Groups players while on a tour
 */
public class TourGuideGroup {
    /**
     * Next id to hand out; the first group built gets 0, the second 1, and so on.
     */
    private static int currentGroupId = 0;
    
    private ArrayList<Player> allPlayers = new ArrayList<Player>();
    private Player guide = null;
    private int id;
    
    public TourGuideGroup() {
        id = currentGroupId;
        currentGroupId++;
    }
    
    public int getId() {
        return id;
    }
    
    public boolean addPlayer(Player p) {
        if(allPlayers.contains(p))
            return false;
        allPlayers.add(p);
        return true;
    }
    
    public boolean removePlayer(Player p) {
        if(allPlayers.contains(p)) {
            allPlayers.remove(p);
            return true;
        }
        return false;
    }
    
    public boolean hasPlayer(Player p) {
        return allPlayers.contains(p);
    }
    
    /**
     * Returns the group's own list, so callers who change it change the membership.
     */
    public ArrayList<Player> getAllPlayers() {
        return allPlayers;
    }
    
    public int getTotalPlayers() {
        return allPlayers.size();
    }
    
    /**
     * Refuses with false while a guide is set, until removeGuide clears the slot.
     */
    public boolean addGuide(Player p) {
        if(guide == null) {
            guide = p;
            return true;
        }
        return false;
    }
    
    public void removeGuide() {
        guide = null;
    }
    
    public Player getGuide() {
        return guide;
    }
    
    public boolean hasGuide() {
        if(guide != null)
            return true;
        return false;
    }
    
    public boolean isFull() {
        // With MAXGROUP 8, the group reports full once it holds eight players.
        if(allPlayers.size() >= TourGuideConfiguration.MAXGROUP)
            return true;
        return false;
    }
    
    public boolean isEmpty() {
        return allPlayers.isEmpty();
    }
    
}
