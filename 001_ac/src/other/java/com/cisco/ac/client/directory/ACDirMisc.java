/*
 * Shared constants and the column-title lookup for the directory table. The NCOL_ values are the
 * model column indexes used by the model and the header-click sort, and NCOLS bounds the click
 * range check. getColumnName takes the frame from ACDirectoryTableModel's static field, so it
 * needs a model to have been created.
 */
package com.cisco.ac.client.directory;

import com.cisco.ac.client.ACMainFrame;

public class ACDirMisc {
    /**
     * Any index outside the three columns gets an empty title.
     */
    public static String getColumnName(int columnIndex)   {
        ACMainFrame _mainframe = ACDirectoryTableModel._mainframe;
        if (columnIndex == NCOL_NA) {
            return _mainframe.getUIString("Directory_Column_Title_Name");
        } else if (columnIndex == NCOL_TN) {
            return _mainframe.getUIString("Directory_Column_Title_Telephone");
        } else if (columnIndex == NCOL_DP) {
            return _mainframe.getUIString("Directory_Column_Title_Department");
        } else {
            return("");
        }
    }

    /**
     * These are not final, so changing one here changes which column the model, the sort and the
     * title lookup all treat as name, telephone or department.
     */
    public static int       NCOL_NA = 0;
    public static int       NCOL_TN = 1;
    public static int       NCOL_DP = 2;
    public static final int NCOLS   = 3;

    // column widths
    public static int WIDTH_NA;
    public static int WIDTH_TN;
    public static int WIDTH_DP;

    // Supported User Info Fields
    public static final String fieldProp = "field";
    public static final String fieldST = "ST";
    public static final String fieldLN = "LN";
    public static final String fieldFN = "FN";
    public static final String fieldTN = "TN";
    public static final String fieldDP = "DP";
    public static final String fieldNA = "NA";

    // Search Results
    public static final int MAX_DISPLAY_ENTRIES = 25;

    public static String selectOne;
    public static String selectAll;

    public static final String __START__ = "__START__";
    public static final String __END__ = "__END__";

} // ACDirMisc
