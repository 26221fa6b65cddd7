/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that logs the assistant out.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantLogoutRequest extends Request
{
    public String userID;

    public AssistantLogoutRequest(int sequenceNumber, String userID)
    {
        super(sequenceNumber);
        this.userID = userID;
    }

    public int getMessageID()
    {
        return 229;
    }
}
