/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that sets the assistant online or offline.
 */
package com.cisco.ma.service.client.protocol;

public class SetAssistantAvailableStatusRequest extends Request
{
    public String userID;
    public boolean available;

    public SetAssistantAvailableStatusRequest(int sequenceNumber, String userID, boolean available)
    {
        super(sequenceNumber);
        this.userID = userID;
        this.available = available;
    }

    public int getMessageID()
    {
        return 221;
    }
}
