/*
 * Callback through which each message read from the server connection is handed on for processing.
 */
package com.cisco.ac.client.communication;

import com.cisco.ma.service.client.protocol.Message;

public interface MessageHandler
{
    public void handleMessage( Message msg );

}
