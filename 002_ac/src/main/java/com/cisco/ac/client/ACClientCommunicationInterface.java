package com.cisco.ac.client;

/**
 * Observer notified of client communication state changes.
 */
public interface ACClientCommunicationInterface
{
    public void inservice();
    public void outservice();
    /**
     * Called from logoutrequest with the reason code it receives.
     */
    public void logout(int reason);
}
