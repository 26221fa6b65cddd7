/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the configuration of the assistant's managers.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerConfigGetAssistantInfoResponse extends Response
{
    public ManagerConfigManagerData[] managers;

    public int getMessageID()
    {
        return 316;
    }
}
