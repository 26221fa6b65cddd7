/*
 * Records a call parked at a park DN and lets an operator line retrieve it. The constructor
 * registers the object with the telephony manager. unpark checks that the line can place a call,
 * has the manager put the operator's other calls on hold, and then asks the operator terminal to
 * unpark the call onto the line's address. A repeating one-second timer, started at most once,
 * adds to calltime through timerExpired, and cancelTimer stops it.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.jtapi.extensions.CiscoTerminal;

import java.util.TimerTask;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.TerminalConnection;

public class ACClientParkedCall implements ACTimerInterface {

  public ACClientParkedCall(ACClientTelephonyMgr mgr, String parkDN, String parkedParty, 
                            String parkingParty, String parkingPartyPartition) {
     _mgr = mgr;
     _parkDN = parkDN;
     _parkedParty = parkedParty;
     _parkingParty = parkingParty;
     _parkingPartyPartition = parkingPartyPartition;
     // The display name is looked up once from the parking party and its partition and then kept;
     // the getter returns this stored value.
     _parkingPartyName = _mgr.getOperatorName(parkingParty, parkingPartyPartition);

     // The manager gets a reference before the constructor returns, so every field it might read
     // is assigned above this line.
     _mgr.addParkedCall(this);
  }

  public void unpark(ACClientLine line) throws ACException {
     ACLog.info("ACClientParkedCall.unpark(): unpark[" + _parkDN + "] to [" + line.getName() + "]");
     // This uses the line's check for ringing calls, the maximum calls on the line and
     // remote-in-use calls; if it fails, no call is put on hold.
     if (!line.isAvailableForCall()) {
        ACLog.error("ACClientParkedCall.unpark(): Line not available.");
        throw new ACException("Line_Not_Available");
     }
     Vector v = new Vector();

     try {
        // Other calls are held first, and a failure here stops the unpark before the terminal is
        // asked to act.
        _mgr.putOthersOnHold(v);
        v = null;
     } catch (Exception ex) {
        ACLog.error("ACClientParkedCall.unpark(): Failed to putOthersOnHold [" + _parkDN + "]. " + ex);
        throw new ACException("Failed_Unpark");
     }

     Address addr = line.getAddress();
     
     TerminalConnection tc = null;

     try {
        ACLog.info("Entering ACClientParkedCall: above unPark(..)");
        tc = ((CiscoTerminal)_mgr.getOperatorTerminal()).unPark(addr, _parkDN); 	
        ACLog.info("after ACClientParkedCall: below unPark(..)");
     } catch (Exception ex) {
        ACLog.error("ACClientParkedCall.unpark(): Error to unparkCall. " + ex);
        throw new ACException("Failed_Unpark");
     }
  }

  public String getCallingAddress() {return _parkedParty; }

  public String getCalledAddress() { return _parkDN; }

  public String getParkingParty() { return _parkingParty; }
  public String getParkingPartyPartition() { return _parkingPartyPartition; }
  public String getParkingPartyName() { return _parkingPartyName; }

  class ACClientCallTask extends TimerTask {

    @Override
    public void run() { calltime++; } 
 
  }//end of inner class defn

  public void cancelTimer() {
    if (_timerTask != null) _timerTask.cancel();
  }

  public void startTimer() {
     // Both guards keep repeated calls from scheduling another task, even after counting has
     // begun.
     if (calltime == 0 && !_timerStarted) {
        _timerTask = new ACTimerTask(this, null);
        // The first run comes after CLOCK_RATE (1000 ms) and then every 1000 ms, so calltime
        // counts whole seconds: three ticks give 3.
        ACTimer.instance().schedule(_timerTask, CLOCK_RATE, CLOCK_RATE);
        _timerStarted = true;
    }
  }

  /**
  * Callback on ACTimerTask expiry.
  */
  @Override
  public void timerExpired(Object Obj) { calltime++; }


  private boolean _timerStarted = false;
  private ACClientTelephonyMgr _mgr = null;
  private String _parkDN = null;
  private String _parkedParty = null;
  private String _parkingParty = null;
  private String _parkingPartyName = null;
  private String _parkingPartyPartition = null;
  private ACTimerTask _timerTask = null;

  public int calltime = 0;

  private static final long CLOCK_RATE = 1000L;
}
