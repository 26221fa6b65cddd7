package com.cisco.ac.common.linestate;

/**
 * Told when the state of a line it registered for changes.
 */
public interface ACLineStateCallBack
{
    public void lineStateCN(ACLine line);
}
