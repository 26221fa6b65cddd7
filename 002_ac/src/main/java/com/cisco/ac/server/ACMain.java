/*
 * Starts the AC server process. main sends stdout and stderr to a log file chosen by operating
 * system, then calls startACServer on the singleton. startACServer brings up logging and
 * bootstrap, retries until the database answers, loads dial and directory lookup rules, sets the
 * RMI hostname, and starts the user-list, line-state and client-subscription components. A
 * separate thread registers per-table change callbacks that send database updates to
 * ACDatabaseParameters methods. After telephony and then communication are initialized, the
 * calling thread waits on the singleton's monitor until stopACServer calls notifyAll.
 */
package com.cisco.ac.server;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACVersion;
import com.cisco.ac.common.dialrules.ACDialRules;
import com.cisco.ac.common.dialrules.ACDirectoryLookupRules;
import com.cisco.ac.server.DBL.ACBuildUserListFromDB;
import com.cisco.ac.server.DBL.ACCallManager;
import com.cisco.ac.server.DBL.ACCallManagers;
import com.cisco.ac.server.DBL.ACDBLConnector;
import com.cisco.ac.server.DBL.ACDatabaseParameters;
import com.cisco.ac.server.DBL.DBCN.ACDBCNListener;
import com.cisco.ac.server.DBL.DBSUBSCRIBER.ACDBSubscriber;
import com.cisco.ac.server.DBL.DBSUBSCRIBER.TableChangeAdapter;
import com.cisco.ac.server.LSS.ACCCMLineStateListener;
import com.cisco.ac.server.LSS.ACClientSubscriptions;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.server.communication.ACServerCommunication;
import com.cisco.ac.server.telephony.ACServerTelephony;
import com.cisco.ac.util.ACLog;
import com.cisco.ccm.util.ncs.JDBString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

public class ACMain
{
 /**
  *  This is the class which initializes the Attendant Console Server  
  */
 public static void main(String args[]) 
 {
   // An exception while setting up the redirect is caught and ignored, so the server still starts
   // and keeps writing to the original streams.
   try
   {
      // Redirect the errout in a file
       PrintStream outErrStream =null;
       String outFileName=null;

       // Any os.name containing "windows", in any case, selects the Windows path; every other
       // value selects the Unix-style path.
       String os=System.getProperty("os.name");
    
      if(os.toLowerCase().indexOf("windows") >=0)

	 {
	    outFileName="C:\\cisco\\common\\logs\\cm\\trace\\ac\\logs\\ac_j.out.log";
	 }

      else
	 {
	   outFileName="/var/log/active/cm/trace/ac/logs/ac_j.out.log";
	 }


      // append unless the existing log has grown to 2 MB
      FileOutputStream logFile = new FileOutputStream(outFileName,(new File(outFileName).length())<2097152);          

      // Autoflush is on, so each println goes straight to the file.
      outErrStream = new PrintStream(logFile, true);

      outErrStream.println("**** file path "+outFileName+" ****");
      outErrStream.println("**** Log started " + new Date() + " ****");
      outErrStream.flush();
      // From here System.err and System.out both write to the same file, so the later System.out
      // and System.err calls in this class end up in this log.
      System.setErr(outErrStream);
      System.setOut(outErrStream);
    }
   catch (Exception ioe)
     {
    	 
     }
  // This call runs whether or not the redirect succeeded, and it blocks the main thread until
  // stopACServer releases it.
  ACMain.instance().startACServer(args);
 }
 /**
  *  Singleton instance
  */
 public static ACMain instance()
 {
  // _instance is created in the static initializer, so this never returns null and needs no
  // locking.
  return _instance;
 }
 /**
  *  Initialize and start ACServer
  * @param args : arguments to startup, none used currently
  */
 public synchronized void startACServer(String args[])
 {
  // initialize logging for the server


  try 
  {

    // The logger must come up first, because every later step reports through ACLog; if it throws,
    // the method returns and nothing else is started.
    ACLog.instance().initLogger();
    ACLog.info("");
    ACLog.info("********************************************************");
    ACLog.info("****** Cisco CallManager Attendant Console Server ******");
    ACLog.info("*** Version  : ",ACVersion.version(),"                  ***");
    ACLog.info("*** Built on : ",ACVersion.buildDate(),"                  ***");
    ACLog.info("*******************************************************");
    ACLog.info("");
  } catch (Exception ex) {
    System.err.println("FATAL: Failed to initialize logger: " + ex);
    return;
  }
  
  // An exception from any step between here and communication init is logged, and the method
  // returns before wait(), so main ends.
  try {
   ACBootstrap bootstrap = ACBootstrap.instance();
   bootstrap.init(); // do initialization 

   // now see if the database is up
   ACDBLConnector conn = new ACDBLConnector();
   // Retries once per second with no limit. Startup continues only after testConnection returns
   // without throwing.
   while (true) {
    try {
	   ACLog.info("Checking connectivity with database...");
	   conn.testConnection(); 
    }
    catch (Exception e) {
	    	   ACLog.info("Checking connectivity with database...failed");
          try {
          Thread.sleep(1000); // just to put some space before next attempt
          } catch (Exception ex) { }
          continue;
    }    
   break;
   }
    // The probe connection is closed only once a test has succeeded.
    conn.close();
    
 	ACLog.info("Checking connectivity with database...done");
 
   ACDatabaseParameters dbparams = ACDatabaseParameters.instance();

    dbparams.reload();
	
	//load translation patterns
    ArrayList dialRuleslist = dbparams.loadDialRules();
    int numberOfRules = dialRuleslist.size();	
    boolean isSuccess = false;
    
	// A failed load is logged as an error only when the list had entries; a failure on an empty
	// list is not reported.
	isSuccess = ACDialRules.instance().loadFromArrayList(dialRuleslist);
	
	if (isSuccess)
	{
		ACLog.info("Loaded " + numberOfRules + " ACDialRules from ArrayList");
	}
	else
	{
		if (numberOfRules!=0)
		    ACLog.error("Error loading ACDialRules from ArrayList");
	}
	

	//load directory lookup rules
	ArrayList directoryLookupRuleslist = dbparams.loadDirectoryLookupRules();
	numberOfRules = directoryLookupRuleslist.size();	
	isSuccess = false;
	// numberOfRules and isSuccess are reused here and follow the same rule as the dial rules: an
	// error is reported only for a non-empty list.
	isSuccess = ACDirectoryLookupRules.instance().loadFromArrayList(directoryLookupRuleslist);
		
    if (isSuccess)
	{
		ACLog.info("Loaded " + numberOfRules + " ACDirectoryLookupRules from ArrayList");
	}
	else
	{
		if (numberOfRules!=0)
	      ACLog.error("Error loading ACDirectoryLookupRules from ArrayList");
	}
   
   // This runs before ACServerCommunication.instance().init() below, so the system property is
   // already set when that layer starts.
   setRMIHostname();
   
    ACBuildUserListFromDB dirList = new ACBuildUserListFromDB();
    dirList.start();

    // The listener is kept in a field so stopACServer can abort it later.
    lssn = ACCCMLineStateListener.instance();
    lssn.start();

    ACClientSubscriptions cls = ACClientSubscriptions.instance();
    cls.start();
    
   // register for DB change notifications in the background
    new Thread()
    {
    public void run()
    { 
     try
     {
      ACLog.info("Start Registering for the change notificaiton");
      
      // Because this runs on its own thread, a slow or failing subscription does not delay
      // telephony or communication startup; its exceptions are only logged here.
      setDBSubscriber();
    
      ACLog.info("End Registering for the change notificaiton");

      }    
      catch (Exception ex)
      {
       ACLog.error("Error Registering for DB Change Notification: " + ex);
       ACLog.info(ex.getMessage());
       ACLog.errorStackTrace(ex);
       
      }
    }
    }.start();

    ACServerPerfmon.setServerValues();

    // Telephony engine is started before communication
    ACServerTelephony.instance().init();
    
    // If ACServerCommunication init throws an ACException, ACInterServerConnections init is
    // skipped. The exception is logged at info level, and the method still goes on to wait.
    try
	    {
	     ACServerCommunication.instance().init();
	     ACInterServerConnections.instance().init();
	    }
    catch(ACException ex)
    	{
    	 ACLog.info(ex.getMessage());
    	}
    }
    catch (Exception ex)
    {
    // The nested try covers the case where logging itself throws; the method then falls back to
    // System.err.
    try
      {
    	  ACLog.error("Error initializing server: " + ex);
          ACLog.errorStackTrace(ex);
      }
    catch (Exception ex2)   // this should not happen, but we shouldn't fail
    {
      System.err.println("FATAL: " + ex2);
    }
      return;
    }

    // block until stopACServer
    try
       {
          // wait() releases this monitor, which is held by the synchronized method, so that
          // stopACServer can enter and call notifyAll. An interrupt also ends the wait and
          // returns.
          wait();
       }
    catch (InterruptedException ex)
       {
       }
  }
 /**
  *  Abort the existing server and unblock the startServer method
  */
 public synchronized void stopACServer()
 {
  // After the first stop, lssn is null, so a repeated call only notifies waiters.
  if (lssn != null) {
    lssn.abort();
    lssn = null;
  }
  // Wakes the thread blocked in startACServer, which then returns from main's call.
  notifyAll(); // unblock startACServer thread
 }

 /**
  * This method attempts to set the system property java.rmi.server.hostname
  * for the AC server process.  It looks at the list of callmanager servers
  * from the database, and if they are _all_ configured with hostnames, then
  * the hostname is set to the local hostname (the hostname of this host).
  * If any of the callmanager servers are configured with ip addresses, then
  * we leave the hostname property unset, as the system will default to the
  * local ip address of this host.
  */
 private void setRMIHostname()
 {
   // Hostname mode is assumed until some server disproves it; an empty server list leaves this
   // true, so the local hostname is advertised.
   boolean allByHostname = true;
   Enumeration e = ACCallManagers.instance().getCMServers();
   while (e.hasMoreElements())
   {
     ACCallManager cm = (ACCallManager)e.nextElement();
     String server = cm.getServer();
     try
     {
       // For a numeric address, getByName returns an address whose getHostAddress text equals the
       // input, so a match means the entry is an IP address. A hostname resolves to different
       // text.
       InetAddress address = InetAddress.getByName(server);
       if (address.getHostAddress().equals(server))
       {
         // this is an ip address, not a hostname
         allByHostname = false;
         break;
       }
     }
     catch (UnknownHostException ex)
     {
       // A name that cannot be resolved also counts as not configured by hostname and ends the
       // scan.
       allByHostname = false;
       break;
     }
   }

   if (allByHostname)
   {
     ACLog.info("All callmanager servers configured with hostnames");
     try
     {
       String thisHost = InetAddress.getLocalHost().getHostName();
       // This property is set only in hostname mode; otherwise it is left untouched.
       System.setProperty("java.rmi.server.hostname", thisHost);
       ACLog.info("Advertising RMI server as running on: " + thisHost);
       System.out.println("Running on: " + thisHost);
     }
     catch (UnknownHostException ex)
     {
       System.err.println("Cannot determine IP Address for localhost");
     }
   }
   else
   {
     ACLog.info("Not all callmanager servers are configured with hostnames");
     ACLog.info("RMI server will be advertised as IP address of this host");
   }
 }

 /**
  *  Subscribe to the database tables whose changes the server reacts to
  */
 private void setDBSubscriber()
 {
	 // Each adapter below captures this singleton and, in onChange, logs the table name and calls
	 // one ACDatabaseParameters method.
	 ACDatabaseParameters db = ACDatabaseParameters.instance();
	 ACDBSubscriber sub = new ACDBSubscriber();
	 
			// The first argument is the database table name watched by the subscriber.
			sub.subscribe("applicationdialrule",
				 new TableChangeAdapter()
				 {
					 public void onChange(JDBString str)
					 {
						 String msg = "On Change: ACDBSubscriber.APPLICATION_DIALRULE_TABLE = applicationdialrule";
						 ACLog.info(msg);
						 
						 ACLog.info(" Calling  db.reloadApplicationDialRuleTable()");
						 db.reloadApplicationDialRuleTable();
					 }
				}
				 );


			sub.subscribe("pilot",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change DB Table:ACDBSubscriber.PILOT_TABLE = pilot";
							 ACLog.info(msg);
							 
							 ACLog.info(" Calling  db.pilotPointChanged() ");
							 db.pilotPointChanged();
						 }
					}
					 );


			sub.subscribe("pilotuser",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.PILOT_USER_TABLE = pilotuser";
							 ACLog.info(msg);
							 
							 ACLog.info(" Calling  db.reloadPilotUserTable() ");
							 db.reloadPilotUserTable();
						 }
						 
					}
					 );


			sub.subscribe("pilothuntgroup",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.PILOT_HUNT_GROUP_TABLE = pilothuntgroup";
							 ACLog.info(msg);
							 
							 ACLog.info(" Calling  db.huntGroupLinesChanged() ");
							 db.huntGroupLinesChanged();
						 }
					}
					 );


			sub.subscribe("processconfig",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.PROCESS_CONFIG_TABLE = processconfig";   
							 ACLog.info(msg);
							 
							 ACLog.info(" Calling  db.reloadConfigParams() ");
							 db.reloadConfigParams();
						 }
						 
					}
					 );


			// Changes to this table are only logged; no reload is triggered.
			sub.subscribe("processconfigdefaults",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.PROCESS_CONFIG_DEFAULT_TABLE = processconfigdefaults";
							 ACLog.info(msg);
						 }
					}
					 );


			sub.subscribe("processnodeservice",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.PROCESS_NODE_SERVICE_TABLE = processnodeservice";
							 ACLog.info(msg);						
							 ACLog.info(" Calling  db.loadTraceConfiguration() ");
							 db.loadTraceConfiguration();
						 }
					}
					 );


			// The callmanagergroupmember and devicepool tables both trigger
			// callManagerGroupChanged.
			sub.subscribe("callmanagergroupmember",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.CALLMANAGER_GROUPMEMBER_TABLE = callmanagergroupmember";
							 ACLog.info(msg);
							 ACLog.info(" Calling  db.callManagerGroupChanged() ");
							 db.callManagerGroupChanged();
						 }
					}
					 );

			sub.subscribe("devicepool",
					 new TableChangeAdapter()
					 {
						 public void onChange(JDBString str)
						 {
							 String msg = "On Change: ACDBSubscriber.DEVICEPOOL_TABLE = devicepool";
							 ACLog.info(msg);
							 
							 ACLog.info(" Calling  db.callManagerGroupChanged() ");
							 db.callManagerGroupChanged();		
						 }
					}
					 );


				sub.subscribe("CallForwardDynamic",
						 new TableChangeAdapter()
						 {
							 public void onChange(JDBString str)
							 {
								 String msg = "On Change: ACDBSubscriber.CALLFORWARDDYNAMIC_TABLE = CallForwardDynamic";

								 ACLog.info(msg);
								 
								 // The directory number key comes from the old value of fknumplan,
								 // and the voicemail profile is passed as an empty string.
								 String new_dn = str.getOldValue("fknumplan"); 
								 String vmProf = "";
								 String cfa=str.getNewValue("cFADestination");  // can be NULL, if so get the result as "NULL"
					     
								 String cfavmString=str.getNewValue("cFAVoiceMailEnabled"); // can be NULL, if so get the result as "NULL"
								 
								 boolean cfavm = false;
								 
								 // Only the value "t", in any case, sets voicemail forwarding; the
								 // "NULL" text for a null column leaves it false.
								 if(cfavmString.equalsIgnoreCase("t"))
									 cfavm = true;
								 
								 
								 ACLog.info("cfa = " + cfa);
								 ACLog.info("cfavmString = " + cfavmString);
								
								// A null destination arrives as the text "NULL" and is passed on
								// as an empty string.
								if("NULL".equalsIgnoreCase(cfa) )
								{
									cfa = "";
								}


									ACLog.info(" Calling  db.numPlanChanged from .CALLFORWARDDYNAMIC_TABLE");
								   // The change type, DBCN_CHANGE, goes along with the number,
								   // profile and forward-all values built above.
								   db.cfaChanged(ACDatabaseParameters.DBCN_CHANGE,new_dn,vmProf,cfa,cfavm);
							 }
						}
						 );




						 sub.subscribe("numplan",
								 new TableChangeAdapter()
								 {
									 public void onChange(JDBString str)
									 {
										 String msg = "On Change: ACDBSubscriber.NUMPLAN_TABLE = numplan";

										 ACLog.info(msg);

										 // The old number is used for the pilot check below, and
										 // the new number is passed to numPlanChanged.
										 String old_dn = str.getOldValue("dNOrPattern"); 
										 String new_dn = str.getNewValue("dNOrPattern");
										 String vmProf = str.getNewValue("fkVoiceMessagingProfile"); // can be NULL, if so get the result as "NULL"
									     String cfa="";
									     String cfavmString="";
							
									     boolean cfavm = false;
							
									     if(cfavmString.equalsIgnoreCase("t"))
										 cfavm = true;
							
							
									     ACLog.info("old_dn = " + old_dn);
									     ACLog.info("new_dn = " + new_dn);
									     ACLog.info("vmProf = " + vmProf);
									     ACLog.info("cfa = " + cfa);
									     ACLog.info("cfavmString = " + cfavmString);
									      
									      // When the old number is a pilot number, only the pilot
									      // points are reloaded, and the early return skips
									      // numPlanChanged.
									      if(ACServerTelephony.instance().isPilotNumber(old_dn) )
									      {
												ACLog.info(" This is a Pilot Number old_dn = " + old_dn);
												ACLog.info(" Calling  db.pilotPointChanged() with pilotpoint old_dn = " + old_dn);
												db.pilotPointChanged();
												return;
											 }

									      if("NULL".equalsIgnoreCase(cfa) )
									      {
									    	  cfa ="";
									      }
									      ACLog.info(" Calling  db.numPlanChanged ");
										  db.numPlanChanged(ACDatabaseParameters.DBCN_CHANGE,new_dn,vmProf,cfa,cfavm);

									 }
								}
								 );
						 
						 
 }
 
 /**
  * Set in startACServer and cleared in stopACServer; both are synchronized on this instance.
  */
 private ACCCMLineStateListener lssn; // line state subscription
 private ACDBCNListener dbcn;
 private static final ACMain _instance = new ACMain();
}
