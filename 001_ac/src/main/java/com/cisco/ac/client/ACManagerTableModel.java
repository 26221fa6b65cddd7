/*
 * Supplies a Swing table with one row per manager in the ACManagersList singleton, reading every
 * cell live from that list instead of caching it. Header and tooltip text are loaded once in the
 * constructor from UI strings, split on '#', and the string used depends on the shared-lines
 * setting. getValueAt turns each column index into an icon, a name with an icon, an Integer, or
 * the manager's calls table, and shows most columns as off or disabled while the manager is logged
 * out. getColumnClass takes each column's type from row 0.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.util.ACHeaderImageText;
import com.cisco.ac.util.ACStringUtils;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 *	Data Model for Managers table.
 *
 *	@see			ACManagerTable, ACGUIUpdateManager, ACGUIUpdateIf
 *
 *
 */

public class ACManagerTableModel extends AbstractTableModel
implements ACGlobalDefinesIf
{
	/**
	 * Header tokens in display order; their count, not PROXY_NUM_COLUMNS or SHARED_NUM_COLUMNS,
	 * sets the number of columns.
	 */
	private	String[]		_columnHeaders;
	private	String[]		_tooltips;
	private ACMainFrame		_mainframe;
	/**
	 * Read once at construction, so a later change to the assistant's shared-lines setting does
	 * not reach an existing model.
	 */
	private boolean			_usesSharedLines	= false;

/**
 *	Constructor
 *
 *	@param	mainframe		Main Frame
 */
public ACManagerTableModel( ACMainFrame mainframe )
{
	_mainframe		= mainframe;
	// Must run before the next two lines, because both pick their UI string key from this flag.
	_usesSharedLines = ACAssistant.instance().getUsesSharedLines();
	_columnHeaders	= getColumnHeaders();
	_tooltips		= getHeaderTooltips();
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getColumnCount()
 */
public int getColumnCount()
{
	return _columnHeaders.length;
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getColumnName()
 */
public String getColumnName( int colIndex )
{
	// The branches are tested in order, so if two column constants hold the same value, the
	// earlier branch wins.
	if ( colIndex == COLUMN_MANAGER_NAME )
		return _columnHeaders[0];
	else if ( colIndex == COLUMN_INTERCOM )
		return _columnHeaders[1];
	else if ( colIndex == COLUMN_DND )
		return _columnHeaders[2];
	else if ( colIndex == COLUMN_SAC )
		return _columnHeaders[3];
	else if ( colIndex == COLUMN_ASSISTANT_WATCH )
		return _columnHeaders[4];
	else if ( colIndex == COLUMN_FILTER_ENABLED )
		return _columnHeaders[5];
	else if ( colIndex == COLUMN_FILTER_MODE )
		return _columnHeaders[6];
	else if ( colIndex == COLUMN_CALL_DETAILS )
	{
		// In shared mode the call-details header comes from token 3, so a four-token shared header
		// string is enough for this column.
		if (_usesSharedLines)
			return _columnHeaders[3];
		else
			return _columnHeaders[7];
	}
	// An index that matches none of the column constants gets an empty header rather than an
	// exception.
	return "";
}

/**
 *	Returns the tooltip text for the given column.
 */
public String getColumnTooltip( int colIndex )
{
	if ( colIndex == COLUMN_MANAGER_NAME )
		return _tooltips[0];
	else if ( colIndex == COLUMN_INTERCOM )
		return _tooltips[1];
	else if ( colIndex == COLUMN_DND )
		return _tooltips[2];
	else if ( colIndex == COLUMN_SAC )
		return _tooltips[3];
	else if ( colIndex == COLUMN_ASSISTANT_WATCH )
		return _tooltips[4];
	else if ( colIndex == COLUMN_FILTER_ENABLED )
		return _tooltips[5];
	else if ( colIndex == COLUMN_FILTER_MODE )
		return _tooltips[6];
	else if ( colIndex == COLUMN_CALL_DETAILS )
	{
		if (_usesSharedLines)
			return _tooltips[3];
		else
			return _tooltips[7];
	}
	// An index that matches no column constant gets an empty tooltip.
	return "";
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getRowCount()
 */
public int getRowCount()
{
	// The count is read from the singleton on every call, so after the list changes the JTable
	// sees new rows only once a table model change event is fired.
	return ACManagersList.instance().getNumManagers();
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getValueAt()
 */
public Object getValueAt( int row, int column )
{
	ACManager	manager;
	// getManagerAtIndex catches the out-of-range exception and returns null, so a row past the end
	// of the list gives a null cell.
	manager	= ACManagersList.instance().getManagerAtIndex( row );
	if ( manager == null )
		return null;

	if ( column == COLUMN_MANAGER_NAME )
	{
		// A logged-in manager gets the voicemail icon when MWI is set, and the logged-in icon
		// otherwise. A logged-out manager always gets the logged-out icon, whatever the MWI value.
		if ( manager.getLoggedIn() )
		{
			if ( manager.getMWI() )
				return new ACHeaderImageText( ICON_VOICEMAIL, manager.getName() );
			else
				return new ACHeaderImageText( ICON_LOGGEDIN, manager.getName() );
		}
		else
			return new ACHeaderImageText( ICON_LOGGEDOUT, manager.getName() );
	}
	/**
	*  Show intercom icon. Only if intercom line is in service and manager is logged in
	**/
	else if ( column == COLUMN_INTERCOM )
	{
		// The intercom column needs both a logged-in manager and the assistant's intercom line in
		// service; if either is missing, the disabled icon is shown.
		if ( manager.getLoggedIn() && ACAssistant.instance().getIntercomLine().isLineInService())
		{
			if ( manager.getHasIntercomCall() )
				return ICON_INTERCOM_ON;
			else
				return ICON_INTERCOM_OFF;
		}
		else
			return ICON_INTERCOM_DISABLED;
	}
	else if ( column == COLUMN_DND )
	{
		// A logged-out manager shows an unchecked box even when the DND flag is set; the SAC and
		// filter-enabled columns follow the same rule.
		if ( manager.getLoggedIn() && manager.getDND() )
			return ICON_CHECK_ON;
		else
			return ICON_CHECK_OFF;
	}
	else if ( column == COLUMN_SAC )
	{
		if ( manager.getLoggedIn() && manager.getSAC() )
			return ICON_CHECK_ON;
		else
			return ICON_CHECK_OFF;
	}
	else if ( column == COLUMN_ASSISTANT_WATCH )
	{
		// There are three states: checkmark or dash while logged in, and a disabled dash while
		// logged out.
		if ( manager.getLoggedIn() )
		{
			if ( manager.getAsstWatch() )
				return ICON_CHECKMARK;
			else
				return ICON_DASH;
		}
		else
			return ICON_DASH_DISABLED;
	}
	else if ( column == COLUMN_FILTER_ENABLED )
	{
		if ( manager.getLoggedIn() && manager.getFilter() )
			return ICON_CHECK_ON;
		else
			return ICON_CHECK_OFF;
	}
	else if ( column == COLUMN_FILTER_MODE )
	{
		// The value is boxed so that getColumnClass reports Integer for this column. A logged-out
		// manager reads as mode 0.
		if ( manager.getLoggedIn() )
			return new Integer( manager.getFilterMode() );
		else
			return new Integer( 0 );
	}
	else if ( column == COLUMN_CALL_DETAILS )
		return manager.getCallsTable();
	return null;
}

/**
 *	getColumnHeaders
 *
 *	@return				An array of Strings containing table column headers.
 */
private String[] getColumnHeaders()
{
	// For example, a UI string "Name#Intercom#DND" yields three headers and therefore a
	// three-column table.
	if (_usesSharedLines)
		return ACStringUtils.getTokensFromString( _mainframe.getUIString( "SharedMode_MyManagersTable_Columns" ), COLUMN_HEADER_SEPARATOR );
	else
		return ACStringUtils.getTokensFromString( _mainframe.getUIString( "MyManagersTable_Columns" ), COLUMN_HEADER_SEPARATOR );
}

/**
 *	getHeaderTooltips
 *
 *	@return				An array of Strings containing table column header tooltips.
 */
private String[] getHeaderTooltips()
{
	if (_usesSharedLines)
		return ACStringUtils.getTokensFromString( _mainframe.getUIString( "SharedMode_MyManagersTable_Tooltips" ), COLUMN_HEADER_SEPARATOR );
	else
		return ACStringUtils.getTokensFromString( _mainframe.getUIString( "MyManagersTable_Tooltips" ), COLUMN_HEADER_SEPARATOR );
}

/* (non-Javadoc)
 * @see javax.swing.table.TableModel#getColumnClass()
 */
public Class getColumnClass( int c )
{
	// The class comes from the first row's value, or the default when there is no row. Every row
	// must therefore return the same type for a given column.
	Object value = getValueAt( 0, c );
	if ( value == null )
		return super.getColumnClass( c );
	return value.getClass();
}



/**
 * Separates the header and tooltip tokens inside a single UI string.
 */
public final static char	COLUMN_HEADER_SEPARATOR			= '#';	/* String tokenizer character*/

/**
 * These are not final, so reassigning one at runtime changes which branch getColumnName and
 * getValueAt take for that index.
 */
public static int			COLUMN_MANAGER_NAME				= 0;
public static int			COLUMN_INTERCOM					= 1;
public static int			COLUMN_DND						= 2;
public static int			COLUMN_SAC		 				= 3;
public static int			COLUMN_ASSISTANT_WATCH 			= 4;
public static int			COLUMN_FILTER_ENABLED 			= 5;
public static int			COLUMN_FILTER_MODE 				= 6;
public static int			COLUMN_CALL_DETAILS 			= 7;
public static int		 	PROXY_NUM_COLUMNS 				= 8;
public static int		 	SHARED_NUM_COLUMNS				= 4;

/**
 * Final counterparts of the column indexes; the shared-mode call-details column shares index 3
 * with SAC.
 */
public final static int		ST_COLUMN_MANAGER_NAME			= 0;
public final static int		ST_COLUMN_INTERCOM				= 1;
public final static int		ST_COLUMN_DND					= 2;
public final static int		ST_COLUMN_SAC  					= 3;
public final static int		ST_COLUMN_ASSISTANT_WATCH  		= 4;
public final static int		ST_COLUMN_FILTER_ENABLED  		= 5;
public final static int		ST_COLUMN_FILTER_MODE  			= 6;
public final static int		ST_COLUMN_PROXY_CALL_DETAILS  	= 7;
public final static int		ST_COLUMN_SHARED_CALL_DETAILS 	= 3;

/**
 * Loaded once when the class initialises and shared by every instance of the model.
 */
private final static ImageIcon ICON_INTERCOM_OFF		= new ImageIcon( IMAGE_PATH + "intercom_off.gif" );
private final static ImageIcon ICON_CHECK_OFF			= new ImageIcon( IMAGE_PATH + "checkOff.gif" );
private final static ImageIcon ICON_CHECK_ON			= new ImageIcon( IMAGE_PATH + "checkOn.gif" );
private final static ImageIcon ICON_INTERCOM_ON			= new ImageIcon( IMAGE_PATH + "intercom_on.gif" );
private final static ImageIcon ICON_INTERCOM_DISABLED	= new ImageIcon( IMAGE_PATH + "intercom_disabled.gif" );
private final static ImageIcon ICON_CHECKMARK			= new ImageIcon( IMAGE_PATH + "checkmark.gif" );
private final static ImageIcon ICON_DASH				= new ImageIcon( IMAGE_PATH + "dash.gif" );
private final static ImageIcon ICON_DASH_DISABLED		= new ImageIcon( IMAGE_PATH + "dash_disabled.gif" );
private final static ImageIcon ICON_LOGGEDIN			= new ImageIcon( IMAGE_PATH + "loggedIn.gif" );
private final static ImageIcon ICON_LOGGEDOUT			= new ImageIcon( IMAGE_PATH + "loggedOut.gif" );

}
