/*
 * Watches JTAPI address events for the operator's lines and keeps two sets, addresses in service
 * and addresses whose observation has ended. Other threads block on these sets through
 * waitForInService and waitForObsEnded, both of which hold this object's monitor.
 * addressChangedEvent finds the UI line for each address through the telephony manager. When the
 * address comes into service on the operator terminal, it builds a fresh ACClientLine, attaches
 * the manager's call observer and hands the line to the UI line, calling notifyAll after updating
 * the sets.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.util.ACLog;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoAddressCallInfo;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Terminal;
import javax.telephony.callcontrol.CallControlAddressObserver;
import javax.telephony.events.AddrEv;
import javax.telephony.events.AddrObservationEndedEv;

public class ACClientAddressObserver
implements CallControlAddressObserver
{
    public ACClientAddressObserver(ACClientTelephonyMgr mgr)
    {
	_mgr = mgr;
    }

    public void addressChangedEvent(AddrEv[] evlist)
    {
	ACClientLine line = null;
	ACClientTelephonyLineIf uiLine = null;
	String name = null;

	// An error on any event ends the whole call with return, so later events in the same array are
	// not handled.
	for (int i=0; i < evlist.length; i++)
	{
	    try
	    {
		_address = evlist[i].getAddress();
	    }
	    catch (Exception ex)
	    {
		ACLog.error(
		    "ACClientAddressObserver.addressChangEvent(): " +
		    "Failed to get Address from Event. " +
		    evlist[i]);
		return;
	    }
	    try
	    {
		name = _address.getName();
		uiLine = _mgr.getLineIf(_address);
		line = uiLine.getACClientLine();
	    }
	    catch (Exception ex)
	    {
		ACLog.error(
		    "ACClientAddressObserver.addressChangEvent(): " + 
		    "Failed to get Name. " + _address + " : " + ex);
		return;
	    }

	    if (evlist[i] instanceof CiscoAddrInServiceEv)
	    {
		Terminal term = ((CiscoAddrInServiceEv)evlist[i]).getTerminal();
		ACLog.debug("ACClientAddressObserver.addressChangedEvent(): " +
		    "CiscoAddrInServiceEv for[" + name + "] [" + term + "].");

		// We are only concerned if the terminal
		// is the terminal this client is controlling.
		if (term != _mgr.getOperatorTerminal()) continue;

		// This point is reached only for the operator terminal. The address leaves the ended set,
		// so a later waitForObsEnded waits for a new end event.
		_inService.addElement(_address);
		_obsEnded.removeElement(_address);
		synchronized (this) { this.notifyAll(); };

		// Replaces whatever line the UI line held with a new one carrying its shared and
		// busy-trigger settings. The max-calls value is the hold limit reported for this terminal.
		line = new ACClientLine(_address, _mgr.getOperatorTerminal(),
                    uiLine.shared(), uiLine.getBusyTrigger(), _mgr);

		CiscoAddressCallInfo callInfo;
		callInfo =
		    ((CiscoAddress)_address).getAddressCallInfo(term);
		int maxCallsAllowed = callInfo.getMaxCallsOnHold();
		line.setMaxCallsAllowed(maxCallsAllowed);
		ACLog.debug("[" + uiLine.getName() + "] Max Calls Allowed On Line: " +
			maxCallsAllowed);
		ACLog.debug("[" + uiLine.getPartition() + "] BusyTrigger: " +
			uiLine.getBusyTrigger());

		try
		{
		    line.addCallObserver(_mgr.getCallObserver());
		}
		catch (Exception ex)
		{
		    ACLog.error("ACClientAddressObserver.CiscoAddrInServiceEv (): " + 
			"Failed to addCallObserver to line[" +
			uiLine.getName() + "].");
		}
	    	// A failed addCallObserver is only logged; the line is still installed and marked in
	    	// service.
	    	uiLine.setACClientLine(line);
		line.setInService(true);
		uiLine.lineInService();
	    }
	    else if (evlist[i] instanceof CiscoAddrOutOfServiceEv)
	    {
		Terminal term = ((CiscoAddrOutOfServiceEv)evlist[i]).getTerminal();
		ACLog.debug("ACClientAddressObserver.addressChangedEvent(): " +
		    "CiscoAddrOutOfServiceEv for[" + name + "] [" + term + "].");

		if (term != _mgr.getOperatorTerminal()) continue;
		// No notifyAll follows, so waiting threads are not woken by this event.
		_inService.removeElement(_address);
		uiLine.lineOutOfService();
		if (line != null)
		{
		    line.setInService(false);
		}
	    }
	    else if (evlist[i] instanceof AddrObservationEndedEv)
	    { 
		ACLog.debug("ACClientAddressObserver.addressChangedEvent(): " +
		    "AddrObservationEndedEv for[" + name + "].");

		_obsEnded.addElement(_address);
		_inService.removeElement(_address);
		synchronized (this) { this.notifyAll(); };
		uiLine.lineObservationEnded();
		if (line != null)
		{
		    line.setInService(false);
		}
	    }
	    else
	    {
		ACLog.debug("ACClientAddressObserver.addressChangedEvent(): " +
		    "DontCareEv for[" + evlist[i].getClass().getName() + "].");
	    }
	}
    }

    public synchronized boolean waitForInService(Address address, long timeout)
    {
	ACLog.debug("ACClientAddressObserver.waitForInService(): " +
	    "address[" + address + "].");
	// numtries reaches MAX_TRIES on the eighth pass, so the thread waits at most seven times, up
	// to seven times the timeout. Any notifyAll, for any address, or an interrupt ends one wait
	// and uses a try. A timeout of zero makes each wait unbounded.
	int numtries = 1;
	while (_inService.contains(address) == false)
	{
	    ACLog.debug("ACClientAddressObserver.waitForInService(): " +
		"waiting for address[" + address + "] to be in service.");
	    if (numtries++ == MAX_TRIES) { return false; }
	    try { this.wait(timeout); } catch (InterruptedException ex) {}
	}
	return true;
    }

    /**
     * Counts tries as waitForInService does, but checks the ended set.
     */
    public synchronized boolean waitForObsEnded(Address address, long timeout)
    {
	ACLog.debug("ACClientAddressObserver.waitForObsEnded(): " +
	    "address[" + address + "].");
	int numtries = 1;
	while (_obsEnded.contains(address) == false)
	{
	    ACLog.debug("ACClientAddressObserver.waitForObsEnded(): " +
		"waiting for address[" + address + "] to be obs ended.");
	    if (numtries++ == MAX_TRIES) { return false; }
	    try { this.wait(timeout); } catch (InterruptedException ex) {}
	}
	return true;
    }

    private static final int MAX_TRIES = 8;
    private ACClientTelephonyMgr _mgr = null;
    private Address _address = null;
    /**
     * Both vectors match addresses with equals. An in-service event drops the address from the
     * ended set, and an observation-ended event drops it from this one.
     */
    private Vector _inService = new Vector();
    private Vector _obsEnded = new Vector();
}
