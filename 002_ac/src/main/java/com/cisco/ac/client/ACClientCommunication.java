/*
 * A singleton client-side facade over the remote server interface that holds the connection
 * manager, an in-service flag, the session number from login and a repeating keepalive timer. Each
 * server call first requires the in-service flag and then calls the manager's active connection.
 * On a RemoteException it passes the error to processRemoteException, which either requests a
 * logout or rebuilds the connection, and then rethrows it as ACException. A successful login
 * stores the session number and schedules timerExpired, which sends keepalives and reacts to their
 * status. inservice and outservice flip the flag and notify the registered observer, so
 * setServers, initConnection and a call to inservice must come before login and the session-based
 * calls.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.LSS.ACLineStateListener;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.ACLineInfoData;
import com.cisco.ac.common.ACLogoutRemoteException;
import com.cisco.ac.common.communication.ACKeepAlive;
import com.cisco.ac.common.communication.ACKeepAliveStatus;
import com.cisco.ac.common.communication.ACLogin;
import com.cisco.ac.common.communication.ACLoginData;
import com.cisco.ac.common.communication.ACServerClientInterface;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACPasswordUtils;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACClientCommunication implements ACTimerInterface
{
    /**
     * Set by inservice and cleared by outservice; the wrappers that call the server throw
     * ACException while it is false, apart from registerClient, which does not check it, and
     * timerExpired, which only logs.
     */
    private boolean                      _inservice  = false;
    private ACClientConnectionManager    _manager    = null;
    /**
     * Server names given to each new ACClientConnectionManager in initConnection; null until
     * setServers is called.
     */
    private String []                    _servers    = null;

    private ACClientCommunicationInterface   _commInterface = null;
    /**
     * One timer reused across logins; login schedules a task on it, and outservice, logout and
     * logoutrequest cancel that task.
     */
    private ACTimer                          keepalive    = new ACTimer();
    private ACTimerTask                      keepaliveTask = null;
    /**
     * 30 * 1000 = 30000 ms is used as both the delay and the period, so the first keepalive goes
     * 30 s after login and then one goes every 30 s.
     */
    protected static long                     TIMEOUT = 30 * 1000;
    /**
     * Session ID from the last successful login, sent with keepalive, logout, online/offline,
     * registerClient and the other per-session calls; logout sets it back to 0.
     */
    private int _snum;
    /**
     * Callback object handed to the server by registerClient and unexported on logout; it stays
     * null if its construction throws.
     */
    ACClientCallbackImpl      _callbackImpl;

    /**
     * Guards the in-service check and clear at the top of outservice; _inservice is written
     * elsewhere without it.
     */
    private Object _inServiceMutex = new Object();

    /**
     * Constructor
     */
    public ACClientCommunication()
    {
        // Catching here lets the singleton be built even when the callback object cannot be
        // created; unexportObject then returns false and registerClient passes null.
        try
        {
            _callbackImpl =     new ACClientCallbackImpl();
        }
        catch(Exception ex)
        {
            ACLog.error("ACClientCommunication could not create callbackimpl");
        }
    }

    /**
     * Inits the connnection
     */
    public void initConnection()
    {
        ACLog.info("ACClientCommunication initConnection");

        // The old manager is disposed and the service state dropped before a new manager is built,
        // so the observer sees outservice before any new inservice.
        if(_manager != null)
        _manager.dispose();

        if(_inservice == true)
            outservice();

        _manager = new ACClientConnectionManager(_servers);
        _manager.init();
    }

    public void setServers(String servers[])
    {
        _servers = servers;
    // Resets the static sleep time that resetConnection raises by 1000 on each reset, so a new
    // server list starts without the accumulated back-off.
    ACClientConnectionManager.setSleepTime(0);
    }

/**
 * setObserver and getObserver share the instance lock, so inservice, outservice and logoutrequest
 * read the observer most recently set.
 */
public  synchronized void setObserver(ACClientCommunicationInterface comm)
{
    _commInterface = comm;
}

private  synchronized ACClientCommunicationInterface getObserver()
{
    return _commInterface;
}

/**
 * Returns the  ACServerClientInterface for the client connection
 *
 *@return      the active connection, or null if there is no connection manager
 */
public ACServerClientInterface getRemoteConnection()
{
    if(_manager == null)
        return null;

    return _manager.getActiveConnection();
}

/**
 *  in service status
 *
 *@return    _inservice
 */
public boolean getStatus()
{
    return _inservice;
}

    public ACClientCallbackImpl callBackImpl()
    {
    return _callbackImpl;
    }


    /**
     * The true argument forces the callback out of RMI even with calls in progress; the result is
     * false if there is no callback or the unexport throws, for example when the object is not
     * exported.
     */
    public boolean unexportObject()
    {
        boolean result = false;
        ACClientCallbackImpl callback = callBackImpl();
        if(callback != null)
        {
            try
            {
                result = UnicastRemoteObject.unexportObject(callback, true);
            }
            catch (java.rmi.RemoteException ex)
            {
                ACLog.error("ACClientCommunication Could not unexport the ACClientCallbackImpl object" + ex);
            }
        }
        return result;
    }
/**
 * This method gets the server name there is an active connection to.
 *
 *@return    String
 */
public String getActiveServer()
{
    return _manager.getActiveServer();
}

/**
 * This method resets the connection and tries to connect to another
 * ACServer
 */
public void resetConnection()
{
    // The manager is nulled before initConnection so it is not disposed twice. outservice clears
    // the flag, so initConnection does not call it again. Each reset adds 1000 to the sleep time,
    // so starting from 0, three resets give 3000.
    ACLog.info("ACClientCommunication resetconnection");

    if(_manager != null)
    {
        _manager.dispose();
        _manager=null;
    }

    outservice();

    ACClientConnectionManager.incrSleepTime(1000);
    initConnection();
}

/**
 * Marks the connection as in service and notifies the observer.
 */
public void inservice()
{
    ACLog.info("Client communication is in service");
    // The flag is set without the mutex that outservice uses for its check and clear.
    _inservice = true;
    ACClientCommunicationInterface observer = getObserver();
    if(observer != null)
        observer.inservice();
}

/**
 * Marks the connection as out of service, stops the keepalive,
 * notifies the observer and clears the queued calls.
 */
public void outservice()
{
    ACLog.info("Client communication is out service");

   // Because the check and clear are atomic, only the first of two concurrent callers goes on to
   // cancel the keepalive, notify the observer and empty the queue; the second returns.
   synchronized(_inServiceMutex)
   {
     if(_inservice == false)
     {
        ACLog.debug("Received out service when not in service, do nothing.");
        return;
     }
     _inservice = false;
   }

    if(keepaliveTask != null)
    {
        keepaliveTask.cancel();
        keepaliveTask = null;
    }

    ACClientCommunicationInterface observer = getObserver();
    if(observer != null)
        observer.outservice();

    // Queued calls do not survive leaving service; they are dropped on each transition out.
    ACQueuedCallsList.instance().removeAllCalls();
}

/**
 * Handles a logout started by the server, from a keepalive status or an ACLogoutRemoteException;
 * unlike logout, it neither contacts the server nor changes _inservice or _snum.
 */
public void logoutrequest(int reason)
{
    if(keepaliveTask != null)
    {
        keepaliveTask.cancel();
        keepaliveTask = null;
    }

    ACClientCommunicationInterface observer = getObserver();
    if(observer != null)
        observer.logout(reason);

    ACLog.info(" Begin Calling ACLineStateListener to close the linestate port");
    ACLineStateListener.instance().abort();
    ACLog.info(" End Calling ACLineStateListener to close the linestate port");

    ACLog.info(" Begin Calling unexportObject to close the callback port");
    unexportObject();
    ACLog.info(" Begin Calling unexportObject to close the callback port");

}

    /**
     * Runs on the timer thread every TIMEOUT ms. KEEPALIVE_ACK returns quietly, INVALID_SESSION
     * becomes logoutrequest(2) and LOGOUT_SESSION passes on the server's reason. A RemoteException
     * may reset the connection, and that path cancels this task through outservice.
     */
    public void timerExpired(Object obj)
    {
    if(_inservice && getRemoteConnection() != null)
    {
        try
        {
            ACKeepAlive status = getRemoteConnection().keepAlive(_snum);
            if(status.getStatus() == ACKeepAlive.KEEPALIVE_ACK)
            {
                return;
            }
            else if(status.getStatus() == ACKeepAlive.INVALID_SESSION)
            {
                ACLog.info("ACClientCommunication keepalive invalid session");
                logoutrequest(2);
            }
            else if(status.getStatus() == ACKeepAlive.LOGOUT_SESSION)
            {
                ACLog.info("ACClientCommunication keepalive force logout");
                logoutrequest(status.getLogoutReason());
            }
            else if((status.getStatus() & ACKeepAliveStatus.QUERY_DIRECTORY) != 0)
            {
            }
            return;
        }
        catch (RemoteException ex)
        {

            processRemoteException(ex);

        }
    }
    else
    {
        ACLog.info("Remote connection is null");
    }
}

/**
 * Fails at once when not in service. The password goes through ACPasswordUtils.encryptPassword
 * before it is sent. Only LOGIN_SUCCESSFUL stores the session ID and starts the keepalive; any
 * other status is returned to the caller unchanged.
 */
public ACLogin login(String username, String pass, String device, boolean forceLogout)
                                                throws ACException
{
    ACLog.info("ACClientCommunication login: Username:", username, " Device: ", device);

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    String pilotUserPassword = ACPasswordUtils.encryptPassword(pass);
    try
    {
        ACLoginData acLoginData = getRemoteConnection().login(username, pilotUserPassword, device, forceLogout);
        ACLogin acLogin = new ACLogin(acLoginData);
        if(acLogin.getStatus() == ACLogin.LOGIN_SUCCESSFUL)
        {
            _snum = acLogin.getSessionID();
            // Cancelling the previous task keeps repeated logins from stacking several keepalive
            // tasks on the same timer.
            if(keepaliveTask != null)
                keepaliveTask.cancel();
            keepaliveTask = new ACTimerTask(this, null);
            keepalive.schedule(keepaliveTask,TIMEOUT,TIMEOUT);
        }
        return acLogin;
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }

}

/**
 * Needs a prior login because it sends _snum. With no active connection it only logs, and a
 * RemoteException is rethrown without processRemoteException, so it never triggers a reset or a
 * logout.
 */
public void registerClient() throws ACException
{
    ACLog.info("ACClientCommunication registerClient");

    try {
            if (getRemoteConnection()!=null)
            getRemoteConnection().registerClient(_snum, _callbackImpl);
        else
        ACLog.info("getRemoteConnection is NULL");
    }
    catch (RemoteException ex)
    {
        throw new ACException(ex.getMessage());
    }
}
/**
 * The keepalive is cancelled before the remote call so the timer cannot send one for a session
 * being closed. If the call throws, _snum is kept and the line-state listener and callback stay
 * open.
 */
public boolean logout() throws ACException
{
    boolean status = false;
    ACLog.info("ACClientCommunication logout");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    if(keepaliveTask != null)
    {
        keepaliveTask.cancel();
        keepaliveTask = null;
    }

    try {
        // Returns the server's own status for the logout; _snum is cleared even when that status
        // is false.
        status = getRemoteConnection().logout(_snum);
        _snum = 0; //reset session number.
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }

    ACLog.info(" Begin Calling ACLineStateListener to close the linestate port");
    ACLineStateListener.instance().abort();
    ACLog.info(" End Calling ACLineStateListener to close the linestate port");

    ACLog.info(" Begin Calling unexportObject to close the callback port");
    boolean result = unexportObject();
    ACLog.info(" End Calling unexportObject to close the callback port, result ="+result);
    return status;
}

public boolean online() throws ACException
{
    ACLog.info("ACClientCommunication online");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try {
        // Like the other wrappers, a RemoteException is first handled by processRemoteException,
        // which may reset the connection, and then surfaces as ACException with the remote
        // message.
        return getRemoteConnection().goOnline(_snum);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }

}

public boolean offline() throws ACException
{
    ACLog.info("ACClientCommunication offline");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().goOffline(_snum);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }

}

public ArrayList getCMList() throws ACException
{
    ACLog.info("ACClientCommunication getCMList");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getCMList();
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

public ArrayList getDevices(String dn) throws ACException
{
    ACLog.info("ACClientCommunication getDevices DN: ", dn);

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getDevices(dn);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

public ArrayList getDialRulesList() throws ACException
{
    ACLog.info("ACClientCommunication getDialRulesList()");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getDialRulesList();
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

public ArrayList getDirectoryLookupRulesList() throws ACException
{
    ACLog.info("ACClientCommunication getDirectoryLookupRulesList()");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getDirectoryLookupRulesList();
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}
public Hashtable getLines(String device) throws ACException
{
    ACLog.info("ACClientCommunication getLines Device: ", device);

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        // The server's keys are discarded. Each ACLineInfoData is rewrapped as ACLineInfo and
        // keyed by Integer(_index), so entries with _index 1 and 2 become keys 1 and 2, and a
        // repeated _index keeps whichever value the enumeration reaches last.
        Hashtable dataLines = getRemoteConnection().getLines(device);
        Hashtable lines     = new Hashtable();
        Enumeration              e = dataLines.elements();
        while(e.hasMoreElements())
            {
                ACLineInfoData lineData = (ACLineInfoData) e.nextElement();
                lines.put(new Integer(lineData._index), new ACLineInfo(lineData));
            }
        return lines;
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }


}

public byte[] getXMLData(String uid) throws ACException
{
    ACLog.info("ACClientCommunication getXMLData UID: ", uid);

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getXMLData(uid);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

public void setXMLData(String uid, byte[] xml) throws ACException
{
    ACLog.info("ACClientCommunication setXMLData UID: ", uid);

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    getRemoteConnection().setXMLData(uid, xml);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}
public byte[] getFileChunk(String fname, int offset,int len) throws ACException
{
    ACLog.info("ACClientCommunication getFileChunk FileName: ", fname);

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getFileChunk(fname, offset, len);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}
public
    void subscribeLineState(InetAddress iaddr, int uPort, ArrayList dn) throws ACException
{
    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        // Passes the caller's address, port and DN list with the session number.
        getRemoteConnection().subscribeLineState(_snum, iaddr, uPort, dn);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

/**
 * Gets the telephonyParameters attribute of the ACClientCommunication object
 *
 *@return                    The telephonyParameters value
 *@exception ACException     Connection not active or any exception on server
 */
public ArrayList getTelephonyParameters()
    throws ACException
{
    ACLog.info("ACClientCommunication getTelephonyParameters");

    if (_inservice != true)
        throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().getTelephonyParameters();
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}
/**
 * Gets the serverVersion attribute of the ACClientCommunication object
 *
 *@return                    Server version
 *@exception ACException     Connection not active or any exception on server
 */

public String getServerVersion() throws ACException
{
    ACLog.info("ACClientCommunication getServerVersion");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().getServerVersion();
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}


/**
 * Gets the cM group DNs
 *
 *@param device              The deivce name
 *@return                    ArrayList
 *@exception ACException     Connection not active or any exception on server
 */

public ArrayList getCMGroup(String device) throws ACException
{
    ACLog.info("ACClientCommunication getCMGroup Device: ", device);
    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().getCMGroup(device);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}

/**
 * Gets the checksum of the jtapi jar on the server.
 *
 *@return                    The jtapi checkSum
 *@exception ACException     Connection not active or any exception on server
 */
public long getJtapiJarCheckSum() throws ACException
{
    ACLog.info("ACClientCommunication getJtapiJatCheckSum");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().getJtapiJarCheckSum();
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}

public boolean getSupportPark() throws ACException
{
    ACLog.info("ACClientCommunication getSupportPark");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().getSupportPark();
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}

public ArrayList genericMethod(int what, ArrayList objects) throws ACException
{
    ACLog.info("ACClientCommunication genericMethod");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        // The what code and object list go to the server unchanged; their meaning is settled on
        // the server side.
        return getRemoteConnection().genericMethod(what, objects);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}

public ArrayList getPilotPointList() throws ACException
{
    ACLog.info("ACClientCommunication getPilotPointList");

    if(_inservice != true)
        throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().getPilotPointList();
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }
}

public ArrayList getUserInfo() throws ACException
{
    ACLog.info("ACClientCommunication getUserInfo");

    if(_inservice != true)
        throw new ACException("Server connection is not active");
    try
    {
    return getRemoteConnection().getUserInfo(_snum);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

public java.util.Hashtable getVMInfoForDn(String dn) throws ACException
{
    ACLog.info("ACClientCommunication getVMInfoForDn");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getVMInfoForDn(dn);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}

public java.util.Hashtable getCFAInfo(java.util.ArrayList dns) throws ACException
{
    ACLog.info("ACClientCommunication getCFAInfo");
    if(_inservice != true)
        throw new ACException("Server connection is not active");
    try
    {
    return getRemoteConnection().getCFAInfo(dns);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}


public java.util.ArrayList advancedSqlSearch(java.util.Hashtable nameValuePairs) throws ACException
{
    ACLog.info("ACClientCommunication::advancedSqlSearch()");
    if(_inservice != true)
        throw new ACException("Server connection is not active");
    try
    {
    return getRemoteConnection().advancedSqlSearch(nameValuePairs);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }
}
/**
 * A ServerException that wraps ACLogoutRemoteException leads to logoutrequest with its reason. Any
 * other ServerException leaves the connection alone, and every other RemoteException resets the
 * connection. Callers still throw ACException afterwards.
 */
public void processRemoteException(RemoteException ex)
{
    ACLog.info("ACClientCommunication RemoteException: ", ex.toString() );
    if(ex instanceof ServerException)
    {
            if(ex.detail instanceof ACLogoutRemoteException)
            {
                ACLogoutRemoteException elog = ( ACLogoutRemoteException )ex.detail;
                logoutrequest( elog.getReason());
            }
    }
    else
    {
        resetConnection();
    }
}

public boolean isDirectory(String pathname) throws ACException
{
    ACLog.info("ACClientCommunication isDirectory");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().isDirectory(pathname);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }

}

public boolean directoryExists(String pathname) throws ACException
{
    ACLog.info("ACClientCommunication exists");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        return getRemoteConnection().directoryExists(pathname);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }

}

public String[] directoryList(String pathname) throws ACException
{
    ACLog.info("ACClientCommunication list");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().directoryList(pathname);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }

}

public long getLocaleIndexHtmlCheckSum(String filename) throws ACException
{
    ACLog.info("ACClientCommunication getLocaleIndexHtmlCheckSum");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
    return getRemoteConnection().getLocaleIndexHtmlCheckSum(filename);
    }
    catch (RemoteException ex)
    {
    processRemoteException(ex);
    throw new ACException(ex.getMessage());
    }

}

public void getCallQueues() throws ACException
{
    ACLog.info("ACClientCommunication getCallQueues");

    if(_inservice != true)
    throw new ACException("Server connection is not active");

    try
    {
        getRemoteConnection().getCallQueues(_snum);
    }
    catch (RemoteException ex)
    {
        processRemoteException(ex);
        throw new ACException(ex.getMessage());
    }

}



    public void redirectCallToDN(String gid, String dn) throws ACException
    {
        ACLog.info("ACClientCommunication redirectCallToDN GID: ", gid, " DN: ", dn);

        // Unlike the other wrappers, this one reports being out of service with the same fixed
        // message it uses for remote failures.
        if(_inservice != true)
            throw new ACException("Failed_Transfer_Internal_Error");
        try
        {
            String status = getRemoteConnection().redirectCallToDN(_snum, gid, dn);

            // Only the exact string "Success" counts as success. Any other status is logged,
            // followed by a 250 ms pause and the dropped-call handling, and then it becomes the
            // ACException message.
            if(!status.equals("Success"))
            {
        ACLog.debug( status + gid);
        try
        {
            Thread.sleep(250);
        }
        catch(Exception ex)
        {}
        // the redirect failed, so clear the call that is still on the queue
        ACQueuedCallsList.instance().processDroppedCall_stuck(gid);
                throw new ACException(status);
            }
        }
        catch (RemoteException ex)
        {
            processRemoteException(ex);
            throw new ACException("Failed_Transfer_Internal_Error");
        }
    }


    public Hashtable getBusyTrigger(String device) throws ACException
    {
        ACLog.info("ACClientCommunication getBusyTrigger device: ", device);

        if (_inservice != true)
            throw new ACException("Server connection is not active");

        try
        {
            return getRemoteConnection().getBusyTrigger(_snum, device);
        }
        catch (RemoteException ex)
        {
            processRemoteException(ex);
            throw new ACException(ex.getMessage());
        }
    }

    /**
     * Built when the class is initialised, so the callback object is created then, before any
     * caller asks for instance().
     */
    private static ACClientCommunication _instance = new ACClientCommunication();

    public static ACClientCommunication instance() { return _instance; }

}
