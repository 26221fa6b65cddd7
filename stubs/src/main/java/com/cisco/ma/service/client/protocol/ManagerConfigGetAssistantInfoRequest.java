/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that asks for the configuration of the assistant's managers.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerConfigGetAssistantInfoRequest extends Request
{
    public String assistantID;

    public ManagerConfigGetAssistantInfoRequest(int sequenceNumber, String assistantID)
    {
        super(sequenceNumber);
        this.assistantID = assistantID;
    }

    public int getMessageID()
    {
        return 216;
    }
}
