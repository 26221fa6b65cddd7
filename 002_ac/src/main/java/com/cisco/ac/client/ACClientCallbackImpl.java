/*
 * Remote object that the server calls back on; each remote method forwards its arguments to the
 * ACClientCallback singleton. The constructor re-exports the object on the configured callback
 * port, and every method wraps any failure from the local handler in a RemoteException.
 */
package com.cisco.ac.client;

import com.cisco.ac.common.communication.ACClientCallbackInterface;
import com.cisco.ac.util.ACLog;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * ACClientCallbackImpl  - implements a client callback interface. 
 *
 */
public class ACClientCallbackImpl extends UnicastRemoteObject implements Serializable, ACClientCallbackInterface 
{
/**
 * Constructor
 *
 */
public ACClientCallbackImpl() 
throws RemoteException
{
	ACLog.info("ACClientCallbackImpl::ACClientCallbackImpl()");
	
	try {  
		ACLog.info("ACClientCallbackImpl::UnicastRemoteObject::unexportObject()");
		// The UnicastRemoteObject super constructor has already exported this object on an
		// anonymous port. Forcing an unexport first lets it be exported again on the configured
		// port, and a failure here is only logged.
		UnicastRemoteObject.unexportObject(this, true);
	} catch (RemoteException ex) {
		ACLog.error("ACClientCallbackImpl Could not unexport the object" + ex);
	}
	
	try {
		int callbackPort = ACGlobalSettings.instance().rmiCallbackPort();
		ACLog.info("ACClientCallbackImpl::UnicastRemoteObject::exportObject() and callbackPort = " + callbackPort);
		// An export failure is logged and rethrown, so construction fails instead of yielding an
		// object that is not exported on the callback port.
		UnicastRemoteObject.exportObject(this, callbackPort);
	} catch (RemoteException ex) {
		ACLog.error("ACClientCallbackImpl Could not export the object" + ex);
		throw ex;
	}
}        

/**
 * 
 * @param pilots
 * @param gids
 * @param callers
 */
public void existingCalls(ArrayList pilots, ArrayList gids, ArrayList callers) throws RemoteException
{
	// Any exception from the local handler becomes a RemoteException built from its message alone,
	// so the server gets the text but not the original exception type or stack trace. The remote
	// methods below follow the same pattern.
	try {
		ACClientCallback.instance().existingCalls(pilots, gids, callers);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}        

/**
 * 
 * @param pilot
 * @param gid
 * @param caller
 */
public void addCall(String pilot, String gid, String caller) throws RemoteException
{
	try {
		ACClientCallback.instance().addCall(pilot, gid, caller);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}        

/**
 * 
 * @param gid
 */
public void removeCall(String gid) throws RemoteException
{
	try {
		ACClientCallback.instance().removeCall(gid);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}

/**
 * 
 * @param gid
 * @param caller
 */
public void modifyCall(String gid, String caller) throws RemoteException
{
	try {
		ACClientCallback.instance().modifyCall(gid, caller);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}        

/**
 * 
 * @param userName
 * @param password
 */
public void changeJTAPIUserNameAndPassword(String userName, String password) throws RemoteException 
{
	try {
		ACClientCallback.instance().changeJTAPIUserNameAndPassword(userName, password);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}

/**
 * 
 * @param userName
 * @param dns
 */
public void userLogin(String userName, ArrayList dns) throws RemoteException 
{
	try {
		ACClientCallback.instance().userLogin(userName, dns);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}

public void userLogout(String userName) throws RemoteException 
{
	try {
		ACClientCallback.instance().userLogout(userName);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}

/**
 * 
 * @param dn
 * @param cfaInfo
 */
public void cfaChanged(String dn, int cfaInfo) throws RemoteException 
{
	try {
		ACClientCallback.instance().cfaChanged(dn, cfaInfo);
	}
	catch(Exception e){
		throw new RemoteException(e.getMessage());
	}	
}

}
