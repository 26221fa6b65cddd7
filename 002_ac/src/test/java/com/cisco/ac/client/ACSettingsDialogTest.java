/*
 * Drives the settings dialog over a server connection made once for the class. Each test queues
 * whenShown handlers for the dialogs it expects, then calls showIt(), which returns only after a
 * handler presses a button; afterwards the test checks done() and the stored global settings. When
 * a check fails, the dialog stays open after the error box, so a background thread waits for that
 * box and then cancels the dialog.
 */
package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.ccm.util.prefs.Preferences;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The settings dialog: the basic page finds the seed DN's phone (or asks which one), the advanced page checks its values. */
public class ACSettingsDialogTest {
	@BeforeClass
	public static void connect() throws Exception {
		ACClientTestSupport.connect();
	}

	/** The text field next to the label with this text. */
	private static JTextField field(JDialog d, String label) {
		// Finds the label by its exact text and takes the component it labels, which must be a
		// JTextField.
		javax.swing.JLabel l = ACClientTestSupport.find(d, javax.swing.JLabel.class, x -> label.equals(x.getText()));
		return (JTextField) l.getLabelFor();
	}

	private static FutureTask<Object> save(String label, String value) {
		// Registered before the dialog shows; Save is queued with invokeLater so the handler
		// returns before the dialog's save runs.
		return ACClientTestSupport.whenShown("Settings", d -> {
			field(d, label).setText(value);
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Save").doClick());
			return null;
		});
	}

	@Test
	public void basicPageTakesTheSeedDNsPhoneAndSaves() throws Exception {
		save("Directory number:", "1003");
		// Page 0 is the basic page; DN 1003 resolves to a single phone, whose MAC is stored and
		// written with the seed DN to data/GlobalSettings.xml under user.dir.
		ACSettingsDialog dialog = new ACSettingsDialog((Frame) null, 0);
		dialog.showIt();
		assertTrue(dialog.done());
		assertEquals("SEP000000000002", ACGlobalSettings.instance().macAddress());
		String saved = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "data/GlobalSettings.xml").toPath()));
		assertTrue(saved, saved.contains("<SeedDN>1003</SeedDN>") && saved.contains("<MACAddress>SEP000000000002</MACAddress>"));
	}

	@Test
	public void settingsWithAnAmpersandAreReadBack() throws Exception {
		// An ampersand must survive the XML write and read of the global settings.
		ACGlobalSettings.instance().setLastUserName("R&D");
		ACGlobalSettings.instance().write();
		ACGlobalSettings.instance().read();
		assertEquals("R&D", ACGlobalSettings.instance().lastUserName());
	}

	@Test
	public void severalPhonesOnTheSeedDNAskWhichOne() throws Exception {
		// DN 3003 is shared with the operator phone SEP000000000001 as its third line.
		try (Connection db = DriverManager.getConnection(new Preferences(0, "dbl").get("jdbcurl", null));
				PreparedStatement insert = db.prepareStatement("INSERT INTO DeviceNumPlanMap VALUES (?, ?, ?, ?)")) {
			// Maps the operator phone's device id to DN 3003's line id, giving that DN a second
			// device, so saving it opens the Select a Device dialog.
			insert.setString(1, "d0000000-0000-0000-0000-000000000001");
			insert.setString(2, "f0000000-0000-0000-0000-000000003003");
			insert.setInt(3, 3);
			insert.setInt(4, 2);
			insert.executeUpdate();
		}
		// Registered before the save so the device choice is answered with the operator phone.
		FutureTask<Object> choice = ACClientTestSupport.whenShown("Select a Device", d -> {
			ACClientTestSupport.find(d, JComboBox.class, c -> true).setSelectedItem("SEP000000000001");
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "OK").doClick());
			return null;
		});
		save("Directory number:", "3003");
		ACSettingsDialog dialog = new ACSettingsDialog((Frame) null, 0);
		dialog.showIt();
		choice.get(30, TimeUnit.SECONDS);
		assertTrue(dialog.done());
		assertEquals("SEP000000000001", ACGlobalSettings.instance().macAddress());
	}

	@Test
	public void advancedPageRefusesABadReloadInterval() throws Exception {
		// Page 1 is the advanced page; "soon" is not a whole number, so Save raises the error box
		// and the dialog stays open for the Cancel from the thread below.
		save("Directory reload interval (seconds):", "soon");
		FutureTask<String> error = ACClientTestSupport.message("Error");
		new Thread(() -> {
			try {
				error.get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
			}
			ACClientTestSupport.whenShown("Settings", d -> {
				SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Cancel").doClick());
				return null;
			});
		}).start();
		ACSettingsDialog dialog = new ACSettingsDialog((Frame) null, 1);
		dialog.showIt();
		assertFalse(dialog.done());
		// The error box has already shown by the time showIt returns, so a one-second wait is
		// enough.
		assertEquals("The reload interval must be a whole number of seconds.", error.get(1, TimeUnit.SECONDS));
	}

	@Test
	public void cancelAfterAFailedCheckKeepsTheStoredPhone() throws Exception {
		// The stored phone is set first; DN 1003 would resolve to SEP000000000002, but the failed
		// interval check stops the save, and Cancel leaves the stored phone as it was.
		ACGlobalSettings.instance().setMacAddress("SEP000000000001");
		ACClientTestSupport.whenShown("Settings", d -> {
			field(d, "Directory number:").setText("1003");
			field(d, "Directory reload interval (seconds):").setText("soon");
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Save").doClick());
			return null;
		});
		FutureTask<String> error = ACClientTestSupport.message("Error");
		new Thread(() -> {
			try {
				error.get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
			}
			ACClientTestSupport.whenShown("Settings", d -> {
				SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Cancel").doClick());
				return null;
			});
		}).start();
		ACSettingsDialog dialog = new ACSettingsDialog((Frame) null, 0);
		dialog.showIt();
		assertFalse(dialog.done());
		assertEquals("SEP000000000001", ACGlobalSettings.instance().macAddress());
	}
}
