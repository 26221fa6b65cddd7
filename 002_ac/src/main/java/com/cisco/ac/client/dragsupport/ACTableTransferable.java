/*
 * Base for the table drag payloads. It holds the dragged table with its selected view rows and
 * columns, and it answers Transferable queries from the flavors array and flavorList that each
 * subclass constructor fills. getTransferData forwards to the subclass's getSelectedTableData, and
 * subclasses call isValid before reading cells.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JTable;

public abstract class ACTableTransferable implements java.awt.datatransfer.Transferable {

	/**
	 * Filled by subclass constructors after super returns; flavorList is an Arrays.asList view of
	 * the same array and is used for membership tests.
	 */
	protected java.awt.datatransfer.DataFlavor[] flavors = null;
	protected java.util.List flavorList = null;
	protected int[] rows = null;
	protected int[] cols = null;
	protected javax.swing.JTable table = null;

	ACTableTransferable(JTable tab, int[] r, int[] c) {
		this.rows = r;
		this.cols = c;
		this.table = tab;
	}

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported (java.awt.datatransfer.DataFlavor flavor) {
		return flavorList.contains(flavor);
	}

	public synchronized java.lang.Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException {

		return getSelectedTableData(flavor);
	}

	protected abstract Object getSelectedTableData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException;

	// Drops the selection when any selected row or column no longer exists in the table
	protected boolean isValid() {
		// Only upper bounds are checked. Once rows has been nulled, every later call returns
		// false: rows {0, 5} on a 4-row table clears both arrays at 5 >= 4 and returns false.
		if (rows != null) {
			int rowCount = table.getRowCount();
			for (int counter = 0; counter < rows.length; counter++) {
				if (rows[counter] >= rowCount) {
					rows = null;
					cols = null;
					break;
				}
			}
			if (cols != null) {
				int colCount = table.getColumnCount();
				for (int counter = 0; counter < cols.length; counter++) {
					if (cols[counter] >= colCount) {
						rows = null;
						cols = null;
						break;
					}
				}
			}
		}
		return rows != null;
	}
}
