/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the result of a directory search.
 */
package com.cisco.ma.service.client.protocol;

public class DirectorySearchResponse extends Response
{
    public boolean _gotResult;
    public int _errorCode;
    public UserDirectoryEntry[] _response;

    public int getMessageID()
    {
        return 90;
    }
}
