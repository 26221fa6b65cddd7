/*
 * Sets the cursor shown while dragging from this side. On entering a target, moving over it or
 * changing the action, it intersects the source's actions with the target's and picks a drop or
 * no-drop cursor of the matching kind. On leaving a target it falls back to copy no-drop, and the
 * mouse-move and drop-end callbacks do nothing.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class ACDragSourceAdapter implements DragSourceListener {

	public void dragEnter(DragSourceDragEvent dsde) {
		setDragOverFeedback(dsde);
	}

	public void dragOver(DragSourceDragEvent dsde) {
		setDragOverFeedback(dsde);
	}

	public void dragMouseMoved(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged (DragSourceDragEvent dsde) {
		setDragOverFeedback(dsde);
	}

	public void dragExit(DragSourceEvent dse) {
		// Reset to the copy no-drop cursor
		DragSourceContext context = dse.getDragSourceContext();
		// Clearing the cursor first makes the next call count as a change even when the same
		// cursor object is set again.
		context.setCursor(null);
		context.setCursor(DragSource.DefaultCopyNoDrop);
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	void setDragOverFeedback(DragSourceDragEvent e) {
		Cursor c = null;
		DragSourceContext context = e.getDragSourceContext();
		int dropOp = context.getSourceActions();
		int targetAct = e.getTargetActions();
		// ra holds the actions both sides accept: a source of COPY_OR_MOVE (3) and a target of
		// MOVE (2) give 2, so the move-drop cursor shows.
		int ra = dropOp & targetAct;

		if (ra == DnDConstants.ACTION_NONE) {
			// With no common action, the no-drop cursor follows the source's own actions, link
			// before move, with copy as the fallback.
			if ((dropOp & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK )
				c = DragSource.DefaultLinkNoDrop;
			else if ((dropOp & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE )
				c = DragSource.DefaultMoveNoDrop;
			else
				c = DragSource.DefaultCopyNoDrop;
		} else {
			// Link wins over move, and copy is used when neither is set.
			if ((ra & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK )
				c = DragSource.DefaultLinkDrop;
			else if ((ra & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE )
				c = DragSource.DefaultMoveDrop;
			else
				c = DragSource.DefaultCopyDrop;
		}
		context.setCursor(null);
		context.setCursor(c);
	}
}
