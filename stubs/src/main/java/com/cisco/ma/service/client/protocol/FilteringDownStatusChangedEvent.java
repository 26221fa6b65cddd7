/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that call filtering went down or came back up.
 */
package com.cisco.ma.service.client.protocol;

public class FilteringDownStatusChangedEvent extends Event
{
    public boolean status;

    public int getMessageID()
    {
        return 95;
    }
}
