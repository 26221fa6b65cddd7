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

/**
 * Dialog class which is used for creating or editing speed dial groups.
 */
public class ACSpeedDialGroupDialog extends ACDialog implements ActionListener {

    /**
     * Text field width.
     */
    private static final int TEXTFIELD_WIDTH = 24;

    /**
     * Text fields.
     */
    private JTextField _nameField;

    /**
     * Buttons.
     */
    JButton _saveButton;
    JButton _cancelButton;
    JButton _helpButton;

    /**
     * Constructor used when creating a new group.
     * @param parent parent frame for this dialog.
     */
    public ACSpeedDialGroupDialog(Frame parent) {
        super(parent, true, false);
        setTitle(getDialogString("Dialog_SpeedDialGroup_Title"));
        buildDialog();
    }

    /**
     * Constructor used when editing an existing group.
     * @param parent parent frame for this dialog.
     * @param group group being edited.
     */
    public ACSpeedDialGroupDialog(Frame parent, ACSpeedDialGroup group) {
        super(parent, true, false);
        // Edit state must be set before buildDialog, which reads it to prefill the name field.
        _editMode = true;
        _group = group;
        setTitle(getDialogString("Dialog_SpeedDialGroup_EditTitle"));
        buildDialog();
    }

    /**
     * Build dialog displayed.
     */
    private void buildDialog() {
        Container contentPane = getContentPane();
        JPanel    gridPanel;
        JLabel    nameLabel;

        // Build main dialog panel with custom content
        gridPanel = new JPanel();
        gridPanel.setLayout(new BoxLayout(gridPanel, BoxLayout.X_AXIS));

        // Add label-field pairs
        gridPanel.add(nameLabel = new JLabel(getDialogString("Dialog_SpeedDialGroup_Label_String_Name")));

        // Set mnemonic for name label
        String mnemonic = getDialogString("Dialog_SpeedDialGroup_Label_Mnemonic_Name");
        // An empty mnemonic string means no mnemonic. Only the first character is used.
        if (mnemonic.length() > 0) {
            nameLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        gridPanel.add(createHorizontalRigidArea(5));
        gridPanel.add(_nameField = new JTextField(TEXTFIELD_WIDTH));
        addCancelOnEscape(_nameField);

        // Populate fields if edit
        if (_editMode) {
            _nameField.setText(_group.name());
        }

        // Set name label to be label for name field
        nameLabel.setLabelFor(_nameField);

        // Create buttons panel
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

        _saveButton = new JButton(getDialogString("Dialog_SpeedDialGroup_Button_String_Save"));
        _cancelButton = new JButton(getDialogString("Dialog_SpeedDialGroup_Button_String_Cancel"));

        _saveButton.addActionListener(this);
        _cancelButton.addActionListener(this);

        _helpButton = new JButton(HELP_ICON);
        _helpButton.setMargin(new Insets(0,0,0,0));
        _helpButton.addActionListener(this);
        _helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        buttonsPanel.add(_helpButton);

        // Separate and right-align 'save' and 'cancel' buttons
        buttonsPanel.add(createHorizontalRigidArea(120));
        buttonsPanel.add(Box.createHorizontalGlue());

        buttonsPanel.add(_saveButton);
        buttonsPanel.add(createHorizontalRigidArea(5));
        buttonsPanel.add(_cancelButton);
        // Makes Enter trigger save when no other handling applies.
        getRootPane().setDefaultButton(_saveButton);

        // Add all panels to content pane
        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));

        dialogPanel.add(gridPanel);
        dialogPanel.add(createVerticalRigidArea(10));
        dialogPanel.add(buttonsPanel);

        contentPane.add(createWrapper(dialogPanel));

        // Size dialog
        pack();
    }

    /**
     * Consume button clicks.
     * @param event button clicked.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == _saveButton) {
            // User clicked on 'save'
            // Verify valid group name
            try {
                String name = _nameField.getText();
                // Names that are empty or only whitespace are rejected. The dialog stays open.
                if (name.trim().length() == 0) {
                    displayError(getMessageString("SpeedDialGroup_Error_Bad_Name"));
                    return;
                } else if (!(_editMode && name.equals(_group.name()))
                        && ACSpeedDialManager.instance().group(name) != null) {
                    displayError(getMessageString("SpeedDialGroup_Error_Name_Exists"));
                    return;
                }

                // The untrimmed text is kept, so leading or trailing spaces become part of the
                // name.
                _name = name;
                // Set only on a successful save. Cancel leaves done() false and groupName() null.
                _done = true;
            } catch (Exception ex) {
                // User must have specified bad group name
                displayError(getMessageString("SpeedDialGroup_Error_Bad_Name"));
                // Any exception from the checks is reported as a bad name, and the dialog stays
                // open.
                return;
            }
        } else if(event.getSource() == _helpButton) {
            ACClientUtils.launchHelp("speeddialgroups");
            // Returning here keeps the dialog open after launching help.
            return;
        }

        // If reached here user either clicked save or cancel dialog
        dispose();
    }

    /**
     * Has dialog been completed?
     * @return true if dialog has been completed, false otherwise.
     */
    public boolean done() {
        // Callers should test this before using groupName().
        return _done;
    }

    /**
     * Return new or modified name of group.
     * @return new or modified name of group.
     */
    public String groupName() {
        return _name;
    }

    /**
     * Redefine default action to click the focused button, or save otherwise.
     */
    public Action getPressedAction() {
        return new AbstractAction() {
            // Always enabled, so Enter is handled whatever the focus.
            public boolean isEnabled() {
                return true;
            }

            public void actionPerformed (ActionEvent e) {
                // A focused button takes Enter, so Enter on Cancel cancels. With no button
                // focused, Enter saves.
                if (_saveButton.hasFocus()) {
                    _saveButton.doClick();
                } else if (_cancelButton.hasFocus()) {
                    _cancelButton.doClick();
                } else if(_helpButton.hasFocus()) {
                    _helpButton.doClick();
                } else {
                    _saveButton.doClick();
                }
            }
        };
    }

    /**
     * Editing an existing group?
     */
    private boolean _editMode = false;

    /**
     * Group being edited.
     */
    private ACSpeedDialGroup _group = null;

    /**
     * New name for group.
     */
    private String _name;

    /**
     * Dialog been completed?
     */
    private boolean _done = false;

    /**
     * Help icon.
     */
    private static final ImageIcon HELP_ICON = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "helpblack.gif");
}
