package com.cisco.ac.common;

import java.rmi.RemoteException;

/**
 * Thrown by the server to a client whose session was deactivated: the client logs out
 * with the reason it carries (it arrives as the detail of a ServerException).
 */
public class ACLogoutRemoteException extends RemoteException {
	public ACLogoutRemoteException(String message, int reason) {
		super(message);
		_reason = reason;
	}

	public int getReason() {
		return _reason;
	}

	private int _reason;
} // ACLogoutRemoteException
