/*
 * Recognises a drag gesture from mouse events. A press with button 1 held is remembered, and the
 * first later drag that moves more than five pixels on either axis fires the gesture with the
 * recognizer's source actions; the press is then forgotten. The press and the following drag
 * events are consumed, so the component does not also handle them.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class ACDragGestureRecognizer extends MouseDragGestureRecognizer
{
	private MouseEvent dndEvent = null;
	private static int motionThreshold = 5;
	private static boolean checkedMotionThreshold = false;

	public ACDragGestureRecognizer (DragSource ds, JComponent c,
									 int act, DragGestureListener dsListen)
	{
		super(ds, c, act, dsListen);
	}

	/**
	 * Always returns the static 5; the flag only records that the value has been read.
	 */
	private static int getMotionThreshold()
	{
		if (checkedMotionThreshold)
		{
			return motionThreshold;
		}
		
		checkedMotionThreshold = true;
		
		return motionThreshold;
	}

	/**
	 * Any event without button 1 in its modifiers maps to ACTION_NONE, so drags without the left
	 * button never start a gesture.
	 */
	protected int mapDragOperationFromModifiers(MouseEvent e)
	{
		int mods = e.getModifiers();
		if ( (mods & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK)
		{
			return DnDConstants.ACTION_NONE;
		}
		else
		{
			return getSourceActions();
		}
	}

	public void mousePressed(MouseEvent e) 
	{
		if(mapDragOperationFromModifiers(e) != DnDConstants.ACTION_NONE)
		{
			dndEvent = e;
			e.consume();
		}
	}

	/**
	 * Drag events with no remembered press are left unconsumed.
	 */
	public void mouseDragged(MouseEvent e)
	{
		if(dndEvent != null)
		{
			e.consume();
			int action = mapDragOperationFromModifiers(e);
			if(action == DnDConstants.ACTION_NONE) return;
			Point pt   = e.getPoint();
			
			int dx = Math.abs(e.getX() - dndEvent.getX());
			int dy = Math.abs(e.getY() - dndEvent.getY());
			
			// Example: a press at (10,10) and a drag to (16,12) give dx 6 > 5, so the gesture
			// fires; a drag to (14,14) gives 4 and 4, and it keeps waiting.
			if(dx > getMotionThreshold() || dy > getMotionThreshold())
			{
				appendEvent(e);
				fireDragGestureRecognized(getSourceActions(), pt);
				dndEvent = null;
			}
		}
	}
}
