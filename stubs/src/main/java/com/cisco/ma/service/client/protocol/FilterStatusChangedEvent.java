/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's call filtering changed.
 */
package com.cisco.ma.service.client.protocol;

public class FilterStatusChangedEvent extends Event
{
    public String userID;
    public boolean filterEnabled;

    public int getMessageID()
    {
        return 33;
    }
}
