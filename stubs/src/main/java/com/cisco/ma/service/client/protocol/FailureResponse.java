/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the answer to a request that failed, with its result code.
 */
package com.cisco.ma.service.client.protocol;

public class FailureResponse extends Response
{
    public int resultCode;
    public String description;

    public int getMessageID()
    {
        return 0;
    }
}
