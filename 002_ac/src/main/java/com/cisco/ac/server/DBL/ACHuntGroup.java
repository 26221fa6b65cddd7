/*
 * Holds the settings and runtime state of one hunt group pilot and picks which member line
 * receives the next call. Member lines and the call manager list are loaded from
 * ACDatabaseParameters, and the local call manager's position in that list becomes _owner.
 * getNextLineToRoute dispatches on _huntingAlgorithm to a first-available, smallest-idle-time or
 * round-robin scan, falling back to an always-route line when queueing is off. Switching to
 * BROADCAST creates the session and broadcast-call objects, and leaving it disposes them. The
 * change-detection methods compare this instance against the database or a newer instance, and
 * most methods that walk _lineList are synchronized on the instance.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.server.telephony.ACHGBroadcastCalls;
import com.cisco.ac.server.telephony.ACHuntGroupSessions;
import com.cisco.ac.server.telephony.ACPilotRoutePoint;
import com.cisco.ac.util.ACLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ACHuntGroup { 
    
    String _pkid;
    String _name;
    String _dn;
    String _ikPilot;
    String _fkDevice;
    String _fkPartition;
    String _fkCSS;
    /**
     * The algorithm in effect for routing; _dbHuntingAlgorithm is only written by the constructor
     * and setDBHuntingAlgorithm, so the two can differ after setHuntingAlgorithm is called.
     */
    int	_huntingAlgorithm;
    int	_dbHuntingAlgorithm;
    Vector  _cms;
    /**
     * Index of the local call manager in _cms, or NOT_OWNER when it is absent; recomputed by
     * setOwner each time _cms is replaced through setCMS.
     */
    int _owner; // primary cm - index 0
    /**
     * Holds NOT_ACTIVE, COMING_UP or ACTIVE; only ACTIVE makes isActive true and is pushed to the
     * lines.
     */
    int _active;

    Vector _lineList;
    ACPilotRoutePoint _pilotRP;
    /**
     * _sessions and _broadcastCalls are created together when the algorithm becomes BROADCAST and
     * set back to null when it leaves BROADCAST.
     */
    ACHuntGroupSessions _sessions;
    ACHGBroadcastCalls _broadcastCalls;
    int _keepAliveCount = 0;
    
    boolean _queueEnabled = false;
    /**
     * Default used only until the constructor calls setQueueSize.
     */
    int _queueSize = 32;
    int _holdTime = 0;
    
    boolean _restartProvider = false;
    
    public static int OWNER_PRIMARY = 0;
    public static int NOT_OWNER = 255;
    
    //hunt group state change
    public static int NO_CHANGE = 0;
    /**
     * Change levels returned by huntGroupChanged, ordered from least to most disruptive.
     */
    public static int CHANGE = 1;
    public static int CHANGE_RESTART = 2;
    public static int CHANGE_RESTART_PROVIDER = 3;
    
    public static int NOT_ACTIVE = 0;
    public static int COMING_UP = 1;
    public static int ACTIVE = 2;
    
    public static int FIRST_AVAILABLE = 0;
    public static int LONGEST_IDLE = 1;
    public static int ROUND_ROBIN = 2;
    public static int BROADCAST = 3;
        
    /**
     * Position in _lineList where the next round-robin scan starts; reset to 0 when the algorithm
     * changes or lines are reloaded.
     */
    private int _rrIndex = 0;
    /**
     * _huntingAlgorithm is preset to FIRST_AVAILABLE so that setHuntingAlgorithm sees a change and
     * builds the broadcast objects when BROADCAST is passed in. _pilotRP is still null here, so
     * the queue setters do not notify any route point.
     */
    public ACHuntGroup(String pkid, String ikPilot, String fkDevice,
        int huntingAlgorithm, boolean queueEnabled, int queueSize, int holdTime, Vector cms) {
	_huntingAlgorithm = FIRST_AVAILABLE;//only temporarily
        _dbHuntingAlgorithm = FIRST_AVAILABLE;
	_pkid = pkid;
	_ikPilot = ikPilot;
	_fkDevice = fkDevice;
	_sessions = null;
	_broadcastCalls = null;
	setHuntingAlgorithm(huntingAlgorithm);
	setQueueEnabled(queueEnabled);
	setQueueSize(queueSize);
	setHoldTime(holdTime);
	_dbHuntingAlgorithm = huntingAlgorithm;
	_lineList = new Vector(0);
	_cms = cms;
	// Must follow the assignment of _cms, since setOwner searches it.
	setOwner();
	_active = NOT_ACTIVE;
	_pilotRP = null;
    }

    /**
     * A null list becomes an empty vector, so the loops over _lineList elsewhere never meet null.
     */
    private void setLines(Vector lineList) {
        if (lineList == null) _lineList = new Vector();
        else
	_lineList = lineList;
    }
        
    private Vector getLines() {
	return _lineList;
    }

    public String pkid() {
	return _pkid;
    }

    public String ikPilot() {
	return _ikPilot;
    }
    
    public String fkDevice() {
	return _fkDevice;
    }
    
    private void setCMS(Vector cms) {
	_cms = cms;
	setOwner();
    }
    
    private Vector getCMS() {
	return _cms;
    }

    /**
     * Copies the call manager names in list order; returns null rather than an empty array when no
     * list is set.
     */
    public synchronized String[] getCMStrings() {
        if (_cms == null) return null;
        String []cms = new String[_cms.size()];
        for (int i = 0; i < _cms.size(); i++) {
            cms[i] = (String)_cms.elementAt(i);
        }
        return cms;
    }

    /**
     * Maps each call manager name through ACCallManagers.getCMServer, keeping the same order as
     * getCMStrings.
     */
    public synchronized String[] getCMServers() {
        if (_cms == null) return null;
        String []cmservers = new String[_cms.size()];
        for (int i = 0; i < _cms.size(); i++) {
            cmservers[i] =  ACCallManagers.instance().getCMServer(
                (String)_cms.elementAt(i));
        }
        return cmservers;
    }
    
    /**
     * Lines without a DN, such as those whose user logged out, are left out.
     */
    public synchronized ArrayList getLineDNs() {
        ArrayList lines = new ArrayList();
        for (int i = 0; i < getLines().size(); i++) {
            ACHuntGroupLine line =
                (ACHuntGroupLine)_lineList.elementAt(i);
	    if (line.dn() != null)
		lines.add(line.dn());
        }
        return lines;
    }
    
    /**
     * Matches the local call manager name against each entry with a default-locale Collator, and
     * the first match sets _owner. For example, with _cms = [cmA, cmB] and local name cmB, _owner
     * becomes 1; a null or empty list leaves NOT_OWNER.
     */
    private void setOwner() {
	Collator myCollator = Collator.getInstance();
	_owner = NOT_OWNER;
	String localCM = ACCallManagers.instance().thisCMName();
	if (_cms == null || _cms.size() == 0) return;
	for (int i = 0; i < _cms.size(); i++) {
	    if (myCollator.equals(localCM, (String)_cms.elementAt(i))) {
		_owner = i;
		break;
	    }
	}
    }
    
    public int getOwner() {
	return _owner;
    }
    
    /**
     * Works like setOwner for any name. It returns the first matching index, or NOT_OWNER when the
     * list is null, empty or lacks the name.
     */
    public synchronized int getCMOwnership(String cmName) {
	Collator myCollator = Collator.getInstance();
	if (_cms == null) return NOT_OWNER;
	for (int i = 0; i < _cms.size(); i++) {
	    if (myCollator.equals(cmName, (String)_cms.elementAt(i)))
		return i;
	}
	return NOT_OWNER;
    }
    
    public int getKeepAliveCount() {
	return _keepAliveCount;
    }

    public void setKeepAliveCount(int count) {
	_keepAliveCount = count;
    }

    public void incrKeepAliveCount() {
	_keepAliveCount++;
    }

    public int dbHuntingAlgorithm() {
	return _dbHuntingAlgorithm;
    }
    
    public void setDBHuntingAlgorithm(int huntingAlgorithm) {
	_dbHuntingAlgorithm = huntingAlgorithm;
    }

    public int huntingAlgorithm() {
	return _huntingAlgorithm;
    }
    
    /**
     * Setting the same value is a no-op, so repeating BROADCAST does not rebuild the sessions. Any
     * real change restarts round robin at index 0.
     */
    public void setHuntingAlgorithm(int huntingAlgorithm) {
	if (_huntingAlgorithm == huntingAlgorithm)
	    return;
	_huntingAlgorithm = huntingAlgorithm;
	_rrIndex = 0;
	if (huntingAlgorithm == BROADCAST) {
	    _sessions = new ACHuntGroupSessions(this);
	    _broadcastCalls = new ACHGBroadcastCalls();
	} else {
	    // Only _sessions is tested, because both broadcast objects are always created and cleared
	    // together.
	    if (_sessions != null) {
		// The calls go first: dropping them still tells the sessions.
		_broadcastCalls.dispose();
		_broadcastCalls = null;
		_sessions.dispose();
		_sessions = null;
	    }
	}
    }
    
    public void setName(String name) {
	_name = name;
    }
    
    public String getName() {
	return _name;
    }

    public void setDN(String dn) {
	_dn = dn;
    }

    public String getDN() {
	return _dn;
    }

    /**
     * Every line is told whether the group is now ACTIVE.
     */
    public void setActive(int active) {
	_active = active;
	informLinesActive();
    }
    
    public void setCSS(String css) {
	_fkCSS = css;
    }
    
    public String fkCSS() {
	return _fkCSS;
    }

    public void setPartition(String partition) {
	_fkPartition = partition;
    }

    public String fkPartition() {
	return _fkPartition;
    }
    
    public int rrIndex() {
	return _rrIndex;
    }
    
    /**
     * An index not below the line count falls back to 0; for example, with 5 lines, setRRIndex(5)
     * stores 0.
     */
    public void setRRIndex(int rrIndex) {
	if (_lineList != null && rrIndex < _lineList.size())
	    _rrIndex = rrIndex;
	else
	    _rrIndex = 0;
    }

    private synchronized void informLinesActive() {
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    line.lineActive(isActive());
	}
    }

    public boolean isActive() {
	return (_active == ACTIVE);
    }

    public int getActive() {
        return _active;
    }
    
    public void setPilotRP(ACPilotRoutePoint pilotRP) {
	_pilotRP = pilotRP;
    }

    public ACPilotRoutePoint getPilotRP() {
	return _pilotRP;
    }
    
    public ACHuntGroupSessions getHuntGroupSessions() {
	return _sessions;
    }
    
    public ACHGBroadcastCalls getBroadcastCalls() {
	return _broadcastCalls;
    }
    
    public void setRestartProvider(boolean flag) {
	_restartProvider = flag;
    }

    public boolean getRestartProvider() {
	return _restartProvider;
    }
    
    public boolean getQueueEnabled() {
        return _queueEnabled;
    }
    
    /**
     * The pilot route point is notified only when the flag actually changes and a route point is
     * attached.
     */
    public void setQueueEnabled(boolean flag) {
	if (_queueEnabled != flag) {
	    _queueEnabled = flag;
	    if (_pilotRP != null)
		_pilotRP.queueParamsChanged();
	}
    }
    
    public int getQueueSize() {
        return _queueSize;
    }
    
    // a shrinking queue is reported to the pilot route point
    public void setQueueSize(int size) {
	// Growing the queue, or changing its size while queueing is disabled, only stores the value
	// without notification: 32 to 16 with the queue on notifies, 16 to 32 does not.
	if (_queueSize > size && _queueEnabled && _pilotRP != null) {
	    _queueSize = size;
	    _pilotRP.queueParamsChanged();
	} else
	    _queueSize = size;
    }

    public int getHoldTime() {
        return _holdTime;
    }
    
    public void setHoldTime(int holdTime) {
	_holdTime = holdTime;
    }
    
    /**
     * For each user-line pair owned by this user, copies the DN from the lines table, keyed by the
     * line index boxed as Integer. A missing entry leaves the DN unchanged but still counts the
     * user as a member, so broadcast sessions are told once after the loop.
     */
    public synchronized void userLogin(String username,
				       Hashtable lines) {
	Collator myCollator = Collator.getInstance();
	boolean userInLines = false;
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    if (line.isUserLinePair() &&
		myCollator.equals(username, line.userid())) {
		ACLineInfo lineInfo =
		    (ACLineInfo)lines.get(new Integer(line.lineIndex()));
		if (lineInfo != null) {
		    // line exists
		    line.setDN(lineInfo.getDN());
		}
		userInLines = true;
	    }
	}
	if (userInLines && _huntingAlgorithm == BROADCAST)
	    _sessions.userLogin(username);
    }
    
    /**
     * Clearing the DN removes these lines from getLineDNs, setUserOnline and getAlwaysRouteLine
     * until the next login.
     */
    public synchronized void userLogout(String username) {
	Collator myCollator = Collator.getInstance();
	boolean userInLines = false;
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    if (line.isUserLinePair() &&
		myCollator.equals(username, line.userid())) {
		line.setDN(null);
		userInLines = true;
	    }
	}
	if (userInLines && _huntingAlgorithm == BROADCAST)
	    _sessions.userLogout(username);
    }
    
    /**
     * Only lines with a DN, meaning their user is logged in, get the online flag.
     */
    public synchronized void setUserOnline(String username,
					   boolean online) {
	Collator myCollator = Collator.getInstance();
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    if (line.isUserLinePair() &&
		(line.dn() != null) &&
		myCollator.equals(username, line.userid())) {
		line.setOnline(online);
	    }
	}
    }

    /**
     * Returns false when there is no device. Otherwise it compares the held group with a fresh
     * database read position by position, so [a,b] against [b,a] counts as changed. With reload
     * set, the new group is installed first, but the comparison still uses the old reference
     * captured beforehand.
     */
    public synchronized boolean callManagerGroupChanged(boolean reload) {
	// return cm group changed @ pilot level
	Collator myCollator = Collator.getInstance();
	if (fkDevice() == null) {
            return false;
        }
	
	Vector _oldcms = getCMS();
	Vector _newcms =
	    ACDatabaseParameters.instance().getCallManagerGroup(fkDevice());

	if (reload) {
	    // reload immediately
	    setCMS(_newcms);
	}
	
	if (_oldcms == null && _newcms == null) return false;
	if (_oldcms == null || _newcms == null) return true;
	if (_oldcms.size() != _newcms.size()) return true;
	for (int i = 0; i < _newcms.size(); i++) {
	    if (!myCollator.equals((String)_newcms.elementAt(i),
				  (String)_oldcms.elementAt(i)))
		return true;
	}
	return false;
    }
    
    /**
     * Replaces the call manager group with the database value and recomputes _owner through
     * setCMS.
     */
    public synchronized void reloadCallManagerGroup() {
	setCMS(ACDatabaseParameters.instance().getCallManagerGroup(
		   fkDevice()));
    }
    
    /**
     * Compares the held lines with a fresh database read by position using ACHuntGroupLine.equals,
     * without replacing them; use loadHuntGroupLines to apply them.
     */
    public synchronized boolean huntGroupLinesChanged() {
	Vector oldLines = getLines();
	Vector newLines =
	    ACDatabaseParameters.instance().getPilotHuntGroupTable(
		pkid());
	
	if (oldLines == null && newLines == null) return false;
	if (oldLines == null || newLines == null) return true;
	if (oldLines.size() != newLines.size()) return true;
	for (int i = 0; i < newLines.size(); i++) {
	    if (!ACHuntGroupLine.equals((ACHuntGroupLine)oldLines.elementAt(i),
				      (ACHuntGroupLine)newLines.elementAt(i)))
		return true;
	}
	return false;
    }
    
    public void loadHuntGroupLines() {
	loadHuntGroupLines(
	    ACDatabaseParameters.instance().getPilotHuntGroupTable(_pkid));
    }
    
    /**
     * Old lines are disposed before the list is replaced. Broadcast sessions are cleared, the new
     * lines receive the current active state, and round robin restarts at the first line.
     */
    private synchronized void loadHuntGroupLines(Vector lines) {
	disposeLines();
	setLines(lines);
	if (_sessions != null) _sessions.clear();
	informLinesActive();
	_rrIndex = 0;
    }

    private void disposeLines() {
	for (int i = 0; i < getLines().size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    line.dispose();
	}
    }
    
    /**
     * Two nulls count as equal; otherwise a default-locale Collator compares the strings.
     */
    private boolean compareStrings(String str1, String str2) {
	Collator myCollator = Collator.getInstance();
	if (str1 == null && str2 == null) return true;
	if (str1 == null || str2 == null) return false;
	return myCollator.equals(str1, str2);
    }
    
    private boolean compareCMGroups(Vector cms1, Vector cms2) {
	Collator myCollator = Collator.getInstance();
	if (cms1 == null && cms2 == null) return true;
	if (cms1 == null || cms2 == null) return false;
	if (cms1.size() != cms2.size()) return false;
	for (int i = 0; i < cms1.size(); i++) {
	    if (!myCollator.equals((String)cms1.elementAt(i),
				   (String)cms2.elementAt(i)))
		return false;
	}
	return true;
    }
    
    /**
     * Checks run from most to least disruptive, and the first difference decides. For example, if
     * both the name and the partition differ, the result is CHANGE_RESTART because the partition
     * is checked first. The check compares the current algorithms, not the database ones.
     */
    public int huntGroupChanged(ACHuntGroup group) {
	// group contains the new info for this pilot or hunt group
	if (!compareStrings(getDN(), group.getDN()))
	    return CHANGE_RESTART_PROVIDER;
	if (!compareStrings(fkDevice(), group.fkDevice()))
	    return CHANGE_RESTART;
	if (!compareStrings(fkCSS(), group.fkCSS()))
	    return CHANGE_RESTART;
	if (!compareStrings(fkPartition(), group.fkPartition()))
	    return CHANGE_RESTART;
	if (!compareCMGroups(getCMS(), group.getCMS()))
	    return CHANGE_RESTART;
	// set name to just change
	if (!compareStrings(getName(), group.getName()))
	    return CHANGE;
	if (huntingAlgorithm() != group.huntingAlgorithm())
	    return CHANGE;
	if (getQueueEnabled() != group.getQueueEnabled())
	    return CHANGE;
	if (getQueueSize() != group.getQueueSize())
	    return CHANGE;
	if (getHoldTime() != group.getHoldTime())
	    return CHANGE;
	return NO_CHANGE;
    }

    /**
     * BROADCAST and any unrecognised algorithm value take the first-available path. The chosen
     * line is marked with routingCall before it is returned.
     */
    public synchronized ACHuntGroupLine getNextLineToRoute() {
	ACHuntGroupLine line = null;
	if (_huntingAlgorithm == FIRST_AVAILABLE)
	    line = firstAvailableLine();
	else if (_huntingAlgorithm == LONGEST_IDLE)
	    line = longestIdleLine();
	else if (_huntingAlgorithm == ROUND_ROBIN)
	    line = roundRobinLine();
	else
	    // broadcast, just return first available (to ringing)
	    line = firstAvailableLine();
	if (line != null) line.routingCall();
	return line;
    }

    /**
     * Scans in list order and returns the first line that accepts. The argument is true exactly
     * when queueing is disabled.
     */
    private ACHuntGroupLine firstAvailableLine() {
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    if (ACLog.isDebugEnabled()) {}
	    if (line.canRouteFirstAvailable(!getQueueEnabled()))
		return line;
	}
	return null;
    }
    
    
    /**
     * Keeps the routable line with the smallest getIdleTime value, using 0 as "no candidate yet",
     * so a candidate reporting 0 can be displaced by a later one. For example, values 500, 300 and
     * 400 select the 300 line. With no candidate and queueing off, it falls back to the
     * always-route line.
     */
    private ACHuntGroupLine longestIdleLine() {
	long idleTime = 0;
	ACHuntGroupLine idleLine = null;
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    if (ACLog.isDebugEnabled()) {}
	    if (line.canRouteLongestIdle() &&
		(idleTime == 0 || line.getIdleTime() < idleTime)) {
		idleLine = line;
		idleTime = line.getIdleTime();
	    }
	}
	if (idleLine == null && !getQueueEnabled())
	    idleLine = getAlwaysRouteLine();
	return idleLine;
    }
    
    private ACHuntGroupLine roundRobinLine() {
	int prevIndex = _rrIndex;
	if (_rrIndex >= _lineList.size()) {
	    prevIndex = 0;
	    _rrIndex = 0;
	}
	while (_rrIndex < _lineList.size()) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(_rrIndex);
	    if (line.canRouteRoundRobin()) {
		_rrIndex = incrRRIndex(_rrIndex, _lineList.size());
		return line;
	    }
	    _rrIndex = incrRRIndex(_rrIndex, _lineList.size());
	    // Arriving back at the starting index means every line was tried once.
	    if (_rrIndex == prevIndex) break;
	}
	if (!getQueueEnabled())
	    return getAlwaysRouteLine();
	else return null;
    }

    /**
     * Wraps to 0 when index reaches size, e.g. index 2 with size 3 returns 0.
     */
    private int incrRRIndex(int index, int size) {
	index++;
	if (index == size) index = 0;
	return index;
    }
    
    /**
     * Returns the first line that has a DN and the alwaysRoute flag; it is the fallback when
     * queueing is off and no line was picked.
     */
    public synchronized ACHuntGroupLine getAlwaysRouteLine() {
	for (int i = 0; i < _lineList.size(); i++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)_lineList.elementAt(i);
	    if (line.dn() != null &&  line.alwaysRoute()) return line;
	}
	return null;
    }

    /**
     * When queueing is on and the group is not broadcasting, a line going idle lets the pilot
     * route point dispatch waiting calls.
     */
    public void lineStateChangedToIdle() {
	if (_pilotRP != null && getQueueEnabled() &&
	    huntingAlgorithm() != BROADCAST)
	    _pilotRP.dispatchQueuedCalls();
    }
    
    /**
     * A match requires a user-line pair with the same line index and a Collator-equal user id.
     */
    public synchronized boolean hasLine(String username, int index) {
	Collator myCollator = Collator.getInstance();
	Vector v = getLines();
	for (int j = 0; j < v.size(); j++) {
	    ACHuntGroupLine line =
		(ACHuntGroupLine)v.elementAt(j);
	    if (line.isUserLinePair() &&
		line.lineIndex() == index &&
		myCollator.equals(line.userid(), username)) {
		ACLog.debug("ACHuntGroup: ", getName(),
			    " has line username: ", username, " index: " + index);
		return true;
	    }
	}
	return false;
    }

    /**
     * Optional fields appear only when non-null. Call managers are joined with "- ", and each line
     * is printed on its own indented row.
     */
    public synchronized String toString() {
	String retVal = "pkid: " + _pkid;
	if (_name != null) {
	    retVal += ", name: " + _name;
	}
	if (_dn != null) {
	    retVal += ", dn: " + _dn;
	}
	if (_ikPilot != null) {
	    retVal += ", ikPilot: " + _ikPilot;
	}
	if (_fkDevice != null) {
	    retVal += ", fkDevice: " + _fkDevice;
	}
	if (_fkPartition != null) {
	    retVal += ", fkPartition: " + _fkPartition;
	}
	if (_fkCSS != null) {
	    retVal += ", fkCSS: " + _fkCSS;
	}
	retVal += ", huntingAlgorithm: " + _huntingAlgorithm;
	retVal += ", dbHuntingAlgorithm: " + _dbHuntingAlgorithm;
	retVal += ", owner: " + _owner;
	retVal += ", active: " + _active;
        retVal += ", queueEnabled: " + _queueEnabled;
        retVal += ", queueSize: " + _queueSize;
        retVal += ", holdTime: " + _holdTime;
	retVal += ", CMs: ";
	if (_cms != null) {
	    for (int ix = 0; ix < _cms.size(); ix++) {
		String cm = (String)_cms.elementAt(ix);
		if (cm != null)
		    retVal += cm + "- ";
	    }
	}
	retVal += "\n";
	retVal += "Lines: \n";
	for (int ix = 0; ix < _lineList.size(); ix++) {
	    ACHuntGroupLine ln =
		(ACHuntGroupLine)_lineList.elementAt(ix);
	    retVal += "   " + ln.toString() + "\n";
	}
	return retVal;
    }
}
