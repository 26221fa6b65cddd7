/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that asks whether call filtering is down.
 */
package com.cisco.ma.service.client.protocol;

public class FilteringDownStatusRequest extends Request
{
    public FilteringDownStatusRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }

    public int getMessageID()
    {
        return 213;
    }
}
