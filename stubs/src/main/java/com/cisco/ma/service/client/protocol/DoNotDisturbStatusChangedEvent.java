/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's do-not-disturb changed.
 */
package com.cisco.ma.service.client.protocol;

public class DoNotDisturbStatusChangedEvent extends Event
{
    public String userID;
    public boolean dndEnabled;

    public int getMessageID()
    {
        return 36;
    }
}
