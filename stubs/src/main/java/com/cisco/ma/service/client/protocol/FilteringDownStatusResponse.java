/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * whether call filtering is down.
 */
package com.cisco.ma.service.client.protocol;

public class FilteringDownStatusResponse extends Response
{
    public boolean status;

    public int getMessageID()
    {
        return 313;
    }
}
