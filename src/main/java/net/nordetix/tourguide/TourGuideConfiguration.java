/*
 * Reads the plugin's config file into static settings that other classes share and into private
 * database credentials, then opens the database and checks the numeric limits. loadPois in the
 * database manager and schedulerSetup both depend on these statics, so loadConfig has to run
 * before them. It also holds the flag that decides whether POIs are saved at shutdown.
 */
package net.nordetix.tourguide;

import org.bukkit.configuration.Configuration;

public class TourGuideConfiguration {
	
    private final TourGuide tg;
    public static int MAXGROUP;
    public static int INTERVAL;
    public static int MOTDINTERVAL;
    public static boolean MOTD;
    public static boolean USENPC;
    public static String MOTDTEXT;
    public static String NPCNAME;
    private String type;
    private String name;
    private String user;
    private String pass;
    private String prefix;
    private String url;
    private int port;
    /**
     * Starts false; only updatePois sets it, and onDisable reads it to decide whether to write the
     * POIs.
     */
    private boolean updatePois = false;
        
    private Configuration tgConfig;
	
    /**
     * Writes the default config file if none exists yet, then keeps the loaded configuration for
     * loadConfig.
     */
    public TourGuideConfiguration(TourGuide instance) {
        tg = instance;
        this.tg.saveDefaultConfig();
        tgConfig = tg.getConfig();
    }
    
    /**
     * Returns false on the first failure: the connection is opened before the numbers are checked,
     * so the database is set up even when a later check rejects a value.
     */
    public boolean loadConfig() {
        MAXGROUP = tgConfig.getInt("maxGroup", 10);
        INTERVAL = tgConfig.getInt("interval", 60);
        MOTD = tgConfig.getBoolean("motd.enable", true);
        MOTDTEXT = tgConfig.getString("motd.text", "Type /jointour to see the sights of our server");
        MOTDINTERVAL = tgConfig.getInt("motd.interval", 30);
        USENPC = tgConfig.getBoolean("npc.enable", false);
        NPCNAME = tgConfig.getString("npc.name", "Heisenburg");
        // Lowercasing lets a value such as "MySQL" match the "mysql" test in the database manager;
        // any other value selects SQLite.
        type = tgConfig.getString("sql.type", "sqlite").toLowerCase();
        name = tgConfig.getString("sql.name", "TourGuide");
        prefix = tgConfig.getString("sql.prefix", "tg_");
        user = tgConfig.getString("sql.mysql.username", "user");
        pass = tgConfig.getString("sql.mysql.password", "pass");
        url = tgConfig.getString("sql.mysql.url", "localhost");
        port = tgConfig.getInt("sql.mysql.port", 3306);
        if(!tg.databaseSetup(type, name, prefix, url, port, user, pass)) {
            tg.logWarning("SQL Error, could not set up connection!");
            return false;
        }
        if(MAXGROUP <= 0) {
            tg.logWarning("maxGroup MUST by higher than 0");
            return false;
        }
        if(INTERVAL <= 0) {
            tg.logWarning("Interval MUST be higher than 0");
            return false;
        }
        // Zero is accepted and turns off the advertisement text in the announcer; only negative
        // values are rejected.
        if(MOTDINTERVAL < 0) {
            tg.logWarning("motd.interval must be higher than 0. Or 0 to disable");
            return false;
        }
        return true;
    }
    
    public void updatePois() {
        this.updatePois = true;
    }

    public boolean getUpdatePois() {
        return this.updatePois;
    }    
}
