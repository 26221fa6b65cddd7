/*
 * Asks the server to answer one call. apply() wraps the stored call ID in a CallAnswerRequest,
 * stamps it with a sequence number from the shared ServerConnect instance, and sends it with
 * CallAnswerResponse as the expected reply type.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallAnswerRequest;

/**
 * Sends an answer request to the server for a call.
 *
 */
class ACAnswerCallTask implements ACWorkerTaskIf {
    /**
     * Fixed at construction, so each task instance answers exactly one call.
     */
    private final String callID;
    private final ACAssistantWindow.PopupListener popupListener;

    ACAnswerCallTask(ACAssistantWindow.PopupListener popupListener,
            String callID) {
        this.popupListener = popupListener;
        this.callID = callID;
    }

    public void apply() {
        ACLog.debug("Sending an answer request to the server for "
                + "callID: " + callID);
        // The sequence number is fetched here, when apply() runs, not when the task is created.
        CallAnswerRequest callAnswerRequest = new CallAnswerRequest(
                ServerConnect.instance().getSequenceNumber(),
                callID);
        ServerConnect.instance().sendRequest(callAnswerRequest,
                true, com.cisco.ma.service.client.protocol.CallAnswerResponse.class,
                null);
    }
}
