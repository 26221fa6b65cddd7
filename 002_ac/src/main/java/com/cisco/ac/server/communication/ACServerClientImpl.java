package com.cisco.ac.server.communication;

import com.cisco.ac.common.ACLogoutRemoteException;
import com.cisco.ac.common.communication.ACClientCallbackInterface;
import com.cisco.ac.common.communication.ACKeepAlive;
import com.cisco.ac.common.communication.ACLoginData;
import com.cisco.ac.common.communication.ACServerClientInterface;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements the rmi interface to the client.
 * All exceptions should thrown as a RemoteException
 */
public class ACServerClientImpl extends UnicastRemoteObject implements ACServerClientInterface
{
    public ACServerClientImpl() throws RemoteException
    {
        super();
    }

    /**
     * Logs the client in
     * @param user
     * @param password
     * @param cmIpAddress
     * @param autoDetectCM
     * @return the login data for this client
     * @throws RemoteException
     */
    public ACLoginData login(String user,
                             String password,
                             String cmIpAddress,
                             boolean autoDetectCM) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().login(user, password, cmIpAddress, autoDetectCM);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Logs out the client from this AC session
     * @param clientId - the clientId issued at login
     * @return true if ok false is there is problem
     * @throws RemoteException all ac exception are translated into RemoteExceptions
     */
    public boolean logout(int clientId) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().logout(clientId, true);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Logs in the client to the CM, should be invoked when the client is becomming ready
     * @param clientId - the client Id
     * @return true if ok false is there is problem
     * @throws RemoteException all ac exception are translated into RemoteExceptions
     */
    public boolean goOnline(int clientId) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().goOnline(clientId);
        }
        catch(ACLogoutRemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Logs out the client to the CM, should be invoked when not ready
     * @param clientId - the client Id
     * @return true if ok false is there is problem
     * @throws RemoteException all ac exception are translated into RemoteExceptions
     */
    public boolean goOffline(int clientId) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().goOffline(clientId);
        }
        catch(ACLogoutRemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Return the the list of CMs available for clients to register to
     * @return the list of CMs available for clients
     * @throws RemoteException all ac exception are translated into RemoteExceptions
     */
    public ArrayList getCMList() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getCMList();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Return the the list of dial rules
     * @return array list of dial rules
     * @throws RemoteException if there is a problem
     */
    public ArrayList getDialRulesList() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getDialRulesList();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Return the list of dierctory lookup rules
     * @return array list of directory lookup rules
     * @throws RemoteException if there is a problem
     */
    public ArrayList getDirectoryLookupRulesList() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getDirectoryLookupRulesList();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Return a list of devices for a particular user
     * @param user
     * @return the list of devices
     * @throws RemoteException
     */
    public ArrayList getDevices(String user) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getDevices(user);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Return the lines for the given device
     * @param device
     * @return a hashtable with the line information
     * @throws RemoteException
     */
    public Hashtable getLines(String device) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getLines(device);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Method used by the client to send a keepAlive to the server
     * @param clientId - the client Id
     * @return an ACKeepAlive object
     * @throws RemoteException
     */
    public ACKeepAlive keepAlive(int clientId) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().keepAlive(clientId);

        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Method used by the client to subscribe to line state information
     * @param clientId - the client Id
     * @param ipAddress
     * @param port
     * @param linesDescription
     * @throws RemoteException
     */
    public void subscribeLineState(int clientId, InetAddress ipAddress, int port, ArrayList linesDescription) throws RemoteException
    {
        try
        {
            ACServerClientCommunication.instance().subscribeLineState(clientId, ipAddress, port, linesDescription);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Puts an xml data structure on the AC Server
     * @param xmlDataFile - the file name
     * @param xmlData
     * @throws RemoteException
     */
    public void setXMLData(String xmlDataFile, byte[] xmlData) throws RemoteException
    {
        try
        {
            ACServerClientCommunication.instance().setXMLData(xmlDataFile, xmlData);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }


    /**
     * Gets XML data from the AC Server based on the fileName
     * @param xmlDataFile - the file name
     * @return the data in a byte array
     * @throws RemoteException
     */
    public byte[] getXMLData(String xmlDataFile) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getXMLData(xmlDataFile);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Gets the specified chunk of bytes from the file on the server.
     * @param fileToSend full path of file to get.
     * @param offset The offset of the chunk
     * @param length The requested length
     * @return The chunk bytes
     */
    public byte[] getFileChunk(String fileToSend, int offset, int length) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getFileChunk(fileToSend, offset, length);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the telephony parameters
     * @return an arraylist with the telephony parameters
     * @throws RemoteException - server side exception
     */
    public ArrayList getTelephonyParameters() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getTelephonyParameters();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns a string that depicts the version of the ac server
     * @return a string that depicts the version of the ac server
     * @throws RemoteException - server side exception
     */
    public String getServerVersion() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getServerVersion();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the list of CMs for the specified group
     * @return an arraylist containing the CMs
     * @throws RemoteException - server side exception
     */
    public ArrayList getCMGroup(String groupName) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getCMGroup(groupName);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public boolean getSupportPark() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getSupportPark();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public long getJtapiJarCheckSum() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getJtapiJarCheckSum();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public ArrayList genericMethod(int clientId, ArrayList signature) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().genericMethod(clientId, signature);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public ArrayList advancedSqlSearch(Hashtable criteria) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().advancedSqlSearch(criteria);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public ArrayList getPilotPointList() throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getPilotPointList();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public ArrayList getUserInfo(int clientId) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getUserInfo(clientId);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public Hashtable getVMInfoForDn(String dn) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getVMInfoForDn(dn);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public Hashtable getCFAInfo(ArrayList linesInfo) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getCFAInfo(linesInfo);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public boolean isDirectory(String directory) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().isDirectory(directory);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public boolean directoryExists(String directory) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().directoryExists(directory);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public String[] directoryList(String directory) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().directoryList(directory);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public long getLocaleIndexHtmlCheckSum(String locale) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getLocaleIndexHtmlCheckSum(locale);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public void registerClient(int clientID, ACClientCallbackInterface callbackInterface) throws RemoteException
    {
        try
        {
            ACServerClientCommunication.instance().registerClient(clientID, callbackInterface);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public void getCallQueues(int clientID) throws RemoteException
    {
        try
        {
            ACServerClientCommunication.instance().getCallQueues(clientID);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public String redirectCallToDN(int clientID, String callsIDsAsKeys, String destinations) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().redirectCallToDN(clientID, callsIDsAsKeys, destinations);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    public Hashtable getBusyTrigger(int clientId, String dn) throws RemoteException
    {
        try
        {
            return ACServerClientCommunication.instance().getBusyTrigger(clientId, dn);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }
}
