/*
 * Supplies the sockets RMI uses once installed as its factory. Outgoing connections go through
 * ACTimedSocket with the fixed TIMEOUT and are logged on failure. Server sockets requested for
 * port 0 are bound instead to the port given at construction.
 */
package com.cisco.ac.server.communication;

import com.cisco.ac.util.ACLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ACRMISocketFactory
	extends java.rmi.server.RMISocketFactory {

    private int _serverSocketPort;

    public ACRMISocketFactory(int port) {
	_serverSocketPort = port;
    }

    public Socket createSocket(String host, int port) throws IOException { 
	try {
	    return ACTimedSocket.getSocket(host, port, TIMEOUT);
	} catch (IOException ie) {
	    ACLog.error("ACRMISocketFactory: rmi socket exception: " + ie);
	    throw ie;
	}
    }

    public ServerSocket createServerSocket(int port) throws IOException {
	// For example, a factory built with 5000 binds 5000 when asked for port 0, and binds 6000 when
	// asked for 6000.
	if (port == 0)
	    return new ServerSocket(_serverSocketPort);
	return new ServerSocket(port);
	
    }

    private static int TIMEOUT = 30000;
}
