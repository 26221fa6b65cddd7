package com.cisco.ac.common.telephony;

import com.cisco.ac.common.ACException;
import com.cisco.ac.server.telephony.ACJtapiQueuedCall;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoG729MediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaOpenLogicalChannelEv;
import com.cisco.jtapi.extensions.CiscoProvider;
import com.cisco.jtapi.extensions.CiscoRTPHandle;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPParams;
import com.cisco.jtapi.extensions.CiscoRegistrationException;
import com.cisco.jtapi.extensions.CiscoRouteTerminal;
import com.cisco.jtapi.extensions.CiscoTermInServiceEv;
import com.cisco.jtapi.extensions.CiscoTermOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoUnregistrationException;

import java.net.InetAddress;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.InvalidStateException;
import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.TerminalObserver;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.events.AddrEv;
import javax.telephony.events.ProvEv;
import javax.telephony.events.TermEv;

/**
 * This is the base class for monitoring or controlling calls that arrive
 * at an Cisco routepoint.
 */
public abstract class ACRoutePoint implements CallControlCallObserver,
AddressObserver, ACJTAPIProviderObserver, TerminalObserver,
ACTimerInterface
{
    /**
     * Set once by dispose. Later provider callbacks skip registration, and the out-of-service and
     * shutdown callbacks remove this listener.
     */
    protected boolean _disposed = false;
    protected int _state = STATE_DOWN;
    protected String _sNumber;
    protected String _sTerminal;
    protected RouteAddress _address;
    protected CiscoRouteTerminal _terminal;
    String[] _cms;
    String _username;
    String _password;
    protected ACJTAPIProvider _provider;

    //
    // RTP Params
    //
    protected InetAddress _rtpHost;
    protected int _rtpPort;

    /**
     * Prefix for trace lines. For example, number "5000" gives "5000: ".
     */
    String _traceInfo;

    // states
    protected static final int STATE_DOWN = 1;
    /**
     * The state moves from DOWN to TERM_UP_ADDR_DOWN when the terminal comes in service, then to
     * UP when the address comes in service. The dispose and out-of-service paths lower it again.
     */
    protected static final int TERM_UP_ADDR_DOWN = 2;
    protected static final int STATE_UP = 3;

    private ACTimerTask _inserviceTask;
    /**
     * Milliseconds to wait for the next in-service event before timerExpired retries registration.
     */
    private long INSERVICE_TIMEOUT = 60000; // 60 seconds
    /**
     * One timer is shared by all route points. Each instance keeps at most one pending task, in
     * _inserviceTask.
     */
    private static ACTimer _inserviceTimer = ACTimer.instance();

    /**
     * This is the only constructor that should be invoked by
     * subclasses when creating instances of this class.
     *
     * @param sTerminal The routepoint device name.
     * @param sNumber The routepoint DN.
     * @param cms Call Manager addresses in the order of preference.
     * @param username A <code>String</code> JTAPI user name.
     * @param password A <code>String</code> JTAPI user password.
     * @param rtpHost RTP IP address for the ACC.
     * @param rtpPort RTP UDP port address on ACC which desktop clients connect
     * to.
     * @param restartProvider Boolean Whether to restart provider or not.
     * @exception ACException thrown if unable to create
     * the instance of this class.
     */
    public ACRoutePoint(String sTerminal, String sNumber, String[] cms,
    String username, String password,
    InetAddress rtpHost, int rtpPort,
    boolean restartProvider) throws ACException
    {
        _sTerminal = sTerminal;
        _sNumber = sNumber;
        _cms = cms;
        _username = username;
        _password = password;
        _rtpHost = rtpHost;
        _rtpPort = rtpPort;
        _traceInfo = sNumber + ": ";
        // init runs inside the constructor, so subclass fields are not yet assigned when any
        // override reached from here runs.
        init(restartProvider);
    }

    protected void init(boolean restartProvider) throws ACException
    {
        ACLog.info("Getting Provider for : " + _sNumber);
        //
        // Get the provider; on restart reuse the existing one if there is one
        //
        if (restartProvider)
        {
            // With create false this only finds an existing provider. This path adds the listener
            // and returns without registering, so registration waits for a later providerInService
            // call.
            _provider = ACJTAPIProviders.instance().
            getProvider(_cms, _username, _password, false);
            if (_provider != null)
            {
                _provider.addListener(this);
                _provider.restart();

                return;
            }
        }
        _provider = ACJTAPIProviders.instance().getProvider(_cms, _username,
        _password, true);

        _provider.addListener(this);

        // Registration starts directly only when the provider is already in service. Otherwise it
        // waits for providerInService.
        if (_provider.inService())
        {
            providerInService(_provider);
        }
    }

    /**
     * This method is unhook the Terminal Observer which is on the Terminal
     * object
     */
    private void removeTerminalObserver()
    {
        try
        {
            if (_terminal != null)
            {
                _terminal.removeObserver(this);
            }
        }
        catch (Exception ex)
        {
            // Ignore exception
        }
    }

    /**
     * This method is unhook the Address Observer which is on the Address
     * object
     */
    private void removeAddressObserver()
    {
        try
        {
            if (_address != null)
            {
                _address.removeObserver(this);
            }
        }
        catch (Exception ex)
        {
            // Ignore exception
        }
    }

    /**
     * This method is unhook the Call Observer which is on both Terminal and
     * Address objects.
     */
    private void removeCallback()
    {
        // Failures are ignored so that cleanup continues even while the provider is closing.
        try
        {
            if (_address != null)
            {
                _address.removeCallObserver(this);
            }

            if (_terminal != null)
            {
                _terminal.removeCallObserver(this);
            }
        }
        catch (Exception ex)
        {
            // Ignore exception
        }
    }

    /**
     * This method is to clean up the terminal
     * object. It basically closes the terminal, and
     * removes references to it.
     */
    public synchronized void dispose()
    {
        ACLog.info("Disposing route point: ", _sNumber);
        // Set before cleanup. Callbacks are synchronized on this object, so any that run
        // afterwards see it and skip re-registration.
        _disposed = true;

        disposeTerminal();
        _provider.removeListener(this);
    }

    //
    // dispose the terminal
    //
    private void disposeTerminal()
    {
        ACLog.info("ACRoutePoint: ", _sTerminal, " dispose terminal");
        // STATE_DOWN is set before disposeAddress, whose STATE_UP check would otherwise leave the
        // state at TERM_UP_ADDR_DOWN.
        _state = STATE_DOWN;

        // The address and its call observers are released before the terminal they belong to.
        disposeAddress();
        removeTerminalObserver();

        try
        {
            ACLog.info("Above Unregistering the terminal:" + _terminal + ".");
            ACLog.info("_provider.inService():" + _provider.inService() + ".");

            // Unregistering is attempted only while the provider is in service. Otherwise the
            // reference is just dropped.
            if (_provider.inService() && _terminal != null)
            {
                ACLog.info("Unregistering the terminal:" + _terminal + ".");
                _terminal.unregister();
                ACLog.info(
                "Unregistering terminal:" + _terminal + " Successful ");
            }
        }
        catch (CiscoUnregistrationException cure)
        {
            ACLog.info("ACRoutePoint:CiscoUnRegistration Exception " + cure);
        }

        // Cleared even when unregistering failed, so the next registration creates a new terminal.
        _terminal = null;
    }

    protected void disposeAddress()
    {
        ACLog.info("ACRoutePoint: ", _sNumber, " dispose address");

        // Only UP is lowered. DOWN and TERM_UP_ADDR_DOWN are left unchanged.
        if (_state == STATE_UP)
        {
            _state = TERM_UP_ADDR_DOWN;
        }

        // This also cancels a pending terminal retry, since one timer task serves both stages.
        stopInserviceTimer();
        removeCallback();
        removeAddressObserver();

        _address = null;
    }

    //
    // register the terminal
    //
    protected boolean registerRoutePointTerminal(Provider p)
    {
        // Creates and registers the route point terminal, adds this object as its observer and
        // starts the in-service timer. It returns false without starting the timer when any step
        // fails, and it never changes the state.
        ACLog.info("RP : ", _sNumber, " register route point terminal");

        ACLog.info("RP : ", _sNumber,
        "Super Provider Support:((CiscoProvider)p).createTerminal(_sTerminal);");

        Terminal terminal;

        try
        {
            terminal = ((CiscoProvider) p).createTerminal(_sTerminal);
        }
        catch (Exception ex)
        {
            ACLog.info("ACRoutePoint Terminal : Exception while creating  ",
            "the terminal ", _sTerminal, " : ", ex.toString());

            return false;
        }

        // Only a CiscoRouteTerminal is accepted for the name. Any other terminal type is rejected.
        if (!(terminal instanceof CiscoRouteTerminal))
        {
            ACLog.info("ACRoutePoint: Terminal is not a cisco route " +
            "terminal");

            return (false);
        }

        _terminal = (CiscoRouteTerminal) terminal;

        //
        // Register with the full list of media capabilities first
        //
        CiscoMediaCapability media711alaw = new  CiscoMediaCapability(2, 60);
        CiscoMediaCapability media729Annex = new  CiscoG729MediaCapability(12, 20);

        // The first attempt offers the full capability list. A failure is only logged, because the
        // isRegisteredByThisApp check below decides whether to fall back.
        CiscoMediaCapability[] capArr = {
        CiscoMediaCapability.G711_64K_30_MILLISECONDS,
        media711alaw,
        media729Annex,
        CiscoMediaCapability.G723_6K_30_MILLISECONDS,
        CiscoMediaCapability.G729_30_MILLISECONDS,
        CiscoMediaCapability.GSM_80_MILLISECONDS,
        CiscoMediaCapability.WIDEBAND_256K_10_MILLISECONDS
        };

        try
        {
            _terminal.register(capArr, 2);
        }
        catch (CiscoRegistrationException cre)
        {
            ACLog.info("ACRoutePoint:CiscoRegistration Exception " + cre);
        }

        //
        // See if we registered for dynamic MRL first. If so, go on.
        //
        if (!_terminal.isRegisteredByThisApp())
        {
            // Fallback registration with a reduced capability list. It is used only when the first
            // attempt did not leave the terminal registered by this application.
            CiscoMediaCapability[] caps = {
            CiscoMediaCapability.G711_64K_30_MILLISECONDS,
            CiscoMediaCapability.G723_6K_30_MILLISECONDS,
            CiscoMediaCapability.G729_30_MILLISECONDS
            };

            try
            {
                //
                // If no RTP parameters were given, register with no media
                // enabled ...
                //
                if (_rtpHost == null)
                {
                    _terminal.register(caps, 0);
                }
                else
                {
                    _terminal.register(caps, 2);
                }
            }
            catch (Exception e)
            {
                ACLog.info("ACRoutePoint: could not register terminal : ",
                _terminal.getName(), " Exception: ", e.toString());

                return (false);
            }
        }

        try
        {
            _terminal.addObserver(this);
        }
        catch (Exception e)
        {
            ACLog.info("ACRoutePoint: could not add observer: ",
            _terminal.getName(), " Exception: ", e.toString());

            return (false);
        }

        // Waits for CiscoTermInServiceEv. If none arrives within INSERVICE_TIMEOUT, timerExpired
        // recreates the terminal.
        startInserviceTimer();

        return (true);
    }

    //
    // register the route point
    //
    protected boolean registerRoutePoint()
    {
        Address[] addresses;

        ACLog.info("RP : ", _sNumber, " register route point");

        // The terminal must already be registered. This stage only attaches to its address.
        if (_terminal == null)
        {
            ACLog.error("ACRoutePoint: Terminal is NULL");

            return (false);
        }

        addresses = _terminal.getAddresses();

        if (addresses == null)
        {
            ACLog.info("ACRoutePoint: Terminal ", _sTerminal,
            " doesn't have addresses");

            return (false);
        }

        // Exactly one address is expected on the route point terminal. Zero or several are
        // rejected.
        if (addresses.length != 1)
        {
            ACLog.info("ACRoutePoint: Terminal ", _sTerminal,
            " has terminals: " + addresses.length);

            return (false);
        }

        if (!(addresses[0] instanceof RouteAddress))
        {
            ACLog.info("ACRoutePoint Invalid route address: " + _sNumber);

            return (false);
        }

        _address = (RouteAddress) addresses[0];

        try
        {
            _address.addObserver(this);
            // Waits for CiscoAddrInServiceEv, which stops the timer and moves the state to UP.
            startInserviceTimer();
        }
        catch (Exception ex)
        {
            ACLog.info("Exception while adding address observer" + ex);

            return false;
        }

        return (true);
    }

    /**
     * This method obtains the directory number for this ACRoutePoint object.
     * @return String directory number
     */
    public String number()
    {
        return (_sNumber);
    }

    /**
     * This method obtains the state of this ACRoutePoint object.
     * @return int state
     */
    public int state()
    {
        return (_state);
    }

    /**
     * This method sets the state of this ACRoutePoint object.
     * This method is expected to be invoked by subclasses.
     *
     */
    public void setState(int state)
    {
        _state = state;
    }

    /**
     * This event is generated when the JTAPI provider object
     * goes out of service.
     */
    public synchronized void providerOutOfService(ACJTAPIProvider p)
    {
        ACLog.info("RP ", _sNumber, " provider out of service disposed: " +
        _disposed, " state: " + _state);

        // A disposed route point only detaches here and does not touch the terminal again.
        if (_disposed)
        {
            p.removeListener(this);

            return;
        }

        // Drops the terminal and address and resets to STATE_DOWN, so the next providerInService
        // registers from the beginning.
        disposeTerminal();
    }

    /**
     * This event is generated when the JTAPI provider object
     * is shutdown.
     */
    public synchronized void providerShutdown(ACJTAPIProvider p)
    {
        ACLog.info("RP ", _sNumber, " provider shutdown disposed: " +
        _disposed, " state: " + _state);

        if (_disposed)
        {
            p.removeListener(this);

            return;
        }

        disposeTerminal();
    }

    /**
     * This event is generated when the JTAPI provider object
     * comes in service.  This method will attempt to register
     * a CTI Route Point based on the terminal name that was
     * provided in the constructor of this class.
     */
    public synchronized void providerInService(ACJTAPIProvider prov)
    {
        ACLog.info("RP ", _sNumber, " provider in service disposed: " +
        _disposed, " state: " + _state);

        if (_disposed)
        {
            return;
        }

        // Only a route point in STATE_DOWN registers. One already past terminal registration
        // ignores the event.
        if (_state == STATE_DOWN)
        {
            registerRoutePointTerminal((Provider) _provider.getImpl());
        }
    }

    /**
     * This event is generated when a JTAPI terminal object
     * is added to the Call Manager.
     */
    public synchronized void terminalCreated(ACJTAPIProvider prov, String terminal)
    {
        // Terminal events for every name arrive here. Only this route point's terminal name is
        // handled.
        if (!terminal.equals(_sTerminal))
        {
            return;
        }

        ACLog.info("ACRoutePoint: ", terminal, " is added from the provider");

        if (_disposed)
        {
            return;
        }

        // A recreated terminal triggers registration only while no terminal is up.
        if (_state == STATE_DOWN)
        {
            registerRoutePointTerminal((Provider) _provider.getImpl());
        }
    }

    /**
     * This event is generated when a JTAPI terminal object
     * is removed from the Call Manager.
     */
    public synchronized void terminalRemoved(ACJTAPIProvider prov, String terminal)
    {
        if (!terminal.equals(_sTerminal))
        {
            return;
        }

        ACLog.info("ACRoutePoint: ", terminal, " is removed from the provider");
        disposeTerminal();
    }

    /**
     * This event is generated when a JTAPI address object
     * is added to the Call Manager.
     */
    public synchronized void addressCreated(ACJTAPIProvider prov, String dn)
    {
        if (!dn.equals(_sNumber))
        {
            return;
        }

        ACLog.info("Routepoint: ", dn, " is created in the provider");

        if (_disposed)
        {
            return;
        }

        // A new address is attached only while the terminal is up and the address is not.
        if (_state == TERM_UP_ADDR_DOWN)
        {
            registerRoutePoint();
        }
    }

    /**
     * This event is generated when a JTAPI address object
     * is removed to the Call Manager.
     */
    public synchronized void addressRemoved(ACJTAPIProvider prov, String dn)
    {
        if (!dn.equals(_sNumber))
        {
            return;
        }

        ACLog.info("ACRoutepoint: ", dn, " is removed from the provider");
        disposeAddress();
    }

    /**
     * Does nothing here. Subclasses may override it.
     */
    public synchronized void processCallParkEvent(ACJTAPIProvider prov, ProvEv provEv)
    {
    }

    public abstract boolean isAnsweredCall(String callID);

    public abstract boolean isHoldCall(String callID);

    public abstract boolean isTransferInProgressCall(String callID);

    public abstract void processAnswerCall(String callID, boolean flag);

    public abstract void processHoldCall(String callID, boolean flag);

    public abstract void setTransferInProgress(String callID, boolean flag);

    public abstract void processSetRTPParams(String callID, String caller);

    public abstract ACJtapiQueuedCall getJtapiCallFromQueue(String callID);

    public abstract ACJtapiQueuedCall moveJtapiCallToQueue(String callID);

    /**
     * This is the JTAPI event routing method. The events are
     * forwarded to subclasses and routed accordingly.
     *
     * @param evList A <code>TermEv[]</code> array object that lists
     * all the events containing the list of <code>TermEv</code> objects.
     */
    public synchronized void terminalChangedEvent(TermEv[] evList)
    {
        // While the provider is out of service, whole event batches are dropped, including
        // terminal state changes.
        if (!_provider.inService())
        {
            ACLog.warn("Address: ", _sNumber, " provider is out of service");

            return;
        }

        for (int i = 0; i < evList.length; i++)
        {
            if (evList[i] instanceof CiscoTermInServiceEv)
            {
                // The terminal is up: cancel the terminal retry and move to the address stage,
                // which starts its own timer.
                stopInserviceTimer();
                setState(TERM_UP_ADDR_DOWN);
                registerRoutePoint();
            }
            else if (evList[i] instanceof CiscoTermOutOfServiceEv)
            {
                // disposeAddress cancels the timer, so it is restarted afterwards to retry the
                // terminal from STATE_DOWN.
                setState(STATE_DOWN);
                disposeAddress();
                startInserviceTimer();
            }
            //
            // NOTE:We shouldn't pass this event to subclass as there are different
            //      mechanisms for different subclasses
            //
            else if (evList[i] instanceof CiscoMediaOpenLogicalChannelEv)
            {
                ACLog.info("ACRoutePoint: Got CiscoMediaOpenLogicalChannelEv");

                // callID and caller stay null when the call cannot be found, and null is then
                // passed to the subclass methods below.
                String callID = null;
                String caller = null;
                CiscoCall ciscoCall = null;
                CiscoRTPHandle rtpHandle =
                ((CiscoMediaOpenLogicalChannelEv) evList[i]).getCiscoRTPHandle();

                try
                {
                    ciscoCall = ((CiscoProvider)_provider.getImpl()).getCall(
                            rtpHandle);
                    ACLog.info("CiscoMediaOpenLogicalChannelEv:ciscoCall value="+ciscoCall);
                }
                catch (InvalidStateException ex)
                {
                    ACLog.error(
                    "ACRoutePoint.terminalChangedEvent(): Failed to get CiscoCall object. " +
                    ex);
                }

                if (ciscoCall != null)
                {
                    // The call ID is passed around as a decimal string. For example, 1234 becomes
                    // "1234".
                    callID = Integer.toString(ciscoCall.getCallID().intValue());
                    caller =
                    ciscoCall.getCurrentCallingAddress()
                    .getName();

                    ACLog.info("ACRoutePoint: Got CiscoMediaOpenLogicalChannelEv: callID = " +
                    callID, " caller = " + caller);
                }
                else
                {
                    ACLog.info("ACRoutePoint.terminalChangedEvent(): CiscoCall associated with rtpHandle is Null");
                }

                // Built from the constructor's RTP host and port, even when the host is null.
                CiscoRTPParams params =
                new CiscoRTPParams(_rtpHost, _rtpPort);

                // A call missing from the queue is moved into it. RTP params are set whether or
                // not a queued call is found.
                ACJtapiQueuedCall jtapiCall = getJtapiCallFromQueue(callID);

                if (jtapiCall == null && callID != null)
                {
                    ACLog.info("jtapiCall value =="+jtapiCall);
                    jtapiCall = moveJtapiCallToQueue(callID);

                    ACLog.info("moveJtapiCallToQueue: jtapiCall value =="+jtapiCall);
                }

                if (jtapiCall != null)
                {
                    // Holds the queued call's monitor while its answer flag and RTP state are
                    // updated.
                    synchronized(jtapiCall)
                    {
                        try
                        {
                            ACLog.info("calling setRTPParams");
                            // On success the answer flag is cleared; on failure it is set back to
                            // true. processSetRTPParams runs in both cases.
                            _terminal.setRTPParams(rtpHandle, params);
                            ACLog.info("ACRoutePoint:  setAnswerInProgress(false) callID = ", callID);
                            processAnswerCall(callID, false);

                            processSetRTPParams(callID, caller);
                        }
                        catch (Exception e)
                        {
                            ACLog.info(_traceInfo, "CallID: ", callID,
                            "RTP PARAMS Exceptions");
                            ACLog.info("ACRoutePoint: RTP Params exception: ", e.toString());

                            ACLog.info("ACRoutePoint:Again setAnswerInProgress(true) callID = ", callID);
                            processAnswerCall(callID, true);

                            processSetRTPParams(callID, caller);
                        }
                    }
                }
                else
                {
                    ACLog.error("ACRoutePoint.terminalChangedEvent(): --NULL---jtapiCall associated with callID = " + callID);

                    // Same steps as above, without holding a call lock.
                    try
                    {
                        ACLog.info("Still setting RTP on callID =" + callID);
                        _terminal.setRTPParams(rtpHandle, params);
                        ACLog.info("ACRoutePoint:  setAnswerInProgress(false) callID = ", callID);
                        processAnswerCall(callID, false);

                        processSetRTPParams(callID, caller);
                    }
                    catch (Exception e)
                    {
                        ACLog.info(_traceInfo, "CallID: ", callID,
                        "RTP PARAMS Exceptions");
                        ACLog.info("ACRoutePoint: RTP Params exception: ", e.toString());

                        ACLog.info("ACRoutePoint:Again setAnswerInProgress(true) callID = ", callID);
                        processAnswerCall(callID, true);

                        processSetRTPParams(callID, caller);
                    }

                }

            }
            else if (evList[i] instanceof CiscoRTPInputStartedEv)
            {
                ACLog.info("ACRoutePoint: Got RTPInputStartedEv");
            }
            else if (evList[i] instanceof CiscoRTPInputStoppedEv)
            {
                ACLog.info("ACRoutePoint: Got RTPInputStoppedEv");
            }
            else if (evList[i] instanceof CiscoRTPOutputStartedEv)
            {
                ACLog.info("ACRoutePoint: Got RTPOutputStartedEv");
            }
            else if (evList[i] instanceof CiscoRTPOutputStoppedEv)
            {
                ACLog.info("ACRoutePoint: Got RTPOutputStoppedEv");
            }
            else
            {
                ACLog.info("ACRoutePoint:  Ignoring address event: " +
                evList[i]);
            }
        }
    }

    /**
     * This is the JTAPI event routing method. The events are
     * forwarded to subclasses and routed accordingly.
     *
     * @param evList A <code>AddrEv[]</code> array object that lists
     * all the events containing the list of <code>AddrEv</code> objects.
     */
    public synchronized void addressChangedEvent(AddrEv[] evList)
    {
        if (!_provider.inService())
        {
            ACLog.warn("Address: ", _sNumber, " provider is out of service");

            return;
        }

        for (int i = 0; i < evList.length; i++)
        {
            if (evList[i] instanceof CiscoAddrInServiceEv)
            {
                ACLog.info("Address: ", _sNumber, " is in service");

                try
                {
                    stopInserviceTimer();
                    // The state becomes UP before the observers are added, so it stays UP even if
                    // adding them throws.
                    _state = STATE_UP;
                    _address.addCallObserver(this);
                    _terminal.addCallObserver(this);
                }
                catch (Exception e)
                {
                    ACLog.error("ACRoutePoint AddrInService " + e);
                }
            }
            else if (evList[i] instanceof CiscoAddrOutOfServiceEv)
            {
                ACLog.info("Address: ", _sNumber, " is out service");

                //
                // We could have come here due to provider closing this
                // will cause problems in removeCallback unless catch exception
                //
                removeCallback();

                // Only UP is lowered, matching disposeAddress. The address reference is kept until
                // timerExpired rebuilds it.
                if (_state == STATE_UP)
                {
                    _state = TERM_UP_ADDR_DOWN;
                }

                // If no in-service event follows within the timeout, timerExpired re-attaches the
                // address.
                startInserviceTimer();
            }
            else
            {
                ACLog.info("ACRoutePoint:  Ignoring address event: " +
                evList[i]);
            }
        }
    }

    /**
     * This method starts the timer task for inservice event.
     */
    private void startInserviceTimer()
    {
        // A pending task is kept, so repeated starts do not push the deadline back.
        if (_inserviceTask == null)
        {
            _inserviceTask = new ACTimerTask(this, null, true);
            _inserviceTimer.schedule(_inserviceTask,
            INSERVICE_TIMEOUT);
        }
    }

    /**
     * This method stops the timer task for inservice event.
     */
    private void stopInserviceTimer()
    {
        if (_inserviceTask != null)
        {
            _inserviceTask.cancel();
            _inserviceTask = null;
        }
    }

    /**
     * When the inservice timer expires, we need to retry registering
     * the terminal or address
     */
    public synchronized void timerExpired(Object obj)
    {
        ACLog.info("ACRoutePoint: Inservice timer expired for: ", _sNumber);
        // Cleared first so that the registration below can schedule a new retry.
        _inserviceTask = null;

        if (_state == STATE_UP)
        {
            return;
        }

        if (_state == STATE_DOWN)
        {
            // The old terminal is not unregistered here. Only its observer and reference are
            // dropped before a new one is created.
            removeTerminalObserver();
            _terminal = null;
            registerRoutePointTerminal((Provider) _provider.getImpl());
        }
        else
        {
            // Retries only the address stage. The terminal is kept.
            removeAddressObserver();
            _address = null;
            registerRoutePoint();
        }
    }

    /**
     * This is an abstract method that should be implemented by subclasses
     * to return the name of the provider associated with a particular instance.
     */
    public abstract String providerName();
}
