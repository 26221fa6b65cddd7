/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that calls a party to consult before a transfer.
 */
package com.cisco.ma.service.client.protocol;

public class CallSetupTransferRequest extends Request
{
    public String callID;
    public String destAddress;
    public boolean isDialable;

    public CallSetupTransferRequest(int sequenceNumber, String callID, String destAddress, boolean isDialable)
    {
        super(sequenceNumber);
        this.callID = callID;
        this.destAddress = destAddress;
        this.isDialable = isDialable;
    }

    public int getMessageID()
    {
        return 210;
    }
}
