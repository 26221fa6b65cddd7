/*
 * Optionally holds the connected call, then answers another call. apply() checks connectedCallID:
 * a non-empty ID sends a CallHoldRequest first, and an empty string means no call is connected, so
 * only the CallAnswerRequest for callID goes out. Each request takes its own sequence number from
 * the shared ServerConnect instance.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.communication.ServerConnect;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;
import com.cisco.ma.service.client.protocol.CallAnswerRequest;
import com.cisco.ma.service.client.protocol.CallHoldRequest;

class ACHoldAndAnswerOtherLineTask implements ACWorkerTaskIf {
    /**
     * The empty string stands for no connected call; a null value would make apply() throw a
     * NullPointerException at length().
     */
    private final String connectedCallID;
    private final String callID;
    private final ACAssistantWindow.PopupListener popupListener;

    ACHoldAndAnswerOtherLineTask(ACAssistantWindow.PopupListener popupListener,
            String connectedCallID,
            String callID) {
        this.popupListener = popupListener;
        this.connectedCallID = connectedCallID;
        this.callID = callID;
    }

    public void apply() {
        // If there is a valid connected call, then send a hold request.
        if (connectedCallID.length() > 0) {
            // With connectedCallID "A" and callID "B", hold(A) is sent and then answer(B); with ""
            // and "B", only answer(B) is sent.
            ACLog.debug("Sending a hold request to the server for "
                    + "callID: " + connectedCallID);
            CallHoldRequest callHoldRequest = new CallHoldRequest(
                    ServerConnect.instance().getSequenceNumber(),
                    connectedCallID);
            ServerConnect.instance().sendRequest(callHoldRequest, true,
                    com.cisco.ma.service.client.protocol.CallHoldResponse.class,
                    null);
        }
        
        // Now, send the answer request.
        ACLog.debug("Sending an answer request to the server for "
                + "callID: " + callID);
        // The answer request makes its own getSequenceNumber call instead of reusing the hold
        // request's number.
        CallAnswerRequest callAnswerRequest = new CallAnswerRequest(
                ServerConnect.instance().getSequenceNumber(),
                callID);
        ServerConnect.instance().sendRequest(callAnswerRequest,
                true, com.cisco.ma.service.client.protocol.CallAnswerResponse.class,
                null);
    }
}
