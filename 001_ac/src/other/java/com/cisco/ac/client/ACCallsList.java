/*
 * Keeps one shared registry of active calls and applies call events from the service to the
 * matching ACCall objects. A new call is stored in _calls and added to its ACLine. Later events
 * look the call up by event.callID, refresh its remote-in-use and privacy flags, then change its
 * state or party details; most handlers only log an error when the call is not registered.
 * Intercom calls move through two maps: a MakeIntercomCallResponse records the requesting manager
 * as pending. The matching new call moves that entry to existing and gives the manager the call. A
 * non-generated drop removes the entry and clears the manager.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;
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

import java.util.Hashtable;

public class ACCallsList {

  /**
   * Empties all three maps but keeps the singleton; no call or manager is notified.
   */
  public void initInstance() {
	_calls.clear();
	_pendingIntercomCalls.clear();
    _existingIntercomCalls.clear();
  }

   /**
    * Moves every existing intercom entry back to pending, so the next NewCallEvent with the same
    * global call ID re-links its manager; a pending entry under the same key is overwritten.
    */
   public void resetIntercomCalls() {
	 _pendingIntercomCalls.putAll(_existingIntercomCalls);
	 _existingIntercomCalls.clear();
   }
  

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
	 // Stored under getGlobalCallID(), while the other handlers look up by event.callID. A call on
	 // an unknown line is never stored, so every later event for it takes the unknown-call branch.
	 _calls.put(newCall.getGlobalCallID(), newCall);		  
	 line.addCall(newCall);
	     
       }
       else {
	 ACLog.error("Received a new call event on an unknown line :"  + newCallEvent.lineNumber + newCallEvent.deviceName);
       } 
       
       // This check runs even when the line was unknown, so a manager can be linked to a call that
       // is not in _calls.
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

   public void handleCallConnectedEvent(CallConnectedEvent event) {
     ACLog.debug("Received a call connected event for call: " + event.callID);
     
     ACCall call = (ACCall)_calls.get(event.callID);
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

   /**
    * With isGenerated true the intercom entry and the manager's call are left in place; the call
    * still leaves its line and _calls either way.
    */
   public void handleCallDroppedEvent(CallDroppedEvent event, boolean isGenerated) {
     ACLog.debug("Received a call dropped event for call: " + event.callID);
     
     ACCall call = (ACCall)_calls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   // The call leaves its line before drop() runs and before it leaves _calls; a call with no
	   // line is still dropped and removed.
	   ACLine line = call.getLine();
	   if(line != null) {
	     line.removeCall(call);
	   }
	   
       call.drop();
       _calls.remove(event.callID);
       if(!isGenerated) {
	 // Looked up by getCMglobalCallID(), while handleNewCallEvent stored the entry under the
	 // event's globalCallID.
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
     
     ACCall call = (ACCall)_calls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   // hold() runs first. Then heldReason 1 marks a transfer pending and 2 a conference pending;
	   // any other value leaves both flags unchanged.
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

   public void handleCallRingbackEvent(CallRingbackEvent event) {
     ACLog.debug("Received a call ringback event for call: " + event.callID);
     
     ACCall call = (ACCall)_calls.get(event.callID);
     if(call != null) {
	   call.setRemoteInUse(event.isRemoteInUse);
	   call.setPrivacyEnabled(event.privacyEnabled);
	   // Ringback, progressing and proceeding events all update only the called party name, number
	   // and their Pi values, leaving calling party details as they were.
	   call.setCalledPartyInfo(event.calledPartyName, event.calledParty,event.calledPartyNamePi, event.calledPartyPi);
     }
     else {
       ACLog.error("Received a call ringback event on an unknown call " + event.callID);
     }
   }


   public void handleCallProgressingEvent(CallProgressingEvent event) {
     ACLog.debug("Received a call progressing event for call: " + event.callID);
     ACLog.debug(event, "ACCallsList");
     
     ACCall call = (ACCall)_calls.get(event.callID);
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

     ACCall call = (ACCall)_calls.get(event.callID);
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

     ACCall call = (ACCall)_calls.get(event.callID);
     if(call != null) {
       call.setRemoteInUse(event.isRemoteInUse);
       call.setPrivacyEnabled(event.privacyEnabled);
       // Unlike the handlers above, this replaces calling, called and original called party
       // details together.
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

     ACCall call = (ACCall)_calls.get(event.callID);
     if(call != null) {
       call.setRemoteInUse(event.isRemoteInUse);
       call.setPrivacyEnabled(event.privacyEnabled);
       call.remoteInUse();
     }
     else {
       ACLog.error("Received a call connected event on an unknown call " + event.callID);
     }

   }

   public void handleCallPrivacyChangedEvent(CallPrivacyChangedEvent event) {
     ACLog.debug(event, "ACCallsList");

     ACCall call = (ACCall)_calls.get(event.callID);
     if(call != null) {
       // Only the privacy flag changes; remote-in-use is left as it was.
       call.setPrivacyEnabled(event.privacyEnabled);
     }
     else {
       ACLog.error("Received a call privacy changed event on an unknown call" + event.callID);
     }
   }

   public void handleMakeIntercomCallResponse(MakeIntercomCallResponse makeIntercomCallResponse) {
     ACLog.debug(makeIntercomCallResponse, "ACCallsList");

     // Hashtable rejects null keys and values, so getManager must find a manager or this put
     // throws NullPointerException. A repeated intercom call ID replaces the pending manager.
     _pendingIntercomCalls.put(makeIntercomCallResponse.intercomCallID, 
			       ACManagersList.instance().getManager(makeIntercomCallResponse.managerID));

   }

   public void handleCallFailureEvent(CallFailureEvent event){
     ACLog.debug(event, "EventThread");
     String msg = "";
     ACMainFrame mainframe = ACMain.instance().mainFrame();

     // Reason 1 shows the bad-number message and 4 the unsuccessful-call message; other reasons,
     // or no main frame, show nothing.
     if(mainframe !=null && event.reason == 1)
	  mainframe.setStatusMessageString("SpeedDial_Error_Bad_Number");
     else if (mainframe !=null &&  event.reason == 4)
	mainframe.setStatusMessageString("Call_Unsuccessful");

     ACCall call = (ACCall)_calls.get(event.callID);

     // The call is only marked disconnected; nothing here removes it from _calls or its line.
     if(call != null)
       call.setCallStateDisconnected();
   }

  public static ACCallsList instance() {
    return _instance;
   }

   /**
    * Capacity 30 at load factor 0.9 gives a threshold of 27 entries before the first rehash.
    */
   private Hashtable _calls = new Hashtable(30, 0.9f);
   /**
    * Created eagerly when the class loads, so instance() always returns this one object.
    */
   static private ACCallsList _instance = new ACCallsList();
   /**
    * Intercom call ID to the requesting ACManager, kept until the matching NewCallEvent arrives;
    * capacity 5 at load factor 0.9 gives a threshold of 4 entries.
    */
   private Hashtable _pendingIntercomCalls = new Hashtable(5, 0.9f);
   /**
    * Global call ID to manager for intercom calls that are up; a non-generated drop clears an
    * entry, and resetIntercomCalls moves all entries back to pending.
    */
   private Hashtable _existingIntercomCalls = new Hashtable(5, 0.9f);

}
