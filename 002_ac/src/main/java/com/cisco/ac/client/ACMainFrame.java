/*
 * Builds and runs the main window of a desktop telephony console: it reads an optional saved XML
 * settings document to set the theme, toolbar position, window bounds, pop-to-top and window
 * locking, creates the internal desktop windows, and binds keys that feed a shared dial buffer.
 * Menu, toolbar and keyboard commands enter through actionPerformed, which offers each command
 * first to the active desktop window and then to the registered command targets in order, until
 * one returns DO_NOT_PROPAGATE. Connection, provider, terminal and line events can arrive on other
 * threads; they are moved onto the Swing event thread, where three in-service flags combine into
 * one call-control status. The attendant state (2 online, 3 offline) is shared by the status bar,
 * the online toggle, auto relogin after an outage and writeXMLData, which returns the settings
 * that save() persists.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.LSS.ACLineStateListener;
import com.cisco.ac.client.LSS.ACLines;
import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.client.telephony.ACClientTelephonyProviderIf;
import com.cisco.ac.client.telephony.ACClientTelephonyTerminalIf;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACImageIcon;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.communication.ACCommunication;
import com.cisco.ac.common.communication.ACLogin;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.AssistantDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantLogoutRequest;
import com.cisco.ma.service.client.protocol.FilteringDownStatusRequest;
import com.cisco.ma.service.client.protocol.FilteringDownStatusResponse;
import com.cisco.ma.service.client.protocol.SetAssistantAvailableStatusRequest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.DefaultDesktopManager;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The frame implements the command-source listener, command-target, telephony and
 * communication-observer interfaces itself, so it is both the router that dispatches commands and
 * the first entry in its own target list.
 */
public class ACMainFrame
extends JFrame
implements ActionListener,
		ACCommandIf,
		ACCommandTargetIf,
		ACGlobalDefinesIf, ACClientTelephonyTerminalIf, ACClientTelephonyProviderIf,
		ACClientCommunicationInterface {

	// fields
	protected ACResourceBundle _dialogsBundle;
	/**
	 * The three bundles are loaded by initLocaleBundles as the first real step of the constructor,
	 * because buildIcons, buildFrame and every getUIString, getDialogsString and getMessagesString
	 * call read from them.
	 */
	protected ACResourceBundle _messagesBundle;
protected ACResourceBundle _uiBundle;

	protected JDesktopPane _desktop;

	protected ACStatusBar _statusBar;


	protected ACToolBar _toolbar;

	protected JMenuBar _menubar;

	protected Container _contentPane;

	/**
	 * Ordered list of command targets with no duplicates, since addCommandTarget skips an entry
	 * that is already present. actionPerformed walks it in insertion order, so the frame, added
	 * first by the constructor, gets the first chance at any command the active desktop window did
	 * not consume.
	 */
	protected ArrayList _commandTargets = new ArrayList(5);

	/**
	 * Internal frames on the desktop, in the order directory, speed dial, smart line, parked calls
	 * (only when park is supported) and queued calls. setInternalFrameUIs, lockWindows and
	 * unlockWindows cast every entry to JInternalFrame, so only internal frames may be added here.
	 */
	protected ArrayList _desktopWindows = new ArrayList(5);

	/**
	 * One of "left", "top", "right" or "down" when set by the toolbar commands. writeXMLData saves
	 * whatever string is stored, and readAndSetToolBarPosition passes the saved text back
	 * unchanged.
	 */
	protected String _toolBarPosition = "top";

	/**
	 * Name of the current ACColorScheme, written to the settings XML. setTheme returns early when
	 * an ACColorScheme has this same name, so reapplying the current scheme does nothing.
	 */
	protected String _colorScheme = "Default";

	/**
	 * Shared singleton that holds the enabled state and the displayed state of commands. The
	 * constructor clears it before any menu or toolbar is built.
	 */
	protected ACGUIUpdateManager _guiUpdateManager = ACGUIUpdateManager.instance();

	/**
	 * Created once at the end of the constructor and handed to ACGuiUtils.setTermDialog. The
	 * terminal out-of-service handlers later drive it through ACGuiUtils.showTermDialog.
	 */
	protected JDialog _terminalInServiceDialog = null;

	// constructor
	// ///////////////////////////////////////////////////////////////////////////////////////
	public ACMainFrame(final Document document)
	{
		ACLog.info("ACMainFrame()");
		// inservice checks this flag, so once shutdown, logout or a deleted-assistant event sets
		// it, a late in-service callback is ignored.
		_disposed = false;
		// Must come first: buildIcons and buildFrame both read strings from _uiBundle.
		initLocaleBundles(Locale.getDefault());
		// Resets the shared update manager before buildFrame creates the menus and toolbar that
		// work with it.
		_guiUpdateManager.clear();

		// Fills the public static line-state icons before buildFrame creates any desktop window.
		buildIcons();

		// Registering the frame here makes it index 0 of _commandTargets, ahead of any target that
		// the windows add later.
		addCommandTarget(this);
		// The document may be null, because every reader it calls (shortcuts excepted) falls back
		// to a default when the document is null or a tag is missing.
		buildFrame(document);

		// Call buttons start disabled. The terminal, provider and line handlers below call the
		// same method again each time one of them leaves service.
		ACGUIUpdateManager.instance().setAllCallButtonsDisabled();

		// Makes the frame the communication observer. logout(boolean) removes it again by passing
		// null.
		ACClientCommunication.instance().setObserver(this);

		try {
			// A missing bundle key or image file throws here. The exception is only logged, and
			// the frame keeps its default icon.
			setIconImage(new ImageIcon("images/" + _uiBundle.getString(ICON_IMAGE_KEY)).getImage());
		} catch (Exception ex) {
			ACLog.warn("Cannot load mainframe icon image. Will use default.");
		}

		// Has to run after buildFrame, because setTheme calls _statusBar.colorSchemeChanged and
		// walks _desktopWindows, which buildFrame creates.
		readAndSetColorScheme(document);

		addWindowListener(new WindowAdapter()
		{
			// Closing goes through shutdown, which may return without closing if the user cancels
			// its confirmation.
			public void windowClosing(WindowEvent event)
			{
				shutdown();
			}

			public void windowOpened(WindowEvent event)
			{
				// Each registered target gets windowVisible once the frame is first shown. For the
				// frame itself this sizes the status bar and requests focus.
				for (int i = 0; i < _commandTargets.size(); i++) {
					ACCommandTargetIf target = (ACCommandTargetIf) _commandTargets.get(i);
					target.windowVisible();
				}
			}
		});
		// Without DO_NOTHING_ON_CLOSE, Swing would hide the frame before shutdown could ask for
		// confirmation and return.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Needs the connection singleton and _smartLineWindow, so it must follow buildFrame.
		setOnlineStatus();

		// Puts the online toggle into its go-online form, matching the starting attendant state of
		// 3. outservice makes the same call after an outage.
		_guiUpdateManager.changeState(COMMAND_FILE_ONLINE, COMMAND_FILE_ONLINE);

		// The dial buffer is tied to the status bar, so it can only be created after buildFrame;
		// the key actions installed at the end of the constructor write into it.
		_dialBuffer = ACGlobalDialNumber.initInstance(_statusBar);
		setTooltipBackground();
		// Removes the listed bindings from Desktop.ancestorInputMap. setTheme repeats this after
		// each look-and-feel reinstall, because that restores the defaults.
		pruneKeymap();
		// Runs updateGUI on every target. For the frame this removes the park command from toolbar
		// and menu when the server reports no park support.
		updateAllUIs();

		// The in-service message dialog is built once here and shared through ACGuiUtils rather
		// than recreated for each event.
		JOptionPane jop = new JOptionPane(getMessagesString("Terminal_Inservice"));
		_terminalInServiceDialog = jop.createDialog(this, "");
		ACGuiUtils.setTermDialog(_terminalInServiceDialog);
		installFreeFormKeymaps();

	}

	/**
	 * Binds keys on the root pane with WHEN_IN_FOCUSED_WINDOW, so they act whichever child has
	 * focus, as long as that child does not consume the key itself. Enter dials, Escape clears,
	 * Backspace deletes one character, and digits, '*', '+' and '#' append to the dial buffer.
	 */
	private void installFreeFormKeymaps()
	{
		// KeyStroke.getKeyStroke(char) creates a KEY_TYPED stroke. Each action-map key is the
		// character itself, so the input map and the action map pair one to one.
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('\n'), "\n");
		getRootPane().getActionMap().put("\n", new EnterBufferAction());

		// The octal character 33 is the escape character; it maps to the "esc" action, which
		// empties the dial buffer.
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('\33'), "esc");
		getRootPane().getActionMap().put("esc", new ClearDialBufferAction());

		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('\b'), "\b");
		getRootPane().getActionMap().put("\b", new DelCharInBufferAction());

		// Each dial character gets its own KeyTypedAction that carries the character it appends.
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('0'), "0");
		getRootPane().getActionMap().put("0", new KeyTypedAction('0'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('1'), "1");
		getRootPane().getActionMap().put("1", new KeyTypedAction('1'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('2'), "2");
		getRootPane().getActionMap().put("2", new KeyTypedAction('2'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('3'), "3");
		getRootPane().getActionMap().put("3", new KeyTypedAction('3'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('4'), "4");
		getRootPane().getActionMap().put("4", new KeyTypedAction('4'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('5'), "5");
		getRootPane().getActionMap().put("5", new KeyTypedAction('5'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('6'), "6");
		getRootPane().getActionMap().put("6", new KeyTypedAction('6'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('7'), "7");
		getRootPane().getActionMap().put("7", new KeyTypedAction('7'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('8'), "8");
		getRootPane().getActionMap().put("8", new KeyTypedAction('8'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('9'), "9");
		getRootPane().getActionMap().put("9", new KeyTypedAction('9'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('*'), "*");
		getRootPane().getActionMap().put("*", new KeyTypedAction('*'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('+'), "+");
		getRootPane().getActionMap().put("+", new KeyTypedAction('+'));
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke('#'), "#");
		getRootPane().getActionMap().put("#", new KeyTypedAction('#'));

		// Access keys for moving to the desktop windows
		char directAccessKey = uiBundle().getString("BroadcastCalls_Access").charAt(0);
		// The letter is the first character of a bundle string, so an empty value makes charAt(0)
		// throw. getKeyStroke(char, int) resolves to the (int keyCode, int modifiers) overload, so
		// the letter is read as a key code: 'A' to 'Z' equal VK_A to VK_Z, and a lowercase letter
		// would name a different key.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(directAccessKey, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), "BWINDOW");
		// All five window-access actions are one class, told apart by the name string that
		// MoveToWindowAction.actionPerformed compares.
		getRootPane().getActionMap().put("BWINDOW", new MoveToWindowAction("BWINDOW"));

		directAccessKey = uiBundle().getString("ParkedCalls_Access").charAt(0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(directAccessKey, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), "PWINDOW");
		getRootPane().getActionMap().put("PWINDOW", new MoveToWindowAction("PWINDOW"));

		directAccessKey = uiBundle().getString("CallDetails_Access").charAt(0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(directAccessKey, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), "CWINDOW");
		getRootPane().getActionMap().put("CWINDOW", new MoveToWindowAction("CWINDOW"));

		directAccessKey = uiBundle().getString("SpeedDials_Access").charAt(0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(directAccessKey, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), "SWINDOW");
		getRootPane().getActionMap().put("SWINDOW", new MoveToWindowAction("SWINDOW"));

		directAccessKey = uiBundle().getString("Directory_Access").charAt(0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(directAccessKey, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK), "DWINDOW");
		getRootPane().getActionMap().put("DWINDOW", new MoveToWindowAction("DWINDOW"));

		// Alt plus the first character of PopToTop_Shortcut toggles pop-to-top; the same key-code
		// rule applies to the character.
		char shortcut = uiBundle().getString("PopToTop_Shortcut").charAt(0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(shortcut, KeyEvent.ALT_MASK), "POP");
		getRootPane().getActionMap().put("POP", new PopToTopAction());

	}

	// methods
	// /////////////////////////////////////////////////////////////////////////////////////////

	private boolean hasImplicitFocus()
	{
		// The frame counts as focused when it, or any window it owns such as one of its dialogs,
		// is active. The pop methods then leave the frame where it is instead of raising it over
		// an open dialog.
		if (isActive()) {
			return true;
		}
		else {
			Window[] ownedWindows = getOwnedWindows();
			for (int i = 0; i < ownedWindows.length; i++) {
				if (ownedWindows[i].isActive()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Does nothing unless pop-to-top is enabled. An iconified frame is restored, shown, raised and
	 * focused. A frame that already has implicit focus is left alone. Otherwise the frame goes
	 * through ICONIFIED and back to NORMAL before being shown, raised and focused.
	 */
	public void popToTop()
	{
	  if (_popToTop)
	  {
		if (getState() == JFrame.ICONIFIED) {
		  setState(JFrame.NORMAL);
		  repaint();
		  show();
		  toFront();
		  requestFocusInWindow();
		  return;
		}
  
		if (hasImplicitFocus()) {
		  return;
		}
  
		setState(JFrame.ICONIFIED);
		setState(JFrame.NORMAL);
		repaint();
		show();
		toFront();
		requestFocusInWindow();
	  }
	}

	/**
	 * Follows popToTop for the iconified and focused cases, but never requests focus. In the
	 * remaining case it only cycles the state and repaints, without calling show or toFront.
	 */
	public void popOnNewCall() {
	  if (_popToTop)
	  {
		if (getState() == JFrame.ICONIFIED) {
		  setState(JFrame.NORMAL);
		  repaint();
		  show();
		  toFront();
		  return;
		}
		if (hasImplicitFocus())
		  return;
		setState(JFrame.ICONIFIED);
		setState(JFrame.NORMAL);
		repaint();
	  }
	}

	/**
	 * Called when the server connection returns. The relogin runs on a new thread so the caller is
	 * not blocked, and every GUI change is posted back with invokeLater.
	 */
	public void inservice()
	{
		if (_disposed) {
			return; // ignore this
		}

		ACLog.info("Client got in-service");

		new Thread(new Runnable()
		{
			public void run()
			{
				// With TIMEOUT as T, attempts are made at retryTime 0, T/2, T and 3T/2, which is
				// four attempts while retryTime stays below 2T. After each unsuccessful status the
				// thread waits up to T/2.
				final long timeToRetry = 2L * ACClientCommunication.TIMEOUT;
				final long retryInterval = (long) (ACClientCommunication.TIMEOUT / 2L);

				ACClientCommunication connection = ACClientCommunication.instance();
				// Try to relogin autmatically.
				boolean loggedIn = false;
				// The connection singleton is fetched again on every pass, and a null instance
				// ends the loop before the next attempt.
				for (long retryTime = 0; ((connection != null) && (retryTime < timeToRetry)); retryTime += retryInterval, connection = ACClientCommunication.instance()) {
					ACLog.info("Trying to log in automatically...");
					ACGlobalSettings gs = ACGlobalSettings.instance();
					try {
						// Uses the user name, password and MAC address saved from the last login.
						// The final true marks the request as an automatic relogin.
						ACLogin loginStatus = connection.login(gs.lastUserName(), gs.lastUserPassword(),
															   gs.macAddress(), true /* auto relogin */);
						// LOGIN_SUCCESSFUL is the only success value. Any other status waits
						// retryInterval and tries again.
						if (loginStatus.getStatus() == ACLogin.LOGIN_SUCCESSFUL) {
							loggedIn = true;
							break;
						}
						ACLog.debug("ACMainFrame.inservice():auto-relogin unsuccessful with reason - " + loginStatus.getStatus());
						// Waits on the frame's monitor, the same one that outservice calls
						// notifyAll on, so an out-of-service event wakes the wait early and the
						// next attempt starts at once.
						synchronized (ACMainFrame.this) {
							ACMainFrame.this.wait(retryInterval);
						}
					} catch (Exception ex) {
						// An exception ends all retries, whereas an unsuccessful status only moves
						// on to the next attempt.
						ACLog.error("Automatic re-log in failed because: " + ex);
						break;
					}
				}
				if (loggedIn) { // So we will have CTI client subscribe for lines.
					ACLog.info("Automatic re-log in succeeded.");
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							setOnlineStatus();
							// Goes online again only if the attendant was online (2) before the
							// outage; outservice saved that earlier state in _lastAttendantState.
							// Example: online at state 2, outage sets last to 2 and current to 3,
							// relogin calls goOnline.
							if (_lastAttendantState == 2) {
								if (!goOnline()) {
									ACLog.warn("Automatically going online failed");
								} else {
									ACLog.info("Automatically going online succeeded");
									_guiUpdateManager.changeState(COMMAND_FILE_ONLINE,
																  COMMAND_FILE_OFFLINE);
									// Enables the toggle that outservice disabled, whether or not
									// the automatic go-online worked.
									_guiUpdateManager.setEnabled(COMMAND_FILE_ONLINE, true);
								}
							} else {
								_guiUpdateManager.setEnabled(COMMAND_FILE_ONLINE, true);
							}

							// Restores the line subscriptions and CFA status that outservice
							// cleared.
							ACLines.instance().resendEntireSubscription();
							ACDirTable.instance().loadCFAStatus();

						}
					});
				} else
					ACLog.info("Automatic re-log in failed.");

			  	// Register the client and fetch the call queues.
			  	try {
			  	    // Runs after every relogin pass, including a failed one; any exception from
			  	    // the two calls is only logged.
			  	    ACClientCommunication.instance().registerClient();
					ACClientCommunication.instance().getCallQueues();

			  	} catch (Exception ex) {
					ACLog.error ("ACMainFrame.inservice: Exception in ACClientCommunication : " + ex.getMessage());
			  	}

			  	try {
					// Kept in its own try block so that a failure to register or to fetch queues
					// does not stop the operator DN request.
					ACClientTelephonyMgr.instance().getOperatorDNs();
			  	} catch (Exception ex) {
				  	ACLog.error("ACMainFrame.inservice(): Failed to getOperatorDNs().");
			  	}
			}
		}).start();
	}

	public void outservice()
	{
		ACLog.info("Client got out-service");
		synchronized (this) {
			notifyAll(); // notify any waits that are trying to auto login.
		}

		// The GUI changes run later on the event thread. The notifyAll above runs at once on the
		// calling thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setOnlineStatus();
				// Saves the state from before the outage so that inservice can restore online. A
				// second outservice with no inservice in between overwrites it with 3.
				_lastAttendantState = _currentAttendantState;
				_currentAttendantState = 3;
				_guiUpdateManager.changeState(COMMAND_FILE_ONLINE, COMMAND_FILE_ONLINE);
				// The toggle stays disabled until inservice's relogin enables it again.
				_guiUpdateManager.setEnabled(COMMAND_FILE_ONLINE, false);

				// Subscriptions and CFA status are cleared here and sent again or reloaded by
				// inservice after a successful relogin.
				ACLines.instance().clearAllClientSubscriptions();
				ACDirTable.instance().clearCFAStatus();
			}
		});
	}

	private void propagateLogout()
	{
		// Calls cleanup on every target except the frame. A target whose cleanup throws is logged,
		// and the remaining targets are still cleaned up.
		for (int i = 0; i < _commandTargets.size(); i++) {
			ACCommandTargetIf target = (ACCommandTargetIf) _commandTargets.get(i);
			if (target != this) {
				try {
					target.cleanup();
				} catch (Exception ex) {
					ACLog.warn("Cleanup failed because: " + ex);
					ACLog.warnStackTrace(ex);
				}
			}
		}
	}

	/**
	 * Empty because propagateLogout never calls the frame's own cleanup; the frame closes itself
	 * in shutdown and logout.
	 */
	public void cleanup(){}

	public void logout(final int reason)
	{
		// Only a reason inside logoutReasons has a text; any other code reaches the default case.
		final String reasonText = (reason >= 0 && reason < ACCommunication.logoutReasons.length)
				? ACCommunication.logoutReasons[reason] : null;
		// FORCE_LOGOUT and SESSION_INVALID both end in logout(boolean) on the event thread. Only
		// FORCE_LOGOUT passes true, so only that reason sends a logout request to the server.
		switch (reason) {
		case ACCommunication.FORCE_LOGOUT:
		case ACCommunication.SESSION_INVALID:
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ACLog.info("Logging out because: " + reasonText);
					logout(reason == ACCommunication.FORCE_LOGOUT);
				}
			});
			break;
		case ACCommunication.KEEPALIVE_EXPIRED:
			ACLog.info("Re-Logging in because: " + reasonText);
			// A keepalive expiry is handled as an outage followed by a return to service, on the
			// calling thread. The retries then run on inservice's own thread.
			outservice();
			inservice(); // auto log in now.
			break;
		default:
			ACLog.warn("Not logging out because unknown logout reason code: " + reason);
			break;
		}
	}

	/**
	 * Returns false and does nothing when the attendant is already online (2). Otherwise the
	 * server call is made on a new thread, and the state changes to online at once. So true means
	 * the request was started, and any exception in that thread is only logged.
	 */
	public boolean goOnline()
	{
		if (_currentAttendantState == 2) {
			return false;
		}

		ACLog.info("Going online");
		try {
			ACLog.info("Entering new thread to go online");
			new Thread(new Runnable()
			{
				public void run()
				{
					try {
						ACLog.info("Entered new thread to go online");
						ACClientCommunication connection = ACClientCommunication.instance();
						ACLog.info("after ACClientCommunication.instance(); above online");
						connection.online();
						ACLog.info("608684115: Returned after connection.online(); ");
					} catch (Exception e) {
						ACLog.info("Exception in new spawned thread while going online: " + e);
					}
				}
			}).start();
			// The state is set before the thread has finished, so setOnlineStatus shows online
			// right away.
			_currentAttendantState = 2;
			setOnlineStatus();
		} catch (Exception ex) {
			ACLog.error("Failed to go online because: " + ex);
			return false;
		}
		return true;
	}

	/**
	 * Mirror of goOnline: returns false when already offline (3), otherwise starts
	 * connection.offline on its own thread and sets the state to 3 at once.
	 */
	protected boolean goOffline()
	{
		if (_currentAttendantState == 3) {
			return false;
		}

		ACLog.info("Going offline");
		try {
			ACLog.info("Entering new thread to go offline");
			new Thread(new Runnable()
			{
				public void run()
				{
					try {
						ACLog.info("Entered new thread to go offline");
						ACClientCommunication connection = ACClientCommunication.instance();
						ACLog.info("after ACClientCommunication.instance(); above offline");
						connection.offline();
						ACLog.info("608684115: Returned after connection.offline(); ");
					} catch (Exception e) {
						ACLog.info("Exception in new spawned thread while going offline: " + e);
					}
				}
			}).start();
			_currentAttendantState = 3;
			setOnlineStatus();
		} catch (Exception ex) {
			ACLog.error("Failed to go offline because: " + ex);
			return false;
		}
		return true;
	}

	/**
	 * Status-bar text depends on two things. Connected with state 2 gives Status_Online and
	 * STATE_ONLINE. Connected with any other state gives Status_Offline and STATE_OFFLINE. With no
	 * remote connection the result is Status_NotConnected with STATE_NOT_CONNECTED, whatever the
	 * state.
	 */
	private void setOnlineStatus()
	{
		String message = null;
		int state = ACStatusBar.STATE_NOT_CONNECTED;
		ACClientCommunication connection = ACClientCommunication.instance();
		if (connection.getRemoteConnection() != null) {
			if (_currentAttendantState == 2) {
				message = uiBundle().getString("Status_Online");
				state = ACStatusBar.STATE_ONLINE;
			} else {
				message = uiBundle().getString("Status_Offline");
				state = ACStatusBar.STATE_OFFLINE;
			}
			// _serverName is set here, and readStatusInfo compares it with the last name it
			// reported.
			this._serverName = connection.getActiveServer();
			setConnectionStatusMessage(this._serverName);
		} else {
			message = uiBundle().getString("Status_NotConnected");
			setConnectionStatusMessage("                   ");
		    // An empty server name is what readStatusInfo reports as ServerNotConnected.
		    this._serverName = "";
		}
		setOnlineStatusMessage(message, state);

		// Only when the smart line window's readInitialStatus is true does a status change also
		// start readStatusInfo.
		if (_smartLineWindow.readInitialStatus())
			readStatusInfo();
	}

	public boolean isOnline()
	{
		// Only state 2 counts as online. Any other value, including one set through
		// setAttendantState, reads as offline here.
		if (_currentAttendantState == 2)
			return true;
		return false;
	}

	/**
	 * A plain MetalTheme is always applied. An ACColorScheme is applied only if its name differs
	 * from _colorScheme, and that name is then remembered for writeXMLData.
	 */
	private void setTheme(MetalTheme theme)
	{
		if (theme instanceof ACColorScheme) {
			String scheme = ((ACColorScheme) theme).name();
			if (scheme.equals(_colorScheme)){
				return;
					}
			_colorScheme = scheme;
		}
		MetalLookAndFeel.setCurrentTheme(theme);
		// Reinstalling the look and feel resets the UIManager defaults and component delegates.
		// That is why the tooltip colour, the pruned desktop key map, the internal-frame icons and
		// the custom internal-frame UIs are all set again after it.
		ACMain.instance().setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		SwingUtilities.updateComponentTreeUI(this);
		// Desktop windows and the status bar hold colours of their own, so each one is told about
		// the change separately.
		for (int i = 0; i < _desktopWindows.size(); i++) {
			ACDesktopWindowIf dw = (ACDesktopWindowIf) _desktopWindows.get(i);
			dw.colorSchemeChanged();
		}
		_statusBar.colorSchemeChanged();
		setTooltipBackground();
		pruneKeymap();
		setInternalFrameIcons();
		setInternalFrameUIs();
	}

	private void setTooltipBackground()
	{
		UIDefaults defaults = UIManager.getDefaults();
		// Takes white from the current Metal theme, so the value follows a theme change when
		// setTheme runs this again.
		defaults.put("ToolTip.background", MetalLookAndFeel.getWhite());
	}

	private void readAndSetColorScheme(Document document)
	{
		// A null document, an unknown scheme name or any exception while reading gives
		// DefaultMetalTheme. That is not an ACColorScheme, so _colorScheme keeps its earlier
		// value.
		if (document == null) {
			setTheme(new DefaultMetalTheme());
			return;
		}
		try {
			String scheme = ACClientUtils.getTextFromElement(document, COLOR_SCHEME_TAG);
			ACColorScheme colorScheme = ACColorSchemeReader.instance().getScheme(scheme);
			if (colorScheme == null) {
				setTheme(new DefaultMetalTheme());
				return;
			}
			setTheme(colorScheme);
		} catch (Exception ex) {
			setTheme(new DefaultMetalTheme());
		}
	}

	public void shutdown()
	{
		// Confirmation is asked only when calls exist and at least one is not on a remote
		// terminal. A dialog result of 1 cancels the exit.
		if (ACCallsList.instance().numCalls() > 0) {
			if (!ACCallsList.instance().allCallsOnRemoteTerminal()) {
				if (1 == ACGuiUtils.showConfirmDialog(this, getMessagesString("Confirm_Exit"))) {
					return;
				}
			}
		}

		// Settings are written before anything is torn down, because writeXMLData reads the frame
		// bounds and the desktop windows.
		save();
		hide();
		try {
			ACLog.info("Entering new spawned thread to perform logout");
			// The server logout runs on its own thread so a slow server does not hold up the exit;
			// exceptions there are only logged.
			new Thread(new Runnable()
			{
				public void run()
				{
					try {
						ACLog.info("Entered new spawned thread to perform logout");
						ACClientCommunication.instance().logout();
						ACLog.info("608684115: Returned after .logout();->1 ");
					} catch (Exception ex) {
						ACLog.warn("Exception in new spawned thread, Logout failed because: " + ex);
						ACLog.warnStackTrace(ex);
					}
				}
			}).start();
		} catch (Exception ex) {
			ACLog.warn("Logout failed because: " + ex);
			ACLog.warnStackTrace(ex);
		}
		propagateLogout();
		// Set before dispose so that an in-service callback arriving during teardown is ignored.
		this._disposed = true;

		dispose();
		ACLog
		.info("**********************************");
		ACLog
		.info("****** Shutdown due to exit ******");
		ACLog
		.info("**********************************");
		ACLineStateListener.instance().abort();
		// Ends the JVM with status 0 right after the listener is aborted; the logout thread above
		// is not joined.
		System.exit(0);
	}

	/**
	 * Used for a user logout and for forced or invalid-session logouts. It marks the saved
	 * password as unset before save writes global settings. The server logout request is sent only
	 * when logoutFromServer is true.
	 */
	public void logout(boolean logoutFromServer)
	{
		ACGlobalSettings.instance().setLastUserPasswordSet(false);
		save();
		try {
			if (logoutFromServer) {
				ACLog.info("Entering new spawned thread to perform logout when logout button pressed ");
				new Thread(new Runnable()
				{
					public void run()
					{
						try {
							ACLog.info("Entered new spawned thread to perform logout when logout button pressed ");
						ACClientCommunication.instance().logout();
						ACLog.info("608684115: Returned after .logout();->2 ");						
						} catch (Exception ex) {
							ACLog.warn("Exception in spawned thread, Logout failed because: " + ex);
							ACLog.warnStackTrace(ex); 
						}
					}
				}).start();
			}
			// Removing the observer stops further communication callbacks from reaching this frame
			// while it is being torn down.
			ACClientCommunication.instance().setObserver(null);
			ACLineStateListener.instance().abort();
		} catch (Exception ex) {
			ACLog.warn("Logout failed because: " + ex);
			ACLog.warnStackTrace(ex);
		}
		propagateLogout();

		this._disposed = true;

		hide();
		dispose();

		// restartAC is called before System.exit, so the restart is begun while this process still
		// exists.
		ACMain.instance().restartAC();
		ACLog.info("************************************");
		ACLog.info("****** Shutdown due to logout ******");
		ACLog.info("************************************");
		ACLineStateListener.instance().abort();
		System.exit(0);
	}

	protected void save()
	{
		// A failure while writing user settings is not caught here and reaches the caller. A
		// failure while writing global settings is logged and ignored.
		ACUserSettings.instance().write();
		try {
			ACGlobalSettings.instance().write();
		} catch (Exception ex) {
			ACLog.error("Cannot write global settings: " + ex);
		}
	}

	/**
	 * Replaces all three bundles for the given locale. Strings already placed in components stay
	 * as they are until rebuilt.
	 */
	public void initLocaleBundles(Locale locale)
	{
		_uiBundle = ACUIBundles.instance().globalUIBundle(locale);
		_dialogsBundle = ACUIBundles.instance().dialogsBundle(locale);
		_messagesBundle = ACUIBundles.instance().messagesBundle(locale);
	}

	public void setWindowPosition(ACWindowPosition position)
	{
		// Applies the stored bounds directly, with no check that they fit on the current screen.
		setBounds(position.x(), position.y(), position.width(), position.height());
	}

	private void buildFrame(Document document)
	{
		// The title is the bundle title followed by ": " and the current user name.
		setTitle(_uiBundle.getString(MAINFRAME_TITLE_KEY) + ": " + ACUserSettings.instance().user());

		// The shortcut table is rebuilt before the menu builder runs: cleared, filled with the
		// built-in keys, then overlaid with the keys in the document.
		ACShortcutKeys.instance().clear();
		ACShortcutKeys.instance().createKeys();
		ACShortcutKeys.instance().read(document);

		ACMenuBuilder menuBuilder = new ACMenuBuilder(this);
		_menubar = menuBuilder.buildMenus();
		setJMenuBar(_menubar);

		ACToolbarBuilder toolbarBuilder = new ACToolbarBuilder(this);
		_toolbar = toolbarBuilder.buildToolbar(this, _uiBundle.getString(TOOLBAR_TITLE_KEY), false);

		JPanel desktopPanel = new JPanel();
		desktopPanel.setLayout(new BorderLayout());

		desktopPanel.add(_desktop = new JDesktopPane(), BorderLayout.CENTER);

		_statusBar = new ACStatusBar();
		desktopPanel.add(_statusBar, BorderLayout.SOUTH);

		_contentPane = getContentPane();
		_contentPane.setLayout(new BorderLayout());
		// The toolbar is first placed west and vertical. readAndSetToolBarPosition below then
		// moves it to the saved position, or to "top" by default.
		_contentPane.add(_toolbar, BorderLayout.WEST);
		_toolbar.setOrientation(_toolbar.VERTICAL);
		_contentPane.add(desktopPanel, BorderLayout.CENTER);
		readAndSetToolBarPosition(document);

		// pack sizes the frame before the windows exist. The saved bounds set below override that
		// size.
		pack();
		// Internal-frame icons go into UIManager before buildDesktop creates the frames, so their
		// UIs pick the icons up.
		setInternalFrameIcons();
		buildDesktop(_desktop, document);

		setWindowPosition(windowPositionFromXML(document));

		//Enable or Disable Pop on New Call
		_popToTop = popToTopFromXML(document);
		_statusBar.setPopToTop(_popToTop);

		_lockWindow = lockWindowsFromXML(document);

		// When the saved setting is locked, lockWindows runs (it always returns true) and the lock
		// toggle is set to its unlock form.
		if (_lockWindow) {
			if (lockWindows()) {
				_guiUpdateManager.changeState(COMMAND_WINDOW_LOCK_UNLOCK,
											  COMMAND_WINDOW_UNLOCK);
			}
		}
	}

	public void setPopToTop(boolean pop)
	{
		this._popToTop = pop;
		// Marking user settings as changed makes the next save write the new value through
		// writeXMLData.
		ACUserSettings.instance().setChanged(true);
	}

	public void setLockWindow(boolean lock)
	{
		this._lockWindow= lock;
		ACUserSettings.instance().setChanged(true);
	}

	public boolean getLockWindow()
	{
		return _lockWindow;
	}

	/**
	 * The parked-calls window is created only when the server reports park support. An exception
	 * from that query counts as no support and leaves _parkedCallsWindow null.
	 */
	private void buildDesktop(JDesktopPane desktop, Document document)
	{
		_smartLineWindow = new ACSmartLineWindow(this, document);
		directoryBrowser = new ACDirectoryBrowserWindow (this, document);
		_speedDialWindow = new ACSpeedDialWindow(this, document);
		boolean parkSupported = false;
		try {
			parkSupported = ACClientCommunication.instance().getSupportPark();
		} catch (Exception ex){
			ACLog.error("Cannot get call park support information: " + ex);
		}
		_parkedCallsWindow = null;
		if (parkSupported) {
	 		_parkedCallsWindow = new ACParkedCallsWindow(this, document);
		}
  		_queuedCallsWindow = new ACQueuedCallsWindow(this, document);

		// The order of this list decides which active window actionPerformed checks first and the
		// order of the window entries in writeXMLData.
		_desktopWindows.add(directoryBrowser);
		_desktopWindows.add(_speedDialWindow);
		_desktopWindows.add(_smartLineWindow);
		if (parkSupported) {
			_desktopWindows.add(_parkedCallsWindow);
		}
		_desktopWindows.add(_queuedCallsWindow);

		_desktop.add(directoryBrowser);
		_desktop.add(_speedDialWindow);
		_desktop.add(_smartLineWindow);
		if (parkSupported) {
			_desktop.add (_parkedCallsWindow);
		}
		_desktop.add(_queuedCallsWindow);

		// Custom UIs are installed after the frames are in the pane and before they are made
		// visible.
		setInternalFrameUIs();

		directoryBrowser.setVisible(true);
		_speedDialWindow.setVisible(true);
		_smartLineWindow.setVisible(true);
		if (parkSupported) {
			_parkedCallsWindow.setVisible(true);
		}
		_queuedCallsWindow.setVisible(true);

	}

	public void addCommandTarget(ACCommandTargetIf target)
	{
		// contains uses equals, so the same target registered twice is kept only once.
		if (!_commandTargets.contains(target)) {
			_commandTargets.add(target);
		}
	}

	public boolean shouldMenuItemBeEnabled(int commandID)
	{
		// The frame itself asks for only the Exit menu item to be enabled.
		if (commandID == COMMAND_FILE_EXIT) {
			return true;
		}
		return false;
	}


	//*****************************************************************************************************
	public int invoke(ACCommandSourceIf commandSource, ActionEvent event)
	{
		// The command index picks the case below. The data object is used only by the default
		// case, to carry a colour scheme.
		int commandID = commandSource.commandIndex();
		Object data = commandSource.data();

		switch (commandID) {
		case COMMAND_FILE_LOGOUT:
			ACLog.debug("Command ID: COMMAND_FILE_LOGOUT");
			// A dialog result of 1 cancels logout. Unlike shutdown, confirmation is asked whenever
			// any call exists, even one on a remote terminal.
			if (ACCallsList.instance().numCalls() > 0) {
				if (ACGuiUtils.showConfirmDialog(this, getMessagesString("Confirm_Logout")) == 1) {
					return DO_NOT_PROPAGATE;
				}
			}
			logout(true);
			return DO_NOT_PROPAGATE;
		case COMMAND_FILE_EXIT:
			ACLog.debug("Command ID: COMMAND_FILE_EXIT");
			shutdown();
			return DO_NOT_PROPAGATE;
		case COMMAND_FILE_ONLINE_OFFLINE:
			// The menu item and the toolbar button fire online/offline (their states are online and
			// offline). The online toggle only acts when the source is an ACCommandStateIf. The
			// direction is chosen from the current attendant state, not from the source.
			if (commandSource instanceof ACCommandStateIf) {
				// The direction of the toggle comes from _currentAttendantState: 3 goes online and
				// any other value goes offline. The toggle's form changes only when goOnline or
				// goOffline returns true.
				ACCommandStateIf cs = (ACCommandStateIf) commandSource;
				if (_currentAttendantState == 3) {
					ACLog.debug("Command ID: COMMAND_FILE_ONLINE");
					if (goOnline()) {
						_guiUpdateManager.changeState(commandID, COMMAND_FILE_OFFLINE);
						// The queued-calls table is refreshed only if that window is the active
						// one.
						if (ACQueuedCallsWindow.instance().isActiveWindow())
                            ACQueuedCallsList.instance().refreshTable();
					}
				} else {
					ACLog.debug("Command ID: COMMAND_FILE_OFFLINE");
					if (goOffline()) {
						_guiUpdateManager.changeState(commandID, COMMAND_FILE_ONLINE);
						if (ACQueuedCallsWindow.instance().isActiveWindow())
						  ACQueuedCallsList.instance().refreshTable();
					}
				}
			}
			return DO_NOT_PROPAGATE;
		case COMMAND_FILE_IMPORT:
			ACLog.debug("Command ID: COMMAND_FILE_IMPORT");
			// Import and export are left entirely to the speed-dial manager; the frame consumes
			// the command either way.
			ACSpeedDialManager.instance().importSpeedDials();
			return DO_NOT_PROPAGATE;
		case COMMAND_FILE_EXPORT:
			ACLog.debug("Command ID: COMMAND_FILE_EXPORT");
			ACSpeedDialManager.instance().exportSpeedDials();
			return DO_NOT_PROPAGATE;
		case COMMAND_EDIT_SHORTCUTS: {
			ACLog.debug("Command ID: COMMAND_EDIT_SHORTCUTS");
			ACShortcutDialog sc = new ACShortcutDialog(this);
			sc.showIt();
			break;
		}
		case COMMAND_EDIT_SETTINGS: {
			ACLog.debug("Command ID: COMMAND_EDIT_SETTINGS");
			ACSettingsDialog dialog = new ACSettingsDialog(this);
			dialog.showIt();
			break;
		}
		case COMMAND_HELP_HELP: {
			ACLog.debug("Command ID: COMMAND_HELP_HELP");
			ACClientUtils.launchHTML(getUIString("Help_Index"));
			break;
		}
		case COMMAND_HELP_ABOUT: {
			ACLog.debug("Command ID: COMMAND_HELP_ABOUT");
			ACAboutDialog dlg = new ACAboutDialog(this);
			dlg.showIt();
			break;
		}
		// Each toolbar-position case stores the position, moves the toolbar and marks user
		// settings changed, so the next save writes the new position.
		case COMMAND_TOOLBAR_POSITION_LEFT: {
			ACLog.debug("Command ID: COMMAND_TOOLBAR_POSITION_LEFT");
			_toolBarPosition = new String("left");
			setToolBarPosition(_toolBarPosition);
			ACUserSettings.instance().setChanged(true);
			break;
		}
		case COMMAND_TOOLBAR_POSITION_TOP: {
			ACLog.debug("Command ID: COMMAND_TOOLBAR_POSITION_TOP");
			_toolBarPosition = new String("top");
			ACLog.info("Top Position requested");
			setToolBarPosition(_toolBarPosition);
			ACUserSettings.instance().setChanged(true);
			break;
		}
		case COMMAND_TOOLBAR_POSITION_RIGHT: {
			ACLog.debug("Command ID: COMMAND_TOOLBAR_POSITION_RIGHT");
			_toolBarPosition = new String("right");
			ACLog.info("RIGHT Position requested");
			setToolBarPosition(_toolBarPosition);
			ACUserSettings.instance().setChanged(true);
			break;
		}
		case COMMAND_TOOLBAR_POSITION_DOWN: {
			ACLog.debug("Command ID: COMMAND_TOOLBAR_POSITION_DOWN");
			_toolBarPosition = new String("down");
			ACLog.info("DOWN Position requested");
			setToolBarPosition(_toolBarPosition);
			ACUserSettings.instance().setChanged(true);
			break;
		}
		case COMMAND_VIEW_DEFAULT_LAYOUT: {
			// restores default size & positions for internal
			// windows
			ACLog.debug("Command ID: COMMAND_VIEW_DEFAULT_LAYOUT");

			setToolBarPosition("top");
			// Default layout is position 0,0 at 778 by 596, from DEFAULT_WIDTH and DEFAULT_HEIGHT,
			// with the toolbar on top; each desktop window then resets its own layout.
			setWindowPosition(new ACWindowPosition(3, 0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0));

			for (int i = 0; i < _desktopWindows.size(); i++) {
				ACDesktopWindowIf window = (ACDesktopWindowIf) _desktopWindows.get(i);
				window.setDefaultLayout();
			}
			break;
		}
		case COMMAND_WINDOW_LOCK_UNLOCK: {
			ACLog.debug("Command ID: COMMAND_WINDOW_LOCK_UNLOCK");
			// The lock direction comes from getLockWindow: unlocked windows are locked and locked
			// ones unlocked. lockWindows and unlockWindows both always return true.
			if (commandSource instanceof ACCommandStateIf) {
				ACCommandStateIf cs = (ACCommandStateIf) commandSource;
				if (getLockWindow() == false) {
					ACLog.debug("Command ID: COMMAND_WINDOW_LOCK");
					if (lockWindows()) { //we check the lock windows to see if it sets the flag
						_guiUpdateManager.changeState(commandID, COMMAND_WINDOW_UNLOCK);
					}
				} else {
					ACLog.debug("Command ID: COMMAND_WINDOW_UNLOCK");
					if (unlockWindows()){
						_guiUpdateManager.changeState(commandID, COMMAND_WINDOW_LOCK);
					}
				}
			}
			break;
		}
		default:
			// Any command whose data is an ACColorScheme applies that scheme, marks user settings
			// changed, and falls through to the DO_NOT_PROPAGATE at the end.
			if (data instanceof ACColorScheme) {
				ACColorScheme scheme = (ACColorScheme) data;
				setTheme(scheme);
				ACUserSettings.instance().setChanged(true);
				break;
			}
			ACLog.debug("Command ID not implemented at top level: " + commandID);
			// Only this path returns PROPAGATE, so actionPerformed offers the command to the next
			// target; every other case consumes it.
			return PROPAGATE;
		}
		return DO_NOT_PROPAGATE;
	}

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if (source instanceof ACCommandSourceIf) {
			ACCommandSourceIf acsource = (ACCommandSourceIf) source;
			// A toolbar-button event is dropped when the button's lastClicked time is under 300 ms
			// before now. Example: lastClicked 10000 and now 10250 gives a diff of 250, so the
			// event is ignored.
			if (acsource instanceof ACToolbarButton) {
				long currentMillis = System.currentTimeMillis();
				long lastClicked = ((ACToolbarButton) acsource).lastClicked();
				long diff = currentMillis - lastClicked;
				if (diff < 300) {
				  return;
				  }
			}

			// In free-form dial mode the active-window step is skipped, and commands go straight
			// to the target list.
			if (!_dialBuffer.isFreeForm()) {
				for (int i = 0; i < _desktopWindows.size(); i++) {
					// give the command target the first shot
					ACDesktopWindowIf window = (ACDesktopWindowIf) _desktopWindows.get(i);
					// Only an active window can receive the command. If that window is not a
					// command target, the search stops and falls through to the target list.
					if (window.isActiveWindow()) {
						if (!(window instanceof ACCommandTargetIf)) {
								break;
							}

						ACCommandTargetIf target = (ACCommandTargetIf) window;

						// don't give it to self if firer was that
						if (target == acsource.firer()) {
							// When the active window fired the command itself, the search moves on
							// to the next active window instead of sending the command back to it.
							continue;
							}
						int result = target.invoke(acsource, event);
						if (result == DO_NOT_PROPAGATE) {
										return;
								}
						// The active window returned PROPAGATE, so the search ends and every
						// registered target gets the command in turn.
						break;
						}
					}
				}

			for (int i = 0; i < _commandTargets.size(); i++) {
				// give all the command targets another chance for the event.
				ACCommandTargetIf target = (ACCommandTargetIf) _commandTargets.get(i);

				// don't give it to self if firer was that
				if (target == acsource.firer()) {
				  continue;
				  }

				// Targets are invoked in insertion order. The first one that returns
				// DO_NOT_PROPAGATE ends dispatch, and the firer is always skipped.
				int result = target.invoke(acsource, event);
				if (result == DO_NOT_PROPAGATE) {
				  return;
				  }
			}
		}
	}

	public void updateAllUIs()
	{
		// Calls updateGUI on every registered target, the frame included.
		for (int i = 0; i < _commandTargets.size(); i++) {
			ACCommandTargetIf target = (ACCommandTargetIf) _commandTargets.get(i);
			target.updateGUI();
		}
	}

	public void setToolBarPosition(String position)
	{
		_toolBarPosition = position;

		try {
			// The toolbar is removed before it is added again, because it can occupy only one
			// BorderLayout region.
			_contentPane.remove(_toolbar);
		} catch (Exception ex) {
			ACLog.info(ex.toString());
		}

		// Only the four known strings put the toolbar back. Any other string leaves it removed
		// from the content pane, although _toolBarPosition still stores that string.
		if (position.equals("left")) {
			_contentPane.add(_toolbar, BorderLayout.WEST);
			_toolbar.setOrientation(_toolbar.VERTICAL);
			}

		if (position.equals("top")) {
			_contentPane.add(_toolbar, BorderLayout.NORTH);
			_toolbar.setOrientation(_toolbar.HORIZONTAL);
			}

		if (position.equals("down")) {
			_contentPane.add(_toolbar, BorderLayout.SOUTH);
			_toolbar.setOrientation(_toolbar.HORIZONTAL);
			}

		if (position.equals("right")) {
			_contentPane.add(_toolbar, BorderLayout.EAST);
			_toolbar.setOrientation(_toolbar.VERTICAL);
			}

		// Lays out the content pane again so the toolbar appears at once in its new region and
		// orientation.
		_contentPane.doLayout();
	}

	public ACResourceBundle dialogsBundle()
	{
		return _dialogsBundle;
	}

	public ACResourceBundle uiBundle()
	{
		return _uiBundle;
	}

	public ACResourceBundle messagesBundle()
	{
		return _messagesBundle;
	}

	/**
	 * The three string helpers look a key up in the matching bundle, and fail the way that
	 * bundle's getString fails for a missing key.
	 */
	public String getUIString(String key)
	{
		return uiBundle().getString(key);
	}

	public String getDialogsString(String key)
	{
		return dialogsBundle().getString(key);
	}

	public String getMessagesString(String key)
	{
		return messagesBundle().getString(key);
	}

	public void setStatusMessage(String message)
	{
		// These setters only forward to the status bar. Each needs _statusBar, which is created in
		// buildFrame.
		_statusBar.setMessage(message);
	}

	public void setConnectionStatusMessage(String message)
	{
		_statusBar.setConnectionStatus(message);
	}

	public void setOnlineStatusMessage(String message, int state)
	{
		_statusBar.setOnlineStatus(message, state);
	}

	public void setLinkStatusMessage(String message, int state)
	{
		_statusBar.setLinkStatus(message, state);
	}

	private void buildIcons()
	{
		// Small icons take their file names and descriptions from the UI bundle. The large icons
		// below use fixed file names, and all three held variants share the LineState_Held
		// description.
		IDLE_IMAGE =
			new ACImageIcon("images/" + uiBundle().getString("LineState_Idle_Image"),
							uiBundle().getString("LineState_Idle"));
		BUSY_IMAGE =
			new ACImageIcon("images/" +uiBundle().getString("LineState_Busy_Image"),
							uiBundle().getString("LineState_Busy"));
		RING_IMAGE =
			new ACImageIcon("images/" +uiBundle().getString("LineState_Ring_Image"),
							uiBundle().getString("LineState_Ring"));
		HELD_IMAGE =
			new ACImageIcon("images/" +uiBundle().getString("LineState_Held_Image"),
							uiBundle().getString("LineState_Held"));
		HELD_YELLOW_IMAGE =
			new ACImageIcon("images/" +uiBundle().getString("LineState_Held_Yellow_Image"),
							uiBundle().getString("LineState_Held"));
		HELD_RED_IMAGE =
			new ACImageIcon("images/" +uiBundle().getString("LineState_Held_Red_Image"),
							uiBundle().getString("LineState_Held"));
		CFAVM_IMAGE =
			new ACImageIcon("images/" +uiBundle().getString("LineState_CFAVM_Image"),
							uiBundle().getString("LineState_CFAVM"));
		CFADN_IMAGE =
				new ACImageIcon("images/" +uiBundle().getString("LineState_CFADN_Image"),
								uiBundle().getString("LineState_CFADN"));
		UNKNOWN_IMAGE =
				new ACImageIcon("images/" +uiBundle().getString("LineState_Unknown_Image"),
								uiBundle().getString("LineState_Unknown"));
		REMOTEINUSE_IMAGE =
				new ACImageIcon("images/" +uiBundle().getString("LineState_RemoteInUse_Image"),
								uiBundle().getString("LineState_RemoteInUse"));

		// ImageIcon(String) reads the file path relative to the process working directory, so the
		// images folder must sit there.
		IDLE_LARGE_IMAGE =
			new ACImageIcon("images/idle_large.gif", uiBundle().getString("LineState_Idle"));
		BUSY_LARGE_IMAGE =
			new ACImageIcon("images/busy_large.gif", uiBundle().getString("LineState_Busy"));
		RING_LARGE_IMAGE =
			new ACImageIcon("images/ring_large.gif", uiBundle().getString("LineState_Ring"));
		HELD_LARGE_IMAGE =
			new ACImageIcon("images/held_large.gif", uiBundle().getString("LineState_Held"));
		HELD_LARGE_YELLOW_IMAGE =
			new ACImageIcon("images/held_large_yellow.gif", uiBundle().getString("LineState_Held"));
		HELD_LARGE_RED_IMAGE =
			new ACImageIcon("images/held_large_red.gif", uiBundle().getString("LineState_Held"));
		UNKNOWN_LARGE_IMAGE =
			new ACImageIcon("images/unknown_large.gif", uiBundle().getString("LineState_Unknown"));
		REMOTEINUSE_LARGE_IMAGE =
			new ACImageIcon("images/remoteInUse_large.gif", uiBundle().getString("LineState_RemoteInUse"));
		CFAVM_LARGE_IMAGE =
			new ACImageIcon("images/cfavm_large.gif", uiBundle().getString("LineState_CFAVM"));
		CFADN_LARGE_IMAGE =
				new ACImageIcon("images/cfadn_large.gif", uiBundle().getString("LineState_CFADN"));

	}

	public String writeXMLData()
	{
		// Builds an XML fragment with no root element: the main window position, then each desktop
		// window's own position XML in list order, then colour scheme, toolbar position,
		// pop-to-top and lock. Values are appended as stored, without escaping.
		StringBuffer buffer = new StringBuffer(128);
		// save main window position
		buffer.append("<").append(WINDOW_POSITION_TAG).append(">");
		ACWindowPosition pos =
			new ACWindowPosition(3, getX(), getY(), getWidth(), getHeight(), 0, 0);
		buffer.append(pos.toXML());
		buffer.append("</").append(WINDOW_POSITION_TAG).append(">");

		for (int i = 0; i < _desktopWindows.size(); i++) {
			ACDesktopWindowIf window = (ACDesktopWindowIf) _desktopWindows.get(i);

			// let it write whatever it needs to write
			buffer.append(window.toPositionXML());
		}

		buffer.append("<").append(COLOR_SCHEME_TAG).append(">");
		buffer.append(_colorScheme);
		buffer.append("</").append(COLOR_SCHEME_TAG).append(">");

		buffer.append("<").append(TOOLBAR_POSITION_TAG).append(">");
		buffer.append(_toolBarPosition);
		buffer.append("</").append(TOOLBAR_POSITION_TAG).append(">");

		buffer.append("<").append(POP_TO_TOP_TAG).append(">");
		// A boolean appends as "true" or "false", which is the text popToTopFromXML and
		// lockWindowsFromXML test for.
		buffer.append(_popToTop);
		buffer.append("</").append(POP_TO_TOP_TAG).append(">");

		buffer.append("<").append(LOCK_WINDOWS_TAG).append(">");
		buffer.append(_lockWindow);
		buffer.append("</").append(LOCK_WINDOWS_TAG).append(">");

		return buffer.toString();
	}

	private boolean popToTopFromXML(Document document)
	{
		// A null document, a missing tag (through the caught exception) or any text other than
		// "true" in any letter case gives false.
		if (document == null) {
			return false;
		}
		try {
			String ptp = ACClientUtils.getTextFromElement(document, POP_TO_TOP_TAG);
			if (!ptp.equalsIgnoreCase("true")) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean lockWindowsFromXML(Document document)
	{
		if (document == null) {
			return false;
		}
		try {
			// Same rules as popToTopFromXML: only "true", ignoring case, locks the windows.
			String lock = ACClientUtils.getTextFromElement(document, LOCK_WINDOWS_TAG);
			if (!lock.equalsIgnoreCase("true")) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public ACWindowPosition windowPositionFromXML(Document document)
	{
		// A null document, no MainframeWindowPosition element, or an element that fails to parse
		// gives the default bounds 0,0 at 778 by 596. When several such elements exist, only the
		// first is used.
		if (document == null) {
			return new ACWindowPosition(3, 0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
		}
		NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
		if (list.getLength() == 0)
			return new ACWindowPosition(3, 0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);

		try {
			return ACWindowPosition.fromXML((Element) list.item(0));
		} catch (Exception ex) {
			return new ACWindowPosition(3, 0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
		}
	}

	private void readAndSetToolBarPosition(Document document)
	{
		if (document == null) {
			_toolBarPosition = "top";
			setToolBarPosition(_toolBarPosition);
			return;
		}
		try {
			String tlBarPosition = ACClientUtils.getTextFromElement(document, TOOLBAR_POSITION_TAG);
			// A missing tag text falls back to "top". Any other saved string is passed to
			// setToolBarPosition unchanged.
			if (tlBarPosition == null) {
				_toolBarPosition = "top";
				setToolBarPosition(_toolBarPosition);
				return;
			}
			setToolBarPosition(tlBarPosition);
		} catch (Exception ex) {
			_toolBarPosition = "top";
			setToolBarPosition(_toolBarPosition);
		}
	}

	public void removeMenu(int commandID)
	{
		// Removes the item with this command index from every top-level menu of the menu bar.
		for (int i = 0; i < _menubar.getMenuCount(); i++) {
			JMenu menu = _menubar.getMenu(i);
			ACGuiUtils.removeMenuItem(menu, commandID);
		}
	}

	public void removeCommand(int commandID)
	{
		// Toolbar only; the menu entries are removed separately through removeMenu.
		_toolbar.removeCommand(commandID);
	}

	public void removeMenuItem(int commandID)
	{
		// Passes the request to each desktop window, which removes the item from its own menus.
		for (int i = 0; i < _desktopWindows.size(); i++) {
			ACDesktopWindowIf window = (ACDesktopWindowIf) _desktopWindows.get(i);
			window.removeMenuItem(commandID);
		}
	}

	public void installShortcuts()
	{
		// Applies the current shortcut table to the main menus and to each desktop window's menus.
		for (int i = 0; i < _menubar.getMenuCount(); i++) {
			JMenu menu = _menubar.getMenu(i);
			ACShortcutKeys.installShortcuts(menu);
		}

		for (int i = 0; i < _desktopWindows.size(); i++) {
			ACDesktopWindowIf dw = (ACDesktopWindowIf) _desktopWindows.get(i);
			dw.installShortcuts();
		}
	}

	/**
	 * Returns the menu path down to the item, with each level followed by " > " and the item's own
	 * text left out. Example: an item in submenu B of top menu A gives "A > B > ". Returns null
	 * when no menu holds the index.
	 */
	public String menuHeirarchyFromCommandIndex(int commandIndex)
	{
		ArrayList parentList = new ArrayList(3);
		for (int i = 0; i < _menubar.getMenuCount(); i++) {
			JMenu menu = _menubar.getMenu(i);
			if (menuHierarchyFromCommandIndex(parentList, menu, commandIndex)) {
				StringBuffer buffer = new StringBuffer(64);
				buffer.append(menu.getText()).append(" > ");

				int size = parentList.size();
				for (int j = 0; j < size; j++) {
					buffer.append(((JMenu) parentList.get(j)).getText());
					buffer.append(" > ");
				}
				return buffer.toString();
			}
		}
		return null;
	}

	/**
	 * Depth-first search. Each submenu is pushed before its own search, and a failed search
	 * removes the last entry, which is the one its caller pushed. When the top-level search fails,
	 * the list is therefore empty again before the next top-level menu is tried.
	 */
	private boolean menuHierarchyFromCommandIndex(ArrayList parentList,
			JMenu menu, int commandIndex)
	{
		for (int i = 0; i < menu.getMenuComponentCount(); i++) {
			Component c = menu.getMenuComponent(i);
			if (c instanceof ACMenuItem) {
				if (((ACMenuItem) c).commandIndex() == commandIndex) {
					return true;
				}
			} else if (c instanceof JMenu) {
				parentList.add(c);
				if (menuHierarchyFromCommandIndex(parentList, (JMenu) c, commandIndex)) {
					return true;
				}
			}
		}
		// if we did not find it in this sub tree, remove this submenu and try
		// the rest.
		int size = parentList.size();
		if (size > 0) {
			parentList.remove(size - 1);
		}
		return false;
	}

	public ACGUIUpdateManager guiUpdateManager()
	{
		return _guiUpdateManager;
	}

	/**
	 * Reads the MAC address from global settings, the same value inservice's relogin sends.
	 */
	public String getMacAddress()
	{
		return ACGlobalSettings.instance().macAddress();
	}

	/**
	 * synchronized only covers posting the task. The flags themselves change on the event thread,
	 * in the order the events arrived.
	 */
	public synchronized void terminalInService()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_terminalInService = true;
				ACGuiUtils.showMessageDialog(
						_smartLineWindow,
						getMessagesString("Terminal_Inservice"),
						getMessagesString("Status_Change_Title"), 1);

				// Call control comes up only when terminal, provider and all lines are in service.
				// Example: the terminal event comes first while the other two flags are false, so
				// only the dialog appears; the last of the three events sets the up status.
				if (_providerInService && _allLinesInService) {
					// Status code 4 always goes with the Call_Control_Up text and 5 with
					// Call_Control_Down in these handlers.
					setLinkStatusMessage(getMessagesString("Call_Control_Up"),	4);
					ACGUIUpdateManager.instance().setNoToolbarImages();
					_callControlUp = true;
					if (_smartLineWindow.readInitialStatus())
						readStatusInfo();

				}
			}
		});
	}

	/**
	 * Any one flag leaving service marks call control down and disables call buttons at once,
	 * whatever the other two flags are.
	 */
	public synchronized void terminalOutOfService()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_terminalInService = false;
				ACGuiUtils.showTermDialog(false);
				setLinkStatusMessage(getMessagesString("Call_Control_Down"), 5);
				ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
				_callControlUp = false;
				if (_smartLineWindow.readInitialStatus())
					readStatusInfo();
			}
		});
	}

	/**
	 * Ending terminal observation is handled exactly as the terminal leaving service.
	 */
	public synchronized void terminalObservationEnded()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_terminalInService = false;
				ACGuiUtils.showTermDialog(false);
				setLinkStatusMessage(getMessagesString("Call_Control_Down"), 5);
				ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
				_callControlUp = false;
				if (_smartLineWindow.readInitialStatus())
					readStatusInfo();
			}
		});
	}

	/**
	 * Sets the provider flag and, if the terminal and line flags are already set, brings call
	 * control up without showing a dialog.
	 */
	public synchronized void providerInService()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_providerInService = true;

				if (_terminalInService && _allLinesInService) {
					setLinkStatusMessage(getMessagesString("Call_Control_Up"), 4);
					ACGUIUpdateManager.instance().setNoToolbarImages();
					_callControlUp = true;
					if (_smartLineWindow.readInitialStatus())
						readStatusInfo();
				}
			}
		});
	}

	public synchronized void providerOutOfService()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_providerInService = false;
				setLinkStatusMessage(getMessagesString("Call_Control_Down"), 5);
				ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
				_callControlUp = false;
				if (_smartLineWindow.readInitialStatus())
					readStatusInfo();
			}
		});
	}

	/**
	 * A provider shutdown has the same effect as the provider leaving service.
	 */
	public synchronized void providerShutdown()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_providerInService = false;
				setLinkStatusMessage(getMessagesString("Call_Control_Down"), 5);
				ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
				_callControlUp = false;
				if (_smartLineWindow.readInitialStatus())
					readStatusInfo();
			}
		});
	}

	/**
	 * The last of the three in-service flags to arrive is the one that sets call control up.
	 */
	public synchronized void allLinesInService()
	{
		ACLog.debug("ACMainFrame.allLinesInService()");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_allLinesInService = true;
				if (_terminalInService && _providerInService) {
					setLinkStatusMessage(getMessagesString("Call_Control_Up"), 4);
					ACGUIUpdateManager.instance().setNoToolbarImages();
					_callControlUp = true;
					if (_smartLineWindow.readInitialStatus())
						readStatusInfo();
				}
			}
		});
	}

	/**
	 * Clears the line flag; call control stays down until allLinesInService is reported again.
	 */
	public synchronized void allLinesNotInService()
	{
		ACLog.debug("ACMainFrame.allLinesNotInService()");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_allLinesInService = false;
				setLinkStatusMessage(getMessagesString("Call_Control_Down"), 5);
				ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
				_callControlUp = false;
				if (_smartLineWindow.readInitialStatus())
					readStatusInfo();
			}
		});
	}

	/**
	 * Just used to update the internal variable
	 */
	public synchronized void setTerminalInService()
	{
		// Sets the flag at once on the calling thread, without a status message, so that a later
		// provider or line event can complete the set of three.
		_terminalInService = true;
	}

	public synchronized void setProviderInService()
	{
		// Provider counterpart of setTerminalInService, with the same direct, message-free update.
		_providerInService = true;
	}

	public void processParkCall(ACClientParkedCall call)
	{
		// Parked-call events go straight to the parked-calls list singleton, which exists even
		// when no parked-calls window was created.
		ACParkedCallsList.instance().processNewIncomingCall(call);
	}

	public void processUnparkCall(ACClientParkedCall call)
	{
		ACParkedCallsList.instance().processDroppedCall(call);
 	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}


	/**
	 * Wraps the command in a command source with a fixed index, firer and data that reports itself
	 * as always enabled and ignores setters, and dispatches it at once on the calling thread. The
	 * given source becomes the firer, so it is skipped during dispatch.
	 */
	public void fireCommand(int commandID, Object s, Object d)
	{
		final int fCommandIndex = commandID;
		final Object fSource = s;
		final Object privateData = d;

		actionPerformed(new ActionEvent(new ACCommandSourceIf()
            {
                public void setFirer(Object firer)
                {
                };

                public Object firer()
                {
					return fSource;
				};

                public int commandIndex()
                {
					return fCommandIndex;
				};

                public int[] commandIndices()
                {
					// The wrapper matches exactly one command index, the one passed to
					// fireCommand.
					return new int[]
					{
				commandIndex()};
				};

                public Object data()
                {
					return privateData;
				};

                public boolean matchesCommandIndex(int id)
                {
                    if (id == commandIndex())
                    {
						return true;
					}
					else
					{
						return false;
					}
				};

                public void setEnabledState(boolean flag)
                {
                };

                public boolean getEnabledState()
                {
					return true;
				};
			},
			commandID,
			null));
	}

	/*
	 * Inner classes for implementing tricky keypad stuff
	 */
	// *****************************************************************************************************
	class ClearDialBufferAction
	extends AbstractAction
	{
		public void actionPerformed(ActionEvent event)
		{
			// Bound to Escape; empties the dial buffer whatever its contents.
			_dialBuffer.clear();
		}
	}

	class DelCharInBufferAction
	extends AbstractAction
	{
		public void actionPerformed(ActionEvent event)
		{
			// Removes the last character only. An empty buffer is left unchanged, and "123"
			// becomes "12".
			int length = _dialBuffer.length();
			if (length > 0) {
				_dialBuffer.deleteCharAt(length - 1);
				}
		}
	}

	class EnterBufferAction
	extends AbstractAction
	{
		public void actionPerformed(ActionEvent event)
		{
			// An empty buffer does nothing. Otherwise dial is fired with the frame as firer,
			// and the buffer is cleared afterwards.
			if (_dialBuffer.length() == 0) {
				return;
			}

			// The frame is passed as firer, so its own invoke is skipped and the dial command goes
			// to the active window or the other targets.
			fireCommand(COMMAND_CALLCONTROL_DIAL, ACMainFrame.this, null);

			// fireCommand is synchronous, so targets have read the number by the time the buffer
			// is cleared.
			_dialBuffer.clear();
		}
	}

	class KeyTypedAction
	extends AbstractAction
	{
		/**
		 * The one character this action appends to the dial buffer.
		 */
		char _c;

		public KeyTypedAction(char c)
		{
			_c = c;
		}

		public void actionPerformed(ActionEvent event)
		{
			// Setting free-form mode makes actionPerformed skip the active-window step for later
			// commands.
			_dialBuffer.setFreeForm(true);
			_dialBuffer.append(_c);
		}
	}

	class MoveToWindowAction
	extends AbstractAction
	{
		String _windowName;

		public MoveToWindowAction(String name)
		{
			_windowName = name;
		}

		public void actionPerformed(ActionEvent event)
		{
			try
			{
				// BWINDOW, bound to the BroadcastCalls_Access key, selects the queued-calls
				// window. PWINDOW does nothing when park is unsupported and the window is null.
				if (_windowName.equals("BWINDOW") && _queuedCallsWindow != null)
					{
						_queuedCallsWindow.setSelected(true);
					}
				else if (_windowName.equals("PWINDOW") && _parkedCallsWindow != null)
					{
						_parkedCallsWindow.setSelected(true);
					}
				else if (_windowName.equals("CWINDOW"))
					{
						_smartLineWindow.setSelected(true);
					}
				else if (_windowName.equals("SWINDOW"))
					{
						_speedDialWindow.setSelected(true);
					}
				else if (_windowName.equals("DWINDOW"))
					{
						directoryBrowser.setSelected(true);
					}
			}
			catch (Exception ex)
			{
			}
		}
	}



        class PopToTopAction
        extends AbstractAction
        {
            public PopToTopAction()
            {
            }

            public void actionPerformed(ActionEvent event)
            {
                // The status bar is told on every toggle, so its pop-to-top indicator changes
                // together with the flag.
                _statusBar.setPopToTop();
                String popToTopMessage;
                // Flips the flag through setPopToTop, which also marks user settings changed so
                // the next save keeps the new value.
                if (_popToTop == false) {
					setPopToTop(true);
					popToTopMessage = getMessagesString("PopToTopOn");
				}
				else {
					setPopToTop(false);
                     popToTopMessage = getMessagesString("PopToTopOff");
				}
                final String infoString = popToTopMessage;
                // The confirmation dialog is posted to run later, so the key action finishes
                // before the dialog appears.
                SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ACGuiUtils.showMessageDialog(ACMainFrame.this, infoString,
													 getMessagesString("Status_Change_Title"),
													 1);
					}
				});
			}
	}


	// *****************************************************************************************************
	// cleans out bindings in the Desktop.ancestorInputMap
	private void pruneKeymap()
	{
		// The map comes from the current look-and-feel defaults and may be absent, hence the null
		// check. Putting a null action key removes the binding for that stroke.
		InputMap keyMap = (InputMap) UIManager.get("Desktop.ancestorInputMap");
		if (keyMap != null) {
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.CTRL_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.CTRL_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_MASK), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), null);
			keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), null);
		}
	}

	private void setInternalFrameIcons()
	{
		// These UIManager keys are read when an internal-frame UI is created, so they are set
		// before buildDesktop and again after every theme change.
		UIManager.put("InternalFrame.maximizeIcon", new ImageIcon("images/maximize.gif"));
		UIManager.put("InternalFrame.iconifyIcon", new ImageIcon("images/iconify.gif"));
		UIManager.put("InternalFrame.minimizeIcon", new ImageIcon("images/restore.gif"));

	}

	private void setInternalFrameUIs()
	{
		for (int i = 0; i < _desktopWindows.size(); i++) {
			// Casts each entry, so every entry must be a JInternalFrame, and gives each a fresh
			// ACInternalFrameUI.
			JInternalFrame window = (JInternalFrame) _desktopWindows.get(i);
			window.setUI(new ACInternalFrameUI(window));
		}
	}

	public void windowVisible()
	{
		// Runs from the windowOpened listener, once the frame is on screen and the status bar can
		// be sized.
		_statusBar.setPreferredSizes();
		requestFocusInWindow  ();
	}

	public void updateGUI()
	{
		boolean parkSupported = false;
		try {
			parkSupported = ACClientCommunication.instance().getSupportPark();
		} catch (Exception ex){
			ACLog.error("Cannot get call park support information: " + ex);
		}

		//If not supported, remove all traces
		if (!parkSupported) {
			// A failed support query counts as no support, so park is removed from the toolbar and
			// menu in that case too.
			ACLog.debug("Call park not supported. Removing GUI elements for call park.");
			//remove from toolbar
			_toolbar.removeCommand(COMMAND_CALLCONTROL_PARK_UNPARK);
			//remove from menu
			removeMenu(COMMAND_CALLCONTROL_PARK_UNPARK);
		}
	}

	protected boolean lockWindows()
	{
		ACLog.info("Lock Windows");
		// Sets the flag through setLockWindow, which marks user settings changed, then freezes
		// every desktop window. Always returns true.
		this.setLockWindow(true);
		for (int i = 0; i < _desktopWindows.size(); i++)
		{
		JInternalFrame f = (JInternalFrame) _desktopWindows.get(i);
		freezeWindow(f);
		}
		return true;
	}

	protected boolean unlockWindows()
	{
		ACLog.info("Unlock Windows");
		// Clears the flag through setLockWindow and restores resizing, maximizing, iconifying and
		// the default desktop manager.
		this.setLockWindow(false);
		for (int i = 0; i < _desktopWindows.size(); i++)
		{
		JInternalFrame f = (JInternalFrame) _desktopWindows.get(i);
		unFreezeWindow(f);
		}
		return true;
	}

	private void freezeWindow(JInternalFrame f){
		ACLog.info("Locking Windows");
		f.setResizable (false);
		f.setMaximizable (false);
		f.setIconifiable (false);
		// All desktop windows share one pane, so each call replaces that pane's manager. The
		// result is one manager for the whole desktop, set by the last window.
		f.getDesktopPane().setDesktopManager (new ACDefaultDesktopManager());
	}

	private void unFreezeWindow(JInternalFrame f){
		ACLog.info("Unlocking Windows");
		f.setResizable (true);
		f.setMaximizable (true);
		f.setIconifiable (true);
		// Installing a plain DefaultDesktopManager brings back normal dragging for every frame on
		// the pane.
		f.getDesktopPane().setDesktopManager (new DefaultDesktopManager());
	}

	/**
	 * The three drag callbacks are empty, so frames cannot be moved while the desktop uses this
	 * manager.
	 */
	class ACDefaultDesktopManager extends DefaultDesktopManager {
		public void beginDraggingFrame(JComponent f)
		{  //Do nothing
		}

		public void endDraggingFrame(JComponent f)
		{  //Do nothing
		}

		public void dragFrame(JComponent f, int newX, int newY)
		{
			//Do Nothing
		}
	}

		//When removing and adding back directory Browser
	public void removeDirWindow() {
		// Dropping the window from _desktopWindows too keeps layout, locking, theme updates and
		// saving away from the removed frame.
		_desktopWindows.remove(directoryBrowser);
		_desktop.remove(directoryBrowser);
		_desktop.setVisible(false);
		_desktop.setVisible(true);
	}

	public void restore() {
		// The directory window returns at the end of the list, which changes the order
		// actionPerformed checks and the order writeXMLData saves.
		directoryBrowser = ACDirectoryBrowserWindow.instance();
		_desktopWindows.add(directoryBrowser);
		_desktop.add(directoryBrowser);
		// Installs fresh custom UIs on every desktop window, not only on the restored one.
		setInternalFrameUIs();
	    directoryBrowser.setVisible(true);
		directoryBrowser.restoreBounds();
	}

	protected void setCallControlUp(boolean b)
	{
		// Sets the flag directly, without the status message or button changes that the service
		// handlers make.
		_callControlUp = b;
	}

	synchronized protected void readStatusInfo() {

		final ACGlobalSettings gs = ACGlobalSettings.instance();
		// When status messages are turned off it returns early, and the previous values are not
		// updated.
		if (!gs.showAccMsgs())
			return;

		String displayString = "";

		// Each part appears only when readInitialStatus is false or its value changed since the
		// last report; the previous values are updated as each part is added.
		if (!_smartLineWindow.readInitialStatus() || _callControlUp != _prevCallControlUp){
			_prevCallControlUp = _callControlUp;
			String str = (_callControlUp) ? getMessagesString("Up") :
					getMessagesString("Down");
		        Object[] list = {str};
		        displayString += uiBundle().getFormat("CallControl_UpDown", list);
		}

		if(!_smartLineWindow.readInitialStatus() || _prevOnline != isOnline()) {
			_prevOnline = isOnline();
			if (!displayString.equals(""))
				displayString += "; ";
			String str = (isOnline()) ? getMessagesString("Online") :
					getMessagesString("Offline");
			Object[] list = {str};
			displayString += uiBundle().getFormat("Attendant_OffOnline", list);
		}

		// Parts are joined with "; ", and a final "; " is added. Example: call control went down
		// and nothing else changed, so the message is the CallControl_UpDown text formatted with
		// Down, followed by "; ".
		if(!_smartLineWindow.readInitialStatus() || !_prevServerName.equals(_serverName)) {

			_prevServerName = _serverName;
			if (!displayString.equals(""))
				displayString += "; ";
			if (_serverName.equals(""))
				displayString += getMessagesString("ServerNotConnected");
			else {
				Object[] list = {_serverName};
				displayString += uiBundle().getFormat("ServerNameIs", list);
			}

		}

		if (!displayString.equals("")) {
			displayString += "; ";
			final String infoString = displayString;
			// The dialog is posted to run later so that this synchronized method does not block
			// while the message is on screen.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ACGuiUtils.showMessageDialog(_smartLineWindow, infoString,
												 getMessagesString("Status_Change_Title"),
												 1);
				}
			});
		}
	}
	/**
	 * @return the string form of a supervisors state.
	 */
	public String currentAttendantState() {
		// Only state 3 reads as offline here. Any other value reads as online, whereas isOnline
		// needs exactly 2.
		if (_currentAttendantState == 3)
			return uiBundle().getString("Status_Offline");
		else
			return uiBundle().getString("Status_Online");
	}

	// ******************************************************************
	// * The 001 line's assistant service: status bar, online state,     *
	// * filtering down, relaunch (ServerConnect, EventThread)           *
	// ******************************************************************

    /**
     * Just like setStatusMessage but looks the string up in the message bundle
     * first (so the args strings are keys for that bundle)
     */
    public void	setStatusMessageString( String mnemonic )
	{
	    // Looks the key up in the messages bundle and shows the result on the status bar.
	    setStatusMessage( getMessagesString( mnemonic ) );
	}

    /**
     * Like popToTop but ignores the pop-to-top setting, and it always shows, raises and focuses
     * the frame, even when the frame already has implicit focus.
     */
    public void forcedPopToTop(){
        if( this.getState() == JFrame.ICONIFIED ){
		this.setState( JFrame.NORMAL );
		this.repaint();
	     }
	    else if(!hasImplicitFocus() ){
		this.setState( JFrame.ICONIFIED );
                this.setState( JFrame.NORMAL );
                this.repaint();
		
	     }
	     this.show();
             this.toFront();
             this.requestFocusInWindow();
    }

    public int  getCurrentAttendantState()
    {
        // Returns the raw state code: 2 online and 3 offline in this class's handlers, or any
        // value given to setAttendantState.
        return _currentAttendantState;
    }

    /**
     * Synchronous version of going offline through ServerConnect. It returns false when already
     * offline (3), or when the assistant has calls, confirmation was asked for and the dialog
     * returned 1. Otherwise it waits for the server's response.
     */
    public boolean    goOffline( boolean askForConfirmation )
    {
        if( _currentAttendantState == 3 ) {
            return false;
        }    
        
        if( ACAssistant.instance().hasCalls() &&
                askForConfirmation &&
                1 == 
                ACGuiUtils.showConfirmDialog( this, getMessagesString( "Confirm_Offline" ) ) )
        {
            return false;
        }
        
        ACLog.info( "Going offline" );
        
        SetAssistantAvailableStatusRequest request = new SetAssistantAvailableStatusRequest( ServerConnect.instance().getSequenceNumber(), ACUserSettings.instance().user(), false );
        ACLog.debug( request, "ACMain" );
        try {
            
            // The response class is loaded on first use and cached in the static field, so later
            // calls skip the lookup.
            ServerConnect.instance().getSyncResponse(
                ServerConnect.instance().sendSyncRequest( 
                request, setAssistantAvailableStatusResponseClass == null ? setAssistantAvailableStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetAssistantAvailableStatusResponse") : setAssistantAvailableStatusResponseClass ) );
        
            // The state and the toggle change only after a response arrives. An ACException leaves
            // the state unchanged and returns false.
            _currentAttendantState = 3;
            setOnlineStatus();
        
            _guiUpdateManager.changeState( COMMAND_FILE_ONLINE_OFFLINE, COMMAND_FILE_ONLINE );
            return true;
        } catch( ACException ae ) {
            ACLog.error( "Failed to GoOffline" );
            ACLog.error( "Received Exception while Set Available " + ae );
            return false;
        }
    }
    
    public void	    setAttendantState( int state )
    {
        // No check is made on the value, so any code other than 2 shows as offline on the status
        // bar.
        _currentAttendantState = state;
        setOnlineStatus();
    }
    
    public void	    setFilteringDownStatus(boolean filtering_down_status)
    {
        // Ignored when the assistant uses shared lines: the flag and the status text then stay as
        // they were.
        if(ACAssistant.instance().getUsesSharedLines() == false)
        {
            _filteringDownStatus = filtering_down_status;
            if(filtering_down_status == true)
            {
                setConnectionStatusMessage( uiBundle().getString( "Status_Filtering_Down" ) );
            }
            else
            {
                // When filtering is back up, the text shows the connection state that
                // ServerConnect reports.
                if( ServerConnect.instance().getConnectionStatus() )
                    setConnectionStatusMessage( uiBundle().getString( "Status_Connected" ) );
                else
                    setConnectionStatusMessage( uiBundle().getString( "Status_NotConnected" ) );
            }
        }
    }
    
    public void	    setConnectionStatus()
    {
        // When connected and not using shared lines, it asks the server for the filtering status.
        // Connected with shared lines shows Status_Connected. Not connected shows
        // Status_NotConnected, disables the service buttons and marks call control down.
        if( ServerConnect.instance().getConnectionStatus() ) {
            
            if(ACAssistant.instance().getUsesSharedLines() == false)
            {
                FilteringDownStatusRequest request = new FilteringDownStatusRequest( ServerConnect.instance().getSequenceNumber() );
                ACLog.debug( request, "ACMainFrame" );
                boolean filtering_down_status = false;
                try {
                    FilteringDownStatusResponse response =
                    (FilteringDownStatusResponse)ServerConnect.instance().getSyncResponse(
                    ServerConnect.instance().sendSyncRequest( 
                    request, filteringDownStatusResponseClass == null ? filteringDownStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.FilteringDownStatusResponse") : filteringDownStatusResponseClass ) );
                    filtering_down_status = response.status;
                    ACLog.debug( "ACMainFrame: Got FilteringDownStatus as -" + filtering_down_status );
                }catch( ACException ae ) {
                    // A failed query leaves filtering_down_status false, so the display treats
                    // filtering as up.
                    ACLog.error( "Failed to get the status of filtering is down or up - assuming filtering to be up" );
                    ACLog.error( "Received Exception while getting filtering down status " + ae );
                }
                
                if(filtering_down_status)
                    setFilteringDownStatus(true);
                else
                {
                    _filteringDownStatus = false;
                    setConnectionStatusMessage( uiBundle().getString( "Status_Connected" ) );
                }
            }
            else
            {
                setConnectionStatusMessage( uiBundle().getString( "Status_Connected" ) );
            }
            
            ACGUIUpdateManager.instance().setServiceButtonsState( true );
            // The call-control text follows ACLinesList's own all-lines check here, not the three
            // in-service flags.
            if( ACLinesList.instance().allLinesInService() ){
                ACLog.debug( "ACMainFrame: All lines in service - Set Call Control Up Status Message" );
                setLinkStatusMessage( getMessagesString( "Call_Control_Up" ), 4 );
            }else{
                ACLog.debug( "ACMainFrame: All lines not in service - Set Call Control Down Status Message" );
                setLinkStatusMessage( getMessagesString( "Call_Control_Down" ), 5 );
            }
        }else{
            setConnectionStatusMessage( uiBundle().getString( "Status_NotConnected" ) );
            ACGUIUpdateManager.instance().setServiceButtonsState( false );
            setLinkStatusMessage( getMessagesString( "Call_Control_Down" ), 5 );
            ACLog.debug( "ACMainFrame: Set Call Control Down Status Message" );
        }
    }
    
    public void handleAssistantDeletedEvent( AssistantDeletedEvent event )
    {
        ACLog.debug( event, "ACMainFrame" );
        // Shuts down the connection and exits without saving settings and without restarting,
        // unlike relaunchDesktop.
        ServerConnect.instance().shutdown();
        propagateLogout();
        _disposed = true;
        dispose();
        System.exit( 0 );
    }
    
    
    /**
     * Closes all open windows and the assistant service connection, and launches a new copy of
     * the desktop, as logout does.
     */
    public void			relaunchDesktop()
    {
        // Order: save settings, send the logout request, shut down the connection, clean up
        // targets, dispose, start the restart, then exit the JVM.
        save();
        ServerConnect.instance().sendRequest( new AssistantLogoutRequest( ServerConnect.instance().getSequenceNumber(), ACUserSettings.instance().user() ) );
        ServerConnect.instance().shutdown();
        propagateLogout();
        _disposed = true;
        dispose();
        ACMain.instance().restartAC();
        System.exit( 0 );
    }

    public void setAutoStart ( boolean autostart )
    {
        // The flag is saved with user settings, and the script is run at once to apply the change.
        _autoStart = autostart;
        ACUserSettings.instance().setChanged(true);
        ACLog.debug("Launching the script to add/remove the shortcut from startup menu"); 
        
        try {
            String installDir = ACGlobalSettings.instance().getRootDir();
            Runtime rt = Runtime.getRuntime();
            // Script arguments are the quoted path of the console executable under the root
            // directory, followed by true or false. With root R and autostart on, the command runs
            // R/AutoStart.js with that path and true, from working directory R.
            String scriptArgs = "\"" + installDir + File.separator + "IPMAConsole" + File.separator + "IPMAConsole.exe" + "\" " + (_autoStart ? "true" : "false");
            ACLog.debug("Executing the following command: WScript " + "\"" + installDir + File.separator + AUTOSTART_FILE + "\" " + scriptArgs);
            rt.exec ("WScript " + "\"" + installDir + File.separator + AUTOSTART_FILE + "\" " + scriptArgs, null, new File(installDir + File.separator) );
        }catch (Exception e){
            // Failures are only logged; the saved flag keeps its new value even when the script
            // did not run.
            ACLog.error("Unable to launch the autostart script");
            ACLog.errorStackTrace( e);
        }
    }
    
    public boolean getFilteringDownStatus()
    { return _filteringDownStatus; }
    
    /**
     * Lazily filled cache of the response class used by goOffline(boolean); null until the first
     * call.
     */
    static
    Class            setAssistantAvailableStatusResponseClass;
    /**
     * Lazily filled cache of the response class used by setConnectionStatus; null until the first
     * call.
     */
    static
    Class            filteringDownStatusResponseClass;
    
    /**
     * A missing protocol class becomes NoClassDefFoundError. This is an Error, so the ACException
     * handlers in goOffline and setConnectionStatus do not catch it.
     */
    static
    Class loadClass(String s)
    {
        try
        {
            // Class.forName loads the class by name through this class's loader and initializes
            // it.
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * True only while setFilteringDownStatus or setConnectionStatus last saw filtering down and
     * shared lines are not used.
     */
    private boolean                 _filteringDownStatus = false;
    private static final String             AUTOSTART_FILE = "AutoStart.js";
    private boolean                 _autoStart = false;

	// fields
	// ///////////////////////////////////////////////////////////////////////////////////////////
	private boolean _prevCallControlUp = false;
	/**
	 * Last online value that readStatusInfo reported, compared with isOnline to decide whether to
	 * repeat that part.
	 */
	private boolean _prevOnline = false;
	/**
	 * True only after the terminal, provider and all-lines flags were all in service, or when
	 * setCallControlUp sets it.
	 */
	private boolean _callControlUp = false;
	private String _prevServerName = "";
	/**
	 * Set by setOnlineStatus from the active server, or to empty when there is no connection.
	 */
	private String _serverName = "";

	private int _currentWindowState = 91;
 	private int _lastWindowState = 91;
 	/**
 	 * The attendant starts offline (3), and outservice copies the value into _lastAttendantState.
 	 */
 	private int _currentAttendantState = 3;
	private int _lastAttendantState = 3;



	private static final String TOOLBAR_POSITION_TAG = "ToolBarPosition";
	private static final String POP_TO_TOP_TAG = "PopToTop";
	private static final String LOCK_WINDOWS_TAG = "LockWindows";
	private static final String WINDOW_POSITION_TAG = "MainframeWindowPosition";
	/**
	 * Default bounds of 778 by 596 are used by windowPositionFromXML's fallbacks and by the
	 * default-layout command.
	 */
	private static final int DEFAULT_WIDTH = 778;
	private static final int DEFAULT_HEIGHT = 596;
	private static final String COLOR_SCHEME_TAG = "ColorScheme";
	/**
	 * Public static icons, replaced by buildIcons each time a frame is constructed.
	 */
	public static ACImageIcon IDLE_IMAGE;
	public static ACImageIcon BUSY_IMAGE;
	public static ACImageIcon RING_IMAGE;
	public static ACImageIcon HELD_IMAGE;
	public static ACImageIcon HELD_YELLOW_IMAGE;
	public static ACImageIcon HELD_RED_IMAGE;
	public static ACImageIcon CFAVM_IMAGE;
	public static ACImageIcon CFADN_IMAGE;
	public static ACImageIcon UNKNOWN_IMAGE;
	public static ACImageIcon REMOTEINUSE_IMAGE;

	public static ACImageIcon IDLE_LARGE_IMAGE;
	public static ACImageIcon BUSY_LARGE_IMAGE;
	public static ACImageIcon RING_LARGE_IMAGE;
	public static ACImageIcon HELD_LARGE_IMAGE;
	public static ACImageIcon HELD_LARGE_YELLOW_IMAGE;
	public static ACImageIcon HELD_LARGE_RED_IMAGE;
	public static ACImageIcon CFAVM_LARGE_IMAGE;
	public static ACImageIcon CFADN_LARGE_IMAGE;
	public static ACImageIcon UNKNOWN_LARGE_IMAGE;
	public static ACImageIcon REMOTEINUSE_LARGE_IMAGE;

	/**
	 * Shared dial buffer, created in the constructor after the status bar exists; the key actions
	 * and fireCommand's callers use it.
	 */
	private ACGlobalDialNumber _dialBuffer;

	/**
	 * Once true, inservice returns without doing anything.
	 */
	private boolean _disposed = false;
	private boolean _terminalInService = false;
	private boolean _providerInService = false;
	private boolean _allLinesInService = false;
	/**
	 * Read by popToTop and popOnNewCall, toggled by PopToTopAction, and saved by writeXMLData.
	 */
	private boolean _popToTop = false;
	private boolean _lockWindow = false;

	public static final String MAINFRAME_TITLE_KEY = "Mainframe_Title";
	public static final String TOOLBAR_TITLE_KEY = "Toolbar_Title";
	public static final String ICON_IMAGE_KEY = "Mainframe_Icon_Image";

////////////////////////////////////////////////////////////////////////////////
public ACDirectoryBrowserWindow directoryBrowser = null;
/**
 * The window fields are public. _parkedCallsWindow stays null when park is unsupported, which
 * MoveToWindowAction checks before selecting it.
 */
public ACSmartLineWindow _smartLineWindow = null;
public ACSpeedDialWindow _speedDialWindow = null;
public ACParkedCallsWindow _parkedCallsWindow = null;
public ACQueuedCallsWindow _queuedCallsWindow = null;
///////////////////////////////////////////////////////////////////////////////////////
}
