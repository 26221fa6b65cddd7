/*
 * Supplies cursor feedback during a drag. Entering, moving over or changing the action on a target
 * all go through setDragOverFeedback, which picks a drop or no-drop cursor. Leaving a target shows
 * the copy no-drop cursor, and mouse-move and drop-end events are ignored.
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

public class ACDragSourceAdapter implements DragSourceListener
{
	public ACDragSourceAdapter()
	{
	}

	public void dragEnter(DragSourceDragEvent dsde)
	{
		setDragOverFeedback(dsde);
	}

	public void dragOver(DragSourceDragEvent dsde)
	{
		setDragOverFeedback(dsde);	
	}

	public void dragMouseMoved(DragSourceDragEvent dsde)
	{
	}

	public void dropActionChanged(DragSourceDragEvent dsde)
	{
		setDragOverFeedback(dsde);	
	}

	public void dragExit(DragSourceEvent dse)
	{
		DragSourceContext context = dse.getDragSourceContext();
		
		context.setCursor(null);
		context.setCursor(DragSource.DefaultCopyNoDrop);
	}

	public void dragDropEnd(DragSourceDropEvent dsde)
	{
	}

	void setDragOverFeedback(DragSourceDragEvent e)
	{
		DragSourceContext context = e.getDragSourceContext();

		int dropOp     = e.getDropAction();
		int targetAct  = e.getTargetActions();
		// ra holds the actions that both the user's drop action and the target accept. Link takes
		// precedence over move, and move over copy. Example: a MOVE drop onto a COPY-only target
		// gives 0, so the move no-drop cursor is shown.
		int ra         = dropOp & targetAct;
		Cursor c       = null;

		if(ra == DnDConstants.ACTION_NONE)
		{
			if((dropOp & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK) c = DragSource.DefaultLinkNoDrop;
			else if((dropOp & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) c = DragSource.DefaultMoveNoDrop;
			else c = DragSource.DefaultCopyNoDrop;
		}
		else
		{
			if((ra & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK) c = DragSource.DefaultLinkDrop;
			else if((ra & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) c = DragSource.DefaultMoveDrop;
			else c = DragSource.DefaultCopyDrop;
		}

		// Setting null first makes the context apply the new cursor even when it equals the
		// current one.
		context.setCursor(null);
		context.setCursor(c);
	}
}
