package com.cisco.ac.common.linestate;

/**
 * Marks the classes that keep or pass on line states (the line-state listeners,
 * the line lists and the client subscriptions).
 */
public interface ACLineIf
{
}
