/*
 * Represents a proxy line as a node in the calls tree, with the same call handling as a primary
 * line. It also links to an ACManager and an ACManagerLine, both set after construction. Every
 * call is kept in _calls and the shown subset in _visibleCalls, and tree children come only from
 * the visible list. List changes happen on the calling thread, while nodeModified notices are
 * queued on the Swing event thread; adds and shows also raise the main frame.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import javax.swing.SwingUtilities;

public class ACProxyLine extends ACLine implements  ACCallsTreeNode
{
        /**
         * Both links are null until their setters run; the constructor does not set them.
         */
        private ACManager _manager;
        private ACManagerLine _managerLine;

	public ACProxyLine(String lineNum, String lineDeviceName)
	{
		super(lineNum, lineDeviceName);
	}

        public void setManager(ACManager manager) {
            _manager = manager;
        }

        public ACManager    getManager() {
            return _manager;
        }

        public void setManagerLine(ACManagerLine managerLine)  {
          _managerLine= managerLine; }

       public ACManagerLine getManagerLine() {
         return _managerLine;
       }


	/**
	 * Every call joins _calls, but only a call that is already visible joins _visibleCalls. The
	 * timer starts even for a hidden call.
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
                final ACProxyLine lineNode = this;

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
	 * Changes no list; it only queues a refresh of the call's own node.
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
           ACLog.debug("ACProxyLine: removing a call from the proxy line: " + _lineDeviceName );

		// The timer is stopped before the call leaves the lists.
		call.stopTimer();
		_calls.remove(call);
		if (call.isVisible())
		{
			_visibleCalls.remove(call);
		}


                final ACProxyLine lineNode = this;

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

        final ACProxyLine lineNode = this;

                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                ACCallsTreeModel.instance().nodeModified(lineNode, false);
                            }
                        });
	}

	/**
	 * Labels the node as the line number plus the manager's name, so setManager must have run
	 * first or _manager is null here.
	 */
	public String		toString()
	{
		return(_lineNumber + " " +_manager.getName());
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

                final ACProxyLine lineNode = this;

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
				// The timer stops before the call is hidden.
				call.stopTimer();
				_visibleCalls.remove(call);

                        final ACProxyLine lineNode = this;

                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                ACCallsTreeModel.instance().nodeModified(lineNode, false);
                            }
                        });
			}
		}
		catch (Exception e)
		{
			ACLog.error("ACProxyLine: makeVisible: caught an exception: " + e);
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
