package com.cisco.ac.common.telephony;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.cisco.ac.StandinHost;
import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoJtapiException;
import com.cisco.jtapi.extensions.CiscoProvCallParkEv;
import com.cisco.jtapi.extensions.CiscoProvider;
import com.cisco.jtapi.extensions.CiscoTerminal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.Connection;
import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.TerminalObserver;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ProvEv;
import javax.telephony.events.TermConnEv;
import javax.telephony.events.TermEv;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.CallControlHost;

/**
 * The call sequences the operator client relies on, as its provider (ACJTAPIProvider, logged in
 * at the stand-in call-control host) and the JTAPI observers of its terminal and line see them.
 */
public class ACJTAPIProviderTest {
	/**
	 * Used to give the far phones their commands; each test ends by hanging up the parties it
	 * called.
	 */
	private static CallControlHost host;
	private static Provider jtapi;
	private static Terminal operator;
	private static Address line;
	private static final Events events = new Events();
	/**
	 * Filled on the listener's thread by processCallParkEvent and polled by the park test.
	 */
	private static final BlockingQueue<CiscoProvCallParkEv> parks = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void login() throws Exception {
		host = StandinHost.start();
		ACJTAPIProvider provider = new ACJTAPIProvider(new String[] {"cm-host.example"}, "ac", "", 0, false, "jtrace");
		// Only processCallParkEvent does anything; the other callbacks are left empty.
		provider.addListener(new ACJTAPIProviderObserver() {
			public void providerInService(ACJTAPIProvider p) {
			}

			public void providerOutOfService(ACJTAPIProvider p) {
			}

			public void providerShutdown(ACJTAPIProvider p) {
			}

			public void terminalCreated(ACJTAPIProvider p, String name) {
			}

			public void terminalRemoved(ACJTAPIProvider p, String name) {
			}

			public void addressCreated(ACJTAPIProvider p, String name) {
			}

			public void addressRemoved(ACJTAPIProvider p, String name) {
			}

			public void processCallParkEvent(ACJTAPIProvider p, ProvEv event) {
				// Only park events are read from parks, so each one is cast to the park event type
				// as it is queued.
				parks.add((CiscoProvCallParkEv) event);
			}
		});
		provider.doLogin();
		// Terminals and addresses are asked for right after this, so the provider must be in
		// service before getImpl is used.
		provider.waitForInService();
		jtapi = (Provider) provider.getImpl();
		((CiscoProvider) jtapi).registerFeature(1234);
		operator = ((CiscoProvider) jtapi).createTerminal("SEP000000000001");
		// The terminal and the address both report to the same Events object, so all their events
		// land in one queue in arrival order.
		operator.addObserver(events);
		operator.addCallObserver(events);
		line = ((CiscoProvider) jtapi).getAddress("1001", "");
		line.addObserver(events);
		line.addCallObserver(events);
		// Consumes the startup in-service events, so they cannot be mistaken for events that a
		// test expects.
		events.expect("CiscoTermInServiceEv", "CiscoAddrInServiceEv");
	}

	@Before
	public void noOldEvents() {
		// expect skips unrelated events. A leftover event of a matching type from an earlier test
		// could therefore end a wait too early, which this clearing prevents.
		events.seen.clear();
	}

	/** A call from 3001 rings on the operator's line; the operator answers, holds and takes it back; 3001 hangs up. */
	@Test
	public void incomingCallRingsIsAnsweredHeldAndDropped() throws Exception {
		CallControlTerminalConnection tc = ringing();
		assertSame(operator, tc.getTerminal());
		assertSame(line, tc.getConnection().getAddress());
		// the caller's phone is not in this provider's domain: the client sees no terminal connection of it
		assertNull(tc.getConnection().getCall().getConnections()[0].getTerminalConnections());
		tc.answer();
		// After answer, talking, established and RTP-started must arrive in this order.
		events.expect("CallCtlTermConnTalkingEv", "CallCtlConnEstablishedEv", "CiscoRTPInputStartedEv");
		tc.hold();
		events.expect("CallCtlTermConnHeldEv");
		tc.unhold();
		events.expect("CallCtlTermConnTalkingEv");
		// The far party hangs up, not the operator, so the drop reaches the line from outside.
		host.command("hangup 3001");
		events.expect("CallCtlTermConnDroppedEv", "CallInvalidEv");
		// With the call gone, the line reports null rather than an empty array.
		assertNull(line.getConnections());
	}

	/** Consult 3002 with the caller held, then transfer: 3001 and 3002 talk, the operator is free. */
	@Test
	public void consultTransferJoinsCallerAndConsultedParty() throws Exception {
		CallControlTerminalConnection tc = answered();
		CallControlCall consult = (CallControlCall) jtapi.createCall();
		consult.setTransferEnable(true);
		TermConnEv talking = consult(consult, tc, 501);
		// The transfer controller is the operator's terminal connection on the consult call, taken
		// from the talking event.
		consult.setTransferController(talking.getTerminalConnection());
		consult.transfer(tc.getConnection().getCall());
		events.expect("CiscoTransferStartEv", "CiscoTransferEndEv", "CallCtlTermConnDroppedEv");
		// The connection order is compared as the call returns it, after the transfer joins 3002
		// to 3001.
		assertEquals(Arrays.asList("3002", "3001"), names(consult.getConnections()));
		assertNull(line.getConnections());
		// Ends the joined call so the next test starts with the line free.
		host.command("hangup 3001");
	}

	/** Consult 3002 for a conference and join it: three parties, then two after one leaves. */
	@Test
	public void conferenceJoinsAllThreeParties() throws Exception {
		CallControlTerminalConnection tc = answered();
		CallControlCall conference = (CallControlCall) jtapi.createCall();
		conference.setConferenceEnable(true);
		TermConnEv talking = consult(conference, tc, 502);
		conference.setConferenceController(talking.getTerminalConnection());
		conference.conference(tc.getConnection().getCall());
		// The generic expect returns the last event, here the conference end event, cast to the
		// type of the variable.
		CiscoConferenceEndEv end = events.expect("CiscoConferenceStartEv", "CiscoConferenceEndEv");
		assertSame(line, end.getConferenceControllerAddress());
		assertEquals(Arrays.asList("1001", "3002", "3001"), names(conference.getConnections()));
		host.command("hangup 3002");
		// After 3002 leaves, the conference keeps the operator and 3001.
		events.expect("CallCtlConnDisconnectedEv");
		assertEquals(Arrays.asList("1001", "3001"), names(conference.getConnections()));
		host.command("hangup 3001");
		events.expect("CallInvalidEv");
	}

	/** The operator parks the call (park event 1/active) and takes it back on the line (park event 2). */
	@Test
	public void parkedCallIsTakenBack() throws Exception {
		CallControlTerminalConnection tc = answered();
		// park returns the DN where the call waits; it is compared with the park notice and used
		// to take the call back.
		String parkDN = ((CiscoConnection) tc.getConnection()).park();
		events.expect("CallCtlTermConnDroppedEv");
		CiscoProvCallParkEv parked = parks.poll(5, SECONDS);
		// The six park-notice fields are compared as one list, so a mismatch shows all of them at
		// once.
		assertEquals(Arrays.asList(1, 2, parkDN, "1001", "", "3001"), Arrays.asList(parked.getReason(), parked.getState(),
				parked.getParkDN(), parked.getParkingParty(), parked.getParkingPartyPartition(), parked.getParkedParty()));
		TerminalConnection back = ((CiscoTerminal) operator).unPark(line, parkDN);
		events.expect("CallCtlTermConnTalkingEv", "CallCtlConnEstablishedEv", "CiscoRTPInputStartedEv");
		// The second park notice marks the end of the park.
		assertEquals(2, parks.poll(5, SECONDS).getReason());
		assertEquals(Arrays.asList("1001", "3001"), names(back.getConnection().getCall().getConnections()));
		host.command("hangup 3001");
	}

	/** A redirect to a busy line or to a number nobody has fails with the error code the client maps. */
	@Test
	public void redirectFailsWithBusyAndUnknownDestinationCodes() throws Exception {
		CiscoConnection conn = (CiscoConnection) answered().getConnection();
		// Two calls are placed from 3002 before the redirects. 3002 is hung up twice at the end,
		// once for each call.
		host.command("call 3002 3003");
		host.command("call 3002 1003");
		// Each pair holds a destination and the error code expected for it, kept as a string and
		// parsed back when compared.
		for (String[] to : new String[][] {{"3002", "" + CiscoJtapiException.BUSY},
				{"4999", "" + CiscoJtapiException.UNKNOWN_DESTINATION}}) {
			try {
				conn.redirect(to[0], 2, 2, 0);
				// Reached only if redirect returns without throwing.
				fail("redirected to " + to[0]);
			} catch (CiscoJtapiException e) {
				assertEquals(Integer.parseInt(to[1]), e.getErrorCode());
			}
		}
		host.command("hangup 3002");
		host.command("hangup 3002");
		host.command("hangup 3001");
	}

	private static CallControlTerminalConnection ringing() throws Exception {
		host.command("call 3001 1001");
		TermConnEv ring = events.expect("ConnCreatedEv", "CallCtlConnOfferedEv", "CallCtlTermConnRingingEv");
		return (CallControlTerminalConnection) ring.getTerminalConnection();
	}

	private static CallControlTerminalConnection answered() throws Exception {
		// Waits only for the talking event. Later events such as established can still be in the
		// queue, and later expects skip them.
		CallControlTerminalConnection tc = ringing();
		tc.answer();
		events.expect("CallCtlTermConnTalkingEv");
		return tc;
	}

	/** The call of tc is held while its terminal talks on the new call to 3002, which answers. */
	private static TermConnEv consult(CallControlCall call, CallControlTerminalConnection tc, int cause) throws Exception {
		call.consult(tc, "3002");
		TermConnEv talking = events.expect("CallCtlTermConnHeldEv", "CallCtlTermConnTalkingEv");
		// Each caller passes its own expected cause, 501 for the transfer test and 502 for the
		// conference test.
		assertEquals(cause, ((CiscoCallEv) talking).getCiscoCause());
		assertSame(tc, ((CiscoConsultCall) call).getConsultingTerminalConnection());
		// 3002 answers only after the consult is placed and the original call is held.
		host.command("answer 3002");
		return talking;
	}

	/**
	 * Keeps the order of the given array, because tests compare the lists in order.
	 */
	private static List<String> names(Connection[] conns) {
		List<String> names = new ArrayList<>();
		for (Connection c : conns) {
			names.add(c.getAddress().getName());
		}
		return names;
	}

	/** Records the events the operator's terminal and line see. */
	static final class Events implements CallControlCallObserver, TerminalObserver, AddressObserver {
		/**
		 * Unbounded, filled by the observer threads and drained only by expect on the test thread.
		 */
		final BlockingQueue<Object> seen = new LinkedBlockingQueue<>();

		public void callChangedEvent(CallEv[] evs) {
			seen.addAll(Arrays.asList(evs));
		}

		public void terminalChangedEvent(TermEv[] evs) {
			seen.addAll(Arrays.asList(evs));
		}

		public void addressChangedEvent(AddrEv[] evs) {
			seen.addAll(Arrays.asList(evs));
		}

		/** Waits for events of these types in this order (others may come between); returns the last. */
		@SuppressWarnings("unchecked")
		<T> T expect(String... types) throws InterruptedException {
			Object e = null;
			for (String type : types) {
				do {
					e = seen.poll(5, SECONDS);
					assertNotNull("no " + type, e);
				} while (!e.getClass().getInterfaces()[0].getSimpleName().equals(type));
			}
			return (T) e;
		}
	}
}
