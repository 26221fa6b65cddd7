/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that puts a call on hold.
 */
package com.cisco.ma.service.client.protocol;

public class CallHoldRequest extends Request
{
    public String callID;

    public CallHoldRequest(int sequenceNumber, String callID)
    {
        super(sequenceNumber);
        this.callID = callID;
    }

    public int getMessageID()
    {
        return 206;
    }
}
