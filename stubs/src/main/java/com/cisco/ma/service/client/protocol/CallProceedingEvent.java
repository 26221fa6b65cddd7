/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that a call is proceeding.
 */
package com.cisco.ma.service.client.protocol;

public class CallProceedingEvent extends Event
{
    public String callID;
    public String calledParty;
    public String calledPartyName;
    public boolean calledPartyPi;
    public boolean calledPartyNamePi;
    public boolean isRemoteInUse;
    public boolean privacyEnabled;

    public int getMessageID()
    {
        return 109;
    }
}
