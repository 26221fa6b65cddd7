/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that the assistant's intercom number changed.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantIntercomDNChangedEvent extends Event
{
    public String newIntercomDN;
    public String newDeviceName;

    public int getMessageID()
    {
        return 50;
    }
}
