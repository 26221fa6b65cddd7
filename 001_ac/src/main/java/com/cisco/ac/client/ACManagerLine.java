package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import javax.swing.SwingUtilities;

public class ACManagerLine extends ACLine {

  // _activeCall is either null or the call shown as active on this line. Adding a call makes it the active call.
  // When the active call is removed or hidden, the first remaining visible call (if any) becomes the active call.
  private ACCall        _activeCall               = null;
  private ACManager     _manager                  = null;
  private boolean       _usesSharedLines          = false;

  public ACManagerLine(String lineNumber, String deviceName, ACManager manager) {
    super(lineNumber, deviceName);
    _manager = manager;
    if (ACAssistant.instance().getUsesSharedLines()) {
      _usesSharedLines = true;
    }
  }

  public ACManager getManager() {
    return _manager;
  }

  // Set the call to be the active call and update the manager table.
  public void setActiveCall(ACCall call) {
    if (call != null) {
      ACLog.debug("Setting active call on manager line " + _lineNumber + " to " + call.getGlobalCallID());
      _activeCall = call;
    } else {
      _activeCall = null;
    }

    // Update the manager table on the GUI thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The refresh is posted to the event thread and runs later, so it shows the state at that
        // time. It is skipped while the manager table model does not exist.
        if (ACManagersList.instance().getManagerTableModel() != null) {
          ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(_manager.index(),
                                                                                ACManagerTableModel.COLUMN_CALL_DETAILS);
        }
      }
    });
  }

  public void setDevice(String deviceName) {
    _deviceName       = deviceName;
    // _lineDeviceName joins line number and device with no separator, so "2001" and "DevA" give
    // "2001DevA".
    _lineDeviceName   = _lineNumber + deviceName;
  }

  public ACCall getActiveCall() {
    return _activeCall;
  }

  // Add a call to the manager line.
  public void addCall(ACCall call) {
    ACLog.debug("Adding new call on manager line " + _lineNumber + " : " + call.getGlobalCallID());

    // Add the call to the list of calls on this manager line.
    _calls.add(call);
    // A hidden call is kept in _calls only; makeVisible later moves it in or out of _visibleCalls.
    if (call.isVisible())
      _visibleCalls.add(call);

    // Make the just added call the active call on the line
    setActiveCall(call);
    call.startTimer();
  }

  // Remove a call from the manager line.
  public void removeCall(ACCall call) {
    ACLog.debug("Removing call on manager line " + _lineNumber + " : " + call.getGlobalCallID());

    // Remove the call from the line's lists
    _calls.remove(call);
    if (call.isVisible())
      _visibleCalls.remove(call);

    // Stopped whether or not the call was visible or active, matching startTimer in addCall.
    call.stopTimer();

    // If the call being removed was the active call, make the first remaining visible call active, or none.
    if (call == _activeCall) {
      // The replacement is the first call in _visibleCalls, so a call that is in _calls but hidden
      // is never chosen.
      if (_visibleCalls.size() > 0) {
        ACCall firstCall = (ACCall) _visibleCalls.firstElement();
        setActiveCall(firstCall);
      } else {
        setActiveCall(null);
      }
    }
  }

  // Update information about a call on the manager line.
  public void updateCall(ACCall call) {

    // If the call being updated is the active call on this line, then update GUI.
    if (call == _activeCall) {

      // Update the manager table on the GUI thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (ACManagersList.instance().getManagerTableModel() != null) {
            ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(_manager.index(),
                                                                                  ACManagerTableModel.COLUMN_CALL_DETAILS);
          }
        }
      });
    } else if (call.getCallState() == ACGlobalDefinesIf.CALL_STATE_CONNECTED) {
      // A call that is not the active call becomes the active call when it reaches state 3.
      setActiveCall(call);
    }
  }

  // When a line goes out of service, all the calls on that line are dropped.
  public void setLineInService(boolean status) {
    _inService = status;

    // Calls are cleared before the refresh is posted, so the table shows the line without calls.
    if (status == false) {    // Just moved out-of-service, drop all calls
      clearAllCalls();
    }

    // Update call details table
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (ACManagersList.instance().getManagerTableModel() != null) {
          ACManagersList.instance().getManagerTableModel().fireTableCellUpdated(_manager.index(),
                                                                                ACManagerTableModel.COLUMN_CALL_DETAILS);
        }
      }
    });
  }

  public void makeVisible(ACCall call, boolean status) {
    try {
      if (status == true) {
        _visibleCalls.add(call);
        // Showing a call makes it active only when no call is active, so an existing active call
        // keeps its place.
        if (getActiveCall() == null) {
          setActiveCall(call);
        }
      } else {
        _visibleCalls.remove(call);
        // If the call being hidden was the active call, make the first remaining visible call active, or none.
        if (call == _activeCall) {
          if (_visibleCalls.size() > 0) {
            ACCall firstCall = (ACCall) _visibleCalls.firstElement();
            setActiveCall(firstCall);
          } else {
            setActiveCall(null);
          }
        }
      }
    } catch (Exception e) {
      // Any exception is logged and not rethrown, so callers see no failure.
      ACLog.error("ACProxyLine: makeVisible: caught an exception: " + e);
    }
  }
}
