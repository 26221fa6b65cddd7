/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that answers a call.
 */
package com.cisco.ma.service.client.protocol;

public class CallAnswerRequest extends Request
{
    public String callID;

    public CallAnswerRequest(int sequenceNumber, String callID)
    {
        super(sequenceNumber);
        this.callID = callID;
    }

    public int getMessageID()
    {
        return 201;
    }
}
