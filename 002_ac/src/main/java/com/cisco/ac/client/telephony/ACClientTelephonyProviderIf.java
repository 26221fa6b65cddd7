package com.cisco.ac.client.telephony;

/**
 * Interface Class to handle all Provider Events.
 *
 */
public interface ACClientTelephonyProviderIf {

   /** Provider in service callback. */
   void providerInService();

   /** Provider out of service callback. */
   void providerOutOfService();

   /** Provider shutdown callback. */
   void providerShutdown();

   /**
    * Parks reach processParkCall only when an operator parked the call. Unparks may arrive with a
    * null call.
    */
   void processParkCall(ACClientParkedCall parkedCall);
   void processUnparkCall(ACClientParkedCall parkedCall);

   /** Marks the provider as in service. */
   void setProviderInService();
}
