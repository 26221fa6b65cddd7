/*
 * Table model for directory results: the entries live in the static _userList, and _aList holds
 * Integer indexes into it, one per shown row in display order, so row r shows
 * _userList[_aList[r]]. Sorting replaces or reorders _aList but never _userList. The table reports
 * at least 25 rows and pads with empty strings, while _rows counts the real ones. The static
 * _mainframe set by the constructor is what ACDirMisc.getColumnName reads, so a model must exist
 * before column titles are requested.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACMainFrame;
import com.cisco.ma.service.client.protocol.UserDirectoryEntry;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ACDirectoryTableModel extends AbstractTableModel {
    /** Main Frame pointer - used for UI strings */
    public static ACMainFrame _mainframe;

    ArrayList _aList;

    /* Number of rows */
    private int _rows;

    public ACDirectoryTableModel(ArrayList aList, ACMainFrame mainframe)  {
        _mainframe = mainframe;
        updateData(aList);    
    }

    /**
     * Keeps the caller's list object itself, so sorting the list from getData() changes the rows
     * directly.
     */
    public void updateData(ArrayList aList) {
       _aList = aList;
       if (aList != null)
          _rows = aList.size();
    }
    
    public int getRowCount()   {
        // Guarantee a minimum number of rows
        return Math.max(MIN_ROWS_TO_DISPLAY, _rows);
    }

    public int getColumnCount()   {
        return ACDirMisc.NCOLS;
    }

    /**
     * Row 0 always yields a String: a field value, "" when there are no results, or "Unknown", so
     * every column reports String.
     */
    public Class getColumnClass(int column)  {
        return getValueAt(0, column).getClass();
    }

    public int getActualRowCount()  {
        return _rows;
    }
    
    /**
     * Returns null outside 0.._rows-1, including the padding rows.
     */
    public UserDirectoryEntry getUserAtRow(int row)  {
        if (row >= 0 && row < _rows) {
            Vector ul = _userList;
            int index = ((Integer)_aList.get(row)).intValue();
            return (UserDirectoryEntry)ul.elementAt(index);
        }

        return null;
    }

    public Object getValueAt(int row, int col)   {
        UserDirectoryEntry user = null;
        if (row >= _rows)
           return "";
       
        // rows map through the sorted index list into the user list
        Vector ul = _userList;
        int index = ((Integer)_aList.get(row)).intValue();
        user = (UserDirectoryEntry)ul.elementAt(index);
        
        if (col == ACDirMisc.NCOL_NA) {
            return (user._fullName == null)? "" :  user._fullName;
        } else if (col == ACDirMisc.NCOL_TN) {
            return (user._workNumber == null)? "" :  user._workNumber;
        } else if (col == ACDirMisc.NCOL_DP) {
                return (user._department == null)? "" :  user._department;
        } else
            return "Unknown";
    }

    public String getColumnName(int col)   {
        return ACDirMisc.getColumnName(col);
    }  // getColumnName

    public ArrayList getData() {
       return _aList;
    }

    // add directory entries to the table
    public void updateUserList(UserDirectoryEntry[] list)  {
        // A null or empty array changes nothing, so the earlier results stay shown.
        if (list != null && list.length > 0) {
            _aList.clear();
            _rows = 0;
            // The user list and the index list are rebuilt together under the user list's lock,
            // with indexes starting in server order 0..n-1.
            synchronized (_userList) {
               _userList.clear();
               for (int i = 0; i < list.length; i++)   {
                  _userList.addElement(list[i]);              
                  _aList.add(new Integer(i));
                  ++_rows;
               }
            }
        }
    }  // updateUserList

    public void clearData() {
       synchronized (_userList) {
          _userList.clear();
          _aList.clear();
       }
       _rows = 0;
    }

public static Vector _userList = new Vector();
  //-----------
  // Directory
  //-----------
  private static final int       MIN_ROWS_TO_DISPLAY = 25;

public static Vector userList() { return _userList; } 
} // ACDirectoryTableModel
