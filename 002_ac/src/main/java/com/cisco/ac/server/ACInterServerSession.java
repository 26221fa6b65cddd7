/*
 * Tracks one remote server by name, together with a keepalive tick counter. The counter's
 * accessors are synchronized, so increments from the keepalive timer and calls to
 * setKeepAliveTimerCount do not interleave.
 */
package com.cisco.ac.server;

public class ACInterServerSession     {
    private String  _remoteName;
    private int     _keepAliveTimerCount = 0;

    public
    ACInterServerSession(String name) {
        _remoteName = name;
    }
    
    public String
    getRemoteName() {
        return _remoteName;
    }
    
    public synchronized int
    getKeepAliveTimerCount() {
        return _keepAliveTimerCount;
    }
    
    public synchronized void
    setKeepAliveTimerCount(int count) {
        _keepAliveTimerCount = count;
    }

    public synchronized void
    incrKeepAliveTimerCount() {
        _keepAliveTimerCount++;
    }

    @Override
    public String
    toString() {
        String retVal = "RemoteName: " + _remoteName;
        retVal += ", KeepAliveTimerCount: " + _keepAliveTimerCount;
        return retVal;
    }
}
