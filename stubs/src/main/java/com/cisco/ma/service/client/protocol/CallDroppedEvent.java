/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call was dropped; the client also makes one to drop a call itself.
 */
package com.cisco.ma.service.client.protocol;

public class CallDroppedEvent extends Event
{
    public String deviceName;
    public String lineNumber;
    public String callID;
    public boolean isRemoteInUse;
    public boolean privacyEnabled;

    public CallDroppedEvent(String deviceName, String lineNumber, String callID, boolean isRemoteInUse, boolean privacyEnabled)
    {
        this.deviceName = deviceName;
        this.lineNumber = lineNumber;
        this.callID = callID;
        this.isRemoteInUse = isRemoteInUse;
        this.privacyEnabled = privacyEnabled;
    }

    public int getMessageID()
    {
        return 28;
    }
}
