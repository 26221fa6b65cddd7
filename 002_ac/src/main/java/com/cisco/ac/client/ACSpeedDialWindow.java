/*
 * Shows the user's speed dial groups as tabs in a desktop internal frame, with one table per tab
 * listing a group's entries, and carries out the group, entry, call and text-size commands sent to
 * invoke from its popup menus or the main frame. The constructor loads the groups through
 * ACSpeedDialManager, adds a tab for each, and restores the window bounds, selected tab, text size
 * and row height from the settings document. The selected tab's GroupScrollPane is the shared
 * state: it supplies the current table, model and group to nearly every method. Line-state
 * callbacks and call-forward-all lookups change the rows, so they refresh the current table on the
 * event thread and keep its selected row. toPositionXML writes the same four tags that the
 * constructor reads back.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.LSS.ACLines;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable;
import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACSmartLineTableTransferable;
import com.cisco.ac.client.dragsupport.ACSpeedDialDragGestureAdapter;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.client.util.ACTableIconRenderer;
import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineStateCallBack;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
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
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ACSpeedDialWindow
    extends JInternalFrame
    implements ACCommandTargetIf,
               ACDesktopWindowIf,
               ACGlobalDefinesIf,
               ACLineStateCallBack, FocusListener

{

/**
 * Steps must stay in this order: buildWindow creates the tabs and so sets _mediumFont from the
 * first table, which setTextFont needs later, and it registers the tab change listener before the
 * selected index is set below.
 */
public ACSpeedDialWindow(ACMainFrame mainframe, 
                         Document settingsDocument) {
    _mainframe = mainframe;
    buildWindow(settingsDocument);
    buildPopupMenu();
    setFrameIcon(ICON_DESKTOP);
    // Only the bounds are applied now; the stored maximized or iconified state is kept in
    // _initialWindowPosition and applied later by windowVisible.
    _initialWindowPosition = windowPositionFromXML(settingsDocument);
    setWindowPosition(_initialWindowPosition);

    /*
     * Set the currently selected tab
     */
    int currentIndex = indexFromXML(settingsDocument);
    ACLog.info("CurrentIndex=" + currentIndex);
    ACLog.info("TabCount= " + _tabbedPane.getTabCount());
    // -1 means the index tag was missing or unreadable; both -1 and 0 select the first tab if
    // there is one, and -1 (no selection) if there are no tabs.
    if ((currentIndex == -1) || (0 == currentIndex)) {
        if (_tabbedPane.getTabCount() > 0) currentIndex = 0;
        else                                currentIndex = -1;       
        ACLog.info("CurrentIndex=" + currentIndex);      			
        
        // addSpeedDialGroupTab left the last tab selected, so changing the index here fires
        // TabbedPaneChangeListener; the explicit subscribe below still runs, because no change
        // event fires when the index is already selected.
        _tabbedPane.setSelectedIndex(currentIndex);
        subscribeToCurrentGroupsLineState();
    }
    else {
        _tabbedPane.setSelectedIndex(currentIndex);
        subscribeToCurrentGroupsLineState();
    }
		
    /*
     * Set the current text size for rows in the table and the height
     * of these rows
     */
    _textSize = textSizeFromXML(settingsDocument);
    // textSizeFromXML returns -1 for a missing or non-numeric value, which falls back to the
    // medium size.
    if (_textSize == -1) _textSize = TEXT_SIZE_MEDIUM;
       
    _rowHeight = rowHeightFromXML(settingsDocument);    	
    // A negative stored height is clamped to 0; setTextFont recomputes the height whenever it can
    // get a Graphics, so the stored value is used only when it cannot.
    if (_rowHeight < 0) _rowHeight = 0;
    // Returns at once when no group exists, because _mediumFont is only set once the first table
    // has been built.
    setTextFont();
    
    /*
     * Appearance
     */
    setClosable(false);
    setResizable(true);
    setMaximizable(true);
    setIconifiable(true);
    setCurrentTitle(_tabbedPane.getModel());
    // Registering as a command target lets the main frame route menu and shortcut commands to
    // invoke.
    _mainframe.addCommandTarget(this);

    addInternalFrameListener(new ACInternalFrameListener());

    // set accessible name and description of the current table
    resetTableDescription();
    // The first call-forward-all lookup runs on the constructing thread and blocks until the
    // backend answers; later lookups run on a separate thread started by TabbedPaneChangeListener.
    cfaStatusChanged();
    // Set last, so instance() returns null until construction has finished.
    _instance = this;
}

/**
 * Saves the current table's row selection when the frame is deactivated and restores it when the
 * frame is activated again, but only if the same tab is still selected.
 */
class ACInternalFrameListener extends InternalFrameAdapter { 
    public void internalFrameIconified(InternalFrameEvent e) {
        // Places the desktop icon at the frame's own top-left corner instead of the desktop's
        // default icon position.
        getDesktopIcon().setLocation(getX(), getY());
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        // change back to the selection we had before losing focus
        int currentSpeedDialGroupIndex = _tabbedPane.getSelectedIndex();
        // The saved rows are indexes into the table of the tab that was selected on deactivation,
        // so they are restored only when that tab is selected again.
        if (currentSpeedDialGroupIndex == _lastSpeedDialGroupIndex) {
            JTable table = getCurrentTable();
            if (table != null && _lastSpeedDialIndex.length > 0) {
                ListSelectionModel selectionModel = table.getSelectionModel();
                if (selectionModel != null) {
                    selectionModel.clearSelection();
                    // Each saved row is added as its own one-row interval, which rebuilds
                    // selections that are not contiguous: saved rows {1, 4} become intervals [1,1]
                    // and [4,4].
                    for (int i = 0; i < _lastSpeedDialIndex.length; i++) {
                        selectionModel.addSelectionInterval(_lastSpeedDialIndex[i],
                                                            _lastSpeedDialIndex[i]);
                    }
                }
            }
        }
    }

    /**
     * Remembers the tab and its selected rows, then clears the selection so the inactive window
     * shows no highlighted rows.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        _lastSpeedDialGroupIndex = _tabbedPane.getSelectedIndex();
        JTable table = getCurrentTable();
        if (table == null) {
            // An empty array makes internalFrameActivated skip the restore when no tab exists.
            _lastSpeedDialIndex = new int[0];
        }
        else {
            _lastSpeedDialIndex = table.getSelectedRows();
            ListSelectionModel selectionModel = (ListSelectionModel) table.getSelectionModel();
            if (selectionModel != null) selectionModel.clearSelection();
        }
    }
}

    // ///
    //   The root pane of this internal frame is never a "focus cycle root",
    //   so that shortcut keys are not ignored by this frame and its children.
    protected JRootPane createRootPane()   {
        return new JRootPane() {
            public boolean isFocusCycleRoot()        {
                return false;
            }
        };
    }
/**
 * Parses the text of the SpeedDialGroupIndex element; a null document, a missing element or a
 * non-numeric value all give -1.
 */
private int indexFromXML(Document settingsDocument) {
    if (settingsDocument == null) return -1;

    try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, SPEED_DIAL_GROUP_INDEX_TAG);
         return Integer.parseInt(s);
    }
    catch (Exception ex) {
        return -1;
    }
}

/**
 * Parses the SpeedDialTableHeight element; a null document or any failure gives 0, meaning no
 * stored height.
 */
private int rowHeightFromXML(Document settingsDocument) {
    if (settingsDocument == null) return 0;

    try {
         String s = ACClientUtils.getTextFromElement(settingsDocument, ROW_HEIGHT);
         return Integer.parseInt(s);
    }
    catch (Exception ex) {
        return 0;
    }
}
/**
 * Parses the SpeedDialWindowFont element into one of the TEXT_SIZE_* levels; a null document or
 * any failure gives -1, which the constructor maps to medium.
 */
private int textSizeFromXML(Document settingsDocument) {
    if (settingsDocument == null) return -1;

    try {
        String s = ACClientUtils.getTextFromElement(settingsDocument, WINDOW_FONT);
        return Integer.parseInt(s);
   }
    catch (Exception ex) {
        return -1;
    }
}

/**
 * Builds two popups from menu keys: one for the tab strip with group commands and one for table
 * rows with entry and call commands.
 */
public void buildPopupMenu() {
    _speedDialGroupPopup = new JPopupMenu();
    _speedDialPopup = new JPopupMenu();

    ACMenuBuilder builder = new ACMenuBuilder(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source instanceof ACCommandSourceIf) {
                ACCommandSourceIf acsource =(ACCommandSourceIf)source;
                // The popup marks this window as the firer before calling invoke, so invoke can
                // tell popup commands from commands fired elsewhere (see source.firer() != this).
                acsource.setFirer(ACSpeedDialWindow.this);
                ACSpeedDialWindow.this.invoke(acsource, event);

            }
        }
    });
    builder.buildSubMenus(_mainframe.uiBundle(), _speedDialGroupPopup, ACMenuKeys.speedDialGroupPopupMenu());
    builder.buildSubMenus(_mainframe.uiBundle(), _speedDialPopup, ACMenuKeys.speedDialPopupMenu());
}

/**
 * Returns null when there is no tab, no selected row, or the first selected row is a padding row;
 * the model always shows at least MIN_ROWS_TO_DISPLAY rows. For a group with 3 entries, a click on
 * row 10 gives null.
 */
private ACSpeedDial getCurrentSpeedDial() {
    JTable table = getCurrentTable();
    ACSpeedDialGroup group = getCurrentSpeedDialGroup();

    if ((table == null) || (group == null)) return null;

    int row = table.getSelectedRow();
    if ((row < 0)||
        (row >= group.numSpeedDials())) return null;

    ACSpeedDial speedDial = group.speedDialAt(row);
    return speedDial;
}

/**
 * Returns the transformed number, which is the form used for dialing and transfers; null when no
 * real entry is selected.
 */
private String getCurrentSpeedDialNumber() {
    ACSpeedDial speedDial = getCurrentSpeedDial();
    if (speedDial == null) return null;
    return speedDial.transformedNumber();
}
/**
 * Called after a call command has been sent, so the row is not left highlighted.
 */
private void clearCurrentSelection()
{
       JTable table = getCurrentTable(); 
       if (table != null) table.clearSelection();
}

/**
 * Runs a speed dial or call command against the current tab. Commands it handles return
 * DO_NOT_PROPAGATE, text-size commands return PROPAGATE_UNKNOWN, and unknown commands, or call
 * commands with no group or number, return PROPAGATE.
 */
public int invoke(ACCommandSourceIf source, ActionEvent event) {
// execute the command
  int commandID = source.commandIndex();
  ACLog.debug(" ACSpeedDialWindow.invoke: Invoked command");
  switch(commandID) {
  case COMMAND_SPEEDDIAL_NEWGROUP: {
       ACLog.debug("Command ID: COMMAND_SPEEDDIAL_NEWGROUP");
       ACSpeedDialGroupDialog dlg = new ACSpeedDialGroupDialog(_mainframe);
       dlg.showIt();
       if (dlg.done()) {
           String  name = dlg.groupName();
           ACSpeedDialGroup group = new ACSpeedDialGroup(name);
           // The group is registered with the manager before its tab is built;
           // addSpeedDialGroupTab then selects the new tab, so later calls here act on it.
           ACSpeedDialManager.instance().addSpeedDialGroup(group);
           // add new group to tab pane
           addSpeedDialGroupTab(group);
           // set font size
           setTextFont();

           // Marks the user settings as changed so the new group is saved.
           ACUserSettings.instance().setChanged(true);
       }

       // keep accessible name/description up to date
       resetTableDescription();
       return DO_NOT_PROPAGATE;
     }
  case COMMAND_SPEEDDIAL_DELETEGROUP: {
      ACLog.debug("Command ID: COMMAND_SPEEDDIAL_DELETEGROUP");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      if (group != null) {
          // A return value of 0 from the confirm dialog is taken as confirmation; any other answer
          // leaves the group untouched.
          if (0 == ACGuiUtils.showConfirmDialog(this, 
                  getMessageString("Delete_Are_You_Sure")+"  \""+group.name()+ "\"")) {
              // The group leaves the manager first, then its tab; removing the tab moves the
              // selection to another tab, so the subscription is rebuilt for that group, or
              // cleared if no tabs are left.
              ACSpeedDialManager.instance().removeGroup(group);
              removeCurrentSpeedDialGroupTab();
              subscribeToCurrentGroupsLineState();
              ACUserSettings.instance().setChanged(true);
          }
      }
      else {
          ACGuiUtils.showMessageDialog(this, 
                               getMessageString("Nothing_To_Delete"), 
                               getMessageString("Error_Message_Title"), 
                               JOptionPane.ERROR_MESSAGE);
      }

      // keep accessible name/description up to date
      resetTableDescription();
      return DO_NOT_PROPAGATE;
  }
  case COMMAND_SPEEDDIAL_EDITGROUP: {
      ACLog.debug("Command ID: COMMAND_SPEEDDIAL_EDITGROUP");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      if (group != null) {
          ACSpeedDialGroupDialog dlg = new ACSpeedDialGroupDialog(_mainframe, group);
          dlg.showIt();
          if (dlg.done()) {
              // The new name goes to the group, the tab title and the frame title, so all three
              // stay the same.
              group.setName(dlg.groupName());
              int selectedIndex = _tabbedPane.getSelectedIndex();
              _tabbedPane.setTitleAt(selectedIndex, group.name());
              setCurrentTitle(_tabbedPane.getModel());
              ACUserSettings.instance().setChanged(true);
          }

      }
      else {
          ACGuiUtils.showMessageDialog(this, 
                               getMessageString("Nothing_To_Edit"), 
                               getMessageString("Error_Message_Title"), 
                               JOptionPane.ERROR_MESSAGE);
      }

      // keep accessible name/description up to date
      resetTableDescription();
      return DO_NOT_PROPAGATE;
  }
      
  case COMMAND_SPEEDDIAL_ADD: {
      ACLog.debug("Command ID: COMMAND_SPEEDDIAL_ADD");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      AbstractTableModel model = getCurrentTableModel();
      if ((group != null) && (model != null)) {
          // The dialog receives the model so it can refresh the table itself; adding the entry is
          // left to the dialog.
          ACSpeedDialDialog dlg = new ACSpeedDialDialog(_mainframe, 
                                                            this, 
                                                            group,
                                                            model);
          dlg.showIt();
      }
      else {
          ACGuiUtils.showMessageDialog(this, 
                               getMessageString("SpeedDial_Error_No_Group_Defined"), 
                               getMessageString("Error_Message_Title"), 
                               JOptionPane.ERROR_MESSAGE);
      }

      // keep accessible name/description up to date
      resetTableDescription();
      return DO_NOT_PROPAGATE;
      
  }
  case COMMAND_SPEEDDIAL_DELETE: {
      ACLog.debug("Command ID: COMMAND_SPEEDDIAL_DELETE");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      AbstractTableModel model = getCurrentTableModel();
      boolean noSelection = true;
      if ((group != null) && (model != null)) {
          // getCurrentTable cannot be null here because the model came from the same selected
          // pane.
          int rows[] = getCurrentTable().getSelectedRows();
          ACSpeedDial sd;         
          // Only the first (lowest) selected row is checked against the group size; when it is a
          // padding row, nothing is deleted and the error message is shown.
          if ((rows.length > 0) && (rows[0] < group.numSpeedDials())) {
              noSelection = false;
              if (0 == ACGuiUtils.showConfirmDialog(this, 
                  getMessageString("Delete_Are_You_Sure"))) {	
                  // Rows are removed from the highest index down, so earlier removals do not shift
                  // later ones: with rows {1, 3}, removing 3 and then 1 hits both entries, while
                  // going upward would remove 1 and then the entry that was at 4.
                  for (int i = rows.length-1; i>=0; i--) {
                      sd = group.speedDialAt(rows[i]);
                      if (sd != null)
                      {
                          // Removes each entry's number from ACSDNameLookup before the entry
                          // itself is removed from the group.
                          ACSDNameLookup.instance();
                          ACSDNameLookup.remove(sd.telephoneNumber());
                      }
                      group.removeSpeedDialAt(rows[i]);
                  }
                  model.fireTableDataChanged();
                  // The group's number list has changed, so the line-state subscription is
                  // replaced.
                  subscribeToCurrentGroupsLineState();

                  ACUserSettings.instance().setChanged(true);
              }
          }
      }
      // noSelection becomes false as soon as a real row is found, so cancelling the confirm dialog
      // shows no error; the error appears only when there is no group, no selection, or only
      // padding rows are selected.
      if (noSelection) {
          ACGuiUtils.showMessageDialog(this, 
                               getMessageString("Nothing_To_Delete"), 
                               getMessageString("Error_Message_Title"), 
                               JOptionPane.ERROR_MESSAGE);
      }

      // keep accessible name/description up to date
      resetTableDescription();
      return DO_NOT_PROPAGATE;
  }
  case COMMAND_SPEEDDIAL_EDIT: {
      ACLog.debug("Command ID: COMMAND_SPEEDDIAL_EDIT");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      AbstractTableModel model = getCurrentTableModel();
      boolean noSelection = true;

      if ((group != null) && (model != null)) {
          // With several rows selected, only the first one is edited.
          int row = getCurrentTable().getSelectedRow();
          if ((row >= 0) && (row < group.numSpeedDials())) {
              noSelection = false;
              ACSpeedDial speedDial = group.speedDialAt(row);
              if (speedDial != null) {
                  ACSpeedDialDialog dlg = new ACSpeedDialDialog(_mainframe, 
                                                                    this, 
                                                                    speedDial,
                                                                    model);
                  dlg.showIt();
              }
          }
      }  
      if (noSelection) {
          ACGuiUtils.showMessageDialog(this, 
                               getMessageString("Nothing_To_Edit"), 
                               getMessageString("Error_Message_Title"), 
                               JOptionPane.ERROR_MESSAGE);
      }

      // keep accessible name/description up to date
      resetTableDescription();
      return DO_NOT_PROPAGATE;
  }

  case COMMAND_CALLCONTROL_DIAL: {
      ACLog.debug("Command ID: COMMAND_CALLCONTROL_DIAL");
       ACSpeedDialGroup group = getCurrentSpeedDialGroup();
       AbstractTableModel model = getCurrentTableModel();
       // With no group, no number or only a padding row selected, the dial is returned as
       // PROPAGATE instead of being handled here.
       if ((group == null) ||(model == null) ) {
    	   return PROPAGATE;
       }
        String number   =  getCurrentSpeedDialNumber();
       if ((number == null) || number.equals(""))
       {
    	   return PROPAGATE;
       }

       // The number is stored globally before the main frame re-fires the command; the flag is
       // false when this window's own popup fired the command, because the popup sets itself as
       // firer.
       ACGlobalDialNumber.instance().set(number, (source.firer() != this));
       _mainframe.fireCommand(commandID, this, null);
       
       clearCurrentSelection();
       return DO_NOT_PROPAGATE;
  }
  // Unlike dial, a missing group shows an error and stops the command here; only a missing number
  // returns PROPAGATE.
  case COMMAND_CALLCONTROL_TRANSFER:{
             ACLog.debug("Command ID: COMMAND_CALLCONTROL_TRANSFER");
             ACSpeedDialGroup group = getCurrentSpeedDialGroup();
             AbstractTableModel model = getCurrentTableModel();
             if ((group != null) && (model != null)) {
                 String number   =  getCurrentSpeedDialNumber();
                 if( (number != null) && !number.equals("")){
                     ACGlobalDialNumber.instance().set(number, (source.firer() != this));
                     _mainframe.fireCommand(commandID, this, null);
                     clearCurrentSelection();
                 } else
                     return PROPAGATE;
             } else {
                 ACGuiUtils.showMessageDialog(this,
                         getMessageString("SpeedDial_Error_No_Group_Defined"),
                         getMessageString("Error_Message_Title"),
                         JOptionPane.ERROR_MESSAGE);
             }
             return DO_NOT_PROPAGATE;
  }
  // Same flow as transfer: store the number, re-fire through the main frame, clear the selection.
  case COMMAND_CALLCONTROL_CONSULT_TRANSFER: {
  	 ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONSULT_TRANSFER");
       ACSpeedDialGroup group = getCurrentSpeedDialGroup();
       AbstractTableModel model = getCurrentTableModel();
       if ((group != null) && (model != null)) {
           String number   =  getCurrentSpeedDialNumber();
	      if( (number != null) && !number.equals("")){
	          ACGlobalDialNumber.instance().set(number, (source.firer() != this));
	          _mainframe.fireCommand(commandID, this, null);
	          clearCurrentSelection();
	      }
	      else
	    	  return PROPAGATE;
       }  
       else {
           ACGuiUtils.showMessageDialog(this, 
               getMessageString("SpeedDial_Error_No_Group_Defined"), 
               getMessageString("Error_Message_Title"), 
               JOptionPane.ERROR_MESSAGE);
       }
  	return DO_NOT_PROPAGATE;	
  }
  // Same flow as transfer, for conference.
  case COMMAND_CALLCONTROL_CONFERENCE:{ 
      ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONFERENCE");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      AbstractTableModel model = getCurrentTableModel();
       if ((group != null) && (model != null)) {
           String number   =  getCurrentSpeedDialNumber();
	      if( (number != null) && !number.equals("")){
	          ACGlobalDialNumber.instance().set(number, (source.firer() != this));
	          _mainframe.fireCommand(commandID, this, null);
	          clearCurrentSelection();
	      }
	      else
	    	  return PROPAGATE;
       }  
       else {
           ACGuiUtils.showMessageDialog(this, 
               getMessageString("SpeedDial_Error_No_Group_Defined"), 
               getMessageString("Error_Message_Title"), 
               JOptionPane.ERROR_MESSAGE);
       }
  	return DO_NOT_PROPAGATE;
  }
  // Same flow as transfer, for voicemail.
  case COMMAND_CALLCONTROL_VOICEMAIL: {
     ACLog.debug("Command ID: COMMAND_CALLCONTROL_VOICEMAIL");
      ACSpeedDialGroup group = getCurrentSpeedDialGroup();
      AbstractTableModel model = getCurrentTableModel();
       if ((group != null) && (model != null)) {
            String number   =  getCurrentSpeedDialNumber();
            if( (number != null) && !number.equals("")){
                ACGlobalDialNumber.instance().set(number, (source.firer() != this));
                _mainframe.fireCommand(commandID, this, null);
                clearCurrentSelection();
            }
            else
                return PROPAGATE;
       }  
       else {
           ACGuiUtils.showMessageDialog(this, 
               getMessageString("SpeedDial_Error_No_Group_Defined"), 
               getMessageString("Error_Message_Title"), 
               JOptionPane.ERROR_MESSAGE);
       }
    	return DO_NOT_PROPAGATE;
          }
  // Each text-size command sets the level, resizes every tab's table, and marks the settings as
  // changed so the level is saved by toPositionXML.
  case COMMAND_TEXTSIZE_LARGEST: {
      _textSize = TEXT_SIZE_LARGEST;
          setTextFont();
          ACUserSettings.instance().setChanged(true);
          return PROPAGATE_UNKNOWN;
  }
  case COMMAND_TEXTSIZE_LARGER: {
      _textSize = TEXT_SIZE_LARGER;
          setTextFont();
          ACUserSettings.instance().setChanged(true);
          return PROPAGATE_UNKNOWN;
  }
  case COMMAND_TEXTSIZE_MEDIUM: {
      _textSize = TEXT_SIZE_MEDIUM;
          setTextFont();
          ACUserSettings.instance().setChanged(true);
          return PROPAGATE_UNKNOWN;
  }
  case COMMAND_TEXTSIZE_SMALLER: {
      _textSize = TEXT_SIZE_SMALLER;
          setTextFont();
          ACUserSettings.instance().setChanged(true);
          return PROPAGATE_UNKNOWN;
  }
  case COMMAND_TEXTSIZE_SMALLEST: {
      _textSize = TEXT_SIZE_SMALLEST;
          setTextFont();
          ACUserSettings.instance().setChanged(true);
          return PROPAGATE_UNKNOWN;
  }
  default:
      break;
  }
  // Any command not listed above is left for other targets by returning PROPAGATE.
  return PROPAGATE;
}

/**
 * Change the internal frames title based on tab model
 */
protected void setCurrentTitle(SingleSelectionModel model) {
    // With no selected tab the title is the bare window title; otherwise " - " and the tab's group
    // name are added.
    int selectedIndex = model.getSelectedIndex();
    if (selectedIndex == -1) {
        setTitle(getString("SpeedDialWindow_Title"));
    }
    else {
        String title = _tabbedPane.getTitleAt(model.getSelectedIndex());
        setTitle(getString("SpeedDialWindow_Title") + " - " + title);
    }
}

/**
 * The manager is filled from the settings document before any tab is built; _columnHeaders must
 * also be set first, because the table model and setColumnAttributes both index into it.
 */
protected void buildWindow(Document settingsDocument) {
    // get the speed dial manager
    ACSpeedDialManager sdm = ACSpeedDialManager.instance();
    sdm.read(settingsDocument);
    _columnHeaders = getColumnHeaders();
    for(int i=0; i<sdm.numSpeedDialGroups(); i++) {
        ACSpeedDialGroup group = sdm.speedDialGroupAt(i);
        // construct model and table
        addSpeedDialGroupTab(group);
    }
    getContentPane().add(_tabbedPane);
    // Mouse presses on the tab strip open the group popup through PopupListener.
    _tabbedPane.addMouseListener(new PopupListener());
    // The change listener is added only after the initial tabs, so the selection changes made
    // while tabs are added do not fire it.
    _tabbedPane.getModel().addChangeListener(new TabbedPaneChangeListener());
}

/**
 * On each tab change, updates the frame title, moves the line-state subscription to the new group,
 * and starts a new thread for the blocking call-forward-all lookup; the lookup posts its own table
 * update to the event thread.
 */
class TabbedPaneChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      SingleSelectionModel model = (SingleSelectionModel) e.getSource();
      setCurrentTitle(model);
      subscribeToCurrentGroupsLineState();
      ACLog.info("Entering new thread to get cfa status of speed dial entries");
      new Thread(new Runnable()
      {
            public void run()
            {
                try
                {
                    ACLog.info("Entered new thread to get cfa status of speed dial entries");
                    cfaStatusChanged();
                    ACLog.info("608684115: Returned after cfaStatusChanged(); ");
                }
                catch(Exception ex)
                {
                    // Exceptions from the lookup are logged here and the thread ends.
                    ACLog.info("Exception in new spawned thread while running cfastatuschanged()");
                    ACLog.info(ex.getMessage());
                    return;
                }
                return;
            }

         } ).start();
    }
}

/**
 * Gives ACLines the current group's number list with this window as the callback, which replaces
 * the previous group's list; with no group an empty list removes all speed dial subscriptions.
 */
protected void subscribeToCurrentGroupsLineState() {
    ACSpeedDialGroup group = getCurrentSpeedDialGroup();
    if (group != null) {
        ACLog.info("Subscribing to line state for group: ", group.name());
        ACLines.instance().setSpeedDialLine(group.toDNList(), this);
    }
    else {
        ACLog.info("Removing all line state subscription for speed dials");
        ACLines.instance().setSpeedDialLine(new ArrayList(), this);
    }
}

/**
 * Line-state callbacks can arrive off the event thread, so the refresh is posted with invokeLater;
 * it always refreshes the tab that is selected at run time.
 */
public void lineStateCN(ACLine line) {
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
            JTable table = getCurrentTable();
            if (table != null) {
                int selectedRow = table.getSelectedRow();
                // fireTableDataChanged clears the selection, so the first selected row is selected
                // again afterwards; a selection of several rows shrinks to that one row.
                getCurrentTableModel().fireTableDataChanged();
                if (selectedRow >= 0) {
                    ListSelectionModel selectionModel = table.getSelectionModel();
                    selectionModel.setSelectionInterval(selectedRow, selectedRow);
                }
            }
        }
    });
}

/**
 * Builds the model, table, scroll pane, listeners, and drag and drop support for one group,
 * appends the tab and selects it.
 */
protected void addSpeedDialGroupTab(ACSpeedDialGroup group) {
    SpeedDialTableModel model = new SpeedDialTableModel(group);
    // construct table with model
    JTable table = new JTable(model);
    table.addFocusListener(this);
    setColumnAttributes(table);
    setColumnWidths(table);
    // construct a scroller that automatically adds or removes
    // scrollbars as required
    JScrollPane pane = new GroupScrollPane(group, table, model);
    // add the scrolling table as a tab
    _tabbedPane.add(group.name(),pane);
    _tabbedPane.addFocusListener(this);
    // Selecting the new tab makes the getCurrent* methods return this group right away, which
    // NEWGROUP relies on.
    _tabbedPane.setSelectedIndex(_tabbedPane.getTabCount()-1);
    table.addMouseListener(new SpeedDialTableMouseListener());
    table.setUI(new ACTableUI());
    JTableHeader header = table.getTableHeader();
    header.addMouseListener(new HeaderMouseListener(table, group));
    DropTarget dropTarget = null;
    DropTargetListener dropListener = new SpeedDialDropTargetAdapter(table, group);
    // The table accepts copy drops of directory rows and of calls; SpeedDialDropTargetAdapter
    // handles both.
    dropTarget = new DropTarget(table, DnDConstants.ACTION_COPY, dropListener, true);
    // The drag source adapter receives the drop target so it can switch it off while a row is
    // dragged out of this same table.
    DragSourceListener dragSourceListener = new SpeedDialDragSourceAdapter(table, dropTarget);	
    DragGestureListener  dgListen = new ACSpeedDialDragGestureAdapter(table, dragSourceListener);
    DragSource ds = DragSource.getDefaultDragSource();
    ds.createDefaultDragGestureRecognizer(table, 
                                          DnDConstants.ACTION_COPY , 
                                          dgListen);
    // The first table's default font becomes the base size that every text-size level is derived
    // from.
    if (_mediumFont == null) _mediumFont = table.getFont();
    
        // keep accessible name/description up to date
        resetTableDescription();
    }
    
/**
 * Header values start with a blank icon that HeaderMouseListener swaps for a sort arrow;
 * _columnHeaders[i] is always in range, because the model's column count is _columnHeaders.length.
 */
private void setColumnAttributes(JTable table) {
    TableColumnModel cmodel = table.getColumnModel();
    int ccount = cmodel.getColumnCount();
    for (int i=0; i<ccount; i++) {
        TableColumn column = cmodel.getColumn(i);
        // Set column title image. Initially no image is displayed until
        // the column is sorted.
        column.setHeaderValue(new ACHeaderImageText(ICON_BLANK, _columnHeaders[i]));
        column.setHeaderRenderer(_headerRenderer);
        // The status column shows line-state icons; the number column uses
        // ACSDDirPhoneColumnRenderer for the forwarding icon; the other columns keep the default
        // renderer.
        if (i == COLUMN_STATUS) {
            column.setCellRenderer(new ACTableIconRenderer());            
        }
        else if (i == COLUMN_NUMBER) {
            column.setCellRenderer(new ACSDDirPhoneColumnRenderer(_mainframe));
        }
    }

}

/**
 * The status column is held at exactly STATUS_COLUMN_WIDTH pixels, because min, max and preferred
 * widths are all set to it.
 */
private void setColumnWidths(JTable table)  {
    TableColumnModel model = table.getColumnModel();
    TableColumn column = model.getColumn(COLUMN_STATUS);
    column.setMinWidth(STATUS_COLUMN_WIDTH);
    column.setMaxWidth(STATUS_COLUMN_WIDTH);
    column.setPreferredWidth(STATUS_COLUMN_WIDTH);
}

/**
 * Derives the font for the current level by adding the RELATIVE_SIZE_* offset to the medium size;
 * the two smaller levels are clamped at ABSOLUTE_SMALLEST_POINT_SIZE. The row height is the height
 * of "XGpy" in that font plus 1, truncated, plus a per-level padding: 0 largest, 3 larger, 4
 * medium, 5 smaller, 7 smallest.
 */
private void setTextFont() {
    if (_mediumFont == null) return;

    
    Font font = null;
    int mediumSize  = _mediumFont.getSize();
    float size      = 0;
    int delta = 0;
    
    switch(_textSize) {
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
    	if ( size < ABSOLUTE_SMALLEST_POINT_SIZE )
    		size = ABSOLUTE_SMALLEST_POINT_SIZE;
    	font = _mediumFont.deriveFont(size);
       	delta = 5;
       	break;
    case TEXT_SIZE_SMALLEST: 
    	size = mediumSize + RELATIVE_SIZE_SMALLEST;  
    	if ( size < ABSOLUTE_SMALLEST_POINT_SIZE )
    		size = ABSOLUTE_SMALLEST_POINT_SIZE;
    	font = _mediumFont.deriveFont(size); 
    	delta = 7;
    	break;
    // TEXT_SIZE_MEDIUM and any unknown level use the base font unchanged with a padding of 4.
    default: 
    	font = _mediumFont;
    	delta = 4;
    }
    int count = _tabbedPane.getTabCount();
    // getGraphics returns null before the tab pane is displayed, so the main frame's Graphics is
    // tried instead.
    Graphics g = _tabbedPane.getGraphics();
    if(g==null){
    	Graphics g1 = _mainframe.getGraphics();
    	g =g1;
    }
    double height =0;
    if(g instanceof Graphics2D){
    Graphics2D g2d = (Graphics2D)g;    
    FontRenderContext frc = g2d.getFontRenderContext();    
    Rectangle2D r =
            font.getStringBounds("XGpy", frc);
            // Example: at medium, string bounds of height 15.3 give 16.3, truncated to 16, plus 4,
            // so each row is 20 pixels high.
            height = r.getHeight() + 1;
            _rowHeight =  (int)height + delta;
    }
    // getGraphics hands out a new context, so it is disposed once it has been measured.
    if (g != null)
    	g.dispose();

    // When no Graphics could be measured, _rowHeight keeps its stored or earlier value; if that is
    // still 0, the tables keep both their font and their height.
    if(_rowHeight!=0){               
	    for (int i=0; i<count; i++) {
	        GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getComponentAt(i);
	        JTable table = pane.getTable();      
	        table.setFont(font);        
	        table.setRowHeight(_rowHeight);
	        
	    }
    }    
}


/**
 * Each getCurrent* method casts the selected tab's component to GroupScrollPane and returns null
 * when no tab exists.
 */
public AbstractTableModel getCurrentTableModel() {
    GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getSelectedComponent();
    if (pane == null) return null;
    return pane.getModel();
}

public JTable getCurrentTable() {
    GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getSelectedComponent();
    if (pane == null) return null;
    return pane.getTable();
}

public ACSpeedDialGroup getCurrentSpeedDialGroup() {
    GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getSelectedComponent();
    if (pane == null) return null;
    return pane.getGroup();
}

/**
 * Removes the selected tab only; the group is removed from the manager separately. The tab pane
 * then selects another tab, which fires TabbedPaneChangeListener.
 */
public void removeCurrentSpeedDialGroupTab() {
    Component pane = _tabbedPane.getSelectedComponent();
    if (pane == null) return;
    int index = _tabbedPane.indexOfComponent(pane);
    if (index == -1) return;
    _tabbedPane.remove(index);
}

private String getString(String key) {
    return _mainframe.uiBundle().getString(key);
}

private String getMessageString(String key) {
    return _mainframe.messagesBundle().getString(key);
}

/**
 * Column names come from one bundle string, split on commas; their order must match the COLUMN_*
 * indexes.
 */
private String[] getColumnHeaders() {
    return ACStringUtils.getTokensFromString(getString("SpeedDialWindow_Columns"),
                                                 COLUMN_HEADER_SEPARATOR);
}

public void localeChanged() {
}

/**
 * No menu item is reported enabled for any command.
 */
public boolean shouldMenuItemBeEnabled(int commandID) {
    return false;
}

// ///
//  Class GroupScrollPane
//      Used to map a table, group and model to a tab
// 
class GroupScrollPane extends JScrollPane {
 /**
  * Holds the group, table and model of one tab, so that any tab's component can be mapped back to
  * all three.
  */
 ACSpeedDialGroup _group;
 AbstractTableModel _model;
 JTable _table;

GroupScrollPane(ACSpeedDialGroup group, JTable table, AbstractTableModel model) {
    super((Component)table);
    _table = table;
    _group = group;
    _model = model;
}

AbstractTableModel getModel() { return _model; }
ACSpeedDialGroup getGroup() {   return _group; }
JTable getTable()           {   return _table; }
}

// ///
//  Class SpeedDialTableModel
// 
public class SpeedDialTableModel extends AbstractTableModel {
    /**
     * Reads the group directly, so adding, removing or sorting entries only needs
     * fireTableDataChanged to show up.
     */
    ACSpeedDialGroup _group;

    SpeedDialTableModel(ACSpeedDialGroup group) {
        _group = group;
    }

    public int getColumnCount() {
        return _columnHeaders.length;
    }

 public String getColumnName(int column) {
     return _columnHeaders[column];
 }

 public int getRowCount() {
      // The table always shows at least MIN_ROWS_TO_DISPLAY rows; rows past the group's size are
      // blank padding rows.
      return Math.max(MIN_ROWS_TO_DISPLAY, _group.numSpeedDials());    
      }

 public ACSpeedDialGroup getGroup() {
     return _group;
 }
 
    public Class getColumnClass(int column) {
 // The class comes from row 0, so for an empty group it is String, because row 0 is padding;
 // otherwise the status column gives the icon's class and the number column gives Object[].
 return getValueAt(0, column).getClass();
    }

    public Object getValueAt(int row, int column) {

        int maxRows = _group.numSpeedDials();
        // Every column of a padding row returns an empty string; ACSDDirPhoneColumnRenderer uses
        // this to show plain text.
        if (row >= maxRows) return "";
     if ( column == COLUMN_NAME)     
         return _group.speedDialAt(row).name();
      else if(column == COLUMN_NUMBER ) {
          // The number column returns a three-element array: the displayed number, whether it is
          // forwarded to a number, and whether it is forwarded to voicemail.
          String displayTN = null;
          String transformedNumber = null;
          Integer status = null;
          ACSpeedDial speedDial = _group.speedDialAt(row);
          if (speedDial != null) {
              displayTN = speedDial.telephoneNumber();
              transformedNumber = speedDial.transformedNumber();
              try {
                  // The call-forward-all table is keyed by transformed number, the same form
                  // cfaStatusChanged sends to the backend; an absent key leaves both flags false.
                  status = (Integer) _cfaStatusTable.get(transformedNumber);
              }
              catch(Exception ex) {}
          }
          boolean cfa = false;
          boolean cfaVM = false;
          if (status != null) {
             cfa = status.intValue() == ACUser.CFA_DN;     
             cfaVM = status.intValue() == ACUser.CFA_VM;     
          }          
          Object obj[] = {new String(displayTN),new Boolean(cfa), new Boolean(cfaVM)};
          return obj;
      }     
      else if( column == COLUMN_NOTES )
      {
          String notes = _group.speedDialAt(row).notes();
          return (notes==null)?"":notes;
      }
 else if (column == COLUMN_STATUS) {
     String number = "";
     // Line state is looked up by the raw number when dial rules apply only to dialing, and by the
     // transformed number otherwise.
     boolean flag = ACGlobalSettings.instance().dialrulesForDialingOnly();
     if (flag)
          number   =  _group.speedDialAt(row).telephoneNumber();
     else
          number   =  _group.speedDialAt(row).transformedNumber();

            int state = ACLines.instance().getState(number);            
            
            // State 0, 1 and 2 choose the idle, busy and ring icons, and any other state the
            // unknown icon; the two largest text sizes use the large icon set.
            if (_textSize == TEXT_SIZE_LARGER || _textSize == TEXT_SIZE_LARGEST) {
                switch (state) {
                    case 0: return _mainframe.IDLE_LARGE_IMAGE;
                    case 1: return _mainframe.BUSY_LARGE_IMAGE;
                    case 2: return _mainframe.RING_LARGE_IMAGE;
                    default: return _mainframe.UNKNOWN_LARGE_IMAGE;
                }
            }
            else {
                switch (state) {
                    case 0: return _mainframe.IDLE_IMAGE;
                    case 1: return _mainframe.BUSY_IMAGE;
                    case 2: return _mainframe.RING_IMAGE;
                    default: return _mainframe.UNKNOWN_IMAGE;

                }
            }
    }
 return "";
    }
}

private Hashtable cfaStatusTable() {
    return _cfaStatusTable;
}

/**
 * Calls the backend to get a list of cfa Numbers.
 */
public void cfaStatusChanged() {
    final ACSpeedDialGroup group = getCurrentSpeedDialGroup();
    int maxRows = 0;
    if (group != null) {
    maxRows = group.numSpeedDials();
    }

    // With no group, maxRows stays 0 and an empty list is sent to the backend.
    ArrayList dns = new ArrayList(maxRows);
    _cfaStatusTable.clear();
    for (int i=0; i<maxRows;i++) {
            dns.add(group.speedDialAt(i).transformedNumber());            
    }
    
        Hashtable result = _cfaStatusTable;
        try {
        result = ACClientCommunication.instance().getCFAInfo(dns);
        }
        catch(Exception ex) {}
        final Hashtable cfaTable = result;

    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
            // Compares the group objects themselves, so switching to another tab and back before
            // the reply still applies it.
            if (getCurrentSpeedDialGroup() != group) return;
            _cfaStatusTable = cfaTable;
            JTable table = getCurrentTable();
            if (table != null) {
                    // The refresh clears the selection, so the first selected row is selected
                    // again afterwards.
                    int selectedRow = table.getSelectedRow();
                    getCurrentTableModel().fireTableDataChanged();
                if (selectedRow >= 0) {
                    ListSelectionModel selectionModel = table.getSelectionModel();
                    selectionModel.setSelectionInterval(selectedRow, selectedRow);
                }
            }
        }
    });
}
/**
 * A menu item is enabled only when ACGUIUpdateManager enables the command globally and a non-empty
 * number is present.
 */
private void setState(JPopupMenu popup, int commandID, String number)
{
    boolean state = ACGUIUpdateManager.instance().getEnabledState(commandID);
    if( !state || (number==null) || number.equals("")){
                ACGuiUtils.enableMenuItem(popup, commandID, false);
    }
    else
            ACGuiUtils.enableMenuItem(popup, commandID, true);
}
/**
 * Only the row popup is updated; the group popup's items are left as they are.
 */
private void changeMenuStates(JPopupMenu  popup)
{
        if (popup == _speedDialPopup) {
            String number = getCurrentSpeedDialNumber();
            String selectedNumber = number;
            JTable table = getCurrentTable();
            // Call commands need exactly one selected row, so selecting more than one disables
            // them all.
            if ((table != null) && (table.getSelectedRowCount() > 1)) {
                selectedNumber = null;
            }

            setState(popup, COMMAND_CALLCONTROL_DIAL, selectedNumber);
            setState(popup, COMMAND_CALLCONTROL_TRANSFER, selectedNumber);
            setState(popup, COMMAND_CALLCONTROL_CONSULT_TRANSFER, selectedNumber);
            setState(popup, COMMAND_CALLCONTROL_CONFERENCE, selectedNumber);
            setState(popup, COMMAND_CALLCONTROL_PARK, selectedNumber);
            
        // Edit and delete depend on whether the first selected row is a real entry and not
        // padding.
        ACSpeedDial speedDial = getCurrentSpeedDial();
        if (speedDial == null) {
            ACGuiUtils.enableMenuItem(popup, COMMAND_SPEEDDIAL_EDIT, false);
            ACGuiUtils.enableMenuItem(popup, COMMAND_SPEEDDIAL_DELETE, false);
        }
        else {
                ACGuiUtils.enableMenuItem(popup, COMMAND_SPEEDDIAL_EDIT, true);
                ACGuiUtils.enableMenuItem(popup, COMMAND_SPEEDDIAL_DELETE, true);
        }
    }
}
        

/**
 * Both press and release call this, because which of them is the popup trigger differs between
 * Swing look-and-feel platforms.
 */
private void showPopup(MouseEvent e) {
    // Make sure that the correct call/line images are displayed in the buttons. 
    ACSmartLineWindow.instance().setSelectedCallImages();
    if (e.isPopupTrigger()) {
        JPopupMenu popup = null;
        if (e.getSource() instanceof JTabbedPane)
            popup = _speedDialGroupPopup;
        else if (e.getSource() instanceof JTable) {
            popup = _speedDialPopup;
            JTable table = (JTable)e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            if (row != -1) {
                ListSelectionModel selectionModel = (ListSelectionModel) table.getSelectionModel();
                // Right-clicking an unselected row selects only that row; right-clicking inside
                // the existing selection keeps a selection of several rows for delete.
                if (!selectionModel.isSelectedIndex(row)) {
                    selectionModel.setSelectionInterval(row, row);
                }
            }
        }
  
        if (popup != null)  {
        	changeMenuStates(popup);
                popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}

// ///
//  Class PopupListener
//
class PopupListener extends MouseAdapter {

    /**
     * Pressing the tab strip activates this frame before the popup check; a veto from setSelected
     * is ignored.
     */
    public void mousePressed(MouseEvent e) {
        try {
            setSelected(true);
        }
        catch(Exception ex) {
            // if you can't select me - I don't care
        }
        ACSpeedDialWindow.this.showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
  ACSpeedDialWindow.this.showPopup(e);
    }
}

// ///
//  Class HeaderMouseListener
//
class HeaderMouseListener extends MouseAdapter {
    /**
     * Sorts the clicked column's group and toggles the order: clicking Name gives ascending,
     * clicking it again descending, a third time ascending; clicking another column starts that
     * column at ascending.
     */
    JTable _table;
    ACSpeedDialGroup _group;
    int _lastColumnIndex = 0;
    boolean _reverse = false;

    public HeaderMouseListener(JTable table, ACSpeedDialGroup group) {
        _table = table;
        _group = group;
    }

    public void mousePressed(MouseEvent e) { 
        try {
            setSelected(true);
        }
        catch(Exception ex) {
            // if you can't select me - I don't care
        }
    }

    public void mouseClicked(MouseEvent event) {
        JTableHeader header = (JTableHeader)event.getComponent();
        int viewColumnIndex = header.columnAtPoint(event.getPoint());
        // Clicks on the header outside every column are ignored.
        if (viewColumnIndex < 0) return;
        // if we have no names - don't bother sorting
        if (viewColumnIndex >= _columnHeaders.length) return;
        // The view index is mapped to the model index, so the sort still hits the right column if
        // columns are reordered.
        int columnIndex = _table.convertColumnIndexToModel(viewColumnIndex);
        // check to see if we are going to reverse order
        if (columnIndex != _lastColumnIndex) {
          _reverse = false;
            _lastColumnIndex = columnIndex;
        }
        else if (_reverse) {
            _reverse = false;
        }
        else {
            _reverse = true;
        }
        AbstractTableModel model = (AbstractTableModel) _table.getModel();
        boolean sorted = false;
       // The status column has no comparator, so clicks on it change only _reverse and nothing is
       // sorted.
       switch (columnIndex) {
              case COLUMN_NAME:
                    ACLog.debug("Sorting by name...");
                    // The group's own entry list is reordered, which changes the order that is
                    // saved as well as the order that is shown.
                    _group.sortBy(_group._nameComparator, _reverse);
                    ACLog.debug("Sorting by name...done.");
                    sorted = true;
                    break;
              case COLUMN_NUMBER:
                    ACLog.debug("Sorting by number...");
                    _group.sortBy(_group._numberComparator, _reverse);
                    ACLog.debug("Sorting by number...done.");
                    sorted = true;
                    break;
              case COLUMN_NOTES:
                    ACLog.debug("Sorting by notes...");
                    _group.sortBy(_group._notesComparator, _reverse);
                    ACLog.debug("Sorting by notes...done.");
                    sorted = true;
                    break;
              default:
                    break;
           }
        if (sorted)
        {
            // The clicked column gets a descending or ascending arrow, and every other column's
            // icon goes back to blank with its text kept.
            TableColumn thisColumn = _table.getColumnModel().getColumn(viewColumnIndex);          
            model.fireTableDataChanged();
            if (_reverse) {
                thisColumn.setHeaderValue(new ACHeaderImageText(ICON_DESCENDING, _columnHeaders[columnIndex]));
            }
            else {
                thisColumn.setHeaderValue(new ACHeaderImageText(ICON_ASCENDING, _columnHeaders[columnIndex]));
            }

            // Clear the sort image of the other columns
            TableColumnModel cmodel = _table.getColumnModel();
            int ccount = cmodel.getColumnCount();
            for (int i=0; i<ccount; i++) {
                TableColumn otherColumn = cmodel.getColumn(i);
                if (otherColumn != thisColumn) {
                    Object value = otherColumn.getHeaderValue();
                    if (value instanceof ACHeaderImageText) {
                        otherColumn.setHeaderValue(new ACHeaderImageText(ICON_BLANK, ((ACHeaderImageText)value).text()));
                    }
                }
            }
        }
    }
}

// ///
//  Interface ACDesktopWindow
//

public String toPositionXML() {
    // The normal bounds are saved even when the frame is maximized or iconified, so a restore
    // brings back the earlier size. State 3 is normal, 2 maximized and 1 iconified, matching
    // setWindowState.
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
    // The icon location is recorded only when iconified; otherwise both minimized coordinates are
    // written as 0.
    if (state == 1) {
         minimizedX = getDesktopIcon().getX();
         minimizedY = getDesktopIcon().getY();
    }

    ACWindowPosition pos = new ACWindowPosition(state, r.getX(), r.getY(), r.getWidth(), 
                                                r.getHeight(), minimizedX, minimizedY);
    StringBuffer buffer = new StringBuffer(60);
    // Writes four sibling elements: the position, the tab index, the text size and the row height,
    // which windowPositionFromXML, indexFromXML, textSizeFromXML and rowHeightFromXML read back.
    buffer.append("<").append(WINDOW_POSITION_TAG).append(">");
    buffer.append(pos.toXML());
    buffer.append("</").append(WINDOW_POSITION_TAG).append(">");
    
    buffer.append("<").append(SPEED_DIAL_GROUP_INDEX_TAG).append(">");
    buffer.append(new Integer(_tabbedPane.getSelectedIndex()).toString());
    buffer.append("</").append(SPEED_DIAL_GROUP_INDEX_TAG).append(">");
		
    buffer.append("<").append(WINDOW_FONT).append(">");
    buffer.append(new Integer(_textSize).toString());
    buffer.append("</").append(WINDOW_FONT).append(">");
		
    buffer.append("<").append(ROW_HEIGHT).append(">");
    buffer.append(new Integer(_rowHeight).toString());
    buffer.append("</").append(ROW_HEIGHT).append(">");
    return buffer.toString();
}

/**
 * Applies only the bounds; maximized or iconified state is handled by setWindowState.
 */
public void setWindowPosition(ACWindowPosition position) {
    setBounds(position.x(), position.y(), position.width(), position.height());
}

/**
 * For state 2 the normal bounds are set before maximizing, so leaving maximized returns to the
 * saved size; for state 1 the icon is moved after iconifying. A veto of either change is ignored.
 */
private void setWindowState(ACWindowPosition position) {
    int state = position.state();
    try {
        if (state == 2) {
            setNormalBounds(new Rectangle(position.x(), position.y(), 
                                          position.width(), position.height()));
             setMaximum(true);
        }
        else if (state == 1) {
            setIcon(true);
            getDesktopIcon().setLocation(position.minimizedX(), position.minimizedY());
        }
    }
    catch(PropertyVetoException ex) {}
}
/**
 * Default bounds depend on whether the backend supports call park: with park x=487 and width 280,
 * without it x=381 and width 386, and both layouts end at x=767. The defaults are used for a null
 * document, a missing position tag or an unreadable position element.
 */
protected ACWindowPosition windowPositionFromXML(Document document) {
    boolean parkSupported = false;
    try {
        // A failed park query is logged and treated as no park support.
        parkSupported = ACClientCommunication.instance().getSupportPark();
    } catch (Exception ex){ 
        ACLog.error("Cannot get call park support information: " + ex);
    }
    if (document == null) {
        if (parkSupported)
           return new ACWindowPosition(3, 
                                DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
        else 
           return new ACWindowPosition(3, 
                                X_WITHOUT_PARK, DEFAULT_Y, WIDTH_WITHOUT_PARK, DEFAULT_HEIGHT, 0, 0);
            }

    NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);
    if (list.getLength() == 0) {
        if (parkSupported)
           return new ACWindowPosition(3, 
                                DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
        else 
           return new ACWindowPosition(3, 
                                X_WITHOUT_PARK, DEFAULT_Y, WIDTH_WITHOUT_PARK, DEFAULT_HEIGHT, 0, 0);
    }
    try {
        return ACWindowPosition.fromXML((Element)list.item(0));
    }
    catch(Exception ex) {
        if (parkSupported)
           return new ACWindowPosition(3, 
                                DEFAULT_X, DEFAULT_Y, DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
        else 
           return new ACWindowPosition(3, 
                                X_WITHOUT_PARK, DEFAULT_Y, WIDTH_WITHOUT_PARK, DEFAULT_HEIGHT, 0, 0);
    }
}

/**
 * Updates both popups for the new look, then installs a new ACTableUI on every tab's table.
 */
public void colorSchemeChanged() {
    SwingUtilities.updateComponentTreeUI(_speedDialPopup);
    SwingUtilities.updateComponentTreeUI(_speedDialGroupPopup);
      for (int i=0; i<_tabbedPane.getTabCount(); i++) {
        GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getComponentAt(i);
        pane.getTable().setUI(new ACTableUI());
    }
}

public void installShortcuts() {
    ACShortcutKeys.installShortcuts(_speedDialPopup);	
    ACShortcutKeys.installShortcuts(_speedDialGroupPopup);	
}

// ///
//  Class SpeedDialDragSourceAdapter
//
class SpeedDialDragSourceAdapter extends ACDragSourceAdapter {
    /**
     * Switches this table's drop target off while a drag that started in this same table is under
     * way, so entries cannot be dropped onto their own table; dragDropEnd switches it back on.
     */
    JTable speedDialTable = null;
    DropTarget target = null;
    public SpeedDialDragSourceAdapter(JTable table, DropTarget target) {
        speedDialTable = table;
        this.target = target;
    }
    public void dragEnter(DragSourceDragEvent dsde) {
        DragSourceContext  context = dsde.getDragSourceContext();
        Component c = context.getComponent();
        //  Disable dropping on the speed dial table from itself (speed dial)
        if (c.equals(speedDialTable)) {
            target.setActive(false);
        }
        else {
            target.setActive(true);
        }
        super.dragEnter(dsde);
    }
    public void dragDropEnd(DragSourceDropEvent dsde) { 
        DragSourceContext  context = dsde.getDragSourceContext();
        Component c = context.getComponent();
        if (c.equals(speedDialTable)) {
            target.setActive(true);
        }
        super.dragDropEnd(dsde);
    }
  }

// ///
//  Class SpeedDialDropTargetAdapter
//
class SpeedDialDropTargetAdapter extends ACDropTargetAdapter {
    /**
     * Accepts two payloads: directory rows, which are added to the group captured when the tab was
     * built, and calls from the smart line table, which are transferred to the speed dial under
     * the pointer.
     */
    JTable speedDialTable = null;
    ACSpeedDialGroup group = null;
    public SpeedDialDropTargetAdapter(JTable table, ACSpeedDialGroup group) {
        speedDialTable = table;
        this.group = group;
    }
    public void dragEnter(DropTargetDragEvent dtde) {
        if (dtde.isDataFlavorSupported(ACDirectoryBrowserTransferable.localTableDataFlavor))
            dtde.acceptDrag(dtde.getSourceActions());
        else if (dtde.isDataFlavorSupported(ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
            dtde.acceptDrag(dtde.getSourceActions());
            // For call drags the row under the pointer is selected while dragging; drop later
            // reads it back through getCurrentSpeedDialNumber as the transfer destination.
            setDropTargetFeedback(dtde);
        }
        else dtde.rejectDrag();
    }
    public void dragOver(DropTargetDragEvent dtde) {
        if (dtde.isDataFlavorSupported(ACDirectoryBrowserTransferable.localTableDataFlavor))
            dtde.acceptDrag(dtde.getSourceActions());
        else if (dtde.isDataFlavorSupported(ACSmartLineTableTransferable.localSmartLineTableFlavor)) { 
            dtde.acceptDrag(dtde.getSourceActions());
            setDropTargetFeedback(dtde);
        }
        else dtde.rejectDrag();
    }
    public void drop(DropTargetDropEvent e) {     
        boolean localTable = false;
        JComponent c = (JComponent) e.getDropTargetContext().getComponent();

        // **************************
        // for dropping from the directory browser table
        // ****************************
        Transferable data = e.getTransferable();

        try {
            if (data.isDataFlavorSupported(ACDirectoryBrowserTransferable.localTableDataFlavor)) {
                // Directory rows are String arrays of name part one, name part two, number and
                // notes; the name is stored as the two parts joined by ", ", so
                // {"A","B","100","n"} becomes "A, B".
                Object test = (String [][]) data.getTransferData(ACDirectoryBrowserTransferable.localTableDataFlavor);
                String check[][] = ((String [][]) test);
                for(int i=0; i<check.length; i++) {
                    // skip empty rows
                    if ((check[i] == null) || check[i][0].equals("EMPTYROW")) {
                        ACLog.info("Empty record drop disallowed");
                        continue;
                    }
                    String name = check[i][0] + ", " + check[i][1];
                    String number = check[i][2];
                    String notes = check[i][3];

                    ACSpeedDial speedDial = new ACSpeedDial(name, number, notes);
                    // Each added entry refreshes the table, marks the settings as changed and
                    // rebuilds the line-state subscription so the new number gets a status icon.
                    group.add(speedDial);
                    ((AbstractTableModel) speedDialTable.getModel()).fireTableDataChanged();
                    ACUserSettings.instance().setChanged(true);
                    subscribeToCurrentGroupsLineState();
                }
            }
            else if (e.isDataFlavorSupported(ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
                Hashtable test = (Hashtable) data.getTransferData(ACSmartLineTableTransferable.localSmartLineTableFlavor);
                Enumeration elements = test.keys();
                while(elements.hasMoreElements()) {
                    final String key = (String) elements.nextElement();
                    final ACClientCall call = (ACClientCall) test.get(key);
                    int status = call.getState();
                    // The destination is the currently selected speed dial; a call is skipped when
                    // no real entry is selected.
                    final String dest = getCurrentSpeedDialNumber();
                    if ((dest == null) || dest.equals("")) continue;
                    // Only calls in state 3, 1 or 4 are transferred; calls in any other state are
                    // ignored.
                    if (status == 3 || status == 1 || status == 4) {
                        ACLog.debug("Transfering to :  " + dest);
                        
                        // The transfer is queued on ACTelephonyDispatcher, and the queued task
                        // starts a new thread for the blocking transfer call, so the drop returns
                        // at once without waiting for the result.
                        ACTelephonyDispatcher.instance().dispatch(new ACWorkerTaskIf() {
                            public void apply() {
                               try
                               {
                                   ACLog.info("Entering new thread to perform drop transfer using speed dial window");
                                   new Thread(new Runnable()
                                   {
                                        public void run()
                                        {
                                          try {
                                                ACLog.info("Entered new thread to perform drop transfer using speed dial window");
                                                call.transfer(dest);
                                                ACLog.info("608684115: Returned after call.transfer(dest);->speed drop ");
                                    		} catch (Exception ex) { 
                                                    // A failed transfer is reported on the event thread;
                                                    // the exception message is used as the key into the
                                                    // messages bundle.
                                                    ACLog.info("Error in spawed thread while Transferring call by dropping to speeddial");
                                                    final String ferr = ex.getMessage();
                                                    SwingUtilities.invokeLater(
                                                            new Runnable() { 
                                                                public void run()  
                                                                { 


                                        				ACGuiUtils.showMessageDialog(ACSpeedDialWindow.this, 
                                        									getMessageString(ferr), 
                                        									getMessageString("Error_Message_Title"), 
                                                                            JOptionPane.ERROR_MESSAGE);
                                                                }
                                    
                                                            });
                                        }
                                        return;
                                    }
                                   }
                                    ).start();
                                    ACLog.debug("Transferred to :  " + dest);
                                }
                                
                                catch(Exception ex)
                                {
                                }
                            }
                        });
                    }
                }
            }
            else {
                ACLog.info("Unsupported Data flavor");
                // A payload in any other flavor is rejected and marked as failed.
                e.rejectDrop();
                e.dropComplete(false);
                return;
            }
            // The drop is accepted only after the payload has been processed; an exception during
            // processing rejects it in the catch below.
            e.acceptDrop(e.getDropAction());
            e.dropComplete(true);
        }
        catch(Exception exc) {
            e.rejectDrop();
            e.dropComplete(false);
            ACLog.error("Error occurred while dropping:  "+  exc);
        }
    }

/**
 * Selects the table row under the current drag location.
 */
public void setDropTargetFeedback(DropTargetDragEvent dtde) {
    // Clears the selection first, so moving the pointer over padding or empty space leaves no row
    // selected.
    speedDialTable.clearSelection();
    Point pt = dtde.getLocation();
    int rowIndex = speedDialTable.rowAtPoint(pt);
    if (rowIndex >= 0)
        speedDialTable.setRowSelectionInterval(rowIndex, rowIndex);
}

  }

// ///
//  ACDesktopWindowIf Interface
//

public void cleanup() { }

/**
 * Presses activate the frame and may open the row popup; a double click dials the selected entry
 * straight through the main frame.
 */
class SpeedDialTableMouseListener extends MouseAdapter {
    
	public void mousePressed(MouseEvent e) {
        try {
            setSelected(true);
        }
        catch(Exception ex) {
            // if you can't select me - I don't care
        }
        ACSpeedDialWindow.this.showPopup(e);
	}
    
	public void mouseReleased(MouseEvent e) {
        ACSpeedDialWindow.this.showPopup(e);
	}

	public void mouseClicked(MouseEvent event) {
		// Only a click count of exactly 2 dials; single clicks and later clicks of a burst do
		// nothing.
		if (event.getClickCount() == 1) return;
		if (event.getClickCount() == 2 ) {
			String dn = ACSpeedDialWindow.this.getCurrentSpeedDialNumber();
			if (dn == null || dn.equals(""))
                return;
			ACLog.debug("Making a new Call to : " + dn);
			// The one-argument set is used here, unlike invoke's call commands, which also pass
			// the firer flag.
			ACGlobalDialNumber.instance().set(dn);
			ACSpeedDialWindow.this._mainframe.fireCommand(COMMAND_CALLCONTROL_DIAL, ACSpeedDialWindow.this, null);
			ACSpeedDialWindow.this.clearCurrentSelection();
		}
    }
}

/**
 * Applies the maximized or iconified state that the constructor read but did not apply.
 */
public void windowVisible() {
    setWindowState(_initialWindowPosition);
}
/**
 * Resets to the normal state at the park-dependent default bounds, the same defaults that
 * windowPositionFromXML uses.
 */
public void setDefaultLayout() {
    boolean parkSupported = false;
    try {
        parkSupported = ACClientCommunication.instance().getSupportPark();
    } catch (Exception ex){ 
        ACLog.error("Cannot get call park support information: " + ex);
    }
    int initX     = parkSupported ? DEFAULT_X : X_WITHOUT_PARK;
    int initWidth = parkSupported ? DEFAULT_WIDTH : WIDTH_WITHOUT_PARK;
    _initialWindowPosition = 
        new ACWindowPosition(3, initX, DEFAULT_Y, initWidth, DEFAULT_HEIGHT, 0, 0);
    try {
        setMaximum(false);
        setIcon(false);
    }
    catch(Exception ex) { }
    setWindowPosition(_initialWindowPosition);
}


public void focusLost(FocusEvent e) {
}

/**
 * Keeps the smart line window's call and line images current whenever a table or the tab strip
 * gains focus.
 */
public void focusGained(FocusEvent e) {
    // Make sure that the correct line/call images are displayed in the buttons. 
    ACSmartLineWindow.instance().setSelectedCallImages();
}

// //////////////////////////////////////////////////////////////////
//  Inner Classes
// //////////////////////////////////////////////////////////////////

// ///
//  ACSDDirPhoneColumnRenderer
// 

  class ACSDDirPhoneColumnRenderer extends DefaultTableCellRenderer 
  implements TableCellRenderer, ACGlobalDefinesIf {

    /**
     * Renders the number column: padding rows arrive as plain strings, and entry rows arrive as
     * the three-element array built in getValueAt.
     */
    private ACMainFrame _mainframe;
    public ACSDDirPhoneColumnRenderer(ACMainFrame mainframe) {
        _mainframe = mainframe;
    }
    public void setValue(Object value) {
        if (value == null) return;
        if (value instanceof String) {
            setText((String) value);
            setIcon(null);
            setToolTipText(null);
            return;
        }
        
        String displayTN = (String)((Object[])value)[0];
        Boolean cfa = ((Boolean)((Object[])value)[1]);
        Boolean cfaVM = ((Boolean)((Object[])value)[2]);
        // Voicemail forwarding wins over number forwarding when both flags are set; the icon size
        // follows the same two-largest-levels rule as the status column.
        if (cfaVM || cfa) {
        	if ((_textSize == TEXT_SIZE_LARGEST) || (_textSize == TEXT_SIZE_LARGER)) {
            	if (cfaVM) {
            		setIcon(_mainframe.CFAVM_LARGE_IMAGE);
            		setToolTipText(_mainframe.getUIString("LineState_CFAVM"));
            	}
            	else {
            		setIcon(_mainframe.CFADN_LARGE_IMAGE);
            		setToolTipText(_mainframe.getUIString("LineState_CFADN"));                        
            	}
        	} else {
            	if (cfaVM) {
            		setIcon(_mainframe.CFAVM_IMAGE);
            		setToolTipText(_mainframe.getUIString("LineState_CFAVM"));
            	}
            	else {
            		setIcon(_mainframe.CFADN_IMAGE);
            		setToolTipText(_mainframe.getUIString("LineState_CFADN"));
            	}            	            	
            }	
            setText((String) displayTN);
            // The text sits left of the forwarding icon, with a 10-pixel gap between them.
            setHorizontalTextPosition(SwingConstants.LEFT);
            setIconTextGap(10); 
        } else {
            // Rows that are not forwarded drop any icon and tooltip left over from the renderer's
            // last use.
            setText(displayTN);
            setIcon(null);  
            setToolTipText(null);
        }       
    }
}


// ///
//   Fields
// 
private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();

/**
 * Number of rows shown even for a small or empty group; the extra rows are blank padding.
 */
private static final int MIN_ROWS_TO_DISPLAY = 30;
/**
 * Model column indexes; they must match the order of names in the SpeedDialWindow_Columns bundle
 * string.
 */
private static final int COLUMN_STATUS   = 0;
private static final int COLUMN_NAME     = 1;
private static final int COLUMN_NUMBER = 2;
private static final int COLUMN_NOTES  = 3;

protected JTabbedPane _tabbedPane = new JTabbedPane();
protected ACMainFrame  _mainframe;
protected JPopupMenu   _speedDialPopup;
protected JPopupMenu   _speedDialGroupPopup;

/**
 * Element names shared by toPositionXML and the *FromXML readers; changing one breaks reading
 * saved settings.
 */
private static final String WINDOW_POSITION_TAG      = "SpeedDialWindowPosition";
private static final String SPEED_DIAL_GROUP_INDEX_TAG = "SpeedDialGroupIndex";
private static final String WINDOW_FONT   = "SpeedDialWindowFont";
private static final String ROW_HEIGHT   = "SpeedDialTableHeight";
 
/**
 * Default bounds used when call park is supported.
 */
private static final int DEFAULT_WIDTH     = 280;
private static final int DEFAULT_HEIGHT    = 231;
private static final int DEFAULT_X         = 487;
private static final int DEFAULT_Y         = 2;

/**
 * Bounds used without call park, wider and further left, ending at the same x as the defaults.
 */
private static final int X_WITHOUT_PARK         = 381;
private static final int WIDTH_WITHOUT_PARK     = 386;

private static final int STATUS_COLUMN_WIDTH      = 32;

private static final char COLUMN_HEADER_SEPARATOR = ',';

/**
 * One of the TEXT_SIZE_* levels; it also picks the icon size for line state and forwarding, and is
 * saved in settings.
 */
private int _textSize = TEXT_SIZE_MEDIUM;
/**
 * Last computed or stored row height in pixels; 0 means none is known yet.
 */
private int _rowHeight = 0;
/**
 * Base font taken from the first table built; null until a group exists.
 */
private Font _mediumFont = null;
private String[]  _columnHeaders;
private ACWindowPosition        _initialWindowPosition;
/**
 * Rows and tab saved on deactivation for internalFrameActivated to restore.
 */
private int[]  _lastSpeedDialIndex = new int[0];
private int    _lastSpeedDialGroupIndex = -1; // initially unset
    
/**
 * Maps a transformed number to its forwarding status as an Integer; it is replaced as a whole on
 * the event thread by cfaStatusChanged.
 */
private Hashtable _cfaStatusTable = new Hashtable();

// ///
//  Class Variables
//
protected static ACSpeedDialWindow _instance      = null;

/**
 * Returns the window built last, or null before the constructor has finished.
 */
public static ACSpeedDialWindow instance() { return _instance; }
public void updateGUI(){}

@Override
public void removeMenuItem(int commandID) {
        // Removes the item only from the row popup; the group popup keeps its items.
        ACGuiUtils.removeMenuItem(_speedDialPopup, commandID);
}
public boolean isActiveWindow(){
	return isSelected();
}
/*
* Resets the accessible name and description of the currently selected
* table. Called whenever the tabs or their content may have changed.
*/
public void resetTableDescription() {
    // Does nothing when no tab exists. Otherwise it fills the accessible description with the
    // entry count and group name: 5 entries in a group named "Sales" format the bundle pattern
    // with {"5", "Sales"}.
    ACSpeedDialGroup group = getCurrentSpeedDialGroup();
    if (group == null) return;
    int totalSpeedDials = group.numSpeedDials();
    String groupName = group.name();
    Object[] list = {String.valueOf(totalSpeedDials),groupName};
    String description = _mainframe.uiBundle().getFormat("SpeedDialsWindow_Description", list);                    
    AccessibleContext accessibleContext = getCurrentTable().getAccessibleContext();
    accessibleContext.setAccessibleName(getString("SpeedDialsTable_Name"));
    accessibleContext.setAccessibleDescription(getString("SpeedDialsTable_Description") + description);
}

}
