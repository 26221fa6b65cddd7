package com.cisco.ac.server.telephony;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.ac.common.communication.ACServerClientInterface;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.LSS.ACHGLines;
import com.cisco.ac.server.communication.ACServerClientImplTest;
import com.cisco.ac.server.communication.ServerRunning;
import com.cisco.ccm.dbl.Connector;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.CallControlHost;

/**
 * Calls to the hunt group's pilot 2000, as the stand-in host offers them to the server's route
 * point: the line each hunting algorithm picks (members: the operator's line 1001, then 1003),
 * the queue, and the broadcast queue that the operator's client sees and redirects from.
 */
public class ACPilotRoutePointTest {
	private static ACServerClientInterface server;
	private static CallControlHost host;
	private static int operator;
	private static final BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void operatorOnline() throws Exception {
		server = ServerRunning.start();
		host = ServerRunning.host;
		operator = server.login("operator", "", "SEP000000000001", false)._session;
		server.goOnline(operator);
		server.registerClient(operator, ACServerClientImplTest.callback(callbacks));
	}

	/** The pilot's algorithm changes in the database; a peer server's notice makes the server reload it. */
	private static void hunting(int algorithm) throws Exception {
		Connector db = new Connector("tests");
		db.executeUpdate("update Pilot set tkHuntAlgorithmForAC = " + algorithm);
		db.close();
		ServerRunning.peer.databaseChanged(3);
	}

	/** Calls the pilot from 3001 and tells which line the call rings at, then hangs up. */
	private static String callPilot() throws Exception {
		host.command("call 3001 2000");
		Matcher ringing = Pattern.compile("3001=88/SEP000000000003=98 (\\d+)=83").matcher("");
		boolean rings = false;
		for (int i = 0; i < 100 && !(rings = ringing.reset(host.command("list")).find()); i++) {
			Thread.sleep(100);
		}
		String dn = rings ? ringing.group(1) : "none";
		hangUp();
		return dn;
	}

	@After
	public void hangUpAll() throws Exception {
		host.command("hangup 3002");
		host.command("hangup 3003");
		hangUp();
	}

	/** Hangs up 3001 and waits until no call is left and a routed line may take calls again. */
	private static void hangUp() throws Exception {
		host.command("hangup 3001");
		for (int i = 0; i < 50 && host.command("list").contains("call "); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1600);
	}

	@Test
	public void firstAvailableLongestIdleAndRoundRobin() throws Exception {
		hunting(ACHuntGroup.FIRST_AVAILABLE);
		assertEquals("1001", callPilot());
		assertEquals("1001", callPilot());
		hunting(ACHuntGroup.LONGEST_IDLE);
		assertEquals("1003", callPilot());
		assertEquals("1001", callPilot());
		hunting(ACHuntGroup.ROUND_ROBIN);
		assertEquals("1001", callPilot());
		assertEquals("1003", callPilot());
	}

	/** A call routed straight to a line counts as active only until it ends. */
	@Test
	public void routedCallLeavesTheActiveCallCounter() throws Exception {
		hunting(ACHuntGroup.FIRST_AVAILABLE);
		PrintStream out = System.out;
		ByteArrayOutputStream counters = new ByteArrayOutputStream();
		System.setOut(new PrintStream(counters, true));
		try {
			assertEquals("1001", callPilot());
		} finally {
			System.setOut(out);
		}
		Matcher active = Pattern.compile("counter 8 = (\\d+)").matcher(counters.toString());
		assertTrue(active.find());
		int up = Integer.parseInt(active.group(1));
		assertTrue(active.find());
		assertEquals(up - 1, Integer.parseInt(active.group(1)));
	}

	/** With both lines ringing the call waits on hold at the pilot and goes to the first line that turns idle. */
	@Test
	public void queuedUntilALineIsFree() throws Exception {
		hunting(ACHuntGroup.FIRST_AVAILABLE);
		host.command("call 3002 1001");
		host.command("call 3003 1003");
		for (int i = 0; i < 50 && (ACHGLines.instance().isIdle("1001") || ACHGLines.instance().isIdle("1003")); i++) {
			Thread.sleep(100);
		}
		host.command("call 3001 2000");
		assertTrue(ServerRunning.hostShows("3001=88/SEP000000000003=98 2000=88/ACPilot2000=99"));
		host.command("hangup 3003");
		assertTrue(ServerRunning.hostShows("3001=88/SEP000000000003=98 1003=83"));
	}

	/** Broadcast: the operator's client is told of the queued call, lists it and sends it to a DN. */
	@Test
	public void broadcastQueueCallbacksAndRedirect() throws Exception {
		hunting(ACHuntGroup.BROADCAST);
		callbacks.clear();
		host.command("call 3001 2000");
		String[] added = callbacks.poll(10, SECONDS).split(" ");
		assertEquals("addCall 2000", added[0] + " " + added[1]);
		assertEquals("3001", added[3]);
		server.getCallQueues(operator);
		assertEquals("existingCalls [2000] [" + added[2] + "] [3001]", callbacks.poll(5, SECONDS));
		assertEquals("Success", server.redirectCallToDN(operator, added[2], "1002"));
		assertEquals("removeCall " + added[2], callbacks.poll(5, SECONDS));
		assertTrue(ServerRunning.hostShows("3001=88/SEP000000000003=98 1002=83"));
		assertEquals("Failed_Transfer_Call_Does_Not_Exist", server.redirectCallToDN(operator, added[2], "1002"));
	}
}
