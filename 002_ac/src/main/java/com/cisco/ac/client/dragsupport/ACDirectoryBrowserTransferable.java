/*
 * Packages the dragged rows of a directory table for drag and drop in two forms: a grid of strings
 * per row, and a Vector of telephone numbers taken from the user behind each row. The static block
 * builds four flavors once per class load, a serializable and a JVM-local one for each form, and
 * the constructor advertises them with the numbers first. getTransferData in the base class calls
 * getSelectedTableData, which picks the builder by flavor. Both builders call isValid first, so a
 * selection that no longer fits the table yields null instead of data.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.directory.ACDirMisc;
import com.cisco.ac.client.directory.ACDirTableModel;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

import javax.swing.JTable;

public class ACDirectoryBrowserTransferable extends ACTableTransferable {

	public static DataFlavor		tableDataFlavor 			 	= null;
	public static DataFlavor		localTableDataFlavor 			= null;
	public static DataFlavor		directoryNumberFlavor 			= null;
	public static DataFlavor		localDirectoryNumberFlavor 		= null;

	static {
		// If any flavor constructor throws, the error is logged and the later assignments in this
		// block are skipped, leaving those flavors null.
		try {
			tableDataFlavor = new DataFlavor(java.lang.reflect.Array.class, "List of Table data");
			directoryNumberFlavor = new DataFlavor(java.util.Vector.class, "List of Directory Numbers");
			// The jvm-local-objectref MIME type means a drop inside this JVM receives the object
			// reference itself rather than a serialized copy.
			localTableDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + java.lang.reflect.Array.class.getName(), "Table data");
			localDirectoryNumberFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + java.util.Vector.class.getName(), "Directory Number");
		} catch (Exception e) {
			ACLog.error("Could not load flavors : " + e);
		}
	}

	public ACDirectoryBrowserTransferable(JTable tab, int[] r, int[] c) {
		super(tab, r, c);
		// The array order is the preference shown to drop targets: directory numbers come before
		// table data.
		this.flavors = new DataFlavor[4];
		this.flavors[0] = directoryNumberFlavor;
		this.flavors[1] = localDirectoryNumberFlavor;
		this.flavors[2] = tableDataFlavor;
		this.flavors[3] = localTableDataFlavor;
		flavorList = java.util.Arrays.asList(flavors);
	}

	protected synchronized Object getSelectedTableData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException {
		// Both table flavors yield the same string grid and both number flavors the same Vector;
		// any other flavor throws UnsupportedFlavorException.
		if (flavor.equals ( tableDataFlavor )) {
			Object obj = getSpeedDialData ();
			return obj;
		}
		if (flavor.equals ( localTableDataFlavor )) {
			Object obj = getSpeedDialData ();
			return obj;
		}
		if (flavor.equals ( directoryNumberFlavor )) {
			Object obj = getDirectoryNumberData ();
			return obj;
		}
		if (flavor.equals ( localDirectoryNumberFlavor )) {
			Object obj = getDirectoryNumberData ();
			return obj;
		}
		else throw new UnsupportedFlavorException ( flavor );
	}

	private String[][] getSpeedDialData() {
		ACLog.info("ACDirectoryBrowserTransferable: Inside get Speed Dial Data");
		if (!isValid())
			return null;

		// Entries 0 to 3 of each output row are filled from the NCOL_LN, NCOL_FN, NCOL_TN and
		// NCOL_DP columns in that order.
		String[][] data = new String[rows.length][cols.length-1];
		int colEnd = cols.length;

		ACDirTableModel model = (ACDirTableModel)table.getModel();
		int colFN = -1, colLN = -1, colTN = -1, colDP = -1;

		// Matching on model indexes finds the four columns even after the user reorders them,
		// while the view index is kept because getValueAt reads by view column; a column missing
		// from the selection keeps -1.
		for (int colCounter = 0; colCounter < cols.length; colCounter++) {
			int columnModelIndex = table.convertColumnIndexToModel(cols[colCounter]);
			if (columnModelIndex == ACDirMisc.NCOL_LN)
				colLN = cols[colCounter];
			else if (columnModelIndex == ACDirMisc.NCOL_FN)
				colFN = cols[colCounter];
			else if (columnModelIndex == ACDirMisc.NCOL_TN)
				colTN = cols[colCounter];
			else if (columnModelIndex == ACDirMisc.NCOL_DP)
				colDP = cols[colCounter];
		}

	    for ( int rowCounter = 0; rowCounter < rows.length; rowCounter++ ) {
			// Rows at or past the model's actual row count get EMPTYROW in entry 0 only, so with
			// an actual count of 3 a selected row 4 becomes {"EMPTYROW", null, null, null}.
			int maxRowCount = model.getActualRowCount();
			if ((rows[rowCounter]) >= maxRowCount) {
				data[rowCounter][0]="EMPTYROW";
				continue;
			}

            // A null cell becomes an empty string, so filled rows hold no nulls.
            Object value = table.getValueAt( rows[rowCounter], colLN );
            value = ( value == null ) ? "" : value.toString();
			data[rowCounter][0] = value.toString();

            value = table.getValueAt( rows[rowCounter], colFN );
            value = ( value == null ) ? "" : value.toString();
            data[rowCounter][1] = value.toString();

            value = table.getValueAt( rows[rowCounter], colTN );
            // The NCOL_TN cell holds an array, and only its first element is copied.
            value = ( value == null ) ? "" : ((Object[])value)[0].toString();
            data[rowCounter][2] = value.toString();

            value = table.getValueAt( rows[rowCounter], colDP );
            value = ( value == null ) ? "" : value.toString();
            data[rowCounter][3] = value.toString();
	    }

		return data;
	}

	private Vector getDirectoryNumberData() {
		ACLog.info("ACDirectoryBrowserTransferable: Inside getDirectoryNumberData");
		if (!isValid())
			return null;
 		ACDirTableModel model = (ACDirTableModel)table.getModel();
		// The capacity matches the selection, but rows for which the model returns no user are
		// skipped, so the Vector can be shorter than the selection.
		Vector data = new Vector(rows.length);
		for ( int rowCounter = 0; rowCounter < rows.length; rowCounter++ ) {
			com.cisco.ac.common.user.ACUser user = model.getUserAtRow(rows[rowCounter]);
			if (user != null)
				data.addElement ( user.gettelephone() );
		}

		return data;
	}
}
