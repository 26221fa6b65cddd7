/*
 * Holds one call manager's name, server, pkid and TCD flag, fixed at construction; ACCallManagers
 * stores these by name and compares the server with the local host.
 */
package com.cisco.ac.server.DBL;

public class ACCallManager	{

	private String _name;
	private String _server;
	private String _pkid;
	private boolean _tcdActive;

	public ACCallManager(String name, String server, String pkid, boolean tcdActive)	{
		_name = name;
		_server = server;
		_pkid = pkid;
		_tcdActive = tcdActive;
	}

	public String getName()	{
		return _name;
	}

	public String getServer()	{
		return _server;
	}

	public String getPkid()	{
		return _pkid;
	}

	public boolean getTcdActive() {
		return _tcdActive;
	}
}
