package com.cisco.ac.client;

import static com.cisco.ac.client.ACWindowCommands.eventually;
import static com.cisco.ac.client.ACWindowCommands.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.StandinHost;
import com.cisco.ac.client.util.ACClientUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** The speed dial window of the logged-in client: groups, entries, dialling, saving and import/export. */
public class ACSpeedDialWindowTest {
	private static ACSpeedDialWindow _window;
	/**
	 * The shared group manager; groups are looked up in it by name.
	 */
	private static final ACSpeedDialManager _groups = ACSpeedDialManager.instance();

	@BeforeClass
	public static void start() throws Exception {
		ACClientTestSupport.startClient();
		_window = ACSpeedDialWindow.instance();
	}

	@After
	public void hangUp() throws Exception {
		StandinHost.start().command("hangup 3002");
	}

	/** Fills the dialog with this title (fields by their labels, then the button) once it shows. */
	private static FutureTask<Object> fill(String title, String button, String... labelsAndValues) {
		return ACClientTestSupport.whenShown(title, d -> {
			// labelsAndValues alternates label and value, e.g. "Name:", then a name, then
			// "Number:", "12ab" sets two fields; an odd count throws at i + 1 inside the handler.
			for (int i = 0; i < labelsAndValues.length; i += 2) {
				String label = labelsAndValues[i];
				((JTextField) ACClientTestSupport.find(d, JLabel.class, l -> label.equals(l.getText())).getLabelFor())
						.setText(labelsAndValues[i + 1]);
			}
			// Queued so the handler returns before the button's action runs.
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, button).doClick());
			return null;
		});
	}

	/** Answers the first dialog with the error box's text, then the dialog again with the second answer. */
	private static FutureTask<String> refusedThen(Function<Void, FutureTask<Object>> first, Function<Void, FutureTask<Object>> second) {
		// The functions only time the registrations, so they are applied to null: the error
		// watcher is registered after the first handler, and the thread registers the second
		// handler only once the error box has shown.
		first.apply(null);
		FutureTask<String> error = ACClientTestSupport.message("Error");
		new Thread(() -> {
			try {
				error.get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
			}
			second.apply(null);
		}).start();
		return error;
	}

	private static ACSpeedDialGroup newGroup(String name) throws Exception {
		fill("New Speed Dial Group", "Save", "Group name:", name);
		// Command 10 opens the New Speed Dial Group dialog the handler fills; the group is then
		// looked up by name, which gives null if it was not created.
		popup(_window, 10);
		return _groups.group(name);
	}

	@Test
	public void groupsAreCreatedRenamedAndDeletedWithUniqueNames() throws Exception {
		// "Sample Group" already exists, so the first save is refused and the second handler names
		// the group "Staff".
		FutureTask<String> error = refusedThen(v -> fill("New Speed Dial Group", "Save", "Group name:", "Sample Group"),
				v -> fill("New Speed Dial Group", "Save", "Group name:", "Staff"));
		popup(_window, 10);
		assertEquals("A group with this name exists.", error.get(1, TimeUnit.SECONDS));
		assertEquals("Staff", _window.getCurrentSpeedDialGroup().name());

		fill("Rename Speed Dial Group", "Save", "Group name:", "Team");
		popup(_window, 12);
		assertEquals("Team", _window._tabbedPane.getTitleAt(_window._tabbedPane.getSelectedIndex()));
		assertEquals("Team", _window.getCurrentSpeedDialGroup().name());

		int tabs = _window._tabbedPane.getTabCount();
		// The delete confirmation box, matched by an empty title, is answered Yes once command 11
		// shows it.
		ACClientTestSupport.whenShown("", d -> {
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Yes").doClick());
			return null;
		});
		popup(_window, 11);
		assertNull(_groups.group("Team"));
		assertEquals(tabs - 1, _window._tabbedPane.getTabCount());
	}

	@Test
	public void aRenamedGroupMayKeepItsName() throws Exception {
		ACSpeedDialGroup group = newGroup("Kept");
		ACSpeedDialGroupDialog[] dialog = new ACSpeedDialGroupDialog[1];
		// The dialog is built for the existing group, and its save is pressed directly; no error
		// box is expected, so the watcher is cancelled after the save.
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ACSpeedDialGroupDialog(ACMain.instance().mainFrame(), group));
		FutureTask<String> error = ACClientTestSupport.message("Error");
		SwingUtilities.invokeAndWait(dialog[0]._saveButton::doClick);
		error.cancel(true);
		assertTrue(dialog[0].done());
	}

	@Test
	public void entriesAreAddedEditedAndDeletedWithTheNumberChecked() throws Exception {
		ACSpeedDialGroup group = newGroup("Entries");
		// The number "12ab" is refused; the second handler sets only the number and notes before
		// saving.
		FutureTask<String> error = refusedThen(v -> fill("Speed Dial", "Save and Close", "Name:", "Carl", "Number:", "12ab"),
				v -> fill("Speed Dial", "Save and Close", "Number:", "3002", "Notes:", "Support"));
		popup(_window, 13);
		assertEquals("The number is not valid.", error.get(1, TimeUnit.SECONDS));
		assertEquals(1, group.numSpeedDials());
		assertEquals("3002", group.speedDialAt(0).telephoneNumber());

		// Edit (command 15) and delete (command 14) act on the selected row, so row 0 is selected
		// first.
		SwingUtilities.invokeAndWait(() -> _window.getCurrentTable().setRowSelectionInterval(0, 0));
		fill("Speed Dial", "Save", "Name:", "Carl Dahl", "Number:", "3003");
		popup(_window, 15);
		assertEquals("Carl Dahl", group.speedDialAt(0).name());
		assertEquals("3003", group.speedDialAt(0).telephoneNumber());

		SwingUtilities.invokeAndWait(() -> _window.getCurrentTable().setRowSelectionInterval(0, 0));
		ACClientTestSupport.whenShown("", d -> {
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Yes").doClick());
			return null;
		});
		popup(_window, 14);
		assertEquals(0, group.numSpeedDials());
	}

	@Test
	public void doubleClickOnAnEntryDialsIt() throws Exception {
		ACSpeedDialGroup group = newGroup("Dial");
		SwingUtilities.invokeAndWait(() -> group.add(new ACSpeedDial("Carl", "3002", null)));
		ACSmartLineButton line = ACClientTestSupport.find(ACSmartLineWindow.instance(), ACSmartLineButton.class, b -> b.getName().equals("1001"));
		assertTrue(eventually(line::isEnabled));
		ACWindowCommands.doubleClick(_window.getCurrentTable(), 0);
		standin.host.CallControlHost host = StandinHost.start();
		assertTrue(eventually(() -> host.command("list").matches("(?s).*1001=\\d+/SEP000000000001=\\d+ 3002=83.*")));
	}

	@Test
	public void groupsAreSavedWithTheUserSettingsAndReadBack() throws Exception {
		newGroup("Saved").add(new ACSpeedDial("Anna", "3001", "Sales"));
		ACUserSettings.instance().write();
		Document document = ACUserSettings.instance().read();
		// The settings carry the user locale as Locale.toString(), e.g. en_US.
		assertEquals(Locale.getDefault().toString(), ACClientUtils.getTextFromElement(document, "UserLocale"));
		// Loads the groups from the document read back; the entry's name and notes must survive
		// the round trip.
		_groups.read(document);
		assertEquals("Anna", _groups.group("Saved").speedDialAt(0).name());
		assertEquals("Sales", _groups.group("Saved").speedDialAt(0).notes());
	}

	@Test
	public void exportedGroupsAreImportedBack() throws Exception {
		File file = File.createTempFile("speeddials", ".xml");
		newGroup("Exported").add(new ACSpeedDial("Eva", "3003", null));
		fill("Import or Export Speed Dials", "Export", "File to export to:", file.getPath());
		// Command 7 exports through the dialog filled above and command 6 imports; the group count
		// is taken between them.
		SwingUtilities.invokeAndWait(() -> ACMain.instance().mainFrame().fireCommand(7, null, null));
		int groups = _groups.numSpeedDialGroups();
		// Clearing the flag first makes the last assertion show that the import itself marked the
		// settings changed.
		ACUserSettings.instance().setChanged(false);

		fill("Import or Export Speed Dials", "Import", "File to import:", file.getPath());
		SwingUtilities.invokeAndWait(() -> ACMain.instance().mainFrame().fireCommand(6, null, null));
		// Each exported group comes back as an added group, so the count doubles, e.g. 5 groups
		// become 10; the imported "Exported" group is then the current one.
		assertEquals(2 * groups, _groups.numSpeedDialGroups());
		ACSpeedDialGroup imported = _window.getCurrentSpeedDialGroup();
		assertEquals("Exported", imported.name());
		assertEquals("3003", imported.speedDialAt(0).telephoneNumber());
		assertTrue(ACUserSettings.instance()._changed);
	}
}
