/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the answer to a make-intercom-call request.
 */
package com.cisco.ma.service.client.protocol;

public class MakeIntercomCallResponse extends Response
{
    public String intercomCallID;
    public String managerID;

    public int getMessageID()
    {
        return 25;
    }
}
