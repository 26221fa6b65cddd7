/*
 * Wraps one JTAPI terminal connection on the agent's line, plus the call it belongs to, and turns
 * agent actions into JTAPI requests: answer, hold, unhold, dial, drop, redirect, consult,
 * completing a transfer or conference, DTMF and park. Each failure becomes an ACException that
 * carries a message key. The constructor takes a one-time snapshot of the forwarded address and
 * the call ID, while most address getters read the call's current values each time. The manager
 * object is used for holding other appearances, validating numbers, creating calls, looking up
 * lines and playing alerts. Event handling drives processActiveCall, which needs two signals in
 * either order before the call becomes state 3 and its per-second timer starts.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.client.ACCallsList;
import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.client.ACSmartLineWindow;
import com.cisco.ac.common.ACException;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoJtapiException;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Connection;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.media.MediaTerminalConnection;

/**
 * The ACClientCall class represents an agent call.
 */
public class ACClientCall implements ACTimerInterface {

    /**
     * Constructor for an ACClientCall object.
     */
    public ACClientCall(TerminalConnection termconn, ACClientTelephonyMgr mgr) {
        // The casts require the terminal connection to be a CallControlTerminalConnection whose
        // call is a CallControlCall; otherwise a ClassCastException escapes the constructor and no
        // object is built.
        _mgr = mgr;
        _termconn = (CallControlTerminalConnection)termconn;
        _ccall = (CallControlCall) _termconn.getConnection().getCall();

        // Set the calling address of the call 
        Address addr = _ccall.getCallingAddress();
        // The call must already have a calling address at this point, because its name is read
        // without a null check; this snapshot is separate from getCallingAddress, which reads the
        // current address each time.
        _callingAddress = addr.getName();

        // Set the forwarding address of the call 
        addr = _ccall.getCalledAddress();

        // Get the cisco connection for the given terminal connection
        CiscoConnection cconn = (CiscoConnection)_termconn.getConnection();

        // Reasons 3, 4 and 5 are forwards, 6 is a redirect
        int reason = cconn.getReason();
        // For reasons 3 to 6 the called address is kept unless it is the local connection's own
        // Address object. For any other reason it is dropped. Example: reason 4 with a called
        // Address object other than the local one keeps that name as the forwarded address; reason
        // 1 always gives null.
        if (reason == 5
            || reason == 4
            || reason == 3) {
            ACLog.debug("ACClientCall -> FORWARDED CALL[" + _termconn + "]");
            // The == test compares Address references, not their names.
            if (cconn.getAddress() == addr)
                addr = null;
        } else if (reason == 6) {
            ACLog.debug("ACClientCall -> REASON_REDIRECT CALL[" + _termconn + "]");
            if (cconn.getAddress() == addr)
                addr = null;
        } else {
            addr = null;
            ACLog.debug("ACClientCall -> NOT A FORWARDED CALL[" + _termconn + "]");  
        }
        // Only this snapshot is returned by getForwardedAddress; it is never recomputed after
        // construction.
        _forwardedAddress = (addr == null) ? null : addr.getName();

		// The numeric call ID is turned into its decimal string once here, for example 1234
		// becomes "1234". getCallID returns it unchanged.
		CiscoCallID ccallID = ((CiscoCall)_ccall).getCallID();
		_callID = "" + ccallID.intValue();

        // Set from conference
        Connection[] conns = _ccall.getConnections();
        // Three or more connections mean more than two parties, so the call is flagged as coming
        // from a conference. getFromConference clears the flag when the count drops below three,
        // and getCalledAddress can set it again.
        if (conns.length >= 3)
            _fromConference = true;

    }

    /**
     * Answers the call.
     */
    public void answer() throws ACException {
        ACLog.debug("ACClientCall.answer(): [" + _termconn + "].");

        // Gathers every terminal connection on every connection of the local address, including
        // this one, so the manager sees all appearances on the line; null arrays are skipped.
        Vector v = new Vector();
        Address addr = _termconn.getConnection().getAddress();
        Connection[] conns = addr.getConnections();
        for (int i = 0; conns != null && i < conns.length; i++) {
            Connection conn = conns[i];
            TerminalConnection[] termconns = 
                conn.getTerminalConnections();
            for (int j = 0; termconns != null && j < termconns.length; j++) {
                TerminalConnection termconn = termconns[j];
                v.addElement(termconn);
            }
        }

        // Put all other call appearances on hold.
        try {
            // Holding the other appearances comes first; if it throws, the answer is never
            // attempted and the caller gets Failed_Answer.
            _mgr.putOthersOnHold(v);

            //Cleanup vector
            v.removeAllElements();
            v = null;
        } catch (Exception ex) {
            ACLog.error("ACClientCall.answer(): Failed to putOthersOnHold [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_Answer");
        }

        // Answer this call on this termconn.
        try {
            ACLog.info("608684115:ACClientCall: " + "entered _termconn.answer();");
            // Both steps report the same Failed_Answer key, so only the log tells whether the hold
            // step or the answer itself failed.
            _termconn.answer();
            ACLog.info("608684115:ACClientCall: " + "Returned after _termconn.answer(); ");
        } catch (Exception ex) {
            ACLog.error("ACClientCall.answer(): Failed to answer [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_Answer");
        }
    }

    /**
     * Holds the current call.
     */
    public void hold() throws ACException {
        ACLog.debug("ACClientCall.hold(): [" + _termconn + "].");

        // Hold this call on this termconn.
        try {
            ACLog.info("608684115:ACClientCall: " + "entered _termconn.hold();");
            _termconn.hold();
            ACLog.info("608684115:ACClientCall: " + "Returned after _termconn.hold; ");
        } catch (Exception ex) {
            ACLog.error("ACClientCall.hold(): Failed to hold [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_Hold");
        }
    }

    /**
     * Retrieves the current held call.
     */
    public void unhold() throws ACException {
        ACLog.debug("ACClientCall.unhold(): [" + _termconn + "].");

        // Unlike answer, unhold passes a vector holding only this terminal connection to the
        // manager before retrieving the call.
        Vector v = new Vector();
        v.addElement(_termconn);

        // Put all other call appearances on hold.
        try {
            _mgr.putOthersOnHold(v);

            //Cleanup vector
            v.removeAllElements();
            v = null;
        } catch (Exception ex) {
            ACLog.error("ACClientCall.unhold(): Failed to putOthersOnHold [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_UnHold");
        }

        // Unhold this call on this termconn.
        try {
            ACLog.info("608684115:ACClientCall: " + "entered _termconn.unhold();");
            // The hold step runs before this retrieve; a failure in either step gives
            // Failed_UnHold, and a hold failure means unhold is never attempted.
            _termconn.unhold();
            ACLog.info("608684115:ACClientCall: " + "Returned after _termconn.unhold(); ");
        } catch (Exception ex) {
            ACLog.error("ACClientCall.unhold(): Failed to unhold [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_UnHold");
        }
    }

    /**
     * Creates a call to the provided number.
     */
    public void completeCall(String destNum) throws ACException {
        ACLog.debug("ACClientCall.completeCall(): [" + _termconn + "] to [" + destNum + "].");

        // The manager rejects the number before any JTAPI request is made, so an invalid number
        // leaves the call untouched and gives Invalid_Destination.
        if (!_mgr.validNumberToDial(destNum)) {
            ACLog.error("ACClientCall.completeCall(): DestNum on same Device");
            throw new ACException("Invalid_Destination");
        }

        // Create a new call on this termconn.
        try {
            ((CallControlConnection)_termconn.getConnection()).addToAddress(destNum);
        } catch (Exception ex) {
            // addToAddress dials destNum on this call's existing connection; any failure,
            // including a cast failure, becomes Failed_Complete_Call.
            ACLog.error("ACClientCall.completeCall(): [" + _termconn + "] to [" + destNum + "] Failed addToAddress. " + ex);
            throw new ACException("Failed_Complete_Call");
        }
    }

    /**
     * Drops this call.
     */
    public void drop() throws ACException {
        // The connection must be a CiscoConnection; drop, transfer and park all make this cast.
        CiscoConnection conn = (CiscoConnection)_termconn.getConnection();

        try {
            // If setting the request controller fails, the error is only logged and the disconnect
            // still proceeds; transfer and park treat it the same way.
            conn.setRequestController(_termconn);
        } catch (Exception ex) {
            ACLog.error("ACClientCall.drop(): Failed to setRequestController.");
        }

        ACLog.debug("ACClientCall.drop(): termconn [" + _termconn + "], conn [" + conn + "].");

        try {
            // Disconnecting the local connection takes this party out of the call; the original
            // exception appears only in the log.
            conn.disconnect();
        } catch (Exception ex) {
            ACLog.error("ACClientCall.drop(): Failed to drop [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_Drop");
        }
    }

    /**
     * Redirect the call to another destination.
     */
    public void transfer(String destNum) throws ACException {
        // This is a one-step redirect of the local connection to destNum, with no consult call.
        CallControlConnection conn = (CallControlConnection)_termconn.getConnection();

        ACLog.debug("ACClientCall.transfer(): termconn [" + _termconn + "], destNum [" + destNum + "].");

        // Checks run in a fixed order: the manager's number check first, then the check for a
        // party already on this call. Both happen before any JTAPI request, so a rejected number
        // leaves the call as it was.
        if (!_mgr.validNumberToDial(destNum)) {
            ACLog.error("ACClientCall.completeCall(): DestNum on same Device");
            throw new ACException("Invalid_Destination");
        }

        // The match is an exact string comparison of address names. A destination written
        // differently from the party's address name passes this check.
        if (isAlreadyInCall(destNum)) {
            ACLog.error("ACClientCall.transfer(): Transfer to party on same call");
            throw new ACException("Invalid_Transfer");
        }

        try {
            ((CiscoConnection)conn).setRequestController(_termconn);
        } catch (Exception ex) {
            ACLog.error("ACClientCall.transfer(): Failed to setRequestController.");
        }

        try {
            ArrayList telParams = null;
            try {
                // The telephony parameters are fetched again on every transfer. The ACException
                // thrown below is still inside the outer try, so it reaches the catch at the end
                // of this method rather than going to the caller directly.
                telParams = ACClientCommunication.instance().getTelephonyParameters();
            } catch (Exception ex) {
                ACLog.error("ACClientTelephonyMgr.init(): Failed to getTelephonyParameters. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }

            // Index 4 holds the reset-original-called flag
            Boolean _resetOriginalBool = (Boolean)telParams.get(4);
            // The list needs at least five entries with a Boolean at index 4. A missing entry or a
            // wrong type throws, and the outer catch handles it like any other exception.
            boolean _resetOriginal = _resetOriginalBool.booleanValue();
            ACLog.debug("ACClientTelephonyMgr.init(): resetOriginal : " + _resetOriginal);
            // Converts the flag to the int that redirect expects: true gives 1 and false gives 0.
            int resetCalled = 0;
            if (_resetOriginal)
                resetCalled = 1;

            // The two middle arguments of redirect are fixed; only the last one varies with the
            // telephony parameter.
            ACLog.info("608684115:ACClientCall: " + "entered ((CiscoConnection)conn).redirect(.");
            ((CiscoConnection)conn).redirect(destNum, 2,
                2, resetCalled);
            ACLog.info("608684115:ACClientCall: " + "returned ((CiscoConnection)conn).redirect(.");
        } catch (Exception ex) {
            // A CiscoJtapiException is mapped through getRedirectErrName, which logs the code
            // together with the chosen key; any other exception is logged here and reported as an
            // internal error.
            if (ex instanceof CiscoJtapiException) {
                CiscoJtapiException cex = (CiscoJtapiException)ex;
                int errCode = cex.getErrorCode();
                throw new ACException(getRedirectErrName(errCode));
            } else {
                ACLog.error("ACClientCall.transfer(): Failed to redirect [" + _termconn + "]. " + ex);
                throw new ACException("Failed_Transfer_Internal_Error");
            }
        }
    }

    /**
     * Consults with another destination; the call is on hold.
     */
    public void consult(String destNum, boolean conference) throws ACException {
        // Runs validation before touching JTAPI, in this order: number validity, the party check,
        // the conference-membership loop, then line availability. Only after all four does it
        // create, enable and consult a new call.
        ACLog.debug("ACClientCall.consult(): call[" + _termconn + "] to [" + destNum + "].");

        if (!_mgr.validNumberToDial(destNum)) {
            ACLog.error("ACClientCall.completeCall(): DestNum on same Device");
            throw new ACException("Invalid_Destination");
        }

        // The party check is skipped for a call flagged as conferenced. The loop below still
        // rejects a destination already on the call, so a non-conferenced call gives
        // Invalid_Transfer and a conferenced one gives In_Conference_Already.
        if (!isConferenced() && isAlreadyInCall(destNum)) {
            ACLog.error("ACClientCall.consult(): Consult transfer to party on same call");
            throw new ACException("Invalid_Transfer");
        }

        Connection oconn = _termconn.getConnection();
        // This reads the CallControlCall cached at construction, comparing address names exactly
        // against destNum.
        Connection[] cconns = _ccall.getConnections();
        for (int i = 0; cconns != null && i < cconns.length; i++) {
            if (cconns[i].getAddress().getName().equals(destNum)) {
                ACLog.debug("ACClientCall.consult(): " + destNum + " is already in conference.");
                throw new ACException("In_Conference_Already");
            }
        }

        // Get the address that corresponds to the current connection
        Address oaddr = oconn.getAddress();

        // The line interface looked up for the local address must exist, because isAvailable is
        // called on it directly.
        ACClientTelephonyLineIf lineIf = _mgr.getLineIf(oaddr);

        // An unavailable line stops the consult before any new call is created, so there is
        // nothing to clean up.
        if (lineIf.getACClientLine().isAvailable(true, oconn) == false) {
            ACLog.debug("ACClientCall.consult(): Line not available to consult.");
            throw new ACException("Line_Not_Available");
        }

        CallControlCall ncall = null;

        // Get a new call to consult with
        try {
            // The new call comes from the manager's provider and must be a CallControlCall. A
            // creation failure is reported as Failed_Conference or Failed_Consult, depending on
            // the flag.
            ncall = (CallControlCall)_mgr.getProviderImpl().createCall();
        } catch (Exception ex) {
            ACLog.error("ACClientCall.consult(): Failed to createCall() Address[" + oaddr.getName() + "]. " + ex);
            if (conference)
                throw new ACException("Failed_Conference");
            else
                throw new ACException("Failed_Consult");
        }

        try {
            // The conference flag picks both which capability is enabled on the new call and which
            // failure key is thrown.
            if (conference)
                ncall.setConferenceEnable(true);
            else
                ncall.setTransferEnable(true);
        } catch (Exception ex) {
            ACLog.error("ACClientCall.consult(): Failed to set[Transfer|Conference]Enable(true) ncall[" + ncall + "]. " + ex);
            if (conference)
                throw new ACException("Failed_Conference");
            else
                throw new ACException("Failed_Consult");
        }

        Connection[] nconns = null;

        // Consult call
        try {
            ACLog.info("608684115:ACClientCall: " + "entered ncall.consult(_");
            // Consulting from this terminal connection puts the original call on hold and dials
            // destNum on the new call. The returned connections are kept only in a local variable.
            nconns = ncall.consult(_termconn, destNum);
            ACLog.info("608684115:ACClientCall: " + "returned ncall.consult(_");
        } catch (Exception ex) {
            // The Cisco error code checked here gets its own key; any other consult failure is
            // logged below and reported as a failed consult or conference.
            if (ex instanceof CiscoJtapiException) {
                CiscoJtapiException ce = (CiscoJtapiException)ex;
                // Conference is full
                if (ce.getErrorCode() == -1932787642) {
                    // This key is thrown without the error log below; every other failure is
                    // logged first.
                    throw new ACException("Conference_Full");
                }
            }

            ACLog.error("ACClientCall.consult(): Failed to consult() TermConn[" + _termconn + "] and destNum[" + destNum + "]. " + ex);
            if (conference)
                throw new ACException("Failed_Conference");
            else
                throw new ACException("Failed_Consult");
        }
    }

    /**
     * Completes a transfer.
     */
    public void completeTransfer() throws ACException {
        // Without a consult call set through setConsultCall, this returns quietly and the caller
        // gets no error.
        if (_consultCall == null) {
            return;
        }

        // The transfer runs on the consult call's CallControlCall, with this call as its argument.
        CallControlCall ccall = (CallControlCall)_consultCall.getTerminalConnection().getConnection().getCall();

        ACLog.debug("ACClientCall.completeTransfer(): termconn [" + _termconn + "], consultCall [" + _consultCall + "].");

        try {
            // The controller must be set on the consult call before transfer is invoked on that
            // same call; a failure stops before any transfer.
            ccall.setTransferController(_consultCall.getTerminalConnection());
        } catch (Exception ex) {
            ACLog.error("ACClientCall.completeTransfer(): Failed to setTransferController ccall[" + ccall + "]. " + ex);
            throw new ACException("Failed_Transfer_Internal_Error");
        }

        try {
            ACLog.info("608684115:ACClientCall: " + "entered ccall.transfer(_ccall);");
            ccall.transfer(_ccall);
            ACLog.info("608684115:ACClientCall: " + "returned ccall.transfer(_ccall);");
        } catch (Exception ex) {
            ACLog.error("ACClientCall.completeTransfer(): Failed to transfer [" + _termconn + "]. " + ex);
            throw new ACException("Failed_Transfer_Internal_Error");
        }
    }

    /**
     * Completes a conference.
     */
    public void completeConference() throws ACException {
        // Without a conference call set through setConferenceCall, this returns quietly, as
        // completeTransfer does.
        if (_confCall == null) {
            return;
        }

        getConferenceCall();

        CallControlCall ccall = (CallControlCall)_confCall.getTerminalConnection().getConnection().getCall();

        ACLog.debug("ACClientCall.completeConference(): termconn [" + _termconn + "], confCall [" + _confCall + "].");

        try {
            // As in completeTransfer, the conference call's own terminal connection becomes the
            // controller before conference is invoked on that call with this call as argument.
            ccall.setConferenceController(_confCall.getTerminalConnection());
        } catch (Exception ex) {
            ACLog.error("ACClientCall.completeConference(): Failed to setConferenceController ccall[" + ccall + "]. " + ex);
            throw new ACException("Failed_Conference");
        }

        try {
            ACLog.info("608684115:ACClientCall: " + "entered ccall.conference(_ccall);");
            ccall.conference(_ccall);
            ACLog.info("608684115:ACClientCall: " + "returned ccall.conference(_ccall);");
        } catch (Exception ex) {
            ACLog.error("ACClientCall.completeConference(): Failed to conference [" + _termconn + "]. " + ex);
            throw new ACException("Failed_Conference");
        }
    }

    /**
     * Sends DTMF digits.
     * 
     * @param dtmf the DTMF digits.
     */
    public void sendDTMF(String dtmf) throws ACException {
        ACLog.debug("ACClientCall.sendDTMF(): termconn[" + _termconn + "] digits[" + dtmf + "].");

        // If the terminal connection does not support media, the cast fails inside the try, so the
        // caller receives Failed_DTMFSend rather than a ClassCastException.
        try {
            ((MediaTerminalConnection)_termconn).generateDtmf(dtmf);
        } catch (Exception ex) {
            ACLog.error("ACClientCall.sendDTMF(): Failed to generateDtmf [" 
                + _termconn + "]. " + ex);
            throw new ACException("Failed_DTMFSend");
        }
    }

    /**
     * Park a call.
     * 
     * @return the park number.
     */
    public String park() throws ACException {
        // Park is refused through the manager before any JTAPI request when the system does not
        // support it.
        if (!_mgr.supportPark()) {
            ACLog.error("ACClientCall.park(): Park not supported.");
            throw new ACException("Failed_Park");
        }

        // The empty initial value is never returned: either conn.park() supplies the number or the
        // method throws Failed_Park.
        String parkNum = "";
        CiscoConnection conn = (CiscoConnection)_termconn.getConnection();

        ACLog.debug("ACClientCall.park(): termconn[" + _termconn + "].");

        try {
            conn.setRequestController(_termconn);
        } catch (Exception ex) {
            ACLog.error("ACClientCall.park(): Failed to setRequestController.");
        }

        try {
            ACLog.info("608684115:ACClientCall: " + "entered  parkNum = conn.park();");
            parkNum = conn.park();
            ACLog.info("608684115:ACClientCall: " + "returned  parkNum = conn.park();");
        } catch (Exception ex) {
            ACLog.error("ACClientCall.park(): Failed to park conn[" 
                + conn + "]. " + ex);
            throw new ACException("Failed_Park");
        }

        return parkNum;
    }

    /**
     * Get the calling address of the call.
     * 
     * @return the calling address.
     */
    public String getCallingAddress() {
        // Reads the current calling address on every call and turns a null address into "". When
        // the name starts with "Unknown", the called party's display name replaces it only if that
        // name starts with "Barge" or "Conference".
        Address addr = ((CiscoCall)_ccall).getCurrentCallingAddress();
        String name = (addr == null) ? "" : addr.getName();
        if (name.startsWith("Unknown")) {
            String dispName = ((CiscoCall)_ccall).getCurrentCalledPartyDisplayName();
            if (dispName.startsWith("Barge") || dispName.startsWith("Conference")) {
                name = dispName;
            }
        }
        return name;
    }

    /**
     * Get the called address of the call.
     * 
     * @return the called address.
     */
    public String getCalledAddress() {
        // Set from conference
        Connection[] conns = _ccall.getConnections();
        // This getter has a side effect: three or more connections set the from-conference flag.
        // It never clears the flag; only getFromConference does.
        if (conns != null && conns.length >= 3)
            _fromConference = true;

        Address addr = ((CiscoCall)_ccall).getCurrentCalledAddress();
        String name = (addr == null) ? "" : addr.getName();
        // Example: name "Unknown" with display name "Conference" returns "Conference"; any other
        // display name leaves "Unknown".
        if (name.startsWith("Unknown")) {
            String dispName = ((CiscoCall)_ccall).getCurrentCalledPartyDisplayName();
            if (dispName.startsWith("Barge") || dispName.startsWith("Conference")) {
                name = dispName;
            }
            // The park branch runs after the Barge/Conference check, so its result wins. Trace for
            // "Park Number: 3050:3k_1(RNA)": substring(12) gives " 3050:3k_1(RNA)", the last colon
            // is at index 5, and the result is " 3050" with its leading space. With no colon, or a
            // colon at index 0, the whole remainder is kept.
            if (dispName.startsWith("Park Number")) {
                //Park Number: 3050:3k_1(RNA)
                name = dispName.substring(12);
                int index = name.lastIndexOf(":");
                ACLog.info("index: " + index + ".");
                if (index > 0) {
                    name = name.substring(0, index);
                }
            }
        }
        return name;
    }

    /**
     * Is the calling address local.
     * 
     * @return true is the calling address local.
     */
    public boolean isCallingLocal() {
        // True only when the local connection's Address and the current calling Address are the
        // same object reference.
        Address curCallingAddr = ((CiscoCall)_ccall).getCurrentCallingAddress();

        Address localAddress = _termconn.getConnection().getAddress();
        return (localAddress == curCallingAddr);
    }

    /**
     * Get the local address of the call.
     * 
     * @return the local address.
     */
    public Address getLocalAddress() {
        // Reads through the terminal connection each time instead of using a cached value.
        return _termconn.getConnection().getAddress();
    }

    /**
     * Get the local address name of the call.
     * 
     * @return the local address.
     */
    public String getLocalAddressName() {
        return _termconn.getConnection().getAddress().getName();
    }

    /**
     * Get the forwarding address of the call, if the call was
     *  forwarded.
     * 
     * @return the forwarding address.
     */
    public String getForwardedAddress() {
        // Returns the constructor snapshot; it can be null for calls that were neither forwarded
        // nor redirected.
        return _forwardedAddress;
    }

    /**
     * Process an active call.
     */
    protected synchronized void processActiveCall(ACClientTelephonyCallsIf callsIf, ACClientTelephonyLineIf lineIf, Connection conn) {
        // Two signals must both arrive, in either order: a null conn and a non-null conn. The
        // first one only calls processUpdateCall and sets its own flag. The second makes the call
        // state 3, starts the timer, notifies the calls list and the line, then clears both flags.
        // Synchronizing keeps concurrent events from both seeing the flags unset.
        if (conn == null) {
            if (_remoteConnEst) {
                ACLog.debug("ACClientCall.processActiveCall(): conn is null; _remoteConnEst is true.");
                // Passing through setState from state 7 here also marks the call as conferenced.
                setState(3);
                startTimer();
                callsIf.processActiveCall(this);
                // The line is optional; the calls list is always notified.
                if (lineIf != null) {
                    lineIf.processActiveCall(this);
                }
                _remoteConnEst = false;
                _rtpStarted = false;
            } else {
                ACLog.debug("ACClientCall.processActiveCall(): conn is null; _remoteConnEst is false.");
                callsIf.processUpdateCall(this);
                _rtpStarted = true;
            }
        } else {
            if (_rtpStarted) {
                // In state 7 this returns early and leaves both flags set, so no timer starts and
                // neither list nor line is told the call is active.
                ACLog.debug("ACClientCall.processActiveCall() callState[" + _state + "]: conn is not null; _rtpStarted is true.");
                // Barge state
                if (getState() == 7)
                    return;

                setState(3);
                startTimer();
                callsIf.processActiveCall(this);
                if (lineIf != null) {
                    lineIf.processActiveCall(this);
                }
                _remoteConnEst = false;
                _rtpStarted = false;
            } else {
                ACLog.debug("ACClientCall.processActiveCall(): conn is not null; _rtpStarted is false.");
                callsIf.processUpdateCall(this);
                // Records the non-null signal; a later null-conn event completes the pair through
                // the branch above.
                _remoteConnEst = true;
            }
        }
    }

    /**
     * Reset the RTP Started variable.
     */
    public void resetRTPStarted() {
        // Clearing this flag makes processActiveCall wait again for a fresh null-connection signal
        // before activating.
        ACLog.debug("ACClientCall.resetRTPStarted().");
        _rtpStarted = false;
    }

    /**
     * Reset the remotely established variable.
     */
    public void resetRemoteConnEst() {
        // Clearing this flag makes processActiveCall wait again for a fresh non-null connection
        // signal.
        ACLog.debug("ACClientCall.resetRemoteConnEst().");
        _remoteConnEst = false;
    }

    /**
     * Get the call state.
     * 
     * @return the call state.
     */
    public int getState() {
        return _state;
    }

    /**
     * Set the call state.
     * 
     * @param state the call state.
     */
    protected void setState(int state) {
        // Every change records the previous state, which the barge check below depends on. Any
        // state other than 4 resets holdtime, so hold seconds count only the current held spell;
        // for example 30 seconds in state 4 followed by state 3 brings holdtime back to 0.
        _prevState = _state;
        _state = state;
        // State 4 is held
        if (state == 4) {
            _heldState = true;
        } else {
            _heldState = false;
            holdtime = 0;
        }

        // Going from barge (7) to established (3) makes the call conferenced
        if (_prevState == 7 
            && _state == 3) {
            // A move from 7 to 3 flags the call as conferenced and makes the manager's calls list
            // refresh this call.
            ACLog.debug("ACClientCall.setState(): Barge/cBarge for termconn[" + _termconn + "]");
            ACClientTelephonyCallsIf callsIf = _mgr.getCallsIf();
            setConferenced(true);
            callsIf.processUpdateCall(this);
        }
    }

    /**
     * Get the terminal connection.
     * 
     * @return the terminal connection.
     */
    protected CallControlTerminalConnection getTerminalConnection() {
        // Callers get the same terminal connection that every action in this object operates on.
        return _termconn;
    }

    /**
     * Get the telephony call.
     * 
     * @return the telephony call.
     */
    protected CallControlCall getTelephonyCall() {
        // Reads the call through the terminal connection each time, unlike the _ccall reference
        // cached at construction.
        return (CallControlCall)_termconn.getConnection().getCall();
    }

    /**
     * Get the telephony connection.
     * 
     * @return the telephony connection.
     */
    protected CallControlConnection getTelephonyConnection() {
        // Also read through the terminal connection each time; the cast needs it to be a
        // CallControlConnection.
        return (CallControlConnection)_termconn.getConnection();
    }

    /**
     * Set the call consulted with on transfer.
     * 
     * @param call the consult call.
     */
    public void setConsultCall(ACClientCall call) {
        // completeTransfer does nothing until this is set.
        _consultCall = call;
    }

    /**
     * Get the call consulted with on transfer.
     * 
     * @return the consulted call.
     */
    public ACClientCall getConsultCall() {
        return _consultCall;
    }
    
    /**
     * completeConference does nothing until this is set.
     */
    public void setConferenceCall(ACClientCall call) {
        _confCall = call;
    }
    
    public ACClientCall getConferenceCall() {

        return _confCall;
    }
    
    /**
     * Stores the reference only; the public field can also be assigned directly.
     */
    public void setConsultedCall(ACClientCall call) {
        _consultedCall = call;
    }

    public ACClientCall getConsultedCall() {
        return _consultedCall;
    }


    /**
     * Stores the reference only; the public field can also be assigned directly.
     */
    public void setConferencedCall(ACClientCall call) {
        _confedCall = call;
    }
    
    public ACClientCall getConferencedCall() {
        return _confedCall;
    }
        
    /**
     * Is the call conferenced.
     * 
     * @return true if the call is conferenced.
     */
    public boolean isConferenced() {
        // Set by setState on a 7-to-3 move or through setConferenced; consult reads it to decide
        // whether to run the party check.
        return _isConferenced;
    }

    /**
     * Set whether the call is conferenced.
     * 
     * @param flag the conference flag.
     */
    public void setConferenced(boolean flag) {
        _isConferenced = flag;
    }

    /**
     * Is the call from conference.
     * 
     * @return true if the call is from conference.
     */
    public boolean getFromConference() {
        // Rechecks the live connection count only while the flag is set, and clears it once fewer
        // than three connections remain.
        if (_fromConference) {
            Connection[] conns = _ccall.getConnections();
            if (conns.length < 3)
                _fromConference = false;
        }

        return _fromConference;
    }

    /**
     * Is the call allowed to conference.
     * 
     * @return true if the call is allowed to conference.
     */
    public boolean getAllowConference() {
        // Defaults to true until setAllowConference changes it.
        return _allowConference;
    }

    /**
     * Set allow conference.
     * 
     * @param b true if the call is allowed to conference.
     */
    public void setAllowConference(boolean b) {
        _allowConference = b;
    }

    /**
     * Set from park.
     * 
     * @param b true if the call is retrieved from park.
     */
    public void setFromPark(boolean b) {
        _fromPark = b;
    }

    /**
     * Is the call from park.
     * 
     * @return true if the call is retrieved from park.
     */
    public boolean getFromPark() {
        // Holds whatever setFromPark last stored; nothing in this object sets it otherwise.
        return _fromPark;
    }

    /**
     * Timer task that counts call seconds.
     */
    class ACClientCallTask extends TimerTask {
        @Override
        public void run() {
            // Adds to the same calltime that timerExpired increments.
            calltime++;
        }
    }

    /**
     * Cancels the call timer.
     */
    protected void cancelTimer() {
        // Cancels the scheduled task but leaves _timerStarted set and calltime as it is, so a
        // later startTimer call schedules nothing.
        if (_timerTask != null) {
            _timerTask.cancel();
        }
    }

    /**
     * Starts the per-second call timer once.
     */
    public void startTimer() {
        // Schedules at most once per object, and only while calltime is still 0. It passes this
        // object as the ACTimerInterface and CLOCK_RATE (1000 ms) as both timing arguments.
        if (calltime == 0 && !_timerStarted) {
            ACTimer.instance().schedule(
                _timerTask = new ACTimerTask(this, null), 
                CLOCK_RATE, CLOCK_RATE);
            _timerStarted = true;
        }
    }

    /**
     * Counts call and hold time; plays an alert when hold time reaches the
     * medium or long wait threshold.
     * 
     * @param Obj 
     */
    @Override
    public void timerExpired(Object Obj) {
        // Each tick adds one to calltime, and while held adds one to holdtime. Alerts fire only on
        // exact equality, so each threshold fires at most once per held spell. If medium is 60,
        // the alert fires at 60 and not at 61; if medium equals long, only the medium alert plays.
        calltime++;
        if (_heldState) {
            holdtime++;
            if (holdtime == ACSmartLineWindow.instance().waitTimeMedium()) {
                ACCallsList.instance().updateHeldImage(this);
                _mgr.playAudibleAlert("holdtimemedium_audible_alert.wav");
            } else if (holdtime == ACSmartLineWindow.instance().waitTimeLong()) {
                ACCallsList.instance().updateHeldImage(this);
                _mgr.playAudibleAlert("holdtimelong_audible_alert.wav");
            }
        }
    }

    /**
     * Maps a redirect error code to its message key.
     * 
     * @param errorCode 
     * @return 
     */
    private final String getRedirectErrName(int errorCode) {
        // Any code not listed falls back to the internal-error key. Every call is logged with its
        // code and chosen key.
        String desc = "Failed_Transfer_Internal_Error";
        switch (errorCode) {
        case -1932787649:
                desc = "Failed_Transfer_Call_Destination_Busy";
                break;

        case -1932787648:
                desc = "Failed_Transfer_Call_Destination_Out_Of_Order";
                break;

        case -1932787656:
                desc = "Failed_Transfer_Call_Originator_Abandoned";
                break;

        case -1932787683:
                desc = "Failed_Transfer_Call_Does_Not_Exist";
                break;

        case -1932787660:
                desc = "Failed_Transfer_Call_Unknown_Destination";
                break;
        }
        ACLog.error("ACClientCall.getRedirectErrName() -> code[" + errorCode + "] + desc[" + desc + "].");

        return desc;
    }

    /**
     * Fixed at construction, even if the underlying call changes.
     */
    public String getCallID() {
        return _callID;
    }

    /**
     * Returns false on the first call and true on every later one.
     * 
     * @return 
     */
    protected synchronized boolean hasMultipleConnEstablished() {
        // Synchronized so that exactly one caller ever gets false; the counter never goes past 1.
        if (_connEstCount != 0) {
            return true;
        } else {
            _connEstCount++;
            return false;
        }
    }

    /**
     * Stores the flag only; nothing else in this object reads it apart from getBargedCall.
     */
    public void setBargedCall(boolean b) {
        ACLog.debug("ACClientCall.setBargedCall() [" + _termconn + "]: " + b);
        _bargedCall = b;
    }

    public boolean getBargedCall() {
        return _bargedCall;
    }

    /**
     * Reads the flag from the current call through the terminal connection each time, as the next
     * two getters do.
     */
    public boolean getCurrentCallingAddressPI() {
        CiscoCall ccall = (CiscoCall)_termconn.getConnection().getCall();
        return ccall.getCurrentCallingAddressPI();
    }

    public boolean getCurrentCalledAddressPI() {
        CiscoCall ccall = (CiscoCall)_termconn.getConnection().getCall();
        return ccall.getCurrentCalledAddressPI();
    }


    public boolean getLastRedirectingAddressPI() {
        CiscoCall ccall = (CiscoCall)_termconn.getConnection().getCall();
        return ccall.getLastRedirectingAddressPI();
    }

    /**
     * Checks whether the given number is already a party on this call.
     * 
     * @param destDN 
     * @return 
     */
    private boolean isAlreadyInCall(String destDN) {
        // Uses the live call from the terminal connection, not the cached _ccall. It returns false
        // when the connection array is null or no address name matches exactly.
        Connection[] conns = _termconn.getConnection().getCall().getConnections();
        for (int i = 0; conns != null && i < conns.length; i++) {
            if (conns[i].getAddress().getName().equals(destDN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the raw Address, which can be null; getCallingAddress handles that case by returning
     * "".
     */
    public Address getCurrentCallingAddress() {
        return ((CiscoCall)_ccall).getCurrentCallingAddress();
    }

    /**
     * Returns the raw Address, which can be null; getCalledAddress handles that case by returning
     * "".
     */
    public Address getCurrentCalledAddress() {
        return ((CiscoCall)_ccall).getCurrentCalledAddress();
    }

    /**
     * The line is looked up again from the current local address on every call.
     */
    public ACClientTelephonyLineIf getLocalLine(){
        return _mgr.getLineIf(_termconn.getConnection().getAddress());
    }

    private boolean _bargedCall = false;
    /**
     * Conference is allowed by default.
     */
    private boolean _allowConference = true;
    /**
     * This flag and the next are the two pairing flags that processActiveCall sets and clears.
     */
    private boolean _rtpStarted = false;
    private boolean _remoteConnEst = false;
    private boolean _timerStarted = false;
    private boolean _heldState = false;
    private boolean _fromPark = false;
    private boolean _fromConference = false;
    /**
     * Set once in the constructor from the call ID.
     */
    private String _callID = null;

    private String _callingAddress = "";
    private String _calledAddress = "";
    /**
     * These four links are public, so they can be set without going through their setters.
     */
    public ACClientCall _consultCall = null;
    public ACClientCall _confCall = null;        
    public ACClientCall _consultedCall = null;
    public ACClientCall _confedCall = null;    
    
    private ACTimerTask _timerTask = null;    
    private String _forwardedAddress = null;
    /**
     * The terminal connection that every action in this object works on.
     */
    private CallControlTerminalConnection _termconn = null;
    private ACClientTelephonyMgr _mgr = null;
    /**
     * The call is cached at construction; some methods read it, while others read the call again
     * through _termconn.
     */
    private CallControlCall _ccall = null;
    /**
     * Stays 0 until setState is first called; 3, 4 and 7 are the values this object tests.
     */
    private int _state = 0;
    private int _prevState = 0;
    private int _connEstCount = 0;
    private static final int TIME_OUT = 500;
    private static final int NUM_ITERATIONS = 10;

    /**
     * Counted in ticks of CLOCK_RATE, so one unit is one second. Reset only by reconstruction.
     */
    public int calltime = 0;
    public int holdtime = 0;
    /**
     * One second, in milliseconds, used for both the first delay and the repeat period of the
     * timer.
     */
    private static final long CLOCK_RATE = 1000L;
    private boolean _isConferenced = false;
}
