package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/** Stand-in for SQLibrary's Database: one JDBC connection, opened and used through the served drivers. */
public abstract class Database {

    protected final Logger log;
    protected final String prefix;
    protected Connection connection;

    protected Database(Logger log, String prefix) {
        this.log = log;
        this.prefix = prefix;
    }

    protected abstract Connection connect() throws SQLException;

    /** Opens the connection; a failure is logged and gives false. */
    public boolean open() {
        try {
            connection = connect();
            return true;
        } catch (SQLException e) {
            log.warning(prefix + "Could not open the database: " + e.getMessage());
            return false;
        }
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            log.warning(prefix + "Could not close the database: " + e.getMessage());
        }
    }

    public boolean checkConnection() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean isTable(String table) {
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, table, null)) {
            return rs.next();
        } catch (SQLException e) {
            return false;
        }
    }

    /** Runs one statement: a query gives its ResultSet (closing it closes the statement), anything else null. */
    public ResultSet query(String sql) throws SQLException {
        Statement statement = connection.createStatement();
        if (statement.execute(sql)) {
            statement.closeOnCompletion();
            return statement.getResultSet();
        }
        statement.close();
        return null;
    }
}
