/*
 * Keep-alive status codes held as static ints that are not final.
 */
package com.cisco.ac.common.communication;

public class ACKeepAliveStatus {
    public static int KEEPALIVE_ACK = 0;
    public static int INVALID_SESSION = 1;
    public static int LOGOUT_SESSION = 2;
    public static int QUERY_DIRECTORY = 4;
}
