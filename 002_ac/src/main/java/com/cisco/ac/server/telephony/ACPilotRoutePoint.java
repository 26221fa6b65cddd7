/*
 * Acts as the JTAPI route point for one hunt group's pilot number. It watches call events on the
 * pilot and either redirects each offered call straight to a hunt-group line or accepts it and
 * holds it in a queue. Queued calls are dispatched later, when a line goes idle or a timer
 * expires. A call moves from _newCalls (connection created) to _queuedCalls (accepted and waiting)
 * and leaves on drop, transfer end or successful redirect, while _droppedCalls remembers recent
 * dropped IDs so late events cannot re-queue them. Broadcast hunt groups take a separate event
 * path that also publishes held calls to the group's broadcast list.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.common.linestate.ACLineStateCallBack;
import com.cisco.ac.common.telephony.ACJTAPIProvider;
import com.cisco.ac.common.telephony.ACJTAPIProviders;
import com.cisco.ac.common.telephony.ACRoutePoint;
import com.cisco.ac.server.ACServerLinkState;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.server.DBL.ACHuntGroup;
import com.cisco.ac.server.DBL.ACHuntGroupLine;
import com.cisco.ac.server.LSS.ACHGLines;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACRegistryCtl;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoJtapiException;
import com.cisco.jtapi.extensions.CiscoTerminalConnection;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.telephony.InvalidPartyException;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnDisconnectedEv;
import javax.telephony.callcontrol.events.CallCtlConnEstablishedEv;
import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.callcontrol.events.CallCtlConnOfferedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnDroppedEv;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnRingingEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.CallInvalidEv;
import javax.telephony.events.ConnCreatedEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.TermConnCreatedEv;
import javax.telephony.events.TermConnEv;

/**
 * Pilot point Route point
 */
public class ACPilotRoutePoint extends ACRoutePoint implements ACLineStateCallBack
{
    /**
     * Pause in milliseconds that processAnswerCall takes before it applies a false answer flag;
     * setting the flag to true is not delayed.
     */
    static final int	WAIT_FOR_TRANSFER_START_EVENT_MILLIS = 250;
	
	/**
	 * Upper bound on _droppedCalls: because removeEldestEntry returns size() > MAX_ENTRIES, the
	 * 101st recorded drop evicts the earliest one, so the map holds at most 100 IDs after each put
	 * returns.
	 */
	private static final int MAX_ENTRIES = 100;
		
	/**
	 * Hands the hunt group's name, DN, servers and restart-provider flag to the superclass. The
	 * flag is read for that call before it is reset to false on the group, so later reads of the
	 * flag see false.
	 */
	public ACPilotRoutePoint(ACHuntGroup huntGroup, String username, String password, InetAddress iMTPHost, int iMTPPort) throws ACException
	{
		super(huntGroup.getName(), huntGroup.getDN(), huntGroup.getCMServers(), username, password, iMTPHost, iMTPPort, huntGroup.getRestartProvider());
		_huntGroup = huntGroup;
		_huntGroup.setRestartProvider(false);
		// Telephony link state is reported up only when every JTAPI provider is up, recomputed
		// once the superclass constructor has run.
		ACServerLinkState.instance().setTelephonyState(ACJTAPIProviders.instance().allProvidersUp());
		// Queued calls keyed by call ID string; insertion order equals queuing order, which
		// dispatchQueuedCallsNow and queueParamsChanged rely on to serve or trim the oldest
		// callers first.
		_queuedCalls = new LinkedHashMap();
		// Access order is false, so the map stays in insertion order and the eldest entry is
		// always the earliest dropped ID, regardless of later lookups; the initial capacity equals
		// the cap.
		_droppedCalls =  new LinkedHashMap(MAX_ENTRIES, .75F, false) {
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > MAX_ENTRIES;
			}};
		// Holds calls whose connection exists but that are not yet queued. It is a Hashtable, so
		// each single put, get or remove is synchronized across the event thread and the
		// offered-event worker threads.
		_newCalls = new Hashtable();
		
		// Prefix for every log line of this instance, carrying the pilot DN so the log output of
		// several route points can be told apart.
		_traceInfo = "ACPilotRP: " + _huntGroup.getDN() + ": ";
	}

	/**
	 * Called when call changed event occurs.
	 */
	public synchronized void callChangedEvent(CallEv[] evList)
	{
		// The hunting algorithm is read for each event batch, so a change to the group applies
		// from the next batch on. Any exception is logged and swallowed so the observer keeps
		// receiving later batches, but the remaining events of the failing batch are skipped. The
		// method holds this object's monitor, as do dispatchQueuedCallsNow, queueParamsChanged and
		// redirectBroadcastCall.
		try
		{
			if ( _huntGroup.huntingAlgorithm() == ACHuntGroup.BROADCAST )
			{
				callEventBroadcast(evList);
			}
			// non-broadcast hunting 
			else
			{
				callEventNonBroadcast(evList);
			}
		}
		catch(Exception ex)
		{
			ACLog.error("ACPilotRoutePoint: exception is call changed event: " + ex);
			ACLog.errorStackTrace(ex);
		}
	}
	
	/*
	 * We need the queued calls as well as some memory of calls that dropped, so that a
	 * phantom call doesn't increase the queued size forever.
	 */
	

	private void callEventNonBroadcast(CallEv[] evList)
	{
		// Each event is filtered to the pilot's connection (by DN) or to the pilot's terminal (by
		// name) before any state changes. Offered events are handed to a fresh thread; every other
		// handler runs on the caller's thread while this object's monitor is held.
		ACLog.info(_traceInfo," ACPilotRoutePoint::callEventNonBroadcast()");
		
		// loop thru each event in the call event array
	    for(int i = 0 ; i < evList.length; i++)
		{
			// Get the CiscoCall for this event and see if its null.
			// If it's null then ignore the event
			CiscoCall ciscoCall = (CiscoCall)evList[i].getCall();
			if(ciscoCall == null)
			{
				ACLog.info(_traceInfo," CiscoCall is NULL:Ignoring NonBroadcast:Call Event = ", evList[i].toString());
				continue;
			}

			// The numeric call ID becomes the string key shared by _newCalls, _queuedCalls and
			// _droppedCalls, e.g. call ID 4711 becomes "4711".
			String callID = Integer.toString(ciscoCall.getCallID().intValue());

			// see if the event is a conn created event.
			if (evList[i] instanceof ConnCreatedEv)
			{ 
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::ConnCreatedEv");
					processConnCreated(evList[i], callID);
				}
			}

			// see if the event is a conn offered event.
			else if (evList[i] instanceof CallCtlConnOfferedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlConnOfferedEv");
					// Copied into finals so the anonymous Runnable can capture them. The worker
					// thread runs without this object's monitor, so processConnOffered may overlap
					// later event batches and a queue dispatch.
					final CallEv event = evList[i];
					final String callIDFinal = callID;
					new Thread(new Runnable()
						{
							public void run()
							{
								processConnOffered(event, callIDFinal);
							}
						}
					).start();
				}
			}

			// see if the event is a term conn created event.
			else if (evList[i] instanceof TermConnCreatedEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::TermConnCreatedEv");
					processTermConnCreated(evList[i], callID);
				}
			}
			
			// see if the event is a term conn ringing event.
			else if (evList[i] instanceof CallCtlTermConnRingingEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlTermConnRingingEv");
					TerminalConnection tc = ((TermConnEv) evList[i]).getTerminalConnection();
					// answerCall answers only when the call is already in _queuedCalls at the time
					// of the ringing event; otherwise no answer is attempted.
					answerCall(tc, callID);
				}
			}

			// see if the event is a conn established event.
			else if (evList[i] instanceof CallCtlConnEstablishedEv)
			{
				if(eventForPilot(evList[i]))
				{
					// In the non-broadcast path, established events on the pilot are only logged.
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlConnEstablishedEv");
				}
			}

			// see if the event is a term conn dropped event.
			else if (evList[i] instanceof CallCtlTermConnDroppedEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlTermConnDroppedEv");
					// Dropped, failed and disconnected pilot events all go to processConnDropped.
					// A repeated drop for the same ID only records the ID again in _droppedCalls,
					// since the second pass finds nothing to remove in either map and leaves the
					// counters alone.
					processConnDropped(evList[i], callID);
				}
			}

			// see if the event is a conn failed event.
			else if (evList[i] instanceof CallCtlConnFailedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlConnFailedEv");
					processConnDropped(evList[i], callID);
				}
			}

			// see if the event is a conn disconnected event.
			else if (evList[i] instanceof CallCtlConnDisconnectedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlConnDisconnectedEv");
					processConnDropped(evList[i], callID);
				}
			}

			// see if the event is a invalid event.
			else if (evList[i] instanceof CallInvalidEv)
			{
				ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallInvalidEv");
				// Invalid events are not filtered by pilot DN or terminal. processConnDropped
				// still records the ID in _droppedCalls, but changes counters only if the ID is in
				// _queuedCalls or _newCalls.
				processConnDropped(evList[i], callID);
			}

			// see if the event is a term conn held event.
			else if (evList[i] instanceof CallCtlTermConnHeldEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CallCtlTermConnHeldEv");
					// A held pilot terminal starts the queue and hold timers for this call,
					// queuing the call first if it is still only in _newCalls.
					processTermConnHeld(callID);
				}
			}
			// see if the transfer has ended
			else if(evList[i] instanceof CiscoTransferEndEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  NonBroadcast::CiscoTransferEndEv");
					// In the non-broadcast path, a completed transfer onto the pilot queues the
					// call when there is room.
					processTransferEnd(callID);
				}
			}
			else
				ACLog.debug(_traceInfo, "Ignoring NonBroadcastCallEvent = " + evList[i].toString(), " CallID = " + callID);
		}
	}

	/**
	 * The queue limit is applied strictly: with a limit of 5 and 5 calls queued, the call stays in
	 * _newCalls. The line-state subscription is switched on even when moveJtapiCallToQueue finds
	 * nothing in _newCalls and queues nothing.
	 */
	private void processTransferEnd(String callID)
	{
		ACLog.info(_traceInfo," ACPilotRoutePoint::processTransferEnd, callID = " + callID);
		if( _queuedCalls.size() < _huntGroup.getQueueSize())
		{
			ACLog.info(_traceInfo, " ACPilotRoutePoint::processTransferEnd, callID = " + callID + " - putting in queue and subscribing to linestate callback.");
			moveJtapiCallToQueue(callID);
			subscribeLSSCallback(true);
		}
	}
	
	/**
	 * Attaches the pilot's terminal connection to the call object, looking first in _queuedCalls
	 * and then in _newCalls. processSetRTPParams later reads it to hold the call. If the call is
	 * in neither map, the event is dropped and no terminal connection is stored.
	 */
	private void processTermConnCreated(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, " ACPilotRoutePoint::processTerminalConnectionCreated, callID = " + callID);
		
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall == null)
		{
			jtapiCall = (ACJtapiQueuedCall)_newCalls.get(callID);
			if(jtapiCall == null)
			{
				ACLog.info(_traceInfo, "CallID: ", callID, " terminal connection created event came before connection created event");
			    return;
			}
		}
		TerminalConnection tc = ((TermConnEv) event).getTerminalConnection();
		// Stored under the call's own monitor, which processSetRTPParams also takes before it
		// reads the terminal connection.
		synchronized(jtapiCall)
		{
			jtapiCall.setTerminalConnection((CiscoTerminalConnection)tc);
		}
	}

	/**
	 * Decision order: with the queue disabled, the call gets one routing attempt and nothing else.
	 * With the queue enabled and empty, routing is tried first and the call falls through to
	 * queuing only if it fails. A non-empty queue skips routing, so a new caller is not sent to a
	 * line ahead of callers already waiting.
	 */
	private void processConnOffered(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, " ACPilotRoutePoint::processConnOffered, callID = " + callID, " QueueSize = " +_queuedCalls.size());
		
		// get the callcontrol connection
		CallControlConnection conn = (CallControlConnection)((ConnEv) event).getConnection();
		if(!_huntGroup.getQueueEnabled())
		{
			ACLog.info("QueueEnabled = " + _huntGroup.getQueueEnabled());
			// The routing result is ignored here: when routing fails with the queue disabled, the
			// call is neither queued nor accepted by this method.
			routeCall(conn, callID);
			return;
			
		}
		else	{
				ACLog.info("QueueEnabled = " + _huntGroup.getQueueEnabled());
				if(_queuedCalls.isEmpty())
				{
					boolean callRouted =  routeCall(conn, callID);
					if(callRouted)
					  return ;
				}
		}
		// check if the queue is full, then redirect the caller to the always route line
		if( _queuedCalls.size() >= _huntGroup.getQueueSize())
		{
			ACLog.info(_traceInfo, "CallID: ", callID, "Queue is full");
			// Full means size at or above the configured limit: with a limit of 3 and 3 calls
			// queued, a fourth caller is redirected to the always-route line if one exists.
			// Otherwise only a log entry is written and the call is left unaccepted.
			ACHuntGroupLine line = _huntGroup.getAlwaysRouteLine();
			if (line != null)
			{
				redirectQueuedCall(conn, callID, line.dn());
			}
			else
			{
				ACLog.info(_traceInfo, "CallID: ", callID, " no always route. Cancel routing. Drop call.");
			}
		}
		else
		{
			// make sure the call is still active
			CallControlCall call = (CallControlCall) conn.getCall();
			// Queues the call only while it is ACTIVE and the pilot connection state is known;
			// otherwise the method ends without queuing, accepting or subscribing.
			if( call.getState() == CallControlCall.ACTIVE && conn.getCallControlState() != CallControlConnection.UNKNOWN )
			{
				try
				{
					// The call is moved to _queuedCalls before accept, so the entry exists when
					// the ringing and answer events look it up. A null result means the
					// connection-created event was never seen for this ID, and the call is not
					// accepted. A call whose ID is in _droppedCalls comes back non-null without
					// being queued and is still accepted. Line-state notifications are switched on
					// even if accept throws.
					ACJtapiQueuedCall jtapiCall = moveJtapiCallToQueue(callID);
					if(jtapiCall == null)
					{
						ACLog.error("ACPilotRoutePoint: conn offered came before conn created");
						return;
					}

					// if that was not the case then answer the call
					conn.accept();
				}
				catch(Exception ex)
				{
					ACLog.info(_traceInfo, "CallID: ", callID, " accept failed: ", ex.toString());
				}
				// subscribe to the linestate callback
				subscribeLSSCallback(true);
				return;
			}
		}
	}

	/**
	 * The event argument is not used, so callers pass null. The entry leaves _queuedCalls under
	 * the mutex. The call is disposed only if it was queued; the active counter is updated if it
	 * was queued or still new. As in the broadcast path, the ID is recorded in _droppedCalls.
	 */
	private void processConnDropped(CallEv event, String callID)
	{
		
		ACLog.info(_traceInfo," ACPilotRoutePoint::processConnDropped, callID = " + callID);
		// get the jtapi call from the hash table
		ACJtapiQueuedCall jtapiCall = null;
		ACLog.info(_traceInfo," Removing from the _queuedCalls Hashmap callID = " + callID);
		
		// The ID is recorded in _droppedCalls before the entry is removed, both under the mutex.
		// Every re-queue path checks _droppedCalls under the same mutex, so none of them can put
		// the call back after this point.
		synchronized(_queuedCallsMutex){
		for (Iterator i = _queuedCalls.entrySet().iterator(); i.hasNext();) {
			Map.Entry cellId = (Map.Entry) i.next();
	        ACLog.debug("ACPilotRoutePoint::processConnDropped: Calls in the queue before removingCall ID "+cellId.getKey() + "\tJtapi call " + cellId.getValue());
			 
	        }
		_droppedCalls.put(callID, callID+"$");
		jtapiCall = (ACJtapiQueuedCall)_queuedCalls.remove(callID);
		ACLog.debug("ACPilotRoutePoint::processConnDropped "+callID + "removed from the queued hashmap");
		ACLog.info(_traceInfo," ACPilotRoutePoint::processConnDropped, callID = " + callID, " QueueSize = " +_queuedCalls.size());
		}
		// dispose the call
		if(jtapiCall != null)
		{
			ACLog.info(_traceInfo," REMOVED ACJtapiQueuedCall Object  from the _queuedCalls Hashmap callID = " + callID);
			// This has to be synchronized since dispatch can be happening in a different thread
			synchronized(jtapiCall)
			{
				ACLog.info(_traceInfo," Disposed ACJtapiQueuedCall Object " + callID);
				jtapiCall.dispose();
			}
			
			// This decrement pairs with the increment in processConnCreated. The _newCalls branch
			// below decrements only when jtapiCall is null, so a single drop never decrements
			// twice.
			ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.DECREMENT, 1);
			

			// When the last queued call leaves, line-state notifications are switched off;
			// subscribeLSSCallback ignores a request that matches its current state.
			if(_queuedCalls.size() == 0)
			{
				subscribeLSSCallback(false);
			}
		}
		else
			ACLog.info(_traceInfo," REMOVED The-- NULL --ACJtapiQueuedCall Object  from the _queuedCalls Hashmap callID = " + callID);
			
		
		
		// Also remove the call from _newCalls
		if(_newCalls.remove(callID) != null && jtapiCall == null)
			ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.DECREMENT, 1);
		}


	/**
	 * Returns false both when the answer flag is clear and when the ID is not in _queuedCalls;
	 * calls still in _newCalls are not consulted.
	 */
	public boolean isAnsweredCall(String callID){
	boolean flag = false;
	ACLog.info(_traceInfo," ACPilotRoutePoint: isAnsweredCall, callID " + callID);
	ACJtapiQueuedCall jtapiCall= getJtapiCallFromQueue(callID);
	if(jtapiCall != null){
		synchronized(jtapiCall)
		{
			flag = jtapiCall.isAnswerInProgress();
		}
		ACLog.info(_traceInfo,"ACPilotRoutePoint: isAnswerInProgress: flag = " + flag);
	}
	return flag;
	}
	
/**
 * Sets the answer-in-progress flag on a queued call and puts the call back into _queuedCalls
 * unless its ID is in _droppedCalls. The call was just read from _queuedCalls, so the put normally
 * stores the same object under an existing key, which keeps its position in the insertion-ordered
 * LinkedHashMap. answerCall calls this with true right after a successful answer.
 */
public void processAnswerCall(String callID, boolean flag){
	
	if (!flag) {
		
		try {
			// An interrupt during this pause is ignored and processing continues as if the full
			// pause had passed.
			Thread.sleep(WAIT_FOR_TRANSFER_START_EVENT_MILLIS);

		} catch (InterruptedException ie) {}
		
	}
	
	
		ACLog.info(_traceInfo,"ACPilotRoutePoint: processAnswerCall: callID = " + callID);
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processAnswerCall: flag = " + flag);

	
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall != null){
			// Locks are taken call monitor first and then _queuedCallsMutex; setTransferInProgress
			// and processHoldCall take them in the same order.
			synchronized(jtapiCall){
				jtapiCall.setAnswerInProgress(flag);
				
				boolean callExists = false;
				synchronized(_queuedCallsMutex){
					ACLog.info(_traceInfo, " ACPilotRoutePoint::processAnswerCall, callID = " + callID, " QueueSize before= " + _queuedCalls.size());
					// Scans at most MAX_ENTRIES keys. An ID dropped since the lookup above counts
					// as a phantom and is not put back.
					if(!_droppedCalls.isEmpty())
					{
					for(Iterator itr = _droppedCalls.keySet().iterator();itr.hasNext();){
						String droppedcallID  = (String)itr.next();
						ACLog.info(_traceInfo, "ACPilotRoutePoint: processAnswerCall: droppedCalls queue : callID = " + droppedcallID);
						if(droppedcallID.equals(callID))
						{
							callExists = true;
							ACLog.info("callID "+droppedcallID + " processAnswerCall: phantom call.. exiting");
							break;
						}
					}
					}
				
					if( callExists == false)
					{
						_queuedCalls.put(callID, jtapiCall);
						ACLog.info(_traceInfo, " ACPilotRoutePoint::processAnswerCall, callID = " + callID, "  putting in the _queuedCalls");
					}
					ACLog.info(_traceInfo, " ACPilotRoutePoint::processAnswerCall, callID = " + callID, " QueueSize after= " +_queuedCalls.size());
				}
			}
		}
		else
		{
			ACLog.info(_traceInfo, "jtapiCall DOES NOT exists in the _queuedCalls hash map");
		}
	}
	/**
	 * Returns false when the call is not in _queuedCalls, even if it is still waiting in
	 * _newCalls.
	 */
	public boolean isTransferInProgressCall(String callID){
		ACLog.info(_traceInfo,"ACPilotRoutePoint::isTransferInProgressCall, callID = " + callID);
		
		boolean flag = false;
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall != null){
			synchronized(jtapiCall){
				flag = jtapiCall.isTransferInProgress();
			}
			ACLog.info(_traceInfo,"ACPilotRoutePoint::isTransferInProgressCall: flag = " + flag);
		}
		
		return flag;
	}
	/**
	 * Follows the same pattern as processAnswerCall but without the delay: the flag changes on a
	 * queued call and the entry is put back unless the ID was dropped. The broadcast
	 * transfer-start and transfer-end handlers drive it with true and false; an ID not in
	 * _queuedCalls is only logged.
	 */
	public void setTransferInProgress(String callID, boolean flag){
		ACLog.info(_traceInfo,"ACPilotRoutePoint: setTransferInProgress: callID = " + callID);
		ACLog.info(_traceInfo,"ACPilotRoutePoint: setTransferInProgress: flag = " + flag);
		
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall != null){
			synchronized(jtapiCall){
				jtapiCall.setTransferInProgress(flag);
				boolean callExists = false;
			
				synchronized(_queuedCallsMutex)
				{
					ACLog.info(_traceInfo, " ACPilotRoutePoint::setTransferInProgress, callID = " + callID, " QueueSize before= " +_queuedCalls.size());
					if(!_droppedCalls.isEmpty())
					{
					for(Iterator itr = _droppedCalls.keySet().iterator();itr.hasNext();){
						String droppedcallID  = (String)itr.next();
							ACLog.info(_traceInfo, "ACPilotRoutePoint: droppedCalls queue : callID = " + droppedcallID);
						if(droppedcallID.equals(callID))
						{
							callExists = true;
							ACLog.info("callID "+droppedcallID + " setTransferInProgress: phantom call.. exiting");
							break;
						}
					}
					}
				
					if (callExists == false)
					{
						_queuedCalls.put(callID, jtapiCall);
					
						ACLog.info(_traceInfo, " ACPilotRoutePoint::setTransferInProgress, callID = " + callID, "  putting in the _queuedCalls");
					}
					ACLog.info(_traceInfo, " ACPilotRoutePoint::setTransferInProgress, callID = " + callID, " QueueSize after= " +_queuedCalls.size());
				}
			 
			}
		}
		else
		{
		   ACLog.info(_traceInfo,"jtapiCall is NULL: jtapiCall DOES NOT exists in the _queuedCalls hash map");
		}
	}

	/**
	 * holdCall reads this right after hold() returns to decide whether the hold flag still has to
	 * be cleared.
	 */
	public boolean isHoldCall(String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: isHoldCall + callID = " + callID);
	
		boolean flag = false;
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall != null){
			synchronized(jtapiCall)
			{
				flag = jtapiCall.isHoldInProgress();
			}
			ACLog.info(_traceInfo, "ACPilotRoutePoint: isHoldCall: flag = " + flag);
		}
		return flag;
	}
	
	/**
	 * processSetRTPParams sets this flag to true before it asks for the hold, and the hold thread
	 * sets it back to false. While the flag is true, dispatchQueuedCallsNow stops at this call.
	 */
	public void processHoldCall(String callID, boolean flag)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processHoldCall: callID = " + callID);
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processHoldCall: flag = " + flag);
		
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall != null)
		{
			synchronized(jtapiCall){
				jtapiCall.setHoldInProgress(flag);
				
				// Put the call back in the queue unless it is known to have been dropped.
				boolean callExists = false;
				synchronized(_queuedCallsMutex)
				{
					ACLog.info(_traceInfo, " ACPilotRoutePoint::processHoldCall, callID = " + callID, " QueueSize before= " +_queuedCalls.size());
					if(!_droppedCalls.isEmpty())
					{
					for(Iterator itr = _droppedCalls.keySet().iterator();itr.hasNext();){
						String droppedcallID  = (String)itr.next();
						ACLog.info(_traceInfo, "ACPilotRoutePoint: droppedCalls queue : callID = " + droppedcallID);
						if(droppedcallID.equals(callID))
						{
							callExists = true;
							ACLog.info("callID "+droppedcallID + " processHoldCall: phantom call.. exiting");
							break;
						}
					}
					}
					if(callExists == false)
					{  
						_queuedCalls.put(callID, jtapiCall);
						ACLog.info(_traceInfo, " ACPilotRoutePoint::processHoldCall, callID = " + callID, "  putting in the _queuedCalls");
					}
					ACLog.info(_traceInfo, " ACPilotRoutePoint::processHoldCall, callID = " + callID, " QueueSize after= " +_queuedCalls.size());
					
				}
			}
		}
		else
		{
			ACLog.info(_traceInfo, "jtapiCall is NULL: jtapiCall DOES NOT exists in the _queuedCalls hash map");
		}
	}
	
	private void processTermConnHeld(String callID)
	{
	
		ACLog.info(_traceInfo, "ACPilotRoutePoint::processTermConnHeld( Non-Broadcast): callID = " + callID);
		// get the jtapiCall object from the hash map
		ACJtapiQueuedCall jtapiCall = null;
		// Whether an always-route line exists decides which timers start: with one, both the queue
		// timer and the hold timer; without one, only the queue timer. holdTime is read from the
		// group on each held event, while queueTimer was fixed when this object was built.
		ACHuntGroupLine line = _huntGroup.getAlwaysRouteLine();
		// get the hold timer for the hunt group
		int holdTime = _huntGroup.getHoldTime();
		// if both timers are 0 then don't set them
		if(holdTime == 0 && queueTimer == 0)
		{
			ACLog.info(_traceInfo, " Hold Timer NOT CONFIGURED for the callID = " + callID);
		}
		else
		{
			jtapiCall = getJtapiCallFromQueue(callID);
			// A call held before it was queued is taken from _newCalls here. If it is in neither
			// map, the ID is unknown and no timer starts.
			if(jtapiCall == null)
				jtapiCall = moveJtapiCallToQueue(callID);
			if(jtapiCall != null)
			{
				// make sure we don't start hold timer again if it's already there
				if(!jtapiCall.isHoldTimerRunning())
				{
					// The running-hold-timer check sits outside this monitor and guards both
					// branches, so the queue timer is not started either while a hold timer runs.
					synchronized(jtapiCall)
					{
					 if (line != null)
					 {
						ACLog.info(_traceInfo,"ALWAYS Route Configured: DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint::_huntGroup.getAlwaysRouteLine() is NOT NULL");
						ACLog.info(_traceInfo, "Starting Hold Timer = " , holdTime + " seconds for the callID = " +callID);
				    	jtapiCall.startQueueTimer(queueTimer);
				    	jtapiCall.startHoldTimer(holdTime);
					 }
					 else
					 {
						 ACLog.info(_traceInfo, "No Always Route DN , therefore: Starting queue Timer = " , queueTimer + " seconds for the callID = " +callID);
				    	 jtapiCall.startQueueTimer(queueTimer);
					 }
					}
				}
			}
		}
	}

	/**
	 * Starts a hold timer only when the group's hold time is non-zero, ignoring queueTimer. It
	 * then makes sure the call is queued and adds it to the broadcast list with the name from
	 * ACCallManagers.thisCMName(), the ID and the current calling address. A call that is no
	 * longer ACTIVE, or whose pilot connection state is UNKNOWN, stays queued but is not added to
	 * the list.
	 */
	private void processTermConnHeldBroadcast(CallEv event, String callID)
	{
		ACJtapiQueuedCall jtapiCall = null;
		ACLog.info(_traceInfo, "ACPilotRoutePoint::processTermConnHeldBroadcast: callID = " + callID);
		
		// For broadcast make sure we start up the hold timer as well if one is configured
		if(_huntGroup.getHoldTime() != 0)
		{
			// get the jtapiCall object from the hash map
			jtapiCall = getJtapiCallFromQueue(callID);
			if(jtapiCall == null)
				jtapiCall = moveJtapiCallToQueue(callID);
			if(jtapiCall != null)
			{
				// make sure we don't start hold timer again if it's already there
				if(!jtapiCall.isHoldTimerRunning())
				{
					synchronized(jtapiCall)
					{
						jtapiCall.startHoldTimer(_huntGroup.getHoldTime());
					}
				}
			}
		}
		
		// Looked up again because the block above runs only when a hold time is set; when it did
		// run, this lookup finds the call that block queued.
		jtapiCall = getJtapiCallFromQueue(callID);
		// add the call to the queue if it is not there yet
		if(jtapiCall == null)
		{
			jtapiCall = moveJtapiCallToQueue(callID);
		}
		
		if(jtapiCall != null)
		{
			// To make sure we still have this call
			CallControlConnection conn = jtapiCall.getConnection();
			CallControlCall call = (CallControlCall) conn.getCall();
			if( call.getState() != CallControlCall.ACTIVE || conn.getCallControlState() == CallControlConnection.UNKNOWN )
			{
				ACLog.info(_traceInfo," processTermConnHeldBroadcast Call ID: " + callID + " Call is gone. ", "CallState: " + call.getState() , " ConnectionState: " + conn.getState());
				return;
			}
			CiscoCall ciscoCall = (CiscoCall)event.getCall();
			String caller = ciscoCall.getCurrentCallingAddress().getName();
			ACLog.info(_traceInfo, " ACPilotRoutePoint::processTermConnHeldBroadcast():caller = ", caller);
			ACQueuedCall queuedCall = new ACQueuedCall(ACCallManagers.instance().thisCMName(), callID, caller, true, _huntGroup);
			_huntGroup.getBroadcastCalls().addCall(queuedCall);
		}
	}
	
	/**
	 * Route the call
	 */
	private boolean routeCall(CallControlConnection conn, String callID)
	{
		// Tries hunt-group lines one at a time until a redirect succeeds. Each pass re-checks that
		// the call is alive, asks the group for its next line and redirects the pilot connection
		// to that line's DN. The loop ends on success, when the group returns no line, when the
		// call is gone (which also runs processConnDropped) or when the always-route line itself
		// fails.
		ACLog.info(_traceInfo, "ACPilotRoutePoint::routeCall: callID = " + callID);
		CallControlCall call = (CallControlCall) conn.getCall();
		ACLog.info(_traceInfo, "CallID: ", callID, " route call");
		
		// check to see if the call has been forwarded
		String calledID = call.getCalledAddress().getName();
		// A call counts as forwarded when its called address is not one of the pilot numbers known
		// to ACServerTelephony.
		boolean callForwarded = true;
		if(ACServerTelephony.instance().isPilotNumber(calledID)) 
			callForwarded = false;

        // Route Address Search Spaces Feature.
        int redirectCSS = 1;
        // redirectCSS is 1 by default and 2 when the database parameter for route-address search
        // spaces is on; the value goes unchanged into redirect.
        if (ACDatabaseParameters.instance().redirectCSS())
        {
	        ACLog.info(_traceInfo, " Using route address search space");
            redirectCSS = 2;
        }
        
        int resetCalled = 0;
		// resetCalled becomes 1 only when resetOriginal is on and the call is either not forwarded
		// or keepOriginal is off. Example: a forwarded call with keepOriginal true gives 0, and a
		// direct pilot call with resetOriginal true gives 1.
		if(callForwarded == false || (callForwarded && ACDatabaseParameters.instance().keepOriginal() == false))
		{
			if(ACDatabaseParameters.instance().resetOriginal() == true)
			{
				ACLog.info(_traceInfo, "CallID: ", callID, " Resetting the orginal called");
				resetCalled = 1;
			}
		}

		boolean success = false;
		Vector lines = new Vector();
		while(!success)
		{
		    if( call.getState() != CallControlCall.ACTIVE || conn.getCallControlState() == CallControlConnection.UNKNOWN )
		    {
				ACLog.info(_traceInfo, "Call ID: " + callID," Call is gone. ", " CallState:" + call.getState() , " ConnectionState: " + conn.getState());
				processConnDropped(null, callID);
				break;
		    }
		    ACHuntGroupLine line = _huntGroup.getNextLineToRoute();
		    if(line == null)
		    {
				ACLog.info(_traceInfo, "CallID: ", callID, " No lines active to route the call ");
				ACLog.debug(_traceInfo, "Call ID: ", callID, _huntGroup.toString());
				break;
		    }
		    // Added before the redirect attempt, so disposeSession also ends routing on lines
		    // whose redirect threw.
		    lines.add(line);

		    try
		    {
				CiscoConnection ciscoConn = (CiscoConnection) conn;
				ciscoConn.redirect(line.dn(), 2, redirectCSS, resetCalled);
				ACLog.info(_traceInfo, "CallID: ", callID, "   Successfully redirected to : ", line.dn());
				 
				line.routedCall();
				success = true;
				if (line.alwaysRoute())
			    {
					ACLog.debug(_traceInfo,"Call ID: " + callID," Redirected to always route ", _huntGroup.toString());
			    }
				// Redirected calls counter
				ACRegistryCtl.updateTcdSrvNumRedirectedCalls(ACRegistryCtl.INCREMENT, 1);
		    }
		    catch(InvalidPartyException invalid)
		    {
				ACLog.error(_traceInfo, "CallID: ", callID, " invalid number. redirect failed to " + line.dn());
		    }
		    catch(Exception ex)
		    {
				ACLog.error(_traceInfo, "CallID: ", callID, "   Unable to redirect the call to : " + line.dn() + ex);
				ACLog.errorStackTrace(ex);
				
				// Missing-call and internal-error results go through processRedirectFailure, which
				// takes the call out of the local maps. The next pass then re-checks the call
				// state before it tries another line.
				String redirectFailure = getRedirectFailure(ex);
				processRedirectFailure(redirectFailure, callID);
		    }
		    // A failure on the always-route line ends the search with success false; a failure on
		    // an ordinary line moves on to whatever line the group returns next.
		    if(success == false && line.alwaysRoute())
		    {
				ACLog.info(_traceInfo, "CallID: ", callID, "  Failed to route the call to Always route ", _huntGroup.toString());
				break;
		    }
		}
		// Every line tried, whether it succeeded or failed, is told that routing has ended.
		disposeSession(lines, callID);
		return success;
	}

	
	/**
	 * Runs the dispatch on a new thread, so line-state and timer callbacks return at once.
	 * Overlapping requests run one after another, because dispatchQueuedCallsNow holds this
	 * object's monitor.
	 */
	public void dispatchQueuedCalls()
	{
		ACLog.info(_traceInfo, " ACPilotRoutePoint: dispatchQueuedCalls");
        new Thread(new Runnable() { public void run() { dispatchQueuedCallsNow(); }}).start();
	}

	/**
	 * Walks _queuedCalls in insertion order, oldest caller first. It skips calls already
	 * redirected, calls whose redirect timer is running and calls at MAX_RETRY. It stops at the
	 * first call with hold in progress, so later calls never overtake it. It also stops at the
	 * first routing failure, because no line was free for that caller.
	 */
	private synchronized void dispatchQueuedCallsNow()
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow");
		// if there are no calls waiting
		if(_queuedCalls == null || _queuedCalls.size()== 0)
		{
			
			ACLog.info(_traceInfo," INTERNAL ERROR: No calls in the Queued Hash map, Queued Calls Hash Map is NULL" +
					":ACPilotRoutePoint: Returning from dispatchQueuedCallsNow");
			return;
		}
		
		// loop thru a copy of the keys and send each call in the queue back through route call;
		// a routed call leaves the queue while the loop runs.
		ACJtapiQueuedCall jtapiCall = null;
		Iterator e = new ArrayList(_queuedCalls.keySet()).iterator();
		while(e.hasNext())
		{
			String callID = (String)e.next();
			ACLog.info(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow: callID = " + callID);
			jtapiCall = getJtapiCallFromQueue(callID);
			if(jtapiCall == null) // dropped since the keys were copied
				continue;
			ACLog.debug(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow: jtapiCall.isDispatchInProgress = "+jtapiCall.isDispatchInProgress());
			
			ACLog.debug(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow: jtapiCall.isAnswerInProgress = "+jtapiCall.isAnswerInProgress());
			ACLog.debug(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow: jtapiCall.isHoldInProgress = "+jtapiCall.isHoldInProgress());
			ACLog.debug(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow: jtapiCall.isRedirected = "+jtapiCall.isRedirected());
			
			// The dispatch flag is set before the skip checks, so calls skipped as redirected or
			// blocked by a timer stay marked. It is cleared only where the loop breaks.
			// holdTimerExpired and queueTimerExpired read this flag to decide whether to act.
			jtapiCall.setDispatchInProgress(true);
			ACLog.info(_traceInfo, "ACPilotRoutePoint: dispatchQueuedCallsNow: jtapiCall.isDispatchInProgress = "+jtapiCall.isDispatchInProgress());
			if( jtapiCall.isRedirected() == true)
			{
				ACLog.info(_traceInfo,"ACPilotRoutePoint::dispatchQueuedCallsNow() callID = "+ callID+"isRedirected(), continuing ");	
				continue;
			}
			if(jtapiCall.isHoldInProgress() == true)
			{
				ACLog.info(_traceInfo,"ACPilotRoutePoint::dispatchQueuedCallsNow() callID = "+ callID+" isHoldInProgress(true) breaking out ");	
				jtapiCall.setDispatchInProgress(false);
				break;	
			}
			ACLog.info("ACPilotRoutePoint: dispatchQueuedCallsNow:jtapiCall.getRetry()" + jtapiCall.getRetry());
			if(jtapiCall.isRedirectTimerRunning() || jtapiCall.getRetry() >= ACJtapiQueuedCall.MAX_RETRY)
			{
				continue;
			}
			ACLog.info(_traceInfo, "ACPilotRoutePoint: RouteCall the dispatchedQueuedCall ");
			if(!routeCall(jtapiCall.getConnection(), callID))
			{
				jtapiCall.setDispatchInProgress(false);
				break;
			}
			ACLog.info(_traceInfo, "Exceeded MAX TRIES for ACPilotRoutePoint: Drop Call, MAX_RETRY " +  ACJtapiQueuedCall.MAX_RETRY);
			// After a successful redirect, processConnDropped removes the call from the queue,
			// records the ID as dropped, disposes the call and decrements the active counter. The
			// call object is then marked redirected, which queueTimerExpired checks.
			processConnDropped(null, callID);
			ACLog.info(_traceInfo, "ACPilotRoutePoint::jtapiCall.redirected(). ");
			jtapiCall.redirected();
		}
		 
	}
	
	/**
	 * Applies a changed queue configuration to calls already waiting. When enabled, it drops the
	 * oldest calls beyond the new limit: 7 queued with a limit of 5 drops the first 2 in insertion
	 * order. When disabled, it drops every queued call. Only drop() is requested; this method
	 * removes no entries, and the drop events that follow go through the normal drop handlers.
	 */
	public synchronized void queueParamsChanged(){
		ACLog.info(_traceInfo,"ACPilotRoutePoint queueParamsChaged enabled:" + _huntGroup.getQueueEnabled(), " queue size: " + _huntGroup.getQueueSize(), " size: " + _queuedCalls.size());
		if (_huntGroup.getQueueEnabled()){
			// if queue size is not reached , then return.
			if (_queuedCalls.size() <= _huntGroup.getQueueSize()){
				return;
			}
			int i = _queuedCalls.size()- _huntGroup.getQueueSize();
			
			ACJtapiQueuedCall jtapiCall = null;
			for(Iterator e = _queuedCalls.keySet().iterator(); e.hasNext() && i>0;)
			{
				i--;
				String callID = (String)e.next();
				jtapiCall = getJtapiCallFromQueue(callID);
				try
				{
					jtapiCall.getCall().drop();
				}
				catch(Exception ex)
				{
					ACLog.info(_traceInfo, "ACPilotRoutePoint queueParamsChaged: ", "couldn't drop call: CallID " , callID);
				}
			}
					
		}
		else{
			// if the queue is empty there is nothing to drop.
			
			if (_queuedCalls.size() == 0){
				return;
			}
			ACJtapiQueuedCall jtapiCall = null;
			for(Iterator e = _queuedCalls.keySet().iterator(); e.hasNext() ;)
			{
				
				String callID = (String)e.next();
				jtapiCall = getJtapiCallFromQueue(callID);
				// This has to be synchronized since dispatch can be happening in a different thread
				synchronized(jtapiCall)
				{
					try
					{
						jtapiCall.getCall().drop();
					}
					catch(Exception ex)
					{
						ACLog.info(_traceInfo, "ACPilotRoutePoint queueParamsChaged: ", "couldn't drop call: ", callID );
					}	
				}		
			
			
					
		}
	}
}
	/**
	 * Calls routingEnded on each line in the order routeCall tried them; a null vector is ignored.
	 */
	private void disposeSession(Vector lines, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: disposeSession CallID: ", callID);
		    ACLog.debug(_traceInfo,"CallID: ", callID, " Dispose session");
			if(lines != null)
				for(int i =  0; i < lines.size(); i++)
				{
					ACHuntGroupLine line = (ACHuntGroupLine)lines.elementAt(i);
					ACLog.debug(_traceInfo,"CallID: ", callID, " Dispose Session is informing Call Routing Ended to the DN:Index " + i + " DN:Number " + line.dn());
					line.routingEnded();
				}
	}
	
	/**
	 * Broadcast counterpart of callEventNonBroadcast with the same pilot filters. Established
	 * events go to a handler that only logs, held events publish the call to the broadcast list,
	 * and transfer-start, transfer-end and conference-end events are also handled. Offered,
	 * transfer-start and transfer-end handlers each run on a new thread.
	 */
	private void callEventBroadcast(CallEv[] evList)
	{
		ACLog.info(_traceInfo," ACPilotRoutePoint::callEventBroadcast()");
		// loop thru each event in the call event array
	    for(int i = 0 ; i < evList.length; i++)
		{
			// Get the CiscoCall for this event and see if its null.
			// If it's null then ignore the event
			CiscoCall ciscoCall = (CiscoCall)evList[i].getCall();
			if(ciscoCall == null)
			{
				ACLog.info(_traceInfo,"CiscoCall is NULL: Ignoring Broadcast Call Event : ", evList[i].toString());
				continue;
			}

			String callID = Integer.toString(ciscoCall.getCallID().intValue());

			// see if the event is a conn created event.
			if (evList[i] instanceof ConnCreatedEv)
			{ 
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::ConnCreatedEv");
					processConnCreated(evList[i], callID);
				}
			}

			// see if the event is a conn offered event.
			else if (evList[i] instanceof CallCtlConnOfferedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallCtlConnOfferedEv");
					final CallEv event = evList[i];
					final String callIDFinal = callID;
					new Thread(new Runnable()
						{
							public void run()
							{
								processConnOfferedBroadcast(event, callIDFinal);
							}
						}
					).start();
				}
			}

			// see if the event is a term conn created event.
			else if (evList[i] instanceof TermConnCreatedEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::TermConnCreatedEv");
					processTermConnCreated(evList[i], callID);
				}
			}
			
			// see if the event is a term conn ringing event.
			else if (evList[i] instanceof CallCtlTermConnRingingEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallCtlTermConnRingingEv");
					TerminalConnection tc = ((TermConnEv) evList[i]).getTerminalConnection();
					answerCall(tc, callID);
				}
			}

			// see if the event is a conn established event.
			else if (evList[i] instanceof CallCtlConnEstablishedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "Broadcase::CallCtlConnEstablishedEv");
					processConnEstablishedBroadcast(evList[i], callID);
				}
			}

			// see if the event is a term conn dropped event.
			else if (evList[i] instanceof CallCtlTermConnDroppedEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallCtlTermConnDroppedEv");
					processConnDroppedBroadcast(evList[i], callID);
				}
			}

			// see if the event is a conn failed event.
			else if (evList[i] instanceof CallCtlConnFailedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallCtlConnFailedEv");
					processConnDroppedBroadcast(evList[i], callID);
				}
			}

			// see if the event is a conn disconnected event.
			else if (evList[i] instanceof CallCtlConnDisconnectedEv)
			{
				if(eventForPilot(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallCtlConnDisconnectedEv");
					processConnDroppedBroadcast(evList[i], callID);
				}
			}

			// see if the event is a invalid event.
			else if (evList[i] instanceof CallInvalidEv)
			{
				ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallInvalidEv");
				processConnDroppedBroadcast(evList[i], callID);
			}

			// see if the event is a term conn held event.
			else if (evList[i] instanceof CallCtlTermConnHeldEv)
			{
				if(eventForPilotTerminal(evList[i]))
				{
					ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CallCtlTermConnHeldEv");
					processTermConnHeldBroadcast(evList[i], callID);
				}
			}
			
			// see if the event is a transfer start event.
			else if (evList[i] instanceof CiscoTransferStartEv)
			{
				// Transfer events are not filtered by pilot DN or terminal; the handlers act only
				// on IDs found in _queuedCalls.
				ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CiscoTransferStartEv");
				final CallEv event = evList[i];
				final String callIDFinal = callID;
				new Thread(new Runnable()
					{
						public void run()
						{
							processCiscoTransferStartBroadcast(event, callIDFinal);
						}
					}
				).start();
			}
			// see if the event is a transfer end event.
			else if (evList[i] instanceof CiscoTransferEndEv)
			{
				ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CiscoTransferEndEv");
				final CallEv event = evList[i];
				final String callIDFinal = callID;
				new Thread(new Runnable()
					{
						public void run()
						{
							processCiscoTransferEndBroadcast(event, callIDFinal);
						}
					}
				).start();
			}
			// see if the event is a conference event
			else if (evList[i] instanceof CiscoConferenceEndEv)
			{
				ACLog.info(_traceInfo, "CallID: ", callID, "  Broadcast::CiscoConferenceEndEv");
				// Refreshes the caller number shown in the broadcast list for this ID.
				processCallingPartyNumberChange(evList[i], callID);
			}
			else
				ACLog.debug(_traceInfo, "Ignoring event CallID: ", callID, evList[i].toString());
		}
	}

	/**
	 * True only for connection events whose address name equals the hunt group DN exactly; any
	 * other event type returns false.
	 */
	private boolean eventForPilot(CallEv event)
	{
		if(event instanceof ConnEv)
		{
			CallControlConnection conn = (CallControlConnection) ((ConnEv) event).getConnection();
			String connID = conn.getAddress().getName();
			return connID.equals(_huntGroup.getDN());
		}
		return false;
	}

	/**
	 * Compares the terminal name with the hunt group's name, ignoring case. It casts to TermConnEv
	 * without checking, so callers pass it only terminal-connection events.
	 */
	private boolean eventForPilotTerminal(CallEv event)
	{
		TerminalConnection tc = ((TermConnEv) event).getTerminalConnection();
		String terminalName = tc.getTerminal().getName();
		return terminalName.equalsIgnoreCase(_huntGroup.getName());
	}

	/**
	 * First step of a call's life here: the total and active counters go up and a new call object
	 * is stored in _newCalls. The offered, held, RTP and transfer-end handlers later pick it up
	 * from there. A second creation event for the same ID replaces the stored object and counts
	 * the call again.
	 */
	private void processConnCreated(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processConnCreated: CALLID = ", callID);
		// increment the total calls
		ACRegistryCtl.updateTcdSrvNumTotalCalls(ACRegistryCtl.INCREMENT, 1);
		// increment the active calls
		ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.INCREMENT, 1);
	    
		// get the connection
		CiscoConnection conn = (CiscoConnection)((ConnEv) event).getConnection();

		// create new JtapiCall object
		ACJtapiQueuedCall jtapiCall = new ACJtapiQueuedCall((CiscoCall)event.getCall(), conn, this);
		ACLog.info("processConnCreated: JTAPICall value= " +jtapiCall);
		synchronized(jtapiCall)
		{
			_newCalls.put(callID, jtapiCall);
			ACLog.info("processConnCreated: put into _newCalls");
		}
	}

	/**
	 * Broadcast groups never route on offer. The call is redirected to the always-route line when
	 * the queue is full, left unaccepted when there is no such line, or else queued and accepted.
	 * Unlike processConnOffered, this handler checks neither call state nor connection state and
	 * does not switch on line-state notifications.
	 */
	private void processConnOfferedBroadcast(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, " ACPilotRoutePoint::processConnOfferedBroadcast, callID = " + callID);
		
		// get the callcontrol connection
		CallControlConnection conn = (CallControlConnection)((ConnEv) event).getConnection();

		try
		{
			// check if the queue is full here
			if( _queuedCalls.size() >= _huntGroup.getQueueSize())
			{
				ACLog.info(_traceInfo, "CallID: ", callID, " Queue size exceeded: ");
				ACHuntGroupLine line = _huntGroup.getAlwaysRouteLine();
				if (line != null)
				{
					redirectQueuedCall(conn, callID, line.dn());
					return;
				}
				else
				{
					ACLog.info(_traceInfo, "CallID: ", callID, " no always route. Cancel routing. Drop call.");
					return;
				}
			}

			ACJtapiQueuedCall jtapiCall = moveJtapiCallToQueue(callID);
			if(jtapiCall == null)
			{
				ACLog.error("ACPilotRoutePoint: conn offered came before conn created");
				return;
			}
			// if that was not the case then answer the call.
			conn.accept();
		}
		catch(Exception ex)
		{
			ACLog.info(_traceInfo, "CallID: ", callID, " accept failed: ", ex.toString());
			return;
		}
	}


	private void processConnEstablishedBroadcast(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processConnEstablishedBroadcast ");
	}

	/**
	 * Marks both the call that goes away and the surviving call as transferring. The flag is set
	 * only for IDs present in _queuedCalls, and while it is set processSetRTPParams will not hold
	 * the call.
	 */
	private void processCiscoTransferStartBroadcast(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processCiscoTransferStartBroadcast callID = " + callID);
		
		// check the transferred call ( going away call)
		CiscoCall transferredCall = (CiscoCall)((CiscoTransferStartEv)event).getTransferredCall();
		String transferredCallID = Integer.toString(transferredCall.getCallID().intValue());
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processCiscoTransferStartBroadcast (going away call) transferredCallID = " + transferredCallID);
		setTransferInProgress(transferredCallID, true);
		// check the final call ( surviving call )
		CiscoCall finalCall = (CiscoCall)((CiscoTransferStartEv)event).getFinalCall();
		String finalCallID = Integer.toString(finalCall.getCallID().intValue());
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processCiscoTransferStartBroadcast ( surviving call )finalCallID = " + finalCallID);
		setTransferInProgress(finalCallID, true);
	}

	/**
	 * The order matters. The transfer flag of the surviving call is cleared first, because
	 * processSetRTPParams holds a call only when no transfer is in progress. The call that goes
	 * away is then taken from the queue, disposed and the active counter updated. Last, its caller
	 * number is refreshed in the broadcast list.
	 */
	private void processCiscoTransferEndBroadcast(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processCiscoTransferEndBroadcast callID = " + callID);

		// check the final call ( first one )
		CiscoCall finalCall = (CiscoCall)((CiscoTransferEndEv)event).getFinalCall();
		String finalCallID = Integer.toString(finalCall.getCallID().intValue());
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processCiscoTransferEndBroadcast (surviving call )finalCallID = " + finalCallID);
		setTransferInProgress(finalCallID, false);
		processSetRTPParams(finalCallID, null);
		// check the transferred call ( 2nd one ), this is the call that goes away
		CiscoCall transferredCall = (CiscoCall)((CiscoTransferEndEv)event).getTransferredCall();
		String transferredCallID = Integer.toString(transferredCall.getCallID().intValue());
		ACLog.info(_traceInfo, "ACPilotRoutePoint: processCiscoTransferEndBroadcast ( going away call )transferredCallID = " + transferredCallID);
		// removeJtapiCallFromQueue takes the entry out without recording the ID in _droppedCalls.
		ACJtapiQueuedCall goneCall = removeJtapiCallFromQueue(transferredCallID);
		if(goneCall != null)
		{
			synchronized(goneCall)
			{
				goneCall.dispose();
			}
			ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.DECREMENT, 1);
		}

		// The caller number comes from the event's own call and is stored under finalCallID.
		processCallingPartyNumberChange(event, finalCallID);
	}
	
	/**
	 * The event argument is not used, so callers may pass null. Dispose and removal from the
	 * broadcast list happen only for a call that was queued; the counter update also covers a
	 * call that was still new.
	 */
	private void processConnDroppedBroadcast(CallEv event, String callID)
	{
		// Follows the same order as processConnDropped: the ID goes into _droppedCalls, then
		// leaves _queuedCalls, both under the mutex. A queued call is also removed from the
		// group's broadcast list. Line-state notifications are left as they are in this path.
		ACJtapiQueuedCall call = null;
		synchronized(_queuedCallsMutex)
		{
			for (Iterator i = _queuedCalls.entrySet().iterator(); i.hasNext();) {
				Map.Entry cellId = (Map.Entry) i.next();
		        ACLog.debug("ACPilotRoutePoint::processConnDroppedBroadcast: Calls in the queue before removingCall ID "+cellId.getKey() + "\tJtapi call " + cellId.getValue());
			}
			
			_droppedCalls.put(callID, callID+"$");
			
			for (Iterator i = _droppedCalls.entrySet().iterator(); i.hasNext();) {
				Map.Entry cellId = (Map.Entry) i.next();
		        ACLog.debug("ACPilotRoutePoint::processConnDroppedBroadcast: Calls in the  droppedqueue after puttingCall ID "
		        		+cellId.getKey() + "\tvalue " + cellId.getValue());
			}
			call = (ACJtapiQueuedCall)_queuedCalls.remove(callID);
			ACLog.debug("ACPilotRoutePoint::processConnDroppedBroadcast "+callID + "removed from the queued hashmap");
			ACLog.info(_traceInfo, " ACPilotRoutePoint::processConnDroppedBroadcast, callID = " + callID, " QueueSize = " +_queuedCalls.size());
		}
			if(call != null)
			{
				call.dispose();
				ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.DECREMENT, 1);
				_huntGroup.getBroadcastCalls().dropCall(callID);
			}
		
		if(_newCalls.remove(callID) != null && call == null)
			ACRegistryCtl.updateTcdSrvNumActiveCalls(ACRegistryCtl.DECREMENT, 1);
	}

	/**
	 * Updates the broadcast list entry for callID with the current calling address of the event's
	 * call. It runs on conference end and at the end of a broadcast transfer.
	 */
	private void processCallingPartyNumberChange(CallEv event, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::processCallingPartyNumberChange: CallID = "+callID, " CallEv = " + event);
		CiscoCall call = (CiscoCall)event.getCall();
		String caller = call.getCurrentCallingAddress().getName();
		ACLog.info(_traceInfo, "ACPilotRoutePoint::processCallingPartyNumberChange: caller = " + caller);
		_huntGroup.getBroadcastCalls().modifyCall(callID, caller);
	}

	/**
	 * Looks up the queued call on the event thread, then answers the pilot's terminal connection
	 * on a new thread outside this object's monitor. After a successful answer, processAnswerCall
	 * sets the answer flag. A failed answer is only logged and leaves the flag unchanged.
	 */
	private void answerCall(TerminalConnection tc, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::answerCall: CallID : ", callID);		
		TerminalConnection tcFinal = tc;
		String callIDFinal = callID;
		final ACJtapiQueuedCall jtapiCallFinal = getJtapiCallFromQueue(callIDFinal);
		new Thread(new Runnable()
			{
				public void run()
				{
					if(jtapiCallFinal != null)
					{

						try
						{
							tcFinal.answer();
							processAnswerCall(callIDFinal, true);
						}
						catch(Exception ex)
						{
							ACLog.info(_traceInfo, "CallID: ", callIDFinal, " answer failed: ", ex.toString());
						}
					}
				}
			}
		).start();
	}

	
	/**
	 * Set the RTP parameters
	 */
	public void processSetRTPParams(String callID, String caller)
	{
		// Holds the pilot's terminal connection only when it is TALKING and neither an answer nor
		// a transfer is in progress; otherwise only a log entry is written. A call not yet queued
		// is moved from _newCalls first. The caller argument is only logged, and
		// processCiscoTransferEndBroadcast passes null for it.
		ACLog.info(_traceInfo, "ACPilotRoutePoint::processSetRTPParams: callID = " + callID, " caller = " + caller);

		// The algorithm is only logged; both kinds of hunt group take the same steps below.
		if ( _huntGroup.huntingAlgorithm() == ACHuntGroup.BROADCAST )
		{
			ACLog.info(_traceInfo," ACPilotRoutePoint::processSetRTPParams():huntingAlgorithm IS BROADCAST ");
		}
		else
		{
			ACLog.info(_traceInfo," ACPilotRoutePoint::processSetRTPParams():huntingAlgorithm IS NON BROADCAST ");
		}
		
		boolean isAnswerInProgress = false;
		boolean isTransferInProgress = false;
		CiscoTerminalConnection tc = null;
		ACJtapiQueuedCall jtapiCall = null;
		jtapiCall = getJtapiCallFromQueue(callID);
		if(jtapiCall == null)
		{
			ACLog.info(_traceInfo, "ACPilotRoutePoint::processSetRTPParams: callID = " + callID, " Adding call to the Queued Call Linked Hash Map");
			jtapiCall = moveJtapiCallToQueue(callID);
		}
		if(jtapiCall != null)
		{
			synchronized(jtapiCall)
			{
				isAnswerInProgress = jtapiCall.isAnswerInProgress();
				isTransferInProgress = jtapiCall.isTransferInProgress();
				ACLog.info(_traceInfo, "ACPilotRoutePoint::processSetRTPParams:CallID::jtapiCall.isAnswered() = ", callID + " :: " + isAnswerInProgress);
				tc = jtapiCall.getTerminalConnection();
				if(isTransferInProgress == false && isAnswerInProgress == false && tc != null && tc.getCallControlState() == CallControlTerminalConnection.TALKING)
				{
					ACLog.info(_traceInfo, "CallID: ", callID, " CallControlTerminalConnection.TALKING");
					
					ACLog.info("ACRoutePoint:  setHoldInProgress(true) = " ,callID);
					// The hold flag is set before the hold starts, so dispatchQueuedCallsNow stops
					// at this call until the hold thread clears it. holdCall's thread needs this
					// call's monitor, which the current thread keeps until it leaves the block, so
					// hold() starts only after that.
					processHoldCall(callID, true);
					holdCall(tc, callID);
				}
				else
					ACLog.info(_traceInfo, "CallID: ", callID, " tc is NULL. or isAnswerInProgress(true) or isTransferInpProgress(true)");
			}
		}
	}
	/**
	 * Holds the terminal connection on a new thread under the call's monitor, then clears the
	 * hold-in-progress flag if it is still set. If the call is not in _queuedCalls when holdCall
	 * runs, nothing is held. An exception from hold() is logged and the flag is left as it was.
	 */
	private void holdCall(CiscoTerminalConnection tc, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::holdCall: CallID : ", callID);
		
		CiscoTerminalConnection tcFinal = tc;
		String callIDFinal = callID;
		final ACJtapiQueuedCall jtapiCallFinal = getJtapiCallFromQueue(callIDFinal);
		new Thread(new Runnable()
			{
				public void run()
				{
					if(jtapiCallFinal != null)
					{
						synchronized(jtapiCallFinal){
							
							try
							{
								tcFinal.hold();
								if (isHoldCall(callIDFinal)){
									ACLog.info("ACRoutePoint:  setHoldInProgress(false) = " ,callIDFinal);
									processHoldCall(callIDFinal, false);
							
								}
							}
							catch(Exception ex)
							{
								ACLog.info(_traceInfo, "CallID: ", callIDFinal, " hold failed: ", ex.toString());
							}
						
					}
				}	
			}
		}).start();
	}

	/**
	 * Sends a queued call to a chosen DN by its call ID and returns the same result strings as
	 * redirectQueuedCall. It returns "Failed_Transfer_Call_Does_Not_Exist" when the ID is not in
	 * _queuedCalls, and it does not take the call out of _queuedCalls itself.
	 */
	public synchronized String redirectBroadcastCall(String gcid, String dn)
	{
		ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(gcid);
		if(jtapiCall == null)
		{
			return "Failed_Transfer_Call_Does_Not_Exist";
		}
		else
		{
			return redirectQueuedCall(jtapiCall.getConnection(), gcid, dn);
		}
	}

	/**
	 * Makes one redirect to the given DN, using the same forwarded, search-space and reset-called
	 * rules as routeCall. It returns "Success", "Failed_Transfer_Call_Unknown_Destination" for an
	 * invalid party, the string from getRedirectFailure for other exceptions, or
	 * "CALL_NOT_ACTIVE_OR_CONNECTION_IDLE" when the call is not ACTIVE or its connection state is
	 * UNKNOWN. Only the redirected-calls counter changes, and only on success.
	 */
	private String redirectQueuedCall(CallControlConnection conn, String gcid, String dn)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::redirectQueuedCall CallID ", gcid);
		ACLog.info(_traceInfo,"CallID: ", gcid, " redirect call DN: ", dn);
		CallControlCall call = (CallControlCall) conn.getCall();
		
		// check to see if the call has been forwarded
		String calledID = call.getCalledAddress().getName();
		boolean callForwarded = true;
		if(ACServerTelephony.instance().isPilotNumber(calledID))
			callForwarded = false;

        // Route Address Search Spaces Feature.
        int redirectCSS = 1;
        if (ACDatabaseParameters.instance().redirectCSS())
        {
	        ACLog.info(_traceInfo, "Using route address search space");
            redirectCSS = 2;
        }
        
        int resetCalled = 0;
		if(callForwarded == false || (callForwarded && ACDatabaseParameters.instance().keepOriginal() == false))
		{
			if(ACDatabaseParameters.instance().resetOriginal() == true)
			{
				ACLog.info(_traceInfo, "CallID: ", gcid, " Resetting the orginal called");
				resetCalled = 1;
			}
		}

		// now send the call to the hunt group line
	    if( call.getState() == CallControlCall.ACTIVE && conn.getCallControlState() != CallControlConnection.UNKNOWN )
	    {
			try
			{
				CiscoConnection ciscoConn = (CiscoConnection) conn;
				ciscoConn.redirect(dn, 2, redirectCSS, resetCalled);
				ACLog.info(_traceInfo, "CallID: ", gcid, " Successfully redirected to : ", dn); 
				
				ACRegistryCtl.updateTcdSrvNumRedirectedCalls(ACRegistryCtl.INCREMENT, 1);
				return "Success";
			}
			catch(InvalidPartyException invalid)
			{
				ACLog.error(_traceInfo, "CallID: ", gcid, " invalid number. redirect failed to ", dn);
				return "Failed_Transfer_Call_Unknown_Destination";
			}
			catch(Exception ex)
			{
				ACLog.error(_traceInfo, "CallID: " +gcid, " Unable to redirect the call to : " + dn + ex);
				ACLog.errorStackTrace(ex);
				String str = getRedirectFailure(ex);
				// Only this generic exception path runs processRedirectFailure; an invalid party
				// leaves the call where it is.
				processRedirectFailure(str, gcid);
				return str;
			}
	    }
	    else
	    {
			ACLog.info(_traceInfo, " redirect call DN: " + dn + " Call ID: " + gcid + " Call is gone. ", "CallState:" + call.getState() , "ConnectionState: " + conn.getState());
			return "CALL_NOT_ACTIVE_OR_CONNECTION_IDLE";
	    }
	}

	/**
	 * Maps a redirect exception to a result string. Only CiscoJtapiException error codes listed in
	 * the switch get a specific string; any other exception or code yields
	 * "Failed_Transfer_Internal_Error". For example, a plain RuntimeException returns the
	 * internal-error string.
	 */
	public String getRedirectFailure(Exception ex)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: getRedirectFailure ");
		String desc = "Failed_Transfer_Internal_Error";
		if(ex instanceof CiscoJtapiException)
		{
			int errCode = ((CiscoJtapiException)ex).getErrorCode();
			switch(errCode)
			{
				case -1932787683:
				{
					desc = "Failed_Transfer_Call_Does_Not_Exist";
					break;
				}
				case -1932787660:
				{
					desc = "Failed_Transfer_Call_Unknown_Destination";
					break;
				}
				case -1932787656:
				{
					desc = "Failed_Transfer_Call_Originator_Abandoned";
					break;
				}
				case -1932787649:
				{
					desc = "Failed_Transfer_Call_Destination_Busy";
					break;
				}
				case -1932787648:
				{
					desc = "Failed_Transfer_Call_Destination_Out_Of_Order";
					break;
				}
			}
		}
		ACLog.debug("ACPilotRoutePoint.getRedirectFailure -> "+desc);
		return desc;
	}
	/**
	 * Treats the internal-error and call-does-not-exist results as a dropped call and removes it
	 * through the drop handler of the current hunting algorithm. Every other result string leaves
	 * the call as it is.
	 */
	public void processRedirectFailure(String redirectError, String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::processRedirectFailure callID ", callID);
		if(redirectError.equals("Failed_Transfer_Internal_Error") ||
				redirectError.equals("Failed_Transfer_Call_Does_Not_Exist"))
		{
			if ( _huntGroup.huntingAlgorithm() == ACHuntGroup.BROADCAST )
			{
				ACLog.info(_traceInfo, " ACPilotRoutePoint::callChangedEvent():huntingAlgorithm == BROADCAST ");
				processConnDroppedBroadcast(null, callID);
			}
			else
			{
				ACLog.info(_traceInfo, " ACPilotRoutePoint::callChangedEvent():huntingAlgorithm == NON BROADCAST ");
				processConnDropped(null, callID);
			}
		}
	}
	// called when the hold timer of a queued call expires
	public void holdTimerExpired(ACJtapiQueuedCall jtapiCall)
	{
		// With an always-route line and the queue enabled, the call is redirected there, and a
		// failed redirect restarts the hold timer with the full hold time. With an always-route
		// line but the queue disabled, nothing happens. Without an always-route line, a dispatch
		// in progress or a broadcast group ends the method. Otherwise an enabled queue is
		// dispatched again and the hold timer restarts at half the hold time, e.g. 45 gives 22 by
		// integer division.
		ACLog.info(_traceInfo,"DDTS: CSCsf19873:DEBUG ACPilotRoutePoint: holdTimerExpired ");
		boolean isDispatchInProgress = false;
		ACHuntGroupLine line = _huntGroup.getAlwaysRouteLine();
		if(line != null)
		{
			ACLog.info(_traceInfo,"ALWAYS Route Configured: DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint::_huntGroup.getAlwaysRouteLine() is NOT NULL");
			if (_huntGroup.getQueueEnabled()) {
				ACLog.info(_traceInfo,"DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint::_huntGroup.getQueueEnabled() is TRUE");
			    ACLog.info(_traceInfo,"DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint: TRYING To send queued call  ALWAYS ROUTE Number. ");
				// Read here only for logging; the redirect below is attempted whatever its value.
				isDispatchInProgress = jtapiCall.isDispatchInProgress();
				ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG  ACPilotRoutePoint: ALWAYS ROUTE  holdTimerExpired: jtapiCall.isDispatchInProgress = "+ isDispatchInProgress);
				String callID = Integer.toString(jtapiCall.getCall().getCallID().intValue());
				String dn = line.dn();
				ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG - REDIRECT The queued call to ALWAYS Route DN = "+dn);
				String str = redirectQueuedCall(jtapiCall.getConnection(), callID, dn);
				if(str.equals("Success"))
				{
					ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG - REDIRECT SUCCESSFUL: The call to ALWAYS Route DN = "+dn);
					return;
				}
				ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG - FAILED TO REDIRECT  the queued call to ALWAYS Route DN = "+dn);
				ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG- ACPilotRoutePoint: Start HoldTimer Again . ");
				jtapiCall.startHoldTimer(_huntGroup.getHoldTime()); 
			
			}
			else
			{
				ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint::_huntGroup.getQueueEnabled() is FALSE");
			}
		}
		else
		{
			ACLog.info(_traceInfo,"NO ALWAYS ROUTE POINT - STAY IN THE QUEUE UNTIL ATTENDANTS BECOME AVAILABLE DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint::_huntGroup.getAlwaysRouteLine() is NULL");
			ACLog.info(_traceInfo, "ACPilotRoutePoint: holdTimerExpired ");
			isDispatchInProgress = jtapiCall.isDispatchInProgress();
			ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG - ACPilotRoutePoint: holdTimerExpired: jtapiCall.isDispatchInProgress = "+ isDispatchInProgress, "hold Timer = "+_huntGroup.getHoldTime());
			if (isDispatchInProgress == true) return;
			if ( _huntGroup.huntingAlgorithm() == ACHuntGroup.BROADCAST ) return;
			if (_huntGroup.getQueueEnabled()) {
				ACLog.info(_traceInfo,"DDTS: CSCsf19873:- NonBroadcastHunting:Dispatching Again to check if this call is being  stuck in the queue");
				dispatchQueuedCalls();
				ACLog.info(_traceInfo, "DDTS: CSCsf19873:DEBUG- ACPilotRoutePoint: Start HoldTimer Again. ");
				jtapiCall.startHoldTimer(_huntGroup.getHoldTime()/2);  
			
			}
		}
	}
	
	/**
	 * Dispatches the whole queue, not just the given call, for broadcast groups or when queuing is
	 * enabled; the call argument is not used.
	 */
	public void redirectTimerExpired(ACJtapiQueuedCall call)	{
		ACLog.info(_traceInfo,"ACPilotRoutePoint: redirectTimerExpired ");
		
		if ((_huntGroup.huntingAlgorithm() == ACHuntGroup.BROADCAST) ||
			(_huntGroup.getQueueEnabled()) )
				dispatchQueuedCalls();
	}
		/**
		 * The nested ifs return early only when all four conditions hold: broadcast hunting, queue
		 * disabled, dispatch in progress and call already redirected. Otherwise the whole queue is
		 * dispatched and this call's queue timer restarts with queueTimer, so the timer keeps
		 * firing at that interval whenever this point is reached.
		 */
		public void queueTimerExpired(ACJtapiQueuedCall jtapiCall)	{
			boolean isDispatchInProgress = false;
			boolean isRedirected = false;
			isDispatchInProgress = jtapiCall.isDispatchInProgress();
			isRedirected = jtapiCall.isRedirected();
			ACLog.info(_traceInfo,"ACPilotRoutePoint: redirectTimerExpired ");
			
			if (_huntGroup.huntingAlgorithm() == ACHuntGroup.BROADCAST)
				if (_huntGroup.getQueueEnabled() == false)
					if (isDispatchInProgress == true){
						if (isRedirected == true) return;
					}
			ACLog.info(_traceInfo,"DDTS: CSCsf19873:- NonBroadcastHunting:Dispatching Again to check if this call is being  stuck in the queue");
			dispatchQueuedCalls();
			
			ACLog.info("`queue Timer from ACDatabaseParamenters file= "+queueTimer);
			
		    jtapiCall.startQueueTimer(queueTimer);  
		
		}
	/**
	 * Removes the entry under the mutex and returns the removed call or null. It does not record
	 * the ID in _droppedCalls, dispose the call or change counters; the caller handles those.
	 */
	public ACJtapiQueuedCall removeJtapiCallFromQueue(String callID){
		ACJtapiQueuedCall jtapiCall = null;
		synchronized(_queuedCallsMutex)
		{
			for (Iterator i = _queuedCalls.entrySet().iterator(); i.hasNext();) {
				Map.Entry cellId = (Map.Entry) i.next();
				ACLog.debug("ACPilotRoutePoint::removeJtapiCallFromQueue: Calls in the queue before removingCall ID "+cellId.getKey() + "\tJtapi call " + cellId.getValue());
			}
			
			jtapiCall = (ACJtapiQueuedCall)_queuedCalls.remove(callID);
			ACLog.debug("ACPilotRoutePoint::removeJtapiCallFromQueue "+callID + "removed from the queued hashmap");
			ACLog.info(_traceInfo, " ACPilotRoutePoint::removeJtapiCallFromQueue, callID = " + callID, " QueueSize = " +_queuedCalls.size());
		}
		return jtapiCall;
	}

	/**
	 * Looks only in _queuedCalls, so calls still in _newCalls return null. The flag getters and
	 * setters build on this lookup, so a call becomes visible to them only after
	 * moveJtapiCallToQueue.
	 */
	public ACJtapiQueuedCall getJtapiCallFromQueue(String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::getJtapiCallFromQueue:callID ", callID);
		ACJtapiQueuedCall jtapiCall = null;
		// check if this has already been added
		synchronized(_queuedCallsMutex)
		{
			jtapiCall = (ACJtapiQueuedCall)_queuedCalls.get(callID);
			ACLog.info("getJtapiCallFromQueue: jtapiCall= " +jtapiCall);
		}
		return jtapiCall;
	}

	/**
	 * Takes the call out of _newCalls first, so a second move for the same ID returns null. If the
	 * ID is in _droppedCalls, the call is not queued but is still returned, now held in neither
	 * map. The shown callers treat any non-null result as the call to work on.
	 */
	public ACJtapiQueuedCall moveJtapiCallToQueue(String callID)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint::moveJtapiCallToQueue:callID ", callID);
		// get the jtapi call object from the new calls hash table
		ACJtapiQueuedCall jtapiCall = (ACJtapiQueuedCall)_newCalls.remove(callID);
		if(jtapiCall == null)
		{
			ACLog.info("jtapiCall is null, call is not in _newCalls"); 
			return null;
		}

		// check to see if the call has already been dropped
		boolean callExists = false;
		synchronized(_queuedCallsMutex)
		{
			ACLog.info(_traceInfo, " ACPilotRoutePoint::moveJtapiCallToQueue, callID = " + callID, " QueueSize before= " +_queuedCalls.size());
			if(!_droppedCalls.isEmpty())
			{
				
				for(Iterator itr = _droppedCalls.keySet().iterator();itr.hasNext();){
					String droppedcallID  = (String)itr.next();
					ACLog.info(_traceInfo, "ACPilotRoutePoint: moveJtapiCallToQueue: droppedCalls queue : callID = " + droppedcallID);
					if(droppedcallID.equals(callID))
					{
						callExists = true;
						ACLog.info("callID "+droppedcallID + " moveJtapiCallToQueue: phantom call.. exiting");
						break;
					}
				}
			}
			if (callExists == false)
				{
					_queuedCalls.put(callID, jtapiCall);
					ACLog.info(_traceInfo, " ACPilotRoutePoint::moveJtapiCallToQueue, callID = " + callID, "  putting in the _queuedCalls");
				}
			ACLog.info(_traceInfo, " ACPilotRoutePoint::moveJtapiCallToQueue, callID = " + callID, " QueueSize after= " +_queuedCalls.size());
		}
		return jtapiCall;
	}

	/**
	 * Switches line-state notifications for the group's line DNs on or off. A request equal to the
	 * current _currentLSSCallback state returns early, so repeated requests register or remove
	 * only once.
	 */
	private void subscribeLSSCallback(boolean flag)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: subscribeLSSCallback: flag: ", "" + flag);
		// check to see if we are already subscribed
		if(flag == _currentLSSCallback)
			return;
		_currentLSSCallback = flag;


		if(flag)
		{
			ACHGLines.instance().subscribeLSSCallBack(_huntGroup.getLineDNs(), this);
		}
		else
		{
			ACHGLines.instance().removeLSSCallBack(_huntGroup.getLineDNs(), this);
		}
	}

	/**
	 * Acts only while subscribed: it registers again for the group's current line DNs and
	 * dispatches the queue, so waiting calls get a routing attempt right away.
	 */
	public void resubscribeLSSCallback()
	{
		if(_currentLSSCallback == false)
			return;
		ACHGLines.instance().subscribeLSSCallBack(_huntGroup.getLineDNs(), this);
		dispatchQueuedCalls();
	}

	/**
	 * Any line reported idle triggers a full queue dispatch; other line states are ignored.
	 */
	public void lineStateCN(ACLine line)
	{
		ACLog.info(_traceInfo, "ACPilotRoutePoint: lineStateCN: ACLine: ", line.getDN());
		if(line.isIdle())
		{
			ACLog.info(_traceInfo, "ACPilotRoutePoint: lineStateCN: ACLine: ", line.getDN(), "is Idle");
			dispatchQueuedCalls();
		}
	}

	/**
	 * The link state becomes up only if every provider is up once this one returns to service.
	 */
	public void providerInService(ACJTAPIProvider prov) 
	{
		super.providerInService(prov);
		ACServerLinkState.instance().setTelephonyState(ACJTAPIProviders.instance().allProvidersUp());
	}

	/**
	 * Any provider of this route point going out of service marks telephony down without checking
	 * the other providers.
	 */
	public void providerOutOfService(ACJTAPIProvider prov)
	{
		super.providerOutOfService(prov);
		ACServerLinkState.instance().setTelephonyState(false);
	}

	/**
	 * After the superclass has released its resources, the link state is recomputed from all
	 * providers.
	 */
	public void dispose()
	{
		super.dispose();
		ACServerLinkState.instance().setTelephonyState(ACJTAPIProviders.instance().allProvidersUp());
	}

	/**
	 * _sNumber is not declared in this class; it is inherited from the superclass.
	 */
	public String providerName()
	{
		return "ACPilotRoutePoint-" + _sNumber;
	}

	public ACHuntGroup getHuntGroup()
	{
		return _huntGroup;
	}

	// Instance Data
    ACHuntGroup _huntGroup;
    
    /**
     * Read from the database parameters when each instance is built, and never re-read by this
     * class. It sets the queue timer period in processTermConnHeld and queueTimerExpired, and a
     * value of 0 together with a zero hold time turns timers off for held calls.
     */
    int queueTimer = ACDatabaseParameters.instance().pilotPointQueueCheckTimer();
    String _traceInfo;
    // for the linestate callback
    boolean _currentLSSCallback = false ;
    
    /**
     * Guarded by _queuedCallsMutex in the lookup, move, remove and re-queue paths.
     */
    LinkedHashMap _queuedCalls;
	/**
	 * Recent dropped IDs, capped at MAX_ENTRIES. Each value is the ID with a '$' suffix and is
	 * never read here; only the keys are scanned.
	 */
	LinkedHashMap _droppedCalls;
	
    Hashtable _newCalls;
    
    /**
     * Single monitor for _queuedCalls and _droppedCalls together, so the dropped-ID check and the
     * put into the queue happen as one step.
     */
    Object _queuedCallsMutex = new Object();
    Object _jtapiCallMutex = new Object();
}
