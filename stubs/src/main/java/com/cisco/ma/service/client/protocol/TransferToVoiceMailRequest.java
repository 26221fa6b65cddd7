/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that transfers a call to a manager's voice mail.
 */
package com.cisco.ma.service.client.protocol;

public class TransferToVoiceMailRequest extends Request
{
    public String callID;
    public String managerID;

    public TransferToVoiceMailRequest(int sequenceNumber, String callID, String managerID)
    {
        super(sequenceNumber);
        this.callID = callID;
        this.managerID = managerID;
    }

    public int getMessageID()
    {
        return 227;
    }
}
