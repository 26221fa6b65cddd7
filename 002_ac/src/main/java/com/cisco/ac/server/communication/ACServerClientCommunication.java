/*
 * Handles the server side of attendant client requests. Login checks the user's credentials,
 * resolves a clash with an existing session and validates the device, then creates a session. It
 * also updates the registered-client counter in the registry and tells telephony, peer servers and
 * local clients about the new user. Logout, goOnline and goOffline reverse or toggle that state
 * and keep the registry counters matched. Most other methods check that the session number is
 * active and then pass the work to database or telephony singletons. The file and directory
 * methods only act on paths inside the folders served to clients. All session state lives in
 * ACServerClientSessionManager; this class keeps nothing but its singleton.
 */
package com.cisco.ac.server.communication;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.ACLogoutRemoteException;
import com.cisco.ac.common.ACVersion;
import com.cisco.ac.common.communication.ACClientCallbackInterface;
import com.cisco.ac.common.communication.ACCommunication;
import com.cisco.ac.common.communication.ACKeepAlive;
import com.cisco.ac.common.communication.ACKeepAliveStatus;
import com.cisco.ac.common.communication.ACLogin;
import com.cisco.ac.common.communication.ACLoginData;
import com.cisco.ac.server.ACBootstrap;
import com.cisco.ac.server.ACServerClientSession;
import com.cisco.ac.server.ACServerClientSessionManager;
import com.cisco.ac.server.DBL.ACAdvancedSqlSearch;
import com.cisco.ac.server.DBL.ACCallManager;
import com.cisco.ac.server.DBL.ACCallManagerVersion;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDNInfoList;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.DBL.ACHuntGroupUsers;
import com.cisco.ac.server.LSS.ACClientSubscriptions;
import com.cisco.ac.server.telephony.ACBroadcastCalls;
import com.cisco.ac.server.telephony.ACHGBroadcastCalls;
import com.cisco.ac.server.telephony.ACQueuedCall;
import com.cisco.ac.server.telephony.ACServerTelephony;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACPasswordUtils;
import com.cisco.ac.util.ACRegistryCtl;
import com.cisco.ac.util.ACUtils;

import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stateless apart from the static instance, so every client call goes through the one object
 * returned by instance().
 */
public class ACServerClientCommunication
{
    /**
     * Singleton method
     */
    public static ACServerClientCommunication instance()
    {
        // Returns the eagerly created static field, so the object exists as soon as the class is
        // initialized and no lazy creation or locking is needed.
        return _instance;
    }

    /**
     * Checks run in a fixed order and the first failure returns its ACLogin code with
     * INVALID_SESSION: credentials, then an existing login for the user, then device in use,
     * exists, is a phone, is controlled by the authentication app user, and is registered. Only
     * after all of them pass is a session created and its id returned.
     */
    public ACLoginData login(String username, String password, String device, boolean forceLogout) throws ACException
    {
    	ACLog.info("ServerClient Login: Username: ", username, " Device: ", device, " ForceLogout: " + forceLogout);

    	//decrypt the password
		String passwordString = ACPasswordUtils.decryptPassword(password);

		//verification usernmame & password
		int result = ACHuntGroupUsers.instance().validateUser(username, passwordString);
		// Only these two result codes reject the login; any other value from validateUser is
		// treated as valid credentials and falls through.
		if(result == ACHuntGroupUsers.UNKNOWN_USERNAME)
			return new ACLoginData(ACLogin.UNKNOWN_USERNAME, ACServerClientSession.INVALID_SESSION);
		else if(result == ACHuntGroupUsers.INCORRECT_PASSWORD)
			return new ACLoginData(ACLogin.INCORRECT_PASSWORD, ACServerClientSession.INVALID_SESSION);

    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(username);
    	if(session != null)
    	{
    		ACLog.info("ServerClient Username: ", username, " is already logged in");
    		// Without forceLogout the new login is refused. With it, the older session is ended so
    		// this login can proceed.
    		if(!forceLogout)
    			return new ACLoginData(ACLogin.USER_ALREADY_LOGGEDIN, ACServerClientSession.INVALID_SESSION);
        	else
            {
                if(session.isLocal())
                {
                    ACLog.debug("ServerClient Username: ", username, " logging out the local session");
                    // Passing false keeps the session in the manager while deactivating it with
                    // FORCE_LOGOUT. When the old client next calls keepAlive or getActiveSession,
                    // it finds the session present but inactive and is told its deactivate reason.
                    logout(session.getSessionId() , false);
                    ACServerClientSessionManager.instance().deactivateSession(session.getSessionId(), ACCommunication.FORCE_LOGOUT);
                }
                else
                {
                    ACLog.debug("ServerClient Username: ", username, " logging out the remote session");
                	// A session owned by another server is handed to the inter-server connections,
                	// and this call goes on to the device checks.
                	ACInterServerConnections.instance().forceLogout(session);
                }
            }
    	}

		//verify if device is already used in another session
		session = ACServerClientSessionManager.instance().getActiveSessionUsingDevice(device);
		// Runs after any forced logout, so a device held by the user's own local session has
		// already been released by the deactivation above.
		if(session != null){
			return new ACLoginData(ACLogin.DEVICE_ALREADY_IN_USE, ACServerClientSession.INVALID_SESSION);
		}

		// Example: a device that exists but is not a phone returns INVALID_DEVICE, and the
		// authorization and registration checks are never reached.
		if(!ACDatabaseParameters.instance().deviceExists(device))
    	{
    		ACLog.info("ServerClient device: ", device, " device does not exist");
    		return new ACLoginData(ACLogin.DEVICE_NOT_FOUND, ACServerClientSession.INVALID_SESSION);
    	}
		else if(!ACDatabaseParameters.instance().isDevicePhone(device))
		{
			ACLog.info("ServerClient device: ", device, " device is not a valid phone");
			return new ACLoginData(ACLogin.INVALID_DEVICE, ACServerClientSession.INVALID_SESSION);
		}
		//verification username & device (user is associate to the device)
		else if(!ACDatabaseParameters.instance().isDeviceControlledBydeviceAuthenticationAppUser(device))
		{
			ACLog.info("ServerClient username: ", username, " device is NOT AUTHORIZED");
    	   	return new ACLoginData(ACLogin.DEVICE_NOT_AUTHORIZED, ACServerClientSession.INVALID_SESSION);
		}
		else if(!ACDatabaseParameters.instance().deviceRegistered(device))
		{
			ACLog.info("ServerClient username: ", username, " device is not registered");
			return new ACLoginData(ACLogin.DEVICE_NOT_REGISTERED, ACServerClientSession.INVALID_SESSION);
		}
    	
    	// Lines are read before the session is created so the new session carries its device and
    	// lines before anyone is notified about it.
    	Hashtable lines = ACDatabaseParameters.instance().getLines(device);

    	ACLog.info("ServerClient username: ", username, " creating new session");
    	session = ACServerClientSessionManager.instance().createSession(username);
        session.setDevice(device);
        session.setLines(lines);
        
        // Incremented once per successful login. Logout decrements it once, so every login should
        // be paired with exactly one logout.
        ACRegistryCtl.updateTcdSrvNumRegisteredClients(ACRegistryCtl.INCREMENT , 1) ;

        // Notification order: telephony first, then peer servers, then the local clients.
        ACServerTelephony.instance().userLogin(session);
        ACInterServerConnections.instance().informUserLogin(session);
        ACServerClientSessionManager.instance().informLocalClients(session, ACServerClientSessionManager.USER_LOGIN);
    	return new ACLoginData(ACLogin.LOGIN_SUCCESSFUL, session.getSessionId());
    }

    /**
     * Returns true when a session was found and throws otherwise, so it never returns false.
     * removeSession is false when login forces out a local session, which leaves the object for
     * deactivateSession to mark.
     */
    public boolean logout(int snum, boolean removeSession) throws ACException
    {
    	ACLog.info("ServerClient Logout SessionNumber: " + snum, " RemoveSession: "+removeSession);
    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
    	if(session!=null)
    	{
    		ACLog.debug("ServerClient Logout SessionNumber: " + snum, " exists");
			// Goes offline first so the online-client counter is decremented before the session is
			// torn down.
			if (session.isOnline())
			{
				try
				{
					// goOffline looks the session up again. If that lookup raises
					// ACLogoutRemoteException, the exception is swallowed here and logout still
					// completes.
					goOffline(snum);
				}
				catch (ACLogoutRemoteException ex)
				{
				}
			}
			
			if(removeSession)
				ACServerClientSessionManager.instance().removeSession(snum);

			// Matches the increment done in login.
			ACRegistryCtl.updateTcdSrvNumRegisteredClients(ACRegistryCtl.DECREMENT, 1);

    		ACServerTelephony.instance().userLogout(session);

    		ACClientSubscriptions subs = ACClientSubscriptions.instance();
    		// The address is set only by subscribeLineState. If the session had subscribed, the
    		// local subscription is removed and peers receive the same informSubscribeLSS message
    		// with port 0 and an empty DN list.
    		InetAddress iaddr = session.getClientSubscriptionInetAddress();
    		if(iaddr != null)
    		{
				subs.removeClientSubscription(iaddr);
				ACInterServerConnections.instance().informSubscribeLSS(iaddr, 0, new ArrayList());
    		}

			ACInterServerConnections.instance().informUserLogout(session);
			ACServerClientSessionManager.instance().informLocalClients(session, ACServerClientSessionManager.USER_LOGOUT);
    		return true;
    	}
    	ACLog.warn("ServerClient Logout SessionNumber: " + snum, " doesn not exists");
    	// An unknown or already removed session number throws, so logging out the same session
    	// twice fails the second time.
    	throw new ACException("Session "+snum+" is already logged out");
    }

    /**
     * Does nothing if the session is already online, so the online counter cannot be incremented
     * twice for one session. A session that exists but is inactive raises ACLogoutRemoteException
     * through getActiveSession.
     */
    public boolean goOnline(int snum) throws ACException, ACLogoutRemoteException
    {
		ACLog.info("ServerClient GoOnline SessionNumber: " + snum);
		ACServerClientSession session = getActiveSession(snum);
		ACLog.debug("ServerClient goOnline SessionNumber: " + snum, " exists");
		if(session.isOnline())
			return true;

		session.setOnline(true);
        ACRegistryCtl.updateTcdSrvNumClientsOnline(ACRegistryCtl.INCREMENT, 1);

        ACServerTelephony.instance().userOnline(session);
        ACInterServerConnections.instance().informUserOnline(session);
        return true;
    }

    /**
     * Returns false when the session is already offline and skips the decrement, which keeps the
     * online counter balanced with goOnline.
     */
    public boolean goOffline(int snum) throws ACException, ACLogoutRemoteException
    {
    	ACLog.info("ServerClient Go Offline SessionNumber: " + snum);
    	ACServerClientSession session = getActiveSession(snum);
    	ACLog.debug("ServerClient goOffline SessionNumber: " + snum, " exists");
		if(!session.isOnline())
				return false;
		session.setOnline(false);
        ACRegistryCtl.updateTcdSrvNumClientsOnline(ACRegistryCtl.DECREMENT, 1);

        ACServerTelephony.instance().userOffline(session);
        ACInterServerConnections.instance().informUserOffline(session);
        return true;
    }

    /**
     * Three outcomes: an active session is returned; a session that exists but is inactive is
     * removed and ACLogoutRemoteException carries its deactivate reason; no session at all gives
     * ACException. Because the inactive session is removed, the remote-logout exception is raised
     * for it only on the first lookup.
     */
    private ACServerClientSession getActiveSession(int snum) throws ACException, ACLogoutRemoteException
    {
    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
    	if(session==null)
    	{
    		ACLog.warn("ServerClient getActiveSession SessionNumber: " + snum, " is not active");
    		session = ACServerClientSessionManager.instance().getSession(snum);
    		if(session!=null)
    		{
    			ACServerClientSessionManager.instance().removeSession(snum);
    			throw new ACLogoutRemoteException ("Logout the client",session.getDeactivateReason());
    		}
    		ACLog.warn("ServerClient geActiveSession SessionNumber: " + snum, " does not exists");
    		throw new ACException("Session "+snum+" does not exists");
    	}
    	return session;
    }

    /**
     * iaddr must be non-null because it is dereferenced for the log line. The subscription is
     * stored and sent to peers even when snum is not active; only the session link, which logout
     * uses later, depends on an active session.
     */
    public void subscribeLineState(int snum, InetAddress iaddr, int uPort, ArrayList dn) throws ACException
    {
       	ACLog.debug("ServerClient subscribelinestate: inet address: ", iaddr.getHostAddress(), " Port: "+uPort);
		//Put the client data into the ClientSubscriptions class
    	ACClientSubscriptions subs = ACClientSubscriptions.instance();
        subs.setClientSubscription(iaddr, uPort, dn);
        ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
        if(session != null)
            session.setClientSubscriptionInetAddress(iaddr);
        ACInterServerConnections.instance().informSubscribeLSS(iaddr, uPort, dn);
    }


    /**
    * Returns the list of CM Servers
    */
    public ArrayList getCMList() throws ACException
    {
		ACLog.info("ServerClient getCMList");
		// Returns each CM server's getServer value, in the order the enumeration yields them.
		Enumeration e = ACCallManagers.instance().getCMServers();
		ArrayList cmList = new ArrayList();
		while (e.hasMoreElements())
			{
			String cmserver = ((ACCallManager)e.nextElement()).getServer();
			cmList.add(cmserver);
		   }
		return cmList;
    }

    public ArrayList getDevices(String dn) throws ACException
    {
        ACLog.info("ServerClient GetDevices DN: " + dn);
        return ACDatabaseParameters.instance().getDevices(dn);
    }

    public ArrayList getDialRulesList() throws ACException
    {
		ACLog.info("ServerClient getDialRulesList():");
		return ACDatabaseParameters.instance().loadDialRules();
    }

    public ArrayList getDirectoryLookupRulesList() throws ACException
    {
		ACLog.info("ServerClient getDirectoryLookupRulesList():");
		return ACDatabaseParameters.instance().loadDirectoryLookupRules();
    }

    /**
     * Re-keys the device's lines by each ACLineInfo's getIndex and keeps only getData, dropping
     * the original keys. If two lines share an index, the one enumerated later overwrites the
     * earlier one.
     */
    public Hashtable getLines(String device) throws ACException
    {
    	ACLog.info("ServerClient Get Lines Device : " + device);

		Hashtable dataLines = new Hashtable();

		Hashtable lines = ACDatabaseParameters.instance().getLines(device);

		for(Enumeration e=lines.elements(); e.hasMoreElements();)
		{
			ACLineInfo lineInfo = (ACLineInfo)e.nextElement();
			dataLines.put(new Integer(lineInfo.getIndex()), lineInfo.getData());
		}
		return dataLines;
    }

    /**
     * An active session gets its keep-alive timer count reset to zero and an ack. An inactive but
     * present session is removed and answered with LOGOUT_SESSION and its reason. An unknown
     * number gets INVALID_SESSION.
     */
    public ACKeepAlive keepAlive(int snum) throws ACException
    {
		ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
		if(session == null){
			session = ACServerClientSessionManager.instance().getSession(snum);
			if(session!=null)
			{
				ACLog.info("ServerClient Keepalive SessionNumber: " + snum, " logging out the client session");
				ACServerClientSessionManager.instance().removeSession(snum);
				return new ACKeepAlive (ACKeepAlive.LOGOUT_SESSION ,session.getDeactivateReason());
			}
			ACLog.warn("ServerClient Keepalive SessionNumber: " + snum, " does not exists");
			return new ACKeepAlive(ACKeepAlive.INVALID_SESSION);
		}
		session.setKeepAliveTimerCount(0);
		int keepAliveStatus = ACKeepAlive.KEEPALIVE_ACK;
		// Status flags are combined by addition: the ack value plus QUERY_DIRECTORY when the
		// session has its query-directory flag set.
		if(session.getQueryDirectory())
			keepAliveStatus += ACKeepAliveStatus.QUERY_DIRECTORY;
        return new ACKeepAlive (keepAliveStatus);
    }

    /**
    * Checks if the lines are shared between partition using the lineInfo partitionShared flag
    * and checks to see if the lines are used in a hunt group
    **/
    private boolean linesPartitionShared(String username, Hashtable lines)
    {
        Collator.getInstance();
        for(Enumeration e=lines.elements(); e.hasMoreElements();)
        {
            ACLineInfo lineInfo = (ACLineInfo)e.nextElement();
            // Returns true at the first line that is both partition shared and in one of this
            // user's hunt groups. An empty table, or a table with no such line, returns false.
            if(lineInfo.partitionShared() )
                if(ACServerTelephony.instance().huntGroupHasLine(username, lineInfo.getIndex()))
                {
                    ACLog.warn("ServerClient line ", lineInfo.getDN() , " is partition shared and the line is used in a hunt group");
                    return true;
                }
        }
        return false;
    }

    public void setXMLData(String uid , byte []xmlData) throws ACException
    {
        // No PrintStream is passed, so setACUserData gets null for that argument.
        ACDatabaseParameters.instance().setACUserData(uid,xmlData,(PrintStream)null);
    }

    public byte [] getXMLData(String uid) throws ACException
    {
        return ACDatabaseParameters.instance().getACUserData(uid);
    }

	/**
	 * Returns a specified portion of a file.
	 */
    public byte[] getFileChunk(String fname, int offset, int len) throws ACException
    {
	// The requested name is rewritten before it is checked. The old plugin path becomes the
	// platform-specific new path, but only if that path exists on disk. The relative JTAPI jar
	// name becomes the bootstrap's jar file. The rewritten name is then checked against the
	// allowed names and folders.
	String OLD_PLUGINPATH = "C:\\CiscoPlugins\\Client\\CiscoWebAttendant.exe";
	String NEW_PLUGINPATH = null;
	
	String os = System.getProperty("os.name");
	
	// Matches any os.name containing "windows" in any case.
	if (os.toLowerCase().indexOf("windows")>=0)
        {
	    NEW_PLUGINPATH = "C:\\cisco\\cm\\plugins\\bin";
	}
	else
	{
	    NEW_PLUGINPATH = "/usr/local/plugins/bin/CiscoAttendantConsoleClient.exe"; 
	}
	
	// Special case: if the old pluginpath is given and the new one
	// exists, substitute the new one.
	if (fname.equals(OLD_PLUGINPATH)) {
	    File newClient = new File(NEW_PLUGINPATH);
	    if (newClient.exists()) {
            fname = NEW_PLUGINPATH;
	    }
	}
	
	// Special case: if the name of the request file is lib\jtapi.jar
	// then we set fname to ACBootstrap.instance().jtapiJarFile()
        
	String JTAPI_FILE_PATH = "lib\\jtapi.jar";
	// Example: a request for "lib\\jtapi.jar" becomes ACBootstrap.instance().jtapiJarFile(), and
	// that name passes the check below as an exact match.
	if (fname.equals(JTAPI_FILE_PATH)) 
	    fname = ACBootstrap.instance().jtapiJarFile();
	
	// Reading is allowed only for the two plugin paths, the JTAPI jar or a path inside the served
	// folders. Any other name throws before the file is opened.
	if (!fname.equals(OLD_PLUGINPATH) && !fname.equals(NEW_PLUGINPATH)
		&& !fname.equals(ACBootstrap.instance().jtapiJarFile()) && !isServedToClients(fname))
	    throw new ACException("Error reading file: " + fname + " is outside the served folders");
	
	try {
	    // The buffer is sized by len and filled by a single read, which can return fewer bytes
	    // than asked for.
	    byte[] readBuf = new byte[len];
	    RandomAccessFile file = new RandomAccessFile(fname, "r");
	    
	    int byteCount;
	    try {
		file.seek((long)offset);
		byteCount = file.read(readBuf, 0, len);
	    } finally {
		// The file is closed in finally, so a failing seek or read does not leave it open.
		file.close();
	    }
	    
	    // Example: a 100-byte file with offset 90 and len 32 reads 10 bytes and returns a 10-byte
	    // copy. An offset at or past the end makes read return -1, so an empty array is returned.
	    if (byteCount < 0)
		return new byte[0];
	    else if (byteCount >= len)
		return readBuf;
	    else {
		byte[] dstVal = new byte[byteCount];
		System.arraycopy(readBuf, 0, dstVal, 0, byteCount);
		return dstVal;
		}
	    } 
	
	catch (Exception e) {
	    // Any failure while opening, seeking or reading, including a missing file, is logged and
	    // rethrown as ACException. The folder check above throws before this try and is not
	    // wrapped.
	    ACLog.debug("Exception: ", e.toString(),": Reading file: ", fname,
				  ", offset: " + offset + ", len: "+len);
	    throw new ACException("Error reading file: " + e.toString());
	    }
	}

    public String getServerVersion()
    {
    	ACLog.info("ServerClient get server version");
    	return ACVersion.version();
    }
    
    /**
     * Gets the CM group for a device.
     */
    public ArrayList getCMGroup(String device)
    {
    	ACLog.info("ServerClient get CM group: device: ",device);
    	// Maps each CM name in the device's group to its server through ACCallManagers, keeping
    	// the group's order.
    	Vector cms = ACDatabaseParameters.instance().getDeviceCMGroup(device); 
    	ArrayList cmservers = new ArrayList();
    	
    	for(int i=0; i< cms.size(); i++)
    	{
    		String cm = (String) cms.elementAt(i);
    		cmservers.add(ACCallManagers.instance().getCMServer(cm));
    	}
    	return cmservers;
    }
    
	public long getJtapiJarCheckSum()
	{
	    return ACBootstrap.instance().jtapiJarCheckSum();
	}
	
	/**
	 * Returns different telephony parameters from the AC database.
	 * The data is returned in a fixed order.
	 */	
	public ArrayList getTelephonyParameters() 
	{
		ACLog.info("ServerClient get telephony parameters");
    	// The list has a fixed order: JTAPI username, encrypted password, three Booleans
    	// (redirectCSS, keepOriginal, resetOriginal), then the CTI request timeout as an Integer.
    	// Callers read entries by position, so changing this order breaks them.
    	ArrayList params = new ArrayList();
    	// encrypt the password for transmission
    	String password = ACDatabaseParameters.instance().jtapiPassword();
    	// Encrypted with the same ACPasswordUtils that login uses to decrypt client passwords.
    	String jtapiPassword = ACPasswordUtils.encryptPassword(password);
	    params.add(ACDatabaseParameters.instance().jtapiUsername());
	    params.add(jtapiPassword);
	    params.add(new Boolean(ACDatabaseParameters.instance().redirectCSS()));
	    params.add(new Boolean(ACDatabaseParameters.instance().keepOriginal()));
	    params.add(new Boolean(ACDatabaseParameters.instance().resetOriginal()));
	    params.add(new Integer(ACDatabaseParameters.instance().ctiReqTimeout()));
	    return params;
    }
	
	/**
	 * Park is supported unless the CM version is unknown, Bravo or Hawkbill.
	 */
    public boolean getSupportPark() throws ACException
    {
		ACLog.info("ServerClient getSupportPark().");
		ACCallManagerVersion version = ACCallManagerVersion.instance();
		// True only when the version is known and is neither Bravo nor Hawkbill.
		if(!version.isUnknown() && !version.isBravo() && !version.isHawkbill())
			return true;

        return false;
    }
    
    public ArrayList genericMethod(int what, ArrayList objects)
    {
        return new ArrayList();
   	}
    
    public ArrayList advancedSqlSearch(Hashtable nameValuePairs)
    {
        // A new search object is created for every call, so no state is shared between searches.
        ACAdvancedSqlSearch sqlSearch = new ACAdvancedSqlSearch();
        return sqlSearch.advancedSqlSearch( nameValuePairs);
    }
    
    public ArrayList getPilotPointList() throws ACException 
    {
		ACLog.info("ServerClient getPilotPointList");
		return ACServerTelephony.instance().getPilotPointNameList();
    }
    
    public ArrayList getUserInfo(int snum) throws ACException
    {
    	ACLog.info("ServerClient getUserInfo SessionNumber: " + snum);
    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
    	if(session == null)
    	{
    		ACLog.warn("ServerClient getUserInfo SessionNumber: " + snum, " doesn not exists");
    		throw new ACException("Session "+snum+" is invalid");
    	}
    	// The session number only gates access. The returned info comes from the manager without
    	// any session argument.
    	return ACServerClientSessionManager.instance().getUserInfo();
    }
    
    public Hashtable getCFAInfo(ArrayList dns) throws ACException
    {
    	ACLog.info("ServerClient getUserInfo");
    	return ACDNInfoList.instance().getCFAInfo(dns);
    }
    
    public Hashtable getVMInfoForDn(String dn)
    {
        return ACDNInfoList.instance().getVMInfoForDn(dn);
    }
    
    public boolean isDirectory(String pathname)
    {
    	File f = new File(pathname);
    	// Paths outside the served folders give false without touching the file system result.
    	return isServedToClients(pathname) && f.isDirectory();
    }

    public boolean directoryExists(String pathname)
    {
    	File f = new File(pathname);
    	return isServedToClients(pathname) && f.exists();
    }
    
    public String[] directoryList(String pathname)
    {
    	File f = new File(pathname);
    	// Returns null for paths outside the served folders, and also when File.list returns null
    	// for something that is not a readable directory.
    	return isServedToClients(pathname) ? f.list() : null;
    }
    
    public long getLocaleIndexHtmlCheckSum(String filename)
    {	
    	// Paths outside the served folders yield 0 instead of a checksum.
    	long l = isServedToClients(filename) ? ACUtils.getFileChecksum(filename) : 0;
    	return l;
    }

    /**
     * The clients read files below the server's root (user lists, dial rules) and the locale files.
     */
    private static boolean isServedToClients(String pathname)
    {
    	// Used by all file and directory methods and by getFileChunk. It accepts paths inside
    	// either the server root or the fixed application locale folder.
    	return ACUtils.isInsideFolder(ACBootstrap.getACRoot(), pathname)
    		|| ACUtils.isInsideFolder("/usr/local/cm/application_locale", pathname);
    }
    
    public void registerClient(int snum, ACClientCallbackInterface client) throws ACException
    {
	ACLog.info("ServerClient registerClient SessionNumber: " + snum);
    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
    	if(session == null)
    	{
    		ACLog.warn("ServerClient registerClient SessionNumber: " + snum, " doesn not exists");
    		throw new ACException("Session "+snum+" is invalid");
    	}
	// Replaces any earlier callback. informBroadcastCallsThread later reads it from the session.
	session.setClient(client);
    }

    public void getCallQueues(int snum) throws ACException
    {
	ACLog.info("ServerClient getCallQueues SessionNumber: " + snum);
	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
	if(session==null)
	{
	    ACLog.warn("ServerClient getCallQueues SessionNumber: " + snum, " doesn not exists");
	    throw new ACException("Session "+snum+" is invalid");
	}

	// Returns at once; the queued calls reach the client through the callback registered with
	// registerClient.
	informBroadcastCallsThread(session);
    }

    public void informBroadcastCallsThread(ACServerClientSession session)
    {
	// The callback and username are captured before the thread starts. Without a registered
	// callback nothing is sent.
	final ACClientCallbackInterface callback  = session.getClient();
	final String username = session.getUserName();

	if(callback==null)
	    return;

	// A new thread per request keeps the caller from waiting on the remote callback. Any failure
	// there is only logged.
	new Thread(new Runnable(){
		public void run()
		{
		    try {
			ArrayList calls = ACServerTelephony.instance().getExistingBroadcastCalls(username);
			ArrayList pilots = new ArrayList();
			ArrayList gids = new ArrayList();
			ArrayList callers = new ArrayList();

			// Builds three parallel lists where one index is one call. Example: two queued calls
			// give lists of size 2, with index 0 holding the first call's pilot, gid and caller.
			for(int i=0; i<calls.size(); i++){
			    ACQueuedCall call = (ACQueuedCall) calls.get(i);
			    pilots.add(call.pilot());
			    gids.add(call.gid());
			    callers.add(call.caller());
			}

			callback.existingCalls(pilots, gids, callers);
		    } catch (Exception e)
		    {
			ACLog.warn("ServerClient informBroadcastCallsThread Username: " + username, " failed: " + e.toString());
		    }
		}
	    }).start();
    }
    
    public String redirectCallToDN(int snum, String gid, String dn) throws ACException
    {
    	ACLog.info("ServerClient redirectCallToDN SessionNumber: " + snum, " Gid: " + gid, " DN: " + dn);
    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
    	if(session==null)
    	{
    		ACLog.warn("ServerClient redirectCallToDN SessionNumber: " + snum, " doesn not exists");
    		throw new ACException("Session "+snum+" is invalid");
    	}
    	// gid is used both to find the hunt group and as the call identifier passed to
    	// redirectCall.
    	ACHuntGroup huntGroup = ACBroadcastCalls.instance().getHuntGroup(gid);
    	if(huntGroup != null)
    	{
    	    ACHGBroadcastCalls _calls= huntGroup.getBroadcastCalls();
    	    if(_calls != null)
    	    {
    	    	return _calls.redirectCall(gid, dn);
    	    }
    	}
    	// Returned when either the hunt group or its broadcast calls are missing. Otherwise the
    	// result string comes from redirectCall.
    	return "Failed_Transfer_Call_Does_Not_Exist";
    }
    
    public Hashtable getBusyTrigger(int snum, String device) throws ACException
    {
    	ACLog.info("ServerClient getBusyTrigger SessionNumber: " + snum, " Device: " + device);
    	ACServerClientSession session = ACServerClientSessionManager.instance().getActiveSession(snum);
    	if(session==null)
    	{
    		ACLog.warn("ServerClient getBusyTrigger SessionNumber: " + snum, " doesn not exists");
    		throw new ACException("Session "+snum+" is invalid");
    	}
    	// The session number only gates access; the busy trigger is looked up for the device
    	// passed in.
    	return ACDatabaseParameters.instance().getBusyTrigger(device);
    }
    
    /**
     * Created when the class is initialized. instance() returns whatever this field holds.
     */
    public static ACServerClientCommunication _instance = new ACServerClientCommunication();
}
