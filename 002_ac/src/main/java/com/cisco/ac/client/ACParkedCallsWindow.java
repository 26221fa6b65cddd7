/*
 * Shows the shared list of parked calls in a table inside a desktop internal frame. The user can
 * unpark a selected call through a line list dialog, or park calls by dragging them in from
 * another table. The constructor builds the table, renderers, popup menu and drag-and-drop hooks,
 * then restores bounds, text size and row height from a settings document; toPositionXML writes
 * those same three values back. The table model reads every row live from the ACParkedCallsList
 * singleton, which receives the table and model during construction. Selecting a real call doubles
 * that row's height, and the model then returns a two-part value that the split renderer draws
 * with the park time.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.dragsupport.ACDragSourceAdapter;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACParkedCallsTableDragGestureAdapter;
import com.cisco.ac.client.dragsupport.ACSmartLineTableTransferable;
import com.cisco.ac.client.i18n.ACMenuKeys;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.client.util.ACHeaderCellRenderer;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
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

/**
 * Parked Calls Window
 */

public class ACParkedCallsWindow extends JInternalFrame implements ACCommandTargetIf,
                                                ACDesktopWindowIf,
                                                ACGlobalDefinesIf,
                                                FocusListener {


	/*
	 * Constructor
	 */
	public ACParkedCallsWindow (ACMainFrame mainframe,
			Document  document) {
		// _mainframe must be set first, because buildWindow and buildPopupMenu read its UI bundle
		// for the title, column headers and menu entries.
		_mainframe = mainframe;
		_template = new ACTelecaster7960Template();
		// This is only a starting value; setRows later replaces it with the number of rows that
		// fit in the viewport.
		MIN_ROWS_TO_DISPLAY = _template.getMinRowsToDisplay();
		// buildWindow creates _table and _mediumFont, and setTextFont below returns at once while
		// _mediumFont is null, so this call must come first.
		buildWindow(document);
		buildPopupMenu();

		setFrameIcon(ICON_DESKTOP);
		// Kept so windowVisible can apply the saved maximized or minimized state later; only the
		// bounds are applied here.
		_initialWindowPosition = windowPositionFromXML (document);
		setWindowPosition(_initialWindowPosition);
		// -1 means the element was missing or not an integer, so the medium size is used.
		_textSize = textSizeFromXML(document);
		if(_textSize == -1)
			_textSize = TEXT_SIZE_MEDIUM;
		// setTextFont below recomputes _rowHeight whenever a Graphics2D is available, so the
		// loaded value only survives when none can be obtained.
		_rowHeight = rowHeightFromXML(document);
		if (_rowHeight < 0)
			_rowHeight = 0;
		setTextFont();
		setClosable(false);
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		// Registering as a command target is what routes menu and toolbar commands to invoke.
		_mainframe.addCommandTarget(this);
		_messagesBundle = ACUIBundles.instance().messagesBundle(Locale.getDefault());
		
		addInternalFrameListener(new ACInternalFrameListener());
		
		ACParkedCallsList.instance().setMainFrame( _mainframe);
		
		ACParkedCallsList.instance().setParkedCallsWindow(this);
		_btnsDlg = new ACLinelistButtons(_mainframe,this);
		
		// Assigned last, so instance() returns null until a window has been fully built.
		_instance = this;
		
	}

    /**
     * The root pane reports that it is not a focus cycle root, so focus traversal is not confined
     * inside this frame.
     */
    protected JRootPane createRootPane() {
        return new JRootPane() {
            public boolean isFocusCycleRoot() { return false; }
        };
    }
	
	/**
	 * Keeps table selection in step with frame activation: deactivation saves the selected call
	 * and clears the selection, and activation restores it.
	 */
	class ACInternalFrameListener extends InternalFrameAdapter {
		public void internalFrameIconified(InternalFrameEvent e) {
			// keep the desktop icon where the window was
			getDesktopIcon().setLocation(getX(), getY());
	    }
		
		public void internalFrameActivated(InternalFrameEvent e) {
			ACGUIUpdateManager.instance().setNoToolbarImages();
			// restore the last selected call, or select the first one
			int row = ACParkedCallsList.instance().indexOf(_lastSelectedCall);
			ACClientParkedCall call = ACParkedCallsList.instance().callAt(0);
			// Selects the saved call's row if it is still listed, otherwise row 0 when at least
			// one call exists; with an empty list nothing is selected or enabled.
			if(row !=-1 || call !=null)
			{
				if (row == -1)
				{
					row = 0;
				}
				ListSelectionModel selectionModel = _table.getSelectionModel();
				selectionModel.setSelectionInterval(row,row);
				ACGUIUpdateManager.instance().setEnabled(COMMAND_CALLCONTROL_PARK_UNPARK, true);
			}
	    }

		public void internalFrameDeactivated(InternalFrameEvent e) {
			/*
			 * when the parked calls window deactivates clear the selection
			 * from the Table.
			 * But before clearing take a backup of selected item so that when window gets
			 * activated, an item will be selected
			 */
			_lastSelectedCall = ACParkedCallsList.instance().getSelectedCall();
	    	// Clearing the selection fires ParkedCallsTableListener with an empty selection, which
	    	// resets the current parked call and the toolbar.
	    	ListSelectionModel selectionModel = _table.getSelectionModel();
	    	if (selectionModel != null){
	    		selectionModel.clearSelection();
	    	}
	    }
	}
	
	/**
	 * Any failure, including a missing element or non-numeric text, yields 0, which the
	 * constructor treats as "not set".
	 */
	private int rowHeightFromXML(Document settingsDocument) {
		if (settingsDocument == null) {
			return 0 ;
		} else {
			try {
				String s = ACClientUtils.getTextFromElement(settingsDocument, ROW_HEIGHT);
				return Integer.parseInt(s);
			} catch (Exception ex) { return 0; }
		}
	}

	/**
	 * Returns -1 as a sentinel for a null document or unreadable value, so the constructor can
	 * choose the default size.
	 */
	private int textSizeFromXML(Document settingsDocument) {
		if (settingsDocument == null) {
			return -1 ;
		} else {
			try {
				String s = ACClientUtils.getTextFromElement(settingsDocument, WINDOW_FONT);
				return Integer.parseInt(s);
			} catch (Exception ex) { return -1; }
		}
	}

	/*
	 * Put up an error message dialog on the event thread
	 */
	private void showErrorMessageAsync (String err) {
		// err is a message key, not display text; it is looked up in the messages bundle on the
		// event thread, with a final copy for the anonymous class.
		final String ferr = err;
		SwingUtilities.invokeLater (new Runnable () {
			public void run () {
				ACGuiUtils
				.showMessageDialog (ACParkedCallsWindow.this, getMessageString (ferr), getMessageString ("Error_Message_Title"),
				JOptionPane.ERROR_MESSAGE);
			}
		});
	}


	/**
	 * Handles commands from the main frame and this window's popup menu. Unpark opens the line
	 * list dialog and returns DO_NOT_PROPAGATE; the five text-size commands return
	 * PROPAGATE_UNKNOWN; every other command returns PROPAGATE.
	 */
	public int invoke(ACCommandSourceIf source, ActionEvent event) {
		int commandID = source.commandIndex();
		int rowIndex = _table.getSelectedRow();
		ACClientParkedCall call = ACParkedCallsList.instance().callAt(rowIndex);
		
		switch (commandID) {
		case COMMAND_CALLCONTROL_PARK_UNPARK: // unpark
			
			ACLog.debug("Command ID: "+"COMMAND_CALLCONTROL_UNPARK");			

			// The line list dialog is modal: it opens on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ACLog.debug("Command ID: "+"COMMAND_CALLCONTROL_PARK_UNPARK");

				_btnsDlg.showIt();
			}
			});

			// The dialog opens later on the event thread, so this returns before it is shown.
			return DO_NOT_PROPAGATE;

		case COMMAND_TEXTSIZE_LARGEST: // very large font
			// Each text-size case stores the level, rebuilds font and row height, and marks the
			// user settings as changed.
			_textSize = TEXT_SIZE_LARGEST;
			setTextFont();
			ACUserSettings.instance().setChanged(true);
			return PROPAGATE_UNKNOWN;

		case COMMAND_TEXTSIZE_LARGER: // large font
			_textSize = TEXT_SIZE_LARGER;
			setTextFont();
			ACUserSettings.instance().setChanged(true);
			return PROPAGATE_UNKNOWN;

			case COMMAND_TEXTSIZE_SMALLER: // small font
			_textSize = TEXT_SIZE_SMALLER;
			setTextFont();
			ACUserSettings.instance().setChanged(true);
			return PROPAGATE_UNKNOWN;

			case COMMAND_TEXTSIZE_SMALLEST: // very small font
			_textSize = TEXT_SIZE_SMALLEST;
			setTextFont();
			ACUserSettings.instance().setChanged(true);
			return PROPAGATE_UNKNOWN;

		case COMMAND_TEXTSIZE_MEDIUM: // medium font
			_textSize = TEXT_SIZE_MEDIUM;
			setTextFont();
			ACUserSettings.instance().setChanged(true);
			return PROPAGATE_UNKNOWN;

		default:
			return PROPAGATE;
		}

	}

	/**
	 * Derives the table font from the base font according to _textSize, measures a sample string
	 * to get a row height, and applies both. Example: at medium size, if the sample string
	 * measures 15.2 pixels high, height is 16.2 and _rowHeight becomes 16 + 4 = 20.
	 */
	private void setTextFont() {
		// Guards against calls made before populateCallsTable has captured the base font.
		if (_mediumFont == null)
			return; 

		Font font = null;
		int mediumSize = _mediumFont.getSize ();
		float size = 0;
		int delta = 0;
		// The default branch covers TEXT_SIZE_MEDIUM and any unrecognized value. Its position in
		// the middle of the switch has no effect on which case matches.
		switch (_textSize) {
		case TEXT_SIZE_LARGEST:
			/*
			 * very large
			 */
			size = mediumSize + RELATIVE_SIZE_LARGEST;
			font = _mediumFont.deriveFont (size);
			break;
		case TEXT_SIZE_LARGER:
			/*
			 * large
			 */
			size = mediumSize + RELATIVE_SIZE_LARGER;
			font = _mediumFont.deriveFont (size);
			delta = 3;
			break;
		default:
			/*
			 * medium
			 */
			font = _mediumFont;
			delta = 4;
			break;
		case TEXT_SIZE_SMALLER:
			/*
			 * small
			 */
			size = mediumSize + RELATIVE_SIZE_SMALLER;
			// Shrinking is clamped at ABSOLUTE_SMALLEST_POINT_SIZE so a small base font cannot
			// produce a smaller point size.
			if(size<ABSOLUTE_SMALLEST_POINT_SIZE)
				size = ABSOLUTE_SMALLEST_POINT_SIZE;
			font = _mediumFont.deriveFont (size);
			delta = 5;
			break;
		case TEXT_SIZE_SMALLEST:
			/*
			 * very small
			 */
			size = mediumSize + RELATIVE_SIZE_SMALLEST;
			if(size<ABSOLUTE_SMALLEST_POINT_SIZE)
				size = ABSOLUTE_SMALLEST_POINT_SIZE;
			font = _mediumFont.deriveFont (size);
			delta = 7;
			break;
		}

		// The table has no graphics before it is displayable, so the main frame's graphics are
		// used for measuring instead.
		Graphics g = _table.getGraphics();
		if(g == null)
		{
			g = _mainframe.getGraphics();
		}
		
				double height=0;
				if (g instanceof Graphics2D) {
					
					Graphics2D g2d = (Graphics2D)g;
				    FontRenderContext frc = g2d.getFontRenderContext();
				    // The sample string holds tall capitals and descenders, so its bounds cover
				    // the full line height; one pixel plus the size's delta (0 to 7) is added as
				    // padding.
				    Rectangle2D r = font.getStringBounds("XGpy", frc);
				    height = r.getHeight()+1;
				    _rowHeight = (int)height + delta;
				}
		// The context came from getGraphics, so it is disposed here.
		if (g != null)
			g.dispose();
		
		// _rowHeight stays 0 only when nothing could be measured and no stored height exists;
		// JTable rejects a row height of 0, so font and height are then left unchanged.
		if(_rowHeight != 0){
		_activeCallFont = font.deriveFont (Font.BOLD);		
		_table.setFont (font);
		_table.setRowHeight(_rowHeight);
		// A new row height changes how many rows fit, so the padding row count is recomputed.
		setRows();
		}
	}

	protected void buildWindow (Document document) {
		_columnHeaders = getColumnHeaders();
		populateCallsTable(ACParkedCallsList.instance());
		ACParkedCallsList.instance().startTimer();
		setTitle(getString("ParkedCallsWindow_Title"));
	}

	private String[] getColumnHeaders () {
		// Headers come from one comma-separated localized string, and the token count sets the
		// model's column count.
		return ACStringUtils.getTokensFromString(getString("ParkedCallsWindow_Columns"), COLUMN_HEADER_SEPARATOR);
	}

	/**
	 * Popup trigger is checked on both press and release because platforms differ in which event
	 * carries it. Press also activates the frame.
	 */
	class PopupListener extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			// set parked calls window active if you press mouse somewhere in it
			try {
			// The vetoable selection change may throw; it is ignored so the popup can still show.
			setSelected(true);
			} catch (Exception ex) {}
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				JPopupMenu popup = null;
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					int row = table.rowAtPoint(e.getPoint());
					// Rows at or beyond numCalls are blank padding rows, so the toolbar is reset
					// according to whether any line is free.
					if (row >= ACParkedCallsList.instance().numCalls())
					{
						if(ACClientTelephonyMgr.instance().isAnyLineAvailable()) {
							ACGUIUpdateManager.instance().setNoToolbarImages();
						}
						else {
							ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
						}
					}
					if (row != -1) {
						
						ListSelectionModel selectionModel = table.getSelectionModel();
						// Right-clicking selects the row under the pointer unless it is already
						// selected, and the selection listener then updates the display.
						if ( ! selectionModel.isSelectedIndex (row)) {
							selectionModel.setSelectionInterval(row,row);
						}
						ACClientParkedCall call = ACParkedCallsList.instance().callAt(row);
						if(call != null)
						{
							ACGUIUpdateManager.instance().setParkedStateImages();
						}
					}
					// The same popup is shown for any table click, including clicks on padding
					// rows.
					popup = _callControlPopup;
				}
				if (popup != null)
					popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	    public void mouseClicked(MouseEvent event) {
	    	
	        JTable	table	= (JTable)event.getComponent();
	        int	rowIndex		= table.rowAtPoint(event.getPoint());
			// Padding rows give a null call, so the click is ignored.
			ACClientParkedCall call = ACParkedCallsList.instance().callAt(rowIndex);
			if (call == null)
			{
					return;
			}

	       if (event.getClickCount() == 1  ) {
	    	   ACGUIUpdateManager.instance().setParkedStateImages();
		}
	       
	       // A double-click opens the line list dialog directly, the same as the unpark command.
	       if (event.getClickCount() == 2  ) {

		 _btnsDlg.showIt();
		return;
	           
	        }
	        
	    } 

	}


	/**
	 * Selection drives the display. An empty selection or a padding row clears the current parked
	 * call and resets the toolbar. A real call becomes current, gets parked-state toolbar images,
	 * and its row is drawn at double height.
	 */
	class ParkedCallsTableListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel model = (ListSelectionModel) e.getSource();
			 /* 
			  * precaution: set the variable to null and false on no calls
			  * just we dont display full row
			  */
				if(model.isSelectionEmpty())
				{
					ACDisplayTimer.instance().setCurrentParkedCall(null);
					if(ACClientTelephonyMgr.instance().isAnyLineAvailable()) {
						ACGUIUpdateManager.instance().setNoToolbarImages();
					}
					else {
						ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
					}
				// Setting the uniform row height discards any per-row heights, which undoes an
				// earlier doubled row.
				_table.setRowHeight(_table.getRowHeight());
				return;
				}
				int index = model.getMinSelectionIndex();
				ACClientParkedCall call = ACParkedCallsList.instance().callAt(index);
				ACDisplayTimer.instance().setCurrentParkedCall(call);
				if ( call == null)
				{
					
					if(ACClientTelephonyMgr.instance().isAnyLineAvailable()) {
						ACGUIUpdateManager.instance().setNoToolbarImages();
					}
					else {
						ACGUIUpdateManager.instance().setAllCallButtonsDisabled();
					}
					
					_table.setRowHeight(_table.getRowHeight());
					return;
				}
					ACGUIUpdateManager.instance().setParkedStateImages();
					// All rows are reset first, so only the newly selected row ends up doubled.
					// isCurrentActiveRow depends on that exact ratio to decide whether to return
					// the two-part value.
					_table.setRowHeight(_table.getRowHeight());				
				// The cell update below makes the model be asked again, so this row now returns
				// the time-bearing array.
				_table.setRowHeight(index, _table.getRowHeight()*MAX_LINES_PER_CELL);				
			((AbstractTableModel)_table.getModel()).fireTableCellUpdated(index,PARKEDROW_COLUMN);
		}
	}


	public void installShortcuts() {

		ACShortcutKeys.installShortcuts(_callControlPopup);
	}

	
	private String getString (String key) {
		return _mainframe.uiBundle().getString(key);
	}

	
	private String getMessageString (String key) {
		return _mainframe.messagesBundle().getString(key);
	}

	public void localeChanged() {
	}

	/**
	 * Returns false for every command ID.
	 */
	public boolean shouldMenuItemBeEnabled(int commandID) {
		return false;
	}

	/**
	 * Recognizes the selected row by its height alone. Example: with a row height of 20, only a
	 * row of exactly 40 counts as active.
	 */
	private boolean isCurrentActiveRow(int row) {
		return (_table.getRowHeight(row) == (_table.getRowHeight()*MAX_LINES_PER_CELL));
	}
	
	/**
	 * Holds no data of its own; every call reads the ACParkedCallsList singleton, so its contents
	 * are only as current as the last table event.
	 */
	class ParkedCallsListTableModel extends AbstractTableModel {
		
		public int getColumnCount() {
			return _columnHeaders.length;
		}


		public String getColumnName(int column) {
			return _columnHeaders[column];
		}


		/**
		 * Pads the table with blank rows up to MIN_ROWS_TO_DISPLAY so the viewport is filled. When
		 * a parked call is selected, one row fewer is used because that row is double height.
		 * Example: minimum 8 with 3 calls gives 8 rows, or 7 when a call is selected.
		 */
		public int getRowCount() {
			ACParkedCallsList calls = ACParkedCallsList.instance();
			if(ACDisplayTimer.instance().selectedParkedCall() == null)
				return Math.max(MIN_ROWS_TO_DISPLAY, calls.numCalls());
			else
				return Math.max(MIN_ROWS_TO_DISPLAY - 1, calls.numCalls());
		}

		public Class getColumnClass(int column) {
			// The class is taken from the current row 0 value, which is a String for padding rows.
			return getValueAt(0, column).getClass();
		}


		public Object getValueAt(int row, int column) {
			ACParkedCallsList calls = ACParkedCallsList.instance();
			int maxRows = calls.numCalls();
			// Rows past the last call are blank padding.
			if (row >= maxRows)
				return "";
			ACClientParkedCall call = calls.callAt(row);
			if (column == PARKEDROW_COLUMN) {
				
				
				
				// src carries a leading space, and that padded string is what both name lookups
				// receive.
				String src = " " + call.getCallingAddress ();
				String dst = call.getCalledAddress ();

				
				// ACSDNameLookup is tried first, and ACDirNameLookup only when it returns null;
				// the same order applies to the called address.
				String callerID = ACSDNameLookup.lookup(src);
				if (callerID == null){
					callerID = ACDirNameLookup.lookup(src);
				}
				String calledID = ACSDNameLookup.lookup(dst);
				if (calledID == null){
					calledID = ACDirNameLookup.lookup(dst);
				}

				// A found name is appended in parentheses; for example, a number 1000 with name
				// Desk becomes "1000 (Desk)".
				if(callerID != null){
					src+=" ("+callerID+")";
				}
				if(calledID != null){
					dst+=" ("+calledID+")";
				}

				String parkingParty = call.getParkingParty(); 
				Object[] parkingNumberList = {parkingParty, call.getParkingPartyPartition()};
				
				// The parking party number is combined with its partition through the
				// "Number_In_Partition" pattern before going into the row text.
				parkingParty = _mainframe.uiBundle().
				getFormat("Number_In_Partition", parkingNumberList);
				
				Object[] parkDetailsList = {src, dst, parkingParty};

				String displayString = _mainframe.uiBundle().
											getFormat("ParkedCallsWindow_To", parkDetailsList);
				
				// Only the doubled active row with a positive calltime gets the array {text, time,
				// ""}; the cell renderer routes arrays to the split renderer, and every other case
				// returns a plain String.
				if(isCurrentActiveRow(row))
				{
					if(call.calltime >0)
					{
						String timeString = " " + ACUtils.secondsToTimeFormat(call.calltime);
						return new Object[] {displayString, timeString, "" };
					}
				}
				return displayString;
			} else if(column == PARKINGPARTY_COLUMN)	{				
			    // Column 0 shows the parking party's name.
			    return (call.getParkingPartyName());
			}
			return "";
		}
		
	}

	/**
	 * Every column gets the shared header renderer, and only the two known columns get their own
	 * cell renderer instance.
	 */
	private void setColumnAttributes(JTable table) {
		TableColumnModel cmodel = table.getColumnModel();
		int ccount = cmodel.getColumnCount();
		for (int i = 0; i < ccount; ++i) {
			TableColumn column = cmodel.getColumn(i);
			column.setHeaderRenderer(_headerRenderer);
			// Only do the following props
			if(i == PARKEDROW_COLUMN || i == PARKINGPARTY_COLUMN)
	    	column.setCellRenderer(new ParkedCallsTableCellRenderer());
		}		
	}

	private void setColumnWidths(JTable table) {
		TableColumnModel model = table.getColumnModel();
		TableColumn column = model.getColumn(PARKINGPARTY_COLUMN);
		column.setPreferredWidth(ID_COLUMN_WIDTH);
	}

	/**
	 * Fits rows to the viewport: height divided by row height, with a minimum of 2. Example: a
	 * 200-pixel viewport with 20-pixel rows gives 10. The data-changed event fires only when the
	 * count changes, because it also clears the selection.
	 */
	private void setRows() {
		Dimension dimension = _callPane.getViewport().getSize();
		int rows = Math.max(2, (int)dimension.getHeight()/_table.getRowHeight());
		if (rows != MIN_ROWS_TO_DISPLAY) {
			MIN_ROWS_TO_DISPLAY = rows;
			((AbstractTableModel)_table.getModel()).fireTableDataChanged();
		}	
	}

	/**
	 * The selected row is read before setRows, because a data-changed event clears the selection,
	 * and is selected again afterwards.
	 */
	class TableSizeListener extends ComponentAdapter {
		public void componentResized (ComponentEvent e) {
			int row = _table.getSelectedRow();
			setRows();
	    	ListSelectionModel selectionModel = _table.getSelectionModel();
	    	if (!selectionModel.isSelectedIndex (row)) {
	    		selectionModel.setSelectionInterval(row,row);
	    	}
		}
		/**
		 * Showing the viewport is handled as a resize so the row count is set once the viewport
		 * has a real size.
		 */
		public void componentShown (ComponentEvent e) {
			componentResized(e);
		}		
	}

	/**
	 * Recomputed from the current Metal theme each time, so colorSchemeChanged can pick up a new
	 * scheme.
	 */
	private Color backgroundColor(){
		return MetalLookAndFeel.getPrimaryControlShadow().darker(); 	
		}
	/**
	 * This populates the CallsTable
	 * 
	 */
	protected void populateCallsTable (ACParkedCallsList calls) { 
		// Builds the table and everything around it. _mediumFont is read from the new table before
		// any font change, so it stays the base for every text size.
		JTable _UI = new JTable (new ParkedCallsListTableModel()); 
		_table = _UI;
		_table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		_table.getSelectionModel().addListSelectionListener(new ParkedCallsTableListener ());
		_table.addFocusListener(this);
		_mediumFont = _table.getFont ();

		// The list singleton gets the model and table it serves rows to.
		ACParkedCallsList.instance().setTableModel(
				(ParkedCallsListTableModel)_table.getModel());

		ACParkedCallsList.instance().setTable(_UI);

		setColumnAttributes(_table);
		setColumnWidths(_table);
		
		_table.addMouseListener(new PopupListener());

		_table.getTableHeader();
	     
		// ACTableUI is installed here and again in colorSchemeChanged.
		_table.setUI(new ACTableUI());
		_callPane = new CallsScrollPane(calls, _table, (ParkedCallsListTableModel)_table.getModel());
		
		_callPane.setBorder(new EmptyBorder(0,0,0,0));
		// A transparent viewport lets the scroll pane's background color show behind the table.
		_callPane.getViewport().setOpaque(false);
		// Listening on the viewport rather than the table matters because setRows divides the
		// viewport's height.
		_callPane.getViewport().addComponentListener(new TableSizeListener ());

		_mainPanel = new JPanel();
		_mainPanel.setLayout(new BorderLayout());
		_mainPanel.add(_callPane,BorderLayout.CENTER);
		
		_callPane.setBackground (backgroundColor());
		
		getContentPane().add(_mainPanel); 
		
		DragSourceListener listen = new ACDragSourceAdapter ();
		DragGestureListener dgListen = new ACParkedCallsTableDragGestureAdapter(_UI, listen);
		DragSource ds = DragSource.getDefaultDragSource();
		// Drags out of the table are offered as copy only, through the parked-calls gesture
		// adapter.
		ds.createDefaultDragGestureRecognizer(_UI, DnDConstants.ACTION_COPY, dgListen );
		
		DropTarget dropTarget = null;
		DropTargetListener dropListener = new ParkedCallsDropTargetAdapter(_UI);
		// The DropTarget constructor registers itself with the table, so no reference needs to be
		// kept.
		dropTarget = new DropTarget(_UI, DnDConstants.ACTION_COPY_OR_MOVE,
					dropListener,true);
		
		// Puts the current call count into the table's accessible description.
		resetTableDescription();
	}

	/**
	 * A scroll pane that also keeps the list, table and model it was built with, for its
	 * accessors.
	 */
	class CallsScrollPane extends JScrollPane {
		AbstractTableModel _model;
		ACParkedCallsList _calls;
		JTable  _table;
		
		CallsScrollPane (ACParkedCallsList calls, JTable table, AbstractTableModel model) {
			super(table);
			_table = table;
			_calls = calls;
			_model = model;
			
		}
		
		AbstractTableModel getModel () {
			return _model;
		}
		
		ACParkedCallsList getCalls () {
			return _calls;
		}
		JTable  getTable(){
			return _table;
		}

		
	}
	
	/**
	 * Each menu item routes back to invoke on this window; action sources that are not
	 * ACCommandSourceIf are ignored.
	 */
	public void buildPopupMenu () {
		
		_callControlPopup = new JPopupMenu ();
		ACMenuBuilder builder = new ACMenuBuilder (new ActionListener () {
			public void actionPerformed (ActionEvent event) {
				Object source = event.getSource ();
				if (source instanceof ACCommandSourceIf) {
					ACCommandSourceIf acsource = (ACCommandSourceIf)source;
					ACParkedCallsWindow.this.invoke(acsource, event);
				}
			}
		});
		builder.buildSubMenus (_mainframe.uiBundle(), _callControlPopup,
		ACMenuKeys.parkedCallsPopupMenu ());
	}

	/**
	 * Serializes bounds, state, text size and row height as three sibling elements. Normal bounds
	 * are saved even when the frame is maximized or iconified, so the restore size survives. State
	 * codes are 3 for open, 2 for maximized and 1 for minimized.
	 */
	public String toPositionXML () {
		Rectangle r = getNormalBounds ();
		// 3 = open, 2 = maximized, 1 = minimized
		int state = 3;
		if (isMaximum ()) {
			state = 2;
		}
		else if (isIcon ()) {
			state = 1;
		} 
		/*
		* in this case, getNormalBounds will return where the window would
		* be restored to, but for windows invisible as an icon, we need
		* go get the position of the icon.
		*/
		int minimizedX = 0;
		int minimizedY = 0;
		// Icon coordinates are recorded only for the minimized state and are 0 otherwise.
		if (state == 1) {
            minimizedX = getDesktopIcon ().getX ();
            minimizedY = getDesktopIcon ().getY ();
          }
		ACWindowPosition pos = new ACWindowPosition (state, r.getX(),
				r.getY(),
				r.getWidth(),
				r.getHeight(),
				minimizedX,
				minimizedY);
		StringBuffer buffer = new StringBuffer (60);
		buffer.append ("<").
		append (WINDOW_POSITION_TAG).
		append (">");
		buffer.append (pos.toXML());
		buffer.append ("</").
		append (WINDOW_POSITION_TAG).
		append (">");

		buffer.append("<").
    		append(WINDOW_FONT).
    		append(">");
    		buffer.append(new Integer(_textSize).toString());
    		buffer.append("</").
    		append(WINDOW_FONT).
    		append(">");		

    		buffer.append("<").
    		append(ROW_HEIGHT).
    		append(">");
    		buffer.append(new Integer(_rowHeight).toString());
    		buffer.append("</").
    		append(ROW_HEIGHT).
    		append(">");		
      return buffer.toString ();
	}


	/**
	 * Applies bounds only; maximized or minimized state is applied separately by setWindowState.
	 */
	public void setWindowPosition (ACWindowPosition position) {
		setBounds (position.x(), position.y(), position.width(), position.height());
	}


	/**
	 * For state 2, normal bounds are set before maximizing so un-maximizing returns to the saved
	 * size. For state 1, the frame is iconified and its icon moved. State 3 needs no change.
	 * Vetoes and other exceptions are ignored.
	 */
	private void setWindowState (ACWindowPosition position) {
		int state = position.state();
	try {
		if (state ==  2) {
			setNormalBounds (new Rectangle (position.x(), position.y(),
			position.width(),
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
	 * Falls back to the default open position on a null document, a missing tag or a parse
	 * failure; only the first matching element is read.
	 */
	protected ACWindowPosition windowPositionFromXML (Document document) {
		if (document == null)
			return new ACWindowPosition (3, DEFAULT_X, DEFAULT_Y,
			DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
		NodeList list = document.getElementsByTagName (WINDOW_POSITION_TAG);
		if (list.getLength() == 0)
			return new ACWindowPosition (3, DEFAULT_X, DEFAULT_Y,
			DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
		try {
			return ACWindowPosition.fromXML((Element)list.item(0));
		}
		catch (Exception ex) {
			return  new ACWindowPosition (3, DEFAULT_X, DEFAULT_Y,
			DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
		}
	}

	public void colorSchemeChanged () {
		SwingUtilities.updateComponentTreeUI(_callControlPopup);
		_callPane.setBackground (backgroundColor());
		_table.setUI(new ACTableUI());
	}

	public void cleanup () {
	}


	/**
	 * Static accessor; returns null before a window has been constructed.
	 */
	public static JTable getCallsTable ()
	{
		return _table;
	}

	/**
	 * Applies the saved state now, and recomputes the row count now that the viewport has a real
	 * size.
	 */
	public void windowVisible() {
		setWindowState(_initialWindowPosition);
		setRows ();
	}


	public boolean isActiveWindow () { return isSelected(); }
	
	/**
	 * Un-maximizes and de-iconifies before setting bounds so they apply to the normal frame.
	 * _initialWindowPosition is replaced so a later windowVisible also uses the defaults.
	 */
	public void setDefaultLayout() {
		_initialWindowPosition = new ACWindowPosition (3, DEFAULT_X, DEFAULT_Y,
		DEFAULT_WIDTH, DEFAULT_HEIGHT, 0, 0);
	try {
		setMaximum(false);
		setIcon(false);
	}
	catch (Exception ex){ }
	setWindowPosition(_initialWindowPosition);
}

	public void focusLost(FocusEvent e) {	}
	/**
	 * The toolbar is reset first, and unpark is enabled again only when a call is selected.
	 */
	public void focusGained(FocusEvent e) { 
		try { 
			// enable only when a call is selected!
			ACClientParkedCall call = ACParkedCallsList.instance().getSelectedCall();
			ACGUIUpdateManager.instance().setNoToolbarImages();
			if(call != null){
				ACGUIUpdateManager.instance().setEnabled(COMMAND_CALLCONTROL_PARK_UNPARK, true);
			}
		}
		catch (Exception ex){}
	}

	/**
	 * A two-line cell for the active row. The top line holds the display text; the bottom line
	 * holds the third value (always empty from the model) and a right-aligned time. One instance
	 * is reused for every such cell.
	 */
	class ParkedCallsSplitCellRenderer extends JPanel {
		
		JLabel _displayLabel; // e.g. extension/name
		JLabel _lowerDisplayLabel; // e.g. extension/name
		JLabel _timeLabel; // e.g. right justified time

		public ParkedCallsSplitCellRenderer () {
			super();
			setOpaque(true);
			setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
			JPanel topPanel = new JPanel ();
			JPanel bottomPanel = new JPanel ();
			topPanel.setOpaque (false);
			topPanel.setLayout (new BoxLayout (topPanel, BoxLayout.X_AXIS));
			bottomPanel.setLayout (new BoxLayout (bottomPanel, BoxLayout.X_AXIS));
			bottomPanel.setOpaque (false);
			_timeLabel = new JLabel ();
			_displayLabel = new JLabel ();
			_lowerDisplayLabel = new JLabel ();
			_timeLabel.setOpaque (false);
			_timeLabel.setBorder(new EmptyBorder(0,1,1,1));
			_displayLabel.setOpaque (false);
			_displayLabel.setBorder(new EmptyBorder(0,1,1,1));
			_lowerDisplayLabel.setOpaque (false);
			_lowerDisplayLabel.setBorder(new EmptyBorder(0,1,1,1));
			topPanel.add (_displayLabel);
			topPanel.add (Box.createHorizontalGlue());
			if(_lowerDisplayLabel != null){
				bottomPanel.add(_lowerDisplayLabel);
			}
			bottomPanel.add(Box.createHorizontalGlue());
			bottomPanel.add(_timeLabel);

			add (topPanel);
			add(bottomPanel);
			
		}
		
		/**
		 * Expects the three-String array built by getValueAt: text, time, extra. The selected
		 * background and bold font apply only to rows that hold a real call.
		 */
		public Component getComponent (JTable table, Object [] value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			ACClientParkedCall call = ACParkedCallsList.instance().callAt(row);
			
			_timeLabel.setFont(table.getFont ());
			_displayLabel.setForeground(table.getForeground ());
			_timeLabel.setForeground(table.getForeground ());
			_lowerDisplayLabel.setForeground(table.getForeground ());
			_displayLabel.setText((String)value[0]);
			_timeLabel.setText ((String)(value[1]));
			_lowerDisplayLabel.setText((String)(value[2]));
			if(call == null)
			{
				_displayLabel.setFont(table.getFont ());
				_lowerDisplayLabel.setFont(table.getFont());
			}
			else if ( isSelected ) {
				setBackground(table.getSelectionBackground());
				_displayLabel.setFont(_activeCallFont);
				_lowerDisplayLabel.setFont(_activeCallFont);
			}
			JLabel accLabel = new JLabel((String)value[0]+(String)value[2]+(String)value[1]);
			accLabel.setLabelFor(this);
			// The tooltip joins text, extra and time, and is cleared when the text is empty.
			if ( value[0] != null && ((String)value[0]).length() > 0) {
				setToolTipText ((String)value[0]+(String)value[2]+(String)value[1]);
			}
			else {
				setToolTipText((String)null);
			}
			return this;
		}
		
	}

	/**
	 * Arrays go to the split renderer. Strings use the default renderer, with the bold active font
	 * on a selected real call and the table background on padding rows.
	 */
	class ParkedCallsTableCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent (JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			if (value instanceof Object[]) 
				return _splitCellRenderer.getComponent(table, (Object[])(Object[])value,
						isSelected, hasFocus, row, column);
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			ACClientParkedCall call = ACParkedCallsList.instance().callAt(row);
			// The tooltip repeats the cell text, and an empty cell clears it.
			if ( value != null && ((String)value).length() > 0) {
				setToolTipText ((String)value);
			}
			else {
				setToolTipText((String)null);
			}
			if(call == null)
			{
				super.setBackground (table.getBackground ());
				setFont(table.getFont());
			}
			else if ( isSelected ) {
				setFont(_activeCallFont);
			}
			return this;
		}
		
	}
	/**
	 * Drop Target
	 * 
	 * 
	 */
	class ParkedCallsDropTargetAdapter extends ACDropTargetAdapter {
		
		JTable parkedCallsTable = null;
		public ParkedCallsDropTargetAdapter (JTable table)
		{
			parkedCallsTable = table;
		}
		
		public void dragEnter (DropTargetDragEvent dtde) {
			if (dtde.isDataFlavorSupported (ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
				dtde.acceptDrag (dtde.getSourceActions());
			} else {
				dtde.rejectDrag ();
			}
		}


		public void dragOver (DropTargetDragEvent dtde) {
			if (dtde.isDataFlavorSupported (ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
				dtde.acceptDrag (dtde.getSourceActions());
			} else {
				dtde.rejectDrag ();
			}
		}


		/*
		 * Parks every dropped call on its own thread and reports the result.
		 */
		public void drop (DropTargetDropEvent e) {
		
			boolean localTable = false;
			JComponent c = (JComponent)e.getDropTargetContext().getComponent();
			Transferable data = e.getTransferable ();
			try {
                 if (e.isDataFlavorSupported (ACSmartLineTableTransferable.localSmartLineTableFlavor)) {
						// The transfer data maps keys to ACClientCall objects, and each call is
						// parked separately.
						Hashtable test = (Hashtable)data.getTransferData (ACSmartLineTableTransferable.localSmartLineTableFlavor);
						Enumeration elements = test.keys();
						while(elements.hasMoreElements())
						{
							String key = (String) elements.nextElement();
							final ACClientCall call = (ACClientCall)test.get(key);
							// Each park goes through the telephony dispatcher, whose task starts
							// its own thread, so apply returns at once while park() runs.
							ACTelephonyDispatcher.instance().dispatch(new ACWorkerTaskIf() {
							public void apply() {
							ACLog.info("Entering new thread to perform Call Park");
							new Thread(new Runnable() {
							public void run() {
								try {
									ACLog.info("Entered new thread to perform Call Park");
									String parkedNumber = call.park();
									ACLog.info("608684115: Returned after parkedNumber = call.park();->2 ");
						

									Object [] list = new Object [] {parkedNumber};
									// The parked number is put into the "Park_results" message,
									// which is shown on the event thread over the smart line
									// window.
									final String message  = _messagesBundle.getFormat("Park_results", list);
									SwingUtilities.invokeLater(new Runnable() {
									public void run() {
									ACGuiUtils.showMessageDialog(ACSmartLineWindow.instance(), message, "", JOptionPane.INFORMATION_MESSAGE);									
									}
									});
								} catch (Exception ex) {														
									// The exception's message is used as a key into the messages
									// bundle rather than shown as is.
									final String ferr = ex.getMessage();	
									
									SwingUtilities.invokeLater(new Runnable() {
									
									public void run() {
										ACGuiUtils.showMessageDialog(ACParkedCallsWindow.this,
												getMessageString(ferr),
												getMessageString ("Error_Message_Title"),
										JOptionPane.ERROR_MESSAGE);
										
										}
									});				
								}
							}
							}).start();
							}							
							});
	
						}         
                 }
                 else
                 {
                 	ACLog.info("Unsupported Data flavor");
                 	e.rejectDrop();
                 	e.dropComplete(false);
                 	return;
                 }

                 // The drop is accepted once all parks are dispatched, before any of them
                 // finishes, so success here says nothing about park results; those come back as
                 // dialogs.
                 e.acceptDrop(e.getDropAction());
                 e.dropComplete(true);

                 } catch(Exception exc) { 
                  // Any failure while reading the data rejects the whole drop, but parks already
                  // dispatched keep running.
                  e.rejectDrop();
                  e.dropComplete(false);
                  ACLog.error("Error occurred while dropping:  "+exc);
                 }
			
				
		}
		

	}

	
	/**
	 * One shared split renderer; this field initializer runs before the constructor body, so it
	 * exists before the table is built.
	 */
	private ParkedCallsSplitCellRenderer _splitCellRenderer = new ParkedCallsSplitCellRenderer();
	/**
	 * Element tag names used both when reading settings and in toPositionXML.
	 */
	private static final String WINDOW_POSITION_TAG = "ParkedCallsWindowPosition";
	private static final String WINDOW_FONT = "ParkedCallsWindowFont";
	private static final String ROW_HEIGHT = "ParkedCallsTableHeight";
	/**
	 * Default open bounds used when no saved position is usable and by setDefaultLayout.
	 */
	private static final int DEFAULT_WIDTH = 166;
	private static final int DEFAULT_HEIGHT = 231;
	private static final int DEFAULT_X = 2;
	private static final int DEFAULT_Y = 2;
	private String [] _columnHeaders;
	
	public void removeMenuItem (int commandID) {
		ACGuiUtils.removeMenuItem(_callControlPopup, commandID);
	}

	public static ACParkedCallsWindow instance() {
		return _instance;	
	}


	/**
	 * Sets the table's accessible name, plus a description ending in the formatted call count, for
	 * example a count of 3.
	 */
	public synchronized void resetTableDescription() {
	       int totalCalls = ACParkedCallsList.instance().numCalls();
	       Object [] list = {String.valueOf(totalCalls)};
	       String description = _mainframe.uiBundle().getFormat("ParkedCallsWindow_Description", list);
	       AccessibleContext accessibleContext = _table.getAccessibleContext();
	 	   accessibleContext.setAccessibleName(getString("ParkedCallsTable_Name"));
	       accessibleContext.setAccessibleDescription(getString("ParkedCallsTable_Description")+description);
	   }


	

	private ACHeaderCellRenderer _headerRenderer = new ACHeaderCellRenderer ();
	private ACPhoneTemplateIf _template;
	/**
	 * Mutable despite the constant-style name; setRows updates it to the number of rows that fit.
	 */
	private int MIN_ROWS_TO_DISPLAY;
	/**
	 * Column indices: 0 is the parking party name and 1 is the parked call text.
	 */
	private static final int PARKEDROW_COLUMN = 1;
	private static final int PARKINGPARTY_COLUMN = 0;
	private static final int ID_COLUMN_WIDTH = 8;
	/**
	 * Height multiple for the selected row, shared by the selection listener and
	 * isCurrentActiveRow.
	 */
	private static final int MAX_LINES_PER_CELL = 2;
	
	private JPanel _mainPanel;
	private JScrollPane _callPane;
	private Vector _buttons =  new Vector(5);
	protected ACMainFrame _mainframe;	
	protected JPopupMenu _callControlPopup;
	/**
	 * Static, so getCallsTable returns the table of the most recently built window.
	 */
	private static JTable _table;
	private static final char COLUMN_HEADER_SEPARATOR = ',';
	/**
	 * Replaced in the constructor by the saved size or the medium default.
	 */
	private int _textSize = TEXT_SIZE_LARGER;
	/**
	 * 0 means no row height has been measured or loaded.
	 */
	private int _rowHeight = 0;
	/**
	 * The table's original font, and the base from which every text size is derived.
	 */
	private Font _mediumFont = null;
	/**
	 * Bold variant for selected rows; stays null until setTextFont applies a font.
	 */
	private Font _activeCallFont = null;
	private ACResourceBundle _messagesBundle = null;
	private ACWindowPosition _initialWindowPosition;
	private ACLinelistButtons _btnsDlg = null;
	/**
	 * Call that was selected when the frame last lost activation, and is restored on reactivation.
	 */
	private ACClientParkedCall _lastSelectedCall = null;
	
	
	protected static ACParkedCallsWindow _instance = null;

	
	public void updateGUI () {
	}

}
