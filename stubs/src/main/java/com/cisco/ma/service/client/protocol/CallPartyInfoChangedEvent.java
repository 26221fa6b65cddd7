/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call's party information changed.
 */
package com.cisco.ma.service.client.protocol;

public class CallPartyInfoChangedEvent extends Event
{
    public String callID;
    public String callingParty;
    public String callingPartyName;
    public String calledParty;
    public String calledPartyName;
    public String originalCalledParty;
    public String originalCalledPartyName;
    public boolean callingPartyPi;
    public boolean callingPartyNamePi;
    public boolean calledPartyPi;
    public boolean calledPartyNamePi;
    public boolean isRemoteInUse;
    public boolean privacyEnabled;

    public int getMessageID()
    {
        return 31;
    }
}
