package com.cisco.ac.common.communication;

/*
 * Constants shared by the AC server and client for RMI communication.
 */
public class ACCommunication
{

	// The maximum number of consecutive ports on which to look for to
	// bind RMI
	public static final int MAX_RMI_PORTS_TO_TRY = 30;


	// The maximum number of times to try to bind RMI if port is in
	// use.
	public static final int MAX_RMI_BIND_RETRIES = 1;


	// The sleep interval between each RMI binding.
	public static final int BIND_SLEEP_INTERVAL = 1000;



	// Name under which the server is bound in the registry
	public static final String REMOTE_NAME = "ACServerClientCommunication";


	// Service Types when being redirected to telephony
	public static final int TEL_JTAPI_USERNAME = 0;
	public static final int TEL_JTAPI_PASSWORD = 1;
	public static final int TEL_REDIRECT_CSS = 2;
	public static final int TEL_KEEP_ORIGINAL = 3;
	public static final int TEL_RESET_ORIGINAL = 4;
	public static final int TEL_CTI_REQ_TIMEOUT = 5;


	/**
	 * These values index logoutReasons. A new reason needs both a constant and a string at the
	 * same position in the array.
	 */
	public static final int FORCE_LOGOUT = 0;
	public static final int KEEPALIVE_EXPIRED = 1;
	public static final int SESSION_INVALID = 2;


	/**
	 * Indexed by FORCE_LOGOUT (0), KEEPALIVE_EXPIRED (1) and SESSION_INVALID (2). Any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] logoutReasons =
	{
		"Force Logout",
		"Keepalives expired",
		"Session is invalid"
	};


} // ACCommunication
