/*
 * Keeps the ordered list of tour groups and places players into them. joinGroup fills the first
 * group that is not full, and otherwise creates one through addGroup, which also registers it with
 * tg as the current group. Group numbers handed back by joinGroup and playerInGroup are list
 * positions plus one, while getGroup, leaveGroup and getGroupIndex use 0-based positions. Removing
 * a group shifts later groups down, so these numbers are positions, not the groups' own ids.
 */
package net.nordetix.tourguide.group;

import java.util.ArrayList;

import net.nordetix.tourguide.TourGuide;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TourGuideGroupManager {

    private TourGuide tg;
    private ArrayList<TourGuideGroup> allGroups = new ArrayList<TourGuideGroup>();

    public TourGuideGroupManager(TourGuide instance){
        this.tg = instance;
    }

    /**
     * Appends the group and registers it with tg as current; joinGroup reads it back through tg
     * right after this call.
     */
    public void addGroup(){
        TourGuideGroup tgg = new TourGuideGroup();
        allGroups.add(tgg);
        tg.setCurrentGroup(tgg);
    }

    public void removeGroup(TourGuideGroup tgg){
        if(allGroups.contains(tgg)){
            allGroups.remove(tgg);
        }
    }

    /**
     * Only an index at or past the list size yields null.
     */
    public TourGuideGroup getGroup(int i){
        return i < allGroups.size() ? allGroups.get(i) : null;
    }

    /**
     * Scans in list order and adds p to the first group that is not full; if every group is full
     * or none exist, a new one is made. With groups [full, open], p joins index 1 and 2 is
     * returned.
     */
    public int joinGroup(Player p){
        boolean pAdded = false;
        int index = -1;
        for(int i = 0; i < allGroups.size(); i++){
            if(!allGroups.get(i).isFull()){
                allGroups.get(i).addPlayer(p);
                pAdded = true;
                index = i;
                break;
            }
        }

        if(!pAdded){
            this.addGroup();
            tg.getCurrentGroup().addPlayer(p);
            index = (allGroups.indexOf(tg.getCurrentGroup()));
        }

        return index + 1;
    }

    public int getTotalGroups(){
        return this.allGroups.size();
    }

    /**
     * Returns the 1-based number of the first group containing p, or -1 when none does.
     */
    public int playerInGroup(Player p){
        for(int i = 0; i < allGroups.size(); i++){
            if(allGroups.get(i).hasPlayer(p)){
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Takes a 0-based index, unlike the 1-based numbers returned by joinGroup and playerInGroup.
     */
    public void leaveGroup(int i, Player p){
        allGroups.get(i).removePlayer(p);
    }

    public ArrayList<TourGuideGroup> getAllGroups(){
        return this.allGroups;
    }

    public int getGroupIndex(TourGuideGroup tgg){
        return allGroups.indexOf(tgg);
    }

    /**
     * Returns 1 if p guides a group here, else 2 if tg finds a tour guided by p, else 0; guides
     * are compared by reference.
     */
    public int checkGuide(Player p){
    	int g = 0;
    	for(TourGuideGroup tgg : allGroups){
    		if(tgg.getGuide() == p){
    			g = 1;
    			break;
    		}
    	}
    	if(g == 0){
    		g = (this.tg.getTourByGuide(p) != null) ? 2 : g;
    	}
    	return g;
    }

    public TourGuideGroup getGroupByGuide(Player p){
    	for(TourGuideGroup tgg : allGroups){
    		if(tgg.getGuide() == p){
    			return tgg;
    		}
    	}
    	return null;
    }

    public TourGuideGroup getGroupByPlayer(Player p){
    	for(TourGuideGroup tgg : allGroups){
    		if(tgg.hasPlayer(p)){
    			return tgg;
    		}
    	}
    	return null;
    }
    
    /**
     * Only members in each group's player list get the message; a guide hears it only if also a
     * member.
     */
    public void disbandGroups(){
        for(TourGuideGroup tgg : this.getAllGroups()){
            for(Player p : tgg.getAllPlayers()){
                p.sendMessage(ChatColor.RED + tg.prefix + "All Points of Interest have been removed. Your group has been disbanded and Tours have been halted");
            }
        }
        // Replaces the list rather than clearing it, so a list obtained earlier from getAllGroups
        // still holds the old groups.
        allGroups = new ArrayList<TourGuideGroup>();
    }
}
