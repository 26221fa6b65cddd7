/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the event that the assistant was deleted.
 */
package com.cisco.ma.service.client.protocol;

public class AssistantDeletedEvent extends Event
{
    public int getMessageID()
    {
        return 49;
    }
}
