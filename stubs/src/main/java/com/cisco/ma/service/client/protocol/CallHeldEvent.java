/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call was put on hold (heldReason 1 or 2).
 */
package com.cisco.ma.service.client.protocol;

public class CallHeldEvent extends Event
{
    public String callID;
    public int heldReason;
    public boolean isRemoteInUse;
    public boolean privacyEnabled;

    public int getMessageID()
    {
        return 29;
    }
}
