/*
 * Declares the contract that peer servers call over RMI, which ACInterServerImpl implements by
 * forwarding each method to ACInterServerCommunication. Extending java.rmi.Remote and declaring
 * RemoteException on every method lets RMI build a proxy for it. A caller holding that proxy must
 * therefore handle RemoteException both for network failures and for server errors the
 * implementation wraps. Arguments and results are copied by serialization, so every element of
 * each Hashtable and ArrayList must be serializable, and changes the server makes to a received
 * collection are never seen by the caller.
 */
package com.cisco.ac.server.communication;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A signature change here must be made on both ends of the RMI link, because the caller's proxy
 * and the server match methods by signature.
 */
public interface ACInterServerInterface extends java.rmi.Remote {
    public void register(String cmName) throws java.rmi.RemoteException;
    /**
     * The last parameter is named sessionKey here but time in the implementation; RMI matches by
     * position, so the value passes through unchanged.
     */
    public boolean login(String cmName, int subscriberNum, String username, 
			 String device, Hashtable lines, long sessionKey) 
					throws java.rmi.RemoteException;
    public boolean logout(String cmName, int subscriberNum)
			throws java.rmi.RemoteException;
    public boolean forceLogout(String cmName, int subscriberNum)
			throws java.rmi.RemoteException;
    public boolean goOnline(String cmName, int subscriberNum)
			throws java.rmi.RemoteException;
    public boolean goOffline(String cmName, int subscriberNum)
			throws java.rmi.RemoteException;
    public void subscribeLineState(InetAddress iaddr, int uPort, ArrayList dn)
			throws java.rmi.RemoteException;
    public void subscribeHGLineState(String cmName, ArrayList list)
				throws java.rmi.RemoteException;
    public void HGLineStateChanged(Hashtable table)
				throws java.rmi.RemoteException;
    public void keepAlive(String cmName, ArrayList ownershipList) 
				throws java.rmi.RemoteException;
    public boolean likeOwnership(String cmName, String hgName) 
				throws java.rmi.RemoteException;
    public void databaseChanged(int what) throws java.rmi.RemoteException;
    public String getServerVersion() throws java.rmi.RemoteException;
    public void existingCalls(String cmName, ArrayList hgNames, ArrayList gids,
			      ArrayList callers) throws java.rmi.RemoteException;
    public void addCall(String cmName, String hgName, String gid, String caller) 
					throws java.rmi.RemoteException;
    public void removeCall(String cmName, String gid) 
					throws java.rmi.RemoteException;
    public void removeCalls(String cmName, ArrayList gids) 
					throws java.rmi.RemoteException;
    public void modifyCall(String cmName, String gid, String caller) 
					throws java.rmi.RemoteException;
    public String redirectCallToDN(String cmName, String gid, String redirectDn) 
					throws java.rmi.RemoteException;

    public ArrayList getPilotPointList() throws java.rmi.RemoteException;

    public int getDbHuntingAlgorithm(String pilotPointName)
			throws java.rmi.RemoteException;

    /**
     * Each call returns one array in one reply, so reading a large file takes repeated calls with
     * different offsets.
     */
    public byte[] getFileChunk(String fname, int offset, int len) throws java.rmi.RemoteException;
    public void putFile(String fname, byte[] writeBuf) throws java.rmi.RemoteException;
    /**
     * Because its int and list are left uninterpreted at this level, the delegate can add
     * operations without changing this signature.
     */
    public ArrayList genericMethod(int what, ArrayList objects) throws java.rmi.RemoteException;
}
