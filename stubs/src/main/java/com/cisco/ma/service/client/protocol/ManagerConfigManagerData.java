/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the configuration of one manager.
 */
package com.cisco.ma.service.client.protocol;

import java.io.Serializable;

public class ManagerConfigManagerData implements Serializable
{
    public String userID;
    public String name;
    public String defaultAssistant;
    public String divertTarget;
    public int divertTargetType;
    public String[] inclusiveFilter;
    public String[] exclusiveFilter;
    public ManagerConfigAssistantData[] assistants;
}
