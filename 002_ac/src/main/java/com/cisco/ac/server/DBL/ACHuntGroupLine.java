/*
 * Tracks one hunt-group member line and decides whether a call may be routed to it in the
 * longest-idle, first-available and round-robin modes. A member is either a user/line pair, whose
 * DN arrives later through setDN, or a DN given directly. Every routing check needs a DN and reads
 * the live line state from the shared ACHGLines instance. Two local flags block the line: one
 * while a route is in progress, from routingCall until routingEnded or a routing timeout, and one
 * for a short wait after routedCall. Timers on the shared ACTimer clear both flags by calling back
 * through timerExpired, and dispose cancels any that are still pending.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.common.linestate.ACLine;
import com.cisco.ac.server.LSS.ACHGLines;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACTimer;
import com.cisco.ac.util.ACTimerInterface;
import com.cisco.ac.util.ACTimerTask;

import java.text.Collator;

/**
 * Implements ACTimerInterface so the two timer tasks can call timerExpired with their tag string.
 */
public class ACHuntGroupLine implements ACTimerInterface
{
    //
    // Type A constructor - user/line pair
    //
    public ACHuntGroupLine(String userid,
                           int    lineIndex)
    {
        _userid = userid;
        _lineIndex = lineIndex;

        // User/line members start offline, so every canRoute method refuses them until
        // setOnline(true); they also start inactive, so getIdleTime returns the current time until
        // lineActive(true).
        _userLinePair = true;

        _onLine        = false;
        _lineActive    = false;
    }

    //
    // Type B constructor - directory number
    //
    public ACHuntGroupLine(String dn,
                           boolean alwaysRoute)
    {
        _dn = dn;
        _alwaysRoute = alwaysRoute;

        _userLinePair = false;

        // DN members start online, while _lineActive keeps its default of false until
        // lineActive(true).
        _onLine = true;
    }

    public String dn()
    {
        return _dn;
    }

    public boolean alwaysRoute()
    {
        return _alwaysRoute;
    }

    public String userid()
    {
        return _userid;
    }

    public int lineIndex()
    {
        return _lineIndex;
    }

    public boolean isUserLinePair()
    {
        return _userLinePair;
    }

    public void setDN(String dn)
    {
        _dn = dn;
    }

    public void lineActive(boolean active)
    {
        _lineActive = active;
    }

    public void setOnline(boolean onLine)
    {
        _onLine = onLine;
    }

    public boolean canRouteLongestIdle()
    {
        if(dn() == null)
            return false;

        //
        // always route lines are never route in Longest Idle pickup mode
        //
        if(_alwaysRoute)
            return false;

        // A line that is in a route, or still inside the wait period after routedCall, is skipped.
        if(!_onLine || _routingCall || _waiting)
            return false;

        // Only a known idle state qualifies here; unlike the other two modes, an unknown state is
        // never routed even when routeUnknown is set.
        if( (ACHGLines.instance()).isIdle(dn()) )
            return true;
        else
            return false;
    }

    public long getIdleTime()
    {
        // With no DN or an inactive line the current clock value is returned, so measured against
        // now this line shows an idle span of zero.
        if( (dn() == null) || !_lineActive)
        {
            ACLog.warn("ACHuntGroupLine getIdleTime: DN is null");
            return System.currentTimeMillis();
        }

        return (ACHGLines.instance()).getLastIdleTime(dn());
    }

    public boolean canRouteFirstAvailable(boolean lookAlwaysRoute)
    {
        if(dn() == null)
            return false;

        // Always-route lines skip the online, busy and state checks: the caller's flag alone
        // decides, and true admits them even when offline or busy.
        if(_alwaysRoute)
            return lookAlwaysRoute;

        if(!_onLine || _routingCall || _waiting)
            return false;

        if( (ACHGLines.instance()).isIdle(dn()) )
            return true;

        // An unknown line state counts as routable only when the database setting routeUnknown is
        // on.
        if( (ACHGLines.instance()).isUnknown(dn()) && (ACDatabaseParameters.instance()).routeUnknown() )
            return true;

        return false;
    }

    public boolean canRouteRoundRobin()
    {
        // Same checks as canRouteFirstAvailable, except that always-route lines are refused
        // outright.
        if(dn() == null)
            return false;

        //
        // always route lines are never route in round robin
        //
        if(_alwaysRoute)
            return false;

        if(!_onLine || _routingCall || _waiting)
            return false;

        if( (ACHGLines.instance()).isIdle(dn()) )
            return true;

        if( (ACHGLines.instance()).isUnknown(dn()) && (ACDatabaseParameters.instance()).routeUnknown() )
            return true;

        return false;
    }

    // Call routed - make no longer idle
    // Assume that call has been routed.
    //
    public void routedCall()
    {
        (ACHGLines.instance()).setRoutedCall(dn());

        // The wait flag blocks every canRoute method until the wait timer fires; the tag string
        // tells timerExpired which timer it was.
        _waiting = true;
        _waitTimerTask = new ACTimerTask(this, waitTimerStr);
        _lineTimer.schedule(_waitTimerTask, WAIT_TIMEOUT);
    }

    public void routingCall()
    {
        // A repeated call while a route is in progress is ignored, so a second routing timer is
        // not started.
        if(_routingCall)
            return;

        _routingCall = true;
        _routingTimerTask = new ACTimerTask(this, routingTimerStr);
        _lineTimer.schedule(_routingTimerTask, ROUTING_TIMEOUT);
    }

    public void routingEnded()
    {
        // Returns at once if no route is in progress, which also keeps a null timer task from
        // being cancelled.
        if( (!_routingCall) )
            return;

        _routingCall = false;
        _routingTimerTask.cancel();
        _routingTimerTask = null;
    }

    public void timerExpired(Object obj)
    {
        // obj is the tag string handed to ACTimerTask in routedCall or routingCall.
        String str = (String) obj;
        if(str.equals(waitTimerStr))
        {
            _waiting = false;
            _waitTimerTask = null;
        }
        else if(str.equals(routingTimerStr))
        {
            ACLog.error("ACHuntGroupLine: " + dn() + " routing timer expired");
            // A route that never reached routingEnded is ended here after ROUTING_TIMEOUT, so the
            // line can be routed again.
            routingEnded();

            _routingTimerTask = null;
        }
    }

    public void dispose()
    {
        // Marks the line inactive and cancels both timers; the routing and waiting flags keep
        // their values.
        lineActive(false);

        if(_routingTimerTask != null)
        {
            _routingTimerTask.cancel();
            _routingTimerTask = null;
        }

        if(_waitTimerTask != null)
        {
            _waitTimerTask.cancel();
            _waitTimerTask = null;
        }
    }


    public static boolean equals(ACHuntGroupLine l1, ACHuntGroupLine l2)
    {
        // Compares identity only. User/line members match on userid and line index, DN members
        // match on DN and alwaysRoute, and strings are compared with the default-locale Collator.
        // Online, active and busy state are ignored. Two nulls are equal and one null is not; DN
        // members "1000"/true and "1000"/false differ.
        Collator myCollator = Collator.getInstance();
        if((l1 == null) && (l2 == null))
            return true;

        if((l1 == null) || (l2 == null))
            return false;

        if(l1.isUserLinePair() != l2.isUserLinePair())
            return false;

        if(l1.isUserLinePair())
        {
            if( !myCollator.equals(l1.userid(), l2.userid()) )
                return false;

            if(l1.lineIndex() != l2.lineIndex())
                return false;
        }
        else
        {
            if( !myCollator.equals(l1.dn(), l2.dn()) )
                return false;

            if(l1.alwaysRoute() != l2.alwaysRoute())
                return false;
        }

        return true;
    }

    public String toString()
    {
        String retVal;

        if(_userLinePair)
        {
            retVal = "  User: " + _userid + ", Line: " + _lineIndex;
            if(_dn != null)
                retVal += ", DN: " + _dn;
        }
        else
        {
            retVal = "  DN: " + _dn;
        }

        retVal += ", AlwaysRoute: " + _alwaysRoute;
        retVal += ", Online: " + _onLine;
        retVal += ", LineActive: " + _lineActive;
        retVal += ", RoutingCall: " + _routingCall;
        retVal += ", Waiting: " + _waiting;
        // Line state and idle time are shown only for active lines with a DN, which keeps
        // getIdleTime from logging its warning.
        if(dn() != null && (_lineActive))
        {
            retVal += ", LS: " + ACLine.statusStr((ACHGLines.instance()).getState(dn()));
            retVal += ", Idle Time: " + getIdleTime();
        }
        retVal += ", RouteUnknown: " + (ACDatabaseParameters.instance()).routeUnknown();

        return retVal;
    }

    private String _dn = null;
    private String _userid;
    private int _lineIndex;

    private boolean _userLinePair = false;
    private boolean _alwaysRoute  = false;

    private boolean _onLine;
    private boolean _lineActive;

    private boolean _routingCall = false;
    private boolean _waiting     = false;

    private static String routingTimerStr = "routingTimer";
    private static String waitTimerStr = "waitTimer";
    private ACTimerTask _routingTimerTask;
    private ACTimerTask _waitTimerTask;
    /**
     * Delays handed to the shared ACTimer for the routing guard and for the wait after a routed
     * call.
     */
    private long ROUTING_TIMEOUT = 10000;
    private long WAIT_TIMEOUT = 1500;

    /**
     * One timer shared by all line instances.
     */
    private static ACTimer _lineTimer = ACTimer.instance();
}
