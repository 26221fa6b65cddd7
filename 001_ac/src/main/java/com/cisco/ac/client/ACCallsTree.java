package com.cisco.ac.client;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

public class ACCallsTree extends JTree
{
  
	/**
	 * Shares the single model instance. Hiding the root shows its children as top-level nodes, and
	 * several can be selected at once.
	 */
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

	/**
	 * Only stores the value; the tree's selection is not changed.
	 */
	public void setSelectedNode( Object node )
	{
		_selectedNode = node;
	}


    private Object _selectedNode;
}
