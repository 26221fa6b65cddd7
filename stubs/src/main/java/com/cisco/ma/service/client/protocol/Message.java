/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * the base of every message. Messages travel whole, in Java serialization (see
 * MessageOutputStream); each concrete class answers its own message ID.
 */
package com.cisco.ma.service.client.protocol;

import java.io.Serializable;

public abstract class Message implements Serializable
{
    public abstract int getMessageID();
}
