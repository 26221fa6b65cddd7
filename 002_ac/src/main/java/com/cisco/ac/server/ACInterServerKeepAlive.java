/*
 * Drives the inter-server heartbeat. Once started, a repeating timer fires every 15 seconds. On
 * each firing it bumps a registry heartbeat, sends keepalives on the inter-server connections, has
 * telephony check ownership, and adds a tick to every inter-server session. Sessions whose tick
 * count has reached MAX_KEEPALIVES are torn down: client sessions for that remote are logged out,
 * its calls are dropped, and the session is removed. If any were removed, line-state subscription
 * is renewed.
 */
package com.cisco.ac.server;

import com.cisco.ac.server.communication.ACInterServerCommunication;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.server.telephony.ACServerTelephony;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACRegistryCtl;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.util.Vector;

public class ACInterServerKeepAlive
implements ACTimerInterface {
    private ACTimer     _timer = new ACTimer();
    private ACTimerTask _timerTask;
    /**
     * Used as both the first delay and the repeat period of the timer.
     */
    private static long TIMEOUT = 15000; // 15 secs
    /**
     * With 15-second ticks and a count that starts at zero, a session that is never reset reaches
     * 3 on its third tick, about 45 seconds in.
     */
    public static int   MAX_KEEPALIVES  = 3;

    public void
    start() {
        ACLog.info("ACIntererverKeepAlive start the timer");
        _timerTask = new ACTimerTask(this, null);
        _timer.schedule(_timerTask, TIMEOUT, TIMEOUT);
    }
    
    public void
    stop() {
        ACLog.info("ACIntererverKeepAlive stop the timer");
        
        // Calling stop before start, or calling it twice, does nothing.
        if (_timerTask == null) {
            return;
        }
        
        _timerTask.cancel();
        _timerTask = null;
    }
    
    public boolean
    getStatus() {
        // True from start until stop.
        return (_timerTask != null);
    }

    @Override
    public void
    timerExpired(Object disregardObj) {

        // Passes 15, the period converted to seconds.
        ACRegistryCtl.updateTcdSrvHeartbeat(ACRegistryCtl.INCREMENT, ((int)TIMEOUT / 1000));

        // send keepalives on the inter-server connections
        ACInterServerConnections.instance().sendKeepAlives();

        ACServerTelephony.instance().checkForOwnership();

        Vector sessions =
               ACInterServerSessionManager.instance().getKeepAliveExpiredSessions();

        for (int i = 0; i < sessions.size(); i++) {
            ACInterServerSession session = (ACInterServerSession)sessions.elementAt(i);
            Vector sess2Logout =
                  ACServerClientSessionManager.instance().getSessions(session.getRemoteName());
            for (int j = 0; j < sess2Logout.size(); j++) {
                ACServerClientSession thisSession = (ACServerClientSession)sess2Logout.elementAt(j);
                // A failed logout is logged and the loop goes on to the remote's other client
                // sessions.
                try {
                    ACInterServerCommunication.instance().logout(thisSession.getCMName(),
                                                                 thisSession.getSessionId());
                } catch (Exception le) {
                    ACLog.info("ACInterServerKeepAlive: " + le);
                }
            }
            // actively drop all the calls
            ACServerTelephony.instance().informInterServerDropCalls(session.getRemoteName());
            // now remove the session
            ACInterServerSessionManager.instance().removeSession(session.getRemoteName());
        }

        // Line state is resubscribed once per tick when at least one remote session was removed.
        if (sessions.size() > 0) {
            ACServerTelephony.instance().subscribeLineState(true);
        }
    }

    static public ACInterServerKeepAlive
    instance() {
        return _instance;
    }

    private static ACInterServerKeepAlive _instance = new ACInterServerKeepAlive();
}
