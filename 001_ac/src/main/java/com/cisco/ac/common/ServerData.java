package com.cisco.ac.common;

/**
 * A server of the assistant service that the 001 line connects to: its address and port.
 */
public class ServerData {

	public ServerData(String ipAddress, int port) {
		_ipAddress = ipAddress;
		_port = port;
	}

	public String getIPAddress() {
		return _ipAddress;
	}

	public int getPort() {
		return _port;
	}

	private String _ipAddress;
	private int _port;
}
