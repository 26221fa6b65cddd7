package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.FailureEvent;
import com.cisco.ma.service.client.protocol.LineInServiceEvent;
import com.cisco.ma.service.client.protocol.LineOutOfServiceEvent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The <code>ACLinesList</code> class is used by the application to represent a dictionary
 * other areas of an application can use to expedite call line
 * lookups.  This class is also the handler for call and line events.
 */

public class ACLinesList {

  /**
   * Lines we've seen
   */
  private Hashtable _lines = new Hashtable(15, (float).9);
  
  /**
   * Singleton instance
   */
  private static ACLinesList _instance = new ACLinesList();
   
  /**
   * Constructor
   */
  public ACLinesList() {
  }
  
  /**
   * Initialize the instance 
   */
  public void initInstance() { 
    // Forgets every line without clearing their calls.
    _lines.clear();
  }
  
  public ACLine getLine(String lineDeviceName) {
    return (ACLine)_lines.get(lineDeviceName);
  }
  
  /**
   * Add a managed line
   */
  public void addLine(ACLine line) {
    synchronized (_lines) {
      if (line != null) {
        // A line with the same line-plus-device key replaces the earlier one.
        _lines.put(line.getLineDeviceName(), line);
      }
    }
  }

  /**
   * Remove a managed line
   */
  public void removeLine(ACLine line) {
    synchronized (_lines) {
      if (line != null) {
        _lines.remove(line.getLineDeviceName());
      }
    }
  }  

  /**
   * Clear all calls of all lines 
   */
  public void clearAllCalls() {
    // Iterates without locking _lines, unlike addLine and removeLine.
    Enumeration e = _lines.elements();
	 
	while(e.hasMoreElements()) {
	  ACLine line = (ACLine)e.nextElement();
	  line.clearAllCalls();	  
	}   
  }
  
  /**
   * Get the singleton instance
   * @return An instance of the ACLinesList 
   */
  public static ACLinesList instance() {
    return _instance;
  }


  /**
   * Handled a line out of service event from the server
   */
  public void handleLineOutOfServiceEvent (LineOutOfServiceEvent event) {
   
    ACLog.debug("Received a line out of service event for line: "+event.lineNumber+" "+event.deviceName);
    
	// The key is built exactly like ACLine's line-plus-device name. Events for unknown lines are
	// ignored.
	ACLine line = getLine(event.lineNumber+event.deviceName);
	if (line != null) {
      line.setLineInService(false);
	  // Only when the affected line is the default outgoing line is the related GUI update manager
	  // entry disabled.
	  if(ACUserSettings.instance().defaultOutgoingLine() == line)
	    ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIAL, false);
    }
  }

  /**
   * Handled a line ni service event from the server
   */
  public void handleLineInServiceEvent (LineInServiceEvent event) {
   
    ACLog.debug("Received a line in service event for line: "+event.lineNumber+" "+event.deviceName);
    
	ACLine line = getLine(event.lineNumber+event.deviceName);
    if (line != null) {
      line.setLineInService(true);
	  if(ACUserSettings.instance().defaultOutgoingLine() == line)
	    ACGUIUpdateManager.instance().setEnabled(ACCommandIf.COMMAND_CALLCONTROL_DIAL, true);
	}
  }

  /**
   * Handled a Failure event from the server
   */
  public void handleFailureEvent (FailureEvent event) {
   
    ACLog.debug("Received a Failure for line: "+event.lineNumber+" "+event.deviceName);
    
	ACLine line = getLine(event.lineNumber+event.deviceName);
	if (line != null) {
	  // Breaks the consult and conference links around each call in both directions. The
	  // conference back-reference is cleared only when the call has no consult call. The original
	  // call also loses its pending transfer and conference flags.
	  Enumeration e = line._calls.elements();
	  while (e.hasMoreElements()) {
		ACCall call = (ACCall)e.nextElement();
		if (call.getConsultCall() != null) {
          call.getConsultCall().setOriginalCall(null);
        }
        else if (call.getConferenceCall() != null) {
          call.getConferenceCall().setOriginalCall(null);
        }
		
		if (call.getOriginalCall() != null) {
          call.getOriginalCall().setConsultCall(null);
          call.getOriginalCall().setConferenceCall(null);
		  call.getOriginalCall().setConferencePending(false);
		  call.getOriginalCall().setTransferPending(false);
		}  
	  }
	}
  }

  /**
   * Check if all the lines are in service.
   */
  public boolean allLinesInService() {
    // Lines whose number is null, empty or a single space are skipped, and so are ACManagerLine
    // lines. It stops at the first line that is out of service. It returns false when no line is
    // checked at all.
    ACLog.debug("ACLinesList: Checking if all lines are in service or not");
	String lineDeviceName = "";
	boolean inService = false;
	for (Enumeration lineDeviceNames = _lines.keys (); lineDeviceNames.hasMoreElements();) {
      lineDeviceName = (String)lineDeviceNames.nextElement();
      ACLine line = (ACLine)_lines.get(lineDeviceName);
	  String lineNumber = line.getLineNumber();
	  if (lineNumber == null || lineNumber.equals("") || lineNumber.equals(" ")) continue;
	  if (line instanceof ACManagerLine) continue;
	  
	  if (line.isLineInService()) {
        inService = true;
	  }
      else {
		inService = false;
        ACLog.debug("ACLinesList: line is not in service - "+line.getLineNumber());
		break;
	  }
	}
	return inService;
  }
} /* class ACLinesList */
