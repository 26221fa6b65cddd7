package com.cisco.ac.client;

// all nodes in the calls tree must implement this interface

public interface ACCallsTreeNode
{
  /**
   * ACCallsTreeModel casts every non-null parent node to this interface.
   */
  public int    getChildCount();
  public Object getChild(int index);
  public int    getChildIndex(Object child);
}
