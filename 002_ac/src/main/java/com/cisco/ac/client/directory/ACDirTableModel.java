/*
 * Table model for the directory, showing a row list that holds either Integer indices into
 * ACDirTable.userList() or ACUser objects, as the adv flag given to updateData says. Each row maps
 * to a status icon, first name, last name, a telephone cell and a department. updateData only
 * swaps the data, so callers must fire a table event afterwards for the view to see the change.
 * The grid is padded to a minimum row count with blank cells.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACDirectoryBrowserWindow;
import com.cisco.ac.client.ACGlobalDefinesIf;
import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACMainFrame;
import com.cisco.ac.client.LSS.ACLines;
import com.cisco.ac.common.user.ACUser;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ACDirTableModel extends AbstractTableModel
{
    public ACDirTableModel( ArrayList aList, ACMainFrame mainframe )
    {
        _mainframe = mainframe;
   
        updateData( aList, false );
    } 
    
    /**
     * Sets data.
     */
    public void updateData( ArrayList alist , boolean adv )
    {
        // No event is fired here; ACDirTableListener calls fireTableDataChanged after it has also
        // updated the subscriptions and the title.
        _adv = adv;
        _aList = alist;
        _rows = alist.size();
    }
    
    public int getRowCount()
    {
        // At least MIN_ROWS_TO_DISPLAY rows are reported so the grid fills the view; for example,
        // 3 matches give 45 rows, the last 42 of them blank.
        return Math.max( MIN_ROWS_TO_DISPLAY, _rows );
    }
    
    public int getColumnCount()
    {
        return ACDirMisc.NCOLS;
    }
    
    public Class getColumnClass( int column )
    {
      // Row 0 decides the class, and with no data that row is the blank padding string, so every
      // column then reports String.
      return getValueAt( 0, column ).getClass();
    }
    
    public int getActualRowCount()
    {
      // The real number of data rows, without the padding.
      return _rows;
    }
    
    public ACUser getUserAtRow( int row )
    {
        // Out-of-range rows, padding rows included, give null.
        if ( row < 0 || row >= _rows ) return null;

        if ( _adv )
        {
            return (ACUser) _aList.get( row );
        }
        else
        {
            Vector ul = ACDirTable.userList();
            int index = ((Integer) _aList.get( row )).intValue();
            return (ACUser) ul.elementAt(index);
        }                 
    }
    
    /**
     * Report back the object for the given row and column. There will only be
     * valid objects up to the row indicating _rows. Fill the rest with "".
     */
    public Object getValueAt( int row, int col )
    {
        if ( row >= _rows )
        {
            return "";
        }
        ACUser user = null;
        
        ACLines lines = ACLines.instance();
        ACDirectoryBrowserWindow window = ACDirTable.instance().directoryWindow();

        if ( _adv )
        {
            user = (ACUser) _aList.get( row );
        }
        else
        {
            Vector ul = ACDirTable.userList();
            int index = ((Integer) _aList.get( row )).intValue();
            user = (ACUser) ul.elementAt(index);
        }

        // The status cell turns the line state of the user's number (display or raw, per the
        // dial-rules setting) into an icon; the larger text sizes use the large icon set, and any
        // state outside 0 to 2 shows the unknown icon.
        if ( col == ACDirMisc.NCOL_ST )
        {
            boolean flag = ACGlobalSettings.instance().dialrulesForDialingOnly();
            String dn = (flag)?(user.getDisplayTN()):(user.gettelephone());
            int state = lines.getState( dn );
            
            int textSize = window.textSize();  
            // states: 0 idle, 1 busy, 2 ringing, 3 unknown
            if ( (textSize == ACGlobalDefinesIf.TEXT_SIZE_LARGEST) || (textSize == ACGlobalDefinesIf.TEXT_SIZE_LARGER) )
            {
                // LARGE ICONS            
                switch( state )
                {
                case 0:
                    return ACMainFrame.IDLE_LARGE_IMAGE;
                case 1:
                    return ACMainFrame.BUSY_LARGE_IMAGE;
                case 2:
                    return ACMainFrame.RING_LARGE_IMAGE;
                case 3: 
                    return ACMainFrame.UNKNOWN_LARGE_IMAGE;
                default:
                    return ACMainFrame.UNKNOWN_LARGE_IMAGE;
                }
            }
            else
            {
                // SMALL ICONS
                switch( state )
                {
                case 0:
                    return ACMainFrame.IDLE_IMAGE;
                case 1:
                    return ACMainFrame.BUSY_IMAGE;
                case 2:
                    return ACMainFrame.RING_IMAGE;
                case 3:
                    return ACMainFrame.UNKNOWN_IMAGE;
                default:
                    return ACMainFrame.UNKNOWN_IMAGE;
                }
            }           
        }                
        else if ( col == ACDirMisc.NCOL_FN )
        {
            return user.getfirstName();
        }
        else if ( col == ACDirMisc.NCOL_LN )
        {
            return user.getlastName();
        }
        else if ( col == ACDirMisc.NCOL_TN )
        {
            String displayTN = user.getDisplayTN();
            user.gettelephone();
            final boolean cfa = (user.getCfaStatus() == ACUser.CFA_DN);
            final boolean cfaVM = (user.getCfaStatus() == ACUser.CFA_VM);
            
            // The telephone cell is a three-element array: the display number, whether
            // call-forward goes to a number, and whether it goes to voicemail.
            final Object obj = new Object[]{ new String( displayTN ), new Boolean( cfa ), new Boolean( cfaVM ) };
            
            return obj;
        }
        else if ( col == ACDirMisc.NCOL_DP )
        {
            return user.getdepartment();
        }
        return "Unkown";
    }

    public String getColumnName( int col )
    {
        return ACDirMisc.getColumnName( col );
        
    }
    
    public boolean userDisplayed( String dn )
    {
        for ( int i = 0 ; i < _aList.size() ; i++ )
        {
            ACUser user = (ACUser)_aList.get( i );
            
            if ( user.gettelephone().equals( dn ) )
                return true;            
        }        
        return false;
    }
    
    
    /* ---- Private and Instance variables ---- */
    
    
    boolean _adv = false;
    ArrayList _aList;    
    private int _rows;
    private ACMainFrame _mainframe;
    /**
     * The floor on the row count reported by getRowCount.
     */
    private static final int MIN_ROWS_TO_DISPLAY = 45;
}
