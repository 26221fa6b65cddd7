/*
 * Shows a non-modal dialog where the user picks the immediate divert target: the manager, or a
 * number typed into a text field (number only when shared lines are in use). init copies the
 * current target from the ACAssistant singleton into fields, and buildDialog uses them to set the
 * starting selection. Save builds a SetImmediateDivertSettingsRequest, sends it synchronously
 * through ServerConnect and, if no exception is thrown, stores the new target back in ACAssistant.
 * A successful save or Cancel ends in destroyIt, and done() tells the caller whether the save went
 * through.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.SetImmediateDivertSettingsRequest;
import com.cisco.ma.service.client.protocol.SetImmediateDivertSettingsResponse;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * This class handles the Immediate Divert Dialog.  Provide the same type of UI
 * for the user to set the Immediate Divert values
 */
public class ACImmediateDivertDialog extends ACDialog implements ActionListener {

  /**
   * Placeholder defaults; init overwrites both from ACAssistant before the dialog is built.
   */
  private boolean _immediateDivertTargetManager = true;
  private String  _immediateDivertTargetNumber  = "";
  
  private JRadioButton _managerButton = null;
  private JRadioButton _directoryButton = null;
  
  private JTextField _targetDN = null;
  private boolean _done = false;
  
  JButton _saveButton;
  JButton _cancelButton;
  JButton _helpButton;
  
  /**
   * destroyIt disposes this frame along with the dialog, so its lifetime is owned by this dialog.
   */
  private Frame   _dummyFrame = null;          // Set if no parent frame was given
  private boolean _mainframeContext = false;   // Show dialog in context of main frame
  private Font    _dialogFont = new Font("_dialogFont", Font.PLAIN,12);           // dialog-specific font.
  
  /**
   * Sent as the mode argument of the request: 2 when the manager radio button is selected, 1 for a
   * typed number, and always 1 when shared lines are in use.
   */
  private final int TARGET_MODE_MANAGER = 2;
  private final int TARGET_MODE_NUMBER = 1;

  private static final ImageIcon HELP_ICON = new ImageIcon( ACGlobalDefinesIf.IMAGE_PATH+"helpblack.gif" );

  /**
   * Constructor
   */
  public ACImmediateDivertDialog(Frame parent) {
    // A null parent is replaced by a new ACDummyFrame, so the dialog always has an owner frame;
    // the next check records that frame so destroyIt can dispose it.
    super(parent == null ? new ACDummyFrame () : parent, false, false) ;
    
    if (parent == null) {
      _dummyFrame = (Frame)getOwner();
    }
    
    if (getOwner() instanceof ACMainFrame)
      _mainframeContext = true;
    else
      _mainframeContext = false;
    
    init();
    // Brings the dialog to the front each time it is shown; only the Frame constructor registers
    // this listener.
    addComponentListener(
      new ComponentAdapter() {
        public void componentShown(ComponentEvent ce) {
          toFront();
        }
      }
    );
  }

  /**
   * Constructor
   */
  public ACImmediateDivertDialog(Dialog parent) {
    // parent must not be null here, because its owner is read on the next line; main-frame context
    // is judged from the parent's owner, not the parent.
    super(parent, false, false);
    if (parent.getOwner() instanceof ACMainFrame)
      _mainframeContext = true;
    else
      _mainframeContext = false;
    init();
  }

  /**
   * Initialize the dialog
   */
  private void init() {
    setTitle(getDialogString("Dialog_Immediate_Divert_Title"));   
    // Must run before buildDialog, which reads these two fields to fill the text field and select
    // a radio button.
    _immediateDivertTargetManager = ACAssistant.instance().getImmediateDivertTargetManager();
    _immediateDivertTargetNumber  = ACAssistant.instance().getImmediateDivertTargetNumber ();
    buildDialog();
  }  

  /** 
   * Build this dialog
   */
  private void buildDialog()  {
    Container contentPane = getContentPane();
    JTextArea descriptionLabel = new JTextArea(getDialogString("Dialog_Immediate_Divert_Description"));
    descriptionLabel.setOpaque(false);
    descriptionLabel.setEditable(false);

    // 1st Radio button panel
    JPanel targetPane = new JPanel();
    _targetDN = new JTextField();
    // With shared lines the radio buttons are never created and stay null; the later code and
    // actionPerformed repeat this same check before touching them.
    if (ACAssistant.instance().getUsesSharedLines()) {
        JLabel directoryLabel = new JLabel(getDialogString("Dialog_Immediate_Divert_Label_Directory"));
        targetPane.setLayout(new GridLayout(1, 1));
        targetPane.add(directoryLabel);
        targetPane.add(_targetDN);
    }
    else {
        _managerButton =  new JRadioButton(getDialogString("Dialog_Immediate_Divert_Label_Manager"));
        _directoryButton = new JRadioButton(getDialogString("Dialog_Immediate_Divert_Label_Directory"));

        // Set the font of the radio button to the Dialog font.
        _managerButton.setFont(_dialogFont);
        _directoryButton.setFont(_dialogFont);

        _managerButton.addActionListener(this);
        _directoryButton.addActionListener(this);
      
        // Grouping makes the two radio buttons mutually exclusive, so exactly one stays selected
        // once the initial selection is made below.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_directoryButton);
        bg.add(_managerButton);
      
        // Fills a 2x2 grid row by row: directory button and text field on the first row, manager
        // button alone on the second.
        targetPane.setLayout(new GridLayout(2, 2));

        targetPane.add(_directoryButton);
        targetPane.add(_targetDN);
        targetPane.add(_managerButton);
    }

    //Put the buttons in a row
    JPanel actionPanel = new JPanel();
    actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
    // Create a help button
    _helpButton = new JButton(HELP_ICON);
    _helpButton.setMargin(new Insets(0, 0, 0, 0));
    _helpButton.addActionListener(this);
    _helpButton.setCursor( new Cursor ( Cursor.HAND_CURSOR ) );
    actionPanel.add(_helpButton);
    actionPanel.add(createHorizontalRigidArea(120));
    actionPanel.add(Box.createHorizontalGlue());
    _saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Save"));
    _saveButton.setDefaultCapable(true);
    _saveButton.setFont(_dialogFont);
    _saveButton.addActionListener(this);
    actionPanel.add(_saveButton);
    actionPanel.add(createHorizontalRigidArea(5));
    _cancelButton = new JButton(getDialogString("Dialog_Settings_Button_String_Cancel"));
    _cancelButton.setFont(_dialogFont);
    _cancelButton.addActionListener(this);
    actionPanel.add(_cancelButton);

    // Pressing Enter in the dialog's root pane clicks Save.
    getRootPane().setDefaultButton(_saveButton);

    JPanel onePanel = new JPanel();
    onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
    onePanel.setBorder(new EmptyBorder(10, 10, 0, 10));
    onePanel.add(descriptionLabel);
    onePanel.add(createVerticalRigidArea(20));    
    onePanel.add(targetPane);
    onePanel.add(createVerticalRigidArea(25));
    onePanel.add(actionPanel);
    
    contentPane.add(createWrapper(onePanel));
    
    // Now initialize the state of the dialog
    if(_immediateDivertTargetNumber != null) {
       _targetDN.setText(_immediateDivertTargetNumber);
    }
    if ( !ACAssistant.instance().getUsesSharedLines()) {
        // Example: a stored manager target selects the manager button and disables the text field;
        // a number target selects the directory button and enables it.
        if(!_immediateDivertTargetManager) {
       	    _directoryButton.setSelected(true);
       	    _targetDN.setEnabled(true);
        }
        else {
            _managerButton.setSelected(true);
            _targetDN.setEnabled(false);
        }
    }
    pack();
  }

  /**
   * Disposes the owner only when this dialog created it (_dummyFrame set) and it is still an
   * ACDummyFrame; a caller-supplied parent stays open.
   */
  public void destroyIt() {
    if (_dummyFrame != null && getOwner() instanceof ACDummyFrame)
      getOwner().dispose();
    dispose();
  }

  /**
   * A null errorKey skips the message and a null focusComp skips the focus request, so either part
   * can be used alone.
   */
  private void error(JComponent focusComp, String errorKey) {
    if (errorKey != null) {
      displayError(getMessageString(errorKey));
    }
    
    if (focusComp != null) {
      focusComp.requestFocus();
    }
  }

  public boolean validateDN() {
      return true;
  }
    
  /**
   * Save, Cancel and any source not matched below fall through to destroyIt; radio and help clicks
   * return early and keep the dialog open.
   */
  public void actionPerformed(ActionEvent event) {
    try {
        if (event.getSource() == _saveButton) {
            if(!validateDN()) {
                return;
            }

          try {
            // Set it in prefs
            SetImmediateDivertSettingsRequest updateRequest; 
            if ( ACAssistant.instance().getUsesSharedLines()) {
                // Shared lines have no radio buttons, so the mode is fixed to a number target.
                updateRequest = new SetImmediateDivertSettingsRequest(ServerConnect.instance().getSequenceNumber(),
                                                                  TARGET_MODE_NUMBER, 
								  _targetDN.getText());
            }
            else {
                // Example: manager selected with text "1234" sends mode 2 and "1234"; the text is
                // sent even though the field is disabled.
                updateRequest = new SetImmediateDivertSettingsRequest(ServerConnect.instance().getSequenceNumber(),
                                                                  _managerButton.isSelected()?TARGET_MODE_MANAGER:TARGET_MODE_NUMBER, 
								  _targetDN.getText());
            }
            ACLog.debug(updateRequest, "ACImmediateDivertDialog");
    
            // Send the request to the server and get a response.
            ServerConnect.instance().getSyncResponse(
              ServerConnect.instance().sendSyncRequest(updateRequest, SetImmediateDivertSettingsResponse.class));
	    
            // Local settings change only after the server call returned without an exception, so a
            // failed save leaves ACAssistant unchanged.
            if ( ACAssistant.instance().getUsesSharedLines()) {
                ACAssistant.instance().setImmediateDivertTarget(false, _targetDN.getText());
            }
            else {
                ACAssistant.instance().setImmediateDivertTarget(_managerButton.isSelected(), _targetDN.getText());
            }

          }
          catch (Exception e) {
            // Returning here keeps the dialog open with _done still false, letting the user retry
            // or cancel.
            displayError(getMessageString("Immediate_Divert_Error_Save_Failed"));
            return;
          }
    
          // Set only on a successful save, just before falling through to destroyIt.
          _done = true;
        }
      
        else if (event.getSource() == _managerButton) {
            // Manager target needs no number, so the field is disabled; its text is kept and still
            // sent on Save.
            _targetDN.setEnabled(false); 
            return;
        }
      
        else if (event.getSource() == _directoryButton) {
           _targetDN.setEnabled(true);
           return;
        }
        else if (event.getSource() == _helpButton) {
           ACClientUtils.launchHelp("assistantconfig");
           return;
        }
    }     
    catch (Exception e)  
    {
        // displayError may itself throw; that is swallowed so the handler returns without closing
        // the dialog.
        try { displayError(getMessageString("Settings_Error_Unknown")); }
        catch (Exception ex) {}
        
        return;
    }

    // Reached after a successful save and for the Cancel button, whose source matches none of the
    // branches above.
    destroyIt();
  }

  /**
   * True only after the server accepted a save; false after Cancel or a failed save.
   */
  public boolean done() {
    return _done;
  }
// Enter key action: clicks the focused button
public Action getPressedAction() {
            // Enter clicks whichever of the three buttons has focus, and falls back to Save
            // otherwise; isEnabled always returns true, so the action is never disabled.
            return new AbstractAction() {
                        public boolean isEnabled() {
                                    return true;
                        }

                        public void actionPerformed(ActionEvent event) {
                                    if (_saveButton.hasFocus()) {
                                                _saveButton.doClick();
                                    } else if (_cancelButton.hasFocus()) {
                                                _cancelButton.doClick();
                                    } else if (_helpButton.hasFocus()) {
                                                _helpButton.doClick();
                                    } else {
                                                // Default the most important action
                                                // if no button has focus
                                                _saveButton.doClick();
                                    }
                        }
            };

}

}
