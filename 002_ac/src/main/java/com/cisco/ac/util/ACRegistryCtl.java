/*
 * Publishes the service's performance counters through a JPIWriter held in one static field.
 * Loading the class runs a static block that calls jstatsInit, creates counter instance 0 of class
 * 1 with a display name, and sets the clients-online counter to zero, printing whether each step
 * succeeded. Each update method then forwards an action code and a value for one fixed counter ID
 * to jstatsUpdate. The class also hands out fixed LDAP connection settings.
 */
package com.cisco.ac.util;

import com.cisco.ccm.serviceability.pi.JPIWriter;

public class ACRegistryCtl
{
	/**
	 * These are the codes passed as the action argument of the update methods; the static block
	 * uses CREATE_INSTANCE and SET_VALUE.
	 */
	public static final int  CREATE_INSTANCE = 0;
    public static final int  DELETE_INSTANCE = 1;
    public static final int  INCREMENT = 2;
    public static final int  DECREMENT = 3;
    public static final int  SET_VALUE = 4;
    public static final int  CLEAR = 5;


    /* --[ TCD IDs ]------------------------------------------------------ */

    /* -- Class */
    public static final int TCDSRV_CLASS_ENUM_FIRST               = 1;
    public static final int TCDSRV_CLASS_ID                       = 0;

    /* -- Instance */
    public static final int TCDSRV_INSTANCE_FIRST                 = 0;
    /**
     * ID 0 is the one passed when the static block creates the instance, and by
     * updateTcdSrvPerfObject.
     */
    public static final int TCDSRV_PERF_OBJECT                    = 0;

    /* -- Counters & Gauges */
    public static final int TCDSRV_HEARTBEAT                      = 2;
    public static final int TCDSRV_STARTTIME                      = 4;
    public static final int TCDSRV_NUM_TOTAL_CALLS                = 6;
    public static final int TCDSRV_NUM_ACTIVE_CALLS               = 8;
    public static final int TCDSRV_NUM_LINES                      = 10;
    public static final int TCDSRV_NUM_CLIENTS                    = 12;
    public static final int TCDSRV_NUM_CLIENTS_ONLINE             = 14;
    public static final int TCDSRV_NUM_CTI_ROUTE_POINTS           = 16;
    public static final int TCDSRV_NUM_ACTIVE_LINES               = 18;
    public static final int TCDSRV_NUM_IDLE_LINES                 = 20;
    public static final int TCDSRV_NUM_REDIRECTEDCALLS            = 22;
    public static final int TCDSRV_NUM_REGISTERED_CLIENTS         = 24;
    public static final int TCDSRV_NUM_SCM_LINE_LINK_STATE        = 26;
    /**
     * Counter IDs step by two from 2 to 28, and each has exactly one update method below.
     */
    public static final int TCDSRV_VERSION                        = 28;
    public final static String EMPTY_STRING = "";
    public final static String CATEGORYNAME_CCM_ACSERVER         = "";
    /**
     * This display name is passed only with the CREATE_INSTANCE call in the static block.
     */
    public final static String DISPLAYNAME_CCM_ACSERVER          = "Cisco CallManager Attendant Console";

    /**
     * Declared before the static block, so class initialisation assigns it first and the block can
     * use it.
     */
    protected static final com.cisco.ccm.serviceability.pi.JPIWriter _writer = com.cisco.ccm.serviceability.pi.JPIWriter.getInstance();
  
    static
    {
       // A nonzero return code means failure; it is only printed, and the block still goes on to
       // create the instance.
       int rc =_writer.jstatsInit(  EMPTY_STRING );
       if (rc != 0)
       {
          System.out.println("jstatsInit init failed");
       }
       else
       {
          System.out.println("jstatsInit init success");
       }
      //class = TCDSRV_CLASS_ENUM_FIRST (1), perf counter ID = TCDSRV_PERF_OBJECT (0);
      rc = _writer.jstatsUpdate(TCDSRV_CLASS_ENUM_FIRST,TCDSRV_INSTANCE_FIRST,TCDSRV_PERF_OBJECT, CREATE_INSTANCE, DISPLAYNAME_CCM_ACSERVER, 0);
       // Creating instance 0 of class 1 follows the same rule: a nonzero code is reported as
       // failure but not acted on.
       if( rc != 0)
          System.out.println("jstatsUpdate create the instance failed");
	      else
          System.out.println("jstatsUpdate create the instance success");
 
      //Update initial value for perf counter TCDSRV_NUM_CLIENTS_ONLINE
      //class = TCDSRV_CLASS_ENUM_FIRST (1), perf counter ID = TCDSRV_NUM_CLIENTS_ONLINE (14);
      rc = _writer.jstatsUpdate(TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_CLIENTS_ONLINE, SET_VALUE,EMPTY_STRING,0);
			// Starts the clients-online counter at 0 with SET_VALUE, before any update method can
			// change it.
			if( rc !=0 )  System.out.println("jstatsUpdate update the TCDSRV_NUM_CLIENTS_ONLINE counter failed");
			else System.out.println("jstatsUpdate update the TCDSRV_NUM_CLIENTS_ONLINE counter success");
    }

	public static String getLdapURL() {
		// Builds the URL from a fixed host and port on every call; nothing here reads
		// configuration.
		return "ldap://" + "ldap-host.example" + ":" + 8404;
	}
	
	/**
	 * The bind DN sits under the same organisation entry that getLdapCISCOBASE returns.
	 */
	public static String getLdapMgrDN() {
		return "cn=Directory Manager, o=cisco.com";
	}

	public static String getLdapMgrPW() {
		return "";
	}
	
	public static String getLdapCISCOBASE() {
		return "o=cisco.com";
	}
	
	public static String getLdapDIRTYPE() {
		return "Default";
	}
	
	public static void tcdSrvstatsClearAll() { } 
        /* perf counter ID = TCDSRV_PERF_OBJECT = 0
         */
        public static void updateTcdSrvPerfObject(int action, int value)
        {
                // Every update method has this shape: class 1, instance 0, the method's counter
                // ID, the caller's action and value, and no text. The return code is discarded, so
                // a failed update goes unnoticed.
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_PERF_OBJECT, action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_VERSION = 28
         */
        public static void updateTcdSrvVersion(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_VERSION , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_SCM_LINE_LINK_STATE = 26
         */
        public static void updateTcdSrvNumScmLineLinkState(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_SCM_LINE_LINK_STATE , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_HEARTBEAT = 2
         */
        public static void updateTcdSrvHeartbeat(int action, int value)
        {
                // With INCREMENT or DECREMENT the value argument is still forwarded unchanged; how
                // it is applied is left to jstatsUpdate.
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_HEARTBEAT , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_STARTTIME = 4
         */
        public static void updateTcdSrvStarttime(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_STARTTIME , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_CTI_ROUTE_POINTS = 16
         */
        public static void updateTcdSrvNumCtiRoutePoints(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_CTI_ROUTE_POINTS , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_TOTAL_CALLS = 6
         */
        public static void updateTcdSrvNumTotalCalls(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_TOTAL_CALLS , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_ACTIVE_CALLS = 8
         */
        public static void updateTcdSrvNumActiveCalls(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_ACTIVE_CALLS , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_REDIRECTEDCALLS = 22
         */
        public static void updateTcdSrvNumRedirectedCalls(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_REDIRECTEDCALLS , action,EMPTY_STRING, value );
        }
        /* 
         * perf counter ID = TCDSRV_NUM_CLIENTS = 12
         */
        public static void updateTcdSrvNumClients(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_CLIENTS , action,EMPTY_STRING, value );
        }        
        /* 
         *perf counter ID = TCDSRV_NUM_CLIENTS_ONLINE = 14
         */
        public static void updateTcdSrvNumClientsOnline(int action, int value)
        {
                // This is the same counter the static block sets to 0 at class load, so updates
                // here start from that value unless that step failed.
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_CLIENTS_ONLINE , action,EMPTY_STRING, value );
        }      
        /* perf counter ID = TCDSRV_NUM_REGISTERED_CLIENTS = 24
         */
        public static void updateTcdSrvNumRegisteredClients(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_REGISTERED_CLIENTS , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_LINES = 10
         */
        public static void updateTcdSrvNumLines(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_LINES , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_ACTIVE_LINES = 18
         */
        public static void updateTcdSrvNumActiveLines(int action, int value)
        {
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_ACTIVE_LINES , action,EMPTY_STRING, value );
        }
        /* perf counter ID = TCDSRV_NUM_IDLE_LINES = 20
         */
        public static void updateTcdSrvNumIdleLines(int action, int value)
        {
                // action is forwarded as given, so any int, not only the six declared codes,
                // reaches jstatsUpdate.
                _writer.jstatsUpdate( TCDSRV_CLASS_ENUM_FIRST, TCDSRV_INSTANCE_FIRST, TCDSRV_NUM_IDLE_LINES , action,EMPTY_STRING, value );
        }
}
