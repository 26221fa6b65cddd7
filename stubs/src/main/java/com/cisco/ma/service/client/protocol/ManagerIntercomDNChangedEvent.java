/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a manager's intercom number changed.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerIntercomDNChangedEvent extends Event
{
    public String mgrID;
    public String newIntercomDN;

    public int getMessageID()
    {
        return 46;
    }
}
