/*
 * Stand-in for the call-control platform's util library, which is not available:
 * a socket connected to host and port within the timeout in milliseconds (0: no limit).
 */
package com.cisco.ccm.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TimedSocket
{
    public static Socket getSocket(String host, int port, int timeout) throws IOException
    {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }
}
