/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that transfers one call to the party of another.
 */
package com.cisco.ma.service.client.protocol;

public class CallDirectTransferRequest extends Request
{
    public String originalCallID;
    public String otherCallID;

    public CallDirectTransferRequest(int sequenceNumber, String originalCallID, String otherCallID)
    {
        super(sequenceNumber);
        this.originalCallID = originalCallID;
        this.otherCallID = otherCallID;
    }

    public int getMessageID()
    {
        return 203;
    }
}
