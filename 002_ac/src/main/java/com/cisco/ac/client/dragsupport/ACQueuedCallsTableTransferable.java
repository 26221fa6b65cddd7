/*
 * Packages the dragged rows of a queued calls table as a Hashtable that maps the text in model
 * column 0 to the queued call at that row in the ACQueuedCallsList singleton. Two flavors carry
 * the map: a serializable one and a JVM-local one that passes the same reference within the
 * process. getSelectedTableData answers both with the same map and throws for any other. isValid
 * is checked on each request, so a selection that has outgrown the table yields null.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.ACQueuedCallsList;
import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Hashtable;

import javax.swing.JTable;

public class ACQueuedCallsTableTransferable extends ACTableTransferable {

    public static DataFlavor     queuedCallsTableFlavor = null;
    public static DataFlavor     localQueuedCallsTableFlavor = null;
    /**
     * Model index of the column whose text keys the map.
     */
    private static final int        COLUMN_NUMBER = 0;

    static {
        // On failure the error is logged, and flavors not yet assigned remain null.
        try {
            queuedCallsTableFlavor = new DataFlavor(java.util.Hashtable.class, "Active queued calls");
            localQueuedCallsTableFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + java.util.Hashtable.class.getName(), "Active queued calls");
        } catch (Exception e) {
            ACLog.error("Could not load flavors : " + e);
        }
    }

    public ACQueuedCallsTableTransferable(JTable tab, int[] r, int[] c) {
        super(tab, r, c);
        this.flavors = new DataFlavor[2];
        this.flavors[0] = queuedCallsTableFlavor;
        this.flavors[1] = localQueuedCallsTableFlavor;
        flavorList = java.util.Arrays.asList(flavors);
    }

    protected synchronized Object getSelectedTableData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException {
        if (flavor.equals ( queuedCallsTableFlavor )) {
            Object obj = getQueuedCallsTableData ();
            return obj;
        }
        if (flavor.equals ( localQueuedCallsTableFlavor )) {
            Object obj = getQueuedCallsTableData ();
            return obj;
        }
        else throw new UnsupportedFlavorException ( flavor );
    }

    private Hashtable getQueuedCallsTableData() {
        if (!isValid())
            return null;

        Hashtable data = new Hashtable();
        int columnIndex = -1;

        for (int colCounter = 0; colCounter < cols.length; colCounter++) {
            // Matching on the model index finds the key column wherever the user has dragged it,
            // and the view index is stored because getValueAt works in view columns.
            int columnModelIndex = table.convertColumnIndexToModel(cols[colCounter]);
            if (columnModelIndex == COLUMN_NUMBER) {
                columnIndex = cols[colCounter];
            }
        }

        ACQueuedCallsList calls = ACQueuedCallsList.instance();
        for (int rowCounter = 0; rowCounter < rows.length; rowCounter++) {
            // Rows with a null or empty key are skipped, so the map may hold fewer entries than
            // rows selected; equal key text on two rows leaves only the later row's call.
            Object value = table.getValueAt( rows[rowCounter], columnIndex );
            if (value != null && !value.equals("")) {
            	// callAt is given the table row index unchanged, so the list must keep the same
            	// row order as the table.
            	ACClientQueuedCall call = calls.callAt(rows[rowCounter]);
                data.put(value.toString(), call);
            }
        }
        return data;
    }
}
