/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the answer to a successful ManagerConfigUpdateInfo request.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerConfigUpdateInfoResponse extends Response
{
    public int getMessageID()
    {
        return 317;
    }
}
