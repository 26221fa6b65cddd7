/*
 * Builds an older install in a temp folder. It holds a spoken-name CSV whose row carries base64
 * settings XML, and an ACServer.properties that names the JTAPI user. ACMigrator is run in a new
 * JVM with the W1 step and version arguments, the test's class path, and standin.prefs pointing at
 * the folder. After the tool exits, the test points Preferences at the same folder. It then reads
 * the database the tool wrote, so the tool must finish before any query.
 */
package com.cisco.ac.server.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.server.DBL.ACDBLConnector;
import com.cisco.ccm.util.prefs.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Base64;

import org.junit.Test;

/** The migration tool, started as its command starts it, moves an older install into a new seeded stand-in database. */
public class ACMigratorTest {
	/** W1: the spoken-name CSV becomes the operator's user data; the JTAPI end user an application user with its roles. */
	@Test
	public void w1MigratesUserDataAndTheJtapiUser() throws Exception {
		File dir = Files.createTempDirectory("acmigrator").toFile();
		File old = new File(dir, "old");
		new File(old, "dbinstalldir").mkdirs();
		new File(old, "ac").mkdirs();
		String settings = "<AttendantConsoleUserSettings user=\"operator\"><SpeedDialGroup name=\"Main\"/></AttendantConsoleUserSettings>";
		Files.writeString(new File(old, "dbinstalldir/ciscoCCNocSpokenName.csv").toPath(), "\"UserID\",\"Data\"\n"
				+ "\"operator\",\"ACXmlData," + Base64.getEncoder().encodeToString(settings.getBytes()) + "\"\n");
		Files.writeString(new File(old, "ac/ACServer.properties").toPath(), "JTAPI_USERNAME=acjtapi\nJTAPI_PASSWORD=x\n");

		File out = new File(dir, "out.txt");
		// A separate process runs the tool as its command would and gives a real exit code. Errors
		// and output go together into out.txt.
		Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dstandin.prefs=" + dir,
				"-cp", System.getProperty("java.class.path"), ACMigrator.class.getName(),
				"W1", "1", "8.0", "7.1", dir.getPath(), old.getPath()).redirectErrorStream(true).redirectOutput(out).start();
		int exit = tool.waitFor();
		String output = Files.readString(out.toPath());
		// The tool's output is the assertion message, so a failure shows what the tool printed.
		assertEquals(output, 0, exit);
		assertTrue(output, output.contains("credential of type 3 updated for acjtapi"));

		// The same folder given to the tool as standin.prefs, so this connector reads what the
		// tool wrote.
		Preferences.setRoot(dir.getPath());
		ACDBLConnector db = new ACDBLConnector();
		ResultSet rs = db.executeQuery("Select d.attendantdata from PilotUserData d, PilotUser u"
				+ " where d.fkpilotuser = u.pkid and u.userid = 'operator'");
		rs.next();
		// The stored settings come back with SpeedDialGroup name="Main" written as G n="Main".
		assertEquals("<AttendantConsoleUserSettings user=\"operator\"><G n=\"Main\"/></AttendantConsoleUserSettings>",
				new String(Base64.getDecoder().decode(rs.getString(1))));
		rs = db.executeQuery("Select count(*) from ApplicationUser a, ApplicationUserDirGroupMap m, ProcessConfig c"
				+ " where a.name = 'acjtapi' and m.fkApplicationUser = a.pkid"
				+ " and c.paramName = 'JTAPIUsername' and c.paramValue = 'acjtapi'");
		rs.next();
		// With one ProcessConfig row matching, the count of three is the number of directory-group
		// mappings of the application user acjtapi.
		assertEquals(3, rs.getInt(1));
		rs = db.executeQuery("Select count(*) from EndUser where userid = 'acjtapi'");
		rs.next();
		// After migration no end user named acjtapi is left.
		assertEquals(0, rs.getInt(1));
		db.close();
	}
}
