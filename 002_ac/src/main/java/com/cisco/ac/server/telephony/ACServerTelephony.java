/*
 * Keeps the server's table of hunt groups, keyed by pkid, in step with the database, and decides
 * which groups this server serves by creating or disposing pilot route points. init loads the
 * groups, registers for database change notices, binds the one local UDP socket whose address and
 * port every route point is given, and schedules a timer. When that timer expires, route points
 * are created for groups owned as primary, after ownership is negotiated with other servers.
 * Database notices, user session events, peer keep-alives and periodic ownership checks all change
 * group activity and _pilotPoints under this object's monitor, and each path that changes which
 * lines matter ends by resubscribing line state on a background thread.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.telephony.ACJTAPIProviders;
import com.cisco.ac.common.telephony.ACJTAPIVersion;
import com.cisco.ac.server.ACServerClientSession;
import com.cisco.ac.server.ACServerClientSessionManager;
import com.cisco.ac.server.ACServerTaskDispatcher;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDatabaseChangedListener;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.DBL.ACHuntGroupUsers;
import com.cisco.ac.server.LSS.ACHGLines;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACRegistryCtl;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ACServerTelephony implements ACDatabaseChangedListener, ACTimerInterface {
	/**
	 * _huntGroups stays null until init runs, so every method that walks it needs init to have
	 * been called first.
	 */
	public ACServerTelephony() {
		_pilotPoints = new Vector();
	}
	
	/**
	 * Order matters: the RTP socket is bound before the ownership timer is scheduled, because
	 * createNewPilotPoint refuses to build a route point while _rtpSocket is null.
	 */
	public void init() {
		ACLog.info("ACServerTelephony init");

		ACLog.info("ACServerTelephony Server: ", ACCallManagers.instance().thisServer().getServer(), " JTAPI Version: ", ACJTAPIVersion.getVersion());
		
		// pilotChanged later adds and removes entries in this same table rather than replacing the
		// reference.
		_huntGroups = ACDatabaseParameters.instance().getHuntGroups();
		ACDatabaseParameters.instance().addDBCNListener(this);
		
		dumpTelephonyInformation();
		
		bindRTPPort();
		
		// When this task expires, timerExpired receives LIKE_OWNERSHIP and runs initRoutePoints.
		_getOwnershipTimerTask = new ACTimerTask(this, LIKE_OWNERSHIP, true);
		ACTimer.instance().schedule(_getOwnershipTimerTask, OWNERSHIP_TIMEOUT);
		
		ACJTAPIProviders.instance().setCtiReqTimeout(ACDatabaseParameters.instance().ctiReqTimeout());
		ACJTAPIProviders.instance().setJtapiDebug(ACLog.isDebugEnabled());
		ACJTAPIProviders.instance().setTraceDir(_jtapiTraceDir);
	}
	
	/**
	 * Collects only groups whose owner rank is OWNER_PRIMARY; groups with other ranks are left for
	 * checkForOwnership to claim after missed keep-alives. It calls createRoutePoints directly, so
	 * the calling thread waits on each ownership request.
	 */
	private void initRoutePoints() {
		ACLog.info("ACServerTelephony init route points");
		Enumeration groups = _huntGroups.elements();
		Vector myGroups = new Vector();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (group.getOwner() != ACHuntGroup.OWNER_PRIMARY) {
				continue;
			}
			
			myGroups.addElement(group);
		}
		
		if (myGroups.size() > 0) {
			createRoutePoints(myGroups);
		}
	}

	/**
	 * Passes the login to every group in the table, active or not. Unlike userOnline, it does not
	 * resubscribe line state.
	 */
	public synchronized void userLogin(ACServerClientSession session) {
		ACLog.info("ACServerTelephony user login : " + session.getUserName());
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			group.userLogin(session.getUserName(), session.getLines());
		}
	}
	
	public synchronized void userLogout(ACServerClientSession session) {
		ACLog.info("ACServerTelephony user logout : " + session.getUserName());
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			group.userLogout(session.getUserName());
		}
	}
	
	/**
	 * Marks the user online in every group, then starts a background resubscription of the lines
	 * of all active groups.
	 */
	public synchronized void userOnline(ACServerClientSession session) {
		ACLog.info("ACServerTelephony user online : " + session.getUserName());
		Enumeration groups = _huntGroups.elements();
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			group.setUserOnline(session.getUserName(), true);
		}
		
		subscribeLineState(false);
	}
	
	public synchronized void userOffline(ACServerClientSession session) {
		ACLog.info("ACServerTelephony user offline : " + session.getUserName());
		Enumeration groups = _huntGroups.elements();
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			group.setUserOnline(session.getUserName(), false);
		}
		
		subscribeLineState(false);
	}
	
	/**
	 * Builds one list of the line DNs of every active group and hands it to ACHGLines in a single
	 * call; a line in two groups appears twice. Afterwards each pilot route point re-registers its
	 * line-state callback for the new subscription.
	 */
	private void subscribeLineStateThread(boolean remove) {
		ACLog.info("ACServerTelephony subscribeLineStateThread ");
		ArrayList lines = new ArrayList();
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (!group.isActive()) {
				continue;
			}
			
			ArrayList hgLines = group.getLineDNs();
			for(int i = 0; i < hgLines.size(); i++) {
				lines.add(hgLines.get(i));
			}
		}
		
		ACHGLines.instance().subscribeLineState(lines, remove);
		informLineStateSubscriptionToPilots();
	}
	
	/**
	 * Returns at once; each call starts its own thread, so several calls in quick succession start
	 * several threads.
	 */
	public synchronized void subscribeLineState(final boolean remove) {
		new Thread(new Runnable() {
			public void run() {
				subscribeLineStateThread(remove);
			}
		}).start();
	}
	
	private void informLineStateSubscriptionToPilots() {
		Enumeration groups = _huntGroups.elements();
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			// Groups without a pilot route point, such as those whose point was disposed, have no
			// callback to renew.
			if (group == null || group.getPilotRP() == null) {
				continue;
			}
			
			group.getPilotRP().resubscribeLSSCallback();
		}
	}
	
	/**
	 * Searches every group, active or not; equals is called on number, so a null number throws.
	 */
	public boolean isPilotNumber(String number) {
		Enumeration groups = _huntGroups.elements();
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (number.equals(group.getDN())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Each handled branch takes this object's monitor, so handling is serialized with session
	 * events and ownership messages.
	 */
	public void databaseChanged(Object obj, int what) {
		ACLog.info("ACServerTelephony::databaseChanged");
		
		// Other values are ignored.
		if (what == HUNT_GROUP_LINES_CHANGED) {
			synchronized(this) {
				ACLog.info("ACServerTelephony::what = HUNT_GROUP_LINES_CHANGED");
				// Only the first lines-changed notice schedules a task; later notices are absorbed
				// until timerExpired clears the field. Three notices within the timeout therefore
				// cause one reload.
				if (_linesChangedTimerTask == null) {
					_linesChangedTimerTask = new ACTimerTask(this, LINES_CHANGED, true);
					ACTimer.instance().schedule(_linesChangedTimerTask, LINES_CHANGED_TIMEOUT);
				}
			}
		}
		else if (what == CM_GROUP_CHANGED) {
			synchronized(this) {
				ACLog.info("ACServerTelephony::what =CM_GROUP_CHANGED");
			    cmGroupChanged();
				dumpTelephonyInformation();
			}
		}
		else if (what == PILOT_CHANGED) {
			synchronized(this) {
				ACLog.info("ACServerTelephony::what = pilot changed");
				pilotChanged();
				
				dumpTelephonyInformation();
			}
		}
		else if (what == CONFIG_PARAMS) {
			synchronized(this) {
				ACLog.info("ACServerTelephony::what =CONFIG_PARAMS");
				configParamsChanged();
			}
		}
	}
	
	/**
	 * For each group whose call manager group changed, reloads it and, if it was active, disposes
	 * its route point and rebuilds one only when this server is primary owner. An active group
	 * with another rank is left inactive.
	 */
	private void cmGroupChanged() {
		ACLog.info("ACServerTelephony CM group changed");
		boolean subscribeLSS = false;
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (!group.callManagerGroupChanged(false)) {
				ACLog.debug("HuntGroup: " + group.getDN() + " Call manager group not changed");
				continue;
			}
			
			ACLog.debug("HuntGroup: " + group.getDN() + " Call manager group changed");
			group.reloadCallManagerGroup();
			
			if (!group.isActive()) {
				continue;
			}

			ACLog.debug("ACServerTelephony dispose pilot point: " + group.getDN());
			// Removal from _pilotPoints has to come first, while the group still holds its route
			// point; disposePilotPoint then clears it.
			_pilotPoints.remove(group.getPilotRP());
			disposePilotPoint(group);
			
			if (group.getOwner() == ACHuntGroup.OWNER_PRIMARY) {
				ACLog.debug("ACServerTelephony create pilot point: " + group.getDN());
				ACPilotRoutePoint rp = createNewPilotPoint(group);
				if (rp != null) {
					_pilotPoints.add(rp);
				}
			}
			subscribeLSS = true;
		}
		
		if (subscribeLSS) {
			subscribeLineState(false);
		}
	}
	
	
	/**
	 * Diffs the stored groups against a fresh read keyed by pkid: each match is removed from
	 * newGroups, so only additions are left there. CHANGE copies the name, algorithms and queue
	 * settings into the live object, which keeps its route point; any other change replaces the
	 * object. Example: stored {A, B}, fresh {B', C}, with B' needing a restart: A and B go to
	 * deleteGroups, and B' and C go to addGroups.
	 */
	public void pilotChanged() {
		ACLog.info("ACServerTelephony pilot changed");
		boolean subscribeLSS = false;
		Vector deleteGroups = new Vector();
		Vector addGroups = new Vector();
		Hashtable newGroups = ACDatabaseParameters.instance().getHuntGroups();
		
		// Holding the table's own monitor keeps other code that locks the table from interleaving
		// with the diff.
		synchronized(_huntGroups) {
			Enumeration groups = _huntGroups.elements();
			while(groups.hasMoreElements()) {
				ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
				ACHuntGroup newGroup = (ACHuntGroup) newGroups.remove(group.pkid());
				if (newGroup == null) {
					ACLog.debug("Huntgroup: " + group.getDN() + " got deleted");
					deleteGroups.add(group.pkid());
				}
				else {
					int change = group.huntGroupChanged(newGroup);
					
					if (change == ACHuntGroup.NO_CHANGE) {
						ACLog.debug("Huntgroup: " + group.getDN() + " not changed");
					}
					else if (change == ACHuntGroup.CHANGE) {
						ACLog.debug("Huntgroup: " + group.getDN() + " changed but doesnt require restart");
						
						group.setName(newGroup.getName());
						group.setHuntingAlgorithm(newGroup.huntingAlgorithm());
						group.setDBHuntingAlgorithm(newGroup.dbHuntingAlgorithm());

						group.setQueueEnabled(newGroup.getQueueEnabled());
						group.setQueueSize(newGroup.getQueueSize());
						group.setHoldTime(newGroup.getHoldTime());
						
						ACServerClientSessionManager.instance().informAboutSessions(group);
					}
					else {
						ACLog.debug("Huntgroup: " + group.getDN() + " changed but requires restart");
						deleteGroups.add(group.pkid());
						
						addGroups.add(newGroup);
						
						// Carries rrIndex over, so the replacement starts with the old object's
						// value.
						newGroup.setRRIndex(group.rrIndex());
						if (change == ACHuntGroup.CHANGE_RESTART_PROVIDER) {
							newGroup.setRestartProvider(true);
						}
					}
				}
			}
			
			groups = newGroups.elements();
			while(groups.hasMoreElements()) {
				ACHuntGroup group = (ACHuntGroup) groups.nextElement();
				addGroups.add(group);
				ACLog.debug("Huntgroup: " + group.getDN() + " got added");
			}
	
			// Deletions run before additions, so a restarted group's old route point is disposed
			// before its replacement creates one under the same pkid. Only active groups have a
			// point to dispose.
			for (int i = 0; i < deleteGroups.size(); i++) {
				String pkid = (String) deleteGroups.elementAt(i);
				ACHuntGroup group = (ACHuntGroup) _huntGroups.remove(pkid);
				if (group.isActive()) {
					_pilotPoints.remove(group.getPilotRP());
					disposePilotPoint(group);
					subscribeLSS = true;
				}
			}
			
			for (int i = 0; i < addGroups.size(); i++) {
				ACHuntGroup group = (ACHuntGroup) addGroups.elementAt(i);
				_huntGroups.put(group.pkid(), group);
				// Only primary-owned additions get a route point here, and unlike
				// createRoutePoints this path does not ask ACInterServerConnections for ownership.
				if (group.getOwner() == ACHuntGroup.OWNER_PRIMARY) {
					ACPilotRoutePoint rp = createNewPilotPoint(group);
					if (rp != null) {
						_pilotPoints.add(rp);
					}
					
					subscribeLSS = true;
				}
					
				ACServerClientSessionManager.instance().informAboutSessions(group);
			}
		}
			
		if (subscribeLSS) {
			subscribeLineState(false);
		}
	}
	
	/**
	 * Hands the reload to ACServerTaskDispatcher, so the timer thread returns at once; the monitor
	 * is held only while dispatching.
	 */
	private synchronized void huntGroupLinesChanged() {
		ACLog.info("ACServerTelephony hunt group lines changed");
		
		ACServerTaskDispatcher dispatcher = ACServerTaskDispatcher.instance();
		dispatcher.dispatch(new ACWorkerTaskIf() {
			public void apply() {
				huntGroupLinesChangedThread();
			}
		});
	}

	/**
	 * Reloads the lines only of groups that report a change and pushes each one to sessions. It
	 * resubscribes only if at least one group changed, but always logs the dump.
	 */
	private void huntGroupLinesChangedThread() {
		ACLog.info("ACServerTelephony.huntGroupLinesChangedThread()");
		boolean subscribeLSS = false;
		
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (!group.huntGroupLinesChanged()) {
				ACLog.debug("Huntgroup: " + group.getDN() + " lines are not changed\n");
				continue;
			}

			ACLog.debug("Huntgroup: " + group.getDN() + " lines are changed\n");
			group.loadHuntGroupLines();
			ACServerClientSessionManager.instance().informAboutSessions(group);
			
			subscribeLSS = true;
		}
		
		if (subscribeLSS) {
			subscribeLineState(false);
		}
		
		dumpTelephonyInformation();
	}
	
	/**
	 * Reads the credentials from the database layer, logs the username with the password masked,
	 * and passes both to the providers.
	 */
	public void jtapiUserChanged() {
		String username = ACDatabaseParameters.instance().jtapiUsername();
		String password = ACDatabaseParameters.instance().jtapiPassword();
		
		ACLog.warn("ACServerTelephony jtapiUserChanged()" + "username "+username);
		ACLog.warn("ACServerTelephony jtapiUserChanged()"+ "password: ********");

		ACJTAPIProviders.instance().setJtapiUsernamePassword(username, password);
	}
	
	/**
	 * Only the CTI request timeout is reapplied; the debug flag and trace directory set in init
	 * are not refreshed here.
	 */
	private void configParamsChanged() {
		ACJTAPIProviders.instance().setCtiReqTimeout(ACDatabaseParameters.instance().ctiReqTimeout());
	}
	
	private Enumeration huntGroups() {
		return _huntGroups.elements();
	}
	

	/**
	 * Returns null and marks the group NOT_ACTIVE when no RTP socket is bound or the
	 * ACPilotRoutePoint constructor throws ACException. On success it marks the group ACTIVE,
	 * attaches the point and adds one to the registry count of CTI route points, which
	 * disposePilotPoint takes one off.
	 */
	private ACPilotRoutePoint createNewPilotPoint(ACHuntGroup group) {
		ACPilotRoutePoint rp = null;
		if (group.isActive()) {
			ACLog.warn("ACServerTelephony create new pilot point." +
					"Group is already active for : " + group.getDN());
			
			return group.getPilotRP();
		}

		try {
			if (_rtpSocket == null) {
				ACLog.error("ACServerTelephony RTP socket bind failed. Can not create pilot point");
				group.setActive(ACHuntGroup.NOT_ACTIVE);
				
				return null;
			}
			
			// Every route point gets the same local address and port, taken from the single socket
			// bound in bindRTPPort.
			rp = new ACPilotRoutePoint(group, ACDatabaseParameters.instance().jtapiUsername(), ACDatabaseParameters.instance().jtapiPassword(),
					_rtpSocket.getLocalAddress(), _rtpSocket.getLocalPort());
			group.setActive(ACHuntGroup.ACTIVE);
			group.setPilotRP(rp);
			ACRegistryCtl.updateTcdSrvNumCtiRoutePoints(ACRegistryCtl.INCREMENT, 1);
		}
		catch (ACException ex) {
			group.setActive(ACHuntGroup.NOT_ACTIVE);
			ACLog.error("Could not create pilot point: " + group.getDN());
		}
		
		return rp;
	}

	/**
	 * Needs a group with a pilot point, because a null point throws before the group is marked
	 * inactive; callers check isActive first.
	 */
	private void disposePilotPoint(ACHuntGroup group) {
		group.getPilotRP().dispose();
		group.setActive(ACHuntGroup.NOT_ACTIVE);
		group.setPilotRP(null);
		
		ACRegistryCtl.updateTcdSrvNumCtiRoutePoints(ACRegistryCtl.DECREMENT, 1);
	}
	
	/**
	 * Returns pkids rather than names, matching the keys that serverKeepAlive and likeOwnership
	 * look up.
	 */
	public synchronized ArrayList getOwnHuntGroups() {
		ArrayList hgNames = new ArrayList();
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (group.isActive()) {
				hgNames.add(group.pkid());
			}
		}
			
		return hgNames;
	}
	
	/**
	 * Answers a peer's claim to a group by pkid. The lower owner rank wins: if this server's rank
	 * is larger than the rank recorded for cmName, it yields, disposing any active point and
	 * resetting the keep-alive count. Example: local rank 2 against peer rank 1 returns true, and
	 * local rank 1 against peer rank 2 returns false. An unknown pkid also returns true.
	 */
	public synchronized boolean likeOwnership(String cmName, String hgName) {
		ACLog.info("ACServerTelephony like ownership CMName: ", cmName, " HGName: ", hgName);
		ACHuntGroup hgGroup = (ACHuntGroup) _huntGroups.get(hgName);
		
		if (hgGroup == null) {
			ACLog.warn("ACServerTelephony like ownership hunt group is null");
			return true;
		}
		
		ACLog.info("ACServerTelephony like ownership CMName: ", cmName, " HGDN: ", hgGroup.getDN());
		if (hgGroup.getOwner() > hgGroup.getCMOwnership(cmName)) {
			if (hgGroup.isActive()) {
				_pilotPoints.remove(hgGroup.getPilotRP());
				disposePilotPoint(hgGroup);
				hgGroup.setKeepAliveCount(0);
				subscribeLineState(false);
			}
			
			return true;
		}

		ACLog.warn("ACServerTelephony not giving up the owner ship for CMName: ", cmName, " HGDN: ", hgGroup.getDN());
		return false;
	}
	
	/**
	 * For each group a peer reports owning, a higher-ranked peer makes this server drop any active
	 * point and restart its missed keep-alive count at zero. Where this server outranks the peer
	 * and is inactive, the group is collected and negotiated on a new thread. Unknown pkids are
	 * skipped.
	 */
	public synchronized void serverKeepAlive(String cmName, ArrayList ownHuntGroups) {
		boolean subscribeLSS = false;
		Vector thisServerGroups = new Vector();
		
		for(int i = 0; i < ownHuntGroups.size(); i++) {
			String pkid = (String) ownHuntGroups.get(i);
			
			ACHuntGroup group = (ACHuntGroup) _huntGroups.get(pkid);
			if (group == null) {
				continue;
			}
			
			if (group.getOwner() > group.getCMOwnership(cmName)) {
				if (group.isActive()) {
					ACLog.info("ACServerTelephony remote server owns the HG: ", group.getDN(), " CM: ", cmName);
					_pilotPoints.remove(group.getPilotRP());
					disposePilotPoint(group);
					subscribeLSS = true;
				}
				group.setKeepAliveCount(0);
			}
			else {
				ACLog.info("ACServerTelephony remote server the HG: ", group.getDN(), " is actually owned by us");
				if (!group.isActive()) {
					thisServerGroups.addElement(group);
				}
			}
		}
		
		// Resubscribes now; createRoutePoints resubscribes again once the granted points exist.
		if (subscribeLSS || thisServerGroups.size() > 0) {
			subscribeLineState(false);
		}
		
		if (thisServerGroups.size() == 0) {
			return;
		}

		createRoutePointsThread(thisServerGroups);
	}
	
	/**
	 * Runs on a fresh thread so the caller can release this object's monitor, which
	 * createActualRoutePoints needs after negotiation.
	 */
	private void createRoutePointsThread(final Vector groups) {
		final Vector localGroups = groups;
		new Thread(new Runnable() {
			public void run() {
				createRoutePoints(localGroups);
			}
		}).start();
	}
	
	/**
	 * Phase one runs without the monitor: it marks each candidate COMING_UP, so later calls skip a
	 * group under negotiation, and asks peers for ownership. Granted groups load their lines and
	 * refused ones go back to NOT_ACTIVE. Phase two builds the points and resubscribes.
	 */
	private void createRoutePoints(Vector groups) {
		ACLog.info("ACServerTelephony: create route points");
		Vector ownershipGroups = new Vector();
		
		for (int i = 0; i < groups.size(); i++) {
			ACHuntGroup group = (ACHuntGroup) groups.elementAt(i);
			
			if (group.getActive() == ACHuntGroup.ACTIVE || group.getActive() == ACHuntGroup.COMING_UP) {
				continue;
			}
			
			group.setActive(ACHuntGroup.COMING_UP);

			if (ACInterServerConnections.instance().getOwnership(group.pkid())) {
				group.loadHuntGroupLines();

				ownershipGroups.addElement(group);
			}
			else {
				group.setActive(ACHuntGroup.NOT_ACTIVE);
				ACLog.error("Did not get the ownership for " + group.getDN());
			}
		}
		
		if (ownershipGroups.size() > 0) {
			createActualRoutePoints(ownershipGroups);
			
			subscribeLineState(false);
		}
	}
	
	private synchronized void createActualRoutePoints(Vector groups) {
		ACLog.info("ACServerTelephony: create actual route points");
		for (int i = 0; i < groups.size(); i++) {
			ACHuntGroup group = (ACHuntGroup) groups.elementAt(i);

			ACServerClientSessionManager.instance().informAboutSessions(group);
			
			createRoutePoint(group);
		}
	}
	
	private synchronized void createRoutePoint(ACHuntGroup group) {
		ACLog.info("ACServerTelephony create route point for :" + group.getDN());
		// The group may have been deleted or replaced by pilotChanged while ownership was being negotiated.
		if (_huntGroups.get(group.pkid()) != group) {
			ACLog.warn("ACServer telephony:The hunt group ",group.pkid(), " is deleted");			
			group.setActive(ACHuntGroup.NOT_ACTIVE);
			return;
		}
		
		ACPilotRoutePoint rp = createNewPilotPoint(group);
		if (rp != null) {
			_pilotPoints.add(rp);
		}
	}
	
	/**
	 * Counts calls in which this server may own a group but is not active; NOT_OWNER and active
	 * groups are reset to zero. A group is taken once its count exceeds its owner rank plus one,
	 * so a rank of 1 takes over on the third count (3 > 2) and a rank of 2 on the fourth.
	 */
	public synchronized void checkForOwnership() {
		Vector takeOwnership = new Vector();
		Enumeration groups = _huntGroups.elements();
		
		while(groups.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) groups.nextElement();
			
			if (group.getOwner() == ACHuntGroup.NOT_OWNER || group.isActive()) {
				group.setKeepAliveCount(0);
				continue;
			}
			
			group.incrKeepAliveCount();
			
			if (group.getKeepAliveCount() > group.getOwner() + 1) {
				ACLog.info("ACServerTelephony take owner ship of HG: ", group.getDN());
				takeOwnership.addElement(group);
			}
		}
		
		if (takeOwnership.size() == 0) {
			return;
		}

		createRoutePointsThread(takeOwnership);
		// This resubscribes now, and again when createRoutePoints finishes for the granted groups.
		subscribeLineState(false);
	}
	
	/**
	 * The task field is cleared before handling, so a lines-changed notice that arrives during the
	 * reload schedules a fresh task. Unknown keys are ignored, and an object that is not a String
	 * throws ClassCastException.
	 */
	public void timerExpired(Object obj) {
		String str = (String) obj;
		
		if (str.equals(LINES_CHANGED)) {
			_linesChangedTimerTask	= null;
			huntGroupLinesChanged();
		}
		else if (str.equals(LIKE_OWNERSHIP)) {
			_getOwnershipTimerTask = null;
			initRoutePoints();
		}
	}
	
	
	/**
	 * True when any group, active or not, reports the line.
	 */
	public synchronized boolean huntGroupHasLine(String username, int index) {
		Enumeration groups = huntGroups();
		while(groups.hasMoreElements()) {
			ACHuntGroup huntGroup = (ACHuntGroup) groups.nextElement();
			
			if (huntGroup.hasLine(username, index)) {
				return true;
			}
		}
		
		return false;
	}
	
	public synchronized ACHuntGroup getHuntGroup(String hgName) {
		return (ACHuntGroup) _huntGroups.get(hgName);
	}
	
	/**
	 * Collects every broadcast call from getCalls for each group whose sessions include the user;
	 * the peer variant below narrows this to getLocalCalls.
	 */
	public synchronized ArrayList getExistingBroadcastCalls(String username) {
		ArrayList _existingCalls = new ArrayList();
		
		Enumeration e = huntGroups();
		while(e.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) e.nextElement();
			
			ACHuntGroupSessions sessions = group.getHuntGroupSessions();
			if (sessions != null && sessions.containsUser(username)) {
				ArrayList calls = group.getBroadcastCalls().getCalls();
				_existingCalls.addAll(calls);
			}
		}
		
		return _existingCalls;
	}

	/**
	 * For a peer server, collects the local calls of groups that still have a route point and
	 * whose sessions include cmName.
	 */
	public synchronized ArrayList getInterServerBroadcastCalls(String cmName) {
		ArrayList _existingCalls = new ArrayList();
		
		Enumeration e = huntGroups();
		while(e.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) e.nextElement();
			
			//Do not remove this null check
			//During a pilot change one a pilot point might
			//be dispose so rp will be null grabbing
			//calls from that rp does not make sense
			if (group.getPilotRP() == null) {
				continue;
			}
			
			ACHuntGroupSessions sessions = group.getHuntGroupSessions();
			if (sessions != null && sessions.containsCM(cmName)) {
				ArrayList calls = group.getBroadcastCalls().getLocalCalls();
				_existingCalls.addAll(calls);
			}
		}
		
		return _existingCalls;
	}

	/**
	 * Every group with a session record drops its broadcast calls tied to cmName.
	 */
	public void informInterServerDropCalls(String cmName) {
		Enumeration e = huntGroups();
		while(e.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) e.nextElement();
			
			ACHuntGroupSessions sessions = group.getHuntGroupSessions();
			if (sessions != null) {
				group.getBroadcastCalls().dropCalls(cmName);
			}
		}
	}
	
	/**
	 * Port 0 lets the system pick a free UDP port on the address this server's name resolves to.
	 * Any failure is only logged and leaves _rtpSocket null, and then createNewPilotPoint creates
	 * no route points.
	 */
	public void bindRTPPort() {
		try {
			InetAddress rtpHost = InetAddress.getByName(ACCallManagers.instance().thisServer().getServer());
			_rtpSocket = new DatagramSocket(0, rtpHost);
			ACLog.info("ACServerTelephony: RTP bound to " + _rtpSocket.getLocalAddress() + " Port: " + _rtpSocket.getLocalPort());
		}
		catch(Exception ex) {
			ACLog.info("ACServerTelephony: couldn't resolve the address: ", ACCallManagers.instance().thisServer().getServer());
		}
	}
	
	/**
	 * Names come from every group, active or not; null names are skipped.
	 */
	public synchronized ArrayList getPilotPointNameList() {
		ArrayList pilotPointNames = new ArrayList();
		Enumeration e = huntGroups();
		while(e.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) e.nextElement();
			String pilotPointName = group.getName();
			if (pilotPointName != null) {
				pilotPointNames.add(pilotPointName);
			}
		}
		return pilotPointNames;
	}
	
	/**
	 * Matches by group name and the first match wins; with no match, or a null argument,
	 * FIRST_AVAILABLE is returned.
	 */
	public synchronized int getDbHuntingAlgorithm(String pilotPointName) {
    	int result = ACHuntGroup.FIRST_AVAILABLE;
		ACLog.info("Inside getDbHuntingAlgorithm pilotPointName = ", pilotPointName);
		Enumeration e = huntGroups();
		while(e.hasMoreElements()) {
			ACHuntGroup group = (ACHuntGroup) e.nextElement();
			String hgName = group.getName();
			if (hgName != null && hgName.equals(pilotPointName)) {
				ACLog.info("pilotPointName", hgName);
				ACLog.info("DbHuntingAlgorithm ", ""+group.dbHuntingAlgorithm());
				result = group.dbHuntingAlgorithm();
    			break;	
			}
		}
		
		return result;
	}
	
	public String getTraceDir() {
		return _jtapiTraceDir;
	}
	
	/**
	 * Concatenates each group's toString, the users table and the session manager into one string
	 * and logs it at error level.
	 */
	public void dumpTelephonyInformation() {
		String dataInfo = "HuntGroups:\n";
		Enumeration e = huntGroups();
		while(e.hasMoreElements()) {
			dataInfo += (ACHuntGroup) e.nextElement();
		}
		dataInfo += ACHuntGroupUsers.instance().toString();
		dataInfo += "Sessions:\n";
		dataInfo += ACServerClientSessionManager.instance();
		ACLog.error(dataInfo);
	}
	
	public static ACServerTelephony instance() {
		return _instance;
	}
	
	/**
	 * Created when the class loads; init still has to be called before use.
	 */
	public static ACServerTelephony _instance = new ACServerTelephony();
	private Hashtable _huntGroups;
	private Vector _pilotPoints;
	private DatagramSocket _rtpSocket = null;

	/**
	 * These String keys are passed to the timer tasks, and timerExpired compares against them with
	 * equals.
	 */
	private String LINES_CHANGED = new String("hglines");
	private ACTimerTask _linesChangedTimerTask;
	/**
	 * 5000, the delay handed to ACTimer.schedule for collapsing lines-changed notices.
	 */
	private static long LINES_CHANGED_TIMEOUT =  5 * 1000;
	
	private String LIKE_OWNERSHIP = new String("ownership");
	private ACTimerTask _getOwnershipTimerTask;
	private static long OWNERSHIP_TIMEOUT = 5 * 1000;

	private static String _jtapiTraceDir = null;
	static String os = System.getProperty("os.name");
	/**
	 * Runs once at class load: a Windows path when os.name contains "windows" in any letter case,
	 * otherwise a Unix path.
	 */
	static
	{
		if( os.toLowerCase().indexOf("windows") >= 0 )
		{
			_jtapiTraceDir = "C:\\cisco\\common\\logs\\cm\\trace\\ac\\jtrace\\";
		}
		else
		{
			_jtapiTraceDir = "/var/log/active/cm/trace/ac/jtrace";
		}
	}
}
