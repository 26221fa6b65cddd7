/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that takes a call off hold.
 */
package com.cisco.ma.service.client.protocol;

public class CallUnHoldRequest extends Request
{
    public String callID;

    public CallUnHoldRequest(int sequenceNumber, String callID)
    {
        super(sequenceNumber);
        this.callID = callID;
    }

    public int getMessageID()
    {
        return 211;
    }
}
