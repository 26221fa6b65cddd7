/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that stores the configuration of the assistant's managers.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerConfigUpdateInfoRequest extends Request
{
    public String userID;
    public ManagerConfigManagerData[] managers;

    public ManagerConfigUpdateInfoRequest(int sequenceNumber, String userID, ManagerConfigManagerData[] managers)
    {
        super(sequenceNumber);
        this.userID = userID;
        this.managers = managers;
    }

    public int getMessageID()
    {
        return 217;
    }
}
