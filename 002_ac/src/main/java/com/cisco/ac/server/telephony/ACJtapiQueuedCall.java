/*
 * Wraps one queued telephony call with its connection, terminal connection and owning pilot route
 * point, and runs three timers for it: hold, queue and redirect. Each timer is an ACTimerTask on
 * the shared ACTimer that calls timerExpired with its label string. timerExpired clears the
 * matching task field and forwards this call to the route point. The other fields are in-progress
 * flags and a redirect retry counter, set and read through the public accessors.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoTerminalConnection;

public class ACJtapiQueuedCall
    implements ACTimerInterface {

    CiscoCall _call;
    CiscoConnection _conn;
    CiscoTerminalConnection _terminalConn;
    ACPilotRoutePoint _pilotRP;
    ACTimerTask _holdTimerTask;
    ACTimerTask _queueTimerTask;
    /**
     * These labels are given to each ACTimerTask and compared in timerExpired to tell the three
     * timers apart.
     */
    private static String _holdTimerStr = "holdTimer";
    private static String _queueTimerStr = "queueTimer";
    ACTimerTask _redirectTimerTask;
    private static String _redirectTimerStr = "redirectTimer";

    boolean _redirected = false;

    boolean _answerInProgress = false;
    boolean _holdInProgress = false;
    boolean _dispatchInProgress = false;
    boolean _transferInProgress     = false;
    /**
     * The redirect timeout is in milliseconds: 20 * 1000 is twenty seconds.
     */
    private static long REDIRECT_TIMEOUT = 20 * 1000;

    /**
     * Upper bound for _retry; redirected stops counting once this is reached.
     */
    public static int MAX_RETRY = 10;
    int _retry = 0;

    public ACJtapiQueuedCall(CiscoCall call, CiscoConnection conn
        , ACPilotRoutePoint pilotRP)
    {
        _call = call;
        _conn = conn;
        _pilotRP = pilotRP;
    }

    public void setTerminalConnection(CiscoTerminalConnection terminalConn) {
        _terminalConn = terminalConn;
    }

    public CiscoTerminalConnection getTerminalConnection() {
        return _terminalConn;
    }

    public CiscoCall getCall() {
        return _call;
    }

    public CiscoConnection getConnection() {
        return _conn;
    }

    /**
     * holdTime is in seconds and is multiplied by 1000L as a long, so 30 becomes 30000 ms without
     * int overflow; a pending hold timer is cancelled first, so only one runs at a time.
     */
    public void startHoldTimer(int holdTime) {
        ACLog.info("ACJtapiQueuedCall::startHoldTimer, holdTime =  " + holdTime);

        if (_holdTimerTask != null) {
            stopHoldTimer();
        }
        _holdTimerTask = new ACTimerTask(this, _holdTimerStr, true);
        ACTimer.instance().schedule(_holdTimerTask, holdTime * 1000L);
    }

    public void startQueueTimer(int queueTimer) {

        ACLog.info(
            "ACJtapiQueuedCall::startqueueTimer, queueTime =  " +
            queueTimer);
        if (_queueTimerTask != null) {
            stopQueueTimer();

        }

        _queueTimerTask = new ACTimerTask(this, _queueTimerStr, true);
        ACTimer.instance().schedule(_queueTimerTask, queueTimer * 1000L);
        ACLog.info("`here the queueTimer" + queueTimer);

    }

    public boolean isHoldTimerRunning() {
        return (_holdTimerTask != null);
    }

    public boolean isQueueTimerRunning() {
        return (_queueTimerTask != null);
    }

    private void stopHoldTimer() {
        if (_holdTimerTask == null) {
            return;
        }
        _holdTimerTask.cancel();
        _holdTimerTask = null;
    }

    public void stopQueueTimer() {

        if (_queueTimerTask == null) {
            return;
        }
        _queueTimerTask.cancel();
        _queueTimerTask = null;
    }

    public void dispatched() {
        setDispatchInProgress(true);
    }

    /**
     * Counts a redirect attempt up to MAX_RETRY, so with _retry at 10 it stays 10; each call also
     * restarts the redirect timer.
     */
    public void redirected() {
        if (getRetry() < MAX_RETRY) {
            _retry++;
        }
        _redirected = true;

        startRedirectTimer();
    }

    public void setDispatchInProgress(boolean flag) {
        _dispatchInProgress = flag;
    }

    public void setHoldInProgress(boolean flag) {
        _holdInProgress = flag;
    }

    public void setTransferInProgress(boolean flag) {
        _transferInProgress = flag;
    }


    public void setAnswerInProgress(boolean flag) {
        _answerInProgress = flag;
    }

    public int getRetry() {
        return _retry;
    }

    public boolean isRedirected() {
        return _redirected;
    }

    public boolean isTransferInProgress() {
        return _transferInProgress;
    }

    public boolean isDispatchInProgress() {
        return _dispatchInProgress;
    }

    public boolean isAnswerInProgress() {
        return _answerInProgress;
    }

    public boolean isHoldInProgress() {
        return _holdInProgress;
    }

    private void startRedirectTimer() {
        // The earlier task is cancelled directly, and its field is overwritten on the next line.
        if (_redirectTimerTask != null) {
            _redirectTimerTask.cancel();
        }
        _redirectTimerTask = new ACTimerTask(this, _redirectTimerStr);
        ACTimer.instance().schedule(_redirectTimerTask, REDIRECT_TIMEOUT);
    }

    public boolean isRedirectTimerRunning() {
        return (_redirectTimerTask != null);
    }


    /**
     * Stopping the redirect timer also resets the retry count to zero; a redirect expiry alone
     * leaves the count as it was.
     */
    private void stopRedirectTimer() {
        if (_redirectTimerTask == null) {
            return;
        }

        _redirectTimerTask.cancel();
        _redirectTimerTask = null;
        _retry = 0;
    }

    @Override
    public void timerExpired(Object obj) {
        String str = (String) obj;
        // The route point is read once into a local. Each branch nulls its task field before the
        // handler runs, so the matching is...TimerRunning reports false inside the handler, and
        // starting that timer there schedules a new task without cancelling one.
        ACPilotRoutePoint pilotRP = _pilotRP;

        if (str.equals(_holdTimerStr)) {
            _holdTimerTask = null;
            if (pilotRP != null) {
                pilotRP.holdTimerExpired(this);
            }
        }
        else if (str.equals(_queueTimerStr)) {
            ACLog.info(
                " CSCsg14167: ACJtapiQueuedCall: queueTimer expired");
            _queueTimerTask = null;
            if (pilotRP != null) {
                pilotRP.queueTimerExpired(this);
            }
        }
        else if (str.equals(_redirectTimerStr)) {

            _redirectTimerTask = null;
            if (pilotRP != null) {
                pilotRP.redirectTimerExpired(this);
            }
        }
    }

    /**
     * All timers are cancelled before _pilotRP is cleared, so no pending expiry reaches a disposed
     * call. Expiries that are already running then find no route point and do nothing.
     */
    public void dispose() {
        stopHoldTimer();
        stopRedirectTimer();
        stopQueueTimer();
        _pilotRP = null;
    }
}
