/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call's privacy changed.
 */
package com.cisco.ma.service.client.protocol;

public class CallPrivacyChangedEvent extends Event
{
    public String callID;
    public boolean privacyEnabled;

    public int getMessageID()
    {
        return 108;
    }
}
