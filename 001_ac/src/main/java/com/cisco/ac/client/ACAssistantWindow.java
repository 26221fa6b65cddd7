/*
 * Shows the assistant's calls as a tree in an internal desktop window, and turns menu commands,
 * popup choices, double-clicks and drag-and-drop on that tree into call-control requests. Each
 * path reads the current tree selection and builds a request such as hold, answer, make call,
 * transfer, conference or join. It then hands a task to the shared ACServerDispatcher, whose
 * apply() sends the request through ServerConnect with a response class cached in a static field.
 * When a held or new call is about to become active, the task first sends a hold for the
 * assistant's connected call, so that hold goes out before the new action within the same task.
 * The window also reads and writes its position, text size and row height as XML settings, and
 * rebuilds its tree font and colors when those change. The constructor runs buildWindow before
 * setTextFont because the font code needs the tree and the tree's default font.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.dragsupport.ACCallsTreeDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable;
import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACSpeedDialTransferable;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallAnswerRequest;
import com.cisco.ma.service.client.protocol.CallBlindTransferRequest;
import com.cisco.ma.service.client.protocol.CallDirectTransferRequest;
import com.cisco.ma.service.client.protocol.CallDivertRequest;
import com.cisco.ma.service.client.protocol.CallDropRequest;
import com.cisco.ma.service.client.protocol.CallHoldRequest;
import com.cisco.ma.service.client.protocol.CallJoinRequest;
import com.cisco.ma.service.client.protocol.CallSendDTMFRequest;
import com.cisco.ma.service.client.protocol.CallSetupConferenceRequest;
import com.cisco.ma.service.client.protocol.CallSetupTransferRequest;
import com.cisco.ma.service.client.protocol.CallUnHoldRequest;
import com.cisco.ma.service.client.protocol.MakeCallRequest;
import com.cisco.ma.service.client.protocol.MakeIntercomCallRequest;
import com.cisco.ma.service.client.protocol.TransferToVoiceMailRequest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Internal frame that is both a command target registered with the main frame and the focus
 * listener of its own calls tree. Commands from the main frame's menus and from this window's two
 * popups all arrive in invoke, which works on whatever is selected in the tree at that moment.
 */
public class ACAssistantWindow extends JInternalFrame implements ACCommandTargetIf, ACDesktopWindowIf, ACGlobalDefinesIf, FocusListener {
  private boolean _cleanupCalled = false;
  /**
   * Element names used by toPositionXML when writing the settings and by the three FromXML readers
   * when reading them back. Changing one without the other makes saved settings fall back to their
   * defaults.
   */
  private static final String WINDOW_POSITION_TAG = "AssistantWindowPosition";
  private static final String WINDOW_FONT = "AssistantWindowFont";
  private static final String ROW_HEIGHT = "AssistantTableHeight";
  /**
   * Normal-state geometry used when the settings document is missing, has no position element or
   * holds a position that fails to parse. setDefaultLayout uses it too.
   */
  private static final int DEFAULT_WIDTH = 380;
  private static final int DEFAULT_HEIGHT = 400;
  private static final int DEFAULT_X = 2;
  private static final int DEFAULT_Y = 2;

  private JPanel _mainPanel;
  private JScrollPane _treePanel;
  protected ACMainFrame _mainframe;
  /**
   * Chosen by PopupListener according to the node under the pointer: call nodes get
   * _callControlPopup and line nodes get _linePopup. Both menus route their items into invoke.
   */
  protected JPopupMenu _callControlPopup, _linePopup;
  /**
   * Overwritten in the constructor by the saved value, or by TEXT_SIZE_MEDIUM when none is saved.
   * It is also written back out by toPositionXML.
   */
  private int _textSize = TEXT_SIZE_LARGER;
  /**
   * Read from the settings in the constructor, with negative values forced to 0, and written back
   * unchanged by toPositionXML.
   */
  private int _rowHeight = 0;
  /**
   * Default font of the calls tree, captured in buildCallsTree before any resizing. Every text
   * size is derived from it, and setTextFont does nothing while it is still null.
   */
  private Font _mediumFont = null;
  private Font _activeCallFont = null;
  private ACResourceBundle _messagesBundle = null;
  
  /**
   * Only the bounds of this position are applied in the constructor. Its maximized or iconified
   * state is applied later by windowVisible, and setDefaultLayout replaces it.
   */
  private ACWindowPosition _initialWindowPosition;
  private ACCallsTree _callsTree = null;
  /**
   * Selection remembered when the frame is deactivated, so that it can be put back when the frame
   * is activated again.
   */
  private TreePath _lastSelectedPath = null;
  /**
   * Bold 12-point font built from the logical name ManagerLineFont. Java gives a font whose family
   * name it does not recognize the default Dialog family.
   */
  private static Font _ManagerLineFont = new Font("ManagerLineFont", Font.BOLD, 12);
  
  /**
   * Builds the tree and popups first, because the later calls depend on them. setTextFont needs
   * _callsTree and _mediumFont, and addCommandTarget lets the main frame start calling invoke,
   * which reads the tree selection.
   */
  public ACAssistantWindow(ACMainFrame mainframe, Document document) {
    _mainframe = mainframe;
    buildWindow(document);
    buildPopupMenus();
    setFrameIcon(ICON_ASSISTANT_WINDOW);
    
    // Applies only the saved bounds here. A saved maximized or iconified state waits until
    // windowVisible calls setWindowState.
    _initialWindowPosition = windowPositionFromXML(document);
    setWindowPosition(_initialWindowPosition);

    // textSizeFromXML returns -1 for a missing document, a missing element or an unparseable
    // value, and all of these fall back to the medium size.
    _textSize = textSizeFromXML(document);
    if (_textSize == -1) {
      _textSize = TEXT_SIZE_MEDIUM; // MEDIUM
    }
    
    _rowHeight = rowHeightFromXML(document);
        if (_rowHeight < 0) {
            _rowHeight = 0; // automatic row height
        }
    
    // Applies the size just read to the tree font.
    setTextFont();
    setClosable(false); // Disallows the Frame to be closed
    setResizable(true); // Allows the Frame to be resized
    setMaximizable(true); //Allows the Frame to be maximized
    setIconifiable(true);
    // From here on, main-frame commands are routed into invoke.
    _mainframe.addCommandTarget(this);
    
    _messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
    // Keeps the desktop icon at the frame's position and saves and restores the tree selection
    // across activation changes.
    this.addInternalFrameListener(new ACInternalFrameListener(this));
  }

  /**
   * Root pane whose layout stretches every child of the content pane over the content pane's
   * bounds. This makes _mainPanel, the only child added by buildCallsTree, fill the frame without
   * relying on the content pane's own layout manager.
   */
  protected JRootPane createRootPane() {
    JRootPane rp = new JRootPane() {
      public void layout() {
        super.layout();

        Container content = getContentPane();
        Rectangle r = content.getBounds();

        // stretch every child of the content pane over the whole content area
        Component[] c = content.getComponents();
        for (int i = 0; i < c.length; i++) {
          c[i].setBounds(r);
        }
      }
    };
    
    return rp;
  }

  /**
   * Empty: this window has no state to refresh when the main frame asks for a GUI update.
   */
  public void updateGUI() {
  }

  /**
   * Returns the integer text of the AssistantTableHeight element. A null document gives 0, and any
   * parse or lookup failure is caught and also gives 0, which the constructor treats as automatic
   * height.
   */
  private int rowHeightFromXML(Document settingsDocument) {
	if (settingsDocument == null) {
	  return 0;
	}

	try {
	  String s = ACClientUtils.getTextFromElement(settingsDocument, ROW_HEIGHT);
      return Integer.parseInt(s);
    } catch (Exception ex) {
      return 0;
    }
  }

  /**
   * Returns the integer text of the AssistantWindowFont element, or -1 when the document is null
   * or the value cannot be read. For example, element text "abc" throws NumberFormatException,
   * which is caught and turned into -1.
   */
  private int textSizeFromXML(Document settingsDocument) {
  	if (settingsDocument == null) {
  	  return -1;
  	}

  	try {
  	  String s = ACClientUtils.getTextFromElement(settingsDocument, WINDOW_FONT);
      return Integer.parseInt(s);
    } catch (Exception ex) {
      return -1;
    }
  }

  
  /**
   * Posts an error dialog to the event thread so it can be called from a worker task. Both err and
   * the title key are looked up in the main frame's messages bundle before display.
   */
  private void showErrorMessageAsync(String err) {
    final String ferr = err;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ACGuiUtils.showMessageDialog(ACAssistantWindow.this, getMessageString(ferr), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  /**
   * Runs one command against the current tree selection. Call-control cases return
   * DO_NOT_PROPAGATE after they are handled, text-size cases return PROPAGATE_UNKNOWN, and unknown
   * command IDs return PROPAGATE so that other targets can handle them. Network work is never done
   * here: each request is wrapped in an ACWorkerTaskIf and queued on the dispatcher.
   */
  public int invoke(ACCommandSourceIf source, ActionEvent event) {
    int commandID = source.commandIndex();

    ACCall call = null;
    ACLine line = null;
    // Filled only when more than one tree path is selected, and then only with the call nodes
    // among them; line nodes are dropped. In that case call and line both stay null, so
    // single-call commands see no selection.
    Vector multiplecalls = new Vector();
    ACServerDispatcher dispatcher = ACServerDispatcher.instance();
	// Multiple selection feeds multiplecalls. A single selection sets call or line depending on
	// the node type. No selection leaves all three empty.
	TreePath[] selectionPaths = _callsTree.getSelectionPaths(); // get ALL the selection paths

	if ((selectionPaths != null) && (selectionPaths.length > 1)) {
      ACLog.debug("ACAssistantWindow.invoke() - multiple selection paths - " + selectionPaths.length);
      for (int i=0;i<selectionPaths.length;i++) {
        Object node = selectionPaths[i].getLastPathComponent();
        if (node instanceof ACCall) {
          multiplecalls.addElement((ACCall)node);
        }
      }
    } else {
      if (selectionPaths != null) {
        Object node = selectionPaths[0].getLastPathComponent();
        if (node instanceof ACCall) {
          call = (ACCall)node;
        } else if (node instanceof ACLine){
          line = (ACLine)node;
        }
      }
    }
    
    // An empty string when no single call is selected. The anonymous tasks below capture this
    // value, not the call object.
    String callID = call != null? call.getGlobalCallID() : "";

    switch (commandID) {
      // Make-call command. The number comes from the global dial number; a dialog prompts for it
      // when that number is empty or flagged interactive.
      case COMMAND_CALLCONTROL_DIAL: { // make call
        String number = ACGlobalDialNumber.instance().dialString();
        // An empty number is first re-recorded with the current interactive flag and true before
        // the dialog opens, so the dialog starts from that state.
        if (number.length() == 0 || ACGlobalDialNumber.instance().interactive()) {
          if (number.length() == 0) {
            ACGlobalDialNumber.instance().set(number, ACGlobalDialNumber.instance().interactive(), true);
          }
          ACLog.debug("Interactive: " + ACGlobalDialNumber.instance().interactive());
          ACCallingNumberDialog dlg = new ACCallingNumberDialog(_mainframe, number);
          dlg.showIt();
          // When the global number is not dialable, the unstripped text the user typed is used;
          // otherwise the dialog's cleaned calling number is used. A cancelled dialog yields "",
          // which skips the call below.
          if (dlg.done()) { 
            if (!ACGlobalDialNumber.instance().isDialable()) {
              number = dlg.unstrippedNumber();
            } else {
              number = dlg.callingNumber();
            }
          } else {
            number = "";
          }
          ACLog.debug("Dialing Number " + number);
        }

        if (number.length() > 0) {
          final String fnumber = number;
          // The connected call is read now, on the event thread, and only its ID is passed to the
          // worker. A connected call that changes later in the same way still receives the hold
          // for the ID seen here.
          ACCall connectedCall = ACAssistant.instance().getConnectedCall();
          final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
          
          // The calling line is the default outgoing line, or "" when there is none. A line node
          // selected in the tree overrides it.
          String lineNumber = ACUserSettings.instance().defaultOutgoingLine() != null ? ACUserSettings.instance().defaultOutgoingLine().getLineNumber() : "";
       	  if (line != null) {
            lineNumber = line.getLineNumber();
          }
          
          final String callingParty = lineNumber;

          // Hold and make-call are sent in one task, so the hold for the current conversation is
          // always queued before the new call's request.
          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              if (connectedCallID.length() > 0) {
                // hold the connected call first
                ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                ServerConnect.instance().sendRequest(callHoldRequest, true, 
                    (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass, 
                            null);
              }
  
              MakeCallRequest makeCallRequest = new MakeCallRequest(ServerConnect.instance().getSequenceNumber(), callingParty, fnumber, null, ACGlobalDialNumber.instance().isDialable());
              ACLog.debug(makeCallRequest, "ACAssistantWindow");
              ServerConnect.instance().sendRequest(makeCallRequest, true, (makeCallResponseClass == null)? (makeCallResponseClass = classForName("com.cisco.ma.service.client.protocol.MakeCallResponse")) : makeCallResponseClass, null);
            }
          });
        }

        // Resets the global dial number whether or not a call was placed, so a later command does
        // not reuse it.
        ACGlobalDialNumber.instance().clear();
        
        break;
      }

      // Answers the selected call. When another call is connected, that call is held first within
      // the same task, so only one conversation is active at a time.
      case COMMAND_CALLCONTROL_ANSWER: { // answer
          if (call == null) break;
          ACCall connectedCall = ACAssistant.instance().getConnectedCall();
         
          if (connectedCall != null) {
          	final String connectedCallID = connectedCall.getGlobalCallID();
          	// Lines are compared by number. In the same-line branch the hold is sent only when the
          	// connected call's ID is not empty, and the answer is nested inside that check too.
          	if (connectedCall.getLineNumber().equals(call.getLineNumber())) {  // Hold only for the same line
	            dispatcher.dispatch(new ACWorkerTaskIf() {
	              public void apply() {
	                if (connectedCallID.length() > 0) {
	                  // hold the connected call first
	                  ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
	                  CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
	                  ServerConnect.instance().sendRequest(callHoldRequest, true, 
	                                                       (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass, 
	                                                       null);

	                  ACLog.debug("Sending an answer request to the server for callID: " + callID);
	                  CallAnswerRequest callAnswerRequest = new CallAnswerRequest(ServerConnect.instance().getSequenceNumber(), callID);
	                  ServerConnect.instance().sendRequest(callAnswerRequest, true,
	                                                       (callAnswerResponseClass == null)? (callAnswerResponseClass = classForName("com.cisco.ma.service.client.protocol.CallAnswerResponse")) : callAnswerResponseClass, 
	                                                       null);
	                }
	              }
	            });
          	} else {
	            // Different-line branch: holds the connected call and then answers, with no check
	            // on an empty ID.
	            dispatcher.dispatch(new ACWorkerTaskIf() {
		              public void apply() {
		
		                ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
	                CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
		                ServerConnect.instance().sendRequest(callHoldRequest, true, 
		                                                     (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
		                                                     null);
		
		                ACLog.debug("Sending an answer request to the server for callID: " + callID);
		                CallAnswerRequest callAnswerRequest = new CallAnswerRequest(ServerConnect.instance().getSequenceNumber(), callID);
		                ServerConnect.instance().sendRequest(callAnswerRequest, true,
		                                                     (callAnswerResponseClass == null)? (callAnswerResponseClass = classForName("com.cisco.ma.service.client.protocol.CallAnswerResponse")) : callAnswerResponseClass,
		                                                     null);
		              }
		            });
          	}
          } else {	// connected call not available
            // No connected call, so the answer is sent alone.
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending an answer request to the server for callID: " + callID);
                CallAnswerRequest callAnswerRequest = new CallAnswerRequest(ServerConnect.instance().getSequenceNumber(), callID);
                ServerConnect.instance().sendRequest(callAnswerRequest, true,
                                                     (callAnswerResponseClass == null)? (callAnswerResponseClass = classForName("com.cisco.ma.service.client.protocol.CallAnswerResponse")) : callAnswerResponseClass,
                                                     null);
              }
            });
      	  }
        break;
      }

      // Drops the call whose ID was taken from the single selection above.
      case COMMAND_CALLCONTROL_HANGUP: { // hang up
          dispatcher.dispatch(new ACWorkerTaskIf(){
            public void apply() {
              ACLog.debug("Sending a hangup request to the server for callID: "+callID);
              CallDropRequest callDropRequest = new CallDropRequest(ServerConnect.instance().getSequenceNumber(), callID);
              ServerConnect.instance().sendRequest(callDropRequest, true,
                                                   (callDropResponseClass == null)? (callDropResponseClass = classForName("com.cisco.ma.service.client.protocol.CallDropResponse")) : callDropResponseClass, 
                                                   null);
            }
          });

        break;
      }

      // Blind transfer of the selected call to a number taken from the global dial number or
      // prompted for, using the same rules as the make-call case.
      case COMMAND_CALLCONTROL_TRANSFER: { // blind transfer
        ACLog.debug("Command ID: COMMAND_CALLCONTROL_TRANSFER");
        if (call == null) break;

		String number = ACGlobalDialNumber.instance().dialString();
		if (number.length() == 0 || ACGlobalDialNumber.instance().interactive()) {
		  if (number.length() == 0) {
            ACGlobalDialNumber.instance().set(number, ACGlobalDialNumber.instance().interactive(), true);
          }
          ACCallingNumberDialog dlg = new ACCallingNumberDialog(_mainframe, number);
          dlg.showIt();
          if (dlg.done()) { 
            if (!ACGlobalDialNumber.instance().isDialable()) {
              number = dlg.unstrippedNumber();
            } else {
              number = dlg.callingNumber();
            }
          } else {
            number = "";
          }
		}

		if (number.length() > 0) {
          final String fnumber = number;

          // Refuses to transfer a call to either of its own parties and shows the Invalid_Transfer
          // status. For example, a call from 2001 to 2002 cannot be blind-transferred to 2002.
          if (call.getCalledPartyNumber().equals(fnumber)
              || call.getCallingPartyNumber().equals(fnumber)) {
            ACMain.instance().mainFrame().setStatusMessageString("Invalid_Transfer");
            // This break leaves the case before the clear below, so the global dial number keeps
            // its value on this path.
            break;
          }

          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              ACLog.debug("Sending a blind transfer request to the server for callID: " + callID);
              CallBlindTransferRequest callBlindTransferRequest = new CallBlindTransferRequest(ServerConnect.instance().getSequenceNumber(), callID, fnumber, ACGlobalDialNumber.instance().isDialable());
              ServerConnect.instance().sendRequest(callBlindTransferRequest, true,
                                                   (callBlindTransferResponseClass == null)? (callBlindTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallBlindTransferResponse")) : callBlindTransferResponseClass,
                                                   null);
            }
          });

        }

        ACGlobalDialNumber.instance().clear();

        break;
      }
      
      // Consult transfer works in two steps. A call with no original call starts a consultation to
      // a new number. A consultation call, which has an original call, completes the transfer by
      // joining its two legs with a direct transfer.
      case COMMAND_CALLCONTROL_CONSULT_TRANSFER: { // consult transfer
        ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONSULT_TRANSFER");
        if (call == null) break;

        // First step: get the target number the same way as for a blind transfer.
        if (call.getOriginalCall() == null) {
          String number = ACGlobalDialNumber.instance().dialString();

    			if (number.length() == 0 || ACGlobalDialNumber.instance().interactive()) {
            if (number.length() == 0) {
              ACGlobalDialNumber.instance().set(number, ACGlobalDialNumber.instance().interactive(), true);
            }
            ACCallingNumberDialog dlg = new ACCallingNumberDialog(_mainframe, number);
            dlg.showIt();
            if (dlg.done()) { 
              if (!ACGlobalDialNumber.instance().isDialable()) {
                number = dlg.unstrippedNumber();
              } else {
                number = dlg.callingNumber();
              }
            } else {
              number = "";
            }
			    }

    			if (number.length() > 0) {
    			  final String fnumber = number;

            if (call.getCalledPartyNumber().equals(fnumber)
                || call.getCallingPartyNumber().equals(fnumber)) {
              ACMain.instance().mainFrame().setStatusMessageString("Invalid_Transfer");
              break;
            }

            // A held call must be made active before a consultation can start from it. The
            // connected call, if any, is held first, then this call is unheld, then the
            // setup-transfer request is sent, all in that order within one task.
            if (call.getCallState() == CALL_STATE_ONHOLD) {
              ACCall connectedCall = ACAssistant.instance().getConnectedCall();
              final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
              
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  if (connectedCallID.length() > 0) {
                    // hold the connected call first
                    ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                    CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                    ServerConnect.instance().sendRequest(callHoldRequest, true, 
                                                         (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                         null);
                  }
      
                  ACLog.debug("Sending a unhold request to the server for callID: " + callID);
                  CallUnHoldRequest callUnHoldRequest = new CallUnHoldRequest(ServerConnect.instance().getSequenceNumber(), callID);
                  ServerConnect.instance().sendRequest(callUnHoldRequest, true,
                                                       (callUnHoldResponseClass == null)? (callUnHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallUnHoldResponse")) : callUnHoldResponseClass,
                                                       null);
      
      
                  ACLog.debug("Sending a setup transfer request to the server for callID: " + callID);
                  CallSetupTransferRequest callSetupTransferRequest = new CallSetupTransferRequest(ServerConnect.instance().getSequenceNumber(), callID, fnumber, ACGlobalDialNumber.instance().isDialable());
                  ServerConnect.instance().sendRequest(callSetupTransferRequest, true,
                                                       (callSetupTransferResponseClass == null)? (callSetupTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallSetupTransferResponse")) : callSetupTransferResponseClass,
                                                       null);
                }
              });
            } else {
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  ACLog.debug("Sending a setup transfer request to the server for callID: " + callID);
                  CallSetupTransferRequest callSetupTransferRequest = new CallSetupTransferRequest(ServerConnect.instance().getSequenceNumber(), callID, fnumber, ACGlobalDialNumber.instance().isDialable());
                  ServerConnect.instance().sendRequest(callSetupTransferRequest, true,
                                                       (callSetupTransferResponseClass == null)? (callSetupTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallSetupTransferResponse")) : callSetupTransferResponseClass,
                                                       null);
                }
              });
            }
    			}
        } else {
          // Second step: the original call and the selected consultation call are handed to the
          // server as the two legs of a direct transfer.
          final String originalCallID = call.getOriginalCall().getGlobalCallID();
          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              ACLog.debug("Sending a direct transfer (complete conference) request to the server with originalCallID: " + originalCallID + " otherCallID: " + callID);
              CallDirectTransferRequest callDirectTransferRequest = new CallDirectTransferRequest(ServerConnect.instance().getSequenceNumber(), originalCallID, callID);
              ACLog.debug(callDirectTransferRequest, "ACAssistantWindow");
              ServerConnect.instance().sendRequest(callDirectTransferRequest, true,
                                                   (callDirectTransferResponseClass == null)? (callDirectTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallDirectTransferResponse")) : callDirectTransferResponseClass,
                                                   null);
            }
          });
        }

        ACGlobalDialNumber.instance().clear();

        break;
      }
      
      // Accepted but does nothing; it still returns DO_NOT_PROPAGATE, so no other target handles
      // it.
      case COMMAND_CALLCONTROL_PARK: {
        // no action

        break;
      }

      // Conference follows the same two steps as consult transfer. A call with no original call
      // gets a setup-conference request to a new number, and a consultation call is joined back to
      // its original call.
      case COMMAND_CALLCONTROL_CONFERENCE: { // conference
        ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONFERENCE");
        if (call == null) break;

        if (call.getOriginalCall() == null) {
          String number = ACGlobalDialNumber.instance().dialString();

    			if (number.length() == 0 || ACGlobalDialNumber.instance().interactive()) {
            if (number.length() == 0) {
              ACGlobalDialNumber.instance().set(number, ACGlobalDialNumber.instance().interactive(), true);
            }
            ACCallingNumberDialog dlg = new ACCallingNumberDialog(_mainframe, number);
            dlg.showIt();
            if (dlg.done()) { 
              if (!ACGlobalDialNumber.instance().isDialable()) {
                number = dlg.unstrippedNumber();
              } else {
                number = dlg.callingNumber();
              }
            } else {
              number = "";
            }
			    }

    			if (number.length() > 0) {
    			  final String fnumber = number;

            if (call.getCalledPartyNumber().equals(fnumber)
                || call.getCallingPartyNumber().equals(fnumber)) {
              ACMain.instance().mainFrame().setStatusMessageString("Invalid_Transfer");
              break;
            }

            // As for consult transfer, a held call is unheld before the conference is set up,
            // after the connected call, if any, has been held.
            if (call.getCallState() == CALL_STATE_ONHOLD) {
              ACCall connectedCall = ACAssistant.instance().getConnectedCall();
              final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
              
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  if (connectedCallID.length() > 0) {
                    // hold the connected call first
                    ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                    CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                    ServerConnect.instance().sendRequest(callHoldRequest, true, 
                                                         (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                         null);
                  }
      
                  ACLog.debug("Sending a unhold request to the server for callID: " + callID);
                  CallUnHoldRequest callUnHoldRequest = new CallUnHoldRequest(ServerConnect.instance().getSequenceNumber(), callID);
                  ServerConnect.instance().sendRequest(callUnHoldRequest, true,
                                                       (callUnHoldResponseClass == null)? (callUnHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallUnHoldResponse")) : callUnHoldResponseClass,
                                                       null);
      
                  ACLog.debug("Sending a setup conference request to the server for callID: " + callID);
                  CallSetupConferenceRequest callSetupConferenceRequest = new CallSetupConferenceRequest(ServerConnect.instance().getSequenceNumber(), callID, fnumber, ACGlobalDialNumber.instance().isDialable());
                  ServerConnect.instance().sendRequest(callSetupConferenceRequest, true,
                                                       (callSetupConferenceResponseClass == null)? (callSetupConferenceResponseClass = classForName("com.cisco.ma.service.client.protocol.CallSetupConferenceResponse")) : callSetupConferenceResponseClass,
                                                       null);
                }
              });
            } else {
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  ACLog.debug("Sending a setup conference request to the server for callID: " + callID);
                  CallSetupConferenceRequest callSetupConferenceRequest = new CallSetupConferenceRequest(ServerConnect.instance().getSequenceNumber(), callID, fnumber, ACGlobalDialNumber.instance().isDialable());
                  ServerConnect.instance().sendRequest(callSetupConferenceRequest, true,
                                                       (callSetupConferenceResponseClass == null)? (callSetupConferenceResponseClass = classForName("com.cisco.ma.service.client.protocol.CallSetupConferenceResponse")) : callSetupConferenceResponseClass,
                                                       null);
                }
              });
            }
    			}
        } else {
          // Completes the conference with a join that names the original call and this single
          // other call.
          final String originalCallID = call.getOriginalCall().getGlobalCallID();
          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              String otherCalls[] = new String[1];
              otherCalls[0] = callID;
              ACLog.debug("Sending a Join request ( complete conference ) to the server for callIDs originalCall: " + originalCallID + " othercall: " + otherCalls[0]);
              CallJoinRequest callJoinRequest = new CallJoinRequest(ServerConnect.instance().getSequenceNumber(), originalCallID, otherCalls);
              ACLog.debug(callJoinRequest, "ACAssistantWindow");
              ServerConnect.instance().sendRequest(callJoinRequest, true,
                                                   (callJoinResponseClass == null)? (callJoinResponseClass = classForName("com.cisco.ma.service.client.protocol.CallJoinResponse")) : callJoinResponseClass,
                                                   null);
            }
          });
        }
        
        ACGlobalDialNumber.instance().clear();

        break;
      }

      // Toggles hold on the selected call. Connected calls are held; held calls are resumed after
      // the current connected call is held. Any other state does nothing.
      case COMMAND_CALLCONTROL_HOLD_UNHOLD: { // toggle hold
        if (call == null) break;
 				final int status = call.getCallState();
        if (status == CALL_STATE_CONNECTED) {
          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              ACLog.debug("Sending a hold request to the server for callID: " + callID);
              CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), callID);
              ServerConnect.instance().sendRequest(callHoldRequest, true, 
                                                   (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                   null);
            }
          });
        } else if (status == CALL_STATE_ONHOLD) {
          ACCall connectedCall = ACAssistant.instance().getConnectedCall();
          // An empty ID means there is nothing to hold, and the task then sends only the unhold.
          final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              if (connectedCallID.length() > 0) {         // Unholding this call will hold other conversation. 
                ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                ServerConnect.instance().sendRequest(callHoldRequest, true, 
                                                     (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                     null);
              }
  
              ACLog.debug("Sending an unhold request to the server for callID: " + callID);
              CallUnHoldRequest callUnHoldRequest = new CallUnHoldRequest(ServerConnect.instance().getSequenceNumber(), callID);
              ServerConnect.instance().sendRequest(callUnHoldRequest, true,
                                                   (callUnHoldResponseClass == null)? (callUnHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallUnHoldResponse")) : callUnHoldResponseClass,
                                                   null);
            }
          });
        }

        break;
      }

      // Command 41 sends a divert request naming the call and the manager's user ID. It applies
      // only to calls on a proxy line; other lines show the IPMA_Feature_Inactive status.
      case 41: { // immediate divert
        if (call == null) break;
        ACLine proxyLine = call.getLine();
        if (proxyLine instanceof ACProxyLine)
        {
          ACProxyLine pline = (ACProxyLine) proxyLine;
            ACManager mgr = pline.getManager();
            // A proxy line without a manager gives neither a request nor a status message.
            if (mgr != null) {
              final String managerID = mgr.getUserID();
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  ACLog.debug("Sending an immediate divert request to the server for managerID :" + managerID + " and callID: " + callID);
                  CallDivertRequest callDivertRequest = new CallDivertRequest(ServerConnect.instance().getSequenceNumber(), callID, managerID);
                  ServerConnect.instance().sendRequest(callDivertRequest, true,
                                                       (callDivertResponseClass == null)? (callDivertResponseClass = classForName("com.cisco.ma.service.client.protocol.CallDivertResponse")) : callDivertResponseClass, 
                                                       null);
                }
              });
            }
        } else {
          ACMain.instance().mainFrame().setStatusMessageString("IPMA_Feature_Inactive");
        }

        break;
      }
      
      // Command 42 works like command 41 but sends a TransferToVoiceMailRequest for the proxy
      // line's manager.
      case 42: { // transfer to voice mail
        if (call == null) break;
        ACLine proxyLine = call.getLine();
        if (proxyLine instanceof ACProxyLine)
        {
          ACProxyLine pline = (ACProxyLine) proxyLine;
          ACManager mgr = pline.getManager();
          if (mgr != null) {
            final String managerID = mgr.getUserID();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending an Transfer to Voice Mail request to the server for managerID :" + managerID + " and callID: " + callID);
                TransferToVoiceMailRequest transferToVoiceMailRequest = new TransferToVoiceMailRequest(ServerConnect.instance().getSequenceNumber(), callID, managerID);
                
                ServerConnect.instance().sendRequest(transferToVoiceMailRequest, true,
                                                     (transferToVoiceMailResponseClass == null)? (transferToVoiceMailResponseClass = classForName("com.cisco.ma.service.client.protocol.TransferToVoiceMailResponse")) : transferToVoiceMailResponseClass, 
                                                     null);
              }
            });
          }
        } else {
          ACMain.instance().mainFrame().setStatusMessageString("IPMA_Feature_Inactive");
        }

        break;
      }
      
      // Command 43 needs exactly two calls on one line for a direct transfer. The second call is
      // either the other selected call or the first connected call found on the selected call's
      // line.
      case 43: { // direct transfer
        boolean errorFound = false;

        // Nothing usable is selected, which includes the case where only a line node is selected.
        if (multiplecalls.isEmpty() && (call == null)) {
          ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_Atleast_Two_Calls");
          errorFound = true;
        }

        if (!multiplecalls.isEmpty() && !errorFound) {
          // multiplecalls can hold a single call when several paths are selected but only one of
          // them is a call, for example a line and a call.
          if (multiplecalls.size() == 1) {
            /* One call was selected, we'll have to find the other call that is on the same line */
            ACCall selectedCall = (ACCall) multiplecalls.elementAt(0);
            // A connected call cannot be the only chosen call, because the search below looks for
            // a connected partner on its line.
            if (selectedCall.getCallState() == CALL_STATE_CONNECTED) {
              ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_Atleast_Two_Calls");
              errorFound = true;
            }
            if (!errorFound) {
              /* Try to find another call on this line */
              ACLine selectedCallLine = selectedCall.getLine();
              // Scans the line's calls in their stored order and takes the first connected one.
              Enumeration callsOnLine = selectedCallLine._calls.elements();
              ACCall otherCallOnLine = null;
              while (callsOnLine.hasMoreElements()) {
                ACCall candidateCall = (ACCall) callsOnLine.nextElement();
                if (candidateCall.getCallState() == CALL_STATE_CONNECTED) {
                  otherCallOnLine = candidateCall;
                  break;
                }
              }
              // The partner is added only when it is not already in the list, so selecting it
              // explicitly does not count it twice.
              if (otherCallOnLine != null) {
                boolean alreadySelected = false;
                Enumeration selectedCalls = multiplecalls.elements();
                while (selectedCalls.hasMoreElements()) {
                  selectedCall = (ACCall)selectedCalls.nextElement();
                  if(selectedCall.getGlobalCallID() == otherCallOnLine.getGlobalCallID()) {
                    alreadySelected = true;
                  }
                }
                if(!alreadySelected) {
                  multiplecalls.addElement(otherCallOnLine);
                }
              }
            }
          }        
        
          // After the partner search the list must hold exactly two calls. For example, three
          // selected held calls are rejected with the More_Than_Two_Calls status.
          if (!errorFound && multiplecalls.size() == 1) {
            ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_Atleast_Two_Calls");
            errorFound = true;
          }

          if (!errorFound && multiplecalls.size() > 2) {
            ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_More_Than_Two_Calls");
            errorFound = true;
          }

          if (!errorFound) {
            /* Now make sure that all of the calls are on the same line */
            boolean allCallsOnSameLine = true;
            ACLine thisCallLine;
            Enumeration callsSelected = multiplecalls.elements();
            // Every call is compared with the first call's line number. The loop stops at the
            // first mismatch.
            ACLine firstCallLine = ((ACCall)multiplecalls.elementAt(0)).getLine();
            
            while (callsSelected.hasMoreElements() && allCallsOnSameLine) {
              thisCallLine = ((ACCall)callsSelected.nextElement()).getLine();
              if (thisCallLine.getLineNumber() != firstCallLine.getLineNumber()) {
                allCallsOnSameLine = false;
              }
            }
            if (allCallsOnSameLine) {
              // The first element becomes the original call and the second the other call, in
              // selection or discovery order.
              final String originalCall = ((ACCall)multiplecalls.elementAt(0)).getGlobalCallID();
              final String otherCall = ((ACCall)multiplecalls.elementAt(1)).getGlobalCallID();
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  ACLog.debug("Sending a Direct Transfer request to the server for callIDs originalCall: " + originalCall + " otherCall: " + otherCall);
                  CallDirectTransferRequest callDirectTransferRequest = new CallDirectTransferRequest(ServerConnect.instance().getSequenceNumber(), originalCall, otherCall);
                  ACLog.debug(callDirectTransferRequest, "ACAssistantWindow");
                  ServerConnect.instance().sendRequest(callDirectTransferRequest, true,
                                                       (callDirectTransferResponseClass == null)? (callDirectTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallDirectTransferResponse")) : callDirectTransferResponseClass,
                                                       null);
                }
              });
            } else {
              ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_All_Calls_On_Same_Line");
              errorFound = true;
            }
          }
          
        } else if (call != null) {
          // Single-selection path: the selected call must not be connected, and its partner is the
          // first connected call found on its own line.
          ACCall connectedCall = null;
          if (call.getCallState() == CALL_STATE_CONNECTED) {
            ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_Atleast_Two_Calls");
          } else {
            /* Try to find another call on this line */
            ACLine selectedCallLine = call.getLine();
            Enumeration callsOnLine = selectedCallLine._calls.elements();
            ACCall otherCallOnLine;
            
            while (callsOnLine.hasMoreElements()) {
              otherCallOnLine = (ACCall) callsOnLine.nextElement();
              if (otherCallOnLine.getCallState() == CALL_STATE_CONNECTED) {
                connectedCall = otherCallOnLine;
                break;
              }
            }
          }
          
          // No partner found; either the selected call was connected, or its line has no connected
          // call.
          if (connectedCall == null) {
            ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_Atleast_Two_Calls");
          } else if (call.getLineNumber() != connectedCall.getLineNumber()) {
            ACMain.instance().mainFrame().setStatusMessageString("Direct_Transfer_Failure_Needs_All_Calls_On_Same_Line");
          } else {
            final String originalCall = call.getGlobalCallID();
            final String otherCall = connectedCall.getGlobalCallID();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a Direct Transfer request to the server for callIDs originalCall: " + originalCall + " otherCall: " + otherCall);
                CallDirectTransferRequest callDirectTransferRequest = new CallDirectTransferRequest(ServerConnect.instance().getSequenceNumber(), originalCall, otherCall);
                ACLog.debug(callDirectTransferRequest, "ACAssistantWindow");
                ServerConnect.instance().sendRequest(callDirectTransferRequest, true,
                                                     (callDirectTransferResponseClass == null)? (callDirectTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallDirectTransferResponse")) : callDirectTransferResponseClass,
                                                     null);
              }
            });
          }
        }
        
        break;
      }

      // Command 44 joins a selected call with other calls on the same line. Any number of selected
      // calls is allowed, and the first connected call on the first call's line is added unless it
      // is already selected.
      case 44: { // join
        boolean errorFound = false;
        // Same empty-selection rule as direct transfer, with the Join status keys.
        if (multiplecalls.isEmpty() && (call == null)) {
          ACMain.instance().mainFrame().setStatusMessageString("Join_Failure_Needs_Atleast_Two_Calls");
          errorFound = true;
        }

        if (!multiplecalls.isEmpty() && !errorFound) {
          // Every selected call must share the first call's line number. The check stops at the
          // first mismatch.
          ACLine firstCallLine = ((ACCall)multiplecalls.elementAt(0)).getLine();
          ACLine thisCallLine;
    
          Enumeration callsSelected = multiplecalls.elements();
          ACCall checkCall = null;
          while (callsSelected.hasMoreElements() && !errorFound) {
              checkCall = (ACCall)callsSelected.nextElement();
              thisCallLine = checkCall.getLine();
              if (thisCallLine.getLineNumber() != firstCallLine.getLineNumber()) {
                ACMain.instance().mainFrame().setStatusMessageString("Join_Failure_Needs_All_Calls_On_Same_Line");
                errorFound = true;
              }
          }
          
          if(!errorFound) {
        	  /* assuming all the calls in multiplecalls are on the same line */
        	  ACCall selectedCall  = null;
        	  callsSelected = multiplecalls.elements();
        	  
        	  // A lone connected call among the selection cannot be joined with anything; with two
        	  // or more selected calls, a connected one is allowed.
        	  while (callsSelected.hasMoreElements()) {
        		  selectedCall = (ACCall) callsSelected.nextElement();
        		  if (selectedCall.getCallState() == CALL_STATE_CONNECTED) {
        			  if (multiplecalls.size() == 1) {
        				  ACMain.instance().mainFrame().setStatusMessageString("Join_Failure_Needs_Atleast_Two_Calls");
        				  errorFound = true;
        			  }
        		  } 
        	  }
        	  
        	  
              // Searches only the first selected call's line, which the check above has shown is
              // the line of every selected call.
              if (!errorFound) {
                  /* Try to find another call on this line */
                  selectedCall = (ACCall) multiplecalls.elementAt(0);
                  ACLine selectedCallLine = selectedCall.getLine();
                  Enumeration callsOnLine = selectedCallLine._calls.elements();
                  ACCall otherCallOnLine = null;
                  
                  while (callsOnLine.hasMoreElements()) {
                    ACCall candidateCall = (ACCall) callsOnLine.nextElement();
                    if (candidateCall.getCallState() == CALL_STATE_CONNECTED) {
                      otherCallOnLine = candidateCall;
                      break;
                    }
                  }
                  if (otherCallOnLine != null) {
                    boolean alreadySelected = false;
                    selectedCall = null;
                    callsSelected = multiplecalls.elements();
                    while (callsSelected.hasMoreElements()) {
                        selectedCall = (ACCall)callsSelected.nextElement();
                        if(selectedCall.getGlobalCallID() == otherCallOnLine.getGlobalCallID()) {
                          alreadySelected = true;
                        }
                    }      
                    if(!alreadySelected) {
                        multiplecalls.addElement(otherCallOnLine);
                    }
                  }
              }
          }
          
          // Still only one call after adding the partner means there is nothing to join it with.
          if (!errorFound && multiplecalls.size() == 1) {
            ACMain.instance().mainFrame().setStatusMessageString("Join_Failure_Needs_Atleast_Two_Calls");
            errorFound = true;
          }
            
          // The first call is the original call and all the others go into otherCalls. For
          // example, held calls A, B and C plus connected call D become original A with others [B,
          // C, D].
          if (!errorFound) {
            final String originalCall = ((ACCall)multiplecalls.elementAt(0)).getGlobalCallID();
            final String[] otherCalls = new String[multiplecalls.size()-1];
            for (int i=1;i<multiplecalls.size();i++) {
              otherCalls[i-1] = ((ACCall)multiplecalls.elementAt(i)).getGlobalCallID();
            }
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a Join request to the server for callIDs originalCall: " + originalCall);
                CallJoinRequest callJoinRequest = new CallJoinRequest(ServerConnect.instance().getSequenceNumber(), originalCall, otherCalls);
                ACLog.debug(callJoinRequest, "ACAssistantWindow");
                ServerConnect.instance().sendRequest(callJoinRequest, true,
                                                     (callJoinResponseClass == null)? (callJoinResponseClass = classForName("com.cisco.ma.service.client.protocol.CallJoinResponse")) : callJoinResponseClass,
                                                     null);
              }
            });
          }
        }
        // Runs only for a single selection, because call stays null whenever several paths are
        // selected.
        if (call != null && !errorFound) {
          /* If we have a single call selected */
          ACCall connectedCall = null;

          if (call.getCallState() == CALL_STATE_CONNECTED) {
            ACMain.instance().mainFrame().setStatusMessageString("Join_Failure_Needs_Atleast_Two_Calls");
            errorFound = true;
          }
          if (!errorFound) {
            /* Try to find another call on this line */
            ACLine selectedCallLine = call.getLine();
            Enumeration callsOnLine = selectedCallLine._calls.elements();
            ACCall otherCallOnLine;
            
            while (callsOnLine.hasMoreElements()) {
              otherCallOnLine = (ACCall) callsOnLine.nextElement();
              if (otherCallOnLine.getCallState() == CALL_STATE_CONNECTED) {
                connectedCall = otherCallOnLine;
                break;
              }
            }
            
            if (connectedCall == null) {
              ACMain.instance().mainFrame().setStatusMessageString("Join_Failure_Needs_Atleast_Two_Calls");
              errorFound = true;
            }
          }
          
          // Joins the selected held call with the connected call found on its line, as a
          // one-element otherCalls array.
          if (!errorFound) {
            final String originalCall = call.getGlobalCallID();
            final String[] otherCalls = new String[1];
            otherCalls[0] = connectedCall.getGlobalCallID();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a Join request to the server for callIDs originalCall: " + originalCall);
                CallJoinRequest callJoinRequest = new CallJoinRequest(ServerConnect.instance().getSequenceNumber(), originalCall, otherCalls);
                ACLog.debug(callJoinRequest, "ACAssistantWindow");
                ServerConnect.instance().sendRequest(callJoinRequest, true,
                                                     (callJoinResponseClass == null)? (callJoinResponseClass = classForName("com.cisco.ma.service.client.protocol.CallJoinResponse")) : callJoinResponseClass,
                                                     null);
              }
            });
          }
          
        }
        
        break;
      }

      // Sends the global dial number as DTMF digits on the selected call.
      case 45: { // send DTMF
        ACLog.debug("Command ID: COMMAND_CALLCONTROL_SENDDTMF");

		
		String number = ACGlobalDialNumber.instance().dialString();
		// With no digits queued, the digits dialog opens for the selected call, which may be null.
		// number stays empty, so this case sends nothing itself.
		if (number.length() == 0) {
		  /* ACGlobalDialNumber.instance().interactive() is ignored in this case */
          ACLog.debug("number = " + number);
          ACSendDtmfDialog dtmfdlg = new ACSendDtmfDialog(_mainframe, call);
          dtmfdlg.showIt();
		}

    if (number.length() > 0) {
      final String fnumber = number;
      dispatcher.dispatch(new ACWorkerTaskIf() {
        public void apply() {
          ACLog.debug("Sending DTMF digits: "+fnumber+" for callID: "+callID);
          CallSendDTMFRequest callSendDTMFRequest = new CallSendDTMFRequest(ServerConnect.instance().getSequenceNumber(),callID,fnumber);
          ServerConnect.instance().sendRequest(callSendDTMFRequest, true, 
                                               (callSendDtmfResponseClass == null)? (callSendDtmfResponseClass = classForName("com.cisco.ma.service.client.protocol.CallSendDTMFResponse"))  : callSendDtmfResponseClass,
                                               null);
        }
      });
    }

    // Reset on both paths, so queued digits are sent only once.
    ACGlobalDialNumber.instance().clear();

        break;
      }

      // Each text-size case stores the size, re-derives the tree font and flags the user settings
      // as changed, so the new size is saved through toPositionXML.
      case COMMAND_TEXTSIZE_LARGEST: { // text size 1
        _textSize = TEXT_SIZE_LARGEST;
        setTextFont();
        ACUserSettings.instance().setChanged(true);
        return PROPAGATE_UNKNOWN;
      }
      case COMMAND_TEXTSIZE_LARGER: { // text size 2
        _textSize = TEXT_SIZE_LARGER;
        setTextFont();
        ACUserSettings.instance().setChanged(true);
        return PROPAGATE_UNKNOWN;
      }
      case COMMAND_TEXTSIZE_MEDIUM: { // text size 3
        _textSize = TEXT_SIZE_MEDIUM;
        setTextFont();
        ACUserSettings.instance().setChanged(true);
        return PROPAGATE_UNKNOWN;
      }
      case COMMAND_TEXTSIZE_SMALLER: { // text size 4
        _textSize = TEXT_SIZE_SMALLER;
        setTextFont();
        ACUserSettings.instance().setChanged(true);
        return PROPAGATE_UNKNOWN;
      }
      case COMMAND_TEXTSIZE_SMALLEST: { // text size 5
        _textSize = TEXT_SIZE_SMALLEST;
        setTextFont();
        ACUserSettings.instance().setChanged(true);
        return PROPAGATE_UNKNOWN;
      }
      // Commands this window does not handle go back to the caller for other targets.
      default: {
        return PROPAGATE;
      }
    }

    return DO_NOT_PROPAGATE;
  }
  
	
  /**
   * Derives the tree font from the captured default font. LARGEST and LARGER add their relative
   * offsets. SMALLER and SMALLEST add theirs but never go below ABSOLUTE_SMALLEST_POINT_SIZE.
   * MEDIUM and any unknown value use the default font unchanged.
   */
  private void setTextFont() {
    if (_mediumFont == null) {
      return;
    }

    Font font = null;
    // Sizes are in points and are always measured from the default font, never from the current
    // font, so switching sizes repeatedly does not accumulate.
    int mediumSize = _mediumFont.getSize();
    float size = 0;

    switch (_textSize) {
      case TEXT_SIZE_LARGEST:
        size = mediumSize+RELATIVE_SIZE_LARGEST;
        font = _mediumFont.deriveFont(size);
        break;
      case TEXT_SIZE_LARGER:
        size = mediumSize+RELATIVE_SIZE_LARGER;
        font = _mediumFont.deriveFont(size);
        break;
      case TEXT_SIZE_SMALLER:
        size = mediumSize + RELATIVE_SIZE_SMALLER;
        // Keeps small sizes readable when the default font is already small. For example, a
        // default font of 12 points gives 12 + RELATIVE_SIZE_SMALLER, which is raised to the floor
        // if it falls below it.
        if (size < ABSOLUTE_SMALLEST_POINT_SIZE)
        {
          size = ABSOLUTE_SMALLEST_POINT_SIZE;
        }
        font = _mediumFont.deriveFont(size);
        break;
      case TEXT_SIZE_SMALLEST:
        size = mediumSize + RELATIVE_SIZE_SMALLEST;
        if (size < ABSOLUTE_SMALLEST_POINT_SIZE)
        {
          size = ABSOLUTE_SMALLEST_POINT_SIZE;
        }
        font = _mediumFont.deriveFont(size);
        break;
      default: // case MEDIUM:
        font = _mediumFont;
        break;
    }
        
    // Only the tree's font changes; row height is left to the tree.
    _callsTree.setFont(font);
  }
  
  /**
   * Builds the call popup and the line popup from their menu keys. Both listeners pass items that
   * implement ACCommandSourceIf to invoke, so popup commands act on the selection exactly as
   * main-frame commands do.
   */
  public void buildPopupMenus() {
    _callControlPopup = new JPopupMenu();
    ACMenuBuilder builder = new ACMenuBuilder(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          Object source = event.getSource();
          if (source instanceof ACCommandSourceIf) {
            ACCommandSourceIf acsource = (ACCommandSourceIf) source;
            invoke(acsource, event);
          }
        }
      }
    );

    // Menu labels come from the main frame's UI bundle.
    builder.buildSubMenus(_mainframe.uiBundle(), _callControlPopup, ACMenuKeys.callControlPopupMenu());

    _linePopup = new JPopupMenu();
    ACMenuBuilder builder_line = new ACMenuBuilder(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          Object source = event.getSource();
          if (source instanceof ACCommandSourceIf) {
            ACCommandSourceIf acsource = (ACCommandSourceIf) source;
            invoke(acsource, event);
          }
        }
      }
    );

    builder_line.buildSubMenus(_mainframe.uiBundle(), _linePopup, ACMenuKeys.linePopupMenu());
}
  
  /**
   * The document argument is not read here; settings are applied afterwards by the constructor.
   */
  protected void buildWindow(Document document) {
    buildCallsTree();
    setTitle(_mainframe.getUIString("MyCallsWindow_Title"));
  }
  
  /**
   * Creates the tree, wires its mouse, focus and drag-and-drop handling, and places it in a scroll
   * pane inside _mainPanel. It also captures the tree's default font in _mediumFont for
   * setTextFont.
   */
  protected void buildCallsTree() {
    _callsTree = new ACCallsTree();
    _callsTree.setUI(new ACTreeUI());
    // The shared calls model is told which tree to drive.
    ACCallsTreeModel.instance().setCallsTree(_callsTree);
    // PopupListener handles popups, single-click selection and the double-click call actions.
    _callsTree.addMouseListener(new PopupListener(this));
    // Focus reaching the tree is handed on to the main frame by focusGained.
    _callsTree.addFocusListener(this);

    // Remember the default font and expand all rows
    _mediumFont = _callsTree.getFont();
    _callsTree.setSize(9,9);
    // getRowCount is re-evaluated on every pass, so the child rows exposed by expanding a node are
    // visited and expanded as well.
    for (int i=0;i<_callsTree.getRowCount();i++) {
      _callsTree.expandRow(i);
    }

    //Managing the scrollbar
    _treePanel = new JScrollPane(_callsTree);

    //Creating the Panel
    _mainPanel = new JPanel();
    _mainPanel.setLayout(new BorderLayout());
    _mainPanel.add(_treePanel,BorderLayout.CENTER);
    // Background comes from the current Metal theme and is set again in colorSchemeChanged.
    _treePanel.setBackground(backgroundColor());
    getContentPane().add(_mainPanel);

    // create the DragSourceListener
    DragSourceListener listen = new ACDragSourceAdapter();

    // create the DragGestureListener
    DragGestureListener dgListen = new ACCallsTreeDragGestureAdapter(_callsTree, listen);

    // get the default drag source
    DragSource ds = DragSource.getDefaultDragSource();

    // create a drag gesture recognizer
    ds.createDefaultDragGestureRecognizer(_callsTree, DnDConstants.ACTION_COPY_OR_MOVE, dgListen);


    DropTarget dropTarget = null;
    DropTargetListener dropListener = new CallsTreeDropTargetAdapter(_callsTree);
    // The DropTarget constructor registers itself on the tree, so the tree keeps it in use after
    // this local goes out of scope; true makes it active immediately.
    dropTarget = new DropTarget(_callsTree, DnDConstants.ACTION_COPY_OR_MOVE, dropListener, true);
  }

  /**
   * Installs keyboard shortcuts for the items of both popups.
   */
  public void installShortcuts() {
    ACShortcutKeys.installShortcuts(_callControlPopup);
    ACShortcutKeys.installShortcuts(_linePopup);
  }

  /**
   * Accepts directory-browser and speed-dial numbers dropped on the tree and places a call to each
   * one. A drop on a line node uses that line; any other drop uses the default outgoing line.
   */
  class CallsTreeDropTargetAdapter
      extends ACDropTargetAdapter {
    JTree callsTree = null;

    public CallsTreeDropTargetAdapter(JTree callsTree) {
      super();
      this.callsTree = callsTree;
    }

    /**
     * Empty: no visual feedback is drawn while dragging over the tree.
     */
    public void setDropTargetFeedback(DropTargetDragEvent dtde) {
    }

    /**
     * Accepts the drag with the source's own actions only when one of the two number flavors is
     * offered, and rejects it otherwise.
     */
    public void dragEnter(DropTargetDragEvent dtde) {

          List flavorList = dtde.getCurrentDataFlavorsAsList();
            if (ACClientUtils.flavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor)) {
                dtde.acceptDrag(dtde.getSourceActions());
                setDropTargetFeedback(dtde);
            } else if (ACClientUtils.flavorContains(flavorList, ACSpeedDialTransferable.localDirectoryNumberFlavor)) {
                dtde.acceptDrag(dtde.getSourceActions());
                setDropTargetFeedback(dtde);
            } else {
                dtde.rejectDrag();
            }
    }


    /**
     * Repeats the flavor check on every movement, so the accept or reject decision follows the
     * data being dragged.
     */
    public void dragOver(DropTargetDragEvent dtde) {

        List flavorList = dtde.getCurrentDataFlavorsAsList();
          if (ACClientUtils.flavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor)) {
              dtde.acceptDrag(dtde.getSourceActions());
              setDropTargetFeedback(dtde);
          } else if (ACClientUtils.flavorContains(flavorList, ACSpeedDialTransferable.localDirectoryNumberFlavor)) {
              dtde.acceptDrag(dtde.getSourceActions());
              setDropTargetFeedback(dtde);
          } else {
              dtde.rejectDrag();
          }
    }


    /**
     * Selects the node under the drop point and chooses the calling line from it. It then queues
     * one hold-then-make-call task for every non-empty number in the dropped Vector.
     */
    public void drop(DropTargetDropEvent e) {
      ACServerDispatcher dispatcher = ACServerDispatcher.instance();
      Transferable data = e.getTransferable();
      callsTree.clearSelection();
      Point pt = e.getLocation();
      TreePath path = callsTree.getPathForLocation(pt.x, pt.y);

      // A drop on empty space gives a null path, which leaves the selection cleared.
      callsTree.setSelectionPath(path);

      try {
        List flavorList = e.getCurrentDataFlavorsAsList();

        if (ACClientUtils.flavorContains(flavorList, ACDirectoryBrowserTransferable.localDirectoryNumberFlavor)) {
          Vector test = (Vector) data.getTransferData(ACDirectoryBrowserTransferable.localDirectoryNumberFlavor);
          Enumeration elements = test.elements();

          // The default outgoing line, or "" when none is set, is used unless the drop landed on a
          // line node.
          String lineNumber = "";
          if (ACUserSettings.instance().defaultOutgoingLine() != null) {
            lineNumber = ACUserSettings.instance().defaultOutgoingLine().getLineNumber();
          }

	        if (_callsTree.getSelectionPath() != null) {
	          Object node = _callsTree.getSelectionPath().getLastPathComponent();
	          if (node != null && node instanceof ACLine) {
	            lineNumber = ((ACLine)node).getLineNumber();
	          }
	        }

          // Each dropped number gets its own task. For example, dropping two numbers while call X
          // is connected queues two tasks, and each sends a hold for X before its make-call.
          while (elements.hasMoreElements()) {
            String dest = (String) elements.nextElement();
            final String lineToUse = lineNumber;
            if ((dest != null) && (!dest.equals(""))) {

              ACCall connectedCall = ACAssistant.instance().getConnectedCall();
              final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
              final String fnumber = dest;

              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  if (connectedCallID.length() > 0) {
                    // hold the connected call first
                    ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                    CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                    ServerConnect.instance().sendRequest(callHoldRequest, true,
                                                         (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                         null);
                  }

                  // Dropped numbers are sent with the dialable flag false.
                  MakeCallRequest makeCallRequest = new MakeCallRequest(ServerConnect.instance().getSequenceNumber(), lineToUse, fnumber, null, false);
                  ACLog.debug(makeCallRequest, "ACAssistantWindow");
                  ServerConnect.instance().sendRequest(makeCallRequest, true,
                                                       (makeCallResponseClass == null)? (makeCallResponseClass = classForName("com.cisco.ma.service.client.protocol.MakeCallResponse")) : makeCallResponseClass,
                                                       null);
                }
              });
            }
          }
        } else if (ACClientUtils.flavorContains(flavorList, ACSpeedDialTransferable.localDirectoryNumberFlavor)) {

        	// Handled exactly like the directory flavor, but read with the speed-dial flavor.
        	Vector test = (Vector) data.getTransferData(ACSpeedDialTransferable.localDirectoryNumberFlavor);
        	Enumeration elements = test.elements();

        	String lineNumber = "";
        	if (ACUserSettings.instance().defaultOutgoingLine() != null) {
        		lineNumber = ACUserSettings.instance().defaultOutgoingLine().getLineNumber();
        	}

        	if (_callsTree.getSelectionPath() != null) {
        		Object node = _callsTree.getSelectionPath().getLastPathComponent();
        		if (node != null && node instanceof ACLine) {
        			lineNumber = ((ACLine)node).getLineNumber();
        		}
        	}

        	while (elements.hasMoreElements()) {
        		String dest = (String) elements.nextElement();
        		final String lineToUse = lineNumber;
        		if ((dest != null) && (!dest.equals(""))) {

        			ACCall connectedCall = ACAssistant.instance().getConnectedCall();
        			final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
        			final String fnumber = dest;

        			dispatcher.dispatch(new ACWorkerTaskIf() {
        				public void apply() {
        					if (connectedCallID.length() > 0) {
        						// hold the connected call first
        						ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
        						CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
        						ServerConnect.instance().sendRequest(callHoldRequest, true,
        								(callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
        								null);
        					}

        					MakeCallRequest makeCallRequest = new MakeCallRequest(ServerConnect.instance().getSequenceNumber(), lineToUse, fnumber, null, false);
        					ACLog.debug(makeCallRequest, "ACAssistantWindow");
        					ServerConnect.instance().sendRequest(makeCallRequest, true,
        							(makeCallResponseClass == null)? (makeCallResponseClass = classForName("com.cisco.ma.service.client.protocol.MakeCallResponse")) : makeCallResponseClass,
        							null);
        				}
        			});
        		}
        	}

        } else {
          // Neither accepted flavor is present, so the drop is refused and reported as failed.
          ACLog.info("Unsupported Data flavor");
          e.rejectDrop();
          e.dropComplete(false);
          return;
        }
        // Reached after every task has been queued; the calls themselves are placed later by the
        // dispatcher.
        e.acceptDrop(e.getDropAction());
        e.dropComplete(true);
      } catch (Exception exc) {
        // Any failure while reading the data or building tasks refuses the drop and logs the
        // exception.
        e.rejectDrop();
        e.dropComplete(false);
        ACLog.error("Error occurred while dropping:  " + exc);
      }
    }

  }

  /**
   * Listens to the frame's state changes and works directly on the window's private fields.
   */
  static class ACInternalFrameListener extends InternalFrameAdapter {
    private final ACAssistantWindow assistantWindow;

    ACInternalFrameListener(final ACAssistantWindow assistantWindow) {
      super();
      this.assistantWindow = assistantWindow;
    }


    /**
     * Moves the desktop icon to the frame's own top-left corner when the frame is iconified.
     */
    public void internalFrameIconified(final InternalFrameEvent e) {
      assistantWindow.getDesktopIcon().setLocation(assistantWindow.getX(), assistantWindow.getY());
    }

    /**
     * Restores the selection saved at the last deactivation, if there was one.
     */
    public void internalFrameActivated(final InternalFrameEvent e) {
      if (assistantWindow._lastSelectedPath != null) {
        assistantWindow._callsTree.setSelectionPath(assistantWindow._lastSelectedPath);
      }
    }

    /**
     * Saves only the lead selection path, so a multiple selection comes back as a single path.
     */
    public void internalFrameDeactivated(final InternalFrameEvent e) {
      assistantWindow._lastSelectedPath = assistantWindow._callsTree.getSelectionPath();
    }


  }

  /**
   * Handles mouse input on the calls tree: focus on press, popups on the platform's trigger, and
   * call or intercom actions on double-click.
   */
  static class PopupListener extends MouseAdapter {
    private final ACAssistantWindow assistantWindow;

    PopupListener(final ACAssistantWindow assistantWindow) {
      super();
      this.assistantWindow = assistantWindow;
    }

    /**
     * setSelected can be vetoed and throw; any exception is ignored so the popup still shows.
     */
    public void mousePressed(MouseEvent e) {
      try {
        // set this to have focus in the internal frame
        assistantWindow.setSelected(true);
        // request main window focus
        assistantWindow._mainframe.requestFocusInWindow();
      } catch ( final Exception ex ) {
        ; // don't worry.
      }
      showPopup(e);
    }

    /**
     * Popups are checked on both press and release because isPopupTrigger is true on press on some
     * platforms and on release on others.
     */
    public void mouseReleased(MouseEvent e) {
      showPopup(e);
    }

    /**
     * Picks the node under the pointer and shows the popup that matches its type. Clicks over
     * empty space, or over nodes that are neither calls nor lines, show nothing.
     */
    private void showPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        JPopupMenu popup = null;

        if (e.getSource() instanceof ACCallsTree) {
          ACCallsTree tree = (ACCallsTree) e.getSource();
          TreePath path = tree.getPathForLocation(e.getX(), e.getY());
          if (path != null) {
            Object selectednode = path.getLastPathComponent();

            // A node that is already part of the selection leaves the selection as it is, so the
            // command applies to every selected call. Otherwise the selection is replaced by the
            // clicked node.
            boolean nodeisalreadyselected = false;
	          TreePath[] selectionPaths = assistantWindow._callsTree.getSelectionPaths(); // get ALL the selection paths

            if (selectionPaths != null) {
              for (int i=0;i<selectionPaths.length;i++) {
                Object node = selectionPaths[i].getLastPathComponent();
                if (node == selectednode) {
                  nodeisalreadyselected = true;
                }
              }
            }

            if (!nodeisalreadyselected) {
              tree.getSelectionModel().setSelectionPath(path);
            }

            if (selectednode instanceof ACCall) {
              popup = assistantWindow._callControlPopup;
            } else if (selectednode instanceof ACLine) {
              popup = assistantWindow._linePopup;
            }
          }
        }
        
        if (popup != null) {
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }

    /**
     * Double-clicking a call runs the action that suits its state. Clicking a proxy line manages
     * the intercom call to that line's manager. The handler reads no tree selection; it works only
     * on the node under the pointer.
     */
    public void mouseClicked(final MouseEvent e) {
      ACServerDispatcher dispatcher = ACServerDispatcher.instance();
      if (e.getSource() instanceof ACCallsTree) {
        ACCallsTree tree = (ACCallsTree) e.getSource();

        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null) {
          final Object node = path.getLastPathComponent();
          if (node instanceof ACCall) {
            final ACCall call = (ACCall)node;
            // call cannot be null after the instanceof test, so callID is always the clicked
            // call's ID.
            final String callID = call != null? call.getGlobalCallID() : "";

            if (e.getClickCount() == 2) {
              final int status = call.getCallState();
              switch (status) {
                // Incoming: answers the call, first holding the connected call under the same
                // rules as the ANSWER command in invoke.
                case CALL_STATE_INCOMING: {
                  ACCall connectedCall = ACAssistant.instance().getConnectedCall();
                  if (connectedCall != null) {
                    final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";
                    
                    if (connectedCall.getLineNumber().equals(call.getLineNumber())) {  // Hold only for the same line
        	            dispatcher.dispatch(new ACWorkerTaskIf() {
        	              public void apply() {
        	                if (connectedCallID.length() > 0) {
        	                  // hold the connected call first
        	                  ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
        	                  CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
        	                  ServerConnect.instance().sendRequest(callHoldRequest, true,
        	                                                       (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
        	                                                       null);
        	
        	                  ACLog.debug("Sending an answer request to the server for callID: " + callID);
        	                  CallAnswerRequest callAnswerRequest = new CallAnswerRequest(ServerConnect.instance().getSequenceNumber(), callID);
        	                  ServerConnect.instance().sendRequest(callAnswerRequest, true,
        	                                                       (callAnswerResponseClass == null)? (callAnswerResponseClass = classForName("com.cisco.ma.service.client.protocol.CallAnswerResponse")) : callAnswerResponseClass,
        	                                                       null);
        	                }
        	              }
        	            });
                    } else {
        	            dispatcher.dispatch(new ACWorkerTaskIf() {
        		              public void apply() {
      
        		                ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
        	                CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
        		                ServerConnect.instance().sendRequest(callHoldRequest, true,
        		                                                     (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
        		                                                     null);
      
        		                ACLog.debug("Sending an answer request to the server for callID: " + callID);
        		                CallAnswerRequest callAnswerRequest = new CallAnswerRequest(ServerConnect.instance().getSequenceNumber(), callID);
        		                ServerConnect.instance().sendRequest(callAnswerRequest, true,
        		                                                     (callAnswerResponseClass == null)? (callAnswerResponseClass = classForName("com.cisco.ma.service.client.protocol.CallAnswerResponse")) : callAnswerResponseClass,
        		                                                     null);
        		              }
        		            });
                    }
                  } else { // Connected call not available
                    dispatcher.dispatch(new ACWorkerTaskIf() {
                      public void apply() {
                        ACLog.debug("Sending an answer request to the server for callID: " + callID);
                        CallAnswerRequest callAnswerRequest = new CallAnswerRequest(ServerConnect.instance().getSequenceNumber(), callID);
                        ServerConnect.instance().sendRequest(callAnswerRequest, true,
                                                             (callAnswerResponseClass == null)? (callAnswerResponseClass = classForName("com.cisco.ma.service.client.protocol.CallAnswerResponse")) : callAnswerResponseClass,
                                                             null);
                      }
                    });
                  }
                  break;
                }

                // Connected: a double-click puts the call on hold.
                case CALL_STATE_CONNECTED: {
                  dispatcher.dispatch(new ACWorkerTaskIf() {
                    public void apply() {
                      ACLog.debug("Sending a hold request to the server for callID: " + callID);
                      CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), callID);
                      ServerConnect.instance().sendRequest(callHoldRequest, true,
                                                           (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                           null);
                    }
                  });
                  break;
                }

                // Held: a double-click resumes the call after holding whichever call is currently
                // connected.
                case CALL_STATE_ONHOLD: {
                  ACCall connectedCall = ACAssistant.instance().getConnectedCall();
                  final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";

                  dispatcher.dispatch(new ACWorkerTaskIf() {
                    public void apply() {
                      if (connectedCallID.length() > 0) {
                        ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                        CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                        ServerConnect.instance().sendRequest(callHoldRequest, true,
                                                             (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                             null);
                      }
                      
                      ACLog.debug("Sending an unhold request to the server for callID: " + callID);
                      CallUnHoldRequest callUnHoldRequest = new CallUnHoldRequest(ServerConnect.instance().getSequenceNumber(), callID);
                      ServerConnect.instance().sendRequest(callUnHoldRequest, true,
                                                           (callUnHoldResponseClass == null)? (callUnHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallUnHoldResponse")) : callUnHoldResponseClass,
                                                           null);
                    }
                  });
                  break;
                }

                default:
                  break;
              }
            }        
          } else if (node instanceof ACProxyLine) {
            // Proxy line node: the intercom action to that line's manager.
            final ACProxyLine line = (ACProxyLine)node;
  
            String managerUserID = "";
            ACManager mgr = null;
            if (line != null) {
                mgr = line.getManager();
                
                // Returns for single clicks as well when the manager is missing or logged out, or
                // when the assistant's intercom line is out of service.
                if (mgr == null || !mgr.getLoggedIn() || !ACAssistant.instance().getIntercomLine().isLineInService()) {
                    return;
                }
                managerUserID = mgr.getUserID();
            }
            
            final String managerID = managerUserID;

            if (e.getClickCount() == 2) {
              boolean hasIntercomCall = mgr.getHasIntercomCall();
              // A double-click drops the manager's current intercom call, or places a new one when
              // there is none.
              if (hasIntercomCall) {
                ACCall intercomCall = mgr.getIntercomCall();
                if (intercomCall != null) {
                    final String intercomCallID = intercomCall.getGlobalCallID();
                    dispatcher.dispatch(new ACWorkerTaskIf(){
                        public void apply() {
                            ACLog.debug("Sending an dropcall request to the server for intercom callID :" + intercomCallID);
                            CallDropRequest callDropRequest = new CallDropRequest(ServerConnect.instance().getSequenceNumber(), intercomCallID);
                            ServerConnect.instance().sendRequest(callDropRequest, true,
                                    (callDropResponseClass == null)? (callDropResponseClass = classForName("com.cisco.ma.service.client.protocol.CallDropResponse")) : callDropResponseClass, 
                                    null);
                        }
                    });
                } else {
                    ACLog.error("The manager intercom call is null!");
                }
              } else {
                // The hold is sent even when no call is connected, in which case its call ID is
                // "". The intercom call request follows it in the same task.
                ACCall connectedCall = ACAssistant.instance().getConnectedCall();
                final String connectedCallID = connectedCall != null? connectedCall.getGlobalCallID() : "";

                dispatcher.dispatch(new ACWorkerTaskIf() {
                  public void apply() {
                    ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                    CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                    ServerConnect.instance().sendRequest(callHoldRequest, true,
                                                         (callHoldResponseClass == null)? (callHoldResponseClass = classForName("com.cisco.ma.service.client.protocol.CallHoldResponse")) : callHoldResponseClass,
                                                         null);
                    
                    MakeIntercomCallRequest makeIntercomCallRequest = new MakeIntercomCallRequest(ServerConnect.instance().getSequenceNumber(), managerID);
                    ServerConnect.instance().sendRequest(makeIntercomCallRequest, true,
                        (makeIntercomCallResponseClass == null)? (makeIntercomCallResponseClass = classForName("com.cisco.ma.service.client.protocol.MakeIntercomCallResponse")) : makeIntercomCallResponseClass,
                        null);
                  }
                });
              }
            }

          }
        }
      }
    }

  }

  // ****** Convenience functions *************************
  private String getString(String key) {
    // Looks up a UI label in the main frame's UI bundle.
    return _mainframe.uiBundle().getString(key);
  }

  /**
   * Looks up a message text in the main frame's messages bundle.
   */
  private String getMessageString(String key) {
    return _mainframe.messagesBundle().getString(key);
  }

  /**
   * Empty: the window keeps its texts when the locale changes.
   */
  public void localeChanged() {
  }

  /**
   * Returns false for every command ID.
   */
  public boolean shouldMenuItemBeEnabled(int commandID) {
      return false;
  }

  /**
   * A darker shade of the Metal theme's primary control shadow, read fresh on each call so that
   * theme changes are picked up.
   */
  private Color backgroundColor() {
    return MetalLookAndFeel.getPrimaryControlShadow().darker();
  }
  
  // get position as xml
  public String toPositionXML() {
    // Writes three sibling elements: the position, the text size and the row height. The FromXML
    // readers look them up by tag name anywhere in the document, so no enclosing root is needed
    // here.
    Rectangle r = getNormalBounds();	// normal bounds, so we can set the position without dummying up the state

    // Get the current state. We have to be a wee-bit clever to dance between
    // the constants used in ACWindowPosition and those in JInternalFrame.

    int state = 3;
    // State codes: 2 for maximized, 1 for iconified, and 3 for any other state.
    if (isMaximum()) {
      state = 2;
    } else if (isIcon()) {
      state = 1;
    }

    int minimizedX = 0;
    int minimizedY = 0;

    // Only the iconified state records the icon's location; other states write 0, 0.
    if (state == 1) {
      // bounds are not modified in the iconified state, so ask the icon.
      minimizedX = getDesktopIcon().getX();
      minimizedY = getDesktopIcon().getY();
    }

    // The normal bounds are written even when the window is maximized or iconified, so restoring
    // later returns to the right size.
    ACWindowPosition pos = new ACWindowPosition(state, // state
                                                r.getX(), r.getY(), r.getWidth(), r.getHeight(), minimizedX, minimizedY);

    // For example, a normal window with text size 3 and row height 0 writes the position element,
    // then <AssistantWindowFont>3</AssistantWindowFont>, then
    // <AssistantTableHeight>0</AssistantTableHeight>.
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
  
  /**
   * Applies only the geometry; the position's state is ignored here.
   */
  public void setWindowPosition(ACWindowPosition position) {
    setBounds(position.x(), position.y(), position.width(), position.height());
  }

  /**
   * Applies the saved state code: 2 records the normal bounds and maximizes the window, 1
   * iconifies it and moves the icon to its saved spot, and any other code leaves it as it is.
   */
  private void setWindowState(ACWindowPosition position) {
    int state = position.state();

    // When maximizing, setNormalBounds() records the bounds the window
    // returns to when it is restored.

    try {
      // setNormalBounds is called before setMaximum, so un-maximizing later returns to the saved
      // bounds instead of the current ones.
      if (state == 2) {
        setNormalBounds(new Rectangle(position.x(), position.y(), position.width(), position.height()));
        setMaximum(true);
      } else if (state == 1) {
        setIcon(true);
        getDesktopIcon().setLocation(position.minimizedX(), position.minimizedY());
      }
    } catch (Exception ex) {
      // Surely we're fixing the layout, so nothing should be vetoing us.
    }
  }

  /**
   * Reads the first AssistantWindowPosition element. A null document, a missing element or a parse
   * failure each give the default normal-state position.
   */
  protected ACWindowPosition windowPositionFromXML(Document document) {
    if (document == null) {
      return new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    }

    NodeList positionNodes = document.getElementsByTagName(WINDOW_POSITION_TAG);
    if (positionNodes.getLength() == 0) {
      return new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    }

    try {
      return ACWindowPosition.fromXML((Element) positionNodes.item(0));
    } catch (Exception ex) {
      return new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    }
  }

  /**
   * Re-applies look-and-feel colors after a theme change. The popups are updated separately
   * because they are not in the frame's component tree while hidden.
   */
  public void colorSchemeChanged() {
    SwingUtilities.updateComponentTreeUI(_callControlPopup);
    SwingUtilities.updateComponentTreeUI(_linePopup);
    
    _treePanel.setBackground(backgroundColor());
    ((DefaultTreeCellRenderer)_callsTree.getCellRenderer()).setBackgroundNonSelectionColor(_callsTree.getBackground());
    ((DefaultTreeCellRenderer)_callsTree.getCellRenderer()).setBackgroundSelectionColor(MetalLookAndFeel.getWindowTitleBackground());
    ((DefaultTreeCellRenderer)_callsTree.getCellRenderer()).setBorderSelectionColor(null);
  }

  /**
   * Empty: the window releases nothing at shutdown.
   */
  public void cleanup() {
  }
  
  /**
   * Called once the window is shown; applies the maximized or iconified state that the constructor
   * left out.
   */
  public void windowVisible() {
    setWindowState(_initialWindowPosition);
  }

  /**
   * Resets to the default normal-state position and medium text. It un-maximizes and de-iconifies
   * the window first, ignoring vetoes, so the new bounds apply to a normal window.
   */
  public void setDefaultLayout() {
    _initialWindowPosition = new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);

    try {
      setMaximum(false);
      setIcon(false);
    } catch (Exception ex) {
    }
    setWindowPosition(_initialWindowPosition);
    
    // Flagging the settings as changed makes the reset text size part of the next saved settings.
    _textSize = TEXT_SIZE_MEDIUM;
    setTextFont();
    ACUserSettings.instance().setChanged(true);
  }

  public void focusLost(final FocusEvent e) {
  }
  /**
   * Hands keyboard focus straight to the main frame whenever the tree gains it, ignoring any
   * failure, so shortcuts keep working there.
   */
  public void focusGained(final FocusEvent e) {
    try {
      // request focus to main window, unless it has already got it, which it probably has
      _mainframe.requestFocusInWindow();
    } catch ( final Exception ex ) {
      ; // don't worry
    }
  }

  /**
   * Removes the item only from the call popup; the line popup keeps all its items.
   */
  public void removeMenuItem(int commandID) {
    ACGuiUtils.removeMenuItem(_callControlPopup, commandID);
  }

  /**
   * The window counts as active while the internal frame is selected.
   */
  public boolean isActiveWindow() {
    return isSelected();
  }
  
  /**
   * Response classes, each loaded by name the first time a matching request is sent and reused
   * afterwards. Each field is shared by every task that sends that request type.
   */
  static Class callHoldResponseClass;
  static Class makeCallResponseClass;
  static Class callAnswerResponseClass;
  static Class callDropResponseClass;
  static Class callUnHoldResponseClass;
  static Class callBlindTransferResponseClass;
  static Class callSetupTransferResponseClass;
  static Class callDirectTransferResponseClass;
  static Class callSetupConferenceResponseClass;
  static Class callJoinResponseClass;
  static Class callSendDtmfResponseClass;
  static Class callDivertResponseClass;
  static Class transferToVoiceMailResponseClass;
  static Class makeIntercomCallResponseClass;
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be used inside
   * the conditional expressions of apply() without a try block.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
      }
  }

  /**
   * Instance field initializers run before the constructor body, so this icon exists by the time
   * the constructor calls setFrameIcon, even though it is declared last.
   */
  private final ImageIcon ICON_ASSISTANT_WINDOW = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "tree_16.gif");
}
