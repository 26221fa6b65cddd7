/*
 * Works like ACDBLConnector but is built on ConnectorPub for the dbacserver source. Both
 * executeQuery overloads retry a failing query: one logs through ACLog and writes a stack trace
 * when it gives up, and the other logs to a caller-supplied stream. testConnection runs a query on
 * CallManager to confirm that the database answers.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.util.ACLog;
import com.cisco.ccm.dbl.ConnectorPub;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ACDBLConnectorPub extends ConnectorPub{
	private final static int MAX_TRIES = 20;
	private final static int INTERVAL = 500; // Milliseconds to wait between retries

    public ACDBLConnectorPub() {
        super("dbacserver");
    }

    public void testConnection() throws SQLException {

        String selectQuery = "Select * from CallManager";

        ResultSet rs = executeQuery (selectQuery);

        rs.close();

    }

	public ResultSet executeQuery(String query) throws SQLException {
		ResultSet rs = null;

		int count = 0;
		while (true){
			try {
				rs = super.executeQuery(query);
				return rs;
			} catch (SQLException ex){
				ACLog.error("ACDBLConnectorPub.executeQuery() - " + ex);

				// Because of the pre-increment, there are 21 attempts and 20 sleeps of 500 ms
				// before the last SQLException is rethrown.
				if (++count > MAX_TRIES){
					// We Tried
					ACLog.error("ACDBLConnectorPub.executeQuery() - Tried the query " + MAX_TRIES + " times without success - quitting.");
					ACLog.warnStackTrace(ex);
					throw ex;
				}
				
				try{
					java.lang.Thread.sleep(INTERVAL);
				} catch (InterruptedException ex1){
					// Restores the interrupt flag and gives up at once with the last SQLException
					// instead of retrying.
					Thread.currentThread().interrupt();
					throw ex;
				} catch (Exception ex1){}
			}
		}
	}


    public ResultSet executeQuery(String query, PrintStream logfilePS) throws SQLException {
	ResultSet rs = null;
        
	int count = 0;
	while (true) {
	    try {
		rs = super.executeQuery(query);
		return rs;
	    } catch (SQLException ex) {
		logfilePS.println("ACDBLConnectorPub.executeQuery() - " + ex);

		// Same limit as the overload above; only the log destination differs.
		if (++count > MAX_TRIES) {
		    // We Tried
		    logfilePS.println("ACDBLConnectorPub.executeQuery() - Tried the query "
				      + MAX_TRIES + " times without success - quitting.");
		    throw ex;
		}
				
		try {
		    java.lang.Thread.sleep(INTERVAL);
		} catch (InterruptedException ex1) {
		    Thread.currentThread().interrupt();
		    throw ex;
		} catch (Exception ex1) {}
	    }
	}
    }
}
