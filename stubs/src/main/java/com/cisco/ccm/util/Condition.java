/*
 * Stand-in for the call-control platform's util library, which is not available:
 * a condition that, once set, stays true; waitTrue blocks until it is set (or the timeout in
 * milliseconds has passed). An interrupt ends the wait early.
 */
package com.cisco.ccm.util;

public class Condition
{
    private boolean value = false;

    public synchronized void set()
    {
        value = true;
        notifyAll();
    }

    public synchronized void waitTrue()
    {
        try {
            while (!value) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void waitTrue(long timeout)
    {
        long end = System.currentTimeMillis() + timeout;
        try {
            for (long left = timeout; !value && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
