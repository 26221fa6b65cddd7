/*
 * Represents an intercom line as a node of the calls tree, with its visible calls as the node's
 * children. Calls are kept in the inherited _calls vector and, when visible, also in
 * _visibleCalls; each change is made on the calling thread, while the matching tree refresh is
 * posted to the Swing event thread with invokeLater. Call timers are started when a call is added
 * or made visible and stopped when it is removed or hidden. Going out of service clears every
 * call, refreshes the managers table and tells the main frame.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.util.ACStringUtils;

import java.util.Enumeration;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * This class is used by the application to represent an 
 * Intercom Lines in the application.
 */

public class ACIntercomLine extends ACLine implements ACCallsTreeNode {
  
  /**
   * Constructor
   * @param String lineNumber
   */
  public ACIntercomLine(String lineNumber, String deviceName) {
	super(lineNumber, deviceName);
  } 
  
  /**
   * Adds a call to the current line
   * @param ACCall call
   */
  public void addCall(final ACCall call) {
    // Every added call gets its timer started, visible or not; only visible calls become tree
    // children.
    _calls.add(call);
    if (call.isVisible()) _visibleCalls.add(call);
    final ACIntercomLine lineNode = this;
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          if (ACMain.instance().mainFrame() != null)
            ACMain.instance().mainFrame().popToTop();
          ACCallsTreeModel.instance().nodeModified(lineNode, true);
        }
      }
    );

    call.startTimer(); 
  }
 
  /**
   * Update a call to the current line.
   * @param ACCall call
   */
  public void updateCall(final ACCall call) {
    // Only the call's own tree node is refreshed; the lists are left as they are.
    String number = call.getConnectedPartyNumber();
    final ACCall callNode = call;
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          ACCallsTreeModel.instance().nodeModified(callNode, false);
        }
      }
    );
  }

  /**
   * Remove the call from the line.
   * @param ACCall call
   */
  public void removeCall(final ACCall call) {
    // Removes from both lists; removing from _visibleCalls when the call is absent leaves the list
    // unchanged.
    _calls.remove(call);
    if (call.isVisible()) _visibleCalls.remove(call);
    call.stopTimer();
    final ACIntercomLine lineNode = this;
	SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          ACCallsTreeModel.instance().nodeModified(lineNode, false);
        }
      }
    );

  }

  /**
   * Sets line inservice (or out of service.
   * @param boolean status
   */
  public void setLineInService(boolean status)
  {
    _inService = status;
    // Clearing goes through ACLine.clearAllCalls, which raises a call-dropped event for each call
    // on a copy of _calls.
    if (!status)
      clearAllCalls();
    
	javax.swing.SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          if (ACManagersList.instance().getManagerTableModel() != null)
            ACManagersList.instance().getManagerTableModel().fireTableDataChanged();
        }
      }
    );
    
    // Unlike the table and tree refreshes, the main frame is notified directly on the calling
    // thread.
    if (!status) {
      if (ACMain.instance().mainFrame() != null)
        ACMain.instance().mainFrame().providerOutOfService();
    } else {
      if (ACMain.instance().mainFrame() != null)
        ACMain.instance().mainFrame().providerInService();
    }
    
    final ACIntercomLine lineNode = this;  
	SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          ACCallsTreeModel.instance().nodeModified(lineNode, false);
        }
      }
    );
  }
  
  /**
   * Gets the intercom call to this manager if it exists.
   * @param ACManager manager
   */
  public ACCall getIntercomCall(ACManager manager) {
    // Returns the first call whose connected party number equals the manager's intercom DN; null
    // for a null manager, a manager without an intercom call, or no match.
    ACCall call = null;
    if (manager != null) {
      if (manager.getHasIntercomCall() == true) {
        String intercomDN = manager.getIntercomDN();
        Enumeration e = _calls.elements();
        while (e.hasMoreElements()) {
          call = (ACCall)e.nextElement();
          if (call.getConnectedPartyNumber().equals(intercomDN))
            return call;
        }
      }
    }
    return null;  
  }
  
  public String toString() {
    // Example: a column string "Name#Intercom#Status" splits on '#' into three tokens, and the
    // second, "Intercom", is the node's label.
    String str = ACUIBundles.instance().globalUIBundle(Locale.getDefault()).getString("MyManagersTable_Columns");
    String[] tokens = ACStringUtils.getTokensFromString(str, '#');
    return tokens[1];
  }
  
  /**
   * true adds the call to the visible list and starts its timer; false stops the timer and removes
   * it; any exception is swallowed.
   */
  public void makeVisible(final ACCall call, boolean status) {
  try
  {
    if (status) {
        _visibleCalls.add(call);
        final ACIntercomLine lineNode = this;
        javax.swing.SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    if (ACMain.instance().mainFrame() != null)
                        ACMain.instance().mainFrame().popToTop();
                        ACCallsTreeModel.instance().nodeModified(lineNode, true);
                    }
            }
        );
        call.startTimer();

    }
    else {
       call.stopTimer();     
       _visibleCalls.remove(call);
       final ACIntercomLine lineNode = this;
       javax.swing.SwingUtilities.invokeLater(
           new Runnable() {
               public void run() {
                   ACCallsTreeModel.instance().nodeModified(lineNode, false);
               }
           }
       );
    }
   }
   catch(Exception ex)
   {
   }
  }
  
  // ACCallsTreeNode methods
   
  public Object getChild(int index) {
    // Children are the visible calls in _visibleCalls order; an index out of range returns null
    // from getVisibleCallAt.
    return getVisibleCallAt(index);
  }
  
  public int getChildCount() {
    return numVisibleCalls();
  }
  
  public int getChildIndex(Object child) {
    // A call that is not visible gives -1 from indexOf.
    return getVisibleCallIndex((ACCall)child);
  }
 
} /* class ACIntercomLine */
