/*
 * Boots a desktop client and maintains the assistant's lines at run time, all through one instance
 * created in the static initializer. main sends stdout and stderr to a log file, then
 * startACClient(String[]) saves the launch command in _execCmd, and restartAC and
 * getInstallLocation read it later. startACClient() then does its steps in a fixed order: read
 * settings, pick the locale, get server settings through dialogs, connect with retries, sync a jar
 * file (restarting if it changed), fetch the CM list and rule lists, log in, and build the main
 * frame. getLatestLocaleFile compares checksums and copies help and property files from the
 * server, using localeIdToName to find folders. The add and delete methods keep proxy, primary and
 * manager lines linked and then call repaintUI, which needs the main frame to exist.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.LSS.ACLineStateListener;
import com.cisco.ac.client.LSS.ACLines;
import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACVersion;
import com.cisco.ac.common.dialrules.ACDialRule;
import com.cisco.ac.common.dialrules.ACDialRules;
import com.cisco.ac.common.dialrules.ACDirectoryLookupRule;
import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACUtils;
import com.cisco.ma.service.client.protocol.CallDroppedEvent;
import com.cisco.ma.service.client.protocol.ManagerDataRequest;
import com.cisco.ma.service.client.protocol.ManagerDataResponse;
import com.cisco.ma.service.client.protocol.Response;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.w3c.dom.Document;

/** ACMain class initialized Global and User Settings and starts all the Client processes.
 */
public class ACMain {
	/**
	 * Main entry point.
	 */
	public static void main(String[] args) {
		// Capture output and error streams in a log file.
		try {
			// Stays null if the FileOutputStream constructor below throws; the catch then skips
			// the redirect and output keeps going to the console.
			PrintStream outErrStream = null;

			// A relative path, so the log lands under a logs folder in the working directory; a
			// missing folder makes the open fail and the redirect is skipped.
			String outFileName = "logs\\ac_j.out.log";
			{
				// The append flag is true while the file is under 2048 * 1024 = 2,097,152 bytes,
				// and a missing file has length 0, so it is appended to (created). A 3 MB log
				// gives false, so the file is truncated and starts again.
				FileOutputStream logFile = new FileOutputStream(outFileName, (new File(outFileName)).length() < 2048 * 1024);
				// The second argument turns on autoflush, so each println reaches the file at once
				// even if the process later ends with System.exit.
				outErrStream = new PrintStream(logFile, true);
			}
			outErrStream.println("**** Log started " + (new Date()) + " ****");
			outErrStream.flush();
			// Both streams share one PrintStream, so later error and normal output are interleaved
			// in one file in call order.
			System.setErr(outErrStream);
			System.setOut(outErrStream);
		}
		catch (Exception ioe) {
			// don't care what happens or as to the reasons it did or did not work.
		}

		// After a successful redirect this echo goes to the log file rather than the console.
		System.out.println("Printing args[] passed to main method");
		for (int ix = 0; ix < args.length; ix++) {
			System.out.println("Command Argument " + ix + ": " + args[ix]);
		}
		
		// _instance is already set here because the static initializer runs before main begins.
		instance().startACClient(args);
	}

	/**
	 * Get the singleton instance.
	 *
	 * @return the singleton instance.
	 */
	public static ACMain instance() {
		// Set at the end of the static initializer, after localeIdToName is filled, so any caller
		// outside class initialization gets the same non-null object.
		return _instance;
	}

	/**
	 * Set the default look and feel to use. Must be called prior starting any display actions.
	 *
	 * @param laf The look and feel class name.
	 * @see     #METAL
	 */
	public void setLookAndFeel(String laf) {
		// Any failure, such as an unknown class name or a look and feel unsupported on this
		// platform, is swallowed and the current look and feel stays in place.
		try {
			UIManager.setLookAndFeel(laf);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Start here if no need to check user settings.
	 *
	 * @param args the array of application execution parameters (strings).
	 */
	public synchronized void startACClient(String[] args) {
		// The first thing we do here is initialize the Logger.
		ACLog.instance().setfileName("logs\\acclient.txt");
		// The file name has to be set before initLogger so the logger opens the intended file.
		ACLog.instance().initLogger();

		// Full logging until the settings are read.
		ACLog.instance().setLevel(127);

		// The banner uses the full level set just above, so it is logged whatever the trace
		// setting later says.
		ACLog.info("");
		ACLog.info("**************************************");
		ACLog.info("****** Attendant Console Client ******");
		ACLog.info("* Version  : ", ACVersion.version());
		ACLog.info("* Built on : ", ACVersion.buildDate());
		ACLog.info("**************************************");
		ACLog.info("");

		System.out.println("Printing args[] passed to main method");
		for (int ix = 0; ix < args.length; ix++) {
			System.out.println("Command Argument " + ix + ": " + args[ix]);
		}

		// A copy of the launch arguments kept for restartAC and getInstallLocation; an empty args
		// array leaves a zero-length array, which restartAC then refuses to run.
		_execCmd = new String[args.length];

		for (int ix = 0; ix < args.length; ix++) {
			ACLog.debug("Command Argument " + ix + ": " + args[ix]);
			_execCmd[ix] = args[ix];
		}

		// Make sure the command used to restart the client ends with ".exe".
		if (args.length > 0 && !_execCmd[0].endsWith(".exe")) {
			// Only the first element is changed, e.g. "C:\app\bin\client" becomes
			// "C:\app\bin\client.exe", while "client.exe" is left as it is.
			_execCmd[0] = (new StringBuilder()).append(_execCmd[0]).append(".exe").toString();
		}

		// first make sure the required directories are present (the user list is kept in
		// ACGlobalSettings' corporate directory path, UserLists/).
		File fp = new File("UserLists");
		// mkdirs returns false when the folder already exists; that result is ignored, so repeated
		// starts are harmless.
		fp.mkdirs();

		// The rest of startup is the no-argument overload, which can also be called directly when
		// the launch command is not needed for restarts.
		startACClient();
	}

	/** Sets the trace.
	 */
	public void setTrace() {
		// Reads the trace flag from the global settings, so it only reflects saved settings once
		// read() has run; trace on gives 127, the level used during startup, and otherwise 15.
		if (ACGlobalSettings.instance().traceOn()) {
			ACLog.instance().setLevel(127);
		}
		else {
			ACLog.instance().setLevel(15);
		}
	}

	/**
	 * Shows the settings dialog on the given page and exits if the
	 * dialog was not completed.
	 *
	 */
	protected void showSettingsDialog(int pageIndex) {
		// A null owner frame is passed because no main frame exists yet. pageIndex selects the
		// opening page: callers pass 0 for the first page and 1 for the page with the directory
		// data path.
		ACSettingsDialog settingsDlg = new ACSettingsDialog((Frame) null, pageIndex);

		settingsDlg.showIt();
		// When the dialog ends without done(), the line state listener is aborted and the JVM
		// exits with status 0, so callers only go on after a completed dialog.
		if (!settingsDlg.done()) {
			ACLog.info("*************************************************");
			ACLog.info("*** Shutdown due to exit from settings dialog ***");
			ACLog.info("*************************************************");
			ACLineStateListener.instance().abort();
			System.exit(0);
		}
	}

	/** Connects the client to a ACServer.
	 *
	 * When initialized, the ACClientCommunication class tries to connect
	 * to the server; until a connection is established the settings dialog
	 * is shown and the connection is retried.
	 */
	protected ACClientCommunication connectToServer() {
		// Servers come from the global settings, and initConnection starts the connect attempt
		// that the loops below poll through getRemoteConnection.
		ACClientCommunication rmi = ACClientCommunication.instance();

		String[] serversList = ACGlobalSettings.instance().getServerList();
		rmi.setServers(serversList);
		rmi.initConnection();

		// we need to loop while the connection is not yet establlished.
		while (rmi.getRemoteConnection() == null) {
			// show a dialog.
			ACRMIConnectionStatus connectingDialog = new ACRMIConnectionStatus(null);
			connectingDialog.showIt();
			// Each server gets 600 polls of 50 ms, about 30 seconds; with two servers count is
			// 1200, about a minute, before the error box appears.
			int count = 600 * serversList.length;

			// loop while the connection is null or until the timeout.
			while (rmi.getRemoteConnection() == null && count-- > 0) {
				try {
					Thread.sleep(50);
				}
				catch (Exception e) {
				}
			}
			
			// The inner loop ends on either success or timeout, so the connection is tested again
			// to tell the two apart.
			if (rmi.getRemoteConnection() != null) {
				// Connection is established, exit.
				connectingDialog.destroyIt();
				return rmi;
			}
			// On timeout the status dialog is closed, the error is shown and the settings dialog
			// opens on its first page, which exits the process if cancelled.
			connectingDialog.destroyIt();
			connectingDialog.displayErrorBox();
			showSettingsDialog(0);	// use first page.
			// The server list is read again because the settings dialog may have changed it, then
			// the connection is reset before the next attempt.
			rmi.setServers(ACGlobalSettings.instance().getServerList());
			rmi.resetConnection();
			// try again.
		}

		return null;	// Connection details not established
	}

	/**
	 * Runs the startup steps in order; each step relies on the ones before, e.g. the locale is set
	 * before message bundles are looked up and the connection exists before any server fetch.
	 */
	protected void startACClient() {
		// Tooltips appear after 150 ms.
		ToolTipManager.sharedInstance().setInitialDelay(150);
		ACLog.info("toolTip Delay = " + ToolTipManager.sharedInstance().getInitialDelay());
		// The theme is set before the look and feel is installed, so the Metal look and feel picks
		// up the default theme.
		MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		setLookAndFeel(METAL);

		ACGlobalSettings globalSettings = ACGlobalSettings.instance();
		try {
			// A read failure is only logged; startup goes on with whatever values the settings
			// object holds, and missing server values then lead to the settings dialog below.
			globalSettings.read();
		}
		catch (Exception ex) {
			ACLog.error("Cannot read global settings: " + ex);
		}

		// Called only after read() so the saved trace flag takes effect.
		setTrace();
		
		ACLocaleMapper localeMap = new ACLocaleMapper();
		
		// The last user's saved locale is tried first; if none is saved, the JVM default locale is
		// turned into the mapper's string form so both cases go through the same conversion below.
		String locale = globalSettings.lastUserLocale();
		
		if (locale == null) {
			Locale defLocale = Locale.getDefault();
			if (defLocale == null) {
				// Something went wrong, should not happen but just in case default to en_US
				defLocale = Locale.US;
			}
			locale = localeMap.getLocaleString(defLocale);
		}
					
		Locale defaultLocale = null;
		
		// If the mapper gives back no string, US English is used, so Locale.setDefault always
		// receives a value.
		if (locale != null) {
			defaultLocale = localeMap.getLocale(locale);
		}
		else {
			defaultLocale = Locale.US;
		}

		// Set before any message bundle is loaded, since the error dialogs below look up bundles
		// with Locale.getDefault().
		Locale.setDefault(defaultLocale);

		String serverHost = globalSettings.primaryServerIPAddress();
		String seedDN = globalSettings.seedDN();
		// A null or empty server host or seed DN means startup cannot connect, so the settings
		// dialog opens first and exits the process if cancelled.
		if (serverHost == null || serverHost.length() == 0 || seedDN == null || seedDN.length() == 0) {
			// something is missing, show the settings dialog.
			showSettingsDialog(0);	// use first page.
		}

		// Blocks until a connection exists; the settings dialogs inside it end the process if the
		// user gives up.
		ACClientCommunication connection = connectToServer();

		// show a dialog.
		ACRMIConnectionStatus connectingDialog = new ACRMIConnectionStatus(null);
		connectingDialog.showIt();

		// A true result means a changed jar was copied and a new process was launched, so this one
		// shuts down and leaves the new process to carry on.
		if (getLatestJtapiJarFile()) {
			// We need to restart AC as a new jtapi.jar has been copied from server.
			ACLog.info("********************************************");
			ACLog.info("*** Shutdown due to change in JTAPI file ***");
			ACLog.info("********************************************");
			ACLineStateListener.instance().abort();
			System.exit(0);
		}

		String userListPath = ACGlobalSettings.instance().directoryDataPath();
		// An empty or unset path skips the check; a set path that is not an existing regular file
		// (missing, or a folder) gives an error and then the settings page holding the path.
		if (userListPath != null && !userListPath.equals("")) {
			if (!(new File(userListPath)).isFile()) {
				ACResourceBundle messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
				try {
					// A failed message lookup or dialog is ignored so that startup still reaches
					// the settings dialog.
					ACGuiUtils.showMessageDialog(null, messagesBundle.getString("Settings_Database_File_Not_Found"), messagesBundle.getString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception e) {
				}
				showSettingsDialog(1);	// use the settings page containing DirectoryDataPath
			}
		}

		// A false result is followed by an error box and the first settings page; the status
		// dialog is then replaced with a fresh one so one is showing again for the fetches that
		// follow.
		if (!globalSettings.validateSeedDN()) {
			// If reached this block then Seed DN is not valid as there is more than one seed DN
			ACResourceBundle messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
			try {
				ACGuiUtils.showMessageDialog(null, messagesBundle.getString("Settings_Error_Multiple_Devices"), messagesBundle.getString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception e) {
			}
			showSettingsDialog(0);	// use first page.
			connectingDialog.destroyIt();
			connectingDialog = new ACRMIConnectionStatus(null);
			connectingDialog.showIt();
		}

		// Cleared before the fetch, so a failed or empty CM list leaves no secondary servers from
		// an earlier run.
		globalSettings.setSecondaryServers(null);
		/*
		 * Get CM List here.
		 */
		try {
			// A non-empty CM list is stored as the secondary servers, and the connection's server
			// list is rebuilt from the settings so later reconnects can use those addresses.
			ArrayList list = connection.getCMList();
			if (list.size() > 0) {
				String[] slist = new String[list.size()];
				list.toArray(slist);

				//Save the CM ip-addresses in global Settings and Locate the correct CM for connection creation.
				if (ACLog.isInfoEnabled()) {
					ACLog.info("Got CM List: ");
					for (int i = 0; i < slist.length; i++) {
						ACLog.info("\t" + slist[i]);
					}
				}

				globalSettings.setSecondaryServers(slist);
				connection.setServers(globalSettings.getServerList());
			}
		}
		catch (Exception ex) {
			ACLog.error("Error getting CM list from server: " + ex);
		}

		try {
			// Each entry is cast to ACDialRule only while info logging is on; an entry of another
			// type then throws ClassCastException, which the catch below logs. An empty list
			// leaves the loaded rules as they are.
			ArrayList list = connection.getDialRulesList();
			if (list.size() > 0) {
				if (ACLog.isInfoEnabled()) {
					ACLog.info("Got DialRulesList : ");
					for (int i = 0; i < list.size(); i++) {
						ACLog.info("\t" + (ACDialRule) list.get(i));
					}
				}

				boolean isSuccess = false;
				// The load result is only logged; startup goes on whether or not the rules loaded.
				isSuccess = ACDialRules.instance().loadFromArrayList(list);
				if (isSuccess) {
					ACLog.info("Loaded ACDialRules from ArrayList");
				}
				else {
					ACLog.error("Error loading ACDialRules from ArrayList");
				}
			}
		}
		catch (Exception ex) {
			ACLog.error("Error getting DialRulesList() from server: " + ex);
		}

		try {
			// Same pattern as the dial rules: a non-empty list replaces the directory lookup
			// rules, and failures are only logged.
			ArrayList list = connection.getDirectoryLookupRulesList();
			if (list.size() > 0) {
				if (ACLog.isInfoEnabled()) {
					ACLog.info("Got DialRulesList : ");
					for (int i = 0; i < list.size(); i++) {
						ACLog.info("\t" + (ACDirectoryLookupRule) list.get(i));
					}
				}

				boolean isSuccess = false;
				isSuccess = ACDirectoryLookupRules.instance().loadFromArrayList(list);
				if (isSuccess) {
					ACLog.info("Loaded ACDirectoryLookupRules from ArrayList");
				}
				else {
					ACLog.error("Error loading ACDirectoryLookupRules from ArrayList");
				}
			}
		}
		catch (Exception ex) {
			ACLog.error("Error getting DirectoryLookupRules() from server: " + ex);
		}

		// We can destroy the connectingDialog.
		connectingDialog.destroyIt();

		// On success login() has already saved the user name, so lastUserName() below returns the
		// user who just logged in.
		boolean loggedIn = login();
		Document document;

		if (loggedIn) {
			// initialize the user settings.
			ACUserSettings.initInstance(globalSettings.lastUserName());
			// The user settings are read into a DOM Document and handed to the main frame, which
			// builds its layout from it.
			document = ACUserSettings.instance().read();

			_mainFrame = new ACMainFrame(document);
			_mainFrame.setVisible(true);
			_mainFrame.requestFocusInWindow();
		}
		else {
			ACLog.info("***************************************");
			ACLog.info("*** Shutdown due to exit from login ***");
			ACLog.info("***************************************");

			// A failed or cancelled login aborts the line state listener and exits with status 0.
			ACLineStateListener.instance().abort();
			System.exit(0);
		}
	}

	/**
	 * The listener has to start before ACLines starts, since the lines are watched by the two line
	 * state listeners created here.
	 */
	public void startLineStateListener() {
		// Causes creation of both hardphone and softphone line state listeners
		ACLineStateListener lsn = ACLineStateListener.instance();
		lsn.start();

		// Creates objects used to monitor lines by both line state listeners
		ACLines lines = ACLines.instance();
		lines.start();
	}

	/**
	 * Returns true when a saved password authenticates without showing the dialog, or when the
	 * dialog authenticates; either way the user, locale, password and remember flag are stored in
	 * the global settings.
	 */
	public boolean login() {
		ACGlobalSettings globalSettings = ACGlobalSettings.instance();
		String username = globalSettings.lastUserName();
		String password = null;
		String locale = globalSettings.lastUserLocale();
		boolean passwordSet = globalSettings.lastUserPasswordSet();
		if (passwordSet) {
			password = globalSettings.lastUserPassword();
		}

		ACLoginDialog loginDialog = new ACLoginDialog(null);
		_loginDialog = loginDialog;

		boolean authenticated = false;

		if (username != null) {
			loginDialog.setUser(username);
		}

		if (password != null) {
			loginDialog.setPassword(password);
		}

		if (locale != null) {
			loginDialog.setLocale(locale);
		}

		// The silent attempt uses the saved password; on failure the password field is emptied and
		// the remember flag cleared, so the next start shows the dialog even if this one is
		// cancelled.
		if (passwordSet) {
			// the remember last user & password was set, so try to authenticate, if fails, we will simple show the dialog.
			loginDialog.authenticate(true);
			loginDialog.destroyIt();

			if (!loginDialog.authenticated()) {
				loginDialog.setPassword("");
				globalSettings.setLastUserPasswordSet(false);
				authenticated = false;
			}
			else {
				authenticated = true;
			}
		}

		// Reached on first use, when the remember flag is off, or when the silent attempt failed.
		if (!passwordSet || !authenticated) {
			// The first login or login if the last user and password were not set or wrong password
			loginDialog.showIt();
			// While the first dialog reports a locale change, a new dialog opens with the saved
			// user name filled in. A new dialog that changes locale again loops once more, one
			// that authenticates saves its values and returns true, and any other result leaves
			// through the break.
			while (loginDialog.localeChanged()) {
				ACLoginDialog lognDialog = new ACLoginDialog(null);
				if (username != null) {
					lognDialog.setUser(username);
				}
				lognDialog.showIt();
	
				// check for locale change 
				if (lognDialog.localeChanged()) {
					// Locale changed, re-start. 
					continue;
				}
	
				if (lognDialog.authenticated()) {
					ACGlobalSettings.instance().setLastUserName(lognDialog.user());
					locale = lognDialog.locale();
					ACGlobalSettings.instance().setLastUserLocale(locale);
					globalSettings.setLastUserPassword(lognDialog.password());
					if (lognDialog.rememberLastUser()) {
						globalSettings.setLastUserPasswordSet(true);
					}
					else {
						globalSettings.setLastUserPasswordSet(false);
					}
					return true;
				}
				break;
			}

			// Covers the first dialog when no locale change took place; the values it saves follow
			// the same order as in the loop above.
			if (loginDialog.authenticated()) {
				ACGlobalSettings.instance().setLastUserName(loginDialog.user());

				locale = loginDialog.locale();
				ACLog.info("locale = " + locale);
				ACGlobalSettings.instance().setLastUserLocale(locale);
	
				globalSettings.setLastUserPassword(loginDialog.password());
				if (loginDialog.rememberLastUser()) {
					globalSettings.setLastUserPasswordSet(true);
				}
				else {
					globalSettings.setLastUserPasswordSet(false);
				}
				return true;
			}
		}
		
		// Reached only when no dialog authenticated, or after the silent attempt; in both cases
		// this is the result of the silent attempt, otherwise false.
		return authenticated;
	}

	/**
	 * Returns false when the server has no index.html for the locale (checksum 0) or when an
	 * exception occurs, and true both when files were copied and when the checksums matched. For
	 * "de_DE" the name is "german_germany", so the folder LocaleInstaller\german_germany is
	 * created first. An id not in the map gives null, and string concatenation writes it as "null"
	 * in every path.
	 */
	public boolean getLatestLocaleFile(String localeId) {

		// The locale name is the folder name in which the locale files are kept,
		// of the form <language>_<country>.
		String localeName = (String) localeIdToName.get(localeId);
		ACLog.info("getLatestLocaleFile locale id = " + localeId);
		ACLog.info("getLatestLocaleFile locale name = " + localeName);

		File fp = new File(CLIENT_LOCALE_INSTALLER_PATH + JAVA_PATH_SEPARATOR + localeName);
		fp.mkdirs();

		String oitHelpPath = "/usr/local/cm/application_locale/ac/" + localeName + "/help";
		String oitEtcPath = "OIT\\" + localeId + "\\etc";
		
		long serverIndexHtmlChecksum = 0;
		long localIndexHtmlChecksum = 0;
		long serverLocaleVersionCheckSum = 0;
		long clientLocaleVersionCheckSum = 0;

		//It is assumed that if the checksums of the localeversion.txt files and index.html do not match
		//then the property files will be different

		ACLog.info("Comparing IndexHtmlFile checksums on client and server.");

		try {

			String serverIndexHtmlFileName = getServerLocaleIndexHtmlFileName(localeId);
			serverIndexHtmlChecksum = ACClientCommunication.instance().getLocaleIndexHtmlCheckSum(serverIndexHtmlFileName);

			// A zero checksum is how a missing server file shows up here, and without the server
			// index.html nothing else is fetched.
			if (serverIndexHtmlChecksum == 0) {
				// If index.html is not found on server, then it does not make
				// sense to copy properties from there, so exitting the method.
				ACLog.info("locale ", localeId, " file does not exist on the server");
				return false;
			}

			String clientLocaleIndexHtmlFileName = getClientLocaleIndexHtmlFileName(localeId);
			localIndexHtmlChecksum = ACUtils.getFileChecksum(clientLocaleIndexHtmlFileName);
			ACLog.info("localIndexHtmlChecksum = "+localIndexHtmlChecksum);

			/* File was found on server */
			String serverLocaleVersionFileName = getServerLocaleVersionFileName(localeName);
			// The version file's checksum comes from the same server call as index.html, with a
			// different file name.
			serverLocaleVersionCheckSum = ACClientCommunication.instance().getLocaleIndexHtmlCheckSum(serverLocaleVersionFileName);

			if (serverLocaleVersionCheckSum == 0) {
				ACLog.info("locale ", localeName, serverLocaleVersionFileName, " locale version file does not exist on the server");
			}
			else {
				/* File was found on server */
				ACLog.info("serverLocaleVersionCheckSum = "+serverLocaleVersionCheckSum);

				String clientLocaleVersionFileName = getClientLocaleVersionFileName(localeName);
				clientLocaleVersionCheckSum = ACUtils.getFileChecksum(clientLocaleVersionFileName);

				if (clientLocaleVersionCheckSum == 0) {
					ACLog.info("locale = ", localeName, clientLocaleVersionFileName, " locale version file does not exist on the client");
				}
				else {
					/* File was found on client */
					ACLog.info("clientLocaleVersionCheckSum = "+clientLocaleVersionCheckSum);
				}
			}

			// Files are copied when either pair differs. If the version file is missing on both
			// sides, both checksums stay 0 and match, so only index.html decides.
			if ((localIndexHtmlChecksum != serverIndexHtmlChecksum) || (clientLocaleVersionCheckSum != serverLocaleVersionCheckSum)) {
				// show a dialog.	
				ACRMIConnectionStatus connectingDialog = new ACRMIConnectionStatus(null);

				ACLog.info("Checksums mis-match. Copying Help and Properties file from server.");

				// First to copy all help files for the selected locale
				connectingDialog.showIt();
				// The help folder tree is copied first, then the three property files, and
				// index.html and the version file last; an exception from copyDirectory skips the
				// rest and is caught below, so the method returns false.
				try {
					copyDirectory(oitHelpPath, localeId);
					getLatestPropertiesFile(DIALOGS, localeId); 
					getLatestPropertiesFile(GLOBALUI, localeId);	
					getLatestPropertiesFile(MESSAGES, localeId);
					getIndexHtmlFile(localeId);
					getLocaleVersionFile(localeName);
				}
				finally {
					// The finally closes the progress dialog even when copying throws.
					connectingDialog.destroyIt();
				}
				return true;
			}
			else {
				ACLog.info("Checksums match. Locale Help and Properties Files not" +
						"copied from server.");
				return true;
			}
		}
		catch (Exception e) {
			ACLog.info("Exception in getLatestLocaleFile: ", e.toString());
		}
		return false;
	}

	// Get various properties files from the server
	private void getLatestPropertiesFile(String filename, String localeId) {

		ACLog.info("getLatestPropertiesFile filename:localeId = " + filename + " : " + localeId);
		// Builds the server folder from the locale name, e.g. "de_DE" gives the
		// "german_germany/etc" folder.
		String oitEtcPath = "/usr/local/cm/application_locale/ac/" + localeIdToName.get(localeId) + "/etc";
		String localEtcPath = "etc";

		// For "Dialogs" and "de_DE" the server file ends in
		// "german_germany/etc/Dialogs_de_DE.properties" and the local file is
		// "etc\Dialogs_de_DE.properties".
		String serverFile = oitEtcPath + "/" + filename + "_" + localeId + PROPERTIES;
		String localFile = localEtcPath + "\\" + filename + "_" + localeId + PROPERTIES;
		int size = 0;

		try {
			size = ACClientUtils.getFileFromServer(serverFile, localFile);
			ACLog.info("Copied "+ size + " byte " + serverFile + " from server to client at " + localFile);
		}
		catch (Exception e) {
			// Failures are logged instead of thrown, so one missing property file does not stop
			// the others from being copied.
			ACLog.info("Exception in  getting " + localFile + ".", e.toString());
		}
	}

	// Get index.html file from the server
	private void getIndexHtmlFile(String localeId) {
		ACLog.info("getIndexHtmlFile localeId = " + localeId);
		String serverFile = getServerLocaleIndexHtmlFileName(localeId);
		String localFile = getClientLocaleIndexHtmlFileName(localeId);
		int size = 0;

		try {
			// Overwrites the local index.html that getLatestLocaleFile compares, so a later check
			// sees matching checksums once this copy succeeds.
			size = ACClientUtils.getFileFromServer(serverFile, localFile);
			ACLog.debug("Copied "+ size + " byte " + serverFile + " from server to client at " + localFile);
		}
		catch (Exception e) {
			ACLog.debug("Exception in  getting " + localFile + ".", e.toString());
		}
	}

	// Get Locale Version file from the server
	private void getLocaleVersionFile(String localeName) {
		ACLog.info("getLocaleVersionFile locale = " + localeName);
		String serverFile = getServerLocaleVersionFileName(localeName);
		String localFile = getClientLocaleVersionFileName(localeName);
		int size = 0;

		try {
			// Like index.html, this local copy is one of the two files compared on later runs.
			size = ACClientUtils.getFileFromServer(serverFile, localFile);
			ACLog.debug("Copied "+ size + " byte " + serverFile + " from server to client at " + localFile);
		}
		catch (Exception e) {
			ACLog.debug("Exception in  getting " + localFile + ".", e.toString());
		}
	}

	/**
	 * Returns true only after a differing jar was copied and restartAC was called; restartAC's own
	 * result is not checked. Any exception gives false and startup goes on with the current jar.
	 */
	private boolean getLatestJtapiJarFile() {

		long serverChecksum = 0;

		ACLog.debug("Comparing jtapi.jar checksums on client and server.");

		try {
			serverChecksum = ACClientCommunication.instance().getJtapiJarCheckSum();
			long localChecksum = ACUtils.getJtapiFileCheckSum(JTAPIJAR);

			if (localChecksum != serverChecksum) {
				ACLog.debug("Checksums mis-match. Copying file from server.");
				// The same relative path, lib\jtapi.jar, names both the server file and the local
				// target.
				int size = ACClientUtils.getFileFromServer(JTAPIJAR, JTAPIJAR);
				ACLog.debug("Copied "+ size + " byte jtapi.jar file from server.");	
				// We need to restart AC.
				ACLog.debug("Before restartAC()");
				restartAC();
				ACLog.debug("After restartAC()");
				ACLog.debug("Please restart Attendant Console Client as new jtapi.jar has been copied");
				return true;
			}
			else {
				ACLog.debug("Checksums match. File not copied from server.");
			}
		}
		catch (Exception e) {
			ACLog.debug("Exception in getLatestJtapiJarFile: ", e.toString());
		}
		return false;
	}

	/**
	 * Get the main frame reference (may be null).
	 *
	 * @return the main frame instance.
	 */
	public ACMainFrame mainFrame() {
		// Stays null until a successful login builds the frame.
		return _mainFrame;
	}

	/**
	 * Spawns a new Client process.
	 *
	 * @return boolean indicating success or failure.
	 */
	public boolean restartAC() {
		// Execution command array must have a non-null length.
		if (_execCmd != null && _execCmd.length > 0) {
			ACLog.debug("Starting a new client...");
			Runtime rt = Runtime.getRuntime();
			ACLog.debug("Starting a new client with Runtime rt = " + rt);
			try {
				rt.exec(_execCmd);
				ACLog.debug("Starting a new client done.");
				return true;
			}
			catch (Exception e) {
				ACLog.error("Exception starting client: ", e.toString());
				return false;
			}
		}
		else {
			ACLog.error("Don't know how to restart client because command is null");	
			return false;
		}
	}

	/**
	 * Walks a server folder tree through the client communication layer. Subfolders recurse, and a
	 * failure in one subtree is logged so its siblings go on. Each file is mapped from below the
	 * locale's server help folder into help\<localeId>, e.g. ".../german_germany/help/images" with
	 * file "a.gif" for "de_DE" becomes "help\de_DE\images\a.gif".
	 */
	private void copyDirectory(String path, String localeId) throws ACException {
		ACLog.info(" path:localeId: = " + path + " : " + localeId);
		String [] list = null;
		if (ACClientCommunication.instance().isDirectory(path)) {
			list = ACClientCommunication.instance().directoryList(path);
		}

		ACLog.info("Path is " + path);

		for (int i = 0; i < list.length; i++) {
			String fqn = path + "/" + list[i];

			if (ACClientCommunication.instance().isDirectory(fqn)) {
				ACLog.info(fqn + " is a directory");
				try {
					copyDirectory(fqn, localeId);
				}
				catch (Exception ex) {
					ACLog.error("error copying " + fqn);
				}
			}
			else {
				ACLog.info("Starting to copy file");
				ACLog.info("SRC_PATH = " + path);
				// copy the file
				String search = "/usr/local/cm/application_locale/ac/" + localeIdToName.get(localeId) + "/help";
				String subpath = "";
				// Paths outside the locale's help folder keep an empty subpath and land directly
				// in help\<localeId>.
				if (path.startsWith(search)) {
					subpath = path.substring(search.length());
				}
				
				// copy the file into help\<localeId>\<subpath>
				String dest = "help\\" + localeId + subpath.replace('/', '\\');
				ACLog.info("DEST_PATH = " + dest);
				String fqn1 = dest + "\\" + list[i];
				// An entry whose name would resolve outside help\<localeId>, such as one holding
				// "..", is logged and skipped.
				if (!isInsideFolder(new File("help\\" + localeId), new File(fqn1))) {
					ACLog.error("Skipping " + fqn + ": destination is outside the help folder");
					continue;
				}

				// The destination folders are created before the copy so that getFileFromServer
				// has a folder to write into.
				File f = new File(dest);				
				f.mkdirs();

				int size = ACClientUtils.getFileFromServer(fqn, fqn1);
				ACLog.debug("Copied "+ size + " byte" + fqn + " file from AC Server.");
			}
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." parts are resolved first. Adding the separator
	 * means a sibling such as help\de_DE2 does not count as inside help\de_DE, and neither does
	 * the base itself. An IOException gives false, so the entry is skipped.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}

	private String getClientLocaleIndexHtmlFileName(String localeId) {
		// For "de_DE" this gives "help\de_DE\index.html", relative to the working directory.
		String fileName = "help\\" + localeId + "\\" + INDEX_HTML;
		ACLog.debug("clientLocaleIndexHtmlFileName: " + fileName);
		return fileName;
	}

	private String getClientLocaleVersionFileName(String localeName) {
		// For "german_germany" this gives "LocaleInstaller\german_germany\localeversion.txt", the
		// folder getLatestLocaleFile creates.
		String fileName = CLIENT_LOCALE_INSTALLER_PATH + JAVA_PATH_SEPARATOR + localeName + JAVA_PATH_SEPARATOR + LOCALEVERSION_TXT;
		ACLog.debug("ClientLocaleVersionFileName: " + fileName);
		return fileName;
	}

	private String getServerLocaleVersionFileName(String localeName) {
		// The server side uses forward slashes, e.g.
		// ".../localeinstaller/german_germany/localeversion.txt".
		String fileName = SERVER_LOCALE_INSTALLER_PATH + SERVER_PATH_SEPARATOR
				+ localeName + SERVER_PATH_SEPARATOR + LOCALEVERSION_TXT;
		ACLog.debug("ServerLocaleVersionFileName: " + fileName);
		return fileName;
	}

	private String getServerLocaleIndexHtmlFileName(String localeId) {
		// Uses the locale name from the map for the folder, while the client copy of this file is
		// keyed by the locale id.
		String fileName = "/usr/local/cm/application_locale/ac/" + localeIdToName.get(localeId) + "/help/" + INDEX_HTML;
		ACLog.debug("ServerLocaleIndexHtmlFileName: " + fileName);
		return fileName;
	}

	/**
	 * Returns everything before the last "bin" in the launch command, e.g. "C:\App\bin\client.exe"
	 * gives "C:\App\". Without "bin" the result is null; lastIndexOf matches any occurrence,
	 * including one inside a file name.
	 */
	public String getInstallLocation() {
		if(_execCmd != null && _execCmd.length > 0 && _execCmd[0] != null) {
			String cmd = _execCmd[0];
			int i = cmd.lastIndexOf("bin");
			if (i < 0) {
				return null;
			}
			return cmd.substring(0, i);
		}
		return null;
	}

    // ****************************************************************
    // * The 001 line's assistant: its lines and managers, its login *
    // ****************************************************************

    /** Returns _loginDialog **/
    public ACLoginDialog loginDialog() {
        // Set each time login() runs; null before the first login.
        return _loginDialog;
    }

    // deletion of a proxy line and associated manager
    public void deleteAssistantProxyDN(String proxyDN, String deviceName) {

        // Lines are keyed by the DN joined directly to the device name, so "1001" and "SEP1" give
        // "1001SEP1".
        ACLog.debug("Deleting proxy line : " + proxyDN + " " +deviceName);
        ACProxyLine proxyLine;

        ACLine line = ACLinesList.instance().getLine(proxyDN + deviceName);
        // A missing line also fails instanceof, so an unknown key is logged and the method returns
        // here.
        if (!(line instanceof ACProxyLine)) {
            ACLog.error("Line being deleted is not a proxy line");
            return;
        }

        proxyLine = (ACProxyLine) line;

        if (proxyLine != null) {
            // Calls are cleared on the proxy line and its manager line before the lines are
            // removed from the list.
            proxyLine.clearAllCalls();
            ACManagerLine mgrLine = proxyLine.getManagerLine();
            if (mgrLine != null) {
                mgrLine.clearAllCalls();

                ACManager mgr;
                mgr = (ACManager) mgrLine.getManager();

                ACLinesList.instance().removeLine(mgrLine);
                // The manager's intercom call is ended through a CallDroppedEvent built from that
                // call's own device, line and call id, so the calls list handles it like a real
                // drop.
                ACCall intercomCall =  ACAssistant.instance().getIntercomLine().getIntercomCall(mgr);
                if (intercomCall != null) {
                    ACCallsList.instance().handleCallDroppedEvent(
                            new CallDroppedEvent(intercomCall.getDeviceName(),
                                                intercomCall.getLineNumber(),
                                                intercomCall.getGlobalCallID(),false,false),true);
                }
                if (mgr != null) {
                    mgr.removeManagerLine(mgrLine);
                    // The manager is dropped from the managers list only once its last line is
                    // gone, so a manager shared by several proxy lines stays.
                    if (mgr.getNumLines() == 0) {
                        ACManagersList.instance().removeManager(mgr);
                    }
                }
            }

            ACLinesList.instance().removeLine(proxyLine);
            // The proxy line leaves both the lines list and the assistant, and the UI is then
            // redrawn.
            ACAssistant.instance().removeProxyLine(proxyLine);

            this.repaintUI();
        } else {
            ACLog.error("Line being deleted does not exist");
        }
    }

    /* Causes the GUI to get updated */
    public void repaintUI() {
        // Needs the main frame, so it may only run after a successful login. The tree node and
        // manager table updates are queued with invokeLater to run on the Swing event thread.
        this.mainFrame().updateAllUIs();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ACCallsTreeModel.instance().nodeModified(ACAssistant.instance(), false);
                // The manager table model can be null, so it is checked before firing the update.
                if (ACManagersList.instance().getManagerTableModel() != null) {
                    ACManagersList.instance().getManagerTableModel().fireTableDataChanged();
                }
            }
        });
    }

    /* Returns boolean value indicating if user is logged in or not */
    public boolean getLoggedIn() {
        return loggedIn;
    }

    /* addition of a proxyline */
    public void addAssistantProxyDN(String proxyDN, String asstDeviceName, String mgrID, String mgrName, String primaryDN, String mgrDeviceName, String intercomDN, boolean loggedIn,
                boolean filterEnabled, boolean watchEnabled, boolean dndEnabled, boolean sacEnabled, int filterMode) {

        // Does nothing but log when a proxy line for this DN and device already exists. Otherwise
        // it reuses or creates the manager, reuses or creates the manager line, links both to a
        // new proxy line and registers it. Any exception, including a ClassCastException when the
        // key belongs to another kind of line, is logged and stack-traced.
        try {
        ACProxyLine proxyLine;
        ACManager manager = null;
        ACManagerLine managerLine;

        ACLog.debug("Adding proxy line : " + proxyDN + " " +asstDeviceName);

        proxyLine = (ACProxyLine) ACLinesList.instance().getLine(proxyDN + asstDeviceName);
        if (proxyLine == null) {
            proxyLine = new ACProxyLine(proxyDN, asstDeviceName);

            manager = (ACManager) ACManagersList.instance().getManager(mgrID);
            // Only a new manager fetches its assistant data from the server and takes the flag
            // arguments; an existing manager keeps its current flags.
            if (manager == null) {
                manager = new ACManager(mgrName, mgrID, intercomDN);

                ManagerDataRequest managerDataRequest = new ManagerDataRequest(ServerConnect.instance().getSequenceNumber(), proxyDN);
                ACLog.debug(managerDataRequest,"addAssistantProxyDN");
                // The response class is loaded by name once and cached in
                // managerDataResponseClass. The request and the expected class go to
                // sendSyncRequest, and its result is passed to getSyncResponse.
                Response managerResponse = ServerConnect.instance().getSyncResponse(
                        ServerConnect.instance().sendSyncRequest(managerDataRequest,
                        managerDataResponseClass == null ? (managerDataResponseClass = loadClass("com.cisco.ma.service.client.protocol.ManagerDataResponse"))
                : managerDataResponseClass));
                ManagerDataResponse managerDataResponse = (ManagerDataResponse)managerResponse;
                manager.setDefaultAssistantUserID(managerDataResponse.defaultAssistantUserID);
                manager.addAssistants(managerDataResponse.numberOfAssistants,managerDataResponse.configuredAssistantsUserIDs, managerDataResponse.configuredAssistantsUserNames);

                // The manager is added to the list before its flags are set.
                ACManagersList.instance().addManager(manager);

                manager.setAsstWatch(watchEnabled);
                manager.setFilter(filterEnabled);
                manager.setLoggedIn(loggedIn);
                manager.setSAC(sacEnabled);
                manager.setDND(dndEnabled);
                manager.setFilterMode(filterMode);
            }

            managerLine = (ACManagerLine) ACLinesList.instance().
                getLine(primaryDN + mgrDeviceName);

            // A new manager line is added to the manager and to the lines list.
            if (managerLine == null) {
                managerLine = new ACManagerLine(primaryDN, mgrDeviceName, manager);
                manager.addManagerLine(managerLine);
                ACLinesList.instance().addLine(managerLine);
            } else {
                // unlink existing manager line from its proxydn
                Object [] ar = ACAssistant.instance().getProxyLines().toArray();
                for (int i =0; i < ar.length;i++) {
                    ACProxyLine pl = (ACProxyLine)ar[i];
                    if (pl.getManagerLine() == managerLine) {
                        pl.setManagerLine(null);
                        pl.setManager(null);
                    }
                }
            }
            // The manager and manager line are linked before the proxy line is registered, so
            // listeners reached by repaintUI see a complete proxy line.
            proxyLine.setManager((ACManager)manager);
            proxyLine.setManagerLine(managerLine);
            ACAssistant.instance().addProxyLine(proxyLine);
            ACLinesList.instance().addLine(proxyLine);
            this.repaintUI();
        } else {
            ACLog.error("addAssistantProxyDN: proxy line already exists");
        }
        } catch (Exception e) {
            ACLog.error("addAssistantProxyDN: caught an exception "+e.getMessage());
            ACLog.errorStackTrace(e);
        }
    }

    /**
     * Always creates a new primary line without checking for an existing one under the same key.
     * Exceptions are logged and stack-traced, not thrown.
     */
    public void addAssistantPrimaryDN(String primaryDN, String deviceName) {

        try {
            ACLog.debug("Adding primary line : " +primaryDN+ " " + deviceName);
            ACPrimaryLine primaryLine = new ACPrimaryLine(primaryDN, deviceName);
            ACAssistant.instance().addPrimaryLine(primaryLine);
            ACLinesList.instance().addLine(primaryLine);
            this.repaintUI();
        } catch (Exception e) {
            ACLog.error("Caught an exception while adding assistant primary DN");
            ACLog.errorStackTrace(e);
        }
    }

    public void deleteAssistantPrimaryDN(String primaryDN, String deviceName) {

        ACLog.debug("Deleting primary line : " + primaryDN + " " + deviceName);
        ACPrimaryLine primaryLine;

        ACLine line = ACLinesList.instance().getLine(primaryDN+deviceName);
        // As with proxy lines, a missing key or a line of another type is logged and the method
        // returns.
        if (!(line instanceof ACPrimaryLine)) {
                ACLog.error("The line being deleted is not a primary line");
                return;
        }

        primaryLine = (ACPrimaryLine) line;

        if (primaryLine != null) {
            // Calls are cleared before the line is removed from the assistant and the lines list.
            primaryLine.clearAllCalls();
            ACAssistant.instance().removePrimaryLine(primaryLine);
            ACLinesList.instance().removeLine(primaryLine);
            this.repaintUI();
        } else {
            ACLog.error("The line being deleted does not exist");
        }
    }

    /**
     * Cache for the response class, filled on first use by addAssistantProxyDN.
     */
    static Class managerDataResponseClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so it passes
     * through addAssistantProxyDN's catch of Exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Whether the user is logged in to the assistant service (001 line). */
    private boolean loggedIn = false;

    /**
     * Holds the first dialog made by login(), which loginDialog() returns.
     */
    private ACLoginDialog _loginDialog = null;

    public static boolean noJRE = false;

	/* mapping of locale id to locale name*/
	public static Hashtable localeIdToName = new Hashtable();

	/**
	 * Main frame reference.
	 */
	private ACMainFrame _mainFrame = null;

	/**
	 * The singleton instance.
	 */
	private final static ACMain _instance;

	// Look and feel classes.
	/**
	 * The Microsoft Windows look and feel.
	 */
	public final static String WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	/**
	 * The Java generic look and feel.
	 */
	public final static String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";

	// Trace file name.
	private static final String TRACE_PREFIX = "logs\\acclient.txt";

	/*Parameters required for Locale Download*/
	private String JTAPIJAR = "lib\\jtapi.jar";
	/**
	 * Instance fields used to build the local and server paths for the jar and locale files.
	 */
	private String PROPERTIES = ".properties";
	private String DIALOGS = "Dialogs";
	private String GLOBALUI = "GlobalUI";
	private String MESSAGES = "Messages";
	private String INDEX_HTML = "index.html";
	/**
	 * Root of the locale installer folders on the server; the client copy sits under
	 * LocaleInstaller in the working directory.
	 */
	private String SERVER_LOCALE_INSTALLER_PATH = "/usr/local/cm/application_locale/localeinstaller";
	private String CLIENT_LOCALE_INSTALLER_PATH = "LocaleInstaller";
	private String LOCALEVERSION_TXT = "localeversion.txt";
	/**
	 * Client paths join with backslashes, while server paths use forward slashes.
	 */
	private String JAVA_PATH_SEPARATOR = "\\";
	private String SERVER_PATH_SEPARATOR = "/";
	
	// Command used to start the client, used to restart it.
	private String [] _execCmd = null;

	static {
		// Maps each locale id to the folder name used on the server and under LocaleInstaller. It
		// is filled before _instance is created, so the map is full before the instance exists.
		localeIdToName.put("bg_BG", "bulgarian_bulgaria");
		localeIdToName.put("ca_ES", "catalan_spain");
		localeIdToName.put("cs_CZ", "czech_czech_republic");
		localeIdToName.put("da_DK", "danish_denmark");
		localeIdToName.put("de_DE", "german_germany");
	    localeIdToName.put("el_GR", "greek_greece");
	    localeIdToName.put("en_US", "english_united States");
	    localeIdToName.put("es_ES", "spanish_spain");
	    localeIdToName.put("fi_FI", "finnish_finland");
	    localeIdToName.put("fr_FR", "french_france");
	    localeIdToName.put("hr_HR", "croatian_croatia");
	    localeIdToName.put("hu_HU", "hungarian_hungary");
	    localeIdToName.put("it_IT", "italian_italy");
	    localeIdToName.put("ja_JP", "japanese_japan");
	    localeIdToName.put("ko_KR", "korean_korea_republic"); 
	    localeIdToName.put("nl_NL", "dutch_netherlands");
	    localeIdToName.put("no_NO", "norwegian_norway");
	    localeIdToName.put("pl_PL", "polish_poland");
	    localeIdToName.put("pt_BR", "portuguese_brazil");
	    localeIdToName.put("pt_PT", "portuguese_portugal");
	    localeIdToName.put("ro_RO", "romanian_romania");
	    localeIdToName.put("ru_RU", "russian_russian_federation");
	    localeIdToName.put("sr_CS", "serbian_serbia_and_montenegro");
	    localeIdToName.put("sk_SK", "slovak_slovakia");
	    localeIdToName.put("sl_SI", "slovenian_slovenia");
	    localeIdToName.put("sv_SE", "swedish_sweden");
	    localeIdToName.put("zh_TW", "chinese_taiwan");
	    localeIdToName.put("zh_HK", "chinese_hong_kong");
	    localeIdToName.put("zh_CN", "chinese_china");

		// Created last in the static initializer, so instance() returns this object from main
		// onward.
		_instance = new ACMain();
	}
}
