/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's assistant watch changed.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantWatchStatusChangedEvent extends Event
{
    public String userID;
    public boolean watchEnabled;

    public int getMessageID()
    {
        return 34;
    }
}
