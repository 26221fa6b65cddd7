/*
 * Holds the connected call, if any, and resumes a held call. apply() sends a CallHoldRequest for
 * connectedCallID only when that ID is non-empty. It then always sends a CallUnHoldRequest for
 * callID. Each request draws a separate sequence number from the shared ServerConnect instance.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallHoldRequest;
import com.cisco.ma.service.client.protocol.CallUnHoldRequest;

class ACHoldAndUnholdCallTask implements ACWorkerTaskIf {
    /**
     * The call to put on hold, or the empty string when none is connected; it must not be null
     * because of the length() check.
     */
    private final String connectedCallID;
    private final String callID;
    private final ACAssistantWindow.PopupListener popupListener;

    ACHoldAndUnholdCallTask(ACAssistantWindow.PopupListener popupListener,
            String connectedCallID,
            String callID) {
        this.popupListener = popupListener;
        this.connectedCallID = connectedCallID;
        this.callID = callID;
    }
    
    public void apply() {
        // If there is a valid connected call, then send a hold request.
        if (connectedCallID.length() > 0) {
            // With connectedCallID "A" and callID "B", the hold for A is issued before the unhold
            // for B; with "", only the unhold for B goes out.
            ACLog.debug("Sending a hold request to the server for "
                    + "callID: " + connectedCallID);
            CallHoldRequest callHoldRequest = new CallHoldRequest(
                    ServerConnect.instance().getSequenceNumber(),
                    connectedCallID);
            ServerConnect.instance().sendRequest(callHoldRequest, true,
                    com.cisco.ma.service.client.protocol.CallHoldResponse.class,
                    null);
        }
        
        // Now, send the unhold request.
        ACLog.debug("Sending an unhold request to the server for "
                + "callID: " + callID);
        // Built after the optional hold, with its own getSequenceNumber call.
        CallUnHoldRequest callUnHoldRequest = new CallUnHoldRequest(
                ServerConnect.instance().getSequenceNumber(), callID);
        ServerConnect.instance().sendRequest(callUnHoldRequest,
                true, com.cisco.ma.service.client.protocol.CallUnHoldResponse.class,
                null);
    }
}
