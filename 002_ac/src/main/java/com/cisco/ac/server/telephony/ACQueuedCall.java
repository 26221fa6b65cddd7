/*
 * Holds one queued call's cmName, gid, caller and local flag, and reads its hunt-group name, pilot
 * and route point from the hunt group it belongs to; only the caller can change after
 * construction.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.server.DBL.ACHuntGroup;

public class ACQueuedCall {

    public ACQueuedCall(String cmName, String gid, String caller
        , boolean local, ACHuntGroup huntGroup) {
        _cmName     = cmName;
        _gid        = gid;
        _caller     = caller;
        _local      = local;
        _huntGroup  = huntGroup;
    }

    public String cmName() {
        return _cmName;
    }

    public String gid() {
        return _gid;
    }

    public String caller() {
        return _caller;
    }

    public void setCaller(String caller) {
        _caller = caller;
    }

    public boolean local() {
        return _local;
    }

    /**
     * The hunt-group name is the hunt group's pkid, the value ACHGBroadcastCalls stores in the
     * shared gid index.
     */
    public String hgName() {
        return _huntGroup.pkid();
    }

    public String pilot() {
        return _huntGroup.getDN();
    }

    public ACHuntGroup huntGroup() {
        return _huntGroup;
    }

    public ACPilotRoutePoint pilotRoutePoint() {
        return _huntGroup.getPilotRP();
    }

    String              _caller;
    String              _pilot;
    String              _gid;
    String              _cmName;
    String              _hgName;
    boolean             _local;
    ACHuntGroup _huntGroup;
}
