/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that searches the directory for a name.
 */
package com.cisco.ma.service.client.protocol;

public class DirectorySearchRequest extends Request
{
    public String name;

    public DirectorySearchRequest(int sequenceNumber, String name)
    {
        super(sequenceNumber);
        this.name = name;
    }

    public int getMessageID()
    {
        return 212;
    }
}
