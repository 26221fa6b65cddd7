package com.cisco.ac.client.dragsupport;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Base of the drop targets of the windows and buttons. Each subclass decides in dragEnter,
 * dragOver and drop; leaving the target and changing the drop action need nothing.
 */
public abstract class ACDropTargetAdapter implements DropTargetListener {

	public void dragExit(DropTargetEvent dte) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
}
