/*
 * Callback that ACTimerTask and ACTimerIntTask call on expiry, passing their stored object.
 */
package com.cisco.ac.util;

public interface ACTimerInterface {

    public void timerExpired (Object obj);

}
