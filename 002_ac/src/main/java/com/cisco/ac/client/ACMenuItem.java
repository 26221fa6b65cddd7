/*
 * A Swing menu item whose text and mnemonic follow a state index. labels, mnemonics and
 * commandIndices are parallel arrays: setState finds where the state sits in commandIndices and
 * shows the label and mnemonic at that same position. The constructor stores the arrays and then
 * calls setState. Separately, commandIndex chooses the keyboard accelerator that installShortcut
 * looks up. firer() reports the item itself unless another object was set.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * ACMenuItem is a menu item whose label and mnemonic depend upon the state
 * of the underlying application. It provides a set of high-level names
 * or ids that correspond to a set of states.
 */ 

public class ACMenuItem extends JMenuItem implements ACCommandStateIf { 
	/**
	 * labels and commandIndices must be non-null, since their lengths are read at once; an empty
	 * labels array starts the item with a single space as its text.
	 */
	public ACMenuItem(String[] labels,
		String[] mnemonics,
		Integer[] commandIndices,
		int commandIndex,
                int stateIndex) {
		super(labels.length > 0 ? labels[0] : " ");
		if (mnemonics != null && mnemonics.length > 0)
			setMnemonic(mnemonics[0].charAt(0));
		_labels = labels;
		_commandIndex = commandIndex;
                _stateIndex = stateIndex;
		// The Integer values are unboxed into a private int array, so later changes to the
		// caller's array do not affect state lookups.
		_commandIndices = new int[commandIndices.length];
		_mnemonics = mnemonics;
		for (int i = 0; i < commandIndices.length; i++)
			_commandIndices[i] = commandIndices[i];
                // This must run after every array field is assigned. If stateIndex is not listed,
                // the initial label and mnemonic stay.
                setState(_stateIndex);
	}

	public ACMenuItem(String[] labels,
				String[] mnemonics,
				Integer[] commandIndices,
				int commandIndex,
                                int stateIndex,
				Object data) {
		this(labels, mnemonics, commandIndices, commandIndex, stateIndex);
		_data = data; 
	}
		
        /**
         * Returns the first matching position, or -1 when the command is not listed.
         */
        private int findItemIndex(int commandIndex) {
          for (int i = 0; i < _commandIndices.length; i++) {
            if (_commandIndices[i] == commandIndex) {
              return i;
            }
          }
          return -1;
        }    

	public void setFirer(Object firer)
		{ _firer = firer; } 

	public Object firer()
		{ return _firer == null ? this : _firer; }

	public int commandIndex()
		{ return _commandIndex; }

	public Object data()
		{ return _data;	}

	public int[] commandIndices()
		{ return _commandIndices; }

        public int stateIndex()
                { return _stateIndex; }

        public boolean matchesCommandIndex(int index) {
          for (int i = 0; i < _commandIndices.length; i++)
            if (_commandIndices[i] == index)
              return true;
          return false;
        }
          
	/**
	 * Uses _commandIndex rather than the current state; with no registered shortcut the
	 * accelerator is left as it was.
	 */
	public void installShortcut() {
		ACShortcutItem shortcut = 
			ACShortcutKeys.instance().shortcut(_commandIndex);
		if (shortcut == null)
			return;
		KeyStroke ks = shortcut.shortcut();
		setAccelerator(ks);
	}

	public boolean getEnabledState()
		{ return isEnabled(); }

	public void setEnabledState(boolean flag)
		{ setEnabled(flag); }

	/**
	 * _stateIndex is stored even when no match is found. For example, with commandIndices {5,7}
	 * and labels {"Mute","Unmute"}, setState(7) gives position 1 and the text "Unmute". If labels
	 * held only "Mute", it would fall back to labels[0].
	 */
	public void setState(int stateIndex) {
          _stateIndex = stateIndex;
          int itemIndex = findItemIndex(stateIndex);
          if (itemIndex == -1)
            return;
          try {
            if (_labels != null && _labels.length > 0) {
               if (itemIndex < _labels.length) {
                 setText(_labels[itemIndex]);
               }
               else {
                 setText(_labels[0]);
               }
            }
            if (_mnemonics != null && _mnemonics.length > 0) {
              if (itemIndex < _mnemonics.length) {
	        setMnemonic(_mnemonics[itemIndex].charAt(0));
              }
              else {
                setMnemonic(_mnemonics[0].charAt(0));
              }
            }
          }
          catch(Exception e) {
            ACLog.error("Error in menu button UI description for labels, or mnemonics: " + e);
          }
	}

	protected int _commandIndex;

	protected int[] _commandIndices;

	protected String[] _labels;

	protected Object _data = null;

	protected String[] _mnemonics;

	protected Object _firer = null;

        protected int _stateIndex;
}
