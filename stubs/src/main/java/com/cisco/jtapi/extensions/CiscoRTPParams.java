/* Stand-in for the JTAPI extension type of this name (stubs/, see README): only the members the program calls. */
package com.cisco.jtapi.extensions;

import java.net.InetAddress;

/** Where the media of a call on a route point goes. */
public class CiscoRTPParams implements java.io.Serializable {
	private final InetAddress _address;
	private final int _port;

	public CiscoRTPParams(InetAddress address, int port) {
		_address = address;
		_port = port;
	}
}
