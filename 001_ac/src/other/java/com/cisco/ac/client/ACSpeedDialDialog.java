/*
 * Swing dialog for adding speed dial entries to a group or editing one existing entry; the
 * constructor used sets the mode, and buildDialog lays out labels, fields and buttons to match. On
 * save, the fields are validated and an entry is either added to the group or updated in place.
 * The table model is then refreshed, user settings are flagged as changed and the speed dial
 * window resubscribes to line state. In add mode, Save clears the fields for another entry, while
 * Save and Close, Cancel and edit-mode Save close the dialog.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACClientUtils;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class ACSpeedDialDialog extends ACDialog implements ActionListener {

    /**
     * Add mode: _speedDial stays null and _editMode stays false, so saved entries go into the
     * given group.
     */
    public ACSpeedDialDialog(Frame frame,
			     ACSpeedDialWindow window,
			     ACSpeedDialGroup group,
			     AbstractTableModel model) {
	super(frame,
	      false,
	      false);
	_group = group;
	_model = model;
	_speedDialWindow = window;
	setTitle(getDialogString("Dialog_SpeedDial_Title"));
	buildDialog();
    }

    /**
     * Edit mode: _group stays null; _editMode is set before buildDialog so the fields get filled
     * from speedDial.
     */
    public ACSpeedDialDialog(Frame frame,
			     ACSpeedDialWindow window,
			     ACSpeedDial speedDial,
			     AbstractTableModel model) {
	super(frame,
	      false,
	      false);
	_speedDial = speedDial;
	_model = model;
	_editMode = true;
	_speedDialWindow = window;
	setTitle(getDialogString("Dialog_SpeedDial_Title"));
	buildDialog();
    }

    /**
     * Labels sit in a vertical column beside a matching column of fields, both spaced with 5-pixel
     * gaps so the rows line up.
     */
    private void buildDialog() {
        Container contentPane = getContentPane();
	
	JPanel labelPanel = new JPanel();
	labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
	   
	JLabel nameLabel =
	    new JLabel(getDialogString("Dialog_SpeedDial_Label_String_Name"));
	labelPanel.add(nameLabel);
	String mnemonic = getDialogString("Dialog_SpeedDial_Label_Mnemonic_Name");
	// A mnemonic is set from the first character of its resource string, and only when that string
	// is non-empty.
	if (mnemonic.length() > 0) {
	    nameLabel.setDisplayedMnemonic(mnemonic.charAt(0));
	}

	labelPanel.add(createVerticalRigidArea(5));

	JLabel numberLabel =
	    new JLabel(getDialogString("Dialog_SpeedDial_Label_String_Number"));
	labelPanel.add(numberLabel);
	mnemonic = getDialogString("Dialog_SpeedDial_Label_Mnemonic_Number");
	if (mnemonic.length() > 0) {
	    numberLabel.setDisplayedMnemonic(mnemonic.charAt(0));
	}

	labelPanel.add(createVerticalRigidArea(5));

	JLabel notesLabel =
	    new JLabel(getDialogString("Dialog_SpeedDial_Label_String_Notes"));
	labelPanel.add(notesLabel);
	mnemonic = getDialogString("Dialog_SpeedDial_Label_Mnemonic_Notes");
	if (mnemonic.length() > 0) {
	    notesLabel.setDisplayedMnemonic(mnemonic.charAt(0));
	}

	JPanel editPanel = new JPanel();
	editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.Y_AXIS));

	_nameField = new JTextField(TEXTFIELD_WIDTH);
	editPanel.add(_nameField);
	addCancelOnEscape(_nameField);
	if (_editMode) {
	    _nameField.setText(_speedDial.name());
	}

	editPanel.add(createVerticalRigidArea(5));

	_numberField = new JTextField(TEXTFIELD_WIDTH);
	editPanel.add(_numberField);
	addCancelOnEscape(_numberField);
	if (_editMode) {
	    _numberField.setText(_speedDial.telephoneNumber());
	}

	editPanel.add(createVerticalRigidArea(5));

	_notesField = new JTextField(TEXTFIELD_WIDTH);
	editPanel.add(_notesField);
	addCancelOnEscape(_notesField);
	// Null notes leave the field blank.
	if (_editMode) {
	    String notes = _speedDial.notes();
	    if (notes != null) {
		_notesField.setText(notes);
	    }
	}

	nameLabel.setLabelFor(_nameField);
	numberLabel.setLabelFor(_numberField);
	notesLabel.setLabelFor(_notesField);

	JPanel namePanel = new JPanel();
	namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
	namePanel.add(labelPanel);
	namePanel.add(createHorizontalRigidArea(5));
	namePanel.add(editPanel);

	JPanel actionPanel = new JPanel();
	actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
	_helpButton = new JButton(HELP_ICON);
	_helpButton.setMargin(new Insets(0, 0, 0, 0));
	_helpButton.addActionListener(this);
	_helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
	_saveButton = new JButton(getDialogString(
	    "Dialog_SpeedDial_Button_String_Save"));
	// The Save and Close button exists only in add mode, so _saveAndCloseButton stays null when
	// editing.
	if (!_editMode) {
	    _saveAndCloseButton = new JButton(getDialogString(
	    "Dialog_SpeedDial_Button_String_SaveAndClose"));
	}
	_cancelButton = new JButton(getDialogString(
	    "Dialog_SpeedDial_Button_String_Cancel"));

	_saveButton.setDefaultCapable(true);

	_saveButton.addActionListener(this);
	if (!_editMode) {
	    _saveAndCloseButton.addActionListener(this);
	}
	_cancelButton.addActionListener(this);

	actionPanel.add(_helpButton);
        actionPanel.add(createHorizontalRigidArea(120));
	actionPanel.add(Box.createHorizontalGlue());
	actionPanel.add(_saveButton);
	actionPanel.add(createHorizontalRigidArea(5));
	if (!_editMode) {
	    actionPanel.add(_saveAndCloseButton);
	    actionPanel.add(createHorizontalRigidArea(5));
	}
	actionPanel.add(_cancelButton);
	getRootPane().setDefaultButton(_saveButton);

	JPanel onePanel = new JPanel();
	onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));

	onePanel.add(namePanel);

	onePanel.add(createVerticalRigidArea(10));

	onePanel.add(actionPanel);

	contentPane.add(createWrapper(onePanel));

	pack();
    }

    /**
     * Clicks whichever button holds focus and falls back to Save; the null check covers edit mode,
     * which has no Save and Close button.
     */
    public Action getPressedAction() {

	Action action = new AbstractAction() {
	    public boolean isEnabled() {
		return true;
	    }
	    public void actionPerformed(ActionEvent e) {
		if (_saveButton.hasFocus()) {
		    _saveButton.doClick();
		}
		else if ((_saveAndCloseButton != null) &&
			 _saveAndCloseButton.hasFocus()) {
		    _saveAndCloseButton.doClick();
		}
		else if (_cancelButton.hasFocus()) {
		    _cancelButton.doClick();
		}
		else if (_helpButton.hasFocus()) {
		    _helpButton.doClick();
		}
		else {
		    _saveButton.doClick();
		}
	    }
	};

	return action;
    }

    public void actionPerformed(ActionEvent event) {
	if ((event.getSource() == _saveButton) ||
	    (event.getSource() == _saveAndCloseButton)) {
	    ACSpeedDial speedDial;

	    try {
		// Name and number are trimmed; notes are kept exactly as typed.
		_name = _nameField.getText().trim();
		_number = _numberField.getText().trim();
		_notes = _notesField.getText();

		// Example: Save and Close with all three fields empty closes the dialog without an error.
		// With only the notes filled, the empty name fails validation and the dialog stays open.
		if (event.getSource() == _saveAndCloseButton) {
		    // empty values mean requesting to close dialog
		    if ((_name.length() == 0) &&
			(_number.length() == 0) &&
			(_notes.length() == 0)) {
			dispose();
			return;
		    }
		}

		if (_name.length() == 0) {
		    displayError(getMessageString("SpeedDial_Error_Bad_Name"));
		    return;
		}
		else if ((_number.length() == 0) ||
			 !ACClientUtils.isValidPhoneNumber(_number)) {
		    displayError(getMessageString("SpeedDial_Error_Bad_Number"));
		    return;
		}

		if (!_editMode) {
		    speedDial = new ACSpeedDial(_name, _number, _notes);
		    _group.add(speedDial);
		}
		else {
		    // setName runs before setTelephoneNumber so that the lookup entries re-added for the
		    // number carry the new name.
		    _speedDial.setName(_name);
		    _speedDial.setTelephoneNumber(_number);
		    _speedDial.setNotes(_notes);
		}
		_model.fireTableDataChanged();
		ACUserSettings.instance().setChanged(true);
		_speedDialWindow.subscribeToCurrentGroupsLineState();

	    } catch (Exception ex) {
		// Any exception from the steps above shows a generic name-or-number error and leaves the
		// dialog open.
		displayError(getMessageString("SpeedDial_Error_Bad_NameOrNumber"));
		return;
	    }
	    // Plain Save in add mode keeps the dialog open and clears it for the next entry; every
	    // other successful save path reaches dispose.
	    if (!_editMode && (event.getSource() == _saveButton)) {
		_nameField.setText("");
		_numberField.setText("");
		_notesField.setText("");
		_nameField.requestFocus();
		return;
	    }

	} // save button
	else if (event.getSource() == _helpButton) {
	    // Help opens the speeddials help topic without closing the dialog.
	    ACClientUtils.launchHelp("speeddials");
	    return;
	}

	// Reached by Cancel, by Save and Close after a successful save, and by Save in edit mode.
	dispose();
    }

    private boolean		       _editMode = false;
    private ACSpeedDial		       _speedDial;
    private ACSpeedDialWindow          _speedDialWindow;

    protected ACSpeedDialGroup _group;
    protected AbstractTableModel    _model;
    private JTextField         _nameField;
    private JTextField         _numberField;
    private JTextField         _notesField;
    JButton _saveButton;
    JButton _saveAndCloseButton;
    JButton _cancelButton;
    JButton _helpButton;
    /**
     * Last values read from the fields, overwritten on each save attempt.
     */
    private String             _name;
    private String             _number;
    private String             _notes;

    /**
     * Width of each text field, in columns.
     */
    private static final int TEXTFIELD_WIDTH = 24;

    private static final ImageIcon HELP_ICON =
	new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "helpblack.gif");
}
