/*
 * Shows the queued calls in an internal desktop frame as a JTable whose model reads live from the
 * shared ACQueuedCallsList singleton. The constructor builds the table and popup, restores bounds,
 * text size and row height from a settings Document, links the singleton list back to this frame,
 * then registers with ACClientCommunication and asks for the call queues. Row selection drives
 * ACDisplayTimer and the toolbar through ACGUIUpdateManager, and it doubles the height of the
 * selected call row. The model then returns a three-element array for that row, and the cell
 * renderer draws it as two lines with the call time. toPositionXML writes the same three settings
 * that the constructor's readers parse back.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACQueuedCallsTableDragGestureAdapter;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;
import com.cisco.ac.util.ACUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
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

/** Extension of JInternalFrame that shows the queued calls.
 */
public class ACQueuedCallsWindow extends JInternalFrame
                                 implements ACCommandTargetIf,
                                            ACDesktopWindowIf,
                                            ACGlobalDefinesIf,
                                            FocusListener
{
   
   /**
    * Keeps selection and toolbar state in step with frame activation: activating restores the
    * remembered row, and deactivating saves the selected call and then clears the selection.
    */
   class ACInternalFrameListener extends InternalFrameAdapter
   {
      public void internalFrameIconified(InternalFrameEvent e)
      {
         // Places the desktop icon at the frame's own current location, so iconifying does not
         // move the window's visual position.
         getDesktopIcon().setLocation(getX(), getY());
      }
      
      public void internalFrameActivated(InternalFrameEvent e)
      {
         ACGUIUpdateManager.instance().setNoToolbarImages();
         // indexOf gives -1 when the remembered call is no longer queued or none was remembered;
         // callAt(0) shows whether any call exists to fall back on.
         int row = ACQueuedCallsList.instance().indexOf(_lastSelectedCall);
         ACClientQueuedCall call = ACQueuedCallsList.instance().callAt(0);
         if ((row != -1) || (call != null))
         {
            // Falls back to the first row: when the remembered call has gone but one call is still
            // queued, row 0 is selected.
            if (row == -1)
            {
               row = 0;
            }
            ListSelectionModel selectionModel = _table.getSelectionModel();
            selectionModel.setSelectionInterval(row, row);
            // Answer is enabled only while the main frame reports online; setSelectionInterval
            // above has already run the selection listener.
            if (_mainframe.isOnline())
            {
               ACGUIUpdateManager.instance().setEnabled(COMMAND_CALLCONTROL_ANSWER, true);
            }
         }
      }
      
      public void internalFrameDeactivated(InternalFrameEvent e)
      {
         // The call is saved rather than its row index, because rows can shift while the frame is
         // inactive and activation looks the call up again.
         _lastSelectedCall = ACQueuedCallsList.instance().getSelectedCall();
         ListSelectionModel selectionModel = _table.getSelectionModel();
         if (selectionModel != null)
            selectionModel.clearSelection();
      }
      
   } //ACInternalFrameListener
   
   /**
    * Returns the saved row height from the ROW_HEIGHT element, or 0 when there is no document or
    * the text is missing or not an integer; 0 means "unknown" to setTextFont.
    */
   private int rowHeightFromXML(Document settingsDocument)
   {
      if (settingsDocument == null)
         return 0;
      
      try
      {
         String s = ACClientUtils.getTextFromElement(settingsDocument,ROW_HEIGHT);
         return Integer.parseInt(s);
      }
      catch (Exception ex)
      {
         return 0;
      }
   }
   
   /**
    * Returns the saved text size level from the WINDOW_FONT element, or -1 when there is no
    * document or the text cannot be parsed; the constructor turns -1 into TEXT_SIZE_MEDIUM.
    */
   private int textSizeFromXML(Document settingsDocument)
   {
      if (settingsDocument == null)
         return -1;
      
      try
      {
         String s = ACClientUtils.getTextFromElement(settingsDocument,WINDOW_FONT);
         return Integer.parseInt(s);
      }
      catch (Exception ex)
      {
         return -1;
      }
   }

   /**
    * The order matters: _mainframe must be set before buildWindow, because populateCallsTable ends
    * in resetTableDescription, which reads the main frame. buildWindow must also create _table and
    * _mediumFont before setTextFont and setRows use them.
    */
   public ACQueuedCallsWindow(ACMainFrame mainframe, Document document)
   {
      super();
   
      _mainframe = mainframe;
      _template = new ACTelecaster7960Template();
      // Seeds the filler row count that getRowCount needs until setRows replaces it with a value
      // fitted to the viewport.
      MIN_ROWS_TO_DISPLAY = _template.getMinRowsToDisplay();
      buildWindow(document);
      buildPopupMenu();
   
      setFrameIcon(ICON_DESKTOP);
      _initialWindowPosition = windowPositionFromXML(document);
      // Applies bounds only; a saved maximized or iconified state is not applied here.
      setWindowPosition(_initialWindowPosition);
      _textSize = textSizeFromXML(document);
      if (_textSize == -1)
         _textSize = TEXT_SIZE_MEDIUM;
      // Negative saved heights are clamped to 0. setTextFont then overwrites _rowHeight from font
      // metrics whenever it gets a Graphics2D, so the saved value is kept only when no graphics
      // context is available.
      _rowHeight = rowHeightFromXML(document);
      if (_rowHeight < 0)
         _rowHeight = 0;
      setTextFont();
      setClosable(false);
      setResizable(true);
      setMaximizable(true);
      setIconifiable(true);
   
      // Registers this frame so main-frame commands reach invoke.
      _mainframe.addCommandTarget(this);
   
      _messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
   
      addInternalFrameListener(new ACInternalFrameListener());
   
      // Gives the shared list references to the main frame and this window, so list-side updates
      // can reach both.
      ACQueuedCallsList.instance().setMainFrame(_mainframe);
      ACQueuedCallsList.instance().setQueuedCallsWindow(this);
   
      // This dialog is the one that answering a call, by command or by double-click, shows.
      _btnsDlg  = new ACLinelistButtons(_mainframe,this);
   
      // A failure to register or fetch queues is only logged; the window is still built and shows
      // whatever the list already holds.
      try {
         ACClientCommunication.instance().registerClient();
         ACClientCommunication.instance().getCallQueues();
      }
      catch (ACException ex) {
         ACLog.error("ACQueuedCallsWindow: Exception in ACClientCommunication : "+ex.getMessage());
      }
   
      // Fits the number of rows to the viewport now that the final row height is set.
      setRows();
      
      // Published last, so instance() returns null until the constructor has finished.
      _instance = this;
   }
   
   /**
    * Supplies a root pane that reports itself as not being a focus cycle root.
    */
   protected JRootPane createRootPane()
   {
      return new JRootPane()
      { 
         public boolean isFocusCycleRoot()
         {
            return false;
         }
      };
   }
   
   /**
    * Shows an error dialog later on the event thread; both the message and the title are looked up
    * as keys in the main frame's messages bundle.
    */
   private void showErrorMessageAsync(final String err)
   {
      final String ferr = err;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            ACGuiUtils.showMessageDialog(ACQueuedCallsWindow.this,getMessageString(ferr),
                     getMessageString("Error_Message_Title"),
                     JOptionPane.ERROR_MESSAGE);
            }
         });
   }

   /**
    * Handles commands from the main frame and the popup. Answer returns DO_NOT_PROPAGATE. Each
    * text-size command returns PROPAGATE_UNKNOWN after marking the user settings changed. Any
    * other command returns PROPAGATE.
    */
   public int invoke(ACCommandSourceIf source, ActionEvent event)
   {
      final ACClientQueuedCall call;
      int commandID = source.commandIndex();
      int rowIndex = _table.getSelectedRow();
      // The call is taken from the row selected when the command arrives, not when the Runnable
      // runs; it is final because the Runnable captures it.
      call = ACQueuedCallsList.instance().callAt(rowIndex);
   
      switch(commandID)
      {
         case COMMAND_CALLCONTROL_ANSWER:
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_ANSWER");
            // The line list dialog is modal: it opens on the event thread.
            SwingUtilities.invokeLater(new Runnable() { public void run() {
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_ANSWER");
            ACQueuedCallsList.instance();
            ACQueuedCallsList.addPickedUpCall(call);
            _btnsDlg.showIt();   
            }});
            return DO_NOT_PROPAGATE;

         // Each text-size command stores its level and re-applies the font and row height through
         // setTextFont, then marks the settings changed so the new values in toPositionXML are
         // saved.
         case COMMAND_TEXTSIZE_LARGEST:
            _textSize = TEXT_SIZE_LARGEST;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_LARGER:
            _textSize = TEXT_SIZE_LARGER;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_MEDIUM:
            _textSize = TEXT_SIZE_MEDIUM;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_SMALLER:
            _textSize = TEXT_SIZE_SMALLER;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_SMALLEST:
            _textSize = TEXT_SIZE_SMALLEST;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
            
      }

      return PROPAGATE;
   }
   
   /**
    * Derives the table font from _mediumFont by _textSize, measures a row height for it, then
    * applies the font, the bold active font and the height. For example, with a 12pt medium font
    * whose sample bounds are 14 px high, the height is 15, and with delta 4 the row height is 19.
    */
   private void setTextFont()
   {
      // _mediumFont is set in populateCallsTable; any call before that returns without changing
      // anything.
      if (_mediumFont == null)
         return;
      Font font = null;
      int mediumSize = _mediumFont.getSize();
      float size = 0f;
      // Padding shrinks as the font grows: 7 for smallest, 5 smaller, 4 medium, 3 larger and 0 for
      // largest.
      int delta = 0; //to be added to row height
      switch(_textSize)
      {
         case TEXT_SIZE_LARGEST:
            size = mediumSize + RELATIVE_SIZE_LARGEST;
            font = _mediumFont.deriveFont(size);
            break;   
         case TEXT_SIZE_LARGER:
            size = mediumSize + RELATIVE_SIZE_LARGER;
            font = _mediumFont.deriveFont(size);
            delta = 3;
            break;   
         case TEXT_SIZE_MEDIUM:
            size = mediumSize;
            font = _mediumFont;
            delta = 4;
            break;   
         case TEXT_SIZE_SMALLER:
            size = mediumSize + RELATIVE_SIZE_SMALLER;
            // Keeps reduced sizes from dropping below ABSOLUTE_SMALLEST_POINT_SIZE, however small
            // the base font is.
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE)
               size = ABSOLUTE_SMALLEST_POINT_SIZE;
            font = _mediumFont.deriveFont(size);
            delta = 5;
            break;   
         case TEXT_SIZE_SMALLEST:
            size = mediumSize + RELATIVE_SIZE_SMALLEST;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE)
               size = ABSOLUTE_SMALLEST_POINT_SIZE;
            font = _mediumFont.deriveFont(size);
            delta = 7;
            break;   
         // An unrecognised level is treated as medium.
         default:
            font = _mediumFont;
            delta = 4;
            break;
      }
      //Determine appropriate height for font...
      Graphics g = _table.getGraphics();
      // Falls back to the main frame's graphics context for measuring.
      if (g == null)
      {
         Graphics g1 = _mainframe.getGraphics();
         //If the queued calls window has never been shown, then table.getGraphics()
         //will return null (since table.peer = null):
         g = g1;
      }
      double height = 0;
      if (g instanceof Graphics2D)
      {
         Graphics2D g2d = (Graphics2D)g;
         FontRenderContext frc = g2d.getFontRenderContext();
         // The sample string covers both capital height and descenders, and 1 px is added to the
         // bounds height.
         Rectangle2D r = font.getStringBounds("XGpy",frc);
         height = r.getHeight()+1;
         _rowHeight = ((int)height)+delta;
      }
      // Contexts obtained from getGraphics are disposed once the measurement is done.
      if (g != null)
         g.dispose();
      // With no Graphics2D and no saved height, _rowHeight stays 0, and the table keeps its
      // current font and height.
      if (_rowHeight != 0)
      {
         // Bold variant that both renderers use for the selected call row.
         _activeCallFont = font.deriveFont(Font.BOLD);
         _table.setFont(font);
         _table.setRowHeight(_rowHeight);
         setRows();
      }
   }
   
   /**
    * Column headers must be read before populateCallsTable, because the new model's getColumnCount
    * reads _columnHeaders. The shared list's timer is also started here.
    */
   protected void buildWindow(Document document)
   {
      _columnHeaders = getColumnHeaders();
      populateCallsTable(ACQueuedCallsList.instance());
      ACQueuedCallsList.instance().startTimer();
      setTitle(getString("QueuedCallsWindow_Title"));
   }
   
   /**
    * Splits the localized header string at commas; its order must match COLUMN_ID (0) and then
    * COLUMN_NUMBER (1).
    */
   private String[] getColumnHeaders()
   {
      return ACStringUtils.getTokensFromString(getString("QueuedCallsWindow_Columns"),COLUMN_HEADER_SEPARATOR);
   }
   
   /**
    * Handles mouse input on the table: popup menu, toolbar state on click, and answering on
    * double-click.
    */
   class PopupListener extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         try
         {
            // Activates this frame before anything else. Any exception from selecting it is
            // ignored so the popup can still be shown.
            ACQueuedCallsWindow.this.setSelected(true);
         }
         catch (Exception ex)
         {
         }
         // Both press and release check for the popup, because platforms differ on which of the
         // two is the popup trigger.
         showPopup(e);
      }
   
      public void mouseReleased(MouseEvent e)
      {
         showPopup(e);
      }
   
      private void showPopup(MouseEvent e)
      { 
         if (e.isPopupTrigger())
         {
            JPopupMenu popup = null;
            if (e.getSource() instanceof JTable)
            {
               JTable table = (JTable)e.getSource();
               int row = table.rowAtPoint(e.getPoint());
               // Rows at or after numCalls are blank filler rows. Clicking one sets the toolbar by
               // whether any line is free; a point outside every row gives -1 and is not handled
               // here.
               if (row >= ACQueuedCallsList.instance().numCalls())
               {
            
                  if (ACClientTelephonyMgr.instance().isAnyLineAvailable())
                  {
                     ACGUIUpdateManager.instance().setNoToolbarImages();
                  }
                  else
                  {
                     ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
                  }
               }
               // rowAtPoint returns -1 when the point is below or outside every row.
               if (row != -1)
               {
                  ListSelectionModel selectionModel = (ListSelectionModel)table.getSelectionModel();
                  if (!selectionModel.isSelectedIndex(row))
                  {
                     selectionModel.setSelectionInterval(row, row);
                  }
                  // Filler rows give no call, so ringing images are set only for a real call while
                  // online.
                  ACClientQueuedCall call = ACQueuedCallsList.instance().callAt(row);
                  if ((call != null) && (_mainframe.isOnline()))
                  {
                     ACGUIUpdateManager.instance().setRingingStateImages();
                  }
               }
               // The popup is shown only when the event comes from a JTable.
               popup = _queuedCallsPopup;
            }
         
            if (popup != null)
               popup.show(e.getComponent(), e.getX(), e.getY());
         }
      }
   
      /**
       * A single click on a call while online shows the ringing toolbar, and a double-click
       * answers it. Clicking a filler row, or any row while offline, resets the toolbar and
       * returns, so a double-click there answers nothing.
       */
      public void mouseClicked(MouseEvent event)
      {
         final ACClientQueuedCall call;
         JTable table = (JTable)event.getComponent();
         final int rowIndex = table.rowAtPoint(event.getPoint());
         call = ACQueuedCallsList.instance().callAt(rowIndex);
         if ((call == null) || (!_mainframe.isOnline()))
         {
            ACGUIUpdateManager.instance().setNoToolbarImages();
            return;
         }     
         else if (event.getClickCount() == 1)
         {
            ACGUIUpdateManager.instance().setRingingStateImages();
         }
         if (event.getClickCount() == 2)
         {
            ACQueuedCallsList.instance();
            ACQueuedCallsList.addPickedUpCall(call);
            _btnsDlg.showIt();
         }
      }
   } //PopupListener 
   
   /**
    * Reacts to selection changes: it tells ACDisplayTimer which call is current, sets the toolbar,
    * and enlarges the selected call row.
    */
   class QueuedCallsTableListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent e) 
      {
            ListSelectionModel model = (ListSelectionModel)e.getSource();
            if (model.isSelectionEmpty())
            {
               ACDisplayTimer.instance().setCurrentQueuedCall(null);
               if (ACClientTelephonyMgr.instance().isAnyLineAvailable())
               {
                  ACGUIUpdateManager.instance().setNoToolbarImages();
               }
               else
               {
                  ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
               }
               // Setting the uniform height again discards every per-row height, which undoes an
               // earlier double-height row.
               _table.setRowHeight(_table.getRowHeight());
               return;
            }
            else
            {
               // Single-selection mode makes the minimum index the only selected row.
               int index = model.getMinSelectionIndex();
               ACClientQueuedCall call = ACQueuedCallsList.instance().callAt(index);
               ACDisplayTimer.instance().setCurrentQueuedCall(call);
               if (call == null)
               {
                  if (ACClientTelephonyMgr.instance().isAnyLineAvailable())
                  {
                     ACGUIUpdateManager.instance().setNoToolbarImages();
                  }
                  else
                  {
                     ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
                  }
                  _table.setRowHeight(_table.getRowHeight());
                  return;
               }
               else
               {
                  ACGUIUpdateManager.instance().setNoToolbarImages();
                  if (_mainframe.isOnline())
                  {
                     ACGUIUpdateManager.instance().setRingingStateImages();
                  }
                  //The selected row is shown with double height
                  _table.setRowHeight(_table.getRowHeight());
                  // Doubling a row is what isCurrentActiveRow checks, e.g. 19 becomes 38. Firing
                  // an update on the number cell then makes getValueAt return the split array for
                  // it.
                  _table.setRowHeight(index,_table.getRowHeight()*2);
                  ((AbstractTableModel)_table.getModel()).fireTableCellUpdated(index, COLUMN_NUMBER);
               }
            }
      }
   } //QueuedCallsTableListener
   
   /**
    * Installs the shortcut keys for the popup menu's items.
    */
   public void installShortcuts()
   {
      ACShortcutKeys.installShortcuts(_queuedCallsPopup);
   }
   
   private String getString(String key)
   {
      return _mainframe.uiBundle().getString(key);
   }
   private String getMessageString(String key)
   {
      return _mainframe.messagesBundle().getString(key);
   }
   
   public void localeChanged()
   {
   
   }
   
   /**
    * Returns false for every command ID.
    */
   public boolean shouldMenuItemBeEnabled(int commandID)
   {
      return false;
   }
   
   /**
    * A row counts as active only when its height is exactly twice the table's default height,
    * which only the selection listener sets.
    */
   private boolean isCurrentActiveRow(int row)
   {
      return _table.getRowHeight(row) == _table.getRowHeight()*2;
   }

   /**
    * Holds no row data of its own; each call reads the shared list, so list changes show once an
    * update is fired.
    */
   class QueuedCallsListTableModel extends AbstractTableModel 
   {
      public int getColumnCount()
      {
         return _columnHeaders.length;
      }
   
      public String getColumnName(int column)
      {
         return _columnHeaders[column];
      }
   
      /**
       * Always reports at least MIN_ROWS_TO_DISPLAY rows so the view is filled with filler rows,
       * and one fewer while a call is selected, since its row takes double height. For example,
       * with 6 minimum rows and 2 calls: 6 rows with nothing selected, 5 with a call selected.
       */
      public int getRowCount()
      {
         ACQueuedCallsList calls = ACQueuedCallsList.instance();
         if (ACDisplayTimer.instance().selectedQueuedCall() == null)
            return Math.max(MIN_ROWS_TO_DISPLAY, calls.numCalls());
         else
            return Math.max(MIN_ROWS_TO_DISPLAY-1, calls.numCalls());
      }
   
      /**
       * Takes the class from row 0's value, which is an empty String when row 0 is a filler row.
       */
      public Class getColumnClass(int column)
      {
         return getValueAt(0, column).getClass();
      }
   
      public Object getValueAt(int row, int column)
      {
         ACQueuedCallsList calls = ACQueuedCallsList.instance();
         int maxRows = calls.numCalls();
         // Filler rows beyond the last call show empty text in every column.
         if (row >= maxRows)
            return "";
         ACClientQueuedCall call = calls.callAt(row);
         
         if (column == COLUMN_NUMBER)
         {
            // Shows the caller address plus a looked-up name in parentheses. ACSDNameLookup is
            // tried first and ACDirNameLookup only when it finds nothing, e.g. "1234" with name
            // "Desk" becomes "1234 (Desk)".
            String displayString = call.getCallerAddress();
      
            String callerID = ACSDNameLookup.lookup(displayString);
            if (callerID == null)
               callerID = ACDirNameLookup.lookup(displayString);
               
            if (callerID != null)
               displayString = displayString + " (" + callerID + ")";
            // Only the active (double-height) row with a positive call time gets the three-element
            // array {display text, time text, ""}, which the cell renderer routes to the split
            // renderer.
            if (isCurrentActiveRow(row) && call.calltime > 0)
            {
               // The leading space separates the time from the display text when the two are
               // joined for the tooltip.
               String timeString = " " + ACUtils.secondsToTimeFormat(call.calltime); 
            return new Object[] {displayString,timeString,""};
            }
            return displayString;
         }
         else if (column == COLUMN_ID)
         {
            // The ID column shows the call's pilot number.
            return call.getPilotNumber();
         }
         else
         {
            return "";
         }
      }
   } //QueuedCallsListTableModel

   /**
    * Every column gets the shared header renderer, but only the two data columns get the
    * queued-calls cell renderer, a new instance each.
    */
   private void setColumnAttributes(JTable table)
   {
      TableColumnModel cmodel = table.getColumnModel();
      int ccount = cmodel.getColumnCount();
      for (int i=0; i<ccount; i++)
      {
         TableColumn column = cmodel.getColumn(i);
         column.setHeaderRenderer(_headerRenderer);
         if (i == COLUMN_NUMBER || i == COLUMN_ID)
            column.setCellRenderer(new QueuedCallsTableCellRenderer());
      }
   }

   /**
    * Only the ID column gets a preferred width (8); the table's resize policy decides how wide it
    * actually is.
    */
   private void setColumnWidths(JTable table)
   {
      TableColumnModel model = table.getColumnModel();
      TableColumn column = model.getColumn(COLUMN_ID);
      column.setPreferredWidth(ID_COLUMN_WIDTH);
   }
   
   /**
    * Sets the row count to the viewport height divided by the row height, never below
    * MAX_LINES_PER_CELL. For example, 190 px with 19 px rows gives 10, and 30 px gives 1, raised
    * to 2. The model is refreshed only when the count changes, and a full data change clears the
    * selection.
    */
   protected void setRows()
   {
      Dimension dimension = _callPane.getViewport().getSize();
      int rows = Math.max(MAX_LINES_PER_CELL,(int)dimension.getHeight()/_table.getRowHeight());
      if (rows != MIN_ROWS_TO_DISPLAY)
      {
         MIN_ROWS_TO_DISPLAY = rows;
         ((AbstractTableModel)_table.getModel()).fireTableDataChanged();
      }
   }
   
   /**
    * Saves the selected row before setRows, which can clear the selection, and selects it again
    * afterwards.
    */
   class TableSizeListener extends ComponentAdapter
   {
      public void componentResized(ComponentEvent e)
      {
         int row = _table.getSelectedRow();
         setRows();
         ListSelectionModel selectionModel = (ListSelectionModel)_table.getSelectionModel();
         if (!selectionModel.isSelectedIndex(row))
         {
            selectionModel.setSelectionInterval(row, row);
         }
      }
   
      /**
       * Showing the viewport is handled the same as resizing it, so the row count fits when the
       * window first appears.
       */
      public void componentShown(ComponentEvent e)
      {
         componentResized(e);
      }
   } //TableSizeListener
   
   
   /**
    * Darkened primary control shadow of the current Metal theme, computed again whenever the color
    * scheme changes.
    */
   private Color backgroundColor()
   {
      return MetalLookAndFeel.getPrimaryControlShadow().darker();
   }

   /**
    * Builds the table, its model, listeners and renderers, and wraps it in the scroll pane added
    * to the content pane.
    */
   protected void populateCallsTable(ACQueuedCallsList calls)
   {
      QueuedCallsListTableModel model = new QueuedCallsListTableModel();
      _table = new JTable(model);
      _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _table.getSelectionModel().addListSelectionListener(new QueuedCallsTableListener());
      _table.addFocusListener(this);
      // Captures the table's default font before any resizing; setTextFont always derives sizes
      // from this base.
      _mediumFont = _table.getFont();
      // Gives the shared list the model and table so it can fire updates and reach the table when
      // calls change.
      ACQueuedCallsList.instance().setTableModel(model);
      ACQueuedCallsList.instance().setTable(_table);
      setColumnAttributes(_table);
      setColumnWidths(_table);
      _table.addMouseListener(new PopupListener());
      
      _table.getTableHeader();
      
      // Installed after the renderers and installed again by colorSchemeChanged.
      _table.setUI(new ACTableUI());
      _callPane = new CallsScrollPane(calls, _table, model);
      _callPane.setBorder(new EmptyBorder(0,0,0,0));
      _callPane.getViewport().setOpaque(false);
      // Listens on the viewport rather than the table, so resizing the frame re-fits the row
      // count.
      _callPane.getViewport().addComponentListener(new TableSizeListener());
   
      _mainPanel = new JPanel();
      _mainPanel.setLayout(new BorderLayout());
      _mainPanel.add(_callPane, BorderLayout.CENTER);
   
      _callPane.setBackground(backgroundColor());
   
      getContentPane().add(_mainPanel);

      // Lets rows be dragged out of the table as copy actions through the gesture adapter.
      DragSourceListener listen = new ACDragSourceAdapter();
      DragGestureListener dgListen = new ACQueuedCallsTableDragGestureAdapter(_table, listen);
      DragSource ds = DragSource.getDefaultDragSource();
      ds.createDefaultDragGestureRecognizer(_table, DnDConstants.ACTION_COPY,
                                                dgListen);

      // Runs last, once _table exists, to set its accessible name and description.
      resetTableDescription();
   }
   
   /**
    * Scroll pane around the table that also keeps the list, table and model for its getters.
    */
   class CallsScrollPane extends JScrollPane
   {
      ACQueuedCallsList _calls;
      AbstractTableModel _model;
      JTable _table;
      CallsScrollPane(ACQueuedCallsList calls, 
                      JTable table, 
                      AbstractTableModel model)
      {
         super(table);
         _table = table;
         _calls = calls;
         _model = model;
      }
   
      AbstractTableModel getModel() 
      { 
         return _model; 
      }
      
      ACQueuedCallsList getCalls() 
      {
         return _calls; 
      }
      
      JTable getTable() 
      {
         return _table; 
      }
   } //CallsScrollPane
   
   /**
    * Every popup item that is an ACCommandSourceIf is routed to invoke, so popup commands take the
    * same path as main-frame commands.
    */
   public void buildPopupMenu()
   {
      _queuedCallsPopup = new JPopupMenu();
      
         ACMenuBuilder builder = new ACMenuBuilder(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               Object source = event.getSource();
               if (source instanceof ACCommandSourceIf)
               {
                 ACCommandSourceIf acsource = (ACCommandSourceIf)source;
                 invoke(acsource, event);
               }
            }
         });
         builder.buildSubMenus(_mainframe.uiBundle(), _queuedCallsPopup, ACMenuKeys.queuedCallsPopupMenu());
   }
   
   /**
    * Saves state 3 for normal, 2 for maximized and 1 for iconified, always with the normal bounds,
    * and with the icon location only when iconified. Three sibling elements follow: position, text
    * size level and row height, which windowPositionFromXML, textSizeFromXML and rowHeightFromXML
    * read back.
    */
   public String toPositionXML()
   {  
      Rectangle r = getNormalBounds();
   
      int state = 3;
      if (isMaximum())
         state = 2;
      else if (isIcon())
         state = 1;
   
      int minimizedX = 0;
      int minimizedY = 0;
      if (state == 1)
      {                              
         minimizedX = getDesktopIcon().getX();
         minimizedY = getDesktopIcon().getY();
      }
   
      ACWindowPosition pos = new ACWindowPosition(state, 
                                                  r.getX(), 
                                                  r.getY(), 
                                                  r.getWidth(), 
                                                  r.getHeight(),
                                                  minimizedX,
                                                  minimizedY);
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
    * Sets bounds only; the maximized or iconified state is left as it is.
    */
   public void setWindowPosition(ACWindowPosition position) 
   { 
      setBounds(position.x(),position.y(),
         position.width(),position.height()); 
   }
   
   /**
    * State 2 sets the normal bounds before maximizing, so restoring returns there; state 1
    * iconifies and then moves the icon; any other state changes nothing. Exceptions from
    * setMaximum or setIcon are ignored.
    */
   private void setWindowState(ACWindowPosition position)
   {
      int state = position.state();
      try
      {
         if (state == 2)
         {                                    
            setNormalBounds( new Rectangle(position.x(),
                                           position.y(),
                                           position.width(),
                                           position.height() ));
            setMaximum(true);
         }
         else if (state == 1)
         {
            setIcon(true);
            getDesktopIcon().setLocation(position.minimizedX(), 
                                         position.minimizedY());
         }
      }
      catch (Exception ex)
      {
      }
   }
   
   /**
    * Uses the first position element found. It falls back to default normal bounds when there is
    * no document, no such element, or it fails to parse.
    */
   protected ACWindowPosition windowPositionFromXML(Document document)
   {
      if (document == null)
         return new ACWindowPosition(3,
                                     DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, 
                                     DEFAULT_HEIGHT, 0, 0);
   
      NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
      if (list.getLength() == 0)
         return new ACWindowPosition(3,
                                     DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, 
                                     DEFAULT_HEIGHT, 0, 0);
      try 
      {
         return ACWindowPosition.fromXML((Element)list.item(0));
      }
      catch (Exception ex)
      {
            return new ACWindowPosition(3,
                                        DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, 
                                        DEFAULT_HEIGHT, 0, 0);
      }
   }
   
   /**
    * Re-applies the look after a theme change: the popup's UI tree, the scroll pane background and
    * a new table UI.
    */
   public void colorSchemeChanged()
   {
      SwingUtilities.updateComponentTreeUI(_queuedCallsPopup);
      _callPane.setBackground(backgroundColor());
      _table.setUI(new ACTableUI());
   }
   
   public void cleanup()
   {
   
   }
   
   /**
    * _table is static, so this returns the table built by the most recent construction.
    */
   public static JTable getCallsTable()
   {
      return _table;
   }
   
   /**
    * Re-fits the row count when the window becomes visible, since the viewport size may have
    * changed.
    */
   public void windowVisible()
   {
      setRows();
   }
   
   /**
    * Leaves the maximized and iconified states first, ignoring any veto, so the default bounds
    * apply to a normal frame.
    */
   public void setDefaultLayout()
   {
      _initialWindowPosition = new ACWindowPosition(3,
                                                    DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, 
                                                    DEFAULT_HEIGHT, 0, 0);
      try
      {
         setMaximum(false);
         setIcon(false);
      }
      catch(Exception ex)
      {
      }
      setWindowPosition(_initialWindowPosition);
   }
   
   public void focusLost(FocusEvent e)
   {
   
   }
   
   /**
    * On table focus, resets the toolbar and enables Answer only when a call is selected and the
    * main frame is online; exceptions are ignored.
    */
   public void focusGained(FocusEvent e)
   {
      try
      {
         ACClientQueuedCall call = ACQueuedCallsList.instance().getSelectedCall();
         ACGUIUpdateManager.instance().setNoToolbarImages();
         if ((call != null) && (_mainframe.isOnline()))
         {
            ACGUIUpdateManager.instance().setEnabled(COMMAND_CALLCONTROL_ANSWER, true);
         }
      }
      catch (Exception ex)
      {
      }
   }
   
   public void updateGUI() 
   {
   }
   
   /**
    * Two stacked rows: the display text at the top left, with the lower text on the left and the
    * time pushed right by glue below. One instance is shared for all cells, so every call must
    * reset the text, fonts and colors.
    */
   class QueuedCallsSplitCellRenderer extends JPanel
   {
      JLabel _displayLabel;
      JLabel _lowerDisplayLabel;
      JLabel _timeLabel;
      public QueuedCallsSplitCellRenderer()
      {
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
         _timeLabel.setBorder(new EmptyBorder(0,1,1,1));
         _displayLabel.setOpaque(false);
         _displayLabel.setBorder(new EmptyBorder(0,1,1,1));
         _lowerDisplayLabel.setOpaque(false);
         _lowerDisplayLabel.setBorder(new EmptyBorder(0,1,1,1));
         topPanel.add(_displayLabel);
         topPanel.add(Box.createHorizontalGlue());
         if (_lowerDisplayLabel != null)
            bottomPanel.add(_lowerDisplayLabel);
         bottomPanel.add(Box.createHorizontalGlue());
         bottomPanel.add(_timeLabel);
         add(topPanel);
         add(bottomPanel);
      }
   
      /**
       * value[0] is the display text, value[1] the time and value[2] the lower text, which the
       * model always leaves empty. Bold fonts and the selection background are applied only to a
       * selected row that has a call.
       */
      public Component getComponent(JTable table, 
                                    Object[] value,
                                    boolean isSelected,
                                    boolean hasFocus,
                                    int row,
                                    int column)
      {
      
         ACClientQueuedCall call = ACQueuedCallsList.instance().callAt(row);
   
         _timeLabel.setFont(table.getFont());
         _displayLabel.setForeground(table.getForeground());
         _timeLabel.setForeground(table.getForeground());
         _lowerDisplayLabel.setForeground(table.getForeground());
   
         _displayLabel.setText((String)value[0]);
         _timeLabel.setText((String)value[1]);
         _lowerDisplayLabel.setText((String)value[2]);
         if (call == null)
         {
            _displayLabel.setFont(table.getFont());
            _lowerDisplayLabel.setFont(table.getFont());
         }
         else if (isSelected)
         {
            setBackground(table.getSelectionBackground());
            _displayLabel.setFont(_activeCallFont);
            _lowerDisplayLabel.setFont(_activeCallFont);
         }
         JLabel accLabel = new JLabel((String)value[0]+ (String)value[2] + (String)value[1]);
         accLabel.setLabelFor(this);
         // A tooltip with the combined text is shown only when the display text is non-empty.
         if (value[0] != null && ((String)value[0]).length() > 0)
            setToolTipText((String)value[0]+ (String)value[2] + (String)value[1]);
         else
            setToolTipText((String)null);
         return this;
      }
      
   }//QueuedCallsSplitCellRenderer
   
   /**
    * Sends three-element arrays from the active row to the split renderer; every other value goes
    * through the default label rendering.
    */
   class QueuedCallsTableCellRenderer extends DefaultTableCellRenderer 
   {
      
      public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus,
         int row, int column)
      {
         if (value instanceof Object[])
            return _splitCellRenderer.getComponent(table,(Object[])value, 
                                                   isSelected, hasFocus, row, column);  
   
         super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
   
         ACClientQueuedCall call = ACQueuedCallsList.instance().callAt(row);
      
         // Empty filler cells get no tooltip.
         if (value != null && ((String)value).length() > 0)
            setToolTipText((String)value);
         else
            setToolTipText((String)null);
      
         // Filler rows reset background and font to the table defaults because this one component
         // is reused for every cell; a selected call row is drawn bold.
         if (call == null)
         {
            super.setBackground(table.getBackground());
            setFont(table.getFont());
         }
         else if (isSelected)
         {
            setFont(_activeCallFont);
         }
         return this;
      }
   }

   /**
    * Removes the item with this command ID from the queued-calls popup.
    */
   public void removeMenuItem(int commandID)
   {
      ACGuiUtils.removeMenuItem(_queuedCallsPopup, commandID);
   }
   
   /**
    * This window counts as active while its frame is selected.
    */
   public boolean isActiveWindow()
   {
      return isSelected();
   }

   public static ACQueuedCallsWindow instance()
   {
      return _instance;
   }

   /**
    * The accessible name is the formatted attendant state followed by the table name; the
    * description is formatted with the current number of queued calls.
    */
   public synchronized void resetTableDescription()
   {
      int totalCalls = ACQueuedCallsList.instance().numCalls();
      Object[] list = { String.valueOf(totalCalls)};
      String description = _mainframe.uiBundle().getFormat("BroadcastCallsWindow_Description",list);
      Object[] stateList = { _mainframe.currentAttendantState()};
      String stateDescription = _mainframe.uiBundle().getFormat("Attendant_OffOnline",stateList);
      AccessibleContext accessibleContext = _table.getAccessibleContext();
      accessibleContext.setAccessibleName(stateDescription +
                                           getString("BroadcastCallsTable_Name"));
      accessibleContext.setAccessibleDescription(description);
   }   
   
   /**
    * Single split renderer shared by every cell renderer instance.
    */
   private QueuedCallsSplitCellRenderer _splitCellRenderer = new QueuedCallsSplitCellRenderer();
   /**
    * These tag names must be the same for writing in toPositionXML and reading in the three XML
    * readers.
    */
   private static final String WINDOW_POSITION_TAG = "QueuedCallsWindowPosition";
   private static final String WINDOW_FONT = "QueuedCallsWindowFont";
   private static final String ROW_HEIGHT = "QueuedCallsTableHeight";
   /**
    * Default bounds (166 by 245 at 2, 233), used when no saved position can be read and by
    * setDefaultLayout.
    */
   private static final int DEFAULT_WIDTH = 166;
   private static final int DEFAULT_HEIGHT = 245;
   private static final int DEFAULT_X = 2;
   private static final int DEFAULT_Y = 233;
   private String[] _columnHeaders;
   private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();
   private ACPhoneTemplateIf _template;
   /**
    * Changed at run time: first from the template, then by setRows.
    */
   private int MIN_ROWS_TO_DISPLAY;
   /**
    * Indexes must follow the order of the localized column header string.
    */
   private static final int COLUMN_ID = 0;
   private static final int COLUMN_NUMBER = 1;
   private static final int ID_COLUMN_WIDTH = 8;
   /**
    * The lower bound on the row count in setRows.
    */
   private static final int MAX_LINES_PER_CELL = 2;
   private JPanel _mainPanel;
   private JScrollPane _callPane;
   private Vector _buttons = new Vector(5);
   protected ACMainFrame _mainframe;
   protected JPopupMenu _queuedCallsPopup;
   /**
    * Static, so it is shared by all instances and exposed through getCallsTable.
    */
   private static JTable _table;
   private static final char COLUMN_HEADER_SEPARATOR = ',';
   /**
    * The constructor always replaces this with the saved level or medium.
    */
   private int _textSize = TEXT_SIZE_LARGER;
   /**
    * Zero means no usable height is known yet.
    */
   private int _rowHeight = 0;
   private Font _mediumFont = null;
   private Font _activeCallFont = null;
   private ACResourceBundle _messagesBundle = null;
   private ACWindowPosition _initialWindowPosition;
   private ACLinelistButtons _btnsDlg = null;
   /**
    * Call that was selected when the frame was last deactivated, used to select it again on
    * activation.
    */
   private ACClientQueuedCall _lastSelectedCall = null;
   /**
    * Set at the end of the constructor and returned by instance().
    */
   protected static ACQueuedCallsWindow _instance = null;

} //ACQueuedCallsWindow
