/*
 * Holds the digits being dialed in a StringBuffer and pushes the whole string to the status bar
 * after every change. It also carries two flags, interactive and free-form, that clear() resets.
 * One instance is shared, and it must be created through initInstance before instance() returns
 * anything but null.
 */
package com.cisco.ac.client;

//maintain the linking between the dial numerical pad and the dial buffer text area

public class ACGlobalDialNumber
{
	private ACGlobalDialNumber( ACStatusBar display )
	{
		_display = display;
	}

	/**
	 * Each call replaces the shared instance, dropping any buffered digits and flags held by the
	 * earlier one.
	 */
	public static ACGlobalDialNumber initInstance( ACStatusBar display )
	{
		_instance = new ACGlobalDialNumber( display );

		return _instance;
	}

	public String dialString()
	{
		return _dialBuffer.toString();
	}

	public void clear()
	{
		// Both flags are reset even when the buffer is already empty. The display is refreshed
		// only when there was text to remove.
		_interactive = false;
		_freeForm = false;
		if( _dialBuffer.length() > 0 )
		{
			_dialBuffer.delete( 0, _dialBuffer.length() );
			updateDisplay();
		}
	}

	public int length()
	{
		return _dialBuffer.length();
	}

	public void deleteCharAt( int index )
	{
		// An index outside 0 to length() - 1 makes StringBuffer throw
		// StringIndexOutOfBoundsException before the display is touched.
		_dialBuffer.deleteCharAt( index );
		updateDisplay();
	}

	protected void updateDisplay()
	{
		_display.setDialString( _dialBuffer.toString() );
	}

	public void append( char c )
	{
		_dialBuffer.append( c );
		updateDisplay();
	}

	public static ACGlobalDialNumber instance()
	{
		return _instance;
	}

	public void set( String number )
	{
		set( number, false );
	}

	public boolean interactive()
	{
		return _interactive;
	}

	public void set( String number, boolean interactive )
	{
		// Clearing first resets free-form to false, so set() always leaves free-form off. Only the
		// interactive flag is taken from the argument.
		clear();
		_dialBuffer.append( number );
		_interactive = interactive;
		updateDisplay();
	}

	public boolean isFreeForm()
	{
		return _freeForm;
	}

	public void setFreeForm( boolean flag )
	{
		_freeForm = flag;
	}

	private boolean _interactive = false;
	private boolean _freeForm = false;
	private StringBuffer _dialBuffer = new StringBuffer( 64 );
	private ACStatusBar _display;
	private static ACGlobalDialNumber _instance = null;
}
