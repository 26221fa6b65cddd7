/*
 * Tracks the links from this server to its peer servers and sends them updates. init makes one
 * ACInterServerConnection per other call manager that is marked active, keyed by CM name in
 * _conns. Each link calls connInservice once its remote interface is found; that registers this
 * server with the peer and adds the link to _activeConns, and connOutservice removes it again. The
 * broadcast methods call the same remote method on every active peer, collect the peers whose call
 * throws, and reset them after the loop. Methods taking a server name address one active peer and
 * reset only that peer on failure.
 */
package com.cisco.ac.server.communication;

import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.server.ACServerClientSession;
import com.cisco.ac.server.ACServerClientSessionManager;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDatabaseChangedListener;
import com.cisco.ac.server.telephony.ACQueuedCall;
import com.cisco.ac.server.telephony.ACServerTelephony;
import com.cisco.ac.util.ACLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACInterServerConnections {
	
	/**
	 * Every peer link made by init, keyed by CM name, whether or not it is connected.
	 */
	private Hashtable _conns = new Hashtable();
	/**
	 * Peers that have registered through connInservice; a subset of _conns, keyed the same way.
	 */
	private Hashtable _activeConns = new Hashtable();
	/**
	 * Comma-separated names of active peers, rebuilt whenever the active set changes and used only
	 * in log lines.
	 */
	private String _activeConnStr = "";
	
	public void init() {

		ACLog.info("ACInterServerConnections: init");
		
		// Links are made only for remote CMs; the local CM and CMs whose getTcdActive is false are
		// skipped.
		String localCM = ACCallManagers.instance().thisCMName();
		
		for (Enumeration e = ACCallManagers.instance().getCMS(); e.hasMoreElements(); ) {
			String cm = (String) e.nextElement();
			if (!cm.equals(localCM)) {
				if (!ACCallManagers.instance().getTcdActive(cm)) {
					continue;
				}
					
				String server = ACCallManagers.instance().getCMServer(cm);
				
				ACInterServerConnection conn = new ACInterServerConnection(cm, server);
				_conns.put(cm, conn);
				// Each link connects on its own thread, so init returns without waiting for any
				// peer.
				conn.init();
			}
		}
	}
	
	public void connInservice(ACInterServerConnection conn) {

		ACLog.info("ACInterServerConnections connInService CM: ", conn.getCM());

		// Ignores links not made by init and peers already active, so a repeated in-service report
		// does not register twice.
		if (!_conns.containsKey(conn.getCM())) {
			return;
		}

		if (_activeConns.containsKey(conn.getCM())) {
			return;
		}

		// The peer must accept register before it counts as active; on failure the link is reset
		// and connects again later.
		try {
			ACLog.debug("ACInterServerConnections connInService register");
			conn.getServerInterface().register(ACCallManagers.instance().thisCMName());
		} catch (Exception ex) {
			ACLog.info("ACInterServerConnections(): ", ex.toString());
			conn.resetConnection();
			return;
		}

		_activeConns.put(conn.getCM(), conn);
		_activeConnStr = getActiveConnStrs();

		// Replays a database change that could not be sent while the peer was away. Only one is
		// sent per connect: if both flags are set, the CM group change goes out and the pilot flag
		// stays set for a later connect.
		if (conn.getCMGroupChange()) {
			try {
				conn.getServerInterface().databaseChanged(ACDatabaseChangedListener.CM_GROUP_CHANGED);
				conn.setCMGroupChange(false);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections(): ", ex.toString());
				conn.resetConnection();
				return;
			}
		} else if (conn.getPilotPointChange()) {
			try {
				conn.getServerInterface().databaseChanged(ACDatabaseChangedListener.PILOT_CHANGED);
				conn.setPilotPointChange(false);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections(): ", ex.toString());
				conn.resetConnection();
				return;
			}
		}

		ACLog.debug("ACInterServerConnections connInService inform about local sessions");
		// Tell remote Server if we have any active client connections
		ACServerClientSessionManager.instance().informAboutSessions(conn.getServerInterface());

		// Send any broadcast calls
		ACLog.debug("ACInterServerConnections connInService inform", " broadcast calls");
		ArrayList calls = ACServerTelephony.instance().getInterServerBroadcastCalls(conn.getCM());
		if (calls.size() > 0) {
			informExistingCalls(conn.getCM(), calls);
		}

		// Give remote Server any LSS sub info
		ACLog.debug("ACInterServerConnections connInService inform about LSS");
		ACInterServerCommunication.instance().informLSS(conn.getServerInterface());
	}
	
	public void connOutservice(ACInterServerConnection conn) {

		ACLog.info("ACInterServerConnections connOutService");

		// Returns early for peers that were never active, so telephony is told to drop a peer's
		// calls only once per outage.
		if (!_activeConns.containsKey(conn.getCM())) {
			return;
		}

		_activeConns.remove(conn.getCM());
		_activeConnStr = getActiveConnStrs();

		ACServerTelephony.instance().informInterServerDropCalls(conn.getCM());
	}
	
	public Enumeration getActiveConnections() {
		return _activeConns.elements();
	}
	
	private Enumeration getConnections() {
		return _conns.elements();
	}
	
	/**
	 * True only for peers in the active set, not for links that are still connecting.
	 */
	public boolean connExists(String cmName) {
		return (_activeConns.get(cmName) != null);
	}
	
	public void informUserLogin(ACServerClientSession session) {

		ACLog.info("ACInterServerConnections informUserLogin username: ",
				session.getUserName(), " Servers: ", _activeConnStr);

		// Failing peers are reset after the loop because resetConnection runs connOutservice,
		// which would remove them from _activeConns while it is being enumerated.
		ArrayList connsToReset = new ArrayList();
	
		Hashtable lines = session.getLines();
		// Line data keyed by line index, sent to each peer with the session.
		Hashtable dataLines = new Hashtable();
		Enumeration linesEnum = lines.elements();
		while (linesEnum.hasMoreElements()) {
			ACLineInfo lineInfo = (ACLineInfo) linesEnum.nextElement();
			dataLines.put(new Integer( lineInfo.getIndex()), lineInfo.getData());
		}

		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {

			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;
			try {
				// Age of the session in milliseconds when sent, measured against the local clock.
				long timeDiff = (new Date()).getTime() - session.getCreationTime();
				conn.getServerInterface().login(
						session.getCMName(),
						session.getSessionId(), 
						session.getUserName(),
						session.getDevice(), 
						dataLines, 
						timeDiff);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informUserLogin reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
	}
	
	public void informUserLogout(ACServerClientSession session) {

		ACLog.info("ACInterServerConnections informUserLogout username: ",
				session.getUserName(), " Servers: ", _activeConnStr);

		ArrayList connsToReset = new ArrayList();
		
		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {

			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;
			try {
				conn.getServerInterface().logout(session.getCMName(), session.getSessionId());
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informUserLogout reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
	}

	public void informUserOnline(ACServerClientSession session) {

		ACLog.info("ACInterServerConnections informUserOnline username: ",
				session.getUserName(), " Servers: ", _activeConnStr);

		ArrayList connsToReset = new ArrayList();

		// Send out the request
		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;
			try {
				conn.getServerInterface().goOnline(session.getCMName(), session.getSessionId());
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informUserOnline reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
	}
	
	public void informUserOffline(ACServerClientSession session) {

		ACLog.info("ACInterServerConnections informUserOffline username: ",
				session.getUserName(), " Servers: ", _activeConnStr);
		
		ArrayList connsToReset = new ArrayList();
		
		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {

			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;

			try {
				conn.getServerInterface().goOffline(session.getCMName(), session.getSessionId());
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informUserOffline reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
	}
	
	/**
	 * Overload for subscribers given by address and port; the one below sends hunt group
	 * subscriptions by server name.
	 */
	public void informSubscribeLSS(InetAddress iaddr, int uPort, ArrayList dn) {

		ACLog.info("ACInterServerConnections informSubscribeLSS inet address: ",
				iaddr.getHostAddress(), " Port: " + uPort, " Servers: ", _activeConnStr);

		ArrayList connsToReset = new ArrayList();
	
		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {
			
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;
			try {
				conn.getServerInterface().subscribeLineState(iaddr, uPort, dn);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informSubscribeLSS reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}

		resetConnections(connsToReset);
	}

	public void informSubscribeLSS(String server, ArrayList dn) {

		ACLog.info("ACInterServerConnections informSubscribeLSS server: ",
				server, " Servers: ", _activeConnStr);

		ArrayList connsToReset = new ArrayList();
		
		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {
			
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;

			try {
				conn.getServerInterface().subscribeHGLineState(server, dn);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informSubscribeLSS(HG) reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}

		resetConnections(connsToReset);
	}

	public void forceLogout(ACServerClientSession session) {

		ACLog.info("ACInterServerConnections forceLogout username: ", session.getUserName());

		// Only the peer for the session's own CM is told; nothing happens if that peer is not
		// active.
		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(session.getCMName());
		if (conn == null)
			return;
		try {
			conn.getServerInterface().forceLogout(session.getCMName(), session.getSessionId());
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections forceLogout reset conn: ",
					conn.getCM(),
					ex.toString());
			conn.resetConnection();
		}
	}
	
	public void sendLineStateToServer(String server, Hashtable dn) {
		
		ACLog.info("ACInterServerConnections: sendLineStateToServer(): ", server);
		
		// _activeConns is keyed by CM name, so server must be a CM name as used by init.
		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			return;
		}
		try {
			conn.getServerInterface().HGLineStateChanged(dn);
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: sendLineStateToServer() reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
		}
	}

	/**
	 * Returns false if any active peer declines ownership. A peer whose call throws is reset and
	 * does not change the result, and with no active peers the result is true.
	 */
	public boolean getOwnership(String hgName) {

		ACLog.info("ACInterServerConnections getOwnership HGName: " + hgName, " Servers: ", _activeConnStr);

		boolean success = true;

		ArrayList connsToReset = new ArrayList();
		
		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {
			
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null)
				continue;
			
			try {
				if (!conn.getServerInterface().likeOwnership(ACCallManagers.instance().thisCMName(), hgName)) {
					success = false;
				}
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections getOwnership reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
		return success;
	}

	/**
	 * Runs on a new thread so the caller is not held up by slow remote calls.
	 */
	public void sendKeepAlives() {

		new Thread(new Runnable() {
			public void run() {
				sendKeepAlivesThread();
			}
		}).start();

	}

	private void sendKeepAlivesThread() {

		ACLog.debug("ACInterServerConnections sendKeepAlivesThread");

		ArrayList connsToReset = new ArrayList();

		// The same list of owned hunt groups goes to every peer in this round.
		ArrayList ownHuntGroups = ACServerTelephony.instance().getOwnHuntGroups();
		
		for (Enumeration e = getActiveConnections(); e.hasMoreElements();) {
			
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null) {
				continue;
			}
			
			try {
				conn.getServerInterface().keepAlive(
						ACCallManagers.instance().thisCMName(), ownHuntGroups);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections sendKeepAlives reset conn: ",
						conn.getCM(),
						ex.toString());
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
	}
	
	/**
	 * Sends the change to the peers in service. Peers out of service or with no interface are
	 * flagged instead, so connInservice sends the change on their next connect. Values other than
	 * 1 and 3 set no flag.
	 */
	public void informDatabaseChange(int what) {
		
		ACLog.debug("ACInterServerConnections informDatabaseChange", " Servers: ", _activeConnStr);

		ArrayList connsToReset = new ArrayList();
		
		// Walks every link, not only the active ones, so links that are still connecting get
		// flagged.
		for (Enumeration e = _conns.elements(); e.hasMoreElements();) {
			
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			// A link is sent to only when it is in service and holds an interface.
			if (!conn.getStatus() || conn.getServerInterface() == null) {
				if (what == ACDatabaseChangedListener.CM_GROUP_CHANGED) {
					conn.setCMGroupChange(true);
				} else if (what == ACDatabaseChangedListener.PILOT_CHANGED) {
					conn.setPilotPointChange(true);
				}
				continue;
			}
			try {
				conn.getServerInterface().databaseChanged(what);
			} catch (Exception ex) {
				ACLog.warn("ACInterServerConnections informDatabaseChange reset conn: ",
						conn.getCM(),
						ex.toString());
				// A failed send is flagged as well, so connInservice sends it again once the reset
				// link reconnects.
				if (what == ACDatabaseChangedListener.CM_GROUP_CHANGED) {
					conn.setCMGroupChange(true);
				} else if (what == ACDatabaseChangedListener.PILOT_CHANGED) {
					conn.setPilotPointChange(true);
				}
				connsToReset.add(conn);
			}
		}
		resetConnections(connsToReset);
	}

	private void resetConnections(ArrayList connsToReset) {

		for (int i = 0; i < connsToReset.size(); i++) {

			ACInterServerConnection conn = (ACInterServerConnection) connsToReset.get(i);
			conn.resetConnection();
		}
	}

	/**
	 * Returns the peer's version string, or an empty string when the peer is not active or the
	 * call fails.
	 */
	public String getServerVersion(String server) {
		ACLog.info("ACInterServerConnections: sendLineStateToServer(): ", server);

		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			return "";
		}
		try {
			return conn.getServerInterface().getServerVersion();
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: getServerVersion reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
			return "";
		}
	}

	public void informExistingCalls(String server, ArrayList calls) {

		ACLog.info("ACInterServerConnections informExisitngCalls: ", server);

		String localCM = ACCallManagers.instance().thisCMName();

		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			ACLog.info("ACInterServerConnections informExisitngCalls: conn is null");
			return;
		}

		// Three lists kept in step: entry i of each holds the hunt group, gid and caller of call
		// i.
		ArrayList hgNames = new ArrayList();
		ArrayList gids = new ArrayList();
		ArrayList callers = new ArrayList();

		for (int i = 0; i < calls.size(); i++) {
			ACQueuedCall call = (ACQueuedCall) calls.get(i);
			hgNames.add(call.hgName());
			gids.add(call.gid());
			callers.add(call.caller());
		}
		try {
			conn.getServerInterface().existingCalls(localCM, hgNames, gids, callers);
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: informExisitngCalls reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
		}
	}

	public void informNewQueuedCall(String server, ACQueuedCall call) {

		ACLog.info("ACInterServerConnections informNewQueuedCall: " + server,
				" GID: " + call.gid());

		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			ACLog.info("ACInterServerConnections informNewQueuedCall: conn is null");
			return;
		}

		try {
			ACLog.info("Calling conn.getServerInterface().addCall");
			// Sends the call under the call's own CM name, whereas existingCalls sends every call
			// under the local CM name.
			conn.getServerInterface().addCall(call.cmName(),
							call.hgName(), 
							call.gid(), 
							call.caller());
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: informNewQueuedCall reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
		}
	}
	
	public void informDropQueuedCall(String server, ACQueuedCall call) {

		ACLog.info("ACInterServerConnections informDropQueuedCall: " + server,
				" GID: ", call.gid());

		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			ACLog.info("ACInterServerConnections informDropQueuedCall: conn is null");
			return;
		}

		try {
			ACLog.info("Calling conn.getServerInterface().removeCall");
			conn.getServerInterface().removeCall(call.cmName(),
							call.gid());
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: informDropQueuedCall reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
		}
	}

	public void informDropQueuedCalls(String server, ArrayList calls) {

		ACLog.info("ACInterServerConnections informDropQueuedCalls: ", server);

		String localCM = ACCallManagers.instance().thisCMName();

		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			return;
		}

		// Only gids are sent, all under this server's CM name.
		ArrayList gids = new ArrayList();
		for (int i = 0; i < calls.size(); i++) {
			ACQueuedCall call = (ACQueuedCall) calls.get(i);
			gids.add(call.gid());
		}

		try {
			conn.getServerInterface().removeCalls(localCM, gids);
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: informDropQueuedCall reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
		}
	}
	
	public void informModifyQueuedCall(String server, ACQueuedCall call) {

		ACLog.info("ACInterServerConnections informModifyQueuedCall: " + server,
				" GID: ", call.gid(), "Caller: ", call.caller());

		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			return;
		}
		try {
			// Changes only the caller of the call identified by its CM name and gid.
			conn.getServerInterface().modifyCall(call.cmName(),
							call.gid(),
							call.caller());
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: informModifyQueuedCall reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
		}
	}

	/**
	 * Returns the peer's answer, or Failed_Transfer_Internal_Error when the peer is not active or
	 * the call fails.
	 */
	public String informRedirectCallToDN(String server, ACQueuedCall call, String dn) {

		ACLog.info("ACInterServerConnections informRedirectCallToDN: ", server,
				" GID: ", call.gid(), " DN: " + dn);
		
 		ACInterServerConnection conn = (ACInterServerConnection) _activeConns.get(server);
		if (conn == null) {
			return "Failed_Transfer_Internal_Error";
		}
		
		try {
			return conn.getServerInterface().redirectCallToDN(
					ACCallManagers.instance().thisCMName(),
					call.gid(),
					dn);
		} catch (Exception ex) {
			ACLog.warn("ACInterServerConnections: informRedirectCallToDN reset conn: ",
					server,
					ex.toString());
			conn.resetConnection();
			return "Failed_Transfer_Internal_Error";
		}
	}

		
	/**
	 * Example: active peers cmA and cmB give "cmA, cmB, " in table order; peers with no interface
	 * are left out, and with no active peers the result is an empty string.
	 */
	private String getActiveConnStrs() {
		String str = "";

		for (Enumeration e = getActiveConnections(); e.hasMoreElements(); ) {
			
			ACInterServerConnection conn = (ACInterServerConnection) e.nextElement();
			if (conn.getServerInterface() == null) {
				continue;
			}
			str += conn.getCM() + ", ";
		}
		return str;
	}


	/**
	 * Returns the single instance created when the class loads; every link reports to it.
	 */
	public static ACInterServerConnections instance(){
		return _instance;
	}

	public static ACInterServerConnections _instance = new ACInterServerConnections();
}
