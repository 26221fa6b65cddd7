/*
 * Carries one keep-alive reply: a status taken from the constants below, a logout reason such as
 * ACCommunication.FORCE_LOGOUT, and optional info text.
 */
package com.cisco.ac.common.communication;

public class ACKeepAlive implements java.io.Serializable
{

	/**
	 * The one-argument form sets the reason to FORCE_LOGOUT and the info to null.
	 */
	public ACKeepAlive(int status)
	{
		this(status, ACCommunication.FORCE_LOGOUT, null);
	}


	public ACKeepAlive(int status, int logoutReason)
	{
		this(status, logoutReason, null);
	}


	public ACKeepAlive(int status, int logoutReason, String info)
	{
		_status = status;
		_logoutReason = logoutReason;
		_info = info;
	}


	public int getStatus()
	{
		return _status;
	}


	public int getLogoutReason()
	{
		return _logoutReason;
	}


	public String getInfo()
	{
		return _info;
	}


	//
	// Variables
	//
	public static int KEEPALIVE_ACK = 0;
	public static int INVALID_SESSION = 1;
	public static int LOGOUT_SESSION = 2;
	public static int QUERY_DIRECTORY = 3;

	int _status;
	String _info;

	int _logoutReason;

} // ACKeepAlive
