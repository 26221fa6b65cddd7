/*
 * Tests the directory window of a logged-in client against a user-list file of four people, which
 * every test shares. Searches are made by setting the filter fields or the department box on the
 * event thread, then reading the table model's rows through shown. Reload tests append to the same
 * file before reloading, so the list grows across tests and each reload has a changed file to
 * read. After every test, clear hangs up 3001 and presses Clear. Other tests cover writing and
 * reading a list file, advanced search through the server, and dialling by double click.
 */
package com.cisco.ac.client;

import static com.cisco.ac.client.ACWindowCommands.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.StandinHost;
import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.directory.ACDirTableModel;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.common.user.ACUserList;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.CallControlHost;

/** The directory window of the logged-in client: the user list, searches, reload, advanced search and dialling. */
public class ACDirectoryBrowserWindowTest {
	private static ACDirectoryBrowserWindow _window;
	private static JTable _table;
	/**
	 * The singleton behind the window, which holds the filter fields, the department box and the
	 * loading state the tests poll.
	 */
	private static final ACDirTable _directory = ACDirTable.instance();

	/**
	 * The user-list file the client was started with; tests append to it before pressing Reload.
	 */
	private static File _list;

	@BeforeClass
	public static void start() throws Exception {
		// A comment line and four entries covering three departments (Sales twice, Support,
		// Marketing).
		_list = ACWindowCommands.startClientWithDirectory("# test directory", "Berg, Anna, 3001, Sales",
				"Dahl, Carl, 3002, Support", "Holm, Gustav, 4001, Sales", "Jansson, Ingrid, 4002, Marketing");
		_window = ACDirectoryBrowserWindow.instance();
		_table = ACClientTestSupport.find(_window, JTable.class, t -> true);
		// Waits for the first load before any test runs.
		assertTrue(eventually(_directory::isTableReady));
	}

	@After
	public void clear() throws Exception {
		// 3001 is the number doubleClickOnARowDialsIt rings; Clear then resets the search fields
		// for the next test.
		StandinHost.start().command("hangup 3001");
		SwingUtilities.invokeAndWait(ACClientTestSupport.button(_window, "Clear")::doClick);
	}

	/** The last names the table shows. */
	private static List<String> shown() {
		ACDirTableModel model = (ACDirTableModel) _table.getModel();
		List<String> names = new ArrayList<>();
		// Counts rows with getActualRowCount and reads the last name of the user behind each row.
		for (int row = 0; row < model.getActualRowCount(); row++) {
			names.add(model.getUserAtRow(row).getlastName());
		}
		return names;
	}

	@Test
	public void userListIsSearchedByLastNameFirstNameAndDepartment() throws Exception {
		// Each filter is set and the previous one cleared on the event thread. "Be" leaves only
		// Berg, first name "In" only Jansson, and Sales gives Berg and Holm in list order.
		SwingUtilities.invokeAndWait(() -> _directory.getLastNameTextField().setText("Be"));
		assertEquals(List.of("Berg"), shown());
		SwingUtilities.invokeAndWait(() -> {
			_directory.getLastNameTextField().setText("");
			_directory.getFirstNameTextField().setText("In");
		});
		assertEquals(List.of("Jansson"), shown());
		SwingUtilities.invokeAndWait(() -> {
			_directory.getFirstNameTextField().setText("");
			_directory.getDepartmentComboBox().setSelectedItem("Sales");
		});
		assertEquals(List.of("Berg", "Holm"), shown());
	}

	@Test
	public void reloadReadsTheChangedList() throws Exception {
		// Appends Nyberg in a new department, Logistics. After Reload, the department box must
		// reach six items before Logistics can be picked.
		Files.write(_list.toPath(), List.of("Nyberg, Olle, 3003, Logistics"), StandardOpenOption.APPEND);
		SwingUtilities.invokeAndWait(ACClientTestSupport.button(_window, "Reload")::doClick);
		assertTrue(eventually(() -> _directory.isTableReady() && _directory.getDepartmentComboBox().getItemCount() == 6));
		SwingUtilities.invokeAndWait(() -> _directory.getDepartmentComboBox().setSelectedItem("Logistics"));
		assertEquals(List.of("Nyberg"), shown());
	}

	@Test
	public void aWrittenUserListReadsBackWithTheSameNames() throws Exception {
		// A round trip on a temp file, independent of the window: one user is written, and the
		// first user read back must carry the same names.
		File written = File.createTempFile("userlist", ".txt");
		written.deleteOnExit();
		ACUserList list = new ACUserList();
		list.writeFile(written.getPath(), new Vector<ACUser>(List.of(new ACUser("Eva", "Ek", "3004", "Support"))));
		ACUser read = (ACUser) list.readFile(written.getPath()).get(0);
		assertEquals("Eva Ek", read.getfirstName() + " " + read.getlastName());
	}

	@Test
	public void reloadAfterAnAbortedLoadReadsTheListAgain() throws Exception {
		// The changed file is taken up by the first reload, which the abort then stops.
		Files.write(_list.toPath(), List.of("Ek, Eva, 3004, Support"), StandardOpenOption.APPEND);
		SwingUtilities.invokeAndWait(ACClientTestSupport.button(_window, "Reload")::doClick);
		// The abort comes right after the click, while the first load may still be running.
		_directory.abortUserList();
		SwingUtilities.invokeAndWait(ACClientTestSupport.button(_window, "Reload")::doClick);
		assertTrue(eventually(_directory::isTableReady));
		SwingUtilities.invokeAndWait(() -> _directory.getDepartmentComboBox().setSelectedItem("Support"));
		// Support now lists Ek beside Dahl, which proves the second reload read the file.
		assertEquals(List.of("Dahl", "Ek"), shown());
	}

	@Test
	public void reloadChangesTheWindowOnlyOnTheEventThread() throws Exception {
		// Uses a thread-safe list because the listeners may be called from the loader thread as
		// well as from the event thread.
		List<String> offEventThread = new CopyOnWriteArrayList<>();
		ListDataListener departments = new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				contentsChanged(e);
			}

			public void intervalRemoved(ListDataEvent e) {
				contentsChanged(e);
			}

			public void contentsChanged(ListDataEvent e) {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEventThread.add("department list");
				}
			}
		};
		TableModelListener rows = e -> {
			if (!SwingUtilities.isEventDispatchThread()) {
				offEventThread.add("table");
			}
		};
		PropertyChangeListener title = e -> {
			if (!SwingUtilities.isEventDispatchThread()) {
				offEventThread.add("title");
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			_directory.getDepartmentComboBox().getModel().addListDataListener(departments);
			_table.getModel().addTableModelListener(rows);
			_window.addPropertyChangeListener("title", title);
		});
		try {
			// A comment line changes the file, so the reload reads it again.
			Files.write(_list.toPath(), List.of("# reloaded"), StandardOpenOption.APPEND);
			SwingUtilities.invokeAndWait(ACClientTestSupport.button(_window, "Reload")::doClick);
			// Joins every live InitializeUserList thread for up to 10 s, so anything the loader
			// changes is recorded before the list is checked.
			for (Thread loader : Thread.getAllStackTraces().keySet()) {
				if (loader instanceof ACDirTable.InitializeUserList) {
					loader.join(10000);
				}
			}
			assertTrue(eventually(_directory::isTableReady));
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				_directory.getDepartmentComboBox().getModel().removeListDataListener(departments);
				_table.getModel().removeTableModelListener(rows);
				_window.removePropertyChangeListener("title", title);
			});
		}
		// An empty list means the department box, the table and the title changed only on the
		// event thread.
		assertEquals(List.of(), offEventThread);
	}

	@Test
	public void advancedSearchAsksTheServer() throws Exception {
		FutureTask<Object> search = ACClientTestSupport.whenShown("Advanced Search", d -> {
			((JTextField) ACClientTestSupport.find(d, JLabel.class, l -> "Department:".equals(l.getText())).getLabelFor())
					.setText("Support");
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "Search").doClick());
			return null;
		});
		SwingUtilities.invokeAndWait(ACClientTestSupport.button(_window, "Advanced...")::doClick);
		search.get(30, TimeUnit.SECONDS);
		// Lund is not in the file, so this result must come from the server's search rather than
		// from the local list.
		assertEquals(List.of("Dahl", "Lund"), shown());
		assertTrue(_window.getTitle(), _window.getTitle().startsWith("Directory - advanced search result"));
	}

	@Test
	public void doubleClickOnARowDialsIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> _directory.getLastNameTextField().setText("Berg"));
		// Waits for line button 1001 to be enabled before dialling, then double-clicks row 0,
		// which is Berg at 3001.
		ACSmartLineButton line = ACClientTestSupport.find(ACSmartLineWindow.instance(), ACSmartLineButton.class, b -> b.getName().equals("1001"));
		assertTrue(eventually(line::isEnabled));
		ACWindowCommands.doubleClick(_table, 0);
		CallControlHost host = StandinHost.start();
		// (?s) lets .* cross the lines of the host list. The call must show 1001 with its phone
		// entry and 3001 in the same ringing form the call-control tests wait on.
		assertTrue(eventually(() -> host.command("list").matches("(?s).*1001=\\d+/SEP000000000001=\\d+ 3001=83.*")));
	}
}
