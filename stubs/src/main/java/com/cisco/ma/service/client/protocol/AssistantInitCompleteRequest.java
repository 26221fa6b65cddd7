/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that tells the service that the assistant has loaded its data.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantInitCompleteRequest extends Request
{
    public AssistantInitCompleteRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }

    public int getMessageID()
    {
        return 200;
    }
}
