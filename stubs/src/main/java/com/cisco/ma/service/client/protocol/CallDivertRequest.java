/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that diverts a call to a manager.
 */
package com.cisco.ma.service.client.protocol;

public class CallDivertRequest extends Request
{
    public String callID;
    public String managerID;

    public CallDivertRequest(int sequenceNumber, String callID, String managerID)
    {
        super(sequenceNumber);
        this.callID = callID;
        this.managerID = managerID;
    }

    public int getMessageID()
    {
        return 204;
    }
}
