/*
 * Packages the dragged rows of a smart line table as a Hashtable that maps the text in model
 * column 1 to the call at that row in the ACCallsList singleton. A serializable flavor and a
 * JVM-local flavor, which hands over the same reference inside the process, both return this map
 * from getSelectedTableData. Any other flavor is rejected. isValid runs before each build, so a
 * selection that no longer fits the table gives null.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.ACCallsList;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Hashtable;

import javax.swing.JTable;

public class ACSmartLineTableTransferable extends ACTableTransferable {

    public static DataFlavor     smartLineTableFlavor = null;
    public static DataFlavor     localSmartLineTableFlavor = null;
    /**
     * Model index of the key column; here it is 1, not 0.
     */
    private static final int        COLUMN_NUMBER = 1;

    static {
        // Errors are logged, leaving any flavor not yet assigned null.
        try {
            smartLineTableFlavor = new DataFlavor(java.util.Hashtable.class, "Active smart lines");
            localSmartLineTableFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + java.util.Hashtable.class.getName(), "Active smart lines");
        } catch (Exception e) {
            ACLog.error("Could not load flavors : " + e);
        }
    }

    public ACSmartLineTableTransferable(JTable tab, int[] r, int[] c) {
        super(tab, r, c);
        this.flavors = new DataFlavor[2];
        this.flavors[0] = smartLineTableFlavor;
        this.flavors[1] = localSmartLineTableFlavor;
        flavorList = java.util.Arrays.asList(flavors);
    }

    protected synchronized Object getSelectedTableData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException {
        if (flavor.equals ( smartLineTableFlavor )) {
            Object obj = getSmartLineTableData ();
            return obj;
        }
        if (flavor.equals ( localSmartLineTableFlavor )) {
            Object obj = getSmartLineTableData ();
            return obj;
        }
        else throw new UnsupportedFlavorException ( flavor );
    }

    private Hashtable getSmartLineTableData() {
        if (!isValid())
            return null;

        Hashtable data = new Hashtable();
        int columnIndex = -1;

        for (int colCounter = 0; colCounter < cols.length; colCounter++) {
            // Model indexes locate the key column even after the user reorders columns, and the
            // view index is kept for getValueAt.
            int columnModelIndex = table.convertColumnIndexToModel(cols[colCounter]);
            if (columnModelIndex == COLUMN_NUMBER) {
                columnIndex = cols[colCounter];
            }
        }

        ACCallsList calls = ACCallsList.instance();
        for (int rowCounter = 0; rowCounter < rows.length; rowCounter++) {
            // Null or empty keys drop the row, so the map can be smaller than the selection, and a
            // repeated key keeps only the last row's call.
            Object value = table.getValueAt( rows[rowCounter], columnIndex );
            if (value != null && !value.equals("")) {
            	// The table row index goes to callAt unchanged, which requires the list and the
            	// table to share row order.
            	ACClientCall call = calls.callAt(rows[rowCounter]);
                data.put(value.toString(), call);
            }
        }
        return data;
    }
}
