/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's filter mode changed.
 */
package com.cisco.ma.service.client.protocol;

public class FilterModeStatusChangedEvent extends Event
{
    public String userID;
    public int filterMode;

    public int getMessageID()
    {
        return 37;
    }
}
