/*
 * Holds one line state subscription: either a client reached by IP address and UDP port, or a
 * named server, with its dn list and a flag recording whether its full initial line states were
 * sent.
 */
package com.cisco.ac.server.LSS;

import java.net.InetAddress;
import java.util.ArrayList;

public class ACClientSubscriber
{
	public ACClientSubscriber(InetAddress iaddr, int udpPort, ArrayList dnList)
	{
		_ipAddress = iaddr;
		_uPort = udpPort;
		_dnList = dnList;
	}
	/**
	 * Server subscriptions leave the address null and the port 0.
	 */
	public ACClientSubscriber(String server, ArrayList dnList)
	{
		_server = server;
		_dnList = dnList;
		_serverSubscription = true;
	}

	public ArrayList getDNList()
	{
		return _dnList;
	}
	
	public int getUdpPort()
	{
		return _uPort;
	}
	public InetAddress getInetAddress()
	{
		return _ipAddress;
	}
	public boolean isInitialized()
	{
		return _initialStateSent;
	}
	public boolean isServerSubscription()
	{
		return _serverSubscription;
	}
	public String getServer()
	{
		return _server;
	}
	public void setInitialized(boolean state)
	{
		_initialStateSent = state;
	}
	private InetAddress _ipAddress;
	private int _uPort;
	private ArrayList _dnList;
	private String _server;
	private boolean _serverSubscription = false;
	private boolean _initialStateSent = false;
}
