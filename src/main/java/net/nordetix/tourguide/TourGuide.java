/*
 * Runs the tour plugin: it wires together the configuration, database, point-of-interest, group
 * and NPC managers and drives the tour schedule. onEnable registers listeners and commands, loads
 * the configuration (which also opens the database) and the POIs, turns on NPCs when
 * RemoteEntities is usable, and starts the repeating tasks only when POIs exist. The plugin object
 * holds the shared list of running tours and the current group, which other classes read and
 * change through its accessors. onDisable ends tours, saves POIs if they were flagged, closes the
 * connection and cancels tasks, in that order.
 */
package net.nordetix.tourguide;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import net.nordetix.tourguide.group.TourGuideGroup;
import net.nordetix.tourguide.group.TourGuideGroupManager;
import net.nordetix.tourguide.poi.TourGuidePoiManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TourGuide extends JavaPlugin {
    
    private final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Stays null until onEnable creates it, so setUpdatePois and onDisable need onEnable to have
     * run first.
     */
    private TourGuideConfiguration tgc = null;
    /**
     * These managers are built with the plugin reference while the plugin object is constructed,
     * before onEnable runs.
     */
    private TourGuideCommandExecutor tgce = new TourGuideCommandExecutor(this);
    private TourGuideListener tgl = new TourGuideListener(this);
    private TourGuideRentityListener tgel = new TourGuideRentityListener(this);
    /**
     * Stays null unless NPC support is switched on in onEnable; checkNpcEnabled tells callers
     * whether it exists.
     */
    private TourGuideEntityManager tgem = null;
    private TourGuideDatabaseManager tgdbm = new TourGuideDatabaseManager(this);
    private TourGuidePoiManager tgpm = new TourGuidePoiManager(this);
    private TourGuideGroupManager tggm = new TourGuideGroupManager(this);
    /**
     * Shared registry of running tours: addTour appends, removeTour drops, and the lookups and
     * tourMaintenance walk it in insertion order.
     */
    private ArrayList<TourGuideTourManager> allTours = new ArrayList<TourGuideTourManager>();
    private TourGuideGroup currentGroup = null;
    private int tourScheduleId;
    /**
     * -1 marks that no announcer task is scheduled; stopSchedules cancels only ids other than -1.
     */
    private int announcerScheduleId = -1;
    /**
     * loadPois can set this to false through setCanTour when every POI is inactive, which keeps
     * onEnable from scheduling tours.
     */
    private boolean allowTours = true;
    private boolean npcEnabled = false;
    public final String prefix = "[TourGuide]: ";    
    
    @Override
    public void onEnable() {
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(this.tgl, this);
        
        // The configuration must load before the POIs, because loadConfig opens the database
        // connection that loadPois reads from.
        this.tgc = new TourGuideConfiguration(this);
        this.getCommand("tourguide").setExecutor(tgce);
        this.getCommand("tg").setExecutor(tgce);
        this.getCommand("jointour").setExecutor(tgce);
        this.getCommand("leavetour").setExecutor(tgce);
        
        // A bad setting or a failed connection disables the plugin and returns, so no POIs load
        // and nothing is scheduled.
        if(!this.tgc.loadConfig()) {
            this.setEnabled(false);
            return;
        } else {
            
            // The first SQLException is treated as an outdated table layout. Missing columns are
            // added, then the load is retried once; if that fails too, the plugin is disabled.
            try {
                this.tgpm.loadPois(tgdbm.loadPois());
            } catch (SQLException e) {
                this.tgdbm.updateDatabase();
                try {
                    this.tgpm.loadPois(this.tgdbm.loadPois());
                } catch (SQLException sql) {
                    sql.printStackTrace();
                    this.setEnabled(false);
                    return;
                }
            }
        }
        
        if(TourGuideConfiguration.USENPC) {
            Plugin p = Bukkit.getPluginManager().getPlugin("RemoteEntities");
            // NPCs need the RemoteEntities plugin to be present and enabled; otherwise a warning
            // is logged and npcEnabled stays false.
            if(p == null || !p.isEnabled()) {
                this.logWarning("NPC's Disabled. RemoteEntities not enabled");
            }
            else {
                try{
                    pm.registerEvents(this.tgel, this);
                    this.tgem = new TourGuideEntityManager(this);
                    this.npcEnabled = true;
                } catch(NoClassDefFoundError e) {
                    this.npcEnabled = false;
                }
            }
        }
        
        // Tours are scheduled only when POIs exist and allowTours is still true after loading.
        if(this.tgpm.noPois()) {
            this.logWarning("No POIs found. No Tours will be scheduled");
        } else if(allowTours) {
            this.schedulerSetup();
        }
    }

    @Override
    public void onDisable() {
        this.tourMaintenance();
        // This if guards the whole try block, so POIs are written back only after setUpdatePois
        // has flagged a change.
        if(tgc.getUpdatePois())
        try {
            this.tgdbm.savePois(this.tgpm.getPois());
        } catch (SQLException e) {
            // Uses the same recovery as loading: add any missing columns, then try the save once
            // more.
            try{
                this.tgdbm.updateDatabase();
                this.tgdbm.savePois(this.tgpm.getPois());
            } catch(SQLException ee) {
                this.logWarning("A fatal SQLite Exception Occurred");
                ee.printStackTrace();
            }
        }
        this.tgdbm.closeConn();
        this.stopSchedules();
    }
    
    public void schedulerSetup(){
        this.tggm.addGroup();
        // Adds a first group, then runs the tour task every INTERVAL seconds at 20 ticks per
        // second; for example, INTERVAL 60 gives a first delay and a period of 1200 ticks.
        this.tourScheduleId = getServer().getScheduler().scheduleSyncRepeatingTask(this, new TourGuideRunnable(this), TourGuideConfiguration.INTERVAL * 20L, TourGuideConfiguration.INTERVAL * 20L);
        // The announcer is scheduled only when the MOTD is enabled, with its interval converted to
        // ticks the same way.
        if(TourGuideConfiguration.MOTD) this.announcerScheduleId = getServer().getScheduler().scheduleSyncRepeatingTask(this, new TourGuideAnnouncer(this), TourGuideConfiguration.MOTDINTERVAL * 20L, TourGuideConfiguration.MOTDINTERVAL * 20L);
    }
    
    public void stopSchedules(){
        // Both ids are reset to -1 after cancelling, and cancelTasks then clears any other task
        // this plugin still owns.
        if(this.tourScheduleId != -1) getServer().getScheduler().cancelTask(this.tourScheduleId);
        if(this.announcerScheduleId != -1) getServer().getScheduler().cancelTask(this.announcerScheduleId);
        this.tourScheduleId = -1;
        this.announcerScheduleId = -1;
        getServer().getScheduler().cancelTasks(this);
    }
    
    /**
     * Notifies everyone before shutdown: each running tour is ended with a message, and each
     * member of each group is told the group has been disbanded.
     */
    public void tourMaintenance() {
        for(TourGuideTourManager tgtm : this.allTours) {
            tgtm.endTour(ChatColor.RED + prefix + "Server is reloading/restarting. Your tour has ended", false);
        }
        for(TourGuideGroup tgg : this.tggm.getAllGroups()) {
            for(Player p : tgg.getAllPlayers())
            p.sendMessage(ChatColor.RED + prefix + "Server is reloading/restarting. The group has been disbanded");
        }
    }
    
    /**
     * An SQLException is printed and reported as false, which makes loadConfig fail and disables
     * the plugin.
     */
    public boolean databaseSetup(String type, String name, String prefix, String url, int port, String user, String pass) {
        try {
            return this.tgdbm.openConnection(type, name, prefix, url, port, user, pass);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public Logger getTgLogger(){
        return this.logger;
    }
    
    public TourGuidePoiManager getPoiManager() {
        return this.tgpm;
    }
    
    public TourGuideGroupManager getGroupManager() {
        return this.tggm;
    }
    
    /**
     * Switches touring off and on as POIs disappear or come back: if the last POI is removed,
     * schedules stop and groups disband; if a POI is added while tours are off, allowTours is set
     * to true and scheduling restarts.
     */
    public void checkTours() {
        if(this.tgpm.noPois()) {
            this.allowTours = false;
            this.stopSchedules();
            this.tggm.disbandGroups();
        } else if(!allowTours) {
            allowTours = true;
            this.schedulerSetup();
        }
    }
    
    public void removeTour( TourGuideTourManager tgtm) {
        this.allTours.remove(tgtm);
    }
    
    /**
     * Compares the guide by reference, so it returns the first tour whose group has this exact
     * Player object as guide, or null.
     */
    public TourGuideTourManager getTourByGuide( Player p) {
        for(TourGuideTourManager tgtm : allTours) {
            if(tgtm.getGroup().getGuide() == p) return tgtm;
        }
        return null;
    }
    
    public TourGuideTourManager getTourByPlayer( Player p) {
        for(TourGuideTourManager tgtm : allTours) {
            if(tgtm.getGroup().hasPlayer(p)) return tgtm;
        }
        return null;
    }
    
    /**
     * Any index at or past the list size gives null instead of an exception.
     */
    public TourGuideTourManager getTourByIndex(int i) {
        if(i < this.allTours.size()) {
            return this.allTours.get(i);
        }
        else {
            return null; 
        }
    }

    public ArrayList<TourGuideTourManager> getAllTours() {
        // Returns the live list itself, so changes made by callers affect the plugin's registry.
        return this.allTours;
    }
    
    public TourGuideEntityManager getEntityManager() {
        return this.tgem;
    }
    
    public void logWarning( String w) {
        logger.warning(this.prefix + w);
    }
    
    public boolean canTour() {
        return this.allowTours;
    }
    
    public void setCanTour(boolean b) {
        this.allowTours = b;
    }
    
    public boolean checkNpcEnabled() {
        return this.npcEnabled;
    }
    
    /**
     * Marks the POIs as changed so that onDisable writes them to the database.
     */
    public void setUpdatePois() {
        this.tgc.updatePois();
    }
    
    public void setCurrentGroup(TourGuideGroup tgg) {
        currentGroup = tgg;
    }
    
    public TourGuideGroup getCurrentGroup() {
        return currentGroup;
    }
    
    public void addTour(TourGuideTourManager tgtm){
        this.getAllTours().add(tgtm);
    }
}
