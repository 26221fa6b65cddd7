/*
 * Builds the payload when a drag starts in the directory browser table.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;

/**
 * Starts a drag of the selected directory rows.
 */
public class ACDirectoryBrowserDragGestureAdapter extends ACDragGestureAdapter
{
	public ACDirectoryBrowserDragGestureAdapter(JTable component, DragSourceListener dsListener)
	{
		super(component, dsListener);
	}

	public Transferable getTransferable()
	{
		JTable table = (JTable)component;
		// getSelectedRows gives view indices in ascending order, or an empty array when no row is
		// selected.
		return new ACDirectoryBrowserTransferable(table, table.getSelectedRows(), allColumns(table));
	}
}
