/*
 * Starts and runs the desktop client through one shared instance. main sends standard output and
 * error to a size-capped log file. startACClient then reads the global settings, applies the saved
 * locale and the Metal look and feel, and loops until a server connection is made. It then runs
 * the auto-updater and logs the user in, and only after that starts the heartbeat and builds the
 * main frame. Before the frame exists, initData fetches the assistant's data, plus the manager
 * data for each proxy line, and fills the shared assistant, lines and managers singletons, which
 * the add and delete methods later change before repainting. Failures in settings, login or data
 * setup end the process with System.exit.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.DownloadClient;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.AssistantDataRequest;
import com.cisco.ma.service.client.protocol.AssistantDataResponse;
import com.cisco.ma.service.client.protocol.AssistantInitCompleteRequest;
import com.cisco.ma.service.client.protocol.CallDroppedEvent;
import com.cisco.ma.service.client.protocol.ManagerDataRequest;
import com.cisco.ma.service.client.protocol.ManagerDataResponse;
import com.cisco.ma.service.client.protocol.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.w3c.dom.Document;

/**
 * Keeps the login state and the main frame for the single instance created eagerly in _instance;
 * callers reach it through instance().
 */
public class ACMain {

    /** Indicates if user is logged in **/
    private boolean loggedIn = false;
    /** Main GUI **/
    private ACMainFrame _mainFrame = null;
    /** Single instance of this class **/
    private static final ACMain  _instance = new ACMain();

    /** System Look and Feel **/
    public final static String WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    /** Metal Look and Feel **/
    public final static String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";

    private String execCmd = null;
    private Hashtable _lines = new Hashtable(15, (float) 0.9);

    /** Login Dialog **/
    private ACLoginDialog _loginDialog = null;

    /**
     * Set to true only when the first command-line argument is exactly "nojre" (case-sensitive);
     * it is static, so it is readable without the instance.
     */
    public static boolean noJRE = false;

    /**
     * Main method. Redirects standard output and error to a log file,
     * then starts the client.
     */
    public static void main(String[] args) {
        // Any failure while opening the log, such as a missing logs directory, is swallowed, so
        // the client still starts with the original console streams.
        try {
            PrintStream psErrorLogStream = null;
            // The fixed suffix uses a backslash, giving a Windows-style path such as
            // <install>\logs\ac_j.out.log.
            String strErrorFilename = ACGlobalSettings.instance().getInstallDir() +
                    File.separator + "logs\\ac_j.out.log";

            // The second argument chooses append mode while the file is under 2 * 1024 * 1024 =
            // 2,097,152 bytes; a 3 MB log is truncated and started over. A missing file reports
            // length 0, so it is created in append mode.
            FileOutputStream errlog = new FileOutputStream(strErrorFilename, (new File(strErrorFilename).length() < 2 * 1024 * 1024));
            // Autoflush is on, so each println reaches the file at once, even if the process later
            // ends through System.exit.
            psErrorLogStream = new PrintStream(errlog, true);
            psErrorLogStream.println("**** Log started " + new Date() + " ****");
            psErrorLogStream.flush();
            /*Redirect system.err to a file.*/
            System.setErr(psErrorLogStream);
            // Output and errors share one stream, so console prints and stack traces interleave in
            // the same file.
            System.setOut(psErrorLogStream);
        } catch (Exception ioe) {
        }
        // Startup goes on whether or not the redirect succeeded.
        instance().startACClient(args);
    }

    /**
     * Get the only instance of this class that exists.
     *
     * @return The only instance of this class.
     */
    public static ACMain instance() {
        // The instance is created during class initialization, so every call returns the same
        // object.
        return (_instance);
    }

    /**
    * Change look and feel
    */
    public void setLookAndFeel(String laf) {

        // If the look and feel cannot be installed, the error is ignored and the current one stays
        // in effect.
        try {
            UIManager.setLookAndFeel(laf);
        } catch (Exception ex) {
        }
    }

    /* starts AC */
    public synchronized void startACClient(String[] args) {
        // Logging is initialized before anything else writes to the log.
        ACLog.init();
        ACLog.alwaysTrace("");
        ACLog.alwaysTrace("****************************************************************");
        ACLog.alwaysTrace("****** Cisco Unified CallManager Assistant Console Client ******");
        ACLog.alwaysTrace("****************************************************************");
        ACLog.alwaysTrace("");

        for (int ix=0; ix < args.length; ix++) {
            ACLog.debug("Command Argument "+ix+": "+args[ix]);
        }

        // Only the first argument is inspected; any later arguments are just logged above.
        if (args.length > 0) {
            String nojre = args[0];
            if ("nojre".equals(nojre)) {
                noJRE = true;
            }
        }

        // Ensures the data and userlists directories exist under the install directory; mkdirs
        // does nothing when they already exist, and its result is not checked.
        File fp = null;
        fp = new File(ACGlobalSettings.instance().getInstallDir() +
                         File.separator + "data");
        fp.mkdirs();

        fp = new File(ACGlobalSettings.instance().getInstallDir() +
                      File.separator + "userlists");
        fp.mkdirs();

        // Hands off to the no-argument overload, which performs the rest of startup.
        startACClient();
    }

    /**
     * Maps the saved trace flag onto the log level: 2 when tracing is on, 1 otherwise. It must run
     * after the settings are read for the saved choice to apply.
     */
    public void setTrace() {
        if (ACGlobalSettings.instance().traceOn()) {
            ACLog.setLevel(2);
        } else {
            ACLog.setLevel(1);
        }
    }

    /**
     * Opens the settings dialog on the given page. If the user leaves without completing it, the
     * whole process exits, so callers continue only after the dialog reports done.
     */
    protected void showSettingsDialog(int pageIndex) {

        ACSettingsDialog settingsDlg = new ACSettingsDialog((java.awt.Frame) null, pageIndex);
        settingsDlg.showIt();
        if (!settingsDlg.done()) {
            System.exit(0);
        }
    }

    protected void startACClient() {

        /**
         * Set default look-n-feel to Metal
         */
        _mainFrame = null;
        // Reset so that getLoggedIn reports false, and mainFrame returns null, until login and
        // frame creation succeed again.
        loggedIn = false;
        // The theme is set before the look and feel is installed, so Metal picks up the default
        // theme.
        MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        setLookAndFeel(METAL);

        ACGlobalSettings globalSettings = ACGlobalSettings.instance();
        try {
            // If reading fails, the user is sent to settings page 0; cancelling there exits the
            // process.
            globalSettings.read();
        } catch (Exception ex) {
            ACLog.error("Cannot read global settings: " + ex);
            showSettingsDialog(0);
        }

        setTrace();


        // Expects a language code, one separator character and a country code, e.g. "en_US" gives
        // Locale("en", "US"). A string shorter than five characters throws
        // StringIndexOutOfBoundsException.
        String localeString = globalSettings.lastUserLocale();
        Locale locale = null;
        if (localeString != null) {
            locale = new Locale(localeString.substring(0, 2),
                    localeString.substring(3, 5));
        }

        if (locale == null) {
            locale = Locale.getDefault();
            if (locale == null) {
                locale = Locale.US;
            }
        }

        // Set before any dialog appears, so the connecting and login dialogs use this locale.
        Locale.setDefault(locale);
        boolean connected = false;
        // Each pass shows a fresh connecting dialog. On failure it is closed, an error box is
        // shown and the settings dialog opens (cancel exits), then the connection is retried. The
        // loop ends only on success.
        while (!connected) {
            ACConnectingDialog connectingDialog = new ACConnectingDialog((java.awt.Frame) null);
            connectingDialog.showIt();

            if (!ServerConnect.instance().initServerConnect()) {
                ACLog.error("Could not connect to any of the servers");
                connectingDialog.destroyIt();
                connectingDialog.displayErrorBox();
                this.showSettingsDialog(0);
                continue;
            }

            connectingDialog.destroyIt();
            connected = true;
        }

        // The updater targets the primary server's IP address, so it can only run after a
        // connection is made.
        ACAutoUpdater updater = new ACAutoUpdater(ACGlobalSettings.instance().getPrimarySculpinServer().getIPAddress());
        updater.execute();

        // Any exception in the uninstaller updates is only logged; startup continues to login.
        try{

            String _serverName = ACGlobalSettings.instance().getPrimarySculpinServer().getIPAddress();
            String protocol = "http";
            String serverPath = "/ma/Install/Support/";
            String serverPath1 = "/ma/locales/english_united_states/";
            // Both download clients use http and the same host and differ only by path: the
            // support folder for the uninstaller files, and the locale folder for the dictionary
            // script.
            DownloadClient dc = new DownloadClient(protocol,_serverName,serverPath);
            DownloadClient dc1 = new DownloadClient(protocol,_serverName,serverPath1);

            // A fixed path is removed if present: through updater.deleteFolder when it is a
            // directory, or with File.delete otherwise.
            File oldDir = new File("C:\\Program Files\\Cisco\\IPMA Assistant Console");
            if (oldDir.exists())
            {
                if (oldDir.isDirectory() == true)
                {
                    updater.deleteFolder(oldDir);
                }
                else
                {
                    oldDir.delete();
                }
            }
            // Three files come from the support path and one from the locale path, each through
            // updater.updateFile.
            updater.updateFile(dc,"AssistantConsoleUninstall.exe");
            updater.updateFile(dc,"Uninstaller.js");
            updater.updateFile(dc,"Uninstaller.wsf");
            updater.updateFile(dc1,"maDictionaryPhone.js");

            // The downloaded dictionary script is renamed to UninstallerDict.js. Any existing
            // target is deleted first, because File.renameTo can fail when the destination exists.
            // A failed rename is only logged.
            File script = new File("C:\\Program Files\\Cisco\\Cisco Unified CallManager Assistant Console\\maDictionaryPhone.js");
            File newscript = new File("C:\\Program Files\\Cisco\\Cisco Unified CallManager Assistant Console\\UninstallerDict.js");
            if (script.exists())
            {
                if (newscript.exists())
                {
                    newscript.delete();
                }
                if (!script.renameTo(newscript))
                {
                    ACLog.error("Could not rename " + script + " to " + newscript);
                }
            }

        }catch(Exception e)
        {
            ACLog.error("Exception while updating the uninstaller files"+e);
        }

        // If the user is not authenticated, the process exits; the heartbeat and frame are never
        // started.
        if (!this.login()) {
            ACLog.error("Unable to log in the user. Exitting...");
            System.exit(0);
        }

        // The heartbeat starts only after a successful login, and before loggedIn is set.
        ServerConnect.instance().startHeartbeatThread();
        loggedIn = true;

        try {
            // User settings for the last user name must be initialized before read() and before
            // initData, which reads and sets the default outgoing line through
            // ACUserSettings.instance().
            ACUserSettings.initInstance(globalSettings.lastUserName());
            Document document = ACUserSettings.instance().read();
            initData(globalSettings.lastUserName());

            // Builds the frame from the user settings document. This path always passes true where
            // relaunchDesktop passes its online argument.
            _mainFrame = new ACMainFrame(document, true);
            _mainFrame.setVisible(true);
        } catch (ACException ace) {
            // Only ACException is caught here; initData turns every Exception it meets into one.
            ACLog.error("Got ACException while Initializing - " + ace);

            // The error text comes from the message bundle for the current default locale. A
            // failure while showing it is swallowed, and the process exits either way.
            try {
                ACResourceBundle messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
                ACGuiUtils.showMessageDialog(null, messagesBundle.getString("System_Error"),
                        messagesBundle.getString("Error_Message_Title"),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
            }
            System.exit(0);
        }
    }

    // Reconnect to the servers and relaunch AC
    public void relaunchDesktop(String username, String password, boolean online) {

        /**
         * Set default look-n-feel to Metal
         */
        _mainFrame = null;
        // Repeats startup (settings, trace, locale, connect loop, updater) but skips the
        // uninstaller file updates and authenticates with the given credentials instead of calling
        // login.
        loggedIn = false;
        MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        setLookAndFeel(METAL);

        ACGlobalSettings globalSettings = ACGlobalSettings.instance();
        try {
            globalSettings.read();
        } catch (Exception ex) {
            ACLog.error("Cannot read global settings: " + ex);
            showSettingsDialog(0);
        }

        setTrace();


        String localeString = globalSettings.lastUserLocale();
        Locale locale = null;
        if (localeString != null) {
            locale = new Locale(localeString.substring(0, 2),
                    localeString.substring(3, 5));
        }

        if (locale == null) {
            locale = Locale.getDefault();
            if (locale == null) {
                locale = Locale.US;
            }
        }

        Locale.setDefault(locale);

        boolean connected = false;
        while (!connected) {
            ACConnectingDialog connectingDialog = new ACConnectingDialog((java.awt.Frame) null);
            connectingDialog.showIt();

            if (!ServerConnect.instance().initServerConnect()) {
                ACLog.error("Could not connect to any of the servers");
                connectingDialog.destroyIt();
                connectingDialog.displayErrorBox();
                this.showSettingsDialog(0);
                continue;
            }

            connectingDialog.destroyIt();
            connected = true;
        }

        ACAutoUpdater updater = new ACAutoUpdater(ACGlobalSettings.instance().getPrimarySculpinServer().getIPAddress());
        updater.execute();

        // The dialog is kept in _loginDialog afterwards, so loginDialog() still returns it after a
        // relaunch, unlike after login().
        _loginDialog = new ACLoginDialog(null);
        boolean authenticated = false;

        // A null username or password leaves that field as the dialog was constructed.
        if (username != null) {
            _loginDialog.setUser(username);
        }
        if (password != null) {
            _loginDialog.setPassword(password);
        }
        // Authenticates without an interactive retry: if this attempt fails, the process exits
        // below.
        _loginDialog.authenticate(true);
        _loginDialog.destroyIt();
        if (!_loginDialog.authenticated()) {
            // Clears the password and the saved-password flag, so the next start will not try a
            // silent login with it.
            _loginDialog.setPassword("");
            globalSettings.setLastUserPasswordSet(false);
            authenticated = false;
        } else {
            authenticated = true;
        }

        if (!authenticated) {
            ACLog.error("Unable to log in the user. Exitting...");
            System.exit(0);
        }

        ServerConnect.instance().startHeartbeatThread();
        loggedIn = true;

        try {
            ACUserSettings.initInstance(globalSettings.lastUserName());
            Document document = ACUserSettings.instance().read();
            initData(globalSettings.lastUserName());

            // The caller's online flag is passed through to the frame.
            _mainFrame = new ACMainFrame(document, online);
            _mainFrame.setVisible(true);
        } catch (ACException ace) {
            ACLog.error("Got ACException while Initializing - " + ace);

            try {
                ACResourceBundle messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
                ACGuiUtils.showMessageDialog(null, messagesBundle.getString("System_Error"),
                        messagesBundle.getString("Error_Message_Title"),
                        JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
            }
            System.exit(0);
        }


    }

    /** Returns _loginDialog **/
    public ACLoginDialog loginDialog() {
        // Returns null once login() has finished, because login clears the field on every return
        // path.
        return _loginDialog;
    }

    /* logs in */
    public boolean login() {

        // The saved password is read only when the saved-password flag is set; otherwise password
        // stays null.
        ACGlobalSettings globalSettings = ACGlobalSettings.instance();
        String username = globalSettings.lastUserName();
        String password = null;
        String locale = globalSettings.lastUserLocale();
        boolean passwordSet = globalSettings.lastUserPasswordSet();
        if (passwordSet) {
            password = globalSettings.lastUserPassword();
        }

        // A new dialog is created for each call, prefilled with any saved user, password and
        // locale.
        _loginDialog = new ACLoginDialog(null);
        boolean authenticated = false;

        if (username != null) {
            _loginDialog.setUser(username);
        }
        if (password != null) {
            _loginDialog.setPassword(password);
        }
        if (locale != null) {
            _loginDialog.setLocale(locale);
        }

        // With a saved password, a silent attempt runs first. On failure, the stored password is
        // wiped and its flag cleared, so the interactive prompt below is shown.
        if (passwordSet) {
            _loginDialog.authenticate(true);
            _loginDialog.destroyIt();
            if (!_loginDialog.authenticated()) {
                _loginDialog.setPassword("");
                globalSettings.setLastUserPasswordSet(false);
                authenticated = false;
            } else {
                authenticated = true;
            }
        }

        // The prompt is shown when no password was saved or the silent attempt failed. On success
        // the name and password are stored, and the remember choice decides whether the next start
        // tries silently.
        if (!passwordSet || !authenticated) {
            _loginDialog.showIt();
            if (_loginDialog.authenticated()) {
                ACGlobalSettings.instance().setLastUserName(_loginDialog.user());
                globalSettings.setLastUserPassword(_loginDialog.password());
                if (_loginDialog.rememberLastUser()) {
                    globalSettings.setLastUserPasswordSet(true);
                } else {
                    globalSettings.setLastUserPasswordSet(false);
                }
                // The field is cleared before returning on both the success path here and the
                // fall-through path below.
                _loginDialog = null;
                return true;
            }
        }
        _loginDialog = null;
        // True here only when the silent attempt succeeded; false when interactive login was also
        // not authenticated.
        return (authenticated);
    }

    /** Returns _mainFrame **/
    public ACMainFrame mainFrame() {
        // Null until the frame is built, and reset to null at the start of each startup or
        // relaunch.
        return _mainFrame;
    }

    /* initializes data before the user sees the GUI... */
    private void initData(String assistantID) throws ACException {

        // Every exception inside, including a ClassCastException from an unexpected response type,
        // is rethrown as ACException, and loggedIn is reset to false.
        try {
            // Each request takes a fresh sequence number. sendSyncRequest is given the expected
            // response class, its result is passed to getSyncResponse, and the returned Response
            // is cast.
            AssistantDataRequest assistantDataRequest = new AssistantDataRequest(
                    ServerConnect.instance().getSequenceNumber(), assistantID);
            ACLog.debug(assistantDataRequest, "sentAssistantDataRequest");
            // The response class is loaded through loadClass on first use and cached in a static
            // field, so later calls reuse it.
            Response response = ServerConnect.instance().getSyncResponse(
                    ServerConnect.instance().sendSyncRequest(assistantDataRequest,
                    assistantDataResponseClass == null ? (assistantDataResponseClass =  loadClass("com.cisco.ma.service.client.protocol.AssistantDataResponse")) : assistantDataResponseClass));
            AssistantDataResponse assistantDataResponse = (AssistantDataResponse)response;
            ACLog.debug(assistantDataResponse, "initData");
            ACAssistant assistant = ACAssistant.instance();
            assistant.setName(assistantDataResponse.name);
            assistant.setUserID(assistantDataResponse.userID);
            assistant.setUsesSharedLines(assistantDataResponse.usesSharedLines);
            // The assistant becomes the tree root before any lines are attached to it.
            ACCallsTreeModel.instance().setAssistantRoot(assistant);

            // A server-supplied locale overrides the saved one. It is stored, together with its
            // expanded form, and becomes the JVM default, using the same "en_US" layout as at
            // startup.
            String locale = assistantDataResponse.locale;
            if (locale != null) {
                ACGlobalSettings.instance().setLastUserLocale(locale);
                ACGlobalSettings.instance().setLastUserExpandedLocale(assistantDataResponse.expandedLocale);
                Locale.setDefault(new Locale(locale.substring(0, 2),
                        locale.substring(3, 5)));
            }
            // The intercom line is registered in the lines list before any proxy or primary line.
            ACIntercomLine intercomLine = new ACIntercomLine(assistantDataResponse.intercomLineNumber, assistantDataResponse.deviceName);
            assistant.setIntercomLine(intercomLine);
            ACLinesList.instance().addLine(intercomLine);
            int type = assistantDataResponse.immediateDivertType;

            // Only a type value of 2 sets the flag to true; the target is passed in either case.
            if (type == 2) {
                assistant.setImmediateDivertTarget(true, assistantDataResponse.immediateDivertTarget);
            } else {
                assistant.setImmediateDivertTarget(false, assistantDataResponse.immediateDivertTarget);
            }
            // The loop is bounded by numberOfProxyLines, not the array length, so the array must
            // hold at least that many entries.
            int numProxyLines = assistantDataResponse.numberOfProxyLines;
            String[] proxyLines = assistantDataResponse.proxyLines;
            for (int i = 0; i < numProxyLines; i++) {
                String proxyLineNumber = proxyLines[i];
                // One manager data request is sent per proxy line, keyed by that proxy line
                // number.
                ManagerDataRequest managerDataRequest = new ManagerDataRequest(
                        ServerConnect.instance().getSequenceNumber(), proxyLineNumber);
                ACLog.debug(managerDataRequest, "sentManagerDataRequest");

                Response managerResponse = ServerConnect.instance().getSyncResponse(
                        ServerConnect.instance().sendSyncRequest(managerDataRequest, managerDataResponseClass == null ? (managerDataResponseClass = loadClass("com.cisco.ma.service.client.protocol.ManagerDataResponse"))
                 : managerDataResponseClass));
                ManagerDataResponse managerDataResponse = (ManagerDataResponse)managerResponse;
                ACLog.debug(managerDataResponse, "initData");
                // Managers are keyed by user ID. When two proxy lines belong to the same manager,
                // the first creates the manager and its assistants; the second reuses it and only
                // adds another manager line.
                ACManager manager =  (ACManager)ACManagersList.instance().getManager(managerDataResponse.userID);
                if (manager == null) {
                    manager = new ACManager(managerDataResponse.name,
                            managerDataResponse.userID,
                            managerDataResponse.intercomLineNumber);
                    manager.setDefaultAssistantUserID(managerDataResponse.defaultAssistantUserID);
                    manager.addAssistants(managerDataResponse.numberOfAssistants,
                            managerDataResponse.configuredAssistantsUserIDs, managerDataResponse.configuredAssistantsUserNames);
                    ACManagersList.instance().addManager(manager);
                }
                ACManagerLine managerLine = new ACManagerLine(managerDataResponse.lineNumber, managerDataResponse.deviceName, manager);
                manager.addManagerLine(managerLine);

                // The proxy line carries the assistant's device name, while the manager line
                // carries the manager's. Both are linked, then registered in the lines list.
                ACProxyLine proxyLine = new ACProxyLine(proxyLineNumber, assistantDataResponse.deviceName);
                proxyLine.setManager((ACManager)manager);
                proxyLine.setManagerLine(managerLine);
                assistant.addProxyLine(proxyLine);
                ACLinesList.instance().addLine(proxyLine);
                ACLinesList.instance().addLine(managerLine);
            }

            int numPrimaryLines = assistantDataResponse.numberOfPrimaryLines;
            String[] primaryLines = assistantDataResponse.primaryLines;
            // Bounded by numberOfPrimaryLines, as with the proxy loop.
            for (int i = 0; i < numPrimaryLines; i++) {
                ACPrimaryLine primaryLine = new ACPrimaryLine(primaryLines[i], assistantDataResponse.deviceName);
                // The first primary line becomes the default outgoing line only when the user
                // settings have none; setChanged marks the settings as modified.
                if (ACUserSettings.instance().defaultOutgoingLine() == null) {
                    ACUserSettings.instance().setDefaultOutgoingLine((ACLine)primaryLine);
                    ACUserSettings.instance().setChanged(true);
                }
                assistant.addPrimaryLine(primaryLine);
                ACLinesList.instance().addLine(primaryLine);
            }

            // Falls back to the first proxy line when no default is set. For example, with zero
            // primary lines and two proxy lines, the first proxy line is chosen.
            if (ACUserSettings.instance().defaultOutgoingLine() == null && assistant.getProxyLines().size() > 0) {
                ACUserSettings.instance().setDefaultOutgoingLine((ACLine)assistant.getProxyLines().elementAt(0));
                ACUserSettings.instance().setChanged(true);
            }
            // The init-complete request is sent last, after every line is registered; its response
            // is awaited but not inspected.
            AssistantInitCompleteRequest assistantInitCompleteRequest = new AssistantInitCompleteRequest(ServerConnect.instance().getSequenceNumber());
            ACLog.debug(assistantInitCompleteRequest, "ACMain");
            ServerConnect.instance().getSyncResponse(
                    ServerConnect.instance().sendSyncRequest(assistantInitCompleteRequest,
                    assistantInitCompleteResponseClass == null ? (assistantInitCompleteResponseClass = loadClass("com.cisco.ma.service.client.protocol.AssistantInitCompleteResponse")) : assistantInitCompleteResponseClass));

        } catch (Exception ace) {
            ACLog.error("Got ACException while Initializing Data - " + ace);
            loggedIn = false;
            // The original exception appears only in the log; the new ACException carries fixed
            // text.
            throw new ACException("Got Exception while Initializing Data");
        }
    }

    // deletion of a proxy line and associated manager
    public void deleteAssistantProxyDN(String proxyDN, String deviceName) {

        ACLog.debug("Deleting proxy line : " + proxyDN + " " +deviceName);
        ACProxyLine proxyLine;

        // Lines are keyed by line number concatenated with device name, e.g. "1001" + "dev1" gives
        // "1001dev1". A missing key yields null, which fails instanceof, so it is logged and
        // ignored.
        ACLine line = ACLinesList.instance().getLine(proxyDN + deviceName);
        if (!(line instanceof ACProxyLine)) {
            ACLog.error("Line being deleted is not a proxy line");
            return;
        }

        proxyLine = (ACProxyLine) line;

        if (proxyLine != null) {
            // Calls are cleared on the proxy line and its manager line before any removal.
            proxyLine.clearAllCalls();
            ACManagerLine mgrLine = proxyLine.getManagerLine();
            if (mgrLine != null) {
                mgrLine.clearAllCalls();

                ACManager mgr;
                // The manager is read from the line before that line is removed and detached.
                mgr = (ACManager) mgrLine.getManager();

                ACLinesList.instance().removeLine(mgrLine);
                // Any intercom call with this manager is dropped through handleCallDroppedEvent,
                // using a locally built event with the call's device name, line number and global
                // call ID.
                ACCall intercomCall =  ACAssistant.instance().getIntercomLine().getIntercomCall(mgr);
                if (intercomCall != null) {
                    ACCallsList.instance().handleCallDroppedEvent(
                            new CallDroppedEvent(intercomCall.getDeviceName(),
                                                intercomCall.getLineNumber(),
                                                intercomCall.getGlobalCallID(),false,false),true);
                }
                // The manager leaves the managers list only when its last line is gone; a manager
                // with two lines keeps its entry after the first deletion.
                if (mgr != null) {
                    mgr.removeManagerLine(mgrLine);
                    if (mgr.getNumLines() == 0) {
                        ACManagersList.instance().removeManager(mgr);
                    }
                }
            }

            ACLinesList.instance().removeLine(proxyLine);
            ACAssistant.instance().removeProxyLine(proxyLine);

            // Repainting needs the main frame to exist, as repaintUI requires.
            this.repaintUI();
        } else {
            ACLog.error("Line being deleted does not exist");
        }
    }

    /* Causes the GUI to get updated */
    public void repaintUI() {
        // updateAllUIs runs on the caller's thread and needs a non-null main frame; the tree and
        // table notifications are queued onto the Swing event thread with invokeLater.
        this.mainFrame().updateAllUIs();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ACCallsTreeModel.instance().nodeModified(ACAssistant.instance(), false);
                // The manager table model may not exist yet, so it is notified only when present.
                if (ACManagersList.instance().getManagerTableModel() != null) {
                    ACManagersList.instance().getManagerTableModel().fireTableDataChanged();
                }
            }
        });
    }

    /* Returns boolean value indicating if user is logged in or not */
    public boolean getLoggedIn() {
        // True only after login succeeds and the heartbeat starts; it is reset at the start of
        // each startup and when initData fails.
        return loggedIn;
    }

    /* addition of a proxyline */
    public void addAssistantProxyDN(String proxyDN, String asstDeviceName, String mgrID, String mgrName, String primaryDN, String mgrDeviceName, String intercomDN, boolean loggedIn,
                boolean filterEnabled, boolean watchEnabled, boolean dndEnabled, boolean sacEnabled, int filterMode) {

        // The whole body is guarded. Any exception, such as a ClassCastException when the key maps
        // to another line type, is logged with its stack trace, and nothing is repainted.
        try {
        ACProxyLine proxyLine;
        ACManager manager = null;
        ACManagerLine managerLine;

        ACLog.debug("Adding proxy line : " + proxyDN + " " +asstDeviceName);

        // Same number-plus-device key as the delete methods; an existing proxy line is only
        // logged.
        proxyLine = (ACProxyLine) ACLinesList.instance().getLine(proxyDN + asstDeviceName);
        if (proxyLine == null) {
            proxyLine = new ACProxyLine(proxyDN, asstDeviceName);

            // An existing manager is reused as is, so the flag parameters apply only to a newly
            // created manager. The loggedIn parameter shadows the field and sets only the
            // manager's flag.
            manager = (ACManager) ACManagersList.instance().getManager(mgrID);
            if (manager == null) {
                manager = new ACManager(mgrName, mgrID, intercomDN);

                // The manager data request is keyed by the proxy line number, as in initData.
                ManagerDataRequest managerDataRequest = new ManagerDataRequest(ServerConnect.instance().getSequenceNumber(), proxyDN);
                ACLog.debug(managerDataRequest,"addAssistantProxyDN");
                Response managerResponse = ServerConnect.instance().getSyncResponse(
                        ServerConnect.instance().sendSyncRequest(managerDataRequest,
                        managerDataResponseClass == null ? (managerDataResponseClass = loadClass("com.cisco.ma.service.client.protocol.ManagerDataResponse"))
                : managerDataResponseClass));
                ManagerDataResponse managerDataResponse = (ManagerDataResponse)managerResponse;
                manager.setDefaultAssistantUserID(managerDataResponse.defaultAssistantUserID);
                manager.addAssistants(managerDataResponse.numberOfAssistants,managerDataResponse.configuredAssistantsUserIDs, managerDataResponse.configuredAssistantsUserNames);

                ACManagersList.instance().addManager(manager);

                manager.setAsstWatch(watchEnabled);
                manager.setFilter(filterEnabled);
                manager.setLoggedIn(loggedIn);
                manager.setSAC(sacEnabled);
                manager.setDND(dndEnabled);
                manager.setFilterMode(filterMode);
            }

            // A manager line that already exists is reused and is not added to the manager a
            // second time.
            managerLine = (ACManagerLine) ACLinesList.instance().
                getLine(primaryDN + mgrDeviceName);

            if (managerLine == null) {
                managerLine = new ACManagerLine(primaryDN, mgrDeviceName, manager);
                manager.addManagerLine(managerLine);
                ACLinesList.instance().addLine(managerLine);
            } else {
                // unlink existing manager line from its proxydn
                Object [] ar = ACAssistant.instance().getProxyLines().toArray();
                // Each proxy line currently pointing at the reused manager line loses its manager
                // and manager line, so afterwards only the new proxy line links to it.
                for (int i =0; i < ar.length;i++) {
                    ACProxyLine pl = (ACProxyLine)ar[i];
                    if (pl.getManagerLine() == managerLine) {
                        pl.setManagerLine(null);
                        pl.setManager(null);
                    }
                }
            }
            // The new proxy line is linked to the manager and manager line, registered with the
            // assistant and the lines list, and the UI repainted.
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
     * Builds a primary line from the number and device name, registers it with the assistant and
     * the lines list, and repaints. Exceptions are logged and leave the UI as it was.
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

    /**
     * Looks up the line by number plus device name. A missing key or a line of another type is
     * logged and ignored; otherwise its calls are cleared, it is removed from the assistant and
     * the lines list, and the UI is repainted.
     */
    public void deleteAssistantPrimaryDN(String primaryDN, String deviceName) {

        ACLog.debug("Deleting primary line : " + primaryDN + " " + deviceName);
        ACPrimaryLine primaryLine;

        ACLine line = ACLinesList.instance().getLine(primaryDN+deviceName);
        if (!(line instanceof ACPrimaryLine)) {
                ACLog.error("The line being deleted is not a primary line");
                return;
        }

        primaryLine = (ACPrimaryLine) line;

        if (primaryLine != null) {
            primaryLine.clearAllCalls();
            ACAssistant.instance().removePrimaryLine(primaryLine);
            ACLinesList.instance().removeLine(primaryLine);
            this.repaintUI();
        } else {
            ACLog.error("The line being deleted does not exist");
        }
    }

    /**
     * The cached response classes are shared static fields, filled on first use by the conditional
     * expressions in the request code.
     */
    static Class assistantDataResponseClass;

    static Class managerDataResponseClass;

    static Class assistantInitCompleteResponseClass;

    /**
     * Loads a class by name. ClassNotFoundException is rethrown as NoClassDefFoundError, which is
     * an Error, so the catch (Exception) blocks in initData and addAssistantProxyDN do not catch
     * it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
