/*
 * Shows a modal settings dialog with a Basic tab for the server host and port and an Advanced tab
 * for the trace switch, seeded from the ACGlobalSettings singleton. Each constructor calls init,
 * which copies the stored primary server and trace flag into fields before buildDialog creates the
 * tabs and buttons, so the widgets start from those values. Pressing Save runs validateBasicPage
 * and then validateAdvancedPage, writes the fields back to the global settings, and, if the host
 * or port changed, either asks to log out (main frame owner) or reconnects (login dialog owner).
 * Callers read done() after the dialog closes to learn whether Save went through.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.common.ServerData;
import com.cisco.ac.util.ACLog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ACSettingsDialog extends ACDialog implements ActionListener
{
    /**
     * Opens on the first tab, index 0 (INDEX_BASIC).
     */
    public ACSettingsDialog(Frame f)
    {
        this(f,0);
    }

    /**
     * constructor. It creates a new Settings dialog
     */
    public ACSettingsDialog(Frame f, int pageIndex)
    {
        // A null owner is replaced by a new ACDummyFrame so the dialog always has a frame to
        // attach to.
        super(f == null ? new ACDummyFrame() : f, true, false);
        // Only the substituted frame is remembered, so destroyIt disposes of that frame and never
        // of a frame the caller passed in.
        if (f == null)
            _dummyFrame = (Frame)getOwner();

        // The owner type decides what a server change triggers after Save: a main frame owner
        // offers a logout, a login dialog owner reconnects.
        if ( getOwner() instanceof ACMainFrame )
            _mainframeContext = true;
        else if ( getOwner() instanceof ACLoginDialog )
            _loginContext = true;
        // init creates _tabbedPane, so it must run before the page is selected; a pageIndex other
        // than 0, 1 or -1 makes JTabbedPane.setSelectedIndex throw IndexOutOfBoundsException.
        init();
        // Brings the dialog in front of other windows each time it is shown.
        addComponentListener(new ComponentAdapter(){
            public void componentShown(ComponentEvent e)
            {
                toFront();
            }
        });
        _tabbedPane.setSelectedIndex(pageIndex);
    }

    /**
     * constructor. It creates a new Settings dialog
     */
    public ACSettingsDialog(Dialog d)
    {
        super(d, true, false);
        // Here the context comes from the owner of the parent dialog, or from the parent itself
        // being the login dialog. Unlike the Frame constructor, this one selects no page and adds
        // no shown listener.
        if ( d.getOwner() instanceof ACMainFrame )
            _mainframeContext = true;
        /*
         * If we are not launched from the ACMainFrame, check whether we are launched from ACLoginDialog
         */
        else if ( d instanceof ACLoginDialog)
            _loginContext = true;
        init();
    }

    /**
     * initializes the dialog from the global settings
     */
    private void init()
    {
        setTitle(getDialogString("Dialog_Settings_Title"));
        ACGlobalSettings  gs = ACGlobalSettings.instance();

        /*
         * Initialize from the primary server or pick default
         */
        ServerData primaryServerData = gs.getPrimarySculpinServer();

        // With no stored server the host field starts empty and the port falls back to 2912.
        if ( primaryServerData != null )
        {
            _primaryServerIPAddress = primaryServerData.getIPAddress();
            _primaryServerPort = primaryServerData.getPort();
        }
        else
        {
            _primaryServerIPAddress = null;
            _primaryServerPort = 2912;
        }

        _traceOn = gs.traceOn();

        // buildDialog reads the fields set above, so it has to come last.
        buildDialog();
    }

    private JPanel createBasicPanel()
    {
        JPanel basicPanel = new JPanel();
        basicPanel.setLayout(new BoxLayout(basicPanel, BoxLayout.Y_AXIS));

        /*
         * server host TextField
         */
        JLabel serverLabel = new JLabel(
            getDialogString("Dialog_Settings_Label_String_ServerHost"));
        // An empty mnemonic string leaves the label without a mnemonic; otherwise only its first
        // character is used.
        String mnemonic = getDialogString(
            "Dialog_Settings_Label_Mnemonic_ServerHost");
        if ( mnemonic.length() > 0 )
            serverLabel.setDisplayedMnemonic(mnemonic.charAt(0));

        _serverField = new JTextField(TEXTFIELD_LENGTH);
        if (_primaryServerIPAddress != null)
            _serverField.setText(_primaryServerIPAddress);
        addCancelOnEscape(_serverField);
        serverLabel.setLabelFor(_serverField);
        basicPanel.add(buildSubPanel(serverLabel, new JComponent[] { _serverField },
                null));
        basicPanel.add(createVerticalRigidArea(5));

                                                                                
        /*
         * Port Numberfield
         */
        JLabel portLabel = new JLabel(
            getDialogString("Dialog_Settings_Label_String_DirectoryNumber"));
        mnemonic = getDialogString(
            "Dialog_Settings_Label_Mnemonic_DirectoryNumber");
        if ( mnemonic.length() > 0 )
            portLabel.setDisplayedMnemonic(mnemonic.charAt(0));

        _portField = new JTextField(TEXTFIELD_LENGTH);
        addCancelOnEscape(_portField);
        portLabel.setLabelFor(_portField);
        // The port is shown for any non-negative value; init always assigns one, so the field
        // starts with the stored or default port.
        if (_primaryServerPort >= 0)
            _portField.setText(Integer.toString(_primaryServerPort));
        basicPanel.add(buildSubPanel(portLabel, new JComponent[] { _portField },
                null));
        basicPanel.add(createVerticalRigidArea(5));

        basicPanel.setBorder(new EmptyBorder(3, 3, 3, 3));                                                                                
        return basicPanel;
    }

    private JPanel createAdvancedPanel()
    {
        JPanel advancedPanel = new JPanel();
        advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.Y_AXIS));
        advancedPanel.add(createVerticalRigidArea(3));

        /*
         * Trace location field
         */
        JTextArea traceLocationField = new JTextArea(ACLog.getTraceFileLocation());
        traceLocationField.setLineWrap(true);
        traceLocationField.setWrapStyleWord(true);
        traceLocationField.setEditable(false);
        traceLocationField.setBorder(null);
        traceLocationField.setBackground(this.getBackground());
        // Caret at 0 keeps the start of a long path in view.
        traceLocationField.setCaretPosition(0);
        traceLocationField.setColumns(20);

        JPanel locationPanel = new JPanel();
        locationPanel.setLayout(new BorderLayout());
        locationPanel.add(traceLocationField, BorderLayout.NORTH);

        JLabel traceLocationLabel = new JLabel(
                getDialogString("Dialog_Settings_String_Trace_Location"));
        traceLocationLabel.setLabelFor(traceLocationField);

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        labelPanel.add(traceLocationLabel, BorderLayout.NORTH);

        JPanel traceLocationPanel = new JPanel();
        traceLocationPanel.setLayout(new BoxLayout(traceLocationPanel,
                BoxLayout.X_AXIS));
        traceLocationPanel.add(labelPanel);
        traceLocationPanel.add(createHorizontalRigidArea(5));
        traceLocationPanel.add(locationPanel);

        advancedPanel.add(createVerticalRigidArea(5));
        advancedPanel.add(traceLocationPanel);

        /*
         * trace checkbox
         */
        _traceCheckBox = new JCheckBox(getDialogString("Dialog_Settings_Checkbox_String_Trace"));
        // The box starts from the stored trace flag; validateAdvancedPage reads it back on Save.
        _traceCheckBox.setSelected(_traceOn);

        JPanel tracePanel = new JPanel();
        tracePanel.setLayout(new BoxLayout(tracePanel, BoxLayout.X_AXIS));
        tracePanel.add(_traceCheckBox);
        tracePanel.add(Box.createHorizontalGlue());
        advancedPanel.add(tracePanel);
        advancedPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        return advancedPanel;
    }

    /*
     * build the dialog
     */
    private void buildDialog()
    {
        ACGlobalSettings.instance();
        Container         c = getContentPane();

        JPanel basicPanel = createBasicPanel();
        JPanel advancedPanel = createAdvancedPanel();

        _tabbedPane = new JTabbedPane();
        // Tabs are added in the order that INDEX_BASIC and INDEX_ADVANCED name, which error() and
        // the constructor's pageIndex rely on.
        _tabbedPane.add(getDialogString("Dialog_Settings_Panel_String_Basic"),  basicPanel);
        _tabbedPane.add(getDialogString("Dialog_Settings_Panel_String_Advanced"),  advancedPanel);

        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));


        // The help button is handled in actionPerformed, which launches help and keeps the dialog
        // open.
        _helpButton = new JButton(HELP_ICON);
        _helpButton.setMargin(new Insets(0, 0, 0, 0));
        _helpButton.addActionListener(this);
        _helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        actionPanel.add(_helpButton);

        actionPanel.add(createHorizontalRigidArea(120));
        actionPanel.add(Box.createHorizontalGlue());

        _saveButton = new JButton(getDialogString("Dialog_SpeedDial_Button_String_Save"));
        _saveButton.setDefaultCapable(true);
        _saveButton.addActionListener(this);
        actionPanel.add(_saveButton);
        actionPanel.add(createHorizontalRigidArea(5));

        _cancelButton = new JButton(getDialogString("Dialog_Settings_Button_String_Cancel"));
        _cancelButton.addActionListener(this);
        actionPanel.add(_cancelButton);


        // Enter triggers Save unless getPressedAction sends it to another focused button.
        getRootPane().setDefaultButton(_saveButton);

        JPanel onePanel = new JPanel();
        onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
        onePanel.add(_tabbedPane);
        onePanel.add(createVerticalRigidArea(10));
        onePanel.add(actionPanel);

        c.add(createWrapper(onePanel));

        // Sizes the dialog to the preferred sizes of all the panels just built.
        pack();
    }

    /**
     * Stacks the label above a row holding the given fields, each followed by a 5-pixel gap, with
     * glue pushing both rows to the left. A non-empty desc becomes the tooltip of the label and of
     * the first field, so fields must then have at least one element.
     */
    private JPanel buildSubPanel(JComponent label, JComponent[] fields,
            String desc)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));
        innerPanel.add(label);
        innerPanel.add(createHorizontalRigidArea(5));
        innerPanel.add(Box.createHorizontalGlue());
        panel.add(innerPanel);
        panel.add(createVerticalRigidArea(3));

        JPanel innerPanel2 = new JPanel();
        innerPanel2.setLayout(new BoxLayout(innerPanel2, BoxLayout.X_AXIS));
        for (int i = 0; i < fields.length; i++)
        {
            innerPanel2.add(fields[i]);
            innerPanel2.add(createHorizontalRigidArea(5));
        }
        innerPanel2.add(Box.createHorizontalGlue());
        panel.add(innerPanel2);

        if (desc != null && desc.length() > 0)
        {
            label.setToolTipText(desc);
            fields[0].setToolTipText(desc);
        }

        return panel;
    }

    /**
     * destroys the dialog.
     */
    public void destroyIt()
    {
        // The owner is disposed only when it is the substituted dummy frame.
        if (_dummyFrame != null)
            if (getOwner() instanceof ACDummyFrame)
                getOwner().dispose();

        dispose();
    }

    /**
     * Switches to the given tab, shows the message for errorKey when one is given, and moves focus
     * to the offending field so the user can correct it.
     */
    private void error(int pageIndex, JComponent focusComp, String errorKey)
    {
        _tabbedPane.getModel().setSelectedIndex(pageIndex);
        if (errorKey != null)
        {
            displayError(getMessageString(errorKey));
        }
        if (focusComp != null)
            focusComp.requestFocus();
    }

    /**
     * validates the setting data.
     */
    private boolean validateBasicPage()
    {
        /*
         * Decide what to do based on the various cases.
         */
        ACGlobalSettings.instance();
        // Both values are trimmed, so text of only spaces counts as empty.
        String           serverHost = _serverField.getText().trim();
        String           portNumber = _portField.getText().trim();
                                                                                
        // verify user input
        if (serverHost.length() == 0)
        {
            error(INDEX_BASIC, _serverField, "Settings_Error_No_ServerName");
            return false;
        }

        if (portNumber.length() == 0)
        {
            error(INDEX_BASIC,_portField,"Settings_Error_No_ServerName");
            return false;
        }

        /*
         * If the user changed the server configuration, a logout is
         * required; the caller will take action.
         */
        if (_primaryServerIPAddress != null && !_primaryServerIPAddress.equals(serverHost))
            _logoutRequired=true;
        else if(_primaryServerPort != Integer.valueOf(portNumber).intValue())
            _logoutRequired=true;
                                                                                
        // The checks just above set _logoutRequired when a stored host differs from the entered
        // one, or otherwise when the port differs; with no stored host only the port counts.
        // Example: stored port 2912, entered 2913, so a logout is flagged. A non-numeric port
        // makes Integer.valueOf throw NumberFormatException, which actionPerformed reports as an
        // unknown error. The fields are overwritten only after the checks so that actionPerformed
        // saves the entered values.
        _primaryServerIPAddress = serverHost;
        _primaryServerPort = Integer.valueOf(portNumber).intValue();
        return true;
    }

    /**
     * validates the setting data.
     */
    private boolean validateAdvancedPage()
    {
        ACGlobalSettings.instance();
         // Copies the checkbox state; this page has nothing to reject, so it always returns true.
         _traceOn = _traceCheckBox.isSelected();
         return true;
    }

    /**
     * create string from array
     */
    private String createStringFromArray(String[] str)
    {
        // Joins the elements with commas and cuts the trailing one. Example: {"a","b"} builds
        // "a,b," and returns "a,b"; null or empty input returns "".
        if (str == null || str.length == 0)
            return "";
                                                                                
        String s = "";
        for (int i = 0; i < str.length; i++)
        {
            s = s + str[i] + ",";
        }
        return s.substring(0, s.length() - 1);
    }

    /**
     * compare string array
     */
    private boolean compareStringArray(String[] str1, String[] str2)
    {
        // Both arrays must be non-null; elements are compared in order with equals, so str1 must
        // hold no null entries. Different lengths return false at once.
        if (str1.length != str2.length)
            return false;
                                                                                
        for (int i = 0; i < str1.length; i++)
        {
            if (!str1[i].equals(str2[i]))
                return false;
        }
        return true;
    }

    /**
     * callback for action performed.
     */
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            // The Cancel button matches neither branch and falls through to destroyIt at the end,
            // leaving _done false.
            if (ev.getSource() == _saveButton)
            {
                /* First validate the Basic Page */
                if (!validateBasicPage())
                    return;
                /* Now validate the Advanced page */
                if (!validateAdvancedPage())
                    return;

                try
                {
                    // If storing or writing the settings throws, the save-failed message is shown
                    // and the dialog stays open.
                    ACGlobalSettings gs = ACGlobalSettings.instance();
                    gs.setPrimarySculpinServer(_primaryServerIPAddress,_primaryServerPort);
                    gs.setTraceOn(_traceOn);
                    gs.write();
                }
                catch (Exception e)
                {
                    displayError(getMessageString("Settings_Error_Save_Failed"));
                    return;
                }

                // Runs only after the settings were written successfully.
                ACMain.instance().setTrace();
                /* If we are in the MainFrame context, just before logging out and saving server settings, lauch a confirm modal dialog saying logout is required to save server changes */
                if ( _logoutRequired && _mainframeContext)
                {
                    int result = ACGuiUtils.showConfirmDialog(this,getMessageString("Settings_Info_Logout_Message"));
                    // On result 0 the dialog is disposed before logging out; any other result goes
                    // on down the normal save path and closes the dialog, with the new settings
                    // already written.
                    if (result == 0)
                    {
                        destroyIt();
                        ACMain.instance().mainFrame().logout(true/* do the logout */);
                        return;
                    }
                }
                /* if we are not in the MainFrame context and we need a logout because of a setting change, we are from the LoginContext, so, we reopen a ACConnectingDialog, and redo the login stuff */
                else if ( _logoutRequired && _loginContext)
                {
                    // Closes the current server connection and shows a connecting dialog while it
                    // reconnects with the new settings. If that fails, the connecting dialog shows
                    // its error box and the settings dialog stays open with _done still false.
                    ServerConnect.instance().shutdown();
                    ACConnectingDialog connectingDialog = new ACConnectingDialog((Frame)null);
                    connectingDialog.showIt();
                    if (!ServerConnect.instance().initServerConnect())
                    {
                        connectingDialog.destroyIt();
                        connectingDialog.displayErrorBox();
                        return;
                    }
                    connectingDialog.destroyIt();
                }
                // _done is set before the auto-update, so an exception there still leaves done()
                // true, though the outer catch then keeps the dialog open.
                _done = true;

                // call the ACAutoUpdater from the Sculpin Server configured.
                ACAutoUpdater autoUpdater = new ACAutoUpdater(ACGlobalSettings.instance().getPrimarySculpinServer().getIPAddress());
                autoUpdater.execute();
            }
            else if (ev.getSource() == _helpButton)
            {
               ACClientUtils.launchHelp("settings");
               return;
            }
        } /* try */
        catch (Exception e)
        {
            try
            {
                // Nested so that a failure while showing the message cannot escape the listener.
                displayError(getMessageString("Settings_Error_Unknown"));
            }
            catch (Exception e1)
            {
                // nothing we can do
            }
            return;
        }
        // Reached after a completed Save or by Cancel.
        destroyIt();
    }

    /**
     * True only once Save has passed validation, writing and any reconnect.
     */
    public boolean done()
    {
        return _done;
    }

    /**
     * Gets the pressAction for this dialog.  This is the action we want
     * invoked whenever the enter key is pressed.
     *
     * @return    The pressedAction value
     */
    public Action getPressedAction()
    {
        // Enter clicks whichever of the three buttons has focus, or Save when none does; the
        // action reports itself as always enabled.
        return new AbstractAction()
        {
            public boolean isEnabled()
            {
                return true;
            }

            public void actionPerformed(ActionEvent e)
            {
                if (_saveButton.hasFocus())
                    _saveButton.doClick();
                else if (_cancelButton.hasFocus())
                    _cancelButton.doClick();
                else if (_helpButton.hasFocus())
                    _helpButton.doClick();
                else
                    _saveButton.doClick();
            }
        };
    }

    private boolean         _done = false;
    JButton             _helpButton;
    JButton             _saveButton;
    JButton         _cancelButton;
    private JTextField      _serverField;
    private JTextField      _portField;
    private JTextField      _databaseField;
    private JTextField      _ctiServerField;
    private JLabel          _macAddressField;
    private JTabbedPane     _tabbedPane;
    private JCheckBox       _traceCheckBox;
                                                                                
    /**
     * Host and port being edited; they hold the stored values from init until validateBasicPage
     * replaces them with the entered ones.
     */
    private String          _primaryServerIPAddress     = null;
    private int             _primaryServerPort = -1 ;
    private String          _seedDN;
    private String          _databasePath;
    private String          _ctiServerIPAddress;
    private String          []_ctiServers;
    private boolean         _traceOn;
    private Frame           _dummyFrame = null;
    private boolean         _logoutRequired = false;
    /**
     * Set by the constructors from the owner type; they choose between the logout path and the
     * reconnect path after Save.
     */
    private boolean         _mainframeContext = false;
    private boolean         _loginContext = false;

    /**
     * Tab positions, matching the order buildDialog adds the tabs.
     */
    public static final int INDEX_BASIC         = 0;
    public static final int INDEX_ADVANCED      = 1;

    /**
     * Width in columns of the host and port fields.
     */
    private static final int TEXTFIELD_LENGTH  = 24;
    private static final char SEPARATOR        = ',';
                                                                                
    private static final ImageIcon HELP_ICON =
        new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "helpblack.gif");

}
