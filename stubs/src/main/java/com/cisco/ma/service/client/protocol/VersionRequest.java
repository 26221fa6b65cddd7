/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that asks for the service's version.
 */
package com.cisco.ma.service.client.protocol;

public class VersionRequest extends Request
{
    public VersionRequest(int sequenceNumber)
    {
        super(sequenceNumber);
    }

    public int getMessageID()
    {
        return 228;
    }
}
