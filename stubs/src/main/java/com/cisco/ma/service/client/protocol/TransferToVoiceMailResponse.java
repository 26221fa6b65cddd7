/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the answer to a successful TransferToVoiceMail request.
 */
package com.cisco.ma.service.client.protocol;

public class TransferToVoiceMailResponse extends Response
{
    public int getMessageID()
    {
        return 327;
    }
}
