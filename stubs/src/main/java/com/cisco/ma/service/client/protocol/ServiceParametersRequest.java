/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that asks for the service's heartbeat, timeout and backup servers.
 */
package com.cisco.ma.service.client.protocol;

public class ServiceParametersRequest extends Request
{
    public ServiceParametersRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }

    public int getMessageID()
    {
        return 220;
    }
}
