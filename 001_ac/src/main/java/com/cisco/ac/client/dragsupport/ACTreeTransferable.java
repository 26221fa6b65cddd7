/*
 * Offers a set of tree paths for drag and drop: the two flavor queries read the flavors array and
 * flavorList that a subclass fills, and getTransferData passes every request on to the subclass.
 */
package com.cisco.ac.client.dragsupport;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Holds the selected paths of a tree, as ACTableTransferable holds a table's selection.
 * Subclasses must set flavors and flavorList in their constructors.
 */
public abstract class ACTreeTransferable implements java.awt.datatransfer.Transferable {

	protected java.awt.datatransfer.DataFlavor[] flavors = null;
	protected java.util.List flavorList = null;
	protected TreePath[] _paths = null;

	/**
	 * The tree argument is not kept, and the paths array is stored by reference rather than
	 * copied.
	 */
	ACTreeTransferable(JTree tree, TreePath[] paths) {
		this._paths = paths;
	}

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported (java.awt.datatransfer.DataFlavor flavor) {
		return flavorList.contains(flavor);
	}

	public synchronized java.lang.Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException {
		return getSelectedTreeData(flavor);
	}

	/**
	 * getTransferData returns whatever this gives, so the subclass decides what each flavor yields
	 * and whether to reject it.
	 */
	protected abstract Object getSelectedTreeData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException;
}
