package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * ACQueuedCallsList is the entire list of Queued Calls that the application should 
 * display to the user.
 */

public class ACQueuedCallsList implements ACTimerInterface {
	protected void setMainFrame(ACMainFrame mainframe)
		{ _mainframe = mainframe; }
  
	protected void setQueuedCallsWindow(ACQueuedCallsWindow queuedCallsWindow) 
    { _queuedCallsWindow = queuedCallsWindow; }
    
	/**
	 * Linear search by call ID, so every listed call must have a non-null ID. Returns null when
	 * none matches.
	 */
	protected ACClientQueuedCall getCallforID(String gid){
	    for(int i = 0; i < _calls.size(); i++){
	        ACClientQueuedCall call = callAt(i);
	        if (call.getCallID().equals(gid)){
                        return call;
            }
	    }
	    return null;
	}

	public synchronized int numCalls()
		{ return _calls.size(); }

	public synchronized void removeCallAt(int index) {
		if (index < 0 || index >= numCalls())
			return;
        ACClientQueuedCall call = (ACClientQueuedCall) _calls.elementAt(index);
		_calls.remove(call);
        //Cancel the timer that was running for this Queued call
        call.cancelTimer();
	}
	
	/**
	 * Each timer is cancelled before the list is cleared. The picked-up map is static, so it is
	 * cleared for every user of the class. The model may not be set yet.
	 */
	public synchronized void removeAllCalls() {
		for (int i=0; i < _calls.size(); i++) {
			ACClientQueuedCall call = (ACClientQueuedCall) _calls.elementAt(i);
			call.cancelTimer();
		}
		_calls.clear();
		_pickedUpCalls.clear();
		if (_model != null)
			_model.fireTableDataChanged();   // cause GUI to update contents of table
	}

	public synchronized ACClientQueuedCall callAt(int index) {
		if (index < 0 || index >= numCalls())
			return null;
		return (ACClientQueuedCall) _calls.elementAt(index);
	}

	public int indexOf(ACClientQueuedCall call)
		{ return _calls.indexOf(call); }

	public synchronized Enumeration calls() 
		{ return _calls.elements(); }

	public synchronized void add(ACClientQueuedCall call)
		{ _calls.addElement(call); }

	/**
	 * A null call skips only the timer cancel.
	 */
	public synchronized void remove(ACClientQueuedCall call) 
	{
	    if(call != null){
	        ACLog.info(" `Inside ACQueuedCallsList.remove, call is not nullcall= " + call);
                //Cancel timer before removing the call
                call.cancelTimer();
            }
        ACLog.info(" `Inside ACQueuedCallsList.removecall= " + call);
	    _calls.remove(call);
	}
		
	public void setTableModel(AbstractTableModel model)
		{ _model = model; }

	public void setTable(JTable table) 
		{ _table = table; }

    private void debug(String name, ACClientQueuedCall call, int row) {
		if (!ACLog.isDebugEnabled() || call == null)
			return;
		ACLog.debug(name + " caller: " + call.getCallerAddress() +
		" gid: " + call.getCallID() +
		" row: " + row + " Current Row: " + _calls.indexOf(call));
	}
		
	/**
	 * The work runs later on the event-dispatch thread. A call whose ID is already listed is not
	 * added again, but startTimer still runs on the new object.
	 */
	public void processNewIncomingCall(ACClientQueuedCall call) 
	{
        final ACClientQueuedCall newCall = call;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int row = _table.getSelectedRow();
		            // add call to list of Queued calls
	            boolean duplicateFlag = false;
    		        for(int i = 0; i < _calls.size(); i++){
		                ACClientQueuedCall existingCall = callAt(i);
		                if (existingCall.getCallID().equals(newCall.getCallID())){
		                    duplicateFlag = true;
                            break;
		                }
    		        }
	            if(!duplicateFlag){
		                add(newCall);
	            }
            
			newCall.startTimer(); // start timer to count time call has been Queued
				int newRow =  _calls.indexOf(newCall);
		   debug("ACQueuedCallsList.processNewIncomingCall: ", newCall, newRow); 
		   _model.fireTableDataChanged();   // cause GUI to update contents of table
		   // The row is checked against the current count because the list can change while this
		   // thread runs.
		   if(row != -1 && row < numCalls())
		       setRowSelection(row);            // refresh list of highlighted elements
			// Failures while raising the main frame are only logged.
			try{
			    if(ACMain.instance() != null){
			        if(ACMain.instance().mainFrame() != null)
                        ACMain.instance().mainFrame().popToTop();
                    else
			            ACLog.info("`mainFrame instance is null ");
			    }
			    else
			        ACLog.info("`ACMain instance is null ");
			}
			catch(Exception e){
				ACLog.info( " exception = "+ e);
				e.printStackTrace();
                   }
            try{
           		if(_queuedCallsWindow.isIcon()){
                    _queuedCallsWindow.setIcon(false);
                }
            }catch(Exception e){
            }
	                
                _queuedCallsWindow.resetTableDescription();
	_queuedCallsWindow.moveToFront();
	_queuedCallsWindow.moveToFront();
            }
        });
	}

	/**
	 * The lookup runs on the calling thread. A listed call is removed without waiting; if the ID
	 * is not listed yet, the Runnable polls for it on a thread of its own, so processNewIncomingCall
	 * can still add it on the event-dispatch thread during the wait. The removal and the table
	 * update run on the event-dispatch thread.
	 */
	public void processDroppedCall(String gid) {
	   ACClientQueuedCall droppedCall = (ACClientQueuedCall) getCallforID(gid);
	    ACLog.info(" `Inside ACQueuedCallsList.processDroppedCallgid= " + gid);
	    ACLog.info(" `Inside ACQueuedCallsList.processDroppedCalldroppedCall= " + droppedCall);
 		Runnable dropper = new Runnable() {
		public void run() {
			//Sometimes when the order of the NotifyCallEvents gets switched, like when
			//1)event-1: A new Call comes in 2)B picks up the call 3)Call goes back to queue
			//Broadcaster does not pick up the Call 4) The caller terminates the call
			//the CallDroppedEvent gets triggered before CallQueued event
            //
            //Instead of complicating the logic, delaying the CallQueued event
            //and running a sort of a loop for 20 seconds at Broadcaster end to 
            //avoid this scenario.
			try{
			int count = 0;
            //getCallforID(..) returns a null if the Call is still not 
            //at Broadcaster.
            if(droppedCall == null){        
				// 400 checks 50 ms apart give the 20 seconds mentioned above.
				while(count < 400){
					Thread.sleep(50);
					ACClientQueuedCall tempCall = getCallforID(gid);
                    ACLog.debug("phantom call " + tempCall);
                    if(tempCall != null){
                        ACLog.debug("clearing phantom call " + tempCall);
				     	removeOnEventThread(tempCall);
				     ACLog.debug("ACQueuedCallsList.processDroppedCall: " + tempCall);
                        return;
                    }
				count++;
			}
            }}catch(Exception e){
			}
			// Reached in three cases: the call was listed at first, polling ended without a match,
			// or an exception occurred. When no match was found, droppedCall is null and
			// droppedRow is -1.
			int droppedRow =  _calls.indexOf(droppedCall);
			ACLog.info(" `Inside ACQueuedCallsList.processDroppedCall.run()droppedRow= " + droppedRow);
		     removeOnEventThread(droppedCall);
		     debug("ACQueuedCallsList.processDroppedCall: ", droppedCall, droppedRow);
		}
		};
		if (droppedCall == null)
			(new Thread(dropper)).start();
		else
			dropper.run();
	}

	/**
	 * Removes the call and updates the table and window on the event-dispatch thread.
	 */
	private void removeOnEventThread(final ACClientQueuedCall call) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				remove (call);
				_model.fireTableDataChanged();
				_queuedCallsWindow.resetTableDescription();
			}
		});
	}
	
	
	/**
	 * Same removal without waiting, on the caller's thread. An unknown ID does nothing.
	 */
	public void processDroppedCall_stuck(String gid) {
	    ACClientQueuedCall droppedCall = (ACClientQueuedCall) getCallforID(gid);
        ACLog.info(" `Inside ACQueuedCallsList.processDroppedCall_stuckgid= " + gid);
        ACLog.info(" `Inside ACQueuedCallsList.processDroppedCall_stuckdroppedCall= " + droppedCall);
        
        if (droppedCall != null) {
	       int droppedRow =  _calls.indexOf(droppedCall);
	       ACLog.debug("Inside processDroppedCall_stuck, droppedRow = " + droppedRow);
           remove (droppedCall);
	       debug("ACQueuedCallsList.processDroppedCall: ", droppedCall, droppedRow);
	       _model.fireTableDataChanged();   // cause GUI to update contents of table
	       _queuedCallsWindow.resetTableDescription();
	       ACLog.debug("Call removed from Broadcast Window " + gid);
        }
	}
	
	/**
	 * gid must be listed, because getCallforID otherwise returns null and the update throws.
	 */
	public synchronized void processUpdateCall(String gid, String caller)
	{		
		(getCallforID(gid)).setCallerAddress(caller);
		int row = _table.getSelectedRow();
		_model.fireTableDataChanged();
		ACLog.info("`ACQueuedCallsList.processUpdateCall: ", "gid= " + gid, "row= "+ row, "numcalls= " + numCalls() );        
		if (row != -1 && row < numCalls())
			setRowSelection(row);            // refresh list of highlighted elements 
		_queuedCallsWindow.resetTableDescription();
	}


	public ACClientQueuedCall getSelectedCall()
		{ return callAt(_table.getSelectedRow()); } 

	protected void refreshTable() {
		int row = _table.getSelectedRow();
		setRowSelection (row);
	}

	protected int getSelectedRow() {
		return _table.getSelectedRow();
	}

	/**
	 * Re-applies every time, even for a row that is already selected. Height doubling and ringing
	 * images need the main frame online and the window active. Active but offline shows no toolbar
	 * images.
	 */
	protected void setRowSelection(final int irow) {
        		final int row = irow;
		ListSelectionModel selectionModel = _table.getSelectionModel();
		{
			ACDisplayTimer.instance().setCurrentQueuedCall(callAt(row));
			_table.setRowHeight(_table.getRowHeight());
			if (callAt(row) != null) {
				if (_mainframe.isOnline() && _queuedCallsWindow.isActiveWindow()) {
					int rowHeight = _table.getRowHeight();
					_table.setRowHeight(row, rowHeight * 2);
					ACGUIUpdateManager.instance().setRingingStateImages();
				}
                else if (_queuedCallsWindow.isActiveWindow()) {
                    ACGUIUpdateManager.instance().setNoToolbarImages();
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                                // Tell table model to indicate that it is time to update the current cell
                        _model.fireTableCellUpdated(row,1);
                    }
              });	
			}
			selectionModel.setSelectionInterval(row, row);
		}
	}

	public void updateClock() {
		int row = _table.getSelectedRow();
		ACClientQueuedCall call = null;
		if (row != -1) {
			call = callAt(row);
			if (call != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                            // tell table model that it is time to change the clock contents
                        _model.fireTableRowsUpdated(row,  row);
                    }
	            });
			}
		} 
	}
	

	class ACQueuedCallsListTask extends TimerTask {
		public void run() { updateClock(); } 
	}
		
	public void startTimer()
		{ ACTimer.instance().schedule(new ACTimerTask(this, null), CLOCK_RATE, CLOCK_RATE); }

	public void timerExpired(Object obj) {
		updateClock();
	}

	public static ACQueuedCallsList instance()
		{ return _instance; }

	private String getMessageString(String key)
		{ return _mainframe.messagesBundle().getString(key); }

	/**
	 * The map is static and keyed by call ID. Adding the same ID again replaces the entry.
	 */
	public static void addPickedUpCall(ACClientQueuedCall call) {
		_pickedUpCalls.put(call.getCallID(), call);
	}

	public static void removePickedUpCall(String gcid) {
		_pickedUpCalls.remove(gcid);
	}

	/**
	 * Consumes the entry, so a second query for the same ID returns false unless it is added
	 * again.
	 */
	public boolean isCallPickedUpCall(String gcid) {
		if(_pickedUpCalls.containsKey(gcid)) {
			_pickedUpCalls.remove(gcid);
			return true;
		}
		else
			return false;
	}

	/** All calls currently queued. */
	protected Vector _calls = new Vector();
	/** Table model that displays the queued calls. */
	private AbstractTableModel _model;
    private JTable _table;
    
    private static final long CLOCK_RATE = 1000;
    
    private static Hashtable _pickedUpCalls = new Hashtable();
	
    protected static ACQueuedCallsList _instance = new ACQueuedCallsList(); 

    protected ACMainFrame _mainframe = null;
    protected ACQueuedCallsWindow _queuedCallsWindow = null;

	private static final String EMPTY_STR = ""; 
}
