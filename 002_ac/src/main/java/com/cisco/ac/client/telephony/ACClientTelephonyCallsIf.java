/*
 * Declares the callbacks a listener implements to learn of call state changes and failures, along
 * with integer codes for call status and for failure reasons.
 */
package com.cisco.ac.client.telephony;

public interface ACClientTelephonyCallsIf {

   //Call Status
   int RINGING        = 1;  //INCOMING
   int OUTGOING       = 2;  //OUTGOING
   int TALKING        = 3;  //ONGOING
   int HELD           = 4;  //ONHOLD
   int DROPPED        = 5;  //DROPPED
   int UNKNOWN        = 6;
   int REMOTEINUSE    = 7;  //REMOTE IN USE OF CALL(CALL IS NOT ACTIVE ON MY PHONE)

   //failure reasons
   int CALL_FAILED          = 1;
   /**
    * Failure codes reuse the values 1 to 4 that status codes also use, so a value only has meaning
    * next to where it came from, such as the failure argument of processFailedCall.
    */
   int CONSULT_FAILED       = 2;
   int CONFERENCE_FAILED    = 3;
   int OUTOFBANDWIDTH       = 4;

   void processNewIncomingCall(ACClientCall call);
   void processNewOutgoingCall(ACClientCall call);
   void processDroppedCall(ACClientCall call);
   void processHeldCall(ACClientCall call);
   void processActiveCall(ACClientCall call);
   void processUpdateCall(ACClientCall call);
   void processExistingCall(ACClientCall call);
   void processRemoteInUseCall(ACClientCall call);
   void processUnknownStateCall(ACClientCall call);
   void processFailedCall(ACClientCall call, int failure);
   void processFailedTransferToVM();
   void processFailedToReInitTelephony();

}
