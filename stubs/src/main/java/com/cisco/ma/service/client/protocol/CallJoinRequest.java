/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that joins calls into a conference.
 */
package com.cisco.ma.service.client.protocol;

public class CallJoinRequest extends Request
{
    public String originalCallID;
    public String[] otherCallIDs;

    public CallJoinRequest(int sequenceNumber, String originalCallID, String[] otherCallIDs)
    {
        super(sequenceNumber);
        this.originalCallID = originalCallID;
        this.otherCallIDs = otherCallIDs;
    }

    public int getMessageID()
    {
        return 207;
    }
}
