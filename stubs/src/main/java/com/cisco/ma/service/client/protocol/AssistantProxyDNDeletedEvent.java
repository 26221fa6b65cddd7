/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a proxy line of the assistant was deleted.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantProxyDNDeletedEvent extends Event
{
    public String proxyDN;
    public String deviceName;

    public int getMessageID()
    {
        return 48;
    }
}
