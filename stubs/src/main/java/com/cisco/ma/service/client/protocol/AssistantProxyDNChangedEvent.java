/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a proxy line of the assistant was added or changed.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantProxyDNChangedEvent extends Event
{
    public String proxyDN;
    public String asstDeviceName;
    public String mgrID;
    public String mgrName;
    public String primaryDN;
    public String mgrDeviceName;
    public String intercomDN;
    public boolean isNew;
    public boolean loggedIn;
    public boolean filterEnabled;
    public boolean watchEnabled;
    public boolean dndEnabled;
    public boolean sacEnabled;
    public int filterMode;

    public int getMessageID()
    {
        return 47;
    }
}
