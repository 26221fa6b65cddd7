/*
 * Configures and resizes the Swing table that lists managers, one row per manager, whose columns
 * and per-column renderers are chosen by whether the assistant uses shared lines. Row heights are
 * kept in step with each manager's line count both when display settings change and after every
 * model change, so a manager with several lines gets a row tall enough for nested call rows.
 * Column widths come from shared static values that are either supplied from outside or recomputed
 * from header and manager-name lengths when reading them failed. Selecting a row pushes that
 * manager's filter, SAC, DND and intercom states to the shared GUI update manager.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACHeaderCellRenderer;
import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.util.ACLog;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Assistant Console application: somewhat customized JTable class for the Manager Table
 */

public class ACManagerTable extends JTable {
  /**
   * Kept alongside JTable's own model reference so column names and tooltips can be read without
   * casting.
   */
  private ACManagerTableModel   _model;
  /**
   * Read once at construction; when true, the SAC, filter, filter mode and assistant watch columns
   * are never looked up or sized here.
   */
  private boolean               _usesSharedLines;

  /**
   * One renderer instance is shared by every column header this table configures.
   */
  private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer();
  /**
   * These icons are static and shared by every table instance, so the image observer set in the
   * constructor is whichever table was built last.
   */
  public   static final ImageIcon ICON_RINGING = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "ring_anim.gif");
  public   static final ImageIcon ICON_BUSY = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "busy_anim.gif");
  public   static final ImageIcon ICON_HELD = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "held_anim.gif");
  public   static final ImageIcon ICON_REMOTE_IN_USE = new ImageIcon(ACGlobalDefinesIf.IMAGE_PATH + "remoteInUse.gif");

  /**
   * Base height for one line, in pixels; stays at 10 until setDisplayFeatures doubles a
   * caller-supplied height into it, and a value above zero enables row enlarging in tableChanged.
   */
  private int   _rowHeight = 10;

  public static final int SINGLE_LINE_ROW_HEIGHT    = 30;
  public static final int MULTI_LINE_ROW_HEIGHT     = 15;

  public ACManagerTable(ACManagerTableModel model) {
    super(model);
    _model = model;
    _usesSharedLines = ACAssistant.instance().getUsesSharedLines();
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The filter mode column only exists in the non-shared layout, so asking for its column there
    // would fail when shared lines are used.
    if(!_usesSharedLines)
        getColumnModel().getColumn(ACManagerTableModel.COLUMN_FILTER_MODE).setCellRenderer(new ACFilterModeCellRenderer());
    getColumnModel().getColumn(ACManagerTableModel.COLUMN_CALL_DETAILS).setCellRenderer(new ACManagerCallTableRenderer());
    getColumnModel().getColumn(ACManagerTableModel.COLUMN_MANAGER_NAME).setCellRenderer(new ACTextIconRenderer());
    // Widths are set before headers, and both look columns up by model constants while the view
    // order still matches the model order.
    setColumnWidths();
    setColumnHeaders();
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);
    getSelectionModel().addListSelectionListener(new ManagerTableSelectionListener());
    // Registering the table as observer lets the animated GIF frames trigger repaints of this
    // table rather than of nothing.
    ICON_RINGING.setImageObserver(this);
    ICON_BUSY.setImageObserver(this);
    ICON_HELD.setImageObserver(this);
    ICON_REMOTE_IN_USE.setImageObserver(this);
  }

  /**
   * Stores the doubled height and applies it to this table and to every manager's nested calls
   * table, so both use the same row height and font.
   */
  public void setDisplayFeatures(Font font, int rowHeight) {
    // Use twice the given row height
    _rowHeight = rowHeight * 2;
    // Sets the uniform height first; the loop then overrides only the rows whose managers have
    // more than one line.
    setRowHeight(_rowHeight);
    setFont(font);

    // Set the row heights of the manager and call tables
    Enumeration e = ACManagersList.instance().getManagers().elements();
    // Assumes the managers list enumerates in the same order as the table rows, so the nth manager
    // is on row n.
    int rowIndex = 0;
    while (e.hasMoreElements()) {
      ACManager manager = (ACManager) e.nextElement();
      manager.getCallsTable().setRowHeight(_rowHeight);
      manager.getCallsTable().setFont(font);

      int numLines = manager.getNumLines();
      // For example, a rowHeight argument of 12 gives _rowHeight 24, and a manager with 3 lines
      // gets a row of 24 * 3 = 72 pixels; single-line managers keep 24.
      if (numLines > 1) {
        // This is an ACManager row and more nested rows are required to display
        // all of its lines
        setRowHeight(rowIndex, _rowHeight * numLines);
      }
      rowIndex++;
    }
  }

  // Override super class
  public void tableChanged(TableModelEvent event) {
    // JTable can reset per-row heights when the model reports changed rows, so the multi-line
    // heights are reapplied after the superclass has processed the event.
    super.tableChanged(event);
    // Enlarge the rows of ACManager entries that have more than one line
    if (_rowHeight > 0) {
      Enumeration e = ACManagersList.instance().getManagers().elements();
      int rowIndex = 0;
      while (e.hasMoreElements()) {
        ACManager manager = (ACManager) e.nextElement();
        int numLines = manager.getNumLines();
        if (numLines > 1) {
          setRowHeight(rowIndex, _rowHeight * numLines);
        }
        rowIndex++;
      }
    }
  }

  /**
   * Wraps each present column's model name and tooltip in an ACHeaderImageText with no image, so
   * the shared header renderer can show the tooltip.
   */
  public void setColumnHeaders() {

    // The following are all the columns that can exist
    TableColumn nameColumn = null;
    TableColumn intercomColumn = null;
    TableColumn dndColumn = null;
    TableColumn sacColumn = null;
    TableColumn filterColumn = null;
    TableColumn filterModeColumn = null;
    TableColumn asstWatchColumn = null;
    TableColumn callDetailsColumn = null;

    TableColumnModel tcm = getColumnModel();
    if (tcm != null) {
      nameColumn = tcm.getColumn(ACManagerTableModel.COLUMN_MANAGER_NAME);
      intercomColumn = tcm.getColumn(ACManagerTableModel.COLUMN_INTERCOM);
      dndColumn = tcm.getColumn(ACManagerTableModel.COLUMN_DND);
      // Columns that only exist without shared lines stay null here, and the null checks below
      // then skip them.
      if (!_usesSharedLines) {
        sacColumn = tcm.getColumn(ACManagerTableModel.COLUMN_SAC);
        filterColumn = tcm.getColumn(ACManagerTableModel.COLUMN_FILTER_ENABLED);
        filterModeColumn = tcm.getColumn(ACManagerTableModel.COLUMN_FILTER_MODE);
        asstWatchColumn = tcm.getColumn(ACManagerTableModel.COLUMN_ASSISTANT_WATCH);
      }
      callDetailsColumn = tcm.getColumn(ACManagerTableModel.COLUMN_CALL_DETAILS);
    }
    if (nameColumn != null) {
      nameColumn.setHeaderValue(new ACHeaderImageText(null,
                                                      _model.getColumnName(ACManagerTableModel.COLUMN_MANAGER_NAME),
                                                      _model.getColumnTooltip(ACManagerTableModel.COLUMN_MANAGER_NAME)));
      nameColumn.setHeaderRenderer(_headerRenderer);
    }
    if (intercomColumn != null) {
      intercomColumn.setHeaderValue(new ACHeaderImageText(null,
                                                          _model.getColumnName(ACManagerTableModel.COLUMN_INTERCOM),
                                                          _model.getColumnTooltip(ACManagerTableModel.COLUMN_INTERCOM)));
      intercomColumn.setHeaderRenderer(_headerRenderer);
    }
    if (dndColumn != null) {
      dndColumn.setHeaderValue(new ACHeaderImageText(null,
                                                     _model.getColumnName(ACManagerTableModel.COLUMN_DND),
                                                     _model.getColumnTooltip(ACManagerTableModel.COLUMN_DND)));
      dndColumn.setHeaderRenderer(_headerRenderer);
    }
    if (sacColumn != null) {
      sacColumn.setHeaderValue(new ACHeaderImageText(null,
                                                     _model.getColumnName(ACManagerTableModel.COLUMN_SAC),
                                                     _model.getColumnTooltip(ACManagerTableModel.COLUMN_SAC)));
      sacColumn.setHeaderRenderer(_headerRenderer);
    }
    if (filterColumn != null) {
      filterColumn.setHeaderValue(new ACHeaderImageText(null,
                                                        _model.getColumnName(ACManagerTableModel.COLUMN_FILTER_ENABLED),
                                                        _model.getColumnTooltip(ACManagerTableModel.COLUMN_FILTER_ENABLED)));
      filterColumn.setHeaderRenderer(_headerRenderer);
    }
    if (filterModeColumn != null) {
      filterModeColumn.setHeaderValue(new ACHeaderImageText(null,
                                                            _model.getColumnName(ACManagerTableModel.COLUMN_FILTER_MODE),
                                                            _model.getColumnTooltip(ACManagerTableModel.COLUMN_FILTER_MODE)));
      filterModeColumn.setHeaderRenderer(_headerRenderer);
    }
    if (asstWatchColumn != null) {
      asstWatchColumn.setHeaderValue(new ACHeaderImageText(null,
                                                           _model.getColumnName(ACManagerTableModel.COLUMN_ASSISTANT_WATCH),
                                                           _model.getColumnTooltip(ACManagerTableModel.COLUMN_ASSISTANT_WATCH)));
      asstWatchColumn.setHeaderRenderer(_headerRenderer);
    }
    if (callDetailsColumn != null) {
      callDetailsColumn.setHeaderValue(new ACHeaderImageText(null,
                                                             _model.getColumnName(ACManagerTableModel.COLUMN_CALL_DETAILS),
                                                             _model.getColumnTooltip(ACManagerTableModel.COLUMN_CALL_DETAILS)));
      callDetailsColumn.setHeaderRenderer(_headerRenderer);
    }
  }

  /**
   * Applies the static WIDTH_ values as preferred widths; JTable may still stretch or shrink
   * columns to fit.
   */
  public void setColumnWidths() {
    // If couldn't read widths from the metadata, get default column widths.
    if (readWidthsFromXMLFailed == true) {
      // Recomputes the static widths and clears the flag, so defaults are recalculated once per
      // reported failure rather than on every call.
      setDefaultColumnWidths();
      readWidthsFromXMLFailed = false;
    }

    // The following are all the columns that can exist
    TableColumn nameColumn = null;
    TableColumn intercomColumn = null;
    TableColumn dndColumn = null;
    TableColumn sacColumn = null;
    TableColumn filterColumn = null;
    TableColumn filterModeColumn = null;
    TableColumn asstWatchColumn = null;
    TableColumn callDetailsColumn = null;

    TableColumnModel tcm = getColumnModel();
    if (tcm != null) {
      nameColumn = tcm.getColumn(ACManagerTableModel.COLUMN_MANAGER_NAME);
      intercomColumn = tcm.getColumn(ACManagerTableModel.COLUMN_INTERCOM);
      dndColumn = tcm.getColumn(ACManagerTableModel.COLUMN_DND);
      if (!_usesSharedLines) {
        sacColumn = tcm.getColumn(ACManagerTableModel.COLUMN_SAC);
        filterColumn = tcm.getColumn(ACManagerTableModel.COLUMN_FILTER_ENABLED);
        filterModeColumn = tcm.getColumn(ACManagerTableModel.COLUMN_FILTER_MODE);
        asstWatchColumn = tcm.getColumn(ACManagerTableModel.COLUMN_ASSISTANT_WATCH);
      }
      callDetailsColumn = tcm.getColumn(ACManagerTableModel.COLUMN_CALL_DETAILS);
    }
    if (nameColumn != null) {
      ACLog.debug("Setting column width for manager name: " + WIDTH_COLUMN_MANAGER_NAME);
      nameColumn.setPreferredWidth(WIDTH_COLUMN_MANAGER_NAME);
    }
    if (intercomColumn != null) {
      intercomColumn.setPreferredWidth(WIDTH_COLUMN_INTERCOM);
    }
    if (dndColumn != null) {
      dndColumn.setPreferredWidth(WIDTH_COLUMN_DND);
    }
    if (sacColumn != null) {
      sacColumn.setPreferredWidth(WIDTH_COLUMN_SAC);
    }
    if (filterColumn != null) {
      filterColumn.setPreferredWidth(WIDTH_COLUMN_FILTER_ENABLED);
    }
    if (filterModeColumn != null) {
      filterModeColumn.setPreferredWidth(WIDTH_COLUMN_FILTER_MODE);
    }
    if (asstWatchColumn != null) {
      asstWatchColumn.setPreferredWidth(WIDTH_COLUMN_ASSISTANT_WATCH);
    }
    if (callDetailsColumn != null) {
      callDetailsColumn.setPreferredWidth(WIDTH_COLUMN_CALL_DETAILS);
    }
    
  }

  /**
   * Derives widths from text lengths at five pixels per character plus padding, then gives the
   * call details column whatever remains of 734 after the other columns.
   */
  public void setDefaultColumnWidths() {
    ACLog.debug("Setting default column widths");
    // Manager Name column is sized to the longest manager name or the column title
    Enumeration e = ACManagersList.instance().getManagers().elements();
    // Starts from the header length so the name column is never narrower than its title, even with
    // no managers.
    int nameColumnWidth = _model.getColumnName(0).length();
    while (e.hasMoreElements()) {
      ACManager manager = (ACManager) e.nextElement();
      if (manager != null) {
        nameColumnWidth = Math.max(manager.getName().length(), nameColumnWidth);
      }
    }
    // For example, a longest name of 10 characters gives 10 * 5 + 60 = 110 pixels.
    WIDTH_COLUMN_MANAGER_NAME = nameColumnWidth * 5 + 60;

    // Columns are read by raw model index here rather than by the named constants; an 8-character
    // header gives 8 * 5 + 25 = 65 pixels.
    WIDTH_COLUMN_INTERCOM = _model.getColumnName(1).length() * 5 + 25;
    WIDTH_COLUMN_DND = _model.getColumnName(2).length() * 5 + 25;

    if (!_usesSharedLines) {
      WIDTH_COLUMN_SAC = _model.getColumnName(3).length() * 5 + 25;
      WIDTH_COLUMN_FILTER_ENABLED = _model.getColumnName(5).length() * 5 + 25;
      WIDTH_COLUMN_FILTER_MODE = _model.getColumnName(6).length() * 5 + 25;
      WIDTH_COLUMN_ASSISTANT_WATCH = _model.getColumnName(4).length() * 5 + 25;
      // With wide names or headers this subtraction can become small or below zero, since no
      // minimum is applied.
      WIDTH_COLUMN_CALL_DETAILS = 734 - (WIDTH_COLUMN_MANAGER_NAME + WIDTH_COLUMN_INTERCOM + WIDTH_COLUMN_DND +
                                         WIDTH_COLUMN_SAC + WIDTH_COLUMN_FILTER_ENABLED + WIDTH_COLUMN_FILTER_MODE +
                                         WIDTH_COLUMN_ASSISTANT_WATCH);
    } else {
      WIDTH_COLUMN_CALL_DETAILS = 734 - (WIDTH_COLUMN_MANAGER_NAME + WIDTH_COLUMN_INTERCOM + WIDTH_COLUMN_DND);
    }
  }

  /**
   * Maps a model column index to its current view position, which differs once the user has
   * dragged columns; negative input returns -1 without asking JTable.
   */
  public int getColumnPosition(int colIndex) {
    if (colIndex >= 0) {
      return convertColumnIndexToView(colIndex);
    } else {
      return -1;
    }
  }

  /**
   * Returns the actual rendered width of a model column by first converting to its view position,
   * because the column model is indexed by view order; negative input gives 0.
   */
  public int getColumnWidth(int colIndex) {
    if (colIndex >= 0) {
      return getColumnModel().getColumn(convertColumnIndexToView(colIndex)).getWidth();
    } else {
      return 0;
    }
  }

  /**
   * These widths are static, so every table instance and any outside code that assigns them share
   * one set of values.
   */
  public static int  WIDTH_COLUMN_MANAGER_NAME                  = 150;
  public static int  WIDTH_COLUMN_INTERCOM                      = 50;
  public static int  WIDTH_COLUMN_DND                           = 50;
  public static int  WIDTH_COLUMN_SAC                           = 50;
  public static int  WIDTH_COLUMN_ASSISTANT_WATCH               = 50;
  public static int  WIDTH_COLUMN_FILTER_ENABLED                = 50;
  public static int  WIDTH_COLUMN_FILTER_MODE                   = 150;
  public static int  WIDTH_COLUMN_CALL_DETAILS                  = 200;
  /**
   * Set by outside code when stored widths could not be read; setColumnWidths consumes and clears
   * it.
   */
  public static boolean  readWidthsFromXMLFailed                      = false;

  /**
   * Shows the filter, SAC, DND and intercom states of the manager on the selected row, as
   * ACManager does when they change on the selected row.
   */
  class ManagerTableSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // With no selection getSelectedRow returns -1, which is passed to the lookup as is; a null
      // result ends the handler.
      ACManager manager = ACManagersList.instance().getManagerAtIndex(getSelectedRow());
      // Intermediate events while a selection is still being dragged are ignored, so states are
      // pushed only once the selection settles.
      if (e.getValueIsAdjusting() || manager == null) {
        return;
      }
      ACGUIUpdateManager gui = ACGUIUpdateManager.instance();
      gui.changeState(81, manager.getFilter() ? ACCommandIf.COMMAND_CHECKBOX_ON : ACCommandIf.COMMAND_CHECKBOX_OFF);
      gui.changeState(83, manager.getSAC() ? ACCommandIf.COMMAND_CHECKBOX_ON : ACCommandIf.COMMAND_CHECKBOX_OFF);
      gui.changeState(84, manager.getDND() ? ACCommandIf.COMMAND_CHECKBOX_ON : ACCommandIf.COMMAND_CHECKBOX_OFF);
      // Unlike the three checkbox states above, the intercom state is sent as one of two plain
      // numeric codes chosen by whether the manager has an intercom call.
      gui.changeState(85, manager.getHasIntercomCall() ? 87 : 86);
    }
  }
}
