/*
 * Builds the payload when a drag starts in the speed dial table.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;

/**
 * Starts a drag of the selected speed dial rows.
 */
public class ACSpeedDialDragGestureAdapter extends ACDragGestureAdapter
{
	public ACSpeedDialDragGestureAdapter(JTable component, DragSourceListener dsListener)
	{
		super(component, dsListener);
	}

	public Transferable getTransferable()
	{
		JTable table = (JTable)component;
		// The selection is read at drag time and given as view indices, which are empty when no
		// row is selected.
		return new ACSpeedDialTransferable(table, table.getSelectedRows(), allColumns(table));
	}
}
