/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that transfers a call to a number without consulting.
 */
package com.cisco.ma.service.client.protocol;

public class CallBlindTransferRequest extends Request
{
    public String callID;
    public String destAddress;
    public boolean isDialable;

    public CallBlindTransferRequest(int sequenceNumber, String callID, String destAddress, boolean isDialable)
    {
        super(sequenceNumber);
        this.callID = callID;
        this.destAddress = destAddress;
        this.isDialable = isDialable;
    }

    public int getMessageID()
    {
        return 202;
    }
}
