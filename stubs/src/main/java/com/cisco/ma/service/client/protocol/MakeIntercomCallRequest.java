/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that places an intercom call to a manager.
 */
package com.cisco.ma.service.client.protocol;

public class MakeIntercomCallRequest extends Request
{
    public String managerID;

    public MakeIntercomCallRequest(int sequenceNumber, String managerID)
    {
        super(sequenceNumber);
        this.managerID = managerID;
    }

    public int getMessageID()
    {
        return 215;
    }
}
