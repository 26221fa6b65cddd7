/*
 * Keeps the shared table of inter-server sessions keyed by remote name, with at most one session
 * per name. getKeepAliveExpiredSessions is the per-tick step: it increments every session's
 * counter and returns those at or above MAX_KEEPALIVES without removing them. The caller then
 * removes each returned session with removeSession.
 */
package com.cisco.ac.server;

import com.cisco.ac.util.ACLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ACInterServerSessionManager {

    private Hashtable  _sessionList = new Hashtable();
    /**
     * The enumeration walks the live table. Both callers are synchronized, which keeps the create
     * and remove methods from changing the table while it is being walked.
     */
    private Enumeration
    getSessions() {
        return _sessionList.elements();
    }

    public synchronized ACInterServerSession
    createSession(String remoteName) {
        ACInterServerSession session = new ACInterServerSession(remoteName);
        // Putting a session under a name already in the table replaces the old session, so that
        // name's keepalive count starts again at zero.
        _sessionList.put(remoteName, session);
        return session;
    }

    public ACInterServerSession
    getSession(String remoteName) {
        // Returns null for a name that has no session.
        return (ACInterServerSession)_sessionList.get(remoteName);
    }

    public synchronized boolean
    removeSession(String remoteName) {
        if (_sessionList.containsKey(remoteName)) {
            _sessionList.remove(remoteName);
            return true;
        }

        return false;
    }

    public synchronized Vector
    getKeepAliveExpiredSessions() {
        Vector sessions = new Vector();
        Enumeration e = getSessions();
        while(e.hasMoreElements()) {
             ACInterServerSession session = (ACInterServerSession)e.nextElement();
             session.incrKeepAliveTimerCount();
             // For example, a count of 2 becomes 3 and is reported, since 3 >= 3. A session that
             // is not removed is reported again on the next tick with a count of 4.
             if (session.getKeepAliveTimerCount() >= ACInterServerKeepAlive.MAX_KEEPALIVES) {
                   ACLog.info("ACInterServerSessionManager keepalive  expired for : " + session.getRemoteName());
                   sessions.addElement(session);
             }
        }

        return sessions;
    }

    @Override
    public synchronized String
    toString() {
        String retVal = "Active Remote Sessions:\n";

        Enumeration e = getSessions();
        while(e.hasMoreElements()) {
            ACInterServerSession session = (ACInterServerSession)e.nextElement();
            retVal += "    " + session + "\n";
        }

        return retVal;
    }

    static public ACInterServerSessionManager
    instance() {
        return _instance;
    }

    static public ACInterServerSessionManager _instance =
                                new ACInterServerSessionManager();
}
