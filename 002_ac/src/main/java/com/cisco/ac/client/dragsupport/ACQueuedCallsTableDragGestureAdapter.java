/*
 * Builds the payload when a drag starts in the queued calls table.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;

/**
 * Starts a drag of the selected queued calls rows.
 */
public class ACQueuedCallsTableDragGestureAdapter extends ACDragGestureAdapter
{
	public ACQueuedCallsTableDragGestureAdapter(JTable component, DragSourceListener dsListener)
	{
		super(component, dsListener);
	}

	public Transferable getTransferable()
	{
		JTable table = (JTable)component;
		// Each call builds a new transferable from a fresh selection array, so a later change of
		// selection leaves a drag already under way unchanged.
		return new ACQueuedCallsTableTransferable(table, table.getSelectedRows(), allColumns(table));
	}
}
