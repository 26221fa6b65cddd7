/*
 * A modal settings dialog that copies the current values out of the ACGlobalSettings singleton,
 * shows them for editing on a basic tab and an advanced tab, and writes them back when Save is
 * pressed. On Save, actionPerformed runs validateBasicPage and then validateAdvancedPage. The
 * basic check talks to the server through ACClientCommunication: it can switch hosts, wait for a
 * remote connection, fetch a CM list and look up devices for the entered directory number. Both
 * validators move accepted input into instance fields and set _logoutRequired when a
 * session-relevant value changes. Once the values are written and persisted, the dialog either
 * reloads the directory user list or offers a logout.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.LSS.ACLineStateListener;
import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Holds a working copy of every setting in instance fields. init fills them, the validators update
 * them, and Save copies them into ACGlobalSettings, so nothing typed in the fields takes effect
 * before Save.
 */
public class ACSettingsDialog extends ACDialog implements ActionListener {
    /**
     * Create a new Settings dialog. 
     * @param frame the Dixplay Plus main window
     */
    public ACSettingsDialog(Frame frame) {
        // Delegates with INDEX_BASIC, so the basic tab opens first.
        this(frame, INDEX_BASIC);
    }

    /**
     * Create a new Settings dialog with a given default active page.
     * @param frame the Dixplay Plus main window
     * @param pageIndex the default page index
     */
    public ACSettingsDialog(Frame frame, int pageIndex) {
        // A null frame is replaced by a fresh ACDummyFrame so the dialog always has an owner; true
        // and false are passed on to ACDialog unchanged.
        super((frame == null ? new ACDummyFrame() : frame), true, false);
        if (frame == null) {
            // Remembers the substituted owner so destroyIt can dispose it together with the
            // dialog.
            _dummyFrame = (Frame) getOwner();
        }
        // The flag is read only after a logout-requiring save, where it decides whether the user
        // is asked to log out.
        if (getOwner() instanceof ACMainFrame ) {
            _mainframeContext = true;
        } else {
            _mainframeContext = false;
        }

        // init must run first because buildDialog, called from it, creates the _tabbedPane used
        // below.
        init();
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // Raises the dialog above other windows each time it becomes visible.
                toFront();
            }
        });
        // pageIndex should be INDEX_BASIC or INDEX_ADVANCED; JTabbedPane throws
        // IndexOutOfBoundsException for any other index except -1.
        _tabbedPane.setSelectedIndex(pageIndex);
    }

    /**
     * Create a new Settings dialog. 
     * @param dialog the parent dialog
     */
    public ACSettingsDialog(Dialog dialog) {
        // This form sets no dummy frame and selects no tab, so the first tab added (basic) is
        // shown. The dialog argument must be non-null because its owner is read next.
        super(dialog, true, false);
        // The parent dialog's owner is tested, so a settings dialog opened from another dialog
        // over the main frame still counts as main-frame context.
        if (dialog.getOwner() instanceof ACMainFrame) {
            _mainframeContext = true;
        } else {
            _mainframeContext = false;
        }
        init();
    }

    /**
     * Initialize the dialog.
     */
    private void init() {
        setTitle(getDialogString("Dialog_Settings_Title"));
        ACGlobalSettings gs = ACGlobalSettings.instance();
        // Logs the stored settings before they are copied, which makes later save output
        // comparable.
        gs.printACGlobalSettingsData();
        // These copies are both the starting values shown in the fields and the baseline the
        // validators compare against when deciding whether logout is required.
        _primaryServerIPAddress = gs.primaryServerIPAddress();
        _rmiCallbackPort = gs.rmiCallbackPort();
        _seedDN = gs.seedDN();
        _macAddress = gs.macAddress();
        _databasePath = gs.directoryDataPath();
        _directoryReloadInterval = gs.directoryReloadInterval();
        _ctiServers = gs.ctiServers();
        // An empty server array is normalized to null, so "no CTI servers" has a single form; the
        // advanced page's change test compares null against a null blank entry.
        if (_ctiServers.length == 0) {
            _ctiServers = null;
        }
        // This is the saved setting, in the form "ip" or "ip:port", as opposed to the live address
        // read next.
        _localHostIPAddressAndPort  = gs.localHostIPAddress();
        _traceOn = gs.traceOn();
        _audibleAlertOn = gs.audibleAlertOn();
        _showAccMsgs = gs.showAccMsgs();
        _holdOn = gs.holdOn();
        if (ACLineStateListener.instance().getLocalHost() != null ) {
          _currentIPAddress = ACLineStateListener.instance().getLocalHost().getHostAddress();
          _currentIPAddressAndPort = _currentIPAddress;
          ACLog.info("ACSettingsDialog.init():_currentIPAddress = "+_currentIPAddress);
          ACLog.info("ACSettingsDialog.init():_currentIPAddressAndPort = "+_currentIPAddressAndPort);
        }
        // Only a positive port is appended; otherwise _currentIPAddressAndPort stays as the bare
        // address.
        if (ACLineStateListener.instance().getUDPPort() > 0 ) {
          _currentUDPPort = ACLineStateListener.instance().getUDPPort();
          _currentIPAddressAndPort = _currentIPAddressAndPort+":" +_currentUDPPort;
          ACLog.info("ACSettingsDialog.init():_currentUDPPort = "+_currentUDPPort);
          ACLog.info("ACSettingsDialog.init():_currentIPAddressAndPort = "+_currentIPAddressAndPort);
        }
        
        // Built last because the panel builders read the fields copied above.
        buildDialog();
    }

    /**
     * Create the basic options panel.
     */
    private JPanel createBasicPanel() {
        // Stacks a description, server host, directory number, callback port and a read-only MAC
        // row vertically, with rigid areas and glue as spacing.
        JPanel basicPanel = new JPanel();
        basicPanel.setLayout(new BoxLayout(basicPanel, BoxLayout.Y_AXIS));
    
        basicPanel.add(createVerticalRigidArea(3));

        // A read-only, transparent text area is used so that the description text shows as plain
        // text.
        JTextArea basicOptionsDesc = new JTextArea(getDialogString("Dialog_Settings_Label_String_BasicOptions_Desc"));
        basicPanel.add(basicOptionsDesc);
        basicOptionsDesc.setEditable(false);
        basicOptionsDesc.setOpaque(false);

        basicPanel.add(createVerticalRigidArea(12));

        JLabel serverLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_ServerHost"));
        String mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_ServerHost");
        // An empty mnemonic string is skipped, and only its first character is used, so a longer
        // string still yields one key.
        if (mnemonic.length() > 0) {
            serverLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        // Starts empty and is filled only when a value exists, so a missing setting never shows as
        // "null".
        _serverField = new JTextField("", TEXTFIELD_LENGTH);
        if (_primaryServerIPAddress != null) {
            _serverField.setText(_primaryServerIPAddress);
        }
        addCancelOnEscape(_serverField);
        // Ties the label's mnemonic to this field, so pressing it moves the focus into the field.
        serverLabel.setLabelFor(_serverField);
        basicPanel.add(buildSubPanel(serverLabel, new JComponent[] { _serverField },
                                     getDialogString("Dialog_Settings_Label_String_ServerHost_Desc")));
        basicPanel.add(Box.createVerticalGlue());

        basicPanel.add(createVerticalRigidArea(12));

        JLabel numberLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_DirectoryNumber"));
        mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_DirectoryNumber");
        if (mnemonic.length() > 0) {
            numberLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        _numberField = new JTextField("", TEXTFIELD_LENGTH);
        addCancelOnEscape(_numberField);
        numberLabel.setLabelFor(_numberField);
        if (_seedDN != null) {
            _numberField.setText(_seedDN);
        }
        basicPanel.add(buildSubPanel(numberLabel, new JComponent[] { _numberField },
                                     getDialogString("Dialog_Settings_Label_String_DirectoryNumber_Desc")));
        basicPanel.add(Box.createVerticalGlue());

        basicPanel.add(createVerticalRigidArea(12));

        JLabel rmiCallbackPortLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_rmiCallbackPort"));
        mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_rmiCallbackPort");
        if (mnemonic.length() > 0) {
             rmiCallbackPortLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        _rmiCallbackPortField = new JTextField("", TEXTFIELD_LENGTH);
        if ( _rmiCallbackPortField != null ) {
             // The int is shown as text, so an unset callback port of 0 appears as "0".
             _rmiCallbackPortField.setText(""+_rmiCallbackPort);
        }
        rmiCallbackPortLabel.setLabelFor(_rmiCallbackPortField);
        addCancelOnEscape(_rmiCallbackPortField);
        basicPanel.add(buildSubPanel(rmiCallbackPortLabel, new JComponent[] { _rmiCallbackPortField },
                                     getDialogString("Dialog_Settings_Label_String_CallbackPort_Desc")));

        basicPanel.add(createVerticalRigidArea(12));

        JLabel macAddressLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_MacAddress"));
        // The MAC address is display-only. It changes only when validateBasicPage resolves a
        // device for the directory number; the spaces give the label some width before a value
        // arrives.
        _macAddressField = new JLabel("       ");
        if (ACGlobalSettings.instance().macAddress() != null) {
            _macAddressField.setText(ACGlobalSettings.instance().macAddress());
        }
        // A null description means this row gets no tooltip.
        basicPanel.add(buildSubPanel(macAddressLabel, new JComponent[] { _macAddressField }, null));

        basicPanel.add(createVerticalRigidArea(12));

        basicPanel.setBorder(new EmptyBorder(3,3,3,3));
        return basicPanel;
    }

    /**
     * Create the advanced options panel.
     */
    private JPanel createAdvancedPanel() {
         // Stacks database path, reload interval, CTI hosts and local host rows, followed by a
         // two-column block of four checkboxes.
         JPanel advancedPanel = new JPanel();
         advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.Y_AXIS));
    
         advancedPanel.add(createVerticalRigidArea(3));

        JTextArea advancedOptionsDesc = new JTextArea(getDialogString("Dialog_Settings_Label_String_AdvancedOptions_Desc"));
        advancedPanel.add(advancedOptionsDesc);
        advancedOptionsDesc.setEditable(false);
        advancedOptionsDesc.setOpaque(false);

        advancedPanel.add(createVerticalRigidArea(6));

        JLabel databaseLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_DatabasePath"));
        String mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_DatabasePath");
        if (mnemonic.length() > 0) {
            databaseLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        _databaseField = new JTextField("", TEXTFIELD_LENGTH);
        databaseLabel.setLabelFor(_databaseField);
        addCancelOnEscape(_databaseField);
        if (_databasePath != null) {
            _databaseField.setText(_databasePath);
        }
        advancedPanel.add(buildSubPanel(databaseLabel, new JComponent[] { _databaseField },
                                        getDialogString("Dialog_Settings_Label_String_DatabasePath_Desc")));

        advancedPanel.add(createVerticalRigidArea(5));

        JLabel directoryReloadIntervalLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_DirectoryReloadInterval"));
        mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_DirectoryReloadInterval");
        if (mnemonic.length() > 0) {
            directoryReloadIntervalLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        _directoryReloadIntervalField = new JTextField("", TEXTFIELD_LENGTH);
        directoryReloadIntervalLabel.setLabelFor(_directoryReloadIntervalField);
        addCancelOnEscape(_directoryReloadIntervalField);
        if (_directoryReloadIntervalField != null) {
            // An unset interval of 0 is displayed as "0".
            _directoryReloadIntervalField.setText(""+_directoryReloadInterval);
        }
        advancedPanel.add(buildSubPanel(directoryReloadIntervalLabel, new JComponent[] { _directoryReloadIntervalField },
                                        getDialogString("Dialog_Settings_Label_String_DirectoryReloadInterval_Desc")));

        advancedPanel.add(createVerticalRigidArea(5));

        JLabel ctiServerLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_CTIHost"));
        mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_CTIHost");
        if (mnemonic.length() > 0) {
            ctiServerLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        _ctiServerField = new JTextField("", TEXTFIELD_LENGTH);
        if (_ctiServers != null) {
           // The array is joined with commas, for example {"a","b"} becomes "a,b";
           // validateAdvancedPage splits the text again on SEPARATOR.
           _ctiServerField.setText(createStringFromArray(_ctiServers));
        }
        ctiServerLabel.setLabelFor(_ctiServerField);
        addCancelOnEscape(_ctiServerField);
        advancedPanel.add(buildSubPanel(ctiServerLabel, new JComponent[] { _ctiServerField },
                                        getDialogString("Dialog_Settings_Label_String_CTIHost_Desc")));

        advancedPanel.add(createVerticalRigidArea(5));

        JLabel localHostLabel = new JLabel(getDialogString("Dialog_Settings_Label_String_LocalHost"));
        mnemonic = getDialogString("Dialog_Settings_Label_Mnemonic_LocalHost");
        if (mnemonic.length() > 0) {
            localHostLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }
        if (_currentIPAddress != null) {
            localHostLabel.setText(localHostLabel.getText()+"  "+_currentIPAddress);
        }
        if (_currentUDPPort > 0 ) { 
            localHostLabel.setText(localHostLabel.getText()+":"+_currentUDPPort);
        }

        // The field holds the saved setting, not the live value shown in the label.
        _localHostIPAddressField = new JTextField("", TEXTFIELD_LENGTH);
        if (_localHostIPAddressAndPort != null) {
            _localHostIPAddressField.setText(_localHostIPAddressAndPort);
        }
        localHostLabel.setLabelFor(_localHostIPAddressField);
        addCancelOnEscape(_localHostIPAddressField);
        advancedPanel.add(buildSubPanel(localHostLabel, new JComponent[] { _localHostIPAddressField },
                                        getDialogString("Dialog_Settings_Label_String_LocalHost_Desc")));

        advancedPanel.add(createVerticalRigidArea(5));

        JPanel tracePanel = new JPanel();
        // Zero rows and two columns lets the grid add rows as needed; four checkboxes form a 2x2
        // grid.
        tracePanel.setLayout(new GridLayout(0, 2));

        _traceCheckBox = new JCheckBox(getDialogString("Dialog_Settings_Checkbox_String_Trace"));
        // Each checkbox starts from the copied flag and is read back only in validateAdvancedPage.
        _traceCheckBox.setSelected(_traceOn);
        tracePanel.add(_traceCheckBox);

        _alertSettingCheckBox = new JCheckBox(getDialogString("Dialog_Settings_Checkbox_String_AlertRing"));
        _alertSettingCheckBox.setSelected(_audibleAlertOn);
        tracePanel.add(_alertSettingCheckBox);

        _accMsgsCheckBox = new JCheckBox(getDialogString("Dialog_Settings_Checkbox_String_ShowAccMsgs"));
        _accMsgsCheckBox.setSelected(_showAccMsgs);
        tracePanel.add(_accMsgsCheckBox);

        _holdCheckBox = new JCheckBox(getDialogString("Dialog_Settings_Checkbox_String_Hold"));
        _holdCheckBox.setSelected(_holdOn);
        tracePanel.add(_holdCheckBox);
 
        advancedPanel.add(tracePanel);

        advancedPanel.setBorder(new EmptyBorder(3,3,3,3));
        return advancedPanel;
    }

    /**
     * Build the dialog.
     */
    private void buildDialog() {
        ACGlobalSettings.instance();
        Container contentPane = getContentPane(); 

        // The basic panel is added first, so tab index 0 is INDEX_BASIC and 1 is INDEX_ADVANCED;
        // error() selects tabs by these indices.
        JPanel basicPanel = createBasicPanel();
        JPanel advancedPanel = createAdvancedPanel();

        // Tabbed pane
        _tabbedPane = new JTabbedPane();
        _tabbedPane.add(getDialogString("Dialog_Settings_Panel_String_Basic"), basicPanel);
        _tabbedPane.add(getDialogString("Dialog_Settings_Panel_String_Advanced"), advancedPanel);

        // Action panel
        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
        actionPanel.add(Box.createHorizontalGlue());

        _saveButton = new JButton(getDialogString("Dialog_Settings_Button_String_Save"));
        _saveButton.setDefaultCapable(true);
        // Both buttons report to actionPerformed, which tells them apart by event source.
        _saveButton.addActionListener(this);
        actionPanel.add(_saveButton);
        actionPanel.add(createHorizontalRigidArea(5));
        _cancelButton = new JButton(getDialogString("Dialog_Settings_Button_String_Cancel"));
        _cancelButton.addActionListener(this);
        actionPanel.add(_cancelButton);
        // Makes Enter trigger Save when the focus is on a component that does not consume it.
        getRootPane().setDefaultButton(_saveButton);

        // Overall panel
        JPanel onePanel = new JPanel();
        onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
        onePanel.add(_tabbedPane);
        onePanel.add(createVerticalRigidArea(10));
        onePanel.add(actionPanel);

        // Overall dialog
        contentPane.add(createWrapper(onePanel));

        // Layout
        pack();
    }

    /**
     * Build a sub-panel with a toplevel label above a row of fields; the description
     * becomes the tooltip of the label and the first field.
     */
    private JPanel buildSubPanel(JComponent label, JComponent [] fields, String desc) {
        // Builds a vertical panel with the label row above the field row. Horizontal glue pushes
        // both rows to the left edge.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Main label
        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));
        innerPanel.add(label);
        innerPanel.add(createHorizontalRigidArea(5));
        innerPanel.add(Box.createHorizontalGlue());
        panel.add(innerPanel);
        panel.add(createVerticalRigidArea(3));

        // Text fields
        JPanel innerPanel2 = new JPanel();
        innerPanel2.setLayout(new BoxLayout(innerPanel2, BoxLayout.X_AXIS));
        // Each field is followed by a small gap; every caller here passes exactly one field.
        for (int i = 0; i < fields.length; i++) {
            innerPanel2.add(fields[i]);
            innerPanel2.add(createHorizontalRigidArea(3));
        }
        innerPanel2.add(Box.createHorizontalGlue());
        panel.add(innerPanel2);
        panel.add(createVerticalRigidArea(1));

        panel.add(Box.createVerticalGlue());


        // When a description is given, fields must have at least one element, or fields[0] throws
        // ArrayIndexOutOfBoundsException.
        if (desc != null && desc.length() > 0) {
            label.setToolTipText(desc);
            fields[0].setToolTipText(desc);
        }
        return panel;
    }

    /**
     * Get rid of the dialog.
     */
    public void destroyIt() {
        // The owner is disposed only when it is the ACDummyFrame substituted in the constructor; a
        // real frame passed in is left open.
        if ((_dummyFrame != null) && (getOwner() instanceof ACDummyFrame)) {
            getOwner().dispose();
        }
        dispose();
    }

    /**
     * React to a validation error. Set the activated tab, display an appropriate message and move
     * the focus to the given text field.
     */
    private void error(int pageIndex, JComponent focusComp, String errorKey) {
        // Switches tabs first so the component that receives focus is on the visible page. A null
        // errorKey skips the message, and a null focusComp skips the focus request.
        _tabbedPane.getModel().setSelectedIndex(pageIndex);
        if (errorKey != null) {
            displayError(getMessageString(errorKey));
        }
        if (focusComp != null) {
            focusComp.requestFocus();
        }
    }

    /**
     * Validate the basic options page.
     */
    private boolean validateBasicPage() {
        // Checks server host, then directory number, then callback port, and stops at the first
        // failure. _macAddress and _rmiCallbackPort are assigned as their checks pass, before
        // later checks run; host and directory number are committed only at the end.
        ACGlobalSettings gs = ACGlobalSettings.instance();

        /* rmiCallbackPort and seedDn need a valid server */
        
        String serverHost = _serverField.getText().trim();
        // Blank input is rejected before any connection attempt.
        if (serverHost.length() == 0) {
            error(INDEX_BASIC, _serverField, "Settings_Error_No_ServerName");
            return false;
        }
        ACClientCommunication connection = ACClientCommunication.instance();
        // Reconnecting happens only when the host differs from the saved one or none is saved; an
        // unchanged host skips the connection test and the CM list refresh.
        if ( gs.primaryServerIPAddress() == null ||
             ! gs.primaryServerIPAddress().equals(serverHost) ) {
            connection.setServers(new String[] { serverHost });
            connection.initConnection();
            // Polls at most 100 times with 100 ms sleeps, about ten seconds, blocking the calling
            // thread while the connection comes up.
            int count = 100;
            while (connection.getRemoteConnection() == null && count-- > 0) {
    	        try {
    	            Thread.sleep(100);
                } catch (Exception e) {}
            }
            // When no connection arrives, the connection is pointed back at the saved server list
            // so the client keeps its previous servers.
            if ( connection.getRemoteConnection() == null ) {
                error(INDEX_BASIC, _serverField, "RMI_Error_Status");
                //Drop this serverHost, since its not connecting
                connection.setServers(gs.getServerList());
                connection.initConnection();
                return false;
            }
            /*
            	Ok, looks like the server exists, reset our secondary server list
            */
            //Remember we can have one cm
            //or a pool of unified cm to load balance
		    gs.setSecondaryServers(null);
		    
		    // Secondary servers are cleared in the global settings just before this point, and at
		    // once rather than on Save. A failing or empty CM lookup therefore leaves none, and
		    // the failure is only logged, so validation continues.
		    try {
	            ArrayList	list = connection.getCMList();
	            //No need to copy this over if the list is empty
	            if (list.size() > 0 ) {
            		//Convert to an array of strings
                    String [] slist = new String[list.size()];
             		// Copies the list into a String array; the elements must be Strings, or
             		// toArray throws ArrayStoreException.
             		list.toArray(slist);
             		if (ACLog.isInfoEnabled()) {
                 		ACLog.info("Got CM List: ");
                 		for (int i = 0; i < slist.length; i++) {
                 			ACLog.info("\t"+slist[i]);
                 		}
             		}
             		//Got our CM list
             		gs.setSecondaryServers(slist);
             		// The connection is switched to the entered host followed by the CM list just
             		// saved. An empty CM list leaves it on the single host set above.
             		String [] servers = new String[slist.length + 1];
             		// The entered host goes first, then the CM list. For example, host "h" with CM
             		// list {"a","b"} gives servers {"h","a","b"}.
             		servers[0] = serverHost;
             		System.arraycopy(slist, 0, servers, 1, slist.length);
             		connection.setServers(servers);
	              }
            } catch (Exception ex) {
                 ACLog.error("Error getting CM list from server: " + ex);
            }
        }

        // Must run after the host check because the device lookup below uses the connection set up
        // there.
        String seedDN = _numberField.getText().trim();
        if (seedDN.length() == 0) {
            error(INDEX_BASIC, _numberField, "Settings_Error_No_SeedDN");
            return false;
        }
        try {
            // Zero devices is an error, exactly one is taken directly, and several are offered in
            // ACDeviceSelectionDialog.
            ArrayList list = connection.getDevices(seedDN);
            if (list.size() == 0) {
                error(INDEX_BASIC, _numberField, "Settings_Error_No_Matching_Device");
                return false;
            }
            if (list.size() == 1) {
            	String device = (String) list.get(0);
            	if (device == null) {
                    error(INDEX_BASIC, _numberField, "Settings_Error_No_Matching_Device");
                    return false;
            	}
	            ACLog.info("Found device: "+device+" for DN: " + seedDN);
	            // Resolving a device different from the saved MAC address forces a logout; with no
	            // saved MAC address, as on first setup, no logout is forced.
	            if (gs.macAddress() != null && !device.equals(gs.macAddress())) {
	                _logoutRequired = true;
	            }

	            // The MAC address is kept here and goes into the global settings only on Save.
	            _macAddress = device;
	            if (_macAddress != null) {
	                _macAddressField.setText(_macAddress);
	            }
            } else {
            	String [] devices = new String[list.size()];
                list.toArray(devices);
                ACDeviceSelectionDialog dialog = new ACDeviceSelectionDialog(this, devices);
                dialog.showIt();
                // Closing the selection dialog without choosing returns false with no message,
                // leaving the settings dialog open.
                if (!dialog.done()) {
                    return false;
                }
                String device = dialog.device();
	            ACLog.info("Selected device: "+device+" for DN: " + seedDN);
	            if (gs.macAddress() != null && !device.equals(gs.macAddress())) {
	                _logoutRequired = true;
	            }

	            _macAddress = device;
	            if (_macAddress != null) {
	                _macAddressField.setText(_macAddress);
	            }
            }

        } catch (Exception ex) {
        	// Any exception in the lookup or selection is reported as a communication error on the
        	// basic tab.
        	error(INDEX_BASIC, _numberField, "Settings_Error_Communication");
            ACLog.error("Error getting devices from server: " + ex);
            return false;
        }

        // currentRmiCallBackPort keeps the previous value for the change and logout checks; a
        // blank entry becomes null and keeps the previous port.
        String rmiCallbackPort = _rmiCallbackPortField.getText().trim();
        int currentRmiCallBackPort = _rmiCallbackPort;
        ServerSocket rmiCallbacktcpsocket = null;

        if (rmiCallbackPort.length() == 0) {
            rmiCallbackPort = null;
        } else {
            try {
                _rmiCallbackPort = Integer.parseInt(rmiCallbackPort);
            } catch (NumberFormatException ex) {
                error(INDEX_BASIC, _rmiCallbackPortField, "Settings_Error_Bad_rmiCallBackPort");
                return false;
            }
        }

        // Because && binds before ||, this rejects a port that is nonzero and below MIN_UDP_PORT,
        // or above MAX_UDP_PORT. For example, 0 and 1099 pass, while 80 and 70000 fail. With a
        // blank entry, the previous value is checked.
        if (_rmiCallbackPort != 0 && _rmiCallbackPort < MIN_UDP_PORT || _rmiCallbackPort > MAX_UDP_PORT) {
            ACLog.warn("Invalid user entered _rmiCallbackPort = "+_rmiCallbackPort);
            error(INDEX_BASIC, _rmiCallbackPortField, "Settings_Error_Bad_rmiCallBackPort");
            return false;
        }

        
        // Binding a ServerSocket tests that the port is free; this is done only for an entered,
        // positive port that differs from the current one.
        if (rmiCallbackPort != null) {
        // only test if it changed 
          if(_rmiCallbackPort > 0 && _rmiCallbackPort != currentRmiCallBackPort) {
             try {
                rmiCallbacktcpsocket = new ServerSocket(_rmiCallbackPort);
             } catch (IOException e) {
		        ACLog.info("RMI Callback tcp socket creation for rmiCallbackPort validation failed on " + _rmiCallbackPort + ": " + e);
                error(INDEX_BASIC, _rmiCallbackPortField, "Settings_Error_Bad_rmiCallBackPort");
                return false;
             }
          }
        }
       
        // The test socket is closed at once, and a close failure is only logged.
        if (rmiCallbacktcpsocket != null) {
            try {
               rmiCallbacktcpsocket.close();
            } catch (IOException ex) {
               ACLog.info("failed to close rmicallbacktcpsocket");
            }
        }

       // Only an entered port that differs from the previous one requires a logout.
       if(rmiCallbackPort != null) {
           if (_rmiCallbackPort != currentRmiCallBackPort) {
               _logoutRequired = true;
           }
       }

        // A null baseline, as on first setup, never forces a logout here.
        if (_primaryServerIPAddress != null && !_primaryServerIPAddress.equals(serverHost)) {
            _logoutRequired = true;
	}
        if (_seedDN != null && !_seedDN.equals(seedDN)) {
            _logoutRequired = true;
        }
        // Committed only after every basic check has passed.
        _primaryServerIPAddress = serverHost; 
        _seedDN = seedDN;

        return true;
    }

    /**
     * Validate the advanced options page.
     */
    private boolean validateAdvancedPage() {
        ACGlobalSettings.instance();

        // A blank database path means none; a non-blank one must name an existing regular file,
        // and a directory is rejected.
        String databasePath = _databaseField.getText().trim();
        if (databasePath.length() == 0) {
            databasePath = null;
        } else {
            if( !(new File(databasePath)).isFile() ) {
                error(INDEX_ADVANCED, _databaseField, "Settings_Database_File_Not_Found");
                return false;
            }
        }

        // A blank interval keeps the previous value. A non-numeric or negative one is rejected,
        // and 0 is accepted.
        String directoryReloadInterval = _directoryReloadIntervalField.getText().trim();
        if (directoryReloadInterval.length() == 0) {
            directoryReloadInterval = null;
        } else {
            try {
                _directoryReloadInterval = Integer.parseInt(directoryReloadInterval);
            } catch (NumberFormatException ex) {
                error(INDEX_ADVANCED, _directoryReloadIntervalField, "Settings_Error_Bad_ReloadInterval");
                return false;
            }
            if (_directoryReloadInterval < 0) {
                error(INDEX_ADVANCED, _directoryReloadIntervalField, "Settings_Error_Bad_ReloadInterval");
                return false;
            }
        }
  
        String localIpAddressAndPort = null;
        String localIpAddress = null;
        int localPort = 0;
        int countTokens = 0;
        DatagramSocket ds = null;
        InetAddress ipAddress = null;

        // The entry must be "ip" or "ip:port" and start with a digit, so a name such as
        // "localhost" is rejected immediately.
        localIpAddressAndPort =  _localHostIPAddressField.getText().trim();
        if (localIpAddressAndPort.length() == 0) {
            localIpAddressAndPort = null;
        } else {
            if ( ! Character.isDigit(localIpAddressAndPort.charAt(0)) ) { 
                error(INDEX_ADVANCED, _localHostIPAddressField, "Settings_Error_Bad_IpAddress");
                return false;
            }
        }
        if (localIpAddressAndPort != null) {
          StringTokenizer st = new StringTokenizer(localIpAddressAndPort, ":");
          countTokens = st.countTokens();
          ACLog.info("countTokens = "+countTokens);

          if (countTokens > MAX_TOKENS) {
                ACLog.warn("Invalid countTokens = "+countTokens);
                error(INDEX_ADVANCED, _localHostIPAddressField, "Settings_Error_Bad_IpAddress");
                return false;
          }
          try {
            // The first token is the address; if it cannot be resolved, the entry is rejected.
            localIpAddress = st.nextToken(); 
          } catch (Exception e) {}

          if (localIpAddress != null) {
            try {
                   ipAddress = InetAddress.getByName(localIpAddress);
            } catch (UnknownHostException  ex) {
                error(INDEX_ADVANCED, _localHostIPAddressField, "Settings_Error_Bad_IpAddress");
                return false;
             }
          } 
  
          // With no port given, a throwaway DatagramSocket supplies an ephemeral port number for
          // the bind test below. That number is not saved; the stored setting stays as typed.
          if (countTokens == 1) {
            ACLog.info("user entered a valid ipAddress = "+ipAddress);
            // no port entered, so get an ephemeral port
            try {
                ds = new DatagramSocket();
                localPort = ds.getLocalPort();
                ACLog.info("socket generated localPort = "+ localPort);
                ds.close();
            } catch (Exception e) {
               ACLog.info("socket exception = "+e);
            }

          } 
       
          // A second token must parse as an int and pass the same range rule as the callback port,
          // where 0 and 1024 to 65535 pass.
          if (countTokens == 2) {
             try {
               String port = st.nextToken();
               localPort = Integer.parseInt(port);
             } catch (NumberFormatException e) {
               ACLog.info("Invalid User entered local Port " + e);
               error(INDEX_ADVANCED, _localHostIPAddressField, "Settings_Error_Bad_IpAddress");
               return false;
             } catch (Exception e) {
             }
             if (localPort != 0 && localPort < MIN_UDP_PORT || localPort > MAX_UDP_PORT) {
                ACLog.warn("Invalid user entered local Port = "+localPort);
                error(INDEX_ADVANCED, _localHostIPAddressField, "Settings_Error_Bad_IpAddress");
                return false;
             }
          } 
          // Tries binding a DatagramSocket to the entered address and port to prove they are
          // usable, except when the port equals the line state listener's current UDP port.
          if (localPort > 0 && ipAddress != null) {
              if(localPort != _currentUDPPort) {
                 try { // Check for ipAddress/port availability 
                    ds = new DatagramSocket(localPort, ipAddress);
                 } catch (SocketException e) {
                    ACLog.info("Line state socket creation for ip address validation failed on " + ipAddress + ":" + localPort + ": " + e);
                    error(INDEX_ADVANCED, _localHostIPAddressField, "Settings_Error_Bad_IpAddress");
                    return false;
                 }
              }
          }
       
          // ds may also be the ephemeral socket already closed above; closing a DatagramSocket
          // twice has no further effect.
          if (ds != null) {
            ds.close(); // close socket.
          } 
   
          if (!localIpAddressAndPort.equals(_localHostIPAddressAndPort)) {
              // now check the current localhost Ip address/port with what user entered 
             // Since there is difference in what he entered in _localHostIPAddressAndPort
             // check it with currentlyUsedlocalHost ipaddr/UDPport if they are same then no reason to logout
             // Else he entered a new localHostIPAddress, so logout 
              if ( !localIpAddressAndPort.equals(_currentIPAddressAndPort) )  {
                  ACLog.info("ACSettingsDialog.validateAdvancedPage():localIpAddressAndPort = "+localIpAddressAndPort);
                  ACLog.info("ACSettingsDialog.validateAdvancedPage():currentIPAddress = "+_currentIPAddress);
                 _logoutRequired = true;
              }
          }
        }

        // A blank CTI entry means no CTI servers, matching the null form used in init.
        String ctiServer = _ctiServerField.getText().trim();
        if (ctiServer.length() == 0) {
            ctiServer = null;
        }

        // Any change to the database path requires a logout: none to some, some to another, or
        // some to none.
        if (_databasePath == null && databasePath != null) {
            _logoutRequired = true;
        }
        if (_databasePath != null && !_databasePath.equals(databasePath)) {
            _logoutRequired = true;
        }

        // A logout is required when CTI servers appear or disappear, or when the lists differ
        // element by element. Order counts, so "a,b" against "b,a" is a change.
        if ((_ctiServers == null && ctiServer != null) ||
            (_ctiServers != null && ctiServer == null)) {
            _logoutRequired = true;
        } else if (_ctiServers != null && ctiServer != null &&
                   !compareStringArray(_ctiServers,
                                       ACStringUtils.getTokensFromString(ctiServer, SEPARATOR))) {
            _logoutRequired = true;
        }

        _databasePath = databasePath;

        if (ctiServer != null) {
            // Stored as the tokens split on SEPARATOR, the form that compareStringArray compared
            // above.
            _ctiServers = ACStringUtils.getTokensFromString(ctiServer, SEPARATOR);
        } else {
            _ctiServers = null;
        }

        // Clearing a saved local host entry requires a logout.
        if (localIpAddressAndPort == null && _localHostIPAddressAndPort != null) {
            _logoutRequired = true;
        }
        if (localIpAddressAndPort != null && localIpAddressAndPort.endsWith(":") ) {
            _localHostIPAddressAndPort = localIpAddressAndPort.substring(0,localIpAddressAndPort.length() - 1  );
            ACLog.info("ACSettingsDialog.validateAdvancedPage():_localHostIPAddressAndPort = "+_localHostIPAddressAndPort);
        } else {
            _localHostIPAddressAndPort = localIpAddressAndPort;
            ACLog.info("ACSettingsDialog.validateAdvancedPage():_localHostIPAddressAndPort = "+_localHostIPAddressAndPort);
        }

        // The checkbox flags are taken as they are and never affect the logout decision.
        _traceOn = _traceCheckBox.isSelected();
        _audibleAlertOn = _alertSettingCheckBox.isSelected();
        _showAccMsgs = _accMsgsCheckBox.isSelected();
        _holdOn = _holdCheckBox.isSelected();
        return true;
    }

    private String createStringFromArray(String [] str) {
        // Null or empty input gives "", which the advanced panel shows as an empty field.
        if ( str == null || str.length == 0) {
            return "";
        }
        String s = "";
        for (int i = 0; i < str.length; i++) {
            s += str[i] + "," ;
        }
        // Removes the comma added after the last element.
        return s.substring(0, s.length() - 1);
    }

    /**
     * Both arrays and their elements must be non-null; elements are compared pairwise in order.
     */
    private boolean compareStringArray(String [] str1, String [] str2) {
        if (str1.length != str2.length) {
            return false;
        }
        for (int i = 0; i < str1.length; i++) {
            if(!str1[i].equals(str2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * React to the given action event. Save or cancel.
     */
    public void actionPerformed(ActionEvent event) {
        // Any unexpected exception is shown as a generic error and keeps the dialog open, because
        // the return skips destroyIt.
        try {
            if (event.getSource() == _saveButton) {
                // Reset on each Save so the logout decision reflects only this attempt.
                _logoutRequired = false;
                // The advanced page is validated only after the basic page passes, so the first
                // failing page is the one shown.
                if (!validateBasicPage()) {
                    return;
                }
                if (!validateAdvancedPage()) {
                    return;
                }
                // All values are copied into the global settings before write(). If write() fails,
                // the dialog stays open with the new values already set in memory.
                try {
                    //Write out the settings from the settings dialog
                    ACGlobalSettings gs = ACGlobalSettings.instance();
                    gs.setPrimaryServerIPAddress(_primaryServerIPAddress);
                    gs.setRMICallbackPort(_rmiCallbackPort);
                    gs.setSeedDN(_seedDN);
                    gs.setMacAddress(_macAddress);
                    gs.setDirectoryDataPath(_databasePath);
                    gs.setDirectoryReloadInterval(_directoryReloadInterval);
                    gs.setCTIServers(_ctiServers);
                    gs.setLocalHostIPAddress(_localHostIPAddressAndPort);
                    gs.setTraceOn(_traceOn);
                    gs.setAudibleAlertOn(_audibleAlertOn);
                    gs.setShowAccMsgs(_showAccMsgs);
                    gs.setHoldOn(_holdOn);
                    gs.write();
                } catch (Exception ex) {
                    displayError(getMessageString("Settings_Error_Save_Failed"));
                    return;
                }
		// Print the saved settings
		ACGlobalSettings.instance().printACGlobalSettingsData();
                // Applies the possibly changed trace flag to the running application.
                ACMain.instance().setTrace();
                // With no session-relevant change, the directory user list is reloaded
                // immediately; otherwise the reload is left to the logout path.
                if (!_logoutRequired) {
                    ACDirTable.instance().initUserList();
                }
                // Set before the logout handling, so done() reports true whichever path follows.
                _done = true;
                if (_logoutRequired) { 
                  // Outside the main-frame context, the need for a logout is only logged and the
                  // dialog closes.
                  if ( ! _mainframeContext ) {
                    ACLog.info("ACSettingsDialog.init():_mainframeContext = "+_mainframeContext);
                  } else {
                    ACLog.info("ACSettingsDialog.init():_mainframeContext = "+_mainframeContext);
                    int result = ACGuiUtils.showConfirmDialog(this, getMessageString("Settings_Info_Logout_Message"));
                    // 0 is the "yes" answer
                    if (result == 0) {
                      destroyIt();
                      ACMain.instance().mainFrame().logout(true);
                      return;
                    }
                  }
                }  // logoutRequired
            } // _saveButton, cancelButton
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
	        ACLog.info(" ex = "+ex.getMessage());
                displayError(getMessageString("Settings_Error_Unknown"));
            } catch (Exception e) {}
            return;
        }
        // Also reached by Cancel, which skips validation and leaves _done false.
        destroyIt();
    }

    /**
     * Check whether the dialog accepted the entered options.
     * @return true if the user pressed the Save button
     */
    public boolean done() {
        // False until a Save has validated and written the settings.
        return _done;
    }

    /**
     * Returns an always-enabled action that clicks whichever button has focus and otherwise clicks
     * Save.
     */
    public Action getPressedAction() {
        return new javax.swing.AbstractAction() {
               public boolean isEnabled(){
                  return true;
               }

               public void actionPerformed(java.awt.event.ActionEvent e){
                if(_saveButton.hasFocus()) {
                    _saveButton.doClick();
                } else if(_cancelButton.hasFocus()) { 
                    _cancelButton.doClick();
                } else { //for other cases like passwordfield etc.
                    _saveButton.doClick();
                }
              }
        };
    }


//
// Instance data
//
    private boolean _done = false;

    /**
     * Compared by identity against the event source in actionPerformed.
     */
    private JButton _saveButton;
    private JButton _cancelButton;

    private JTextField _serverField;
    private JTextField _numberField;
    private JTextField _rmiCallbackPortField;
    private JTextField _databaseField;
    private JTextField _directoryReloadIntervalField;
    private JTextField _ctiServerField;
    private JTextField _localHostIPAddressField;
    /**
     * A label, not a text field, so the MAC address cannot be typed in.
     */
    private JLabel _macAddressField;

    private JTabbedPane _tabbedPane;
    private JCheckBox _traceCheckBox;
    private JCheckBox _alertSettingCheckBox;
    private JCheckBox _accMsgsCheckBox;
    private JCheckBox _holdCheckBox;

    /**
     * These working copies are loaded in init, replaced by the validators, and written to
     * ACGlobalSettings only on Save.
     */
    private String _primaryServerIPAddress;
    private String _seedDN;
    private String _macAddress;
    private String _databasePath;
    private int _directoryReloadInterval;
    private String _ctiServerIPAddress;
    /**
     * The saved local host setting, "ip" or "ip:port" with any trailing colon removed.
     */
    private String _localHostIPAddressAndPort;
    /**
     * The live address from the line state listener, used only in the logout comparison.
     */
    private String _currentIPAddressAndPort;
    private String _currentIPAddress;
    private int _currentUDPPort;
    /**
     * Zero means no port; a blank entry keeps whatever value is here.
     */
    private int _rmiCallbackPort = 0;
    /**
     * Null means no CTI servers; it is never an empty array after init.
     */
    private String [] _ctiServers;
    private JLabel _currentIpAddressField;
    private boolean _traceOn;
    private boolean _audibleAlertOn;
    private boolean _showAccMsgs;
    private boolean _holdOn;
    private int _ringStatus;
    /**
     * Non-null only when the constructor substituted an ACDummyFrame for a null frame.
     */
    private Frame _dummyFrame = null;
    /**
     * Set by either validator and reset at the start of each Save.
     */
    private boolean _logoutRequired = false;
    /**
     * True when the owner, or the parent dialog's owner, is the ACMainFrame; only then is logout
     * offered.
     */
    private boolean _mainframeContext = false;

//
// Static data
//

    public static final int INDEX_BASIC = 0;
    /**
     * Must match the order in which buildDialog adds the tabs.
     */
    public static final int INDEX_ADVANCED = 1;
    /**
     * Limits the local host entry to an address and one port.
     */
    private static final int MAX_TOKENS = 2;
    private static final int MIN_RMI_CALLBACK_PORT = 1;
    private static final int MAX_RMI_CALLBACK_PORT = 1023;
    /**
     * Range used for both the callback port and the local UDP port, with 0 also allowed.
     */
    private static final int MIN_UDP_PORT = 1024;
    private static final  int MAX_UDP_PORT = 65535;
    /**
     * Column count of every text field, which sets their preferred width.
     */
    private static final int TEXTFIELD_LENGTH = 24;
    /**
     * Joins CTI servers for display and splits them when validating.
     */
    private static final char SEPARATOR = ',';
}
