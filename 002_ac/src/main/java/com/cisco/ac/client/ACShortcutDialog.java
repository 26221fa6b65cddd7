/*
 * Lets the user pick a command from a list and give it a keyboard shortcut made of one key typed
 * into a text field plus Ctrl, Shift and Alt checkboxes. buildDialog lays out the components,
 * registers the dialog as listener on them, and selects the first command so that its stored
 * shortcut fills the fields. The key code being edited lives in _keyCode, which the key, checkbox
 * and button handlers all share, with zero meaning no key. Saving checks the combination, rejects
 * one already used by another command, writes it into the selected ACShortcutItem and asks the
 * main frame to reinstall its shortcuts.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for assigning keyboard shortcuts to commands
 */

public class ACShortcutDialog extends ACDialog 
	implements ActionListener, ListSelectionListener, KeyListener, ChangeListener
{
	/** Constructor for this dialog */
	public ACShortcutDialog(Frame frame) {
		super(frame, true, false);
		setTitle(getDialogString("Dialog_Shortcut_Title"));
		buildDialog();
	}

	/** Populates keyboard shortcut label */
	private void populateShortcutLabel(KeyStroke ks) {
		_currentShortcutLabel.setText("");
		int keyCode = ks.getKeyCode();
		String keyText = KeyEvent.getKeyText(keyCode);
		int modifiers = ks.getModifiers();
		String modifiersText = KeyEvent.getKeyModifiersText(modifiers);
		// The label is the modifier text, a space, then the key name; with no modifiers it starts
		// with a single space before the key name.
		_currentShortcutLabel.setText(modifiersText + " " + keyText);
	}

	/** Populates KeyStroke field and checkboxes */
	private void populateKeyAndCheckBoxes(KeyStroke ks) {
		if (ks != null) {
			// _keyCode is set before the checkboxes change, so any stateChanged fired by
			// setSelected already previews the new key.
			_keyCode = ks.getKeyCode();
			String keyText = KeyEvent.getKeyText(_keyCode);
			_keyField.setText(keyText);
			_currentShortcutLabel.setText("");
			int modifiers = ks.getModifiers();

			// All three boxes are cleared first so that modifiers from the previously shown
			// shortcut do not carry over; only the bits present in this stroke are set again.
			_altCheckBox.setSelected(false);
			_ctrlCheckBox.setSelected(false);
			_shiftCheckBox.setSelected(false);

			if ((modifiers & InputEvent.ALT_MASK) != 0)
				_altCheckBox.setSelected(true);
			if ((modifiers & InputEvent.CTRL_MASK) != 0)
				_ctrlCheckBox.setSelected(true);
			if ((modifiers & InputEvent.SHIFT_MASK) != 0)
				_shiftCheckBox.setSelected(true);

			// Rebuilds the label from the stroke itself once all checkbox changes have settled.
			populateShortcutLabel(ks);
		} else
			clearAllFields();
	}

	/** Clear all fields */
	private void clearAllFields() {
		// Zero is the "no key" value that stateChanged and actionPerformed test for, so after
		// clearing, a save removes the shortcut.
		_keyCode = 0;
		_keyField.setText("");			
		_altCheckBox.setSelected(false);
		_ctrlCheckBox.setSelected(false);
		_shiftCheckBox.setSelected(false);
		_currentShortcutLabel.setText("");
  }

	/**
	 * Build this dialog from scratch. This just adds components to the content
	 * pane in the dialog.
	 */
	private void buildDialog() {
		// The list is filled from the current shortcut items; each row shows an item's toString,
		// which is the command's menu hierarchy followed by its display name.
		Object keys[] = ACShortcutKeys.instance()._shortcutKeys.toArray();
		ACLog.debug(" keys.length = " + keys.length);
		Container contentPane = getContentPane();

   	// First section - list of commands
		JPanel ListPanel = new JPanel();
		ListPanel.setLayout(new BoxLayout(ListPanel, BoxLayout.Y_AXIS));
		JLabel commandLabel = new JLabel(getDialogString("Dialog_Shortcut_Label_String_Commands"), SwingConstants.LEFT);

		_commandsList = new JList(keys);
		_sp = new JScrollPane(_commandsList);
		_commandsList.setVisibleRowCount(10);
		// Selection changes reload the fields from the newly selected item's stored shortcut.
		_commandsList.addListSelectionListener(this);
		_model = _commandsList.getModel();
		commandLabel.setLabelFor(_sp);
		ListPanel.add(buildSubPanel(commandLabel, _sp, null));

			// Second section - keystrokes
		JPanel keyPanel = new JPanel();
		keyPanel.setLayout(new BoxLayout(keyPanel, BoxLayout.X_AXIS));
		JLabel keyLabel = new JLabel(getDialogString("Dialog_Shortcut_Label_String_Key"), SwingConstants.TRAILING);
		_currentShortcutLabel = new JLabel("    ");
		keyPanel.add(keyLabel);
		keyPanel.add(Box.createHorizontalGlue());
		keyPanel.add(_currentShortcutLabel);

		_keyField = new JTextField(TEXTFIELD_WIDTH);
		addCancelOnEscape(_keyField);
		keyLabel.setLabelFor(_keyField);
		// The field gets its text only from populateKeyAndCheckBoxes; the key handlers below turn
		// each released key into a key name instead of typed characters.
		_keyField.addKeyListener(this);
		
    JPanel outerKeyPanel = new JPanel();
		outerKeyPanel.setLayout(new BoxLayout(outerKeyPanel, BoxLayout.Y_AXIS));
		outerKeyPanel.add(keyPanel);
		keyPanel.add(createVerticalRigidArea(3));
	
		outerKeyPanel.add(_keyField);

		// Third section - check boxes
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
		
		_ctrlCheckBox = new JCheckBox(getDialogString("Dialog_Shortcut_Label_String_CTRL"));
		checkBoxPanel.add(_ctrlCheckBox);
		checkBoxPanel.add(createHorizontalRigidArea(5));
		_shiftCheckBox = new JCheckBox(getDialogString("Dialog_Shortcut_Label_String_SHIFT"));
		checkBoxPanel.add(_shiftCheckBox);
		checkBoxPanel.add(createHorizontalRigidArea(5));
		_altCheckBox = new JCheckBox(getDialogString("Dialog_Shortcut_Label_String_ALT"));
		checkBoxPanel.add(_altCheckBox);
		checkBoxPanel.add(Box.createHorizontalGlue());

		// Toggling a modifier only refreshes the preview label; nothing is stored until Save.
		_ctrlCheckBox.addChangeListener(this);
		_shiftCheckBox.addChangeListener(this);
	 	_altCheckBox.addChangeListener(this);
 
 		// Complete panel
		JPanel completePanel = new JPanel();
		completePanel.setLayout(new BoxLayout(completePanel, BoxLayout.Y_AXIS));
		completePanel.add(ListPanel);
		completePanel.add(createVerticalRigidArea(10));
		completePanel.add(outerKeyPanel); 
		completePanel.add(createVerticalRigidArea(5));
		completePanel.add(checkBoxPanel);
		completePanel.add(createVerticalRigidArea(10));

			// Fourth section - action buttons
		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
		_saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Save"));
		_saveAndCloseButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_SaveAndClose"));
		_cancelButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Cancel"));
		_saveButton.setDefaultCapable(true);
		_saveButton.addActionListener(this);
		_saveAndCloseButton.addActionListener(this);
		_cancelButton.addActionListener(this);
		actionPanel.add(Box.createHorizontalGlue());
		actionPanel.add(_saveButton);
		actionPanel.add(createHorizontalRigidArea(5));
		actionPanel.add(_saveAndCloseButton);
		actionPanel.add(createHorizontalRigidArea(5));
		actionPanel.add(_cancelButton); 
		// Enter on the root pane activates Save, which applies the shortcut but leaves the dialog
		// open.
		getRootPane().setDefaultButton(_saveButton);

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
		onePanel.add(completePanel);
		onePanel.add(createVerticalRigidArea(10));
		onePanel.add(actionPanel);
		contentPane.add(createWrapper(onePanel));

		// Done
		pack();
		// Selecting the first row also fires valueChanged; the explicit lookup below then fills
		// the fields from that item's shortcut.
		_commandsList.setSelectedIndex(0);
		
		KeyStroke ks = ((ACShortcutItem)_model.getElementAt(_commandsList.getSelectedIndex())).shortcut();
		populateKeyAndCheckBoxes(ks);
	}

	/**
	 * Build a sub panel with the label above the given field.
	 */
	private JPanel buildSubPanel(JComponent label, JComponent field, String desc) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));
		innerPanel.add(label);
		innerPanel.add(Box.createHorizontalGlue());
		panel.add(innerPanel);
		panel.add(createVerticalRigidArea(3));
		
		panel.add(field);
		if (desc != null && desc.length() > 0) {
			label.setToolTipText(desc);
			field.setToolTipText(desc);
		} 
		return panel;
	}

	/** Checks for modifier ALT, CTRL or SHIFT */
	private boolean isModifierSelected() {
	  // True when at least one modifier box is ticked.
	  if (_altCheckBox.isSelected() || _ctrlCheckBox.isSelected() || _shiftCheckBox.isSelected())
	  	return true;
	  return false;
  }

	/** Checks for just Alt checkbox */
	private boolean isOnlyAltSelected() {
		// True only for Alt alone; Alt with Ctrl or Shift, or no Alt at all, gives false.
		if (_altCheckBox.isSelected()) { 
	  	if (!_ctrlCheckBox.isSelected() && !_shiftCheckBox.isSelected())
	  		return true;
		 	return false;
		}
	  return false;
  }

	/** Checks for shortcut key already exists */
	private boolean isExists(KeyStroke ks, int cmdIndex) {
		boolean found = false;
		// The items are read again on every call, so conflicts reflect shortcuts saved earlier in
		// this session.
		Object keys[] = ACShortcutKeys.instance()._shortcutKeys.toArray();
		for (int j = 0; j < keys.length; j++) {
			if (ks == ((ACShortcutItem)keys[j]).shortcut()) {
				// A match on the command being edited is not a conflict, so saving that command's
				// existing shortcut again succeeds.
				if (cmdIndex != ((ACShortcutItem)keys[j]).commandIndex()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/** ListSelectionListener interface */
	public void valueChanged(ListSelectionEvent e) {
		// A negative index means nothing is selected, so the fields are left as they are.
		if (_commandsList.getSelectedIndex() < 0)
			return;
		KeyStroke ks = ((ACShortcutItem)_model.getElementAt(_commandsList.getSelectedIndex())).shortcut();
		populateKeyAndCheckBoxes(ks);
	}

	/** ChangeListener interface */
	public void stateChanged(ChangeEvent e) {
		// Before any key is recorded, ticking boxes changes no text.
		if (_keyCode != 0) {
			int modifiers = 0;
			if (_altCheckBox.isSelected())
				modifiers |= KeyEvent.ALT_MASK;
			if (_ctrlCheckBox.isSelected())
				modifiers |= KeyEvent.CTRL_MASK;
			if (_shiftCheckBox.isSelected())
				modifiers |= KeyEvent.SHIFT_MASK;

			populateShortcutLabel(KeyStroke.getKeyStroke(_keyCode, modifiers, true));
		}
	}

	/** ActionListener interface */
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();

		// Save and Save and Close share this path; any other source, such as Cancel, skips to
		// dispose.
		if (src == _saveButton || src == _saveAndCloseButton) {
			ACShortcutItem item = (ACShortcutItem) _model.getElementAt(_commandsList.getSelectedIndex());
			int modifiers = 0;
			if (_altCheckBox.isSelected())
				modifiers |= KeyEvent.ALT_MASK;
			if (_ctrlCheckBox.isSelected())
				modifiers |= KeyEvent.CTRL_MASK;
			if (_shiftCheckBox.isSelected())
				modifiers |= KeyEvent.SHIFT_MASK;

			// A recorded key is checked and stored; with no key the command's shortcut is removed.
			if (_keyCode != 0) {
				// A modifier is needed only for keys that isValidKey rejects: Tab with no box
				// ticked gives the error, Tab with Ctrl passes, and a plain letter passes without
				// any modifier.
				if (!isModifierSelected() && !isValidKey(_keyCode)) {
					String errorMessage = getMessageString("Shortcut_Error_No_Modifier");
					errorMessage += "\n" + getMessageString("Shortcut_Error_Select_One");
					errorMessage += "\n" + getDialogString("Dialog_Shortcut_Label_String_CTRL");
					errorMessage += "\n" + getDialogString("Dialog_Shortcut_Label_String_SHIFT");
					errorMessage += "\n" + getDialogString("Dialog_Shortcut_Label_String_ALT");
					displayError(errorMessage);
					return;
				}
				// Alt as the only modifier is rejected for every key, even one that needs no
				// modifier.
				if (isOnlyAltSelected()) { 
					String errorMessage = getMessageString("Shortcut_Error_Bad_AltCheckbox");
					errorMessage += "\n" + getDialogString("Dialog_Shortcut_Label_String_ALT");
					displayError(errorMessage);
					return;
				}

				// Built as a key-release stroke, the same form ACShortcutItem.shortcut returns, so
				// it can be compared with stored shortcuts.
				KeyStroke ks = KeyStroke.getKeyStroke(_keyCode, modifiers, true);
				if (ks == null)
					System.out.println("Keystroke is null");
				int cmdIndex = ((ACShortcutItem)_model.getElementAt(_commandsList.getSelectedIndex())).commandIndex();
				// Rejects a stroke already held by a different command; the item stays unchanged.
				if (isExists(ks, cmdIndex)) {
					displayError(getMessageString("Shortcut_Error_Key_Exists"));
					return;
				}
				item.setShortcut(ks);
				// Refreshes the fields from the stroke just saved.
				populateKeyAndCheckBoxes(ks);
			} else {
				item.setShortcut(null);
				clearAllFields();
			}

			// Runs after the item is updated so the main frame installs the new binding, and user
			// settings are flagged as changed.
			_mainFrame = ACMain.instance().mainFrame();
			_mainFrame.installShortcuts();
			ACUserSettings.instance().setChanged(true);

			// Plain Save returns here with the dialog still open; Save and Close sets _done and
			// reaches dispose.
			if (src == _saveAndCloseButton)
				_done = true;	
			if (!_done)
				return;
		}
		dispose();
	}

	/** KeyListener interface */
	public void keyPressed(KeyEvent e) {
	} // keyPressed

	public void keyReleased(KeyEvent e) {
		// A key code of zero (VK_UNDEFINED) clears the fields, just as Backspace does below.
		if (e.getKeyCode() == 0) {
			_keyCode = 0;
			populateKeyAndCheckBoxes(null);
			e.consume();
			return;
		}
		int keyCode = e.getKeyCode();
		// Pressing a modifier key alone leaves the recorded key as it is; modifiers come only from
		// the checkboxes.
		if (keyCode == KeyEvent.VK_ALT || keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL) {
			e.consume();
			return;
		}
		_keyCode = keyCode;

		// Backspace is the way to clear a shortcut: it leaves _keyCode at zero, so the next save
		// removes the command's shortcut.
		if (_keyCode == KeyEvent.VK_BACK_SPACE) {
			_keyCode = 0;
			populateKeyAndCheckBoxes(null);
			e.consume();
			return;
		}

		int modifiers = 0;
		if (_altCheckBox.isSelected())
			modifiers |= KeyEvent.ALT_MASK;
		if (_ctrlCheckBox.isSelected())
			modifiers |= KeyEvent.CTRL_MASK;
		if (_shiftCheckBox.isSelected())
			modifiers |= KeyEvent.SHIFT_MASK;

		// Pressing F5 with Ctrl ticked, for example, records VK_F5, puts "F5" in the field and
		// shows the Ctrl combination in the label.
		populateKeyAndCheckBoxes(KeyStroke.getKeyStroke(_keyCode, modifiers, true));
		e.consume();
	}

	/**
	 * Consuming typed characters keeps them out of the field, so it shows only the key name set
	 * above.
	 */
	public void keyTyped(KeyEvent e) {
		e.consume();
	}
	
	/**
	 * Returns false for Tab and the digit keys 0 to 5, 8 and 9, so those keys need a modifier
	 * before they can be saved; every other code is accepted.
	 */
	public boolean isValidKey(int keyCode) {
		switch (keyCode) {
			// Filter out the following key codes
			case KeyEvent.VK_TAB: 
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
				return false;
			default:
				return true;
		} 
	} 

	public Action getPressedAction() {
		return new AbstractAction() {

			public boolean isEnabled() {
				return true;
			}

			// Clicks whichever action button has focus; with focus elsewhere it clicks Save, but
			// not when the key field has focus.
			public void actionPerformed(ActionEvent e) {
				if (_saveButton.hasFocus()) {
					_saveButton.doClick();
				} else if (_cancelButton.hasFocus()) {
					_cancelButton.doClick();
				} else if (_saveAndCloseButton.hasFocus()) {
					_saveAndCloseButton.doClick();
				} else if (!_keyField.hasFocus())
					_saveButton.doClick();
			}
		};
	}

	/** Constants */
	private static final int TEXTFIELD_WIDTH = 24;

	/** Local variables */
	private int _keyCode = 0;
	private JList _commandsList;
	private JScrollPane _sp;
	private JTextField _keyField;
	private JCheckBox _altCheckBox;
	private JCheckBox _ctrlCheckBox;
	private JCheckBox _shiftCheckBox;
	private JLabel _currentShortcutLabel;
	private JButton _saveButton;
	private JButton _saveAndCloseButton;
	private JButton _cancelButton;
	/**
	 * The model holds ACShortcutItem objects; save and selection code cast its elements to that
	 * type.
	 */
	private ListModel _model;
	private ACMainFrame _mainFrame;
	/**
	 * Set only by Save and Close and never reset; plain Save leaves it false so the dialog stays
	 * open.
	 */
	private boolean _done = false;
}
