/*
 * Keeps the number being dialed in one buffer and copies every change onto an ACStatusBar through
 * updateDisplay. initInstance must run before instance(), which otherwise returns null; each call
 * to initInstance replaces the shared instance with a new, empty one. Flags kept beside the buffer
 * record whether the number was set interactively, whether it is free-form and whether it is
 * dialable.
 */
package com.cisco.ac.client;

public class ACGlobalDialNumber
{

    private ACGlobalDialNumber(ACStatusBar display)
    {
        _display = display;
    }


    public static ACGlobalDialNumber initInstance(ACStatusBar display)
    {
        _instance = new ACGlobalDialNumber(display);

        return _instance;
    }


    public String dialString()
    {
        return _dialBuffer.toString();
    }


    /**
     * Resets the interactive and free-form flags but leaves the dialable flag unchanged. The
     * display is refreshed only when there was text to remove.
     */
    public void clear()
    {
        _interactive = false;
        _freeForm = false;

        if (_dialBuffer.length()>0) {
            _dialBuffer.delete(0, _dialBuffer.length());
            updateDisplay();
        }
    }


    public int length()
    {
        return _dialBuffer.length();
    }


    /**
     * An index outside 0 to length()-1 throws StringIndexOutOfBoundsException before the display
     * is updated.
     */
    public void deleteCharAt(int index)
    {
        _dialBuffer.deleteCharAt(index);
        updateDisplay();
    }


    protected void updateDisplay()
    {
        _display.setDialString(_dialBuffer.toString());
    }


    public void append(char c)
    {
        _dialBuffer.append(c);
        updateDisplay();
    }


    public static ACGlobalDialNumber instance()
    {
        return _instance;
    }
    
    public void set(String number)
    {
        set(number,false);
    }

    public boolean interactive()
    {
        return _interactive;
    }


    /**
     * Starts with clear(), so the new number replaces the old one rather than being appended to
     * it. The dialable flag keeps whatever value it had before.
     */
    public void set(String number, boolean interactive)
    {
        clear();

        _dialBuffer.append(number);
        _interactive = interactive;
        updateDisplay();
    }

    public void set(String number,boolean interactive,boolean isDialable)
    {
        clear();
        
        _dialBuffer.append(number);
        _interactive = interactive;
        _isDialable = isDialable;
        updateDisplay();
    }
    
    
    public boolean isFreeForm()
    {
        return _freeForm;
    }


    public void setFreeForm(boolean flag)
    {
        _freeForm = flag;
    }
    
    public boolean isDialable()
    {
        return _isDialable;
    }

    private boolean _interactive = false;
    private boolean _freeForm = false;

    /* helper to tell the gui wether this number */
    /* is a real phone number or is just an alphanumeric */
    private boolean _isDialable = true;
    
    private StringBuffer _dialBuffer = new StringBuffer(64);
    private ACStatusBar _display;

    private static ACGlobalDialNumber _instance = null;
}
