/*
 * Asks the server to drop one intercom call. apply() wraps the stored intercom call ID in a
 * CallDropRequest, stamps it with a sequence number from the shared ServerConnect instance, and
 * sends it with CallDropResponse as the expected reply type.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallDropRequest;

/**
 * Sends a request to the server to drop an intercom call.
 *
 */
class ACDropIntercomCallTask implements ACWorkerTaskIf {
    /**
     * Set once at construction and sent exactly as given, with no check for null or empty.
     */
    private final String intercomCallID;
    private final ACAssistantWindow.PopupListener popupListener;

    ACDropIntercomCallTask(ACAssistantWindow.PopupListener popupListener,
            String intercomCallID) {
        this.popupListener = popupListener;
        this.intercomCallID = intercomCallID;
    }

    public void apply() {
        ACLog.debug("Sending a request to drop an intercom call");
        // The sequence number is obtained when apply() runs, not at construction.
        CallDropRequest callDropRequest = new CallDropRequest(
                ServerConnect.instance().getSequenceNumber(),
                intercomCallID);
        ServerConnect.instance().sendRequest(callDropRequest, true,
                com.cisco.ma.service.client.protocol.CallDropResponse.class,
                null);
    }
}
