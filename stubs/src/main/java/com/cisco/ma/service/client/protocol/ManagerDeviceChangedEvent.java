/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's device changed.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerDeviceChangedEvent extends Event
{
    public String managerID;
    public String newDeviceName;

    public int getMessageID()
    {
        return 112;
    }
}
