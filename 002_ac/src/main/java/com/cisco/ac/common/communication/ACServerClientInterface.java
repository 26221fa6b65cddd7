/*
 * Declares the server operations an AC client calls over RMI, and each of them can throw
 * RemoteException. Operations such as logout, goOnline, keepAlive, registerClient and
 * redirectCallToDN identify the client by the session ID carried in the ACLoginData that login
 * returns. The rest query configuration and data by name, path or number: CallManager lists,
 * devices, lines, dial and directory lookup rules, telephony parameters, files and directories.
 * All collections are untyped ArrayList or Hashtable, so the element types are whatever caller and
 * server agree on.
 */
package com.cisco.ac.common.communication;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public interface ACServerClientInterface extends java.rmi.Remote {

	public ACLoginData login(String username, String password, String deviceToUse, boolean patronLogin) throws java.rmi.RemoteException;

	public boolean logout(int sessionID) throws java.rmi.RemoteException;

	public boolean goOnline(int sessionID) throws java.rmi.RemoteException;

	public boolean goOffline(int sessionID) throws java.rmi.RemoteException;

	public ArrayList getCMList() throws java.rmi.RemoteException;

	public ArrayList getDevices(String username) throws java.rmi.RemoteException;

	public ArrayList getDialRulesList() throws java.rmi.RemoteException;

	public ArrayList getDirectoryLookupRulesList() throws java.rmi.RemoteException;

	public Hashtable getLines(String username) throws java.rmi.RemoteException;

	/**
	 * Returns an ACKeepAlive whose status and logout reason the client inspects.
	 */
	public ACKeepAlive keepAlive(int sessionID) throws java.rmi.RemoteException;

	public void setXMLData(String remoteFilePath, byte[] data) throws java.rmi.RemoteException;

	public byte[] getXMLData(String remoteFilePath) throws java.rmi.RemoteException;

	/**
	 * Takes a byte offset and a length, so a client can request a file one piece at a time instead
	 * of all at once.
	 */
	public byte[] getFileChunk(String remoteFilePath, int offset, int length) throws java.rmi.RemoteException;

	/**
	 * Passes the client's own address and port along with the lines whose state it wants.
	 */
	public void subscribeLineState(int sessionID, InetAddress clientAddress, int clientPort, ArrayList lines) throws java.rmi.RemoteException;

	public ArrayList getTelephonyParameters() throws java.rmi.RemoteException;

	public String getServerVersion() throws java.rmi.RemoteException;

	public ArrayList getCMGroup(String groupName) throws java.rmi.RemoteException;

	public boolean getSupportPark() throws java.rmi.RemoteException;

	public long getJtapiJarCheckSum() throws java.rmi.RemoteException;

	/**
	 * Takes a numeric method ID and an untyped argument list, so the client and the server must
	 * agree on what each ID expects and returns.
	 */
	public ArrayList genericMethod(int methodID, ArrayList args) throws java.rmi.RemoteException;

	public ArrayList advancedSqlSearch(Hashtable sqlArgs) throws java.rmi.RemoteException;

	public ArrayList getPilotPointList() throws java.rmi.RemoteException;

	public ArrayList getUserInfo(int sessionID) throws java.rmi.RemoteException;

	public Hashtable getVMInfoForDn(String dn) throws java.rmi.RemoteException;

	public Hashtable getCFAInfo(ArrayList dnList) throws java.rmi.RemoteException;

	public boolean isDirectory(String aspPath) throws java.rmi.RemoteException;

	public boolean directoryExists(String aspPath) throws java.rmi.RemoteException;

	public String[] directoryList(String aspPath) throws java.rmi.RemoteException;

	public long getLocaleIndexHtmlCheckSum(String locale) throws java.rmi.RemoteException;

	/**
	 * Gives the server a callback object for this session, whose remote methods the server can
	 * then invoke.
	 */
	public void registerClient(int sessionID, ACClientCallbackInterface callbackInterface) throws java.rmi.RemoteException;

	public void getCallQueues(int sessionID) throws java.rmi.RemoteException;

	public String redirectCallToDN(int sessionID, String callID, String newDN) throws java.rmi.RemoteException;

	public Hashtable getBusyTrigger(int sessionID, String DN) throws java.rmi.RemoteException;

}
