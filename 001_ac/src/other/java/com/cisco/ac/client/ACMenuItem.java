package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 *  ACMenuItem is a specialized menu item. It is used to represent a menu command complete
 *  with state information.<br>
 *
 *  <p>&nbsp;&nbsp;&nbsp;&nbsp;<em>Private API</em><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
 *    Public methods should be used in controlled environments.</p>
 *
 *
 */


public class ACMenuItem extends JMenuItem implements ACCommandStateIf
{
/**
 *  Constructor.<br>
 *
 *
 *	@param		labels  		The labels of the menu item, one per state.
 *	@param		mnemonics  		The mnemonics of the menu item, one per state.
 *	@param		commandIndices  The command indices the states correspond to.
 *	@param		commandIndex  	A numeric index that determines the particular command behavior of
 *								the menu item.
 *	@param		stateIndex  	The initial state index.
 */
	
	public ACMenuItem(String[] labels, String[] mnemonics, Integer[] commandIndices, int commandIndex, int stateIndex)
	{
		// An empty labels array falls back to a single space as the initial text.
		super(labels.length > 0 ? labels[0] : " ");

		if(mnemonics != null && mnemonics.length > 0) 
			setMnemonic(mnemonics[0].charAt(0));
		
		_labels = labels;
		_commandIndex = commandIndex;
		_stateIndex = stateIndex;
		// Position i in this array is the state whose label and mnemonic sit at position i in the
		// other arrays.
		_commandIndices = new int[commandIndices.length];
		_mnemonics = mnemonics;
		
		for(int i = 0; i < commandIndices.length; i++) 
			_commandIndices[i] = commandIndices[i];
		
		// Called last, because setState reads _commandIndices, _labels and _mnemonics.
		setState(_stateIndex);
	}



	public ACMenuItem(String[] labels, String[] mnemonics, Integer[] commandIndices, int commandIndex, int stateIndex, Object data)
	{
		this(labels, mnemonics, commandIndices, commandIndex, stateIndex);
		_data = data;
	}




	private int findItemIndex(int commandIndex)
	{
		for(int i = 0; i < _commandIndices.length; i++) {
			if(_commandIndices[i] == commandIndex)
				return i;
		}

		// Returns -1 when the index is not one of the item's states.
		return -1;
	}

/**
 *  Set menu command firer.<br>
 *
 *
 */

	public void setFirer(Object firer)
	{
		_firer = firer;
	}

/**
 *  Get menu command firer.<br>
 *
 *
 */

	public Object firer()
	{
		if(_firer == null)
		{
			// With no firer set, the item reports itself as the source.
			return this;
		}

		return _firer;
	}

/**
 *  Get menu command index.<br>
 *
 *
 */

	public int commandIndex()
	{
		return _commandIndex;
	}

/**
 *  Get menu data.<br>
 *
 *
 */

	public Object data()
	{
		return _data;
	}

	public int[] commandIndices()
	{
		return _commandIndices;
	}

	public int stateIndex()
	{
		return _stateIndex;
	}

/**
 *  Get matches command index.<br>
 *
 *
 */

	public boolean matchesCommandIndex(int index)
	{
		for (int i = 0; i < _commandIndices.length; i++)
			if ( _commandIndices[i] == index)
				return true;
		return false;
	}

/**
 *  Controller to locate and add a shortcut to a menu item based on the commandIndex property.<br>
 *  Any associated shortcut is installed as the accelerator of the menu item.
 */

	public void installShortcut()
	{
		ACShortcutItem shortcut = ACShortcutKeys.instance().shortcut(_commandIndex);

		if (shortcut != null)
		{
			KeyStroke ks = shortcut.shortcut();
			setAccelerator(ks);
		}
	}

/* (non-Javadoc)
 * @see com.cisco.ac.client.ACCommandStateIf#getEnabledState()
 */
	public boolean getEnabledState()
	{
		return isEnabled();
	}

/* (non-Javadoc)
 * @see com.cisco.ac.client.ACCommandStateIf#setEnabledState(boolean)
 */
	public void setEnabledState(boolean flag)
	{
		setEnabled(flag);
	}

/**
 *  Sets the state and updates the label and mnemonic to the ones matching the state.
 */
	public void setState(int stateIndex)
	{
		// The state is stored even when it is unknown; in that case the text and mnemonic stay as
		// they are. For example, with indices {12,13} and labels {"Start","Stop"}, setState(13)
		// shows "Stop", and setState(14) changes nothing visible.
		_stateIndex = stateIndex;
		int itemIndex = findItemIndex(stateIndex);
		
		if (itemIndex == -1) 
			return;
		
		try {

			// When there are fewer labels than states, the first label is used.
			if(_labels != null && _labels.length > 0)
				if (itemIndex < _labels.length)
					setText(_labels[itemIndex]);
				else setText(_labels[0]);
			
			if(_mnemonics != null && _mnemonics.length > 0)
				if (itemIndex < _mnemonics.length)
					setMnemonic(_mnemonics[itemIndex].charAt(0));
				else setMnemonic(_mnemonics[0].charAt(0));
				
		}catch(Exception ex){ 
			// A bad label or mnemonic entry is logged, and the item keeps whatever it had already
			// set.
			ACLog.error("Error in menu button UI description for labels, or mnemonics: "+ex);
		}
	}

	protected Object 	_data 	= null;

	protected int[] 	_commandIndices;
	protected String[]	_labels;
	protected String[]	_mnemonics;
	protected int		_commandIndex; // The actual command index for the menu item
	protected Object	_firer = null;
	protected int		_stateIndex;

}
