package lib.PatPeter.SQLibrary;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/** Stand-in for SQLibrary's SQLite: the file NAME.db in the given folder, through sqlite-jdbc. */
public class SQLite extends Database {

    private final File file;

    public SQLite(Logger log, String prefix, String directory, String name) {
        super(log, prefix);
        file = new File(directory, name + ".db");
    }

    @Override
    protected Connection connect() throws SQLException {
        file.getParentFile().mkdirs();
        return DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
    }
}
