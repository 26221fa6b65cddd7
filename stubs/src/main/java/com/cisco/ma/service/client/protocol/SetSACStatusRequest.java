/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that sets a manager's send-all-calls status.
 */
package com.cisco.ma.service.client.protocol;

public class SetSACStatusRequest extends Request
{
    public String userID;
    public boolean status;

    public SetSACStatusRequest(int sequenceNumber, String userID, boolean status)
    {
        super(sequenceNumber);
        this.userID = userID;
        this.status = status;
    }

    public int getMessageID()
    {
        return 226;
    }
}
