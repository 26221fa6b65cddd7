/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that call control came back in service.
 */
package com.cisco.ma.service.client.protocol;

public class ProviderInServiceClientEvent extends Event
{
    public int getMessageID()
    {
        return 52;
    }
}
