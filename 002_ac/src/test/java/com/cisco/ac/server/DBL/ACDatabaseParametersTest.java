package com.cisco.ac.server.DBL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.server.ACBootstrap;
import com.cisco.ac.util.ACLog;
import com.cisco.ccm.util.prefs.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server's start reads its node, parameters and devices from a new seeded stand-in database. */
public class ACDatabaseParametersTest {
	@BeforeClass
	public static void database() throws Exception {
		Preferences.setRoot(Files.createTempDirectory("acdb").toString());
		ACLog.instance().setfileName(File.createTempFile("aclog", ".txt").getPath());
		ACLog.instance().initLogger();
		ACBootstrap.instance().init();
	}

	/** reload finds this host among the call managers and reads the service parameters. */
	@Test
	public void reloadFindsThisServerAndItsParameters() throws Exception {
		ACDatabaseParameters db = ACDatabaseParameters.instance();
		db.reload();

		assertEquals(ACBootstrap.instance().hostName(), ACCallManagers.instance().thisCMName());
		assertTrue(ACCallManagers.instance().thisServer().getTcdActive());
		assertEquals(1102, db.rmiBindPort());
		assertEquals(3224, db.lssListenPort());
		assertEquals("ac", db.jtapiPassword());
		assertEquals(2, db.loadDialRules().size());
	}

	/** A service parameter change notification reads the parameters again and leaves no connection open. */
	@Test
	public void reloadingTheParametersLeavesNoConnectionOpen() throws Exception {
		ACDatabaseParameters db = ACDatabaseParameters.instance();
		db.reload();
		ACDBLConnector sessions = new ACDBLConnector();
		int open = openSessions(sessions);
		db.reloadConfigParams();
		assertEquals(open, openSessions(sessions));
		sessions.close();
	}

	private static int openSessions(ACDBLConnector conn) throws Exception {
		ResultSet rs = conn.executeQuery("Select count(*) from INFORMATION_SCHEMA.SESSIONS");
		rs.next();
		return rs.getInt(1);
	}

	/** A phone has its lines at their indexes, and the hunt group its pilot DN. */
	@Test
	public void devicesHaveTheirLinesAndTheHuntGroupItsPilot() throws Exception {
		ACDatabaseParameters db = ACDatabaseParameters.instance();
		Hashtable lines = db.getLines("SEP000000000001");
		assertEquals("1001", ((ACLineInfo) lines.get(Integer.valueOf(1))).getData()._dn);
		assertEquals("1002", ((ACLineInfo) lines.get(Integer.valueOf(2))).getData()._dn);

		ACHuntGroup group = (ACHuntGroup) db.getHuntGroups().values().iterator().next();
		assertEquals("2000", group.getDN());
	}
}
