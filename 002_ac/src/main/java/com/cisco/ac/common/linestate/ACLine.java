/*
 * Pairs a DN string with a mutable integer state code and maps any code to display text.
 */
package com.cisco.ac.common.linestate;

/**
 * A line (DN) and its line state, as the call-control host reports it:
 * 0 idle, 1 active (busy), 2 ringing, 3 unknown. A new line starts unknown.
 */
public class ACLine
{
    public ACLine(String dn)
    {
        this(dn, 3);
    }

    public ACLine(String dn, int state)
    {
        _dn = dn;
        _state = state;
    }

    /**
     * Any int gets a label: 100 gives "Deleted", which no is-method tests for, and an unlisted
     * code such as 7 gives "State 7".
     */
    public static String statusStr(int state)
    {
        switch (state)
        {
            case 0:   return "Idle";
            case 1:   return "Active";
            case 2:   return "Ringing";
            case 3:   return "Unknown";
            case 100: return "Deleted";
            default:  return "State " + state;
        }
    }

    public String statusStr()
    {
        return statusStr(_state);
    }

    public String getDN()
    {
        return _dn;
    }

    public int getState()
    {
        return _state;
    }

    /**
     * There is no range check, so any code is stored, and the four is-methods then all return
     * false for codes outside 0 to 3.
     */
    public void setState(int state)
    {
        _state = state;
    }

    public boolean isIdle()
    {
        return _state == 0;
    }

    public boolean isActive()
    {
        return _state == 1;
    }

    public boolean isRinging()
    {
        return _state == 2;
    }

    public boolean isUnknown()
    {
        return _state == 3;
    }

    private String _dn;
    private int _state;
}
