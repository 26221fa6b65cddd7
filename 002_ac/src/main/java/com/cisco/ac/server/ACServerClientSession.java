package com.cisco.ac.server;

import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.communication.ACClientCallbackInterface;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.util.ACLog;

import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class is used to store server side ACClient session state 
 * and is managed by ACServerClientSessionManager
 * @see ACServerClientSessionManager
 */
public class ACServerClientSession
{
 /**
  *  Create a session to be managed by ACServerClientSessionManager
  * @param username : UserName associated with this session
  * @param cmname   : Name of the CallManager this is connected to
  * @param sess     : Unique session ID
  */
 public ACServerClientSession(String username, String cmname, int sess) 
 {
  _username = username;
  _cmName = cmname;
  // cmname must not be null. Locality is fixed here by comparing against thisCMName, and does not
  // change later.
  _isLocal = cmname.equals(ACCallManagers.instance().thisCMName());
  _sessionid = sess;
  _online = false;
  _active = true;
  _queryDirectory = false;
  _lines = null;
  // Milliseconds since the epoch. setCreationTime can overwrite it.
  _creationTime = new Date().getTime();
 }
 
 /**
  *  Get the UserName associated with this session
  * @return username
  */
 public String getUserName() { return _username; }

 /**
  *  Get the Device associated with this session
  * @return device name
  */
 public String getDevice() { return _device; }

 /**
  *  Set the device associated with this session
  * @param device name
  */
 public void setDevice(String device) { _device = device; }
 
 /**
  *  Returns the session id for this session
  * @return session id
  */
 public int getSessionId() { return _sessionid; }

 /**
  *  Returns the callmanager name this session belongs to
  * @return callmanager name
  */
 public String getCMName() {return _cmName;}

 /**
  *  Is this session on the callmanager the server is running on
  * @return true if is running on the callmanager this server is running
  *         false otherwise
  */
 public boolean isLocal() {return _isLocal;}

 /**
  *  Shows that this session is active
  */
 public boolean isActive() { return _active; }
 
 /**
  *  Shows that device associated with this session is online
  */
 public boolean isOnline() { return _online; }

 /**
  *  Sets the on line state of this session
  */
 public void setOnline(boolean state) 
 { 
  _online = state; 
  // With debug enabled, going online walks getLines, so setLines must have supplied a table first.
  // Until then _lines is null.
  if( _online && ACLog.isDebugEnabled())
	{
		String str = new String("");
		for(Enumeration e = getLines().elements();e.hasMoreElements();)
			{
				ACLineInfo lineInfo = (ACLineInfo)e.nextElement();
				str += lineInfo.toString();
			}
			ACLog.debug("ACServerClientSession" + 
						" username: " + getUserName() +
						" Lines: " + str);
	}
 }

 /**
  *  Mark the session as inactive
  * @param reason the reason for deactivating this session
  */
 public void deactivate(int reason) { _active = false; _deactivateReason = reason;}

 /**
  *  Returns the reason why this session was deactivated
  * @return reason
  */
 public int getDeactivateReason() { return _deactivateReason; }

 /**
  *  Set to do a directory query for this session
  * @param b : boolean value to set
  */
 public void setQueryDirectory(boolean b) { _queryDirectory = b; }

 /**
  *  Get the query directory value set
  * @return the query directory value
  */
 public boolean getQueryDirectory() { return _queryDirectory; }

 /**
  *  Set the lines for this session
  * @param linesTable table with the lines associated with this session
  */
 public void setLines(Hashtable linesTable) 
 { 
   _lines = linesTable;
 }

 /**
  *  Get the lines associated with this client
  * @return the table of lines
  */
 public Hashtable getLines() 
 { 
   return _lines; 
 }

 /**
  *  Returns the time when the session became active
  * @return creation time
  */
 public long getCreationTime() { return _creationTime; }

 /**
  *  Set the time when the session became active
  */
 public void setCreationTime(long ctime) { _creationTime = ctime; }
    
 /**
  *  Get the Callback provided by the client
  */
 public ACClientCallbackInterface getClient() { return _client; }

 /**
  *  Save client's callback
  */
 public void setClient(ACClientCallbackInterface client) { _client = client; }

 /**
  *  Save client's subscription InetAddress
  */
 public void setClientSubscriptionInetAddress(InetAddress iaddr) { 
	 _iaddr = iaddr;
 }

 /**
  *  Get client's subscription InetAddress, may be null
  */
 public InetAddress getClientSubscriptionInetAddress() { return _iaddr; }

 /**
  * Get the 'timer tick' count in the keep alive expired timer.
  * @return the current timer tick count
  */
 public synchronized int getKeepAliveTimerCount() { return _keepAliveTimerCount; }

 /**
  * Set the 'timer tick' count in the keep alive expired timer.
  * @param count the new timer tick count
  */
 public synchronized void setKeepAliveTimerCount(int count) { _keepAliveTimerCount = count; }

 /**
  * Increment the 'timer tick' count in the keep alive expired timer.
  */
 public synchronized void incrKeepAliveTimerCount() { ++_keepAliveTimerCount; }


 /**
  * Returns a string key (unique) denoting this session
  */
 public synchronized String key() { return getCMName()+getSessionId(); }

 /**
  *  Get a unique session id
  * @return unique session number
  */
 public static synchronized int nextSession() { return _currentSession++; }

 /**
  * Id 0 is reserved. The counter starts at 1.
  */
 public static int INVALID_SESSION = 0;
 /**
  *  Stuff dealing with keeping track of session number
  */
 private static int _currentSession = 1;

 /**
  * toString method
  */
 public String toString()
 {
   String retVal = "";
   retVal = "SessionID: " + _sessionid;
   retVal += ", CMName: " + _cmName;
   retVal += ", IsLocal: " + _isLocal;
   retVal += ", UserName: " + _username;
   retVal += ", Device: " + _device;
   retVal += ", DeactivateReason: " + _deactivateReason;
   retVal += ", Active: " + _active;
   retVal += ", OnLine: " + _online;
   retVal += ", QueryDirectory: " + _queryDirectory;
   retVal += ", KeepAliveTimerCount: " + _keepAliveTimerCount;
   retVal += ", CreationTime: " + _creationTime;
   return retVal;
 }
 
 private String _username; 
 private String _device;
 private int _deactivateReason;
 private String _cmName;
 private int _sessionid;
 private boolean _active;
 private boolean _online;
 private boolean _queryDirectory;
 private boolean _isLocal;

 private int  _keepAliveTimerCount = 0;
 
 private Hashtable _lines;

 private long  _creationTime;

 private ACClientCallbackInterface _client; // client callback
 /**
  * Null until setClientSubscriptionInetAddress is called.
  */
 private InetAddress _iaddr = null; // client subscription address
}
