/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the message either side sends when it has sent nothing else for a heartbeat interval.
 */
package com.cisco.ma.service.client.protocol;

public class HeartbeatMessage extends Message
{
    public int getMessageID()
    {
        return 99;
    }
}
