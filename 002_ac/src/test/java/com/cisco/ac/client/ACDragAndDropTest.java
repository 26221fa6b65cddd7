package com.cisco.ac.client;

import static com.cisco.ac.client.ACWindowCommands.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.StandinHost;
import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACParkedCallsTableDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACQueuedCallsTableDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACSmartLineTableDragGestureAdapter;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.CallControlHost;

/** Rows dragged between the windows of the logged-in client and dropped on rows, windows, line buttons and toolbar buttons. */
public class ACDragAndDropTest {
	private static CallControlHost _host;

	/** A drop of the data, as the target's drop listener gets it; tells whether it was accepted or rejected. */
	private static final class Drop extends DropTargetDropEvent {
		/**
		 * The data handed to the target; the overrides below answer from it rather than asking the
		 * drop target context.
		 */
		private final Transferable _data;
		/**
		 * Starts empty so the callbacks can append to it: a drop the listener accepts and
		 * completes reads "accepted done", and one it rejects and marks failed reads "rejected
		 * failed".
		 */
		private String _outcome = "";

		Drop(Component target, Transferable data) {
			// Borrows the target's own DropTargetContext so the event reaches that target's
			// listener; the drop action is copy, the source offers copy or move, and true marks
			// the transfer as local.
			super(target.getDropTarget().getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY_OR_MOVE, true);
			_data = data;
		}

		public Transferable getTransferable() {
			return _data;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return _data.isDataFlavorSupported(flavor);
		}

		public List<DataFlavor> getCurrentDataFlavorsAsList() {
			return Arrays.asList(_data.getTransferDataFlavors());
		}

		/**
		 * Records the acceptance instead of passing it on to the context; the action argument is
		 * ignored.
		 */
		public void acceptDrop(int action) {
			_outcome += "accepted ";
		}

		public void rejectDrop() {
			_outcome += "rejected ";
		}

		public void dropComplete(boolean success) {
			_outcome += success ? "done" : "failed";
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		ACWindowCommands.startClientWithDirectory("Berg, Anna, 3001, Sales", "Fors, Eva, 3003, Finance");
		_host = StandinHost.start();
		assertTrue(eventually(() -> line("1002").isEnabled() && ACDirTable.instance().isTableReady()));
	}

	@After
	public void hangUp() {
		for (String dn : new String[] {"3001", "3002", "3003"}) {
			_host.command("hangup " + dn);
		}
		// Queued with invokeLater rather than waited for, so the Clear press runs on the event
		// thread after this method has returned.
		SwingUtilities.invokeLater(ACClientTestSupport.button(ACDirectoryBrowserWindow.instance(), "Clear")::doClick);
	}

	private static ACSmartLineButton line(String dn) {
		// The smart line button whose component name equals the DN, e.g. "1002".
		return ACClientTestSupport.find(ACSmartLineWindow.instance(), ACSmartLineButton.class, b -> b.getName().equals(dn));
	}

	private static JTable table(JInternalFrame window) {
		// The predicate accepts anything, so this is the first JTable that find reports in the
		// window.
		return ACClientTestSupport.find(window, JTable.class, t -> true);
	}

	/** What the adapter drags from the table's row (the row is selected first, as the press does). */
	private static Transferable drag(JTable table, int row, Function<JTable, ACDragGestureAdapter> adapter) throws Exception {
		// A one-element array carries the result out of the lambda; invokeAndWait runs the
		// selection and then the adapter on the event thread and returns only when both are done,
		// so data[0] is set when it is read. The adapters are built with null as their second
		// argument.
		Transferable[] data = new Transferable[1];
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(row, row);
			data[0] = adapter.apply(table).getTransferable();
		});
		return data[0];
	}

	private static String drop(Component target, Transferable data) throws Exception {
		// Dispatches the synthetic drop through the target's DropTarget on the event thread, then
		// returns the recorded outcome, e.g. "accepted done" for a drop the listener took.
		Drop drop = new Drop(target, data);
		SwingUtilities.invokeAndWait(() -> target.getDropTarget().drop(drop));
		return drop._outcome;
	}

	/** A directory row found by last name (its window is selected, as the press on the row does). */
	private static Transferable directoryRow(String lastName) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The drag below always takes row 0, so this relies on the last-name filter leaving
			// the matching entry in the first row.
			ACDirTable.instance().getLastNameTextField().setText(lastName);
			try {
				ACDirectoryBrowserWindow.instance().setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				// A Runnable cannot throw a checked exception, so a vetoed selection is rethrown
				// unchecked and reaches the caller through invokeAndWait.
				throw new IllegalStateException(e);
			}
		});
		return drag(table(ACDirectoryBrowserWindow.instance()), 0, t -> new ACDirectoryBrowserDragGestureAdapter(t, null));
	}

	/** Dials the number from the call window and has the far end answer; returns the call's row. */
	private static Transferable talkingCall(String dn) throws Exception {
		// Puts the number in the shared dial buffer, then runs command 30 from the call window's
		// popup to dial it.
		ACGlobalDialNumber.instance().set(dn);
		ACWindowCommands.popup(ACSmartLineWindow.instance(), 30);
		// The far end must be listed with state 83 before the host is told to answer; the call
		// then has to be the client's only call and in state 3 before its row 0 is dragged.
		assertTrue(hostCall(dn + "=83"));
		_host.command("answer " + dn);
		assertTrue(eventually(() -> ACCallsList.instance().numCalls() == 1 && ACCallsList.instance().callAt(0).getState() == 3));
		return drag(table(ACSmartLineWindow.instance()), 0, t -> new ACSmartLineTableDragGestureAdapter(t, null));
	}

	/** Waits for a call at the host whose parties' states read so. */
	private static boolean hostCall(String... parties) throws InterruptedException {
		// Polls the host's list until one line starting with "call" contains every fragment;
		// hostCall("1002=", "3001=83") needs both fragments on the same line, so they belong to
		// one call.
		return eventually(() -> _host.command("list").lines()
				.anyMatch(call -> call.startsWith("call") && Arrays.stream(parties).allMatch(call::contains)));
	}

	@Test
	public void directoryRowsBecomeSpeedDialsAndOtherDataIsRefused() throws Exception {
		JTable speedDials = ACSpeedDialWindow.instance().getCurrentTable();
		ACSpeedDialGroup group = ACSpeedDialWindow.instance().getCurrentSpeedDialGroup();
		int entries = group.numSpeedDials();
		assertEquals("accepted done", drop(speedDials, directoryRow("Berg")));
		assertEquals(entries + 1, group.numSpeedDials());
		// The entry is appended, so with entries rows before the drop it sits at index entries;
		// its name, number and notes come from the directory row's columns.
		ACSpeedDial added = group.speedDialAt(entries);
		assertEquals("Berg, Anna 3001 Sales", added.name() + " " + added.telephoneNumber() + " " + added.notes());
		// Plain text is refused: the listener rejects it and completes the drop as failed.
		assertEquals("rejected failed", drop(speedDials, new StringSelection("3001")));
	}

	@Test
	public void directoryRowOnALineButtonOrTheDialButtonCallsIt() throws Exception {
		assertEquals("accepted done", drop(line("1002"), directoryRow("Berg")));
		// The line button places the call from DN 1002 to the dropped row's number; hanging up
		// 3001 frees it before the second drop.
		assertTrue(hostCall("1002=", "3001=83"));
		_host.command("hangup 3001");

		// Registered before the drop so it catches the modal Dial dialog; it reads the number the
		// drop filled in and queues OK, so it returns before the dialog closes.
		FutureTask<String> dialled = ACClientTestSupport.whenShown("Dial", d -> {
			JTextField number = (JTextField) ACClientTestSupport.find(d, JLabel.class, l -> "Number to call:".equals(l.getText())).getLabelFor();
			SwingUtilities.invokeLater(() -> ACClientTestSupport.button(d, "OK").doClick());
			return number.getText();
		});
		ACToolbarButton dial = ACClientTestSupport.find(ACMain.instance().mainFrame()._toolbar, ACToolbarButton.class, b -> b.commandIndex() == 30);
		assertEquals("accepted done", drop(dial, directoryRow("Fors")));
		assertEquals("3003", dialled.get(30, TimeUnit.SECONDS));
		assertTrue(hostCall("1001=", "3003=83"));
	}

	@Test
	public void callDroppedOnASpeedDialOrDirectoryRowIsTransferredThere() throws Exception {
		ACSpeedDialWindow speedDials = ACSpeedDialWindow.instance();
		SwingUtilities.invokeAndWait(() -> {
			// The new speed dial is the group's last entry, so its row is count - 1; selecting it
			// marks the row the call is dropped on.
			speedDials.getCurrentSpeedDialGroup().add(new ACSpeedDial("Fors", "3003", null));
			int row = speedDials.getCurrentSpeedDialGroup().numSpeedDials() - 1;
			speedDials.getCurrentTable().setRowSelectionInterval(row, row);
		});
		assertEquals("accepted done", drop(speedDials.getCurrentTable(), talkingCall("3002")));
		// After the transfer the host lists 3002 with state 88 and the target DN with state 83 on
		// one call line.
		assertTrue(hostCall("3002=88", "3003=83"));
		_host.command("hangup 3002");

		Transferable call = talkingCall("3002");
		// Only the side effects are wanted here, the last-name filter and the selected directory
		// window; the returned row is discarded.
		directoryRow("Berg");
		assertEquals("accepted done", drop(table(ACDirectoryBrowserWindow.instance()), call));
		assertTrue(hostCall("3002=88", "3001=83"));
	}

	@Test
	public void callDroppedOnParkedCallsIsParkedAndComesBackOnALineButton() throws Exception {
		FutureTask<String> parked = ACClientTestSupport.message("");
		// The message watcher is registered before the drop so the parking message box is caught;
		// the parked call must then appear in the parked calls list before its row can be dragged.
		assertEquals("accepted done", drop(table(ACParkedCallsWindow.instance()), talkingCall("3002")));
		assertEquals("The call is parked at 7001.", parked.get(30, TimeUnit.SECONDS));
		assertTrue(eventually(() -> ACParkedCallsList.instance().numCalls() == 1));

		Transferable row = drag(table(ACParkedCallsWindow.instance()), 0, t -> new ACParkedCallsTableDragGestureAdapter(t, null));
		assertEquals("accepted done", drop(line("1002"), row));
		assertTrue(hostCall("1002=88", "3002=88"));
	}

	@Test
	public void queuedCallDroppedOnALineButtonGoesToThatLine() throws Exception {
		// the broadcast pilot's calls wait in the queue that the clients show
		ACMainFrame frame = ACMain.instance().mainFrame();
		// Goes online through the toolbar button for command 5, the same button ACMainFrameTest
		// toggles.
		SwingUtilities.invokeAndWait(ACClientTestSupport.find(frame._toolbar, ACToolbarButton.class, b -> b.commandIndex() == 5)::doClick);
		assertTrue(frame.isOnline());
		// the server takes the pilot's calls once it has set up its route point after its start
		for (int i = 0; i < 40 && ACQueuedCallsList.instance().numCalls() == 0; i++) {
			// Each try clears and repeats the call from 3001 to pilot 2001, for at most 40 tries
			// of 500 ms, about 20 seconds.
			_host.command("hangup 3001");
			_host.command("call 3001 2001");
			Thread.sleep(500);
		}
		// The host's call list is the failure message, so a missing queued call shows what the
		// host holds.
		assertEquals(_host.command("list"), 1, ACQueuedCallsList.instance().numCalls());

		Transferable row = drag(table(ACQueuedCallsWindow.instance()), 0, t -> new ACQueuedCallsTableDragGestureAdapter(t, null));
		assertEquals("accepted done", drop(line("1002"), row));
		assertTrue(hostCall("3001=88", "1002="));
	}
}
