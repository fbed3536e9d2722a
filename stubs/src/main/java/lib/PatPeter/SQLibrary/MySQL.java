package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/** Stand-in for SQLibrary's MySQL: a MySQL or MariaDB server, through the MariaDB JDBC driver. */
public class MySQL extends Database {

    private final String url;
    private final String user;
    private final String password;

    public MySQL(Logger log, String prefix, String host, int port, String database, String user, String password) {
        super(log, prefix);
        // The MariaDB driver must be loaded; otherwise open logs the SQLException and returns
        // false.
        this.url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
        this.user = user;
        this.password = password;
    }

    @Override
    protected Connection connect() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }
}
