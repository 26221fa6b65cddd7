/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call is in use on a shared line elsewhere.
 */
package com.cisco.ma.service.client.protocol;

public class CallRemoteInUseEvent extends Event
{
    public String callID;
    public boolean isRemoteInUse;
    public boolean privacyEnabled;

    public int getMessageID()
    {
        return 96;
    }
}
