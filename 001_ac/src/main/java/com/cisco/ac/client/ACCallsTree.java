/*
 * Shows the calls in the shared ACCallsTreeModel instance as a tree with a hidden root and angled
 * lines, and lets the user select several unrelated nodes at once. A selection listener copies the
 * last node of the newest lead path into _selectedNode, so getSelectedNode returns the lead node,
 * or null once the selection is cleared.
 */
package com.cisco.ac.client;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ACCallsTree extends JTree
{
  
	public ACCallsTree()
	{
		super(ACCallsTreeModel.instance());
		
		setCellRenderer(new CallsTreeRenderer(this));
		putClientProperty("JTree.lineStyle", "Angled");
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		getSelectionModel().addTreeSelectionListener(new CallsTreeSelectionListener(this));
		
		setRootVisible(false);
	}

	public Object getSelectedNode()
	{
		return _selectedNode;
	}

	public void setSelectedNode( Object node )
	{
		_selectedNode = node;
	}


    /**
     * Set through setSelectedNode, which the selection listener calls on each selection change.
     */
    private Object _selectedNode;

	/**
	 * Shows each node by its text; the nodes give it through toString.
	 */
	static class CallsTreeRenderer extends DefaultTreeCellRenderer
	{
		CallsTreeRenderer(ACCallsTree tree)
		{
		}
	}

	/**
	 * Keeps the tree's selected node (getSelectedNode) at the lead of the selection.
	 */
	static class CallsTreeSelectionListener implements TreeSelectionListener
	{
		CallsTreeSelectionListener(ACCallsTree tree)
		{
			_tree = tree;
		}

		public void valueChanged(TreeSelectionEvent e)
		{
			TreePath path = e.getNewLeadSelectionPath();
			// A cleared selection has no lead path, hence null.
			_tree.setSelectedNode(path == null ? null : path.getLastPathComponent());
		}

		private ACCallsTree _tree;
	}
}
