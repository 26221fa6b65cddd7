/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that logs the assistant in with the encoded login data.
 */
package com.cisco.ma.service.client.protocol;

public class PKAuthenticateRequest extends Request
{
    public String loginData;

    public PKAuthenticateRequest(int sequenceNumber, String loginData)
    {
        super(sequenceNumber);
        this.loginData = loginData;
    }

    public int getMessageID()
    {
        return 219;
    }
}
