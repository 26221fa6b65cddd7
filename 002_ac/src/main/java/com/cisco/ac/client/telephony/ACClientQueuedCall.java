/*
 * Represents a call waiting in a queue for a pilot number and identified by a call ID.
 * Construction hands the call to the queued calls list and plays an audible alert. answer checks
 * the line's busy trigger and then asks the communication layer to redirect the call to the line's
 * number. A one-second timer counts waiting time in calltime in the same way as for parked calls.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.client.ACQueuedCallsList;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.util.TimerTask;

/**
 * This class abstracts queued calls.
 */
public class ACClientQueuedCall implements ACTimerInterface {

  public ACClientQueuedCall(String pilot, String gid, String caller) {

     _gid = gid;
     _pilot = pilot;
     _caller = caller;

     // The object is given to the list before the alert plays, so all fields must already be set.
     ACQueuedCallsList.instance().processNewIncomingCall(this);
     
     ACClientTelephonyMgr.instance().playAudibleAlert("newbcastcall_audible_alert.wav");
  }

    /** @param line Line on which this call is answered. */
  public void answer(ACClientLine line) throws ACException {

     ACLog.info("ACClientQueuedCall.answer(): answer[" + _caller + "] to [" + line.getName() + "]");
     // With a busy trigger of 1 and one active call, 1 < 1 is false and the call is refused.
     if (!line.allowIncomingCall()) {
        ACLog.error("ACClientQueuedCall.answer(): Line not available.");
        throw new ACException("Line_Not_Available");
     }

     try {
        // The call ID selects the queued call and the line name serves as the destination DN; on
        // failure the same ACException is logged and rethrown.
        ACClientCommunication.instance().redirectCallToDN(_gid, line.getName());
     } catch (ACException ex) {
        ACLog.error("ACClientQueuedCall.answer(): Error while answering. " + ex);
        throw ex;
     }
  }

  public String getPilotNumber() { return _pilot; }
  public String getCallerAddress() { return _caller; }
  public void setCallerAddress(String caller) { _caller = caller; }
  public String getCallID() { return _gid; }

  class ACClientCallTask extends TimerTask {

    @Override
    public void run() { calltime++; } 
 
  }//end of inner class defn

  public void startTimer() {
     // Guards against scheduling a second task if startTimer is called again.
     if (calltime == 0 && !_timerStarted) {
        _timerTask = new ACTimerTask(this, null);
        ACTimer.instance().schedule(_timerTask, CLOCK_RATE, CLOCK_RATE);
        _timerStarted = true;
    }
  }

  /**
  * Callback on ACTimerTask expiry.
  */
  @Override
  public void timerExpired(Object Obj) { calltime++; }

  /**
  * Timer cancellation.
  */
  public void cancelTimer() { if (_timerTask != null) _timerTask.cancel(); }

  private boolean _timerStarted = false;
  private String _pilot = null;
  private String _caller = null;
  private String _gid = null;
  private ACTimerTask _timerTask = null;

  public int calltime = 0;

  private static final long CLOCK_RATE = 1000L;

}
