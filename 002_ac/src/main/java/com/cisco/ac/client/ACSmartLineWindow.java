package com.cisco.ac.client;

import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACSmartLineTableDragGestureAdapter;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.client.util.ACTableIconRenderer;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;
import com.cisco.ac.util.ACUtils;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ACSmartLineWindow is a window that displays the calls and the line
 * buttons of the phone.
 **/
public class ACSmartLineWindow extends JInternalFrame
    implements ACCommandTargetIf, ACDesktopWindowIf, ACGlobalDefinesIf,
               FocusListener {

    /**
     * Constructs an <code>ACSmartLineWindow</code>.
     * @param mainframe the associated main frame
     */
    public ACSmartLineWindow(ACMainFrame mainframe, Document document) {
        // The main frame is stored first because getString, buildWindow and buildPopupMenu all
        // read their resource bundles through it.
        _mainframe = mainframe;
        // The phone template supplies the starting minimum row count here, and later it supplies
        // the grid column and row position of each line button in populateCallsTable.
        _template = new ACTelecaster7960Template();
        // Despite its constant-style name this is a mutable instance field; setRows overwrites it
        // with the number of rows that fit the viewport whenever that number changes.
        MIN_ROWS_TO_DISPLAY = _template.getMinRowsToDisplay();
        // buildWindow must run before setTextFont, because setTextFont does nothing until
        // populateCallsTable has captured the table's default font into _mediumFont.
        buildWindow(document);
        // The popup menu's items call back into invoke, so all commands take the same path whether
        // they come from the popup or from the main frame.
        buildPopupMenu();
        setFrameIcon(ICON_DESKTOP);
        // windowPositionFromXML never returns null; it falls back to a default layout for a
        // missing document, a missing tag or a parse failure. The position is also kept so that
        // windowVisible can later reapply its maximized or iconified state.
        _initialWindowPosition = windowPositionFromXML(document);
        setWindowPosition(_initialWindowPosition);
        // textSizeFromXML returns -1 when no usable value is stored; that case is replaced by the
        // medium size here, which also overrides the field's TEXT_SIZE_LARGER initialiser.
        _textSize = textSizeFromXML(document);
        if (_textSize == -1) {
            _textSize = TEXT_SIZE_MEDIUM;
        }    
        // rowHeightFromXML already returns 0 when nothing usable is stored. A stored negative
        // number is clamped to 0 here, and 0 tells setTextFont that no row height has been fixed
        // yet.
        _rowHeight = rowHeightFromXML(document);
        if (_rowHeight < 0) {
            _rowHeight = 0;
        }    
        // setTextFont measures a row height from the chosen font whenever it can get a Graphics2D,
        // replacing the loaded value; the stored row height survives only when no graphics context
        // is available.
        setTextFont();
        // We want the smart line window to be handled a little
        // differently.  There is no closing of this window.  It can be
        // iconified.
        setClosable(false);
        setResizable(true);
        setMaximizable(true);
        setIconifiable(true);
        // call control needs to monitor standard commands plus commands
        // for modifying fonts on the ACSmartLineWindow.
        mainframe.addCommandTarget(this);
        // These translated strings replace the English defaults in the field initialisers;
        // getValueAt reads them each time it builds a call description.
        TO_STRING = getString("SmartLineWindow_To");
        TO_CONFERENCE = getString("SmartLineWindow_Conference");
        BARGE_STRING = getString("SmartLineWindow_Barge");
        CBARGE_STRING = getString("SmartLineWindow_CBarge");
        PRIVATE_STRING = getString("SmartLineWindow_Private");
        // The hold-time thresholds come from the UI bundle as numbers; the Integer constructor
        // throws NumberFormatException out of this constructor if the text is not numeric.
        // getValueAt compares call.holdtime against them to choose the held icon's colour.
        _waitTimeMedium = new Integer(getString("WaitTimeMedium")).intValue();
        _waitTimeLong = new Integer(getString("WaitTimeLong")).intValue();
        // This bundle is for the default locale and is used only to format the parked-number
        // message; other messages go through getMessageString and the main frame's bundle.
        _messagesBundle
            = ACUIBundles.instance().messagesBundle(Locale.getDefault());
        // when iconified, the desktop icon is placed at the window's
        // position.
        addInternalFrameListener(new ACInternalFrameListener());
        // set the mainframe for the call and do all the window initating
        // required for launch.
        ACCallsList.instance().setMainFrame(mainframe);
        ACCallsList.instance().setSmartLineWindow(this);
        // _instance is assigned last, so instance() returns null until construction has finished.
        _instance = this;
    }

    /**
     * Creates the root pane for the window.  The root pane is not a
     * focus cycle root.
     */
    protected JRootPane createRootPane() {
        // An anonymous root pane overrides a single method so that the root pane does not form its
        // own focus traversal cycle.
        return new JRootPane() {
            public boolean isFocusCycleRoot() {
                return false;
            }
        };
    }

    /**********************************/
    // ACInternalFrameListener
    //
    /**
     * Extend the InternalFrameAdapter for receiving feedback from the
     * desktop about internal frame status information.
     */
    class ACInternalFrameListener extends InternalFrameAdapter {
        /**
         * Iconifying moves the icon to the frame's current top-left corner, so the minimized
         * window appears where the window was.
         */
        public void internalFrameIconified(InternalFrameEvent e) {
            getDesktopIcon().setLocation(getX(), getY());
        }    
    }

    /***********************************/
    // rowHeightFromXML
    //
    /**
     * <code>rowHeightFromXML</code> takes an XML <code>Document</code> and
     * locates the row height tag.  If that tag is missing, it will return
     * 0 rather than a value.
     * @param settingsDocument the <code>Document</code> containing the
     *        user settings window positions.
     * @return the row height. 0 if default is to be used.
     */
    private int rowHeightFromXML(Document settingsDocument) {
        // A missing settings document means no stored row height, so the caller falls back to a
        // measured value.
        if (settingsDocument == null) {
            return 0;
        }
        // A missing tag and non-numeric text both end in the catch below, so every kind of failure
        // yields 0.
        try {
            String s = ACClientUtils.getTextFromElement(settingsDocument,
                                                        ROW_HEIGHT);
            return Integer.parseInt(s);
        }
        catch (Exception ex) {
            return 0;
        }
    }    
    
    /***********************************/
    // textSizeFromXML
    //
    /**
     * <code>textSizeFromXML</code> takes an XML <code>Document</code> and
     * locates the text size for this <code>Window</code>.  If the
     * tag is missing, it will return -1 rather than a value.
     * @param settingsDocument the <code>Document</code> containing the
     *        user settings window positions.
     * @return the text size. -1 if the default is to be used.
     */
    private int textSizeFromXML(Document settingsDocument) {
        // Without a document there is no stored size; -1 makes the constructor choose the medium
        // size.
        if (settingsDocument == null) {
            return -1;
        }
        // Any failure, whether a lookup error or text such as "big" that parseInt rejects,
        // collapses to -1.
        try {
            String s = ACClientUtils.getTextFromElement(settingsDocument,
                                                        WINDOW_FONT);
            return Integer.parseInt(s);
        }
        catch (Exception ex) {
            return -1;
        }
    }
    
    /**
     * The argument is a key into the messages bundle, and callers usually pass an exception
     * message as that key.
     */
    private void showErrorMessageAsync(String err) {
        final String ferr = err;
        // Callers run on worker or spawned threads, so invokeLater moves the dialog onto the event
        // dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ACGuiUtils.showMessageDialog(
                        ACSmartLineWindow.this, getMessageString(ferr),
                        getMessageString("Error_Message_Title"),
                        JOptionPane.ERROR_MESSAGE);
                }
            });
    }    
    
    /***********************************/
    // invoke()
    //
    /**
     * <code>invoke()</code> is called when a command is issued by the user
     * using one of the menus, buttons or keystrokes.
     * @param source an <code>ACCommandSourceIf</code> describing the command
     * @param event the <code>ActionEvent</code> that caused the command
     *        to be triggered.
     * @return 0 when a call control command was handled, 2 when the text
     *         size was changed and the view needs refreshing, 1 for
     *         commands that are not handled here.
     */
    public int invoke(ACCommandSourceIf source, ActionEvent event) {
        // The command ID selects the case below, and each case returns one of the propagation
        // codes to the main frame.
        final int commandID = source.commandIndex();
        // JTable returns -1 when no row is selected; single-call commands act on the lowest
        // selected row.
        final int rowIndex = _table.getSelectedRow();
        // The call is captured once as a final local, so every task created below works on the
        // call that was selected when the command arrived, even if the selection changes later.
        final ACClientCall call = (ACClientCall)
            ACCallsList.instance().callAt(rowIndex);
        // The dispatcher runs the ACWorkerTaskIf objects queued below; most of these tasks only
        // start a new thread, which leaves the dispatcher free for the next task.
        final ACTelephonyDispatcher dispatcher
            = ACTelephonyDispatcher.instance();

        ACLog.debug(" ACSmartLineWindow.invoke: Invoked command");
        // register this command since it is about to get dispatched to a
        // worker thread. No other windows will know when this command is
        // actually occurring until after it has been handled.
        ACDirectoryBrowserWindow.instance().setLastCommand(commandID);
        // call states: 1 ringing, 2 new call, 3 connected, 4 held,
        // 7 remote in use
        switch (commandID) {
        // Dial: uses the global dial string, or prompts for a number, and then places a new call.
        case COMMAND_CALLCONTROL_DIAL:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_DIAL");
                // The window bounds are saved only while no dial pad is attached. After the
                // dialog, if a dial pad has been attached, it is detached, the main frame is
                // restored and this frame is selected again. Transfer, consult transfer,
                // conference and voicemail repeat this same sequence.
                if (ACDirectoryBrowserWindow.instance().dialPad() == null) {
                    ACDirectoryBrowserWindow.instance().saveBounds();
                }
                ACCallingNumberDialog dlg = null;
                // The number dialog opens when no number has been set in advance or when the
                // global number asks for interaction; it starts out filled with any number already
                // there.
                String number = ACGlobalDialNumber.instance().dialString();
                if ((number.length() == 0)
                    || (ACGlobalDialNumber.instance().interactive())) {
                    ACLog.debug("Interactive: "
                                + ACGlobalDialNumber.instance().interactive());
                    dlg = new ACCallingNumberDialog(_mainframe, number);
                    dlg.showIt();
                    // A cancelled dialog leaves an empty number, which skips the dispatch below.
                    if (dlg.done()) {
                        number = dlg.callingNumber();
                    }    
                    else {
                        number = "";
                    }    
                    if (ACDirectoryBrowserWindow.instance().dialPad()
                        != null) {
                        ACDirectoryBrowserWindow.instance().setDialpad(null);
                        _mainframe.restore();
                        try {
                            // setSelected can be vetoed, so a failure here only leaves the focus
                            // where it was.
                            setSelected(true);
                        }    
                        catch (Exception ex) {
                            // ignore
                        }    
                    }
                }
                // The selected call, which may be null when no row is selected, is passed to the
                // telephony manager together with the number.
                if (number.length() > 0) {
                    final String fnumber = number;
                    // The dispatched task starts its own thread, so makeNewCall blocks neither the
                    // dispatcher nor the event thread. Only ACException is caught inside that
                    // thread, and the outer catch covers failures to create or start it.
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                            public void apply() {
                                try {
                                    ACLog.info("Entering new thread to make new call ");
                                    final Thread thread =new Thread(new Runnable() {
                                        	public void run(){
                                        		try{
                                        			ACLog.info("608684115: ACSmartLW :Entered new thread to make new call ");
                                                    ACClientTelephonyMgr.instance().makeNewCall(call, fnumber);
                                                    ACLog.info("608684115: Returned after makeNewCall(call, fnumber) ");
                                        		}
                                        		catch (ACException ex) {
                                        			ACLog.info("Exception in new spawned thread while making new call in ACSmartLW "); 
                                        			// Error dialogs from the spawned thread are posted
                                        			// to the event thread through showErrorMessageAsync,
                                        			// which uses the exception message as a bundle key.
                                        			showErrorMessageAsync(ex.getMessage());
                                                }
                                        	}
                                        }); 
                                    thread.start();
                                }    
                                catch (Exception ex) {
                                    showErrorMessageAsync(ex.getMessage());
                                }    
                            }
                        });
                }    
                // For safety, we always clear the GlobalDialNumber.
                ACGlobalDialNumber.instance().clear();
                return DO_NOT_PROPAGATE;
            }    
        // Answer: a null call, meaning no row is selected, dispatches a task that does nothing.
        case COMMAND_CALLCONTROL_ANSWER:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_ANSWER");
                dispatcher.dispatch(new ACWorkerTaskIf() {
	                        public void apply() {
	                            if (call != null) {
	                                ACLog.info
	                                    ("ACLinelistButtons.actionPerformed(): "
	                                     + "Pickup Succeeded: Call = ["
	                                     + call + "]");
	                                ACLog.info("Entering new thread to answer call");
                                    // answer() runs on its own thread, and an ACException ends in
                                    // an error dialog posted to the event thread.
                                    final Thread thread = new Thread(new Runnable() {
                                        	public void run() {
                                        		try{
                                        			ACLog.info("608684115: ACSmartLW :Entered new thread to answer call");
                                        			call.answer();
                                        			ACLog.info("608684115: Returned after call.answer();->1 ");
                                        		}  
                                        		catch(ACException ex) {
                                        			ACLog.info("Error in spawned thread while answering call using right popup : " + ex);
	                                            	showErrorMessageAsync(ex.getMessage());
                                        		}
                                        	}
                                        });
	                                thread.start();
	                            }
	                        }
	                    });
                return DO_NOT_PROPAGATE;
            }
        // Hang up: unlike the other call operations, drop() runs directly inside the dispatcher
        // task without starting another thread.
        case COMMAND_CALLCONTROL_HANGUP:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_HANGUP");
                dispatcher.dispatch(new ACWorkerTaskIf() {
	                        public void apply() {
	                            try {
	                                call.drop();
	                            }    
	                            catch (ACException ex) {
	                                showErrorMessageAsync(ex.getMessage());
	                            }    
	                        }
	                    });
                return DO_NOT_PROPAGATE;
            }
        // Transfer: prompts for a target when needed and transfers the selected call to it.
        case COMMAND_CALLCONTROL_TRANSFER:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_TRANSFER");
                if (ACDirectoryBrowserWindow.instance().dialPad() == null) {
                    ACDirectoryBrowserWindow.instance().saveBounds();
                }
                ACCallingNumberDialog dlg = null;
                String number = ACGlobalDialNumber.instance().dialString();
                if ((number.length() == 0)
                    || (ACGlobalDialNumber.instance().interactive())) {
                    // When the call is connected (state 3) and the hold-on setting is enabled, the
                    // call is put on hold before the dialog opens, so the other party waits on
                    // hold while the number is entered; hold failures are only logged.
                    if (call.getState() == 3
                        && ACGlobalSettings.instance().holdOn()) {
                        dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    ACLog.info("1.Entering new thread to put call on hold while transferring a call");
                                    final Thread thread =new Thread(new Runnable() {
                                        	public void run(){
                                        		try{
                                        			ACLog.info("608684115: ACSmartLW: 1.Entered new thread to put call on hold while transferring a call");
                                                    call.hold();
                                                    ACLog.info("608684115: Returned after call.hold() ");
                                        		}    
                                                catch (ACException ex) {
                                                    ACLog.info("1.Error in spawned thread while putting call on hold to transfer a call : " + ex);
                                        		}
                                        	}    
                                        }); 
                                    thread.start();
                                }    
                            });
                    }
                    dlg = new ACCallingNumberDialog(_mainframe, number);
                    dlg.showIt();
                    if (dlg.done()) {
                        number = dlg.callingNumber();
                    }    
                    else {
                        number = "";
                    }    
                    if (ACDirectoryBrowserWindow.instance().dialPad()
                        != null) {
                        ACDirectoryBrowserWindow.instance().setDialpad(null);
                        _mainframe.restore();
                        try {
                            setSelected(true);
                        }    
                        catch (Exception ex) {
                            // ignore
                        }
                    }
                }
                // Without the dialog, a hold is also queued when this window did not fire the
                // command itself and the call still reads as connected.
                if (number.length() > 0) {
                    if (ACGlobalSettings.instance().holdOn()
                        && (source.firer() != this)
                        && (call.getState() == 3) ) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        ACLog.info("2.Entering new thread to put call on hold while transferring a call");
                                        final Thread thread =new Thread(new Runnable() {
                                        		public void run(){
                                        			try{
                                        			    ACLog.info("608684115: ACSmartLW: 2.Entered new thread to put call on hold while transferring a call");
                                                        call.hold();
                                                        ACLog.info("608684115: Returned after call.hold() ");
                                        			}
                                        			catch (ACException ex) {
                                        				ACLog.info("2.Error in spawned thread while putting call on hold to transfer a call : " + ex); 
                                        			}	
                                        		}
                                        	});
                                        thread.start();
                                    }    
                                });
                    }
                    // The transfer target is copied into a final local for use inside the
                    // anonymous task.
                    final String fnumber = number;
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    try {
                                        ACLog.info("Entering new thread to transfer a call");
                                        // transfer() runs on a spawned thread; its ACException
                                        // becomes an error dialog, while a failure to start the
                                        // thread is caught by the outer handler.
                                        final Thread thread = new Thread(new Runnable() {
                                        	public void run() {
                                        		try {
                                        			ACLog.info("608684115: ACSmartLW: Entered new thread to transfer a call");
                                        			ACLog.info("Is it coming here everytime?");
                                                    call.transfer(fnumber);
                                                    ACLog.info("608684115: Returned after call.transfer(fnumber); ");
                                        		} 
	                                            catch (ACException ex) {
	                                                ACLog.info("Error in spawned thread while transferring a call : " + ex);
	                                                showErrorMessageAsync(ex.getMessage());
                                        		}
                                        	}
                                        });
                                        thread.start();
                                    }    
                                    catch (Exception ex) {
                                        showErrorMessageAsync(ex.getMessage());
                                    }    
                                }
                            });
                }    
                // For safety, we always clear the GlobalDialNumber.
                ACGlobalDialNumber.instance().clear();
                return DO_NOT_PROPAGATE;
            }    
        // Consult transfer works in two presses: with no consult call yet it sets up the consult,
        // and once a consult call exists the second press completes the transfer without
        // prompting.
        case COMMAND_CALLCONTROL_CONSULT_TRANSFER:
            {
                ACLog.debug
                    ("Command ID: COMMAND_CALLCONTROL_CONSULT_TRANSFER");
                if (ACDirectoryBrowserWindow.instance().dialPad() == null) {
                    ACDirectoryBrowserWindow.instance().saveBounds();
                }
                ACCallingNumberDialog dlg = null;
                // This is the first press, when no consult call exists yet.
                if (call.getConsultCall() == null) {
                    String number = ACGlobalDialNumber.instance().dialString();
                    if ((number.length() == 0)
                        || (ACGlobalDialNumber.instance().interactive())) {
                        // As in transfer, a connected call is held while the dialog is open if the
                        // hold-on setting is enabled.
                        if (call.getState() == 3
                            && ACGlobalSettings.instance().holdOn()) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        ACLog.info("Entering new thread to put call on hold while consulttransfer");
                                        final Thread thread =new Thread(new Runnable() {
                                               public void run() {
                                               	    try {
                                               	    	ACLog.info("608684115: ACSmartLW: Entered new thread to put call on hold while consulttransfer");
                                                	    call.hold();
                                                	    ACLog.info("608684115: Returned after call.hold(); ");
                                               	    }
                                            	    catch(ACException ex) {
                                            		    ACLog.info("Exception while putting call on hold while consulttransfer: " + ex);  
                                            	    }
                                               }
                                            });
                                        thread.start();
                                    }    
                                });
                        }
                        dlg = new ACCallingNumberDialog(_mainframe, number);
                        dlg.showIt();
                        if (dlg.done()) {
                            number = dlg.callingNumber();
                        }    
                        else {
                            number = "";
                        }    
                        if (ACDirectoryBrowserWindow.instance().dialPad()
                            != null) {
                            ACDirectoryBrowserWindow.instance().setDialpad(null);
                            _mainframe.restore();
                            try {
                                setSelected(true);
                            }    
                            catch (Exception ex) {
                                // ignore
                            }    
                        }
                    }
                    // Only a non-empty number, typed or set in advance, starts the consult.
                    if (number.length() > 0) {
                        final String fnumber = number;
                        // For a held call (state 4), the destination is stored in
                        // _toConsultTransferCalls before unhold() is called, so the entry already
                        // exists when doConsultIfNeeded looks for it. An unhold failure is only
                        // logged and leaves the entry in place.
                        if(call.getState() == 4) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                    	ACLog.info("Entering new thread to unhold call while consulttransfer");
                                    	final Thread thread =new Thread(new Runnable() {
                                    		public void run() {
                                    			try {
                                    				ACLog.info("608684115: ACSmartLW: Entered new thread to unhold call while consulttransfer");
                                    				_toConsultTransferCalls.put(call, fnumber);
                                                    call.unhold();
                                                    ACLog.info("608684115: Returned after call.unhold(); ");
                                    			}
                                                catch (ACException ex) {
                                                	ACLog.info("Exception while unholding call during consulttransfer"); 
                                                }    
                                            }
                                    	});
                                    	thread.start();
                                    }
                                });
                        }
                        // With hold-on disabled the consult is queued at once. With it enabled, no
                        // direct consult is queued here, and the consult happens only through the
                        // entry stored for a held call.
                        if(ACGlobalSettings.instance().holdOn()==false) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        try {
                                        	ACLog.info(" Entering new spawned thread to consulttransfer a call ");
                                        	final Thread thread =new Thread(new Runnable() {
                                        		public void run() {
                                        			try {
                                        				ACLog.info(" 608684115: ACSmartLW: Entered new spawned thread to consulttransfer a call ");
                                        			    // Transfer consults pass false as consult's second
                                        			    // argument; the conference paths pass true.
                                        			    call.consult(fnumber, false);
                                        			    ACLog.info("608684115: Returned after call.consult(); ");
                                        			}
                                                    catch (ACException ex) {
                                                	    ACLog.info("Exception while consult transferring a call: " + ex); 
                                                      	showErrorMessageAsync(ex.getMessage());
                                        			}
                                        		}
                                            	}); 
                                                thread.start();
                                        	}
                                            catch (Exception ex) {
                                       	        showErrorMessageAsync(ex.getMessage());
                             	            }    
                                        }
                                });
                        }
                    }
                }
                else {
                    // Second press: the consult call already exists, so the transfer is completed
                    // on a spawned thread and any global number is ignored.
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                	ACLog.info("Entering new thread to complete transfer a call");
                                	final Thread thread = new Thread(new Runnable() {
                                		public void run() {
                                			try {
                                				ACLog.info("608684115: ACSmartLW: Entered new thread to complete transfer a call");
                                				call.completeTransfer();
                                                ACLog.info("608684115: Returned after call.completeTransfer(); ");
                                			}
                                		    catch(ACException ex) {
                                    			ACLog.info("Exception in new spawned thread while complete transferring a call:" + ex);
                                    			showErrorMessageAsync(ex.getMessage());
                                			}
                                		}
                                	});	 
                                    thread.start();
                                }
                            });
                }
                // For safety, we always clear the GlobalDialNumber.
                ACGlobalDialNumber.instance().clear();
                return DO_NOT_PROPAGATE;
            }
        // Conference: the first press adds a party through a consult, and a press while a
        // conference call exists completes the conference and may also start a consult to another
        // number.
        case COMMAND_CALLCONTROL_CONFERENCE:
            {
            	ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONFERENCE");
                // If the call does not allow a conference, the In_Conference_Already message is
                // shown and the command ends at once, before any dialog and before the global
                // number is cleared.
                if (!call.getAllowConference()) {
                    showErrorMessageAsync("In_Conference_Already");
                    return DO_NOT_PROPAGATE;
                }
                if (ACDirectoryBrowserWindow.instance().dialPad() == null) {
                    ACDirectoryBrowserWindow.instance().saveBounds();
                }
                ACCallingNumberDialog dlg = null;
                boolean done = false;
                String number = ACGlobalDialNumber.instance().dialString();
                // The existing conference call, or null, is read once so that the completion check
                // and the choice of which call to consult from both use the same value.
                final ACClientCall origConfCall = (ACClientCall)call.getConferenceCall();
                    // Without a conference call this is the first press, which follows the
                    // transfer pattern: hold while prompting if configured, then read the number
                    // from the dialog.
                    if(call.getConferenceCall() == null) {
                        if ((number.length() == 0)
                            || (ACGlobalDialNumber.instance().interactive())) {
                            if (call.getState() == 3
                                && ACGlobalSettings.instance().holdOn()) {
                                dispatcher.dispatch(new ACWorkerTaskIf() {
                                        public void apply() {
                                        	ACLog.info("Entering new thread to hold call during conference");
                                        	final Thread thread = new Thread(new Runnable() {
                                        		public void run() {
                                        			try {
                                        				ACLog.info("608684115: ACSmartLW: Entered new thread to hold call during conference");
                                        				call.hold();
                                        				ACLog.info("608684115: Returned after call.hold(); ");
                                        			}
                                                    catch (ACException ex) {
                                                        ACLog.info("Exception in new spawned thread while holding call during conference: " + ex);
                                        			}
                                        		}
                                        	});
                                        	thread.start();
                                        }
                                    });
                            }
                            dlg = new ACCallingNumberDialog(_mainframe, number);
                            dlg.showIt();
                            if (dlg.done()) {
                                number = dlg.callingNumber();
                            }    
                            else {
                                number = "";
                            }    
                            if (ACDirectoryBrowserWindow.instance().dialPad()
                                != null) {
                                ACDirectoryBrowserWindow.instance().setDialpad(null);
                                _mainframe.restore();
                                try {
                                    setSelected(true);
                                }
                                catch (Exception ex) {
                                    // ignore
                                }    
                            }
                        }
                    } else {
                        // With a conference call already present, completeConference is queued
                        // straight away on its own thread, and no dialog is shown on this path.
                        dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    try {
                                        ACLog.info(" Entering new spawned thread to completeConference a call ");
                                        final Thread thread= new Thread(new Runnable() {
                                        	public void run() {
                                        		try {
		                                            ACLog.info(" 608684115: ACSmartLW: Entered new spawned thread to completeConference a call ");
		                                        	call.completeConference();
		                                            ACLog.info("608684115: Returned after call.completeConference(); ");
                                        		}
		                                        catch (ACException ex) {
		                                            ACLog.info(" Exception while doing completeConference " + ex);
		                                            showErrorMessageAsync(ex.getMessage());
                                        		}
                                        	}
                                        });
                                        thread.start();
                                    }    
                                    catch (Exception ex) {
                                        showErrorMessageAsync(ex.getMessage());
                                    }    
                                }
                            });
                        // if conference button is pressed again
                        // we just clear the number to avoid accidental dial
                        if (number.equals(origConfCall.getCalledAddress()) || 
                        	number.equals(origConfCall.getCallingAddress()) || 
                        	number.equals(call.getCalledAddress())) {
                            // For safety, we always clear the GlobalDialNumber.
                            ACGlobalDialNumber.instance().clear();
                            return DO_NOT_PROPAGATE;
                        }
                    }
                
                // From here on, the consult is made from the existing conference call when there
                // is one, and from the selected call otherwise.
                if (number.length() > 0) {
                    final String fnumber = number;
                    if(origConfCall != null) {
                        final ACClientCall consultingCall = origConfCall;
                        // A held conference call gets its destination stored in
                        // _toConsultConferenceCalls before it is unheld; the entry is removed
                        // again if unhold fails, so doConsultIfNeeded finds no leftover entry.
                        if (consultingCall.getState() == 4) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        ACLog.info("Entering new thread to unhold a call while conference");
                                        final Thread thread = new Thread(new Runnable() {
                                        	public void run() {
                                        		try {
                                        			ACLog.info("608684115: ACSmartLW: Entered new thread to unhold a call while conference");
                                        			_toConsultConferenceCalls.put(consultingCall, fnumber);
                                                    consultingCall.unhold();
                                                    ACLog.info("608684115: Returned after call.unhold(); ");
                                        		}
                                                catch (ACException ex) {
                                                    ACLog.info("Exception in new spawned thread while unholding call during conference: " + ex);    
                                                    _toConsultConferenceCalls.remove(consultingCall);
                                                    showErrorMessageAsync(ex.getMessage());
                                        		}
                                        	}
                                        });	
                                        thread.start();
                                    }
                                });
                        }
                        // As in consult transfer, the direct consult is queued only when hold-on
                        // is disabled; with it enabled the stored entry is the only route to the
                        // consult.
                        if(ACGlobalSettings.instance().holdOn()==false) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        try {
                                            ACLog.info(" Entering new spawned thread to completeConference a call ");
                                            final Thread thread = new Thread(new Runnable() {
                                            	public void run() {
                                            		try{
                                            			ACLog.info("608684115: ACSmartLW:  Entered new spawned thread to completeConference a call ");
                                            			// Conference consults pass true where transfer
                                            			// consults pass false.
                                            			consultingCall.consult(fnumber, true);
                                    			        ACLog.info("608684115: Returned after consultingCall.consult(fnumber, true); ");
                                            		}
                                            		catch (ACException ex) {
                                                        showErrorMessageAsync(ex.getMessage());		
                                            		}
                                            	}
                                            });
                                            thread.start();
                                        }
                                        catch (Exception ex) {
                                            showErrorMessageAsync(ex.getMessage());
                                        }    
                                    }
                                });
                        }
                    } else {
                        // No conference call yet: this task unholds the selected call if it is
                        // held, storing its destination first, and does nothing for any other
                        // state.
                        dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    // unhold the call in preparation for the consult
                                    if(call.getState() == 4) {
                                    	ACLog.info("Entering new thread to unhold call while doing consultconferencecall");
                                    	final Thread thread = new Thread(new Runnable() {
                                    		public void run() {
												try {
													ACLog.info("608684115: ACSmartLW: Entered new thread to unhold call while doing consultconferencecall");
													_toConsultConferenceCalls.put(call, fnumber);
                                                	call.unhold();
                                                	ACLog.info("608684115: Returned after call.unhold(); ");
												} 
												catch (ACException ex) {
													ACLog.info("Exception in new spawned thread while unholding call during conference: " + ex);
													_toConsultConferenceCalls.remove(call);
													showErrorMessageAsync(ex.getMessage());
												                                                    
												}
											}
                                    	});
                                    	thread.start();
                                    }    
                                }
                            });
                        // Hold-on disabled: the consult from the selected call is queued directly.
                        if(ACGlobalSettings.instance().holdOn()==false) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        try {
                                            ACLog.info(" Entering new spawned thread to completeConference a call ");
                                            final Thread thread = new Thread(new Runnable(){
                                            	public void run() {
                                            		try {
														ACLog.info("608684115: ACSmartLW:  Entered new spawned thread to completeConference a call ");
                                            			call.consult(fnumber, true);
                                            			ACLog.info("608684115: Returned after call.consult(); ");
													} 
                                            		catch (ACException ex) {
                                        		    	showErrorMessageAsync(ex.getMessage());
													}
                                            	}
                                            });	
                                            thread.start();
                                        }
                                        catch (Exception ex) {
                                            showErrorMessageAsync(ex.getMessage());
                                        }    
                                    }
                                });
                        }
                    }
                }
                // For safety, we always clear the GlobalDialNumber.
                ACGlobalDialNumber.instance().clear();
                return DO_NOT_PROPAGATE;
            }    
        // Hold/unhold toggles on the current state: connected (3) is held, held (4) is unheld, and
        // every other state is ignored without any message.
        case COMMAND_CALLCONTROL_HOLD_UNHOLD:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_HOLD_UNHOLD");
                int status = call.getState();
                if (status == 3) {
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    ACLog.info("Entering new thread to put call on hold ");
                                    final Thread thread =new Thread(new Runnable() {
                                    	public void run() {
                                    		try{
                                    			ACLog.info("608684115: ACSmartLW: Entered new thread to put call on hold ");
                                                call.hold();
                                                ACLog.info("608684115: Returned after call.hold() ");
                                    		}
	                                        catch (ACException ex) {
	                                            ACLog.info("Error in spawned thread while putting call on hold : " + ex); 
	                                            showErrorMessageAsync(ex.getMessage());
                                    		}
                                    	}
                                    });
                                    thread.start();
                                }    
                            });
                }    
                else if (status == 4) {
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    ACLog.info("Entering new thread to unhold a call ");
                                    final Thread thread = new Thread(new Runnable() {
                                    	public void run() {
                                    		try{
                                    			ACLog.info("608684115: ACSmartLW: Entered new thread to unhold a call ");
                                                call.unhold();
                                                ACLog.info("608684115: Returned after call.unhold() ");
                                    		}
                                            catch (ACException ex) {
	                                            ACLog.info("Error in spawned thread while unholding a call : " + ex);    
	                                            showErrorMessageAsync(ex.getMessage());
                                    		}
                                    	}
                                    });
                                    thread.start();
                                }
                            });
                }
                return DO_NOT_PROPAGATE;
            }    
        // Send DTMF: the digits come from the global dial string.
        case COMMAND_CALLCONTROL_SENDDTMF:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_SENDDTMF");
                String number = ACGlobalDialNumber.instance().dialString();
                // An empty string opens the DTMF dialog. The local number is not read again
                // afterwards, so this case sends digits only when a dial string was already set.
                if ((number.length() == 0)) {
                    ACLog.debug("number = " + number);
                    ACSendDtmfDialog dtmfdlg = new ACSendDtmfDialog(_mainframe);
                    dtmfdlg.showIt();
                }    
                if (number.length() > 0) {
                    ACLog.debug("number = " + number);
                    final String fnumber = number;
                    // sendDtmf runs directly on the dispatcher's worker and targets the calls
                    // list's selected call rather than the row captured above.
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                                public void apply() {
                                    sendDtmf(fnumber);
                                }
                            });
                }    
                // For safety, we always clear the GlobalDialNumber.
                ACGlobalDialNumber.instance().clear();
                return DO_NOT_PROPAGATE;
            }
        // Park: park() returns the number the call was parked at, which is formatted into the
        // Park_results message and shown on the event thread.
        case COMMAND_CALLCONTROL_PARK_UNPARK:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_PARK_UNPARK");
                dispatcher.dispatch(new ACWorkerTaskIf() {
                            public void apply() {
                                try {
                                    ACLog.info("Entering new thread to perform Call Park");
                                    final Thread thread = new Thread(new Runnable() {
                                    	public void run() {
                                    		try {
                                    			ACLog.info("608684115: ACSmartLW: Entered new thread to perform Call Park");
                                                // Parking catches every Exception, not only
                                                // ACException, so any failure ends in an error
                                                // dialog whose message is used as a bundle key.
                                                final String parkedNumber = call.park();
                                                ACLog.info("608684115: Returned after parkedNumber = call.park(); ");
                                                Object[] list = new Object[1];
                                                list[0] = parkedNumber;
                                                final String message =
            			                            _messagesBundle.getFormat("Park_results", list);
                                                SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                ACGuiUtils.showMessageDialog(
                                                    ACSmartLineWindow.this, message,
                                                    "", JOptionPane.INFORMATION_MESSAGE);
                                                }
                                                });
                                    		}
                                    		catch (Exception ex) {
					                            showErrorMessageAsync(ex.getMessage());
                                            }
                                    	}
                                    });
                                    thread.start();
                                }    
                                catch (Exception ex) {
                                    showErrorMessageAsync(ex.getMessage());
                                }    
                            }
                        });
                return DO_NOT_PROPAGATE;
            }
        // Transfer to voicemail: prompts for the mailbox number in the same way as transfer,
        // holding a connected call during the prompt if configured.
        case COMMAND_CALLCONTROL_VOICEMAIL:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_VOICEMAIL");
                if (ACDirectoryBrowserWindow.instance().dialPad() == null) {
                    ACDirectoryBrowserWindow.instance().saveBounds();
                }
                ACCallingNumberDialog dlg = null;
                String number = ACGlobalDialNumber.instance().dialString();
                if ((number.length() == 0)
                    || (ACGlobalDialNumber.instance().interactive())) {
                    if (call.getState() == 3
                        && ACGlobalSettings.instance().holdOn()) {
                        dispatcher.dispatch(new ACWorkerTaskIf() {
                                        public void apply() {
                                            ACLog.info("Entering new thread to hold call during VM Transfer");
                                            final Thread thread = new Thread(new Runnable() {
                                            	public void run() {
                                            		try {
                                            			ACLog.info("608684115: ACSmartLW: Entered new thread to hold call during VM Transfer");
                                            			call.hold();
                                            			ACLog.info("608684115: Returned after call.hold(); ");
                                            		}
                                                    catch (ACException ex) {
                                                        ACLog.info("Exception in new spawned thread while holding call during VM Transfer: " + ex);    
                                            		}
                                            	}
                                            });
                                        	thread.start();	
                                        }
                                    });
                    }
                    dlg = new ACCallingNumberDialog(_mainframe, number);
                    dlg.showIt();
                    if (dlg.done()) {
                        number = dlg.callingNumber();
                    }    
                    else {
                        number = "";
                    }    
                    if (ACDirectoryBrowserWindow.instance().dialPad()
                        != null) {
                        ACDirectoryBrowserWindow.instance().setDialpad(null);
                        _mainframe.restore();
                        try {
                            setSelected(true);
                        }    
                        catch (Exception ex) {
                            //ignore
                        }    
                    }
                }

                if (number.length() > 0) {
                    final String fnumber = number;
                    // A number equal to either party already on this call is refused with the
                    // Invalid_Voicemail message, since it would send the call to voicemail of a
                    // party in the same call.
                    if (!fnumber.equals(call.getCallingAddress()) &&
                        !fnumber.equals(call.getCalledAddress())) {
                        // A held call is unheld first. The unhold and the voicemail transfer are
                        // queued as separate tasks, and each starts its own thread.
                        if(call.getState() == 4) {
                            dispatcher.dispatch(new ACWorkerTaskIf() {
                                    public void apply() {
                                        ACLog.info("Entering new thread to unhold a call while doing VM Transfer");
                                        final Thread thread = new Thread(new Runnable() {
                                        	public void run() {
                                        		try {
                                        			ACLog.info("608684115: ACSmartLW: Entered new thread to unhold a call while doing VM Transfer");
                                        			call.unhold();
                                        			ACLog.info("608684115: Returned after call.unhold(); ");
                                        		}
                                                catch (ACException ex) {
                                                    ACLog.info("Exception in new spawned thread while unholding call while doing VM Transfer: " + ex);   
                                        		}
                                        	}
                                        });	
                                        thread.start();
                                    }
                                });
                        }
                        dispatcher.dispatch(new ACWorkerTaskIf() {
                                        public void apply() {
                                            try {
                                                ACLog.info("Entering new thread to perform VM transfer");
                                                final Thread thread = new Thread(new Runnable() {
                                                	public void run() {
                                                		try {
			                                                ACLog.info("608684115: ACSmartLW: Entered new thread to perform VM transfer");
			                                                // The telephony manager performs the voicemail
			                                                // transfer for the captured call and the typed
			                                                // number.
			                                                ACClientTelephonyMgr.instance()
			                                            	            .transferToVM(call, fnumber);
			                                            	ACLog.info("608684115: Returned after .transferToVM(call, fnumber); ");
                                                		}
                                                	    catch (ACException ex) {
                                                	        ACLog.info("Exception in new spawned thread while doing VM transfer");
                                                	        showErrorMessageAsync(ex.getMessage());
                                                		}
                                                	}
                                                });
                                                thread.start();
                                            }    
                                            catch (Exception ex) {
                                                showErrorMessageAsync(ex.getMessage());
                                            }    
                                        }
                                    });
                    }
                    else {
                        ACLog.error("COMMAND ID VOICEMAIL: Transfer to voicemail "
                                    + "of party on same call");
                        showErrorMessageAsync("Invalid_Voicemail");
                    }
                }

                // For safety, we always clear the GlobalDialNumber.
                ACGlobalDialNumber.instance().clear();
                return DO_NOT_PROPAGATE;
            }    
        // Direct transfer needs at least two selected rows and uses only the first two. The
        // toolbar logic disables this command whenever more than two rows are selected.
        case COMMAND_CALLCONTROL_DIRECT_TRANSFER:
            {
                ACLog.debug
                    ("Command ID: COMMAND_CALLCONTROL_DIRECT_TRANSFER");
                int[] rows = _table.getSelectedRows();
                final ACClientCall call1 = (ACClientCall)
                    ACCallsList.instance().callAt(rows[0]);
                final ACClientCall call2 = (ACClientCall)
                    ACCallsList.instance().callAt(rows[1]);
                // Errors from directTransfer are logged inside the spawned thread and are not
                // shown to the user; only failures to start the thread produce a dialog.
                dispatcher.dispatch(new ACWorkerTaskIf() {
                            public void apply() {
                                try {
                                    ACLog.info("Entering new thread to perform direct transfer");
                                    final Thread thread = new Thread(new Runnable() {
                                    	public void run() {
                                    		try{
                                    		    ACLog.info("608684115: ACSmartLW: Entered new thread to perform direct transfer");
                                    		    ACClientTelephonyMgr.instance()
                                    			                    .directTransfer(call1, call2);
                                    		    ACLog.info("608684115: Returned after .directTransfer(call1, call2); ");
                                    		}
                                    		catch(Exception ex) {
                                    			ACLog.info("Error in spawed thread while direct transferring a call");
                                    		}	
                                    	}    
                                    });    
                                    thread.start();
                                }    
                                catch (Exception ex) {
                                    showErrorMessageAsync(ex.getMessage());
                                }    
                            }
                        });
                return DO_NOT_PROPAGATE;
            }    
        // Join collects the call for every selected row, in ascending row order, and passes the
        // whole array to the telephony manager.
        case COMMAND_CALLCONTROL_JOIN:
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_JOIN");                                
                int[] rows = _table.getSelectedRows();
                final ACClientCall[] calls = new ACClientCall[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    calls[i] = (ACClientCall)ACCallsList.instance().callAt(rows[i]);
                }    
                dispatcher.dispatch(new ACWorkerTaskIf() {
                            public void apply() {
                                try {
                                	ACLog.info("Entering new thread to perform join ");
                                    final Thread thread = new Thread(new Runnable() {
                                    	public void run() {
                                    		try {
                                    			ACLog.info("608684115: ACSmartLW: Entered new thread to perform join ");
                                                ACClientTelephonyMgr.instance()
                                                                         .join(calls);
                                               	ACLog.info("608684115: Returned after .join(calls); ");
                                    		}
                                    		catch (ACException ex) {
                                    			ACLog.info("Error in spawed thread while direct performing join");
                                                showErrorMessageAsync(ex.getMessage());
                                    		}
                                    	}
                                    });
                                    thread.start();
                                }    
                                catch (Exception ex) {
                                    showErrorMessageAsync(ex.getMessage());
                                }    
                            }
                        });
                return DO_NOT_PROPAGATE;
            }

        // Each text-size command stores the new size, rebuilds fonts and row heights through
        // setTextFont, and marks user settings as changed so that toPositionXML's output, which
        // includes _textSize, is saved.
        case COMMAND_TEXTSIZE_LARGEST:
            {
                // huge text
                _textSize = TEXT_SIZE_LARGEST;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return PROPAGATE_UNKNOWN;
            }    
        case COMMAND_TEXTSIZE_LARGER:
            {
                // large text
                _textSize = TEXT_SIZE_LARGER;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return PROPAGATE_UNKNOWN;
            }    
        case COMMAND_TEXTSIZE_MEDIUM:
            {
                // medium text
                _textSize = TEXT_SIZE_MEDIUM;  
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return PROPAGATE_UNKNOWN;
            }    
        case COMMAND_TEXTSIZE_SMALLER:
            {
                // small text
                _textSize = TEXT_SIZE_SMALLER;    
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return PROPAGATE_UNKNOWN;
            }    
        case COMMAND_TEXTSIZE_SMALLEST:
            {
                // tiny text
                _textSize = TEXT_SIZE_SMALLEST;    
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return PROPAGATE_UNKNOWN;
            }    
        default:
            {
                // Commands that this window does not handle are returned for other command
                // targets.
                return PROPAGATE;
            }    
        }
    }

    /***********************************/
    // setTextFont()
    //
    /**
     * Sets the font.
     */
    private void setTextFont() {
        // Nothing happens until populateCallsTable has captured the table's default font; every
        // other size is derived from that medium font.
        if (_mediumFont == null) {
            return;
        }    
        Font font = null;
        // Each size adds a relative offset to the medium point size, the two smaller sizes are
        // clamped to an absolute minimum, and delta adds padding in pixels to the measured row
        // height: 0 for largest, 3 for larger, 4 for medium, 5 for smaller and 7 for smallest.
        int mediumSize = _mediumFont.getSize();
        float size = 0;
        int delta = 0;
        switch (_textSize) {
        case TEXT_SIZE_LARGEST:
            size = mediumSize + RELATIVE_SIZE_LARGEST;
            font = _mediumFont.deriveFont(size);
            break;
        case TEXT_SIZE_LARGER:
            size = mediumSize + RELATIVE_SIZE_LARGER;
            font = _mediumFont.deriveFont(size);
            delta = 3;
            break;
        case TEXT_SIZE_SMALLER:
            size = mediumSize + RELATIVE_SIZE_SMALLER;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
                size = ABSOLUTE_SMALLEST_POINT_SIZE;
            }    
            font = _mediumFont.deriveFont(size);
            delta = 5;
            break;
        case TEXT_SIZE_SMALLEST:
            size = mediumSize + RELATIVE_SIZE_SMALLEST;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
                size = ABSOLUTE_SMALLEST_POINT_SIZE;
            }    
            font = _mediumFont.deriveFont(size);
            delta = 7;
            break;
        default:
            font = _mediumFont;
            delta = 4;
            break;
        }    
        // need to set the rowHeight to support individual calls
        // getting bigger using the font attribute.
        Graphics g = _table.getGraphics();
        if (g == null) {
            Graphics mainGraphics = _mainframe.getGraphics();
            // Either graphics context can be null if there is no window
            // or mainframe associated; the row height is then kept.
            g = mainGraphics;
        }
        double height = 0.0;
        // Worked example: medium text whose "XGpy" bounds are 15.2 pixels high gives height 16.2,
        // which truncates to 16, plus delta 4, for a row height of 20.
        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            FontRenderContext frc = g2d.getFontRenderContext();
            // The sample string mixes capitals and descenders so that its bounds span the font's
            // full line height.
            Rectangle2D r = font.getStringBounds("XGpy", frc);
            height = r.getHeight() + 1;
            _rowHeight = (int) height + delta;
        }    
        // Graphics obtained from getGraphics must be disposed by the caller.
        if (g != null)
            g.dispose();
        // A row height of 0 means nothing was measured or stored, so the table keeps its font and
        // height; otherwise the bold variant is prepared for selected calls, and setRows
        // recomputes how many rows fit.
        if (_rowHeight != 0) {
            _activeCallFont = font.deriveFont(Font.BOLD);
            _table.setFont(font);
            _table.setRowHeight(_rowHeight);
            setRows();
        }
    }    

    /**
     * The column headers are loaded before the table is built, because the table model's
     * getColumnCount reads _columnHeaders as soon as the JTable is constructed.
     */
    protected void buildWindow(Document document) {
        _columnHeaders = getColumnHeaders();
        populateCallsTable(ACCallsList.instance());
        // The calls list's timer is started once the table exists.
        ACCallsList.instance().startTimer();

        setTitle(getString("SmartLinesWindow_Title"));
    }

    ////////////////////
    // setCurrentTitle()
    //
    /**
     * Sets the current determined title.
     */
    protected void setCurrentTitle(SingleSelectionModel model) {
        // always the same in the simple window
        setTitle(getString("SpeedDialWindow_Title"));
    }

    //////////////////////
    // getColumnHeaders()
    //
    /**
     * Get the column headers for the table.
     * @return an array of <code>String</code> objects.
     */
    private String[] getColumnHeaders() {
        // The headers come from one translated string split at commas. Its first token must be the
        // status column and its second the description column, matching COLUMN_STATUS and
        // COLUMN_NUMBER.
        return ACStringUtils.getTokensFromString(getString
                                                 ("SmartLineWindow_Columns"),
                                                 COLUMN_HEADER_SEPARATOR);
    }

    /*****************************************/
    //PopupListener
    /**
     * Handles the popup menu for the Table.
     */
    class PopupListener extends MouseAdapter {
        /**
         * A press first selects this frame, then checks for a popup trigger. Release checks again
         * because platforms differ in which of the two events is the popup trigger.
         */
        public void mousePressed(MouseEvent e) {
            try {
                setSelected(true);
            }    
            catch (Exception ex) {
                // ignore
            }    
            showPopup(e);
        }    

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }    

        private void showPopup(MouseEvent e) {
                // Only popup-trigger events are handled, and only on the table itself.
                if (e.isPopupTrigger()) {
                    JPopupMenu popup = null;
                    if (e.getSource() instanceof JTable) {
                        JTable table = (JTable) e.getSource();
                        int row = table.rowAtPoint(e.getPoint());
                        // A click below the last call leaves no call to act on, so the toolbar
                        // shows either the idle images or all buttons disabled, depending on
                        // whether any line is free.
                        if (row >= ACCallsList.instance().numCalls()) {
                            if (ACClientTelephonyMgr.instance()
                                .isAnyLineAvailable()) {                                
                                ACGUIUpdateManager.instance().setNoToolbarImages();
                            } else {
                                ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
                            }    
                        }
                        int[] rows = table.getSelectedRows();
                        // With several rows selected, group operations such as join are offered
                        // only when at least one selected call is connected and all selected calls
                        // share a line.
                        if (rows.length > 1) {
                            boolean isActiveCallSelected = false;
                            for (int i = 0; i < rows.length; i++) {
                                if (ACCallsList.instance().callAt(rows[i]) != null
                                    && ACCallsList.instance().callAt(rows[i]).getState()
                                    == 3) {
                                    isActiveCallSelected = true;
                                }
                            }
                            if(isActiveCallSelected 
                               && selectedCallsOnSameLine()) {
                                ACGUIUpdateManager.instance().setGroupOperationImages();
                            } else {
                                ACGUIUpdateManager.instance().setNoToolbarImages();
                            }
                            // Direct transfer uses exactly two calls, so it is disabled when three
                            // or more rows are selected.
                            if (rows.length > 2) {
                                ACGUIUpdateManager.instance().setEnabled(
                                    COMMAND_CALLCONTROL_DIRECT_TRANSFER, false);
                            }
                        } else if (row != -1) {
                            ListSelectionModel selectionModel
                                = table.getSelectionModel();
                            // Right-clicking a row outside the selection replaces the selection
                            // with that row alone, so the popup's command acts on the row under
                            // the pointer; a click inside an existing selection keeps it.
                            if (! selectionModel.isSelectedIndex(row)) {
                                selectionModel.setSelectionInterval(row, row);
                            }
                            ACClientCall call = ACCallsList.instance().callAt(row);
                            if (call != null) {
                                // The toolbar images follow the call state: ringing, remote in
                                // use, connected (consulting, conferenced or plain), or held.
                                int status = call.getState();
                                if (status == 1) {
                                    ACGUIUpdateManager.instance().setRingingStateImages();
                                } else if (status == 7) {
                                    ACGUIUpdateManager.instance().
                                        setRemoteInUseStateImages();
                                }    
                                else if (status == 3) {
                                    if (call.getConsultCall() != null) {
                                        ACGUIUpdateManager.instance().
					setConsultingImages();
                                    }
                                    else if (call.isConferenced()) {
                                        ACGUIUpdateManager.instance().
                                        setConferencingImages();
                                    }
                                    else if (call.getConferenceCall() != null) {
                                        ACGUIUpdateManager.instance().
                                        setConferencingImages();      
                                    }    
                                    else {
                                        

                                        ACGUIUpdateManager.instance()
                                        .setConnectedStateImages();
                                    }                                       
                                }
                                else if (status == 4) {
                                    ACGUIUpdateManager.instance().setHeldStateImages();
                                }    
                            }
                        }    
                        // The popup is always the call-control menu; which items are usable
                        // depends on the images chosen above.
                        popup = _callControlPopup;
                    }    
                    if (popup != null) {
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }    
            }    
        }    

        public void mouseClicked(MouseEvent event) {
            // A single click on an empty row, or below the calls, resets the toolbar to no images.
            final JTable table = (JTable) event.getComponent();
            int rowIndex = table.rowAtPoint(event.getPoint());
            final ACClientCall call
                = (ACClientCall)(ACCallsList.instance().callAt(rowIndex));
            if (call == null) {
                ACGUIUpdateManager.instance().setNoToolbarImages();
                return;
            }
            
            // get the status
	    if (event.getClickCount() == 2) {
                // A double-click toggles the call: ringing answers it, connected holds it and held
                // unholds it. Each action runs on its own thread without the dispatcher, and shows
                // its error dialog directly from that thread.
                int status = call.getState();
                switch(status) {
                case 1:
                    {
                        ACLog.info("Entering new thread to answer call when mouse doubleclicked");
                        final Thread thread = new Thread(new Runnable() {
                        	public void run() {
                        		try{
                        			if (call != null) {
                                        ACLog.info("ACLinelistButtons.actionPerformed(): Pickup Succeeded: Call = ["
                                                   + call + "]");
                                        call.answer();
                                        ACLog.info("608684115: Returned after call.answer();->2 ");
                        			}    
                        		}
                        		catch(ACException ex) {
                        			ACLog.info("Exception in answering call by double clicking mouse: " + ex); 
                                    String errMsg = ex.getMessage();
                                    ACGuiUtils.showMessageDialog(
                                       ACSmartLineWindow.this, getMessageString(errMsg),
                                       getMessageString("Error_Message_Title"),
                                       JOptionPane.ERROR_MESSAGE);
                        		}
                        	}
                        });
                        thread.start();
                    }
                    break;
                case 3:
                    {
                        ACLog.info("Entering new thread to hold a call when mouse doubleclicked");
                        final Thread thread = new Thread(new Runnable() {
                        	public void run() {
                        		try {
                        			ACLog.info("608684115: ACSmartLW: Entered new thread to hold a call when mouse doubleclicked");
                        			call.hold();
                        			ACLog.info("608684115: Returned after call.hold(); ");
                        		}
                        	    catch (ACException ex) {
                        	        ACLog.info("Exception while holding call when mouse doubleclicked: " + ex);
                        	        String errMsg = ex.getMessage();
                                    ACGuiUtils.showMessageDialog(
                                       ACSmartLineWindow.this, getMessageString(errMsg),
                                       getMessageString("Error_Message_Title"),
                                       JOptionPane.ERROR_MESSAGE);
                        		}
                        	}
                        });
                        thread.start();
                    }
                    break;
                case 4:
                    {
                        ACLog.info("Entering new thread to unhold call when mouse doubleclicked");
                        final Thread thread =new Thread(new Runnable() {
                        	public void run() {
                        		try {
                        			ACLog.info("608684115: ACSmartLW: Entered new thread to unhold call when mouse doubleclicked");
                        			call.unhold();
                        			ACLog.info("608684115: Returned after call.unhold(); ");
                        		}
                        		catch(ACException ex) {   
                        			ACLog.info("Exception while unholding call using mouse doubleclick: " + ex);
                                    String errMsg = ex.getMessage();
                                    ACGuiUtils.showMessageDialog(
                                       ACSmartLineWindow.this, getMessageString(errMsg),
                                       getMessageString("Error_Message_Title"),
                                       JOptionPane.ERROR_MESSAGE);
                        		}
                        	}
                        });
                        thread.start();	                                                       
                    }
                    break;
                // Double-clicks in any other state are ignored.
                default:
                    // do nothing.
                    break;
                }
	    }
        }    
    }    

    /*****************************************/
    // CallsTableListener
    //
    /**
     * Listens to the Table for changing selections.
     */
    class CallsTableListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // A selection change with several rows selected updates only the group toolbar state
            // and returns, leaving the display timer's current call unchanged.
            int[] rows = _table.getSelectedRows();
            if (rows.length > 1) {
                boolean isActiveCallSelected = false;
                for (int i = 0; i < rows.length; i++) {
                    if (ACCallsList.instance().callAt(rows[i]) != null
                        && ACCallsList.instance().callAt(rows[i]).getState()
                        == 3) {
                        isActiveCallSelected = true;
                    }
                }
                if(isActiveCallSelected 
                   && selectedCallsOnSameLine()) {
                    ACGUIUpdateManager.instance().setGroupOperationImages();
                } else {
                    ACGUIUpdateManager.instance().setNoToolbarImages();
                }
                if (rows.length > 2) {
                    ACGUIUpdateManager.instance().setEnabled(
                        COMMAND_CALLCONTROL_DIRECT_TRANSFER,
                        false);
                }
                return;
            }
            
            ListSelectionModel model = (ListSelectionModel) e.getSource();
            // With no selection the display timer loses its current call.
            if (model.isSelectionEmpty()) {
                // nothing is selected, so there is no current call.
                ACDisplayTimer.instance().setCurrentCall(null);
                if (ACClientTelephonyMgr.instance().isAnyLineAvailable()) {
                    ACGUIUpdateManager.instance().setNoToolbarImages();
                } else {
                    ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
                }    
                // need to reset the rowheight for the table.
                _table.setRowHeight(_table.getRowHeight());
                return;
            }
            // identify the selected call and set it.
            int index = model.getMinSelectionIndex();
            ACClientCall call = ACCallsList.instance().callAt(index);
            ACDisplayTimer.instance().setCurrentCall(call);
            if (call == null) {
                if (ACClientTelephonyMgr.instance().isAnyLineAvailable()) {
                    ACGUIUpdateManager.instance().setNoToolbarImages();
                } else {
                    ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
                }
                // need to reset the rowheight for the table.
                _table.setRowHeight(_table.getRowHeight());
                return;
            }    
            
            int status = call.getState();
            if (status == 1) {
                ACGUIUpdateManager.instance().setRingingStateImages();
            } else if (status == 7) {
                ACGUIUpdateManager.instance().setRemoteInUseStateImages();
            }
            else if (status == 2) {
                // A new call (state 2) gets the new-call images, and consult transfer or
                // conference is re-enabled on top of them when a consult or conference call
                // exists, so the second press can complete the operation.
                ACGUIUpdateManager.instance().setNewCallImages();
                if (call.getConsultCall() != null) {
                    ACGUIUpdateManager.instance().setEnabled(
                        COMMAND_CALLCONTROL_CONSULT_TRANSFER, true);
                } else if (call.getConferenceCall() != null) {
                    ACGUIUpdateManager.instance().setEnabled(
                        COMMAND_CALLCONTROL_CONFERENCE, true);
                }                   
            }
            else if (status == 3) {
                if (call.isConferenced()) {
                    ACGUIUpdateManager.instance().setConferencingImages();
                }  
                else if (call.getConsultCall() != null) {
                    ACGUIUpdateManager.instance().setConsultingImages();
                } 
                else if (call.getConferenceCall() != null) {
                    ACGUIUpdateManager.instance().setConferencingImages();     
                }    
                else {

                    ACGUIUpdateManager.instance().setConnectedStateImages();
                }    
            }
            else if (status == 4) {
                ACGUIUpdateManager.instance().setHeldStateImages();
            }

            // the the appropriate row height and reset the table
            _table.setRowHeight(_table.getRowHeight());
            // set the size of the current active row slightly larger
            _table.setRowHeight(index, _table.getRowHeight() * MAX_LINES_PER_CELL);
            ((AbstractTableModel) _table.getModel()).fireTableCellUpdated(index, COLUMN_NUMBER);
        }    
    }    

    /***********************************/
    // installShortcuts()
    //
    /**
     * Adds the standard keyboard shortcuts for the call control popup menu.
     */
    public void installShortcuts() {
        // The standard keyboard shortcuts are attached to the popup's items.
        ACShortcutKeys.installShortcuts(_callControlPopup);
    }

    ////////////////
    // getString()
    //
    /**
     * Look up the translation for a particular <code>String</code>.
     */
    private String getString(String key) {
        // Translations come from the main frame's UI bundle, so they follow whatever locale that
        // bundle uses.
        return _mainframe.uiBundle().getString(key);
    }

    private String getMessageString(String key) {
        // Message texts, including error keys taken from exception messages, come from the main
        // frame's messages bundle.
        return _mainframe.messagesBundle().getString(key);
    }    

    ////////////////////
    // localeChanged()
    //
    /**
     * Called when the <code>Locale</code> changes.
     */
    public void localeChanged() {
        // nothing to do in the simple window.
    }    

    //////////////////////////
    // shouldMenuItemBeEnabled
    //
    /**
     * Part of <code>ACCommandTargetIf</code>.
     * Buttons who need to be enabled outside the scope of popping
     * up a menu need to be enabled via this mechanism.
     *
     * @param commandID the int of the command to be enabled/disabled.
     * @return <code>true</code> if command should be enabled. <code>false</code>
     *         otherwise.
     */
    public boolean shouldMenuItemBeEnabled(int commandID) {
        // This window never asks for menu items to be enabled through this interface; it sets
        // toolbar state through the update manager instead.
        return false;
    }        
    
    private boolean isCurrentActiveRow(int row) {
        // A row counts as active exactly when its height is MAX_LINES_PER_CELL times the table's
        // default height; only CallsTableListener sets such a height, on the single selected row.
        return (_table.getRowHeight(row) == _table.getRowHeight() * MAX_LINES_PER_CELL);
    }

    /*****************************************/
    // CallsListTableModel
    //    
    /**
     * The data model for the table.
     */
    class CallsListTableModel extends AbstractTableModel {

        //////////////////////
        // getColumnCount()
        //
        /**
         * Returns the number of columns in the model.
         */
        public int getColumnCount() {
            // The column count is the number of translated header tokens.
            return _columnHeaders.length;
        }    

        //////////////////////
        // getColumnName()
        //
        /**
         * Returns the name of the column.
         */
        public String getColumnName(int column) {
            return _columnHeaders[column];
        }    

        //////////////////////
        // getRowCount()
        //
        /**
         * Returns the number of rows in the model at the moment.
         */
        public int getRowCount() {
            // At least MIN_ROWS_TO_DISPLAY rows are shown, so blank rows fill the viewport.
            ACCallsList calls = ACCallsList.instance();
            if (ACDisplayTimer.instance().selectedCall() == null) {
                return Math.max(MIN_ROWS_TO_DISPLAY, calls.numCalls());
            }  
            // While a call is selected, one blank row fewer is shown, which makes up for the
            // double-height active row. Example: with MIN_ROWS_TO_DISPLAY 6 and two calls there
            // are 6 rows, or 5 when a call is selected; with eight calls there are 8 rows either
            // way.
            return Math.max(MIN_ROWS_TO_DISPLAY -
                            MAX_LINES_PER_CELL + 1, calls.numCalls());
        }
        
        //////////////////////
        // getColumnClass()
        //
        /**
         * Returns the column class for the JTable.
         */
        public Class getColumnClass(int column) {
            // The column class is taken from row 0's value: a String when there are no calls, or
            // whatever row 0 currently holds, such as an image in the status column.
            return getValueAt(0, column).getClass();
        }         


        //////////////////////
        // getValueAt()
        //
        /**
         * Return the value concerning this row and column of the table.
         */
        public Object getValueAt(int row, int column) {
            ACCallsList calls = ACCallsList.instance();
            int maxRows = calls.numCalls();
            // Rows past the last call are blank strings, which the renderers draw on the table
            // background.
            if (row >= maxRows) {
                return "";
            }    
            ACClientCall call = (ACClientCall) calls.callAt(row);
            // this is the column for the call description.
            if (column == COLUMN_NUMBER) {
                // The source starts with a leading space; CallingParty keeps the bare calling
                // address for the conference case.
                String src = " " + call.getCallingAddress();
                String CallingParty = call.getCallingAddress();
                String dst = call.getCalledAddress();
                // For a conferenced call, the source becomes the translated conference label, and
                // the destination becomes the local address name plus partition, or the plain
                // calling party when the partition is "<None>".
                if (call.isConferenced() || call.getFromConference()) {
                     src = getString("Menu_String_CallControl_Conference");
                     String partition = 
                         call.getLocalLine().getPartition();
                     if(!partition.equalsIgnoreCase("<None>")) {
                         Object[] list = new Object[2];
                         list[0] = call.getLocalAddressName();
                         list[1] =  call.getLocalLine().getPartition();
                         dst = (String)_mainframe.uiBundle().
                             getFormat("Number_In_Partition", list);
                     } else {
                         dst = CallingParty;
                     }    
                }    
                String fwd = call.getForwardedAddress();
                String name;
                
                // The source text is decorated by the first rule that matches: a barge label, a
                // conference barge label, a private marker for a remote caller whose presentation
                // is restricted, number-in-partition for a local caller on a shared partition, or
                // otherwise a name found first in speed dial and then in the directory. Example: "
                // 1234" with directory name Desk becomes " 1234 (Desk)".
                if(src.startsWith("Barge")) { 
                    src = BARGE_STRING;
                } else if(src.startsWith("Conference")) {
                    src = CBARGE_STRING;
                } else if(!call.isCallingLocal() && !call.getCurrentCallingAddressPI()) {
                    src = PRIVATE_STRING;
                } else if(call.isCallingLocal() && 
                          call.getLocalLine().partitionShared()) {
                    Object[] list = new Object[2];
                    list[0] = src;
                    list[1] =  call.getLocalLine().getPartition();
                    src = (String)_mainframe.uiBundle().
                        getFormat("Number_In_Partition", list);
                } else {
                    name = ACSDNameLookup.lookup(src);
                    if (name == null) {
                        name = ACDirNameLookup.lookup(src);
                    }    
                    if (name != null) {
                        src += " (" + name + ")";
                    }    
	        }  

                // The destination follows the same rule chain, with roles swapped: privacy is
                // checked on the called presentation flag when the caller is local, and the
                // partition format is used when the caller is remote.
                if (dst.startsWith("Barge")) { 
                    dst = BARGE_STRING; 
                } else if(dst.startsWith("Conference")) {
                    dst = CBARGE_STRING;
                } else if(call.isCallingLocal() && 
                          !call.getCurrentCalledAddressPI()) {
                    dst = PRIVATE_STRING;
                } else if(!call.isCallingLocal() && 
                          call.getLocalLine().partitionShared()) {
                    Object[] list = new Object[2];
                    list[0] = dst;
                    list[1] =  call.getLocalLine().getPartition();
                    dst = (String)_mainframe.uiBundle().
                        getFormat("Number_In_Partition", list);
                } else {                

                    name = ACSDNameLookup.lookup(dst);  
                    if (name == null) { 
                        name = ACDirNameLookup.lookup(dst); 
                    }    
                    if (name != null) { 
                        dst += " (" + name + ")";              
                    }    
                }
                 
                // The forwarding address becomes the private marker when the last redirecting
                // presentation is restricted; otherwise a name is looked up, and the directory
                // lookup is skipped for a null address.
                if (!call.getLastRedirectingAddressPI()) {
                    fwd = PRIVATE_STRING;
                } else {  
                    name =  ACSDNameLookup.lookup(fwd);  
                    if(name == null && fwd != null ) {  
                        name = ACDirNameLookup.lookup(fwd);
                    }    
                    if(name != null) {  
                        fwd += " (" + name + ")";
                        
                    }    
                }
	                                        
                // Default description: source, translated arrow and destination.
                String displayString = src + " " + TO_STRING + " " + dst;
                // A ringing call that was forwarded uses the three-argument format, which includes
                // the forwarding party.
                if(call.getForwardedAddress() != null && call.getState()==1) {  
                    Object[] list = new Object[3]; 
                    list[0] =  src;
                    list[1] =  dst;
                    list[2] =  fwd;
                    displayString = (String)_mainframe.uiBundle()
			.getFormat("SmartLineWindow_ForwardedCall", list);
                }
                // Calls taken from park get the fixed, untranslated "* " prefix.
                if (call.getFromPark()) {
                    displayString = PARK_INDICATOR_STRING + displayString;
                }
                // In the active row, a call with positive call time is returned as {source, time,
                // " arrow destination"} for the split renderer. A held call shows its hold time
                // instead, and this path drops the forwarding format and the park prefix.
                if (isCurrentActiveRow(row) && call.calltime > 0 ) {
                    String time_string = " " + ACUtils.secondsToTimeFormat(call.calltime);
                    if(call.getState() == 4) {
                        time_string = " " + ACUtils.secondsToTimeFormat(call.holdtime);
                    }    
                    dst = " " + TO_STRING + " " + dst;
                    return new Object[] {src, time_string, dst};
                }     
                         
                
                return displayString;
            }	
            else if (column == COLUMN_STATUS) {
                // call states: 1 ringing, 2 new call, 3 connected, 4 held,
                // 7 remote in use
                int status = call.getState();
                // Large icons are used for the two larger text sizes and for the double-height
                // active row; new (2) and connected (3) calls share the busy icon.
                if (_textSize == TEXT_SIZE_LARGER || _textSize == TEXT_SIZE_LARGEST || isCurrentActiveRow(row)) {
                    switch (status) {
                    case 1:
                        return _mainframe.RING_LARGE_IMAGE;
                    case 2:
                        return _mainframe.BUSY_LARGE_IMAGE;
                    case 3:         
                        return _mainframe.BUSY_LARGE_IMAGE;
                    case 4:
                        // The held icon darkens with waiting time. Example: with thresholds 60 and
                        // 120, a hold time of 45 gives the normal icon, 90 gives yellow and 130
                        // gives red.
                        if (call.holdtime < _waitTimeMedium) {
                            return _mainframe.HELD_LARGE_IMAGE;
                        }
                        else if (call.holdtime < _waitTimeLong) {
                            return _mainframe.HELD_LARGE_YELLOW_IMAGE;
                        }
                        return _mainframe.HELD_LARGE_RED_IMAGE;
                    case 6:
                        return _mainframe.UNKNOWN_LARGE_IMAGE;
                    case 7:
                        return _mainframe.REMOTEINUSE_LARGE_IMAGE;
                    default:
                        return _mainframe.UNKNOWN_LARGE_IMAGE;
                    }    
                } else {
                    switch (status) {
                    case 1:
                        return _mainframe.RING_IMAGE;
                    case 2:
                        return _mainframe.BUSY_IMAGE;
                    case 3:         
                        return _mainframe.BUSY_IMAGE;
                    case 4:
                        if (call.holdtime < _waitTimeMedium) {
                            return _mainframe.HELD_IMAGE;
                        }
                        else if (call.holdtime < _waitTimeLong) {
                            return _mainframe.HELD_YELLOW_IMAGE;
                        }
                        else { 
                            return _mainframe.HELD_RED_IMAGE;
                        }
                    case 6:   
                        return _mainframe.UNKNOWN_IMAGE;
                    case 7:
                        return _mainframe.REMOTEINUSE_IMAGE;
                    default:         
                        return _mainframe.UNKNOWN_IMAGE;
                    }    
                }    
            }    
            // Any column other than status and description is blank.
            return "";
        }    
    }    

    /*****************************************/
    // setColumnAttributes()
    //
    /**
     * Sets up the column attributes for each of the columns.
     */
    private void setColumnAttributes(JTable table) {
        // Every column shares the header renderer and gets its own cell renderer instance: the
        // icon renderer for the status column and the description renderer for all others.
        TableColumnModel cmodel = table.getColumnModel();
        int ccount = cmodel.getColumnCount();
        for (int i = 0; i < ccount; i++) {
            TableColumn column = cmodel.getColumn(i);
            column.setHeaderRenderer(_headerRenderer);
            if (i == COLUMN_STATUS) {
                column.setCellRenderer(new SmartLineTableIconRenderer());
            }
            else {
                column.setCellRenderer(new SmartLineTableCellRenderer());
            }
        }
    }

    /*****************************************/
    // setColumnWidths()
    //
    /**
     * sets up the column widths.
     */
    private void setColumnWidths(JTable table) {
        // Setting minimum, maximum and preferred width all to 32 pixels fixes the status column's
        // width, and the description column takes the remaining space.
        TableColumnModel model = table.getColumnModel();
        
        TableColumn column = model.getColumn(COLUMN_STATUS);
	column.setMinWidth(STATUS_COLUMN_WIDTH);
        column.setMaxWidth(STATUS_COLUMN_WIDTH);
        column.setPreferredWidth(STATUS_COLUMN_WIDTH);
    }

    /**
     * The number of rows that fit in the viewport becomes the new minimum row count, with at least
     * MAX_LINES_PER_CELL. Example: a 180-pixel viewport with 20-pixel rows gives 9; a 30-pixel
     * viewport gives max(2, 1) = 2.
     */
    private void setRows() {
        Dimension dimension = _callPane.getViewport().getSize();
        int rows = (int) Math.max
            (MAX_LINES_PER_CELL, (int) dimension.getHeight()
             / _table.getRowHeight());
        // The model is refreshed only when the count changes. fireTableDataChanged makes JTable
        // clear its selection, which is why TableSizeListener saves and restores the selection
        // around setRows.
        if (rows  != MIN_ROWS_TO_DISPLAY) {
            MIN_ROWS_TO_DISPLAY = rows;
            ((AbstractTableModel) _table.getModel()).fireTableDataChanged();
        }    
    }
    
    /**************************************/
    //
    // TableSizeListener - listen to see when the view is resized.
    //
    /**************************************/
    class TableSizeListener extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            // The selected rows are copied before setRows, because a changed row count clears the
            // selection, and each saved row is added back afterwards.
            int[] rows = _table.getSelectedRows();
            setRows();
            ListSelectionModel selectionModel
                = _table.getSelectionModel();
            for (int i = 0; i < rows.length; i++) {
                if (! selectionModel.isSelectedIndex(rows[i])) {
                    selectionModel.addSelectionInterval(rows[i], rows[i]);
                }
            }
            // After a resize with several rows selected, the same group-toolbar rules as in the
            // popup and the selection listener are reapplied.
            if (rows.length > 1) {
                boolean isActiveCallSelected = false;
                for (int i = 0; i < rows.length; i++) {
                    if (ACCallsList.instance().callAt(rows[i]) != null
                        && ACCallsList.instance().callAt(rows[i]).getState()
                        == 3) {
                        isActiveCallSelected = true;
                    }
                }
                if(isActiveCallSelected 
                   && selectedCallsOnSameLine()) {
                    ACGUIUpdateManager.instance().setGroupOperationImages();
                } else {
                    ACGUIUpdateManager.instance().setNoToolbarImages();
                }
                if (rows.length > 2) {
                    ACGUIUpdateManager.instance().setEnabled(
                        COMMAND_CALLCONTROL_DIRECT_TRANSFER,
                        false);
                }    
            }
        }
        
        /**
         * Showing the viewport recomputes the rows and the toolbar state in the same way as a
         * resize.
         */
        public void componentShown(ComponentEvent e) {
            componentResized(e);
        }
    }
    
    private Color backgroundColor() {
        // The background is derived from the current Metal theme's primary control shadow,
        // darkened, and is recomputed in colorSchemeChanged.
        return MetalLookAndFeel.getPrimaryControlShadow().darker();
    }
    
    /*****************************************/
    // populateCallsTable()
    //
    /**
     * Initates the model and view of the window.
     */
    protected void populateCallsTable(ACCallsList calls) {
        

        CallsListTableModel model = new CallsListTableModel();
        /* set up the table model */
        _table = new JTable(model);
        // Multiple-interval selection allows the several-row commands, join and direct transfer.
        _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _table.getSelectionModel().addListSelectionListener(new CallsTableListener());
        // when focus changes, adjust the buttons of the toolbar.
        _table.addFocusListener(this);
        // The table's default font becomes the medium reference size from which setTextFont
        // derives all other sizes.
        _mediumFont = _table.getFont();
        // The calls list receives both the model and the table.
        ACCallsList.instance().setTableModel(model);
        ACCallsList.instance().setTable(_table);
        setColumnAttributes(_table);
        setColumnWidths(_table);
        _table.addMouseListener(new PopupListener());
        _table.getTableHeader();
        
        _table.setUI(new ACTableUI());    
        
        _callPane = new CallsScrollPane(calls, _table, model);
        _callPane.setBorder(new EmptyBorder(0,0,0,0));
        _callPane.getViewport().setOpaque(false);
        // The resize listener is attached to the viewport, whose size setRows divides by the row
        // height.
        _callPane.getViewport().addComponentListener(new TableSizeListener());
        /* main panel holds the calls pane and the buttons panel */        
        _mainPanel = new JPanel();
        _mainPanel.setLayout(new BorderLayout());
        _mainPanel.add(_callPane, "Center");
        // Lines are requested from the server by this device's MAC address, which getName also
        // returns as the window's identifier.
        ACGlobalSettings gls = ACGlobalSettings.instance(); 
        _macAddress = gls.macAddress();
        Hashtable lineList = new Hashtable(13, (float) 0.9);
        try { 
            ACClientCommunication cls = ACClientCommunication.instance();
            lineList = cls.getLines(_macAddress);
        }
        catch(Exception e) {
            ACLog.error("Exception: " + e);
        }

        /* Button panel simulates the line buttons of the phone */
        _buttonsPanel = new JPanel();
        // The number of grid columns comes from the template for the highest line index.
        int totalGridColumns = getTotalGridColumns(lineList);
        _buttonsPanel.setLayout(new BoxLayout(_buttonsPanel, BoxLayout.X_AXIS));

        // This array of panels holds one panel per grid column on the virtual phone.
        JPanel[] displayColumnPanel = new JPanel[totalGridColumns];
        
        for (int i=0; i < displayColumnPanel.length; i++) {
            displayColumnPanel[i] = new JPanel();
            displayColumnPanel[i].setLayout(new BoxLayout(displayColumnPanel[i], BoxLayout.Y_AXIS));
            displayColumnPanel[i].setOpaque(false);
            _buttonsPanel.add(displayColumnPanel[i]);
        }
        
        int size = getMaxLineIndex(lineList);
        // Line indices start at 1, so a highest index larger than the number of lines means some
        // positions are missing.
        if (size > lineList.size()) {
           ACLog.warn("ACSmartLineWindow.populateCallsTable: Detected non-contiguous lines on device.");
        }

        // lines sorted by their index; gaps stay null.
        ArrayList sortedLineList = new ArrayList(size);
        for (int i=0; i < size; i++) {  
            sortedLineList.add(null);
        } 
        for (Enumeration e = lineList.elements(); e.hasMoreElements();) {
            ACLineInfo lineInfo = (ACLineInfo) e.nextElement();
            int index = lineInfo.getIndex();
            if ((index > 0) && (index <= sortedLineList.size())) {
                sortedLineList.set(index-1, lineInfo);
            }
        }

        JButton button = null;

        ACLog.info("Got " + size + " lines from server");
        // Each slot goes into the column panel named by the template's point y for its index.
        // Missing positions get a disabled empty button to keep the layout; real lines get a line
        // button, which is also recorded so windowVisible can register it with the telephony
        // manager.
        for (int i=0; i < size; i++) {
            ACLineInfo line = (ACLineInfo) sortedLineList.get(i);
            Point p;
            if (line == null) {
                p = _template.getDisplayRowCol(i+1);
            } else {
                p = _template.getDisplayRowCol(line.getIndex());
            }
            JPanel columnPanel = displayColumnPanel[p.y];

            if (line == null) {
                columnPanel.add(button = new JButton());
                button.setEnabled(false);
            } else {
                ACLog.info("Adding line: ", line.getDN());
                ACSmartLineButton slb = new ACSmartLineButton(this, line);
                columnPanel.add(slb);
                _buttons.addElement(slb);
            }
        }

        // Let's make sure the buttons are packed at the top.
        for (int i=0; i < displayColumnPanel.length; i++) {
            displayColumnPanel[i].add(Box.createVerticalGlue());
        }

        // The line buttons sit to the east of the calls table in the main panel.
        _mainPanel.add(_buttonsPanel,"East");
        _buttonsPanel.setOpaque(true);
        _buttonsPanel.setBackground(backgroundColor());
        _callPane.setBackground(backgroundColor());
        getContentPane().add(_mainPanel);

        // Add DragStuff
        // Make the table source for dragging.
        DragSourceListener listen = new ACDragSourceAdapter();
        DragGestureListener dgListen = new ACSmartLineTableDragGestureAdapter(_table, listen);
          
        // make the table has drag functionality.
        DragSource ds = DragSource.getDefaultDragSource();
        // Establish this component as being the drag source.
        ds.createDefaultDragGestureRecognizer(_table, DnDConstants.ACTION_COPY,
                                              dgListen);
        // set up table description dynamically.
        resetTableDescription();
    }

    /**
     * A scroll pane holding the calls table together with its model and calls list, so both can be
     * reached from the pane.
     */
    class CallsScrollPane extends JScrollPane {
        ACCallsList _calls;
        AbstractTableModel _model;
        JTable _table;

        CallsScrollPane(ACCallsList calls, JTable table, AbstractTableModel model) {
            // Passing the table to the superclass makes it the viewport's view.
            super(table);
            _table = table;
            _calls = calls;
            _model = model;
        }

        AbstractTableModel getModel() {
            return _model;
        }
        
        ACCallsList getCalls() {
            return _calls;
        }
        
        JTable getTable() {
            return _table;
        }
    }

    /**
     * Each menu item built from the call-control popup keys calls invoke directly; the propagation
     * code it returns is ignored here.
     */
    public void buildPopupMenu() {
        _callControlPopup = new JPopupMenu();
        ACMenuBuilder builder = new ACMenuBuilder(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                if (source instanceof ACCommandSourceIf) {
                    ACCommandSourceIf acsource = (ACCommandSourceIf) source;

                    ACSmartLineWindow.this.invoke(acsource, event);
                }    
            }
        });
        builder.buildSubMenus(_mainframe.uiBundle(), _callControlPopup, ACMenuKeys.callControlPopupMenu());
    }

    /***********************************/
    // toPositionXML
    //
    /**
     * <code>toPositionXML()</code> serializes the window position
     * as an XML string.
     * @return a <code>String</code> containing the XML serialization of
     *         the window position.
     */
    public String toPositionXML() {
        // getNormalBounds gives the restored bounds even while the frame is maximized or
        // iconified, so the saved size is the normal one.
        java.awt.Rectangle r = getNormalBounds();
        // window states: 3 normal, 2 maximized, 1 minimized
        int state = 3;
        if (isMaximum()) {
            state = 2;
        }
        else if (isIcon()) {
            state = 1;
        }
        int minimizedX = 0;
        int minimizedY = 0;
        // Icon coordinates are saved only for a minimized window; otherwise they are written as 0.
        if (state == 1) {
            minimizedX = getDesktopIcon().getX();
            minimizedY = getDesktopIcon().getY();
	}
        
        ACWindowPosition pos = new ACWindowPosition(state, r.getX(),
                                                    r.getY(), r.getWidth(),
                                                    r.getHeight(),
                                                    minimizedX, minimizedY);
        // The output is three sibling elements with no enclosing root: position, text size and row
        // height. windowPositionFromXML, textSizeFromXML and rowHeightFromXML read them back by
        // tag name from the containing settings document.
        StringBuffer buffer = new StringBuffer(60);
        buffer.append("<").append(WINDOW_POSITION_TAG).append(">");
        buffer.append(pos.toXML());
        buffer.append("</").append(WINDOW_POSITION_TAG).append(">");
        buffer.append("<").append(WINDOW_FONT).append(">");
        buffer.append(new Integer(_textSize).toString());
        buffer.append("</").append(WINDOW_FONT).append(">");
        buffer.append("<").append(ROW_HEIGHT).append(">");
        buffer.append(new Integer(_rowHeight).toString());
        buffer.append("</").append(ROW_HEIGHT).append(">");
        return buffer.toString();
    }    
    
    /***********************************/
    // setWindowPosition()
    //
    /**
     * Sets the window to a given position.
     */
    public void setWindowPosition(ACWindowPosition position) {
        // Only the bounds are applied here; the maximized or iconified state is applied separately
        // by setWindowState.
        setBounds(position.x(), position.y(), position.width(),
                  position.height());
    }
    
    /*****************************************/
    // setWindowState
    //
    /**
     * <code>setWindowState</code> sets the window state to the appropriate
     * state of maximized, normal or minimized.
     */
    private void setWindowState(ACWindowPosition position) { 
        // A normal state (3) needs nothing beyond the bounds already set.
        int state = position.state();
        try {
            if (state == 2) {
                // For a maximized window the normal bounds are set first, so that un-maximizing
                // returns to the saved size.
                setNormalBounds(new Rectangle(position.x(), position.y(),
                                              position.width(),
                                              position.height()));
                setMaximum(true);
            }
            else if (state == 1) {
                // The icon is moved after setIcon because iconifying places the icon; the saved
                // minimized coordinates then override that placement.
                setIcon(true);
		getDesktopIcon().setLocation(position.minimizedX(), position.minimizedY());
            }
        }
        catch (Exception ex) {
            // ignore.
        }    
    }
    
    /**************************************/
    // windowPositionFromXML
    //
    /**
     * <code>windowPositionFromXML</code> takes an XML <code>Document</code> and
     * locates the window position for this <code>Window</code>.  If the
     * tag is missing, it will return a default position rather than null.
     *
     * @param document the <code>Document</code> containing the
     *        user settings window positions.
     */
    protected ACWindowPosition windowPositionFromXML(Document document) {
        // Call-park support selects the default layout: 320 by 231 at x 167 with park, or 380 by
        // 231 at x 2 without; y is 2 in both cases. If the query fails, park is treated as
        // unsupported.
        boolean parkSupported = false;
        try {
	    parkSupported = ACClientCommunication.instance().getSupportPark();
	}
	catch (Exception ex) {
	    ACLog.error("Cannot get call park support information: " + ex);
	}
        
        if (document == null) {
            if (parkSupported) {
		return new ACWindowPosition(3, DEFAULT_X,
					    DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
	    }
	    else {
		return new ACWindowPosition(3, X_WITHOUT_PARK,
					    DEFAULT_Y, WIDTH_WITHOUT_PARK, DEFAULT_HEIGHT, 0, 0);
	    }
        }
        // Only the first matching position element is used.
        NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
        if (list.getLength() == 0) {
	    if (parkSupported) {
		return new ACWindowPosition(3, DEFAULT_X,
					    DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
	    }
	    else {
		return new ACWindowPosition(3, X_WITHOUT_PARK,
					    DEFAULT_Y, WIDTH_WITHOUT_PARK, DEFAULT_HEIGHT, 0, 0);
	    }
        }
        try {
            return ACWindowPosition.fromXML((Element) list.item(0));
        }
        catch (Exception ex) {
            if (parkSupported) {
		return new ACWindowPosition(3, DEFAULT_X,
					    DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
	    }
	    else {
		return new ACWindowPosition(3, X_WITHOUT_PARK,
					    DEFAULT_Y, WIDTH_WITHOUT_PARK, DEFAULT_HEIGHT, 0, 0);
	    }
        }
    }

    /**************************************/
    // colorSchemeChanged
    //
    /**
     * <code>colorSchemeChanged</code> is called when the desktop
     * color scheme has changed.  If the color scheme impacts the
     * look and feel of the window, it must be handled here.
     */
    public void colorSchemeChanged() {
        // The popup is not part of the frame's component tree while hidden, so it is updated
        // explicitly; the table UI is replaced so it picks up the new theme colours.
        SwingUtilities.updateComponentTreeUI(_callControlPopup);
        _buttonsPanel.setBackground(backgroundColor());
        _callPane.setBackground(backgroundColor());
        _table.setUI(new ACTableUI());
    }
    
    /*************************************/
    // getName
    //
    /**
     * <code>getName</code> returns the name which
     * identifies the <code>ACDesktopWindowIf</code>.
     */
    public String getName() {
        // The MAC address identifies this desktop window; it stays null until populateCallsTable
        // has run.
        return _macAddress;
    }
    
    private int getMaxLineIndex(Hashtable h) {
        // An empty line table gives 0, and indices that are zero or negative never raise the
        // maximum.
        int maxindex = 0;

        for (Enumeration elements = h.elements(); elements.hasMoreElements(); ) {
            ACLineInfo line = (ACLineInfo) elements.nextElement();
            int index = line.getIndex();
            if (index > maxindex) {
                maxindex = index;
            }
        }

        return maxindex;
    }

    private int getTotalGridColumns(Hashtable h) {
        // The template turns the highest line index into a column count.
        return _template.getMaxColumns(getMaxLineIndex(h));
    }
    
    /*************************************/
    // cleanup
    //
    /**
     * <code>cleanup</code> is called to enable windows to shut
     * themselves down gracefully before going into shutdown mode.
     */
    public void cleanup() {
        // The flag stops the initialisation retry loop in windowVisible at its next failure,
        // before the terminal, all lines and the provider are removed in that order.
        _cleanupCalled = true;
        ACLog.info("ACSmartLineWindow.cleanup(): Cleanup called.");
        ACClientTelephonyMgr.instance().removeTerminal();
        ACClientTelephonyMgr.instance().removeAllLines();
        ACClientTelephonyMgr.instance().removeProvider();
    }
    
    public static JTable getCallsTable(){
               // _table is static, so this returns the table of the most recently built window.
               return _table;
    }

    /**************************************/
    // windowVisible()
    //
    /**
     * Init the call controller on a background thread.
     */
    public void windowVisible() {
      // The saved state is applied and the rows are recomputed before initialisation starts on a
      // background thread, so the window is usable while call control comes up.
      setWindowState(_initialWindowPosition);
      setRows();
      new Thread(new Runnable() {
            public void run() {
                // The provider, terminal, calls and every line button are registered with the
                // telephony manager before init() is attempted.
                ACClientTelephonyMgr acm = ACClientTelephonyMgr.instance();
                acm.setProviderIf(_mainframe);
                acm.setTerminalIf(_mainframe);
                acm.setCallsIf(ACCallsList.instance());

                for (int i=0; i<_buttons.size(); i++) {
                    ACSmartLineButton slb = (ACSmartLineButton) _buttons.elementAt(i);
                    acm.setLineIf(slb);
                }

                _mainframe.setLinkStatusMessage(getMessageString("Trying_Message"),
                                                5);
                boolean retryFlag = false;
	            int wait_time = 0;
                // init() is retried until it succeeds. The first failure shows a dialog, marks
                // call control down and still reads the initial status, so the interface gets a
                // starting state without call control; later failures are only logged.
                while (true) {
	                try {
	                    acm.init();

	                    _mainframe.setLinkStatusMessage(getMessageString("Call_Control_Up"),
		                                                4);
	                    _mainframe.setCallControlUp(true);
		            // Once call control is up and 
		            // initialized, read XML message
		            // provided by ACMainFrame to establish
		            // initial status.
		            _mainframe.readStatusInfo();
		            _readInitialStatus = true;
	                    break;
	                }
	                catch (ACException ex) {
	                    ACLog.error("Exception: " + ex); 

		            // After cleanup has been requested, a failed attempt ends the thread instead
		            // of retrying.
		            if (_cleanupCalled) {
		                return;
		            }	

	                    // report only the first failure
	                    if (!retryFlag) {
		                retryFlag = true;
		                ex.getMessage();
		                ACGuiUtils.showMessageDialog(
		                    ACSmartLineWindow.this, 
		                    getMessageString("Call_Control_Init_Failed"),
		                    getMessageString("Error_Message_Title"),
		                    JOptionPane.ERROR_MESSAGE);
		                _mainframe.setCallControlUp(false);
        		        _mainframe.readStatusInfo();
        		        _readInitialStatus = true;
	                    }	

	                    // The pause grows by 10 seconds per failure up to 60: 10, 20, 30, 40, 50,
	                    // 60, 60 and so on. wait_time stays 0 only until the first failure, and
	                    // success breaks out before any pause.
	                    wait_time += WAIT_TIME_INCREMENT;
	                    if (wait_time > WAIT_TIME_MAX) {
	                        wait_time = WAIT_TIME_MAX;
	                    }
	                }

                    // Don't consume processor.
                    synchronized (this) {
                        try {
                            wait(wait_time);
                        } catch (InterruptedException ex) { }
                    }
                }

                // Once call control is up, voicemail transfer is checked; if it is unsupported, or
                // the check fails, its command, menu and menu item are removed from the main
                // frame.
                boolean xferToVMSupported = false;
                try {
                    xferToVMSupported = acm.supportXferToVM();
                }
                catch (Exception ex) {
                    ACLog.error("Cannot get call xferToVM support information: " + ex);
                }
                if (!xferToVMSupported) {
                    ACLog.debug("Xfer to VM not supported. Removing GUI elements for Xfer to VM.");
                    _mainframe.removeCommand(COMMAND_CALLCONTROL_VOICEMAIL);
                    _mainframe.removeMenu(COMMAND_CALLCONTROL_VOICEMAIL);
                    _mainframe.removeMenuItem(COMMAND_CALLCONTROL_VOICEMAIL);
                }
            }
        }).start();
        // The frame is selected on the calling thread while initialisation continues in the
        // background; a vetoed selection is ignored.
        try {
            setSelected(true);
        } catch (Exception ex) {}
    }

    /**************************************/
    // setDefaultLayout()
    //
    /**
     * Part of <code>ACDesktopWindowIf</code>.  Sets the default
     * window layout for the desktop window.
     */
    public void setDefaultLayout() {
        // The layout is reset to the same park-dependent defaults as windowPositionFromXML, and
        // the stored initial position is replaced with it.
        boolean parkSupported = false;
        try {
	    parkSupported = ACClientCommunication.instance().getSupportPark();
	}
	catch (Exception ex) {
	    ACLog.error("Cannot get call park support information: " + ex);
	}
        
        int initX = parkSupported ? DEFAULT_X : X_WITHOUT_PARK;
        int initWidth = parkSupported ? DEFAULT_WIDTH : WIDTH_WITHOUT_PARK;
        _initialWindowPosition 
            = new ACWindowPosition(3,
                                   initX, DEFAULT_Y, initWidth, DEFAULT_HEIGHT, 0, 0);
        // Maximize and iconify are undone first, so that the bounds set afterwards apply to a
        // normal frame.
        try {
            setMaximum(false);
            setIcon(false);
        }
        catch (Exception ex) {
             // ignore
        }    
        setWindowPosition(_initialWindowPosition);
    }

    ////////////////////////////
    // FocusListener methods
    public void focusLost(FocusEvent e) {
        // not currently interested.
    }    
    
    public void focusGained(FocusEvent e) {
        try {
            // Focus gain on the table refreshes the toolbar images, and any exception is swallowed
            // so focus handling cannot fail.
            setSelectedCallImages();
        } catch (Exception ex) {
            // ignore
        }    
    }    
    
    public void setSelectedCallImages() {
        // The single-call case uses the calls list's selected call rather than the table's lowest
        // selected row.
        ACClientCall call = ACCallsList.instance().getSelectedCall();

        int[] rows = _table.getSelectedRows();
        // Multiple selections follow the same group and direct-transfer rules as the other
        // listeners and skip the per-state images.
        if (rows.length > 1) {
            boolean isActiveCallSelected = false;
            for (int i = 0; i < rows.length; i++) {
                if (ACCallsList.instance().callAt(rows[i]) != null
                    && ACCallsList.instance().callAt(rows[i]).getState()
                    == 3) {
                    isActiveCallSelected = true;
                }
            }
            if(isActiveCallSelected 
               && selectedCallsOnSameLine()) {
                ACGUIUpdateManager.instance().setGroupOperationImages();
            } else {
                ACGUIUpdateManager.instance().setNoToolbarImages();
            }
            if (rows.length > 2) {
                ACGUIUpdateManager.instance().setEnabled(
                    COMMAND_CALLCONTROL_DIRECT_TRANSFER,
                    false);
            }
            return;
        }
            
        if (call != null) {
            int status = call.getState();
            if (status == 1) {
                ACGUIUpdateManager.instance().setRingingStateImages();
            } else if (status == 7) {
                ACGUIUpdateManager.instance().setRemoteInUseStateImages();
            }
            else if (status == 2) {
                // A new call gets the new-call images, with consult transfer or conference
                // re-enabled when a second press can complete it.
                ACGUIUpdateManager.instance().setNewCallImages();
                if (call.getConsultCall() != null) {
                    ACGUIUpdateManager.instance().setEnabled(
                        COMMAND_CALLCONTROL_CONSULT_TRANSFER, true);
                } else if (call.getConferenceCall() != null) {
                    ACGUIUpdateManager.instance().setEnabled(
                        COMMAND_CALLCONTROL_CONFERENCE, true);
                }                   
            }
            else if (status == 3) {
                if (call.isConferenced()) {
                    ACGUIUpdateManager.instance().setConferencingImages();
                }  
                else if (call.getConsultCall() != null) {
                    ACGUIUpdateManager.instance().setConsultingImages();
                } 
                else if (call.getConferenceCall() != null) {
                    ACGUIUpdateManager.instance().setConferencingImages();      
                }    
                else {
                    ACGUIUpdateManager.instance().setConnectedStateImages();
                }    
            }
            else if (status == 4) {
                ACGUIUpdateManager.instance().setHeldStateImages();
            }
        }
        else {
            ACGUIUpdateManager.instance().setNoToolbarImages();
        }
    }    
    
    public boolean selectedCallsOnSameLine() {
        // Any selected blank row makes the answer false; otherwise the telephony manager decides
        // for the collected calls.
        int[] rows = _table.getSelectedRows();
        Vector calls = new Vector();
        for (int i = 0; i < rows.length; i++) {
            if (ACCallsList.instance().callAt(rows[i]) == null)
                return false;
            calls.addElement(ACCallsList.instance().callAt(rows[i]));
        }    
        return ACClientTelephonyMgr.instance().callsOnSameLine(calls);
    }
    
    /**************************************/
    // removeMenuItem()
    //
    /**
     * Part of <code>ACDesktopWindowIf</code>.  Remove a menu item.
     * @param commandID the command for the menu item to be removed.
     */
    public void removeMenuItem(int commandID) {
        // A command's item is removed from this window's popup.
        ACGuiUtils.removeMenuItem(_callControlPopup, commandID);
    }
    
    /**************************************/
    // updateGUI()
    //
    /**
     * Part of <code>ACDesktopWindowIf</code>.  Removes the park menu
     * item when call park is not supported.
     */
    public void updateGUI() {
        // When park support cannot be confirmed, including when the query fails, the park item is
        // removed from the popup.
        boolean parkSupported = false;
        try {
	    parkSupported = ACClientCommunication.instance().getSupportPark();
	}
        catch (Exception ex) {
	    ACLog.error("Cannot get call park support information: " + ex);
	}
        
	if (!parkSupported) {
	    ACGuiUtils.removeMenuItem(_callControlPopup, COMMAND_CALLCONTROL_PARK_UNPARK);
	}
    }    
    
    /*****************************************/
    // SmartLineIconRenderer()
    /**
     * Converts the icon cell to a smart line icon cell which
     * uses the table background if there is no call shown.
     */
    class SmartLineTableIconRenderer extends ACTableIconRenderer {
        public SmartLineTableIconRenderer() {
            super();
        }    

        /**
         * The superclass prepares the icon first, then blank rows are repainted with the table
         * background, so blank rows show the table's own colour even when selected.
         */
        public Component getTableCellRendererComponent  
            (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
           
            // Call super to set everything up
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // change the background color if the row has no call.
            ACClientCall call = (ACClientCall) ACCallsList.instance().callAt(row);
            if (call == null) {
                super.setBackground(table.getBackground());
            }    
            return this;
        }    
    }

    /**
     * These tag names are shared by toPositionXML and the three XML readers, so renaming one
     * breaks loading of saved settings.
     */
    private static final String WINDOW_POSITION_TAG = "SmartLineWindowPosition";
    private static final String WINDOW_FONT = "SmartLineWindowFont";
    private static final String ROW_HEIGHT = "SmartLineTableHeight";
    /**
     * Default geometry with call park; the _WITHOUT_PARK values widen the window and move it to
     * the left edge instead.
     */
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 231;
    private static final int DEFAULT_X = 167;
    private static final int DEFAULT_Y = 2;
    private static final int X_WITHOUT_PARK = 2;
    private static final int WIDTH_WITHOUT_PARK = 380;

    // variables/constants for handling the columns
    private String[] _columnHeaders;
    private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();
    private ACPhoneTemplateIf _template;
    /**
     * The minimum row count starts at the template's value and is then kept equal to the number of
     * rows that fit the viewport.
     */
    private int MIN_ROWS_TO_DISPLAY;
    /**
     * The column indices must match the order of the translated header tokens.
     */
    private static final int COLUMN_STATUS = 0;
    private static final int COLUMN_NUMBER = 1;
    private static final int STATUS_COLUMN_WIDTH = 32;
    /**
     * Height multiple of the active row; getRowCount and setRows also use it.
     */
    private static final int MAX_LINES_PER_CELL = 2;
    /**
     * Retry pauses for call-control initialisation, in milliseconds.
     */
    private static final int WAIT_TIME_INCREMENT = 10000;  // 10 sec
    private static final int WAIT_TIME_MAX = 60000; // 1 minute

    /* Translatable Strings*/
    private String TO_STRING = " --> ";
    private String TO_CONFERENCE = " <--> ";
    private String BARGE_STRING = " ==> ";
    private String CBARGE_STRING = " o==> ";
    private String PARK_INDICATOR_STRING = "* ";
    private String PRIVATE_STRING = "Private Number";
    /**
     * Pending consult destinations, keyed by the call that must be unheld first; entries are
     * written by the consult paths in invoke and removed by doConsultIfNeeded.
     */
    private Hashtable _toConsultTransferCalls = new Hashtable();
    private Hashtable _toConsultConferenceCalls = new Hashtable();
    
    private JPanel _mainPanel;
    private JPanel _buttonsPanel;
    private JScrollPane _callPane;
    /**
     * The line buttons in line-index order, registered with the telephony manager in
     * windowVisible.
     */
    private Vector _buttons = new Vector(5);
    protected ACMainFrame _mainframe;
    protected JPopupMenu _callControlPopup;

    private String _macAddress;
    /**
     * The table reference is static and shared by every instance, and getCallsTable reads it.
     */
    private static JTable _table;
    private static final char COLUMN_HEADER_SEPARATOR = ',';
    /**
     * The initialiser is replaced in the constructor by the stored size, or by medium when none is
     * stored.
     */
    private int _textSize = TEXT_SIZE_LARGER;
    /**
     * 0 means no row height has been fixed; setTextFont then measures one when a graphics context
     * exists.
     */
    private int _rowHeight = 0;
    private Font _mediumFont = null;    
    private Font _activeCallFont = null;
    private ACResourceBundle _messagesBundle = null;
    private ACWindowPosition _initialWindowPosition;

    /**
     * Hold-time thresholds compared with call.holdtime; the constructor overwrites these defaults
     * with values from the UI bundle.
     */
    private int _waitTimeMedium = 60;
    private int _waitTimeLong = 120;
    
    protected static ACSmartLineWindow _instance = null;
    
    /**
     * A single split-cell panel is reused for every active cell, the usual rubber-stamp pattern
     * for Swing renderers.
     */
    private SmartLineSplitCellRenderer _splitCellRenderer
        = new SmartLineSplitCellRenderer();
    
    
    /****************************************/
    // SmartLineTableCellRenderer
    //
    /**
     * This renderer handles the rendering of each cell differently 
     * if it is the current active cell.
     */
    class SmartLineTableCellRenderer extends DefaultTableCellRenderer {
        public SmartLineTableCellRenderer() {
            super();
        }    

        // Overide the core functionality of this method
        // @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
        public Component getTableCellRendererComponent  
            (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // Array values come only from the active row and go to the split renderer; everything
            // else is rendered as a String.
            if (value instanceof Object[]) {
                return _splitCellRenderer.getComponent(table, (Object[]) value, isSelected, hasFocus, row, column);

            }
            
            // Call super to set everything up
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // change the background color if the row has no call.
            ACClientCall call = (ACClientCall) ACCallsList.instance().callAt(row);
            // The tooltip shows the full description, which may be cut off in the cell.
            if (value != null && ((String) value).length() > 0) {
                setToolTipText((String) value);
            } else {
                setToolTipText((String) null);
            }    

            // Blank rows keep the table background and the table font; selected rows with a call
            // use the bold active font, and other rows keep the table font that the superclass
            // set.
            if (call == null) {
                super.setBackground(table.getBackground());
                setFont(table.getFont());
            } else if (isSelected) {
                setFont(_activeCallFont);
            }    
            return this;
        }
    }

    class SmartLineSplitCellRenderer extends JPanel {
        JLabel _displayLabel;
        JLabel _lowerDisplayLabel;
        JLabel _timeLabel;
        
        /**
         * The panel has two lines: the description on the left of the top line, and the
         * destination on the left and the time on the right of the bottom line.
         */
        public SmartLineSplitCellRenderer() {
            super();
            setOpaque(true);
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            JPanel topPanel = new JPanel();
            JPanel bottomPanel = new JPanel();
            topPanel.setOpaque(false);
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
            bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
            bottomPanel.setOpaque(false);
            _timeLabel = new JLabel();
            _displayLabel = new JLabel();
            _lowerDisplayLabel = new JLabel();
            _timeLabel.setOpaque(false);
            _timeLabel.setBorder(new EmptyBorder(0, 1, 1, 1)); 
            _displayLabel.setOpaque(false);
            _displayLabel.setBorder(new EmptyBorder(0, 1, 1, 1));
            _lowerDisplayLabel.setOpaque(false);
            _lowerDisplayLabel.setBorder(new EmptyBorder(0, 1, 1, 1)); 
            topPanel.add(_displayLabel);                      
            topPanel.add(Box.createHorizontalGlue()); 
            if (_lowerDisplayLabel != null) {
                bottomPanel.add(_lowerDisplayLabel);
            }
            bottomPanel.add(Box.createHorizontalGlue());
            bottomPanel.add(_timeLabel);   
            add(topPanel);
            add(bottomPanel);      
        }

        // Renders the two-line cell of the current active row.
        public Component getComponent 
            (JTable table, Object[] value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Colours and texts are reset on every call because the same panel is reused for each
            // cell it renders.
            ACClientCall call = (ACClientCall) ACCallsList.instance().callAt(row);
           
            _timeLabel.setFont(table.getFont());
            _displayLabel.setForeground(table.getForeground());
            _timeLabel.setForeground(table.getForeground());
            _lowerDisplayLabel.setForeground(table.getForeground());
            _displayLabel.setText((String) value[0]);
            _timeLabel.setText((String) value[1]);
            _lowerDisplayLabel.setText((String) value[2]);
            // A null call keeps the table font. A selected call gets the selection background and
            // the bold font, while the time label always uses the table font.
            if (call == null) {
                _displayLabel.setFont(table.getFont());
                _lowerDisplayLabel.setFont(table.getFont());
            } else if (isSelected) {
                setBackground(table.getSelectionBackground());
                _displayLabel.setFont(_activeCallFont);   
                _lowerDisplayLabel.setFont(_activeCallFont);   
            }    
            // A label holding the full text is linked to the panel through setLabelFor.
            JLabel accLabel = new JLabel((String) value[0] + (String) value[2] +  (String) value[1] );
            accLabel.setLabelFor(this);
            // The tooltip joins description, destination and time, in that order.
            if (value[0] != null && ((String) value[0]).length() > 0) {
                setToolTipText((String) value[0] + (String) value[2] +  (String) value[1] );
            } else {
                setToolTipText((String) null);
            }

            return this;
        }
    }

    public boolean isActiveWindow() {
        // This window is active exactly when its internal frame is selected.
        return isSelected();
    }
    
    protected Vector lineList() {
	// The line buttons are exposed in line-index order.
	return _buttons;
    }    
    
    public static ACSmartLineWindow instance() {
        // Returns null until a window has finished construction.
        return _instance;
    }

    private void sendDtmf(String str) {
        ACClientCall call = null;
        try {
            // The DTMF digits go to the calls list's selected call; an ACException is logged only,
            // and no dialog is shown.
            call = ACCallsList.instance().getSelectedCall(); 
            call.sendDTMF(str);
            ACLog.info("ACSmartLineWindow.sendDtmf():"
                + "Sending Dtmf String =  ["
                + str + "]. ");
        } catch (ACException ex) {
            ACLog.error("ACSmartLineWindow.sendDtmf(): "
                + "Send Dtmf Digit failed: call =  ["
                + call + "]. " + ex);
        }               
    }
    
    /**
     * Held-icon thresholds loaded from the UI bundle, for use outside this class.
     */
    public int waitTimeMedium() {
        return _waitTimeMedium;
    }

    public int waitTimeLong() {
        return _waitTimeLong;
    }    

    /**
     * The accessible description counts calls by state: ringing (1), held (4), connected (3) and
     * remote in use (7); other states are not counted. Example: one ringing and two held calls
     * give the format arguments {"1", "2", "0", "0"}.
     */
    public synchronized void resetTableDescription() {
        int ringingCalls = 0;
	int activeCalls = 0;
	int heldCalls = 0;
        int remoteCalls = 0;
        for (int i = 0; i < ACCallsList.instance().numCalls(); i++) {
            ACClientCall call = ACCallsList.instance().callAt(i);
            if (call.getState() == 1) {
                ringingCalls++;
            } else if (call.getState() == 4) {
                heldCalls++;
            } else if (call.getState() == 3) {
                activeCalls++;
            } else if (call.getState() == 7) {
                remoteCalls++;
            }    
        }    
        
        Object[] objs = new Object[4];
	objs[0] = String.valueOf(ringingCalls);
	objs[1] = String.valueOf(heldCalls);
	objs[2] = String.valueOf(activeCalls);
        objs[3] = String.valueOf(remoteCalls);
 	// The format's arguments are ordered ringing, held, active and remote.
 	String description = (String) _mainframe.uiBundle().getFormat
	    ("CallDetailsWindow_Description", objs);

        AccessibleContext accessibleContext
	    = _table.getAccessibleContext();
        accessibleContext.setAccessibleName
	    (getString("CallDetailsTable_Name"));
        accessibleContext.setAccessibleDescription(description);
    }

    protected boolean readInitialStatus() {
	// Becomes true after call-control initialisation has read the initial status, whether the
	// first attempt succeeded or failed.
	return _readInitialStatus;
    }	

    /**
     * A pending transfer entry for the call is checked first and takes precedence over a
     * conference entry. Each entry is removed before its consult is queued, so a second call for
     * the same call does nothing, and a call with no entry is ignored.
     */
    protected void doConsultIfNeeded(ACClientCall call) {
        final ACTelephonyDispatcher dispatcher
            = ACTelephonyDispatcher.instance();
        ACLog.debug("ACSmartLineWindow.doConsultIfNeeded()");
        String destNumber = (String)_toConsultTransferCalls.get(call);
        if(destNumber != null) {
            ACLog.debug("ACSmartLineWindow.doConsultIfNeeded() for Xfer -> " 
                        + destNumber);
            _toConsultTransferCalls.remove(call);
            final String destNumber1 = destNumber;                                    
            dispatcher.dispatch(new ACWorkerTaskIf() {
                        public void apply() {
                            try {
                            	ACLog.info(" Entering new spawned thread to ConsultTransferCalls if needed ");
                            	final Thread thread = new Thread(new Runnable() {
                            		public void run() {
			                            try {
			                            	ACLog.info(" 608684115: ACSmartLW: Entered new spawned thread to ConsultTransferCalls if needed ");
                                        	// Transfer consults pass false; the conference branch
                                        	// below passes true.
                                        	call.consult(destNumber1, false);
                                        	ACLog.info("608684115: Returned after call.consult(destNumber1, false); ");
			                            }   
			                            catch (ACException ex) {
			                                ACLog.info(" Exception in new spawned thread while consult transferring call when needed: " + ex);
			                                showErrorMessageAsync(ex.getMessage());
			                            }    
                            		}
                            	});
                            	thread.start();
                            }    
                            catch (Exception ex) {
                                showErrorMessageAsync(ex.getMessage());
                            }    
                        }
                    });
            return;
        }
        destNumber = (String)_toConsultConferenceCalls.get(call);            
        if(destNumber != null) {            
            ACLog.debug("ACSmartLineWindow.doConsultIfNeeded() for Conference -> " 
                        + destNumber);
            _toConsultConferenceCalls.remove(call);
            final String destNumber2 = destNumber;                                    
            dispatcher.dispatch(new ACWorkerTaskIf() {
                        public void apply() {
                            try {
                            	ACLog.info(" Entering new spawned thread to ConsultConferenceCalls if needed ");
                            	final Thread thread = new Thread(new Runnable() {
                            		public void run() {
			                           try {
			                            	ACLog.info(" 608684115: ACSmartLW: Entered new spawned thread to ConsultConferenceCalls if needed ");
                                        	call.consult(destNumber2, true);
                                        	ACLog.info("608684115: Returned after call.consult(destNumber2, true); ");
			                           }    
			                           catch (ACException ex) {
			                                ACLog.info(" Exception in new spawned thread while consulttransfer conference calls when needed: " + ex);
			                                showErrorMessageAsync(ex.getMessage());
			                           }
                            		} 
                            	});	
                            	thread.start();
                            }    
                            catch (Exception ex) {
                                showErrorMessageAsync(ex.getMessage());
                            }    
                        }
                    });
        }    
    }    
     
    /**
     * Set by the initialisation thread and read through readInitialStatus.
     */
    private boolean _readInitialStatus = false;
    /**
     * Set by cleanup and checked by the initialisation thread after each failed attempt.
     */
    private boolean _cleanupCalled = false;
    
}
