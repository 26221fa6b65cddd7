package com.cisco.ac.server.LSS;

import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineStateCallBack;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * This class represents a line in AC.
 */

public class ACServerLine extends ACLine
{
    /**
     * The idle time starts at creation; the update time stays 0 until the first setState.
     */
    public ACServerLine(String dn)
    {
        this(dn, 3);

        // init last idle time to current time
        _lastIdleTime = System.currentTimeMillis();
    }

    public ACServerLine(String dn, int state)
    {
        super(dn, state);
    }

    // override state setting method
    public void setState(int state)
    {
        // The base state is set first, so the idle check below sees the new state.
        super.setState(state);

        // If end of call is seen on routed call, save idle time
        if (isRoutedCall()  &&  state == 0)
        {
            // record idle time
            setLastIdleTime();

            // stop tracking the routed call
            resetRoutedCall();
        }

        // record last update time (even if state doesn't change)
        setLastUpdateTime();
    }

    /**
     * Arms tracking so that only the next state 0 records an idle time; setState then disarms it.
     */
    public void setRoutedCall()
    {
        _trackNextIdle = true;
    }

    public boolean isRoutedCall()
    {
        return _trackNextIdle;
    }

    public void resetRoutedCall()
    {
        _trackNextIdle = false;
    }

    public void setLastIdleTime()
    {
        _lastIdleTime = System.currentTimeMillis();
    }

    public void setLastUpdateTime()
    {
        _lastUpdateTime = System.currentTimeMillis();
    }

    public long getLastIdleTime()
    {
        return _lastIdleTime;
    }

    public long getLastUpdateTime()
    {
        return _lastUpdateTime;
    }

    public void registerCB(ACLineStateCallBack cb)
    {
        // The callback is its own key, so registering it twice keeps one entry.
        _cbTable.put(cb, cb);
    }

    public void unregisterCB(ACLineStateCallBack cb)
    {
        _cbTable.remove(cb);
    }

    public void unregisterAllCB()
    {
        // Replaces the table; an Enumeration obtained earlier from getCBList still walks the old
        // one.
        _cbTable = new Hashtable();
    }

    public Enumeration getCBList()
    {
        return _cbTable.elements();
    }

    public int getCBCount()
    {
        return _cbTable.size();
    }

    private Hashtable _clientList = new Hashtable();

    private boolean _trackNextIdle = false;
    private long _lastIdleTime;
    private long _lastUpdateTime;

    /**
     * _cbTable holds the callbacks registered for the state of this line.
     */
    private Hashtable _cbTable = new Hashtable();
}
