/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the service's answer to the Request of the same sequence number.
 */
package com.cisco.ma.service.client.protocol;

public abstract class Response extends Message
{
    public int sequenceNumber;
}
