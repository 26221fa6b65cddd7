/*
 * Runs call-control jobs end to end against a host that simulates lines and phones, with the
 * server and a logged-in client started in the same JVM. Each test starts a job the way the client
 * would: it fires a command number at a window, or clicks a line button or dialog button.
 * Meanwhile the host's console places, answers and hangs up the other parties. Results are polled
 * through waitFor, which reads both the client's call lists and the host's text list of lines and
 * calls. All tests share one host and one client, so hangUpAll clears every call after each test.
 * Dialogs are answered by watcher threads that are started before the command that opens them.
 */
package com.cisco.ac.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.StandinHost;
import com.cisco.ac.client.LSS.ACLines;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;

import java.awt.Window;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.CallControlHost;

/**
 * Call control from the logged-in client: each job fired as its window's command (or a line
 * button's click), the other parties acting from the stand-in host's console, the result read in
 * the client's lists and in the host's list of lines and calls.
 */
public class ACCallControlTest {
	/**
	 * Set once in start and used by every test and helper; StandinHost.start returns the same host
	 * on each call.
	 */
	private static CallControlHost host;

	@BeforeClass
	public static void start() throws Exception {
		host = StandinHost.start();
		// the line-state feed the server registers at, on a free port
		int feed;
		// Binding a datagram socket to port 0 and closing it gives a port number the OS has just
		// reported free.
		try (DatagramSocket s = new DatagramSocket(0)) {
			feed = s.getLocalPort();
		}
		// The same port goes into the ProcessConfig row named CCNLineStatePort and into the host's
		// feed, so both ends use one number.
		host.command("sql update ProcessConfig set paramValue = '" + feed + "' where paramName = 'CCNLineStatePort'");
		host.startLineStateFeed(feed);
		ACClientTestSupport.startClient();
		// Both conditions must hold: the client's telephony manager reports a successful init, and
		// the host's list contains "registered" somewhere.
		waitFor("call control up", () -> ACClientTelephonyMgr.instance().initSucceeded() && hostShows("registered"));
	}

	@After
	public void hangUpAll() throws Exception {
		// Sends a hangup to each of the six lines the tests use, in three rounds. It then blocks
		// until both the client's active and parked call lists are empty. conferenceAndJoin also
		// calls it in the middle of the test.
		for (int i = 0; i < 3; i++) {
			for (String dn : new String[] {"3001", "3002", "3003", "1003", "1001", "1002"}) {
				host.command("hangup " + dn);
			}
		}
		waitFor("no calls", () -> ACCallsList.instance().numCalls() == 0 && ACParkedCallsList.instance().numCalls() == 0);
	}

	@Test
	public void incomingCallIsAnsweredHeldTakenBackAtItsLineButtonAndHungUp() throws Exception {
		// Answers a call from 3001, holds it with command 40, takes it back by clicking the 1001
		// line button, and hangs up with command 32.
		ACClientCall call = answered("3001");
		fire(ACSmartLineWindow.instance(), 40);
		waitFor("held, its hold time counting", () -> call.getState() == 4 && call.holdtime > 0
				&& hostShows("call .*1001=88/SEP000000000001=99"));
		// The click is queued with invokeLater so that it runs on the event thread, as a user's
		// click would.
		SwingUtilities.invokeLater(lineButton("1001")::doClick);
		waitFor("talking again", () -> call.getState() == 3 && hostShows("1001=88/SEP000000000001=98"));
		select(call);
		fire(ACSmartLineWindow.instance(), 32);
		waitFor("hung up", () -> ACCallsList.instance().numCalls() == 0 && hostShows("1001 idle"));
	}

	@Test
	public void dialFromTheBufferAndFromTheDialPadWithItsDialRules() throws Exception {
		ACGlobalDialNumber.instance().set("3002");
		fire(ACSmartLineWindow.instance(), 30);
		waitFor("3002 rings", () -> hostShows("1001=88/SEP000000000001=98 3002=83"));
		host.command("answer 3002");
		waitFor("connected", () -> callInState(3) != null);
		host.command("hangup 3002");
		waitFor("hung up", () -> ACCallsList.instance().numCalls() == 0);
		// the dial pad keeps the digits of what is typed
		FutureTask<Object> dialPad = type("Dial", "(3003)", "OK");
		fire(ACSmartLineWindow.instance(), 30);
		// get waits at most 10 s for the watcher. Anything that fails inside the watcher surfaces
		// here as an ExecutionException.
		dialPad.get(10, TimeUnit.SECONDS);
		waitFor("3003 rings", () -> hostShows("1001=88/SEP000000000001=98 3003=83"));
	}

	@Test
	public void idleLineButtonGoesOffHookAndDialsTheNumberTyped() throws Exception {
		FutureTask<Object> dialPad = type("Dial", "3003", "OK");
		SwingUtilities.invokeLater(lineButton("1002")::doClick);
		dialPad.get(10, TimeUnit.SECONDS);
		waitFor("3003 rings from 1002", () -> hostShows("1002=88/SEP000000000001=98 3003=83"));
	}

	@Test
	public void blindTransferRingsTheDestinationOrShowsWhyNot() throws Exception {
		answered("3001");
		// 3003 and then 1003 both call 3002 before the transfer tries it; 4999 is used for the
		// unknown-number message.
		host.command("call 3003 3002");
		host.command("call 1003 3002");
		assertEquals("The call could not be transferred: the line is busy.", transferFails("3002"));
		assertEquals("The call could not be transferred: the number is unknown.", transferFails("4999"));
		// With 3003 freed, command 35 transfers the answered call there. The host shows 3001
		// joined with another phone's entry and 3003 ringing, and the call leaves the client's
		// list.
		host.command("hangup 3003");
		ACGlobalDialNumber.instance().set("3003");
		fire(ACSmartLineWindow.instance(), 35);
		waitFor("3001 rings 3003", () -> hostShows("3001=88/SEP000000000003=98 3003=83") && ACCallsList.instance().numCalls() == 0);
	}

	@Test
	public void consultTransferJoinsTheCallerWithTheConsultedParty() throws Exception {
		answered("3001");
		ACGlobalDialNumber.instance().set("3002");
		// Command 37 is fired twice. The first time it dials the buffer as a consult call. The
		// second time, with the answered consult call selected, it completes the transfer, leaving
		// 3001 and 3002 talking and the client with no calls.
		fire(ACSmartLineWindow.instance(), 37);
		waitFor("consult call", () -> hostShows("1001=88/SEP000000000001=98 3002=83"));
		host.command("answer 3002");
		ACClientCall consult = waitForCall(3);
		select(consult);
		fire(ACSmartLineWindow.instance(), 37);
		waitFor("transferred", () -> hostConnects("3001", "3002") && ACCallsList.instance().numCalls() == 0);
	}

	@Test
	public void conferenceAndJoinBringThreePartiesTogether() throws Exception {
		ACClientCall call = answered("3001");
		ACGlobalDialNumber.instance().set("3002");
		// Command 39 works the same two-step way for a conference: dial 3002 first, then, with the
		// answered call selected, merge it.
		fire(ACSmartLineWindow.instance(), 39);
		waitFor("3002 rings", () -> hostShows("3002=83"));
		host.command("answer 3002");
		select(waitForCall(3));
		fire(ACSmartLineWindow.instance(), 39);
		// isConferenced is checked so that a single plain connected call does not pass.
		waitFor("conference", () -> hostConnects("1001", "3001", "3002")
				&& ACCallsList.instance().numCalls() == 1 && ACCallsList.instance().callAt(0).isConferenced());
		// Command 32 on the conference drops only this side; 3001 and 3002 must stay connected to
		// each other.
		fire(ACSmartLineWindow.instance(), 32);
		waitFor("the others talk on", () -> hostConnects("3001", "3002") && ACCallsList.instance().numCalls() == 0);
		// Clears the remaining call, then sets up two separate calls for the join done by command
		// 46.
		hangUpAll();
		twoCallsSelected();
		fire(ACSmartLineWindow.instance(), 46);
		waitFor("joined", () -> hostConnects("1001", "3001", "3002")
				&& ACCallsList.instance().numCalls() == 1);
	}

	@Test
	public void directTransferConnectsTheTwoSelectedCalls() throws Exception {
		twoCallsSelected();
		// Command 45 acts on the two selected calls; afterwards 3001 and 3002 talk directly and
		// the client keeps neither call.
		fire(ACSmartLineWindow.instance(), 45);
		waitFor("transferred", () -> hostConnects("3001", "3002")
				&& ACCallsList.instance().numCalls() == 0);
	}

	@Test
	public void digitsAndVoicemailTransferGoToTheOtherParty() throws Exception {
		answered("3001");
		// With "12#" in the buffer, command 41 sends the digits to the other party and the host
		// logs them as DTMF. Command 44 with 3003 in the buffer then moves the call, seen on the
		// host as 3001 connected to 5000.
		ACGlobalDialNumber.instance().set("12#");
		fire(ACSmartLineWindow.instance(), 41);
		waitFor("digits", () -> hostShows("DTMF 12#"));
		ACGlobalDialNumber.instance().set("3003");
		fire(ACSmartLineWindow.instance(), 44);
		waitFor("at voicemail", () -> hostConnects("3001", "5000") && ACCallsList.instance().numCalls() == 0);
	}

	@Test
	public void starKeyOfTheDigitsPadSendsAStar() throws Exception {
		answered("3001");
		// With an empty buffer, command 41 is expected to open the Send Digits pad; with "12#"
		// set, the previous test sees the digits sent straight away.
		ACGlobalDialNumber.instance().clear();
		FutureTask<Object> pad = ACClientTestSupport.whenShown("Send Digits", d -> {
			// The star key is found by the description of its icon, because the button is matched
			// by its image rather than by its text.
			ACClientTestSupport.find(d, AbstractButton.class, b -> b.getIcon() instanceof ImageIcon
					&& ((ImageIcon) b.getIcon()).getDescription().endsWith("star.gif")).doClick();
			SwingUtilities.invokeLater(ACClientTestSupport.button(d, "Close")::doClick);
			return null;
		});
		fire(ACSmartLineWindow.instance(), 41);
		pad.get(10, TimeUnit.SECONDS);
		// The backslash escapes the star for the regex, and the newline requires the digits to end
		// there, so only a single "*" matches.
		waitFor("a star", () -> hostShows("DTMF \\*\n"));
	}

	@Test
	public void parkedCallIsShownAndTakenBackOntoAChosenLine() throws Exception {
		// The watcher for the untitled message box is started before the call is set up, so it is
		// already polling when command 43 shows the park number.
		FutureTask<String> parked = ACClientTestSupport.message("");
		answered("3001");
		fire(ACSmartLineWindow.instance(), 43);
		assertEquals("The call is parked at 7001.", parked.get(10, TimeUnit.SECONDS));
		waitFor("parked row", () -> ACParkedCallsList.instance().numCalls() == 1 && hostShows("parked at 7001"));
		JTable parkedTable = ACClientTestSupport.find(ACParkedCallsWindow.instance(), JTable.class, t -> true);
		// Row 0 is selected on the event thread. Command 43 on the parked-calls window then opens
		// the Unpark Call dialog, where the 1002 button and Revert are pressed.
		SwingUtilities.invokeAndWait(() -> parkedTable.setRowSelectionInterval(0, 0));
		FutureTask<Object> line = chooseLine("Unpark Call", "1002", "Revert");
		fire(ACParkedCallsWindow.instance(), 43);
		line.get(10, TimeUnit.SECONDS);
		waitFor("back on 1002", () -> ACParkedCallsList.instance().numCalls() == 0 && callInState(3) != null
				&& hostConnects("1002", "3001"));
	}

	@Test
	public void queuedCallIsAnsweredOntoAChosenLine() throws Exception {
		// The route point must be registered before the call to pilot number 2001 can be queued.
		waitFor("pilot registered", () -> host.command("list").contains("ACPilot2001 (route point, registered)"));
		host.command("call 3003 2001");
		waitFor("queued row", () -> ACQueuedCallsList.instance().numCalls() == 1);
		JTable queued = ACClientTestSupport.find(ACQueuedCallsWindow.instance(), JTable.class, t -> true);
		SwingUtilities.invokeAndWait(() -> queued.setRowSelectionInterval(0, 0));
		FutureTask<Object> line = chooseLine("Answer Queued Call", "1002", "Answer");
		// Command 31 here answers the selected queued call onto the line chosen in the dialog.
		fire(ACQueuedCallsWindow.instance(), 31);
		line.get(10, TimeUnit.SECONDS);
		waitFor("on 1002", () -> ACQueuedCallsList.instance().numCalls() == 0 && hostConnects("3003", "1002"));
	}

	@Test
	public void callDroppedBeforeItsParkedRowIsAddedLeavesNoRow() throws Exception {
		ACClientCall call = answered("3001");
		// the event thread is held while the park and its drop come in
		CountDownLatch held = new CountDownLatch(1);
		// This task holds the event thread, so every list update caused by the park and the drop
		// waits in the queue behind it.
		SwingUtilities.invokeLater(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			// Parks through the call object directly, bypassing the UI, and gets back the park
			// number the later waits look up.
			String parkDN = call.park();
			waitFor("parked", () -> ACClientTelephonyMgr.instance().getParkedCall(parkDN) != null);
			host.command("hangup 3001");
			waitFor("dropped", () -> ACClientTelephonyMgr.instance().getParkedCall(parkDN) == null);
			// the drop reaches the parked calls list right after the manager forgets the call
			Thread.sleep(500);
		} finally {
			// Releasing the latch in finally frees the event thread even when a wait fails, so
			// later tests are not left stuck.
			held.countDown();
		}
		// An empty invokeAndWait returns only after every event queued before it has run. The
		// assertion therefore sees the list after both the queued add and the queued drop.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(0, ACParkedCallsList.instance().numCalls());
	}

	@Test
	public void queuedCallsTableChangesOnTheEventThread() throws Exception {
		waitFor("pilot registered", () -> host.command("list").contains("ACPilot2001 (route point, registered)"));
		JTable queued = ACClientTestSupport.find(ACQueuedCallsWindow.instance(), JTable.class, t -> true);
		AtomicBoolean offEventThread = new AtomicBoolean();
		// Any table model event fired off the event thread sets the flag. The empty invokeAndWait
		// below flushes pending events before the check.
		TableModelListener listener = e -> {
			if (!SwingUtilities.isEventDispatchThread()) {
				offEventThread.set(true);
			}
		};
		queued.getModel().addTableModelListener(listener);
		try {
			host.command("call 3003 2001");
			waitFor("queued row", () -> ACQueuedCallsList.instance().numCalls() == 1);
			host.command("hangup 3003");
			waitFor("no queued row", () -> ACQueuedCallsList.instance().numCalls() == 0);
			SwingUtilities.invokeAndWait(() -> {
			});
		} finally {
			queued.getModel().removeTableModelListener(listener);
		}
		assertFalse(offEventThread.get());
	}

	@Test
	public void dropOfACallNotQueuedYetLeavesTheEventThreadFree() throws Exception {
		// Removes a call id the client never queued. The test passes only if the event thread then
		// runs a trivial task within 2 s.
		ACClientCommunication.instance().callBackImpl().removeCall("not-queued-yet");
		FutureTask<Object> answer = new FutureTask<Object>(() -> null);
		SwingUtilities.invokeLater(answer);
		answer.get(2, TimeUnit.SECONDS);
	}

	@Test
	public void speedDialEntryShowsItsLineStateAndForwarding() throws Exception {
		// 3001 calling 3002 must set 3001's state in the client's line list to 1, and hanging up
		// must set it back to 0.
		host.command("call 3001 3002");
		waitFor("3001 busy", () -> ACLines.instance().getState("3001") == 1);
		host.command("hangup 3001");
		waitFor("3001 idle", () -> ACLines.instance().getState("3001") == 0);
		// The SQL sets a forward destination in CallForwardDynamic. The speed-dial table must pick
		// it up: cell (0, 2) becomes an array whose second element is TRUE.
		host.command("sql update CallForwardDynamic set cFADestination = '3003' where fkNumPlan = 'f0000000-0000-0000-0000-000000003001'");
		JTable entries = ACClientTestSupport.find(ACSpeedDialWindow.instance(), JTable.class, t -> true);
		waitFor("forwarded", () -> {
			Object number = entries.getModel().getValueAt(0, 2);
			return number instanceof Object[] && Boolean.TRUE.equals(((Object[]) number)[1]);
		});
	}

	// ------------------------------------------------------------------ helpers

	/** A call from this phone rings on line 1001 and is answered with the Answer command. */
	private static ACClientCall answered(String from) throws Exception {
		// Takes the first call in state 1, selects it, fires command 31 and waits for state 3. A
		// second call can be answered this way while an earlier one is connected or held, as long
		// as only the new call is in state 1.
		host.command("call " + from + " 1001");
		ACClientCall call = waitForCall(1);
		select(call);
		fire(ACSmartLineWindow.instance(), 31);
		waitFor("answered", () -> call.getState() == 3);
		return call;
	}

	/** Calls from 3001 and 3002 answered on line 1001 (the first held), both rows selected. */
	private static void twoCallsSelected() throws Exception {
		answered("3001");
		answered("3002");
		JTable calls = ACClientTestSupport.find(ACSmartLineWindow.instance(), JTable.class, t -> true);
		// Rows 0 and 1 can be selected as the two calls only because the after-each cleanup leaves
		// no other calls in the list.
		SwingUtilities.invokeAndWait(() -> calls.setRowSelectionInterval(0, 1));
	}

	/** The message of the error box a blind transfer to this number shows (the box is closed). */
	private static String transferFails(String to) throws Exception {
		ACGlobalDialNumber.instance().set(to);
		fire(ACSmartLineWindow.instance(), 35);
		// The one-element array lets the lambda store the message. Each Error box is disposed once
		// it is read, so it does not block later commands.
		String[] message = new String[1];
		waitFor("error box", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && "Error".equals(((JDialog) w).getTitle())) {
					message[0] = String.valueOf(ACClientTestSupport.find((JDialog) w, JOptionPane.class, p -> true).getMessage());
					w.dispose();
				}
			}
			return message[0] != null;
		});
		return message[0];
	}

	private static void fire(ACCommandTargetIf window, int command) {
		// A throwaway menu item carries the command number. invoke runs later on the event thread,
		// so fire returns at once and every caller must wait for the effect.
		ACMenuItem item = new ACMenuItem(new String[] {""}, null, new Integer[] {command}, command, command);
		SwingUtilities.invokeLater(() -> window.invoke(item, null));
	}

	private static void select(ACClientCall call) throws Exception {
		JTable calls = ACClientTestSupport.find(ACSmartLineWindow.instance(), JTable.class, t -> true);
		// The row lookup and the selection run together on the event thread, so the row cannot
		// shift between them.
		SwingUtilities.invokeAndWait(() -> {
			int row = ACCallsList.instance().indexOf(call);
			calls.setRowSelectionInterval(row, row);
		});
	}

	private static AbstractButton lineButton(String dn) {
		return ACClientTestSupport.find(ACSmartLineWindow.instance(), ACSmartLineButton.class, b -> dn.equals(b.getText()));
	}

	/** Types the number into the dialog with this title and presses the button. */
	private static FutureTask<Object> type(String title, String number, String button) {
		return ACClientTestSupport.whenShown(title, d -> {
			ACClientTestSupport.find(d, JTextField.class, f -> true).setText(number);
			// The click is queued rather than done inside the action, so whenShown's invokeAndWait
			// returns before the dialog closes and the button's work runs.
			SwingUtilities.invokeLater(ACClientTestSupport.button(d, button)::doClick);
			return null;
		});
	}

	/** Picks the line in the line list dialog and presses the button. */
	private static FutureTask<Object> chooseLine(String title, String dn, String button) {
		return ACClientTestSupport.whenShown(title, (JDialog d) -> {
			// The line is picked by clicking the button labelled with its DN.
			ACClientTestSupport.button(d, dn).doClick();
			SwingUtilities.invokeLater(ACClientTestSupport.button(d, button)::doClick);
			return null;
		});
	}

	/**
	 * Returns the first call in the list with this state, or null when none has it.
	 */
	private static ACClientCall callInState(int state) {
		for (int i = 0; i < ACCallsList.instance().numCalls(); i++) {
			ACClientCall call = ACCallsList.instance().callAt(i);
			if (call != null && call.getState() == state) {
				return call;
			}
		}
		return null;
	}

	private static ACClientCall waitForCall(int state) throws Exception {
		waitFor("a call in state " + state, () -> callInState(state) != null);
		return callInState(state);
	}

	/** Whether one call on the host connects just these lines, each talking. */
	private static boolean hostConnects(String... dns) {
		// Example: for dns {"3001", "3002"}, a host line that starts with "call " passes only if
		// its sole tokens containing "=" are one for 3001 and one for 3002, and each reads DN=88,
		// optionally followed by /device=98. A token such as 1001=88/SEP000000000001=98 counts as
		// one entry.
		for (String call : host.command("list").split("\n")) {
			if (call.startsWith("call ") && Arrays.stream(call.split(" ")).filter(p -> p.contains("=")).count() == dns.length
					&& Arrays.stream(dns).allMatch(dn -> call.matches(".* " + dn + "=88(/\\S+=98)?( .*|$)"))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the host's list of lines and calls matches the pattern somewhere. */
	private static boolean hostShows(String pattern) {
		// The pattern is a regex searched anywhere in the whole list, not matched against a full
		// line.
		return Pattern.compile(pattern).matcher(host.command("list")).find();
	}

	private static String clientCalls() {
		// A summary for failure messages: each client call as calling>called with its state and a
		// conference mark, then every showing dialog's title and message.
		String s = "client:";
		for (int i = 0; i < ACCallsList.instance().numCalls(); i++) {
			ACClientCall c = ACCallsList.instance().callAt(i);
			s += " " + c.getCallingAddress() + ">" + c.getCalledAddress() + " state " + c.getState() + (c.isConferenced() ? " conf" : "");
		}
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog) {
				JOptionPane o = ACClientTestSupport.find((JDialog) w, JOptionPane.class, p -> true);
				s += " dialog " + ((JDialog) w).getTitle() + (o == null ? "" : ": " + o.getMessage());
			}
		}
		return s;
	}

	private static void waitFor(String what, BooleanSupplier done) throws Exception {
		// Polls every 100 ms. The assertion fails at the 151st failed check, after about 15 s, and
		// its message includes the host list and the client summary.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("no " + what + "\n" + host.command("list") + "\n" + clientCalls(), i < 150);
			Thread.sleep(100);
		}
	}
}
