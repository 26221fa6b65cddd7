/*
 * Keeps one shared map, reachable through instance(), from a call's gid to the name of the hunt
 * group it was broadcast in, so code that holds only a gid can find its hunt group.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.server.DBL.ACHuntGroup;

import java.util.Hashtable;

public class ACBroadcastCalls {

    private Hashtable _calls;

    public ACBroadcastCalls() {
        _calls = new Hashtable();
    }

    public void addCall(String gid, String hgName) {
        _calls.put(gid, hgName);
    }

    public void dropCall(String gid) {
        _calls.remove(gid);
    }

    public String getHuntGroupName(String gid) {
        return (String) _calls.get(gid);
    }


    /**
     * An unknown gid gives null at once; only a stored name is looked up through
     * ACServerTelephony.
     */
    public ACHuntGroup getHuntGroup(String gid) {
        String hgName = (String) _calls.get(gid);
        if (hgName == null) {
            return null;
        }
        return ACServerTelephony.instance().getHuntGroup(hgName);
    }


    public static ACBroadcastCalls instance() {
        return _instance;
    }

    public static ACBroadcastCalls _instance = new ACBroadcastCalls();
}
