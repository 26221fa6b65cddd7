/*
 * Shows the assistant's managers in a table inside an internal frame, restores and saves that
 * window's layout through a settings DOM document, and turns user actions on managers into server
 * requests. The constructor reads saved column indexes into static fields of ACManagerTableModel
 * and widths into static fields of ACManagerTable before buildWindow creates the table, then
 * restores bounds, text size and row height. Popup menu commands arrive in invoke, while clicks on
 * toggle columns arrive in ManagerTableMouseListener, and both build the same requests and hand
 * them to ACServerDispatcher as worker tasks. toPositionXML writes back every tag the constructor
 * reads, so the two must stay in step. The table is held in a static field, so the static
 * accessors and the frame listener work on the table of the most recently built window.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallDropRequest;
import com.cisco.ma.service.client.protocol.CallDropResponse;
import com.cisco.ma.service.client.protocol.CallHoldRequest;
import com.cisco.ma.service.client.protocol.CallHoldResponse;
import com.cisco.ma.service.client.protocol.MakeIntercomCallRequest;
import com.cisco.ma.service.client.protocol.MakeIntercomCallResponse;
import com.cisco.ma.service.client.protocol.SetDNDStatusRequest;
import com.cisco.ma.service.client.protocol.SetDNDStatusResponse;
import com.cisco.ma.service.client.protocol.SetFilterModeStatusRequest;
import com.cisco.ma.service.client.protocol.SetFilterModeStatusResponse;
import com.cisco.ma.service.client.protocol.SetFilterStatusRequest;
import com.cisco.ma.service.client.protocol.SetFilterStatusResponse;
import com.cisco.ma.service.client.protocol.SetSACStatusRequest;
import com.cisco.ma.service.client.protocol.SetSACStatusResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Internal frame showing the assistant's managers.
 * 
 */
public class ACManagerWindow extends JInternalFrame implements ACCommandTargetIf, ACDesktopWindowIf, ACGlobalDefinesIf, FocusListener {
  private boolean _cleanupCalled = false;
  /**
   * Element names in the settings document; each is read at startup and written back by
   * toPositionXML, so renaming one makes previously saved settings unreadable and the loader falls
   * back to defaults.
   */
  private static final String WINDOW_POSITION_TAG = "ManagerWindowPosition";
  private static final String WINDOW_FONT = "ManagerWindowFont";
  private static final String ROW_HEIGHT = "ManagerTableHeight";
  /**
   * Each of these elements holds an integer that is loaded into the matching COLUMN_ static field
   * of ACManagerTableModel.
   */
  private static final String POSITION_COLUMN_MANAGER_NAME = "ManagerNameColumnPosition";
  private static final String POSITION_COLUMN_INTERCOM = "IntercomColumnPosition";
  private static final String POSITION_COLUMN_DND = "DNDColumnPosition";
  private static final String POSITION_COLUMN_SAC = "SACColumnPosition";
  private static final String POSITION_COLUMN_ASSISTANT_WATCH = "AssistantWatchColumnPosition";
  private static final String POSITION_COLUMN_FILTER_ENABLED = "FilterEnabledColumnPosition";
  private static final String POSITION_COLUMN_FILTER_MODE = "FilterModeColumnPosition";
  private static final String POSITION_COLUMN_CALL_DETAILS = "CallDetailsColumnPosition";

  /**
   * Element names whose integer values are loaded into the matching WIDTH_ static fields of
   * ACManagerTable.
   */
  public static final String WIDTH_COLUMN_MANAGER_NAME = "ManagerNameColumnWidth";
  public static final String WIDTH_COLUMN_INTERCOM = "IntercomColumnWidth";
  public static final String WIDTH_COLUMN_DND = "DNDColumnWidth";
  public static final String WIDTH_COLUMN_SAC = "SACColumnWidth";
  public static final String WIDTH_COLUMN_ASSISTANT_WATCH = "AssistantWatchColumnWidth";
  public static final String WIDTH_COLUMN_FILTER_ENABLED = "FilterEnabledColumnWidth";
  public static final String WIDTH_COLUMN_FILTER_MODE = "FilterModeColumnWidth";
  public static final String WIDTH_COLUMN_CALL_DETAILS = "CallDetailsColumnWidth";

  /**
   * Bounds used whenever no saved position exists or it cannot be parsed, always paired with the
   * normal state 3 and a zero icon location.
   */
  private static final int DEFAULT_WIDTH = 765;
  private static final int DEFAULT_HEIGHT = 140;
  private static final int DEFAULT_X = 2;
  private static final int DEFAULT_Y = 402;

  private int MIN_ROWS_TO_DISPLAY;

  private JPanel _mainPanel;
  private JScrollPane _tablePanel;

  /**
   * Reference to the main window so we can call functions on it.
   */
  protected ACMainFrame _mainframe;

  /**
   * Built once by buildPopupMenu; the table mouse listener shows it on a popup trigger, and
   * installShortcuts and removeMenuItem alter its items afterwards.
   */
  protected JPopupMenu _managerPopup;

  /**
   * The table containing the relevant data on this window.
   */
  private static ACManagerTable _table;

  /**
   * An integer value ranging from 1-5 in which 1 represents large text and 5 represents small text
   */
  private int _textSize = TEXT_SIZE_LARGER;

  /**
   * Zero means the height is not known yet; the constructor replaces zero or negative values with
   * 18, and setTextFont overwrites it with a measured height once the table can supply a
   * Graphics2D.
   */
  private int _rowHeight = 0;

  /**
   * Base font captured from the table in buildManagerTable; every text size is derived from it,
   * and setTextFont does nothing while it is still null.
   */
  private Font _mediumFont = null;
  private Font _activeCallFont = null;

  private ACResourceBundle _messagesBundle = null;

  /**
   * Kept so that windowVisible can apply the maximized or iconified state after the frame is
   * shown, since setWindowState is meant to run after setWindowPosition.
   */
  private ACWindowPosition _initialWindowPosition = null;

  /**
   * Row saved when the frame loses activation and reselected when it regains it; it stays -1 until
   * the first deactivation.
   */
  private int _lastSelectedRow = -1;

  private final ImageIcon ICON_MANAGER_WINDOW = new ImageIcon(IMAGE_PATH + "manager.gif");

  /**
   * Constructor for ACManagerWindow
   * 
   * @param mainframe
   *          Main UI.
   * @param document
   *          XML settings.
   */
  public ACManagerWindow(ACMainFrame mainframe, Document document) {
    _mainframe = mainframe;
    // Widths are read only when every position parsed and the column count suits the current line
    // mode; otherwise the flag tells the table that no saved widths are available.
    if (getColumnPositionsFromXML(document)) {
      getColumnWidthsFromXML(document);
    }
    else {
      ACManagerTable.readWidthsFromXMLFailed = true;
    }
    // Must follow the column position step, because building the table uses the COLUMN_ indexes
    // that step has just set.
    buildWindow(document);
    buildPopupMenu();
    setFrameIcon(ICON_MANAGER_WINDOW);
    // Only the bounds are applied here; the maximized or iconified state is applied later by
    // windowVisible.
    _initialWindowPosition = windowPositionFromXML(document);
    setWindowPosition(_initialWindowPosition);
    // textSizeFromXML returns -1 when the document is null, the element is missing or its text is
    // not an integer.
    _textSize = textSizeFromXML(document);
    if (_textSize == -1) {
      _textSize = TEXT_SIZE_MEDIUM; // default is standard size
    }
    _rowHeight = rowHeightFromXML(document);
    if (_rowHeight <= 0) {
      _rowHeight = 18; // default is 18
    }
    // Needs _mediumFont, which buildWindow set; if the table has no Graphics yet, the measured
    // height is skipped and the loaded or default row height is used.
    setTextFont();
    setClosable(false);
    setResizable(true);
    setMaximizable(true);
    setIconifiable(true);
    // Registers this window with the main frame as a command target, which lets the main frame
    // reach it as an ACCommandTargetIf.
    _mainframe.addCommandTarget(this);
    _messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
    this.addInternalFrameListener(new ACInternalFrameListener(this));
  }

  /**
   * Supplies a root pane that does not report itself as a focus cycle root, so keyboard focus
   * traversal moves past this frame instead of cycling only inside it.
   */
  protected JRootPane createRootPane() {
    JRootPane rootPane = new JRootPane() {
      public boolean isFocusCycleRoot() {
        return false;
      }
    };
    return rootPane;
  }

  /**
   * Reapplies the text font and row height to the Manager table.
   */
  public void updateGUI() {
    setTextFont();
  }

  /**
   * Reapplying the font on every layout pass is what gets the row height measured once the table
   * is displayable and getGraphics returns a usable context.
   */
  public void doLayout() {
    super.doLayout();
    updateGUI();
  }

  /**
   * Returns 0 for a null document or for any failure to read or parse the element; the constructor
   * treats any value of 0 or below as a request for the default height.
   */
  private int rowHeightFromXML(Document settingsDocument) {
    if (settingsDocument == null) {
      return 0;
    }
    try {
      String s = ACClientUtils.getTextFromElement(settingsDocument, ROW_HEIGHT);
      return Integer.parseInt(s);
    }
    catch (Exception ex) {
      return 0;
    }
  }

  /**
   * Loads each column's index into the static fields of ACManagerTableModel while tracking the
   * highest one, then checks the implied column count against the count expected for the current
   * line mode. It returns true only when all eight values parse and the count matches. For
   * example, a highest index of 7 gives a count of 8, which must equal PROXY_NUM_COLUMNS when
   * shared lines are off. On any failure the defaults overwrite whatever values were already
   * loaded, and the method returns false.
   */
  private boolean getColumnPositionsFromXML(Document settingsDocument) {
    if (settingsDocument == null) {
      setDefaultColumnPositions();
      return false;
    }
    try {
      String s;
      int lastIndex = 0;

      // Get the columns of the table
      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_MANAGER_NAME);
      ACManagerTableModel.COLUMN_MANAGER_NAME = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_MANAGER_NAME, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_INTERCOM);
      ACManagerTableModel.COLUMN_INTERCOM = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_INTERCOM, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_DND);
      ACManagerTableModel.COLUMN_DND = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_DND, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_SAC);
      ACManagerTableModel.COLUMN_SAC = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_SAC, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_ASSISTANT_WATCH);
      ACManagerTableModel.COLUMN_ASSISTANT_WATCH = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_ASSISTANT_WATCH, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_FILTER_ENABLED);
      ACManagerTableModel.COLUMN_FILTER_ENABLED = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_FILTER_ENABLED, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_FILTER_MODE);
      ACManagerTableModel.COLUMN_FILTER_MODE = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_FILTER_MODE, lastIndex);

      s = ACClientUtils.getTextFromElement(settingsDocument, POSITION_COLUMN_CALL_DETAILS);
      ACManagerTableModel.COLUMN_CALL_DETAILS = Integer.parseInt(s);
      lastIndex = Math.max(ACManagerTableModel.COLUMN_CALL_DETAILS, lastIndex);

      ++lastIndex; // turns the highest column index into the column count

      // A count that does not fit the current mode means the saved layout was written while the
      // other line mode was active, so it cannot be reused.
      if (!ACAssistant.instance().getUsesSharedLines() && lastIndex != ACManagerTableModel.PROXY_NUM_COLUMNS) {
          ACLog.debug("User changing from shared lines to proxy lines mode");
          ACLog.debug("Setting default column positions");
          setDefaultColumnPositions();
          return false;
      }
      else if(ACAssistant.instance().getUsesSharedLines() && lastIndex != ACManagerTableModel.SHARED_NUM_COLUMNS){
          ACLog.debug("User changing from proxy lines to shared lines mode");
          ACLog.debug("Setting default column positions");
          setDefaultColumnPositions();
          return false;
      }

      return true;
    }
    catch (Exception ex) {
      ACLog.debug("Caught an exception while reading column positions from xml" + ex);
      setDefaultColumnPositions();
      return false;
    }
  }

  /**
   * In shared-lines mode only four columns exist, at indexes 0 to 3, and the four proxy-only
   * columns are marked -1; in proxy mode the eight columns take indexes 0 to 7.
   */
  public void setDefaultColumnPositions() {
    ACManagerTableModel.COLUMN_MANAGER_NAME = 0;
    ACManagerTableModel.COLUMN_INTERCOM = 1;
    ACManagerTableModel.COLUMN_DND = 2;
    if(ACAssistant.instance().getUsesSharedLines()){
        ACManagerTableModel.COLUMN_SAC = -1;
        ACManagerTableModel.COLUMN_ASSISTANT_WATCH = -1;
        ACManagerTableModel.COLUMN_FILTER_ENABLED = -1;
        ACManagerTableModel.COLUMN_FILTER_MODE = -1;
        ACManagerTableModel.COLUMN_CALL_DETAILS = 3;
    }else{
        ACManagerTableModel.COLUMN_SAC = 3;
        ACManagerTableModel.COLUMN_ASSISTANT_WATCH = 4;
        ACManagerTableModel.COLUMN_FILTER_ENABLED = 5;
        ACManagerTableModel.COLUMN_FILTER_MODE = 6;
        ACManagerTableModel.COLUMN_CALL_DETAILS = 7;
    }
  }

  /**
   * Widths are stored straight into ACManagerTable's static fields; if one value fails to parse,
   * the widths loaded before it keep their new values and the failure flag is set.
   */
  private void getColumnWidthsFromXML(Document settingsDocument) {
    if (settingsDocument == null) {
      ACManagerTable.readWidthsFromXMLFailed = true;
      return;
    }
    try {
      String s;

      // Get the widths of the columns
      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_MANAGER_NAME);
      ACManagerTable.WIDTH_COLUMN_MANAGER_NAME = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_INTERCOM);
      ACManagerTable.WIDTH_COLUMN_INTERCOM = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_DND);
      ACManagerTable.WIDTH_COLUMN_DND = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_SAC);
      ACManagerTable.WIDTH_COLUMN_SAC = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_ASSISTANT_WATCH);
      ACManagerTable.WIDTH_COLUMN_ASSISTANT_WATCH = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_FILTER_ENABLED);
      ACManagerTable.WIDTH_COLUMN_FILTER_ENABLED = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_FILTER_MODE);
      ACManagerTable.WIDTH_COLUMN_FILTER_MODE = Integer.parseInt(s);

      s = ACClientUtils.getTextFromElement(settingsDocument, WIDTH_COLUMN_CALL_DETAILS);
      ACManagerTable.WIDTH_COLUMN_CALL_DETAILS = Integer.parseInt(s);

    }
    catch (Exception ex) {
      ACLog.debug("Caught an exception while reading column widths from xml" + ex);
      ACManagerTable.readWidthsFromXMLFailed = true;
    }
  }

  /**
   * Returns -1 for a null document or any read or parse failure. No range check is applied, so an
   * out-of-range stored value reaches setTextFont, where its default branch uses the base font.
   */
  private int textSizeFromXML(Document settingsDocument) {
    if (settingsDocument == null) {
      return -1;
    }
    try {
      String s = ACClientUtils.getTextFromElement(settingsDocument, WINDOW_FONT);
      return Integer.parseInt(s);
    }
    catch (Exception ex) {
      return -1;
    }
  }

  /**
   * Implementation of the ACCommandTargetIf interface. Unassigned commands are passed upwards.
   * 
   * @param source
   *          Source element of the command.
   * @param event
   *          Event causing the command.
   * @return Result of the command, to determine whether the source should consume the command. 1 is returned for default processing
   */
  public int invoke(ACCommandSourceIf source, ActionEvent event) {
    // The selected view row is used directly as the index into ACManagersList; with no selection
    // the manager is null and managerID is the empty string.
    int commandID = source.commandIndex();
    int row = _table.getSelectedRow();
    final ACManager manager;

    if (row >= 0) {
      manager = (ACManager) ACManagersList.instance().getManagerAtIndex(row);
    }
    else {
      manager = null;
    }

    final ACServerDispatcher dispatcher = ACServerDispatcher.instance();
    final String managerID = manager != null ? manager.getUserID() : "";
    switch (commandID) {
    // Each text size command stores the new size, reapplies the font and row height, and marks the
    // user settings as changed so that toPositionXML output is saved later.
    case COMMAND_TEXTSIZE_LARGEST: // largest text
      _textSize = TEXT_SIZE_LARGEST;
      setTextFont();

      ACUserSettings.instance().setChanged(true);

      return PROPAGATE_UNKNOWN;
    case COMMAND_TEXTSIZE_LARGER: // large text
      _textSize = TEXT_SIZE_LARGER;
      setTextFont();

      ACUserSettings.instance().setChanged(true);

      return PROPAGATE_UNKNOWN;
    case COMMAND_TEXTSIZE_MEDIUM: // standard text
      _textSize = TEXT_SIZE_MEDIUM;
      setTextFont();

      ACUserSettings.instance().setChanged(true);

      return PROPAGATE_UNKNOWN;
    case COMMAND_TEXTSIZE_SMALLER: // small text
      _textSize = TEXT_SIZE_SMALLER;
      setTextFont();

      ACUserSettings.instance().setChanged(true);

      return PROPAGATE_UNKNOWN;
    case COMMAND_TEXTSIZE_SMALLEST: // smallest text
      _textSize = TEXT_SIZE_SMALLEST;
      setTextFont();

      ACUserSettings.instance().setChanged(true);

      return PROPAGATE_UNKNOWN;
    // The new value is the inverse of the manager's current flag. It is computed here and captured
    // as a final local, so the worker task sends exactly that value even if the manager object
    // changes before the task runs.
    case 81: // toggle filter
      if (manager != null) {
        final boolean valueToSet = !manager.getFilter();

        dispatcher.dispatch(new ACWorkerTaskIf() {
          public void apply() {
            ACLog.debug("Sending a request to set manager filter status to " + (valueToSet ? "true" : "false"));

            SetFilterStatusRequest setFilterStatusRequest = new SetFilterStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
            ServerConnect.instance().sendRequest(setFilterStatusRequest, true, SetFilterStatusResponse.class, null);
          }
        });
      }
      return DO_NOT_PROPAGATE;
    // An exclusive filter is switched to "inclusive"; any other mode is switched to "exclusive".
    case 82: // toggle filter mode
      if (manager != null) {
        final String valueToSet = manager.getFilterMode() == FILTER_MODE_EXCLUSIVE ? "inclusive" : "exclusive";

        dispatcher.dispatch(new ACWorkerTaskIf() {
          public void apply() {
            ACLog.debug("Sending a request to set manager filter mode to : " + valueToSet);
            SetFilterModeStatusRequest setFilterModeStatusRequest = new SetFilterModeStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
            ServerConnect.instance().sendRequest(setFilterModeStatusRequest, true, SetFilterModeStatusResponse.class, null);
          }
        });
      }
      return DO_NOT_PROPAGATE;
    case 83: // toggle SAC
      if (manager != null) {
        final boolean valueToSet = !manager.getSAC();
        dispatcher.dispatch(new ACWorkerTaskIf() {
          public void apply() {
            ACLog.debug("Sending a request to set manager SAC status to : " + (valueToSet ? "true" : "false"));
            SetSACStatusRequest setSACStatusRequest = new SetSACStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
            ServerConnect.instance().sendRequest(setSACStatusRequest, true, SetSACStatusResponse.class, null);
          }
        });
      }
      return DO_NOT_PROPAGATE;
    case 84: // toggle DND
      if (manager != null) {
        final boolean valueToSet = !manager.getDND();
        dispatcher.dispatch(new ACWorkerTaskIf() {
          public void apply() {
            ACLog.debug("Sending a request to set manager DND status to : " + (valueToSet ? "true" : "false"));
            SetDNDStatusRequest setDNDStatusRequest = new SetDNDStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
            ServerConnect.instance().sendRequest(setDNDStatusRequest, true, SetDNDStatusResponse.class, null);
          }
        });
      }
      return DO_NOT_PROPAGATE;
    // An existing intercom call to the manager is dropped; otherwise a new intercom call is
    // placed. The mouse listener carries a copy of the same logic, so a change here must also be
    // made there.
    case 85: // intercom
      if (manager != null) {
        boolean hasIntercomCall = manager.getHasIntercomCall();
        if (hasIntercomCall) {
          ACCall call = manager.getIntercomCall();
          if (call != null) {
            final String callID = call.getGlobalCallID();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a request to drop an intercom call");
                CallDropRequest callDropRequest = new CallDropRequest(ServerConnect.instance().getSequenceNumber(), callID);
                ServerConnect.instance().sendRequest(callDropRequest, true, CallDropResponse.class, null);
              }
            });
          }
          else {
            ACLog.error("The manager intercom call is null!");
          }
        }
        else {
          // The assistant's connected call ID is read now, and the empty string stands for no
          // connected call.
          ACCall connectedCall = ACAssistant.instance().getConnectedCall();
          String connectedCallIDTemp = "";
          if (connectedCall != null) {
            connectedCallIDTemp = connectedCall.getGlobalCallID();
          }

          final String connectedCallID = connectedCallIDTemp;
          dispatcher.dispatch(new ACWorkerTaskIf() {
            public void apply() {
              // The hold request is sent before the intercom request within the same task, so both
              // go out in that order.
              if (connectedCallID.length() > 0) {
                ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                ServerConnect.instance().sendRequest(callHoldRequest, true, CallHoldResponse.class, null);
              }

              ACLog.debug("Sending a request to place an intercom call");
              MakeIntercomCallRequest makeIntercomCallRequest = new MakeIntercomCallRequest(ServerConnect.instance().getSequenceNumber(), managerID);
              ServerConnect.instance().sendRequest(makeIntercomCallRequest, true, MakeIntercomCallResponse.class, null);
            }
          });
        }
      }
      return DO_NOT_PROPAGATE;
    // The dialog opens even when no row is selected, in which case managerID is the empty string;
    // an ACDialogErrorException is discarded and the command is still treated as handled.
    case 88: // manager configuration
      ACLog.debug("Command ID: COMMAND_MANAGER_CONFIGURATION");
      try {
        ACManagerConfigDialog d = new ACManagerConfigDialog(_mainframe, managerID);
        d.showIt();
      }
      catch (ACDialogErrorException ex) {
      }
      return DO_NOT_PROPAGATE;
    // Commands not handled here return PROPAGATE, so they are passed upward as the class comment
    // describes.
    default:
      return PROPAGATE;
    }
  }

  /**
   * Sets the size of the text and also sets the height of the rows in the table
   */
  private void setTextFont() {
    // Derives a font from the base size plus a relative offset for the chosen level. The two
    // smaller levels are clamped to ABSOLUTE_SMALLEST_POINT_SIZE; for example, a 12-point base
    // with an offset of -4 gives 8, which is raised to the floor if the floor is larger.
    if (_mediumFont == null) {
      return;
    }
    Font font = null;
    int mediumSize = _mediumFont.getSize();
    float size = 0;

    switch (_textSize) {
    case TEXT_SIZE_LARGEST: // Largest
      size = mediumSize + RELATIVE_SIZE_LARGEST;
      font = _mediumFont.deriveFont(size);
      break;
    case TEXT_SIZE_LARGER: // Large
      size = mediumSize + RELATIVE_SIZE_LARGER;
      font = _mediumFont.deriveFont(size);
      break;
    case TEXT_SIZE_MEDIUM: // Standard
      font = _mediumFont;
      break;
    case TEXT_SIZE_SMALLER: // Small
      size = mediumSize + RELATIVE_SIZE_SMALLER;
      if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
        size = ABSOLUTE_SMALLEST_POINT_SIZE;
      }
      font = _mediumFont.deriveFont(size);
      break;
    case TEXT_SIZE_SMALLEST: // Smallest
      size = mediumSize + RELATIVE_SIZE_SMALLEST;
      if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
        size = ABSOLUTE_SMALLEST_POINT_SIZE;
      }
      font = _mediumFont.deriveFont(size);
      break;
    default:
      font = _mediumFont;
      break;
    }
    // The row height is the height of the string bounds of "XGpy", which has both tall letters and
    // descenders, plus one pixel, truncated to an int; for example, a bound of 15.4 gives 16.4 and
    // then 16.
    Graphics g = _table.getGraphics();
    double height = 0;
    if (g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) g;
      FontRenderContext frc = g2d.getFontRenderContext();
      Rectangle2D r = font.getStringBounds("XGpy", frc);
      height = r.getHeight() + 1;
      _rowHeight = (int) height;
    }
    // The Graphics obtained from getGraphics is disposed here; the null check covers a table that
    // is not yet displayable.
    if (g != null)
      g.dispose();
    // While no height has been measured or loaded, the table's font and row height are left
    // unchanged.
    if (_rowHeight != 0) {
      _table.setDisplayFeatures(font, _rowHeight);
    }
  }

  /**
   * Builds the actual popup menu tree.
   */
  public void buildPopupMenu() {
    // Every menu item that implements ACCommandSourceIf routes its action into invoke; the menu
    // tree is built from ACMenuKeys.managerPopupMenu() using the main frame's UI bundle.
    _managerPopup = new JPopupMenu();
    ACMenuBuilder builder = new ACMenuBuilder(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source instanceof ACCommandSourceIf) {
          ACCommandSourceIf acsource = (ACCommandSourceIf) source;
          invoke(acsource, event);
        }
      }
    });
    builder.buildSubMenus(_mainframe.uiBundle(), _managerPopup, ACMenuKeys.managerPopupMenu());
  }

  /**
   * Handles setup of the main window and components within.
   */
  protected void buildWindow(Document document) {
    // The document parameter is not read here; the settings from the document were already applied
    // to the static column fields before this call.
    buildManagerTable();
    this.setTitle(_mainframe.getUIString("MyManagersWindow_Title"));
  }

  /**
   * Installs the keyboard shortcuts into the popup menu items.
   */
  public void installShortcuts() {
    ACShortcutKeys.installShortcuts(_managerPopup);
  }

  private String getString(String key) {
    return _mainframe.uiBundle().getString(key);
  }

  private String getMessageString(String key) {
    return _mainframe.messagesBundle().getString(key);
  }

  /**
   * This method is used to do any work required if the UI Locale changes.
   */
  public void localeChanged() {

  }

  public boolean shouldMenuItemBeEnabled(int commandID) {
  
    return false;

  }

  /**
   * A darker shade of the Metal primary control shadow; it is recomputed in colorSchemeChanged so
   * the background follows the current theme.
   */
  private Color backgroundColor() {
    return MetalLookAndFeel.getPrimaryControlShadow().darker();
  }

  /**
   * Creates the manager table and sets up the scroll pane that holds it within this window container.
   */
  protected void buildManagerTable() {
    // The model is registered with ACManagersList, and the manager lists resolve table rows to
    // managers through ACManagersList.
    ACManagerTableModel model = new ACManagerTableModel(_mainframe);
    ACManagersList.instance().setManagerTableModel(model);
    // Replaces the static table, so getCallsTable, isManagerRowSelected and every frame listener
    // use this window's table from now on.
    _table = new ACManagerTable(model);
    _table.addMouseListener(new ManagerTableMouseListener(this));
    _table.addMouseMotionListener(new ManagerTableMouseMotionListener(this));
    _table.addFocusListener(this);

    // Captured before any size change, so every later text size is derived from the table's
    // original font and not from a font derived earlier.
    _mediumFont = _table.getFont();

    _tablePanel = new JScrollPane(_table);
    _mainPanel = new JPanel();
    _mainPanel.setLayout(new BorderLayout());
    _mainPanel.add(_tablePanel, BorderLayout.CENTER);
    _tablePanel.setBackground(backgroundColor());
    getContentPane().add(_mainPanel);
  }

  /**
   * Returns a String representation of this window's size and location used to save them to XML file.
   */
  public String toPositionXML() {
    // Normal bounds are saved so that a maximized or iconified window is restored at its normal
    // size. The result is a run of sibling elements with no wrapper, and each is found again by
    // its tag name on load.
    Rectangle r = getNormalBounds();
    int state = 3; // normal
    if (isMaximum()) {
      state = 2; // maximized
    }
    else if (isIcon()) {
      state = 1; // minimized
    }
    int minimizedX = 0;
    int minimizedY = 0;
    if (state == 1) {
      minimizedX = getDesktopIcon().getX();
      minimizedY = getDesktopIcon().getY();
    }
    ACWindowPosition pos = new ACWindowPosition(state, r.getX(), r.getY(), r.getWidth(), r.getHeight(), minimizedX, minimizedY);
    // The argument is only an initial capacity; the buffer grows as the elements are appended.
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

    // The view position of each model column is saved, and on the next start that number becomes
    // the column's index in getColumnPositionsFromXML.
    buffer.append("<").append(POSITION_COLUMN_MANAGER_NAME).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_MANAGER_NAME)));
    buffer.append("</").append(POSITION_COLUMN_MANAGER_NAME).append(">");

    buffer.append("<").append(POSITION_COLUMN_INTERCOM).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_INTERCOM)));
    buffer.append("</").append(POSITION_COLUMN_INTERCOM).append(">");

    buffer.append("<").append(POSITION_COLUMN_DND).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_DND)));
    buffer.append("</").append(POSITION_COLUMN_DND).append(">");

    buffer.append("<").append(POSITION_COLUMN_SAC).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_SAC)));
    buffer.append("</").append(POSITION_COLUMN_SAC).append(">");

    buffer.append("<").append(POSITION_COLUMN_ASSISTANT_WATCH).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_ASSISTANT_WATCH)));
    buffer.append("</").append(POSITION_COLUMN_ASSISTANT_WATCH).append(">");

    buffer.append("<").append(POSITION_COLUMN_FILTER_ENABLED).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_FILTER_ENABLED)));
    buffer.append("</").append(POSITION_COLUMN_FILTER_ENABLED).append(">");

    buffer.append("<").append(POSITION_COLUMN_FILTER_MODE).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_FILTER_MODE)));
    buffer.append("</").append(POSITION_COLUMN_FILTER_MODE).append(">");

    buffer.append("<").append(POSITION_COLUMN_CALL_DETAILS).append(">");
    buffer.append(new Integer(_table.getColumnPosition(ACManagerTableModel.COLUMN_CALL_DETAILS)));
    buffer.append("</").append(POSITION_COLUMN_CALL_DETAILS).append(">");

    // Widths are looked up by model column index and written under the same names that
    // getColumnWidthsFromXML reads.
    buffer.append("<").append(WIDTH_COLUMN_MANAGER_NAME).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_MANAGER_NAME)));
    buffer.append("</").append(WIDTH_COLUMN_MANAGER_NAME).append(">");

    buffer.append("<").append(WIDTH_COLUMN_INTERCOM).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_INTERCOM)));
    buffer.append("</").append(WIDTH_COLUMN_INTERCOM).append(">");

    buffer.append("<").append(WIDTH_COLUMN_DND).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_DND)));
    buffer.append("</").append(WIDTH_COLUMN_DND).append(">");

    buffer.append("<").append(WIDTH_COLUMN_SAC).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_SAC)));
    buffer.append("</").append(WIDTH_COLUMN_SAC).append(">");

    buffer.append("<").append(WIDTH_COLUMN_ASSISTANT_WATCH).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_ASSISTANT_WATCH)));
    buffer.append("</").append(WIDTH_COLUMN_ASSISTANT_WATCH).append(">");

    buffer.append("<").append(WIDTH_COLUMN_FILTER_ENABLED).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_FILTER_ENABLED)));
    buffer.append("</").append(WIDTH_COLUMN_FILTER_ENABLED).append(">");

    buffer.append("<").append(WIDTH_COLUMN_FILTER_MODE).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_FILTER_MODE)));
    buffer.append("</").append(WIDTH_COLUMN_FILTER_MODE).append(">");

    buffer.append("<").append(WIDTH_COLUMN_CALL_DETAILS).append(">");
    buffer.append(new Integer(_table.getColumnWidth(ACManagerTableModel.COLUMN_CALL_DETAILS)));
    buffer.append("</").append(WIDTH_COLUMN_CALL_DETAILS).append(">");

    return buffer.toString();
  }

  /**
   * Changes the window's size and location.
   * 
   * @param position
   *          New position, set in the window (JInternalFrame).
   */
  public void setWindowPosition(ACWindowPosition position) {
    // Sets only the bounds; maximized and iconified states are applied separately by
    // setWindowState.
    setBounds(position.x(), position.y(), position.width(), position.height());
  }

  /**
   * If the position is maximized, sets the normal bounds to the position's size and location and maximizes the window. If the position is minimized, the window is
   * iconified and its icon moved to the stored location. This is done after calling setWindowPosition.
   */
  private void setWindowState(ACWindowPosition position) {
    // State 3, and any state other than 2 or 1, leaves the window normal. A failure from
    // setMaximum or setIcon leaves the window in its current state.
    int state = position.state();
    try {
      if (state == 2) {
        setNormalBounds(new Rectangle(position.x(), position.y(), position.width(), position.height()));
        setMaximum(true);
      }
      else if (state == 1) {
        setIcon(true);
        getDesktopIcon().setLocation(position.minimizedX(), position.minimizedY());
      }
    }
    catch (Exception ex) {
      // Failed to set, it does not matter we just won't set it
    }
  }

  /**
   * Creates and returns a new ACWindowPosition based on the window position tag in the document specified. If the window has no position information, then it returns a newly
   * sized window based on the width, height, and x and y locations.
   */
  protected ACWindowPosition windowPositionFromXML(Document document) {
    // Uses the first element with the position tag and returns the default normal position in
    // three cases: a null document, no matching element, or an element that fails to parse.
    if (document == null) {
      return new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    }
    NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
    if (list.getLength() == 0) {
      return new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    }
    try {
      return ACWindowPosition.fromXML((Element) list.item(0));
    }
    catch (Exception ex) {
      return new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    }
  }

  /**
   * Updates the component UI's for the manager window when the color scheme is changed.
   */
  public void colorSchemeChanged() {
    // The popup is updated explicitly because it is not part of this frame's component tree while
    // hidden; the table gets a new ACTableUI so it picks up the new scheme.
    SwingUtilities.updateComponentTreeUI(_managerPopup);
    _tablePanel.setBackground(backgroundColor());
    _table.setUI(new ACTableUI());
  }

  /**
   * Make sure any clean up is not called in constructor Can be called multiple times, so should be careful to release any resources and to null them out
   */
  public void cleanup() {
  }

  /**
   * Allows the Manager table to be available via a static method.
   */
  public static JTable getCallsTable() {
    // Returns the table of the most recently built window, or null if no window has been built
    // yet.
    return _table;
  }

  /**
   * Allows other classes to call to determine whether the given Manager is the selected Manager in this window.
   * 
   * @param mgr
   *          The manager to check
   * @return boolean True only if the two match.
   */
  public static boolean isManagerRowSelected(ACManager mgr) {
    if (_table == null) {
      return false;
    }
    // The comparison is by reference, so a different ACManager object with the same data counts as
    // not selected.
    ACManager selectedMgr = ACManagersList.instance().getManagerAtIndex(_table.getSelectedRow());
    if (selectedMgr == mgr) {
      return true;
    }
    return false;
  }

  public void windowVisible() {
    // Applies the maximized or iconified state from the saved or default position once the frame
    // is visible.
    setWindowState(_initialWindowPosition);
  }

  /**
   * Resets the bounds and the text size only, not the column order or widths. The frame leaves the
   * maximized and iconified states first so the new bounds act on a normal frame, and the settings
   * are marked changed so the reset gets saved.
   */
  public void setDefaultLayout() {
    _initialWindowPosition = new ACWindowPosition(3, DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
    try {
      setMaximum(false);
      setIcon(false);
    }
    catch (Exception ex) {
    }
    setWindowPosition(_initialWindowPosition);
    _textSize = TEXT_SIZE_MEDIUM;
    setTextFont();
    ACUserSettings.instance().setChanged(true);
  }

  public void focusLost(FocusEvent e) {
  }

  /**
   * When the table gains focus, the focus request is passed to the main frame; any exception from
   * that request is discarded.
   */
  public void focusGained(FocusEvent e) {
    try {
      _mainframe.requestFocusInWindow();
    }
    catch (Exception ex) {
    }
  }

  /**
   * Removes the item for the given command from this window's popup menu only.
   */
  public void removeMenuItem(int commandID) {
    ACGuiUtils.removeMenuItem(_managerPopup, commandID);
  }

  public boolean isActiveWindow() {
    return this.isSelected();
  }

  static class ManagerTableMouseMotionListener extends MouseMotionAdapter {
    private final ACManagerWindow managerWindow;

    ManagerTableMouseMotionListener(ACManagerWindow managerWindow) {
      this.managerWindow = managerWindow;
    }

    /**
     * Shows a hand cursor over the columns that react to a click. The view column is converted to
     * a model index because the COLUMN_ constants are model indexes and the user may have
     * reordered the columns.
     */
    public void mouseMoved(MouseEvent e) {
      if (e.getSource() instanceof ACManagerTable) {
        ACManagerTable table = (ACManagerTable) e.getSource();
        int viewColumn = table.columnAtPoint(e.getPoint());
        int column = table.convertColumnIndexToModel(viewColumn);
        if (column == ACManagerTableModel.COLUMN_DND ||
            column == ACManagerTableModel.COLUMN_FILTER_ENABLED || 
            column == ACManagerTableModel.COLUMN_FILTER_MODE ||
            column == ACManagerTableModel.COLUMN_INTERCOM ||
            column == ACManagerTableModel.COLUMN_SAC) {
          table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else {
          table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
  } // end class ManagerTableMouseMotionListener

  static class ManagerTableMouseListener extends MouseAdapter {
    private boolean showingPopup;
    private final ACManagerWindow managerWindow;

    ManagerTableMouseListener(ACManagerWindow managerWindow) {
      this.managerWindow = managerWindow;
      showingPopup = false;
    }

    /**
     * A click that arrives right after a popup was shown is ignored. So is a click on a row with
     * no manager or with a manager who is not logged in, a check the popup commands in invoke do
     * not make. Otherwise the same requests as invoke are sent for the clicked column.
     */
    public void mouseClicked(MouseEvent e) {
      if (showingPopup) {
        return;
      }
      if (e.getSource() instanceof ACManagerTable) {
        ACManagerTable table = (ACManagerTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        ACManager manager = (ACManager) ACManagersList.instance().getManagerAtIndex(row);

        if (manager == null || manager.getLoggedIn() == false) { // no manager, or the manager isn't logged in: return immediately
          return;
        }
        final String managerID = manager.getUserID();
        int viewColumn = table.columnAtPoint(e.getPoint());
        // The click position is converted to a model column for the same reason as in mouseMoved,
        // so the column check still works after the columns have been reordered.
        int column = table.convertColumnIndexToModel(viewColumn);
        final ACServerDispatcher dispatcher = ACServerDispatcher.instance();
        if (column == ACManagerTableModel.COLUMN_DND) {
          if (manager != null) {
            final boolean valueToSet = !manager.getDND();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a request to set manager DND status to : " + (valueToSet ? "true" : "false"));
                SetDNDStatusRequest setDNDStatusRequest = new SetDNDStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
                ServerConnect.instance().sendRequest(setDNDStatusRequest, true, SetDNDStatusResponse.class, null);
              }
            });
          }
        }
        else if (column == ACManagerTableModel.COLUMN_FILTER_ENABLED) {
          if (manager != null) {
            final boolean valueToSet = !manager.getFilter();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a request to set manager filter status to " + (valueToSet ? "true" : "false"));
                SetFilterStatusRequest setFilterStatusRequest = new SetFilterStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
                ServerConnect.instance().sendRequest(setFilterStatusRequest, true, SetFilterStatusResponse.class, null);
              }
            });
          }
        }
        else if (column == ACManagerTableModel.COLUMN_FILTER_MODE) {
          if (manager != null) {
            final String valueToSet = manager.getFilterMode() == FILTER_MODE_EXCLUSIVE ? "inclusive" : "exclusive";
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a request to set manager filter mode to : " + valueToSet);
                SetFilterModeStatusRequest setFilterModeStatusRequest = new SetFilterModeStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
                ServerConnect.instance().sendRequest(setFilterModeStatusRequest, true, SetFilterModeStatusResponse.class, null);
              }
            });
          }
        }
        else if (column == ACManagerTableModel.COLUMN_INTERCOM) {
          if (manager != null) {
            boolean hasIntercomCall = manager.getHasIntercomCall();
            if (hasIntercomCall) {
              ACCall intercomCall = manager.getIntercomCall();
              if (intercomCall != null) {
                final String callID = intercomCall.getGlobalCallID();
                dispatcher.dispatch(new ACWorkerTaskIf() {
                  public void apply() {
                    ACLog.debug("Sending a request to drop an intercom call");
                    CallDropRequest callDropRequest = new CallDropRequest(ServerConnect.instance().getSequenceNumber(), callID);
                    ServerConnect.instance().sendRequest(callDropRequest, true, CallDropResponse.class, null);
                  }
                });
              }
              else {
                ACLog.error("Manager intercom call is null!");
              }
            }
            else {
              ACCall connectedCall = ACAssistant.instance().getConnectedCall();
              String connectedCallIDTemp = "";
              if (connectedCall != null) {
                connectedCallIDTemp = connectedCall.getGlobalCallID();
              }
              final String connectedCallID = connectedCallIDTemp;
              dispatcher.dispatch(new ACWorkerTaskIf() {
                public void apply() {
                  if (connectedCallID.length() > 0) {
                    ACLog.debug("Sending a hold request to the server for callID: " + connectedCallID);
                    CallHoldRequest callHoldRequest = new CallHoldRequest(ServerConnect.instance().getSequenceNumber(), connectedCallID);
                    ServerConnect.instance().sendRequest(callHoldRequest, true, CallHoldResponse.class, null);
                  }
                  ACLog.debug("Sending a request to place an intercom call");
                  MakeIntercomCallRequest makeIntercomCallRequest = new MakeIntercomCallRequest(ServerConnect.instance().getSequenceNumber(), managerID);
                  ServerConnect.instance().sendRequest(makeIntercomCallRequest, true, MakeIntercomCallResponse.class, null);
                }
              });
            }
          }
        }
        else if (column == ACManagerTableModel.COLUMN_SAC) {
          if (manager != null) {
            final boolean valueToSet = !manager.getSAC();
            dispatcher.dispatch(new ACWorkerTaskIf() {
              public void apply() {
                ACLog.debug("Sending a request to set manager SAC status to : " + (valueToSet ? "true" : "false"));
                SetSACStatusRequest setSACStatusRequest = new SetSACStatusRequest(ServerConnect.instance().getSequenceNumber(), managerID, valueToSet);
                ServerConnect.instance().sendRequest(setSACStatusRequest, true, SetSACStatusResponse.class, null);
              }
            });
          }
        }
      }
    }

    /**
     * The popup trigger is checked on both press and release because Swing reports it on a
     * different event depending on the platform.
     */
    public void mousePressed(MouseEvent e) {
      showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
      showPopup(e);
    }

    /**
     * Sets showingPopup whenever the event is a popup trigger, even over an empty row, so the
     * click that follows is not treated as a toggle.
     */
    public void showPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showingPopup = true;
        JPopupMenu popup = null;

        if (e.getSource() instanceof ACManagerTable) {
          ACManagerTable table = (ACManagerTable) e.getSource();

          int row = table.rowAtPoint(e.getPoint());
          ACManager manager = (ACManager) ACManagersList.instance().getManagerAtIndex(row);
          if (manager != null) // is there a manager for this row?
          {
            // Selecting the right-clicked row makes invoke act on this manager, since invoke reads
            // the table's selected row.
            table.getSelectionModel().setSelectionInterval(row, row);
            popup = managerWindow._managerPopup;
          }
        }

        if (popup != null) {
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
      else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
        // Any press that is not a popup trigger clears the flag, so the next ordinary
        // click is handled again.
        showingPopup = false;
      }
    }
  } // end class ManagerTableMouseListener

  static class ACInternalFrameListener extends InternalFrameAdapter {
    private final ACManagerWindow managerWindow;

    ACInternalFrameListener(ACManagerWindow managerWindow) {
      this.managerWindow = managerWindow;
    }

    public void internalFrameIconified(InternalFrameEvent e) {
      // Places the desktop icon at the frame's own top-left corner when the frame is iconified.
      managerWindow.getDesktopIcon().setLocation(managerWindow.getX(), managerWindow.getY());
    }

    public void internalFrameActivated(InternalFrameEvent e) {
      // Restores the row that was selected when this frame was last deactivated.
      _table.getSelectionModel().setSelectionInterval(managerWindow._lastSelectedRow, managerWindow._lastSelectedRow);
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
      // Saves the selection and then clears it, so that while the frame is inactive the table
      // shows no selection; internalFrameActivated puts the saved row back.
      managerWindow._lastSelectedRow = _table.getSelectedRow();
      _table.clearSelection();
    }
  } // end class ACInternalFrameListener
} // end ManagerWindow
