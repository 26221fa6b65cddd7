/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that call control went out of service.
 */
package com.cisco.ma.service.client.protocol;

public class ProviderOutOfServiceClientEvent extends Event
{
    public int getMessageID()
    {
        return 51;
    }
}
