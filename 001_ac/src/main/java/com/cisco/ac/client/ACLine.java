package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;

import java.util.Vector;

/**
 * This class is an abstract for the lines used in the application.
 */
public class ACLine {
  
  /**
   * The line number
   */   
  protected String _lineNumber = "";
  
  /**
   * The device name
   */   
  protected String _deviceName = "";

  /**
   * The line and device name
   */   
  protected String _lineDeviceName = "";

  /**
   * The calls currently in the line.  Vector is used for synchronization.
   */
  protected Vector _calls = new Vector();
  
  /**
   * The line is in service or not
   */
  protected boolean _inService = false;

  /**
   * The calls visible in the line
   */
  protected Vector _visibleCalls = new Vector();
  
  /**
   * Constructor
   * @param String lineNumber
   */
  public ACLine(String lineNumber, String deviceName) {
    _lineNumber = lineNumber;
	_deviceName = deviceName;
    // Plain concatenation with no separator, e.g. "1001" + "devA" gives "1001devA". ACLinesList
    // stores lines under this key and builds lookup keys the same way.
    _lineDeviceName = lineNumber + deviceName;
  }
  
  /**
   * Gets the line number.
   * @returns String
   */
  public String getLineNumber() {
    return _lineNumber;
  }
  
  /**
   * Gets the number of calls received by one line.
   * @returns int
   */
  public int numCalls() {
    return _calls.size();
  }
  
  /**
   * Gets the number of calls received by one line which are visible.
   * @returns int
   */
  public int numVisibleCalls() {
    return _visibleCalls.size();
  }
  
  /**
   * Gets the device name.
   * @returns String
   */
  public String getDeviceName() {
    return _deviceName;
  }

  /**
   * Gets the line and device name.
   * @returns String
   */
  public String getLineDeviceName() {
    return _lineDeviceName;
  }
  
  /**
   * Gets whether the line is in service
   * @returns boolean status
   */
  public boolean isLineInService()
  {
    return _inService;
  }
  
  /**
   * Sets the line in or out of service.
   * @param boolean true for in service, false for out of service.
   */
  public void setLineInService(boolean status)
  {
    _inService = status;
	  if (!status) {
      // Taking a line out of service always drops its calls.
      clearAllCalls();
    }
  }
  
  /**
   * Adds a call to the line.
   */
  public void addCall(ACCall call) {
  }
  
  /**
   * Updates a call to the line.
   */
  public void updateCall(ACCall call) {
  }

  /**
   * Removes the call from the line.
   * @param ACCall call
   */
  public void removeCall(ACCall call) {
  }
  
  /**
   * Clear the list of calls
   */
  public void clearAllCalls() {
    // The loop runs over a copy, so it is unaffected if handling a drop removes the call from
    // _calls.
    Vector toRemoveCalls = (Vector)_calls.clone();  
    
    for(int i=0; i< toRemoveCalls.size();i++) {
    	// A drop event is built for each call on this line and passed to ACCallsList, as if the
    	// server had reported the drop.
    	com.cisco.ma.service.client.protocol.CallDroppedEvent event = new com.cisco.ma.service.client.protocol.CallDroppedEvent(_deviceName, _lineNumber,((ACCall)toRemoveCalls.elementAt(i)).getGlobalCallID(),  false, false);
    	ACCallsList.instance().handleCallDroppedEvent(event, true);
    }
  }
  
  
  /**
   * Get the call at the index specified
   * @param int index 
   * @returns ACCall
   */
  public ACCall getCallAt(int index) {
    
	try {
      // Any out-of-range index, including a negative one, is logged and returns null instead of
      // throwing.
      return (ACCall)_calls.elementAt(index);
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      ACLog.error("ACLine: caught an array out of bound exception while getting a child at index : " + index);
      return null;
    }    
  }

  /**
   * Get the index of the call specified
   * @param ACCall call 
   * @returns int
   */
  public int getCallIndex(ACCall call) {
      return _calls.indexOf(call);
  }
  
  /**
   * Get the call at the index specified
   * @param int index
   * @returns ACCall
   */
  public ACCall getVisibleCallAt(int index) {
    
	try {
      return (ACCall)_visibleCalls.elementAt(index);
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      ACLog.error("ACLine: caught an array out of bound exception while getting a child at index : " + index);
      return null;
    }
  }

  /**
   * Get the index of the call specified
   * @param ACCall call
   * @returns int
   */
  public int getVisibleCallIndex(ACCall call) {
      return _visibleCalls.indexOf(call);
  }
  
  /**
   * Get the last call
   * @return ACCall
   */
  public ACCall getLastCall() {
    // Throws NoSuchElementException when the line has no calls.
    return (ACCall)_calls.lastElement();
  }

  /**
   * Make visible a ringing call.
   */
  public void makeVisible(ACCall call, boolean status) {
  }

  
  /*
   * Return the connected call to the line. 
   */
  public ACCall getConnectedCall() {
  
    // Works on a snapshot array. It returns the first call in state 3, or null if there is none.
    Object[] callsArray = _calls.toArray();
	for (int i = 0; i< callsArray.length; i++) {
	  // call state 3: connected
	  if (((ACCall)callsArray[i]).getCallState() == ACGlobalDefinesIf.CALL_STATE_CONNECTED) {
	    return ((ACCall)callsArray[i]);	  
	  }
	}
	return null;	
  }  
} /* class ACLine */
