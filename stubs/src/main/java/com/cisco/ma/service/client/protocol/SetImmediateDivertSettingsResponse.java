/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the answer to a successful SetImmediateDivertSettings request.
 */
package com.cisco.ma.service.client.protocol;

public class SetImmediateDivertSettingsResponse extends Response
{
    public int getMessageID()
    {
        return 325;
    }
}
