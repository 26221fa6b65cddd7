/*
 * Starts drags from a JTree: when a drag gesture fires, the base adapter calls getTransferable,
 * which wraps the tree's currently selected paths in a call transferable.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ACCallsTreeDragGestureAdapter extends ACDragGestureAdapter
{
	public ACCallsTreeDragGestureAdapter (JTree component, 
			DragSourceListener dsListener)
	{
		super(component, dsListener);
	}	
	
	public Transferable getTransferable()
	{
		JTree tree = (JTree)component;
		TreePath paths[] = tree.getSelectionPaths();
		
		return new ACCallsTreeTransferable (tree, paths);
	}
}
