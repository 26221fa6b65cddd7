/*
 * Holds one manager's state for an assistant console: its identity, status flags, configured
 * assistants, divert target, filter lists and an ordered list of manager lines. Each flag setter
 * stores the new value. It then queues a single-cell refresh of the shared manager table on the
 * Swing event thread, using index() to find this manager's row. SAC, DND, filter and intercom
 * setters also push a control state through ACGUIUpdateManager, but only while this manager's row
 * is selected. A per-manager JTable shows one row per line: an icon with the line number, and a
 * three-string call summary drawn by one shared split-panel renderer. Logging out clears every
 * line's calls and the intercom state.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACUtils;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ACManager implements ACGlobalDefinesIf,ACCommandIf
{
	/**
	 * Values for _divertTargetType, which starts as TARGET_TYPE_ASSISTANT.
	 */
	public static final int TARGET_TYPE_ASSISTANT = 1;
	public static final int TARGET_TYPE_DN = 2;

	/**
	 * Constructor
	 */
	public ACManager(String name, String userID, String intercomDN)
	{
		_name = name;
		_userID = userID;
		_intercomDN = intercomDN;

		// This manager is passed to the model as both owner and manager, so row count and
		// login-based icons come from the same object. Lines are only added later through
		// addManagerLine, so the table is built with zero rows and picks the single-line row
		// height.
		_callsTable = new ACManagerCallsTable(this, new ACManagerCallsTableModel(this, this));
	}

	/**
	 * Set intercom DN
	 *
	 */
	public void setIntercomDN(String intercomDN)
	{
		_intercomDN = intercomDN;
	}

	public void addManagerLine(ACLine line)
	{
		// Appends without checking for duplicates and fires no table event. The Vector order is
		// the row order of the calls table and the index used by getLineAtIndex.
		_mgrLines.add(line);
	}

	public void removeManagerLine(ACLine line)
	{
		// Vector.remove(Object) drops only the first element equal to the argument; later rows
		// shift up by one.
		_mgrLines.remove(line);
	}

	public JTable getCallsTable()
	{
		return _callsTable;
	}

	/**
	 * getter for numLines
	 *
	 */
	public int getNumLines()
	{
		return _mgrLines.size();
	}

	/**
	 * get intercom DN
	 *
	 */
	public String getIntercomDN()
	{
		return _intercomDN;
	}

	/**
	 * get intercom call object
	 *
	 */
	public ACCall getIntercomCall()
	{
		return _intercomCall;
	}

	public String getName()
	{
		return _name;
	}

	public String getUserID()
	{
		return _userID;
	}

	public int index()
	{
		// Looks up the row position in ACManagersList by user id on every call, so a refresh
		// queued earlier uses the position current when it runs.
		return ACManagersList.instance().getManagerIndex(_userID);
	}

	/*
	 * Setters - fire the table changed method to update the GUI.
	 */
	public void setFilterMode(int mode)
	{
		// The value is stored at once; only the GUI refresh is deferred.
		_filterMode = mode;

		ACLog.debug("Setting filter mode for manager: " + _name + " to: " + mode);

		// invokeLater makes the table event fire on the Swing event thread whatever thread calls
		// this setter. The null check skips the refresh while no manager table model exists yet.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// update the filter mode column
					ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_FILTER_MODE);
				}
			}
		});
	}

	public void setSAC(boolean status)
	{
		ACLog.debug("Setting SAC status for manager: " + _name + " to: " + (new Boolean(status)).toString());

		_sac = status;

		// update the checkbox state
		if (ACManagerWindow.isManagerRowSelected(this))
		{
			// Reads the field just assigned, so true sends the checkbox-on state and false the off
			// state, each with this control's own id.
			if (_sac)
				ACGUIUpdateManager.instance().changeState(83, COMMAND_CHECKBOX_ON);
			else
				ACGUIUpdateManager.instance().changeState(83, COMMAND_CHECKBOX_OFF);
		}

		// The table cell is refreshed whether or not the row is selected, unlike the checkbox push
		// above.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// update the SAC checkbox
					ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_SAC);
				}
		}});
	}

	public void setDND(boolean status)
	{
		ACLog.debug("Setting DND status for manager: " + _name + " to: " + (new Boolean(status)).toString());

		_dnd = status;

		if (ACManagerWindow.isManagerRowSelected(this))
		{
			// Same pattern as setSAC: the control state is pushed only for the selected row, and
			// the DND cell is always refreshed.
			if (_dnd)
				ACGUIUpdateManager.instance().changeState(84, COMMAND_CHECKBOX_ON);
			else
				ACGUIUpdateManager.instance().changeState(84, COMMAND_CHECKBOX_OFF);
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// update the DND checkbox
					ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_DND);
				}
		}});
	}

	public void setFilter(boolean status)
	{
		ACLog.debug("Setting filter enabled for manager: " + _name + " to: " + (new Boolean(status)).toString());

		_filter = status;

		if (ACManagerWindow.isManagerRowSelected(this))
		{
			// Same pattern as setSAC, applied to the filter-enabled control and its table column.
			if (_filter)
				ACGUIUpdateManager.instance().changeState(81, COMMAND_CHECKBOX_ON);
			else
				ACGUIUpdateManager.instance().changeState(81, COMMAND_CHECKBOX_OFF);
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// update the filter chkbox
					ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_FILTER_ENABLED);
				}
		}});
	}

	public void setAsstWatch(boolean status)
	{
		ACLog.debug("Setting assistant watch for manager: " + _name + " to: " + (new Boolean(status)).toString());

		// No control state is pushed here; only the table cell is refreshed.
		_asstWatch = status;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// update the assistant watch chkbox
					ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_ASSISTANT_WATCH);
				}
		}});
	}

	public void setLoggedIn(boolean status)
	{
		ACLog.debug("Setting logged in status for manager: " + _name + " to: " + (new Boolean(status)).toString());

		_loggedIn = status;

		// The name column is refreshed because its icon depends on login status (setMessageWaiting
		// refreshes the same cell).
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// refresh the manager icon
					ACManagersList.instance().getManagerTableModel().
						fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_MANAGER_NAME);
				}
		}});

		// If this manager just logged out, clear all calls
		if (status == false)
		{
			// Runs on the calling thread right after the refresh is queued. Intercom fields are
			// reset directly rather than through setHasIntercomCall, so no intercom cell refresh
			// or control update is sent.
			clearAllCalls();
			_intercomCall = null;
			_hasIntercomCall = false;
		}
	}

	public void setHasIntercomCall(ACCall intercomCall, boolean status)
	{
		// The call object and the flag are stored as given; nothing here checks that they agree.
		_intercomCall = intercomCall;
		_hasIntercomCall = status;

		if (ACManagerWindow.isManagerRowSelected(this))
		{
			// Picks one of two state values for the intercom control from the flag, only for the
			// selected row.
			if (_hasIntercomCall)
				ACGUIUpdateManager.instance().changeState(85, 87);
			else
				ACGUIUpdateManager.instance().changeState(85, 86);
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// update the intercom icon
					ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_INTERCOM);
				}
		}});
	}

	public void setMessageWaiting(boolean status)
	{
		ACLog.debug("Setting Message Waiting" + "for manager: " + _name + " to: " + (new Boolean(status)).toString());

		// Shares the name-column refresh with setLoggedIn, since both flags affect that cell.
		_mwi = status;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (ACManagersList.instance().getManagerTableModel() != null)
				{
					// refresh the manager icon
					ACManagersList.instance().getManagerTableModel().
						fireTableCellUpdated(index(), ACManagerTableModel.COLUMN_MANAGER_NAME);
				}
		}});
	}

	/*
	 * Getters
	 */
	public int getFilterMode()
	{
		return _filterMode;
	}

	public boolean getSAC()
	{
		return _sac;
	}

	public boolean getDND()
	{
		return _dnd;
	}

	public boolean getFilter()
	{
		return _filter;
	}

	public boolean getAsstWatch()
	{
		return _asstWatch;
	}

	public boolean getLoggedIn()
	{
		return _loggedIn;
	}

	public boolean getHasIntercomCall()
	{
		return _hasIntercomCall;
	}

	public boolean getMWI()
	{
		return _mwi;
	}

	/**
	 * Adds an assistant to the manager
	 *
	 */
	public void addAssistant(String userID, String name)
	{
		// Hashtable.put replaces the name for a repeated user id and throws NullPointerException
		// for a null id or name.
		_assistants.put(userID, name);
	}

	public void addAssistants(int numberOfAssistants,
                                  String[] configuredAssistantUserIDs,
                                  String[] configuredAssistantUserNames)
	{
	    // Both arrays must hold at least numberOfAssistants entries, or
	    // ArrayIndexOutOfBoundsException is thrown partway through. For example, count 3 with
	    // two-element arrays adds two assistants and then fails. A count of zero adds nothing.
	    for (int i=0; i < numberOfAssistants; i++)
	    {
		String userID = configuredAssistantUserIDs[i];
		String name = configuredAssistantUserNames[i];

		addAssistant(userID, name);
	    }
	}

	/**
	 * Changes the device associated with manager lines
	 *
	 */
	public void changeManagerDevice(String newDeviceName)
	{
		ACLog.debug("Changing the device for the mobile manager: " + _userID);

		// Every element must be an ACManagerLine, although addManagerLine accepts any ACLine;
		// otherwise the cast throws ClassCastException. Each line leaves ACLinesList before its
		// device changes and rejoins after, so the list only ever holds it with one device value.
		for (int i = 0; i < _mgrLines.size(); i++)
		{
			ACManagerLine mgrLine = (ACManagerLine)(_mgrLines.elementAt(i));

			// remove the line from the list of lines first
			ACLinesList.instance().removeLine(mgrLine);

			mgrLine.setDevice(newDeviceName);

			// Need to add the line to the lines list to reconfigure some internal
			// structures in the lines list class
			ACLinesList.instance().addLine(mgrLine);
		}
	}


	public Collection getAssistants()
	{
		// Returns the Hashtable's live key-set view, so later additions show through it; the
		// iteration order is not defined.
		return _assistants.keySet();
	}

	public String getAssistantName(String userID)
	{
		// Returns null for a user id that was never added.
		return (String)_assistants.get(userID);
	}

	public void setSelectedAssistant(String userID)
	{
		_selectedAssistant = userID;
	}

	public String getSelectedAssistant()
	{
		return _selectedAssistant;
	}

	public void setDefaultAssistantUserID(String userID)
	{
		_defaultAssistantUserID = userID;
	}

	public String getDefaultAssistantUserID()
	{
		return _defaultAssistantUserID;
	}

	public int getDivertTargetType()
	{
		return _divertTargetType;
	}

	public String getDivertTarget()
	{
		return _divertTarget;
	}

	public void setDivertTargetType(int type)
	{
		_divertTargetType = type;
	}

	public void setDivertTarget(String target)
	{
		_divertTarget = target;
	}

    public Collection getInclusiveFilter()
    {
	// Returns the stored Vector itself, or null until setInclusiveFilter has been called.
	return _inclusiveFilter;
    }

    public void setInclusiveFilter(Collection filter)
    {
	// Copies into a new Vector, so later changes to the caller's collection do not affect this
	// one; a null argument throws NullPointerException.
	_inclusiveFilter = new Vector(filter);
    }

    public Collection getExclusiveFilter()
    {
	// Returns the stored Vector itself, or null until setExclusiveFilter has been called.
	return _exclusiveFilter;
    }

    public void setExclusiveFilter(Collection filter)
    {
	// Copies the argument like setInclusiveFilter, with the same null behaviour.
	_exclusiveFilter = new Vector(filter);
    }

    /**
	 * Returns the manager line at the given index
	 *
	 */
	public ACManagerLine getLineAtIndex(int index)
	{
		// Vector.elementAt throws for a negative index or one at or past the size. That exception
		// is logged and turned into null, so with two lines index 2 yields null. The cast requires
		// the element to be an ACManagerLine.
		try
		{
			return (ACManagerLine)_mgrLines.elementAt(index);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			ACLog.error("ACManager: caught an array out of bound exception while getting a child at index : " + index);
			return null;
		}
	}

	/**
	 * Clears all calls associated with this manager
	 *
	 */
	public void clearAllCalls()
	{
		ACLog.debug("Clearing all calls for the manager");

		// Delegates to each line in row order; the table is not refreshed here.
		for (int i = 0; i < _mgrLines.size(); i++)
		{
			((ACLine)_mgrLines.elementAt(i)).clearAllCalls();
		}
	}

	/**
	 * Calls table for one manager. Column 0 shows a line icon with its number and column 1 a call
	 * summary, each through its own renderer. Row height is fixed from the row count at
	 * construction.
	 */
	static class ACManagerCallsTable extends JTable
	{
		private ACManagerCallsTableModel _model;

		public static final int LINE_COLUMN = 0;
		public static final int CALL_INFO_COLUMN = 1;

		private static final int	LINE_COLUMN_MIN_WIDTH = 50;
		private static final int  CALL_DETAILS_COLUMN_MIN_WIDTH = 100;

		public ACManagerCallsTable(ACManager owner, ACManagerCallsTableModel model)
		{
			super (model);

			_model = model;

			// Must follow the _model assignment, because setRowHeights reads the row count through
			// _model.
			setRowHeights();
			setColumnWidths();

			// hook up custom renderers
			getColumnModel().getColumn(CALL_INFO_COLUMN).setCellRenderer(new SmartLineTableCellRenderer(owner));
		 	// Renderers are bound by column index, so these indices must match the model's column
		 	// layout.
		 	getColumnModel().getColumn(LINE_COLUMN).setCellRenderer(new TextIconRenderer(owner));
		 }

		public ACManager getManager()
		{
			return _model.getManager();
		}

		/**
		 * Zero or one row uses the single-line height, and two or more the multi-line height; for
		 * example, three lines give MULTI_LINE_ROW_HEIGHT.
		 */
		public void setRowHeights()
		{
			// a single line gets a double height row
			if (_model.getRowCount() <= 1)
			{
				setRowHeight(ACManagerTable.SINGLE_LINE_ROW_HEIGHT);
			}
			else
				setRowHeight(ACManagerTable.MULTI_LINE_ROW_HEIGHT);
		}

		/**
		 * Set the column widths
		 */
		public void setColumnWidths()
		{
			TableColumnModel columnModel = getColumnModel();

			TableColumn lineColumn = null;
			TableColumn callStateColumn = null;
			TableColumn callInfoColumn = null;

			// These are preferred widths (50 and 100), not minimums, so the table can still resize
			// the columns.
			if (columnModel != null)
			{
				lineColumn = columnModel.getColumn(LINE_COLUMN);
				callInfoColumn = columnModel.getColumn(CALL_INFO_COLUMN);
			}

			if (lineColumn != null)
				lineColumn.setPreferredWidth(LINE_COLUMN_MIN_WIDTH);
			if (callInfoColumn != null)
				callInfoColumn.setPreferredWidth(CALL_DETAILS_COLUMN_MIN_WIDTH);
		}


	}

	/**
	 * Table model with one row per manager line and two columns. Values are computed from each
	 * line's active call every time a cell is read.
	 */
	static class ACManagerCallsTableModel extends AbstractTableModel implements ACGlobalDefinesIf
	{
		private ACManager _manager;
		private final ACManager _owner;

		public ACManagerCallsTableModel(ACManager owner, ACManager manager)
		{
			super();
			_owner = owner;
			_manager = manager;
		}

		public ACManager getManager()
		{
			return _manager;
		}

		public int getRowCount()
		{
			// Asks the manager each time, so the count follows lines added or removed; the view
			// only changes after an event is fired.
			return _manager.getNumLines();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int col)
		{
			// A null name leaves the column headers blank.
			return null;
		}

		public Class getColumnClass(int col)
		{
			// Class objects are loaded once and cached in static fields shared by all instances.
			// Both known columns report JLabel and any other column reports Object.
			switch (col)
			{
				case ACManagerCallsTable.LINE_COLUMN:
					return jLabelClass == null ?
						jLabelClass = loadClass("javax.swing.JLabel") :
				  		jLabelClass;

			case ACManagerCallsTable.CALL_INFO_COLUMN:
				return jLabelClass == null ?
					jLabelClass = loadClass("javax.swing.JLabel") :
			  		jLabelClass;

			default:
					return objectClass == null ?
						objectClass = loadClass("java.lang.Object") :
				  			objectClass;

			}
		}

		public Object getValueAt(int row, int col)
		{
			ACCall activeCall;

			// A missing manager or an out-of-range row yields null rather than an exception.
			if (_manager == null)
			{
				ACLog.error("manager is null in the manager calls table renderer");
				return null;
			}

			ACManagerLine line = (ACManagerLine)(_manager.getLineAtIndex(row));
			if (line == null)
			{
				ACLog.error("line is null in the manager calls table renderer");
				return null;
			}

			// A single active call per line drives both columns; null means the line is idle.
			activeCall = line.getActiveCall();

			switch (col)
			{
				case ACManagerCallsTable.LINE_COLUMN:
					if (activeCall != null)
					{
						// Incoming and outgoing share the ringing icon; connected shows busy,
						// on-hold shows held, and dialing shows off-hook. Both remote-in-use
						// constants share one icon, and any other state gets the unknown icon.
						int callState = activeCall.getCallState();

						// logged-in icons
						switch (callState)
						{
						case CALL_STATE_INCOMING:
							return new ACHeaderImageText(ACManagerTable.ICON_RINGING, line.getLineNumber());
						case CALL_STATE_OUTGOING:
							return new ACHeaderImageText(ACManagerTable.ICON_RINGING, line.getLineNumber());
						case CALL_STATE_CONNECTED:
							return new ACHeaderImageText(ACManagerTable.ICON_BUSY, line.getLineNumber());
						case CALL_STATE_ONHOLD:
							return new ACHeaderImageText(ACManagerTable.ICON_HELD, line.getLineNumber());
						case CALL_STATE_DIALING:
							return new ACHeaderImageText(ACGlobalDefinesIf.ICON_TEL_OFFHOOK, line.getLineNumber());
						case CALL_STATE_REMOTE_IN_USE:
						case CALL_REMOTE_IN_USE:
							return new ACHeaderImageText(ACManagerTable.ICON_REMOTE_IN_USE, line.getLineNumber());
						default:
							return new ACHeaderImageText(ACGlobalDefinesIf._unknownIcon, line.getLineNumber());
						}
					}
                                        else
                                        {
						// With no active call: a logged-in manager gets the unknown icon for an
						// out-of-service line and on-hook otherwise, while a logged-out manager
						// always gets the disabled on-hook icon.
						if (_owner.getLoggedIn() == true)
						{
							if (!line.isLineInService())
								return new ACHeaderImageText(ACGlobalDefinesIf._unknownIcon, line.getLineNumber());
							else
								return new ACHeaderImageText(ACGlobalDefinesIf.ICON_TEL_ONHOOK, line.getLineNumber());
						}
						else
							return new ACHeaderImageText(ACGlobalDefinesIf.ICON_TEL_ONHOOK_DISABLED, line.getLineNumber());
					}

				case ACManagerCallsTable.CALL_INFO_COLUMN:
					if (activeCall != null)
					{
						// The three entries fill the split renderer's upper label, time label and
						// lower label in that order. A redirected call joins caller name and
						// number on top and shows the "for" label below; otherwise the name is on
						// top and the number below. An idle line gets three single spaces.
						if (activeCall.isRedirected())
	            					return new Object[] {	new StringBuffer().append(activeCall.callerNameLabel()).toString() +
														activeCall.callerNumberLabel(),
													ACUtils.secondsToTimeFormat(activeCall.getTimeInCall()),
													activeCall.forNameLabel()};
						else
			            	return new Object[] {	activeCall.callerNameLabel(),
													ACUtils.secondsToTimeFormat(activeCall.getTimeInCall()),
                                                    activeCall.callerNumberLabel()};
					}
					else
						return new Object[] {" ", " ", " "};
			  // Any column beyond the two known ones yields null.
			  default:
					return null;
			}
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
	 * getColumnClass needs no try block.
	 */
	static Class loadClass(String className)
	{
		try
		{
    		return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
    		throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * One panel per manager, reused for every call-info cell; each getComponent call rewrites all
	 * labels and colours before returning it.
	 */
	static class SmartLineSplitCellRenderer extends JPanel
	{
		JLabel _displayLabel;
		JLabel _lowerDisplayLabel;
		JLabel _timeLabel;

	    public SmartLineSplitCellRenderer(ACManager owner)
		{
			setOpaque(true);
			// Stacks two horizontal rows. In the top row glue pushes the display label left; in
			// the bottom row it keeps the lower label left and the time right.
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
			// A 1-pixel left and right margin keeps each label's text off the cell edges.
			_timeLabel.setBorder(new EmptyBorder(0, 1, 0, 1));
			_displayLabel.setOpaque(false);
			_displayLabel.setBorder(new EmptyBorder(0, 1, 0, 1));
			_lowerDisplayLabel.setOpaque(false);
			_lowerDisplayLabel.setBorder(new EmptyBorder(0, 1, 0, 1));

			topPanel.add(_displayLabel);
			topPanel.add(Box.createHorizontalGlue());

			if (_lowerDisplayLabel != null)
				bottomPanel.add(_lowerDisplayLabel);

			bottomPanel.add(Box.createHorizontalGlue());
			bottomPanel.add(_timeLabel);

			add(topPanel);
			add(bottomPanel);
      }

      public Component getComponent(JTable table, Object[] value, boolean isSelected, boolean hasFocus, int row,  int column)
      {
			 // The background is reset on every call because the shared panel keeps its colour
			 // from the previous cell.
			 setBackground(table.getBackground());

			 _displayLabel.setFont(table.getFont());
			 _timeLabel.setFont(table.getFont());
			 _lowerDisplayLabel.setFont(table.getFont());
			 _displayLabel.setForeground(table.getForeground());
			 _timeLabel.setForeground(table.getForeground());
			 _lowerDisplayLabel.setForeground(table.getForeground());

			// The value needs at least three entries, each a String or null; getValueAt always
			// supplies exactly three.
			_displayLabel.setText((String) value[0]);
			_timeLabel.setText((String) value[1]);
			_lowerDisplayLabel.setText((String) value[2]);


         // The selection colour overrides the table background set above, because that reset runs
         // first.
         if (isSelected)
            setBackground(table.getSelectionBackground());

         return this;
      }
	}


	/**
	 * Passes Object[] values to the owner's shared split renderer. Any other value, such as null
	 * from getValueAt, returns this renderer without configuring it.
	 */
	static class SmartLineTableCellRenderer extends DefaultTableCellRenderer
	{
		private final ACManager _owner;

		SmartLineTableCellRenderer(ACManager owner)
		{
			_owner = owner;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,  int column)
		{
			if (value instanceof Object[])
				return _owner._splitCellRenderer.getComponent(table, (Object[])value, isSelected, hasFocus, row, column);
			else
				// should never reach here
				return this;
		}
	}

	/**
	 * The owner argument is accepted but not kept.
	 */
	static class TextIconRenderer extends DefaultTableCellRenderer
	{
		TextIconRenderer(ACManager owner)
		{
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,  int column)
		{
			// The value must be a non-null ACHeaderImageText; this is the type the model returns
			// for the line column.
			ACHeaderImageText val = (ACHeaderImageText)value;

			setText(val.text());
			setIcon(val.image());
			setFont(table.getFont());

			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());

			// Only an ACManagerCallsTable supplies a manager; text is gray while that manager is
			// logged out and black otherwise.
			if (table instanceof ACManagerCallsTable)
			{
				ACManager manager = ((ACManagerCallsTable)table).getManager();
				if (manager != null)
				{
					if (manager.getLoggedIn() == false)
						setForeground(Color.gray);
					else
						setForeground(Color.black);
				}
			}

			return this;
		}
	}


	// Member Variables
	private String _name = "";
	private String _userID = "";
	/**
	 * Holds the manager lines; their order sets the calls-table row order.
	 */
	private Vector _mgrLines = new Vector();

	private String _intercomDN = "";

	private boolean _sac = false;
	private boolean _filter = true;
	/**
	 * A new manager starts with filtering on, in inclusive mode.
	 */
	private int     _filterMode = FILTER_MODE_INCLUSIVE;
	private boolean _dnd = false;
	private boolean _asstWatch = false;
	private boolean _hasIntercomCall = false;
	private ACCall _intercomCall = null;
	private boolean _loggedIn = false;
	private boolean _mwi = false;

	/**
	 * Assigned in the constructor.
	 */
	private ACManagerCallsTable _callsTable = null;

	/**
	 * Maps assistant user id to display name.
	 */
	private Map _assistants = new Hashtable();
	private String _selectedAssistant;
	private String _defaultAssistantUserID;
	private int _divertTargetType = TARGET_TYPE_ASSISTANT;
	private String _divertTarget;
	private Collection _inclusiveFilter;
	private Collection _exclusiveFilter;

	/**
	 * Field initializers run before the constructor body, so this panel exists before the table
	 * and its SmartLineTableCellRenderer are built.
	 */
	private SmartLineSplitCellRenderer _splitCellRenderer = new SmartLineSplitCellRenderer(this);

	// cached class objects
	static Class jLabelClass = null;
	/**
	 * Shared by all model instances and filled lazily by getColumnClass.
	 */
	static Class objectClass = null;
}
