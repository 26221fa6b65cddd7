package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.util.Enumeration;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * ACParkedCallsList is the entire list of parked calls that the application should 
 * display to the user.
 */

public class ACParkedCallsList implements ACTimerInterface {
	/**
	 * The shared instance needs the main frame, window, table and model set before any call event
	 * is processed.
	 */
	protected void setMainFrame(ACMainFrame mainframe)
		{ _mainframe = mainframe; }

	protected void setParkedCallsWindow(ACParkedCallsWindow parkedCallsWindow) 
		{ _parkedCallsWindow = parkedCallsWindow; }

	public synchronized int numCalls()
		{ return _calls.size(); }

	public synchronized void removeCallAt(int index) {
		if (index < 0 || index >= numCalls())
			return;
		_calls.removeElementAt(index);
	}

	public synchronized ACClientParkedCall callAt(int index) {
		if (index < 0 || index >= numCalls())
			return null;
		return(ACClientParkedCall) _calls.elementAt(index);
	}

	/**
	 * Not synchronized itself; it relies on Vector's own locking.
	 */
	public int indexOf(ACClientParkedCall call)
		{ return _calls.indexOf(call); }

	public synchronized Enumeration calls()
		{ return _calls.elements(); }

	public synchronized void add(ACClientParkedCall call)
		{ _calls.addElement(call); }
	
	public synchronized void remove(ACClientParkedCall call)
		{ _calls.remove(call); }

	public void setTableModel(AbstractTableModel model)
		{ _model = model; }

	public void setTable(JTable table) 
		{ _table = table; }

        private void debug(String name, ACClientParkedCall call, int row) {
		if (!ACLog.isDebugEnabled())
			return;
		ACLog.debug(name + " src: " + call.getCallingAddress() +
			" dst: " + call.getCalledAddress() +
			" row: " + row + " Current Row: " + _calls.indexOf(call));
	}
		
	/**
	 * The lock is held only while scheduling, and the list changes later on the event-dispatch
	 * thread. The selected row is read first. Because add appends, that index still names the same
	 * call afterwards.
	 */
	public synchronized void processNewIncomingCall(ACClientParkedCall call) 
	{
                final ACClientParkedCall newCall = call;
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                       int row = _table.getSelectedRow();
		       add(newCall);			// add call to list of parked calls
		       newCall.startTimer();	        // start timer to count time call has been parked
		       int newRow =  _calls.indexOf(newCall);
		       debug("ACParkedCallsList.processNewIncomingCall: ", newCall, newRow); 
		       // fireTableDataChanged clears the JTable selection, so it is re-applied below.
		       _model.fireTableDataChanged();   // cause GUI to update contents of table
		       if (row != -1)
			  setRowSelection(row);            // refresh list of highlighted elements 
		       _parkedCallsWindow.resetTableDescription();
	             }
                });   
	}

	/**
	 * The index check, timer cancel and removal run later on the event-dispatch thread, after an
	 * add scheduled before them. A call not in the list by then is ignored.
	 */
	public synchronized void processDroppedCall(ACClientParkedCall call) 
	{
		final ACClientParkedCall droppedCall = call;
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
		     final int droppedRow =  _calls.indexOf(droppedCall);
		     if (droppedRow == -1)
                        return;
		     if (droppedCall != null)
			droppedCall.cancelTimer();
                     int row  = _table.getSelectedRow();
		     // The highlighted call is kept so its shifted row can be found after removal. If row
		     // 3 is selected and row 1 is dropped, row 2 is reselected.
		     ACClientParkedCall highlightedCall = callAt(row);
		     remove(droppedCall);
                     int highlightedRow = indexOf(highlightedCall);
		     debug("ACParkedCallsList.processDroppedCall: ", droppedCall, droppedRow); 
		     _model.fireTableDataChanged();
                     // do not attempt to set row selection if current selected row refers to deleted info
		     if (highlightedCall != droppedCall && highlightedRow != -1)
		        setRowSelection(highlightedRow);
		    _parkedCallsWindow.resetTableDescription();
                  }
                 });   
	}


	public ACClientParkedCall getSelectedCall()
		{ return callAt(_table.getSelectedRow()); } 

	/**
	 * Acts only when row is not already selected. setRowHeight(int) discards per-row heights, so a
	 * previously doubled row returns to normal before the new one is doubled, for example from 16
	 * to 32 pixels.
	 */
	protected void setRowSelection(final int irow) {
        	final int row = irow;
		ListSelectionModel selectionModel = _table.getSelectionModel();
		if (!selectionModel.isSelectedIndex(row)) {
			// Receives null when row is out of range.
			ACDisplayTimer.instance().setCurrentParkedCall(callAt(row));
			_table.setRowHeight(_table.getRowHeight());
			if (callAt(row) != null) {
			  int rowHeight = _table.getRowHeight();
			  _table.setRowHeight(row, rowHeight * 2);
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

	/**
	 * Called from the timer thread; it only schedules a repaint of the selected row on the
	 * event-dispatch thread.
	 */
	public void updateClock() {
		int row = _table.getSelectedRow();
		ACClientParkedCall call = null;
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
	

	class ACParkedCallsListTask extends TimerTask {
		public void run() { updateClock(); } 
	}
		
	/**
	 * CLOCK_RATE is passed as both the first delay and the repeat interval.
	 */
	public void startTimer()
		{ ACTimer.instance().schedule(new ACTimerTask(this, null), CLOCK_RATE, CLOCK_RATE); }

	public void timerExpired(Object obj) {
		updateClock();
	}

	public static ACParkedCallsList instance()
		{ return _instance; }

	private String getMessageString(String key)
		{ return _mainframe.messagesBundle().getString(key); } 

	/** All calls currently parked. */
	protected Vector _calls = new Vector();
	/** Table model that displays the parked calls. */
	private AbstractTableModel _model;
	private JTable _table;
	
	private static final long CLOCK_RATE = 1000;

	protected static ACParkedCallsList _instance = new ACParkedCallsList(); 

	protected ACMainFrame _mainframe = null;
	protected ACParkedCallsWindow _parkedCallsWindow = null;

	private static final String EMPTY_STR = ""; 
}
