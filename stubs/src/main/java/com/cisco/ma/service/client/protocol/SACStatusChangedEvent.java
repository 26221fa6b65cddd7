/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's send-all-calls changed.
 */
package com.cisco.ma.service.client.protocol;

public class SACStatusChangedEvent extends Event
{
    public String userID;
    public boolean sacEnabled;

    public int getMessageID()
    {
        return 38;
    }
}
