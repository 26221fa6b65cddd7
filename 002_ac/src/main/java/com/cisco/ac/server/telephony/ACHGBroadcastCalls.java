/*
 * Holds queued calls keyed by gid and keeps the shared ACBroadcastCalls index and each call's hunt
 * group sessions in step with that map. Adding a call, dropping it or changing its caller updates
 * the map first. The call is then passed with the matching action to
 * ACHuntGroupSessions.informCall, which sends the client notices on a separate thread. Redirects
 * go to the call's pilot route point when the call is local, or otherwise to the server named by
 * its cmName.
 */
package com.cisco.ac.server.telephony;

import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACHGBroadcastCalls {

    private Hashtable _calls;

    public ACHGBroadcastCalls() {
        _calls = new Hashtable();
    }

    public void addCall(ACQueuedCall call) {
        _calls.put(call.gid(), call);
        ACBroadcastCalls.instance().addCall(call.gid(), call.hgName());
        call.huntGroup().getHuntGroupSessions().informCall(call
            , ACHuntGroupSessions.ADD_CALL);
    }

    /**
     * The index removal and the DROP_CALL notice happen only for a gid that was present, so
     * dropping the same gid twice notifies once.
     */
    public void dropCall(String gid) {
        ACQueuedCall call = (ACQueuedCall) _calls.remove(gid);

        if (call != null) {
            ACBroadcastCalls.instance().dropCall(gid);

            call.huntGroup().getHuntGroupSessions().informCall(call
                , ACHuntGroupSessions.DROP_CALL);
        }
    }

    public void modifyCall(String gid, String caller) {
        ACQueuedCall call = (ACQueuedCall) _calls.get(gid);

        // No notice is sent when the caller is unchanged; the stored caller must be non-null for
        // this comparison.
        if (call != null && !call.caller().equals(caller)) {
            call.setCaller(caller);

            call.huntGroup().getHuntGroupSessions().informCall(call
                , ACHuntGroupSessions.MODIFY_CALL);
        }
    }

    public String redirectCall(String gid, String dn) {
        ACLog.info("ACHGBroadcastCalls redirectCall GID: ", gid, " DN: ", dn);
        ACQueuedCall call = (ACQueuedCall) _calls.get(gid);

        if (call == null) {
            ACLog.info("ACHGBroadcastCalls redirectCall call : "
                           , gid, " doesnot exists");
            return "Failed_Transfer_Call_Does_Not_Exist";
        }
        // Whichever path is taken, its result string is returned unchanged to the caller.
        if (call.local()) {
            return call.pilotRoutePoint().redirectBroadcastCall(gid, dn);
        }
        else {
            return ACInterServerConnections.instance()
                .informRedirectCallToDN(call.cmName(), call, dn);
        }

    }

    public ArrayList getCalls() {
        ArrayList calls = new ArrayList();

        Enumeration e = _calls.elements();

        while (e.hasMoreElements()) {
            calls.add(e.nextElement());
        }

        return calls;
    }

    public ArrayList getLocalCalls() {
        ArrayList calls = new ArrayList();

        Enumeration e = _calls.elements();

        while (e.hasMoreElements()) {
            ACQueuedCall call = (ACQueuedCall) e.nextElement();

            if (call.local()) {
                calls.add(call);
            }
        }

        return calls;
    }

    public boolean callExists(String gcid) {
        return _calls.containsKey(gcid);
    }

    /**
     * Every call whose cmName matches is removed through dropCall, so each one also leaves the
     * shared index and sends its own DROP_CALL notice.
     */
    public void dropCalls(String cmName) {
        Enumeration e = _calls.elements();

        while (e.hasMoreElements()) {
            ACQueuedCall call = (ACQueuedCall) e.nextElement();

            if (cmName.equals(call.cmName())) {
                dropCall(call.gid());
            }
        }
    }

    public void dispose() {
        Enumeration e = _calls.keys();

        while (e.hasMoreElements()) {
            String gid = (String) e.nextElement();

            dropCall(gid);
        }
    }
}
