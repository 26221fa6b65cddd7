/*
 * Builds and runs the client's main desktop window. The constructor loads the locale bundles,
 * builds the menus, the toolbar, a desktop pane holding four internal windows and a status bar,
 * and then applies saved settings from an optional XML document. Menu items, toolbar buttons and
 * typed keys all end in actionPerformed. It offers each command first to the active desktop window
 * and then to the registered command targets, including this frame's own invoke. Online state,
 * filtering state and connection state are fetched or set through synchronous server requests and
 * shown in the status bar. writeXMLData and the fromXML readers save and restore the layout,
 * locale, color scheme and preferences.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACImageIcon;
import com.cisco.ac.common.ACException;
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
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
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
 * This class defines the main frame window for the IPMAC client desktop.  ACMainFrame is a 
 * JFrame and uses JDesktopPane.  The main window contains a menu, a tool bar, the 
 * desktop and a status bar.
 * It implements interfaces to handle commands and actions, allowing other modules to be loosely coupled.
 */
public class	ACMainFrame
		extends	    JFrame
		implements  ActionListener, ACCommandIf, ACCommandTargetIf, ACGlobalDefinesIf, KeyListener
{
    /**
     * Bundles are for locales.  To support multiple languages, we must read all
     * these from a bundle file at run time rather than embed them all in the code.
     * Here, in the MainFrame, we initialize the three locale-specific bundles
     * and pass strings to the App objects (ACWindow and subclasses, dialogs, etc.)
     */
    protected ACResourceBundle      _dialogsBundle;
    protected ACResourceBundle      _messagesBundle;
    protected ACResourceBundle      _uiBundle;
    
    /**
     * Created in buildFrame as the centre of the desktop panel and filled by buildDesktop with the
     * four internal windows.
     */
    protected JDesktopPane	        _desktop;
    protected ACStatusBar           _statusBar;
    protected ACToolBar             _toolbar;
    protected JMenuBar              _menubar;
    protected Container             _contentPane;
    /**
     * Targets in registration order. addCommandTarget skips entries the list already contains. The
     * constructor registers the frame itself before building any window, so in actionPerformed's
     * second pass this frame's invoke is tried before targets added later.
     */
    protected ArrayList             _commandTargets;        /* of ACCommandTargetIf */
    /**
     * The four internal windows, in the order buildDesktop adds them. writeXMLData saves their
     * positions in this order. setInternalFrameUIs casts every entry to JInternalFrame, so
     * anything added here must be one.
     */
    protected ArrayList             _desktopWindows;        /* of ACDesktopWindowIf */
    /**
     * Saved by writeXMLData and restored by readAndSetToolBarPosition. setToolBarPosition
     * recognises "left", "top", "down" and "right".
     */
    protected String                _toolBarPosition = "top";  /* default value */
    /**
     * Name of the last applied ACColorScheme. setTheme compares against it to skip re-applying the
     * same scheme, and writeXMLData saves it. Applying a plain DefaultMetalTheme leaves it
     * unchanged.
     */
    protected String                _colorScheme = "Default";
    protected ACGUIUpdateManager    _guiUpdateManager = ACGUIUpdateManager.instance();
    /**
     * Changed only while the assistant does not use shared lines, since both
     * setFilteringDownStatus and setConnectionStatus skip it otherwise.
     */
    private boolean                 _filteringDownStatus = false;
    /**
     * Starts at 3, the value goOffline stores after a successful request. goOnline stores 2, and
     * setOnlineStatus shows online only for 2.
     */
    private int                     _currentAttendantState = 3;
    private int                     _lastAttendantState = 3;
    /**
     * Element names shared by writeXMLData and the readers. Renaming one means settings files
     * saved earlier are no longer read back for that value.
     */
    private static final String             TOOLBAR_POSITION_TAG = "ToolBarPosition";
    private static final String             POP_TO_TOP_TAG = "PopToTop";
    private static final String             AUTO_START_TAG = "AutoStart";
    private static final String             USER_LOCALE_TAG = "UserLocale";
    private static final String             WINDOW_POSITION_TAG = "MainframeWindowPosition";
    /**
     * Size used when no saved position exists and by the default layout command: 778 by 660 at the
     * origin.
     */
    private static final int                DEFAULT_WIDTH = 778;
    private static final int                DEFAULT_HEIGHT = 660;
    private static final String             COLOR_SCHEME_TAG = "ColorScheme";
    
    public static ACImageIcon        IDLE_IMAGE;
    public static ACImageIcon        BUSY_IMAGE;
    public static ACImageIcon        RING_IMAGE;
    public static ACImageIcon        HELD_IMAGE;
    public static ACImageIcon        UNKNOWN_IMAGE;
    
    /**
     * Process-wide dial buffer, created in the constructor once the status bar exists. keyTyped
     * fills it, and its free-form flag decides whether actionPerformed offers commands to the
     * active window.
     */
    private ACGlobalDialNumber      _dialBuffer;
    
    /**
     * Set to true just before every dispose in shutdown, logout, relaunchDesktop and the
     * assistant-deleted handler.
     */
    private boolean                 _disposed = false;
    private boolean                 _terminalInService = true;
    private boolean                 _providerInService = true;
    /**
     * Loaded from settings in buildFrame. When false, popToTop leaves the frame alone but still
     * raises the assistant window.
     */
    private boolean                 _popToTop = false;
    /**
     * Script in the install directory that setAutoStart runs to add or remove the startup
     * shortcut.
     */
    private static final String             AUTOSTART_FILE = "AutoStart.js";
    private boolean                 _autoStart = false;
    /**
     * Assigned in buildDesktop. popToTop and forcedPopToTop deiconify and select it.
     */
    private ACAssistantWindow       _assistantWindow = null;
    
    // do NOT change these key strings unless you know what you're doing
    public static final String      MAINFRAME_TITLE_KEY = "Mainframe_Title";
    public static final String      TOOLBAR_TITLE_KEY = "Toolbar_Title";
    
    /**
     * Read by ACColorSchemeReader on every readAndSetColorScheme call, before saved or menu-chosen
     * schemes are looked up by name.
     */
    private static final String     colorThemesFileName = "ColorThemes.xml";
    
    int callID = 0;
    
    /**
     * Create a new ACMainFrame object
     * 
     * Mainly, we build the menu bar and toolbar.
     * Then, we add listeners and set initial state of buttons.
     *
     * @param	settings		if non-null, a 'settings' XML document
     */
    public			ACMainFrame( Document settings, boolean initialStateOnline )
    {
        // Initial capacity only. Both lists grow as windows and targets are added.
        _commandTargets = new ArrayList( 5 );
        _desktopWindows = new ArrayList( 5 );
        _disposed = false;
        
        // Must come before buildFrame, which reads the title, toolbar caption and reset-shortcut
        // message from these bundles.
        initLocaleBundles( Locale.getDefault() );
        // The update manager is a singleton that can outlive a frame across logout or relaunch, so
        // it is cleared before this frame's menus and toolbar are built.
        _guiUpdateManager.clear();
        
        // Registered first so that the frame's invoke handles top-level commands such as exit,
        // logout and color schemes.
        addCommandTarget( this );
        // Creates the menu bar, toolbar, status bar and desktop windows. Every later step in the
        // constructor relies on these components.
        buildFrame( settings );
         
        // With a default outgoing line that is in service, the call controls get their no-call
        // images. With no line, or a line out of service, all call buttons start disabled.
        ACLine line = ACUserSettings.instance().defaultOutgoingLine();
        if( line != null && line.isLineInService() ) {
            ACGUIUpdateManager.instance().setNoCallControlImages();
        }else{
            ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
        }    
        ACGUIUpdateManager.instance().setAllManagerButtonsState( false );
        
        
        // A missing or unloadable icon is only logged, and the frame keeps the platform's default
        // icon.
        try{
            setIconImage( ACGlobalDefinesIf.ICON_MAINFRAME.getImage() );
        }catch( Exception ex ){
            ACLog.warn( "Cannot load mainframe icon image. Will use default." );
        }
        // Runs after buildFrame because setTheme notifies the status bar, the toolbar and each
        // desktop window, and these do not exist before it.
        readAndSetColorScheme( settings );
        
        // Closing goes through shutdown, which can be cancelled by the user. Opening gives every
        // target, this frame included, its windowVisible call once the frame is actually on
        // screen.
        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e )
            {    
                shutdown();
            }
            public void windowOpened( WindowEvent e )
            {    
                // Our big opportunity:  tell our windows!!!
                for( int i = 0; i < _commandTargets.size(); i++ ) {
                    ACCommandTargetIf itf = (ACCommandTargetIf) _commandTargets.get( i );
                    itf.windowVisible();
                }
            }
        });
        
        // With DO_NOTHING_ON_CLOSE the close button only reaches windowClosing. shutdown can then
        // keep the window open when the user declines.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        
        // Can block on a synchronous filtering-status request when connected, before the frame is
        // shown.
        setConnectionStatus();
        
        // A failed goOnline only logs and returns false, so the frame still opens, in the offline
        // state.
        if( initialStateOnline ) {
            goOnline();
        }
        
        // Bound to the status bar, which buildFrame has just created.
        _dialBuffer = ACGlobalDialNumber.initInstance( _statusBar );
        // The frame listens to its own key events so that keyTyped can collect digits whenever the
        // frame has focus.
        addKeyListener( this );
        
        // setTheme returns early when the saved scheme has the current name. The field starts as
        // "Default", so a saved "Default" skips setTheme's own tooltip and keymap steps. Both are
        // therefore applied here unconditionally.
        setTooltipBackground();
        
        pruneKeymap();
        
        // Lets every target refresh once, including this frame's updateGUI, which strips the park
        // command from the toolbar and menus.
        updateAllUIs();
    }    
    
    
    /**
     * True if this frame or one of the windows it owns is active.
     */
    private boolean hasImplicitFocus( )
    {
	// The frame itself being active is enough.
	if( this.isActive() )
	    return true;
	
	// Dialogs opened with this frame as owner count too, so a focused dialog means the frame is
	// not forced forward.
	Window [] wins = this.getOwnedWindows();
	int len = wins.length;
	for( int i = 0; i < len; i++){
	    if( wins[i].isActive() )
		return true;
	}
	
	return false;
    }

    
    /**
     * When the pop-to-top preference is on, restores an iconified frame, or cycles an unfocused
     * frame through iconified and normal, then shows it, raises it and asks for focus. Whatever
     * the preference, it then deiconifies, raises and selects the assistant window. Any exception
     * from that last part is discarded.
     */
    public void	        popToTop()
    {
        if( _popToTop )
        {
	    // An iconified frame is only restored; the focus test below is skipped for it.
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
        // Runs even when _popToTop is false, so the assistant window is raised inside the frame
        // whatever the preference.
        try{
            if(_assistantWindow.isIcon()){
                _assistantWindow.setIcon(false);
            }
                _assistantWindow.toFront();
                _assistantWindow.setSelected(true);
            }catch (Exception e){}
        
    }
    /**
     * Same steps as popToTop without checking the pop-to-top preference, for callers that must
     * raise the frame regardless.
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
        try{
            if(_assistantWindow.isIcon()){
                _assistantWindow.setIcon(false);
        }
            _assistantWindow.toFront();
            _assistantWindow.setSelected(true);
        }catch (Exception e){}
    }        
    /**
     * Nothing to release. propagateLogout skips this frame anyway.
     */
    public void    cleanup()
    {
    }
    
    /**
     * The reason code is not used. The call goes to logout(true).
     */
    public void	    logout( int reason )
    {
        logout( true );
    }
    
    /**
     * Propagates logout event to all call back objects that have registered
     *
     */
    private void propagateLogout()
    {
        // Our other big opportunity:  tell our windows!!!
        for( int i = 0; i < _commandTargets.size(); i++ ) {
            // Every target except this frame gets cleanup. A failure is logged with its stack
            // trace and the loop continues, so one failing window does not stop the rest.
            ACCommandTargetIf target = (ACCommandTargetIf) _commandTargets.get( i );
            if( target != this ) {
                try {
                    target.cleanup();
                } catch( Exception ex ) {
                    ACLog.warn( "Cleanup failed because: " + ex );
                    ACLog.warnStackTrace( ex );
                }
            }
        }
    }
    
    public int  getCurrentAttendantState()
    {
        return _currentAttendantState;
    }
    
    /**
     * Returns false without contacting the server when the state is already 2. Otherwise it sends
     * an availability request with true and blocks for the reply. Only on success does it store 2,
     * show online in the status bar and move the update manager from 5 to 3. On ACException the
     * state is left as it was and false is returned.
     */
    public boolean	goOnline()
    {
        if( _currentAttendantState == 2 ) 
        {
            return false;
        }
        
        ACLog.info( "Going online" );
        
        SetAssistantAvailableStatusRequest request = new SetAssistantAvailableStatusRequest( ServerConnect.instance().getSequenceNumber(), ACUserSettings.instance().user(), true );
        ACLog.debug( request, "ACMain" );
        
        try {
            
            // The response class is resolved by name on first use and kept in the static field, so
            // later calls skip the lookup. The reply object itself is not inspected; success means
            // no ACException was thrown.
            ServerConnect.instance().getSyncResponse(
                ServerConnect.instance().sendSyncRequest( 
                request, setAssistantAvailableStatusResponseClass == null ? setAssistantAvailableStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetAssistantAvailableStatusResponse") : setAssistantAvailableStatusResponseClass ) );
        
            // Set only after the server replied, so a failed request cannot leave the client
            // showing online.
            _currentAttendantState = 2;
        
            setOnlineStatus();
        
            _guiUpdateManager.changeState( 5, 3 );
            return true;
        } catch( ACException ae ) {
            ACLog.error( "Failed to GoOnline" );
            ACLog.error( "Received Exception while Set Available " + ae);
            return false;
        }    
    }
    
    /**
     * Mirror of goOnline with the value 3 and the change 5 to 2. It also returns false, with no
     * request sent, when calls exist and the user answers the confirmation with result 1.
     */
    public boolean    goOffline( boolean askForConfirmation )
    {
        if( _currentAttendantState == 3 ) {
            return false;
        }    
        
        // The dialog appears only when there are calls and askForConfirmation is true. Without
        // calls, offline is set without asking.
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
            
            ServerConnect.instance().getSyncResponse(
                ServerConnect.instance().sendSyncRequest( 
                request, setAssistantAvailableStatusResponseClass == null ? setAssistantAvailableStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.SetAssistantAvailableStatusResponse") : setAssistantAvailableStatusResponseClass ) );
        
            // Stored only after a successful reply, as in goOnline.
            _currentAttendantState = 3;
            setOnlineStatus();
        
            _guiUpdateManager.changeState( 5, 2 );
            return true;
        } catch( ACException ae ) {
            ACLog.error( "Failed to GoOffline" );
            ACLog.error( "Received Exception while Set Available " + ae );
            return false;
        }
    }
    
    /**
     * Stores a state reported from elsewhere without any server request, then refreshes the status
     * bar text.
     */
    public void	    setAttendantState( int state )
    {
        _currentAttendantState = state;
        setOnlineStatus();
    }
    
    /**
     * State 2 shows "Status_Online" with status code 3. Any other state shows "Status_Offline"
     * with code 2. Both branches overwrite the initial values.
     */
    private void    setOnlineStatus()
    {
        String message = null;
        int status = 2;
        
        if( _currentAttendantState == 2 ) {
            message = uiBundle().getString( "Status_Online" );
            status = 3;
        }else{
            message = uiBundle().getString( "Status_Offline" );
            status = 2;
        }
        setOnlineStatusMessage( message, status );
    }
    
    /**
     * Does nothing at all when the assistant uses shared lines. Otherwise true shows the
     * filtering-down text. False falls back to connected or not connected, depending on the live
     * server connection.
     */
    public void	    setFilteringDownStatus(boolean filtering_down_status)
    {
        if(ACAssistant.instance().getUsesSharedLines() == false)
        {
            _filteringDownStatus = filtering_down_status;
            if(filtering_down_status == true)
            {
                setConnectionStatusMessage( uiBundle().getString( "Status_Filtering_Down" ) );
            }
            else
            {
                if( ServerConnect.instance().getConnectionStatus() )
                    setConnectionStatusMessage( uiBundle().getString( "Status_Connected" ) );
                else
                    setConnectionStatusMessage( uiBundle().getString( "Status_NotConnected" ) );
            }
        }
    }
    
    /**
     * When connected, the filtering state is asked from the server (shared lines excepted), the
     * service buttons are enabled, and the link shows up (4) only if every line is in service,
     * down (5) otherwise. When not connected, the text says so, the service buttons are disabled
     * and the link shows down.
     */
    public void	    setConnectionStatus()
    {
        if( ServerConnect.instance().getConnectionStatus() ) {
            
            if(ACAssistant.instance().getUsesSharedLines() == false)
            {
                FilteringDownStatusRequest request = new FilteringDownStatusRequest( ServerConnect.instance().getSequenceNumber() );
                ACLog.debug( request, "ACMainFrame" );
                // Stays false if the request fails, so a server error is shown as filtering up and
                // connected.
                boolean filtering_down_status = false;
                try {
                    FilteringDownStatusResponse response =
                    (FilteringDownStatusResponse)ServerConnect.instance().getSyncResponse(
                    ServerConnect.instance().sendSyncRequest( 
                    request, filteringDownStatusResponseClass == null ? filteringDownStatusResponseClass = loadClass("com.cisco.ma.service.client.protocol.FilteringDownStatusResponse") : filteringDownStatusResponseClass ) );
                    filtering_down_status = response.status;
                    ACLog.debug( "ACMainFrame: Got FilteringDownStatus as -" + filtering_down_status );
                }catch( ACException ae ) {
                    ACLog.error( "Failed to get the status of filtering is down or up - assuming filtering to be up" );
                    ACLog.error( "Received Exception while getting filtering down status " + ae );
                }
                
                // The true case goes through setFilteringDownStatus to set both the flag and the
                // message. The false case sets them directly.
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
            
            // Runs in both the shared-lines and the filtering branch whenever the server is
            // connected.
            ACGUIUpdateManager.instance().setServiceButtonsState( true );
            if( ACLinesList.instance().allLinesInService() ){
                ACLog.debug( "ACMainFrame: All lines in service - Set Call Control Up Status Message" );
                setLinkStatusMessage( getMessagesString( "Call_Control_Up" ), 4 );
            }else{
                ACLog.debug( "ACMainFrame: All lines not in service - Set Call Control Down Status Message" );
                setLinkStatusMessage( getMessagesString( "Call_Control_Down" ), 5 );
            }
        }else{
            // The link is marked down here whatever the lines report, since there is no server
            // connection.
            setConnectionStatusMessage( uiBundle().getString( "Status_NotConnected" ) );
            ACGUIUpdateManager.instance().setServiceButtonsState( false );
            setLinkStatusMessage( getMessagesString( "Call_Control_Down" ), 5 );
            ACLog.debug( "ACMainFrame: Set Call Control Down Status Message" );
        }
    }
    
    /**
     * Applies a Metal theme to the frame and all desktop windows.
     * 
     * @param   theme   the theme to apply; an ACColorScheme equal to the current one is ignored
     */
    private void    setTheme( MetalTheme theme )
    {
        // Only an ACColorScheme carries a name. Choosing "Grey" twice makes the second call return
        // here at once. Any other MetalTheme, such as DefaultMetalTheme, is applied every time and
        // leaves _colorScheme as it was.
        if( theme instanceof ACColorScheme ) {
            String scheme = ((ACColorScheme) theme).name();
            if( scheme.equals( _colorScheme ) ) {
                return;
            }    
            _colorScheme = scheme;
        }
        
        // Must precede the look-and-feel reset below, because Metal picks up its current theme
        // when the look and feel is installed.
        MetalLookAndFeel.setCurrentTheme( theme );
        
        ACMain.instance().setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
        // Re-installs the UI delegates across the frame's whole component tree so the new colors
        // take effect.
        SwingUtilities.updateComponentTreeUI( this );
        
        // Desktop windows, the status bar and the toolbar repaint their own custom colors through
        // colorSchemeChanged.
        for( int i = 0; i < _desktopWindows.size(); i++ ) {
            ACDesktopWindowIf	dw = (ACDesktopWindowIf) _desktopWindows.get( i );
            dw.colorSchemeChanged();
        }
        
        _statusBar.colorSchemeChanged();
        _toolbar.colorSchemeChanged();
        
        // do NOT remove this next line!!
        setTooltipBackground();
        
        // updateComponentTreeUI replaced each internal frame's delegate with the look and feel's
        // own. setInternalFrameUIs puts ACInternalFrameUI back, after the desktop keymap is pruned
        // again and the title-bar icons are re-registered.
        pruneKeymap();
        setInternalFrameIcons();
        setInternalFrameUIs();
    }
    
    /**
     * Forces the tooltip background to the theme's white.
     */
    private void setTooltipBackground()
    {
        // Writes into the defaults of the current look and feel, so it has to run after the look
        // and feel is set. Tooltips created afterwards use the theme's white.
        UIDefaults defaults = UIManager.getDefaults();
        defaults.put( "ToolTip.background", MetalLookAndFeel.getWhite() );
    }
    
    /**
     * Sets the color scheme by reading settings doc.
     * Note, input arg could be null (if the user has no settings XML doc)
     * 
     * @param   settings    an XML document with the color scheme
     */
    private void readAndSetColorScheme( Document settings )
    {
        // The themes file is read on each call, before any scheme is looked up by name.
        ACColorSchemeReader reader = ACColorSchemeReader.instance();
        reader.read( colorThemesFileName );
        
        // With no settings document the plain Metal default theme is used, and the saved scheme
        // name stays "Default".
        if( settings == null ) {
            setTheme( new DefaultMetalTheme() );
            return;
        }
        
        try {
            // A missing tag, an unknown name, or any exception during lookup all end in
            // DefaultMetalTheme.
            String schemeName = ACClientUtils.getTextFromElement( settings, COLOR_SCHEME_TAG );
            ACColorScheme scheme = reader.getScheme( schemeName );
            if( scheme == null ) {
                setTheme( new DefaultMetalTheme() );
                return;
            }
            setTheme( scheme );
        } catch( Exception ex ) {
            setTheme( new DefaultMetalTheme() );
        }
    }
    
    /**
     * closes all open windows and host connection.
     * exits the Java Virtual Machine.
     */
    public void			shutdown()
    {
        // Asks only when calls exist. A dialog result of 1 returns with nothing saved, and the
        // frame stays open because closing does nothing by default.
        if( ACAssistant.instance().hasCalls() &&
                1 == 
                ACGuiUtils.showConfirmDialog( this, getMessagesString( "Confirm_Exit" ) ) ) 
        {
            return;
        }
        
        // Settings are written before hiding and disconnecting, so the saved window position is
        // the one on screen.
        save();
        
        hide();
        
        // The logout request is sent without waiting for a reply, just before the connection is
        // shut down.
        ServerConnect.instance().sendRequest( new AssistantLogoutRequest( ServerConnect.instance().getSequenceNumber(), ACUserSettings.instance().user() ) );
        ServerConnect.instance().shutdown();
        
        // Targets clean up, then the log is closed, the frame is disposed and the JVM exits with
        // status 0.
        propagateLogout();
        ACLog.cleanup();
        _disposed = true;
        dispose();
        System.exit( 0 );
    }
    
    /**
     * Unlike shutdown, it saves nothing, sends no logout request and asks for no confirmation
     * before closing the connection and exiting.
     */
    public void handleAssistantDeletedEvent( AssistantDeletedEvent event )
    {
        ACLog.debug( event, "ACMainFrame" );
        ServerConnect.instance().shutdown();
        propagateLogout();
        _disposed = true;
        dispose();
        System.exit( 0 );
    }
    
    
    /**
     * closes all open windows and host connection.
     */
    public void			logout( boolean showConfirmDialog )
    {
        // Runs before the confirmation, so settings are written even when the user then cancels
        // the logout.
        save();
        
        if( ACAssistant.instance().hasCalls() &&
        1 == 
        ACGuiUtils.showConfirmDialog( this, getMessagesString( "Confirm_Logout" ) ) ) {
            return;
        }
        
        ServerConnect.instance().sendRequest( new AssistantLogoutRequest( ServerConnect.instance().getSequenceNumber(), ACUserSettings.instance().user() ) );
        ServerConnect.instance().shutdown();
        
        propagateLogout();
        // User settings and the call, manager, line and assistant singletons are reset, so the
        // next client session starts with empty state.
        ACUserSettings.instance().reset();
        
        ACCallsList.instance().initInstance();
        ACManagersList.instance().initInstance();
        ACLinesList.instance().initInstance();
        ACAssistant.instance().initInstance();
        
        _disposed = true;
        dispose();
        
        // A new client session is started only after this frame is disposed.
        ACMain.instance().startACClient();
    }
    
    
    /**
     * closes all open windows and host connection.
     * launches a new copy of the desktop to re-initialize the client code.
     */
    public void			relaunchDesktop()
    {
        // Same teardown as logout, without a confirmation dialog.
        save();
        
        // Captured before the teardown resets shared state, so the relaunched desktop can start in
        // the same online state.
        boolean isOnline = (getCurrentAttendantState() == 2);
        
        ServerConnect.instance().sendRequest( new AssistantLogoutRequest( ServerConnect.instance().getSequenceNumber(), ACUserSettings.instance().user() ) );
        ServerConnect.instance().shutdown();
        
        propagateLogout();
        ACUserSettings.instance().reset();
        
        ACCallsList.instance().initInstance();
        ACManagersList.instance().initInstance();
        ACLinesList.instance().initInstance();
        ACAssistant.instance().initInstance();
        
        _disposed = true;
        dispose();
        
        // Relaunches with the last stored user name and password.
        ACMain.instance().relaunchDesktop( ACGlobalSettings.instance().lastUserName(), ACGlobalSettings.instance().lastUserPassword(), isOnline );
    }
    
    
    /**
     * A failure writing the user settings is not caught here. A failure writing the global
     * settings is only logged.
     */
    protected void	    save()
    {
        ACUserSettings.instance().write();
        try {
            ACGlobalSettings.instance().write();
        } catch( Exception ex ) {
            ACLog.error( "Cannot write global settings: " + ex );
        }
    }
    
    
    /**
     * Loads the UI, dialogs and messages bundles for the given locale.
     */
    public void			initLocaleBundles( Locale locale )
    {
        // Replaces all three bundles. Strings already shown keep their old text until they are
        // fetched again.
        _uiBundle = ACUIBundles.instance().globalUIBundle( locale );
        _dialogsBundle = ACUIBundles.instance().dialogsBundle( locale );
        _messagesBundle = ACUIBundles.instance().messagesBundle( locale );
    }
    
    /**
     * Useful to let other objects positon the mainframe according to a position
     */
    public void	    setWindowPosition( ACWindowPosition pos )
    {
        // Applies the position's bounds directly to the frame.
        setBounds( pos.x(), pos.y(), pos.width(), pos.height() );
    }
    
    /**
     * Build the menus and toolbar at startup.
     *
     * @param	settings		an XML document
     */
    private void	    buildFrame( Document settings )
    {
        // Uses _uiBundle directly, so initLocaleBundles must already have run.
        setTitle( _uiBundle.getString( MAINFRAME_TITLE_KEY ) + ": " + ACAssistant.instance().getName() );
        
        ACShortcutKeys.instance().read( settings );
        
        /**
         * Here is where we detect whether or not the user has changed locales
         * If the users locale has changed, the shortcuts need to be reset to the defaults
         * and almost all of the properties in the shortcut keys class need to be updated
         * ACShortcutKeys::read should be called before this location to put the shortcuts in
         * the same order as when the app was last run so they can be easily checked for duplicates.
         */
        boolean reset_shortcuts = false;
        try
        {
            if( settings != null )  
            {
                //pull the last locale string out of settings
                String last_locale = ACClientUtils.getTextFromElement( settings, USER_LOCALE_TAG );
                // For example, a saved "en_US" and a current "fr_FR" set reset_shortcuts. A
                // missing tag reads as null and changes nothing.
                String current_locale = Locale.getDefault().toString();
                if(last_locale != null && !last_locale.equals(current_locale) )
                {   //the users locale has changed, reset the shortcut keys
                    ACLog.debug( "User locale has changed from " + last_locale + " to " + current_locale);
                    reset_shortcuts = true;
                }
            }
        }
        catch(Exception e)
        {
            ACLog.error( "Caught an exception while reading user locale from the settings doc" );
            //ignore any exception and do not try to reset shortcut keys...
        }
        
        
        if( reset_shortcuts ) 
        {   
            // Only a result of 0 rebuilds the defaults. Any other answer keeps the saved shortcuts
            // for the new locale.
            int response = ACGuiUtils.showConfirmDialog( null, _messagesBundle.getString( "Reset_Shortcut_Message" ) );
            if(response == 0)
            {
                ACLog.debug( "Resetting shortcut keys to the defaults for the new locale" );
                ACShortcutKeys.instance().createKeys();
            }
        }
        
        // THEN, once we know the locale string for the user preferences, we can decide
        // if we should use the default shortcuts for this locale.
        if( ACShortcutKeys.instance().numShortcuts() == 0 ) 
        {
            // Create the default keys when there are no shortcut definitions.
            ACShortcutKeys.instance().createKeys();
        }
        
        // Menus and toolbar are built only after the shortcut set is final.
        ACMenuBuilder menuBuilder = new ACMenuBuilder( this );
        _menubar = menuBuilder.buildMenus();
        setJMenuBar( _menubar );
        
        ACToolbarBuilder toolbarBuilder = new ACToolbarBuilder( this );
        _toolbar = toolbarBuilder.buildToolbar( this, _uiBundle.getString( TOOLBAR_TITLE_KEY ), false );
        
        // The status bar sits under the desktop inside its own panel, so moving the toolbar never
        // moves the status bar.
        JPanel desktopPanel = new JPanel();
        desktopPanel.setLayout( new BorderLayout() );
        desktopPanel.add( _desktop = new JDesktopPane(), BorderLayout.CENTER );
        _statusBar = new ACStatusBar();
        desktopPanel.add( _statusBar, BorderLayout.SOUTH );
        
        _contentPane = getContentPane();
        _contentPane.setLayout( new BorderLayout() );
        // West and vertical is only the starting place. readAndSetToolBarPosition moves the
        // toolbar to its saved edge before pack.
        _contentPane.add( _toolbar, BorderLayout.WEST );
        _toolbar.setOrientation( SwingConstants.VERTICAL );
        _contentPane.add( desktopPanel, BorderLayout.CENTER );
        
        readAndSetToolBarPosition( settings );
        
        // makes tool bar etc. all same size
        pack();
        
        // do NOT change the order of any of these statements!
        setInternalFrameIcons();
        // The icons are registered before the windows are created, so their title bars use them
        // when their UI is first installed.
        buildDesktop( _desktop, settings );
        setWindowPosition( windowPositionFromXML( settings ) );
        
        // Both preferences are read after the status bar exists, because the pop-to-top state is
        // mirrored there.
        _popToTop = popToTopFromXML( settings );
        _autoStart = autoStartFromXML( settings );
        _statusBar.setPopToTop( _popToTop );
    }
    
    /**
     * Setter function for Pop To Top property of main frame;
     * also updates the status bar and marks the user settings as changed.
     */
    public void setPopToTop( boolean pop_to_top )
    {
        // Marking the user settings changed lets the next save write the new value.
        _popToTop = pop_to_top;
        _statusBar.setPopToTop( _popToTop );
        ACUserSettings.instance().setChanged(true);
    }
    
    /**
     * Stores the preference and runs: WScript "<installDir>/AutoStart.js"
     * "<installDir>/IPMAConsole/IPMAConsole.exe" true, or false, with the install directory as
     * working directory. The process is not waited for. A failed launch is only logged, and the
     * preference keeps its new value.
     */
    public void setAutoStart ( boolean autostart )
    {
        _autoStart = autostart;
        ACUserSettings.instance().setChanged(true);
        ACLog.debug("Launching the script to add/remove the shortcut from startup menu"); 
        
        try {
            String installDir = ACGlobalSettings.instance().getInstallDir();
            Runtime rt = Runtime.getRuntime();
            String scriptArgs = "\"" + installDir + File.separator + "IPMAConsole" + File.separator + "IPMAConsole.exe" + "\" " + (_autoStart ? "true" : "false");
            ACLog.debug("Executing the following command: WScript " + "\"" + installDir + File.separator + AUTOSTART_FILE + "\" " + scriptArgs);
            rt.exec ("WScript " + "\"" + installDir + File.separator + AUTOSTART_FILE + "\" " + scriptArgs, null, new File(installDir + File.separator) );
        }catch (Exception e){
            ACLog.error("Unable to launch the autostart script");
            ACLog.errorStackTrace( e);
        }
    }
    
    /**
     * here is where we create the desktop.  Nothing else should ever touch
     * the desktop.  Note, this should already have the window positions
     * set.  (The windows have to know their position at creation time.)
     */
    private void	    buildDesktop( JDesktopPane desktop, Document settings )
    {
        // Each window receives the settings document at construction so it can restore its saved
        // position.
        ACDirectorySearchWindow directoryBrowser = new ACDirectorySearchWindow( this, settings );
        ACSpeedDialWindow speedDialWindow = new ACSpeedDialWindow( this, settings );
        ACManagerWindow managerWindow = new ACManagerWindow( this, settings );
        _assistantWindow = new ACAssistantWindow( this, settings );
        
        // List order (directory, manager, speed dial, assistant) sets the order of saved positions
        // and of theme and layout notifications. It differs from the order of creation.
        _desktopWindows.add( directoryBrowser );
        _desktopWindows.add( managerWindow   );
        _desktopWindows.add( speedDialWindow );
        _desktopWindows.add( _assistantWindow )  ;    
        
        // Stacking order on the desktop follows the add order, so the assistant window starts on
        // top.
        _desktop.add( directoryBrowser ); // first position is lower than later-added windows
        _desktop.add( managerWindow   );
        _desktop.add( speedDialWindow );
        _desktop.add( _assistantWindow );
        
        // ACInternalFrameUI is installed before the windows become visible.
        setInternalFrameUIs();
        
        directoryBrowser.setVisible( true ); // must do this AFTER adding to the desktop
        managerWindow.setVisible( true );
        speedDialWindow.setVisible( true );
        _assistantWindow.setVisible(true);
    }
    
    /**
     * add anything that implements ACCommandTargetIf to our mailng list.
     */
    public void    addCommandTarget( ACCommandTargetIf target )
    {
        // Duplicates are found by contains, so registering the same target twice adds it once.
        if( !_commandTargets.contains( target ) ) {
            _commandTargets.add( target );
        }
    }
    
    /**
     * Returns the enabled state for a particular commandID; only exit is enabled here.
     * @param commandID
     */
    public boolean shouldMenuItemBeEnabled( int commandID )
    {
        // Only command 4 is enabled here, the one invoke answers with shutdown.
        if( commandID == 4 )
        {
            return true;
        }
        return false;
    }
    
    /**
     * invoke is called by the action listener; returns 0 when the command
     * was handled here.
     */
    public int    invoke( ACCommandSourceIf source, ActionEvent actionEvent )
    {
        // A return of 0 means handled and stops actionPerformed. A return of 1 lets it offer the
        // command to further targets.
        int	   commandId = source.commandIndex();
        Object  data = source.data();
        
        switch( commandId )
        {
            case 5:
            {
                // The toggle acts only for a source implementing ACCommandStateIf, yet 0 is
                // returned either way. State 3 goes online; any other state goes offline with
                // confirmation.
                if( source instanceof ACCommandStateIf )
                {
                    // toggle the button
                    ACCommandStateIf cs = (ACCommandStateIf) source;
                    if ( _currentAttendantState == 3 ) 
                    {
                        ACLog.debug( "Command ID: COMMAND_FILE_ONLINE" );
                        goOnline();
                    } else {
                        ACLog.debug( "Command ID: COMMAND_FILE_OFFLINE" );
                        goOffline( true );
                    }
                }
                return 0;
            }
            case 1:
            {
                ACLog.debug( "Command ID: COMMAND_FILE_LOGOUT" );
                // The flag for a stored password is cleared before logging out.
                ACGlobalSettings.instance().setLastUserPasswordSet( false );
                logout( true );
                return 0;
            }
            case 4:
            {
                ACLog.debug( "Command ID: COMMAND_FILE_EXIT" );
                shutdown();
                return 0;
            }
            case 21:
            {
                ACLog.debug( "Command ID: COMMAND_EDIT_SHORTCUTS" );
                ACShortcutDialog sc = new ACShortcutDialog( this );
                sc.showIt();
                return 0;
            }
            case 22:
            {
                ACLog.debug( "Command ID: COMMAND_EDIT_SETTINGS" );
                ACSettingsDialog	dialog = new ACSettingsDialog( this );
                dialog.showIt();
                return 0;
            }
            case 23:
            {
                ACLog.debug( "Command ID: COMMAND_EDIT_IMMEDIATE_DIVERT" );
                ACImmediateDivertDialog	divertDialog = new ACImmediateDivertDialog( this );
                divertDialog.showIt();
                return 0;
            }
            
            case 24:
            {
                ACLog.debug( "Command ID: COMMAND_EDIT_PREFERENCES" );
                // The preferences dialog starts from the current pop-to-top and auto-start values.
                ACPreferencesDialog	preferencesDialog = new ACPreferencesDialog( this, _popToTop, _autoStart );
                preferencesDialog.showIt();
                return 0;
            }
            case 50:
            {
                ACLog.debug( "Command ID: COMMAND_HELP_HELP" );
                // Returns 1 after launching help, so actionPerformed keeps offering this command
                // to later targets.
                ACClientUtils.launchHelp( "asstconsole" );
                return 1;
            }
            
            case 51:
            {
                ACLog.debug( "Command ID: COMMAND_HELP_ABOUT" );
                ACAboutDialog dlg = new ACAboutDialog( this );
                dlg.showIt();
                return 0;
            }
            
            case 70:
            {
                
                ACLog.debug( "Command ID: COMMAND_TOOLBAR_POSITION_LEFT" );
                // Each toolbar-position command stores the edge, relayouts at once and marks the
                // settings changed so the edge is saved.
                _toolBarPosition = new String( "left" );
                setToolBarPosition( _toolBarPosition );
                ACUserSettings.instance().setChanged(true);
                return 0;
            }
            case 71:
            {
                ACLog.debug( "Command ID: COMMAND_TOOLBAR_POSITION_TOP" );
                _toolBarPosition = new String( "top" );
                ACLog.info( "Top Position requested" );
                setToolBarPosition( _toolBarPosition );
                ACUserSettings.instance().setChanged(true);
                return 0;
            }
            case 72:
            {
                ACLog.debug( "Command ID: COMMAND_TOOLBAR_POSITION_RIGHT" );
                _toolBarPosition = new String( "right" );
                ACLog.info( "RIGHT Position requested" );
                setToolBarPosition( _toolBarPosition );
                ACUserSettings.instance().setChanged(true);
                return 0;
            }
            case 74:
            {
                ACLog.debug( "Command ID: COMMAND_TOOLBAR_POSITION_DOWN" );
                _toolBarPosition = new String( "down" );
                ACLog.info( "DOWN Position requested" );
                setToolBarPosition( _toolBarPosition );
                ACUserSettings.instance().setChanged(true);
                return 0;
            }
            case 80:
            {
                ACLog.debug( "Command ID: COMMAND_VIEW_DEFAULT_LAYOUT" );
                setToolBarPosition( "top" );
                // Resets the frame to 0,0 at 778 by 660 with the toolbar on top, gives each
                // desktop window its default layout, repaints, and then applies the "Default"
                // scheme.
                ACWindowPosition mainframePos = new ACWindowPosition( 3, 0d, 0d, Double.valueOf( DEFAULT_WIDTH ).doubleValue(), Double.valueOf( DEFAULT_HEIGHT ).doubleValue(), 0, 0 );
                setWindowPosition( mainframePos );
                
                // reset desktop window positions
                for( int i = 0; i < _desktopWindows.size(); i++ ) {
                    ACDesktopWindowIf window = (ACDesktopWindowIf) _desktopWindows.get( i );
                    window.setDefaultLayout();
                }
                
                // Repaints straight away so the new bounds and toolbar edge show before the theme
                // change.
                paintAll( getGraphics() );
                
                ACColorSchemeReader reader = ACColorSchemeReader.instance();
                MetalTheme scheme = reader.getScheme( "Default" );
                if( scheme != null ) {
                    setTheme( scheme );
                    ACUserSettings.instance().setChanged(true);
                } else {
                    ACLog.error( "Unable to find color scheme" );
                }
                return 0;
            }
            case 88:
            {
                ACLog.debug( "Command ID: COMMAND_MANAGER_CONFIGURATION" );
                try {
                    String mgrID = null;
                    // The manager configuration dialog is preselected with the manager of the
                    // selected proxy line. For any other selection, or none, the dialog gets a
                    // null ID.
                    if( (ACCallsTreeModel.instance().getTree().getSelectedNode() != null) && (ACCallsTreeModel.instance().getTree().getSelectedNode() instanceof ACProxyLine) ) {
                        ACManager	m = ACAssistant.instance().getManager( (ACProxyLine) ACCallsTreeModel.instance().getTree().getSelectedNode() );
                        if( m != null ) {
                            mgrID = m.getUserID();
                        }
                    }
                    // An ACDialogErrorException ends the command quietly, still returning 0.
                    ACManagerConfigDialog d = new ACManagerConfigDialog( this, mgrID );
                    d.showIt();
                } catch( ACDialogErrorException ex ) {
                    // the dialog could not be shown; nothing else to do
                }
                return 0;
            }
            
            case 101:
            {
                // Each scheme command looks its scheme up by name. The settings are marked changed
                // only when the scheme exists; a missing scheme is logged and the look stays as it
                // was.
                ACLog.debug( "Command ID: COMMAND_COLORSCHEME_DEFAULT" );
                ACColorSchemeReader reader = ACColorSchemeReader.instance();
                MetalTheme scheme = reader.getScheme( "Default" );
                if( scheme != null ) {
                    setTheme( scheme );
                    ACUserSettings.instance().setChanged(true);
                } else {
                    ACLog.error( "Unable to find color scheme" );
                }
                return 0;
            }
            case 102:
            {
                ACLog.debug( "Command ID: COMMAND_COLORSCHEME_BROWN" );
                ACColorSchemeReader reader = ACColorSchemeReader.instance();
                MetalTheme scheme = reader.getScheme( "Brown" );
                if( scheme != null ) {
                    setTheme( scheme );
                    ACUserSettings.instance().setChanged(true);
                } else {
                    ACLog.error( "Unable to find color scheme" );
                }
                return 0;
            }
            case 103:
            {
                ACLog.debug( "Command ID: COMMAND_COLORSCHEME_EMERALD" );
                ACColorSchemeReader reader = ACColorSchemeReader.instance();
                MetalTheme scheme = reader.getScheme( "Emerald" );
                if( scheme != null ) {
                    setTheme( scheme );
                   ACUserSettings.instance().setChanged(true); 
                } else {
                    ACLog.error( "Unable to find color scheme" );
                }
                return 0;
            }
            case 104:
            {
                ACLog.debug( "Command ID: COMMAND_COLORSCHEME_GREY" );
                ACColorSchemeReader reader = ACColorSchemeReader.instance();
                MetalTheme scheme = reader.getScheme( "Grey" );
                if( scheme != null ) {
                    setTheme( scheme );
                    ACUserSettings.instance().setChanged(true);
                } else {
                    ACLog.error( "Unable to find color scheme" );
                }
                return 0;
            }
            case 105:
            {
                ACLog.debug( "Command ID: COMMAND_COLORSCHEME_CONTRAST" );
                ACColorSchemeReader reader = ACColorSchemeReader.instance();
                MetalTheme scheme = reader.getScheme( "Contrast" );
                if( scheme != null ) {
                    setTheme( scheme );
                    ACUserSettings.instance().setChanged(true);
                } else {
                    ACLog.error( "Unable to find color scheme" );
                }
                return 0;
            }
            
            // Unknown IDs return 1 so other targets get their turn.
            default:
            {
                ACLog.debug( "Command ID not implemented at top level: " + commandId );
                return 1;
            }
        }
    }
    
    /**
     * ALL actions come in here!!!  They go first to the active desktop child
     * window and, if not handled there, to every registered command target.
     */
    public void	    actionPerformed( ActionEvent actionEvent )
    {
        // Events whose source is not an ACCommandSourceIf are ignored.
        Object actionEventSource = actionEvent.getSource();
        
        if(actionEventSource instanceof ACCommandSourceIf) {
            
            ACCommandSourceIf source = (ACCommandSourceIf) actionEventSource;
            // Repeat clicks on a toolbar button are dropped. With lastClicked at 1000 ms and now
            // at 1250 ms, diff is 250, below 300, so the click is ignored.
            if( source instanceof ACToolbarButton ) {
                long now = System.currentTimeMillis();
                long lastClicked = ((ACToolbarButton)source).lastClicked();
                long diff = now - lastClicked;
                // ignore repeated clicks within 300 ms
                if(  diff < 300L ) {
                    return;
                }
                
                // Focus returns to the frame after a toolbar click so that keyTyped keeps
                // receiving digits.
                requestFocusInWindow();
            }
            
            // While the user is typing a number, the active window does not
            // get the command.
            if( !_dialBuffer.isFreeForm() ) {
                // The first active window that did not fire the command gets one try, and only a
                // result of 0 ends dispatch. If the active window is not a command target, this
                // pass stops. If it fired the command, the search moves on to the next window.
                for( int i = 0; i < _desktopWindows.size(); i++ ) {
                    ACDesktopWindowIf	window = (ACDesktopWindowIf) _desktopWindows.get( i );
                    if( window.isActiveWindow() ) {
                        if( !( window instanceof ACCommandTargetIf ) ) {
                            break;
                        }
                        ACCommandTargetIf target = (ACCommandTargetIf) window;
                        if( target != source.firer() ) {
                            int	result = target.invoke( source, actionEvent );
                            
                            if( result == 0 ) {
                                return;
                            }
                            break;
                        }
                    }
                }
            }
            
            // OK, let everyone else have a chance at this too...
            for( int i = 0; i < _commandTargets.size(); i++ ) {
                // Second pass, in registration order, skipping the firer. The first result of 0
                // stops it. An active window that is also registered can be asked a second time
                // here.
                ACCommandTargetIf	target = (ACCommandTargetIf) _commandTargets.get( i );
                if( target != source.firer() ) {
                    int	result = target.invoke( source, actionEvent );
                    
                    if( result == 0 ) {
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * tells all to update themselves to reflect current call states.  Note,
     * we will update all windows/dialogs (even the ones that are hidden).
     */
    public void    updateAllUIs()
    {
        // Every registered target refreshes, visible or not.
        for( int i = 0; i < _commandTargets.size(); i++ ) {
            ACCommandTargetIf target = (ACCommandTargetIf) _commandTargets.get( i );
            target.updateGUI();
        }
    }
    
    /**
     * Setter function for tool bar position.
     * @param position String with value of left, right, top, or down.
     */
    public void setToolBarPosition( String position )
    {
        // The toolbar is taken out and added back at the matching BorderLayout edge. A failed
        // remove is only logged.
        _toolBarPosition = position;
        try {
            _contentPane.remove( _toolbar );
        } catch( Exception ex ) {
            ACLog.info( ex.toString() );
        }
        if( position.equals( "left" ) ) {
            _contentPane.add( _toolbar, BorderLayout.WEST );
            _toolbar.setOrientation( SwingConstants.VERTICAL );
        }
        if( position.equals( "top" ) ) {
            _contentPane.add( _toolbar, BorderLayout.NORTH );
            _toolbar.setOrientation( SwingConstants.HORIZONTAL );
        }
        if( position.equals( "down" ) ) {
            _contentPane.add( _toolbar, BorderLayout.SOUTH );
            _toolbar.setOrientation( SwingConstants.HORIZONTAL );
        }
        if( position.equals( "right" ) ) {
            _contentPane.add( _toolbar, BorderLayout.EAST );
            _toolbar.setOrientation( SwingConstants.VERTICAL );
        }
        // Lays the content pane out at once, so the move shows without waiting for the next
        // validation.
        _contentPane.doLayout();
    }
    
    /**
     *
     * All dialogs should subclass ACDialog which provides useful
     * methods.  Note that ACDialog constructor does most of the work.
     *
     */
    public ACResourceBundle dialogsBundle()
    {
        return _dialogsBundle;
    }
    
    /**
     *
     * All menus, toolbars and captions of components must come from the UI bundle.
     */
    public ACResourceBundle uiBundle()
    {
        return _uiBundle;
    }
    
    /**
     *
     * All ACMessage dialogs should be shown with a shortcut to deal with the
     * messages bundle.
     */
    public ACResourceBundle messagesBundle()
    {
        return _messagesBundle;
    }
    
    public String	getUIString( String key )
	{
	    return uiBundle().getString( key );
	}
    
    public String	getDialogsString( String key )
	{
	    return dialogsBundle().getString( key );
	}
    
    /**
     * shortcut for when we don't want to even assign a reference to the messages
     * bundle, simply to look up a string.
     */
    public String	getMessagesString( String key )
	{
	    return messagesBundle().getString( key );
	}
    
    
    /**
     * Shows the text as given, without a bundle lookup.
     */
    public void	    setStatusMessage( String message )
	{
	    _statusBar.setMessage( message );
	}
    
    /**
     * Just like setStatusMessage but looks the string up in the message bundle
     * first (so the args strings are keys for that bundle)
     */
    public void	setStatusMessageString( String mnemonic )
	{
	    // The argument is a messages-bundle key, not display text.
	    _statusBar.setMessage( getMessagesString( mnemonic ) );
	}
    
    public void	    setConnectionStatusMessage( String message  )
	{
	    _statusBar.setConnectionStatus( message );
	}
    
    public void	    setOnlineStatusMessage( String message, int status )
	{
	    _statusBar.setOnlineStatus( message, status );
	}

    /**
     * State 5 disables every call button. Any other state, such as the 4 sent when all lines are
     * in service, restores the toolbar images.
     */
    public void	    setLinkStatusMessage( String message, int state )
	{
	    _statusBar.setLinkStatus( message, state );
	    if( (state == 5) ){
		ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
	    }
	    else{
		ACGUIUpdateManager.instance().setNoToolbarImages();
	    }
	}
		
    /**
     * Returns a sequence of sibling elements with no root element. Each value is appended as plain
     * text, for example <PopToTop>true</PopToTop>. The readers in this frame and in the desktop
     * windows pick the elements out by tag name.
     */
    public String   writeXMLData()
    {
        StringBuffer	s = new StringBuffer( 128 );
        
        // main window
        s.append( "<" ).append( WINDOW_POSITION_TAG ).append( ">" );
        // Uses the same leading 3 and trailing zeros as the default position in
        // windowPositionFromXML.
        ACWindowPosition pos = new ACWindowPosition( 3, getX(), getY(), getWidth(), getHeight(), 0, 0 );
        s.append( pos.toXML() );
        s.append( "</" ).append( WINDOW_POSITION_TAG ).append( ">" );
        
        // desktop child windows
        for( int i = 0; i < _desktopWindows.size(); i++ ) {
            ACDesktopWindowIf	window = (ACDesktopWindowIf) _desktopWindows.get( i );
            // Each desktop window writes its own position element.
            s.append( window.toPositionXML() );
        }
        
        // user locale
        s.append( "<" ).append( USER_LOCALE_TAG ).append( ">" );
        // The saved locale is compared with the current one by buildFrame on the next start to
        // decide on a shortcut reset.
        s.append( Locale.getDefault().toString() );
        s.append( "</" ).append( USER_LOCALE_TAG ).append( ">" );
        
        // Color scheme
        s.append( "<" ).append( COLOR_SCHEME_TAG ).append( ">" );
        s.append( _colorScheme );
        s.append( "</" ).append( COLOR_SCHEME_TAG ).append( ">" );
        
        s.append( "<" ).append( TOOLBAR_POSITION_TAG ).append( ">" );
        s.append( _toolBarPosition );
        s.append( "</" ).append( TOOLBAR_POSITION_TAG ).append( ">" );
        
        s.append( "<" ).append( POP_TO_TOP_TAG ).append( ">" );
        s.append( _popToTop );
        s.append( "</" ).append( POP_TO_TOP_TAG ).append( ">" );
        s.append( "<" ).append( AUTO_START_TAG ).append( ">" );
        s.append( _autoStart );
        s.append( "</" ).append( AUTO_START_TAG ).append( ">" );
        
        return s.toString();
    }

    /**
     * returns Pop To Top setting from XML
     * @param settings the XML document
     * @return boolean setting for pop to top; false if setting cannot be found..
     */
    private boolean popToTopFromXML( Document settings )
	{
        // pop to top
        if( settings == null ) {
            // With no document the preference is off.
            return false;
        }
        
        try {
            // Only "true", in any case (for example "TRUE"), turns the preference on. Any other
            // text, or an exception while reading, gives false.
            String ptp = ACClientUtils.getTextFromElement( settings, POP_TO_TOP_TAG );
            if( ptp.equalsIgnoreCase( "true" ) ) {
                return true;
            } else {
                return false;
            }
        } catch( Exception ex ) {
            return false;
        }
	}
    
    private boolean autoStartFromXML( Document settings )
    {
        // auto start
        if( settings == null ) {
            return false;
        }
        
        try {
            // Same rule as popToTopFromXML: "true" in any case turns it on; anything else, or an
            // error, gives false.
            String autoStart = ACClientUtils.getTextFromElement( settings, AUTO_START_TAG );
            if( autoStart.equalsIgnoreCase( "true" ) ) {
            return true;
            } else {
                return false;
            }
        } catch( Exception ex ) {
            return false;
        }
    }
    
    /**
     * returns ACWindowPosition for main window
     * @param settings the XML document
     * @return ACWindowPosition for main window; uses default if setting cannot be found
     */
    public ACWindowPosition windowPositionFromXML( Document settings )
	{
        // The default, at the origin and 778 by 660, is kept when there is no document, no
        // matching element, or a parse error.
        ACWindowPosition ret = new ACWindowPosition( 3, 0d, 0d, Double.valueOf( DEFAULT_WIDTH ).doubleValue(), Double.valueOf( DEFAULT_HEIGHT ).doubleValue(), 0, 0 );
        
        // main frame
        if( settings == null ) {
            return ret;
        }
        
        NodeList list = settings.getElementsByTagName( WINDOW_POSITION_TAG );
        if( list.getLength() == 0 ) {
            return ret;
        }
        
        try {
            // Only the first matching element is used.
            ret = ACWindowPosition.fromXML( (Element) list.item( 0 ) );
        } catch( Exception ex ) {
            return ret;
        }
        return ret;
	}
    
    private void readAndSetToolBarPosition( Document settings )
    {
        if( settings == null ) {
            _toolBarPosition = "top";
        }
        try {
            // A missing tag or any exception falls back to "top".
            String tlBarPosition = ACClientUtils.getTextFromElement( settings, TOOLBAR_POSITION_TAG );
            if( tlBarPosition == null ) {
                _toolBarPosition = "top";
            } else {
                _toolBarPosition = tlBarPosition;
            }
        } catch( Exception ex ) {
            _toolBarPosition = "top";
        }
        // The chosen edge is applied at once, so the toolbar is in place before buildFrame packs
        // the frame.
        setToolBarPosition( _toolBarPosition );
    }
    
    private void removeMenu( int commandID )
    {
        // The command's items are removed from every top-level menu through ACGuiUtils.
        for( int i = 0; i < _menubar.getMenuCount(); i++ ) {
            JMenu menu = _menubar.getMenu( i );
            ACGuiUtils.removeMenuItem( menu, commandID );
        }
    }
    
    
    /**
     * Called (by the appropriate dialog) when shortcuts change; so rather than
     * recreate the menu bar, we just change all the corresponding menu items.
     */
    public void     installShortcuts()
    {
        // Menus and desktop windows update their shortcut keys in place, with no rebuild of the
        // menu bar.
        for( int i = 0; i < _menubar.getMenuCount(); i++ ) {
        	JMenu menu = _menubar.getMenu( i );
            ACShortcutKeys.installShortcuts( menu );
        }
        
        for( int i = 0; i < _desktopWindows.size(); i++ ) {
            ACDesktopWindowIf dw = (ACDesktopWindowIf) _desktopWindows.get( i );
            dw.installShortcuts();
        }
    }
    
    /**
     * get the menu heirarchy path for this command ID.  Returns null if none or
     * if this command isn't associated with any menu items.  Note:  finds the first
     * menu that has this command id, not necessarily all of them.
     */
    public String	    menuHeirarchyFromCommandIndex( int commandIndex )
	{
        // For an item inside the File menu's submenu Recent, the result is "File > Recent > ",
        // trailing separator included. The top-level menu is never pushed onto parentList; only
        // its submenus are.
        ArrayList parentList = new ArrayList( 3 );
        for( int i = 0; i < _menubar.getMenuCount(); i++ ) {
            JMenu	menu = _menubar.getMenu( i );
            if( menuHierarchyFromCommandIndex( parentList, menu, commandIndex ) ) {
                StringBuffer	buffer = new StringBuffer( 64 );
                buffer.append( menu.getText() ).append( " > " );
                int size = parentList.size();
                for( int j = 0; j < size; j++ ) {
                    buffer.append( ((JMenu) parentList.get( j )).getText() )
                    .append( " > " );
                }
                
                return buffer.toString();
            }
        }
        return null;
	}
    
    /**
     * Depth-first search. Each submenu is pushed before it is searched. A failed search pops the
     * last entry, which is the one its caller pushed, so on success parentList holds exactly the
     * chain of submenus down to the item.
     */
    private boolean	    menuHierarchyFromCommandIndex( ArrayList parentList, JMenu menu, int commandIndex )
	{
        for( int i = 0; i < menu.getMenuComponentCount(); i++ ) {
            Component	c = menu.getMenuComponent( i );
            if( c instanceof ACMenuItem ) {
                if( ((ACMenuItem)c).commandIndex() == commandIndex ) {
                    return true;
                }
            } else if( c instanceof JMenu ) {
                parentList.add( c );
                if( menuHierarchyFromCommandIndex( parentList, (JMenu) c, commandIndex ) ) {
                    return true;
                }	
            }
        }
        int size = parentList.size();
        if( size > 0 ) {
            parentList.remove( size - 1 );
        }
        return false;
	}
    
    public ACGUIUpdateManager    guiUpdateManager()
    {
        return _guiUpdateManager;
    }

    public void    providerInService()
    {
        // Runs on the event dispatch thread. The link is marked up only when every line is in
        // service; otherwise the status bar is left as it was.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                if( ACLinesList.instance().allLinesInService() ){
                    ACLog.debug( "ACMainFrame - providerInService: All lines in service - Set Call Control Up Status Message" );
                    setLinkStatusMessage( getMessagesString( "Call_Control_Up" ), 4 );
                }
            }
        });
    }

    public void    providerOutOfService()
    {
        // Link down is always shown, also through the event thread, which disables the call
        // buttons via setLinkStatusMessage.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                setLinkStatusMessage( getMessagesString( "Call_Control_Down" ), 5 );
            }
        });
    }

    public void	keyPressed( KeyEvent e ){}
    public void	keyReleased( KeyEvent e ){}
    
    /**
     * Builds a one-off command source and dispatches it synchronously on the caller's thread. The
     * given source becomes the firer, so dispatch skips that object. The ActionEvent id is the
     * command ID and its command string is null.
     */
    public void fireCommand( int commandID, final Object source, final Object data )
    {
        final int fCommandIndex = commandID;
        final Object fSource = source;
        final Object privateData = data;
        
        actionPerformed(
            new ActionEvent(
                new ACCommandSourceIf()
                    {
                        // The firer is fixed at construction, so setFirer is ignored.
                        public void  setFirer( Object arefirer )
                        {
                        }
                        
                        public Object firer()
                        {
                            return fSource;
                        }
                        public int commandIndex()
                        {
                            return fCommandIndex;
                        }
                        
                        public int[] commandIndices()
                        {
                            return new int[]{ fCommandIndex };
                        }
                        public Object data()
                        {
                            return privateData;
                        }
                        public boolean matchesCommandIndex( int anindex )
                        {
                            if( anindex == commandIndex() ) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                        
                        public void setEnabledState( boolean flag )
                        { }
                        
                        // Reports itself enabled, so synthetic commands are never filtered as
                        // disabled.
                        public boolean getEnabledState()
                        {
                            return true;
                        }
                    },
                    commandID,
                    null ) );
    }
    
    /**
     * Collects typed digits into the dial buffer; Enter dials, Esc clears.
     */
    public void     keyTyped( KeyEvent e )
    {
        // Only the typed character is checked. The VK_0 to VK_9 codes equal the characters '0' to
        // '9', so plain digits match those cases.
        char c = e.getKeyChar();
        switch( c ) {
            case KeyEvent.VK_BACK_SPACE: {
                int len = _dialBuffer.length();
                // Backspace is consumed only when it removed a buffered digit. On an empty buffer
                // it reaches the focused component as usual.
                if( len > 0 ) {
                    _dialBuffer.deleteCharAt( len - 1 );
                    // We consume this b/c it's being used for buffering,
                    // so we don't NEED it to go to the active window also.
                    e.consume();
                } 
                break;
            }

            case KeyEvent.VK_ESCAPE:
            {
                // Escape clears the buffer and is always consumed.
                _dialBuffer.clear();
                e.consume();
                break;
            }

            case KeyEvent.VK_ENTER:
            {
                // With an empty buffer Enter passes through to the focused component.
                if( _dialBuffer.length() == 0 ) {
                    break;
                }
                
                e.consume();                
                // Command 30 is fired before the buffer is cleared, so its handlers can still read
                // the digits.
                fireCommand( 30, this, null );
                _dialBuffer.clear();
                break;
            }
            
            case '*':
            case '#':
            case KeyEvent.VK_0:
            case KeyEvent.VK_1:
            case KeyEvent.VK_2:
            case KeyEvent.VK_3:
            case KeyEvent.VK_4:
            case KeyEvent.VK_5:
            case KeyEvent.VK_6:
            case KeyEvent.VK_7:
            case KeyEvent.VK_8:
            case KeyEvent.VK_9:
            {
                // Free-form mode makes actionPerformed skip the active window while a number is
                // being typed.
                _dialBuffer.setFreeForm( true );
                
                _dialBuffer.append( c );
                e.consume();
                
                break;
            }
        }
    }
    
    /**
     * Removes the desktop's default bindings for these keys so that
     * they are not used for switching between internal frames.
     */
    private void pruneKeymap()
    {
        // An InputMap entry set to null removes that key binding. The bindings dropped are
        // Ctrl+Tab, Ctrl+F4 to Ctrl+F10, Ctrl+Alt+F6, Ctrl+Alt+Shift+F6, the plain arrow keys and
        // Escape, so the desktop pane does not switch or move internal frames on these keys. If
        // the look and feel has no such map, nothing is changed.
        InputMap keyMap = (InputMap) UIManager.get( "Desktop.ancestorInputMap" );
        if( keyMap != null ) {
            // tab
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, KeyEvent.CTRL_MASK ), null );
            
            // F4
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F4, KeyEvent.CTRL_MASK ), null );
            
            // F5
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F5, KeyEvent.CTRL_MASK ), null );
            
            // F6
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, KeyEvent.CTRL_MASK ), null );

            // F6
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK ), null );

            // F6
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK + KeyEvent.SHIFT_MASK ), null );
            
            // F7
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F7, KeyEvent.CTRL_MASK ), null );
            
            // F8
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F8, KeyEvent.CTRL_MASK ), null );
            
            // F9
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F9, KeyEvent.CTRL_MASK ), null );
            
            // F10
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F10, KeyEvent.CTRL_MASK ), null );

            // RIGHT ARROW
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 ), null );
            // Keypad arrows have their own key codes, so each one is removed next to its
            // main-keyboard twin.
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_KP_RIGHT, 0 ), null );

            // LEFT ARROW
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 ), null );
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_KP_LEFT, 0 ), null );

            // UP ARROW
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ), null );
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_KP_UP, 0 ), null );
            
            // DOWN ARROW
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ), null );
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_KP_DOWN, 0 ), null );
            
            // ESC
            keyMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), null );
        }
    }
    
    private void setInternalFrameIcons()
    {
        // Title-bar icons are read from UIManager when an internal frame's UI is installed. The
        // restore button uses restore.gif.
        UIManager.put( "InternalFrame.maximizeIcon", new ImageIcon( 
                IMAGE_PATH + "maximize.gif" ) );
        UIManager.put( "InternalFrame.iconifyIcon", new ImageIcon( 
                IMAGE_PATH + "iconify.gif" ) );
        UIManager.put( "InternalFrame.minimizeIcon", new ImageIcon( 
                IMAGE_PATH + "restore.gif" ) );
    }
    
    private void setInternalFrameUIs()
    {
        for( int i = 0; i < _desktopWindows.size(); i++ ) {
            // The cast assumes every desktop window is a JInternalFrame. Each gets a fresh
            // ACInternalFrameUI.
            JInternalFrame window = (JInternalFrame) _desktopWindows.get( i );
            window.setUI( new ACInternalFrameUI( window ) );
        }    
    }
    
    /**
     * Called once the frame is shown: sizes the status bar and takes focus.
     */
    public void    windowVisible()
    {
        // The status bar's preferred sizes are computed only once the frame is visible, and the
        // frame then takes focus for typed digits.
        _statusBar.setPreferredSizes();
        requestFocusInWindow();
    }
    
    /**
     * Removes the call park toolbar button and menu items, since call park is not supported.
     */
    public void updateGUI()
    {
        // The flag is fixed to false, so each call removes command 38 from the toolbar and from
        // all menus.
        boolean parkSupported = false;
        if ( !parkSupported )
        {
            ACLog.debug( "Call park not supported. Removing GUI elements for call park." );
        
            _toolbar.removeCommand( 38 );
            removeMenu( 38 );
        }
    }
    
    public boolean getFilteringDownStatus()
    { return _filteringDownStatus; }
    
    /**
     * Response classes cached on first use by goOnline, goOffline and setConnectionStatus.
     */
    static
    Class            setAssistantAvailableStatusResponseClass;
    static
    Class            filteringDownStatusResponseClass;
    
    static
    Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing class becomes NoClassDefFoundError, an Error that the callers' ACException
            // handlers do not catch.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
