/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager logged in or out.
 */
package com.cisco.ma.service.client.protocol;

public class LoginStatusChangedEvent extends Event
{
    public String userID;
    public boolean loggedIn;

    public int getMessageID()
    {
        return 32;
    }
}
