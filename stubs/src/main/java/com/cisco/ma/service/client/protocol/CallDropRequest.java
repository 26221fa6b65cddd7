/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that hangs up a call.
 */
package com.cisco.ma.service.client.protocol;

public class CallDropRequest extends Request
{
    public String callID;

    public CallDropRequest(int sequenceNumber, String callID)
    {
        super(sequenceNumber);
        this.callID = callID;
    }

    public int getMessageID()
    {
        return 205;
    }
}
