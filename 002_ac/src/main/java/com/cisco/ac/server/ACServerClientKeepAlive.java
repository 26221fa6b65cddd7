package com.cisco.ac.server;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.communication.ACCommunication;
import com.cisco.ac.server.communication.ACServerClientCommunication;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.util.Vector;

/**
 *  This is the keepalive manager which runs periodically and removes any clients
 *  that have stopped performing keepalives
 */
public class ACServerClientKeepAlive implements ACTimerInterface
{
 /**
  *  Singleton instance
  * @return the instance of this class
  */
 public static ACServerClientKeepAlive instance() { return _instance; }

  /**
   *  Start the keepalive manager
   */
 public void start()
 {
   ACLog.info("ACServerClientKeepAlive start the timer");
   _timerTask = new ACTimerTask(this,null);
   // First fires after TIMEOUT, then every TIMEOUT ms. With 30000, that is every 30 seconds.
   ACTimer.instance().schedule(_timerTask,TIMEOUT,TIMEOUT);
 }

 /**
  *  Stop the keepalive manager
  */
 public void stop()
 {
 ACLog.info("ACServerClientKeepAlive stop the timer");
  // Calling stop before start, or twice, returns without effect.
  if (_timerTask == null)
  return;

  _timerTask.cancel();
  _timerTask = null;
 }

 /**
  *  Get the status of the keepalive manager
  * @return true if running, false otherwise
  */
 public boolean getStatus()
 {
  return (_timerTask != null);
 }

 /**
  *  Timer expired handler: logs out and deactivates sessions whose keepalives expired
  * @param arg timer argument, not used
  */
 public void timerExpired(Object arg) 
 {
   // A failed logout is only logged. The session is still deactivated with reason 1.
   Vector v = ACServerClientSessionManager.instance().getKeepAliveExpiredSessions();
   for (int i=0; i<v.size(); i++)
   {
    ACServerClientSession sess = (ACServerClientSession)v.elementAt(i);
    try {
    ACServerClientCommunication.instance().logout(sess.getSessionId(),false);
    ACLog.info("Keepalive expired for session: " + sess.getSessionId());
    } catch (ACException ex) { ACLog.info("Got Exception: " + ex); } 
    ACServerClientSessionManager.instance().deactivateSession(sess.getSessionId(),ACCommunication.KEEPALIVE_EXPIRED);
   }
 }
 private static long TIMEOUT = 30000; //TIMEOUT by default set to 30 seconds
 public static int MAX_KEEPALIVES = 3;
 
 private ACTimerTask _timerTask;
 private static ACServerClientKeepAlive _instance = new ACServerClientKeepAlive();
}
