/*
 * Modal dialog for adding speed-dial entries to a group or editing one existing entry. The
 * constructor chosen sets the mode: the group form adds entries, and the entry form edits one and
 * hides Save and Close. On a save, name and number are trimmed and checked, then the entry is
 * created or changed. After that the table model redraws, user settings are marked changed and the
 * window subscribes again to line state. In add mode a plain Save clears the fields and keeps the
 * dialog open for another entry.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class ACSpeedDialDialog extends ACDialog implements ActionListener {

	/**
	 * Add mode: _speedDial stays null and _editMode stays false, so saves create new entries in
	 * group.
	 */
	public ACSpeedDialDialog(Frame frame, ACSpeedDialWindow speedDialWindow, ACSpeedDialGroup group, AbstractTableModel model) {

		super(frame, true, false);

		_group = group;
		_model = model;
		_speedDialWindow = speedDialWindow;
		setTitle(getDialogString("Dialog_SpeedDial_Title"));

		buildDialog();
	}

	/**
	 * Edit mode: _group stays null, so saves change speedDial in place.
	 */
	public ACSpeedDialDialog(Frame frame, ACSpeedDialWindow speedDialWindow, ACSpeedDial speedDial, AbstractTableModel model) {

		super(frame, true, false);

		_speedDial = speedDial;
		_model = model;
		_editMode = true;
		_speedDialWindow = speedDialWindow;
		setTitle(getDialogString("Dialog_SpeedDial_Title"));

		buildDialog();
	}

	private void buildDialog() {

		// --- First, get hold of our pane that we can add stuff too...

		Container contentPane = getContentPane();

		// --- Create Vertical Box for Label and edit text panes...

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));

		JLabel nameLabel = null;
		labelPanel.add(nameLabel = new JLabel(getDialogString("Dialog_SpeedDial_Label_String_Name")));
		// The first character of the localized mnemonic string becomes the label's mnemonic, and
		// an empty string leaves none.
		String mnemonic = getDialogString("Dialog_SpeedDial_Label_Mnemonic_Name");
		if (mnemonic.length() > 0) {
			nameLabel.setDisplayedMnemonic(mnemonic.charAt(0));
		}

		labelPanel.add(createVerticalRigidArea(5));

		JLabel numberLabel = null;
		labelPanel.add(numberLabel = new JLabel(getDialogString("Dialog_SpeedDial_Label_String_Number")));
		mnemonic = getDialogString("Dialog_SpeedDial_Label_Mnemonic_Number");
		if (mnemonic.length() > 0) {
			numberLabel.setDisplayedMnemonic(mnemonic.charAt(0));
		}

		JLabel notesLabel = null;
		labelPanel.add(notesLabel = new JLabel(getDialogString("Dialog_SpeedDial_Label_String_Notes")));
		mnemonic = getDialogString("Dialog_SpeedDial_Label_Mnemonic_Notes");
		if (mnemonic.length() > 0) {
			notesLabel.setDisplayedMnemonic(mnemonic.charAt(0));
		}

		// --- Create Vertical Box for edit text fields...

		JPanel editPanel = new JPanel();
		editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.Y_AXIS));

		editPanel.add(_nameField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_nameField);

		// Fields are filled only in edit mode, and a null note leaves the notes field empty.
		if (_editMode == true) {
			_nameField.setText(_speedDial.name());
		}

		editPanel.add(createVerticalRigidArea(5));

		editPanel.add(_numberField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_numberField);

		if (_editMode == true) {
			_numberField.setText(_speedDial.telephoneNumber());
		}

		editPanel.add(createVerticalRigidArea(5));

		editPanel.add(_notesField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_notesField);

		if (_editMode == true) {
			String notes = _speedDial.notes();
			if (notes != null) {
				_notesField.setText(notes);
			}
		}

		// Linking each label to its field lets the label's mnemonic move focus to that field.
		nameLabel.setLabelFor(_nameField);
		numberLabel.setLabelFor(_numberField);
		notesLabel.setLabelFor(_notesField);

		// --- Create a Horizontal Box to contain both our vertical panels...

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));

		namePanel.add(labelPanel);
		namePanel.add(createHorizontalRigidArea(5));
		namePanel.add(editPanel);


		// ---- Create a Save/Cancel button panel horizontal panel..

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));

		_saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Save"));
		// Save and Close exists only in add mode, so _saveAndCloseButton stays null when editing
		// and every later use must allow for that.
		if (!_editMode) {
			_saveAndCloseButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_SaveAndClose"));
		}
		_cancelButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Cancel"));

		// Make the Save button the default button...

		_saveButton.setDefaultCapable(true);

		_saveButton.addActionListener(this);
		if (!_editMode) {
			_saveAndCloseButton.addActionListener(this);
		}
		_cancelButton.addActionListener(this);

		actionPanel.add(Box.createHorizontalGlue());
		actionPanel.add(_saveButton);
		actionPanel.add(createHorizontalRigidArea(5));
		if (!_editMode) {
			actionPanel.add(_saveAndCloseButton);
			actionPanel.add(createHorizontalRigidArea(5));
		}
		actionPanel.add(_cancelButton);

		// Pressing Enter in the dialog activates Save through the root pane's default button.
		getRootPane().setDefaultButton(_saveButton);

		// --- Create a vertical panel to hold both our horizontal panels...

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));

		onePanel.add(namePanel);
		onePanel.add(createVerticalRigidArea(10));
		onePanel.add(actionPanel);

		contentPane.add(createWrapper(onePanel));

		pack();
	}

	/**
	 * Returns an action that clicks whichever button has focus and falls back to Save, so the
	 * keyboard activates the focused button rather than always saving. The null check covers edit
	 * mode, where Save and Close is absent.
	 */
	public Action getPressedAction() {
		return new AbstractAction() {
			public boolean isEnabled() {
				return true;
			}
			public void actionPerformed(ActionEvent e) {
				// Click whichever button has focus; fall back to Save
				if (_saveButton.hasFocus()) {
					_saveButton.doClick();
				}
				else if (_saveAndCloseButton != null && _saveAndCloseButton.hasFocus()) {
					_saveAndCloseButton.doClick();
				}
				else if(_cancelButton.hasFocus()) {
					_cancelButton.doClick();
				}
				else {
					_saveButton.doClick();
				}
			}
		};
	}

	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == _saveButton || event.getSource() == _saveAndCloseButton) {

			try {

				_name = _nameField.getText().trim();
				_number = _numberField.getText().trim();
				// Notes are not trimmed, so notes of only spaces count as text. For example, Save
				// and Close with an empty name, an empty number and notes of two spaces goes on to
				// the name check and shows an error instead of closing.
				_notes = _notesField.getText();

				// Save and Close on a fully empty form closes without adding anything.
				if (event.getSource() == _saveAndCloseButton && _name.length() == 0 &&
					_number.length() == 0 && _notes.length() == 0) {
					dispose();
					return;
				}

				if (_name.length() == 0) {
					displayError(getMessageString("SpeedDial_Error_Bad_Name"));
					return;
				}

				if (_number.length() == 0 || !ACClientUtils.isValidPhoneNumber(_number)) {
					displayError(getMessageString("SpeedDial_Error_Bad_Number"));
					return;
				}

				if (_editMode == false) {

					ACSpeedDial speedDial = new ACSpeedDial(_name, _number, _notes);
					_group.add(speedDial);
				}
				else {
					_speedDial.setName(_name);
					// setName runs before setTelephoneNumber so the lookup entries rebuilt by the
					// number change carry the new name.
					_speedDial.setTelephoneNumber(_number);
					_speedDial.setNotes(_notes);
				}

                _model.fireTableDataChanged();
				ACUserSettings.instance().setChanged(true);
				_speedDialWindow.subscribeToCurrentGroupsLineState();

			}
			catch (Exception ex) {
				// Any exception while building or storing the entry shows a general error and
				// keeps the dialog open with the typed values.
				displayError(getMessageString("SpeedDial_Error_Bad_NameOrNumber"));
				return;
			}

			// User clicked Save (rather than Save and Close)...So, be nice and let 'em add more...

			if (_editMode == false && event.getSource() == _saveButton) {
				// Returning here skips dispose, so the dialog stays open with cleared fields and
				// the cursor in the name field.
				_nameField.setText("");
				_numberField.setText("");
				_notesField.setText("");
				_nameField.requestFocus();
				return;
			}
		}

		// Reached by Cancel, by Save in edit mode, and by Save and Close after a successful save.
		dispose();
	}

	private JTextField _nameField;
	private JTextField _numberField;
	private JTextField _notesField;
	private JButton _saveButton;
	private JButton _saveAndCloseButton;
	private JButton _cancelButton;

	private String _name;
	private String _number;
	private String _notes;

	private boolean _editMode = false;
	private ACSpeedDial _speedDial;

	private ACSpeedDialWindow _speedDialWindow;
    protected ACSpeedDialGroup _group;
    protected AbstractTableModel _model;

	/**
	 * Width of each text field, in columns.
	 */
	private static final int TEXTFIELD_WIDTH      = 24;
}
