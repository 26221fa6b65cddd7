/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * a message from the client; the service answers it with a Response of the same sequence number.
 */
package com.cisco.ma.service.client.protocol;

public abstract class Request extends Message
{
    public int sequenceNumber;

    protected Request(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }
}
