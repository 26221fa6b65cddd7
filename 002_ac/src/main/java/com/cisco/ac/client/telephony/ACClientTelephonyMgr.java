/*
 * Keeps one shared controller that links the attendant client to a JTAPI provider and turns
 * terminal, address and call events into call objects for the user interface. Callers first
 * register the UI interfaces, the operator terminal and the lines. They then call init, which
 * reads settings from the server, logs the provider in, waits for service, claims the terminal and
 * watches each line. Observer callbacks then reach the addOrUpdate methods, which create or update
 * calls held in maps keyed by terminal connection. Operator DN maps, feature flags and provider
 * state persist across repeated init and credential changes.
 */
package com.cisco.ac.client.telephony;

import com.cisco.ac.client.ACClientCommunication;
import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ac.client.ACMain;
import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.ACUserInfo;
import com.cisco.ac.common.telephony.ACJTAPIProvider;
import com.cisco.ac.common.telephony.ACJTAPIVersion;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACPasswordUtils;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoConsultCall;
import com.cisco.jtapi.extensions.CiscoProvider;
import com.cisco.jtapi.extensions.CiscoProviderCapabilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.TermConnEv;

/**
 * All state lives in instance fields of the single eager instance. The synchronized methods share
 * this object's monitor, so event handlers, init and the credential retry loop run one at a time,
 * except while the retry loop is inside wait().
 */
public class ACClientTelephonyMgr
{
    ///////////////////////////////////////////////////////////////////////////
    // Singleton declaration.
    ///////////////////////////////////////////////////////////////////////////
    private ACClientTelephonyMgr()
    {
    }

    /**
     * Returns the instance built when the class loads, so it is never null and needs no locking.
     */
    public static ACClientTelephonyMgr instance()
    {
        return _instance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Provider
    ///////////////////////////////////////////////////////////////////////////
    public Provider getProviderImpl()
    {
        // Unwraps the raw JTAPI provider from the wrapper. _provider is only set in init and is
        // cleared again when login fails, so calling this before a successful init throws
        // NullPointerException.
        return (Provider)_provider.getImpl();
    }

    public void setProviderIf(ACClientTelephonyProviderIf provIf)
    {
        _providerIf = provIf;
    }

    public ACClientTelephonyProviderIf getProviderIf()
    {
        return _providerIf;
    }

    public void removeProvider()
    {
        // The listener is removed only after a successful init, because before that the wrapper
        // may not exist. The wrapper object is kept, and init adds the listener only when it
        // creates a new wrapper.
        if (_initSucceeded)
        {
            _provider.removeListener(_providerObs);
            _providerIf = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Operator Terminal
    ///////////////////////////////////////////////////////////////////////////
    public void setTerminalIf(ACClientTelephonyTerminalIf termIf)
    {
        _operatorTermIf = termIf;
        // The terminal name comes from the interface's MAC address. init passes it to the server
        // to fetch the CM group, and setOperatorTerminal creates the terminal by this name, so it
        // must be set before init.
        _termName = termIf.getMacAddress();
    }

    public ACClientTelephonyTerminalIf getTerminalIf()
    {
        return _operatorTermIf;
    }

    public void removeTerminal()
    {
        // Without a successful init no observers were attached, so only the local references are
        // cleared.
        if (!_initSucceeded)
        {
            _termName = null;
            _operatorTerminal = null;
            return;
        }

        ACLog.debug("ACClientTelephonyMgr.removeTerminal().");
        // Both observers added in setOperatorTerminal are detached before the references are
        // dropped, so no further terminal or call events for this device reach the manager.
        _operatorTerminal.removeObserver(_termObserver);
        _operatorTerminal.removeCallObserver(_callObserver);

        _termName = null;
        _operatorTerminal = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI Controller functionality
    ///////////////////////////////////////////////////////////////////////////
    public void setCallsIf(ACClientTelephonyCallsIf uiCalls)
    {
        _uiCalls = uiCalls;
    }

    public ACClientTelephonyCallsIf getCallsIf()
    {
        return _uiCalls;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Operator Lines
    ///////////////////////////////////////////////////////////////////////////
    public void setLineIf(ACClientTelephonyLineIf uiLine)
    {
        // Lines are appended in registration order with no duplicate check. That order decides
        // which line getFirstAvailableLine tries first, and every line added before init is
        // monitored during telephonyInit.
        _operatorLines.addElement(uiLine);
    }

    public ACClientTelephonyLineIf getLineIf(Address addr)
    {
        // Returns null for any address that monitorLine has not mapped.
        return (ACClientTelephonyLineIf)_operatorLinesHash.get(addr);
    }

    protected Vector getOperatorLines()
    {
        return _operatorLines;
    }

    public void putTermconn(Call call, TerminalConnection termconn)
    {
        // Maps a JTAPI call to the terminal connection tracked for it. The addOrUpdate handlers
        // fill this map when they create a call, and removeCall clears the entry.
        _jtapiCallToTermconn.put(call, termconn);
    }

    public TerminalConnection getTermconn(Call call)
    {
        return (TerminalConnection)_jtapiCallToTermconn.get(call);
    }

    public void removeTermconn(Call call)
    {
        _jtapiCallToTermconn.remove(call);
    }

    public void removeAllLines()
    {
        // Without a successful init no line observers were attached, so the collections are simply
        // emptied.
        if (!_initSucceeded)
        {
            _operatorLines.removeAllElements();
            _operatorLinesHash.clear();
            _sharedLinesHash.clear();
            return;
        }

        int numLines = _operatorLines.size();

        // Each line is detached first. The collections are emptied only after the loop, so the
        // size read above stays valid while iterating.
        for (int i=0; i < numLines; ++i)
        {
            ACClientTelephonyLineIf uiLine = (ACClientTelephonyLineIf)_operatorLines.elementAt(i);
            removeLine(uiLine);
        }

        _operatorLines.removeAllElements();
        _operatorLinesHash.clear();
        _sharedLinesHash.clear();
    }

    private void removeLine(ACClientTelephonyLineIf uiLine)
    {
        ACLog.debug("ACClientTelephonyMgr.removeLine() [" + uiLine.getName()
                      + " " + uiLine.getPartition() + "].");

        ACClientLine line = uiLine.getACClientLine();

        // Lines with no client object, or already out of service, are skipped, so removing a line
        // a second time does nothing.
        if (line == null || !line.isInService())
            return;

        // The line is marked out of service before its observers are removed. isAnyLineAvailable
        // and updateLineServiceInfo read this flag.
        line.setInService(false);
        line.removeCallObserver(_callObserver);
        line.removeObserver(_addressObserver);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Calls
    ///////////////////////////////////////////////////////////////////////////
    public void addCall(ACClientCall call)
    {
        // Calls are keyed by their terminal connection, the same key that getCall and the
        // addOrUpdate handlers use. A second call with the same terminal connection replaces the
        // first.
        _currentCalls.put(call.getTerminalConnection(),call);
    }

    public ACClientCall getCall(TerminalConnection termconn)
    {
        return (ACClientCall)_currentCalls.get(termconn);
    }

    public void removeCall(ACClientCall call)
    {
        // Both maps are cleaned. The call is removed by its terminal connection, and the
        // call-to-terminal-connection entry by the JTAPI call reached through that terminal
        // connection's connection.
        TerminalConnection termconn = call.getTerminalConnection();
        _currentCalls.remove(termconn);
        removeTermconn(termconn.getConnection().getCall());
    }

    ///////////////////////////////////////////////////////////////////////////
    // ParkedCalls
    ///////////////////////////////////////////////////////////////////////////
    public void addParkedCall(ACClientParkedCall call)
    {
        // Parked calls are keyed by called address, so getParkedCall and removeParkedCall must be
        // given that same park DN string.
        _parkedCalls.put(call.getCalledAddress(),call);
    }

    public ACClientParkedCall getParkedCall(String parkDN)
    {
        return (ACClientParkedCall)_parkedCalls.get(parkDN);
    }

    public void removeParkedCall(String parkDN)
    {
        _parkedCalls.remove(parkDN);
    }

    //setOperatorTerminal: method to create and add listeners to operator terminal
    private void setOperatorTerminal() throws ACException
    {
        // The steps run in a fixed order: create the terminal by name, attach the terminal
        // observer, wait for in-service, then attach the call observer. Each failure becomes an
        // ACException carrying a message key.
        ACLog.debug("ACClientTelephonyMgr::setOperatorTerminal().");

        ACLog.debug("ACClientTelephonyMgr::setOperatorTerminal():SuperProviderSupport");
        try
        {
            // telephonyInit checks, before calling here, that the provider can observe any
            // terminal.
            _operatorTerminal =((CiscoProvider)getProviderImpl()).createTerminal(_termName);
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.setOperatorTerminal(): Failed creating Terminal[" + _termName + "]. " + ex);
            throw new ACException("Failed_Telephony_Init");
        }

        try
        {
            _operatorTerminal.addObserver(_termObserver);
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.setOperatorTerminal(): Failed to addObserver Terminal[" + _termName + "]. " + ex);
            throw new ACException("Failed_Telephony_Init");
        }
        // If in-service is not seen within TERMINAL_IN_SERVICE_TIMEOUT, init fails with its own
        // key, Terminal_Outofservice, so this case can be told apart from the other setup
        // failures.
        if (!_termObserver.waitForInService(TERMINAL_IN_SERVICE_TIMEOUT))
        {
            ACLog.error("ACClientTelephonyMgr.setOperatorTerminal: Failed waiting for Terminal[" + _operatorTerminal + "] In Service.");
            throw new ACException("Terminal_Outofservice");
        }

        try
        {
            // The call observer is attached only after the terminal has reported in service.
            _operatorTerminal.addCallObserver(_callObserver);
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.setOperatorTerminal(): Failed to addCallObserver to Terminal[" + _operatorTerminal + "].");
            throw new ACException("Failed_Telephony_Init");
        }
    }

    protected Terminal getOperatorTerminal()
    {
        return _operatorTerminal;
    }

    private void monitorLine(ACClientTelephonyLineIf uiLine)
            throws ACException
    {
        Address address = null;
        String lineNum = uiLine.getName();
        String linePartition = uiLine.getPartition();
        // A partition shown as "<None>" means no partition and is looked up as the empty string.
        // For example, line "2001" with "<None>" becomes the lookup ("2001", "").
        linePartition = (linePartition.equals("<None>") ? "" : linePartition);
        ACLog.debug("ACClientTelephonyMgr.monitorLine(): [" + lineNum + "][" + linePartition + "]");

        //Create Address..
        try
        {
            address = ((CiscoProvider)getProviderImpl()).getAddress(lineNum, linePartition);
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.monitorLine(): Failed to get Address[" + lineNum +
                           " " + linePartition + "]. " + ex);
            throw new ACException("Failed_Telephony_Init");
        }
        ACLog.debug("ACClientTelephonyMgr.monitorLine(): [" + lineNum + "][" + linePartition + "]-> " + address);
        // The address is mapped to its line before the observer is attached, so getLineIf resolves
        // it even if attaching then fails. On a repeated init the same address is remapped to the
        // same line.
        _operatorLinesHash.put(address, uiLine);

        try
        {
            // All monitored addresses share the single _addressObserver.
            address.addObserver(_addressObserver);
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.monitorLine(): Failed to addAddressObserver Address[" +
                        address.getName() + "]. " + ex);
            throw new ACException("Failed_To_AddObserver");
        }
    }

    public void makeNewCall(ACClientCall call, String destNum) throws ACException
    {
        ACLog.debug("ACClientTelephonyMgr.makeNewCall() on first available line to [" + destNum + "].");

        // A destination equal to one of the operator's own unshared line numbers is refused before
        // any line is chosen; see validNumberToDial.
        if (!validNumberToDial(destNum))
        {
            ACLog.error("ACClientTelephonyMgr.makeNewCall(): DestNum on same Device");
            throw new ACException("Invalid_Destination");
        }

        // call may be null. In that case there is no preferred line and the first idle line is
        // used.
        ACClientLine line = getFirstAvailableLine(call);
        if (line != null)
            line.makeNewCall(destNum);
        else
            throw new ACException("No_Lines_Available");
    }

    /**
     * Works in two passes. It first tries the given call's local line if that line reports
     * available, then the first registered line whose client object has no connections, in
     * _operatorLines order. Returns null when no line qualifies, which makeNewCall turns into
     * No_Lines_Available.
     */
    protected ACClientLine getFirstAvailableLine(ACClientCall call)
    {
        // If we have no connections, or the local line is not available, we just
        // pick the first available line.
        if (call != null)
        {
            // When call is non-null, its local line and that line's client object are used without
            // null checks, so the call passed in must be bound to a line.
            ACClientTelephonyLineIf lineIf = call.getLocalLine();  // get preferred line.
            ACClientLine line = lineIf.getACClientLine();

            if (line.isAvailable(false,null))
                return line;            // if so, return it.
            // else fall through to find the first available line.
        }

        for (int i = 0; i < _operatorLines.size(); i++)
        {
            ACClientTelephonyLineIf uiLine = (ACClientTelephonyLineIf)_operatorLines.elementAt(i);
            ACClientLine line = uiLine.getACClientLine();

            // Lines whose client object is not yet created are skipped. Example: with line A
            // holding one call and line B idle, B is returned.
            if (line != null && line.hasNoConnections())
                return line;
        }

        return null;
    }

    //Function: putOthersOnHold()
    //Description: Put on hold (or drop) all terminal-connections except for the terminal-connections passed in
    //Parms: 1. Terminal Connections that shouldn't be put on hold
    //Return: Nothing
    protected synchronized void putOthersOnHold(Vector tcs) throws ACException
    {
        // Only the operator terminal's connections are examined. JTAPI returns null when a
        // terminal has none, and that case ends the method with nothing done.
        TerminalConnection[] termconns = _operatorTerminal.getTerminalConnections();
        if (termconns == null)
            {
            return;
        }

        ACLog.debug("ACClientTelephonyMgr.putOthersOnHold(): Number of TermConnections: " + termconns.length + ".");

        //go through each connection and if connection is not found in "tcs" put it on hold
        for (int i = 0; i < termconns.length; i++)
        {
            CallControlTerminalConnection termconn = (CallControlTerminalConnection)termconns[i];
            ACLog.debug("ACClientTelephonyMgr.putOthersOnHold(): TermConnection[" + i + "]: " + termconn);

            // Membership is tested with Vector.contains, which compares with equals. Connections
            // listed in tcs are never touched.
            if (!tcs.contains(termconn))
            {
                ACClientCall call = getCall(termconn);
                if (call == null)
                {
                    // A connection with no tracked call is handled directly through JTAPI. Only a
                    // TALKING one is held, and a failure is only logged, so the remaining
                    // connections are still processed.
                    if (termconn.getCallControlState() == CallControlTerminalConnection.TALKING)
                    {
                        try
                        {
                            termconn.hold();
                        }
                        catch (Exception ex)
                        {
                            ACLog.warn("ACClientTelephonyMgr.putOthersOnHold(): Failed to put[" + termconn + "] on Hold. " + ex);
                        }
                    }
                }
                else
                {
                    // A tracked call follows its own state value: 2 is dropped and 3 is held, and
                    // any other value leaves the call alone. These are the same values the
                    // addOrUpdate handlers assign.
                    int state = call.getState();

                    try
                    {
                        if (state == 2)
                        {
                            call.drop();
                        }
                        else if (state == 3)
                        {
                            call.hold();
                        }
                    }
                    catch (Exception ex)
                    {
                        // Unlike the untracked case, a failure here stops the loop and is raised.
                        // The provider and connection states are logged first for diagnosis.
                        ACLog.error("ACClientTelephonyMgr.putOthersOnHold(): Failed to put[" + termconn + "] on Hold. " + ex);
                        ACLog.debug("Provider-State: " + termconn.getTerminal().getProvider().getState() + " - " + Provider.IN_SERVICE);
                        ACLog.debug("termconn-State: " + termconn.getCallControlState());
                        throw new ACException("Failed_Put_Others_OnHold.");
                    }
                }
            }
        }
    }

    /**
     * call1's terminal connection becomes the transfer controller, then call1's JTAPI call is
     * transferred together with call2's. Either step failing raises Failed_DirectTransfer.
     */
    public void directTransfer(ACClientCall call1, ACClientCall call2) throws ACException
    {
        ACLog.debug("ACClientTelephonyMgr.directTransfer(): call1[" + call1 + "], call2[" + call2 + "].");
        CallControlCall ccall1 = call1.getTelephonyCall();
        CallControlCall ccall2 = call2.getTelephonyCall();
        try
        {
            ccall1.setTransferController(call1.getTerminalConnection());
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.directTransfer(): Failed to setTransferController ccall2[" + ccall2 + "]. " + ex);
            throw new ACException("Failed_DirectTransfer");
        }

        try
        {
            ACLog.info("608684115:ACClientTelephonyMgr: entered ccall1.transfer(ccall2);");
            // The info lines before and after the blocking JTAPI request mark it in the log, so a
            // request that never returns shows an entry line with no matching return line.
            ccall1.transfer(ccall2);
            ACLog.info("608684115:ACClientTelephonyMgr: returned ccall1.transfer(ccall2);");
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientCall.directTransfer(): Failed to directTransfer [" + ccall1 + "] and [" + ccall2 + "]. " + ex);
            throw new ACException("Failed_DirectTransfer");
        }
    }

    /**
     * calls[0] supplies the controlling call and its terminal connection, and the other calls go
     * into an array one shorter. Example: four calls give a controller plus an array of three. At
     * least one call is needed because calls.length-1 sizes the array.
     */
    public void join(ACClientCall[] calls) throws ACException
    {
        ACLog.debug("ACClientTelephonyMgr.join(): calls[" + calls + "].");

        CiscoCall[] ccalls = new CiscoCall[calls.length-1];
        CiscoCall tcall = (CiscoCall)calls[0].getTelephonyCall();

        for (int i = 1; i < calls.length; i++)
        {
            ccalls[i-1] = (CiscoCall)calls[i].getTelephonyCall();
        }

        // The conference controller is set on the target call before the conference is requested.
        try
        {
            ((CallControlCall)tcall).setConferenceController(calls[0].getTerminalConnection());
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.join(): Failed to setConferenceController tcall[" + tcall + "]. " + ex);
            throw new ACException("Failed_Join");
        }

        try
        {
            ACLog.info("608684115:ACClientTelephonyMgr: entered tcall.conference(ccalls);");
            tcall.conference(ccalls);
            ACLog.info("608684115:ACClientTelephonyMgr: returned tcall.conference(ccalls);");
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientCall.join(): Failed to join [" + ccalls + "]." + ex);
            throw new ACException("Failed_Join");
        }
    }

    /**
     * Runs its steps in order and stops at the first failure with an ACException. _initSucceeded
     * is cleared at the start and set only after every step, so a failed init leaves the removal
     * methods in their local-only mode. Feature flags, the provider wrapper and its login persist,
     * so a repeated init skips work already done.
     */
    public synchronized void init() throws ACException
    {
        ArrayList cms;
        ArrayList arrlist;

        ACLog.debug("JTAPI Version:" + ACJTAPIVersion.getVersion());
        ACLog.debug("ACClientTelephonyMgr.init().");

        _initSucceeded = false;

        // Servers of version 1.1(1) to 1.1(3) don't support transfer to voicemail.
        if (_supportXferToVM == null)
        {
            // Asked only once, and later inits keep the first answer. The test is a prefix match
            // on the version string, so "1.1(3)" gives false and "1.2(1)" gives true.
            try
            {
                String serverVer = ACClientCommunication.instance().getServerVersion();
                if (serverVer.startsWith("1.1(1") || serverVer.startsWith("1.1(2") || serverVer.startsWith("1.1(3"))
                {
                    _supportXferToVM = new Boolean(false);
                }
                else
                {
                    _supportXferToVM = new Boolean(true);
                }
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.init(): Failed to getServerVersion. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }
        }
        ACLog.debug("ACClientTelephonyMgr.init(): support xfer to vm -> " + _supportXferToVM);

        // Find out if the server supports Park. This is only asked once.
        if (_supportPark == null)
        {
            try
            {
                boolean b = ACClientCommunication.instance().getSupportPark();
                _supportPark = new Boolean(b);
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.init(): Failed to getSupportPark. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }
        }

        // get the telephony parameters from the server
        ArrayList telParams = null;
        try
        {
            // Telephony parameters are fetched on every init, unlike the two flags above, so
            // server changes are picked up when init is repeated.
            telParams = ACClientCommunication.instance().getTelephonyParameters();
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.init(): Failed to getTelephonyParameters. " + ex);
            throw new ACException("Failed_Telephony_Init");
        }


        ACGlobalSettings gs = ACGlobalSettings.instance();

        String[] cm_names = gs.ctiServers();

        // Locally configured CTI servers take precedence. Only an empty local list makes the
        // client ask the server for this terminal's CM group, which needs _termName from
        // setTerminalIf.
        if (cm_names.length == 0)
        {
            // no CTI servers configured locally, so get them from the server
            try
            {
                cms = ACClientCommunication.instance().getCMGroup(_termName);
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.init(): Failed to getCMGroup. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }

            arrlist = new ArrayList();
            // Null entries are dropped. Example: a server list of [cm1, null, cm2] gives two
            // names, and a list holding only nulls fails init.
            for (int i=0; i < cms.size(); ++i)
            {
                if (cms.get(i) == null)
                {
                    ACLog.debug("ACClientTelephonyMgr.init():Null CTIMgr(CM) in CMList.");
                    continue;
                }
                arrlist.add(cms.get(i));
            }
            if (arrlist.size() == 0)
            {
                ACLog.error("ACClientTelephonyMgr.init():Empty CM List from ACClientCommunication");
                throw new ACException("Failed_Telephony_Init");
            }
            cm_names = new String[arrlist.size()];
            for (int i=0; i < arrlist.size(); ++i)
            {
                cm_names[i] = (String)arrlist.get(i);
            }
        }

        for (int i=0; i<cm_names.length; i++)
        {
            ACLog.debug("ACClientTelephonyMgr.init()-> ctimgr["+i+"]:"+cm_names[i]);
        }

        // The parameter list is read by position: user name, encrypted password, three Boolean
        // options, then an Integer timeout at index 5. It must hold at least six entries of those
        // types.
        String username = (String)telParams.get(0);
        String password = (String)telParams.get(1);
        // The password is decrypted just before use, and only the user name is logged below.
        String clientJtapiPassword = ACPasswordUtils.decryptPassword(password);
        _redirectCSS = (Boolean)telParams.get(2);
        _keepOriginal = (Boolean)telParams.get(3);
        _resetOriginal = (Boolean)telParams.get(4);
        _ctiReqTimeout = (Integer)telParams.get(5);

        ACLog.debug("ACClientTelephonyMgr.init(): username: " + username);
        ACLog.debug("ACClientTelephonyMgr.init(): redirectCSS: " + _redirectCSS);
        ACLog.debug("ACClientTelephonyMgr.init(): keepOriginal : " + _keepOriginal);
        ACLog.debug("ACClientTelephonyMgr.init(): resetOriginal : " + _resetOriginal);
        ACLog.debug("ACClientTelephonyMgr.init(): ctiReqTimeout : " + _ctiReqTimeout);

        boolean debug = ACGlobalSettings.instance().traceOn();
        String providerName = "Attendant Console";

        ACLog.debug("ACClientTelephonyMgr.init(): Getting Provider.");
        // The wrapper is built once and reused by later inits. Its listener is attached only here,
        // when the wrapper is created.
        if (_provider == null)
        {
            try
            {
                // The wrapper receives the CM list, the credentials, the request timeout, the
                // trace flag and a relative log path.
                _provider = new ACJTAPIProvider(cm_names, username, clientJtapiPassword, _ctiReqTimeout, debug, "logs\\jtapi");
                _provider.addListener(_providerObs);
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.init(): Failed to get Provider. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }
            ACLog.debug("ACClientTelephonyMgr.init(): Got Provider.");
        }

        // Login is attempted on each init until it has succeeded once.
        if (!_providerLoggedIn)
        {
            try
            {
                _provider.doLogin();
                _providerLoggedIn = true;
            }
            catch (Exception ex)
            {
                // On login failure the wrapper is disposed and cleared, so the next init builds
                // and logs in a fresh one.
                _provider.dispose();
                _provider = null;
                ACLog.error("ACClientTelephonyMgr.init(): Failed to do provider Login. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }
            ACLog.debug("ACClientTelephonyMgr.init(): Provider Logged In.");
        }

        // telephonyInit waits for service, loads operator DNs, registers features and attaches the
        // terminal and lines. changeJTAPIUserNameAndPassword reuses it after a restart.
        telephonyInit();

        ACLog.debug("ACClientTelephonyMgr.init(): All line set to be monitored.");

        _initSucceeded = true;
    }

    /**
     * Writes a fixed table of constant names and numbers to the debug log. The numbers are literal
     * text, not read from the JTAPI classes.
     */
    private void printStateAndEventIDs()
    {
        ACLog.debug("### CallControlTerminalConnection States ###");
        ACLog.debug("CallControlTerminalConnection.IDLE: 96");
        ACLog.debug("CallControlTerminalConnection.RINGING: 97");
        ACLog.debug("CallControlTerminalConnection.TALKING: 98");
        ACLog.debug("CallControlTerminalConnection.HELD: 99");
        ACLog.debug("CallControlTerminalConnection.BRIDGED: 100");
        ACLog.debug("CallControlTerminalConnection.INUSE: 101");
        ACLog.debug("CallControlTerminalConnection.DROPPED: 102");
        ACLog.debug("CallControlTerminalConnection.UNKNOWN: 103");
        ACLog.debug("### CallControlConnection States ###");
        ACLog.debug("CallControlConnection.IDLE: 80");
        ACLog.debug("CallControlConnection.OFFERED: 81");
        ACLog.debug("CallControlConnection.QUEUED: 82");
        ACLog.debug("CallControlConnection.NETWORK_REACHED: 86");
        ACLog.debug("CallControlConnection.NETWORK_ALERTING: 87");
        ACLog.debug("CallControlConnection.ALERTING: 83");
        ACLog.debug("CallControlConnection.INITIATED: 84");
        ACLog.debug("CallControlConnection.DIALING: 85");
        ACLog.debug("CallControlConnection.ESTABLISHED: 88");
        ACLog.debug("CallControlConnection.DISCONNECTED: 89");
        ACLog.debug("CallControlConnection.FAILED: 90");
        ACLog.debug("CallControlConnection.UNKNOWN: 91");
        ACLog.debug("### Conn Events ###");
        ACLog.debug("ConnAlertingEv.ID: 104");
        ACLog.debug("ConnConnectedEv.ID: 105");
        ACLog.debug("ConnCreatedEv.ID: 106");
        ACLog.debug("ConnDisconnectedEv.ID: 107");
        ACLog.debug("ConnFailedEv.ID: 108");
        ACLog.debug("ConnInProgressEv.ID: 109");
        ACLog.debug("ConnUnknownEv.ID: 110");
        ACLog.debug("### CallCtlConn Events ###");
        ACLog.debug("CallCtlConnAlertingEv.ID: 203");
        ACLog.debug("CallCtlConnDialingEv.ID: 204");
        ACLog.debug("CallCtlConnDisconnectedEv.ID: 205");
        ACLog.debug("CallCtlConnEstablishedEv.ID: 206");
        ACLog.debug("CallCtlConnFailedEv.ID: 207");
        ACLog.debug("CallCtlConnInitiatedEv.ID: 208");
        ACLog.debug("CallCtlConnNetworkAlertingEv.ID: 209");
        ACLog.debug("CallCtlConnNetworkReachedEv.ID: 210");
        ACLog.debug("CallCtlConnOfferedEv.ID: 211");
        ACLog.debug("CallCtlConnQueuedEv.ID: 212");
        ACLog.debug("CallCtlConnUnknownEv.ID: 213");
        ACLog.debug("### TermConn Events ###");
        ACLog.debug("TermConnActiveEv.ID: 115");
        ACLog.debug("TermConnCreatedEv.ID: 116");
        ACLog.debug("TermConnDroppedEv.ID: 117");
        ACLog.debug("TermConnPassiveEv.ID: 118");
        ACLog.debug("TermConnRingingEv.ID: 119");
        ACLog.debug("TermConnUnknownEv.ID: 120");
        ACLog.debug("### CallCtlTermConn Events ###");
        ACLog.debug("CallCtlTermConnBridgedEv.ID: 214");
        ACLog.debug("CallCtlTermConnDroppedEv.ID: 215");
        ACLog.debug("CallCtlTermConnHeldEv.ID: 216");
        ACLog.debug("CallCtlTermConnInUseEv.ID: 217");
        ACLog.debug("CallCtlTermConnRingingEv.ID: 218");
        ACLog.debug("CallCtlTermConnTalkingEv.ID: 219");
        ACLog.debug("CallCtlTermConnUnknownEv.ID: 220");
        ACLog.debug("### CallCtlTerm Events ###");
        ACLog.debug("CallCtlTermDoNotDisturbEv.ID: 221");
        ACLog.debug("CiscoTermInServiceEv.ID: 1073745923");
        ACLog.debug("CiscoTermOutOfServiceEv.ID: 1073745924");
        ACLog.debug("CiscoRTPInputStartedEv.ID: 1073758209");
        ACLog.debug("CiscoRTPInputStoppedEv.ID: 1073758210");
        ACLog.debug("CiscoRTPOutputStartedEv.ID: 1073758211");
        ACLog.debug("CiscoRTPOutputStoppedEv.ID: 1073758212");
        ACLog.debug("### Call Events ###");
        ACLog.debug("CiscoConferenceStartEv.ID: 1073754115");
        ACLog.debug("CiscoConferenceEndEv.ID: 1073754114");
        ACLog.debug("CiscoTransferStartEv.ID: 1073754118");
        ACLog.debug("CiscoTransferEndEv.ID: 1073754117");
        ACLog.debug("CiscoConsultCallActiveEv.ID: 1073754116");
        ACLog.debug("### Call Park States and Reasons ###");
        ACLog.debug("CiscoProvCallParkEv.PARK_STATE_ACTIVE: 2");
        ACLog.debug("CiscoProvCallParkEv.PARK_STATE_IDLE: 1");
        ACLog.debug("CiscoProvCallParkEv.REASON_CALLPARK: 1");
        ACLog.debug("CiscoProvCallParkEv.REASON_CALLPARKREMAINDER: 3");
        ACLog.debug("CiscoProvCallParkEv.REASON_CALLUNPARK: 2");
    }

    /**
     * Steps guarded by a flag run only until they succeed once, while getOperatorDNs, terminal
     * setup and line monitoring run on every call. A NullPointerException from the service wait is
     * passed on unchanged rather than wrapped, which lets the retry loop in
     * changeJTAPIUserNameAndPassword skip its UI error for that case.
     */
    private void telephonyInit() throws ACException, NullPointerException
    {
        if (!_providerInService)
        {
            try
            {
                _provider.waitForInService();
                _providerInService = true;
            }
            catch (NullPointerException nullEx)
            {
                throw nullEx;
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.telephonyInit(): Failed to wait for provider in service. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }

            ACLog.debug("ACClientTelephonyMgr.telephonyInit(): Provider In Service.");
        }

        // Get the operators and their dns
        try
        {
            // The operator DN maps are rebuilt from the server before the terminal and lines are
            // observed, so isOperatorDN answers from fresh data once events arrive.
            getOperatorDNs();
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.telephonyInit(): Failed to getOperatorDNs.");
            throw new ACException("Failed_Telephony_Init");
        }

        // Register for call park events if the server supports park.
        if (_supportPark != null && _supportPark && !_registeredFeatures)
        {
            // _registeredFeatures keeps registration to once per provider session.
            // changeJTAPIUserNameAndPassword clears it after a restart, so the feature is
            // registered again.
            try
            {
                ((CiscoProvider)_provider.getImpl()).registerFeature(1234);
                _registeredFeatures = true;
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.telephonyInit(): Failed to register features. " + ex);
                throw new ACException("Failed_Telephony_Init");
            }
        }

        // Create & Add Operator Terminal
        CiscoProviderCapabilities cap = (CiscoProviderCapabilities)((CiscoProvider)_provider.getImpl()).getCapabilities();
        // init refuses a provider whose capabilities say it cannot observe any terminal, which the
        // log calls not being a super-provider. The operator terminal is created only after this
        // check passes.
        boolean isSuperProvider = cap.canObserveAnyTerminal();
        ACLog.debug("ACClientTelephonyMgr.telephonyInit(): canObserveAnyTerminal -> " + isSuperProvider);
        if (!isSuperProvider)
        {
            ACLog.error("ACClientTelephonyMgr.telephonyInit(): Provider [" + _provider + "] is not a Super-Provider.");
            throw new ACException("Failed_Telephony_Init");
        }
        setOperatorTerminal();
        ACLog.debug("ACClientTelephonyMgr.telephonyInit(): Set Operator Terminal.");

        // Add Operator Lines
        for (int i = 0; i < _operatorLines.size(); i++)
        {
            // Lines are monitored in registration order. The first failing line aborts init, and
            // the lines after it are left unmonitored.
            ACClientTelephonyLineIf uiLine = (ACClientTelephonyLineIf)_operatorLines.elementAt(i);
            monitorLine(uiLine);
        }
    }

    public boolean initSucceeded()
    {
        return _initSucceeded;
    }

    public boolean redirectCSS()
    {
        // Unboxes the value loaded by init. Before init reads the parameters the field is null and
        // unboxing throws NullPointerException; the same holds for keepOriginal, resetOriginal and
        // ctiReqTimeout.
        return _redirectCSS;
    }

    public boolean keepOriginal()
    {
        return _keepOriginal;
    }

    public boolean resetOriginal()
    {
        return _resetOriginal;
    }

    public int ctiReqTimeout()
    {
        return _ctiReqTimeout;
    }

    // Check to see if at least one line is in service
    public synchronized boolean isAnyLineAvailable()
    {
        // Returns at the first line whose client object is in service. An empty line list gives
        // false.
        for (Enumeration e = _operatorLines.elements() ; e.hasMoreElements() ;)
        {
            ACClientTelephonyLineIf lineIf = (ACClientTelephonyLineIf)e.nextElement();

            if (lineIf.getACClientLine() != null && lineIf.getACClientLine().isInService())
                return true;
        }
        return false;
    }

    public boolean supportPark()
    {
        // A null flag means the server was never asked, which is reported as unsupported.
        return _supportPark == null ? false : _supportPark.booleanValue();
    }

    public boolean supportXferToVM()
    {
        // Null, meaning not yet asked, is reported as unsupported.
        return _supportXferToVM == null ? false : _supportXferToVM.booleanValue();
    }

    /**
     * Looks up the voicemail pilot and profile for the given DN on the server, then redirects the
     * call's connection to the pilot, passing userDN as the last argument. A missing pilot or any
     * failure raises Failed_Transfer_VM. The profile name is only logged.
     */
    public void transferToVM(ACClientCall call, String userDN) throws ACException
    {
        String pilot;
        String profileName;

        Hashtable vminfo = null;
        try
        {
            vminfo = ACClientCommunication.instance().getVMInfoForDn(userDN);
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.transferToVM(): Failed to getVMInfoForDn[" + userDN + "].");
            throw new ACException("Failed_Transfer_VM");
        }

        pilot = (String)vminfo.get("VoiceMailDN");
        profileName = (String)vminfo.get("VoiceMailProfile");
        ACLog.debug("ACClientTelephonyMgr.transferToVM() from getVMInfoForDN: [" + pilot + ", " + profileName + "].");

        if (pilot == null)
        {
            ACLog.error("ACClientTelephonyMgr.transferToVM(): Pilot for[" + userDN + "] is null.");
            throw new ACException("Failed_Transfer_VM");
        }

        // Transfer to voicemail
        CallControlConnection conn = call.getTelephonyConnection();
        // The redirect goes through the call's telephony connection cast to the extension
        // connection type.
        try
        {
            ACLog.info("608684115:ACClientTelephonyMgr: entered ( (CiscoConnection) conn).redirect(pilot,");
            ((CiscoConnection)conn).redirect(pilot,
                                         2,
                                         2,
                                         userDN);
            ACLog.info("608684115:ACClientTelephonyMgr: returned ( (CiscoConnection) conn).redirect(pilot,");
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientCall.transfer(): Failed to redirect to voicemail[" + conn.getAddress().getName() + "]. " + ex);
            throw new ACException("Failed_Transfer_VM");
        }
    }

    /**
     * Adds one operator's lines to the lookup used by isOperatorDN and getOperatorName. Each key
     * is the DN, then "|", then the lowercase partition, with "<None>" turned into the empty
     * string. Example: DN "2001" in "<None>" gives "2001|", and in "Lobby" gives "2001|lobby". The
     * whole list is also kept under the name for removeOperator.
     */
    public void addOperator(String name, ArrayList dns)
    {
        // Add dns for new operator
        for (int i=0; dns != null && i < dns.size(); i++)
        {
            ACLineInfo lineInfo = (ACLineInfo)dns.get(i);
            String dn = lineInfo.getDN();

            String partition = lineInfo.getPartition();
            partition = (partition.equals("<None>") ? "" : partition);

            ACLog.debug("ACClientTelephonyMgr.addOperator: [" + dn + "][" + partition + "] -> " + name);
            try
            {
                // A failed put is logged and only that DN is skipped, so the rest of the list is
                // still added.
                _allOperatorDNs.put(dn + "|" + partition.toLowerCase(), name);
            }
            catch (Exception ex)
            {
                ACLog.debug("ACClientTelephonyMgr.addOperator() - Failed to get Address for [" + dn + "] [" + partition + "] " + ex);
                continue;
            }
        }
        _allOperatorDNsReverseHash.put(name, dns);
    }

    /**
     * Rebuilds the same keys from the stored list, so entries are removed only when the list still
     * matches what addOperator or getOperatorDNs stored. An unknown name removes nothing.
     */
    public void removeOperator(String name)
    {
        // Remove dns in this operator from all dns
        if (_allOperatorDNs == null)
        {
            return;
        }

        ArrayList dns = (ArrayList)_allOperatorDNsReverseHash.get(name);
        for (int i=0; dns != null && i < dns.size(); i++)
        {
            ACLineInfo lineInfo = (ACLineInfo)dns.get(i);
            String dn = lineInfo.getDN();
            String partition = lineInfo.getPartition();
            partition = (partition.equals("<None>") ? "" : partition);
            ACLog.debug("ACClientTelephonyMgr.removeOperator: [" + dn + "][" + partition + "] -> " + name);

            try
            {
                _allOperatorDNs.remove(dn + "|" + partition.toLowerCase());
            }
            catch (Exception ex)
            {
                ACLog.debug("ACClientTelephonyMgr.removeOperator() - Failed to get Address for [" + dn + "] [" + partition + "] " + ex);
                continue;
            }
        }
        _allOperatorDNsReverseHash.remove(name);
    }

    /**
     * Only the partition is lowercased here; "<None>" is not converted. Callers must pass the
     * partition as stored, empty for none, to get a match. The map must already exist, which
     * getOperatorDNs ensures.
     */
    protected boolean isOperatorDN(String dn, String partition)
    {
        ACLog.debug("ACClientTelephonyMgr.isOperatorDN[" + dn + "]["+partition.toLowerCase()+"]");
        return _allOperatorDNs.get(dn + "|" + partition.toLowerCase()) != null;
    }

    /**
     * Falls back to the DN itself when no operator owns that DN and partition.
     */
    protected String getOperatorName(String dn, String partition)
    {
        String opname=null;
        try
        {
            opname=(String)_allOperatorDNs.get(dn + "|" + partition.toLowerCase());
        }
        catch (Exception ex)
        {
            ACLog.debug("ACClientTelephonyMgr.getOperatorName() - Failed to get Address for [" + dn + "] [" + partition + "] " + ex);
        }
        return opname != null ? opname : dn;
    }

    /**
     * Replaces the whole DN map from the server's user list on each call, creating both maps on
     * first use. If two users list the same DN and partition, the later user in the list owns the
     * forward entry, while each user keeps its full list in the reverse map.
     */
    public synchronized void getOperatorDNs() throws ACException
    {
        ACLog.debug("ACClientTelephonyMgr.getOperatorDNs().");

        if (_allOperatorDNs == null)
        {
            _allOperatorDNs = new Hashtable();
            _allOperatorDNsReverseHash = new Hashtable();
        }
        else
        {
            _allOperatorDNs.clear();
            _allOperatorDNsReverseHash.clear();
        }


        ArrayList arr = null;
        try
        {
            arr = ACClientCommunication.instance().getUserInfo();
        }
        catch (Exception ex)
        {
            ACLog.error("ACClientTelephonyMgr.init(): Failed to getUserInfo. " + ex);
            throw new ACException("Failed_Telephony_Init");
        }

        // A null user list leaves both maps empty instead of failing.
        for (int i=0; arr != null && i < arr.size(); i++)
        {
            ACUserInfo userInfo = (ACUserInfo)arr.get(i);
            String username = userInfo.getUserName();

            ArrayList linearr = userInfo.getLines();
            for (int j = 0; j < linearr.size(); j++)
            {
                ACLineInfo lineInfo = (ACLineInfo)linearr.get(j);
                String partition = lineInfo.getPartition();
                partition = (partition.equals("<None>") ? "" : partition);
                String dn = lineInfo.getDN();
                ACLog.debug("ACClientTelephonyMgr.getOperatorDNs: [" + dn + "] [" + partition + "] -> " + username);

                try
                {
                    _allOperatorDNs.put(dn + "|" + partition.toLowerCase(), username);
                }
                catch (Exception ex)
                {
                    ACLog.debug("ACClientTelephonyMgr.getOperatorDNs() - Failed to get Address for [" + dn + "] [" + partition + "] " + ex);
                    continue;
                }
            }
            _allOperatorDNsReverseHash.put(username, linearr);
        }
    }

    // Restarts the provider with new JTAPI credentials and retries
    // telephonyInit() until it succeeds.
    public synchronized void changeJTAPIUserNameAndPassword(String userName, String password)
    {
        // Does nothing until init has succeeded, since the provider wrapper may not exist yet.
        if (!_initSucceeded)
        {
            ACLog.debug("ACClientTelephonyMgr.changeJTAPIUserNameAndPassword(): acm.init() not succeeded yet, returning from here.");
            return;
        }

        ACLog.debug("ACClientTelephonyMgr.changeJTAPIUserNameAndPassword(): userName[" + userName + "].");

        String clientJtapiPassword = ACPasswordUtils.decryptPassword(password);
        // The new credentials are stored on the wrapper before the restart, so the restart logs in
        // with them.
        _provider.setJtapiUsernamePassword(userName, clientJtapiPassword);
        _provider.restart();


        // wait for in-service and register features again
        _providerInService = false;
        // Together with the line above, this makes telephonyInit wait for service again and
        // re-register features on the restarted session.
        _registeredFeatures = false;

        int wait_time = 0;
        boolean done = false;
        boolean showedError = false;
        do
        {
            // The pause grows by WAIT_TIME_INCREMENT per try and is capped at WAIT_TIME_MAX. That
            // gives waits of 10, 20, 30, 40 and 50 seconds, then 60 seconds for every later try,
            // with no limit on the number of attempts.
            wait_time += WAIT_TIME_INCREMENT;
            if (wait_time > WAIT_TIME_MAX)
            {
                wait_time = WAIT_TIME_MAX;
            }

            synchronized (this)
            {
                try
                {
                    // wait releases this object's monitor during the pause, so other synchronized
                    // methods, including the event handlers, can run while this method is
                    // retrying. An interrupt only ends the pause early.
                    wait(wait_time);
                }
                catch (InterruptedException e1)
                {
                }
            }

            try
            {
                telephonyInit();
                done = true;
            }
            catch (Exception ex)
            {
                ACLog.error("ACClientTelephonyMgr.changeJTAPIUserNameAndPassword(): Failed to do telephonyInit() " + ex);
                // The UI is told of a failure at most once per credential change, and never for a
                // NullPointerException. Later failures are only logged while retrying continues.
                if (!showedError && !(ex instanceof NullPointerException))
                {
                    _uiCalls.processFailedToReInitTelephony();
                    showedError = true;
                }
            }
        } while (!done);
    }

    // Audible Alert related
    protected synchronized void playAudibleAlert(String fileName)
    {
        // Returns at once when audible alerts are turned off in the global settings.
        if (!ACGlobalSettings.instance().audibleAlertOn())
            {
            return;
        }

        ACLog.debug("ACClientTelephonyMgr.playAudibleAlert() Begin -> " + fileName);
        final String audioFileName = fileName;
        // Playback runs on a new thread for each alert, so the synchronized caller returns
        // immediately. Overlapping alerts each get their own thread and clip.
        new Thread(new Runnable()
        {
            public void run()
            {
                AudioInputStream stream = null;
                Clip clip = null;
                try
                {
                    // The file is read from the audio folder under the install location.
                    // getInstallLocation is concatenated directly, so its value must end with a
                    // separator.
                    String fullFileName = ACMain.instance().getInstallLocation() + "audio" + File.separator + audioFileName;
                    ACLog.info("`fullfileName="+fullFileName);

                    AudioFormat format;
                    DataLine.Info info;

                    stream = AudioSystem.getAudioInputStream(new File(fullFileName));
                    format = stream.getFormat();
                    // The clip line is requested with a buffer sized to the whole file in bytes,
                    // frame count times frame size. For example, 8000 frames of 2 bytes give
                    // 16000.
                    info = new DataLine.Info(Clip.class, format, (int)stream.getFrameLength() * format.getFrameSize());
                    clip = (Clip) AudioSystem.getLine(info);
                    clip.open(stream);
                    // Only this one file name is looped. loop(3) plays it and then repeats it
                    // three more times; every other file plays once.
                    if (audioFileName.equals("newbcastcall_audible_alert.wav"))
                    {
                        ACLog.info("`audible alert played well");
                        clip.loop(3);
                        // The short pause lets the clip become active before polling. A clip that
                        // has not started yet reports inactive, which would end the wait loop at
                        // once.
                        Thread.sleep(50);
                    }
                    else
                    {
                        ACLog.info("`failed to play the beep thrice");
                        clip.start();
                    }
                    // Polls every 100 ms until playback ends, then waits another 100 ms before
                    // stopping and closing the clip.
                    while (clip.isActive())
                    {
                        Thread.sleep(100);
                    }
                    Thread.sleep(100);
                    clip.stop();
                    clip.close();
                }
                catch (Exception ex)
                {
                    ACLog.error("ACClientTelephonyMgr.playAudibleAlert(): Failed to play audible alert -> " + ex);
                }
                finally
                {
                    // The finally block closes the clip and the stream on every path, including
                    // when opening or playback throws.
                    if (clip != null)
                        clip.close();
                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (Exception closeEx)
                        {
                        }
                    }
                }
            }
        }
                        ).start();
    }

    /**
     * Handles a connection becoming established on a monitored line. An untracked terminal
     * connection gets a new call, which is registered in both maps and announced to the line UI
     * and then the calls UI. For a tracked call, processActiveCall runs only when more than one
     * connection is established, and the calls UI is then told to update.
     */
    protected synchronized void addOrUpdateCallOnConnEst(TerminalConnection termconn, ACClientTelephonyLineIf lineIf, Connection conn)
    {
        ACClientTelephonyCallsIf callsIf = getCallsIf();
        ACClientCall call = getCall(termconn);

        CallControlCall ccall = (CallControlCall)conn.getCall();

        if (call == null)
        {
            ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnConnEst(): for[" + lineIf.getName() + lineIf.getPartition() +
                          "], call == null -> Initial state.");
            boolean talking = false;

            call = new ACClientCall(termconn, this);

            // A new call counts as state 3 when any other connection on it is ESTABLISHED, and
            // as state 2 otherwise. Example: a two-party call whose far end is ESTABLISHED gives
            // 3, while a far end still ALERTING gives 2. A call with a single connection always
            // gives 2.
            Connection[] conns = ccall.getConnections();
            if (conns != null && conns.length > 1)
            {
                for (int k = 0; k < conns.length; k++)
                {
                    // The connection that raised the event is skipped by identity, so only the
                    // other parties decide the state.
                    if (conns[k] != conn)
                    {
                        int state = ((CallControlConnection)conns[k]).getCallControlState();
                        if (state == CallControlConnection.ESTABLISHED)
                        {
                            talking = true;
                            break;
                        }
                    }
                }
            }

            if (talking)
            {
                call.setState(3);
            }
            else
            {
                call.setState(2);
            }

            // The call is registered before either UI is notified, so a getCall lookup made during
            // that notification already finds it.
            addCall(call);
            putTermconn(ccall, termconn);

            lineIf.processExistingCall(call);
            callsIf.processExistingCall(call);
        }
        else
        {
            ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnConnEst(): for[" + lineIf.getName() + lineIf.getPartition() +
                          "], call != null -> Not Initial state.");
            if (call.hasMultipleConnEstablished())
            {
                call.processActiveCall(callsIf, lineIf, conn);
            }

            callsIf.processUpdateCall(call);
        }
    }

    /**
     * Handles a terminal connection going to talking. With no tracked call, it is taken as a new
     * outgoing call at state 2 and linked to a consulting call when there is one. Otherwise the
     * call moves to state 3, its RTP and remote-connection flags are reset and its timer restarts
     * before both UIs hear it is active.
     */
    protected synchronized void addOrUpdateCallOnTermConnTalking(TerminalConnection termconn, ACClientTelephonyLineIf lineIf, TermConnEv ev)
    {
        ACClientTelephonyCallsIf callsIf = getCallsIf();
        ACClientCall call = getCall(termconn);
        ((CallCtlEv)ev).getCallControlCause();

        if (call == null)
        {
            ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnTermConnTalking(): for[" + lineIf.getName() + lineIf.getPartition() +
                "], call == null -> Initial state/Outgoing Call.");
            call = new ACClientCall(termconn, this);
            call.setState(2);

            CallControlCall ccall = (CallControlCall)termconn.getConnection().getCall();

            {
                // Every new call's JTAPI call is cast to the consult-call type. A null consulting
                // terminal connection means no consult relationship, and no link is made.
                TerminalConnection tconn = ((CiscoConsultCall)ccall).getConsultingTerminalConnection();
                if (tconn != null)
                {
                    ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnTermConnTalking(): call [" + termconn + "] is Consult Call.");
                    ACClientCall ocall = getCall(tconn);

                    // The event's cause picks the link. The cause logged as OUTBOUNDCONFERENCE
                    // pairs the calls as conference and conferenced, the one logged as
                    // OUTBOUNDTRANSFER pairs them as consult and consulted, and any other cause
                    // links nothing.
                    int cause = ((CiscoCallEv)ev).getCiscoCause();
                    if (cause == 502)
                    {
                        ACLog.debug("Cause -> OUTBOUNDCONFERENCE");
                        call.setConferenceCall(ocall);
                        ocall.setConferencedCall(call);
                    }
                    else if (cause == 501)
                    {
                        ACLog.debug("Cause -> OUTBOUNDTRANSFER");
                        call.setConsultCall(ocall);
                        ocall.setConsultedCall(call);
                    }
                    else if (cause == 505)
                    {
                        ACLog.debug("Cause -> INBOUNDBLINDTRANSFER");
                    }
                    else
                        ACLog.debug("Cause -> DONTCARECAUSE");
                }
            }

            // Here the calls UI is told before the line UI, the reverse of the order in
            // addOrUpdateCallOnConnEst.
            addCall(call);
            putTermconn(ccall, termconn);
            callsIf.processNewOutgoingCall(call);
            lineIf.processNewOutgoingCall(call);
        }
        else
        {
            ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnTermConnTalking(): for[" + lineIf.getName() + lineIf.getPartition() +
                "], call != null -> Not Initial state.");
            call.setState(3);
            call.resetRTPStarted();
            call.resetRemoteConnEst();
            call.startTimer();

            callsIf.processActiveCall(call);
            lineIf.processActiveCall(call);
        }
    }

    /**
     * Handles media input starting on a terminal connection. An untracked one becomes a call
     * already at state 3 with its timer running, and it is not entered into the
     * call-to-terminal-connection map. A tracked one is passed to processActiveCall with no
     * connection.
     */
    protected synchronized void addOrUpdateCallOnRTPInputStart(CallControlTerminalConnection termconn, ACClientTelephonyLineIf lineIf)
    {
        ACClientTelephonyCallsIf callsIf = getCallsIf();
        ACClientCall call = getCall(termconn);

        if (call == null)
        {
            ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnRTPInputStart(): for[" + lineIf.getName() + lineIf.getPartition() +
                "], call == null -> Initial state.");
            call = new ACClientCall(termconn, this);

            addCall(call);
            call.setState(3);
            call.startTimer();
            callsIf.processExistingCall(call);
            lineIf.processExistingCall(call);
        }
        else
        {
            ACLog.debug("ACClientTelephonyMgr.addOrUpdateCallOnRTPInputStart(): for[" + lineIf.getName() + lineIf.getPartition() +
                "], call != null -> Not Initial state.");
            call.processActiveCall(callsIf, lineIf, (Connection)null);
        }
    }


    protected synchronized void addAutoRevertedCall(Call call)
    {
        // A call added twice is stored twice. Vector.remove drops only the first copy, and
        // contains compares with equals.
        _autoRevertedCalls.addElement(call);
    }

    protected synchronized boolean isAutoRevertedCall(Call call)
    {
        return _autoRevertedCalls.contains(call);
    }

    protected synchronized void removeAutoRevertedCall(Call call)
    {
        _autoRevertedCalls.remove(call);
    }

    // Counts all the lines to see if any service outage has occurred
    protected synchronized void updateLineServiceInfo()
    {
        // Any line that has no client object or is out of service switches the terminal UI to the
        // not-in-service state, and the loop stops at the first such line. An empty line list
        // counts as all in service.
        boolean allLinesInService = true;
        int numLines = _operatorLines.size();

        for (int i = 0; i < numLines; ++i)
        {
            ACClientTelephonyLineIf uiLine = (ACClientTelephonyLineIf)_operatorLines.elementAt(i);
            ACClientLine line = uiLine.getACClientLine();
            if (line == null || !line.isInService())
            {
                allLinesInService = false;
                break;
            }
        }

        if (allLinesInService)
        {
            _operatorTermIf.allLinesInService();
        }
        else
        {
            _operatorTermIf.allLinesNotInService();
        }
    }

    /**
     * Refuses a number only when it equals the name of one of the operator's own lines that is
     * neither shared nor partition-shared; the first matching line decides. Example: with lines
     * "2001" unshared and "2002" shared, "2001" gives false, while "2002" and "3000" give true.
     */
    protected boolean validNumberToDial(String number)
    {
        ACClientTelephonyLineIf uiLine;
        int numLines = _operatorLines.size();

        for (int i=0; i < numLines; ++i)
        {
            uiLine = (ACClientTelephonyLineIf)_operatorLines.elementAt(i);
            if (number.equals(uiLine.getName()))
            {
                if (uiLine.shared() || uiLine.partitionShared())
                    return true;
                else
                    return false;
            }
        }

        return true;
    }

    /**
     * Compares each call's local address with the first call's using equals. An empty vector gives
     * false and a single call gives true.
     */
    public boolean callsOnSameLine(Vector calls)
    {
        if (calls.size() == 0)
            return false;

        ACClientCall call = (ACClientCall)calls.elementAt(0);
        Address addr = call.getLocalAddress();

        for (int i = 1; i < calls.size(); i++)
        {
            call = (ACClientCall)calls.elementAt(i);
            if (!addr.equals(call.getLocalAddress()))
            {
                ACLog.debug("ACClientTelephonyMgr.callsOnSameLine(): false.");
                return false;
            }
        }

        ACLog.debug("ACClientTelephonyMgr.callsOnSameLine(): true.");
        return true;
    }

    protected ACClientCallObserver getCallObserver()
    {
        return _callObserver;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Telephony data members.
    ///////////////////////////////////////////////////////////////////////////
    private static final ACClientTelephonyMgr _instance = new ACClientTelephonyMgr();
    /**
     * The observers are created once with this manager and reused across repeated init.
     * setOperatorTerminal attaches the terminal and call observers, and monitorLine attaches the
     * address observer.
     */
    private ACClientCallObserver         _callObserver = new ACClientCallObserver(this);
    private ACClientAddressObserver      _addressObserver = new ACClientAddressObserver(this);
    private ACClientTerminalObserver     _termObserver = new ACClientTerminalObserver(this);
    private ACClientJTAPIProviderObs     _providerObs = new ACClientJTAPIProviderObs(this);
    /**
     * Set by setTerminalIf and cleared by removeTerminal. It names the terminal to create and the
     * device whose CM group is fetched.
     */
    private String                       _termName = null;
    private Terminal                     _operatorTerminal = null;
    private ACClientTelephonyProviderIf  _providerIf = null;
    private ACClientTelephonyTerminalIf  _operatorTermIf = null;
    private ACClientTelephonyCallsIf     _uiCalls = null;
    private ACJTAPIProvider              _provider = null;
    private Vector                       _operatorLines = new Vector();   // Vector of ACClientTelephonyLineIfs().
    private Hashtable                    _operatorLinesHash = new Hashtable(); // Hash of Address->UILineIf().
    private Hashtable                    _sharedLinesHash = new Hashtable(); // Hash of Address->UILineIf() of shared lines
    private Hashtable                    _currentCalls = new Hashtable(); // Hash of TermConn-> calls.
    private Hashtable                    _parkedCalls = new Hashtable(); // Hash of park DN -> parked call.
    private Vector                       _autoRevertedCalls = new Vector(); // Holds calls that were put on hold automatically.
    private Hashtable                    _jtapiCallToTermconn = new Hashtable(); // Hash of Call->TermConn.
    /**
     * Loaded from the server parameters on each init, and null until the first init reads them.
     */
    private Boolean                      _redirectCSS = null;
    private Boolean                      _keepOriginal = null;
    private Boolean                      _resetOriginal = null;
    private Integer                      _ctiReqTimeout = null;
    private Boolean                      _supportPark = null; //Optional feature, tells us if the server supports call park or not.
    /**
     * Null until first asked. After that it keeps its first answer for the life of the instance.
     */
    private Boolean                      _supportXferToVM = null;
    /**
     * Cleared at the start of init and set at its end. The removal methods and the credential
     * change read it to tell whether the provider and observers are in place.
     */
    private boolean                      _initSucceeded = false;
    private boolean                      _providerLoggedIn = false; // assures login cond only first time.
    private boolean                      _providerInService = false; // for telephony parameters change, we first clear this and again wait for this to become in-service.
    private boolean                      _registeredFeatures = false; //tells whether or not we did the register feature call
    // all dns on all devices of all users, "dn|partition" -> user name
    private Hashtable                    _allOperatorDNs = null;
    private Hashtable                    _allOperatorDNsReverseHash = null; // user name -> lines, used by addOperator/removeOperator

    /**
     * Passed to the terminal observer's in-service wait. Running past it fails init with
     * Terminal_Outofservice.
     */
    private final static long              TERMINAL_IN_SERVICE_TIMEOUT = 500;
    private final static int               WAIT_TIME_INCREMENT = 10000;  // 10 seconds
    /**
     * Upper bound of the credential-change retry pause, first reached on the sixth attempt.
     */
    private final static int               WAIT_TIME_MAX = 60000;
    private final static long              ADDRESS_IN_SERVICE_TIMEOUT = 500;
}
