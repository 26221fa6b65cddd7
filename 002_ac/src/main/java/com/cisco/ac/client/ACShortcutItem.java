package com.cisco.ac.client;

import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

import org.w3c.dom.Element;

/**
 * Shortcut item. Actually the index of the command it refers to, plus the
 * keystroke data.
 */
public class ACShortcutItem
{
	/**
	 * Build a shortcut for the given command index, with the given keystroke.
	 * If the Shortcut is null, the keycode is 0 (for 'no shortcut').
	 */

	public ACShortcutItem(String displayName, int commandIndex, KeyStroke shortcut) {
		// A null shortcut leaves _keycode at 0, which means "no shortcut".
		_commandDisplayName = displayName;
		_commandIndex = commandIndex;
		if (shortcut != null) {
			_keycode = shortcut.getKeyCode();
			_modifiers = shortcut.getModifiers();
		}
	}

	/** Shortcut without a display name */
	public ACShortcutItem(int commandIndex, KeyStroke shortcut) {
		this(null, commandIndex, shortcut);
	}
	
	/** For read from xml file */
	public ACShortcutItem(int commandIndex, int keycode, int modifiers) {
		// The display name stays null here and is set later with setDisplayName.
		_commandIndex = commandIndex;
		_keycode = keycode;
		_modifiers = modifiers;
	}

	/** The shortcut keystroke for this command */
	public KeyStroke shortcut() {
		// The release flag must stay true to match the keystrokes built by ACShortcutDialog, which
		// compares them by identity.
		if (_keycode == 0)
			return null;
		return KeyStroke.getKeyStroke(_keycode, _modifiers, true);
	}

	/** Return the command index this item refers to */
	public int commandIndex() {
		return _commandIndex;
	}

	public String displayName() {
		return _commandDisplayName;
	}

	public void setDisplayName(String displayName) {
		_commandDisplayName = displayName;
	}

	/** Sets keyboard shortcut */
	public void setShortcut(KeyStroke keystroke) {
		if (keystroke == null) {
			_keycode = 0;
			_modifiers = 0;
		} else {
			_keycode = keystroke.getKeyCode();
			_modifiers = keystroke.getModifiers();
		}
	}

	/** Return an XML version of this shortcut item */
	public String toXML() {
		StringBuffer buffer = new StringBuffer(32);
		buffer.append("<").append(SHORTCUT_TAG)
		  .append(" ").append(COMMAND_ATTR).append("=\"" + _commandIndex).append("\"");

		// Modifiers are written only when a key exists. For example, command 12 with Ctrl+Shift
		// and keycode 83 gives <Shortcut command="12" control="1" shift="1" key="83"/>.
		if (_keycode != 0) {
			String c = _keycode + "";         
			if (_modifiers != 0) {
				if ((_modifiers & InputEvent.CTRL_MASK) != 0)
					buffer.append(' ').append(CONTROL_MODIFIER).append('=').append(SET);
				if ((_modifiers & InputEvent.ALT_MASK) != 0)
					buffer.append(' ').append(ALT_MODIFIER).append('=').append(SET);
				if ((_modifiers & InputEvent.SHIFT_MASK) != 0)
					buffer.append(' ').append(SHIFT_MODIFIER).append('=').append(SET);
			}
			buffer.append(' ').append(KEY_ATTR).append("=\"").append(c).append("\"");
		}
		buffer.append("/>");
		return buffer.toString();
	}

	/* Return a new shortcut item by reading the given element */
	public static ACShortcutItem fromXML(Element element) throws ACReadException {
		// DOM getAttribute returns an empty string for an absent attribute, so empty means "not
		// set".
		String alt = element.getAttribute(ALT_MODIFIER);
		String control = element.getAttribute(CONTROL_MODIFIER);
		String shift = element.getAttribute(SHIFT_MODIFIER);
		String sindex = element.getAttribute(COMMAND_ATTR);
		String key = element.getAttribute(KEY_ATTR);
		int commandIndex, keycode = 0;

		if (sindex.length() == 0)
			throw new ACReadException("No command index in shortcut key");

		commandIndex = -1;
		try {
			commandIndex = Integer.parseInt(sindex);
		} catch (Exception e) {
		}

		// A missing or unparsable key reads as 0, which means no shortcut rather than an error.
		try {
			keycode = Integer.parseInt(key);
		} catch (Exception e) {
			keycode = 0;
		}

		// An unparsable or negative command index is rejected.
		if (commandIndex < 0)
			throw new ACReadException("Bad command index");

		// Read modifiers
		int modifiers = 0;
		// Any non-empty value turns a modifier on; the value itself is not checked.
		if (alt.length() > 0)
			modifiers |= InputEvent.ALT_MASK;
		if (control.length() > 0)
			modifiers |= InputEvent.CTRL_MASK;
		if (shift.length() > 0)
			modifiers |= InputEvent.SHIFT_MASK;
		return new ACShortcutItem(commandIndex, keycode, modifiers);
	}

	/** Return the string representation of this item -- the command name */
	public String toString() {
		// JList shows items through this method, prefixing the command's menu hierarchy when one
		// exists.
		String hierarchy = ACMain.instance().mainFrame().menuHeirarchyFromCommandIndex(_commandIndex);
		if (hierarchy == null)
		  return _commandDisplayName;
    else
    	return hierarchy + _commandDisplayName;
	}

	/** Return the debugging string representation of this item */
	public String toString1() {
		StringBuffer buffer = new StringBuffer(32);
		if (_commandDisplayName != null)
			buffer.append(_commandDisplayName).append(',');
		buffer.append(_commandIndex + ", ");
		if (_keycode != 0)
			buffer.append("KeyCode=" + _keycode);
		else
			buffer.append("KeyCode=");
		return buffer.toString();
	}

	/** Replace current command shortcut with given shortcut */
	public void replace(ACShortcutItem item) {
		// Only the keystroke is copied; the command index and display name are kept.
		_keycode = item._keycode;
		_modifiers = item._modifiers;
	}

	protected String _commandDisplayName;
	protected int _commandIndex;
	protected int _keycode = 0;
	protected int _modifiers = 0;

	private static final String SET = "\"1\"";
	private static final String ALT_MODIFIER = "alt";
	private static final String CONTROL_MODIFIER = "control";
	private static final String SHIFT_MODIFIER = "shift";
	private static final String KEY_ATTR = "key";
	public static final String SHORTCUT_TAG = "Shortcut";
	private static final String COMMAND_ATTR = "command";
}
