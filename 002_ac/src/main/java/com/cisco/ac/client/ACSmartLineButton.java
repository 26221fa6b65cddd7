/*
 * A Swing button that stands for one telephone line. It shows the line's status as an icon, a
 * tooltip and accessible text, places or answers calls when clicked, and accepts dropped directory
 * numbers, parked calls and queued calls. The telephony layer drives it through the
 * line-in-service and process callbacks. Each callback updates the shared _calls vector under the
 * button's lock and passes the icon change to the event thread with invokeLater. Telephony actions
 * run as worker tasks on the telephony dispatcher, and failures come back to the event thread as
 * message dialogs.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.dragsupport.ACDirectoryBrowserTransferable;
import com.cisco.ac.client.dragsupport.ACDropTargetAdapter;
import com.cisco.ac.client.dragsupport.ACParkedCallsTableTransferable;
import com.cisco.ac.client.dragsupport.ACQueuedCallsTableTransferable;
import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientLine;
import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.client.telephony.ACClientTelephonyLineIf;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This button represents a line.
 */
public class ACSmartLineButton 
    extends JButton
    implements ACClientTelephonyLineIf, ActionListener, FocusListener 
{
    
    public ACSmartLineButton(ACSmartLineWindow parentFrame,
                             ACLineInfo lineInfo)
    {
	// The button text and _label both come from the line's DN, so getName and the drop handlers
	// see the same string.
	super(lineInfo.getDN());
        _parentFrame = parentFrame;
	// The button starts disabled with the unknown icon and has no action listener yet;
	// lineInService is what makes it clickable.
	setEnabled(false);
	setIcon(_unknownIcon);
	_label = lineInfo.getDN();
	_lineInfo = lineInfo;
	setAccessibleDescription(_uiBundle.getString("LineString_Unknown"));
	addDropSupport();
	addFocusListener(this);
    }

    /**
     * The DropTarget constructor attaches the target to this button for copy or move actions and
     * activates it, so drag events reach the adapter from now on.
     */
    public void  addDropSupport() {
	DropTargetListener dropListener =
	    (DropTargetListener) new SmartlineButtonDropTargetAdapter(this);
	dropTarget = 
	    new DropTarget(this,
			   DnDConstants.ACTION_COPY_OR_MOVE,
			   dropListener,
			   true);
    }

    /**
     * The message string is only built when debug logging is on, so callbacks pay nothing for it
     * otherwise.
     */
    private void debug(String name, ACClientCall call, int size) {
	if (ACLog.isDebugEnabled()) {
	    ACLog.debug(name + " Size: " + size +
			" src: " + call.getCallingAddress() + 
			" dst: " + call.getCalledAddress() + 
			" state: " + call.getState());
	}
    }
    /**
     * Overrides Component.getName to return the DN label instead of the component name; the drop
     * handlers use this value as the destination and skip the transfer when it is null or empty.
     */
    public String getName()
    {
        return _label;        
    }

    public int getState()
    {
        return _state;        
    }

    public void setState(int state)
    {
        _state = state;        
    }

    public ACClientLine getACClientLine()
    {
        return _clientLine;
    }

    public void setACClientLine(ACClientLine clientLine)
    {
        _clientLine = clientLine;
    }

    public synchronized void lineInService()
    {
        // The listener is added on the calling thread, while every visible change is queued to the
        // event thread, because this callback comes from the telephony side.
        addActionListener(this);
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setEnabled(true);
		    setIcon(_idleIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Idle"));
		    // An in-service line re-enables the global dial command even if an earlier
		    // out-of-service event disabled it.
		    ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIAL, true); 
		}
	    });
    }

    public synchronized void lineOutOfService()
    {
        removeActionListener(this);
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setEnabled(false);
		    setIcon(_unknownIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Unknown"));

                    // The check runs on the event thread when the runnable executes, so it sees
                    // line availability at that moment. Only when no line at all can go off hook
                    // are all call buttons disabled.
                    if (!ACClientTelephonyMgr.instance().isAnyLineAvailable())
                    {
                        ACGUIUpdateManager.instance().
                            setAllCallButtonsDisabled();
                    }
		}});
    }

    public synchronized void lineObservationEnded()
    {
        // Same visible result as out of service, except that the global call buttons are left
        // alone.
        removeActionListener(this);
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setEnabled(false);
		    setIcon(_unknownIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Unknown"));
		}});
    }

    public synchronized void lineRemoved()
    {
        removeActionListener(this);
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setEnabled(false);
		    setIcon(_unknownIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Unknown"));
		}});
    }

    public synchronized void processNewIncomingCall(ACClientCall call)
    {
	// Calls are appended in arrival order; processDroppedCall later uses element 0 to choose the
	// icon.
	_calls.addElement(call);
	debug("ACSmartLineButton.processNewIncomingCall: ",
	      call, _calls.size());
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    // The icon goes to ringing whatever other calls the line already has.
		    setIcon(_ringingIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Ring"));
		}});
    }

    public synchronized void processNewOutgoingCall(ACClientCall call)
    {
	_calls.addElement(call);
	debug("ACSmartLineButton.processNewOutgoingCall: ",
	      call, _calls.size());
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setIcon(_busyIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Busy"));
		}});
    }

    public synchronized void processUpdateCall(ACClientCall call)
    {
	debug("ACSmartLineButton.processUpdateCall: ",
	      call, _calls.size());
	// The state is read now, before invokeLater, so the event thread acts on the state at callback
	// time. Only state 1 changes the icon to ringing; any other state leaves the icon as it is.
	final int fstate = call.getState();
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    if (fstate == 1) {
			setIcon(_ringingIcon);		    
			setAccessibleDescription(_uiBundle.getString
					     ("LineString_Ring"));
		    }
		}});
    }
    

    public synchronized void processDroppedCall(ACClientCall call)
    {
	// The call is removed both here and in the telephony manager. If it is the call set by the
	// last off-hook, _call is cleared, so later tasks in actionPerformed see null.
	_calls.removeElement(call);
	ACClientTelephonyMgr.instance().removeCall(call);
	if (call == _call) 
	    _call = null;
	// Size and state are captured under the lock so the runnable needs no access to _calls.
	// Example: two calls, one dropped, the remaining one in state 4 gives the held icon; no calls
	// left gives the idle icon.
	final int fsize = _calls.size();
	ACClientCall remainingCall = null;
	int state = 0;
	if (fsize != 0) {
	    remainingCall = (ACClientCall)_calls.elementAt(0);
	    state = remainingCall.getState();
	    debug("ACSmartLineButton.processDroppedCall: ",
		  remainingCall, _calls.size());
	}
	final int fstate = state;
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    if (fsize != 0) {	
			if (fstate == 1) {
			    setIcon(_ringingIcon);		    
			    setAccessibleDescription(_uiBundle.getString 
					     ("LineString_Ring"));
			} else if (fstate == 4) {
			    setIcon(_heldIcon);
			    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Held"));
			} else {
			    setIcon(_busyIcon);
			    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Busy"));
			} 
			
		    } else {
			setIcon(_idleIcon);
			setAccessibleDescription(_uiBundle.getString
					     ("LineString_Idle"));
		    }
		}});
    }

    public synchronized void processHeldCall(ACClientCall call)
    {
	debug("ACSmartLineButton.processHeldCall: ",
	      call, _calls.size());
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    // Held is shown first and is then overridden by busy if any call on the line is in
		    // state 3. Example: one held call plus one call in state 3 ends with the busy icon.
		    setIcon(_heldIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Held"));

		    int state;
		    // This runs later on the event thread, after the callback has released the button's
		    // lock, so the lock is taken again to read _calls.
		    synchronized (ACSmartLineButton.this) {
		    for (int i = 0; i < _calls.size(); i++) {
			state = 
			    ((ACClientCall)(_calls.elementAt(i))).getState(); 
			if (state == 3) {
			    setIcon(_busyIcon);
			    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Busy"));
			    break;
			}
		    }
		    }
		}});
    }

    public synchronized void processActiveCall(ACClientCall call)
    {
	debug("ACSmartLineButton.processActiveCall: ",
	      call, _calls.size());
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setIcon(_busyIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Busy"));
		}});
    } 

    public synchronized void processRemoteInUseCall(ACClientCall call) {
	debug("ACSmartLineButton.processRemoteInUseCall: ",
	      call, _calls.size());	
	// The size is captured at callback time. With two or more calls the icon is left unchanged.
	final int size = _calls.size();
	SwingUtilities.invokeLater(new Runnable() 
	    {
	    public void run() {
		// Only enter here when there is only one call exists.
		if (size == 1) { 
		    setIcon(_remoteInUseIcon);
		    setAccessibleDescription
			(_uiBundle.getString("LineString_RemoteInUse"));
		}
	    }
	}
				   );
    }
    																															
    public synchronized void processExistingCall(ACClientCall call)
    {
        // Used for calls that already exist, so the call is added to _calls here as well. The icon
        // follows its state: 1 ringing, 4 held, 7 remote-in-use only when it is the sole call,
        // otherwise busy. Example: a state 7 call added as the second call shows busy.
        _calls.addElement(call);
	final int fstate = call.getState();
	final int size = _calls.size();
	debug("ACSmartLineButton.processExistingCall: ",
	      call, _calls.size());
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    if (fstate == 1) {
			setIcon(_ringingIcon);		    
			setAccessibleDescription(_uiBundle.getString
					     ("LineString_Ring"));
		    } else if (fstate == 4) {
			setIcon(_heldIcon);
			setAccessibleDescription(_uiBundle.getString
					     ("LineString_Held"));
		    } else if (fstate == 7 && size == 1) {
			setIcon(_remoteInUseIcon);
			setAccessibleDescription(_uiBundle.getString
					       ("LineString_RemoteInUse"));
                    } else {
			setIcon(_busyIcon);
			setAccessibleDescription(_uiBundle.getString
					     ("LineString_Busy"));
		    } 
		}});
    }

 
    public synchronized void processUnknownStateCall(ACClientCall call)
    {
	debug("ACSmartLineButton.processUnknownStateCall: ",
	      call, _calls.size());
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setIcon(_unknownIcon);
		    setAccessibleDescription(_uiBundle.getString
					     ("LineString_Unknown"));
		}});
    }

    /**
     * The error text is looked up as a key in the messages bundle, as is the dialog title, and the
     * dialog is shown on the event thread.
     */
    private void showErrorMessageAsync(final String err) {
	final String ferr = err;
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    ACGuiUtils.showMessageDialog(ACSmartLineButton.this,
					getMessageString(ferr),
					getMessageString("Error_Message_Title"),
					JOptionPane.ERROR_MESSAGE);		    
		}});
    }

    /**
     * An interrupt ends the wait without the latch reaching zero, and the caller carries on with
     * whatever _call holds at that point.
     */
    private static void awaitOffHook(CountDownLatch offHookDone) {
	try {
	    offHookDone.await();
	} catch (InterruptedException ex) {
	}
    }

    /**
     * Disable double click.
     */
    public void actionPerformed(ActionEvent e) {
	// The timestamp is updated on every click, including ignored ones. Example: clicks at 1000,
	// 1250 and 1500 ms give gaps of 250 ms each, so only the first is handled.
	long currentMillis = System.currentTimeMillis();
	long diff = currentMillis - _lastClickedAt;
	_lastClickedAt = currentMillis;
	if (diff < 300) {
	    return;
	}    

        // Bring window to the front
        try
        {
            // Any exception from selecting the parent window is ignored so that the click is still
            // handled.
            _parentFrame.setSelected(true);
        }
        catch (Exception ex)
        {
            // just in case
        }

	final ACTelephonyDispatcher dispatcher = 
	    ACTelephonyDispatcher.instance();
	
	// Off hook takes priority: when the line allows it, the click never answers or unholds a call,
	// and the method returns after this block.
	if (_clientLine.isAvailableForOffHook()) {
	    // _call is cleared so that the completeCall and drop tasks below act only on the call this
	    // off-hook sets. They run on other dispatcher threads: they wait for the off-hook to end.
	    _call = null;
	    // The latch is counted down in finally, so the waiting tasks are released whether the
	    // off-hook succeeds or throws.
	    final CountDownLatch offHookDone = new CountDownLatch(1);
	    dispatcher.dispatch(new ACWorkerTaskIf() { 
		    public void apply() { 
			try {
			    _call = _clientLine.offHook();
			    ACDirectoryBrowserWindow.instance().
				setLastCommand(ACCommandIf.COMMAND_CALLCONTROL_OFFHOOK);
			} catch (ACException ex) {
			    showErrorMessageAsync(ex.getMessage());
			} finally {
			    offHookDone.countDown();
			}
		    }});
	    // The directory window's bounds are saved before the number dialog opens, and the main
	    // frame is restored after it closes.
	    ACDirectoryBrowserWindow.instance().saveBounds();
	    ACCallingNumberDialog dlg = null;	
	    // The dialog is prefilled with the global dial string; that string is kept as the number
	    // only if the dialog is not completed.
	    String number = 
		ACGlobalDialNumber.instance().dialString();
	    dlg = new ACCallingNumberDialog(ACMain.instance().
					    mainFrame(),
					    number);
	    
	    dlg.showIt();
	    if (dlg.done()) {
		number = dlg.callingNumber();
	    }
	    
	    // Ensure the keypad is freshly opened for the call
	    ACDirectoryBrowserWindow.instance().setDialpad(null);
	    
	    ACMain.instance().mainFrame().restore();
	    
	    // A call is completed only when the dialog was completed with a non-empty number; an empty
	    // number or an unfinished dialog takes the else branch, which hangs up the off-hook call.
	    if (number.length() > 0 && dlg.done()) {
		final String fnumber = number;
		dispatcher.dispatch(new ACWorkerTaskIf() { 
			public void apply() {
			    try {
				awaitOffHook(offHookDone);
				// A null _call means the off-hook failed or the call was dropped meanwhile, so
				// there is nothing to complete.
				if (_call == null) {
				    return;
				}
				_call.completeCall(fnumber);
			    } catch (Exception ex) {
				ACLog.errorStackTrace(ex);
				// On failure the call is dropped only if it is still in the calls list, then the
				// original error is shown.
				if (ACCallsList.instance().indexOf(_call)
				    != -1) {
				try {
				    _call.drop();
				} catch (ACException e) {
				    showErrorMessageAsync(e.getMessage());
				} }
				showErrorMessageAsync(ex.getMessage());
			    }
			}});
		// The global dial number is cleared as soon as the completion task is queued, without
		// waiting for its result.
		ACGlobalDialNumber.instance().clear();
	    } else {
		dispatcher.dispatch(new ACWorkerTaskIf() { 
			public void apply() {
			    awaitOffHook(offHookDone);
			    if (ACCallsList.instance().indexOf(_call)
				!= -1) {
				try {
                                    _call.drop();
				} catch (ACException ex) {
				    showErrorMessageAsync(ex.getMessage());
				} 
                            }
			}});
	    }   
	    return;		
	} 
	
	// Scans in list order and answers only the first call in state 1, then returns, so held calls
	// are not touched on the same click.
	synchronized (_calls) {
	for (int i = 0; i < _calls.size(); i++) {
	    final ACClientCall call = 
		(ACClientCall)_calls.elementAt(i);
	    if (call.getState() == 1) {
		dispatcher.dispatch(new ACWorkerTaskIf() {
			public void apply() {
				ACLog.info("Entering " +
					"new thread "+
					"to answer call "+
					"when " +
					"smartbutton " +
					"is pressed");
				// The answer runs on a separate thread started by the worker task, so the task
				// returns without waiting for answer to finish.
				new Thread(new Runnable(){
					public void run() {
					try {
					    if (call != null) {
					    ACLog.info("ACLinelistButtons.actionPerformed():" + 
						       " Pickup Succeeded: Call = [" +
						       call + "]");
					    call.answer();
					ACLog.info("608684115: Returned after call.answer();->3 ");
					}
					} catch (ACException ex) {
					ACLog.info("Exception in new thread " + 
						   "while answering call " + 
						   "using smartbutton");
					showErrorMessageAsync(ex.getMessage());	    
					}
				    } }
				    ).start();
			    }
			});
		return;
	    }
	}
	}
	
	// Reached only when no call is in state 1; the first call in state 4 is taken off hold. If
	// neither kind of call exists, the click does nothing more.
	synchronized (_calls) {
	for (int i = 0; i < _calls.size(); i++) {
	    final ACClientCall call = 
		(ACClientCall)_calls.elementAt(i);
	    if (call.getState() == 4) {
		dispatcher.dispatch(new ACWorkerTaskIf() { 
			public void apply() {
			    try {
				call.unhold();
			    } catch (ACException ex) {
				showErrorMessageAsync(ex.getMessage());
			    }
			}});
		return;
	    }
	}
	}
	    
    }

    /**
     * Keeps its own reference to the button; drop reaches the button's fields and methods through
     * the enclosing instance.
     */
    class SmartlineButtonDropTargetAdapter extends ACDropTargetAdapter {
        
	ACSmartLineButton button = null;

        public SmartlineButtonDropTargetAdapter(ACSmartLineButton b) {
	    super();
	    button = b;
	}
        
        public void  dragEnter(DropTargetDragEvent dtde) {
	    // A disabled button, for example one whose line is out of service, refuses every drag. An
	    // enabled one accepts only the three local flavors below, with the actions the source
	    // offers.
	    if (!button.isEnabled()) {
		dtde.rejectDrag();
	    } else {
		List flavorList = dtde.getCurrentDataFlavorsAsList();
	    	    
		if(ACClientUtils.flavorContains(flavorList, 
		       ACDirectoryBrowserTransferable.
		       localDirectoryNumberFlavor)) {
		    dtde.acceptDrag(dtde.getSourceActions());
		} else if (ACClientUtils.flavorContains(flavorList, 
			      ACParkedCallsTableTransferable.
			      localParkedCallsTableFlavor)) {
		    dtde.acceptDrag(dtde.getSourceActions());
                } else if (ACClientUtils.flavorContains(flavorList, 
			      ACQueuedCallsTableTransferable.
			      localQueuedCallsTableFlavor)) {
		    dtde.acceptDrag(dtde.getSourceActions());
		} else {
		    dtde.rejectDrag();   
		}
            }
        }
        
        /**
         * Repeats the dragEnter test on every move, so the answer changes if the button is
         * disabled during the drag.
         */
        public void  dragOver(DropTargetDragEvent dtde      ) {
	    if (!button.isEnabled()) {
		dtde.rejectDrag();
	    } else  {
		List flavorList = dtde.getCurrentDataFlavorsAsList();		
		if (ACClientUtils.flavorContains(flavorList, 
		    ACDirectoryBrowserTransferable.
		    localDirectoryNumberFlavor)) {
		    dtde.acceptDrag(dtde.getSourceActions());
		} else if (ACClientUtils.flavorContains(flavorList, 
			    ACParkedCallsTableTransferable.
			    localParkedCallsTableFlavor)) {
		    dtde.acceptDrag(dtde.getSourceActions());
                } else if (ACClientUtils.flavorContains(flavorList, 
			    ACQueuedCallsTableTransferable.
			    localQueuedCallsTableFlavor)) {
                     dtde.acceptDrag(dtde.getSourceActions());
		} else {			
		    dtde.rejectDrag();
		}			
	    }
        }

        public void  drop(DropTargetDropEvent dtde) {
            JComponent c =
                (JComponent)dtde.
		getDropTargetContext().getComponent();
            
	    Transferable data = dtde.getTransferable();
	    final ACTelephonyDispatcher dispatcher = 
		ACTelephonyDispatcher.instance();
	    
	    List flavorList = dtde.getCurrentDataFlavorsAsList();
	    
	    try { 
		// The flavors are tested in a fixed order, directory number, then parked call, then queued
		// call, and only the first match is handled.
		if (ACClientUtils.flavorContains
		    (flavorList,
		     ACDirectoryBrowserTransferable.
		     localDirectoryNumberFlavor)) {

		    Object test = data.getTransferData
			(ACDirectoryBrowserTransferable.
			 localDirectoryNumberFlavor);
		    Vector listData = ((Vector)test);
		    
		    // Allow only drop of one number
		    if (listData.size() > 1) {
			// Example: dragging two selected numbers rejects the whole drop and places no call.
			ACLog.info("Drop of multiple numbers not allowed");
			dtde.rejectDrop();
			dtde.dropComplete(false);
			return;
		    }

		    // At most one entry remains here. A null or empty number is only logged, yet the drop
		    // is still accepted further down.
		    String[] check = new String[listData.size()];
		    listData.copyInto(check);
		    for (int i = 0; i < check.length; i++) {
			if (check[i] == null || check[i].equals("")) {
			    ACLog.info("Invalid Empty Number");
			} else {
			    try {
				ACLog.info("Calling... " + check[i]);
				final String number = check[i];
				// The line is captured when the drop happens, so the task uses that line even if
				// setACClientLine changes it later.
				final ACClientLine line = _clientLine;
				dispatcher.dispatch(new ACWorkerTaskIf() { 
					public void apply() { 
					    try {
						line.makeNewCall(number);
					    } catch (ACException ex) {
						showErrorMessageAsync
						(ex.getMessage());	    
					    }}});
			    } catch(Exception excep) {
				ACLog.error("Exception while performing action on dropped data:  " + 
					    excep);
			    }
			}
		    }
		} else if(ACClientUtils.flavorContains
			  (flavorList, 
			   ACParkedCallsTableTransferable.
			   localParkedCallsTableFlavor)) {
		  
		    // Every parked call in the table is unparked onto this line, each in its own task and
		    // thread.
		    Hashtable test = (Hashtable) data.getTransferData
			(ACParkedCallsTableTransferable.
			 localParkedCallsTableFlavor);
		    Enumeration elements = test.keys();              

		    // Walk through the contained calls one by one and
		    // unpark each of them onto our line
		    while (elements.hasMoreElements())
		    {
			String key = (String) elements.nextElement();

			final ACClientParkedCall call = 
			    (ACClientParkedCall)test.get(key);

			final String dest = ACSmartLineButton.this.getName();
			final ACClientLine line = _clientLine;
	
			if(dest != null && !dest.equals("")) {
			    ACLog.debug("Reverting to :  " + dest);

			    ACTelephonyDispatcher.
				instance().dispatch(new ACWorkerTaskIf() 
				    { 
				    public void apply() 
				    { 
					// Unpark in a new thread.
					ACLog.info("Entering new thread " +
						   "to unpark call");
					// Unpark runs on a separate thread started by the worker task, so several
					// dropped calls are not processed one after another on the dispatcher.
					new Thread(new Runnable(){
						public void run() {
					    try {
						ACLog.info("Entered " +
							   "new thread "+
							   "to unpark call");
						call.unpark(line);
					    ACLog.info("608684115: Returned after call.unpark(line); ");
						ACLog.debug("Transferred to "+
							    ":  " + dest);
					    } catch(Exception ex) {
						ACLog.info("Exception in " +
							   "new thread "+
							   "while unparking " +
							   "call: " + ex);
						// The message is copied into a final local so the event-thread runnable
						// can show it.
						final String ferr = 
						    ex.getMessage();
						SwingUtilities.
						    invokeLater(new Runnable()
							{ 
							public void run() 
							{
							    ACGuiUtils.showMessageDialog(ACSmartLineButton.this, getMessageString(ferr), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
							}});
					    }
					    }
					    }).start();
				    }});
			}
		    }
		} else if(ACClientUtils.flavorContains
			  (flavorList, ACQueuedCallsTableTransferable.
			  localQueuedCallsTableFlavor)) {
			  
		    /*
		     * We are dropping to pick up a queued call
		     */
		    Hashtable test = (Hashtable) data.getTransferData
			(ACQueuedCallsTableTransferable.localQueuedCallsTableFlavor);
		    
		    /* 
		     * Iterate through the queued calls and pick them up
		     * on our line
		     */ 
		    Enumeration elements = test.keys();              
		    while (elements.hasMoreElements())
		    {
			String key = (String) elements.nextElement();			    
			final ACClientQueuedCall call = 
			    (ACClientQueuedCall)test.get(key);
			final String dest = ACSmartLineButton.this.getName();			
	
			final ACClientLine line = _clientLine;

			if(dest != null && !dest.equals(""))
			{
			    ACLog.debug("Reverting to :  " + dest);

			    ACTelephonyDispatcher.instance().dispatch(new ACWorkerTaskIf() 
				{ 
				public void apply() 
				{ 
				    // Pick up in a new thread.
				    ACLog.info("Entering new thread" +
					       " to drop call " +
					       "from Broadcast window " +
					       "to smartbutton");
				    new Thread(new Runnable(){
					    public void run() {
				    try {	
					ACLog.info("Entered new thread " +
						   "to drop call " +
						   "from Broadcast " +
						   "window to smartbutton");

				    // Record the picked up call, and
				    // answer it if in online mode

				    ACQueuedCallsList OACQueuedCallsList;
				    OACQueuedCallsList = ACQueuedCallsList.
					instance();
				    // The call is recorded as picked up before answering. When the main frame is
				    // not online it stays recorded but unanswered.
				    OACQueuedCallsList.addPickedUpCall(call);
				    if (ACMain.instance().mainFrame().
					isOnline()) {
					call.answer(line); 
					ACLog.info("608684115: Returned after call.answer(line);->4 ");
					ACLog.debug("Picked up queued " + 
						    "call on :  " + dest);
				    }
				    
				    } catch(Exception ex) {					
					final String ferr = ex.getMessage();
					SwingUtilities.invokeLater(new Runnable()
					    { 
						public void run() 
						{
						    ACGuiUtils.showMessageDialog(ACSmartLineButton.this, getMessageString(ferr), getMessageString("Error_Message_Title"), JOptionPane.ERROR_MESSAGE);
						}});
				    }
					    }
					    }).start();
				}});
                        }
                    }
		} else {
		    // Any other flavor is rejected and reported as an unsuccessful drop.
		    ACLog.info("Unsupported Data flavor");
                    dtde.rejectDrop();
		    dtde.dropComplete(false);
		    return;
		}
		// The drop is accepted only after all tasks are queued; their outcome does not affect it,
		// since they run later.
		dtde.acceptDrop(dtde.getDropAction());

		dtde.dropComplete(true);
		
	    } catch (Exception exc) {
		// Transfer didnt complete normally
		dtde.rejectDrop();
		dtde.dropComplete(false);
		ACLog.error("Error occurred on drop :  " + exc);
	    } 
      }	    
    }
 
    /**
     * Lookups go to bundles chosen from the default locale when the button is created.
     */
    private String getMessageString(String key)
    {
        return _messagesBundle.getString(key);        
    }
    private String getUIString(String key)
    {
        return _uiBundle.getString(key);        
    }

    /**
     * Overrides the margin with the shared one-pixel insets, so setMargin has no effect on this
     * button.
     */
    public Insets getMargin() 
    {
	return BORDER_INSETS;
    }

    public void focusLost(FocusEvent e) 
    {
    }

    public void focusGained(FocusEvent e) 
    {
        // Bring window to the front
        try
        {
            // Focus on the button selects its parent window, the same as a click does.
            _parentFrame.setSelected(true);
        }
        catch (Exception ex)
        {
            // just in case
        }
    }

    /**
     * These getters pass through to the line info given to the constructor.
     */
    public boolean shared()
    {
	return _lineInfo.shared();
    }

    public boolean partitionShared()
    {
        return _lineInfo.partitionShared();
    }
    public String getPartition()
    {
        return _lineInfo.getPartition();
    }           
    public int getBusyTrigger()
    {
        return _lineInfo.getBusyTrigger();
    }   
    /**
     * The status text is prefixed to a formatted number-in-partition message built from the label
     * and the line's partition. The same string becomes the tooltip, the accessible name and the
     * accessible description.
     */
    private synchronized void setAccessibleDescription(String icontype) {
	Object[] list = { _label, _lineInfo.getPartition() };
	String message = _uiBundle.getFormat("Number_In_Partition", list);
	AccessibleContext accessibleContext = getAccessibleContext();

	setToolTipText(icontype + " " + message);

   	accessibleContext.setAccessibleName(icontype + " " +
	 					    message);
	accessibleContext.setAccessibleDescription(icontype + " " +
						   message);
	
	JLabel label = new JLabel(icontype + " " + message);
        label.setLabelFor(this);
    }
    /**
     * Icons
     */
    private static ImageIcon _idleIcon = 
	new ImageIcon("images/idle.gif");
    /**
     * Icons are static and shared by every button. They are loaded from file paths relative to the
     * working directory.
     */
    private static ImageIcon _ringingIcon =  
	new ImageIcon("images/ring_anim.gif");
    private static ImageIcon _busyIcon =  
	new ImageIcon("images/busy_anim.gif");
    private static ImageIcon _heldIcon =  
	new ImageIcon("images/busy_no_anim.gif");
    private static ImageIcon _unknownIcon = 
	new ImageIcon("images/unknown.gif");
    private static ImageIcon _remoteInUseIcon = 
	new ImageIcon("images/remoteInUse.gif");

    /**
     * Static, so any change affects the margin of every button.
     */
    protected static Insets BORDER_INSETS = new Insets(1, 1, 1, 1);

    /**
     * Set through setACClientLine. Both the click handler and the drop handler dereference it, so
     * it has to be set before the line comes into service.
     */
    private ACClientLine _clientLine;    
    /**
     * Written by the off-hook task and read by follow-up tasks on other dispatcher threads.
     * processDroppedCall sets it to null when that call ends.
     */
    private ACClientCall _call = null;

    /**
     * Time of the last click in milliseconds, used for the 300 ms debounce.
     */
    private long _lastClickedAt = 0;

    /**
     * To store the current active calls for each line
     */
    private Vector _calls = new Vector();

    /**
     * Keeps the target registered by addDropSupport.
     */
    private DropTarget dropTarget = null;

    private ACResourceBundle _messagesBundle = 
        ACUIBundles.instance().messagesBundle(Locale.getDefault());
    private ACResourceBundle _uiBundle = 
        ACUIBundles.instance().globalUIBundle(Locale.getDefault());
    private String _label;
    private ACLineInfo _lineInfo;
    /**
     * Stored and returned as given; nothing in this class reads it to choose an icon.
     */
    private int _state;
    private ImageIcon _icon;
    /**
     * The window the button lives in; a click or focus gain selects it.
     */
    private ACSmartLineWindow _parentFrame;
}
/* End of ACSmartLineButton.java */
