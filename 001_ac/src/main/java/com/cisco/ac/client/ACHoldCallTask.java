/*
 * Sends a single hold request for callID through the shared ServerConnect, with a fresh sequence
 * number and no follow-up request.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallHoldRequest;

/**
 * Worker task that only puts the call named by callID on hold; no answer or unhold request
 * follows.
 */
class ACHoldCallTask implements ACWorkerTaskIf {
    private final String callID;
    private final ACAssistantWindow.PopupListener popupListener;

    ACHoldCallTask(ACAssistantWindow.PopupListener popupListener,
            String callID) {
        this.popupListener = popupListener;
        this.callID = callID;
    }

    /**
     * callID goes into the request without any check; the sequence number is drawn from
     * ServerConnect just before the request is built, and CallHoldResponse.class tells sendRequest
     * which response type to expect.
     */
    public void apply() {
        ACLog.debug("Sending a hold request to the server for callID: " 
                + callID);
        CallHoldRequest callHoldRequest = new CallHoldRequest(
                ServerConnect.instance().getSequenceNumber(),
                callID);
        ServerConnect.instance().sendRequest(callHoldRequest, true,
                com.cisco.ma.service.client.protocol.CallHoldResponse.class,
                null);
    }
}
