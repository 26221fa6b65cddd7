/*
 * Represents a primary line as a node in the calls tree. It keeps every call in _calls and the
 * shown subset in _visibleCalls, and tree children are taken only from the visible list. Each
 * change updates the lists on the calling thread, then queues a nodeModified notice to
 * ACCallsTreeModel on the Swing event thread. Adding a call, or making one visible, also raises
 * the main frame. Call timers start on add or show and stop on remove or hide.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import javax.swing.SwingUtilities;

public class ACPrimaryLine extends ACLine implements  ACCallsTreeNode

{
	public ACPrimaryLine(String lineNum, String deviceName)
	{
         super(lineNum, deviceName);
	}

	/**
	 * Every call joins _calls, but only a call that is already visible joins _visibleCalls. The
	 * timer starts either way.
	 */
	public void addCall(ACCall call)
	{
           ACLog.debug("ACProxyLine: adding a new call to the proxy line: " + _lineDeviceName );

		_calls.add(call);
		if (call.isVisible())
		{
			_visibleCalls.add(call);
		}

                // Inside the Runnable, this refers to the Runnable, so the line is captured in a
                // final local for the queued task.
                final ACPrimaryLine lineNode = this;

                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        // Pop panel to top of desktop
                        if (ACMain.instance().mainFrame() != null) {
                            ACMain.instance().mainFrame().popToTop();
                        }
                        ACCallsTreeModel.instance().nodeModified(lineNode, true);
                    }
                });

		// The timer starts once the tree update is queued, before the update actually runs on the
		// event thread.
		call.startTimer();
	}

	/**
	 * Changes no list; it only queues a refresh of the call's own node, not the line's.
	 */
	public void updateCall(ACCall call)
	{
                final ACCall callNode = call;

                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        ACCallsTreeModel.instance().nodeModified(callNode, false);
                    }
                });
	}

	public void removeCall( ACCall call)
	{
           ACLog.debug("ACPrimaryLine: removing a call from the primary line: " + _lineDeviceName );

		// The timer is stopped before the call leaves the lists, so a removed call does not keep
		// ticking.
		call.stopTimer();
		_calls.remove(call);
		if (call.isVisible())
		{
			_visibleCalls.remove(call);
		}


                final ACPrimaryLine lineNode = this;

                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        ACCallsTreeModel.instance().nodeModified(lineNode, false);
                    }
                });
	}


	/**
	 * Going out of service clears all calls and reports provider out of service to the main frame,
	 * if there is one. Going back in service only reports provider in service. Both cases refresh
	 * the line node.
	 */
	public void setLineInService(boolean status)
	{
		_inService = status;

		if(status == false){
			// Clear calls for out of service lines
			clearAllCalls();
			if (ACMain.instance().mainFrame() != null) {
			    ACMain.instance().mainFrame().providerOutOfService();
			}
		}else{
			if (ACMain.instance().mainFrame() != null) {
			    ACMain.instance().mainFrame().providerInService();
			}
		}

        final ACPrimaryLine lineNode = this;

                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                ACCallsTreeModel.instance().nodeModified(lineNode, false);
                            }
                        });
	}

	/**
	 * Labels the tree node with the bare line number.
	 */
	public String		toString()
	{
		return(_lineNumber);
	}




	/**
	 * Shows or hides a call by changing only _visibleCalls; _calls is untouched. Any exception is
	 * logged rather than passed to the caller.
	 */
	public void			makeVisible(ACCall call, boolean status)
	{
		try
		{
			if (status)
			{
				_visibleCalls.add(call);

                final ACPrimaryLine lineNode = this;

                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        // Pop panel to top of desktop
                        if (ACMain.instance().mainFrame() != null) {
                            ACMain.instance().mainFrame().popToTop();
                        }
                        ACCallsTreeModel.instance().nodeModified(lineNode, true);
                    }
                });
				call.startTimer();
			}
			else
			{
				call.stopTimer();
				_visibleCalls.remove(call);

                        final ACPrimaryLine lineNode = this;

                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                ACCallsTreeModel.instance().nodeModified(lineNode, false);
                            }
                        });
			}
		}
		catch (Exception e)
		{
			ACLog.error("ACPrimaryLine: makeVisible: caught an exception: " + e);
		}
	}

	public Object		getChild(int index)
	{
		return(getVisibleCallAt(index));
	}

	public int                   getChildCount()
	{
		return(numVisibleCalls());
	}

	/**
	 * A child that is not an ACCall raises a ClassCastException here.
	 */
	public int				     getChildIndex(Object child)
	{
		return(getVisibleCallIndex((ACCall)child));
	}
}
