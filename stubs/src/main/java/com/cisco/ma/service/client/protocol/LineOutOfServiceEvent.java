/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a line went out of service.
 */
package com.cisco.ma.service.client.protocol;

public class LineOutOfServiceEvent extends Event
{
    public String lineNumber;
    public String deviceName;

    public int getMessageID()
    {
        return 53;
    }
}
