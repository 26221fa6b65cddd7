/*
 * Opens an intercom call to a manager after holding any connected call. apply() first sends a
 * CallHoldRequest when connectedCallID is non-empty. It then always sends a
 * MakeIntercomCallRequest carrying managerID, so the hold is issued ahead of the intercom request.
 * Each request takes its own sequence number from the shared ServerConnect instance and names its
 * matching response class.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallHoldRequest;
import com.cisco.ma.service.client.protocol.MakeIntercomCallRequest;

/**
 * Puts any connected call on hold, then sends an intercom call request
 * to the server for a manager.
 *
 */
class ACHoldAndIntercomCallTask implements ACWorkerTaskIf {
    /**
     * An empty string means no call to hold; null would throw at the length() check in apply().
     */
    private final String connectedCallID;
    /**
     * Identifies the manager to call. It is sent unchecked, so an empty or null value goes to the
     * request as given.
     */
    private final String managerID;
    private final ACAssistantWindow.PopupListener popupListener;

    ACHoldAndIntercomCallTask(ACAssistantWindow.PopupListener popupListener,
            String connectedCallID, String managerID) {
        this.popupListener = popupListener;
        this.connectedCallID = connectedCallID;
        this.managerID = managerID;
    }

    public void apply() {
        // If there is a valid connected call, then send a hold request.
        if (connectedCallID.length() > 0) {
            // With connectedCallID "A" and managerID "M", hold(A) is sent and then an intercom
            // request for M; with "" only the intercom request is sent.
            ACLog.debug("Sending a hold request to the server for "
                    + "callID: " + connectedCallID);
            CallHoldRequest callHoldRequest = new CallHoldRequest(
                    ServerConnect.instance().getSequenceNumber(),
                    connectedCallID);
            ServerConnect.instance().sendRequest(callHoldRequest, true,
                    com.cisco.ma.service.client.protocol.CallHoldResponse.class,
                    null);
        }

        // Now, send the intercom call request.
        ACLog.debug("Sending an intercom request to the server for "
                + "managerID: " + managerID);
        // The intercom request is built whether or not a hold was sent, and it gets its own
        // sequence number.
        MakeIntercomCallRequest makeIntercomCallRequest =
                new MakeIntercomCallRequest(
                ServerConnect.instance().getSequenceNumber(),
                managerID);
        ServerConnect.instance().sendRequest(makeIntercomCallRequest,
                true, com.cisco.ma.service.client.protocol.MakeIntercomCallResponse.class,
                null);
    }
}
