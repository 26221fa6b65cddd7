package com.cisco.ac.client.telephony;

/**
 * Per-line counterpart of ACClientTelephonyCallsIf, scoped to one address and without the failure
 * callbacks.
 */
public interface ACClientTelephonyLineIf {
    /** @return JTAPI name of the managed <code>javax.telephony.Address</code>. */
  String getName();

    /** @return JTAPI partition name of the managed <code>javax.telephony.Address</code>. */
  String getPartition();
    
    /** If address is shared between terminals. */
  boolean shared();
  
    /** If address is shared between terminals within same partition. */
  boolean partitionShared();

    /** @return Busy trigger value. Integer representing maximum number of calls on the line 
      * above which there is no incoming call delivery.*/
  int getBusyTrigger();
  
  /**
   * Links this interface to the ACClientLine that wraps its address.
   */
  void setACClientLine(ACClientLine line);
  ACClientLine getACClientLine();

    /** Address in service callback for this <code>javax.telephony.Address</code>. */
  void lineInService();

    /** Address out of service callback for this <code>javax.telephony.Address</code>. */
  void lineOutOfService();

    /** Address observation ended callback for this <code>javax.telephony.Address</code>. */
  void lineObservationEnded();

    /** Address removal callback for this <code>javax.telephony.Address</code>. */
  void lineRemoved();
  
  void processNewIncomingCall(ACClientCall call);
  void processNewOutgoingCall(ACClientCall call);
  void processDroppedCall(ACClientCall call);
  void processHeldCall(ACClientCall call);
  void processActiveCall(ACClientCall call);
  void processUpdateCall(ACClientCall call);
  void processExistingCall(ACClientCall call);
  void processUnknownStateCall(ACClientCall call);
  
   /**
    * Called when the call is active on another device sharing the line rather than on this phone.
    */
   void processRemoteInUseCall(ACClientCall call);
}
