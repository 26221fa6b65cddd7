/*
 * Packages the dragged rows of a speed dial table as a Vector of the entries' transformed numbers,
 * read from the group behind the table model rather than from the cell text. Two flavors carry the
 * same Vector, a serializable one and a JVM-local one, and getSelectedTableData rejects any other.
 * isValid is checked first, so a selection that no longer fits the table gives null.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.client.ACSpeedDial;
import com.cisco.ac.client.ACSpeedDialGroup;
import com.cisco.ac.client.ACSpeedDialWindow;
import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

import javax.swing.JTable;

public class ACSpeedDialTransferable extends ACTableTransferable {

	public static DataFlavor directoryNumberFlavor 		= null;
	public static DataFlavor localDirectoryNumberFlavor = null;
	private static int COLUMN_NUMBER = 2;

	static {
		try {
			// A failure is logged, and any flavor not yet assigned stays null.
			directoryNumberFlavor = new DataFlavor(java.util.Vector.class, "List of Directory Numbers");
			localDirectoryNumberFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + java.util.Vector.class.getName(), "Directory Number");
		} catch (Exception e) {
			ACLog.error("Could not load flavors : " + e);
		}
	}

	public ACSpeedDialTransferable(JTable tab, int[] r, int[] c) {
		super(tab, r, c);
		this.flavors = new java.awt.datatransfer.DataFlavor[2];
		this.flavors[0] = directoryNumberFlavor;
		this.flavors[1] = localDirectoryNumberFlavor;
		flavorList = java.util.Arrays.asList(flavors);
	}

	protected synchronized Object getSelectedTableData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException {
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

	private Vector getDirectoryNumberData() {
		if (!isValid())
			return null;

		// The table's model must be an ACSpeedDialWindow.SpeedDialTableModel, because the numbers
		// come from its group.
		ACSpeedDialGroup group = ((ACSpeedDialWindow.SpeedDialTableModel)table.getModel()).getGroup();
		Vector data = new Vector(rows.length);
		for (int rowCounter = 0; rowCounter < rows.length; rowCounter++) {
			// Rows outside 0 to numSpeedDials minus one, or with no entry, are skipped: a group of
			// 3 with selected rows {1, 4} yields only the number for row 1.
			if (rows[rowCounter] >= 0 && rows[rowCounter] < group.numSpeedDials()) {
				ACSpeedDial speedDial = group.speedDialAt(rows[rowCounter]);
				if (speedDial != null)
					data.addElement(speedDial.transformedNumber());
			}
		}
		return data;
	}
}
