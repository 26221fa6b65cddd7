/*
 * Receives notifications about queued calls, operator logins, JTAPI credentials and call-forward
 * status, logs each one and hands it to the matching client-side singleton. Queued-call events
 * either create ACClientQueuedCall objects or update ACQueuedCallsList by gid. User events go to
 * ACClientTelephonyMgr, and forward-status changes go to the directory table and the speed-dial
 * window. One shared instance is created when the class loads and is reached through instance().
 */
package com.cisco.ac.client;

import com.cisco.ac.client.directory.ACDirTable;
import com.cisco.ac.client.telephony.ACClientQueuedCall;
import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;

/**
 * ACClientCallback - implements a client callback interface.
 * 
 */
public class ACClientCallback
{
   /**
    * Constructor
    * 
    */
   public ACClientCallback ()
   {
   }

   /**
    * 
    * @param pilots
    * @param gids
    * @param callers
    */
   public void existingCalls (ArrayList pilots, ArrayList gids, ArrayList callers)
   {
      // pilots, gids and callers are parallel lists read at the same index. The loop is bounded by
      // pilots, so a shorter gids or callers list throws IndexOutOfBoundsException, and a
      // non-String element throws ClassCastException.
      ACLog.info("ACCallback existing Calls");

      // Create a new queued call for each one:
      for (int c = 0; c < pilots.size(); c++)
      {
         new ACClientQueuedCall((String) pilots.get(c), (String) gids.get(c), (String) callers.get(c));
      }
   }

   /**
    * 
    * @param pilot
    * @param gid
    * @param caller
    */
   public void addCall (String pilot, String gid, String caller)
   {
      ACLog.info("ACCallback addCall pilot: " + pilot, " gid: " + gid,
                 " caller: " + caller);
      new ACClientQueuedCall(pilot, gid, caller);
   }

   /**
    * 
    * @param gid
    */
   public void removeCall (String gid)
   {
      ACLog.info("ACCallback removeCall: ", gid);
      ACQueuedCallsList.instance().processDroppedCall(gid);
   }

   /**
    * 
    * @param gid
    * @param caller
    */
   public void modifyCall (String gid, String caller)
   {
      ACLog.info("ACCallback modifyCall: ", " gid: ", gid, " Caller: ", caller);
      ACQueuedCallsList.instance().processUpdateCall(gid, caller);
   }

   /**
    * 
    * @param userName
    * @param password
    */
   public void changeJTAPIUserNameAndPassword (String userName, String password)
   {
      // Only the user name is logged; the password is passed on without being written to the log.
      ACLog.info("ACClientCallback.changeJTAPIUserNameAndPassword(): userName -> " + userName);
      ACClientTelephonyMgr.instance().changeJTAPIUserNameAndPassword(userName,
	  	     password);
   }

   /**
    * 
    * @param username
    * @param dns
    */
   public void userLogin (String username, ArrayList dns)
   {
      ACLog.info("ACClientCallback userLogin: " + username);
      ACClientTelephonyMgr.instance().addOperator(username, dns);
   }

   public void userLogout (String username)
   {
      ACLog.info("ACClientCallback userLogout: " + username);
      ACClientTelephonyMgr.instance().removeOperator(username);
   }

   /**
    * 
    * @param dn
    * @param cfaInfo
    */
   public void cfaChanged (String dn, int cfaInfo)
   {
      ACLog.info("ACClientCallback cfaChanged DN: ", dn, " CFA: " + cfaInfo);
      // The directory table's status for this DN is updated before the speed-dial window is told
      // that the status changed.
      ACDirTable.instance().modifyCfaStatus(dn, cfaInfo);
      ACSpeedDialWindow.instance().cfaStatusChanged();
   }

   /**
    * instance - instance method for this singleton class.
    */
   public static ACClientCallback instance ()
   {
      return _instance;
   }

   private static ACClientCallback _instance = new ACClientCallback();
}
