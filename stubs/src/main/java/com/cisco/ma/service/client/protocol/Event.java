/*
 * Stand-in for the assistant service's client protocol library, which is not available:
 * a message the service sends on its own.
 */
package com.cisco.ma.service.client.protocol;

public abstract class Event extends Message
{
}
