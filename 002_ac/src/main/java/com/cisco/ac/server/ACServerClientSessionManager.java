/*
 * Keeps client sessions in two tables, active and deactivated, each keyed by the call manager name
 * joined to the session number. Creating a local session starts the keep-alive singleton, and
 * deactivating or removing the last local active session stops it. The notify methods push login
 * and logout, JTAPI credential changes and CFA changes to each session's client callback; most run
 * on the shared task dispatcher, and CFA changes run on a new thread. The manager registers as a
 * database listener when its static instance is built, and on user changes it logs out local
 * sessions whose user no longer exists.
 */
package com.cisco.ac.server;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.ACUserInfo;
import com.cisco.ac.common.communication.ACClientCallbackInterface;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDatabaseChangedListener;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.DBL.ACHuntGroupUsers;
import com.cisco.ac.server.communication.ACInterServerInterface;
import com.cisco.ac.server.communication.ACServerClientCommunication;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACPasswordUtils;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ACServerClientSessionManager
    implements ACDatabaseChangedListener {

    /**
     * Active sessions keyed by CM name followed by the session number as a string, for example
     * "CM1" and 7 give "CM17"; every lookup in this class builds keys the same way.
     */
    private Hashtable _sessionList = new Hashtable();
    /**
     * Sessions moved here by deactivateSession keep their key, so getSession, removeSession and
     * toString still find them.
     */
    private Hashtable _deactiveSessionList = new Hashtable();

    public final static int USER_LOGIN   = 1;
    public final static int USER_LOGOUT = 2;

    /**
     * Registering here lets databaseChanged receive change events; this runs once, when the static
     * _instance is initialised.
     */
    public ACServerClientSessionManager() {
        ACDatabaseParameters.instance().addDBCNListener(this);
    }

    /**
     * Uses this server's CM name and the next number from ACServerClientSession, so the new
     * session is keyed as local to this server.
     */
    public ACServerClientSession createSession(String username) {
        return createSession(username,
                             ACCallManagers.instance().thisCMName(),
                             ACServerClientSession.nextSession());
    }

    /**
     * put replaces any session already stored under the same key. Keep-alive is started only for a
     * local session and only if it is not already running.
     */
    synchronized public ACServerClientSession createSession(String username,
                                                            String cmName,
                                                            int sessionID) {
        ACLog.info("ACServerClientSessionManager create new session for: " , username,
                   " CM: " + cmName + " snum: " + sessionID);
        ACServerClientSession session =
            new ACServerClientSession(username, cmName, sessionID);
        _sessionList.put(session.getCMName()+
                         session.getSessionId(), session);

    // start keep alive
    if (session.isLocal() && !ACServerClientKeepAlive.instance().getStatus()) {
      ACServerClientKeepAlive.instance().start();
    }
      return session;
    }

    /**
     * Only looks at keys for this server's CM name and only in the active table; returns false
     * otherwise. The session is deactivated with the reason and moved under the same key, then
     * keep-alive stops if no local sessions remain active.
     */
    synchronized public boolean deactivateSession(int session, int reason) {
        ACLog.info("ACServerClientSessionManager deactivate session for : " + session,
                   " Reason: " + reason);
        String _session = ACCallManagers.instance().thisCMName() + session;
        if (!_sessionList.containsKey(_session)) {
            return false;
        }
        ACServerClientSession clientSession =
            (ACServerClientSession) _sessionList.remove(_session);
        clientSession.deactivate(reason);
        _deactiveSessionList.put(_session, clientSession);

    // stop keep alive
    if (countLocalSessions() == 0) {
      ACServerClientKeepAlive.instance().stop();
    }

    return true;
    }

    public ACServerClientSession getActiveSession(int session) {
        return getActiveSession(session,
                                ACCallManagers.instance().thisCMName());
    }

    /**
     * Searches the active table only; null when the key is absent.
     */
    public ACServerClientSession getActiveSession(int session,
                                                  String cmName) {
        return (ACServerClientSession)
            _sessionList.get(cmName + session);
    }

    /**
     * The key must be the CM name followed by the session number, as built in createSession.
     */
    public ACServerClientSession getActiveSessionKey(String key) {
        return (ACServerClientSession)
               _sessionList.get(key);
    }
    /**
     * Linear scan comparing with the default-locale Collator instead of String.equals; returns the
     * first match in hashtable order, or null if none.
     */
    synchronized public ACServerClientSession getActiveSession(String username) {
        Collator myCollator = Collator.getInstance();
        Enumeration sessions = getSessions();
        while (sessions.hasMoreElements()) {
            ACServerClientSession session =
                (ACServerClientSession) sessions.nextElement();
            if (myCollator.equals(username,
                                  session.getUserName())) {
                return session;
            }
        }

        return null;
    }

    /**
     * Same scan as the username lookup but on the session's device; null if no active session uses
     * it.
     */
    synchronized public ACServerClientSession getActiveSessionUsingDevice(String device) {
        Collator myCollator = Collator.getInstance();
        Enumeration sessions = getSessions();
        while (sessions.hasMoreElements()) {
            ACServerClientSession session =
                (ACServerClientSession) sessions.nextElement();
            if (myCollator.equals(device,
                                  session.getDevice())) {
                return session;
            }
        }

        return null;
    }

    public ACServerClientSession getSession(int session) {
        return getSession(session,
                          ACCallManagers.instance().thisCMName());
    }

    /**
     * The active table is checked first, so an active session wins over a deactivated one with the
     * same key; null if the key is in neither.
     */
    public ACServerClientSession getSession(int session, String cmName) {
        String _session = cmName + session;
        if (_sessionList.containsKey(_session)) {
            return (ACServerClientSession)
                _sessionList.get(_session);
        }
        return (ACServerClientSession)
            _deactiveSessionList.get(_session);
    }

    public boolean removeSession(int session) {
        return removeSession(session,
                             ACCallManagers.instance().thisCMName());
    }

    /**
     * Removing from the active table can stop keep-alive when no local sessions remain; removing
     * from the deactivated table leaves keep-alive alone. Returns false if the key is in neither
     * table.
     */
    synchronized public boolean removeSession(int session, String cmName) {
        String _session = cmName + session;
        if (_sessionList.containsKey(_session)) {
            _sessionList.remove(_session);

      // stop keep alive
      if (countLocalSessions() == 0) {
        ACServerClientKeepAlive.instance().stop();
      }

            return true;
        }
        if (_deactiveSessionList.containsKey(_session)) {
            _deactiveSessionList.remove(_session);
            return true;
        }
        return false;
    }

    /**
     * Only local sessions in the active table receive the flag.
     */
    synchronized public void informQueryDirectory(boolean flag) {
        for (Enumeration e = _sessionList.elements(); e.hasMoreElements(); ) {
            ACServerClientSession session = (ACServerClientSession) e.nextElement();
            if (session.isLocal()) {
                session.setQueryDirectory(flag);
            }
        }
    }


    /**
     * Queues the work on the dispatcher and returns at once, so callers never wait on client
     * callbacks.
     */
    public void informLocalClients(final ACServerClientSession userSession, final int what) {
        ACServerTaskDispatcher dispatcher = ACServerTaskDispatcher.instance();
        dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                    informLocalClientsCallback(userSession, what);
                }
            });
    }

    /**
     * Notifies every other local active session; the user's own session is taken out of the
     * snapshot so it is not told about itself. A failing callback is logged and the loop goes on
     * to the next client.
     */
    public void informLocalClientsCallback(ACServerClientSession userSession, int what) {
        ACLog.info("ACServerClientSessionManager informLocalClients Username: " , userSession.getUserName(),
                   " what: " + what);

        // getLocalSessions builds a new Vector, so removing userSession here leaves the session
        // table untouched.
        Vector sessions = getLocalSessions();
        sessions.remove(userSession);
        for(int i = 0; i < sessions.size(); i++) {
            ACServerClientSession session = (ACServerClientSession) sessions.get(i);

            if (session == null)
                continue;

            ACClientCallbackInterface callback = session.getClient();
            if (callback == null) {
                ACLog.debug("ACServerClientSessionManager: callback is ",
                            "null for: ", session.getUserName());
                continue;
            }

            // The line list is filled only for USER_LOGIN; null lines are skipped, and for a
            // logout the list is left empty and unused.
            ArrayList dns = new ArrayList();
            if (what == USER_LOGIN) {
                Enumeration lineEnum =  userSession.getLines().elements();
                while (lineEnum.hasMoreElements()) {
                    ACLineInfo lineInfo = (ACLineInfo) lineEnum.nextElement();

                    if (lineInfo == null)
                        continue;

                    dns.add(lineInfo);
                }
            }
            try {
                if (what == USER_LOGIN) {
                    callback.userLogin(userSession.getUserName(), dns);
                } else if (what == USER_LOGOUT) {
                    callback.userLogout(userSession.getUserName());
                } else {
                    ACLog.error("ACServerClientSessionManager: unknown user action");
                }
            } catch(Exception ex) {
                ACLog.error("ACServerClientSessionManager: inform add callback exception: "
                          + ex);
            }
        }
    }

    /**
     * Returns a live enumeration of the active table; synchronized callers hold the manager's lock
     * while they walk it.
     */
    private Enumeration getSessions() {
        return _sessionList.elements();
    }

  public void informJtapiUserChangeToClients() {
    ACLog.info("Inside informJtapiUserChangeToClients()");
    informJtapiUserChange();
  }

  /**
   * Queues the credential push on the dispatcher so the caller does not wait on clients.
   */
  private void informJtapiUserChange()
  {
    ACLog.info("ACServerClientSessionManager: informJtapiUserChange()");
    ACServerTaskDispatcher dispatcher = ACServerTaskDispatcher.instance();
    dispatcher.dispatch(new ACWorkerTaskIf() {
       public void apply() {
          informJtapiUserChangeThread();
        }
     });
  }

  /**
   * Reads the JTAPI username and password once, then sends them to every session in the active
   * table, local or remote, that has a callback. Null sessions are logged and skipped, and a
   * failing callback does not stop the loop.
   */
  private void informJtapiUserChangeThread()
  {
    String username, password, changedJtapiPassword;
    username = ACDatabaseParameters.instance().jtapiUsername();
    password = ACDatabaseParameters.instance().jtapiPassword();
    ACLog.warn("ACServerClientSessionManager informJtapiUserChangeThread()username " + username);

    Enumeration sessions = getSessions();
    while (sessions.hasMoreElements()) {
    ACServerClientSession session =
        (ACServerClientSession) sessions.nextElement();

        if (session == null) {
          ACLog.error("ACServerClientSessionManager: inform JtapiUserChange session is null");
          continue;
        }

        ACClientCallbackInterface callback = session.getClient();
        if (callback == null) {
          continue;
        }

    // The password is encrypted for each callback, and only the encrypted form is sent to clients.
    changedJtapiPassword = ACPasswordUtils.encryptPassword(password);

    try {
      callback.changeJTAPIUserNameAndPassword(username, changedJtapiPassword);
    }
    catch (Exception ex) {
      ACLog.error("ACServerClientSessionManager: inform JtapiUserChange exception: " + ex);
    }
    }
  }

  /**
   * Starts a new thread for each call rather than using the dispatcher.
   */
  public void informCfaChanged( final String dn, final int cfaInfo ) {
    ACLog.info( "ACServerClientSessionManager: informCfaChanged" );
    Thread thread = new Thread( new Runnable() {
        public void run() {
          informCfaChangedThread( dn, cfaInfo );
        }
      });
    thread.start();
  }

  /**
   * Only local sessions with a callback are told; an exception from one client is logged and the
   * rest are still notified.
   */
  private void informCfaChangedThread( String dn, int cfaInfo ) {
    Enumeration sessions = getSessions();
    while ( sessions.hasMoreElements() ) {
      ACServerClientSession session = (ACServerClientSession)sessions.nextElement();

      if ( session == null ) {
        ACLog.error( "ACServerClientSessionManager: informCfaChanged session is null" );
        continue;
      }

      if ( !session.isLocal() )
        continue; //inform only my directly connected JTAPI clients

      ACClientCallbackInterface callback = session.getClient();
      if ( callback == null ) {
        continue;
      }

      try {
        callback.cfaChanged( dn, cfaInfo );
      } catch ( Exception ex ) {
        ACLog.error( "ACServerClientSessionManager: informCfaChanged exception: " + ex );
      }
    }
  }

    /**
     * Only USERS_CHANGED is handled; any other value is ignored. Local sessions whose user no longer
     * exists are logged out. The list is collected first, so the logouts run after enumeration of
     * the table ends.
     */
    public void databaseChanged(Object obj, int what) {
        switch (what) {
        case USERS_CHANGED:
            {
                ACLog.info("ACServerClientSessionManager database changed");
                Vector sessionsToDelete = getSessionsToDelete();
                for (int i = 0; i < sessionsToDelete.size(); i++) {
                    ACServerClientSession session =
                        (ACServerClientSession) sessionsToDelete.elementAt(i);
                    try {
                        // Logout goes through the communication singleton by session ID; an
                        // ACException is logged and the loop continues with the next session.
                        ACServerClientCommunication.instance()
                            .logout(session.getSessionId(), false);
                        ACLog.info("ACServerClientSessionManager Session ID: "
                                   + session.getSessionId(),
                                   " Username: ",
                                   session.getUserName(),
                                   " is not valid");
                    } catch (ACException ex) {
                        ACLog.error("ACServerClientSessionManager databaseChanged: ",
                                    ex.toString());
                    }
                }
                break;
            }
        default:
            break;
        }
    }

    /**
     * A session is selected only if it is local and its user is missing from ACHuntGroupUsers;
     * remote sessions are never selected here.
     */
    synchronized private Vector getSessionsToDelete() {
        Vector sessionsToDelete = new Vector();
        Collator.getInstance();
        Enumeration sessions = getSessions();
        while (sessions.hasMoreElements()) {
            ACServerClientSession session =
                (ACServerClientSession) sessions.nextElement();
            if (!session.isLocal()) {
                continue;
            }
            if (!ACHuntGroupUsers.instance().userExists(session.getUserName())) {
                sessionsToDelete.addElement(session);
            }
        }
        return sessionsToDelete;
    }

    /**
     * Copies local sessions that are also active into a new Vector, so callers can change or walk
     * it without holding the lock.
     */
    synchronized private Vector getLocalSessions() {
        Vector localSessions = new Vector();
        Enumeration sessions = getSessions();
        while (sessions.hasMoreElements()) {
            ACServerClientSession session =
                (ACServerClientSession) sessions.nextElement();
            if (session.isLocal() && session.isActive()) {
                localSessions.addElement(session);
            }
        }
        return localSessions;
    }

    /**
     * Counts local sessions in the active table whether or not they are active; it is called from
     * synchronized deactivateSession and removeSession.
     */
    private int countLocalSessions() {
        int count = 0;
        Enumeration sessions = getSessions();
        while (sessions.hasMoreElements()) {
            ACServerClientSession session =
                (ACServerClientSession) sessions.nextElement();
            if (session.isLocal()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replays each local active session to another server: a login with its lines and age, then
     * goOnline if the session is online. Failures are logged at info level and do not stop the
     * loop.
     */
    public void informAboutSessions(ACInterServerInterface server) {
        ACLog.info("ACServerClientSessionManager inform about sessions");
        Vector sessions = getLocalSessions();
        for (int i = 0; i < sessions.size(); i++) {
            ACServerClientSession session = (ACServerClientSession)
                sessions.elementAt(i);

            Hashtable lines = session.getLines();
            Hashtable dataLines = new Hashtable();
            Enumeration lineEnum = lines.elements();
            while (lineEnum.hasMoreElements()) {
                ACLineInfo lineInfo = (ACLineInfo)lineEnum.nextElement();
                // Lines are re-keyed by their index; two lines with the same index leave only the
                // later one.
                dataLines.put(new Integer(lineInfo.getIndex()), lineInfo.getData());
            }

            try {
                // Age in milliseconds, for example a session created 90000 ms ago sends 90000.
                long timeDiff = (new Date()).getTime() - session.getCreationTime();
                server.login(session.getCMName(), session.getSessionId(),
                             session.getUserName(), session.getDevice(),
                             dataLines, timeDiff);
            } catch (Exception ex) {
                ACLog.info("ACServerClientSessionManager(): " + ex);
            }

            // goOnline is attempted even if the login call above threw.
            if (session.isOnline()) {
                try {
                    server.goOnline(session.getCMName(), session.getSessionId());
                } catch (Exception ex) {
                    ACLog.info("ACServerClientSessionManager(): " + ex);
                }
            }
        }
    }

    /**
     * Logs every session in the active table, local or remote, into the hunt group, then marks
     * online users.
     */
    synchronized public void informAboutSessions(ACHuntGroup group) {
        ACLog.info("ACServerClientSessionManager inform about sessions group ",
                   group.getDN());
        Enumeration sessions = getSessions();
        while (sessions.hasMoreElements()) {
            ACServerClientSession session =
                (ACServerClientSession) sessions.nextElement();

            group.userLogin(session.getUserName(), session.getLines());
            if (session.isOnline()) {
                group.setUserOnline(session.getUserName(), true);
            }
        }
    }

    /**
     * Matches the CM name with exact String.equals, unlike the Collator comparison used for
     * usernames.
     */
    synchronized public Vector getSessions(String cm) {
        Vector sessions = new Vector();
        for (Enumeration e = getSessions(); e.hasMoreElements(); ) {
            ACServerClientSession session = (ACServerClientSession) e.nextElement();
            if (session.getCMName().equals(cm)) {
                sessions.addElement(session);
            }
        }
        return sessions;
    }

    /**
     * Builds one ACUserInfo per active session, local or remote, with its non-null lines.
     */
    synchronized public ArrayList getUserInfo() {
        ArrayList userList = new ArrayList();
        for (Enumeration e = getSessions(); e.hasMoreElements();) {
            ACServerClientSession session = (ACServerClientSession) e.nextElement();
            ArrayList _userLines = new ArrayList();
            Enumeration lineEnum = session.getLines().elements();

            while (lineEnum.hasMoreElements()) {
                ACLineInfo lineInfo = (ACLineInfo) lineEnum.nextElement();

                if (lineInfo == null) {
                    continue;
                }
                _userLines.add(lineInfo);
            }

            userList.add(new ACUserInfo(session.getUserName(), _userLines));
        }
        return userList;
    }
    /**
     * loops through the local sessions and increases each keep alive timer
     * count; sessions whose count has reached MAX_KEEPALIVES are added to
     * the vector which is returned at the end.
     *
     */
    public Vector getKeepAliveExpiredSessions() {

  Vector sessions = new Vector();
  Enumeration e = getSessions();

  while (e.hasMoreElements()) {

    ACServerClientSession session = (ACServerClientSession) e.nextElement();
    if (!session.isLocal()) continue;
    // The count is increased before the comparison, so with MAX_KEEPALIVES of 3 a session starting
    // at 0 is reported on the third call. Expired sessions are returned, not removed.
    session.incrKeepAliveTimerCount();

    if (session.getKeepAliveTimerCount() >= ACServerClientKeepAlive.MAX_KEEPALIVES) {
            ACLog.info("ACServerClientSessionManager keep alive expired for : ", session.getUserName());
      sessions.addElement(session);
    }
  }

  return sessions;
    }

    /**
     * Lists active sessions, then deactivated ones, each on its own line indented by four spaces.
     */
    synchronized public String toString() {
        String retVal = "Active Sessions:\n";
        for (Enumeration e = getSessions(); e.hasMoreElements(); ) {
            ACServerClientSession session = (ACServerClientSession) e.nextElement();
            retVal = retVal + "    " + session + "\n";

        }
        retVal += "Deactive Sessions:\n";
        for (Enumeration e = _deactiveSessionList.elements();
             e.hasMoreElements(); ) {
            ACServerClientSession session =
                (ACServerClientSession) e.nextElement();
            retVal = retVal + "    " + session + "\n";
        }
        return retVal;
    }

    public static ACServerClientSessionManager instance() {
        return _instance;
    }

    /**
     * Built when the class loads; its constructor registers it as a database listener at that
     * moment.
     */
    public static ACServerClientSessionManager _instance =
        new ACServerClientSessionManager();
}
