/*
 * Tracks which users of a hunt group are logged in and fans queued-call events out to them.
 * _userSessions maps a username to a session key, _localSessions lists the keys of sessions on
 * this server, and _interServerSessions lists the cmNames of other servers that have a logged-in
 * user. Login and logout update these collections and then rebuild the server list. A server that
 * appears is sent this hunt group's local calls, and one that disappears is sent a drop of them.
 * Single-call events go on a new thread to each local client callback and, for local calls only,
 * to every listed server.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.common.communication.ACClientCallbackInterface;
import com.cisco.ac.server.ACServerClientSession;
import com.cisco.ac.server.ACServerClientSessionManager;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACHuntGroupSessions {

    public ACHuntGroupSessions(ACHuntGroup huntGroup) {
        _huntGroup = huntGroup;
        _userSessions        = new Hashtable();
        _localSessions       = new ArrayList();
        _interServerSessions = new ArrayList();
    }

    public void userLogin(String username) {
        ACLog.info("ACHuntGroupSessions: userLogin: " + username);
        ACServerClientSession _session
            = ACServerClientSessionManager.instance()
            .getActiveSession(username);
        if (_session == null) {
            ACLog.error("ACHuntGroupSessions: session is null");
            return;
        }
        String sessionKey = _session.key();

        // The put runs outside the lock; a returned older key means the user logged in again under
        // a new session, and the stale key is taken out of the local list.
        String oldKey = (String) _userSessions.put(username, sessionKey);

        synchronized (this) {
            if (oldKey != null && !oldKey.equals(sessionKey)) {
                _localSessions.remove(oldKey);
            }
            // The contains check keeps a key from being listed twice when the same login is
            // reported again.
            if (_session.isLocal() && !_localSessions.contains(sessionKey)) {
                _localSessions.add(sessionKey);
            }
        }
        // The server list is rebuilt after each successful login; when the set of servers is
        // unchanged, the rebuild returns without sending anything.
        generateInterServerSessions();
    }

    public void userLogout(String username) {
        ACLog.info("ACHuntGroupSessions: userLogout: " + username);

        String sessionKey = (String) _userSessions.remove(username);

        if (sessionKey != null) {
            synchronized (this) {
                int index = _localSessions.indexOf(sessionKey);

                if (index != -1) {
                    try {
                        _localSessions.remove(index);
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        generateInterServerSessions();
    }

    /**
     * Builds a new list of distinct cmNames from the non-local active sessions and diffs it
     * against the old list. Example: old [A, B], new [B, C]; C is not in old, so it gets ADD_CALL;
     * B is found and removed from old; the leftover [A] gets DROP_CALL.
     */
    private void generateInterServerSessions() {
        // The old list is swapped out rather than cleared, so the diff can consume it while
        // containsCM already sees the new list.
        ArrayList oldSessions = _interServerSessions;
        _interServerSessions = new ArrayList();
        String sessionKey     = null;

        Enumeration e = _userSessions.elements();

        while (e.hasMoreElements()) {
            sessionKey = (String) e.nextElement();
            ACServerClientSession session
                =ACServerClientSessionManager.instance()
                .getActiveSessionKey(sessionKey);

            // A key whose session is no longer active is skipped, so its server drops out of the
            // new list.
            if (session == null) {
                ACLog.error("ACHuntGroupSessions: inter server session is null");
                continue;
            }
            if (session.isLocal()) {
                continue;
            }
            if (!_interServerSessions.contains(session.getCMName())) {
                _interServerSessions.add(session.getCMName());
            }
        }

        // see if we have anything to do
        if (oldSessions.size() == _interServerSessions.size()
            && oldSessions.containsAll(_interServerSessions)) {
            return;
        }
        String _cmName;
        int j;

        for (int i = 0; i < _interServerSessions.size(); i++) {
            _cmName = (String) _interServerSessions.get(i);

            j = oldSessions.indexOf(_cmName);

            if (j == -1) {
                informCalls(_cmName, ADD_CALL);
            }
            else {
                try {
                    oldSessions.remove(j);
                }
                catch (Exception ex) {
                }
            }

        }

        for (int k = 0; k < oldSessions.size(); k++) {
            _cmName = (String) oldSessions.get(k);

            informCalls(_cmName, DROP_CALL);
        }
    }

    /**
     * Returns at once; each event gets its own thread, so notices from different events may arrive
     * in any order.
     */
    public void informCall(final ACQueuedCall call, final int action) {
        ACLog.info("ACHuntGroupSessions: informCall: ", call.gid()
            , " Action: " + action);

        new Thread(new Runnable() {
            @Override
            public void run() {
                informCallThread(call, action);
            }
        }
			   ).start();
    }

    public void informCallThread(ACQueuedCall call, int action) {
        String sessionKey;
        ACClientCallbackInterface callback;

        ArrayList localSessions;
        // The list is copied under the lock so the callbacks run without holding it while logins
        // and logouts change the original.
        synchronized (this) {
            localSessions = new ArrayList(_localSessions);
        }
        for (int i = 0; i < localSessions.size(); i++) {
            sessionKey = (String) localSessions.get(i);
            ACServerClientSession session
                = ACServerClientSessionManager.instance()
                .getActiveSessionKey(sessionKey);

            if (session == null) {
                ACLog.error("ACHuntGroupSessions: inform call session is null");
                continue;
            }
            callback = session.getClient();

            // A session without a callback is skipped; a callback that throws is logged and the
            // remaining sessions are still notified.
            if (callback != null) {
                try {
                    if (action == ADD_CALL) {
                        callback.addCall(call.pilot(), call.gid()
                            , call.caller());
                    }
                    else if (action == DROP_CALL) {
                        callback.removeCall(call.gid());
                        ACLog.info("ACHuntGroupSessions:informCallThread(): Callback called here");

                    }
                    else if (action == MODIFY_CALL) {
                        callback.modifyCall(call.gid(), call.caller());
                    }
                    else {
                        ACLog.error("ACHuntGroupSessions: Inform call action unknown: "
                            + action);
                    }
                }
                catch (Exception e) {
                    ACLog.error("ACHuntGroupSessions: inform add callback exception: "
                        + e);
                }
            }
        }

        // Calls owned by another server are not forwarded again; only local calls go out to the
        // listed servers.
        if (!call.local()) {
            return;
        }
        String cmName;

        for (int i = 0; i < _interServerSessions.size(); i++) {
            cmName = (String) _interServerSessions.get(i);

            if (action == ADD_CALL) {
                ACInterServerConnections.instance()
                    .informNewQueuedCall(cmName, call);
            }
            else if (action == DROP_CALL) {
                ACInterServerConnections.instance()
                    .informDropQueuedCall(cmName, call);
            }
            else if (action == MODIFY_CALL) {
                ACInterServerConnections.instance()
                    .informModifyQueuedCall(cmName, call);
            }
            else {
                ACLog.error("ACHuntGroupSessions: Inform call action unknown: "
                    + action);
            }
        }
    }

    public void informCalls(final String cmName, final int action) {
        ACLog.info("ACHuntGroupSessions: informcalls CMName: ", cmName,
                   " Action: " + action);

        // The local calls are taken as a snapshot now, not when the thread runs; with none, no
        // thread is started.
        final ArrayList calls = _huntGroup.getBroadcastCalls().getLocalCalls();

        if (calls.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                informCallsThread(cmName, calls, action);
            }
        }
			   ).start();

    }

    /**
     * Only ADD_CALL and DROP_CALL have a bulk form; MODIFY_CALL is logged and ignored.
     */
    public void informCallsThread(String cmName, ArrayList calls, int action) {
        if (action == ADD_CALL) {
            ACInterServerConnections.instance().informExistingCalls(cmName
                , calls);
        }
        else if (action == DROP_CALL) {
            ACInterServerConnections.instance()
                .informDropQueuedCalls(cmName, calls);
        }
        else {
            ACLog.error("ACHuntGroupSessions: informCallsThread action ignored: "
                + action);
        }
    }


    public boolean containsUser(String username) {
        return _userSessions.containsKey(username);
    }

    public boolean containsCM(String cmName) {
        return _interServerSessions.contains(cmName);
    }

    /**
     * dispose leaves all three collections null, so no other method may be called afterwards;
     * clear resets them to empty and leaves the object usable.
     */
    public void dispose() {
        _userSessions = null;
        _localSessions = null;
        _interServerSessions = null;
    }

    public void clear() {
        _userSessions = new Hashtable();
        _localSessions = new ArrayList();
        _interServerSessions = new ArrayList();
    }


    // data

    public static int ADD_CALL    = 1;
    /**
     * Both notice paths compare actions with ==, and any other value is logged as unknown.
     */
    public static int DROP_CALL   = 2;
    public static int MODIFY_CALL = 3;

    /**
     * Maps each username to one session key, which is replaced on a new login.
     */
    private Hashtable _userSessions;
    private ArrayList _localSessions;
    private ArrayList _interServerSessions;
    private ACHuntGroup       _huntGroup;
}
