/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the service's version.
 */
package com.cisco.ma.service.client.protocol;

public class VersionResponse extends Response
{
    public String version;

    public int getMessageID()
    {
        return 328;
    }
}
