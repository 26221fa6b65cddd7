/*
 * Every method throws RemoteException because the interface extends java.rmi.Remote, so an
 * implementation can be exported and called over RMI. ACServerClientInterface.registerClient takes
 * an object of this type together with a session ID. The calls report the current calls as three
 * separate lists of IDs, calling numbers and called numbers, or report single call additions,
 * removals and changes, plus credential changes, user login and logout, and a status change for
 * one number.
 */
package com.cisco.ac.common.communication;

import java.util.ArrayList;

/**
 * ACClientCallbackInterface defines the remote methods through which the
 * server notifies an AC client.
 */
public interface ACClientCallbackInterface extends java.rmi.Remote {

    public void existingCalls(ArrayList callIds, ArrayList callingNumbers, ArrayList calledNumbers) throws java.rmi.RemoteException;

    public void addCall(String callId, String callingNumber, String calledNumber) throws java.rmi.RemoteException;

    public void removeCall(String callId) throws java.rmi.RemoteException;

    public void modifyCall(String callId, String modifiedCallingNumber) throws java.rmi.RemoteException;

    public void changeJTAPIUserNameAndPassword(String userName, String password) throws java.rmi.RemoteException;

    public void userLogin(String userName, ArrayList lines) throws java.rmi.RemoteException;

    public void userLogout(String userName) throws java.rmi.RemoteException;

    public void cfaChanged (String dn, int status) throws java.rmi.RemoteException;

} // interface ACClientCallbackInterface
