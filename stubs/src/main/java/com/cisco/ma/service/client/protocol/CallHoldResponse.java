/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the answer to a successful CallHold request.
 */
package com.cisco.ma.service.client.protocol;

public class CallHoldResponse extends Response
{
    public int getMessageID()
    {
        return 306;
    }
}
