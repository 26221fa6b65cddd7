/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that sets a manager's filter mode (inclusive or exclusive).
 */
package com.cisco.ma.service.client.protocol;

public class SetFilterModeStatusRequest extends Request
{
    public String userID;
    public String filterMode;

    public SetFilterModeStatusRequest(int sequenceNumber, String userID, String filterMode)
    {
        super(sequenceNumber);
        this.userID = userID;
        this.filterMode = filterMode;
    }

    public int getMessageID()
    {
        return 223;
    }
}
