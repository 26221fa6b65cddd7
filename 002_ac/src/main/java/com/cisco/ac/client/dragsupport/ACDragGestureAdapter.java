/*
 * Starts a drag when a gesture is recognized on the component: subclasses supply the payload
 * through getTransferable, and the DragSourceListener given to the constructor receives the drag's
 * feedback events. allColumns lets subclasses build a whole-row column selection for their
 * transferable.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.util.ACLog;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

public abstract class ACDragGestureAdapter implements DragGestureListener {

	protected javax.swing.JComponent component = null;
	protected java.awt.Cursor noCopyCursor = DragSource.DefaultCopyNoDrop;
	protected DragSourceListener dsListener = null;

	public ACDragGestureAdapter(javax.swing.JComponent c, DragSourceListener dsListener) {
		component = c;
		this.dsListener = dsListener;
	}

	// DragGestureListener implementation
	public void dragGestureRecognized(DragGestureEvent e) {
		// getTransferable is called anew for each gesture, so the payload reflects the selection
		// at drag start. A null cursor lets the drag source choose its default, and an
		// InvalidDnDOperationException is logged and the gesture dropped.
		try {
			Transferable transferable = getTransferable();
			e.startDrag(null, transferable, dsListener);
		} catch( InvalidDnDOperationException idoe ) {
			ACLog.error("Exception occurred while recognizing drag gesture:  " + idoe);
		}
	}

	public abstract java.awt.datatransfer.Transferable getTransferable();

	// The tables select whole rows, so a dragged row carries every view column.
	protected static int[] allColumns(javax.swing.JTable table) {
		// A table with 4 view columns gives {0, 1, 2, 3}.
		int[] columns = new int[table.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = i;
		}
		return columns;
	}
}
