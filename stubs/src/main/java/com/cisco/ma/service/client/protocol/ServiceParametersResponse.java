/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the service's parameters: heartbeat and request timeout in milliseconds, backup servers as host:port.
 */
package com.cisco.ma.service.client.protocol;

public class ServiceParametersResponse extends Response
{
    public int heartbeatInterval;
    public int requestTimeoutInterval;
    public String[] backupServers;

    public int getMessageID()
    {
        return 320;
    }
}
