/*
 * Serves a Swing calls tree whose root is an ACAssistant and whose nodes all implement
 * ACCallsTreeNode, so structure queries simply delegate to the parent node. When a call, a line or
 * the root changes, nodeModified builds the path from the root and reports it to every registered
 * listener as a structure change. It then adjusts the selection or expansion of the ACCallsTree.
 * setAssistantRoot and setCallsTree must be called before changes are reported, and one shared
 * instance is reached through instance().
 */
package com.cisco.ac.client;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ACCallsTreeModel implements TreeModel
{
  public void            setAssistantRoot(ACAssistant a) { _root = a; }
  public void            setCallsTree(ACCallsTree t) { _callsTree = t; }
  public ACCallsTree     getTree() { return _callsTree; }
  public static ACCallsTreeModel instance() { return _instance; }

  public void addTreeModelListener(TreeModelListener l)
  {
    treeModelListeners.addElement(l);
  }

  public Object getChild(Object parent, int index)
  {
    // Every non-null parent must implement ACCallsTreeNode or the cast throws ClassCastException;
    // a null parent yields no child.
    if (parent != null)
      return ( (ACCallsTreeNode)parent).getChild(index);
    else
      return null;
  }

  public int getChildCount(Object parent)
  {
    if (parent != null)
      return ( (ACCallsTreeNode)parent).getChildCount();
    else
      return 0;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    if (parent != null)
      return ( (ACCallsTreeNode)parent).getChildIndex(child);
    else
      return -1;
  }

  public Object getRoot()
  {
    return _root;
  }

  public boolean isLeaf(Object node)
  {
    return (getChildCount(node) == 0);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    treeModelListeners.removeElement(l);
  }

  public void valueForPathChanged(TreePath path, Object newValue)
  {
    // Edits made in the tree are only printed; the model and its nodes keep their values.
    System.out.println("*** valueForPathChanged : "
                       + path + " --> " + newValue);
  }

  public void nodeModified(Object node, boolean added)
  {
    // Any exception from here on, including one raised by the tree or the nodes, ends the update
    // silently with no message.
    try
    {
      TreeModelEvent e = null;
      TreePath path = null;

      if (node == null)
      {
        return;
      }

      if (node instanceof ACCall)
      {
        // node changed is a call

        ACLine line = ( (ACCall) node).getLine();
        Object linesNode = null;
        // Proxy lines sit under the root's child 0 and every other line under child 1; the same
        // split is repeated for line nodes below.
        if (line instanceof ACProxyLine)
          linesNode = _root.getChild(0);
        else
          linesNode = _root.getChild(1);
        path = new TreePath(new Object[]
                            {
                            _root, linesNode, line, node});

        e = new TreeModelEvent(this, path);
        fireTreeModelEvent(e);

        // only reset the selection if at most one path is selected
        TreePath[] selectionPaths = _callsTree.getSelectionPaths();

        // When at most one row is selected and it is the changed call, it is selected again
        // through the newly built path; a multiple selection is left untouched.
        if (selectionPaths.length <=1) {
            Object selectedNode =
                    _callsTree.getSelectionPath().getLastPathComponent();

            if (selectedNode == node)
            {
              if (_callsTree != null)
              {
                _callsTree.clearSelection();
                _callsTree.setSelectionPath(path);
              }
            }
        }
      }
      else if (node instanceof ACLine)
      {
        // node changed is a line

        Object linesNode = null;
        if (node instanceof ACProxyLine)
          linesNode = _root.getChild(0);
        else
          linesNode = _root.getChild(1);
        path = new TreePath(new Object[]
                            {
                            _root, linesNode, node});

        e = new TreeModelEvent(this, path);
        fireTreeModelEvent(e);

        if (added)
        {
          ACCall call = ( (ACLine) node).getLastCall();
          TreePath callPath = path.pathByAddingChild(call);

          if (_callsTree != null)
          {
            _callsTree.scrollPathToVisible(callPath);

            // select the new call if no call is selected yet,
            // or if the new call is in state 2 or 7

            if ((_callsTree.getSelectionPath() == null)
                || !(_callsTree.getSelectionPath().getLastPathComponent() instanceof ACCall)
                || (call.getCallState() == ACGlobalDefinesIf.CALL_STATE_OUTGOING)
                || (call.getCallState() == ACGlobalDefinesIf.CALL_STATE_DIALING))
            {
              // Example: if a line row is selected, the new call becomes selected; if another call
              // is selected, the selection moves only when the new call is outgoing or dialing.
              _callsTree.setSelectionPath(callPath);
            }
          }
        }
        else
        {
          if (_callsTree != null)
          {
            // with no added calls and no selection
            // make the line path be selected

            if ( (_callsTree.getSelectionPath() == null))
            {
              _callsTree.setSelectionPath(path);
            }
          }
        }
      }
      else
      {
        // node changed is root

        path = new TreePath(new Object[]
                            {
                            _root});

        e = new TreeModelEvent(this, path);
        fireTreeModelEvent(e);

        // getRowCount is read on each pass and grows as rows expand, so children revealed by
        // earlier expansions are expanded in the same loop.
        for (int i = 0; i < _callsTree.getRowCount(); i++)
          _callsTree.expandRow(i);
      }
    }
    catch (Exception e)
    {}
  }

  protected void fireTreeModelEvent(TreeModelEvent e)
  {
    // Every change goes out as treeStructureChanged, so listeners reload the whole subtree under
    // the path instead of getting insert or remove details.
    int len = treeModelListeners.size();
    for (int i = 0; i < len; i++)
    {
      ( (TreeModelListener) treeModelListeners.elementAt(i))
          .treeStructureChanged(e);
    }
  }

  private static ACCallsTreeModel _instance = new ACCallsTreeModel();

  private ACAssistant _root = null;
  private Vector treeModelListeners = new Vector();
  private static ACCallsTree _callsTree;
}
