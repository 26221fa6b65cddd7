/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that sets the assistant's immediate divert target.
 */
package com.cisco.ma.service.client.protocol;

public class SetImmediateDivertSettingsRequest extends Request
{
    public int type;
    public String targetDN;

    public SetImmediateDivertSettingsRequest(int sequenceNumber, int type, String targetDN)
    {
        super(sequenceNumber);
        this.type = type;
        this.targetDN = targetDN;
    }

    public int getMessageID()
    {
        return 225;
    }
}
