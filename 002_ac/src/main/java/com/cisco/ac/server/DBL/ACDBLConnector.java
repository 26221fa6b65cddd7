/*
 * Database connector for the dbacserver source whose executeQuery overloads retry a failing query
 * before giving up. testConnection runs a query on CallManager as a reachability check.
 * getCustomConnector builds a second connector from stored preferences, with the URL pointed at
 * another port and database. One overload logs through ACLog and the other logs to a
 * caller-supplied PrintStream.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.util.ACLog;
import com.cisco.ccm.dbl.Connector;
import com.cisco.ccm.util.prefs.Preferences;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ACDBLConnector extends Connector{
	private final static int MAX_TRIES = 20;
	private final static int INTERVAL = 500; // Milliseconds to wait between retries

    public ACDBLConnector() {
        super("dbacserver");
    }

	/**
	 * The int argument is not used; this builds the same connector as the no-argument constructor.
	 */
	public ACDBLConnector(int ignore)	{
		super("dbacserver");
	}
        
    public void testConnection() throws SQLException {

        String selectQuery = "Select * from CallManager";

        ResultSet rs = executeQuery (selectQuery);

        rs.close();

    }

	private ACDBLConnector(String driver, String url) {
	    super ("dbacserver", driver, url, false);
	}

	public ResultSet executeQuery(String query) throws SQLException {
		ResultSet rs = null;

		int count = 0;
		while (true){
			try {
				rs = super.executeQuery(query);
				return rs;
			} catch (SQLException ex){
				ACLog.error("ACDBLConnector.executeQuery() - " + ex);

				// count is incremented before the test, so the query runs 21 times with up to 20
				// waits of INTERVAL, about 10 seconds of sleeping, before the last SQLException is
				// rethrown.
				if (++count > MAX_TRIES){
					// We Tried
					ACLog.error("ACDBLConnector.executeQuery() - Tried the query " + MAX_TRIES + " times without success - quitting.");
					ACLog.warnStackTrace(ex);
					throw ex;
				}
				
				try{
					java.lang.Thread.sleep(INTERVAL);
				} catch (InterruptedException ex1){
					// An interrupt ends the retries: the interrupt flag is restored for the caller
					// and the last SQLException is thrown.
					Thread.currentThread().interrupt();
					throw ex;
				} catch (Exception ex1){}
			}
		}
	}


    // This method creates a custom ACDBLConnector instance using the alternate 
    // server and database, based on the prefs read from /partB.
    // If an error occurs while building the ACDBLConnector, a null connector is returned
    public static ACDBLConnector getCustomConnector(PrintStream logfilePS){
	ACDBLConnector conn = null;
	try {
	    Preferences prefs = new Preferences(1, "dbl");
	    logfilePS.println ("Setting Root " + "/partB/usr/local ");
	    Preferences.setRoot("/partB/usr/local");
	    prefs.reload();

	    // set general jdbc connection attributes
	    String  jdbcdriver = prefs.get( "jdbcdriver" , "NO_JDBCDRIVER_PROVIDED" );
	    String  jdbcurl = prefs.get( "jdbcurl" , "NO_JDBCURL_PROVIDED" );
	    String  current_db = prefs.get("current_db", "ccm0500v0000");

	    logfilePS.println ("jdbcdriver from prefs.xml: " + jdbcdriver);
	    logfilePS.println ("jdbcurl from prefs.xml: " + jdbcurl);
	    logfilePS.println ("current_db from prefs.xml: " + current_db);
	
	    // change server to 1501
	    jdbcurl = jdbcurl.replaceAll(":1500/", ":1501/");

	    // Change database by appending "_b"
	    int index = jdbcurl.indexOf(";user");
	    // If the URL has no ";user" part, indexOf returns -1, substring throws, and the catch
	    // below makes the method return null.
	    String first = jdbcurl.substring(0, index);
	    String second = jdbcurl.substring(index, jdbcurl.length());
	    first = first + "_b";
	    jdbcurl  = first + second;			

	    // Example: a URL ending :1500/ccm6_1_2_1234_5;user=u has by now become
	    // :1501/ccm6_1_2_1234_5_b;user=u, and this replacement gives :1501/ccm0500v0000_b;user=u
	    // when current_db has its default; the "_b" survives because it follows the matched
	    // digits.
	    jdbcurl = jdbcurl.replaceAll("ccm6_[0-9]_[0-9]_[0-9][0-9][0-9][0-9]_[0-9][0-9]*[0-9]*", current_db);
	
	    logfilePS.println ("jdbcurl - after changing: " + jdbcurl);
	    conn = new ACDBLConnector(jdbcdriver, jdbcurl);

	} catch (Exception ex){
	    // Unable to get alternate connector properly
	    // Return null
	    logfilePS.println ("ACDBLConnector.getCustomConnector() - Exception" +
			   " while reading prefs. " + ex);
	}
	// A null result means building the connector failed, and the reason went only to logfilePS.
	return conn;
    }

    
    public ResultSet executeQuery(String query, PrintStream logfilePS) throws SQLException {
	ResultSet rs = null;
        
	int count = 0;
	while (true) {
	    try {
		rs = super.executeQuery(query);
		return rs;
	    } catch (SQLException ex) {
		logfilePS.println("ACDBLConnector.executeQuery() - " + ex);

		// Same 21 attempts and interrupt handling as the one-argument overload, but the messages
		// go to logfilePS and no stack trace is logged.
		if (++count > MAX_TRIES) {
		    // We Tried
		    logfilePS.println("ACDBLConnector.executeQuery() - Tried the query "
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
