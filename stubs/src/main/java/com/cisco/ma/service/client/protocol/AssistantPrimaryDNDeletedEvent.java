/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a primary line of the assistant was deleted.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantPrimaryDNDeletedEvent extends Event
{
    public String primaryDN;
    public String deviceName;

    public int getMessageID()
    {
        return 88;
    }
}
