/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call failed (reason 1 or 4).
 */
package com.cisco.ma.service.client.protocol;

public class CallFailureEvent extends Event
{
    public String callID;
    public int reason;

    public int getMessageID()
    {
        return 91;
    }
}
