/*
 * Owns the list of points of interest and finds them by name, ignoring case, or by list index.
 * Creating or removing a point makes the plugin recheck its tours and calls setUpdatePois, while
 * renames and state changes only call setUpdatePois. getAllActivePois filters the list into a
 * fresh copy each call.
 */
package net.nordetix.tourguide.poi;

import java.util.ArrayList;

import net.nordetix.tourguide.TourGuide;

import org.bukkit.Location;

public class TourGuidePoiManager {

    private final TourGuide tg;
    private ArrayList<TourGuidePoi> allPois = new ArrayList<TourGuidePoi>();

    public TourGuidePoiManager(TourGuide instance){
        this.tg = instance;
    }

    /**
     * Adopts the given list itself, so later changes here also change the caller's list.
     */
    public void loadPois(ArrayList<TourGuidePoi> tgps){
        this.allPois = tgps;
    }

    public void createPoi(Location loc, String name){
        allPois.add(new TourGuidePoi(loc, name));
        tg.checkTours();
        tg.setUpdatePois();
    }

    /**
     * Removes only the first name match; breaking right after the removal keeps the for-each
     * iterator from advancing over the changed list.
     */
    public void removePoi(String name){
        for(TourGuidePoi tgp : allPois){
            if(tgp.getName().equalsIgnoreCase(name)){
                allPois.remove(tgp);
                tg.checkTours();
                tg.setUpdatePois();
                break;
            }
        }
    }

    /**
     * getPoi gives null for an unknown name, so the name must exist first, as checkExists
     * confirms. newname is not checked against existing names, and name lookups return the first
     * match.
     */
    public void renamePoi(String name, String newname){
        this.getPoi(name).setName(newname);
        tg.setUpdatePois();
    }

    /**
     * Same precondition as renamePoi: the name must match an existing point.
     */
    public void setState(String name, boolean state){
        if(state){
            this.getPoi(name).setActive();
        }
        else{
            this.getPoi(name).setInactive();
        }
        tg.setUpdatePois();
    }

    public boolean checkExists(String name){
        for(TourGuidePoi tgp : allPois){
            if(tgp.getName().equalsIgnoreCase(name)){
                return true;
            }
        }
        return false;
    }

    public boolean noPois(){
        if(allPois.size() == 0){
            return true;
        }
        return false;
    }

    public ArrayList<TourGuidePoi> getPois(){
        return this.allPois;
    }

    public TourGuidePoi getPoi(String n){
        for(int i = 0; i < allPois.size(); i++){
            if(allPois.get(i).getName().equalsIgnoreCase(n)){
                return allPois.get(i);
            }
        }
        return null;
    }

    /**
     * Only an index at or past the list size yields null.
     */
    public TourGuidePoi getPoi(int i){
        return (i < allPois.size()) ? allPois.get(i) : null;
    }

    public ArrayList<TourGuidePoi> getAllActivePois(){
        ArrayList<TourGuidePoi> activePois = new ArrayList<TourGuidePoi>();
        for(TourGuidePoi tgp : allPois){
            if(tgp.isActive()){
                activePois.add(tgp);
            }
        }
        return activePois;
    }

    public int getPoiIndex(TourGuidePoi tgp){
        return allPois.indexOf(tgp);
    }
}
