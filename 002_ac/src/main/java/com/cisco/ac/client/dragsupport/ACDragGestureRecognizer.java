package com.cisco.ac.client.dragsupport;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The DragGestureRecognizer is an abstract base class for the specification
 * of a platform-dependent drag initiating gesture. <br>
 *
 * A Drag and Drop protocol begins when the user performs
 * the appropriate action. Here, pressing &#60;mouse-button&#62;1 over the component,
 * then dragging the mouse beyond the motion threshold will initiate a drag.
 *
 * Different DragSource instances, will probably have different gestures to initiate
 * drag processing, for example, multiple gestures could be recognized simultaneously by
 * the same DragSource instance. A DragSource will typically have
 * one DragGestureRecognizer for recognizing each type of drag gesture that it knows about.

 * DragGestureRecognizers can be associated with zero or one Components.

 * DragGestureRecognizers should not be reused among DragSources.

 * DragGestureRecognizers are bit to specify which classes
 * of "logical" gestures will be recognized. A given instance is initialized/created
 * with a particular default Bit setting depending on the DragSource that it is
 * associated with and the actual subclass of DragGestureRecognizer being
 * created. These Bit settings are used by the DragGestureRecognizer to control when and how
 * a drag is initiated.

 * DragGestureRecognizers use DragGestureEvents
 * to notify their listeners of the initiation of a drag operation.
 */
public class ACDragGestureRecognizer extends MouseDragGestureRecognizer {

	private MouseEvent dndEvent = null;
	/**
	 * The mouse must move more than this many pixels along either axis before a drag fires. With
	 * 5, a move of 6 pixels is needed.
	 */
	private static int motionThreshold = 5;
	private static boolean checkedMotionThreshold = false;

	/**
	 * A gesture associated with the Component <code>c</code> for the DragSource <code>ds</code>

	 * @param ds  the DragSource
	 * @param c   the Component
	 * @param act the actions
	 * @param dsl the DragGestureListener
	 */

	public ACDragGestureRecognizer(DragSource ds, JComponent c, int act, DragGestureListener dsl) {
		super(ds, c, act, dsl);
	}

	/**
	 * The flag only records that the value was read once. The threshold itself never changes.
	 */
	private static int getMotionThreshold() {
		if (checkedMotionThreshold)
			return motionThreshold;

		checkedMotionThreshold = true;

		return motionThreshold;
	}

	/**
	 * Compute the drag operation given the mouse event.
	 * Return 0 to disable drag
	 *
	 * @param e the mouse event
	 * @return the drag operation associated with e; 0 to disable drag for this event
	 */

	protected int mapDragOperationFromModifiers(MouseEvent e) {
		// Only a drag with button 1 held counts. Any other button gives 0, which disables the
		// drag.
		int mods = e.getModifiers();
		// LEFT BUTTON
		if ( (mods & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK )
			return 0;

		// return the supported source actions
		return getSourceActions();
	}

	/**
	 * If the e is a trigger for a Drag, just save it
	 *
	 * @param e the event
	 */

	public void mousePressed(MouseEvent e) {
		if ( mapDragOperationFromModifiers(e) != 0 ) {
			// The saved press is the origin that later drag positions are measured from.
			dndEvent = e;
			e.consume();
		}
	}

	/**
	 * If a trigger event was saved
	 * then if the motion threshold is exceeded, fire
	 *
	 * @param e the event
	 */

	public void mouseDragged(MouseEvent e) {
		if ( dndEvent != null ) {
			// While a press is pending, every drag event is consumed, even those still under the
			// threshold.
			e.consume();
			// determine the event's action
			int action = mapDragOperationFromModifiers(e);
			if ( action == DnDConstants.ACTION_NONE ) return;

			java.awt.Point pt = e.getPoint();
			// For example, a press at (10,10) and a drag to (16,12) give dx=6 and dy=2, and 6 > 5
			// fires the gesture.
			int dx = Math.abs( e.getX() - dndEvent.getX() );
			int dy = Math.abs( e.getY() - dndEvent.getY() );

			if ( dx > getMotionThreshold() || dy > getMotionThreshold() ) {
				// The triggering event is added to the gesture's event list before listeners are
				// told.
				appendEvent( e );
				fireDragGestureRecognized(getSourceActions(), pt);
				// Clearing the saved press means one press fires at most one gesture.
				dndEvent = null;
			}
		}
	}

}
