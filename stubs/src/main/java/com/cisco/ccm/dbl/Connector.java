package com.cisco.ccm.dbl;

import com.cisco.ccm.util.prefs.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the call-control host's database access layer: plain JDBC handed on to the driver
 * and URL of the prefs file's "dbl" node (jdbcdriver, jdbcurl). When the file names none, the
 * default, an H2 file database "ccm" beside the prefs file, is written into it. A database without
 * a CallManager table is new: schema.sql and seed.sql are run on it, with this machine's host name
 * for each "?" of the seed. Each query gets its own Statement, closed with its result set;
 * autocommit is on. The connection opens at the first query, so a failed open is retried there.
 */
public class Connector {
    private final String _driver;
    private final String _url;
    private Connection _connection;
    private boolean _closed;

    public Connector(String app) {
        Preferences prefs = new Preferences(1, "dbl");
        String url = prefs.get("jdbcurl", null);
        if (url == null) {
            url = "jdbc:h2:" + new File(Preferences.getRoot(), "ccm").getAbsolutePath()
                    + ";AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1";
            prefs.put("jdbcdriver", prefs.get("jdbcdriver", "org.h2.Driver"));
            prefs.put("jdbcurl", url);
            try {
                prefs.save();
            } catch (IOException e) {
                // the defaults still serve this run
            }
        }
        _driver = prefs.get("jdbcdriver", "org.h2.Driver");
        _url = url;
    }

    /** The last argument is not used. */
    public Connector(String app, String driver, String url, boolean unused) {
        _driver = driver;
        _url = url;
    }

    public ResultSet executeQuery(String query) throws SQLException {
        Statement statement = connection().createStatement();
        statement.closeOnCompletion();
        return statement.executeQuery(query);
    }

    public boolean execute(String query) throws SQLException {
        try (Statement statement = connection().createStatement()) {
            return statement.execute(query);
        }
    }

    public int executeUpdate(String query) throws SQLException {
        try (Statement statement = connection().createStatement()) {
            return statement.executeUpdate(query);
        }
    }

    public synchronized void close() {
        _closed = true;
        if (_connection != null) {
            try {
                _connection.close();
            } catch (SQLException e) {
                // nothing left to release
            }
            _connection = null;
        }
    }

    private synchronized Connection connection() throws SQLException {
        if (_closed) {
            throw new SQLException("Connector is closed");
        }
        if (_connection == null) {
            try {
                Class.forName(_driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + _driver, e);
            }
            Connection connection = DriverManager.getConnection(_url);
            connection.setAutoCommit(true);
            synchronized (Connector.class) {
                if (isNew(connection)) {
                    run(connection, "schema.sql");
                    run(connection, "seed.sql");
                }
            }
            _connection = connection;
        }
        return _connection;
    }

    private static boolean isNew(Connection connection) throws SQLException {
        try (ResultSet tables = connection.getMetaData().getTables(null, null, "%", new String[] {"TABLE"})) {
            while (tables.next()) {
                if (tables.getString("TABLE_NAME").equalsIgnoreCase("CallManager")) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void run(Connection connection, String script) throws SQLException {
        String text;
        try (InputStream in = Connector.class.getResourceAsStream(script)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("Cannot read " + script, e);
        }
        String host = hostName();
        for (String sql : text.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
            if (sql.isBlank()) {
                continue;
            }
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 1; i <= statement.getParameterMetaData().getParameterCount(); i++) {
                    statement.setString(i, host);
                }
                statement.execute();
            }
        }
    }

    /** The short host name, as the server takes it for its own. */
    private static String hostName() {
        try {
            String name = InetAddress.getLocalHost().getHostName();
            return name.indexOf('.') == -1 ? name : name.substring(0, name.indexOf('.'));
        } catch (IOException e) {
            return "localhost";
        }
    }
}
