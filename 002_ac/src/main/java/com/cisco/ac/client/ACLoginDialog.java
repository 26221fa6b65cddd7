/*
 * A modal login dialog collects a user name, a password, a locale choice and a remember-last-user
 * flag, then logs in through ACClientCommunication. The login button copies the fields into
 * _userID and _password and calls authenticate, which keeps resending the login until an outcome
 * ends it. Callers read the result afterwards through authenticated(), rememberLastUser(), user(),
 * password(), locale() and localeChanged(). Picking a locale in the combo box changes the JVM
 * default Locale, stores it as the last user locale, and closes the dialog with localeChanged()
 * true.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.common.communication.ACLogin;
import com.cisco.ac.util.ACLog;

import java.awt.Container;
import java.awt.Frame;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ACLoginDialog extends ACDialog implements ActionListener {
	/**
	 * Column width used for both the user and password fields.
	 */
	private static final int TEXTFIELD_WIDTH = 24;

	public ACLoginDialog(Frame frame) {
		// With no owner frame, an ACDummyFrame is created so the dialog still has a Frame owner.
		super(frame == null ? new ACDummyFrame() : frame, true, false);
		if (frame == null)
			_frame = (Frame) getOwner();
		setTitle(getDialogString("Dialog_Login_Title"));
		buildDialog();
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				toFront();
			}
		});
		addWindowListener(new WindowAdapter() {
			// When setUser filled the name before the dialog opened, focus starts in the password
			// field instead.
			public void windowOpened(WindowEvent e) {
				if (_userField.getText().length() > 0)
					_passwordField.requestFocus();
			}
		});
	}

	private void buildDialog() {
		Container contentPane = getContentPane();
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		JLabel userLabel;
		labelPanel.add(userLabel = new JLabel(
				getDialogString("Dialog_Login_Label_String_Username")));
		labelPanel.add(createVerticalRigidArea(5));
		// An empty mnemonic string leaves the label without a mnemonic; otherwise only its first
		// character is used.
		String mnemonic = getDialogString("Dialog_Login_Label_Mnemonic_Username");
		if (mnemonic.length() > 0)
			userLabel.setDisplayedMnemonic(mnemonic.charAt(0));
		JLabel passwordLabel;
		labelPanel.add(passwordLabel = new JLabel(
				getDialogString("Dialog_Login_Label_String_Password")));
		mnemonic = getDialogString("Dialog_Login_Label_Mnemonic_Password");
		if (mnemonic.length() > 0)
			passwordLabel.setDisplayedMnemonic(mnemonic.charAt(0));

		JPanel editPanel = new JPanel();
		editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.Y_AXIS));
		editPanel.add(_userField = new JTextField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_userField);
		editPanel.add(createVerticalRigidArea(5));
		editPanel.add(_passwordField = new JPasswordField(TEXTFIELD_WIDTH));
		addCancelOnEscape(_passwordField);

		// Linking each label to its field makes the label's mnemonic move focus to that field.
		userLabel.setLabelFor(_userField);
		passwordLabel.setLabelFor(_passwordField);

		JPanel namePasswordPanel = new JPanel();
		namePasswordPanel
				.setLayout(new BoxLayout(namePasswordPanel, BoxLayout.X_AXIS));
		namePasswordPanel.add(labelPanel);
		namePasswordPanel.add(createHorizontalRigidArea(5));
		namePasswordPanel.add(editPanel);
        JPanel localeComboPanel = new JPanel();
		localeComboPanel.setLayout(new BoxLayout(localeComboPanel, BoxLayout.Y_AXIS));
		_localeCombo = new JComboBox(ACGlobalSettings.instance().localeListing());
		ACGlobalSettings gs = ACGlobalSettings.instance();
		_locale = gs.lastUserLocale();
		// getLocaleIndex also stores the resolved locale in _locale and makes it the JVM default,
		// so the bundle lookups further down already use it.
		_localeCombo.setSelectedIndex(getLocaleIndex(_locale));
        setDefaultLocale(_locale);
		// Clears the flag after the initial selection. The listener is attached only after this,
		// so setting the index here does not run the locale-change handler.
		setLocaleChanged(false);
     	_localeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				_locale = (String) cb.getSelectedItem();
				// localeChange() always returns true, so any selection marks the locale as
				// changed.
				_localeChanged = localeChange();
				_localeId = getLocaleId(_locale);
				ACLog.info("after locale change _localeId = " + _localeId);
                // Only non en_US locales need their locale file fetched from the server. On
                // failure _locale falls back to the stored last user locale, and the combo box is
                // reset to it below.
                if (!_localeId.equals("en_US")) {
     		        boolean success = ACMain.instance().getLatestLocaleFile(_localeId);
        		    if (success == false) {
            		   	String msg = "Locale \"" + _locale + "\" not installed on the AC Server";
               			ACLog.error(msg);
		               	displayError(msg);
		               	_locale = ACGlobalSettings.instance().lastUserLocale();
		               	ACLog.info("restoring lastUserLocale _locale = " + _locale);
            		}
                }
        		setDefaultLocale(_locale);
                cb.setSelectedIndex(getLocaleIndex(_locale));
                ACGlobalSettings.instance().setLastUserLocale(_locale);
                // The dialog closes on every selection, whether the fetch succeeded or not.
                destroyIt();
			}
		});
		localeComboPanel.add(_localeCombo);
		localeComboPanel.add(Box.createRigidArea(hpad5));
		_localeCombo.getFont();
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel
				.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
		_lastUserCheckBox = new JCheckBox(
				getDialogString("Dialog_Login_Checkbox_Text"));
		checkBoxPanel.add(_lastUserCheckBox);
		checkBoxPanel.add(Box.createHorizontalGlue());
		JPanel localeCheckBoxPanel = new JPanel();
		localeCheckBoxPanel.setLayout(new BoxLayout(localeCheckBoxPanel,
				BoxLayout.X_AXIS));
		localeCheckBoxPanel.add(checkBoxPanel);
		localeCheckBoxPanel.add(createHorizontalRigidArea(5));		
		localeCheckBoxPanel.add(localeComboPanel);
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
		inputPanel.add(createVerticalRigidArea(10));
		inputPanel.add(namePasswordPanel);
		inputPanel.add(createVerticalRigidArea(5));
		inputPanel.add(localeCheckBoxPanel);

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
		_loginButton = new JButton(
				getDialogString("Dialog_Login_Button_String_Login"));
		_loginButton.setDefaultCapable(true);
		// This bundle uses Locale.getDefault(), which the locale setup above has just set, so the
		// Cancel and Settings labels follow the selected locale.
		ACResourceBundle bundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
		_loginButton.addActionListener(this);
		_cancelButton = new JButton(bundle.getString("AC_Cancel"));
		_cancelButton.addActionListener(this);
		_settingsButton = new JButton(bundle.getString("Menu_String_Edit_Settings"));
		_settingsButton.addActionListener(this);
		actionPanel.add(Box.createHorizontalGlue());
		actionPanel.add(_settingsButton);
		actionPanel.add(createHorizontalRigidArea(10));
		actionPanel.add(_loginButton);
		actionPanel.add(createHorizontalRigidArea(5));
		actionPanel.add(_cancelButton);
		getRootPane().setDefaultButton(_loginButton);

		JPanel onePanel = new JPanel();
		onePanel.setLayout(new BoxLayout(onePanel, BoxLayout.Y_AXIS));
		onePanel.add(inputPanel);
		onePanel.add(createVerticalRigidArea(10));
		onePanel.add(actionPanel);
		contentPane.add(createWrapper(onePanel));
		pack();
	}

	/**
	 * Each pass sends the user ID, password, device MAC address and forceLogout flag. The method
	 * leaves only through a return or an exception, because done is never set. Any status with no
	 * case of its own sends the same login again.
	 */
	public void authenticate(boolean silent) {
		ACClientCommunication connection = ACClientCommunication.instance();
		try {
			boolean done = false;
			boolean forceLogout = false;
			while (!done) {
				ACLogin login = connection.login(_userID, _password, ACGlobalSettings
						.instance().macAddress(), forceLogout);
				// In silent mode any status other than success ends with _authenticated false, and
				// no dialogs are shown.
				if (silent) {
					if (login.getStatus() == ACLogin.LOGIN_SUCCESSFUL) {
						ACLog.info("Login successful");
						_authenticated = true;
						ACMain.instance().startLineStateListener();
						return;
					}
					ACLog.info("Auto login failed because: " + login.getStatus());
					_authenticated = false;
					return;	
				}
				switch (login.getStatus()) {
				case ACLogin.LOGIN_SUCCESSFUL:
					ACLog.info("Login successful");
					_authenticated = true;
					ACMain.instance().startLineStateListener();
					return;
				case ACLogin.UNKNOWN_USERNAME:
					ACLog.error("Login failed: unknown username: ", _userID);
					displayError(getMessageString("Login_Error_Bad_Username"));
					_authenticated = false;
					return;
				case ACLogin.INCORRECT_PASSWORD:
					ACLog.error("Login failed: invalid password for: ", _userID);
					displayError(getMessageString("Login_Error_Bad_Password"));
					_authenticated = false;
					return;
				// The device-related statuses show an error and open the settings dialog. If that
				// dialog reports done, the loop retries with the edited settings. Otherwise
				// _destroy is set so that actionPerformed closes the login dialog.
				case ACLogin.DEVICE_NOT_FOUND:
				{
					ACLog.error("Login failed: invalid device: ", _userID);
					displayError(getMessageString("Settings_Error_No_Matching_Device"));
					ACSettingsDialog dialog = new ACSettingsDialog(this);
					dialog.showIt();
					if (dialog.done() == false) {
						_authenticated = false;
						_destroy = true;
						return;
					}
				} break;
				case ACLogin.DEVICE_NOT_REGISTERED:
				{
					ACLog.error("Login failed: device not registered: ", _userID);
					displayError(getMessageString("Login_Error_Device_Unregistered"));
					ACSettingsDialog dialog = new ACSettingsDialog(this);
					dialog.showIt();
					if (dialog.done() == false) {
						_authenticated = false;
						_destroy = true;
						return;
					}
				} break;
				case ACLogin.DEVICE_LINE_SHARED:
				{
					ACLog.error("Login failed: shared line: ", _userID);
					displayError(getMessageString("Login_Error_Device_Lines_Shared"));
					ACSettingsDialog dialog = new ACSettingsDialog(this);
					dialog.showIt();
					if (dialog.done() == false) {
						_authenticated = false;
						_destroy = true;
						return;
					}
				} break;
				case ACLogin.USER_ALREADY_LOGGEDIN:
				{
					ACLog.error("Login failed: already logged in: ", _userID);
					// NO_OPTION gives up and closes the dialog. Any other answer resends the login
					// with forceLogout set.
					int result = ACGuiUtils.showConfirmDialog(this, getMessageString("Login_Error_Multiple_Logins"));
					_authenticated = false;
					if (result == JOptionPane.NO_OPTION) {
						_destroy = true;
						return;
					}
					forceLogout = true;
				} break;
				case ACLogin.DEVICE_ALREADY_IN_USE:
				{
					ACLog.error("Login failed: device already in use: ", _userID);
					displayError(getMessageString("Login_Error_Device_In_Use"));
					ACSettingsDialog dialog = new ACSettingsDialog(this);
					dialog.showIt();
					if (dialog.done() == false) {
						_authenticated = false;
						_destroy = true;
						return;
					}
				} break;
				case ACLogin.INVALID_DEVICE:
				{
					ACLog.error("Login failed: invalid device: ", _userID);
					displayError(getMessageString("Login_Error_Invalid_Device"));
					ACSettingsDialog dialog = new ACSettingsDialog(this);
					dialog.showIt();
					if (dialog.done() == false) {
						_authenticated = false;
						_destroy = true;
						return;
					}
				} break;
				case ACLogin.DEVICE_NOT_AUTHORIZED:
					ACLog.error("Login failed: device not authorized for: ", _userID);
					displayError(getMessageString("Login_Error_Device_Not_Authorized"));
					_authenticated = false;
					return;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			// Every exception, including ones thrown by the settings dialogs, is reported as a
			// communication error.
			ACLog.error("Login failed: " + ex);
			displayError(getMessageString("Settings_Error_Communication"));
			_authenticated = false;
			return;
		}
	}

	public boolean localeChange() {
		return (true);
	}

	/**
	 * The owner frame is disposed only when the constructor created it as a dummy, so a caller's
	 * own frame is left open.
	 */
	public void destroyIt() {
		if (_frame != null && getOwner() instanceof ACDummyFrame)
			getOwner().dispose();
		dispose();
	}

	/**
	 * The Cancel button matches neither branch and falls through to destroyIt, leaving
	 * _authenticated false.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == _loginButton) {
			try {
				_userID = _userField.getText();
				_password = _passwordField.getText();
				// A blank or whitespace-only name shows an error and keeps the dialog open without
				// trying to log in.
				if (_userID.trim().length() == 0) {
					displayError(getMessageString("Login_Error_No_Username"));
					return;
				}
				_rememberLastUser = _lastUserCheckBox.isSelected();
				authenticate(false);
				// The dialog stays open after a failed login unless authenticate asked to close it
				// through _destroy.
				if (!(_authenticated || _destroy))
					return;
			} catch (Exception ex) {
				// Displaying this error can itself fail; that second exception is ignored, and the
				// dialog stays open.
				try {
					displayError(getMessageString("Login_Error_Bad_Username_Password"));
				}
				catch (Exception ex2)  {}
				return;
			}
		} else if (event.getSource() == _settingsButton) {
			// The settings dialog opens without closing the login dialog.
			ACSettingsDialog dialog = new ACSettingsDialog(this);
			dialog.showIt();
			return;
		}
		destroyIt();
	}

	public boolean rememberLastUser() {
		return _rememberLastUser;
	}

	public boolean authenticated() {
		return _authenticated;
	}

	public boolean localeChanged() {
		return(_localeChanged);
	}

	public String locale() {
		return(_locale);
	}

	public void setLocale(String locale) {
		_locale = locale;
	}

	public void setLocaleChanged(boolean localeChg) {
		_localeChanged = localeChg;
	}

	/**
	 * Resolves a null locale from the JVM default through ACLocaleMapper. Index 0 is returned when
	 * the mapper gives null, when the listing is empty, or when no entry matches. For example, a
	 * locale equal to the third listing entry gives 2, and one absent from the listing gives 0,
	 * which selects the first entry.
	 */
	private int getLocaleIndex(String locale) {
		String currentLocale = locale;
		int localeIndex = 0;
		ACLocaleMapper localeMap = new ACLocaleMapper();
		if (locale == null) {
			// if the user has not selected a locale pick the default java one
			Locale defaultLocale = Locale.getDefault();
			currentLocale = localeMap.getLocaleString(defaultLocale);
			if (currentLocale == null)
				return (localeIndex);
		}
		// Side effect: the resolved value becomes _locale and the JVM default Locale even when the
		// list search below finds no match.
		_locale = currentLocale;
		setDefaultLocale(_locale);
		String lList[] = ACGlobalSettings.instance().localeListing();
		if (lList.length == 0)
			return(localeIndex);
		for (int i = 0; i < lList.length; i++) {
			if (currentLocale.equals(lList[i])) {
				localeIndex = i;
				break;
			}
		}
		return(localeIndex);
	}

	public String password() {
		return _password;
	}

	public String user() {
		return _userID;
	}

	/**
	 * Updates both the stored value and the field, so a value preset before showing the dialog
	 * appears in it.
	 */
	public void setPassword(String password) {
		_password = password;
		_passwordField.setText(_password);
	}

	public void setUser(String user) {
		_userID = user;
		_userField.setText(_userID);
	}

	/**
	 * Changes the default Locale of the whole JVM, which every later Locale.getDefault() lookup,
	 * such as resource bundles, then sees.
	 */
	public void setDefaultLocale(String locale) {
		ACLocaleMapper loclMap = new ACLocaleMapper();
		Locale defLocale = loclMap.getLocale(locale);
		Locale.setDefault(defLocale);
	}

	/**
	 * Locale.toString gives the language_COUNTRY form, such as en_US, which the combo box listener
	 * compares against.
	 */
	private String getLocaleId(String locale) {
		ACLocaleMapper loclMap = new ACLocaleMapper();
		return(loclMap.getLocale(locale).toString());
	}

	/**
	 * Clicks whichever of the three buttons has focus, and the login button when none does, so
	 * pressing the key on a focused Cancel cancels instead of logging in.
	 */
	public Action getPressedAction() {
		return new AbstractAction() {
			public boolean isEnabled() {
				return true;
			}

			public void actionPerformed(ActionEvent e) {
				if (_loginButton.hasFocus()) {
					_loginButton.doClick();
				}
				else if (_cancelButton.hasFocus()) {
					_cancelButton.doClick();
				}
				else if (_settingsButton.hasFocus()) {
					_settingsButton.doClick();
				}
				else {
					_loginButton.doClick();
				}
			}
		};
	}

	/**
	 * Set when the user declines the settings or multiple-login prompt; it makes actionPerformed
	 * close the dialog without a successful login.
	 */
	private boolean _destroy = false;
	private boolean _authenticated = false;
	private boolean _localeChanged = false;
	private JTextField _userField;
	private JTextField _passwordField;
	private JCheckBox _lastUserCheckBox;
	/**
	 * Non-null only when the constructor created an ACDummyFrame owner.
	 */
	private Frame _frame = null;
	private JButton _loginButton;
	private JButton _settingsButton;
	private JButton _cancelButton;
	private String _userID;
	private String _password;
	private boolean _rememberLastUser = false;
	private String _localeId;
	/**
	 * Combo box entry for the current locale, mapped to a Locale by ACLocaleMapper and also
	 * returned by locale().
	 */
	private String _locale;
	private JComboBox _localeCombo;
}
