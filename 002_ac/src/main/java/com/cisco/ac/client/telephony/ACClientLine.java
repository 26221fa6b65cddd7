package com.cisco.ac.client.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoAddressCallInfo;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlTerminalConnection;

/**
 * This class wraps a <code>javax.telephony.Address</code> object used 
 * by the <code>ACClientTelephonyMgr</code>.
 *
 */
public class ACClientLine
{
  /**
   * Constructor
   */
  protected ACClientLine(Address address, Terminal terminal, boolean sharedLine, 
                           int busyTrigger, ACClientTelephonyMgr mgr)
  {
      // A new line starts out of service until setInService(true); until then makeNewCall fails
      // with Line_Not_In_Service.
      _address = address;
      _terminal = terminal;
      _mgr = mgr;
      _sharedLine = sharedLine;
      _busyTrigger = busyTrigger;
  }

  /**
   * Any failure from the address becomes ACException "Failed_To_AddCallObserver"; the cause is
   * only logged.
   */
  public void addCallObserver(ACClientCallObserver obs) throws ACException {
     try {
        _address.addCallObserver(obs);
     } catch (Exception ex) {
        ACLog.error("ACClientLine.addCallObserver(): Failed to addCallObserver Address[" + getName() + "]. " + ex);
        throw new ACException("Failed_To_AddCallObserver");
     }
  }

  public void removeCallObserver(ACClientCallObserver obs) { 
     _address.removeCallObserver(obs); 
  }

  /**
   * After removal, blocks up to ADDRESS_IN_SERVICE_TIMEOUT (500 ms) for the observer to report
   * that observation ended; a timeout is only logged.
   */
  public void removeObserver(ACClientAddressObserver obs) { 
     _address.removeObserver(obs); 
     if (!obs.waitForObsEnded(_address, ADDRESS_IN_SERVICE_TIMEOUT))
        ACLog.error("ACClientLine.ACClientLine(): Failed waiting for Address[" + getName() + "] Observation ended.");
  }

  /** 
    * Makes a new call on the address given a destination number
    * @param destNum Number to be called
    *
    * @exception ACException 
    * with message Invalid_Destination  if the number is not valid to dial
    * with message Line_Not_In_Service  if the line is not in service
    * with message Line_Not_Available   if the line is not available
    * with message Failed_Make_New_Call if the call could not be created
    */
  public void makeNewCall(String destNum) throws ACException {
     ACLog.debug("ACClientLine.makeNewCall(): from [" + getName() + "] to [" + destNum + "].");
     // The checks run in this order: valid destination, then in service, then available. The first
     // one that fails decides the exception message.
     if (!_mgr.validNumberToDial(destNum)) {
        ACLog.error("ACClientCall.completeCall(): DestNum on same Device");
        throw new ACException("Invalid_Destination");
     }
     if (!_inService) {
        ACLog.debug("ACClientLine.makeNewCall(): Line not in Service.");
        throw new ACException("Line_Not_In_Service");
     }
     if (!isAvailable(false, null)) {
        ACLog.debug("ACClientLine.makeNewCall(): Line not available.");
        throw new ACException("Line_Not_Available");
     }
        Vector v = new Vector();
     Call call = null;
     try {
        // Other calls are put on hold before the new call is created; if holding fails, no call is
        // created.
        _mgr.putOthersOnHold(v);
        v = null;
     } catch (Exception ex) {
        ACLog.error("ACClientLine.makeNewCall(): Failed to putOthersOnHold. " + ex);
        throw new ACException("Failed_Make_New_Call");
     }
     try {
        call = _mgr.getProviderImpl().createCall();
     } catch (Exception ex) {
        ACLog.error("ACClientLine.makeNewCall(): Failed to createCall() Address[" + getName() + "]. " + ex);
        throw new ACException("Failed_Make_New_Call");
     }

     try {
        // A connect failure is logged and reported to the caller as Failed_Make_New_Call.
        call.connect(_terminal, _address, destNum);
     } catch (Exception ex) {
        ACLog.error("ACClientLine.makeNewCall(): Failed to call.connect() from [" + getName() + "] to [" + destNum + "]. " + ex);
        throw new ACException("Failed_Make_New_Call");
     }
  }

   /**
    * Activates the call object without a party to dial in order to receive feedback before deciding who to call
    * @exception ACException 
    * with message Failed_Going_OffHook if going off-hook failed
    */
  public ACClientCall offHook() throws ACException {
     // Returns the ACClientCall the manager builds for the new off-hook connection, polling until
     // it appears.
     ACLog.debug("ACClientLine.offHook(): on[" + getName() + "].");
     Vector v = new Vector();
     Call call = null;
     try {
        _mgr.putOthersOnHold(v);
        v = null;
     } catch (Exception ex) {
        ACLog.error("ACClientLine.offHook(): Failed to putOthersOnHold.");
        throw new ACException("Failed_Going_OffHook");
     }
     try {
        call = _mgr.getProviderImpl().createCall();
     } catch (Exception ex) {
        ACLog.error("ACClientLine.offHook(): Failed to createCall() Address[" + getName() + "]. " + ex);
        throw new ACException("Failed_Going_OffHook");
     }

     Connection conn = null;
     try {
        conn = ((CallControlCall) call).offHook(_address, _terminal);
     } catch (Exception ex) {
        ACLog.error("ACClientLine.offHook(): Failed to go offHook() Address[" + getName() + "]. " + ex);
        throw new ACException("Failed_Going_OffHook");
     }

     /* Wait until the manager knows a call for one of the terminal connections */
     ACClientCall nccall = null;
     // Polls every TIME_OUT (600 ms) up to MAX_ITERATIONS (150), about 90 s, before
     // Failed_Going_OffHook. A progress line is logged every 15 iterations, about 9 s.
     int i = 0;
     do {
        TerminalConnection[] ntermconns = conn.getTerminalConnections();
        for (int j = 0; ntermconns != null && j < ntermconns.length; j++) {
           TerminalConnection ntermconn = ntermconns[j];
           nccall = _mgr.getCall(ntermconn);
           if (nccall != null) return nccall;
        }
        // wait() needs this object's monitor and returns early if this line is notified; an
        // interrupt is ignored and polling continues.
        synchronized(this) {
        try {
        wait(TIME_OUT);
        } catch (InterruptedException ex) {
        }
        }
        i++;
        if (i % NUM_ITERATIONS == 0) 
           ACLog.debug("ACClientLine.offHook(): Failed to go offHook() Address[" + getName() + "] after waiting for " + i + " iterations.");
        if (i == MAX_ITERATIONS) {
           ACLog.error("ACClientLine.offHook(): Failed to go offHook() Address[" + getName() + "] after waiting for " + i + " iterations.");
           throw new ACException("Failed_Going_OffHook");
        }
     }
     while (true);
  }

   /**
    * Indicates whether the line is available for off-hook operation.
    * @return true if the line is in service and has no connections, false otherwise.
    */
  public boolean isAvailableForOffHook() {
     ACLog.debug("ACClientLine.isAvailableForOffHook(): on[" + getName() + "].");
     if (!_inService) {
        ACLog.debug("ACClientLine.isAvailableForOffHook(): Line not in Service.");
        return false;
     }
     // Only a null connections array counts as idle; any non-null array, even an empty one,
     // reports the line unavailable.
     Connection[] conns = _address.getConnections();
     if (conns != null) {
        ACLog.debug("ACClientLine.isAvailableForOffHook(): Line has non-zero Connections.");
        return false;
     }
     return true;
  }

  /**
   * Indicates whether the line is available to initiate a call.
   * @return true if a call can be initiated using this line, false otherwise.
   */
  public boolean isAvailableForCall() {
     return isAvailable(false, null);
  }
  
  /**
   * With toconsult true, nconn is left out of the scan and a state of 97 no longer blocks the
   * line.
   */
  protected boolean isAvailable(boolean toconsult, Connection nconn) {
    ACLog.debug("ACClientLine.isAvailable(): toconsult[" + toconsult + "] conn[" + nconn + "].");
    Connection[] conns = _address.getConnections();
    // A null connections array means the line is free, and the max-calls check is skipped.
    if (conns == null) return true;

	//Check max calls on line

	CiscoAddressCallInfo callInfo =((CiscoAddress) _address).getAddressCallInfo(_terminal);
	// The active-call count is taken from the address call info for this line's terminal.
	int numCallsOnLine = callInfo.getNumActiveCalls();
	ACLog.debug("[" + _address.getName() + "] Num Calls On Line: " + numCallsOnLine);
 
	// The limit is 0 until setMaxCallsAllowed is called.
	if (numCallsOnLine>=_maxCallsAllowedOnLine) {
        	ACLog.debug("ACClientLine.isAvailable(): Line[" + getName() + "] not available, max calls on line.");
        	return false;
	}
	
	    //Checks the state of Terminal Connections on the line, if one is in Ringing state do not dial out
    boolean allRemoteInUse = true;

    for (int i = 0; i < conns.length; i++) {
       Connection conn = conns[i];
       if (toconsult && conn == nconn) continue;      
       TerminalConnection[] termconns = conn.getTerminalConnections();
       if (termconns == null) continue; 
       for (int j = 0; j < termconns.length; j++) {
          CallControlTerminalConnection termconn = (CallControlTerminalConnection) termconns[j];
          int state = termconn.getCallControlState();
                            
          ACLog.debug("ACClientLine.isAvailable(): termconn: " + termconn);
          ACLog.debug("ACClientLine.isAvailable(): termconn.state: " + state);
                        
          if ((state == 97) && (toconsult==false)) {  
             ACLog.debug("ACClientLine.isAvailable(): Line[" + getName() + "] not available, atleast one termconn is 'Ringing'.");
             return false;
          }
          
          if (state != 100 && state != 101) {
             allRemoteInUse = false;
          }  
       }
    }
    
    if (!toconsult && allRemoteInUse) {
       ACLog.debug("ACClientLine.isAvailable(): [" + getName() + "] All Calls are Remote In Use; behave like no calls on line.");
       return false;
    }
     
    ACLog.debug("ACClientLine.isAvailable(): [" + getName() + "] All Calls are Not Remote In Use; use line to make call.");
    return true; //at this stage no terminal connection in 'Ringing' state
  }
  
  /**
   * Indicates whether the line has no connections.
   * @return true if line has zero connections, false otherwise.
   */
  public boolean hasNoConnections() {
    ACLog.debug("ACClientLine.hasNoConnections(): [" + getName() + "] has connections: " + _address.getConnections());
    // A null array from getConnections is the only case treated as having no connections.
    return _address.getConnections() == null;
  }
  
  public String getName() { return _address.getName(); }

  /**
   * The address must be a CiscoAddress, or this throws ClassCastException.
   */
  public String getPartition() { return ((CiscoAddress) _address).getPartition(); }

  protected Address getAddress() { return _address; }

  /**  @param b Sets the in-service parameter for this line and updates the 
    *   line service info in the manager. */
  public void setInService(boolean b) { _inService = b; _mgr.updateLineServiceInfo(); }

  /** @return Boolean indication if the line is in-service. */
  public boolean isInService() { return _inService; }


  /** @param b Sets the sharedLine flag. */
  public void setSharedLine(boolean b) { _sharedLine = b; }

  /** @return Boolean indication if the line is shared. */
  public boolean getSharedLine() { return _sharedLine; }

  /** @param bt Sets the busy trigger. */
  public void setBusyTrigger(int bt) { _busyTrigger = bt; }

  /** @return Integer with the value of the busy trigger. */
  public int getBusyTrigger() { return _busyTrigger; }

  /**
   * Allows a call only while active calls are below the busy trigger. With busy trigger 2: one
   * active call is accepted, two is refused. With the default of 1, only an idle line accepts.
   */
  public boolean allowIncomingCall() {
     CiscoAddressCallInfo callInfo =((CiscoAddress) _address).getAddressCallInfo(_terminal);
     int numCallsOnLine = callInfo.getNumActiveCalls();
      
     ACLog.debug("ACClientLine.allowIncomingCall() [" + _address.getName() + "] numCalls: " + numCallsOnLine);

     return numCallsOnLine < _busyTrigger;
  }
  
  
     /**
      * This is the limit isAvailable compares against.
      */
     protected void setMaxCallsAllowed(int numCalls) { _maxCallsAllowedOnLine = numCalls; }


  private boolean _sharedLine = false;
  private int _busyTrigger = 1;
  private int _maxCallsAllowedOnLine=0;
  private boolean _inService = false;
  private CiscoAddressCallInfo _callInfo = null;
  private Address _address = null;
  private Terminal _terminal = null;
  private ACClientTelephonyMgr _mgr = null;

  /**
   * Milliseconds that removeObserver waits for observation to end.
   */
  private static final long ADDRESS_IN_SERVICE_TIMEOUT = 500L;
  /**
   * Milliseconds per wait in the offHook polling loop.
   */
  private static final int TIME_OUT = 600;
  /**
   * A debug line is logged every this many offHook iterations.
   */
  private static final int NUM_ITERATIONS = 15;
  /**
   * Cap on offHook polling: 150 × 600 ms = 90 s.
   */
  private static final int MAX_ITERATIONS = 150;
}
