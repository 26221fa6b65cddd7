/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * one entry of a directory search result.
 */
package com.cisco.ma.service.client.protocol;

import java.io.Serializable;

public class UserDirectoryEntry implements Serializable
{
    public String _fullName;
    public String _department;
    public String _workNumber;
}
