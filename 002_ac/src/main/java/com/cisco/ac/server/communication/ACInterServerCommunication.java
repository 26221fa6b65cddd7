/*
 * Handles requests that arrive from peer servers. A peer registers an inter-server session and
 * then mirrors its users' logins, logouts and online state into local client sessions. It also
 * reports hunt-group broadcast calls to add, drop, modify or redirect, and it can read or write
 * files under the server root. Most methods first look up the inter-server session for the
 * caller's CM name and throw ACException when none exists, so register must have run for that name
 * first. The call methods also return quietly when ACInterServerConnections reports no connection
 * for the name. The class keeps no fields: all shared state lives in the singleton managers, and
 * callers reach it through the static instance.
 */
package com.cisco.ac.server.communication;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.ACLineInfoData;
import com.cisco.ac.common.ACVersion;
import com.cisco.ac.common.communication.ACCommunication;
import com.cisco.ac.server.ACBootstrap;
import com.cisco.ac.server.ACInterServerSession;
import com.cisco.ac.server.ACInterServerSessionManager;
import com.cisco.ac.server.ACServerClientSession;
import com.cisco.ac.server.ACServerClientSessionManager;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDatabaseChangedListener;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.LSS.ACClientSubscriptions;
import com.cisco.ac.server.LSS.ACHGLines;
import com.cisco.ac.server.telephony.ACBroadcastCalls;
import com.cisco.ac.server.telephony.ACHGBroadcastCalls;
import com.cisco.ac.server.telephony.ACQueuedCall;
import com.cisco.ac.server.telephony.ACServerTelephony;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACUtils;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ACInterServerCommunication {
	public ACInterServerCommunication() {
	}

	/**
	 * Replaces any existing inter-server session for the name with a fresh one. When an old
	 * session exists, every client session under its remote name is logged out before the old
	 * session is removed. logout throws when no inter-server session exists for the CM name it
	 * receives, so removing the session only after the loop lets those lookups succeed.
	 */
	public void register(String CMName) {
		ACLog.info(
				"ACInterServerComm Register: CMName: ",
				CMName);
		ACInterServerSession session = ACInterServerSessionManager.instance().getSession(CMName);
		if (session != null) {
			ACLog.info("ACInterServerComm session already exists for cm: ", CMName);
			Vector sessions = ACServerClientSessionManager.instance()
					.getSessions(session.getRemoteName());
			for (int i = 0; i < sessions.size(); i++) {
				ACServerClientSession clientSession = (ACServerClientSession) sessions.elementAt(i);
				try {
					// Each logout is caught separately, so one failing client does not stop the
					// remaining clients from being logged out or the session from being replaced.
					this.logout(clientSession.getCMName(), clientSession.getSessionId());
				} catch (Exception ex) {
                                    ACLog.info("ACServerClientSesionManager: " + ex);
                                }
			}
			ACInterServerSessionManager.instance().removeSession(session.getRemoteName());
		}

		ACInterServerSessionManager.instance().createSession(CMName);
	}

	/**
	 * Mirrors a login made on the peer server and returns false only when the local session wins
	 * the race. time is the age of the peer's session in milliseconds. When the user already has
	 * an active session from a different CM that is older than that, the local one is kept.
	 * Example: a local session created 5000 ms ago and time 2000 gives timeDiff 5000 > 2000, so it
	 * returns false. With time 8000, the local session is logged out and replaced.
	 */
	public boolean login(String CMName, int SNum, String username, String device,
			Hashtable dataLines, long time) throws ACException {
		ACLog.info("ACInterServerComm Login CMName: " + CMName, 
				" SNum: " + SNum,
				" Username: " + username,
				" Device: " + device,
				" Time: " + time);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm Login session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}

		ACServerClientSession session = ACServerClientSessionManager.instance()
				.getActiveSession(username);
		if (session != null) {
			ACLog.warn("ACInterServerComm Login server client session ", CMName, " exists");
			if (!session.getCMName().equals(CMName)) {
				long timeDiff = (new Date()).getTime() - session.getCreationTime();
				if (timeDiff > time) {
					ACLog.warn(
							"ACInterServerComm Login this server won the",
							" race condition: timeDiff: " + timeDiff,
							" Time: " + time);
					return false;
				}
			}
			// Reached both for a same-CM duplicate and for a losing local session. logout receives
			// that session's own CM name, and if that CM has no inter-server session, the
			// exception ends this login without creating a new session.
			this.logout(session.getCMName(), session.getSessionId());
		}

		// Rebuilds the line table keyed by each entry's _index, ignoring the keys of dataLines.
		// Two entries with the same _index leave only the one enumerated last.
		Hashtable lines = new Hashtable();
		Enumeration e = dataLines.elements();
		while (e.hasMoreElements()) {
			ACLineInfoData lineData = (ACLineInfoData) e.nextElement();
			lines.put(new Integer(lineData._index), (new ACLineInfo(lineData)));
		}

		session = ACServerClientSessionManager.instance().createSession(username, CMName, SNum);
		session.setDevice(device);
		session.setLines(lines);
		// Back-dating the creation time by time keeps the session's age equal to the peer's. A
		// later race check in login then compares the ages of the two sessions directly.
		session.setCreationTime((new Date()).getTime() - time);
		// Telephony learns about the login before local clients are told about it.
		ACServerTelephony.instance().userLogin(session);
		ACServerClientSessionManager.instance().informLocalClients(session, ACServerClientSessionManager.USER_LOGIN);

		return true;
	}

	/**
	 * Acts only when CMName names this server, and it does not require an inter-server session.
	 * The local logout runs with false, and the session is then deactivated with the FORCE_LOGOUT
	 * reason whatever that logout returned. The logout result is what the method returns.
	 */
	public boolean forceLogout(String CMName, int SNum) throws ACException {
		ACLog.info("ACInterServerComm ForceLogout CMName: ", CMName, " SNum: " + SNum);
		if (!CMName.equals(ACCallManagers.instance().thisCMName())) {
			ACLog.warn("ACInterServerComm forceLogout: ", "this is not the right server");
			return false;
		}

		boolean result = ACServerClientCommunication.instance().logout(SNum, false);
		ACServerClientSessionManager.instance().deactivateSession(SNum, ACCommunication.FORCE_LOGOUT);
		return result;
	}

	/**
	 * Removes the mirrored session identified by the SNum and CMName pair. It is removed from the
	 * manager before telephony and local clients are told. A repeated logout for the same pair
	 * finds nothing and returns false instead of throwing.
	 */
	public boolean logout(String CMName, int SNum) throws ACException {
		ACLog.info("ACInterServerComm Logout CMName: ", CMName + " SNum: " + SNum);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm logout session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}

		ACServerClientSession session = ACServerClientSessionManager.instance()
				.getActiveSession(SNum, CMName);
		if (session != null) {
			ACServerClientSessionManager.instance().removeSession(SNum, CMName);
			ACServerTelephony.instance().userLogout(session);
			ACServerClientSessionManager.instance().informLocalClients(session, ACServerClientSessionManager.USER_LOGOUT);
			return true;
		} else {
			ACLog.warn("ACInterServerComm logout session [" + SNum + "] is already logged out: ",
					CMName);
			return false;
		}
	}

	/**
	 * Unlike logout, an unknown or inactive client session is an error here, not a false return.
	 * The online flag is set before telephony is told, so userOnline sees the new state.
	 */
	public boolean goOnline(String CMName, int SNum) throws ACException {
		ACLog.info("ACInterServerComm GoOnline CMName: ", CMName, " SNum: " + SNum);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm goOnline session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}

		ACServerClientSession session = ACServerClientSessionManager.instance()
				.getActiveSession(SNum, CMName);

		if (session == null) {
			ACLog.warn("ACInterServerComm goOnline client session CM: ", CMName, " snum: " + SNum,
					" is not active");
			throw new ACException("CM " + CMName + "Session " + SNum + " is not active");
		}
		session.setOnline(true);
		ACServerTelephony.instance().userOnline(session);

		return true;
	}

	/**
	 * Same checks as goOnline. The flag is cleared before userOffline is called.
	 */
	public boolean goOffline(String CMName, int SNum) throws ACException {
		ACLog.info("ACInterServerComm GoOffline CMName: ", CMName, " SNum: " + SNum);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm goOffline session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}

		ACServerClientSession session = ACServerClientSessionManager.instance()
				.getActiveSession(SNum, CMName);

		if (session == null) {
			ACLog.warn("ACInterServerComm goOnline client session CM: ", CMName, " snum: " + SNum,
					" is not active");
			throw new ACException("CM " + CMName + "Session " + SNum + " is not active");
		}
		session.setOnline(false);

		ACServerTelephony.instance().userOffline(session);

		return true;
	}

	/**
	 * Records a line-state subscription for one client endpoint, identified by address and port,
	 * for the DNs listed. No inter-server session check is made.
	 */
	public void subscribeLineState(InetAddress iaddr, int uPort, ArrayList dn) throws ACException {
		ACLog.info("ACInterServerComm: inet address: ", iaddr.getHostAddress(), " Port: " + uPort);
		ACClientSubscriptions subs = ACClientSubscriptions.instance();
		subs.setClientSubscription(iaddr, uPort, dn);
	}

	/**
	 * Records the subscription under the peer server's name rather than an address and port.
	 */
	public void subscribeHGLineState(String server, ArrayList dn) throws ACException {
		ACLog.info("ACInterServerComm: server : ", server);
		ACClientSubscriptions subs = ACClientSubscriptions.instance();
		subs.setServerSubscription(server, dn);
	}

	/**
	 * Passes the whole map of changed hunt-group line states to ACHGLines in one call.
	 */
	public void HGLineStateChanged(Hashtable DNs) throws ACException {
		ACLog.debug("ACInterServerComm HGLineStateChanged: numEntries: " + DNs.size());
		ACHGLines.instance().processLineStateChange(DNs);
	}

	/**
	 * No log line is written here. The timer count is reset before telephony handles the peer's
	 * hunt-group list, so the reset takes effect even if serverKeepAlive throws.
	 */
	public void keepAlive(String CMName, ArrayList ownHuntGroups) throws ACException {
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm keepAlive session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}
		serverSession.setKeepAliveTimerCount(0);

		ACServerTelephony.instance().serverKeepAlive(CMName, ownHuntGroups);
	}

	/**
	 * Delegates to telephony whether the peer may take ownership of the hunt group, after
	 * confirming the peer has a session.
	 */
	public boolean likeOwnership(String CMName, String huntGroup) throws ACException {
		ACLog.info("ACInterServerComm LikeOwnership CMName: ", CMName, " HuntGroup: ", huntGroup);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm likeOwnership session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}
		return ACServerTelephony.instance().likeOwnership(CMName, huntGroup);
	}

	/**
	 * Hands the peer's communication object to the subscription store. No session check is made.
	 */
	public void informLSS(ACInterServerInterface sessionComm) {
		ACLog.info("ACInterServerComm informLSS");
		ACClientSubscriptions.instance().informLSS(sessionComm);
	}

	/**
	 * Acts on only two change codes. Any other value is logged and ignored.
	 */
	public void databaseChanged(int clusterDBnum) {
		ACLog.info("ACInterServerComm databaseChanged: " + clusterDBnum);
		// 1: call manager group / hunting data, 3: pilot points
		if (clusterDBnum == ACDatabaseChangedListener.CM_GROUP_CHANGED)
			ACDatabaseParameters.instance().callManagerGroupChanged(false);
		else if (clusterDBnum == ACDatabaseChangedListener.PILOT_CHANGED)
			ACDatabaseParameters.instance().pilotPointChanged(false);			   
	}

	public String getServerVersion() {
		ACLog.info("ACInterServerComm getServerVersion");
		return ACVersion.version();
	}

	/**
	 * Adds calls that already exist on the peer. The three lists are parallel: callGIDs.get(i) and
	 * callerIDList.get(i) belong to huntGroups.get(i). Example: huntGroups [A, B] and callGIDs
	 * [g1, g2] queue g2 on B. Hunt groups unknown here, or without broadcast calls, are skipped. A
	 * callGIDs or callerIDList shorter than huntGroups throws IndexOutOfBoundsException partway
	 * through.
	 */
	public void existingCalls(String CMName, ArrayList huntGroups, ArrayList callGIDs,
			ArrayList callerIDList) throws ACException {
		ACLog.info("ACInterServerComm existingCalls CMName: ", CMName);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm existingCalls session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}
		ACHGBroadcastCalls _calls;

		// The session check comes first, so an unknown CM throws, while a known CM without a
		// connection only logs and returns.
		if (!ACInterServerConnections.instance().connExists(CMName)) {
			ACLog.warn("ACInterServerComm existingCalls session: conn doesnt exist");
			return;
		}
		String huntGroup;
		for (int i = 0; i < huntGroups.size(); i++) {
			huntGroup = (String) huntGroups.get(i);
			ACHuntGroup _huntGroup = ACServerTelephony.instance().getHuntGroup(huntGroup);
			if (_huntGroup != null) {
				_calls = _huntGroup.getBroadcastCalls();
				if (_calls != null) {
					ACQueuedCall call = new ACQueuedCall(CMName, (String) callGIDs.get(i),
							(String) callerIDList.get(i), false, _huntGroup);
					_calls.addCall(call);
				}
			}
		}
	}

	/**
	 * Single-call form of existingCalls. The hunt group is looked up by name, and the call is
	 * queued with the false flag, as in existingCalls.
	 */
	public void addCall(String CMName, String huntGroup, String callGID, String callerID)
			throws ACException {
		ACLog.info("ACInterServerComm addCall CMName: " + CMName,
				" HGName: " + huntGroup,
				" GID: " + callGID,
				" Caller: " + callerID);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm addCall session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}

		ACHGBroadcastCalls _calls;

		if (!ACInterServerConnections.instance().connExists(CMName)) {
			ACLog.info("addCall: conn doesn't exists");
			return;
		}

		ACHuntGroup _huntGroup = ACServerTelephony.instance().getHuntGroup(huntGroup);
		if (_huntGroup != null) {
			_calls = _huntGroup.getBroadcastCalls();
			if (_calls != null) {
				ACQueuedCall call = new ACQueuedCall(CMName, callGID, callerID, false, _huntGroup);
				ACLog.info("calling _calls.addCall");
				_calls.addCall(call);
			}
			else
				ACLog.info("_calls is null");
		}
		else
			ACLog.info("huntGroup is null");
	}

	/**
	 * Finds the hunt group from the call GID through ACBroadcastCalls, not by name. When the GID
	 * is not yet known, the drop is retried on a background thread and this method returns at
	 * once.
	 */
	public void removeCall(String CMName, final String callGID) throws ACException {
		ACLog.info("ACInterServerComm removeCall CMName: ", CMName, " GID: ", callGID);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm removeCall session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}
		ACHGBroadcastCalls _calls;

		if (!ACInterServerConnections.instance().connExists(CMName)) {
			ACLog.info("removeCall: conn doesn't exists");
			return;
		}

		ACHuntGroup _huntGroup = ACBroadcastCalls.instance().getHuntGroup(callGID);
		if (_huntGroup != null) {
			_calls = _huntGroup.getBroadcastCalls();
			if (_calls != null) {
				ACLog.info("Dropping call of gid:" + callGID);
				_calls.dropCall(callGID);
			}
			else
				ACLog.info("null _calls");
		}
		else {

			ACLog.info("huntgroup null");
			// The call may not be registered yet; poll for a while and drop it once it shows up
			new Thread(new Runnable() {
				public void run() {
					try {
						int count = 0;
						while (count < 400) {
							Thread.sleep(100);
							ACHuntGroup _huntGroup = ACBroadcastCalls.instance()
									.getHuntGroup(callGID);
							ACLog.debug("phantom call on server" + _huntGroup);
							if (_huntGroup != null) {
								ACLog.info("Dropping phantom call of gid:" + callGID);
								ACHGBroadcastCalls _calls = _huntGroup.getBroadcastCalls();
								_calls.dropCall(callGID);
							}
							count++;
						}
					}
					catch (Exception ex) {
						ACLog.info("ACInterServerComm removeCall: polling for gid " + callGID + " failed: " + ex);
					}
				}

			}).start();

		}
	}

	/**
	 * Batch form of removeCall. GIDs found now are dropped at once, and each unknown GID gets its
	 * own polling thread with the same 100 ms by 400 schedule.
	 */
	public void removeCalls(String CMName, ArrayList callGIDs) throws ACException {
		ACLog.info("ACInterServerComm removeCall CMName: ", CMName);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm removeCall session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}
		ACHGBroadcastCalls _calls;
		ACHuntGroup _huntGroup;
		if (!ACInterServerConnections.instance().connExists(CMName)) {
			ACLog.info("removeCalls: conn doesn't exists");
			return;
		}

		for (int i = 0; i < callGIDs.size(); i++) {
			// Declared final inside the loop so each anonymous Runnable captures its own GID.
			final String callGID = (String) callGIDs.get(i);
			_huntGroup = ACBroadcastCalls.instance().getHuntGroup(callGID);
			ACLog.info("huntgroup here :" + _huntGroup);
			if (_huntGroup != null) {
				_calls = _huntGroup.getBroadcastCalls();
				if (_calls != null) {
					_calls.dropCall(callGID);
				}
				else
					ACLog.info("removeCalls: null _calls");
			}
			else {
				new Thread(new Runnable() {
					public void run() {
						try {
							ACLog.info("removecalls: huntgroup null");
							int count = 0;
							while (count < 400) {
								Thread.sleep(100);
								ACHuntGroup _huntGroup = ACBroadcastCalls.instance().getHuntGroup(
										callGID);
								ACLog.debug("removecalls: phantom call on server" + _huntGroup);
								if (_huntGroup != null) {
									ACLog.info("removecalls: Dropping call of gid here:" + callGID);
									ACHGBroadcastCalls _calls = _huntGroup.getBroadcastCalls();
									_calls.dropCall(callGID);
								}
								count++;
							}
						}
						catch (Exception ex) {
							ACLog.info("removecalls: polling for gid " + callGID + " failed: " + ex);
						}
					}

				}).start();
			}
		}

	}

	/**
	 * Replaces the DN recorded for a broadcast call found by GID. A missing connection returns
	 * without any log line.
	 */
	public void modifyCall(String CMName, String callGID, String newDN) throws ACException {
		ACLog.info("ACInterServerComm modifyCall CMName: ", CMName, " GID: ", callGID, " Caller: "
				+ newDN);
		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm modifyCall session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}
		ACHGBroadcastCalls _calls;

		if (!ACInterServerConnections.instance().connExists(CMName)) {
			return;
		}

		ACHuntGroup _huntGroup = ACBroadcastCalls.instance().getHuntGroup(callGID);
		if (_huntGroup != null) {
			_calls = _huntGroup.getBroadcastCalls();
			if (_calls != null) {
				_calls.modifyCall(callGID, newDN);
			}
			else
				ACLog.info("modifyCall: null _calls");
		}
		else
			ACLog.info("modifyCall: null huntgroup");
	}

	/**
	 * Unlike the other call methods, this one makes no connection check. It returns whatever
	 * string the broadcast-call list gives for the redirect. When the GID maps to no hunt group,
	 * or the group has no broadcast calls, it returns the fixed failure string instead.
	 */
	public String redirectCallToDN(String CMName, String callGID, String destDN)
			throws ACException {
		ACLog.info("ACInterServerComm redirectCallToDN CMName: " + CMName, " GID: " + callGID,
				" DN: " + destDN);

		ACInterServerSession serverSession = ACInterServerSessionManager.instance().getSession(CMName);
		if (serverSession == null) {
			ACLog.warn("ACInterServerComm redirectCallToDN session ", CMName, " is not valid");
			throw new ACException("Inter server session is invalid: " + CMName);
		}

		ACHGBroadcastCalls _calls;
		ACHuntGroup _huntGroup = ACBroadcastCalls.instance().getHuntGroup(callGID);
		if (_huntGroup != null) {
			_calls = _huntGroup.getBroadcastCalls();
			if (_calls != null) {
				return _calls.redirectCall(callGID, destDN);
			}
		}
		return "Failed_Transfer_Call_Does_Not_Exist";
	}

	/**
	 * Delegates to telephony for the pilot point names, with no session check.
	 */
	public ArrayList getPilotPointList() throws ACException {		
		ACLog.info("ACInterServerComm getPilotPointList");		
		return ACServerTelephony.instance().getPilotPointNameList ();		
	}
	
	/**
	 * Returns the hunting algorithm stored for the named pilot point, as telephony reports it.
	 */
	public int getDbHuntingAlgorithm(String pilotPointName)
			throws ACException {
		ACLog.info("ACInterServerComm getDbHuntingAlgorithm");		
		return ACServerTelephony.instance().getDbHuntingAlgorithm (pilotPointName);
	}

	/**
	 * Reads up to len bytes starting at offset, for a path that must lie inside the server root.
	 * The folder check sits outside the try, so its exception is not rewrapped.
	 */
	public byte[] getFileChunk(String fname, int offset, int len) throws ACException {
		if (!ACUtils.isInsideFolder(ACBootstrap.getACRoot(), fname))
			throw new ACException("Error reading file: " + fname + " is outside the server's folder");
		try {
			// A negative len fails here with NegativeArraySizeException, which the catch below
			// turns into an ACException.
			byte[] readBuf = new byte[len];
			RandomAccessFile file = new RandomAccessFile(fname, "r");
			int byteCount;
			try {
				file.seek(offset);
				// A single read may return fewer than len bytes. Example: a 10-byte file with
				// offset 6 and len 8 yields 4 bytes, and a 4-byte array is returned.
				byteCount = file.read(readBuf, 0, len);
			}
			finally {
				// Closed in finally so the handle is released even when seek or read throws.
				file.close();
			}
			// An offset at or past the end of the file makes read return -1, which becomes an
			// empty array.
			if (byteCount < 0) {
				return new byte[0];
			}
			else if (byteCount < len) {
				byte[] dstVal = new byte[byteCount];
				System.arraycopy(readBuf, 0, dstVal, 0, byteCount);
				return dstVal;
			}
			else {
				return readBuf;
			}

		}
		catch (Exception e) {
			ACLog.debug("Exception: ", e.toString(), ": Reading file: ", fname, ", offset: "
					+ offset + ", len: " + len);
			throw new ACException("Error reading file: " + e.toString());
		}
	}

	/**
	 * Writes the whole buffer to a path that must lie inside the server root. This
	 * FileOutputStream constructor creates the file or truncates existing content before writing.
	 */
	public void putFile(String fname, byte[] writeBuf) throws ACException {
		if (!ACUtils.isInsideFolder(ACBootstrap.getACRoot(), fname))
			throw new ACException("Error writing file: " + fname + " is outside the server's folder");
		try {
			FileOutputStream file = new FileOutputStream(fname);
			try {
				file.write(writeBuf);
			}
			finally {
				// Closed in finally so a failed write still releases the file.
				file.close();
			}

		}
		catch (Exception e) {
			ACLog.debug("Exception: ", e.toString(), ": Writing file: ", fname);
			throw new ACException("Error writing file: " + e.toString());
		}
	}

	/**
	 * Ignores command and args and always returns a new empty list.
	 */
	public ArrayList genericMethod (int command, ArrayList args) {
		ArrayList returnArgs = new ArrayList();
		return returnArgs;

	}

	public static ACInterServerCommunication instance() {
		return _instance;
	}

	/**
	 * Created eagerly when the class loads. Because the class holds no instance fields, any other
	 * instance made through the public constructor behaves the same as this one.
	 */
	public static ACInterServerCommunication _instance = new ACInterServerCommunication();

}
