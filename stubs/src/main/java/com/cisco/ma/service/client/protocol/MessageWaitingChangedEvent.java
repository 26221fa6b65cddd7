/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's message waiting indicator changed.
 */
package com.cisco.ma.service.client.protocol;

public class MessageWaitingChangedEvent extends Event
{
    public String userID;
    public boolean mwiEnabled;

    public int getMessageID()
    {
        return 92;
    }
}
