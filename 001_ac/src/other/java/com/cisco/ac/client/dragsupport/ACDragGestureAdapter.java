/*
 * Abstract DragGestureListener that starts a drag from a Swing component once a gesture is
 * recognised. The subclass's getTransferable supplies the payload and the given DragSourceListener
 * handles feedback. A gesture triggered with Control held, or whose last recorded event is a mouse
 * exit, is dropped without a drag.
 */
package com.cisco.ac.client.dragsupport;

import com.cisco.ac.util.ACLog;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;

public abstract class ACDragGestureAdapter implements DragGestureListener
{
	protected JComponent component;
	protected Cursor noCopyCursor = DragSource.DefaultCopyNoDrop;

	protected DragSourceListener dsListener = null;
	
	public ACDragGestureAdapter (JComponent component, DragSourceListener dsListener)
	{
		this.component = component;
		this.dsListener = dsListener;
	}	
	
	public void dragGestureRecognized(DragGestureEvent e)
	{
		try 
		{		
			// The transferable is built before the checks below, so it is created even for
			// gestures that are then ignored.
			Transferable transferable = getTransferable();
		
			InputEvent evt = e.getTriggerEvent();
			int mods = evt.getModifiers();

			if((mods & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK)
			{
				ACLog.info("Trigger event is with Control Mask, hence ignoring...:  " + evt);
				return;
			}
			
			// Only the final event in the gesture's list matters: a MOUSE_EXITED there ends the
			// method, while earlier events are read but not acted on.
			Iterator evtIter = e.iterator();

			while(evtIter.hasNext())
			{
				Object obj = evtIter.next();
				int action = -1;
				if(obj instanceof MouseEvent)
					action = ((MouseEvent)obj).getID(); 

				if(! evtIter.hasNext() && (action == MouseEvent.MOUSE_EXITED))
				{
					ACLog.info("Fix for JInternalFrame bug. Return if last event is Mouse_Exited");
					return;
				}
			}
		
			// A null cursor lets the drag source choose its default. If the drag cannot start,
			// InvalidDnDOperationException is logged and swallowed.
			e.startDrag(null, transferable, dsListener);
		}
		catch(InvalidDnDOperationException idoe)
		{
			ACLog.error("Exception occurred while recognizing drag gesture:  "+ idoe);
		}
	}
	
	public abstract Transferable getTransferable();
}
