/*
 * Watches one JTAPI terminal, tracks whether it is in service, and passes service changes to the
 * manager's UI terminal interface. A caller of waitForInService blocks on this object's monitor
 * until the event thread sets the in-service flag and calls notifyAll. An RTP input start event is
 * matched to the terminal connection holding that call. The manager then adds or updates the call
 * on that connection's line.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.util.ACLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoTermInServiceEv;
import com.cisco.jtapi.extensions.CiscoTermOutOfServiceEv;

import javax.telephony.Address;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.CallControlTerminalObserver;
import javax.telephony.events.TermEv;
import javax.telephony.events.TermObservationEndedEv;

public class ACClientTerminalObserver implements CallControlTerminalObserver
{
	// private data members
	private ACClientTelephonyMgr _mgr = null;
	/**
	 * The event thread sets this to true before notifyAll, so a woken waitForInService sees it and
	 * leaves its loop. Out-of-service and observation-ended events set it back to false.
	 */
	private boolean _inService = false;
	/**
	 * Up to MAX_TRIES - 1 = 7 waits are made before giving up. With a 1000 ms timeout, that is
	 * about 7 s at most.
	 */
	private static final int MAX_TRIES = 8;

	/*
	* ACClientTerminalObserver -ctor
	* @param mgr - ACClientTelephonyMgr.
	*/ 
	public ACClientTerminalObserver(ACClientTelephonyMgr mgr)
	{
		_mgr = mgr;
	}

	/*
	* terminalChangedEvent -terminal observer callback
	* @param evlist - terminal events.
	* @return void
	*/ 
	public void terminalChangedEvent(TermEv evlist[])
	{
		ACClientTelephonyTerminalIf uiTerm = _mgr.getTerminalIf();

		// handle each event
		for(int i=0; i<evlist.length; i++)
		{
			Terminal term = evlist[i].getTerminal();
			String name = term.getName();

			if (evlist[i] instanceof CiscoTermInServiceEv)
			{
				ACLog.debug("ACClientTerminalObserver.terminalChangedEvent(): CiscoTermInServiceEv for[" + name + "].");
				_inService = true;
				
				// notify the terminal waiter
				synchronized(this)
				{
					this.notifyAll();
				}

				// notify the gui
				if(_mgr.initSucceeded())
				{
					uiTerm.terminalInService();
				}
				else
				{
					uiTerm.setTerminalInService();
				}
			}
			else if (evlist[i] instanceof CiscoTermOutOfServiceEv)
			{
				ACLog.debug("ACClientTerminalObserver.terminalChangedEvent(): CiscoTermOutOfServiceEv for[" + name + "].");
				if(_mgr.initSucceeded())
				{
					uiTerm.terminalOutOfService();
				}

				_inService = false;
			}
			else if (evlist[i] instanceof TermObservationEndedEv)
			{
				ACLog.debug("ACClientTerminalObserver.terminalChangedEvent(): TermObservationEndedEv for[" + name + "].");
				if(_mgr.initSucceeded())
				{
					uiTerm.terminalObservationEnded();
				}

				_inService = false;
			}
			else if (evlist[i] instanceof CiscoRTPInputStartedEv)
			{
				CiscoCallID callID = ((CiscoRTPInputStartedEv)evlist[i]).getCallID();

				ACLog.debug("ACClientTerminalObserver.terminalChangedEvent(): CiscoRTPInputStartedEv for[" + name + "][" + callID.getCallManagerID() + "," +  callID.getGlobalCallID() + "].");

				// find the given call in this terminal
				TerminalConnection termconns[] = term.getTerminalConnections();

				for(int j=0; termconns!=null && j <termconns.length; j++)
				{
					CallControlTerminalConnection termconn = (CallControlTerminalConnection)termconns[j];
					// The calls are compared with ==, so a match needs the very same call object.
					if(((CiscoCall)termconn.getConnection().getCall()) == callID.getCall())
					{
						// get the line associated with this terminal connection
						Address addr = termconns[j].getConnection().getAddress();
						ACClientTelephonyLineIf lineIf = _mgr.getLineIf(addr);

						// dont update for the talking case cause we already got this.
						if(lineIf != null && termconn.getState() != CallControlTerminalConnection.TALKING)
						{
							_mgr.addOrUpdateCallOnRTPInputStart(termconn, lineIf);
							break;
						}
					}
				}
			}
			else
			{
				ACLog.debug("ACClientTerminalObserver.terminalChangedEvent(): DontCareEv(" + evlist[i].getClass().getName() + ") for[" + name + "].");
			}
		}
	}

	/*
	* waitForInService - wait for this terminal to come in-service
	* @param timeout - time to wait(ms).
	* @return boolean
	*/ 
	public synchronized boolean waitForInService(long timeout)
	{
		// wait until we are in service
		int numtries = 1;
		while(!_inService)
		{
			// numtries is checked before it is incremented, so checks 1 to 7 wait and the eighth
			// check returns false. An early wakeup from notifyAll still uses up one try.
			if(numtries++ == MAX_TRIES)
			{
				return false;
			}

			ACLog.debug("ACClientTerminalObserver.waitForInService(): waiting for terminal to be in service.");
			try
			{
				// An interrupt is ignored. The loop checks the flag again and counts the
				// interrupted wait as a try.
				this.wait(timeout);
			}
			catch(InterruptedException ex)
			{
			}
		}

		return true;
	}
}
