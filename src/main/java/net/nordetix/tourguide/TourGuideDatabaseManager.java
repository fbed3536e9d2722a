/*
 * Stores points of interest in one table, named by the configured prefix plus "pois", in MySQL or
 * SQLite through SQLibrary. openConnection must run first, because it sets the prefix and type
 * that every other method uses and creates the table when it is missing. loadPois turns rows into
 * TourGuidePoi objects, savePois replaces all rows with the list held in memory, and
 * updateDatabase adds columns that older tables lack. The plugin calls updateDatabase and then
 * retries once whenever a load or save throws.
 */
package net.nordetix.tourguide;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import lib.PatPeter.SQLibrary.Database;
import lib.PatPeter.SQLibrary.MySQL;
import lib.PatPeter.SQLibrary.SQLite;

import net.nordetix.tourguide.poi.TourGuidePoi;

import org.bukkit.Location;

public class TourGuideDatabaseManager {
	
    private TourGuide tg;
    private Database db;
    /**
     * Result set shared between queries; loadPois fills it and closes it, and savePois closes it
     * again.
     */
    private ResultSet rs;
    private String prefix;
    private String type;
    
    public TourGuideDatabaseManager(TourGuide instance) {
        this.tg = instance;
    }
    
    public boolean openConnection(String type, String name, String prefix, String url, int port, String user, String pass) throws SQLException {
        this.prefix = prefix;
        this.type = type;
        // Only the exact string "mysql" selects MySQL; every other type opens an SQLite file in
        // the plugin's data folder.
        if(type.equals("mysql")) {
            db = new MySQL(this.tg.getTgLogger(), this.tg.prefix, url, port, name, user, pass);
        } else {
            db = new SQLite(this.tg.getTgLogger(), this.tg.prefix, this.tg.getDataFolder().getAbsolutePath() + "/", name);
        }
        if(!db.open()) {
            System.out.println("Cannot open database");
            return false;
        }
        // The table is created only if it is missing, so an existing table keeps its columns;
        // updateDatabase brings older layouts up to date.
        if(!db.isTable(this.prefix + "pois")) this.createTables();
        return db.checkConnection();
    }
    
    public void updateDatabase() {
        // Each map goes from a column name to the ALTER statement that adds it, one map per SQL
        // dialect.
        HashMap<String, String> sqliteUpdates = new HashMap<String, String>();
        HashMap<String, String> mysqlUpdates = new HashMap<String, String>();
        
        sqliteUpdates.put("poi_desc", "ALTER TABLE " + this.prefix + "pois ADD COLUMN poi_desc TEXT;");
        mysqlUpdates.put("poi_desc", "ALTER TABLE " + this.prefix + "pois ADD COLUMN poi_desc VARCHAR(80);");
        sqliteUpdates.put("poi_active", "ALTER TABLE " + this.prefix + "pois ADD COLUMN poi_active INTEGER;");
        mysqlUpdates.put("poi_active", "ALTER TABLE " + this.prefix + "pois ADD COLUMN poi_active INT(1);");
        try {
            for(String uKey : this.type.equals("mysql") ? mysqlUpdates.keySet() : sqliteUpdates.keySet()) {
                // Asks the JDBC metadata for this column in the pois table; an empty result means
                // the column is missing and gets added.
                ResultSet rs = this.db.getConnection().getMetaData().getColumns(null, null, this.prefix + "pois", uKey);
                if (!rs.next()) {
                    this.db.query(this.type.equals("mysql") ? mysqlUpdates.get(uKey) : sqliteUpdates.get(uKey));
                }
                rs.close();
            }      
        } catch(SQLException e) {
            this.tg.logWarning("Error updating SQL Tables. Your Database is out of date!");
            e.printStackTrace();
        }
    }
    
    public void createTables() throws SQLException {        
        // Kept as an array so the loop below runs each statement for the chosen dialect; each
        // array currently holds one table.
        String sqliteTables[] = { "CREATE TABLE " + this.prefix + "pois (poi_id INTEGER PRIMARY KEY, poi_name TEXT, "
                + "poi_desc TEXT, poi_x REAL, poi_y REAL, poi_z REAL, poi_pitch REAL, poi_yaw REAL, poi_world TEXT, poi_active INTEGER);"                
        };
        String mysqlTables[] = { "CREATE TABLE " + this.prefix + "pois (poi_id int(5) PRIMARY KEY AUTO_INCREMENT, poi_name VARCHAR(80), "
                + "poi_desc VARCHAR(120), poi_x DECIMAL(16,6), poi_y DECIMAL(16,6), poi_z DECIMAL(16,6), poi_pitch REAL, poi_yaw DECIMAL(16,6), poi_world VARCHAR(100), poi_active INT(1));",              
        };
        for(String s : type.equals("mysql") ? mysqlTables : sqliteTables) {
            this.db.query(s);
        }
    }
    
    public ArrayList<TourGuidePoi> loadPois() throws SQLException {
        ArrayList<TourGuidePoi> allPois = new ArrayList<TourGuidePoi>();
        // Ordering by id makes the loaded list follow the order in which rows were inserted.
        String getPois = "SELECT * FROM " + this.prefix + "pois ORDER BY poi_id;";
        int totalInactive = 0;
        TourGuidePoi poi = null;
        this.rs = this.db.query(getPois);
        while(this.rs.next()) {
            Location l = new Location(tg.getServer().getWorld(this.rs.getString("poi_world")), this.rs.getDouble("poi_x"), this.rs.getDouble("poi_y"), this.rs.getDouble("poi_z"), this.rs.getFloat("poi_yaw"), this.rs.getFloat("poi_pitch"));
            poi = new TourGuidePoi(l, this.rs.getString("poi_name"));
            poi.setDescription(this.rs.getString("poi_desc"));
            // Any value other than 1 counts as inactive; a SQL NULL reads as 0, so rows whose
            // poi_active column was just added by updateDatabase load as inactive.
            if(this.rs.getInt("poi_active") == 1) {
                poi.setActive();
            } else {
                poi.setInactive();
            }
            allPois.add(poi);
            if(!poi.isActive()) totalInactive++;
        }
        this.rs.close();
        // If every POI is inactive, tours are switched off; an empty table also matches, because 0
        // inactive equals a size of 0.
        if(totalInactive == allPois.size()) tg.setCanTour(false);
        return allPois;
    }
    
    public void savePois(ArrayList<TourGuidePoi> allPois) throws SQLException {
	// Saving rewrites the table: every row is deleted and the current list is inserted again, with
	// poi_id passed as NULL so the database assigns new ids.
	this.db.query("DELETE FROM " + this.prefix + "pois");
	this.rs.close();
	PreparedStatement insert = this.db.getConnection().prepareStatement("INSERT INTO " + this.prefix + "pois (poi_id, poi_name, poi_x, poi_y, poi_z, poi_pitch, poi_yaw, poi_world, poi_desc, poi_active) VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	for(TourGuidePoi p : allPois) {
            // String.valueOf turns a null name or description into the text "null" rather than a
            // SQL NULL.
            insert.setString(1, String.valueOf(p.getName()));
            insert.setDouble(2, p.getLocation().getX());
            insert.setDouble(3, p.getLocation().getY());
            insert.setDouble(4, p.getLocation().getZ());
            insert.setFloat(5, p.getLocation().getPitch());
            insert.setFloat(6, p.getLocation().getYaw());
            insert.setString(7, p.getLocation().getWorld().getName());
            insert.setString(8, String.valueOf(p.getDescription()));
            // Written as 1 or 0 to match the check in loadPois.
            insert.setInt(9, p.isActive() ? 1 : 0);
            insert.executeUpdate();
	}
	insert.close();
    }
    
    public void closeConn() {
        this.db.close();
    }
}
