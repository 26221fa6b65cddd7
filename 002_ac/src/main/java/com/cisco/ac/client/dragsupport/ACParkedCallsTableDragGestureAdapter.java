/*
 * Builds the payload when a drag starts in the parked calls table.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;

/**
 * Starts a drag of the selected parked calls rows.
 */
public class ACParkedCallsTableDragGestureAdapter extends ACDragGestureAdapter
{
	public ACParkedCallsTableDragGestureAdapter(JTable component, DragSourceListener dsListener)
	{
		super(component, dsListener);
	}

	public Transferable getTransferable()
	{
		JTable table = (JTable)component;
		// The selection is read at drag time, so the payload holds the rows selected when the
		// gesture begins, as view indices.
		return new ACParkedCallsTableTransferable(table, table.getSelectedRows(), allColumns(table));
	}
}
