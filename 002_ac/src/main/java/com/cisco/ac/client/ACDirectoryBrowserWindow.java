/*
 * Shows a searchable table of directory users inside an internal frame and turns the selected
 * row's telephone number into call-control commands. The constructor reads a settings DOM document
 * (column indexes into static ACDirMisc fields, bounds, text size, row height), builds the search
 * bar and table, hands them to the shared ACDirTable, and registers the window as a command target
 * with the main frame. invoke and the table's mouse handlers put the selected number into
 * ACGlobalDialNumber and refire commands on the main frame. An optional dial-pad dialog and the
 * last command, both set from outside, change how dialing, double-click and popup enablement
 * behave. toPositionXML writes back the same tags the constructor reads.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.directory.ACDirComboRenderer;
import com.cisco.ac.client.directory.ACDirMisc;
import com.cisco.ac.client.directory.ACDirPhoneColumnRenderer;
import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.directory.ACDirTableListener;
import com.cisco.ac.client.directory.ACDirTableModel;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACSmartLineTableTransferable;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.client.util.ACTableIconRenderer;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ACDirectoryBrowserWindow extends JInternalFrame implements ACCommandTargetIf, ACDesktopWindowIf,
      ACGlobalDefinesIf, FocusListener {
   /**
    * The order of steps matters: column indexes must be in ACDirMisc before buildWindow looks
    * columns up by them, and setTextFont needs the _mediumFont and _table that buildWindow sets.
    */
   public ACDirectoryBrowserWindow(ACMainFrame mainframe, Document document) {
      _mainframe = mainframe;
      getColumnPositionsFromXML(document);
      buildWindow(document);
      buildPopupMenu();
      setFrameIcon(ICON_DESKTOP);
      // Only the bounds are applied here; the saved maximized or iconified state waits until
      // windowVisible calls setWindowState.
      _initialWindowPosition = windowPositionFromXML(document);
      setWindowPosition(_initialWindowPosition);
      _textSize = textSizeFromXML(document);
      // -1 is the marker textSizeFromXML returns for a missing document, a missing tag or text
      // that does not parse.
      if (_textSize == -1) {
         _textSize = TEXT_SIZE_MEDIUM;
      }
      // The stored height only lasts when setTextFont cannot get a Graphics2D; otherwise
      // setTextFont recomputes it from the font.
      _rowHeight = rowHeightFromXML(document);
      if (_rowHeight < 0) {
         _rowHeight = 0;
      }
      setTextFont();
      setClosable(false);
      setResizable(true);
      setMaximizable(true);
      setIconifiable(true);
      _mainframe.addCommandTarget(this);
      addInternalFrameListener(new ACInternalFrameListener());
      // The frame cannot be closed by the user, so the single instance stays on the desktop.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Records the starting bounds so restoreBounds has a rectangle even if nothing else calls
      // saveBounds first.
      saveBounds();
      // instance() returns the window constructed most recently.
      _instance = this;
   }

   /**
    * Saves the table selection when the frame is deactivated and puts it back on activation, so
    * rows look unselected while another window is active.
    */
   class ACInternalFrameListener extends InternalFrameAdapter {

      @Override
      public void internalFrameIconified(InternalFrameEvent e) {
         // Places the desktop icon where the frame was rather than where the desktop manager would
         // put it.
         ACDirectoryBrowserWindow.this.getDesktopIcon().setLocation(
               ACDirectoryBrowserWindow.this.getX(),
               ACDirectoryBrowserWindow.this.getY());
      }

      @Override
      public void internalFrameActivated(InternalFrameEvent e) {
         // Each saved index is re-added as its own one-row interval. For example, saved rows {2,
         // 5} come back as rows 2 and 5 selected. The indexes are whatever getSelectedRows
         // returned at deactivation, even if the model changed since.
         if (ACDirectoryBrowserWindow.this._lastDirectoryEntryIndex.length > 0) {
            ListSelectionModel selectionModel = ACDirectoryBrowserWindow.this._table.getSelectionModel();
            if (selectionModel != null) {
               selectionModel.clearSelection();
               for (int i = 0; i < ACDirectoryBrowserWindow.this._lastDirectoryEntryIndex.length; i++) {
                  selectionModel.addSelectionInterval(ACDirectoryBrowserWindow.this._lastDirectoryEntryIndex[i],
                        ACDirectoryBrowserWindow.this._lastDirectoryEntryIndex[i]);
               }
            }
         }
      }

      @Override
      public void internalFrameDeactivated(InternalFrameEvent e) {
         // The snapshot must be taken before the selection is cleared below.
         ACDirectoryBrowserWindow.this._lastDirectoryEntryIndex = ACDirectoryBrowserWindow.this._table.getSelectedRows();
         ListSelectionModel selectionModel = ACDirectoryBrowserWindow.this._table.getSelectionModel();
         if (selectionModel != null) {
            selectionModel.clearSelection();
         }
      }
   }

   /**
    * A root pane that is not a focus cycle root lets keyboard focus traversal move past this frame
    * to other components instead of cycling inside it.
    */
   @Override
protected JRootPane createRootPane() {
      return new JRootPane() {
         @Override
public boolean isFocusCycleRoot() {
            return false;
         }
      };
   }

   /**
    * getSelectedDirectoryNumber
    * 
    * @return telephone number of the selected user, or null
    */
   private String getSelectedDirectoryNumber() {
      // getSelectedRow gives the lowest selected index, or -1 when nothing is selected; with
      // several rows selected only the first one's number is used.
      int rowIndex = this._table.getSelectedRow();
      ACUser user = this._tableModel.getUserAtRow(rowIndex);
      if (user == null) {
         return null;
      }
      return user.gettelephone();
   }

   /**
    * Also used with an exception message as the key, to show a localized drop-transfer error.
    */
   private String getMessageString(String key) {
      return _mainframe.messagesBundle().getString(key);
   }

   /**
    * Invoke the command
    * 
    * @param source Needs to be specific about the invoking window
    * @param event
    * @return SDK return code
    */
   public int invoke(ACCommandSourceIf source, java.awt.event.ActionEvent event) {
      // The five call commands share one pattern. They close the dial pad, take the selected row's
      // number and refire the command; they return PROPAGATE when there is no number so another
      // target can handle it. Text-size commands return PROPAGATE_UNKNOWN; anything else is not
      // handled here.
      int commandID = source.commandIndex();
      ACLog.debug(" ACDirectoryBrowserWindow.invoke: Invoked command");
      switch (commandID) {
         case COMMAND_CALLCONTROL_DIAL: {
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_DIAL");
            // With the dial pad opened by off-hook, the pad's OK is pressed instead of dialing the
            // row.
            if (this._dialPad != null) {
               // With the dial pad opened by off-hook, dialing confirms the pad instead of using
               // the selected row. Every other call command closes the pad first.
               if (this._lastCommand == COMMAND_CALLCONTROL_OFFHOOK) {
                  this._dialPad.clickOK();
                  return DO_NOT_PROPAGATE;
               }
               else {
                  this._dialPad.dispose();
               }
            }
            String number = getSelectedDirectoryNumber();
            if (number == null || number.equals("")) {
               return PROPAGATE;
            }
            // The flag is true when the command did not come from this window's own popup, since
            // buildPopupMenu sets the firer to this window.
            ACGlobalDialNumber.instance().set(number, source.firer() != this);
            // The command is refired with this window as its source so the main frame can route it
            // with the number now in ACGlobalDialNumber.
            _mainframe.fireCommand(commandID, this, null);
            // Clearing the selection means a repeated command needs a fresh row choice.
            this._table.clearSelection();
            return DO_NOT_PROPAGATE;
         }
         // Transfer, consult transfer, conference and voicemail differ from dial only in always
         // disposing an open dial pad.
         case COMMAND_CALLCONTROL_TRANSFER: {
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_TRANSFER");
            if (this._dialPad != null) {
               this._dialPad.dispose();
            }
            String number = getSelectedDirectoryNumber();
            if (number == null || number.equals("")) {
               return PROPAGATE;
            }
            ACGlobalDialNumber.instance().set(number, source.firer() != this);
            _mainframe.fireCommand(commandID, this, null);
            this._table.clearSelection();
            return DO_NOT_PROPAGATE;
         }
         case COMMAND_CALLCONTROL_CONSULT_TRANSFER: {
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONSULT_TRANSFER");
            if (this._dialPad != null) {
               this._dialPad.dispose();
            }
            String number = getSelectedDirectoryNumber();
            if (number == null || number.equals("")) {
               return PROPAGATE;
            }
            ACGlobalDialNumber.instance().set(number, source.firer() != this);
            _mainframe.fireCommand(commandID, this, null);
            this._table.clearSelection();
            return DO_NOT_PROPAGATE;
         }
         case COMMAND_CALLCONTROL_CONFERENCE: {
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONFERENCE");
            if (this._dialPad != null) {
               this._dialPad.dispose();
            }
            String number = getSelectedDirectoryNumber();
            if (number == null || number.equals("")) {
               return PROPAGATE;
            }
            ACGlobalDialNumber.instance().set(number, source.firer() != this);
            _mainframe.fireCommand(commandID, this, null);
            this._table.clearSelection();
            return DO_NOT_PROPAGATE;
         }
         case COMMAND_CALLCONTROL_VOICEMAIL: {
            ACLog.debug("Command ID: COMMAND_CALLCONTROL_VOICEMAIL");
            if (this._dialPad != null) {
               this._dialPad.dispose();
            }
            String number = getSelectedDirectoryNumber();
            if (number == null || number.equals("")) {
               return PROPAGATE;
            }
            ACGlobalDialNumber.instance().set(number, source.firer() != this);
            _mainframe.fireCommand(commandID, this, null);
            this._table.clearSelection();
            return DO_NOT_PROPAGATE;
         }
         // Each size command stores the level, reapplies font and row height, and flags user
         // settings as changed so the new WINDOW_FONT value differs from the loaded one.
         case COMMAND_TEXTSIZE_LARGEST:
            this._textSize = TEXT_SIZE_LARGEST;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_LARGER:
            this._textSize = TEXT_SIZE_LARGER;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_MEDIUM:
            this._textSize = TEXT_SIZE_MEDIUM;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_SMALLER:
            this._textSize = TEXT_SIZE_SMALLER;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
         case COMMAND_TEXTSIZE_SMALLEST:
            this._textSize = TEXT_SIZE_SMALLEST;
            setTextFont();
            ACUserSettings.instance().setChanged(true);
            return PROPAGATE_UNKNOWN;
      }
      return PROPAGATE;
   }

   /**
    * Read the directory column positions from user settings.
    * 
    * @param settingsDocument Directory settings
    */
   private void getColumnPositionsFromXML(Document settingsDocument) {
      // A null document leaves the static ACDirMisc indexes as they were. Each tag is parsed on
      // its own, and a missing or non-numeric one falls back to its default 0 to 4; for example, a
      // COL_LN text of "abc" gives NCOL_LN = 1. No range check is made, and buildWindow passes
      // NCOL_ST and NCOL_TN straight to getColumn.
      if (settingsDocument == null) {
         return;
      }
      try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, COL_ST);
         ACDirMisc.NCOL_ST = Integer.parseInt(s);
      }
      catch (Exception ex) {
         ACDirMisc.NCOL_ST = 0;
      }
      try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, COL_LN);
         ACDirMisc.NCOL_LN = Integer.parseInt(s);
      }
      catch (Exception ex) {
         ACDirMisc.NCOL_LN = 1;
      }
      try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, COL_FN);
         ACDirMisc.NCOL_FN = Integer.parseInt(s);
      }
      catch (Exception ex) {
         ACDirMisc.NCOL_FN = 2;
      }
      try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, COL_TN);
         ACDirMisc.NCOL_TN = Integer.parseInt(s);
      }
      catch (Exception ex) {
         ACDirMisc.NCOL_TN = 3;
      }
      try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, COL_DP);
         ACDirMisc.NCOL_DP = Integer.parseInt(s);
      }
      catch (Exception ex) {
         ACDirMisc.NCOL_DP = 4;
      }
      ACLog.debug("NCOL_ST: " + ACDirMisc.NCOL_ST);
      ACLog.debug("NCOL_LN: " + ACDirMisc.NCOL_LN);
      ACLog.debug("NCOL_FN: " + ACDirMisc.NCOL_FN);
      ACLog.debug("NCOL_TN: " + ACDirMisc.NCOL_TN);
      ACLog.debug("NCOL_DP: " + ACDirMisc.NCOL_DP);
   }

   /**
    * Get the row height if it's set in user settings.
    * 
    * @param settingsDocument Directory settings
    * @return Row height
    */
   private int rowHeightFromXML(Document settingsDocument) {
      // Returns 0 for a null document, a missing tag or unparsable text. The constructor also
      // clamps negative values to 0, and 0 means setTextFont leaves the table alone unless it can
      // measure a height.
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
    * Get the text size if it's set in user settings.
    * 
    * @param settingsDocument Directory settings
    * @return Text size
    */
   private int textSizeFromXML(Document settingsDocument) {
      // Returns -1 for a null document, a missing tag or unparsable text, which the constructor
      // replaces with TEXT_SIZE_MEDIUM.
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
    * Build popup menu.
    */
   public void buildPopupMenu() {
      // Items come from the directoryPopupMenu keys. Every click stamps the item's firer as this
      // window before calling invoke, which lets invoke tell popup commands from those fired
      // elsewhere.
      this._directoryPopup = new JPopupMenu();
      ACMenuBuilder builder = new ACMenuBuilder(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source instanceof ACCommandSourceIf) {
               ACCommandSourceIf acsource = (ACCommandSourceIf) source;
               acsource.setFirer(ACDirectoryBrowserWindow.this);
               ACDirectoryBrowserWindow.this.invoke(acsource, event);
            }
         }
      });
      builder.buildSubMenus(_mainframe.uiBundle(), this._directoryPopup,
            ACMenuKeys.directoryPopupMenu());
   }

   class DirComponentFocusListener implements FocusListener {
      public void focusLost(FocusEvent e) {
      }

      public void focusGained(FocusEvent e) {
      }
   }

   /**
    * Pressing Enter in a search field selects the first row (unless it is already selected) and
    * moves focus to the table, so Enter jumps to the top result.
    */
   class ACTextField extends JTextField {
      public ACTextField(int width) {
         super(width);
         this.addFocusListener(new DirComponentFocusListener());
      }

      protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
         char c = e.getKeyChar();
         if (c == '\n') {
            ListSelectionModel selectionModel = ACDirectoryBrowserWindow.this._table.getSelectionModel();
            if (!selectionModel.isSelectedIndex(0)) {
               selectionModel.setSelectionInterval(0, 0);
            }
            ACDirectoryBrowserWindow.this._table.requestFocus();
         }
         // The key still goes to the normal text field bindings. Returning false whatever super
         // did reports the key stroke as unconsumed, so bindings further up may also see it.
         super.processKeyBinding(ks, e, condition, pressed);
         return false;
      }
   }

   class AdvSearchButtonEventHandler implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // A new dialog is created on every click.
         ACAdvancedLdapSearchDialog dlg = new ACAdvancedLdapSearchDialog(ACDirectoryBrowserWindow.this._mainframe);
         dlg.showIt();
      }
   }

   /**
    * buildWindow
    * 
    * @param document Directory settings
    */
   protected void buildWindow(Document document) {
      // The shared ACDirTable receives this frame, the main frame, the listener, the search
      // fields, the combo box, the table and the scroll pane.
      ACDirTable.instance().setInternalFrame(this); // set the parent
                                                   // internal frame
      ACDirTable.instance().setMainFrame(this._mainframe);
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());
      JTable table = new JTable();
      AccessibleContext accessibleContext = table.getAccessibleContext();
      accessibleContext.setAccessibleName(_mainframe.uiBundle().getString("DirectoryTable_Name"));
      accessibleContext.setAccessibleDescription(_mainframe.uiBundle().getString("DirectoryTable_Description"));
      // The model starts with an empty list; windowVisible later asks ACDirTable to initialise the
      // user list.
      this._tableModel = new ACDirTableModel(new ArrayList(), this._mainframe);
      table.setModel(this._tableModel);
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table.addMouseListener(new DirectoryTableMouseListener());
      table.addFocusListener(this);
      // The table's default font is kept as the medium base that getTextFont and setTextFont scale
      // from. It must be captured before any setFont call changes it.
      this._mediumFont = table.getFont();
      TableColumnModel tableModel = table.getColumnModel();
      // The status column is fixed at 32 pixels with an icon renderer, and the telephone column
      // gets its own renderer; both are chosen by the indexes read from settings.
      TableColumn column = tableModel.getColumn(ACDirMisc.NCOL_ST);
      column.setMinWidth(32);
      column.setMaxWidth(32);
      column.setPreferredWidth(32);
      column.setCellRenderer(new ACTableIconRenderer());
      column = tableModel.getColumn(ACDirMisc.NCOL_TN);
      column.setCellRenderer(new ACDirPhoneColumnRenderer(_mainframe));
      for (int ix = 0; ix < tableModel.getColumnCount(); ix++) {
         column = tableModel.getColumn(ix);
         column.setHeaderRenderer(_headerRenderer);
      }
      // One listener serves header clicks, the Clear and Reload buttons, the department combo and
      // text changes in both name fields.
      ACDirTableListener tableListener = new ACDirTableListener(table, this, _mainframe);
      ACDirTable.instance().setListener(tableListener);
      DragSourceListener listen = new ACDragSourceAdapter();
      DragGestureListener dgListen = new ACDirectoryBrowserDragGestureAdapter(table, listen);
      // Rows can be dragged out of the table as a move or a copy through the gesture adapter.
      DragSource ds = DragSource.getDefaultDragSource();
      ds.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_MOVE
            | DnDConstants.ACTION_COPY, dgListen);
      DropTarget dropTarget = null;
      DropTargetListener dropListener = new DirBrowserDropTargetAdapter(table);
      // The DropTarget constructor attaches itself to the table, so the local variable is not
      // needed afterwards.
      dropTarget = new DropTarget(table, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
            dropListener, true);
      JTableHeader tableHeader = table.getTableHeader();
      tableHeader.addMouseListener(tableListener);
      ACLog.debug("Before SetTitle:ACDirectoryBrowserWindow.buildWindow(), getTitle() = ", getTitle());
      setTitle(_mainframe.getUIString("Directory_Title_Loading"));
      ACLog.debug("After SetTitle:ACDirectoryBrowserWindow.buildWindow(): getTitle() = ", getTitle());
      /**
       * Search: [Clear] [Reload] [Advanced Search] Last name: [] First name: [] Department: [] */
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(Box.createRigidArea(vpad30));
      // The overridden margins keep the buttons compact in the narrow search bar.
      JButton clrButton = new JButton(_mainframe.getUIString("Directory_Search_Clear")) {
         public Insets getMargin() {
            return new Insets(1, 1, 1, 1);
         }
      };
      clrButton.addFocusListener(new DirComponentFocusListener());
      clrButton.addActionListener(tableListener);
      panel.add(clrButton);
      panel.add(Box.createRigidArea(hpad5));
      JButton reloadButton = new JButton(_mainframe.getUIString("Directory_Search_Reload")) {
         public Insets getMargin() {
            return new Insets(1, 1, 1, 1);
         }
      };
      reloadButton.addFocusListener(new DirComponentFocusListener());
      reloadButton.addActionListener(tableListener);
      panel.add(reloadButton);
      panel.add(Box.createRigidArea(hpad5));
      JButton advSearchButton = new JButton(_mainframe.getUIString("Directory_Search_AdvancedSearch")) {
         public Insets getMargin() {
            return new Insets(1, 2, 2, 1);
         }
      };
      advSearchButton.addFocusListener(new DirComponentFocusListener());
      advSearchButton.addActionListener(new AdvSearchButtonEventHandler());
      panel.add(advSearchButton);
      panel.add(Box.createRigidArea(hpad5));
      JLabel lnLabel = new JLabel(_mainframe.getUIString("Directory_Search_Lastname"));
      panel.add(lnLabel);
      panel.add(Box.createRigidArea(hpad5));
      this._lntxt = new ACTextField(4);
      this._lntxt.setMaximumSize(fsize);
      this._lntxt.setMinimumSize(fsize);
      this._lntxt.setPreferredSize(fsize);
      javax.swing.text.Document doc = this._lntxt.getDocument();
      doc.putProperty("field", "LN");
      // Without making the listener a property, there's
      // really no way for it to know where to look.
      doc.addDocumentListener(tableListener);
      panel.add(this._lntxt);
      ACDirTable.instance().setLastNameTextField(this._lntxt);
      lnLabel.setLabelFor(this._lntxt);
      panel.add(Box.createRigidArea(hpad5));
      JLabel fnLabel = new JLabel(_mainframe.getUIString("Directory_Search_Firstname"));
      panel.add(fnLabel);
      panel.add(Box.createRigidArea(hpad5));
      this._fntxt = new ACTextField(4);
      this._fntxt.setMaximumSize(fsize);
      this._fntxt.setMinimumSize(fsize);
      this._fntxt.setPreferredSize(fsize);
      doc = this._fntxt.getDocument();
      doc.putProperty("field", "FN");
      // Without making the listener a property, there's
      // really no way for it to know where to look.
      doc.addDocumentListener(tableListener);
      panel.add(this._fntxt);
      ACDirTable.instance().setFirstNameTextField(this._fntxt);
      fnLabel.setLabelFor(this._fntxt);
      panel.add(Box.createRigidArea(hpad5));
      JLabel dir_srch_dept;
      panel.add(dir_srch_dept = new JLabel(_mainframe
            .getUIString("Directory_Search_Department")));
      panel.add(Box.createRigidArea(hpad5));
      this._combo = new JComboBox();
      this._combo.setRenderer(new ACDirComboRenderer());
      dir_srch_dept.setLabelFor(this._combo);
      // The localized department labels are stored in static ACDirMisc fields for the directory
      // classes to read.
      ACDirMisc.selectOne = _mainframe.getUIString("Directory_Department_Select");
      ACDirMisc.selectAll = _mainframe.getUIString("Directory_Department_Select_All");
      ACDirTable.instance().setDepartmentComboBox(this._combo);
      ACDirTable.instance().setTable(table);
      // Any selection change sends the new number, or null when no user is found, to an open dial
      // pad.
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent evt) {
            String dn = getSelectedDirectoryNumber();
            if (ACDirectoryBrowserWindow.this._dialPad != null) {
               ACDirectoryBrowserWindow.this._dialPad.setNumber(dn);
            }
         }
      });
      this._combo.addActionListener(tableListener);
      this._combo.setMaximumSize(fsizeDept);
      this._combo.setMinimumSize(fsizeDept);
      this._combo.setPreferredSize(fsizeDept);
      panel.add(this._combo);
      JPanel bigPanel = new JPanel();
      bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.X_AXIS));
      bigPanel.add(Box.createRigidArea(vpad5));
      bigPanel.add(panel);
      bigPanel.add(Box.createRigidArea(vpad5));
      bigPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      contentPane.add(bigPanel, BorderLayout.NORTH);
      // _table is only assigned here, so methods that use it, such as setTextFont, must run after
      // buildWindow.
      this._table = table;
      this._pane = new JScrollPane(table);
      contentPane.add(this._pane, BorderLayout.CENTER);
      ACDirTable.instance().setDirectoryScrollPane(this._pane);
   }

   public void localeChanged() {
   }

   /**
    * shouldMenuItemBeEnabled
    * 
    * @param commandID
    * @return boolean
    */
   public boolean shouldMenuItemBeEnabled(int commandID) {
      return false;
   }

   /**
    * Encode the window position to XML.
    * 
    * @return XML String
    */
   public String toPositionXML() {
      // State codes are 3 normal, 2 maximized and 1 iconified, the same codes setWindowState
      // reads. Normal bounds are saved, so a maximized window keeps its restored size. The icon
      // position is only written when iconified, otherwise as 0, 0. The result is a run of sibling
      // elements with no enclosing root.
      Rectangle r = getNormalBounds();
      int state = 3;
      if (isMaximum()) {
         state = 2;
      }
      else if (isIcon()) {
         state = 1;
      }
      int minimizedX = 0;
      int minimizedY = 0;
      if (state == 1) {
         minimizedX = this.getDesktopIcon().getX();
         minimizedY = this.getDesktopIcon().getY();
      }
      ACWindowPosition pos = new ACWindowPosition(state, r.getX(), r.getY(), //
            r.getWidth(), r.getHeight(), minimizedX, minimizedY);
      StringBuffer buffer = new StringBuffer(60);
      buffer.append("<").append(WINDOW_POSITION_TAG).append(">");
      buffer.append(pos.toXML());
      buffer.append("</").append(WINDOW_POSITION_TAG).append(">");
      buffer.append("<").append(WINDOW_FONT).append(">");
      buffer.append(new Integer(this._textSize).toString());
      buffer.append("</").append(WINDOW_FONT).append(">");
      buffer.append("<").append(ROW_HEIGHT).append(">");
      buffer.append(new Integer(this._rowHeight).toString());
      buffer.append("</").append(ROW_HEIGHT).append(">");
      buffer.append("<").append(COL_ST).append(">");
      // Each column entry is the view position of that model column, so a column reordered by
      // dragging its header is written at its new place.
      buffer.append(new Integer(this._table.convertColumnIndexToView(ACDirMisc.NCOL_ST)));
      buffer.append("</").append(COL_ST).append(">");
      buffer.append("<").append(COL_LN).append(">");
      buffer.append(new Integer(this._table.convertColumnIndexToView(ACDirMisc.NCOL_LN)));
      buffer.append("</").append(COL_LN).append(">");
      buffer.append("<").append(COL_FN).append(">");
      buffer.append(new Integer(this._table.convertColumnIndexToView(ACDirMisc.NCOL_FN)));
      buffer.append("</").append(COL_FN).append(">");
      buffer.append("<").append(COL_TN).append(">");
      buffer.append(new Integer(this._table.convertColumnIndexToView(ACDirMisc.NCOL_TN)));
      buffer.append("</").append(COL_TN).append(">");
      buffer.append("<").append(COL_DP).append(">");
      buffer.append(new Integer(this._table.convertColumnIndexToView(ACDirMisc.NCOL_DP)));
      buffer.append("</").append(COL_DP).append(">");
      return buffer.toString();
   }

   /**
    * setWindowPosition
    * 
    * @param position
    */
   public void setWindowPosition(ACWindowPosition position) {
      // Only the rectangle is applied; the state and icon position in the position object are
      // ignored here.
      setBounds(position.x(), position.y(), position.width(), position.height());
   }

   /**
    * setWindowState
    * 
    * @param position
    */
   private void setWindowState(ACWindowPosition position) {
      // For state 2 the normal bounds are set before maximizing, so un-maximizing returns to the
      // saved size. For state 1 the frame is iconified and its icon moved to the saved spot. Any
      // other state changes nothing. Veto exceptions from setMaximum and setIcon are ignored.
      int state = position.state();
      try {
         if (state == 2) {
            setNormalBounds(new Rectangle(position.x(), position.y(), position.width(),
                  position.height()));
            setMaximum(true);
         }
         else if (state == 1) {
            setIcon(true);
            getDesktopIcon().setLocation(position.minimizedX(), position.minimizedY());
         }
      }
      catch (Exception ex) {
      }
   }

   /**
    * Pairs with restoreBounds. An iconified frame is de-iconified here, and _isIcon remembers that
    * so restoreBounds can iconify it again.
    */
   public void saveBounds() {
      this._lastWindowPosition = getNormalBounds();
      if (isIcon()) {
         try {
            setIcon(false);
         }
         catch (Exception ex) {
         }
         this._isIcon = true;
      }
   }

   /**
    * Needs a prior saveBounds call; the constructor makes one. Capabilities follow the main
    * frame's lock flag: a locked window cannot be resized, maximized or iconified. The _isIcon
    * flag is reset after use, so the frame is only iconified again once per saveBounds.
    */
   public void restoreBounds() {
      setBounds((int) this._lastWindowPosition.getX(), (int) this._lastWindowPosition.getY(),
            (int) this._lastWindowPosition.getWidth(), (int) this._lastWindowPosition.getHeight());
      try {
         setSelected(false);
      }
      catch (Exception ex) {
      }
      if (this._mainframe.getLockWindow()) {
         setResizable(false);
         setMaximizable(false);
         setIconifiable(false);
      }
      else {
         setResizable(true);
         setMaximizable(true);
         setIconifiable(true);
      }
      if (this._isIcon) {
         try {
            setIcon(true);
         }
         catch (Exception ex) {
         }
         this._isIcon = false;
      }
   }

   public void setWinSize(int x, int y, int width, int height) {
      setBounds(x, y, width, height);
   }

   /**
    * Size is the base font size plus the level's relative offset. The two smaller levels are
    * raised to ABSOLUTE_SMALLEST_POINT_SIZE if they fall below it, and medium or any unknown level
    * returns the base font itself. setTextFont picks the font the same way.
    */
   public Font getTextFont() {
      Font font = null;
      int mediumSize = this._mediumFont.getSize();
      float size = 0;
      switch (_textSize) {
         case TEXT_SIZE_LARGEST:
            size = mediumSize + RELATIVE_SIZE_LARGEST;
            font = this._mediumFont.deriveFont(size);
            break;
         case TEXT_SIZE_LARGER:
            size = mediumSize + RELATIVE_SIZE_LARGER;
            font = this._mediumFont.deriveFont(size);
            break;
         case TEXT_SIZE_SMALLER:
            size = mediumSize + RELATIVE_SIZE_SMALLER;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
               size = ABSOLUTE_SMALLEST_POINT_SIZE;
            }
            font = this._mediumFont.deriveFont(size);
            break;
         case TEXT_SIZE_SMALLEST:
            size = mediumSize + RELATIVE_SIZE_SMALLEST;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
               size = ABSOLUTE_SMALLEST_POINT_SIZE;
            }
            font = this._mediumFont.deriveFont(size);
            break;
         default:
            font = this._mediumFont;
            break;
      }
      return font;
   }

   /**
    * Row height is the measured height of "XGpy" (capitals, ascenders and descenders) plus 1,
    * truncated, plus padding by level: 0 largest, 3 larger, 4 medium, 5 smaller, 7 smallest. For
    * example, a 15.3 height at medium gives 16.3, then 16, then 16 + 4 = 20.
    */
   private void setTextFont() {
      Font font = null;
      int mediumSize = this._mediumFont.getSize();
      float size = 0;
      int delta = 0;
      switch (_textSize) {
         case TEXT_SIZE_LARGEST:
            size = mediumSize + RELATIVE_SIZE_LARGEST;
            font = this._mediumFont.deriveFont(size);
            break;
         case TEXT_SIZE_LARGER:
            size = mediumSize + RELATIVE_SIZE_LARGER;
            font = this._mediumFont.deriveFont(size);
            delta = 3;
            break;
         case TEXT_SIZE_SMALLER:
            size = mediumSize + RELATIVE_SIZE_SMALLER;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
               size = ABSOLUTE_SMALLEST_POINT_SIZE;
            }
            font = this._mediumFont.deriveFont(size);
            delta = 5;
            break;
         case TEXT_SIZE_SMALLEST:
            size = mediumSize + RELATIVE_SIZE_SMALLEST;
            if (size < ABSOLUTE_SMALLEST_POINT_SIZE) {
               size = ABSOLUTE_SMALLEST_POINT_SIZE;
            }
            font = this._mediumFont.deriveFont(size);
            delta = 7;
            break;
         default:
            font = this._mediumFont;
            delta = 4;
            break;
      }
      // getGraphics returns null while a component is not displayable, as in the constructor
      // before the frame is shown, so the main frame is tried next.
      Graphics g = this._table.getGraphics();
      if (g == null) {
         Graphics g1 = this._mainframe.getGraphics();
         g = g1;
      }
      double height = 0.0D;
      if (g instanceof Graphics2D) {
         Graphics2D g2d = (Graphics2D) g;
         FontRenderContext frc = g2d.getFontRenderContext();
         Rectangle2D r = font.getStringBounds("XGpy", frc);
         height = r.getHeight() + 1.0D;
         this._rowHeight = (int) height + delta;
      }
      if (g != null) {
         // The context came from getGraphics, which creates a new one, so it is disposed here.
         g.dispose();
      }
      // With a zero height neither font nor height is applied, so the table keeps its current
      // look.
      if (_rowHeight != 0) {
         this._table.setFont(font);
         this._table.setRowHeight(_rowHeight);
      }
   }

   /**
    * Get the window position from the XML settings.
    * 
    * @param document
    * @return ACWindowPosition Window position
    */
   protected ACWindowPosition windowPositionFromXML(Document document) {
      // Falls back to a normal window at 167, 233 sized 600 by 245 (the DEFAULT_ constants'
      // values) for a null document, a missing tag or a parse failure. Only the first matching
      // element is read.
      if (document == null) {
         return new ACWindowPosition(3, 167.0, 233.0, 600.0, 245.0, 0, 0);
      }
      NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
      if (list.getLength() == 0) {
         return new ACWindowPosition(3, 167.0, 233.0, 600.0, 245.0, 0, 0);
      }
      try {
         return ACWindowPosition.fromXML((Element) list.item(0));
      }
      catch (Exception ex) {
         return new ACWindowPosition(3, 167.0, 233.0, 600.0, 245.0, 0, 0);
      }
   }

   public void colorSchemeChanged() {
      // The popup is updated on its own because it is not inside the frame's component tree while
      // hidden.
      SwingUtilities.updateComponentTreeUI(this._directoryPopup);
   }

   @Override
public void installShortcuts() {
      ACShortcutKeys.installShortcuts(this._directoryPopup);
   }

   /**
    * Takes only calls dragged from the smart-line table. During the drag the row under the cursor
    * is selected, and on drop that row's number becomes the transfer destination.
    */
   class DirBrowserDropTargetAdapter extends ACDropTargetAdapter {
      JTable dirBrowserTable = null;

      public DirBrowserDropTargetAdapter(JTable table) {
         dirBrowserTable = table;
      }

      /**
       * dragEnter
       * 
       * @param dtde
       */
      public void dragEnter(DropTargetDragEvent dtde) {
         // The drag is accepted with whatever actions the source offers.
         if (dtde.isDataFlavorSupported(ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
            dtde.acceptDrag(dtde.getSourceActions());
            setDropTargetFeedback(dtde);
         }
         else {
            dtde.rejectDrag();
         }
      }

      /**
       * dragOver
       * 
       * @param dtde
       */
      public void dragOver(DropTargetDragEvent dtde) {
         if (dtde.isDataFlavorSupported(ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
            dtde.acceptDrag(dtde.getSourceActions());
            setDropTargetFeedback(dtde);
         }
         else {
            dtde.rejectDrag();
         }
      }

      /**
       * drop
       * 
       * @param e
       */
      public void drop(DropTargetDropEvent e) {
         Transferable data = e.getTransferable();
         try {
            // The transferred data is a Hashtable whose values are ACClientCall objects. Each call
            // in one of the listed states is transferred to the selected number; other calls are
            // skipped.
            if (e.isDataFlavorSupported(ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
               Hashtable test = (Hashtable) (data
                     .getTransferData(ACSmartLineTableTransferable.localSmartLineTableFlavor));
               Enumeration elements = test.keys();
               while (elements.hasMoreElements()) {
                  String key = (String) elements.nextElement();
                  ACClientCall call = (ACClientCall) test.get(key);
                  int status = call.getState();
                  // The destination is read again for each call, but it comes from the same single
                  // selection.
                  String dest = getSelectedDirectoryNumber();
                  if (dest != null && !dest.equals("")
                        && (status == 3
                              || status == 1 || status == 4)) {
                     // Transfer the dropped call to the selected directory number on a separate thread.
                     ACLog.debug("Transfering to :  " + dest);
                     // The dispatched task starts a further thread for the transfer. A failure
                     // there is reported on the event thread, using the exception message as a
                     // message-bundle key.
                     ACTelephonyDispatcher.instance().dispatch(new ACWorkerTaskIf() {
                        public void apply() {
                           try {
                              ACLog.info("Entering new thread to perform drop transfer by dropping to directory");
                              new Thread(new Runnable() {
                                 public void run() {
                                    try {
                                       ACLog.info("Entered new thread to perform drop transfer by dropping to directory");
                                       call.transfer(dest);
                                       ACLog.info("608684115: Returned after call.transfer(dest);->directory drop ");
                                    }
                                    catch (Exception ex) {
                                       ACLog.info("Error in spawned thread while Transferring call by dropping to directory"
                                             + ex);
                                       final String ferr = ex.getMessage();
                                       SwingUtilities.invokeLater(new Runnable() {
                                          public void run() {
                                             ACGuiUtils.showMessageDialog(
                                                   ACDirectoryBrowserWindow.this,
                                                   getMessageString(ferr),
                                                   getMessageString("Error_Message_Title"),
                                                   JOptionPane.ERROR_MESSAGE);
                                          }
                                       });
                                    }
                                 }
                              }).start();
                              ACLog.debug("Transferred to :  " + dest);
                           }
                           catch (Exception ex) {
                           }
                        }
                     });
                  }
               }
            }
            else {
               ACLog.info("Unsupported Data flavor");
               e.rejectDrop();
               e.dropComplete(false);
               return;
            }
            // The drop is reported complete even when no call qualified, and before the
            // asynchronous transfers finish.
            e.acceptDrop(e.getDropAction());
            e.dropComplete(true);
         }
         catch (Exception exc) {
            // Errors such as data that is not a Hashtable of calls reject the drop.
            e.rejectDrop();
            e.dropComplete(false);
            ACLog.error("Error occurred while dropping:  " + exc);
         }
      }

      /**
       * The selection is cleared first so only one row is ever the target. A point outside all
       * rows (rowAtPoint -1) leaves nothing selected, so a drop there transfers nothing.
       */
      public void setDropTargetFeedback(DropTargetDragEvent dtde) {
         this.dirBrowserTable.clearSelection();
         Point pt = dtde.getLocation();
         int rowIndex = this.dirBrowserTable.rowAtPoint(pt);
         if (rowIndex != -1) {
            this.dirBrowserTable.setRowSelectionInterval(rowIndex, rowIndex);
         }
      }
   }

   /**
    * Collapses any multi-row selection to its first row, or to row 0 when nothing is selected,
    * then focuses the table.
    */
   public void selectTable() {
      int row = this._table.getSelectedRow();
      if (row == -1) {
         row = 0;
      }
      ListSelectionModel selectionModel = this._table.getSelectionModel();
      selectionModel.setSelectionInterval(row, row);
      this._table.requestFocus();
   }

   /**
    * Popups are checked on both press and release because platforms differ in which event is the
    * popup trigger.
    */
   class DirectoryTableMouseListener extends MouseAdapter {
      /**
       * mousePressed
       * 
       * @param e
       */
      public void mousePressed(MouseEvent e) {
         try {
            // Pressing the table activates the frame first, which restores the saved selection
            // through the frame listener.
            setSelected(true); // select this window
         }
         catch (Exception ex) {
         }
         showPopup(e);
      }

      /**
       * mouseReleased
       * 
       * @param e
       */
      public void mouseReleased(MouseEvent e) {
         showPopup(e);
      }

      /**
       * setState
       * 
       * @param popup
       * @param commandID
       * @param number
       */
      private void setState(JPopupMenu popup, int commandID, String number) {
         // With a dial pad open, the global enabled state is ignored. Only the command that opened
         // the pad stays enabled. When that command was off-hook, the dial item is enabled instead,
         // and the item for commandID is left as it was.
         boolean state = ACGUIUpdateManager.instance().getEnabledState(commandID);
         // Without a dial pad, an item is enabled only when its command is globally enabled and a
         // non-empty number is selected.
         if (ACDirectoryBrowserWindow.this._dialPad != null) {
            if (ACDirectoryBrowserWindow.this._lastCommand == commandID) {
               ACGuiUtils.enableMenuItem(popup, commandID, true);
            }
            else if (ACDirectoryBrowserWindow.this._lastCommand == COMMAND_CALLCONTROL_OFFHOOK) {
               ACGuiUtils.enableMenuItem(popup, COMMAND_CALLCONTROL_DIAL, true);
            }
            else {
               ACGuiUtils.enableMenuItem(popup, commandID, false);
            }
         }
         else {
            if (state && number != null && !number.equals("")) {
               ACGuiUtils.enableMenuItem(popup, commandID, true);
            }
            else {
               ACGuiUtils.enableMenuItem(popup, commandID, false);
            }
         }
      }

      /**
       * changeMenuStates
       * 
       * @param popup
       */
      private void changeMenuStates(JPopupMenu popup) {
         String number = getSelectedDirectoryNumber();
         // With more than one row selected, the number is treated as missing, which disables all
         // five items when no dial pad is open.
         if (ACDirectoryBrowserWindow.this._table != null
               && ACDirectoryBrowserWindow.this._table.getSelectedRowCount() > 1) {
            number = null;
         }
         setState(popup, COMMAND_CALLCONTROL_DIAL, number);
         setState(popup, COMMAND_CALLCONTROL_TRANSFER, number);
         setState(popup, COMMAND_CALLCONTROL_CONSULT_TRANSFER, number);
         setState(popup, COMMAND_CALLCONTROL_CONFERENCE, number);
         setState(popup, COMMAND_CALLCONTROL_VOICEMAIL, number);
      }

      /**
       * showPopup
       * 
       * @param e
       */
      private void showPopup(MouseEvent e) {
         // The smart-line window's call images are refreshed on every press and release, popup or
         // not.
         ACSmartLineWindow.instance().setSelectedCallImages();
         if (e.isPopupTrigger()) {
            JTable table = (JTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            if (row != -1) {
               ListSelectionModel selectionModel = table.getSelectionModel();
               // Right-clicking an unselected row makes it the only selection; right-clicking
               // inside an existing multi-row selection keeps it.
               if (!selectionModel.isSelectedIndex(row)) {
                  selectionModel.setSelectionInterval(row, row);
               }
            }
            changeMenuStates(ACDirectoryBrowserWindow.this._directoryPopup);
            ACDirectoryBrowserWindow.this._directoryPopup.show(e.getComponent(), e.getX(), e.getY());
         }
      }

      /**
       * mouseClicked
       * 
       * @param event
       */
      public void mouseClicked(MouseEvent event) {
         // The first click of a double-click also takes this path, so the dial pad already holds
         // the number by the time the second click arrives.
         if (event.getClickCount() == 1) {
            // On single click pass the selected number to the dial pad
            String dn = getSelectedDirectoryNumber();
            if (ACDirectoryBrowserWindow.this._dialPad != null) {
               ACDirectoryBrowserWindow.this._dialPad.setNumber(dn);
            }
            return;
         }
         // Double-click with a dial pad open repeats the command that opened it with this number
         // and closes the pad. When that command was off-hook, the pad's OK is pressed instead. Without
         // a pad, the number is dialled with the dial command.
         if (event.getClickCount() == 2) {
            String dn = getSelectedDirectoryNumber();
            if (ACDirectoryBrowserWindow.this._dialPad != null) {// if dialPad is on screen
               if (dn != null && !dn.equals("")) {
                  if (ACDirectoryBrowserWindow.this._lastCommand != COMMAND_CALLCONTROL_OFFHOOK) {
                     ACLog.debug("Connecting to : " + dn);
                     ACGlobalDialNumber.instance().set(dn);
                     _mainframe.fireCommand(ACDirectoryBrowserWindow.this._lastCommand,
                           ACDirectoryBrowserWindow.this, null);
                     ACDirectoryBrowserWindow.this._dialPad.dispose();
                  }
                  else {
                     ACDirectoryBrowserWindow.this._dialPad.clickOK();
                  }
               }
               return;
            }
            // Without a dial pad the dial command is fired directly, not through invoke, and the
            // selection is cleared as in invoke.
            if (dn != null && !dn.equals("")) {
               ACLog.debug("Making a new Call to : " + dn);
               ACGlobalDialNumber.instance().set(dn);
               _mainframe.fireCommand(COMMAND_CALLCONTROL_DIAL,
                     ACDirectoryBrowserWindow.this, null);
               ACDirectoryBrowserWindow.this._table.clearSelection();
            }
            return;
         }
      }
   }

   public void cleanup() {
   }

   /**
    * Call the method to set the window bounds from user settings.
    */
   public void windowVisible() {
      //显示该窗体之前，请求目录信息
      ACLog.debug("Inside windowVisible(): Enter");
      // The saved maximized or iconified state is applied only here, after the frame can be shown,
      // and then the user list is requested.
      setWindowState(_initialWindowPosition);
      ACDirTable.instance().initUserList();
      ACLog.debug("Inside windowVisible(): Exit");
   }

   /**
    * setDefaultLayout
    */
   public void setDefaultLayout() {
      // Resets to the same default rectangle as windowPositionFromXML. Un-maximizing and
      // de-iconifying go first, with vetoes ignored, so the bounds apply to a normal frame.
      this._initialWindowPosition = new ACWindowPosition(3, 167.0, 233.0, 600.0,
            245.0, 0, 0);
      try {
         setMaximum(false);
         this.setIcon(false);
      }
      catch (Exception ex) {
      }
      setWindowPosition(_initialWindowPosition);
   }

   public void focusLost(FocusEvent e) {
   }

   /**
    * Focusing the table refreshes the call images and sends the selected number to an open dial
    * pad, as a selection change does.
    */
   public void focusGained(FocusEvent e) {
      ACSmartLineWindow.instance().setSelectedCallImages();
      String dn = getSelectedDirectoryNumber();
      if (ACDirectoryBrowserWindow.this._dialPad != null) {
         ACDirectoryBrowserWindow.this._dialPad.setNumber(dn);
      }
   }

   public void removeMenuItem(int commandID) {
      ACGuiUtils.removeMenuItem(_directoryPopup, commandID);
   }

   public void updateGUI() {
   }

   /**
    * isActiveWindow
    * 
    * @return boolean
    */
   public boolean isActiveWindow() {
      return isSelected();
   }

   public int textSize() {
      return this._textSize;
   }

   public static ACDirectoryBrowserWindow instance() {
      return _instance;
   }

   /**
    * A non-null dial pad is what every dial-pad branch in this class tests; pass null once the pad
    * is gone.
    */
   public void setDialpad(ACCallingNumberDialog dlg) {
      this._dialPad = dlg;
   }

   public ACCallingNumberDialog dialPad() {
      return this._dialPad;
   }

   public void setDialpadFlag(boolean b) {
      this.dialpadFlag = b;
   }

   public boolean dialpadFlag() {
      return this.dialpadFlag;
   }

   /**
    * The dial-pad branches compare this value with COMMAND_CALLCONTROL_OFFHOOK and refire it on
    * double-click.
    */
   public void setLastCommand(int commandID) {
      this._lastCommand = commandID;
   }

   public int getLastCommand() {
      return this._lastCommand;
   }

   /**
    * Assumes the table still uses the ACDirTableModel set in buildWindow.
    */
   public int getActualRowCount() {
      return ((ACDirTableModel) this._table.getModel()).getActualRowCount();
   }

   public int getSelectedRow() {
      return this._table.getSelectedRow();
   }

   public ACTextField lastnameTextField() {
      return this._lntxt;
   }

   public ACTextField firstnameTextField() {
      return this._fntxt;
   }

   public JComboBox comboBox() {
      return this._combo;
   }

   private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();

   private static final String WINDOW_POSITION_TAG = "DirectoryWindowPosition";

   private static final int DEFAULT_WIDTH = 600;

   private static final int DEFAULT_HEIGHT = 245;

   private static final int DEFAULT_X = 167;

   private static final int DEFAULT_Y = 233;

   private static final Dimension hpad5 = new Dimension(5, 1);

   private static final Dimension hpad15 = new Dimension(15, 1);

   private static final Dimension hpad25 = new Dimension(25, 1);

   private static final Dimension hpad10 = new Dimension(10, 1);

   private static final Dimension hpad100 = new Dimension(100, 1);

   private static final Dimension vpad5 = new Dimension(1, 5);

   private static final Dimension vpad10 = new Dimension(1, 10);

   private static final Dimension vpad30 = new Dimension(1, 30);

   private static final Dimension vpad100 = new Dimension(1, 100);

   private static final Dimension vpad200 = new Dimension(1, 200);

   private static final Dimension fsize = new Dimension(130, 22);

   private static final Dimension fsizeDept = new Dimension(200, 22);

   private static final String WINDOW_FONT = "DirectoryWindowFont";

   private static final String ROW_HEIGHT = "DirectoryTableHeight";

   private static final String COL_ST = "DirectoryStatusColumn";

   private static final String COL_LN = "DirectoryLastNameColumn";

   private static final String COL_FN = "DirectoryFirstNameColumn";

   private static final String COL_TN = "DirectoryTelephoneColumn";

   private static final String COL_DP = "DirectoryDepartmentColumn";

   private static final int STATUS_COLUMN_WIDTH = 32;

   /**
    * Used for the UI and message bundles, for command routing and for the lock-window flag.
    */
   protected ACMainFrame _mainframe;

   protected JPopupMenu _directoryPopup;

   /**
    * One of the TEXT_SIZE_ levels; invoke changes it and toPositionXML writes it under
    * WINDOW_FONT.
    */
   private int _textSize = TEXT_SIZE_MEDIUM;

   /**
    * A row height of 0 means no height is known, and setTextFont then leaves the table's font and
    * row height unchanged.
    */
   private int _rowHeight = 0;

   private Font _mediumFont = null;

   private ACDirTableModel _tableModel = null;

   private ACWindowPosition _initialWindowPosition;

   /**
    * Starts empty so the first activation leaves the selection alone.
    */
   private int[] _lastDirectoryEntryIndex = new int[0];

   protected JTable _table;

   /**
    * Static, so instance() sees the window constructed most recently.
    */
   protected static ACDirectoryBrowserWindow _instance = null;

   private JScrollPane _pane = null;

   /**
    * Non-null while a dial pad is open; it changes how dial, double-click and popup item states
    * behave.
    */
   private ACCallingNumberDialog _dialPad = null;

   private boolean dialpadFlag = false;

   private Rectangle _lastWindowPosition = null;

   /**
    * -1 means no command has been recorded yet.
    */
   private int _lastCommand = -1;

   /**
    * Set by saveBounds and cleared by restoreBounds after the frame is iconified again.
    */
   private boolean _isIcon = false;

   private ACTextField _lntxt = null;

   private ACTextField _fntxt = null;

   private JComboBox _combo = null;
}
