/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a primary line of the assistant was added.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantPrimaryDNAddedEvent extends Event
{
    public String primaryDN;
    public String deviceName;

    public int getMessageID()
    {
        return 87;
    }
}
