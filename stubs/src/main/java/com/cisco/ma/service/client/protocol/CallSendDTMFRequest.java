/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that sends digits on a call.
 */
package com.cisco.ma.service.client.protocol;

public class CallSendDTMFRequest extends Request
{
    public String callID;
    public String digits;

    public CallSendDTMFRequest(int sequenceNumber, String callID, String digits)
    {
        super(sequenceNumber);
        this.callID = callID;
        this.digits = digits;
    }

    public int getMessageID()
    {
        return 208;
    }
}
