/*
 * Keeps the ordered list of telephony calls shown as rows of a Swing table and, as call events
 * arrive, updates that list, refreshes the table model and restores or moves the row selection and
 * toolbar images. Each process method does its work later on the Swing event thread through
 * invokeLater: it reads the selected rows first, fires fireTableDataChanged, which can make the
 * JTable drop its selection, and then reselects rows through setRowSelection. A second group of
 * handle methods tracks the assistant's calls in hashtables keyed by call ID. Those methods
 * forward connect, hold, drop and party-info events to the call objects and link intercom calls to
 * managers. The single shared instance needs its table, model, main frame and phone window set
 * before any scheduled update runs, and a repeating timer refreshes the selected row.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientTelephonyCallsIf;
import com.cisco.ac.client.util.ACGuiUtils;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.ma.service.client.protocol.CallConnectedEvent;
import com.cisco.ma.service.client.protocol.CallDroppedEvent;
import com.cisco.ma.service.client.protocol.CallFailureEvent;
import com.cisco.ma.service.client.protocol.CallHeldEvent;
import com.cisco.ma.service.client.protocol.CallPartyInfoChangedEvent;
import com.cisco.ma.service.client.protocol.CallPrivacyChangedEvent;
import com.cisco.ma.service.client.protocol.CallProceedingEvent;
import com.cisco.ma.service.client.protocol.CallProgressingEvent;
import com.cisco.ma.service.client.protocol.CallRemoteInUseEvent;
import com.cisco.ma.service.client.protocol.CallRingbackEvent;
import com.cisco.ma.service.client.protocol.MakeIntercomCallResponse;
import com.cisco.ma.service.client.protocol.NewCallEvent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * This class manages all the ACClientCalls associated with this dialog.
 */
public class ACCallsList implements ACClientTelephonyCallsIf, ACTimerInterface {

	private static final String EMPTY_STR = "";

    /**
     * The main frame supplies the message bundle for getMessageString and the online check in
     * processNewIncomingCall, so it must be set before either of those runs.
     */
    protected void setMainFrame(ACMainFrame mainframe) {
    	_mainframe = mainframe;
    }

    /**
     * The phone window is the parent of every error dialog here and is restored and brought to the
     * front on new calls, so it must be set before those updates run.
     */
    protected void setSmartLineWindow(ACSmartLineWindow smartlineWindow) {
    	_smartlineWindow = smartlineWindow;
    }

    /**
     * Returns the number of ACClientCalls in this object.
     */
    public synchronized int numCalls() {
        return _calls.size();
    }

    /**
     * Remove the ACClientCall at the specified index in this object.
     */
    public synchronized void removeCallAt(int index) {
        // Out-of-range indexes, including -1 for no selection, are ignored rather than throwing,
        // the same bounds rule callAt uses.
        if (index >= 0 && index < numCalls()) {
            _calls.removeElementAt(index);
        }
    }

    /**
     * Returns the ACClientCall at the specified index in this object. If the
     * index does not exist, returns null.
     */
    public synchronized ACClientCall callAt(int index) {
        // The bounds check lets callers pass getSelectedRow() straight in: -1 for no selection, or
        // a stale index past the end, gives null instead of an exception.
        if (index >= 0 && index < numCalls()) {
            return (ACClientCall) _calls.elementAt(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the index of the specified ACClientCall in this object. If
     * the call does not exist, returns -1.
     */
    public synchronized int indexOf(ACClientCall call) {
        // Vector.indexOf matches with equals and returns the first match; -1 means the call is not
        // listed, which processDroppedCall reads as already removed.
        return _calls.indexOf(call);
    }

    /**
     * Return an enumeration of the calls in this object.
     */
    public synchronized Enumeration calls() {
        // The lock is held only while the enumeration is created, not while the caller walks it,
        // so adds or removes made by event updates can happen during iteration.
        return _calls.elements();
    }

    /**
     * Add an ACClientCall to this object.
     */
    public synchronized void add(ACClientCall call) {
        // Appends at the end, so a newly added call takes the last row index and no existing row
        // shifts; adding the same call twice gives it two rows.
        _calls.addElement(call);
    }

    /**
     * Remove an ACClientCall from this object.
     */
    public synchronized void remove(ACClientCall call) {
        // Removes only the first equal element; every row after it moves down by one, which is why
        // processDroppedCall re-resolves the highlighted row after removing.
        _calls.remove(call);
    }

    /**
     * Sets the table model for this object to use.
     */
    public void setTableModel(AbstractTableModel model) {
        // The model is only told to fire change events here; the selection code treats each _calls
        // index as the table row of the same number, so the model's rows must follow that order.
        _model = model;
    }

    /**
     * Sets the table for this object to use.
     */
    public void setTable(JTable table) {
        // Every scheduled update reads and writes the selection through this table, so it must be
        // set before the first call event is processed.
        _table = table;
    }

    /**
     * Returns true only when every listed call is in state 7, and also true for an empty list. Not
     * synchronized, so the size and each callAt are separate locked reads.
     */
    public boolean allCallsOnRemoteTerminal() {
        for (int i = 0; i < _calls.size(); ++i) {
            if (callAt(i).getState() != 7)
                return false;
        }
        return true;
    }

	/**
	 * The message string is built only when debug logging is on; row is the index the caller
	 * computed, logged next to the call's current index so a mismatch shows up in the log.
	 */
	private void debug(String name, ACClientCall call, int row) {
		if (ACLog.isDebugEnabled()) {
			ACLog.debug(name + " src: " + call.getCallingAddress()
							 + " dst: " + call.getCalledAddress() + " state: " + call.getState()
							 + " row: " + row + " Current Row: " + _calls.indexOf(call));
		}
	}

	/**
	 * Adds a ringing call, then decides which row to highlight and which window gets focus. The
	 * lock covers only the scheduling; the list change and all selection work happen later on the
	 * event thread.
	 */
	public synchronized void processNewIncomingCall(ACClientCall call) {
        final ACClientCall newCall = call;

        // The table is updated on the GUI thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The selection is read before the add and the model refresh, because the
                    // refresh can clear the JTable selection; these saved values are what gets
                    // restored below.
                    int highlightedRow = _table.getSelectedRow();
                    int[] rows = _table.getSelectedRows();

                    // Since add appends, newRow is the last index, e.g. 2 when two calls were
                    // already listed; it is -1 only if another thread removed the call in between.
                    add(newCall);
                    int newRow = _calls.indexOf(newCall);
                    debug("ACCallsList.processNewIncomingCall: ", newCall, newRow);
                    // fsize is taken after the add, so the highlighted-row check below compares
                    // the old index against the grown list.
                    int fsize = _calls.size();
                    // Fire the change.
                    _model.fireTableDataChanged();

                    // Check to see if the call we just received is the picked up call
                    // based on gcid, if so, switch it to the current highlight row.
                    String gcid = newCall.getCallID();
                    // A call whose ID the queued calls list reports as picked up is selected and
                    // answered at once; a failure to select the phone window is ignored and a
                    // failed answer is only logged, so the rest of the update still runs.
                    if (ACQueuedCallsList.instance().isCallPickedUpCall(gcid)) {
                        setRowSelection(newRow);
                        // Make sure we select the phone window.
                        try {
                            ACSmartLineWindow.instance().setSelected(true);
                        } catch (Exception ex) {}
                        // Update the Status Buttons.
                        ACGUIUpdateManager.instance().setRingingStateImages();
                        try {
                            newCall.answer();
                        } catch (Exception ex) {
                            debug("ACCallsList.processNewIncomingCall: while answering queued call",
                                  newCall, newRow);
                        }
                    } else { // Normal case
                        // With more than one row selected, every previous row is reselected; the
                        // toolbar shows group images only when one of them is in state 3 and the
                        // phone window reports them on the same line, otherwise no toolbar images.
                        if (rows.length > 1) {
                            // Restore the previous multi-row selection.
                            boolean isActiveCallSelected = false;
                            ListSelectionModel selectionModel = _table.getSelectionModel();
                            for (int i = 0; i < rows.length; i++) {
                                if (!selectionModel.isSelectedIndex(rows[i])) {
                                    selectionModel.addSelectionInterval(rows[i], rows[i]);
                                }
                                if (callAt(rows[i]) != null && callAt(rows[i]).getState() == 3) {
                                    isActiveCallSelected = true;
                                }
                            }
                            if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                                ACGUIUpdateManager.instance().setGroupOperationImages();
                            } else {
                                ACGUIUpdateManager.instance().setNoToolbarImages();
                            }
                            // Direct transfer is disabled whenever three or more rows were
                            // selected, e.g. rows {0,1,2}, regardless of which images were chosen
                            // above.
                            if (rows.length > 2) {
                                ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false);
                            }
                        } else if (highlightedRow != -1 && highlightedRow < fsize) {
                            // This is the case where there was already something selected.
                            // Maintain selection of the call which was on hold.
                            if (callAt(highlightedRow).getState() == 4) {
                                // When the old highlighted call is in state 4, the highlight moves
                                // to the new call only if the new call is not also in state 4;
                                // when both are, no row is reselected after the refresh.
                                if (newCall.getState() != 4) {
                                    // Highlight the row of the newly added call.
                                    setRowSelection(newRow); 
                                    // Reset the button images.
                                    ACGUIUpdateManager.instance().setRingingStateImages();
                                }
                            } else {
                                // Any other highlighted call keeps its row; because the new call
                                // was appended, the old index still points at the same call.
                                setRowSelection(highlightedRow);                                
                            }
                        } else {
                            // Highlight the row of the newly added call.
                            setRowSelection(newRow);
                            // Reset the button images.
                            ACGUIUpdateManager.instance().setRingingStateImages();
                        }
                    }
                    // Service the Queued Calls Window.
                    // If there is a selected call in the QueuedCallsList...
                    if ((ACQueuedCallsList.instance().getSelectedCall() != null)
                        // and it's window is currently active...
                        && ACQueuedCallsWindow.instance().isActiveWindow()) {
                        // Then select the ACQueuedCallsWindow.
                        try {
                            // Focus stays with the queued calls window when it is active and has a
                            // selected call; ringing images are set there only while the main
                            // frame is online, and any exception from selecting the window is
                            // ignored.
                            ACQueuedCallsWindow.instance().setSelected(true);
                            // Update the Status Buttons only when system is Online
                            if (_mainframe.isOnline()) {
                                ACGUIUpdateManager.instance().setRingingStateImages();
                            }
                        } catch (Exception ex) {}
                        // Check to see if the Parked Calls Window is active.
                    } else if ((ACParkedCallsList.instance().getSelectedCall() != null)
                               && ACParkedCallsWindow.instance().isActiveWindow()) {
                        try {
                            // The parked calls window gets the same treatment, but with
                            // parked-state images instead of ringing ones.
                            ACParkedCallsWindow.instance().setSelected(true);
                            ACGUIUpdateManager.instance().setParkedStateImages();
                        } catch (Exception ex) {}
                        // Check to see if the Directory Browser Window is active.
                    } else if (ACDirectoryBrowserWindow.instance().isActiveWindow()) {
                        try {
                            ACDirectoryBrowserWindow.instance().setSelected(true);
                        } catch (Exception ex) {}
                        // Check to see if the Speed Dial Browser Window is active.
                    } else if (ACSpeedDialWindow.instance().isActiveWindow()) {
                        try {
                            ACSpeedDialWindow.instance().setSelected(true);
                        } catch (Exception ex) {}
                    } else {
                        // No windows active, so select the ACSmartLineWindow.
                        try {
                            // When no earlier branch matched, the phone window takes focus; the
                            // queued and parked checks need both a selected call and an active
                            // window, the directory and speed dial checks only an active window.
                            ACSmartLineWindow.instance().setSelected(true);
                        } catch (Exception ex) {}
                    } // if calls window is active...
                    // Bring the main frame to the top.
                    ACMain.instance().mainFrame().popToTop();
                    // Restore the phone window if it is iconified.
                    try {
                        // The phone window is taken out of its iconified state before it is moved
                        // to the front; an exception from setIcon is ignored.
                        if (_smartlineWindow.isIcon()) {
                            _smartlineWindow.setIcon(false);
                        }
                    } catch (Exception e) {}
                    ACSmartLineWindow.instance().resetTableDescription();
                    _smartlineWindow.moveToFront();
                }
            });
	}

	/**
	 * Runs when a listed call's remote in-use status changes; the call is already in _calls, so
	 * only the table is refreshed and the previous selection put back.
	 */
	public synchronized void processRemoteInUseCall(ACClientCall call) {
        final ACClientCall fcall = call;

        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int highlightedRow = _table.getSelectedRow();
                    int[] rows = _table.getSelectedRows();
                    debug("ACCallsList.processRemoteInUseCall:", fcall, highlightedRow);
                    _model.fireTableDataChanged();
                    if (rows.length > 1) {
                        boolean isActiveCallSelected = false;
                        ListSelectionModel selectionModel = _table.getSelectionModel();
                        for (int i = 0; i < rows.length; i++) {
                            if (!selectionModel.isSelectedIndex(rows[i])) {
                                // Add the row.
                                selectionModel.addSelectionInterval(rows[i], rows[i]);
                            }
                            if (callAt(rows[i]) != null && callAt(rows[i]).getState() == 3) {
                                isActiveCallSelected = true;
                            }
                        }
                        if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                            ACGUIUpdateManager.instance().setGroupOperationImages();
                        } else {
                            ACGUIUpdateManager.instance().setNoToolbarImages();
                        }
                        if (rows.length > 2) {
                            ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false);
                        }
                    } else {
                        // With one or no selected row, that row is reselected; for -1
                        // setRowSelection only clears the display timer's current call and resets
                        // row heights.
                        setRowSelection(highlightedRow);
                    }
                    ACSmartLineWindow.instance().resetTableDescription();
                }
            });
	}

	/**
	 * Refreshes after a call is put on hold; with a single selection the row is restored and
	 * held-state images are shown, even when the selected row is not the held call.
	 */
	public synchronized void processHeldCall(ACClientCall call) {
        final ACClientCall fcall = call;

        SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    int highlightedRow = _table.getSelectedRow();
                    int[] rows = _table.getSelectedRows();
                    debug("ACCallsList.processHeldCall:", fcall, highlightedRow);

                    _model.fireTableDataChanged();

                    if (rows.length > 1) {
                        boolean isActiveCallSelected = false;
                        ListSelectionModel selectionModel = _table.getSelectionModel();
                        for (int i = 0; i < rows.length; i++) {
                            if (!selectionModel.isSelectedIndex(rows[i])) {
                                // Add the row.
                                selectionModel.addSelectionInterval(rows[i], rows[i]);
                            }
                            if (callAt(rows[i]) != null && callAt(rows[i]).getState() == 3) {
                                isActiveCallSelected = true;
                            }
                        }
                        if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                            ACGUIUpdateManager.instance().setGroupOperationImages();
                        } else {
                            ACGUIUpdateManager.instance().setNoToolbarImages();
                        }
                        if (rows.length > 2) {
                            ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false);
                        }
                    } else {
                        // Reset the button images.
                        setRowSelection(highlightedRow);
                        ACGUIUpdateManager.instance().setHeldStateImages();
                    }
                    ACSmartLineWindow.instance().resetTableDescription();                                
                }
            });
	}

	/**
	 * Adds a call placed from this side; unlike incoming calls, the new row is always selected,
	 * whatever was highlighted before.
	 */
	public synchronized void processNewOutgoingCall(ACClientCall call) {
        final ACClientCall newCall = call;

        // The table is updated on the GUI thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int highlightedRow = _table.getSelectedRow();
                    debug("ACCallsList.processNewOutgoingCall: ", newCall, highlightedRow);
                    add(newCall);
                    int row = _calls.indexOf(newCall);
                    // Fire the change.
                    _model.fireTableDataChanged();
                    // Highlight the newly added call.
                    setRowSelection(row);
                    // Reset the button images.
                    ACGUIUpdateManager.instance().setNewCallImages();
                    
                    // A consult call takes precedence: consult transfer is enabled when one is
                    // linked, and conference is enabled only when there is no consult call but a
                    // conference call.
                    if (newCall.getConsultCall() != null) {
                        ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, true);                
                    } else if (newCall.getConferenceCall() != null){
                        ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, true);
                    }
                    // Bring the main frame to the top on outgoing call on the phone window.
                    ACMain.instance().mainFrame().popOnNewCall();
                    
                    try {
                        if (_smartlineWindow.isIcon()) {
                            _smartlineWindow.setIcon(false);
                        }
                    }
                    catch (Exception e) {}
                    ACSmartLineWindow.instance().resetTableDescription();
                    _smartlineWindow.moveToFront();
                }
            });
	}

	/**
	 * Removes the dropped call and picks what to highlight next, trying in order the surviving
	 * highlighted call, the only remaining call, the linked conference call, the linked consult
	 * call, the first state-1 call, the last state-4 call found, and otherwise nothing.
	 */
	public synchronized void processDroppedCall(ACClientCall call) {
        final ACClientCall droppedCall = call;

        // The table is updated on the GUI thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The index is read before removal because the multi-row restore below needs
                    // the dropped call's old position; -1 means an earlier event already removed
                    // it.
                    int droppedRow = _calls.indexOf(droppedCall);
                    if (droppedRow == -1) {
                        // The call has already been removed, just return nicely.
                        return;
                    }
                    debug("ACCallsList.processDroppedCall: ", droppedCall, droppedRow);
                    int highlightedRow = _table.getSelectedRow();
                    int[] rows = _table.getSelectedRows(); // Get the currently
                    // selected rows/calls.
                    ACClientCall highlightedCall = callAt(highlightedRow);
                    // The highlighted call object, not its index, is carried across the removal:
                    // if the dropped call was highlighted, indexOf then gives -1; otherwise an
                    // index above the dropped row falls by one, e.g. 3 becomes 2.
                    remove(droppedCall); // remove call
                    // Now reacquire the highlighted call's row.
                    highlightedRow = indexOf(highlightedCall);
                    // Get the two other possible rows.
                    ACClientCall conferenceCall = droppedCall.getConferenceCall();
                    ACClientCall consultCall = droppedCall.getConsultCall();
                    // The linked calls' rows are looked up after removal, so they are current
                    // indexes; each stays -1 when no call is linked or the linked call is no
                    // longer listed.
                    int fConferencedRow = -1;
                    if (conferenceCall != null) {
                        fConferencedRow = _calls.indexOf(conferenceCall);
                    }
                    int fConsultRow = -1;
                    if (consultCall != null) {
                        fConsultRow = _calls.indexOf(consultCall);
                    }
                    int fsize = _calls.size();
                    // fcall is the call now at row 0 and is used only in the exactly-one-call
                    // branch; callAt returns null when the list is empty.
                    ACClientCall fcall = callAt(0);
                    int j = -1;
                    int i;
                    int heldRow = -1;
                    // The scan runs only with two or more calls left. j stops at the first state-1
                    // call; with none, it ends equal to fsize, which ringingRow < fsize later
                    // reads as no ringing call. heldRow keeps being overwritten, so it holds the
                    // last state-4 row seen before any stop. Example: states [4,3,4] give
                    // ringingRow 3 (none) and heldRow 2.
                    if (fsize > 1) {
                        for (j = 0; j < fsize; j++) {
                            ACClientCall currCall = callAt(j);
                            if (currCall != null) {
                                // give preference to ringing call 
                                if (currCall.getState() == 1) {
                                    break;
                                }
                                // store held call index if present
                                else if (currCall.getState() == 4) {
                                    heldRow = j;
                                    ACLog.debug(" heldRow1 " + heldRow + ".");
                                    continue;
                                }
                            }
                        }
                    }

                    int ringingRow = j;
                    _model.fireTableDataChanged(); // Fire the change.

                    if (rows.length > 1) {
                        boolean isActiveCallSelected = false;
                        ListSelectionModel selectionModel = _table.getSelectionModel();
                        // rows holds indices from before the removal. The dropped call's old index
                        // is skipped so it is not re-selected; indices above it move down by one.
                        for (i = 0; i < rows.length; i++) {
                            // Example: with rows {1,3} selected and row 1 dropped, row 1 is
                            // skipped and row 3 is reselected as 2; the state-3 check uses the
                            // same shifted index.
                            int r = rows[i] > droppedRow ? rows[i] - 1 : rows[i];
                            if (!selectionModel.isSelectedIndex(r) && rows[i] != droppedRow) {
                                selectionModel.addSelectionInterval(r, r);
                            }
                            if (rows[i] != droppedRow && callAt(r) != null && callAt(r).getState() == 3) {
                                isActiveCallSelected = true;
                            }
                        }
                        if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                            ACGUIUpdateManager.instance().setGroupOperationImages();
                        } else {
                            ACGUIUpdateManager.instance().setNoToolbarImages();
                        }
                        if (rows.length > 2) {
                            ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false);
                        }
                    } else if (highlightedRow != -1) { // Was there a selected row
                        // already?
                        int state = highlightedCall.getState();
                        // Yes - reset the selection.
                        setRowSelection(highlightedRow);
                        // Reset the button images.
                        if (state == 4) {
                            // For the surviving highlighted call the checks run in order: state 4,
                            // then being conferenced, then having a consult call, then state 3,
                            // then state 1; any other state leaves the toolbar images as they
                            // were.
                            ACGUIUpdateManager.instance().setHeldStateImages();
                        } else if (highlightedCall.isConferenced()) {
                            ACGUIUpdateManager.instance().setConferencingImages();
                        } else if(highlightedCall.getConsultCall() != null){
                            ACGUIUpdateManager.instance().setConsultingImages();
                        } else if (state == 3) {
                            ACGUIUpdateManager.instance().setConnectedStateImages();
                        } else if (state == 1){
                            ACGUIUpdateManager.instance().setRingingStateImages();
                        }
                    } else if (fsize == 1 && highlightedCall == droppedCall) {
                        // The dropped call was the highlighted one and exactly one call remains,
                        // so row 0 is selected; unlike the branch above, no consult check is made.
                        int state = fcall.getState();
                        // Select the remaining call.
                        setRowSelection(0);
                        // Reset the button images.
                        if (state == 4) {
                            ACGUIUpdateManager.instance().setHeldStateImages();
                        } else if (fcall.isConferenced()) {
                            ACGUIUpdateManager.instance().setConferencingImages();
                        } else if (state == 3) {
                            ACGUIUpdateManager.instance().setConnectedStateImages();
                        } else if (state == 1){
                            ACGUIUpdateManager.instance().setRingingStateImages();
                        }
                    } else if (conferenceCall != null && highlightedCall == droppedCall) {
                        // The dropped highlighted call was linked to a conference call, so the
                        // highlight moves to it; fConferencedRow is -1 if that call is not listed.
                        // Held images for state 4, conferencing or connected images for state 3
                        // depending on isConferenced, no change for other states.
                        int callState = conferenceCall.getState();
                        // Highlight the conferenced call.
                        setRowSelection(fConferencedRow);
                        if (callState == 4) {
                            ACGUIUpdateManager.instance().setHeldStateImages();
                        } else{
                            if (callState == 3) {
                                // If the call is already being conferenced
                                if (conferenceCall.isConferenced()) {
                                    ACGUIUpdateManager.instance().setConferencingImages();
                                } else { // If the call is not yet being conferenced
                                    ACGUIUpdateManager.instance().setConnectedStateImages();
                                }
                            }
                        }
                    } else if (consultCall != null && highlightedCall == droppedCall) {
                        // The same for a linked consult call: held images for state 4, connected
                        // images for state 3, and no image change for any other state.
                        int callState = consultCall.getState();
                        // Now highlight Consulting call
                        setRowSelection(fConsultRow);
                        // Update the button Images
                        if (callState == 4) {
                            ACGUIUpdateManager.instance().setHeldStateImages();
                        } else {
                            if (callState == 3) {
                                ACGUIUpdateManager.instance().setConnectedStateImages();
                            }
                        }
                    } else if (fsize > 1 && ringingRow < fsize && highlightedCall == droppedCall) {
                        // Reached only when the dropped call was highlighted and had no linked
                        // conference or consult call; ringingRow < fsize means the scan stopped on
                        // a state-1 call.
                        setRowSelection(ringingRow);
                        ACGUIUpdateManager.instance().setRingingStateImages();
                    } else if (fsize > 1 && heldRow != -1 && heldRow < fsize && highlightedCall == droppedCall) {
                        // Falls back to the last state-4 row the scan saw, which lies before any
                        // state-1 stop.
                        setRowSelection(heldRow);
                        ACGUIUpdateManager.instance().setHeldStateImages();
                    } else {
                        // No calls left selected, so reset the button images.
                        ACGUIUpdateManager.instance().setNoToolbarImages();
                        // With nothing to highlight, the display timer stops tracking a call and
                        // all rows go back to the uniform height, undoing the doubled height
                        // setRowSelection gives a selected row.
                        ACDisplayTimer.instance().setCurrentCall(null);
                        _table.setRowHeight(_table.getRowHeight());
                    }
                    // The conference partner's links are cleared only after the selection and
                    // images above, which still call isConferenced on it.
                    if (conferenceCall != null) {
                        // Now clean up the Conferenced call.
                        conferenceCall.setConferenceCall(null);
                        conferenceCall.setConferencedCall(null);
                    }
                    ACSmartLineWindow.instance().resetTableDescription();
                }
            });
	}

	/**
	 * Refreshes when a call connects; with a multi-row selection it restores those rows and
	 * returns before the table description reset, the highlight and doConsultIfNeeded.
	 */
	public synchronized void processActiveCall(ACClientCall call) {
        final ACClientCall activeCall = call;

        // The table is updated on the GUI thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int rowIndex = _calls.indexOf(activeCall);
                    int[] rows = _table.getSelectedRows();
                    debug("ACCallsList.processActiveCall: ", activeCall, rowIndex);
                    _model.fireTableDataChanged();
                    if (rows.length > 1) {
                        boolean isActiveCallSelected = false;
                        ListSelectionModel selectionModel = _table.getSelectionModel();
                        for (int i = 0; i < rows.length; i++) {
                            if (!selectionModel.isSelectedIndex(rows[i])) {
                                selectionModel.addSelectionInterval(rows[i], rows[i]);
                            }
                            if (callAt(rows[i]) != null && callAt(rows[i]).getState() == 3) {
                                isActiveCallSelected = true;
                            }
                        }
                        if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                            ACGUIUpdateManager.instance().setGroupOperationImages();
                        } else {
                            ACGUIUpdateManager.instance().setNoToolbarImages();
                        }
                        if (rows.length > 2) {
                            ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER,
                                                                     false);
                        }
                        return;
                    } else {
                        // With a single selection, the images follow the connected call itself: a
                        // consult link first, then a conference link, otherwise plain connected.
                        if (activeCall.getConsultCall() != null) {
                            ACGUIUpdateManager.instance().setConsultingImages();
                        } else if (activeCall.getConferenceCall() != null) {
                            ACGUIUpdateManager.instance().setConferencingImages();
                        } else {
                            ACGUIUpdateManager.instance().setConnectedStateImages();
                        }
                    }
                    ACSmartLineWindow.instance().resetTableDescription();

                    // Highlight the connected call.
                    setRowSelection(rowIndex);
                    // Called last, after the connected call's row is selected and the images are
                    // set, and only on the single-selection path.
                    ACSmartLineWindow.instance().doConsultIfNeeded(activeCall);
                }
            });
	}

	/**
	 * Refreshes after any other change to a listed call and puts the previous selection back; on a
	 * single selection the toolbar images are left alone.
	 */
	public synchronized void processUpdateCall(ACClientCall call) {
        final ACClientCall activeCall = call;

        SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    int highlightedRow = _table.getSelectedRow();
                    int[] rows = _table.getSelectedRows();
                    debug("ACCallsList.processUpdateCall: ", activeCall, highlightedRow);
                    // Refresh list.
                    _model.fireTableDataChanged();

                    if (rows.length > 1) {
                        boolean isActiveCallSelected = false;
                        ListSelectionModel selectionModel = _table.getSelectionModel();
                        for (int i = 0; i < rows.length; i++) {
                            if (!selectionModel.isSelectedIndex(rows[i])) {
                                // Add the row.
                                selectionModel.addSelectionInterval(rows[i], rows[i]);
                            }
                            if (callAt(rows[i]) != null && callAt(rows[i]).getState() == 3) {
                                isActiveCallSelected = true;
                            }
                        }
                        if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                            ACGUIUpdateManager.instance().setGroupOperationImages();
                        } else {
                            ACGUIUpdateManager.instance().setNoToolbarImages();
                        }
                        if (rows.length > 2) {
                            ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER,
                                                                     false);
                        }
                        return;
                    }
                    ACSmartLineWindow.instance().resetTableDescription();

                    // Keep the current selection.
                    setRowSelection(highlightedRow);
                }
            });
	}

	/**
	 * Only the table is refreshed; no selection is restored, and -1 is logged as the row.
	 */
	public synchronized void processUnknownStateCall(ACClientCall call) {
		debug("ACCallsList.processUnknownStateCall: ", call, -1);
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _model.fireTableDataChanged();
                }
            });
	}

	/**
	 * Reports a failed call in an error dialog, then drops it. errorCode picks the message key: 2
	 * consult, 3 conference, 4 out of bandwidth, and any other code, e.g. 1 or 0, the generic
	 * new-call failure.
	 */
	public synchronized void processFailedCall(ACClientCall call, final int errorCode) {
        final int errCode = errorCode;
        final ACClientCall fcall = call;

        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int row = _calls.indexOf(fcall);
                    debug("ACCallsList.processFailedCall: ", fcall, row);

                    String errMsg = "Failed_Make_New_Call";
                    if (errCode == 2) {
                        errMsg = "Failed_Consult";
                    } else if (errCode == 3) {
                        errMsg = "Failed_Conference";
                    } else if (errCode == 4) {                                
                        errMsg = "Failed_Outofbandwidth";
                    }
                    ACGuiUtils.showMessageDialog( _smartlineWindow, 
                                                  getMessageString(errMsg),
                                                  getMessageString("Error_Message_Title"),
                                                  JOptionPane.ERROR_MESSAGE );
                    // The drop is attempted after the dialog call returns; an exception from it is
                    // only logged, and the refresh below still runs.
                    try {
                        // make sure that the call is dropped!
                        fcall.drop(); 
                    } catch (Exception e) {
                        debug("ACCallsList.processFailedCall: while dropping", fcall, row);
                    }

                    _model.fireTableDataChanged();
                    ACSmartLineWindow.instance().resetTableDescription();
                    
                    // row was read before the drop, so this reselects the failed call's former
                    // index, or passes -1 if the call was never listed.
                    setRowSelection(row);
                }
            });
	}

	/**
	 * Only shows an error dialog on the event thread; no list or table state changes.
	 */
	public synchronized void processFailedTransferToVM() {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ACGuiUtils.showMessageDialog( _smartlineWindow, 
                                                  getMessageString("Failed_Complete_Transfer_VM"),
                                                  getMessageString("Error_Message_Title"),
                                                  JOptionPane.ERROR_MESSAGE );
                }
            });
	}

	/**
	 * Like processFailedTransferToVM, this only shows an error dialog with a different message
	 * key.
	 */
	public synchronized void processFailedToReInitTelephony() {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ACGuiUtils.showMessageDialog( _smartlineWindow, 
                                                  getMessageString("Call_Control_Init_Failed"),
                                                  getMessageString("Error_Message_Title"),
                                                  JOptionPane.ERROR_MESSAGE );
                }
            });	
	}

	/**
	 * Adds a call that is already in progress. The timer for a state-4 call is started on the
	 * caller's thread, before the row is added on the event thread.
	 */
	public synchronized void processExistingCall(ACClientCall call) {
        // start the timer for a held call
        if (call.getState() == 4) {
            call.startTimer();
        }
        final ACClientCall newCall = call;

        // The table is updated on the GUI thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int highlightedRow = _table.getSelectedRow();
                    add(newCall);
                    int row = _calls.indexOf(newCall);
                    // Unlike processNewIncomingCall, the selected rows are read after the add;
                    // appending does not shift existing rows, so they are the same indexes.
                    int[] rows = _table.getSelectedRows();
                    debug("ACCallsList.processExistingCall: ", newCall, row);
                    _model.fireTableDataChanged();
                    if (rows.length > 1) {
                        boolean isActiveCallSelected = false;
                        ListSelectionModel selectionModel = _table.getSelectionModel();
                        for (int i = 0; i < rows.length; i++) {
                            if (!selectionModel.isSelectedIndex(rows[i])) {
                                selectionModel.addSelectionInterval(rows[i], rows[i]);
                            }
                            if (callAt(rows[i]) != null && callAt(rows[i]).getState() == 3) {
                                isActiveCallSelected = true;
                            }
                        }
                        if (isActiveCallSelected && ACSmartLineWindow.instance().selectedCallsOnSameLine()) {
                            ACGUIUpdateManager.instance().setGroupOperationImages();
                        } else {
                            ACGUIUpdateManager.instance().setNoToolbarImages();
                        }
                        if (rows.length > 2) {
                            ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER,
                                                                     false);
                        }
                        return;
                    }
                    ACSmartLineWindow.instance().resetTableDescription();

                    // Keep the current selection, or highlight the new call's row.
                    if (highlightedRow != -1) {
                        // An existing selection wins; only when nothing was selected is the added
                        // call highlighted.
                        setRowSelection(highlightedRow);
                    } else {
                        setRowSelection(row);
                    }
                }
            });
	}

	/**
	 * Not synchronized; with no selection getSelectedRow returns -1, which callAt's bounds check
	 * turns into null.
	 */
	public ACClientCall getSelectedCall() {
		return callAt(_table.getSelectedRow());
	}

	/**
	 * Makes irow the single selected row and marks it: the display timer follows its call, all
	 * rows return to the uniform height, and a row holding a call gets double height. Does nothing
	 * when the row is already selected, so repeated calls do not reset heights. For -1 the timer's
	 * current call becomes null and heights are reset.
	 */
	protected synchronized void setRowSelection(int irow) {
        final int row = irow;
        ACLog.debug("ACCallsList.setRowSelection : " + row);
        ListSelectionModel selectionModel = _table.getSelectionModel();
        if (!selectionModel.isSelectedIndex(row)) {
            ACDisplayTimer.instance().setCurrentCall(callAt(row));
            _table.setRowHeight(_table.getRowHeight());
            if (callAt(row) != null) {
                _table.setRowHeight(row, _table.getRowHeight() * 2);
                // The repaint of column 1 is queued behind the current event, so it runs after the
                // height change and the selection below have been applied.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            _model.fireTableCellUpdated(row, 1);
                        }
                    });
            }
            selectionModel.setSelectionInterval(row, row);
        }
	}

	/**
	 * The index is computed now, on the caller's thread, and the row refresh runs later; a call
	 * that is not listed causes no update.
	 */
	public synchronized void updateHeldImage(ACClientCall call) {
        final int row = indexOf(call);
        if (row != -1) {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        _model.fireTableRowsUpdated(row, row);
                    }
                });
        }
	}

	/**
	 * Runs on the timer's thread; only the selected row is refreshed, and only when it holds a
	 * call, so an empty list or no selection fires no events.
	 */
	public void updateClock() {
        final int row = _table.getSelectedRow();
        ACClientCall call = null;
        if (row != -1) {
            call = callAt(row);
            if (call != null) {
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            _model.fireTableRowsUpdated(row, row);
                        }
                    });
            }
        }
	}

	/**
	 * Runs updateClock each time a java.util.Timer fires it.
	 */
	class ACCallsListTask extends TimerTask {
		public void run() {
			updateClock();
		}
	}

	/**
	 * 1 * 1000 = 1000, passed to ACTimer in startTimer as both timing values.
	 */
	private static final long CLOCK_RATE = 1 * 1000;

	/**
	 * Each call schedules another repeating task that receives this object and a null argument.
	 */
	public void startTimer() {
		ACTimer.instance().schedule(new ACTimerTask(this, null), CLOCK_RATE, CLOCK_RATE);
	}

	/**
	 * Timer callback; the argument is not read, and each expiry refreshes the selected row.
	 */
	public void timerExpired(Object Obj) {
		updateClock();
	}

   // ***************************************************************
   // * Calls of the 001 line's assistant, from the assistant service *
   // ***************************************************************

   public void resetIntercomCalls() {
	 // Moves every existing intercom link back to pending, so a later new call event with the same
	 // global call ID links it to its manager again; pending entries with the same key are
	 // overwritten by putAll.
	 _pendingIntercomCalls.putAll(_existingIntercomCalls);
	 _existingIntercomCalls.clear();
   }
  

   /**
    * Builds an assistant call from the event, registers it under its global call ID and on its
    * line, then links it to a manager when an intercom response already named this ID.
    */
   public void handleNewCallEvent(NewCallEvent newCallEvent) {
     ACLog.debug("Received a new call: " + newCallEvent.callID + " on Line :" + newCallEvent.lineNumber );
      
     ACCall newCall = new ACCall(newCallEvent.callID, 
				 newCallEvent.lineNumber, 
				 newCallEvent.deviceName,
				 newCallEvent.callingPartyName,
				 newCallEvent.callingParty,
				 newCallEvent.calledPartyName, 
				 newCallEvent.calledParty,
				 newCallEvent.callingPartyNamePi,
				 newCallEvent.callingPartyPi,
				 newCallEvent.calledPartyNamePi,
				 newCallEvent.calledPartyPi,
				 newCallEvent.originalCalledPartyName,
				 newCallEvent.originalCalledParty,
				 newCallEvent.consultCall,
				 newCallEvent.conferenceCall,
				 newCallEvent.isRemoteInUse,
				 newCallEvent.privacyEnabled,
                                 newCallEvent.globalCallID);
     
     if(newCall != null) {
       ACLine line = newCall.getLine();
       if(line != null) {
	 // The call is registered only when its line is known; the intercom check below runs even when
	 // the line is unknown.
	 _assistantCalls.put(newCall.getGlobalCallID(), newCall);		  
	 line.addCall(newCall);
	     
       }
       else {
	 ACLog.error("Received a new call event on an unknown line :"  + newCallEvent.lineNumber + newCallEvent.deviceName);
       } 
       
       // A hit moves the manager from the pending map to the existing map under the same ID, so an
       // ID put by handleMakeIntercomCallResponse is consumed here once.
       ACManager mgr = (ACManager)_pendingIntercomCalls.get(newCallEvent.globalCallID);
       if(mgr != null) {
	 ACLog.debug("Received an intercom call for manager : " + mgr.getUserID());
	 mgr.setHasIntercomCall(newCall, true);
	 _pendingIntercomCalls.remove(newCallEvent.globalCallID);
         _existingIntercomCalls.put(newCallEvent.globalCallID, mgr);
       }
       
     }  
     else {
       ACLog.error("Unable to create the call object: "+newCallEvent.callID);	  
     }  
   }

   /**
    * Each call event handler follows one path: look the call up by event.callID, copy the remote
    * in-use and privacy flags, then apply the event; an unknown ID is only logged.
    */
   public void handleCallConnectedEvent(CallConnectedEvent event) {
     ACLog.debug("Received a call connected event for call: " + event.callID);
     
     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   call.connect(event.calledParty, event.calledPartyName, event.callingParty, event.callingPartyName,
			event.callingPartyNamePi, event.callingPartyPi, event.calledPartyNamePi, event.calledPartyPi);
     }
     else {
       ACLog.error("Received a call connected event on an unknown call " + event.callID);
     }
   }

   public void handleCallDroppedEvent(CallDroppedEvent event, boolean isGenerated) {
     ACLog.debug("Received a call dropped event for call: " + event.callID);
     
     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   ACLine line = call.getLine();
	   // The call is taken off its line before drop and then removed from the map, so any later
	   // event for this ID is logged as unknown.
	   if(line != null) {
	     line.removeCall(call);
	   }
	   
       call.drop();
       _assistantCalls.remove(event.callID);
       // Generated drops skip the intercom cleanup and leave the manager's entry in
       // _existingIntercomCalls; the lookup there uses getCMglobalCallID, not event.callID.
       if(!isGenerated) {
	 ACManager mgr = (ACManager)_existingIntercomCalls.get(call.getCMglobalCallID());
	 if(mgr != null) {
	   _existingIntercomCalls.remove(call.getCMglobalCallID());
	   mgr.setHasIntercomCall(null, false);
	 }
       }
     }
     else {
       ACLog.error("Received a call dropped event on an unknown call" + event.callID);
     }
   }

   public void handleCallHeldEvent(CallHeldEvent event) {
     ACLog.debug("Received a call held event for call: " + event.callID);
     
     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   // After hold, heldReason 1 marks a transfer pending and 2 a conference pending; any other
	   // value only holds the call.
	   call.hold();
           if(event.heldReason == 1) {
             ACLog.debug("Setting Transfer Pending for call: " + event.callID);
             call.setTransferPending(true);
           }
           else if(event.heldReason == 2) {
             ACLog.debug("Setting conference pending for call: " + event.callID);
             call.setConferencePending(true);
           }
     }
     else {
       ACLog.error("Received a call held event on an unknown call" + event.callID);
     }
   }

   /**
    * Ringback, progressing and proceeding events all do the same work: refresh the two flags and
    * replace only the called party's name, number and their Pi values.
    */
   public void handleCallRingbackEvent(CallRingbackEvent event) {
     ACLog.debug("Received a call ringback event for call: " + event.callID);
     
     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   call.setCalledPartyInfo(event.calledPartyName, event.calledParty,event.calledPartyNamePi, event.calledPartyPi);
     }
     else {
       ACLog.error("Received a call ringback event on an unknown call " + event.callID);
     }
   }


   public void handleCallProgressingEvent(CallProgressingEvent event) {
     ACLog.debug("Received a call progressing event for call: " + event.callID);
     ACLog.debug(event, "ACCallsList");
     
     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   call.setCalledPartyInfo(event.calledPartyName, event.calledParty,event.calledPartyNamePi, event.calledPartyPi);
     }
     else {
       ACLog.error("Received a call progressing event on an unknown call " + event.callID);
     }
   }

   public void
   handleCallProceedingEvent(CallProceedingEvent event) {
     ACLog.debug("Received a call proceeding event for call: " + event.callID);
     ACLog.debug(event, "ACCallsList");

     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
       call.setRemoteInUse(event.isRemoteInUse);
       call.setPrivacyEnabled(event.privacyEnabled);
       call.setCalledPartyInfo(event.calledPartyName, event.calledParty,event.calledPartyNamePi, event.calledPartyPi);
     }
     else {
       ACLog.error("Received a call proceeding event on an unknown call " + event.callID);
     }
   }


   public void handleCallPartyInfoChangedEvent(CallPartyInfoChangedEvent event) {
     ACLog.debug("Received a call party info changed event for call: " + event.callID);

     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
       call.setRemoteInUse(event.isRemoteInUse);
       call.setPrivacyEnabled(event.privacyEnabled);
       // Unlike the ringback family, this updates both parties and the original called party in
       // one call.
       call.updateCallPartyInfo(event.calledPartyName, event.calledParty, 
				event.callingPartyName, event.callingParty, 
				event.callingPartyNamePi, event.callingPartyPi, 
				event.calledPartyNamePi, event.calledPartyPi,
 			        event.originalCalledPartyName,event.originalCalledParty);
     }
     else {
       ACLog.error("Received a call party info changed event on an unknown call " + event.callID);
     }
   }

   public void handleCallRemoteInUseEvent(CallRemoteInUseEvent event) {
     ACLog.debug("Received a call remote in use event for call: " + event.callID);

     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
       call.setRemoteInUse(event.isRemoteInUse);
       call.setPrivacyEnabled(event.privacyEnabled);
       // The flags are copied before remoteInUse is applied, the same order the other handlers
       // use.
       call.remoteInUse();
     }
     else {
       ACLog.error("Received a call connected event on an unknown call " + event.callID);
     }

   }

   public void handleCallPrivacyChangedEvent(CallPrivacyChangedEvent event) {
     ACLog.debug(event, "ACCallsList");

     ACCall call = (ACCall)_assistantCalls.get(event.callID);
     if(call != null) {
       // Only the privacy flag changes here; the remote in-use flag is left as it was.
       call.setPrivacyEnabled(event.privacyEnabled);
     }
     else {
       ACLog.error("Received a call privacy changed event on an unknown call" + event.callID);
     }
   }

   public void handleMakeIntercomCallResponse(MakeIntercomCallResponse makeIntercomCallResponse) {
     ACLog.debug(makeIntercomCallResponse, "ACCallsList");

     // Hashtable refuses null keys and values, so this throws if the intercom call ID is null or
     // the manager lookup returns null.
     _pendingIntercomCalls.put(makeIntercomCallResponse.intercomCallID, 
			       ACManagersList.instance().getManager(makeIntercomCallResponse.managerID));

   }

   public void handleCallFailureEvent(CallFailureEvent event){
     ACLog.debug(event, "EventThread");
     String msg = "";
     ACMainFrame mainframe = ACMain.instance().mainFrame();

     // Only reasons 1 and 4 set a status message, and only when the main frame exists; the call
     // lookup below runs for every reason.
     if(mainframe !=null && event.reason == 1)
	  mainframe.setStatusMessageString("SpeedDial_Error_Bad_Number");
     else if (mainframe !=null &&  event.reason == 4)
	mainframe.setStatusMessageString("Call_Unsuccessful");

     // The call is marked disconnected but stays in _assistantCalls until a dropped event removes it.
     ACCall call = (ACCall)_assistantCalls.get(event.callID);

     if(call != null)
       call.setCallStateDisconnected();
   }

   /**
    * Assistant calls keyed by call ID; Hashtable locks each operation. With capacity 30 and load
    * factor 0.9 the threshold is 27, so the table rehashes when a 28th entry is added.
    */
   private Hashtable _assistantCalls = new Hashtable(30, 0.9f);
   /**
    * Intercom call ID to manager for intercom calls that were requested but not yet seen in a new
    * call event; threshold 4 from capacity 5 and load factor 0.9.
    */
   private Hashtable _pendingIntercomCalls = new Hashtable(5, 0.9f);
   /**
    * Global call ID to manager for intercom calls already linked to a call; handleCallDroppedEvent
    * removes entries and resetIntercomCalls moves them all back to pending.
    */
   private Hashtable _existingIntercomCalls = new Hashtable(5, 0.9f);

	/**
	 * Returns the one instance created when the class loads; it has no table, model or windows
	 * until the setters have been called.
	 */
	public static ACCallsList instance() {
		return _instance;
	}

	/**
	 * Looks the key up in the main frame's message bundle, so _mainframe must be set before any
	 * dialog here is shown.
	 */
	private String getMessageString(String key) {
		return _mainframe.messagesBundle().getString(key);
	}

	/**
	 * Order here is row order in the table: every index handed to the selection model or fired to
	 * the model is a _calls index.
	 */
	protected Vector _calls = new Vector();
	private AbstractTableModel _model;
	private JTable _table;
	protected static ACCallsList _instance = new ACCallsList();

	protected ACMainFrame _mainframe = null;
	protected ACSmartLineWindow _smartlineWindow = null;
    private int selectedRow = -1;
}
