/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * an assistant configured for a manager.
 */
package com.cisco.ma.service.client.protocol;

import java.io.Serializable;

public class ManagerConfigAssistantData implements Serializable
{
    public String userID;
    public String name;
}
