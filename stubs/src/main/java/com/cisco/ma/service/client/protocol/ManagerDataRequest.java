/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the request that asks for the manager data of a proxy line.
 */
package com.cisco.ma.service.client.protocol;

public class ManagerDataRequest extends Request
{
    public String lineNumber;

    public ManagerDataRequest(int sequenceNumber, String lineNumber)
    {
        super(sequenceNumber);
        this.lineNumber = lineNumber;
    }

    public int getMessageID()
    {
        return 218;
    }
}
