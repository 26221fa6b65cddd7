/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the manager data of a proxy line.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerDataResponse extends Response
{
    public String defaultAssistantUserID;
    public int numberOfAssistants;
    public String[] configuredAssistantsUserIDs;
    public String[] configuredAssistantsUserNames;

    public int getMessageID()
    {
        return 318;
    }
}
