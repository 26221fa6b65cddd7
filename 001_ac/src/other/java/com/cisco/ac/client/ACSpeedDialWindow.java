/*
 * Shows the user's speed-dial groups as tabs in an internal desktop frame, each tab a padded table
 * over one group object held by the speed-dial manager singleton. The constructor has the manager
 * read the settings document, builds one tab per group, then restores window bounds, the selected
 * tab, the text size and the row height from tags that toPositionXML writes back later. Menu
 * commands reach invoke from the popups built here or from the main frame. Edits change the group
 * objects directly, refresh the table model and mark the user settings as changed. Drops of
 * directory rows append entries, and drops of calls queue blind-transfer requests to the number in
 * the selected row. An internal frame listener saves the row selection when the frame is
 * deactivated and restores it on activation.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.client.dragsupport.ACCallsTreeTransferable;
import com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable;
import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACSpeedDialDragGestureAdapter;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACStringUtils;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallBlindTransferRequest;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


/**
 * Registered as a command target with the main frame in the constructor. It is also its own focus
 * listener for every table and the tab pane, though only focusGained does any work; the key
 * listener methods are empty.
 */
public class ACSpeedDialWindow extends JInternalFrame implements
        ACCommandTargetIf, ACDesktopWindowIf, ACGlobalDefinesIf,
        KeyListener, FocusListener {

    //constants
    private static final String WINDOW_POSITION_TAG = "SpeedDialWindowPosition";
    /**
     * Each tag here is written by toPositionXML and read back by a matching FromXML helper, so a
     * tag must be renamed in both places or its saved value is lost on the next start.
     */
    private static final String SPEED_DIAL_GROUP_INDEX_TAG = "SpeedDialGroupIndex";
    private static final String WINDOW_FONT = "SpeedDialWindowFont";
    private static final String ROW_HEIGHT ="SpeedDialTableHeight";
    /**
     * Geometry used by windowPositionFromXML when no usable saved position exists, and by
     * setDefaultLayout.
     */
    private static final int DEFAULT_WIDTH = 386;
    private static final int DEFAULT_HEIGHT = 200;
    private static final int DEFAULT_X = 381;
    private static final int DEFAULT_Y = 0;
    
    //members
    private String[] _columnHeaders;

    /**
     * Cell renderer for the table's headers
     */
    private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();

    /**
     * getRowCount pads every table to at least this many rows, so padding rows past the group's
     * real entries are visible and selectable; any code that indexes the group by a selected row
     * must check that row against numSpeedDials first.
     */
    private static final int MIN_ROWS_TO_DISPLAY = 30;

    /**
     * Model column indexes used by getValueAt and by header sorting; they must match the order of
     * the comma-separated tokens in the SpeedDialWindow_Columns resource.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_NUMBER = 1;
    private static final int COLUMN_NOTES = 2;

    /**
     * Holds one tab per group, and every tab component is a GroupScrollPane; the accessors below
     * cast the selected component to that type.
     */
    protected JTabbedPane _tabbedPane = new JTabbedPane();
    protected ACMainFrame _mainframe;
    /**
     * Shown for right-clicks on table rows; its call-control and edit/delete items are enabled or
     * disabled by changeMenuStates each time it opens.
     */
    protected JPopupMenu _speedDialPopup;
    /**
     * Shown for right-clicks on the tab strip, for group-level commands.
     */
    protected JPopupMenu _speedDialGroupPopup;
    
    private static final int STATUS_COLUMN_WIDTH = 32;

    /**
     * Separator used to split the localized column header string into one header per column.
     */
    private static final char COLUMN_HEADER_SEPARATOR =',';
    /**
     * Text size level from 1 (largest) to 5 (smallest); 3 and any unknown value keep the base font
     * unchanged. Persisted under WINDOW_FONT.
     */
    private int _textSize = 3;
    /**
     * Row height in pixels applied to every table; 0 means not yet known, and setTextFont then
     * leaves the tables' fonts and heights untouched.
     */
    private int  _rowHeight =0;
    /**
     * Base font, taken from the first table created; stays null while there are no tabs, and
     * setTextFont does nothing until it is set.
     */
    private Font _mediumFont = null;
    /**
     * Kept so windowVisible can apply the saved maximized or iconified state once the frame is
     * showing, after the constructor has set only its bounds.
     */
    private ACWindowPosition _initialWindowPosition; 
    
    /**
     * Rows that were selected when the frame was last deactivated; reselected on activation by
     * ACInternalFrameListener.
     */
    private int[] _lastSpeedDialIndex = new int[0];
    /**
     * Tab index at the last deactivation; -1 until the first deactivation. Restoring happens only
     * while the same tab is still selected.
     */
    private int _lastSpeedDialGroupIndex = -1;

    private final ImageIcon ICON_SPEEDDIAL_WINDOW = new ImageIcon(IMAGE_PATH+"speeddial16.gif");

    /**
     * Order matters here: buildWindow must come first because it loads the groups, creates the
     * tabs and captures _mediumFont, which the later font and selection steps depend on.
     */
    public ACSpeedDialWindow(ACMainFrame mainframe,Document settingsDocument) {
        _mainframe = mainframe;
        buildWindow(settingsDocument);
        
        buildPopupMenu();
        setFrameIcon(ICON_SPEEDDIAL_WINDOW);
        
        // Only the bounds are applied now; the window state is applied later through
        // windowVisible.
        _initialWindowPosition = windowPositionFromXML(settingsDocument);
        setWindowPosition(_initialWindowPosition);

        // addSpeedDialGroupTab selected the last tab each time a group was added, so the saved
        // index must be applied afterwards to override that.
        int currentIndex = indexFromXML(settingsDocument);
        if (currentIndex != -1)
        {
            // The saved index is used as read, so it must be -1 or within 0 to tab count - 1,
            // which is the range JTabbedPane accepts.
            _tabbedPane.setSelectedIndex(currentIndex);
            subscribeToCurrentGroupsLineState();
        } else {
            // With no saved index, the first tab is selected if any exist; with no tabs, -1 leaves
            // nothing selected.
            if (_tabbedPane.getTabCount() > 0)
                currentIndex = 0;

            _tabbedPane.setSelectedIndex(currentIndex);
            subscribeToCurrentGroupsLineState();
        }
        // -1 means the tag was missing or unreadable and maps to the default level 3.
        _textSize = textSizeFromXML(settingsDocument);
        if(_textSize==-1){
            _textSize=3;
        }

        // 0 means unknown; a negative saved value is clamped to 0.
        _rowHeight = rowHeightFromXML(settingsDocument);
        if(_rowHeight <0){
            _rowHeight = 0;
        }
        // While the frame is not yet displayed the tab pane normally has no graphics context, so
        // the row height loaded from the settings is the one applied here rather than a newly
        // measured one.
        setTextFont();
        setClosable(false);
        setResizable(true);
        setMaximizable(true);
        setIconifiable(true);

        // The change listener added in buildWindow only fires for later selection changes, so the
        // title for the restored tab has to be set explicitly here.
        setCurrentTitle(_tabbedPane.getModel());
        // After this, commands fired through the main frame are also delivered to invoke.
        _mainframe.addCommandTarget(this);
		// Saves and restores the table selection when the frame loses and regains activation, and
		// keeps the desktop icon at the frame's position.
		addInternalFrameListener(new ACInternalFrameListener(this));
		
    }
    
    /**
     * The root pane reports that it is not a focus cycle root, so focus traversal treats this
     * frame as part of the enclosing cycle instead of keeping Tab traversal inside it.
     */
    protected JRootPane createRootPane() {
        return new JRootPane() {
            public boolean isFocusCycleRoot() { return false; }
        };
    }

    /**
     * Returns -1 for a null document, a missing tag or non-numeric text, because any exception,
     * including NumberFormatException, is caught.
     */
    private int indexFromXML(Document settingsDocument) {
        if (settingsDocument == null)
            return -1;

        try {
            String s = ACClientUtils.getTextFromElement(settingsDocument,
                                                        SPEED_DIAL_GROUP_INDEX_TAG);
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return -1;
        }
    }
    /**
     * Same pattern as indexFromXML, but it falls back to 0, which the window treats as an unknown
     * row height.
     */
    private int rowHeightFromXML(Document settingsDocument) {
        if (settingsDocument == null )
            return 0;

        try {
            String s = ACClientUtils.getTextFromElement(settingsDocument, ROW_HEIGHT);
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return 0;
        }
    }
    
    
    /**
     * Falls back to -1, which the constructor replaces with the default level 3.
     */
    private int textSizeFromXML(Document settingsDocument) {
        if(settingsDocument==null)
            return -1;
        
        try{
            String s = ACClientUtils.getTextFromElement(settingsDocument,WINDOW_FONT);
            return Integer.parseInt(s);
        }catch(Exception ex){
            return -1;
        }
            
    }

    /**
     * Every item in both popups routes through the listener below, which marks this window as the
     * firer before calling invoke. That lets the dial commands in invoke tell a local menu choice
     * (firer == this) from a command relayed by the main frame.
     */
    public void buildPopupMenu() {
        _speedDialGroupPopup = new JPopupMenu();
        _speedDialPopup = new JPopupMenu();

        ACMenuBuilder builder =
            new ACMenuBuilder(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Object source = e.getSource();
                        if (source instanceof ACCommandSourceIf) {
                            ACCommandSourceIf s = (ACCommandSourceIf) source;
                            // Must be set before invoke runs, because the dial cases read
                            // source.firer() to decide the second argument they pass to
                            // ACGlobalDialNumber.set.
                            s.setFirer(
                                ACSpeedDialWindow.this);
                            invoke(
                                s,
                                e);
                        }
                    }
                });
        // Builds the group popup and the row popup from separate menu key tables, using the main
        // frame's UI resource bundle for labels.
        builder.buildSubMenus(
            _mainframe.uiBundle(),
            (JPopupMenu) _speedDialGroupPopup,
            ACMenuKeys.speedDialGroupPopupMenu());
        builder.buildSubMenus(
            _mainframe.uiBundle(),
            (JPopupMenu) _speedDialPopup,
            ACMenuKeys.speedDialPopupMenu());
    }

  /**
   * Uses the table's lead selected row (the first selected index). Padding rows give null; for
   * example, with 3 entries in a 30-row table, selecting row 10 returns null because 10 >= 3.
   */
  private ACSpeedDial getCurrentSpeedDial() {
        JTable table = getCurrentTable();
        ACSpeedDialGroup group = getCurrentSpeedDialGroup();
        
        if ((table == null) || (group == null))
            return null;

        int row = table.getSelectedRow();
        
        if ((row < 0) || (row >= group.numSpeedDials()))
            return null;

        ACSpeedDial speedDial = group.speedDialAt(row);

        return speedDial;
  }
  
    /**
     * Returns null when no real entry is selected; otherwise the entry's number, which may still
     * be empty, so callers also test for "".
     */
    private String getCurrentSpeedDialNumber() {
        ACSpeedDial speedDial = getCurrentSpeedDial();
        
        if (speedDial == null)
            return null;
            
        return speedDial.telephoneNumber();
    }


    /**
     * Handles one command per numeric ID. It returns 0 when the command was handled, including
     * cases that only showed an error dialog; 1 when the ID is not handled here or a dial command
     * had no number; and 2 for the text size commands 60 to 64.
     */
    public int invoke(ACCommandSourceIf source, ActionEvent e) {
        int commandID = source.commandIndex();

        switch (commandID) {
            //this should bring up a dialog to add a speeddial group
            case 10 :
            {
                ACLog.debug("Command ID: COMMAND_SPEEDDIAL_NEWGROUP");

                // done() is checked right after showIt, so a group is only created when the dialog
                // reports completion.
                ACSpeedDialGroupDialog dlg = new ACSpeedDialGroupDialog(_mainframe);
                
                dlg.showIt();

                if (dlg.done())
                {
                    String name = dlg.groupName();

                    ACSpeedDialGroup group = new ACSpeedDialGroup(name);

                    // The group is added to the manager first and then given a tab, which keeps
                    // the manager's group list and the tabs in the same order.
                    ACSpeedDialManager.instance().addSpeedDialGroup(group);

					// Adding the tab also selects it, so later commands act on the new group.
					addSpeedDialGroupTab(group);
                    // The new table starts with the default font, so the current text size and row
                    // height are applied again to cover it.
                    setTextFont();
                    ACUserSettings.instance().setChanged(true);
                }

                return 0;
            }

            case 11 :
            {
                ACLog.debug("Command ID: COMMAND_SPEEDDIAL_DELETEGROUP");

                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                
                if (group != null)
                {
                    // A return value of 0 is the first option of the confirm dialog; only then is
                    // the group removed, first from the manager and then from the tabs.
                    if (0 == ACGuiUtils.showConfirmDialog(this, group.name() + ": " + getMessageString("Delete_Are_You_Sure")))
                    {
                        ACSpeedDialManager.instance().removeGroup(group);
                        // JTabbedPane moves the selection to another tab (or none), and the change
                        // listener updates the title and subscription for it.
                        removeCurrentSpeedDialGroupTab();
                        subscribeToCurrentGroupsLineState();
                        ACUserSettings.instance().setChanged(true);
                    }
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("Nothing_To_Delete"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }

                return 0;
            }

            case 12 :
            {
                ACLog.debug("Command ID: COMMAND_SPEEDDIAL_EDITGROUP");

                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                
                if (group != null)
                {
                    ACSpeedDialGroupDialog dlg2 = new ACSpeedDialGroupDialog(_mainframe, group);

                    dlg2.showIt();

                    if (dlg2.done())
                    {
                        group.setName(dlg2.groupName());
                        // The tab title and the frame title are both derived from the group name,
                        // so both must be refreshed after a rename.
                        int selectedIndex = _tabbedPane.getSelectedIndex();
                        _tabbedPane.setTitleAt(selectedIndex, group.name());
                        setCurrentTitle(_tabbedPane.getModel());
                        ACUserSettings.instance().setChanged(true);
                    }
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("Nothing_To_Edit"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }
                return 0;
            }

            //this should bring up a dailog to add a speeddial at end of group
            case 13 :
            {
                ACLog.debug("Command ID: COMMAND_SPEEDDIAL_ADD");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                // Both the group and its model are needed; the dialog receives the model so it can
                // refresh the table after appending the entry.
                AbstractTableModel model = getCurrentTableModel();
                
                if ((group != null) && (model != null))
                {
                    ACSpeedDialDialog dlg2 = new ACSpeedDialDialog(_mainframe, this, group, model);
                    dlg2.showIt();
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("SpeedDial_Error_No_Group_Defined"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }
                return 0;
            }

            case 14 :
            {
                ACLog.debug("Command ID: COMMAND_SPEEDDIAL_DELETE");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                AbstractTableModel model = getCurrentTableModel();
                boolean noSelection = true;
    
                if ((group != null) && (model != null))
                {
                    // getSelectedRows returns indexes in ascending order. Deletion goes on only if
                    // the lowest selected row is a real entry and not a padding row.
                    int[] rows = getCurrentTable().getSelectedRows();
                    
                    if (rows.length > 0)
                    {
                        if (rows[0] < group.numSpeedDials())
                        {
                            noSelection = false;
                        
                            if (0 == ACGuiUtils.showConfirmDialog(this, getMessageString("Delete_Are_You_Sure")))
                            {
                                // Entries are removed from the highest index down so earlier
                                // removals do not shift the indexes still to be removed; for rows
                                // {2, 5}, entry 5 goes first and then entry 2.
                                for (int i = rows.length - 1; i >= 0; i--)
                                {
                                    group.removeSpeedDialAt(rows[i]);
                                }
                            
                                // A full data-changed event is used because the row count may stay
                                // at the padded minimum while the contents shift.
                                model.fireTableDataChanged();
                                subscribeToCurrentGroupsLineState();

                                ACUserSettings.instance().setChanged(true);
                            }
                        }
                    }
                }
                
                // The error appears when there is no group, no selection, or a selection that
                // starts on a padding row; cancelling the confirm dialog shows nothing because
                // noSelection is already false.
                if (noSelection)
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("Nothing_To_Delete"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }

                // delete the current speeddial from the current speeddial group
                return 0;
            }

            case 15 :
            {
                ACLog.debug("Command ID: COMMAND_SPEEDDIAL_EDIT");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                AbstractTableModel model = getCurrentTableModel();
                boolean noSelection = true;
                
                if ((group != null) && (model != null))
                {
                    // Edits only the lead selected row, even when several rows are selected.
                    int row = getCurrentTable().getSelectedRow();
    
                    // Padding rows are rejected here in the same way getCurrentSpeedDial rejects
                    // them.
                    if ((row >= 0) && (row < group.numSpeedDials()))
                    {
                        noSelection = false;

                        ACSpeedDial speedDial = group.speedDialAt(row);

                        if (speedDial != null)
                        {
                            ACSpeedDialDialog dlg3 = new ACSpeedDialDialog(_mainframe, this, speedDial, model);
                            dlg3.showIt();
                        }
                    }
                }
                
                if (noSelection)
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("Nothing_To_Edit"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }

                return 0;
            }

            case 30 :
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_DIAL");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                AbstractTableModel model = getCurrentTableModel();
                
                if ((group != null) && (model != null))
                {
                    // Cases 30, 35, 37 and 39 share this logic: the selected entry's number is
                    // published through ACGlobalDialNumber and the same command ID is fired again
                    // on the main frame, with this window as the firer.
                    String number = getCurrentSpeedDialNumber();
                    
                    // An empty or missing number returns 1 with no dialog, unlike a missing group,
                    // which shows an error and returns 0.
                    if ((number == null) || number.equals(""))
                        return 1;

                    // The second argument is true when the command did not come from this window's
                    // own popup, as recorded by setFirer in buildPopupMenu.
                    ACGlobalDialNumber.instance().set(number, source.firer() != this, false);
                    _mainframe.fireCommand(commandID, this, null);
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("SpeedDial_Error_No_Group_Defined"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
                }

                return 0;
            }

            case 35 :
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_TRANSFER");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                AbstractTableModel model = getCurrentTableModel();
                
                if ((group != null) && (model != null))
                {
                    String number = getCurrentSpeedDialNumber();
                    
                    if ((number == null) || number.equals(""))
                        return 1;

                    ACGlobalDialNumber.instance().set(number, source.firer() != this, false);
                    _mainframe.fireCommand(commandID, this, null);
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("SpeedDial_Error_No_Group_Defined"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }

                return 0;
            }

            case 37 :
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONSULT_TRANSFER");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                AbstractTableModel model = getCurrentTableModel();
                
                if ((group != null) && (model != null))
                {
                    String number = getCurrentSpeedDialNumber();
                    
                    if ((number == null) || number.equals(""))
                        return 1;

                    ACGlobalDialNumber.instance().set(number, source.firer() != this, false);
                    _mainframe.fireCommand(commandID, this, null);
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("SpeedDial_Error_No_Group_Defined"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }

                return 0;
            }

            case 39 :
            {
                ACLog.debug("Command ID: COMMAND_CALLCONTROL_CONFERENCE");
                ACSpeedDialGroup group = getCurrentSpeedDialGroup();
                AbstractTableModel model = getCurrentTableModel();
                
                if ((group != null) && (model != null))
                {
                    String number = getCurrentSpeedDialNumber();
                    
                    if ((number == null) || number.equals(""))
                        return 1;

                    ACGlobalDialNumber.instance().set(number, source.firer() != this, false);
                    _mainframe.fireCommand(commandID, this, null);
                }
                else
                {
                    ACGuiUtils.showMessageDialog(this, getMessageString("SpeedDial_Error_No_Group_Defined"), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);                    
                }

                return 0;
            }

            // Commands 60 to 64 map directly to text size levels 1 to 5; setTextFont then
            // re-derives the font and row height for every tab.
            case 60:
                _textSize=1;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return 2;
            case 61:
                _textSize=2;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return 2;
            case 62:
                _textSize=3;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return 2;
            case 63:
                _textSize=4;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return 2;
            case 64:
                _textSize=5;
                setTextFont();
                ACUserSettings.instance().setChanged(true);
                return 2;
            default :
                return 1;
        }
    } // invoke

    /**
     * Produces the localized base title, or that title followed by " - " and the selected tab's
     * name; for example a selected tab "Sales" gives base + " - Sales".
     */
    protected void setCurrentTitle(SingleSelectionModel model) {
        int selectedIndex = model.getSelectedIndex();
        if (selectedIndex == -1) {
            setTitle(getString("SpeedDialWindow_Title"));
        } else {
            String title = _tabbedPane.getTitleAt(model.getSelectedIndex());
            setTitle(getString("SpeedDialWindow_Title") + " - " + title);
        }
    }

    /**
     * The column headers must be loaded before any tab exists, because setColumnAttributes and
     * SpeedDialTableModel both index into _columnHeaders.
     */
    protected void buildWindow(Document settingsDocument) {
		ACSpeedDialManager sdm = ACSpeedDialManager.instance();
				
        // The manager singleton now holds the groups parsed from the settings document; the tabs
        // built below wrap those same group objects rather than copies made here.
        sdm.read(settingsDocument);
        _columnHeaders = getColumnHeaders();
        //this builds the initial set of tabs based on the data in the speeddial
        for (int i = 0; i < sdm.numSpeedDialGroups(); i++) {
            ACSpeedDialGroup group = sdm.speedDialGroupAt(i);
            addSpeedDialGroupTab(group);
        }

        getContentPane().add(_tabbedPane);

        // Right-clicks on the tab strip show the group popup through PopupListener.
        _tabbedPane.addMouseListener(new PopupListener(this));
        // The listener is attached after the initial tabs are added, so building the window does
        // not fire title updates for each tab.
        _tabbedPane.getModel().addChangeListener(new TabbedPaneChangeListener());

    } // buildWindow

    /**
     * Called after every change to the selected group or its entries; the body is empty here and
     * the method is protected so a subclass can react to those changes.
     */
    protected void subscribeToCurrentGroupsLineState() {

    } // subscribeToCurrentGroupsLineState

    /**
     * Wires one group into a new tab: a table model over the group, a table with custom UI and
     * sortable headers, a scroll pane that keeps group, table and model together, and
     * drag-and-drop support. The new tab becomes the selected one.
     */
    protected void addSpeedDialGroupTab(ACSpeedDialGroup group) {
        SpeedDialTableModel model = new SpeedDialTableModel(this, group);
        JTable table = new JTable(model);
        table.addFocusListener(this);
        setColumnAttributes(table);

        JScrollPane pane = new GroupScrollPane(this, group, table, model);
        
        // Tabs are appended, so tab index i matches the order in which groups were added here.
        _tabbedPane.add(group.name(), pane);
        _tabbedPane.addFocusListener(this);
        _tabbedPane.setSelectedIndex(_tabbedPane.getTabCount() - 1);
        
        //on mouseclick
        table.addMouseListener(new SpeedDialTableMouseListener(this));

        table.setUI( new ACTableUI());
        
        /* adds header listener */
        JTableHeader header = table.getTableHeader();
        header.addMouseListener(new HeaderMouseListener (this, table, group));

        DropTarget dropTarget = null;
        DropTargetListener dropListener = new SpeedDialDropTargetAdapter(table,group);
        // Registered active with ACTION_COPY, so the table receives drags carrying the directory
        // and call flavors handled by SpeedDialDropTargetAdapter.
        dropTarget = new DropTarget(table,DnDConstants.ACTION_COPY,dropListener,true);
        
        // The drag source adapter holds this table's drop target so it can switch it off while a
        // drag starts from this same table.
        DragSourceListener dragSourceListener = new SpeedDialDragSourceAdapter(table,dropTarget);
        DragGestureListener dgListen = new ACSpeedDialDragGestureAdapter(table,dragSourceListener);
        // Rows can be dragged out of the table as copy or move; ACSpeedDialDragGestureAdapter
        // starts the drag.
        DragSource ds = DragSource.getDefaultDragSource();
        ds.createDefaultDragGestureRecognizer(
            table,
            DnDConstants.ACTION_COPY_OR_MOVE,
            dgListen
            );
        // Only the first table's font is kept; every later level in setTextFont is derived from
        // it, not from the currently applied font.
        if(_mediumFont == null)
            _mediumFont = table.getFont();
    } // addSpeedDialGroupTab

    /**
     * Requires _columnHeaders to have at least as many entries as there are columns, which holds
     * because the model's column count is that array's length.
     */
    private void setColumnAttributes(JTable table) {
        TableColumnModel cmodel = table.getColumnModel(); 

        int ccount = cmodel.getColumnCount(); 

        for (int i = 0; i < ccount; i ++) {
            TableColumn column = cmodel.getColumn(i); 

            // Every header starts with the blank icon; HeaderMouseListener replaces it with a sort
            // arrow on the sorted column.
            column.setHeaderValue(new ACHeaderImageText(ACGlobalDefinesIf.ICON_BLANK, _columnHeaders[i]));
            column.setHeaderRenderer(_headerRenderer);
        }
    } // setColumnAttributes
	private void setColumnWidths(JTable table) {
    } //setColumnWidths
    
    /**
     * Derives the table font from the base font by level and measures a row height from it. With a
     * 12-point base: level 1 gives 27, level 2 gives 17, level 4 gives 11, level 5 gives 9; levels
     * 4 and 5 never go below 5, so a 6-point base at level 5 gives 5 rather than 3.
     */
    private void setTextFont(){
        if(_mediumFont == null)
            return;

        Font font = null;
        int mediumSize = _mediumFont.getSize();
        
        float size=0f;

        switch(_textSize){
            case 1:
                size = (float)(mediumSize + 15);
                font = _mediumFont.deriveFont(size);
                break;
            case 2:
                size = (float)(mediumSize + 5);
                font = _mediumFont.deriveFont(size);
                break;
            case 4:
                size = (float)(mediumSize - 1);
                if(size <5f)
                    size=5f;
                font = _mediumFont.deriveFont(size);
                break;
            case 5:
                size = (float)(mediumSize - 3);
                if(size <5f)
                    size=5f;
                font = _mediumFont.deriveFont(size);
                break;
            default:
                font = _mediumFont;
                break;
        }

        int count =_tabbedPane.getTabCount();
          
        // getGraphics returns null when the tab pane is not displayable; null fails the instanceof
        // test, so no height is measured and the current _rowHeight stays as it is.
        Graphics g = _tabbedPane.getGraphics();

        double height = 0D;
        
        if (g instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D) g;

            FontRenderContext frc = g2d.getFontRenderContext();
            // The sample string contains tall capitals and descending letters so the measured
            // bounds cover both; one pixel is added and the result truncated, for example a height
            // of 16.8 becomes 17.
            Rectangle2D r = font.getStringBounds("XGpy", frc );

            height = r.getHeight();
            height += 1.0D;

            _rowHeight = (int) height;            
        }
        
        // With a row height of 0 neither the font nor the height is applied, so the tables keep
        // their current look.
        if(_rowHeight != 0){
            for(int i=0; i <count;i++){
                GroupScrollPane pane = (GroupScrollPane)_tabbedPane.getComponentAt(i);
                JTable table = pane.getTable();
                table.setFont(font);
                table.setRowHeight(_rowHeight);

            }
        }
    }

    /**
     * This accessor and the two below return null when no tab is selected, which the commands
     * treat as no group defined.
     */
    public AbstractTableModel getCurrentTableModel() {
        GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getSelectedComponent();

        if (pane == null)
            return null;

        return pane.getModel();
    }

    public JTable getCurrentTable() {
        GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getSelectedComponent();

        if (pane == null)
            return null;

        return pane.getTable();
    }
         
    public ACSpeedDialGroup getCurrentSpeedDialGroup() {
        GroupScrollPane pane = (GroupScrollPane) _tabbedPane.getSelectedComponent();

        if (pane == null)
            return null;

        return pane.getGroup();
    }
    
    /**
     * Removes only the tab; the caller must also remove the group from the manager.
     */
    public void removeCurrentSpeedDialGroupTab() {
        Component pane = _tabbedPane.getSelectedComponent();

        if (pane == null)
            return;

        int index = _tabbedPane.indexOfComponent(pane);

        if (index == -1)
            return;
            
        _tabbedPane.remove(index);
    }

    private String getString(String key) {
        return _mainframe.uiBundle().getString(key);
    }
    private String getMessageString(String key) {
        return _mainframe.messagesBundle().getString(key);
    }

    /**
     * The number of tokens decides the number of columns in every table, so the resource must hold
     * as many tokens as getValueAt serves columns.
     */
    private String[] getColumnHeaders() {
        return ACStringUtils.getTokensFromString(getString("SpeedDialWindow_Columns"), COLUMN_HEADER_SEPARATOR);
    }

    public void localeChanged() {

    } // localeChanged

    /**
     * Always false, so this window asks for no main-menu items to be enabled.
     */
    public boolean shouldMenuItemBeEnabled(int commandID) {
        return false;
    }

    /**
     * An item is enabled only if the global update manager enables that command and a non-empty
     * number is available.
     */
    private void setState(JPopupMenu popup,int commandID,String number) {
        boolean state = ACGUIUpdateManager.instance().getEnabledState(commandID);
        if (state && number != null && !number.equals("")) {
            ACGuiUtils.enableMenuItem(popup, commandID, true);
        } else {
            ACGuiUtils.enableMenuItem(popup, commandID, false);
        }
    }

    /**
     * Only the row popup is adjusted; the group popup always opens with its items as built.
     */
    private void changeMenuStates(JPopupMenu popup) {
        // enable or disable the call control items based on the GUI Update Manager
        // and on whether a single number is selected
        if (popup == _speedDialPopup) {
            String number = getCurrentSpeedDialNumber();
            String selectedNumber = number;
            JTable table = getCurrentTable();
            
            // With more than one row selected, the number is treated as absent so that the
            // call-control items are disabled.
            if ((table != null) && table.getSelectedRowCount() > 1)
                selectedNumber = null;    //no dialing if more than one location selected
            
            // Call-control items follow both the global state and the selection; the edit and
            // delete items below follow only whether the lead row is a real entry.
            setState(popup, 30, selectedNumber);
            setState(popup, 35, selectedNumber);
            setState(popup, 37, selectedNumber);
            setState(popup, 39, selectedNumber);
            setState(popup, 38, selectedNumber);
            
            ACSpeedDial speedDial = getCurrentSpeedDial();
    
            if (speedDial == null) {
                ACGuiUtils.enableMenuItem(popup, 15, false);
                ACGuiUtils.enableMenuItem(popup, 14, false);
            }
            else {
                ACGuiUtils.enableMenuItem(popup, 15, true);
                ACGuiUtils.enableMenuItem(popup, 14, true);
            }
        }
    } // changeMenuStates

    /**
     * Called from both mousePressed and mouseReleased because isPopupTrigger is true on press on
     * some platforms and on release on others.
     */
    private void showPopup(MouseEvent e) {
       if (e.isPopupTrigger()) {
            JPopupMenu popup = null;

            if (e.getSource() instanceof JTabbedPane)   //for groups
                popup = (JPopupMenu) _speedDialGroupPopup;
            else if (e.getSource() instanceof JTable)   //for speeddials
            {
                popup = (JPopupMenu) _speedDialPopup;
                
                JTable table = (JTable) e.getSource();
                // A right-click on a row that is not selected moves the selection to that row, so
                // the popup acts on what was clicked; a right-click inside an existing
                // multi-selection keeps it.
                int row = table.rowAtPoint(e.getPoint());
    
                if (row != -1)
                {
                    ListSelectionModel selectionModel = table.getSelectionModel();
    
                    if (!selectionModel.isSelectedIndex(row))
                    {
                        selectionModel.setSelectionInterval(row, row);
                    }
                }
            }
            
            if (popup != null) {
                changeMenuStates(popup);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    } // showPopup


    /**
     * Returns four elements in sequence and no enclosing element: window position, selected group
     * index, text size and row height, for example "<SpeedDialGroupIndex>2</SpeedDialGroupIndex>".
     * The caller embeds them in the settings document that the constructor later reads.
     */
    public String toPositionXML() {
        // Normal bounds are used so that a maximized or iconified window still records the size it
        // restores to.
        Rectangle r = getNormalBounds();

        // 3 = normal, 2 = maximized, 1 = iconified
        int state = 3;

        if (isMaximum())
            state = 2;
        else
            if (isIcon())
                state = 1;

        int minimizedX = 0;
        int minimizedY = 0;
        
        // The desktop icon's position is only meaningful while iconified; other states save 0, 0.
        if (state == 1)
        {
            minimizedX = getDesktopIcon().getX();
            minimizedY = getDesktopIcon().getY();
        }

        // save the window position consisting of width and height, x and y coordinates
        // as well as the window state
        ACWindowPosition pos =
            new ACWindowPosition(
                state,
                r.getX(),
                r.getY(),
                r.getWidth(),
                r.getHeight(),
                minimizedX,
				minimizedY);

        StringBuffer buffer = new StringBuffer(60);

		buffer.append("<").append(WINDOW_POSITION_TAG).append(
			">");
        buffer.append(pos.toXML());
		buffer.append("</").append(WINDOW_POSITION_TAG).append(
			">");

		buffer.append("<").append(SPEED_DIAL_GROUP_INDEX_TAG).append(
			">");
        // With no tabs this writes -1, which leads the constructor into its default branch on the
        // next start.
        buffer.append(new Integer(_tabbedPane.getSelectedIndex()).toString());
		buffer.append("</").append(SPEED_DIAL_GROUP_INDEX_TAG).append(
			">");
        //remember the font size and row heights.
        buffer.append("<").append(WINDOW_FONT).append(">");
        buffer.append(new Integer(_textSize).toString());
        buffer.append("</").append(WINDOW_FONT).append(">");
        
        buffer.append("<").append(ROW_HEIGHT).append(">");
        buffer.append(new Integer(_rowHeight).toString());
        buffer.append("</").append(ROW_HEIGHT).append(">");
        
        return buffer.toString();
    } // toPositionXML

    /**
     * Applies bounds only; the maximized and iconified states are applied by setWindowState.
     */
    public void setWindowPosition(ACWindowPosition position) {
        setBounds(position.x(), position.y(), position.width(), position.height());
    } // setWindowPosition

    /**
     * State 3 (normal) needs nothing beyond the bounds already set. A PropertyVetoException from
     * either change is caught and the window keeps its current state.
     */
    private void setWindowState(ACWindowPosition position) {
            int state = position.state();
            
            try
            {
                if (state == 2)
                {
                    // Normal bounds are set before maximizing so that restoring the frame returns
                    // it to the saved rectangle rather than the default.
                    setNormalBounds(new Rectangle(position.x(), position.y(), position.width(), position.height()));
                    setMaximum(true);
                }
				else
					if (state == 1)
					{
						// After iconifying, the desktop icon is moved to the saved minimized
						// position.
						setIcon(true);
						getDesktopIcon().setLocation(
							position.minimizedX(),
							position.minimizedY());
				}
            }
            catch (PropertyVetoException e1)
            {
            }
    } // setWindowState

    
    /**
     * Falls back to a normal-state default position for a null document, a missing tag, or any
     * exception while parsing; when the tag appears more than once only the first element is used.
     */
    protected ACWindowPosition windowPositionFromXML(Document document) {
        if (document == null)
            return new ACWindowPosition(
                        3,
                        DEFAULT_X,
                        DEFAULT_Y,
                        DEFAULT_WIDTH,
                        DEFAULT_HEIGHT,
						0,
						0);

        NodeList list = document.getElementsByTagName(WINDOW_POSITION_TAG);

        if (list.getLength() == 0)
            return new ACWindowPosition(
                        3,
                        DEFAULT_X,
                        DEFAULT_Y,
                        DEFAULT_WIDTH,
                        DEFAULT_HEIGHT,
						0,
						0);

        try {
			return ACWindowPosition.fromXML((Element) list.item(0));
        } catch (Exception ex) {
			return new ACWindowPosition(
						3,
						DEFAULT_X,
						DEFAULT_Y,
						DEFAULT_WIDTH,
						DEFAULT_HEIGHT,
						0,
						0);
        }
    } // windowPositionFromXML

    /**
     * The popups are updated explicitly because they are not part of the frame's component tree
     * while hidden; each table also gets a new ACTableUI, as it did when created.
     */
    public void colorSchemeChanged() {
        SwingUtilities.updateComponentTreeUI(_speedDialPopup);
        SwingUtilities.updateComponentTreeUI(_speedDialGroupPopup);
        for(int i=0;i<_tabbedPane.getTabCount();i++){
            GroupScrollPane pane = (GroupScrollPane)_tabbedPane.getComponentAt(i);
            pane.getTable().setUI(new ACTableUI());
        }
    } // colorSchemeChanged

    /**
     * Installs the shortcut keys on both popups.
     */
    public void installShortcuts() {
        ACShortcutKeys.installShortcuts(_speedDialPopup);
        ACShortcutKeys.installShortcuts(_speedDialGroupPopup);
    } // installShortcuts

    public void cleanup() {
    } // cleanup

    /**
     * Applies the saved maximized or iconified state once the frame is visible; the constructor
     * only set its bounds.
     */
    public void windowVisible() {
        setWindowState(_initialWindowPosition);
    } // windowVisible


    /* (non-Javadoc)
     * @see com.cisco.ac.client.ACDesktopWindowIf#setDefaultLayout()
     */
    public void setDefaultLayout()
    {
        // Also replaces the saved initial position, so a later windowVisible applies the default
        // normal state.
        _initialWindowPosition = new ACWindowPosition(
                                        3,
                                        DEFAULT_X,
                                        DEFAULT_Y,
                                        DEFAULT_WIDTH,
                                        DEFAULT_HEIGHT,
                                        0,
                                        0);
        // Failures to un-maximize or un-iconify are ignored, and the default bounds are set
        // regardless.
        try
        {
            setMaximum(false);
            setIcon(false);
        }
        catch (Exception e3)
        {
        }

        setWindowPosition(_initialWindowPosition);
        
        // Resets only the text size; setTextFont then re-measures the row height when a graphics
        // context is available.
        _textSize = 3;
        setTextFont();

        ACUserSettings.instance().setChanged(true);
    }

    public void keyPressed(KeyEvent e) {
    } // keyPressed

    public void keyReleased(KeyEvent e) {
    } // keyReleased

    public void keyTyped(KeyEvent e) {
    } // keyTyped

    public void focusLost(FocusEvent e) {
    } // focusLost


    /**
     * Whenever a table or the tab pane gains focus, focus is requested back onto the main frame;
     * any exception from that request is ignored.
     */
    public void focusGained(FocusEvent e) {
        try {
			_mainframe.requestFocusInWindow();
        }
        catch(Exception ex) {
        }
    } // focusGained


    /* (non-Javadoc)
     * @see com.cisco.ac.client.ACDesktopWindowIf#updateGUI()
     */
    public void updateGUI()
    {
    }
    
	/**
	 * Equivalent to returning isSelected().
	 */
	public boolean isActiveWindow() {
		if(isSelected())
			return true;
		
		return false;
	}
    
    /**
     * Read-only view over one group: it reads values straight from the group on every call and
     * does not override setValueAt or isCellEditable, so cells cannot be edited in place.
     */
    public static class SpeedDialTableModel extends AbstractTableModel
    {
        //this is really the data Model for a speed dial group
        ACSpeedDialGroup _group;

        SpeedDialTableModel(ACSpeedDialWindow window, ACSpeedDialGroup group)
        {
            this.window = window;
            _group = group;
        }

        public int getColumnCount()
        {
            // The column count comes from the window's localized headers, not from the three
            // column constants.
            return window._columnHeaders.length;
        }

        public String getColumnName(int column)
        {
            return window._columnHeaders[column];
        }

        public int getRowCount()
        {
            // For example, 3 entries give 30 rows and 45 entries give 45 rows.
            return Math.max(MIN_ROWS_TO_DISPLAY, _group.numSpeedDials());
        }
        
        public ACSpeedDialGroup getGroup()
        {
            return _group;
        }
        
        /**
         * The class is taken from row 0. For an empty group that row is padding and yields "", so
         * every column then reports String.
         */
        public Class getColumnClass(int column)
        {
            return getValueAt(0,column).getClass();
        }
        
        public Object getValueAt(int row,int column)
        {
            // Rows at or past the entry count are padding rows and show as empty strings.
            int maxRows = _group.numSpeedDials();

            // if the row we ask for is beyond the number of rows in the model
            // we don't have anything to show for it in the ui (table)
            if (row >= maxRows)
            {
                return "";
            }

            // Columns beyond the three known indexes fall through to an empty string.
            if (column == COLUMN_NAME)
            {
                return _group.speedDialAt(row).name();
            }
            else
                if (column == COLUMN_NUMBER)
                {
                    return _group.speedDialAt(row).telephoneNumber();
                }
                else
                    if (column == COLUMN_NOTES)
                    {
                        String notes = _group.speedDialAt(row).notes();
                        return notes == null ? "" : notes; //notes cannot be null as TABLE MODELS Reqirment
                    }
                    
            return ""; // have to return something here!!!

        }

		/**
		 * Back reference used only to read the window's column headers.
		 */
		private final ACSpeedDialWindow window;
    } 

    /**
     * Keeps a tab's group, table and model together so the window's accessors can reach all three
     * from the selected tab component.
     */
    static class GroupScrollPane extends JScrollPane {
        ACSpeedDialGroup _group;
        AbstractTableModel _model;
        JTable _table;

        GroupScrollPane(ACSpeedDialWindow window, ACSpeedDialGroup group, JTable table, AbstractTableModel model) {
            super(table);
            this.window = window;
            _table = table;
            _group = group;
            _model = model;
        }

        AbstractTableModel getModel() {
            return _model;
        }

        ACSpeedDialGroup getGroup() {
            return _group;
        }

        JTable getTable()
        {
            return _table;
        }


		private final ACSpeedDialWindow window;

    } // GroupScrollPane

    /**
     * Fires on every selection change of the tab pane's model, including the change caused by
     * removing the selected tab.
     */
    class TabbedPaneChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // The event source is the tabbed pane's selection model, which is passed to
            // setCurrentTitle.
            SingleSelectionModel model = (SingleSelectionModel) e.getSource();
            setCurrentTitle(model);
            subscribeToCurrentGroupsLineState();
        } // stateChanged
    }


    /**
     * Accepts two flavors: rows from the directory browser, which are appended as new entries, and
     * calls from the calls tree, which are transferred to the number in the row under the pointer.
     */
    class SpeedDialDropTargetAdapter extends ACDropTargetAdapter {
        //this nets notified when a drop occours we define what to do with a drop in the following
        //called class.
        JTable speedDialTable=null;
        ACSpeedDialGroup group=null;

        public SpeedDialDropTargetAdapter(JTable table,ACSpeedDialGroup group) {
            speedDialTable=table;
            this.group = group;
        }
        /**
         * Directory rows get no row highlight because they are appended rather than placed; call
         * drags highlight the row under the pointer, which drop later reads as the transfer
         * destination.
         */
        public void dragEnter(DropTargetDragEvent dtde) {
            List flavorList = dtde.getCurrentDataFlavorsAsList();
            
            if(ACClientUtils.MyFlavorContains(
                flavorList,
                com
                .cisco
                .ac
                .client
                .dragsupport
                .ACDirectoryBrowserTransferable
                .localTableDataFlavor)){ //handle directory browser object
                    dtde.acceptDrag(dtde.getSourceActions());
            }
            else if( ACClientUtils.MyFlavorContains(
                         flavorList,
                         ACCallsTreeTransferable
                             .localCallDataFlavor)){//handle call tree object
                // Accepts with the source's own actions, then selects the row under the pointer.
                dtde.acceptDrag(dtde.getSourceActions());
                setDropTargetFeedback(dtde);
            }
            else {
                // Any other flavor is refused, so the pointer shows a no-drop cursor.
                dtde.rejectDrag();
            }
            
        } // dragEnter

        /**
         * Repeats the dragEnter decision on every move so the highlighted destination row follows
         * the pointer.
         */
        public void dragOver(DropTargetDragEvent dtde) {
            List flavorList = dtde.getCurrentDataFlavorsAsList();
            if(ACClientUtils.MyFlavorContains(
                flavorList,
                com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable
                .localTableDataFlavor)) {//handle directory browser object
                    dtde.acceptDrag(dtde.getSourceActions());
            }
            else if( ACClientUtils.MyFlavorContains(
                         flavorList, ACCallsTreeTransferable.localCallDataFlavor))
            {//handle call tree object
                
                dtde.acceptDrag(dtde.getSourceActions());
                setDropTargetFeedback(dtde);
            }
            else {
                dtde.rejectDrag();
            }
        }  //dragOver
        

        /**
         * Processes the whole payload first and only then accepts the drop; any exception thrown
         * while processing, including the same-party check below, ends in rejectDrop and
         * dropComplete(false).
         */
        public void drop(DropTargetDropEvent e) {
            boolean localTable = false;
            List flavorList = e.getCurrentDataFlavorsAsList();
            Transferable data = e.getTransferable();
            try {
                // Directory payloads are String[][] with one row per entry, laid out as name,
                // number and notes.
                if(ACClientUtils.MyFlavorContains(flavorList,ACDirectoryBrowserTransferable.localTableDataFlavor)){
                                //handle directory browser object
                    Object test=data.getTransferData(ACDirectoryBrowserTransferable.localTableDataFlavor);
                    String[][] check = (String[][])test;
                    for(int i=0;i<check.length;i++){
                        // A null row or a row whose first cell is the marker string is skipped, so
                        // the rest of the payload is still added.
                        if(check[i] == null || check[i][0].equals("EMPTYROW")) { //Handle Empty Drops
                            ACLog.info("Empty record drop disallowed");
                            continue;
                        }
                        String name = check[i][0];
                        String number = check[i][1];
                        String notes = check[i][2];
                        // Entries are appended to this adapter's group, which is the group of the
                        // tab holding the table the drop landed on.
                        ACSpeedDial speedDial = new ACSpeedDial(name,number,notes);
                        group.add(speedDial);
                        ((AbstractTableModel) speedDialTable.getModel()).fireTableDataChanged();
                        ACUserSettings.instance().setChanged(true);
                        subscribeToCurrentGroupsLineState();
                    } //end for
                } else if ( ACClientUtils.MyFlavorContains(flavorList, ACCallsTreeTransferable.localCallDataFlavor))
                {//handle call tree object
                    ACServerDispatcher dispatcher = ACServerDispatcher.instance();

                    Object test=data.getTransferData(ACCallsTreeTransferable.localCallDataFlavor);
                    // The call payload is a Vector of ACCall objects; each one is transferred to
                    // the same destination.
                    Vector test2=(Vector)test;
                    Enumeration enum_ =test2.elements();
                    while(enum_.hasMoreElements()){
                        ACCall call = (ACCall)enum_.nextElement();
                        final String callID = call.getGlobalCallID();
                        // The destination is the row selected by setDropTargetFeedback.
                        // getCurrentSpeedDialNumber reads the selected tab's table, which is the
                        // one under the pointer during the drop. A padding row or empty number
                        // skips the call.
                        String dest = getCurrentSpeedDialNumber();
                        if(dest == null || dest.equals("")){
                            continue; //skip this one
                        }
                        
                        ACLog.debug("Transfering to :  " + dest);
                        // Transferring to a party already on the call sets a status message and
                        // throws, which rejects the drop; requests for calls handled earlier in
                        // the loop have already been dispatched by then.
                        if(call.getCalledPartyNumber().equals(dest) || call.getCallingPartyNumber().equals(dest)){
                            ACMain.instance().mainFrame().setStatusMessageString("Invalid_Transfer");
                            throw new Exception("transfer destination same as a connected party");
                        }
                        
                        // Copied into final locals so the anonymous task can use them after this
                        // method returns.
                        final String dest2=dest;
 
                        // The request is built and sent inside the dispatched task, not in the
                        // drop handler; the sequence number is taken only when the task runs.
                        dispatcher.dispatch(
                            new ACWorkerTaskIf() { //dispatch for transferrs
                                    public void apply() {
                                        ACLog.debug("Transfering call: " + callID + " to dest: " + dest2);
                                
                                        CallBlindTransferRequest callBlindTransferRequest = 
                                            new CallBlindTransferRequest(
                                                ServerConnect.instance().getSequenceNumber(),  //sequenceNum
                                                callID, //globalcallid
                                                dest2,    //toDirectoryNumber
                                                false);                                 //doNotHoldBehaviour
                                
                                        // The response class is loaded on the first transfer and
                                        // cached in a static field, so later transfers reuse it.
                                        ServerConnect.instance().sendRequest(
                                            callBlindTransferRequest,
                                            true,
                                            callBlindTransferResponseClass == null ? 
                                                (callBlindTransferResponseClass = classForName("com.cisco.ma.service.client.protocol.CallBlindTransferResponse")) :
                                                    callBlindTransferResponseClass,
                                            null);
                                    }
                            }
                        ); //end dispatch
						
                    } //end while

                }
                else {
                    ACLog.info("Unsupported Data flavor");
                    e.rejectDrop();
                    e.dropComplete(false);
                }
                e.acceptDrop(e.getDropAction());
                e.dropComplete(true);
            } catch ( Exception exc){
                e.rejectDrop();
                e.dropComplete(false);
                ACLog.error("Error occurred while dropping:  " + exc);
                exc.printStackTrace();
            }
        }//end drop

        /**
         * Clears the selection and selects the row under the pointer; outside any row the
         * selection stays empty, and a call drop there transfers nothing.
         */
        public void setDropTargetFeedback( DropTargetDragEvent dtde ){
            speedDialTable.clearSelection();
            Point pt = dtde.getLocation();
            int rowIndex = speedDialTable.rowAtPoint(pt);
            if (rowIndex != -1)
                speedDialTable.setRowSelectionInterval(rowIndex,rowIndex);
            
        }//end setFeedback
    }//end SpeedDialDropTargetAdapter class

    /**
     * Switches off this table's own drop target while a drag starts from this table, so entries
     * cannot be dropped back onto the table they came from; drags from other components keep it
     * active.
     */
    class SpeedDialDragSourceAdapter extends ACDragSourceAdapter {
        //This NOted when dragging out of or to this component since
        //we are a droptarget as well we would like to turn that off
        //when we are dragging to ourself. However this is not the
        //desired behaviour for dragging out to others or for doing selections within
        // ourself
        JTable speedDialTable=null;
        DropTarget target=null;

        public SpeedDialDragSourceAdapter(JTable table, DropTarget target) {
            speedDialTable=table;
            this.target=target;
        }

        /**
         * getComponent is the component the drag started from, so this check identifies drags out
         * of this table.
         */
        public void dragEnter(DragSourceDragEvent dsde) {
            DragSourceContext context = dsde.getDragSourceContext();
            Component c = context.getComponent();
            if(c.equals(speedDialTable)){
                target.setActive(false);
            }
            else {
                target.setActive(true);
            }
            
            super.dragEnter(dsde);
        }
        /**
         * Turns the drop target back on when a drag from this table ends, whether or not the drop
         * succeeded.
         */
        public void dragDropEnd(DragSourceDropEvent dsde) {
            DragSourceContext context = dsde.getDragSourceContext();
            Component c = context.getComponent();
            if(c.equals(speedDialTable)){
                target.setActive(true);
            }
            super.dragDropEnd(dsde);
        }
    }

    /**
     * Handles table clicks: a press activates the frame and sends focus to the main frame, press
     * and release may open the row popup, and a double click dials the selected entry.
     */
    static class SpeedDialTableMouseListener extends MouseAdapter {
		private final ACSpeedDialWindow window;

		SpeedDialTableMouseListener(ACSpeedDialWindow window) {
			this.window = window;
		}
		
        /**
         * Selecting the frame can be vetoed, which throws; that exception and any from the focus
         * request are ignored so the popup check still runs.
         */
        public void mousePressed(MouseEvent e) {
            try {
                window.setSelected(true);
				window._mainframe.requestFocusInWindow();
            } catch (Exception ex) {}
            window.showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            window.showPopup(e);
        }


        /**
         * Only a click count of exactly 2 dials; single clicks return and counts of 3 or more do
         * nothing.
         */
        public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 1)
				return;
			if (e.getClickCount() == 2) {
				
				String dn = window.getCurrentSpeedDialNumber();
				if (dn == null || dn.equals(""))
					return;

				{
					ACLog.debug(
						"Making a new Call to : " + dn);
					// Passes false as the second argument because this call starts inside the
					// window, then fires command 30 with the window as firer, the same route that
					// invoke uses for its dial commands.
					ACGlobalDialNumber.instance().set(dn, false, false);
					window._mainframe.fireCommand(30, window, null);
				}
			}
		}
    }

    /**
     * Sorts the group's own entry list by the clicked column and shows a direction arrow on that
     * column's header. Clicking the same column again flips the direction, and clicking another
     * column starts ascending.
     */
    static class HeaderMouseListener extends MouseAdapter {
        JTable         _table;
        ACSpeedDialGroup _group;
        /**
         * Starts at 0 with _reverse false, so a first click on the name column sorts descending:
         * the index already matches, so the direction toggles to reverse.
         */
        int _lastColumnIndex;
        boolean _reverse;
        private final ACSpeedDialWindow window;

        public HeaderMouseListener(ACSpeedDialWindow window, JTable table, ACSpeedDialGroup group) {
            this.window = window;
            _lastColumnIndex = 0;
            _reverse =false;
            _table = table;
            _group = group;
        }

        /**
         * Activates the frame and moves focus to the main frame on any press on the header;
         * exceptions are ignored.
         */
        public void mousePressed(MouseEvent e) {
            try {
                window.setSelected(true);
                window._mainframe.requestFocusInWindow();
            } catch (Exception ex) {}
        }

        public void mouseClicked(MouseEvent e) {
            JTableHeader header = (JTableHeader) e.getComponent();
            int viewColumnIndex = header.columnAtPoint(e.getPoint());

            // columnAtPoint returns -1 when the click is outside every column.
            if (viewColumnIndex < 0)
                return;

            if (viewColumnIndex >= window._columnHeaders.length)
                return;


            // Columns can be reordered by dragging headers, so the view index is converted to a
            // model index before choosing the comparator.
            int columnIndex = _table.convertColumnIndexToModel(viewColumnIndex);

            //we save the column better click and we check if we need to reverse or not
            if(columnIndex != _lastColumnIndex) {
                // For example, Name then Name then Number gives ascending, descending, then
                // ascending.
                _reverse =false;
                _lastColumnIndex = columnIndex;
            } else if(_reverse) {
                _reverse = false;
            } else {
                _reverse = true;
            }
            // The group itself is reordered in place, so the new order stays after the header
            // click and the model only needs to redraw.
            AbstractTableModel model = (AbstractTableModel) _table.getModel();
            boolean sorted = false; //did we do the sort yet? if not skip header stuff
            switch (columnIndex) {
            case COLUMN_NAME:
                ACLog.debug("Sorting by name...");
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
            }
            if(sorted) {
                // The header column is looked up by view index, but its text comes from the model
                // index, so the arrow lands on the column that was clicked even after reordering.
                TableColumn thisColumn = _table.getColumnModel().getColumn(viewColumnIndex);
                model.fireTableDataChanged();
                if(_reverse) {
                    thisColumn.setHeaderValue(new ACHeaderImageText(ICON_DESCENDING,
                            window._columnHeaders[columnIndex]));
                } else {
                    thisColumn.setHeaderValue(new ACHeaderImageText(ICON_ASCENDING,
                            window._columnHeaders[columnIndex]));
                }
                TableColumnModel cmodel = _table.getColumnModel();
                int ccount = cmodel.getColumnCount();
                for (int i = 0; i< ccount; i++) {
                    TableColumn otherColumn = cmodel.getColumn(i);
                    // Other headers get the blank icon back with their text kept, so only one
                    // column at a time shows an arrow.
                    if(otherColumn != thisColumn) {
                        Object value = otherColumn.getHeaderValue();
                        if(value instanceof ACHeaderImageText) {
                            otherColumn.setHeaderValue(new ACHeaderImageText(ICON_BLANK,
                                    ((ACHeaderImageText)value).text()));
                        }
                    } // if
                }//for
            }//if sorted
        } // mouseClicked
    } 
    
    /**
     * Attached to the tab strip: activates the frame, moves focus to the main frame, and opens the
     * group popup on the platform's popup trigger.
     */
    static class PopupListener extends MouseAdapter {
		private final ACSpeedDialWindow window;

		PopupListener(ACSpeedDialWindow window) {
			this.window = window;
		}
		
        public void mousePressed(MouseEvent e) {
			try {
				window.setSelected(true);
				window._mainframe.requestFocusInWindow();
            } catch (Exception ex) {
            }
			window.showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
			window.showPopup(e);
        }
    }


	/**
	 * Filled the first time a call transfer runs and reused by later transfers.
	 */
	static Class callBlindTransferResponseClass;
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so the failure is not caught by
	 * code that only catches Exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Keeps the desktop icon at the frame's position, and saves and restores the row selection
	 * across deactivation and activation.
	 */
	static class ACInternalFrameListener extends InternalFrameAdapter
	{
		private final ACSpeedDialWindow window;

		ACInternalFrameListener(ACSpeedDialWindow window) {
			this.window = window;
		}
		
		public void internalFrameIconified(InternalFrameEvent e){
			// When the frame is iconified, the icon is moved to the frame's own top-left corner.
			window.getDesktopIcon().setLocation(window.getX(), window.getY());
		}
		
		/**
		 * Restores the selection saved at deactivation, but only while the same tab is still
		 * selected. For example, rows {2, 3} on tab 1 are reselected when tab 1 is still current,
		 * and nothing is restored if tab 0 was selected in the meantime.
		 */
		public void internalFrameActivated(InternalFrameEvent e) {
			int currentSpeedDialGroupIndex = window._tabbedPane.getSelectedIndex();
			
			if (currentSpeedDialGroupIndex != window._lastSpeedDialGroupIndex)
				return;
			
			JTable table = window.getCurrentTable();
			
			if (table == null)
				return;
			
			if (window._lastSpeedDialIndex.length <= 0)
				return;
			
			ListSelectionModel selectionModel = table.getSelectionModel();
			
			if (selectionModel == null)
				return;
			
			selectionModel.clearSelection();
			
			// The selection is rebuilt one row at a time so that non-adjacent rows such as {1, 4}
			// come back exactly as they were.
			for (int i = 0; i < window._lastSpeedDialIndex.length; i++)
				selectionModel.addSelectionInterval(window._lastSpeedDialIndex[i], window._lastSpeedDialIndex[i]);
		}
		
		public void internalFrameDeactivated(InternalFrameEvent e) {
			// Records the tab and the selected rows, then clears the selection so an inactive
			// frame shows no highlighted rows.
			window._lastSpeedDialGroupIndex = window._tabbedPane.getSelectedIndex();
			JTable table = window.getCurrentTable();
			
			if (table == null)
			{
				window._lastSpeedDialIndex = new int[0];
				return;
			}
			
			// getSelectedRows returns a new array, so the saved indexes are not affected when the
			// selection is cleared just below.
			window._lastSpeedDialIndex = table.getSelectedRows();
			
			ListSelectionModel selectionModel = table.getSelectionModel();
			
			if (selectionModel == null)
				return;
			
			selectionModel.clearSelection();                        
		}
	}
}
