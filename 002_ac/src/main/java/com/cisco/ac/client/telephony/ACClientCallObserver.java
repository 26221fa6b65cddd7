/*
 * Turns the JTAPI events for observed calls into updates of the manager's client calls, its calls
 * view and its line views. callChangedEvent sorts each event into one of three handlers:
 * connection events, terminal connection events or whole call events. Each handler finds the
 * client call through two lookups in the manager: the JTAPI call maps to a terminal connection,
 * and that terminal connection maps to a client call. A handler may create and register a client
 * call that has not been seen before. State is shared through the manager: its call map, its
 * terminal connection map and its set of auto-reverted calls. An offered event with cause 209 adds
 * a call to that set, and the later ringing event reads the mark and removes it.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.util.ACLog;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConferenceStartEv;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnDisconnectedEv;
import javax.telephony.callcontrol.events.CallCtlConnEstablishedEv;
import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.callcontrol.events.CallCtlConnOfferedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnBridgedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnDroppedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnInUseEv;
import javax.telephony.callcontrol.events.CallCtlTermConnRingingEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.callcontrol.events.CallCtlTermConnUnknownEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnCreatedEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.TermConnEv;

/**
 * The ACClientCallObserver class observes calls for the ACClientTelephonyMgr
 * instance and translates the JTAPI events into updates of the client calls.
 */
public class ACClientCallObserver
implements CallControlCallObserver
{
   /**
    * Keeps the manager that every handler uses for lookups, registration, listener access and
    * audible alerts.
    */
   public ACClientCallObserver(
      ACClientTelephonyMgr mgr)
   {
      _mgr = mgr;
   }

   /**
    * This method is invoked when new events are received by the JTAPI layer
    * for the observed calls.
    */
   public void callChangedEvent(CallEv[] evt)
   {
      // ConnEv and TermConnEv are both subinterfaces of CallEv, so the plain CallEv test has to
      // stay last; if it moved up, connection events would reach handleCallEvents and the
      // connection logic would never run.
      for (int i = 0; i < evt.length; i++)
      {
         if (evt[i] instanceof ConnEv)
         {
            Connection conn = null;
            try
            {
               // The connection is read here, before dispatch. If the read throws, the error is
               // logged and the method returns at once without calling the handler.
               conn = ((ConnEv) evt[i]).getConnection();
            } catch (Exception ex)
            {
               ACLog.error("ACClientCallObserver.callChangedEvent(): Failed to getConnection from event[" + evt[i] + "]. " + ex);
               return;
            }
            handleConnEvents((ConnEv) evt[i], conn);   
         } else if (evt[i] instanceof TermConnEv)
         {
            TerminalConnection tconn =  null;
            try
            {
               tconn = ((TermConnEv) evt[i]).getTerminalConnection();
            } catch (Exception ex)
            {
               ACLog.error("ACClientCallObserver.callChangedEvent(): Failed to getTerminalConnection from event[" + evt[i] + "]. " + ex);
               return;
            }
            handleTermConnEvents((TermConnEv) evt[i], tconn);  
         } else if (evt[i] instanceof CallEv)
         {
            Call ccall =  null;
            try
            {
               ccall = evt[i].getCall();
            } catch (Exception ex)
            {
               ACLog.error("ACClientCallObserver.callChangedEvent(): Failed to getCall() from event[" + evt[i] + "]. " + ex);
               return;
            }
            handleCallEvents(evt[i], ccall);  
         }
      }
   }

   /**
    * Synchronized on this observer, like the other two handlers, so connection, terminal
    * connection and call events are handled one at a time. The shared manager maps therefore see
    * one handler's changes at a time.
    */
   private synchronized void handleConnEvents(ConnEv ev, Connection conn)
   {
      int state = conn.getState();
      // Address-based lookups are made only once a connection has a known state.
      if (state == Connection.UNKNOWN)
      {
         /*
          * Do not process events for connections in unknown state.
          */
         ACLog.debug("ACClientCallObserver.handleConnEvents(): UNKNOWN state for conn["+conn+"]");
         return;
      }

      Address addr =  conn.getAddress();
      String name = addr.getName();

      if (ev instanceof CallCtlConnOfferedEv)
      {
         ACLog.debug("ACClientCallObserver.handleConnEvents(): CallCtlConnOfferedEv for conn["+conn+"] name["+name+"].");

         int cause = ((CallCtlConnOfferedEv) ev).getCallControlCause();

         // Only the call is recorded here. The ringing branch of handleTermConnEvents later reads
         // this mark, sets fromPark on the client call and removes the call from the set.
         if (cause == 209)
         {
            /*
             * Remember the call as auto reverted.
             */
            Call call = ((CallCtlConnOfferedEv) ev).getCall();
            _mgr.addAutoRevertedCall (call);
         }
         
      } else if (ev instanceof CallCtlConnEstablishedEv)
      {
         ACLog.debug("ACClientCallObserver.handleConnEvents(): CallCtlConnEstablishedEv for conn["+conn+"] name["+name+"].");

         // A null lineIf means the connection's address has no line view on the operator terminal.
         // A null tconn means the manager has never mapped this JTAPI call to a terminal
         // connection.
         ACClientTelephonyLineIf lineIf = _mgr.getLineIf(addr);
         ACClientTelephonyCallsIf callsIf = _mgr.getCallsIf();
         Call ccall = conn.getCall();
         CallControlTerminalConnection tconn = (CallControlTerminalConnection)_mgr.getTermconn(ccall);

         if (lineIf == null)
         {
            ACLog.debug("ACClientCallObserver.handleConnEvents(): lineIf is null."
               + " Not an address on operator terminal");
            if (tconn != null)
            {
               ACLog.debug("ACClientCallObserver.handleConnEvents(): Obtained non null terminal connection");
               // The call is already tracked through the JTAPI call, so only the active-call
               // processing runs; lineIf is passed on as null.
               ACClientCall call = _mgr.getCall(tconn);
               call.processActiveCall(callsIf, lineIf, conn);
               ACLog.debug("ACClientCallObserver.handleConnEvents(): processed Active Call");
            } else
            {
               ACLog.debug("ACClientCallObserver.handleConnEvents(): Initial State.");

               // The call is untracked, so this branch can adopt an existing call that is already
               // talking on one of this connection's terminal connections.
               TerminalConnection[] tconns = conn.getTerminalConnections();

               if (tconns == null)
               {
                  return;
               }
   
               ACLog.debug("ACClientCallObserver.handleConnEvents(): lineIf == null AND termconn == null; termconns != null");

               for (int j = 0; j < tconns.length; j++)
               {
                  tconn = (CallControlTerminalConnection) tconns[j]; 
                  // Only talking terminal connections are adopted, as state 3 calls with a running
                  // timer. No line knows them: lineIf is null here.
                  if (tconn.getCallControlState() != CallControlTerminalConnection.TALKING)
                  {
                     continue;
                  }
                  ACClientCall call = new ACClientCall(tconn, _mgr);
                  _mgr.addCall(call);
                  // Mapping the JTAPI call to this terminal connection lets later failed,
                  // disconnected and created events for the same call find the client call.
                  _mgr.putTermconn(ccall, tconn);
                  call.setState(3); 
                  call.startTimer();
                  callsIf.processExistingCall(call);
               }
            }
         } else
         {
            // The address belongs to a local line, so the search looks for this connection's
            // terminal connection on the operator terminal.
            TerminalConnection[] tconns = conn.getTerminalConnections();
            ACLog.debug("ACClientCallObserver.handleConnEvents(): termconns -> " + tconns);

            if (tconns == null)
            {
               return;
            }

            for (int j = 0; j < tconns.length; j++)
            {
               tconn = (CallControlTerminalConnection) tconns[j]; 
               Terminal term = tconn.getTerminal();

               // Terminals are compared by reference with the manager's operator terminal.
               // Terminal connections on any other terminal are skipped.
               if (term != _mgr.getOperatorTerminal()) 
               {
                  continue;
               }

               // A TALKING terminal connection is handed to the manager to add or update, and the
               // search stops. A BRIDGED one only refreshes a call that is already tracked. Any
               // other state, or a bridged one with no client call, keeps the loop going.
               if (tconn.getCallControlState() == CallControlTerminalConnection.TALKING)
               {
                  _mgr.addOrUpdateCallOnConnEst(tconn, lineIf, conn); 
                  return;
               } else if (tconn.getCallControlState() == CallControlTerminalConnection.BRIDGED)
               {
                  ACClientCall call = _mgr.getCall(tconn);
                  if (call != null)
                  {
                     callsIf.processUpdateCall(call);
                     return;
                  }
               }
            }
         }
      } else if (ev instanceof CallCtlConnFailedEv)
      {
         ACLog.debug("ACClientCallObserver.handleConnEvents(): CallCtlConnFailedEv for conn["+conn+"].");

         // The event is cast to the Cisco extension to read the Cisco-specific cause. The checks
         // below depend on that cause and not on the JTAPI control cause.
         int cause = ((CiscoCallEv) ev).getCiscoCause(); 
         ACLog.debug("ACClientCallObserver.handleConnEvents(): CallCtlConnFailedEv "+
                     "- cause: "+cause);

         /*
          * Check for MLPP preemption.
          */
         if (cause == 8 ||
             cause == 9)
         {
            ACLog.debug("ACClientCallObserver.handleConnEvents(): " +
                        "CallCtlConnFailedEv - cause is MLPP; not popping up error msg.");
            return;
         }

         Call ccall = conn.getCall();
         CallControlTerminalConnection tconn = (CallControlTerminalConnection) 
            _mgr.getTermconn(ccall);

         // A failure on a JTAPI call that was never mapped to a terminal connection is ignored.
         if (tconn == null)
         {
            return;
         }

         ACClientCall call = _mgr.getCall(tconn); 

         // For causes 16, 0 and 31, a tracked call not placed locally returns quietly. A null call
         // still falls through, but every later step needs a non-null call, so nothing more
         // happens.
         if (cause == 16 ||
             cause == 0 ||
             cause == 31)
         {
            /*
             * For these causes only calls placed locally are processed.
             */ 
            if(call != null && !call.isCallingLocal())
               return;
         }

         /*
          * Do not process the event for a call that is already remotely
          * in use.
          */
         if(call != null && call.getState() == 7)
         {
               // State 7 is the state the bridged and in-use handlers assign. So a call seen as in
               // use elsewhere never gets a failure report from here.
               ACLog.debug("ACClientCallObserver.handleConnEvents(): " +
               "Got CallCtlConnFailedEv for RemoteInUse Call "+conn+", ignore.");
               return;
         }

         if (call != null)
         {
            // Cause 125 is reported with error code 4 at once, skipping the consult and conference
            // checks.
            if(cause == 125)
            {
               _mgr.getCallsIf().processFailedCall(call,4);
               return;
            }

            // Worked cases: no consulting terminal connection gives 1. A consulting terminal
            // connection with a consult call gives 2. A consulting one with no consult call but a
            // conference call gives 3. A consulting one with neither stays 1.
            int errorCode = 1; 
            TerminalConnection nconn = 
               ((CiscoConsultCall) ccall).getConsultingTerminalConnection();

            /*
             * A non-null consulting terminal connection means a consult or
             * conference failure.
             */
            if (nconn != null)
            {
               // The consult call is checked first, so a call that has both a consult call and a
               // conference call gets error code 2.
               ACClientCall consultedCall = call.getConsultCall();
               if (consultedCall != null)
               {
                  errorCode = 2; 
               } else
               {
                  ACClientCall conferenceCall = call.getConferenceCall();
                  if (conferenceCall != null)
                  {
                     errorCode = 3;
                  }
               }
            }

            _mgr.getCallsIf().processFailedCall(call,errorCode);
         }
      } else if (ev instanceof CallCtlConnDisconnectedEv)
      {
         ACLog.debug("ACClientCallObserver.handleConnEvents(): CallCtlConnDisconnectedEv for conn["+conn+"] name["+name+"].");

         // Only the conferenced flag of a tracked client call can change here; every other
         // disconnect is logged and left alone.
         Call ccall = conn.getCall();
         CallControlTerminalConnection tconn = 
            (CallControlTerminalConnection) _mgr.getTermconn(ccall);
         if (tconn == null)
         {
            return;
         }

         ACClientCall call = _mgr.getCall(tconn);

         if (call == null)
         {
            return;
         }

         /*
          * A conferenced call with fewer than 3 connections is no longer
          * conferenced. A call that has ended has none (null).
          */
   
         if (!call.isConferenced())
         {
            return;
         }

         // Example: a three-party conference has 3 connections. After one party disconnects, 2
         // remain, so the flag is cleared. A call that reports no connections is cleared too.
         Connection conns[] = ccall.getConnections();

         if (conns == null || conns.length < 3)
         {
            call.setConferenced(false);
         }
   

      } else if (ev instanceof ConnCreatedEv)
      {
         ACLog.debug("ACClientCallObserver.handleConnEvents(): ConnCreatedEv for conn["+conn+"] name["+name+"].");

         // A created connection matters only when the call is tracked and the new connection's
         // address is not a local line. In that case the calls view is refreshed so it can show
         // the remote end.
         ACClientTelephonyLineIf lineIf = _mgr.getLineIf(addr);
         ACClientTelephonyCallsIf callsIf = _mgr.getCallsIf();
         Call ccall = conn.getCall();
         CallControlTerminalConnection tconn = (CallControlTerminalConnection)_mgr.getTermconn(ccall);

         if (tconn == null) 
         {
            return;
         }

         if (lineIf == null)
         {
            ACLog.debug("ACClientCallObserver.handleConnEvents(): ConnCreatedEv for remoteEnd.");
            ACClientCall call = _mgr.getCall(tconn);
            if (call != null)
            {
               callsIf.processUpdateCall(call); 
            }
         }

      } else
      {
         ACLog.debug("ACClientCallObserver.handleConnEvents(): DontCareEv(" + 
            ev.getClass().getName() + ") for conn[" + conn + "].");
      }
   }

   /**
    * Acts only on events for the operator terminal. For each handled state event it looks up the
    * client call, creating and registering one if needed, and gives the call a numeric state. It
    * then notifies the calls view and the line view, each with the same method.
    */
   private synchronized void handleTermConnEvents(
      TermConnEv ev, TerminalConnection tconn)
   {
      Terminal term = tconn.getTerminal();
      Connection conn = tconn.getConnection();
      Address addr = conn.getAddress();
      addr.getName();

      // Terminals are compared by reference, as in handleConnEvents. Events from other terminals
      // sharing the address are ignored.
      if (_mgr.getOperatorTerminal() != term)
      {
         return;
      }

      ACClientTelephonyLineIf lineIf = _mgr.getLineIf(addr);
      ACClientTelephonyCallsIf callsIf = _mgr.getCallsIf();
      ACClientCall call = null;

      if (lineIf == null)
      {
        ACLog.error("ACClientCallObserver.handleTermConnEvents(): LineIf is null.");
      }
      if (callsIf == null)
      {
         ACLog.error("ACClientCallObserver.handleTermConnEvents(): callsIf is null.");
      }
      if (ev instanceof CallCtlTermConnDroppedEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): CallCtlTermConnDroppedEv for [" + tconn + "].");

         // A dropped terminal connection with no client call is ignored. A tracked call gets state
         // 5 and is reported to both views, then its links to other calls are cleared.
         call = _mgr.getCall(tconn); 
         if (call == null)
         {
            return;
         }
         call.setState(5); 
         callsIf.processDroppedCall(call);
         lineIf.processDroppedCall(call);

         /* 
          * Unlink the calls that refer to the dropped call as their consult
          * or conference call.
          */
         ACClientCall ncall = call.getConsultedCall();

         // getConsultedCall and getConsultCall name opposite directions of the link. The dropped
         // call asks for the call that points to it, and clears that call's forward reference.
         if (ncall != null)
         {
            ncall.setConsultCall(null);
         }

         ncall = call.getConferencedCall();
         if (ncall != null)
         {
            ncall.setConferenceCall(null);
         }

         // The timer is cancelled after both views have been told of the drop. The alert sounds
         // only for calls that were tracked, since untracked drops returned early.
         call.cancelTimer();
         _mgr.playAudibleAlert("droppedcall_audible_alert.wav");
      } else if (ev instanceof CallCtlTermConnHeldEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): " +
            "CallCtlTermConnHeldEv for [" + tconn + "].");

         // The held, bridged, in-use and unknown branches follow one pattern. An unseen call is
         // created, registered in both manager maps, given its state and reported as existing. A
         // known call is given the state and reported through the method that matches the event.
         call = _mgr.getCall(tconn); 
         if (call == null)
         {
            call = new ACClientCall(tconn, _mgr);
            _mgr.addCall(call);
            _mgr.putTermconn(tconn.getConnection().getCall(), tconn);
            call.setState(4); 
            callsIf.processExistingCall(call);
            lineIf.processExistingCall(call);
         } else
         {
            call.setState(4); 
            callsIf.processHeldCall(call);
            lineIf.processHeldCall(call);
         }

         _mgr.playAudibleAlert("putonhold_audible_alert.wav");
      } else if (ev instanceof CallCtlTermConnRingingEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): " +
            "CallCtlTermConnRingingEv for [" + tconn + "].");

         Call ccall = tconn.getConnection().getCall();
         // The auto-revert mark is read before the lookup, because both the new-call and
         // existing-call paths apply it. The mark is removed on use, so only the first ringing
         // event after the offer sets fromPark.
         boolean isAutoRevertedCall = _mgr.isAutoRevertedCall (ccall);

         call = _mgr.getCall(tconn); 
         if (call == null)
         {
            call = new ACClientCall(tconn, _mgr);
            if (isAutoRevertedCall)
            {
               call.setFromPark(true);
               _mgr.removeAutoRevertedCall (ccall);
            }
            // The state is set before registration and notification, so both views see state 1
            // when processNewIncomingCall runs.
            call.setState(1); 
            _mgr.addCall(call);
            _mgr.putTermconn(tconn.getConnection().getCall(), tconn);
            callsIf.processNewIncomingCall(call);
            lineIf.processNewIncomingCall(call);
         } else
         {
            if (isAutoRevertedCall)
            {
               call.setFromPark(true);
               _mgr.removeAutoRevertedCall (ccall);
            }
            call.setState(1); 
            callsIf.processUpdateCall(call);
            lineIf.processUpdateCall(call);
         }

         _mgr.playAudibleAlert("incomingcall_audible_alert.wav");
      } else if (ev instanceof CallCtlTermConnTalkingEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): " +
            "CallCtlTermConnTalkingEv for [" + tconn + "].");
       
         // A talking event needs no lookup here: the manager receives the terminal connection, the
         // line view and the event, and decides itself whether to add or update.
         _mgr.addOrUpdateCallOnTermConnTalking(
            (CallControlTerminalConnection) tconn, lineIf, ev);
      } else if (ev instanceof CallCtlTermConnBridgedEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): " +
            "CallCtlTermConnBridgedEv for [" + tconn + "].");

         call = _mgr.getCall(tconn); 
         if (call == null)
         {
            call = new ACClientCall(tconn, _mgr);
            _mgr.addCall(call);
            _mgr.putTermconn(tconn.getConnection().getCall(), tconn);
            // Bridged and in-use events both lead to state 7. That state makes the
            // failed-connection branch ignore the call, and conference end sets it again for
            // bridged or in-use terminal connections.
            call.setState(7); 
            callsIf.processExistingCall(call);
            lineIf.processExistingCall(call);
         } else
         {
            call.setState(7); 
            callsIf.processRemoteInUseCall(call);
            lineIf.processRemoteInUseCall(call);
         }
      } else if (ev instanceof CallCtlTermConnInUseEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): " +
            "CallCtlTermConnInUseEv for [" + tconn + "].");

         call = _mgr.getCall(tconn);
         if (call == null)
         {
            call = new ACClientCall(tconn, _mgr);
            _mgr.addCall(call);
            _mgr.putTermconn(tconn.getConnection().getCall(), tconn);
            call.setState(7); 
            callsIf.processExistingCall(call);
            lineIf.processExistingCall(call);
         } else
         { 
            call.setState(7); 
            callsIf.processRemoteInUseCall(call);
            lineIf.processRemoteInUseCall(call);
         }
      } else if (ev instanceof CallCtlTermConnUnknownEv)
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): " +
            "CallCtlTermConnUnknownEv for [" + tconn + "].");

         call = _mgr.getCall(tconn); 
         if (call == null)
         {
            call = new ACClientCall(tconn, _mgr);
            _mgr.addCall(call);
            _mgr.putTermconn(tconn.getConnection().getCall(), tconn);
            // An unknown terminal connection state gives client state 6, on both the new-call and
            // existing-call paths.
            call.setState(6); 
            callsIf.processExistingCall(call);
            lineIf.processExistingCall(call);
         } else
         {
            call.setState(6); 
            callsIf.processUnknownStateCall(call); 
            lineIf.processUnknownStateCall(call);
         }
      } else
      {
         ACLog.debug("ACClientCallObserver.handleTermConnEvents(): DontCareEv(" + 
            ev.getClass().getName() + ") for termconn[" + tconn + "].");
      }
   }

   /**
    * Handles whole-call events. These are conference end, which updates the conference flags, and
    * transfer start and end, which refresh the first tracked call found on a local line's
    * connection. Conference start is only logged.
    */
   private synchronized void handleCallEvents(CallEv ev, Call ccall)
   {
      if (ev instanceof CiscoConferenceStartEv)
      {
         ACLog.debug("ACClientCallObserver.handleCallEvents(): CiscoConferenceStartEv for call["+ccall+"].");
         
 
      } else if (ev instanceof CiscoConferenceEndEv)
      {
         ACLog.debug("ACClientCallObserver.handleCallEvents(): CiscoConferenceEndEv for call["+ccall+"].");

         // Conference end needs the mapped terminal connection. If it is missing, the event is
         // logged as an error and dropped.
         TerminalConnection tconn = _mgr.getTermconn(ccall);
         if (tconn == null)
         {
            ACLog.error("ACClientCallObserver.handleCallEvents(): CiscoConferenceEndEv -> termconn is null.");
            return;
         }

         ACClientCall call = _mgr.getCall(tconn);
         if (call != null)
         {
            Address address = ((CiscoConferenceEndEv) ev).getConferenceControllerAddress(); 
            ACLog.debug("ACClientCallObserver.handleCallEvents(): CiscoConferenceEndEv -> ControllerAddress: "+address.getName());

            /*
             *  Conferencing is only allowed when the conference controller
             *  is on a local line.
             */ 
             ACClientTelephonyLineIf lineIf = _mgr.getLineIf(address);

             // Example: when the controller's address has no line view, the conference is handled
             // by a non-local party, so further conferencing is turned off for this call.
             if (lineIf == null)
             {
                call.setAllowConference(false);
             } else
             {
                call.setAllowConference(true);
             }

             int state = ((CallControlTerminalConnection)tconn).getCallControlState();
             ACLog.debug("ACClientCallObserver.handleCallEvents(), CiscoConfEndEv termconnState:["+state+"]");
             // After the conference ends, a terminal connection that is bridged or in use means
             // the call now runs elsewhere. It is given state 7 and reported as remote in use
             // before the general update.
             if (state ==  CallControlTerminalConnection.BRIDGED
               || state == CallControlTerminalConnection.INUSE)
             {
                call.setState(7);
                _mgr.getCallsIf().processRemoteInUseCall(call);
             }
             // Every conference end for a tracked call sets the conferenced flag. The disconnect
             // branch in handleConnEvents clears it again once fewer than 3 connections remain.
             call.setConferenced(true);
             _mgr.getCallsIf().processUpdateCall (call);
         }
      } else if (ev instanceof CiscoTransferStartEv)
      {
         ACLog.debug("ACClientCallObserver.handleCallEvents(): CiscoTransferStartEv for call["+ccall+"].");

         /*
          * Clear the call connections on the first address that has
          * a local line.
          */

         Connection[] conns = ccall.getConnections();

         // Only the first connection whose address has a local line is cleared. The loop breaks
         // after that address even if clearCallConnections throws, and that failure is logged only
         // at debug level.
         for(int j=0; conns != null && j < conns.length; j++)
         {
            Address addr = conns[j].getAddress();
            addr.getName();

            if (_mgr.getLineIf(addr) == null)
            {
               continue;
            }

            ACLog.debug("ACClientCallObserver.handleCallEvents(): Manually clearing "+
                        "connections on address.");
            
            try
            {
               ((CiscoAddress)addr).clearCallConnections();
            } catch(Exception ex)
            {
               ACLog.debug("ACClientCallObserver.handleCallEvents(): Failed to clearCallConnections()."); 
            }

            break; 
         }
       
         // The connections read before the clearing are walked again. The first tracked call found
         // on a local line has its RTP-started flag reset, gets state 2 and is reported; return
         // then skips any remaining connections.
         for(int j=0; conns != null && j < conns.length; j++)
         {
            Address addr = conns[j].getAddress();

            if (_mgr.getLineIf(addr) == null)
            {
               continue;
            }
           
            TerminalConnection[] toneTermConn = conns[j].getTerminalConnections();
            for(int k=0; toneTermConn != null && k < toneTermConn.length; k++)
            {
               ACClientCall call = _mgr.getCall(toneTermConn[k]); 
               if (call != null)
               {
                  call.resetRTPStarted();
                  call.setState(2);
                  _mgr.getCallsIf().processUpdateCall(call);
                  return; 
               }
            }
         }
      } else if (ev instanceof CiscoTransferEndEv)
      {
         ACLog.debug("ACClientCallObserver.handleCallEvents(): CiscoTransferEndEv for call["+ccall+"].");

         Connection[] conns = ccall.getConnections();

         // On transfer end the same search runs, but the first tracked call found is only
         // refreshed, with no change of state.
         for(int j=0; conns != null && j < conns.length; j++)
         {
            Address addr = conns[j].getAddress();

            if (_mgr.getLineIf(addr) == null)
            {
               continue;
            }
           
            TerminalConnection[] tconns = conns[j].getTerminalConnections(); 
            for(int k=0; tconns != null && k < tconns.length; k++)
            {
               ACClientCall call = _mgr.getCall(tconns[k]); 
               if (call != null)
               {
                  _mgr.getCallsIf().processUpdateCall(call);
                  return; 
               }
            }
         }
      } else
      {
         ACLog.debug("ACClientCallObserver.handleCallEvents(): DontCareEv(" + ev.getClass().getName() + ") for call["+ccall+"].");
      }
   }

   /**
    * Set once by the constructor. Every handler depends on it being non-null.
    */
   private ACClientTelephonyMgr _mgr = null;
}
