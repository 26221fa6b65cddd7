/*
 * Builds the payload when a drag starts in the smart line table.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;

/**
 * Starts a drag of the selected call details rows.
 */
public class ACSmartLineTableDragGestureAdapter extends ACDragGestureAdapter
{
	public ACSmartLineTableDragGestureAdapter(JTable component, DragSourceListener dsListener)
	{
		super(component, dsListener);
	}

	public Transferable getTransferable()
	{
		JTable table = (JTable)component;
		// getSelectedRows gives view indices in ascending order, or an empty array when no row is
		// selected, and that array is passed on as it is.
		return new ACSmartLineTableTransferable(table, table.getSelectedRows(), allColumns(table));
	}
}
