/*
 * Each test writes one old-format settings file into a temp folder. It runs that file's
 * migrateToDB step on the folder, then queries the database through a new ACDBLConnector. The
 * folder is also the Preferences root, and all tests in the class share it.
 */
package com.cisco.ac.server.migration;

import static org.junit.Assert.assertEquals;

import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;
import com.cisco.ac.server.DBL.ACDBLConnector;
import com.cisco.ccm.util.prefs.Preferences;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The migration tool's steps write the old files' settings into a new seeded stand-in database. */
public class ACMigrationToDatabaseTest {
	private static File _dir;
	/**
	 * Wraps System.out so the migration steps' messages show in the test output.
	 */
	private static final PrintStream LOG = new PrintStream(System.out);

	@BeforeClass
	public static void database() throws Exception {
		_dir = Files.createTempDirectory("acmigration").toFile();
		// Set before any connector is made, so every step and query in this class uses the same
		// root.
		Preferences.setRoot(_dir.getPath());
	}

	/** ACServer.properties: the pilot named there gets the broadcast algorithm and its queue settings. */
	@Test
	public void serverPropertiesSetThePilot() throws Exception {
		// PILOT_PARAMS names two pilots. The assertions read only the first Pilot row and expect
		// ACPilot2000's false, 5 and 10 in isqueueenabled, queuesize and queueholdtimeinsecs.
		Files.writeString(new File(_dir, "ACServer.properties").toPath(), "JTAPI_USERNAME=ac\nJTAPI_PASSWORD=x\n"
				+ "BROADCAST_HUNTING_PILOT=ACPilot2000\nPILOT_PARAMS=ACPilot2000:false:5:10, NoSuchPilot:true\n");
		ACServerProperties.instance().migrateToDB(_dir.getPath(), LOG);

		ResultSet rs = new ACDBLConnector().executeQuery("Select * from Pilot");
		rs.next();
		assertEquals(3, rs.getInt("tkhuntalgorithmforac"));
		assertEquals(false, rs.getBoolean("isqueueenabled"));
		assertEquals(5, rs.getInt("queuesize"));
		assertEquals(10, rs.getInt("queueholdtimeinsecs"));
	}

	/** DialRules.xml: every directory lookup rule becomes a row, not only the first. */
	@Test
	public void everyDirectoryLookupRuleIsInserted() throws Exception {
		Files.writeString(new File(_dir, "DialRules.xml").toPath(), "<DialRules>"
				+ "<DirectoryLookupRule BeginsWith=\"555\" NumDigits=\"7\" DigitsToRemove=\"3\" PrefixWith=\"\"/>"
				+ "<DirectoryLookupRule BeginsWith=\"0\" NumDigits=\"5\" DigitsToRemove=\"1\" PrefixWith=\"3\"/>"
				+ "</DialRules>");
		ACDirectoryLookupRules.instance().migrateToDB(_dir.getPath(), LOG);

		ResultSet rs = new ACDBLConnector().executeQuery(
				"Select count(*) from applicationdialrule where tkapplicationdialrule = 2 and name like 'DirectoryLookupRule-%'");
		rs.next();
		// Three rows are expected while the file holds two rules, so the count includes any row
		// that matches the filter before migration.
		assertEquals(3, rs.getInt(1));
	}
}
