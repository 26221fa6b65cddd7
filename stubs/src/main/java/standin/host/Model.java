/* Part of the stand-in call-control host (stubs/, see README): the devices, lines and calls it
 * keeps, and the call-control work behind each JTAPI member the program calls. CallControlHost runs
 * the public methods of these objects by name for the stand-in JTAPI objects of StandinJtapiPeer;
 * the events each change gives go out to the observing sessions when the request is done. */
package standin.host;

import com.cisco.ccm.dbl.Connector;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoAddressCallInfo;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConferenceStartEv;
import com.cisco.jtapi.extensions.CiscoJtapiException;
import com.cisco.jtapi.extensions.CiscoMediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaOpenLogicalChannelEv;
import com.cisco.jtapi.extensions.CiscoProvCallParkEv;
import com.cisco.jtapi.extensions.CiscoProviderCapabilities;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPParams;
import com.cisco.jtapi.extensions.CiscoTermInServiceEv;
import com.cisco.jtapi.extensions.CiscoTermOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnDisconnectedEv;
import javax.telephony.callcontrol.events.CallCtlConnEstablishedEv;
import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.callcontrol.events.CallCtlConnOfferedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnDroppedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnInUseEv;
import javax.telephony.callcontrol.events.CallCtlTermConnRingingEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.events.CallInvalidEv;
import javax.telephony.events.ConnCreatedEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.TermConnCreatedEv;

final class Model {
	static final int OFFERED = CallControlConnection.OFFERED, ALERTING = CallControlConnection.ALERTING,
			INITIATED = CallControlConnection.INITIATED, ESTABLISHED = CallControlConnection.ESTABLISHED,
			DISCONNECTED = CallControlConnection.DISCONNECTED, FAILED = CallControlConnection.FAILED;
	static final int RINGING = CallControlTerminalConnection.RINGING, TALKING = CallControlTerminalConnection.TALKING,
			HELD = CallControlTerminalConnection.HELD, INUSE = CallControlTerminalConnection.INUSE,
			DROPPED = CallControlTerminalConnection.DROPPED;
	/** Connection reasons (CiscoConnection.getReason): a plain call, a redirected one. */
	static final int DIRECT = 1, REDIRECT = 6;
	/** Cisco causes: unallocated number, user busy, destination out of order, consult, conference. */
	static final int UNALLOCATED = 1, USER_BUSY = 17, OUT_OF_ORDER = 27, CONSULT = 501, CONFERENCE = 502;
	static final int MAX_CALLS = 4, PARK_FIRST = 7001;

	final Map<String, Term> terms = new LinkedHashMap<>();
	final Map<String, Addr> addrs = new LinkedHashMap<>();
	final Map<String, Call> calls = new LinkedHashMap<>();
	final Map<String, Conn> conns = new LinkedHashMap<>();
	final Map<String, TC> tcs = new LinkedHashMap<>();
	final Map<String, Call> parked = new LinkedHashMap<>();
	final List<CallControlHost.Session> sessions = new CopyOnWriteArrayList<>();
	/** The session whose request runs now (null for the console). */
	CallControlHost.Session caller;
	private final List<Object[]> pending = new ArrayList<>();
	private int nextCall = 1;

	/** Reads the devices and their lines, and the voicemail pilots; adds what is new. */
	void load(Connector db) throws Exception {
		ResultSet rs = db.executeQuery("select d.name, d.tkClass, n.dNOrPattern, p.name, m.busyTrigger"
				+ " from Device d join DeviceNumPlanMap m on m.fkDevice = d.pkid join NumPlan n on n.pkid = m.fkNumPlan"
				+ " left join routepartition p on p.pkid = n.fkRoutePartition order by d.name, m.numPlanIndex");
		while (rs.next()) {
			String name = rs.getString(1);
			Term t = terms.computeIfAbsent(name.toUpperCase(), k -> new Term(name, false));
			t.route = rs.getInt(2) == 10;
			Addr a = addr(rs.getString(3));
			a.external = false;
			a.route = t.route;
			a.partition = rs.getString(4) == null ? "" : rs.getString(4);
			a.busyTrigger = rs.getInt(5) > 0 ? rs.getInt(5) : 2;
			if (!t.addrs.contains(a)) {
				t.addrs.add(a);
				a.terms.add(t);
			}
		}
		rs.close();
		rs = db.executeQuery("select directoryNumber from VoiceMessagingPilot");
		while (rs.next()) {
			addr(rs.getString(1)).voicemail = true;
			addr(rs.getString(1)).external = false;
		}
		rs.close();
	}

	/** The address of a number; a number no device has stands for an outside party. */
	Addr addr(String dn) {
		return addrs.computeIfAbsent(dn, Addr::new);
	}

	static CiscoJtapiException fail(int code, String message) {
		return new CiscoJtapiException(code, message);
	}

	// ------------------------------------------------------------------ events

	/** An event of a call, terminal or address (the provider's for null); tc names its terminal connection. */
	private Event ev(Object scope, Class<?> type, TC tc) {
		Event e = new Event(type);
		pending.add(new Object[] {scope, e, tc});
		if (tc != null) {
			e.with("getTerminalConnection", tc.ref());
		}
		return e;
	}

	private Event ev(Object scope, Class<?> type) {
		return ev(scope, type, null);
	}

	private Event callEv(Call c, Class<?> type, int cause, TC tc) {
		return ev(c, type, tc).with("getCall", c.ref()).with("getCiscoCause", cause);
	}

	private Event callEv(Call c, Class<?> type, int cause) {
		return callEv(c, type, cause, null);
	}

	private Event termEv(Term t, Class<?> type) {
		return ev(t, type).with("getTerminal", t.ref());
	}

	private void setConn(Conn n, int state, int cause) {
		n.state = state;
		Class<?> type = state == OFFERED ? CallCtlConnOfferedEv.class : state == ESTABLISHED ? CallCtlConnEstablishedEv.class
				: state == FAILED ? CallCtlConnFailedEv.class : state == DISCONNECTED ? CallCtlConnDisconnectedEv.class : null;
		if (type != null) {
			callEv(n.call, type, cause).with("getConnection", n.ref());
		}
	}

	private void setTC(TC x, int state, int cause) {
		x.state = state;
		Class<?> type = state == RINGING ? CallCtlTermConnRingingEv.class : state == TALKING ? CallCtlTermConnTalkingEv.class
				: state == HELD ? CallCtlTermConnHeldEv.class : state == INUSE ? CallCtlTermConnInUseEv.class
				: CallCtlTermConnDroppedEv.class;
		callEv(x.conn.call, type, cause, x);
	}

	private Conn newConn(Call c, Addr a, int reason) {
		Conn n = new Conn(c, a, reason);
		attach(c, a.ref());
		callEv(c, ConnCreatedEv.class, 0).with("getConnection", n.ref());
		return n;
	}

	private TC newTC(Conn n, Term t, int state, int cause) {
		TC x = new TC(n, t);
		attach(n.call, t.ref());
		callEv(n.call, TermConnCreatedEv.class, 0, x);
		setTC(x, state, cause);
		return x;
	}

	/** Sessions that observe the calls of this address or terminal see the call from now on. */
	private void attach(Call c, Ref ref) {
		for (CallControlHost.Session s : sessions) {
			if (s.callObserved.contains(ref)) {
				c.attached.computeIfAbsent(s, k -> new LinkedHashSet<>()).add(ref);
			}
		}
	}

	/** The session's own events for an object it starts to observe: it is in service. */
	void observed(CallControlHost.Session s, Ref ref) {
		if (ref.kind == 'P') {
			s.send(new Ref[0], new Event[] {new Event(ProvInServiceEv.class)});
		} else if (terms.containsKey(ref.id.toUpperCase()) && (ref.kind == 'T' || ref.kind == 'R')) {
			Term t = terms.get(ref.id.toUpperCase());
			if (t.inService()) {
				s.send(new Ref[] {ref}, new Event[] {new Event(CiscoTermInServiceEv.class).with("getTerminal", ref)});
			}
		} else if (addrs.containsKey(ref.id)) {
			List<Event> in = new ArrayList<>();
			for (Term t : addrs.get(ref.id).terms) {
				if (t.inService()) {
					in.add(new Event(CiscoAddrInServiceEv.class).with("getAddress", ref).with("getTerminal", t.ref()));
				}
			}
			s.send(new Ref[] {ref}, in.toArray(new Event[0]));
		}
	}

	/**
	 * Sends what the request gave: RTP events for the media that started or stopped first, then
	 * every event to the sessions that observe its call, terminal or address (park events to those
	 * that registered for them), in order, one batch a run of events of the same object. Sessions
	 * that no longer have an observed address or terminal in a call stop seeing it.
	 */
	void flush() {
		Set<Call> touched = new LinkedHashSet<>();
		for (Object[] p : pending) {
			if (p[0] instanceof Call) {
				touched.add((Call) p[0]);
			}
		}
		for (Call c : touched) {
			media(c);
		}
		Map<CallControlHost.Session, List<Object[]>> out = new LinkedHashMap<>();
		for (Object[] p : pending) {
			Event e = (Event) p[1];
			if (p[0] instanceof Call) {
				for (Map.Entry<CallControlHost.Session, Set<Ref>> a : ((Call) p[0]).attached.entrySet()) {
					if (p[2] == null || a.getKey().sees(((TC) p[2]).term)) {
						batch(out, a.getKey(), p[0], a.getValue().toArray(new Ref[0]), e);
					}
				}
			} else if (p[0] instanceof Node) {
				Ref ref = ((Node) p[0]).ref();
				for (CallControlHost.Session s : sessions) {
					if (s.observed.contains(ref)) {
						batch(out, s, p[0], new Ref[] {ref}, e);
					}
				}
			} else {
				for (CallControlHost.Session s : sessions) {
					if (s.parkEvents) {
						batch(out, s, null, new Ref[0], e);
					}
				}
			}
		}
		pending.clear();
		for (Call c : touched) {
			c.attached.values().forEach(refs -> refs.removeIf(ref -> !c.has(ref)));
			c.attached.values().removeIf(Set::isEmpty);
		}
		for (Map.Entry<CallControlHost.Session, List<Object[]>> o : out.entrySet()) {
			for (Object[] b : o.getValue()) {
				@SuppressWarnings("unchecked")
				List<Event> events = (List<Event>) b[2];
				o.getKey().send((Ref[]) b[1], events.toArray(new Event[0]));
			}
		}
	}

	private static void batch(Map<CallControlHost.Session, List<Object[]>> out, CallControlHost.Session s, Object scope,
			Ref[] via, Event e) {
		List<Object[]> batches = out.computeIfAbsent(s, k -> new ArrayList<>());
		Object[] last = batches.isEmpty() ? null : batches.get(batches.size() - 1);
		if (last == null || last[0] != scope) {
			batches.add(last = new Object[] {scope, via, new ArrayList<Event>()});
		}
		@SuppressWarnings("unchecked")
		List<Event> events = (List<Event>) last[2];
		events.add(e);
	}

	/** Media flows at a talking terminal connection whose party talks to another established one. */
	private void media(Call c) {
		for (Conn n : c.conns) {
			for (TC x : n.tcs) {
				boolean flows = x.state == TALKING && n.state == ESTABLISHED && c.talksTo(n) && (!x.term.route || x.rtpParams);
				if (flows != x.rtp) {
					x.rtp = flows;
					Ref id = new Ref('I', c.id);
					termEv(x.term, flows ? CiscoRTPInputStartedEv.class : CiscoRTPInputStoppedEv.class).with("getCallID", id);
					termEv(x.term, flows ? CiscoRTPOutputStartedEv.class : CiscoRTPOutputStoppedEv.class).with("getCallID", id);
				}
			}
		}
	}

	// ------------------------------------------------------------------ call control

	private List<Conn> live(Call c) {
		List<Conn> l = new ArrayList<>();
		for (Conn n : c.conns) {
			if (n.state != DISCONNECTED && n.state != FAILED) {
				l.add(n);
			}
		}
		return l;
	}

	private boolean busy(Addr a) {
		int count = 0;
		for (Call c : calls.values()) {
			for (Conn n : live(c)) {
				count += n.addr == a ? 1 : 0;
			}
		}
		return !a.route && !a.voicemail && count >= a.busyTrigger;
	}

	/** Why a call to this address cannot be offered, as a Cisco cause; 0 when it can. */
	private int refusal(Addr a) {
		return a.external || a.park ? UNALLOCATED : busy(a) ? USER_BUSY
				: a.route && (a.terms.isEmpty() || !a.terms.get(0).inService()) ? OUT_OF_ORDER : 0;
	}

	/** The called side of a call: a phone rings, a route point is offered the call, voicemail answers. */
	private Conn offer(Call c, Addr a, int reason) {
		c.currentCalled = a;
		int refusal = refusal(a); // before the new connection, which busy() would count
		Conn d = newConn(c, a, reason);
		if (refusal != 0) {
			setConn(d, FAILED, refusal);
		} else if (a.voicemail) {
			setConn(d, ESTABLISHED, 0);
		} else {
			setConn(d, OFFERED, 0);
			if (!a.route) {
				d.state = ALERTING;
				for (Term t : a.terms) {
					newTC(d, t, RINGING, 0);
				}
			}
		}
		return d;
	}

	/** The calling side: its terminal talks, the address's other terminals see it in use. */
	private Conn originate(Call c, Addr a, Term t, int cause) {
		if (c.state != javax.telephony.Call.IDLE || !t.addrs.contains(a)) {
			throw fail(0, "Cannot originate on " + a.dn + " at " + t.name);
		}
		c.state = javax.telephony.Call.ACTIVE;
		c.calling = a;
		Conn o = newConn(c, a, DIRECT);
		newTC(o, t, TALKING, cause);
		for (Term other : a.terms) {
			if (other != t) {
				newTC(o, other, INUSE, cause);
			}
		}
		return o;
	}

	private void leave(Conn n) {
		for (TC x : n.tcs) {
			if (x.state != DROPPED) {
				setTC(x, DROPPED, 0);
			}
		}
		setConn(n, DISCONNECTED, 0);
	}

	private void end(Call c) {
		for (Conn n : c.conns) {
			if (n.state != DISCONNECTED) {
				leave(n);
			}
		}
		c.state = javax.telephony.Call.INVALID;
		callEv(c, CallInvalidEv.class, 0);
		if (c.parkDN != null && parked.remove(c.parkDN) == c) {
			parkEv(CiscoProvCallParkEv.REASON_CALLPARK, CiscoProvCallParkEv.PARK_STATE_IDLE, c);
		}
	}

	private void parkEv(int reason, int state, Call c) {
		Conn parkedParty = null;
		for (Conn n : live(c)) {
			parkedParty = n.addr.park ? parkedParty : n;
		}
		ev(null, CiscoProvCallParkEv.class).with("getReason", reason).with("getState", state).with("getParkDN", c.parkDN)
				.with("getParkingParty", c.parkedBy).with("getParkingPartyPartition", c.parkedByPartition)
				.with("getParkedParty", parkedParty == null ? "" : parkedParty.addr.dn);
	}

	/** A party of one call goes to another: a new connection there, the same states, the old one leaves. */
	private void move(Conn n, Call to) {
		Conn m = newConn(to, n.addr, n.reason);
		setConn(m, n.state, 0);
		for (TC x : n.tcs) {
			if (x.state != DROPPED) {
				newTC(m, x.term, x.state, 0);
			}
		}
		leave(n);
	}

	/** The controller's terminal connection in a call: the one named, else one on a terminal both calls have. */
	private static TC controller(Call in, TC named, Call other) {
		if (named != null && named.conn.call == in) {
			return named;
		}
		for (Conn n : in.conns) {
			for (TC x : n.tcs) {
				if (x.state != DROPPED && (other == null || other.at(x.term) != null)) {
					return x;
				}
			}
		}
		throw fail(0, "No controller in call " + in.id);
	}

	private void joinInto(Call into, TC ctl, Call other) {
		TC otherCtl = other.at(ctl.term);
		for (Conn n : live(other)) {
			if (otherCtl == null || n != otherCtl.conn) {
				move(n, into);
			}
		}
		end(other);
	}

	// ------------------------------------------------------------------ the JTAPI objects

	abstract static class Node {
		abstract Ref ref();

		public String toString() {
			return ref().toString();
		}
	}

	/** A device: a phone, or a CTI route point (registered by one session). */
	final class Term extends Node {
		final String name;
		boolean route;
		final List<Addr> addrs = new ArrayList<>();
		CallControlHost.Session registeredBy;

		Term(String name, boolean route) {
			this.name = name;
			this.route = route;
		}

		Ref ref() {
			return new Ref(route ? 'R' : 'T', name);
		}

		boolean inService() {
			return !route || registeredBy != null;
		}

		public String getName() {
			return name;
		}

		public List<Addr> getAddresses() {
			return addrs;
		}

		public List<TC> getTerminalConnections() {
			List<TC> l = new ArrayList<>();
			for (Call c : calls.values()) {
				for (Conn n : c.conns) {
					if (n.at(this) != null) {
						l.add(n.at(this));
					}
				}
			}
			return l;
		}

		public void register(CiscoMediaCapability[] capabilities, int registrationType) {
			if (registeredBy != caller) {
				registeredBy = caller;
				service(CiscoTermInServiceEv.class, CiscoAddrInServiceEv.class);
			}
		}

		public void unregister() {
			if (registeredBy != null) {
				registeredBy = null;
				service(CiscoTermOutOfServiceEv.class, CiscoAddrOutOfServiceEv.class);
			}
		}

		void service(Class<?> termEv, Class<?> addrEv) {
			termEv(this, termEv);
			for (Addr a : addrs) {
				ev(a, addrEv).with("getAddress", a.ref()).with("getTerminal", ref());
			}
		}

		public boolean isRegisteredByThisApp() {
			return registeredBy != null && registeredBy == caller;
		}

		/** The media of the call answered at this route point goes where the params say: it starts. */
		public void setRTPParams(TC handle, CiscoRTPParams params) {
			handle.rtpParams = true;
			media(handle.conn.call);
		}

		/** Takes the call parked at parkDN onto the address here, as a new call from the parked party. */
		public TC unPark(Addr a, String parkDN) {
			Call old = parked.remove(parkDN);
			if (old == null) {
				throw fail(CiscoJtapiException.NO_CALL, "Nothing parked at " + parkDN);
			}
			parkEv(CiscoProvCallParkEv.REASON_CALLUNPARK, CiscoProvCallParkEv.PARK_STATE_IDLE, old);
			Call c = new Call();
			Conn o = originate(c, a, this, 0);
			setConn(o, ESTABLISHED, 0);
			c.called = c.currentCalled = a;
			for (Conn n : live(old)) {
				if (!n.addr.park) {
					c.calling = n.addr;
					move(n, c);
				}
			}
			end(old);
			return c.at(this);
		}
	}

	/** A line (directory number). */
	final class Addr extends Node {
		final String dn;
		String partition = "";
		int busyTrigger = 2;
		boolean route, voicemail, park, external = true;
		final List<Term> terms = new ArrayList<>();

		Addr(String dn) {
			this.dn = dn;
		}

		Ref ref() {
			return new Ref(route ? 'Q' : 'A', dn);
		}

		public String getName() {
			return dn;
		}

		public String getPartition() {
			return partition;
		}

		public List<Conn> getConnections() {
			List<Conn> l = new ArrayList<>();
			for (Call c : calls.values()) {
				for (Conn n : c.conns) {
					if (n.addr == this && n.state != DISCONNECTED) {
						l.add(n);
					}
				}
			}
			return l;
		}

		public CiscoAddressCallInfo getAddressCallInfo(Term t) {
			int active = 0;
			for (Conn n : getConnections()) {
				active += n.at(t) != null && n.state != FAILED ? 1 : 0;
			}
			return new CallInfo(active);
		}

		/** Nothing stale is kept here: no connection to clear. */
		public void clearCallConnections() {
		}

		/** Line state as the line-state feed sends it: 0 idle, 1 active, 2 ringing. */
		int lineState() {
			int state = 0;
			for (Conn n : getConnections()) {
				state = n.state == ESTABLISHED || n.state == INITIATED ? 1
						: (n.state == OFFERED || n.state == ALERTING) && state == 0 ? 2 : state;
			}
			return state;
		}
	}

	final class Call extends Node {
		final String id = Integer.toString(nextCall++);
		final List<Conn> conns = new ArrayList<>();
		final Map<CallControlHost.Session, Set<Ref>> attached = new LinkedHashMap<>();
		int state = javax.telephony.Call.IDLE;
		Addr calling, called, currentCalled;
		TC consulting, transferController, conferenceController;
		boolean conferenceEnable;
		String parkDN, parkedBy, parkedByPartition;
		String digits = "";

		Call() {
			calls.put(id, this);
		}

		Ref ref() {
			return new Ref('C', id);
		}

		/** The live terminal connection of this call at a terminal, or null. */
		TC at(Term t) {
			for (Conn n : conns) {
				if (n.at(t) != null) {
					return n.at(t);
				}
			}
			return null;
		}

		/** Whether an address or terminal still takes part in this call. */
		boolean has(Ref ref) {
			Term t = ref.kind == 'T' || ref.kind == 'R' ? terms.get(ref.id.toUpperCase()) : null;
			for (Conn n : conns) {
				if (t != null ? n.at(t) != null : n.state != DISCONNECTED && n.addr.ref().equals(ref)) {
					return true;
				}
			}
			return false;
		}

		boolean talksTo(Conn n) {
			for (Conn o : conns) {
				boolean talking = o.tcs.isEmpty();
				for (TC x : o.tcs) {
					talking |= x.state == TALKING;
				}
				if (o != n && o.state == ESTABLISHED && talking) {
					return true;
				}
			}
			return false;
		}

		public int getState() {
			return state;
		}

		public List<Conn> getConnections() {
			List<Conn> l = new ArrayList<>();
			for (Conn n : conns) {
				if (n.state != DISCONNECTED) {
					l.add(n);
				}
			}
			return l;
		}

		public List<Conn> connect(Term t, Addr a, String dialed) {
			called = addr(dialed);
			Conn o = originate(this, a, t, 0);
			setConn(o, ESTABLISHED, 0);
			return List.of(o, offer(this, called, DIRECT));
		}

		public Conn offHook(Addr a, Term t) {
			Conn o = originate(this, a, t, 0);
			o.state = INITIATED;
			return o;
		}

		/** A consult call from the call of tc, which is held: its terminal talks here. */
		public List<Conn> consult(TC tc, String dialed) {
			if (tc.state == TALKING) {
				setTC(tc, HELD, 0);
			}
			consulting = tc;
			called = addr(dialed);
			Conn o = originate(this, tc.conn.addr, tc.term, conferenceEnable ? CONFERENCE : CONSULT);
			setConn(o, ESTABLISHED, 0);
			return List.of(o, offer(this, called, DIRECT));
		}

		/** The parties of the other call join this one, and the transferring terminal leaves both. */
		public void transfer(Call other) {
			TC ctl = controller(this, transferController, other);
			callEv(this, CiscoTransferStartEv.class, 0).with("getTransferredCall", other.ref()).with("getFinalCall", ref());
			callEv(other, CiscoTransferStartEv.class, 0).with("getTransferredCall", other.ref()).with("getFinalCall", ref());
			TC otherCtl = other.at(ctl.term);
			for (Conn n : live(other)) {
				if (otherCtl == null || n != otherCtl.conn) {
					move(n, this);
				}
			}
			callEv(this, CiscoTransferEndEv.class, 0).with("getTransferredCall", other.ref()).with("getFinalCall", ref());
			callEv(other, CiscoTransferEndEv.class, 0).with("getTransferredCall", other.ref()).with("getFinalCall", ref());
			leave(ctl.conn);
			end(other);
			if (live(this).size() < 2) {
				end(this);
			}
		}

		public void conference(Call other) {
			conference(new Call[] {other});
		}

		/** The parties of the other calls join this one; the controller talks to them all. */
		public void conference(Call[] others) {
			TC ctl = controller(this, conferenceController, others.length == 0 ? null : others[0]);
			callEv(this, CiscoConferenceStartEv.class, 0);
			for (Call other : others) {
				joinInto(this, ctl, other);
			}
			if (ctl.state == HELD) {
				setTC(ctl, TALKING, 0);
			}
			callEv(this, CiscoConferenceEndEv.class, 0).with("getConferenceControllerAddress", ctl.conn.addr.ref());
		}

		public void setTransferController(TC tc) {
			transferController = tc;
		}

		public void setConferenceController(TC tc) {
			conferenceController = tc;
		}

		public void setTransferEnable(boolean enable) {
		}

		public void setConferenceEnable(boolean enable) {
			conferenceEnable = enable;
		}

		public Addr getCallingAddress() {
			return calling;
		}

		public Addr getCalledAddress() {
			return called;
		}

		public Addr getCurrentCallingAddress() {
			return calling;
		}

		public Addr getCurrentCalledAddress() {
			return currentCalled;
		}

		public String getCurrentCalledPartyDisplayName() {
			return currentCalled == null ? "" : currentCalled.dn;
		}

		public boolean getCurrentCallingAddressPI() {
			return true;
		}

		public boolean getCurrentCalledAddressPI() {
			return true;
		}

		public boolean getCalledAddressPI() {
			return true;
		}

		public boolean getLastRedirectingAddressPI() {
			return true;
		}

		public Ref getCallID() {
			return new Ref('I', id);
		}

		public TC getConsultingTerminalConnection() {
			return consulting;
		}

		public void drop() {
			end(this);
		}
	}

	final class Conn extends Node {
		final String id;
		final Call call;
		final Addr addr;
		final int reason;
		int state = CallControlConnection.IDLE;
		final List<TC> tcs = new ArrayList<>();

		Conn(Call call, Addr addr, int reason) {
			int same = 0;
			for (Conn n : call.conns) {
				same += n.addr == addr ? 1 : 0;
			}
			this.id = call.id + "/" + addr.dn + (same == 0 ? "" : "#" + same);
			this.call = call;
			this.addr = addr;
			this.reason = reason;
			call.conns.add(this);
			conns.put(id, this);
		}

		Ref ref() {
			return new Ref('N', id);
		}

		TC at(Term t) {
			for (TC x : tcs) {
				if (x.term == t && x.state != DROPPED) {
					return x;
				}
			}
			return null;
		}

		private void mustBeLive() {
			if (state == DISCONNECTED || state == FAILED || call.state != javax.telephony.Call.ACTIVE) {
				throw fail(CiscoJtapiException.NO_CALL, "Connection " + id + " is gone");
			}
		}

		public int getState() {
			return state == CallControlConnection.IDLE ? javax.telephony.Connection.IDLE
					: state == OFFERED ? javax.telephony.Connection.INPROGRESS
					: state == ALERTING ? javax.telephony.Connection.ALERTING
					: state == DISCONNECTED ? javax.telephony.Connection.DISCONNECTED
					: state == FAILED ? javax.telephony.Connection.FAILED : javax.telephony.Connection.CONNECTED;
		}

		public int getCallControlState() {
			return state;
		}

		public Call getCall() {
			return call;
		}

		public Addr getAddress() {
			return addr;
		}

		public int getReason() {
			return reason;
		}

		/** Those at the terminals the asking session created: others are not in its provider's domain. */
		public List<TC> getTerminalConnections() {
			List<TC> l = new ArrayList<>();
			for (TC x : tcs) {
				if (x.state != DROPPED && (caller == null || caller.sees(x.term))) {
					l.add(x);
				}
			}
			return l;
		}

		public void disconnect() {
			mustBeLive();
			leave(this);
			if (live(call).size() < 2) {
				end(call);
			}
		}

		/** A route point takes the call offered to it: its terminal rings. */
		public void accept() {
			if (state != OFFERED) {
				throw fail(0, "Connection " + id + " is not offered");
			}
			state = ALERTING;
			for (Term t : addr.terms) {
				newTC(this, t, RINGING, 0);
			}
		}

		/** The party that dialled the offhook line: the call is placed. */
		public Conn addToAddress(String dialed) {
			if (state != INITIATED) {
				throw fail(0, "Connection " + id + " is not dialling");
			}
			setConn(this, ESTABLISHED, 0);
			call.called = addr(dialed);
			return offer(call, call.called, DIRECT);
		}

		public void redirect(String destination, int mode, int callingSearchSpace, int resetOriginalCalled)
				throws InvalidPartyException {
			mustBeLive();
			Addr a = addr(destination);
			int refusal = a == addr ? UNALLOCATED : refusal(a);
			if (refusal != 0) {
				throw fail(refusal == USER_BUSY ? CiscoJtapiException.BUSY : refusal == OUT_OF_ORDER
						? CiscoJtapiException.OUT_OF_ORDER : CiscoJtapiException.UNKNOWN_DESTINATION,
						"Cannot redirect " + id + " to " + destination);
			}
			offer(call, a, REDIRECT);
			leave(this);
		}

		public void redirect(String destination, int mode, int callingSearchSpace, String preferredOriginalCalled)
				throws InvalidPartyException {
			redirect(destination, mode, callingSearchSpace, 0);
		}

		public void setRequestController(TC tc) {
		}

		/** The party leaves; the call waits at a park number until it is taken back or ends. */
		public String park() {
			mustBeLive();
			int dn = PARK_FIRST;
			while (parked.containsKey(Integer.toString(dn))) {
				dn++;
			}
			Addr a = addr(Integer.toString(dn));
			a.park = true;
			call.parkDN = a.dn;
			call.parkedBy = addr.dn;
			call.parkedByPartition = addr.partition;
			setConn(newConn(call, a, DIRECT), ESTABLISHED, 0);
			leave(this);
			parked.put(a.dn, call);
			parkEv(CiscoProvCallParkEv.REASON_CALLPARK, CiscoProvCallParkEv.PARK_STATE_ACTIVE, call);
			return a.dn;
		}
	}

	final class TC extends Node {
		final String id;
		final Conn conn;
		final Term term;
		int state = CallControlTerminalConnection.IDLE;
		boolean rtp, rtpParams;

		TC(Conn conn, Term term) {
			this.id = conn.id + "@" + term.name;
			this.conn = conn;
			this.term = term;
			conn.tcs.add(this);
			tcs.put(id, this);
		}

		Ref ref() {
			return new Ref('X', id);
		}

		public int getState() {
			return state == RINGING ? javax.telephony.TerminalConnection.RINGING
					: state == TALKING || state == HELD ? javax.telephony.TerminalConnection.ACTIVE
					: state == INUSE ? javax.telephony.TerminalConnection.PASSIVE
					: state == DROPPED ? javax.telephony.TerminalConnection.DROPPED : javax.telephony.TerminalConnection.IDLE;
		}

		public int getCallControlState() {
			return state;
		}

		public Term getTerminal() {
			return term;
		}

		public Conn getConnection() {
			return conn;
		}

		private void mustBe(int expected, String what) {
			if (state != expected || conn.call.state != javax.telephony.Call.ACTIVE) {
				throw fail(0, id + " is not " + what);
			}
		}

		/** Answers at this terminal; the line's other terminals see it in use. */
		public void answer() {
			mustBe(RINGING, "ringing");
			setTC(this, TALKING, 0);
			for (TC x : conn.tcs) {
				if (x != this && x.state == RINGING) {
					setTC(x, INUSE, 0);
				}
			}
			setConn(conn, ESTABLISHED, 0);
			if (term.route) {
				termEv(term, CiscoMediaOpenLogicalChannelEv.class).with("getCiscoRTPHandle", new Ref('H', id));
			}
		}

		public void hold() {
			mustBe(TALKING, "talking");
			setTC(this, HELD, 0);
		}

		public void unhold() {
			mustBe(HELD, "held");
			setTC(this, TALKING, 0);
		}

		/** The digits go to the other parties of the call (the console's "list" shows them). */
		public void generateDtmf(String digits) {
			mustBe(TALKING, "talking");
			conn.call.digits += digits;
			CallControlHost.log("DTMF from " + conn.addr.dn + " in call " + conn.call.id + ": " + digits);
		}
	}

	/** The provider of one session. */
	final class Prov {
		public Call createCall() {
			return new Call();
		}

		public Term createTerminal(String name) {
			Term t = terms.get(name.toUpperCase());
			if (t == null) {
				throw fail(0, "No device " + name);
			}
			caller.domain.add(t);
			return t;
		}

		public Addr getAddress(String dn, String partition) {
			Addr a = addrs.get(dn);
			if (a == null || a.external || a.park) {
				throw fail(0, "No line " + dn);
			}
			return a;
		}

		public Call getCall(TC handle) throws InvalidStateException {
			if (handle == null) {
				throw new InvalidStateException("No call for this RTP handle");
			}
			return handle.conn.call;
		}

		/** Call park events are sent to this session from now on. */
		public void registerFeature(int feature) {
			caller.parkEvents = true;
		}

		public CiscoProviderCapabilities getCapabilities() {
			return new Caps();
		}
	}

	static final class Caps implements CiscoProviderCapabilities, Serializable {
		public boolean canObserveAnyTerminal() {
			return true;
		}
	}

	static final class CallInfo implements CiscoAddressCallInfo, Serializable {
		private final int _active;

		CallInfo(int active) {
			_active = active;
		}

		public int getMaxCallsOnHold() {
			return MAX_CALLS;
		}

		public int getNumActiveCalls() {
			return _active;
		}
	}
}
