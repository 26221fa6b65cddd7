/*
 * Stand-in for the call-control platform's util library, which is not available:
 * a token that only one caller can take until it is reset.
 */
package com.cisco.ccm.util;

public class Token
{
    private boolean taken = false;

    public synchronized boolean take()
    {
        if (taken) {
            return false;
        }
        taken = true;
        return true;
    }

    public synchronized void reset()
    {
        taken = false;
    }
}
