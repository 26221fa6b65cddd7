/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that places a call from a line. The client always passes null for reserved.
 */
package com.cisco.ma.service.client.protocol;

public class MakeCallRequest extends Request
{
    public String callingAddress;
    public String destAddress;
    public Object reserved;
    public boolean isDialable;

    public MakeCallRequest(int sequenceNumber, String callingAddress, String destAddress, Object reserved, boolean isDialable)
    {
        super(sequenceNumber);
        this.callingAddress = callingAddress;
        this.destAddress = destAddress;
        this.reserved = reserved;
        this.isDialable = isDialable;
    }

    public int getMessageID()
    {
        return 214;
    }
}
