package com.cisco.ac.client;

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

/**
 * ACSDImportExportDialog: a modal dialog asking for the file name used to
 * import or export the speed dial list.
 */

public class ACSDImportExportDialog extends ACDialog implements ActionListener {

    /**
     * Column count for the file name field. It sets the preferred width that pack() uses and does
     * not limit the name's length.
     */
    private static final int TEXTFIELD_WIDTH = 24;

    /**
     * Speed Dial Dialog for Exporting/Importing as specified
     * in the method argument (0 is import, anything else is export)
     */
    public ACSDImportExportDialog( Frame frame, int action) {
        // Dialog is modal and is NOT resizable
        super( frame, true, false);
        setTitle(getDialogString("Dialog_SpeedDial_Export_Import_Title"));
        // This must be assigned before buildDialog(), which reads it to choose the import or
        // export label and button text.
        _action = action;
        buildDialog();
    }



    /**
     * Speed Dial Dialog for Exporting/Importing.
     * Default action is Export
     */
    public ACSDImportExportDialog( Frame frame) {
        // Dialog is modal and is NOT resizable
        super( frame, true, false);
        setTitle(getDialogString("Dialog_SpeedDial_Export_Import_Title"));
        // _action keeps its initial value of 1 here, so this dialog always shows the export
        // wording.
        buildDialog();
    }


    private void buildDialog() {
        
        Container contentPane = getContentPane();

        JLabel nameLabel;
        
        // label details

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout( new BoxLayout( labelPanel, BoxLayout.Y_AXIS));
        // 0 means import. Every other value, including negatives, takes the export wording.
        if (_action == 0){
            labelPanel.add( nameLabel = new JLabel( getDialogString("Dialog_SpeedDial_Label_Import_Name")));
        }
        else{
            labelPanel.add( nameLabel = new JLabel(getDialogString("Dialog_SpeedDial_Label_Export_Name")));
        }
        labelPanel.add( createVerticalRigidArea(5));
        

        // Text field details
        
        JPanel editPanel = new JPanel();
        editPanel.setLayout( new BoxLayout( editPanel, BoxLayout.Y_AXIS));
        editPanel.add( _nameField = new JTextField(TEXTFIELD_WIDTH));
        addCancelOnEscape(_nameField);
        nameLabel.setLabelFor( _nameField);
        
        
        // Label and text field are stacked in one panel

        JPanel namePanel = new JPanel();
        namePanel.setLayout( new BoxLayout( namePanel, BoxLayout.Y_AXIS));
        namePanel.add( labelPanel);
        namePanel.add( createHorizontalRigidArea(5));
        namePanel.add( editPanel);
        
        // Action buttons

        JPanel actionPanel = new JPanel();
        actionPanel.setLayout( new BoxLayout( actionPanel, BoxLayout.X_AXIS));
        if (_action == 0 ){        
            _saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Import"));
        }
        else{
            _saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Export"));
        }
            
        _cancelButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Cancel"));
       
        _saveButton.setDefaultCapable(true);
        
        // Listen to the button pushes
        
        _saveButton.addActionListener( this);
        _cancelButton.addActionListener( this);
       
        // Add the buttons with thin space between them

        actionPanel.add( Box.createHorizontalGlue());

        actionPanel.add(_saveButton);
        actionPanel.add( createHorizontalRigidArea(5));
        actionPanel.add(_cancelButton);
     
        
        // Enter in the text field triggers the Export/Import button rather than Cancel.
        this.getRootPane().setDefaultButton( _saveButton);

        JPanel onePanel = new JPanel();
        onePanel.setLayout( new BoxLayout( onePanel, BoxLayout.Y_AXIS));
        onePanel.add( namePanel);
        onePanel.add( createVerticalRigidArea(10));
        onePanel.add( actionPanel);

        contentPane.add( createWrapper( onePanel));

        pack();
    }
    

    /**
     * Clicks the focused button, or the "Save" button if neither
     * button has the focus.
     */

    public Action getPressedAction() {
        return new AbstractAction () {
            public boolean isEnabled() {
                return true;
            }
            
            // Focus decides which button is clicked. With focus on the text field or anywhere
            // else, Save is clicked, matching the default button.
            public void actionPerformed(ActionEvent e) {
                if (_saveButton.hasFocus()) {
                    _saveButton.doClick();
                }
                else if (_cancelButton.hasFocus()) {
                    _cancelButton.doClick();
                }
                else {
                    _saveButton.doClick();
                }
            }
        };
    }
    

    /**
     * Handle user action
     */

    public void actionPerformed(ActionEvent event) {
        
        // Only the Save button stores a name. Any other source, such as Cancel, closes the dialog
        // and leaves done() false.
        if (event.getSource() == _saveButton) {
            try {
                // Surrounding whitespace is dropped, so a name made only of spaces counts as
                // empty.
                _name = _nameField.getText().trim();
                if (_name.length() == 0) {
                    // The dialog stays open and _done stays false, so the user can correct the
                    // name.
                    displayError(getMessageString("SpeedDial_Error_Bad_File"));
                    return;
                }

                // The name is handed to the speed dial manager before _done is set. If that call
                // throws, the dialog stays open and done() keeps returning false.
                ACSpeedDialManager.instance().setExportImportFilename(_name);
                _done = true;
                dispose();
                return;

            }
            catch (Exception e) {
                displayError(getMessageString("SpeedDial_Error_Bad_File"));
                return;
            }
        }

        // If any other action, just dismiss the dialog

        dispose();
    }

    /**
     * Returns true if the user has filled in the dialog and pressed the
     * "Export" or "Import" button as appropriate.
     *
     * @return Returns true if the "Export" or "Import" button is pressed.
     */

    public boolean done() {
        return _done;
    }

    private boolean _done = false;  

    // Swing GUI components

    private JTextField _nameField;  

    
    //  Export (or Import) and Cancel buttons 
    
    private JButton _saveButton;
    private JButton _cancelButton;
    private String _name;
    private int _action = 1;

}
