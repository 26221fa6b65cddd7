/*
 * Shows a login dialog that collects a user name and password and authenticates them against the
 * server when Login is pressed. The constructor lays out the fields and buttons once.
 * actionPerformed copies the fields into _userID and _password and calls authenticate, which sends
 * the encrypted credentials as a synchronous request and records the outcome in _authenticated.
 * The dialog closes through destroyIt only after a successful login or when no server connection
 * exists; a rejected login keeps it open. Callers may prefill the fields with setUser and
 * setPassword, then read authenticated(), user(), password() and rememberLastUser() afterwards.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.PKAuthenticateRequest;
import com.cisco.ma.service.client.protocol.PKAuthenticateResponse;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *
 * Login dialog that gathers username and password.
 */

public class ACLoginDialog extends ACDialog implements ActionListener {

    /**
     * Column count given to both text fields, which sets their preferred width.
     */
    private final static int TEXTFIELD_WIDTH = 24;
    /**
     * Set only when authenticate finds no server connection, so actionPerformed closes the dialog
     * even though the login did not succeed.
     */
    private boolean _destroy = false;
    /**
     * Outcome of the most recent authenticate call; stays false until a request completes without
     * throwing.
     */
    private boolean _authenticated = false;
    JTextField _userField;
    JTextField _passwordField;
    private JCheckBox _lastUserCheckBox;
    /**
     * Holds the substitute owner only when the constructor received a null parent, so destroyIt
     * knows that owner must be disposed as well.
     */
    private Frame _frame = null;
    JButton _loginButton;
    JButton _settingsButton;
    JButton _cancelButton;
    JButton _helpButton;
    /**
     * Filled from the fields on a Login press or by setUser and setPassword; these values, not the
     * live fields, are what authenticate sends.
     */
    private String _userID;
    private String _password;
    private String _locale;
    private final static ImageIcon HELP_ICON = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "helpblack.gif");

    /**
     * Snapshot of the checkbox taken on a Login press; toggling the box later changes nothing
     * until Login is pressed again.
     */
    private boolean _rememberLastUser = false;

    public ACLoginDialog(Frame parentFrame) {
        // A Frame owner is required, so a null parent is replaced with an ACDummyFrame, which
        // becomes getOwner().
        super(((parentFrame == null) ? new ACDummyFrame() : parentFrame), true, false);
        if (parentFrame == null) {
            _frame = (Frame) getOwner();
        }
        setTitle(getDialogString("Dialog_Login_Title"));
        buildDialog();
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // Raises the dialog above other windows each time it becomes visible.
                toFront();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e)
            {
                // When setUser has already filled in a name, focus starts in the password field so
                // only the password needs typing.
                if (_userField.getText().length() > 0) {
                    _passwordField.requestFocus();
                }
            }
        });
    }

    private void buildDialog() {
        Container contentPane = getContentPane();

        // panel for labels
        JPanel labelPanel = new JPanel();        
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));

        // user name label
        JLabel userLabel;        
        labelPanel.add(userLabel = new JLabel(getDialogString("Dialog_Login_Label_String_Username")));
        labelPanel.add(createVerticalRigidArea(5));
        String mnemonic = getDialogString("Dialog_Login_Label_Mnemonic_Username");
        // A mnemonic is applied only when the bundle string is non-empty, and only its first
        // character is used.
        if (mnemonic.length() > 0) {
            userLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }

        // password label
        JLabel passwordLabel;        
        labelPanel.add(passwordLabel = new JLabel(getDialogString("Dialog_Login_Label_String_Password")));
        mnemonic = getDialogString("Dialog_Login_Label_Mnemonic_Password");
        if (mnemonic.length() > 0) {
            passwordLabel.setDisplayedMnemonic(mnemonic.charAt(0));
        }

        // panel for entry fields
        JPanel editPanel = new JPanel();        
        editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.Y_AXIS));

        // user text field
        editPanel.add(_userField = new JTextField(TEXTFIELD_WIDTH));
        addCancelOnEscape(_userField);
        editPanel.add(createVerticalRigidArea(5));

        // password text field
        editPanel.add(_passwordField = new JPasswordField(TEXTFIELD_WIDTH));
        addCancelOnEscape(_passwordField);

        // labels for text fields
        userLabel.setLabelFor(_userField);
        passwordLabel.setLabelFor(_passwordField);

        // panel for labels and entry fields
        JPanel namePasswordPanel = new JPanel();        
        namePasswordPanel.setLayout(new BoxLayout(namePasswordPanel, BoxLayout.X_AXIS));
        namePasswordPanel.add(labelPanel);
        namePasswordPanel.add(createHorizontalRigidArea(5));
        namePasswordPanel.add(editPanel);

        // panel for the "Remember last user" checkbox
        JPanel checkBoxPanel = new JPanel();        
        checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));

        // remember last user checkbox
        _lastUserCheckBox = new JCheckBox(getDialogString("Dialog_Login_Checkbox_Text"));
        checkBoxPanel.add(_lastUserCheckBox);
        checkBoxPanel.add(Box.createHorizontalGlue());

        //  panel for all the input fields
        JPanel inputPanel = new JPanel();        
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
        inputPanel.add(createVerticalRigidArea(10));
        inputPanel.add(namePasswordPanel);
        inputPanel.add(createVerticalRigidArea(5));
        inputPanel.add(checkBoxPanel);

        // panel for the action buttons
        JPanel actionPanel = new JPanel();        
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));

        ACResourceBundle bundle;

        // Login button
        _loginButton = new JButton(getDialogString("Dialog_Login_Button_String_Login"));
        _loginButton.setDefaultCapable(true);
        // The Cancel and Settings captions come from the global UI bundle for the default locale
        // rather than from getDialogString.
        bundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
        _loginButton.addActionListener(this);

        // Cancel button
        _cancelButton = new JButton(bundle.getString("AC_Cancel"));
        _cancelButton.addActionListener(this);

        // Settings button
        _settingsButton = new JButton(bundle.getString("Menu_String_Edit_Settings"));
        _settingsButton.addActionListener(this);

        // Help button
        _helpButton = new JButton(HELP_ICON);
        _helpButton.setMargin(new Insets(0, 0, 0, 0));
        _helpButton.addActionListener(this);
        _helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        // add the buttons to the panel
        actionPanel.add(_helpButton);
        // The rigid area keeps Help apart, and the glue pushes Settings, Login and Cancel to the
        // right edge.
        actionPanel.add(createHorizontalRigidArea(40));
        actionPanel.add(Box.createHorizontalGlue());
        actionPanel.add(_settingsButton);
        actionPanel.add(createHorizontalRigidArea(10));
        actionPanel.add(_loginButton);
        actionPanel.add(createHorizontalRigidArea(5));
        actionPanel.add(_cancelButton);

        // default JButton - comes pressed if you hit Enter and no other button has focus
        getRootPane().setDefaultButton(_loginButton);
        
        // overall panel contains everything from the dialog
        JPanel onePanel = new JPanel();
        onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
        onePanel.add(inputPanel);
        onePanel.add(createVerticalRigidArea(10));
        onePanel.add(actionPanel);
        

        // add the panel to the dialog
        contentPane.add(createWrapper(onePanel));
        // pack must run after every component is added so the dialog is sized to their preferred
        // sizes.
        pack();
    }

    /**
     * Authenticate the user on demand. Also sets the password in the global settings as last user password
     * @param silent currently unused
     */
    public void authenticate(boolean silent) {
        try {
            // If the connection to server available send the authentication request to server
            if (ServerConnect.instance().getConnectionStatus()) {
                // Authenticate the user with the supplied password and user name.
                PKAuthenticateRequest authRequest = new PKAuthenticateRequest(
                        ServerConnect.instance().getSequenceNumber(), ACClientUtils.encryptData(_userID, _password));

                ACLog.debug(authRequest, _userID, "ACLoginDialog:authenticate()");

                // Send the authentication request to server and wait for the response synchronously
                ServerConnect.instance().getSyncResponse(
                        ServerConnect.instance().sendSyncRequest(authRequest, PKAuthenticateResponse.class));
                _authenticated = true;
                // The password is stored in the global settings only after a successful login.
                ACGlobalSettings.instance().setLastUserPassword(_password);
            } else {
                _destroy = true;
                _authenticated = false;
                displayError(getMessageString("Settings_Error_Communication"));
            }
        }
        catch (Exception e) {
            ACLog.error("Login failed: " + e);
            String message = getMessageString("System_Error");
            if (e instanceof ACException) {
                ACException ace = (ACException) e;

                // An ACException with error code 2, 3 or 4 shows the bad username or password
                // message and code 5 shows the multiple logins message; any other code, and any
                // exception that is not an ACException, shows System_Error.
                switch (ace.errorcode()) {
                    case 2:
                    case 3:
                    case 4:
                        message = getMessageString("Login_Error_Bad_Username_Password");
                        break;
                    case 5:
                        message = getMessageString("Login_Error_Multiple_Logins");
                        break;
                    default:
                        message = getMessageString("System_Error");
                        break;
                }
            }
            displayError(message);
            // _destroy is left unchanged here, so after a rejected login actionPerformed returns
            // and the dialog stays open for another try.
            _authenticated = false;
        }
    }

    public boolean localeChange() {
        return true;
    }

    public void destroyIt() {
        // The owner is disposed only when it is the substitute frame made in the constructor,
        // never a parent supplied by the caller.
        if (_frame != null && getOwner() instanceof ACDummyFrame) {
            getOwner().dispose();
        }
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _loginButton) {
            try {
                _userID = _userField.getText();
                _password = _passwordField.getText();
                // A name made only of whitespace is rejected before any server call; an empty
                // password is still sent.
                if (_userID.trim().length() == 0) {
                    displayError(getMessageString("Login_Error_No_Username"));
                    return;
                }

                _rememberLastUser = _lastUserCheckBox.isSelected();

                // Authenticate the client
                authenticate(false);
                // Only a failed login with a working connection returns here; success, or the
                // no-connection case, falls through to destroyIt.
                if (!_authenticated && !_destroy) {
                    return;
                }
            }
            catch (Exception ex) {
                // The inner try keeps a failure inside displayError from escaping the listener.
                try {
                    displayError(getMessageString("Login_Error_Bad_Username_Password"));
                }
                catch (Exception ee) {}
                return;
            }
        }
        else if (e.getSource() == _settingsButton) {                                    
            // Settings opens a child dialog and returns, so the login dialog stays open behind it.
            new ACSettingsDialog(this).showIt();
            return;
        }
        else if (e.getSource() == _helpButton) {
            ACClientUtils.launchHelp("login");
            return;
        }
        // Reached by Cancel, by any other source, and by a Login press that succeeded or found no
        // connection.
        destroyIt(); // Any other button closes the dialog
    }

    public boolean rememberLastUser() {
        return _rememberLastUser;
    }

    public boolean authenticated() {
        return _authenticated;
    }

    public void setLocale(String locale) {
        _locale = locale;
    }

    public String locale() {
        return _locale;
    }

    public String password() {
        return _password;
    }

    public String user() {
        return _userID;
    }

    /**
     * Also ticks the remember checkbox, so pressing Login without changes makes rememberLastUser
     * return true.
     */
    public void setPassword(String password) {
        _password = password;
        _passwordField.setText(_password);
        _lastUserCheckBox.setSelected(true);
    }

    public void setUser(String user) {
        // Only fills the field; the windowOpened listener then moves focus to the password field
        // when this name is non-empty.
        _userID = user;
        _userField.setText(_userID);
    }    

    public Action getPressedAction() {
        // Clicks whichever of the four buttons has focus and falls back to Login when none does;
        // for example, with Cancel focused the dialog closes without authenticating.
        return new AbstractAction() {
            // Overridden to report enabled at all times, so the action is never disabled by its
            // own state.
            public boolean isEnabled() {
                return true;
            }
            public void actionPerformed(ActionEvent ae) {
                if (_loginButton.hasFocus()) {
                    _loginButton.doClick();
                }
                else if (_cancelButton.hasFocus()) {
                    _cancelButton.doClick();
                }
                else if (_settingsButton.hasFocus()) {
                    _settingsButton.doClick();
                }
                else if (_helpButton.hasFocus()) {
                    _helpButton.doClick();
                }
                else {
                    _loginButton.doClick();
                }
            }
        };
    }
}
