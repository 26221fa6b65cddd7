/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a transfer (reason 2) or conference (reason 3) failed on a line.
 */
package com.cisco.ma.service.client.protocol;

public class FailureEvent extends Event
{
    public int reason;
    public String lineNumber;
    public String deviceName;

    public int getMessageID()
    {
        return 97;
    }
}
