/*
 * Loads this server's call-processing settings and directory data from the database, keeps the
 * settings in fields with built-in defaults, and tells registered listeners when data changes.
 * Each query is a SQL string built by concatenation and run on its own ACDBLConnector. Row keys
 * are carried as single-quoted strings from getUID, so they can be appended straight into later
 * where clauses. reload() must run before any listener is added or notified, because it is what
 * creates the listener list. The class also stores each pilot user's attendant data as base64
 * chunk rows, reads it back, and migrates it from a CSV file or from an older PilotUser layout.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.common.ACException;
import com.cisco.ac.common.ACLineInfo;
import com.cisco.ac.common.DBL.ACDblIf;
import com.cisco.ac.common.dialrules.ACDialRule;
import com.cisco.ac.common.dialrules.ACDirectoryLookupRule;
import com.cisco.ac.common.user.ACUser;
import com.cisco.ac.server.ACServerClientSessionManager;
import com.cisco.ac.server.DBL.VoiceMail.ACVMDBProfile;
import com.cisco.ac.server.DBL.VoiceMail.ACVMDBProfiles;
import com.cisco.ac.server.DBL.VoiceMail.ACVMPilotPoint;
import com.cisco.ac.server.DBL.VoiceMail.ACVMPilotPoints;
import com.cisco.ac.server.communication.ACInterServerConnections;
import com.cisco.ac.util.ACLog;
import com.cisco.ccm.security.CCMEncryption;
import com.cisco.vos.platform.api.manager.PortManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A single shared instance serves the database-layer interface; most lookups catch their own
 * exceptions, log them and return empty, partial, null or false results instead of throwing.
 */
public class ACDatabaseParameters implements ACDblIf
{
	/**
	 * Created eagerly when the class loads and handed out by instance(); every caller shares its
	 * fields and listener list.
	 */
	private static final ACDatabaseParameters _instance = new ACDatabaseParameters();
	/**
	 * Stays null until reload() assigns a new Vector, so each reload also drops every listener
	 * registered before it.
	 */
	private Vector _dbcnListeners;
	/**
	 * These defaults stay in force until loadConfigParams reads a row with the matching parameter
	 * name; each getter returns whatever the last pass stored.
	 */
	private int _ccmLineStatePort = 3223;
	public int ccmLineStatePort()
	{
		return _ccmLineStatePort;
	}
	
	private int _lssListenPort= 3224;
	public int lssListenPort()
	{
		return _lssListenPort;
	}
	
	private int _tcdSrvListenPort = 4321;
	public int tcdSrvListenPort()
	{
		return _tcdSrvListenPort;
	}	

	private int _dirSyncPeriod= 3;	
	public int dirSyncPeriod()
	{
		return _dirSyncPeriod;
	}
	private int _ctiReqTimeout= 15000;	
	public int ctiReqTimeout()
	{
		return _ctiReqTimeout;
	}
	private int _pilotPointQueueCheckTimer=5;

	public int pilotPointQueueCheckTimer()
	{
		return _pilotPointQueueCheckTimer;
	} 
	
	private String _jtapiUsername = "ac";
	public String jtapiUsername()
	{
		return _jtapiUsername;
	}
	private String _secondJtapiUsername = "ac2";
	private String _deviceAuthenticationAppUsername = "ACDeviceAuthenticationUser";
	public String deviceAuthenticationAppUsername()
	{
		return _deviceAuthenticationAppUsername;
	}
	
	/**
	 * Replaced by getJtapiPassword's result whenever a JTAPIUsername row is read, so the password
	 * always follows the last username applied.
	 */
	private String _jtapiPassword = "<JTAPI_PASSWORD>";
	public String jtapiPassword()
	{
		return _jtapiPassword;
	}

	private String _lssPassword = "<LSS_PASSWORD>";
	public String lssPassword()
	{
		return _lssPassword;
	}

	/**
	 * loadConfigParams sets each of these flags to false only when the stored value is "F" in
	 * either case; any other value makes it true.
	 */
	private boolean _routeUnknown = true;
	public boolean routeUnknown()
	{
		return _routeUnknown;
	}
	
	private boolean _redirectCSS = true;
	public boolean redirectCSS()
	{
		return _redirectCSS;
	}	

	private boolean _keepOriginal = true;
	public boolean keepOriginal()
	{
		return _keepOriginal;
	}	
	
	
	private boolean _resetOriginal = true;
	public boolean resetOriginal()
	{
		return _resetOriginal;
	}	
	/**
	 * Pushed to the port manager as the ac_rmi port in printACData.
	 */
	private int _rmiBindPort = 1102;
	public int rmiBindPort()
	{
		return _rmiBindPort;
	}
	/**
	 * Kept with its single quotes already in place, so loadConfigParams can append it directly as
	 * the fkProcessNode value of the system-wide ProcessConfig query.
	 */
	private String _sysGuid= "'00000000-1111-0000-0000-000000000000'";
	public String systemGUID()
	{
		return _sysGuid;
	}

	private static final int PARAM_BOOLEAN= 0;
	private static final int PARAM_DOUBLE= 1;
	private static final int PARAM_LONG= 2;
	private static final int PARAM_STRING = 3;
  private static final int PARAM_DATE = 4;
  /**
   * Service code used as the tkService filter in the ProcessConfig, ProcessConfigDefaults and
   * ProcessNodeService queries.
   */
  private static final int SERVICE_TCD = 5; 
  /**
   * Compared as the string "11" with the tkdeviceprotocol column in isDeviceSipPhone.
   */
  private static final int DEVICE_PROTOCOL_SIP=11;

	private static final int DB_TYPE_DIALRULE = 1;
  private static final int DB_TYPE_DIRLOOKUP_RULE = 2;

	/**
	 * File name looked up inside the folder passed to migrateToDB.
	 */
	private static final String CSV_INPUTFILE_NAME ="ciscoCCNocSpokenName.csv";
	/**
	 * Table counted in isDeviceControlledByDeviceAuthenticationAppUser to see if a device is
	 * mapped to the application user.
	 */
	private static final String APPLICATION_USER_DEVICEMAP_TABLE = "applicationuserdevicemap";
  /**
   * Parameter name whose value replaces _deviceAuthenticationAppUsername during loadConfigParams.
   */
  private static final String DEVICE_AUTHENTCATION_APP_USERNAME = "DeviceAuthenticationAppUsername";
    
  private long lastVMProfileLoadTime = 0;  
	private static final String EMPTY_STRING = "";
	private static final String SQL_WHERE = " where ";
	/**
	 * Maximum number of raw bytes per pilotuserdata row; for example, 25000 bytes of data are
	 * stored as three rows holding 10000, 10000 and 5000 bytes before encoding.
	 */
	private static final int ACUSERDATA_CHUNK_SIZE = 10000; 
  private static final long VMPROFILE_REFRESH_INTERVAL = 300000; //5 Mins

	public static final int DBCN_INSERT = 1;
	public static final int DBCN_DELETE = 2;
	public static final int DBCN_UPDATE = 3;
	public static final int DBCN_CHANGE = 4;

	public void reload() throws ACException
	{
		// The listener list is created before anything else, so later notifications have a list to
		// walk.
		_dbcnListeners = new Vector();
		// Call managers must be loaded first: the null check below and the per-node config and
		// trace queries all use thisServer().getPkid().
		loadCallManagerServers();

		if (ACCallManagers.instance().thisServer() == null)
		{
			throw new ACException(
				"This server is not configured as a call manager. Check the call manager configuration");
		}

	
		ACHuntGroupUsers.instance().loadUserData();
		// Three passes run in order: service defaults, then rows keyed by the system GUID, then
		// rows keyed by this node. Each pass simply assigns the fields, so a node-specific value
		// overrides a system-wide one, which overrides the default.
		loadConfigParams("ProcessConfigDefaults", false);
		loadConfigParams("ProcessConfig", true);
   	loadConfigParams("ProcessConfig", false);
    // Trace settings come after the call managers because the query is filtered by this node's
    // pkid.
    loadTraceConfiguration();
		ACDNInfoList.instance().load();
		// Also pushes the loaded port numbers to the port manager.
		printACData();
	}

	private String getUID(ResultSet rs, String columnName)
	throws IOException, SQLException
	{
		// Reads a fixed-length 36-character UID and returns it quoted for use in SQL
		byte[] uid = new byte[36];
		// A null stream means the column is SQL NULL. trim() afterwards also strips the trailing
		// zero bytes left in the buffer when fewer than 36 bytes are read.
		InputStream s = rs.getAsciiStream(columnName);
		if (s == null)
		{
			return null;
		}
		s.read(uid);
		String value = new String(uid).trim();

		// A blank value is treated the same as SQL NULL.
		if ((value == null) || (value.equals("")))
		{
			return null;
		}

		// The quotes let callers append the value as a SQL literal without adding their own; for
		// example, abc becomes 'abc'. Values from this method can also be compared with each other
		// directly, as getLines does.
		return "'" + value + "'";
	}

	private static String escapeQuotes(String value)
	{
		// Doubles each single quote so the value can sit inside a single-quoted SQL literal; for
		// example, O'Neil becomes O''Neil. Null passes through unchanged.
		if (value == null)
		{
			return null;
		}
		return value.replaceAll("'", "''");
	}

	public Hashtable getHuntGroups()
	{
		ACLog.info("ACDatabaseParameters:getHuntGroups()");
		// The result is keyed by quoted Pilot pkid, and each group fills its own line list after
		// the Pilot data is loaded.
		Hashtable huntGroups = new Hashtable();
		loadPilotTable(huntGroups);
		Enumeration e = huntGroups.elements();
		while (e.hasMoreElements())
		{
			ACHuntGroup group = (ACHuntGroup) e.nextElement();
			group.loadHuntGroupLines();
		}
		return huntGroups;
	}
	
	private void loadPilotTable(Hashtable huntGroups)
	{
		// Works in two phases: all Pilot rows are read into the map and their result set is
		// closed, and only then is each group filled in with Device, DeviceNumPlanMap and NumPlan
		// lookups on the same connector.
		ACLog.info("ACDatabaseParameters:loadPilotTable()");
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			ResultSet rs = conn.executeQuery("Select * from Pilot");
			while (rs.next())
			{
				// getUID() may return null
				// We "assume":
				//1)pkid in Pilot will be present (!)
				//2)ikPilot in Pilot will be present (!)
				String pkid = getUID(rs, "pkid");
				// Both keys come back quoted or null; a null pkid would make Hashtable.put throw
				// and end the load in the catch below.
				String ikPilot = getUID(rs, "ikPilot");

				String fkDevice = getUID(rs, "fkDevice");
				boolean queueEnabled = rs.getBoolean("isqueueenabled");
				int queueSize = rs.getInt("queuesize");
				int holdTime = rs.getInt("queueholdtimeinsecs");            
        int huntAlgorithmForAc = rs.getInt("tkhuntalgorithmforac");
        
				// Opens its own connector, so this call does not touch the Pilot result set being
				// read.
				Vector cmGroup = getCallManagerGroup(fkDevice);
				ACHuntGroup pilot =
					new ACHuntGroup(pkid, ikPilot, fkDevice, huntAlgorithmForAc, queueEnabled, queueSize, holdTime, cmGroup);

				// A second row with the same pkid replaces the first.
				huntGroups.put(pkid, pilot);
			}
			rs.close();
			// Get the DN and CSS and device name for the pilots, using seperate
			// queries...
			Enumeration groups = huntGroups.elements();
			while (groups.hasMoreElements())
			{
				ACHuntGroup grp = (ACHuntGroup) groups.nextElement();
				// fkDevice is already quoted by getUID, so no quotes are added here.
				rs = conn.executeQuery("Select * from Device where pkid = "+ grp.fkDevice());
				if (rs.next())
				{
					String name = rs.getString("name");
          grp.setName(name);
					grp.setCSS(getUID(rs, "fkCallingSearchSpace"));
				}
				rs.close();


				// dbUIDQuery returns "none" when no mapping row exists and null when the query
				// fails; either way the group stays in the map without a DN.
				String strNumPlan = dbUIDQuery("fkDevice",grp.fkDevice(), 
					"DeviceNumPlanMap", "fkNumPlan",false); 
				if(strNumPlan == null || strNumPlan.equals("none"))
				{
					// this is an error condition
					// it should log this in the
					// tcdsrv and proceed
					ACLog.info("CSCsi74761:Exiting");
					continue;
				}

				rs = conn.executeQuery(	"Select * from NumPlan where pkid = " + strNumPlan);
				if (rs.next())
				{
					grp.setDN(rs.getString("dNOrPattern"));
				}
				rs.close();
			}
		} 
		catch (Exception e)
		{
			ACLog.warn("loadPilotTable(): " + e);
			ACLog.errorStackTrace(e);
		}
		conn.close();
	}
	public Vector getDeviceCMGroup(String device)
	{
		// This connector is only closed here; the lookups and the group query open their own
		// connectors.
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// The device name is a raw string, so it is quoted and escaped, and the returned pkid
			// comes back quoted for getCallManagerGroup.
			String pkid = dbUIDQuery("name", device,
				"Device", "pkid",true);
			conn.close();
			return getCallManagerGroup(pkid);
		} 
		catch (Exception e)
		{
			ACLog.warn("loadCallManagerGroup(): " + e);
			ACLog.infoStackTrace(e);
			// On failure the caller gets an empty group rather than null.
			return new Vector();
		}
	}	
	public Vector getCallManagerGroup(String fkDevice)
	{
		// Follows Device to DevicePool to CallManagerGroup to its member rows, then orders the
		// member names by their priority column.
		Vector cmGroup = new Vector();
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// Each hop feeds the quoted key from the previous lookup into the next where clause
			// without extra quotes.
			String fkDevicePool = dbUIDQuery("pkid", fkDevice,
				"Device", "fkDevicePool", false);
	
			String fkCallManagerGroup = dbUIDQuery("pkid",
				fkDevicePool, "DevicePool", "fkCallManagerGroup", false);
			ResultSet rs = conn.executeQuery(
				"Select * from CallManagerGroupMember where  fkCallManagerGroup = " + 
				fkCallManagerGroup);	
        	
			while (rs.next())
			{
				String fkCallManager = getUID(rs, "fkCallmanager");
				int priority = rs.getInt("priority");	
				String callManager = dbStringQuery("pkid", fkCallManager, 
					"CallManager", "name", false);
		
				// be care of sequence of CM in the CM group.
				if(cmGroup.size() <= priority)
				{
					// setSize pads with nulls, so slot number priority exists before it is filled;
					// a later row with the same priority overwrites the earlier name.
					cmGroup.setSize(priority+1);
				}
				cmGroup.setElementAt(callManager, priority);
			}	
			// if there is a hole in this array, we remove it asap.
			for(int i=0; i < cmGroup.size();)
			{
				Object obj = cmGroup.elementAt(i);
				// The index moves on only when an element is kept, because removeElementAt shifts
				// the remaining elements left. For example, priorities 1 and 3 give [null, A,
				// null, B], which becomes [A, B].
				if(obj == null)
					cmGroup.removeElementAt(i);
				else i++;
			}
		}
		catch (Exception e)
		{
			ACLog.warn("loadCallManagerGroup(): " + e);
			ACLog.infoStackTrace(e);
		}
		conn.close();
		return cmGroup;	
	}
	
	public Hashtable getPilotUserTable()
	{
		// Returns every PilotUser row keyed by quoted pkid; rows read before an error are kept.
		Hashtable huntGroupUsers = new Hashtable();
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			ResultSet rs = conn.executeQuery("Select * from PilotUser");			
			while (rs.next())
			{
				String pkid = getUID(rs, "pkid");
				String userid = rs.getString("userId");
				String passwd = rs.getString("password");
				ACHuntGroupUser user = new ACHuntGroupUser(pkid, userid, passwd);					
				huntGroupUsers.put(pkid, user);
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("loadHuntGroupUserTable(): " + e);
			ACLog.warnStackTrace(e);
		}
		conn.close();
		return huntGroupUsers;
	}
	
	public Vector getPilotHuntGroupTable(String fkPilot)
	{
		// Builds the ordered line list for one pilot; fkPilot must already be quoted, as getUID
		// returns it.
		Vector lineList= new Vector(0); 
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			ResultSet rs = conn.executeQuery("Select * from PilotHuntGroup where fkPilot="+fkPilot);			
			while (rs.next())
			{
				int sortOrder = rs.getInt("sortOrder");
				int lineIndex = rs.getInt("deviceLineIndex");
				String fkPilotUser = getUID(rs, "fkPilotUser");
				String fkNumPlan = getUID(rs, "fkNumPlan");

				boolean always = rs.getBoolean("alwaysRoute");
				ACHuntGroupLine hgln =null;
				// A row points either at a pilot user, which gives a user id plus device line
				// index, or at a NumPlan entry, which gives a directory number plus the
				// alwaysRoute flag.
				if(fkPilotUser != null)
				{
					String userid = dbStringQuery("pkid", fkPilotUser,
						"PilotUser", "userId", false);
					hgln = new ACHuntGroupLine(userid, lineIndex);
				}
				else 
				{
					String dn = dbStringQuery("pkid", fkNumPlan,
						"NumPlan", "dNOrPattern", false);
					hgln = new ACHuntGroupLine(dn, always);
				}

				// sortOrder is treated as 1-based: the list grows to sortOrder slots and the line
				// goes into slot sortOrder-1. For example, rows with sortOrder 2 and 4 give [null,
				// L2, null, L4].
				if(lineList.size() <= sortOrder)
				{
					lineList.setSize(sortOrder); 
				}
				lineList.setElementAt(hgln,sortOrder-1);
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("loadHuntGroupUserTable(): " + e);
			ACLog.warnStackTrace(e);
		}
		// Removing the holes runs even after an exception, so lines read before a failure are
		// returned in order without gaps; for example, the list above becomes [L2, L4].
		for(int i=0; i < lineList.size();)
		{
			Object obj = lineList.elementAt(i);
			if(obj == null)
				lineList.removeElementAt(i);
			else i++;
		}


		conn.close();
		return lineList;
	}

	
	private String dbStringQuery(String keyColumn, String keyValue, String table, String returnColumn, boolean addQuotes)
	{
		// Returns the first row's returnColumn as a string, or null when no row matches or the
		// query fails.
		String retVal = null;
		String query = null;
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// Use addQuotes for raw text values, which are escaped and quoted here; pass false
			// when the value is already quoted by getUID or is numeric.
			if(addQuotes)
			{
				query = "Select "+ returnColumn+ " from "+ table + " where "+
					keyColumn+ " = '" + escapeQuotes(keyValue)+"'";
			}
			else
			{
				query = "Select "+ returnColumn+ " from "+ table + " where "+
					keyColumn+ " = " + keyValue;
			}
			ResultSet rs = conn.executeQuery(query);
			if (rs.next())
			{
				retVal = rs.getString(returnColumn);
			}
			rs.close();	
		} 
		catch (Exception sqlEx)
		{
			ACLog.warn("dbStringQuery: "+ query +": "+ sqlEx);
		}
		conn.close();
		return retVal;
	}
	
	
	private int dbCountQuery(String keyColumn, String keyValue, String table, boolean addQuotes)
	{
		ACDBLConnector conn = new ACDBLConnector();
		// Returns the COUNT(*) of matching rows, or 0 when the query fails.
		int retVal = 0;
		String query; 
		if(addQuotes)
		{
			query = "Select COUNT(*) from "+ table + " where "+
				keyColumn+ " = '" + escapeQuotes(keyValue)+"'";
		}
		else
		{
			query = "Select COUNT(*) from "+ table + " where "+
				keyColumn+ " = " + keyValue;
		}
		try
		{
			ResultSet rs = conn.executeQuery(query);
			if (rs.next())
			{
				retVal = rs.getInt(1);
			}
			rs.close();	
		}
		catch (Exception sqlEx)
		{
			ACLog.warn("dbStringQuery: "+ query+": "+ sqlEx);
		}
		conn.close();
		return retVal;
	}	
	

  
	private String dbUIDQuery(String keyColumn, String keyValue, 
		String table, String returnColumn, boolean addQuotes)
	{
		// Same lookup as dbStringQuery, but the column is read through getUID so the result comes
		// back quoted.
		String retVal = null;
		String query = null;

		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			if(addQuotes)
			{
				query = "Select "+ returnColumn+ " from "+ table + " where "+
					keyColumn+ " = '" + escapeQuotes(keyValue)+"'";
			}
			else
			{
				query = "Select "+ returnColumn+ " from "+ table + " where "+
					keyColumn+ " = " + keyValue;
			}
			ResultSet rs = conn.executeQuery(query);
			if (rs.next())
			{
				retVal = getUID(rs, returnColumn);
			}
			else
			{
				ACLog.info("CSCsi74761: result set is empty:" +
					rs.toString());
				retVal = "none";
			}
			rs.close();	
		}
		catch (Exception sqlEx)
		{
			ACLog.warn("dbUIDQuery: "+ query+": "+ sqlEx);
		}
		conn.close();
		return retVal;
	}		
	    
	public void printACData()
	{
		ACLog.debug("CCMLSS Port           : " + ccmLineStatePort());
		ACLog.debug("LSS Listen Port       : " + lssListenPort());
    ACLog.debug("TCD ListenPort        : " + tcdSrvListenPort());    
		ACLog.debug("Directory Sync Period : " + dirSyncPeriod());
		ACLog.debug("CTI Req. Timeout      : " + ctiReqTimeout());
		ACLog.debug("Route Unknown         : " + routeUnknown());
		ACLog.debug("RedirectCSS           : " + redirectCSS());
		ACLog.debug("Keep Original         : " + keepOriginal());
		ACLog.debug("Reset Original        : " + resetOriginal());
		ACLog.debug("Jtapi Username        : " + jtapiUsername());
		ACLog.debug("Queue Check Timer     : " + pilotPointQueueCheckTimer());
		// After logging, the loaded port numbers are pushed to the port manager.
		ACLog.debug("\n\n");
		
		try
		{
			ACLog.debug("Got Port manager Instance");
			PortManager portManager = PortManager.getInstance();

			// Each named port is changed to the configured number and then enabled; ac_rmi_cb and
			// ac_rmi_traf are only enabled, without a number change.
			portManager.changePort("ac_cc", ccmLineStatePort());
			ACLog.debug("changed Line State port");
			portManager.enablePort("ac_cc");
			ACLog.debug("enabled line state port");

			portManager.changePort("ac_ld", lssListenPort());
			portManager.enablePort("ac_ld");
			portManager.changePort("ac_rmi", rmiBindPort());
			portManager.enablePort("ac_rmi");
			portManager.enablePort("ac_rmi_cb");
			portManager.enablePort("ac_rmi_traf"); 
		}
		catch (Throwable ex)
		{
			ACLog.error("Exception while configuring PortManager:" + ex);
		}
	}

	private void loadConfigParams(String tableName, boolean useSysteGUID)
	{
		String query;
		// Only ProcessConfig rows are scoped to a process node; any other table is filtered by
		// service alone.
		if(tableName.equals("ProcessConfig"))
		{
			String thisPkid;
         	if(useSysteGUID)
         	{
				thisPkid  = systemGUID(); 
     		}
			else
			{
				// Relies on the call managers having been loaded; reload checks thisServer() for
				// null before the first call.
				ACCallManager accm = ACCallManagers.instance(
					).thisServer();
				thisPkid = accm.getPkid();
			}
			query =	"SELECT paramName, paramValue, tkParam FROM " 
				+ tableName +" where tkService = "+SERVICE_TCD + 
				" and fkProcessNode = " + thisPkid;
			
		}
		else
		{	
			query =	"SELECT paramName, paramValue, tkParam FROM " 
				+ tableName +" where tkService = "+SERVICE_TCD;
		}

		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			ResultSet rs = conn.executeQuery(query);
			while (rs.next())
			{
				String paramName = rs.getString("paramName");
				String paramValue = rs.getString("paramValue");
				rs.getInt("tkParam");
				// Each setting accepts both a spaced and a compact spelling of its name.
				if (paramName.equals("CCN Line State Port")|| 
					paramName.equals("CCNLineStatePort"))
				{
					// A non-numeric value throws NumberFormatException, which ends this pass in
					// the catch; fields set by earlier rows keep their new values.
					_ccmLineStatePort = Integer.parseInt(paramValue);
				}
				else if (paramName.equals("JTAPIUsername"))
				{
					_jtapiUsername = paramValue;
					// The password is looked up at once for the new username through two further
					// queries.
					_jtapiPassword = getJtapiPassword(_jtapiUsername);
				}
              else if (paramName.equals(DEVICE_AUTHENTCATION_APP_USERNAME))
             {
                 _deviceAuthenticationAppUsername = paramValue;
	         }
				
				else if (paramName.equals("LSS Access Password")||
					paramName.equals("LSSAccessPassword"))
				{
					_lssPassword = paramValue;
				}
				else if (paramName.equals("LSS Listen Port")||
					paramName.equals("LSSListenPort"))
				{
					_lssListenPort = Integer.parseInt(paramValue);
				}
				else if (paramName.equals("TcdSrv Listen Port")||
					paramName.equals("TcdSrvListenPort"))
				{
					_tcdSrvListenPort = Integer.parseInt(paramValue);
				}
				else if (paramName.equals("RMIBindPort"))
				{
					_rmiBindPort = Integer.parseInt(paramValue);
				}
				else if (paramName.equals("Allow Routing with Unknown Line State")||
					paramName.equals("AllowRoutingwithUnknownLineState"))
				{
					// A null value is not equal to "F", so it also gives true.
					if (paramValue.equalsIgnoreCase("F"))
					{
						_routeUnknown = false;
					}				
					else
					{
						_routeUnknown = true;
					}
				}	
				
				else if (paramName.equals("RedirectWithDirectingPartyCSS"))
				{
					if (paramValue.equalsIgnoreCase("F"))
					{
						_redirectCSS = false;
					}
					else
					{
						_redirectCSS = true;
					}


				}	
				
				else if (paramName.equals("KeepOriginalCalledPartyIfForwarded"))
				{
					if (paramValue.equalsIgnoreCase("F"))
					{
						_keepOriginal = false;
					}
					else
					{
						_keepOriginal = true;
					}
				}	
				
				else if (paramName.equals("ResetOriginalCalled"))
				{
					if (paramValue.equalsIgnoreCase("F"))
					{
						_resetOriginal = false;
					}
					else               
					{
						_resetOriginal = true;
					}
				}	
				
				else if (paramName.equals("Directory Sync Period")||
					paramName.equals("DirectorySyncPeriod"))
				{
					_dirSyncPeriod = Integer.parseInt(paramValue);
				} 
				else if (paramName.equals("CTIRequestTimeout"))
				{
					_ctiReqTimeout = Integer.parseInt(paramValue);
				}
				else if (paramName.equals("Pilot Point Queue Check Timer")||
					paramName.equals("PilotPointQueueCheckTimer"))
				{
					_pilotPointQueueCheckTimer = Integer.parseInt(paramValue);
				}
        
				else
				{
					// Names not listed above are only logged; no field changes.
					ACLog.warn("Unknown TCD parameter ignored: Param: "+paramName+", Value: "+paramValue);
				}	


			}

			rs.close();
			conn.close();
		} 
		catch (Exception e)
		{
			// The connector is closed on this path too, because close is not in a finally block.
			ACLog.warn("loadConfigParams(): Query: "+ query+", Exception: "+ e);
			conn.close();
		}
	}

   		
	public void loadTraceConfiguration()
	{
		// Requires loaded call managers; the trace row is chosen by this node's pkid.
		ACCallManager accm = ACCallManagers.instance().thisServer();
		String thisPkid = accm.getPkid();
		
		String query =	"SELECT *  FROM ProcessNodeService where tkService = "+SERVICE_TCD + " and fkProcessNode = " + thisPkid;

		try
		{
			ACDBLConnector conn = new ACDBLConnector();
			ResultSet rs = conn.executeQuery(query);
			// If several rows match, each one reconfigures the logger in turn and the last row's
			// settings win.
			while (rs.next())
			{
				getUID(rs, "pkid");
				getUID(rs, "fkProcessNode");
				
				
				rs.getInt("tkService");
				int traceLevel = rs.getInt("traceLevel");
				boolean enable = rs.getBoolean("enable");
				int numFiles = rs.getInt("numFiles");
				int numLines = rs.getInt("numLines");
				int maxfilesize = rs.getInt("maxfilesize");
				rs.getInt("numMinutes");
				boolean useXML = rs.getBoolean("useXML");
				
				ACLog log  = ACLog.instance();
				log.settraceLevel(traceLevel);
				ACLog.setnumFiles(numFiles);
				log.setnumLines(numLines);
				log.setMaxfilesize(maxfilesize);
				log.setuseXML(useXML);  
				log.setenable(enable);

				ACLog.info("**** Read trace parameters: tracelevel: "+traceLevel+" ****");

				// Called after all the setters so the logger starts with the values just read.
				log.initLogger();
			}

			rs.close();
			conn.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("loadTraceConfiguration(): Query: "+ query+", Exception: "+ e);
		}
	}
	
	public boolean deviceExists(String device)
	{
		try
		{
			// True only when exactly one Device row has this name; no row, a duplicate name or a
			// failed count (0) gives false.
			return (dbCountQuery("name", device, "Device", true) == 1);
		}
		catch (Exception e)
		{
			ACLog.warn("deviceExists(): "+ e);
			ACLog.warnStackTrace(e);
		}
		return false;
	}
	
	public boolean isDevicePhone(String device)
	{
		try
		{
			// A missing device gives a null tkClass; the equals call then throws, which is caught
			// and yields false.
			String tkClass = dbStringQuery("name", device, "Device", "tkClass", true);
			return tkClass.equals("1");
		}
		catch (Exception e)
		{
			ACLog.warn("isDevicePhone(): "+ e);
			ACLog.warnStackTrace(e);
		}			
		return false;
	}
	
	public boolean isDeviceSipPhone(String device)
	{
		try
		{
			String tkDeviceprotocol = dbStringQuery("name", device, "Device", "tkdeviceprotocol", true);
			// As with isDevicePhone, an unknown device ends in the catch and returns false.
			return tkDeviceprotocol.equals(Integer.toString(DEVICE_PROTOCOL_SIP));
		}
		catch (Exception e)
		{
			ACLog.warn("isDeviceSipPhone(): "+ e);
			ACLog.warnStackTrace(e);
		}
		return false;
	}
	public boolean deviceRegistered(String device)
	{		
		return true;
	}	
	
	public void loadSystemGuid()
	{
		try
		{
			dbUIDQuery("systemNode", "1", "ProcessNode", "pkid",true);
		}
		catch (Exception e)
		{
			ACLog.warn("loadSystemGUID(): "+ e);
		}
	}
	public Hashtable getLines(String device)
	{
		// Maps each line index of the device to its line details, including shared and
		// partition-shared flags.
		Hashtable lines = new Hashtable(5);
		ACDBLConnector conn = new ACDBLConnector();
		ACDBLConnector conn2 = new ACDBLConnector();
		try
		{
			// The looked-up pkid is quoted, so it can be appended directly to the where clauses
			// below.
			String pkid = dbUIDQuery("name", device,
				"Device", "pkid",true);
			ACLog.debug("ACDatabaseParameters.getLines() - device[" + device + "] pkid[" + pkid + "]"); 

  
			// Extension Mobility support
			ResultSet rs1 = conn.executeQuery("Select logintime from ExtensionMobilityDynamic where fkdevice = " + pkid);
			// If the device has an extension mobility entry with a non-zero login time, pkid is
			// switched to the current login profile, so the lines returned are the logged-in
			// profile's lines.
			while (rs1.next())
    		{
				int loginTime = rs1.getInt("logintime"); 
				if (loginTime != 0) 
                {
					ResultSet rs3 = conn.executeQuery("Select fkdevice_currentloginprofile from ExtensionMobilityDynamic where fkdevice = " + pkid); 
					while (rs3.next())
					{
						// getString gives the raw value, so quotes are added here to match the
						// quoted format the following queries expect.
						pkid = "'"+ rs3.getString("fkdevice_currentloginprofile")+"'";
					}
					rs3.close();
				}
			}		

			
			ResultSet rs = conn.executeQuery(
				"Select fkNumPlan, numPlanIndex, busytrigger from DeviceNumPlanMap where fkDevice = " + pkid);

			while (rs.next())
			{
				String fkNumPlan = getUID(rs, "fkNumPlan");
				int numPlanIndex = rs.getInt("numPlanIndex");
				int busyTrigger = rs.getInt("busytrigger");
				String dn = dbStringQuery("pkid", fkNumPlan,
					"NumPlan", "dNOrPattern", false);
				
				// fkroutepartition is read as a raw string rather than through getUID, so the
				// partition-name lookup below passes addQuotes true.
				String fkroutepartition = dbStringQuery("pkid", fkNumPlan,
					"NumPlan", "fkroutepartition", false);
				ACLineInfo lineInfo;
				if (fkroutepartition != null)
				{
					String routepartitionname = dbStringQuery("pkid", fkroutepartition,
							"routepartition", "name", true);
					ACLog.debug("ACDatabaseParameters.getLines() dn[" + dn + "] routepartitionname[" + routepartitionname + "]");
                    lineInfo =  new ACLineInfo(dn, numPlanIndex,  routepartitionname, busyTrigger);
				}
				else
				{
					ACLog.debug("ACDatabaseParameters.getLines() dn[" + dn + "] routepartitionname - null");
                    lineInfo =  new ACLineInfo(dn, numPlanIndex, busyTrigger);
				}


				// Keyed by line index; a second row with the same index replaces the first.
				lines.put(new Integer(numPlanIndex), lineInfo);

				// More than one DeviceNumPlanMap row for this NumPlan means more than one device
				// carries the line; for example, a count of 2 marks it shared.
				if(dbCountQuery("fkNumPlan", fkNumPlan, "DeviceNumPlanMap", false) > 1)
				{
					// Is the line shared!
					lineInfo.setShared(true);
				}
			
				// The same DN in another partition that is assigned to a device makes the line partition-shared.
				if(dbCountQuery("dNOrPattern", dn, "NumPlan", true) > 1)
				{
					// The count is checked first so the pkid scan runs only when another NumPlan
					// row with the same DN exists. The scan uses the second connector while rs
					// from the first is still being read.
					ResultSet rs2 = conn2.executeQuery("Select pkid from NumPlan where dNOrPattern='" + escapeQuotes(dn) + "'");
					while(rs2.next())
					{						
						String numPkid = getUID(rs2, "pkid");
						// Both pkids come from getUID in the same quoted form, so equals skips
						// this line's own NumPlan row. The first other row that is mapped to any
						// device marks the line and ends the scan.
						if((!numPkid.equals(fkNumPlan)) &&
							(dbCountQuery("fkNumPlan",
							numPkid, "DeviceNumPlanMap", false) > 0))
						{
							lineInfo.setPartitionShared(true);
							break;
						}
					}
					rs2.close();
				}
			}
			rs.close();
			rs1.close();
		} 
		catch (Exception e)
		{
			// Lines added before an exception are still returned.
			ACLog.warn("getLines(): " + e);
			ACLog.warnStackTrace(e);
		}
		conn.close();
		conn2.close();
		return lines;
	}


	private void loadCallManagerServers()
	{
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// Registers every CallManager row in ACCallManagers under its name, along with its
			// process node name, quoted node pkid and TCD active flag.
			ResultSet rs = conn.executeQuery("Select * from CallManager");
			while (rs.next())
			{
                String name = rs.getString("name");
                String pkid = getUID(rs, "fkProcessNode");
				// The process node pkid is already quoted, so addQuotes is false.
				String server =	dbStringQuery("pkid", pkid,
					"ProcessNode", "name", false);

				boolean tcdActive = getTcdActive(pkid);
				ACCallManager accm =
					new ACCallManager(name, server, pkid, tcdActive);
				ACCallManagers.instance().add(name, accm);
			}
		} 
		catch (Exception e)
		{
			ACLog.warn("loadCallManagerServers(): " + e);
			ACLog.warnStackTrace(e);
		}
		conn.close();
	}

	private boolean getTcdActive(String pkid)
	{
		// True when at least one active TCD service row exists for the node; no row or a failed
		// query gives false.
		String query = "Select COUNT(*) from ProcessNodeService where " +
		"tkService = " + ACDatabaseParameters.SERVICE_TCD +
		" and fkProcessNode = " + pkid + " and "+
		"isactive = 't' ";
		try
		{
			ACDBLConnector conn = new ACDBLConnector();
			ResultSet rs = conn.executeQuery(query);
			if (rs.next())
			{
				int count = rs.getInt(1);
				if(count >= 1)
				{
					conn.close();
					return true;
				}
			}
			rs.close();	
			conn.close();
		}
		catch (Exception sqlEx)
		{
			ACLog.warn("getTcdActive: "+ query +": "+ sqlEx);
		}		
		return false;
	}

	public ArrayList getDevices(String dn)
	{
		ArrayList devices = new ArrayList(10);
		ArrayList lockedDevices = new ArrayList(10);
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// The first part returns devices mapped directly to the DN whose tkDeviceProfile is 0.
			// The second part returns devices whose current login profile carries the DN. UNION
			// removes names found by both parts.
			String query = "select D.name From NumPlan as NP "
				+ "JOIN DeviceNumPlanMap as M on NP.pkid = M.fkNumPlan "
				+ "JOIN Device as D ON M.fkDevice = D.pkid "
				+ " WHERE NP.DnOrPattern = '" + escapeQuotes(dn)
				+ "' and D.tkDeviceProfile = 0 " 
				+ "UNION select D.name from NumPlan as NP "
				+ "JOIN DeviceNumPlanMap as M on NP.pkid = M.fkNumPlan "
				+ " JOIN extensionMobilityDynamic as EMD on M.fkdevice = EMD.fkDevice_CurrentLoginProfile "
                	+ "JOIN Device as D on EMD.fkdevice = D.pkid where NP.DnorPattern = '"+escapeQuotes(dn)+"'";
            		ResultSet rs = conn.executeQuery(query);
			while (rs.next())
			{
				devices.add(rs.getString("name"));
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("getDevices(): " + e);
			ACLog.warnStackTrace(e);
		}

		conn.close();
		// The raw list is then filtered through getSupportedDevices.
		return getSupportedDevices(devices.toArray());
	}
	private ArrayList getSupportedDevices(Object[] list)
	{
		// Keeps every device that isDeviceSipPhone does not report as SIP. Because a failed lookup
		// gives false, a device whose lookup fails is kept. Each device costs one query.
		ArrayList devices  = new ArrayList(10);
		String device = "";
		for(int i =0; i < list.length; i++)
		{
			device  = (String)list[i];
			boolean isSip = isDeviceSipPhone(device);
			/* skip if not a supported device */
			if(!isSip)
			{	
				devices.add(device);
				ACLog.info(" Adding Valid device = " + device +
					" list of supported device");
			}
			device = "";
		}
		return devices;
	}


	public boolean isDeviceControlledBydeviceAuthenticationAppUser(String device)
	{
		// Answers whether a device is mapped to the device-authentication application user in
		// applicationuserdevicemap.
		String user = deviceAuthenticationAppUsername();
		String devicepkid = dbUIDQuery("name", device,
				"Device", "pkid",true); 
		ACLog.debug("ACDatabaseParameters.isDeviceControlledBySecondJtapiUser() - device[" + device + "] device:pkid[" + devicepkid + "]"); 
        String applicationUserPkid =   null;

		applicationUserPkid = dbUIDQuery("name", user,
						"applicationuser", "pkid",true);
		// "none" is dbUIDQuery's result when no application user has that name; it is turned into
		// null so the check below treats it as not configured.
		if(applicationUserPkid.equals("none"))
		{
            applicationUserPkid =   null;
		}

		if(applicationUserPkid == null)
		{
			// If the device authentication application user is not configured,
			// all devices are controlled by it.
            return true;
		}


		// pass applicationUserPkid and devicepkid
		String query = null;

		// Both pkids are already quoted by dbUIDQuery, so they are appended without quotes.
		query = "SELECT Count(*) FROM "
					+ACDatabaseParameters.APPLICATION_USER_DEVICEMAP_TABLE+ " where " +
					"fkdevice = "+ devicepkid+ " and fkapplicationuser = " + applicationUserPkid;
		ACDBLConnector conn = new ACDBLConnector();
		int retVal = 0;
		try
		{
			ResultSet rs = conn.executeQuery(query);
			if (rs.next())
			{	
				retVal = rs.getInt(1);
			}
			rs.close();	
		}
		catch (Exception sqlEx)
		{	
			ACLog.warn("isDeviceControlledBySecondJtapiUser Query Failed: "+ query +": "+ sqlEx);
		}
		conn.close();
		// Any mapping row makes the answer true; a failed count leaves retVal at 0 and gives
		// false.
		if(retVal > 0)
		{
			return true;
		}
		return false;
 	}	



	public void reloadConfigParams() 
	{
		ACLog.info(
			"ACDatabaseParamaters: Service Parameters changed");
	
		// Same three-pass order as reload, so node-specific rows again override system-wide rows
		// and defaults.
		loadConfigParams("ProcessConfigDefaults", false);
		loadConfigParams("ProcessConfig", true);
    loadConfigParams("ProcessConfig", false);
		// Listeners are told before the port manager is updated in printACData.
		informDBCNListerners(null, ACDatabaseChangedListener.CONFIG_PARAMS);   
		printACData();
	}
	public void reloadPilotUserTable()
	{
		// Reloads the pilot-user data, then tells listeners that the users have changed.
		ACHuntGroupUsers.instance().loadUserData();
		informDBCNListerners(null, ACDatabaseChangedListener.USERS_CHANGED);
	}
	public void reloadApplicationDialRuleTable()
	{
		ACLog.info(
			"ACDatabaseParamaters: ApplicationDialRuleTable changed");
	}

	private void informDBCNListerners(Object obj, int what)
	{
		// Listeners run synchronously in the order they were added. An exception from one
		// propagates to the caller and skips the listeners after it. The list must already exist,
		// which only reload() ensures.
		for(int i=0; i < _dbcnListeners.size(); i++)
		{
			ACDatabaseChangedListener listener=
				(ACDatabaseChangedListener) _dbcnListeners.elementAt(i);
			listener.databaseChanged(obj, what);
		}
	}
	public void addDBCNListener(ACDatabaseChangedListener listener)
	{
		_dbcnListeners.add(listener);
	}
	public void removeDBCNListener(ACDatabaseChangedListener listener)
	{
		_dbcnListeners.remove(listener);
	}
     
	// Description: a wrapper function for a given server/cluster this method will be only called inband.
	public void callManagerGroupChanged()
	{
		// Passes true, so the change is also sent to the other servers.
		callManagerGroupChanged(true);
	}
 
	//Description: 
	//callManagerGroupChanged("false") meaning a call from interserver communication, it is only called at its local server within cluster.
	//callManagerGroupChanged("true") it will mediate the call to other servers within the cluster.
	public void callManagerGroupChanged(boolean informOtherServers)
	{
		// Local listeners are always told first; the inter-server send happens only when the flag
		// is set.
		informDBCNListerners(null, ACDatabaseChangedListener.CM_GROUP_CHANGED);

		if(informOtherServers)
		{
			ACInterServerConnections.instance(
				).informDatabaseChange(ACDatabaseChangedListener.CM_GROUP_CHANGED);
		}  
	}

	public void huntGroupLinesChanged()
	{
		informDBCNListerners(null, ACDatabaseChangedListener.HUNT_GROUP_LINES_CHANGED);
	}

	// Description: a wrapper function for a given server/cluster
	// it is only called inband.
	public void pilotPointChanged()
	{
		// Blocks the calling thread for 60 seconds before notifying anyone. An interrupt only cuts
		// the wait short, and the notification still goes out.
		ACLog.info("ACDatabaseParameters:pilotPointChanged()");
		ACLog.info("ACDatabaseParameters:pilotPointChanged(): wait for " +
    		"SIXTY ( 60 ) seconds"); 
		try
		{
			Thread.sleep(60000); 
		}    
		catch(Exception ex)
		{
		}   	
		pilotPointChanged(true);
	}
	public void pilotPointChanged(boolean informOtherServers)
	{
		// Same order as callManagerGroupChanged: local listeners first, then other servers when
		// the flag is set.
		informDBCNListerners(null, ACDatabaseChangedListener.PILOT_CHANGED);
        
		if(informOtherServers)
		{
			ACInterServerConnections.instance().informDatabaseChange(ACDatabaseChangedListener.PILOT_CHANGED);
		}
	}

	public void numPlanChanged(int what, String dn, String vmProfile, String cfa, boolean cfavm)
	{
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
		    ACLog.info("Inside  numPlanChanged");
			// Only what and dn are used as input. For every NumPlan row with that DN that has
			// call-forward data, the other three parameters are replaced by the row's values
			// before the DN list is updated.
			ResultSet rs = conn.executeQuery(" Select dnorpattern, fkVoiceMessagingProfile,cFAVoiceMailEnabled, cFADestination  from numplan a , CallForwardDynamic b "+
					" where  b.fknumplan = a.pkid and a.dnorpattern='" +escapeQuotes(dn) +"'"); 
			while (rs.next())
			{
				dn = rs.getString("dnorpattern");
				vmProfile = getUID(rs, "fkVoiceMessagingProfile");
				cfavm = rs.getBoolean("cFAVoiceMailEnabled");
				cfa = rs.getString("cFADestination");
				ACDNInfoList.instance().dnInfoChanged(what,dn,vmProfile,cfa,cfavm);
				// After the DN list is updated, its current forward-all destination is pushed to
				// the client sessions for that DN.
				ACServerClientSessionManager.instance().informCfaChanged(dn, ACDNInfoList.instance().getCFAForDn(dn));
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("ACDatabaseParameters:numPlanChanged(): " + e);
		}
		conn.close();
	}

	public void cfaChanged(int what, String dn, String vmProfile, String cfa, boolean cfavm)
	{
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
		    ACLog.info("Inside cfaChanged");
			// Unlike numPlanChanged, the dn argument is matched against b.fknumplan, so the caller
			// passes the NumPlan pkid unquoted and this method quotes it.
			ResultSet rs = conn.executeQuery(" Select dnorpattern, fkVoiceMessagingProfile,cFAVoiceMailEnabled, cFADestination  from numplan a , CallForwardDynamic b "+
					" where  b.fknumplan = a.pkid and b.fknumplan='" +escapeQuotes(dn) +"'"); 
			while (rs.next())
			{
				dn = rs.getString("dnorpattern");
				vmProfile = getUID(rs, "fkVoiceMessagingProfile");
				cfavm = rs.getBoolean("cFAVoiceMailEnabled");
				cfa = rs.getString("cFADestination");
				ACDNInfoList.instance().dnInfoChanged(what,dn,vmProfile,cfa,cfavm);
				ACServerClientSessionManager.instance().informCfaChanged(dn, ACDNInfoList.instance().getCFAForDn(dn));
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("ACDatabaseParameters:cfaChanged(): " + e);
		}
		conn.close();
	}

	public ACVMPilotPoints loadVMPilots()
	{
		// Builds the voice-mail pilot list from every VoiceMessagingPilot row; rows read before an
		// error are kept.
		ACVMPilotPoints pilots = new ACVMPilotPoints();
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			ResultSet rs = conn.executeQuery(
				"Select * from VoiceMessagingPilot");
			while (rs.next())
			{
				String pkid = getUID(rs, "pkid");
				String dn = rs.getString("directoryNumber");
				String desc = rs.getString("description");
				String css = getUID(rs, "fkCallingSearchSpace");
				boolean def = rs.getBoolean("isDefault");
				ACVMPilotPoint pilot =
					new ACVMPilotPoint(pkid, dn, desc, css, def);
				pilots.addPilotPoint(pilot);
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("loadVMPoints(): " + e);
		}
		conn.close();
		return pilots;
	}

	public ACVMDBProfiles loadVMProfiles()
	{
		// Every row is added as a profile, and setDefaultProfile is called for each row flagged as
		// default, in result order.
		ACVMDBProfiles profiles = new ACVMDBProfiles();
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			ResultSet rs = conn.executeQuery("Select * from VoiceMessagingProfile");
			while (rs.next())
			{
				String pkid = getUID(rs, "pkid");
				String name = rs.getString("name");
				String desc = rs.getString("description");
				String pilot = getUID(rs, "fkVoiceMessagingPilot");
				String mask = rs.getString("voiceMailBoxMask");
				boolean def = rs.getBoolean("isDefault");
				ACVMDBProfile profile = new ACVMDBProfile(pkid, name, desc, pilot, mask, def);
				profiles.addProfile(profile);
				if (def)
					profiles.setDefaultProfile(pkid);
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("loadVMProfiles(): " + e);
		}
		conn.close();
		return profiles;
	}

	
	public void loadPerDNData(ACDNInfoList dnList)
	{
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// Loads every DN that has call-forward data, together with its voice-mail profile and
			// forward-all settings, into dnList.
			ResultSet rs = conn.executeQuery("Select dNOrPattern, fkVoiceMessagingProfile, cFADestination, cFAVoiceMailEnabled  from NumPlan a , CallForwardDynamic b " +
					" where  b.fknumplan = a.pkid "); 
			while (rs.next())
			{
				String dn = rs.getString("dNOrPattern");
				String vmProf = getUID(rs, "fkVoiceMessagingProfile");
				String cfa = rs.getString("cFADestination");
				boolean cfavm = rs.getBoolean("cFAVoiceMailEnabled");
				// A row with no profile takes whatever dnList.getVMDefaultProfile() returns at
				// this point, so the default profile should be set before this runs.
				if (vmProf == null || vmProf.equals(""))
					vmProf =  dnList.getVMDefaultProfile();
				ACDNInfo dnInfo =new ACDNInfo(dn,vmProf,cfa,cfavm);
				dnList.addDN(dnInfo);
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("ACDatabaseParameters:loadPerDNData(): " + e);
		}
		conn.close();
	}


	public Hashtable getBusyTrigger(String device)
	{
		// Maps each DN on the device to its busy trigger. It reads the device's own lines and does
		// not switch to an extension mobility profile the way getLines does.
		Hashtable busyTriggerMap = new Hashtable();
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			String pkid = dbUIDQuery("name", device,
				"Device", "pkid", true);
			ResultSet rs = conn.executeQuery(
				"Select fkNumPlan, BusyTrigger from DeviceNumPlanMap where fkDevice = " + pkid);
			while (rs.next())
			{
				String fkNumPlan = getUID(rs, "fkNumPlan");
				String dn = dbStringQuery("pkid", fkNumPlan,
					"NumPlan", "dNOrPattern", false);
				int busyTrigger = rs.getInt("BusyTrigger");
				busyTriggerMap.put(dn, new Integer(busyTrigger));
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("ACDatabaseParameters: getBusyTrigger: "+ e);
			ACLog.warnStackTrace(e);			
		}
		conn.close();
		return busyTriggerMap;
	}

	public void findAllUsers(ACUserSearchInDBCallback cb, Object data)
	{
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// A single ACUser is cleared and refilled for each row, so a callback that keeps the
			// user must copy it.
			ACUser user = new ACUser("", "", "", "");
			String query = getEndUserSqlQueryString();
			ACLog.info("findAllUsers: SQL Query : " + query);
			ResultSet rs = conn.executeQuery(query);
			String fn, ln, tn, dp;
			while (rs.next())
			{
				fn = rs.getString("FirstName");
				ln = rs.getString("LastName");
				tn = rs.getString("TelephoneNumber");
				dp = rs.getString("Department");
				if (user != null)
				{
					user.clear();
					user.setfirstName(fn);
					user.setlastName(ln);
					user.settelephone(tn);
					user.setdepartment(dp);
				}
				// The callback returning false stops the scan early.
				if (!cb.gotUser(user, data))
					break;
			}
			rs.close();
		} 
		catch (Exception e)
		{
			ACLog.warn("ACDatabaseParameters:findAllUsers(): " + e);
		}
		conn.close();
	}

	public ArrayList advancedSearchEndUserTable(String searchString)
	{
		ArrayList acUsers = new ArrayList(10);
		ACDBLConnector conn = new ACDBLConnector();
		try
		{
			// searchString is appended verbatim after " where ", so the caller supplies a complete
			// SQL condition, for example LastName like 'A%'. Any query error is logged and an
			// empty list is returned.
			String query =  getEndUserSqlQueryString()+ SQL_WHERE + searchString;	
			ACLog.info("advancedSearchEndUserTable: SQL Query : " + query);
			ResultSet rs = conn.executeQuery(query);
			String fn, ln, tn, dp;

			while (rs.next())
			{
				fn = rs.getString("FirstName");
				ln = rs.getString("LastName");
				tn = rs.getString("TelephoneNumber");
				dp = rs.getString("Department");
				ACUser endUser = new ACUser(fn, ln, tn, dp);
				acUsers.add(endUser);
			}
			rs.close();

		} 
		catch (Exception e)
		{
			ACLog.warn("advancedSearchEndUserTable(): query Exception e:" + e);
			ACLog.warnStackTrace(e);
		}
	
		conn.close();
		return acUsers;
	}

	
	private String getEndUserSqlQueryString()
	{
		String str ="Select FirstName, LastName, TelephoneNumber, Department from ENDUSER";
		return str;
	}


  	private String getDialRulesSqlQueryString()
  	{
  		// Rows of type '1' are read by loadDialRules and rows of type '2' by
  		// loadDirectoryLookupRules; both are ordered by priority, so the lists come back in
  		// priority order.
  		String str =
        "Select Name, numbeginwith, numofdigits, digitsremoved, prefix"  +
        " from applicationdialrule" +
        " where tkapplicationdialrule='1'"  +
        " order by priority";
  		return str;
  	}

  	private String getDirectoryRulesSqlQueryString()
  	{
  		String str =
        "Select Name, numbeginwith, numofdigits, digitsremoved, prefix"  +
        " from applicationdialrule" +
        " where tkapplicationdialrule='2'"  +
        " order by priority"; 
  		return str;
  	}
  
	public byte[] getACUserData(String uid) throws com.cisco.ac.common.ACException
	{		
		ACDBLConnector conn = new ACDBLConnector();  
		Vector acUserData = new Vector();
		int indVal = 0; 
		byte[] xmlData = null;
		try
		{
			   
			String attendantdata;
			ACLog.info("getACUserData: uid: " + uid);
			// Chunk rows are joined to the pilot user by userid and ordered by index ascending,
			// which puts the chunks back in the order setACUserData wrote them.
			String query = "select pud.attendantdata, pud.index from PilotUserData pud, pilotuser pu where pu.userid = '" + escapeQuotes(uid) + "'" + " and pu.pkid = pud.fkpilotuser order by pud.index asc";
			ACLog.info("getACUserData: Executing query: " + query);
			
			ResultSet rs = conn.executeQuery(query);
			ACLog.info("getACUserData: Executing query: " + query + " complete");
			while (rs.next()) 
			{		
				ACLog.info("getACUserData: Getting attendantdata: ");
				attendantdata = rs.getString("attendantdata");
				                                                                 
				// indVal always equals the current size, so this appends in result order.
				acUserData.add(indVal,attendantdata);
				ACLog.info("\ngetACUserData: uid: " + uid + "\nindex : " + indVal+ "\nattendantdata "+ attendantdata);
				indVal++;
			}
			rs.close();
		}
		catch (Exception e)
		{
			ACLog.warn("getACUserData: " + e);
			ACLog.warnStackTrace(e);
			conn.close();
			throw new ACException(
					"Could not get the data for " + uid);
		}
		catch (Throwable e)
		{
			ACLog.warn("getACUserData: " + e);
			throw new ACException(
					"Could not get the data for " + uid);
		}

		if (acUserData == null)
			ACLog.info("getACUserData: data does not exists for : " + uid);
		else
		{
			try
			{

			  ACLog.error("getACUserData: data does exist for : " + uid);
		    Vector xmlIndexes = new Vector();
			int xmlDataSize =0;

			// Two passes over the chunks: the first decodes each one only to add up the total
			// size, the second decodes them again and copies each into place. For example, chunks
			// of 10000, 10000 and 5000 bytes make a 25000-byte array filled at offsets 0, 10000
			// and 20000.
			for (int index = 0; index < acUserData.size(); index++)
			{
				byte[] acData = ACBase64.base64Decode( (String)acUserData.elementAt(index));
				xmlDataSize +=acData.length; 
			}
			// With no rows the size is 0, so an empty array is returned rather than an exception.
			xmlData = new byte[xmlDataSize];
			int  xmlDataPos =0;
			ACLog.debug("getACUserData xmlDataSize " + xmlDataSize);
			for (int k = 0; k < acUserData.size(); k++)
			{
				byte[] acData = ACBase64.base64Decode( (String)acUserData.elementAt(k));
			  	System.arraycopy(acData, 0, xmlData, xmlDataPos, acData.length);
			  	xmlDataPos +=acData.length;
   	             	}
			ACLog.debug("xmlDataPos " + xmlDataPos);
		} 
		catch (Exception e)
		{
                ACLog.warn("getACUserData: could not parse data for: " + uid + "data: " + acUserData);
			ACLog.warn("getACUserData: " + e);
			ACLog.warnStackTrace(e);
		}
		catch (Throwable t)
		{
                ACLog.error("getACUserData: Caught Throwable: " + uid);
                t.printStackTrace();
	     	}
		}
			conn.close();
			// xmlData is still null only if decoding failed in the sizing pass; a failure in the
			// copy pass returns the partly filled array.
			if (xmlData == null)
				throw new ACException("Could not get the data for " + uid);
			System.out.println("Printing xmlData ");
		for(int i=0; i <= xmlData.length-1; i++)
				System.out.println(xmlData[i]);
		return xmlData;
	}

	/*
	 * Replaces the stored data of the pilot user.
	 *
	 * The data is split into chunks of ACUSERDATA_CHUNK_SIZE bytes,
	 * the number of chunks being rounded up, and each chunk is stored
	 * base64-encoded in its own row with an increasing index, so that
	 * reading the rows in index order rebuilds the whole byte array.
	 */
	public void setACUserData(String uid, byte[] xmlData, PrintStream logfilePS) throws com.cisco.ac.common.ACException
	{
        	// Runs in three steps, each with its own connector: look up the pilot user's pkid,
        	// delete all of its existing chunk rows, then insert the new chunks.
        	ACDBLConnector conn2 = new ACDBLConnector();
        	ResultSet rs2 = null;
        	String pkIdQuery = "select pkid from pilotuser where userid = '" + escapeQuotes(uid) + "'";
        	String fkpilotuser =  new String("");
        	try
        	{
          		rs2 = conn2.executeQuery(pkIdQuery,logfilePS);
          		if (rs2.next())
          		{
              			// getString returns the pkid without quotes, so the DELETE and INSERT
              			// statements below add them.
              			fkpilotuser = rs2.getString("pkid");
          		}
          	rs2.close();
        	}
        	catch (Exception e)
		{
			if(logfilePS == null)
			{
              			ACLog.error("setACUserData: " + e); 
              			ACLog.warnStackTrace(e);
			}
			else
			{
				e.printStackTrace(logfilePS);	
			}
			// A lookup exception aborts with ACException; a non-Exception Throwable is only
			// logged, and the method goes on with the delete.
			throw new com.cisco.ac.common.ACException(
				"Could not set AC user data for: " + uid);
		}
		catch (Throwable t)
		{
			if(logfilePS != null)
			{
              logfilePS.println("setACUserData: Caught Throwable");
			}
			else
			{
              ACLog.error("setACUserData caught throwable ");
			}
     	}
        	finally
        	{
          		conn2.close();
        	}

        	// Old chunks are removed first, so a shorter new value leaves no stale rows at higher
        	// indexes.
        	String query = "DELETE FROM pilotuserdata WHERE fkpilotuser='"+fkpilotuser+"'";
		ACDBLConnector conn3 = new ACDBLConnector();
		try
		{
			conn3.execute(query);
		}
		catch (Exception e)
		{
			if(logfilePS ==null)
			{
				ACLog.warn("setACUserData: " + e);
				ACLog.warnStackTrace(e);
			}
			else
			{
				e.printStackTrace(logfilePS);
			}
			throw new com.cisco.ac.common.ACException("Could not set AC user data for: " + uid);
		}

		catch (Throwable t)
		{
			if(logfilePS != null)
			{
              logfilePS.println("setACUserData: Caught Throwable");
			}
			else
			{
              ACLog.error("setACUserData caught throwable ");
			}
     	}
		finally
		{
			conn3.close();
		}

		// buff.get advances the buffer's position, so each loop step reads the next consecutive
		// slice.
		ByteBuffer buff = ByteBuffer.wrap(xmlData);

        int finalIndex = xmlData.length/ACUSERDATA_CHUNK_SIZE;
        // The float quotient minus the integer quotient is above zero only when there is a
        // remainder. For example, 25000 bytes give 2.5 - 2 = 0.5, so the count becomes 3, while
        // 20000 bytes stay at 2. An empty array gives 0 chunks, so only the delete runs.
        if(((float)xmlData.length/(float)ACUSERDATA_CHUNK_SIZE - xmlData.length/ACUSERDATA_CHUNK_SIZE) > 0)
        {
          finalIndex++;
        }
        try
        {
            for(int index = 0; index < finalIndex; index++)
            {
              int length;
              if(index == (finalIndex-1))
              {
                // The last chunk takes what is left. For example, index 2 of 25000 bytes gets
                // 25000 - 20000 = 5000, and when the length is an exact multiple the last chunk is
                // a full 10000.
                length = xmlData.length - index*ACUSERDATA_CHUNK_SIZE;
              }
              else
              {
                length = ACUSERDATA_CHUNK_SIZE;
              }
                byte[] chunk = new byte[length];
								buff.get(chunk, 0, length);
                String str = ACBase64.base64Encode(chunk);
      			if(logfilePS != null)
      			{
              logfilePS.println("Length of xmlData for uid - " + uid +
              		" is " + str.getBytes().length + " bytes.");
      			}
      			else
      			{
              ACLog.error("Length of xmlData for uid - " + uid +
              		" is " + str.getBytes().length + " bytes.");
      			}

	    		// The chunk number is written to the index column, which getACUserData orders by
	    		// when it rebuilds the data.
	    		query = "INSERT INTO pilotuserdata (attendantdata, index, fkpilotuser)" +
	    						" VALUES ('"+ str + "', '" + index + "', '" + fkpilotuser + "')";

	    		ACDBLConnector conn = new ACDBLConnector();
	    		ResultSet rs = null;
	    		try
	    		{
	    			conn.execute(query);
	    		}
	    		catch (Exception e)
	    		{
                  if(logfilePS ==null)
                  {
  					ACLog.warn("setACUserData: " + e);
  					ACLog.warnStackTrace(e);
                  }
                  else
                  {
                    e.printStackTrace(logfilePS);
                  }
	    			// An insert exception stops the loop and is passed to the caller through the
	    			// rethrow below; a Throwable that is not an Exception is logged and the next
	    			// chunk is still written.
	    			throw new com.cisco.ac.common.ACException("Could not set AC user data for: " + uid);
	    		}
	    		catch (Throwable t)
	    		{
	    			if(logfilePS !=null)
	    			{
              logfilePS.println("setACUserData: Caught Throwable");  
	    			}
	    			else
	    			{
              ACLog.error("setACUserData caught throwable ");  
            }
	    		}
	    		finally
	    		{
	    			conn.close();
          		}
            }
    }
    catch(ACException e)
    {
      // ACException from an insert reaches the caller; any other Throwable is only printed.
      throw e;
    }
    catch(Throwable t)
    {
      t.printStackTrace();
	}
	}

	private String getJtapiPassword(String appUserName)
	{
		ACDBLConnector conn = new ACDBLConnector();
		ResultSet rs = null;

		// Two lookups: the application user's pkid by name, then its stored credential by that
		// pkid. The credential is hex-decoded to bytes and decrypted.
		String query =
			"SELECT pkid FROM ApplicationUser WHERE Name ='"+escapeQuotes(appUserName) + "'"; 
	
	  String password = "<DEFAULT_PASSWORD>";	
		String appUserPkid = "";
		try
		{ 
			rs = conn.executeQuery(query);
			rs.next();
			// If no row matches, getString throws and the catch returns the fallback password.
			appUserPkid = rs.getString("pkid");
			rs.close();
		}	
		catch (Exception ex)
		{	
			ACLog.debug("ACDatabaseParameters.getJtapiPassword: Failed to get appUserPkid for " + appUserName + " [" + query+"] " + ex);
			conn.close();
			return password;	
		}	
		ACLog.debug("ACDatabaseParameters.getJtapiPassword [" + appUserName +"].");

		String encPassword = "";
		// The pkid was read as a raw string, so quotes are added here.
		query = "SELECT credentials FROM Credential WHERE fkapplicationuser ='"+appUserPkid + "'";
	
		try
		{
			rs = conn.executeQuery(query);
			if(rs.next())	
			{
				encPassword = rs.getString("credentials");
			}	
			else
			{
				ACLog.debug("ACDatabaseParameters.getJtapiPassword: Failed to get credentials for " + appUserName + " [" + query+"] ");
				conn.close();
				return password;
			}	
		}	
		catch (Exception ex)
		{
			ACLog.error("ACDatabaseParameters.getJtapiPassword [" + appUserName +"] - Failed to get password from DB. " + ex);
			conn.close();
			return password;
		}
	        	
		conn.close();
		CCMEncryption encrypter = new CCMEncryption();
		try
		{
            // If hex decoding or decryption throws, password keeps its fallback value.
            byte[] barray = CCMEncryption.hexToByte(encPassword);
			password =  encrypter.decryptPassword(barray);
		}	
		catch (Exception e)
		{
			ACLog.error("ACDatabaseParameters.getJtapiPassword(): Failed to decrypt password. "+e); 
		}
		ACLog.error("*********Successfully getting the password");
		return password;	    	
	}



  	public ArrayList loadDialRules()
  	{
  		// Loads application dial rules of type '1' in priority order; rules read before an error
  		// are kept.
  		ArrayList acDialRules = new ArrayList(10);
  		ACDBLConnector conn = new ACDBLConnector();
  		try
  		{
  			String query = getDialRulesSqlQueryString();	
  			ACLog.info("applicationdialrule: SQL Query : " + query);
  			ResultSet rs = conn.executeQuery(query);
  			String name, beginPattern, prefix;
            int numDigits,digitsToRemove;

  			while (rs.next())
  			{
  				name = rs.getString("Name");
  				beginPattern = rs.getString("numbeginwith");
  				numDigits = rs.getInt("numofdigits");
  				digitsToRemove= rs.getInt("digitsremoved");
  				prefix= rs.getString("prefix");

  				ACDialRule acDialRule = new ACDialRule(name, beginPattern, numDigits,digitsToRemove,prefix);
  				acDialRules.add(acDialRule);
  			}
  			rs.close();

  		}
 		catch (Exception e)
  		{
  			ACLog.warn("applicationdialrule : query Exception e:" + e);
  			ACLog.warnStackTrace(e);
  		}

  		conn.close();
  		return acDialRules;
  	}

    public ArrayList loadDirectoryLookupRules()
  	{
  		// Same columns as loadDialRules, but reads type '2' rows and builds directory lookup
  		// rules.
  		ArrayList acDirectoryLookupRules = new ArrayList(10);
  		ACDBLConnector conn = new ACDBLConnector();
  		try
  		{
  			String query = getDirectoryRulesSqlQueryString();
  			ACLog.info("applicationdialrule: SQL Query : " + query);
  			ResultSet rs = conn.executeQuery(query);
  			String name, beginPattern, prefix;
            int numDigits,digitsToRemove;

  			while (rs.next())
  			{
  				name = rs.getString("Name");
  				beginPattern = rs.getString("numbeginwith");
  				numDigits = rs.getInt("numofdigits");
  				digitsToRemove= rs.getInt("digitsremoved");
  				prefix= rs.getString("prefix");

  				ACDirectoryLookupRule acDirectoryLookupRule =
            new ACDirectoryLookupRule(name, beginPattern, numDigits,digitsToRemove,prefix);
  				acDirectoryLookupRules.add(acDirectoryLookupRule);
  			}
  			rs.close();

  		}
 		catch (Exception e)
 		{
  			ACLog.warn("applicationdialrule : query Exception e:" + e);
  			ACLog.warnStackTrace(e);
  		}

 		conn.close();
  		return acDirectoryLookupRules;
  	}

    //This method reads the ciscoCCNocSpokenName.csv file,
    // extracts the base64 xml attendant data of each attendant record,
    // decodes it, shortens its tags and stores it as that attendant's user data.
	public void migrateToDB(String filePath, PrintStream logfilePS) throws com.cisco.ac.common.ACException
	{
	  	// logfilePS must not be null; every step here logs to it directly.
	  	logfilePS.println("ACDatabaseParameters.migrateToDB()");
  		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  		factory.setValidating(false);
  		factory.setNamespaceAware(true);
  		DocumentBuilder builder;
  		try
  		{
  			// External entities are turned off and entity references are not expanded, so parsing
  			// the stored XML reads only the record's own text.
  			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
  			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  			factory.setExpandEntityReferences(false);
  			builder = factory.newDocumentBuilder();
  			String fileName = filePath + File.separator + 
  				CSV_INPUTFILE_NAME;

    		// An empty vector, as when the CSV file is missing, means there is nothing to migrate.
    		Vector xmlStrs  = getAttendantsDataFromCSVFile(fileName, logfilePS);
          logfilePS.println("xmlStrs size=" + xmlStrs.size());
  			byte[] bytearr = null;
  			String user;
  			for(int i=0; i < xmlStrs.size(); i++)
  			{
  				String xmlStr = (String)xmlStrs.elementAt(i);
  				logfilePS.println("encrypted  xmlStr[" + i + "] -> " + xmlStr);
  				// Each field is base64-decoded and read as UTF-8 text before it is parsed.
  				bytearr = ACBase64.base64Decode( xmlStr);
  				xmlStr = new String(bytearr, 0, bytearr.length, "UTF-8");
  				logfilePS.println("[" + i + "] -> " + xmlStr);
  				try
  				{
  					ByteArrayInputStream stream = 
  						new ByteArrayInputStream(xmlStr.getBytes());
  			
  					Document document = builder.parse(stream);
  					// The user name is the user attribute of the first
  					// AttendantConsoleUserSettings element; if there is none, item(0) is null and
  					// this record fails in the catch below.
  					NodeList list = document.getElementsByTagName("AttendantConsoleUserSettings");
  					Element element = (Element)list.item(0);
  					user = element.getAttribute("user");
            logfilePS.println("ACDatabaseParameters.migrateToDB(): Successfully read user settings for: " 
              + user);
  					xmlStr = replaceTags(xmlStr);
            logfilePS.println(xmlStr);
  					// The shortened XML is stored as UTF-8 bytes through setACUserData, logging to
  					// the same stream.
  					setACUserData(user, xmlStr.getBytes("UTF-8"),logfilePS);
  				}
  				catch (Exception ex)
  				{
  						// A failure affects only this record; the loop goes on with the next one.
  						logfilePS.println("ACDatabaseParameters.migrateToDB(): Error reading user settings for: " 
              + xmlStr + " " + ex);
  						ex.printStackTrace(logfilePS);
  				}
  			}
  		}
  		catch (Exception ex)
  		{
  				logfilePS.println("ACDatabaseParameters.migrateToDB(): Error reading input file: " + ex);
  		}
	}
    
    //This method returns a vector of xml attendant data as String.
    // each individual attendant record is separated from the CSV file
    private Vector getAttendantsDataFromCSVFile(String fileName, PrintStream logfilePS)
    {
      // A missing file or a failed open is reported and gives an empty vector.
      Vector xmlStrs = new Vector();
      File f = new File(fileName);
      if(!f.exists())
      {
        logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile() - There is "
          + "no [" + fileName + "] - needs no migration.");
        return xmlStrs;
      }
      
      FileReader file = null;
      try
      {
        file = new FileReader(fileName);
      }
      catch(Exception ex)
      {
          logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile(): Error opening file:"
              + fileName); 
          return xmlStrs;
      }

      BufferedReader bufferReader = new BufferedReader(file);
      String line = "";
      try
      {
        line = bufferReader.readLine();
        logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile(): line: "+line);
      }
      catch(Exception ex)
      {
          logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile(): Error reading line.");
          closeReader(bufferReader);
          return xmlStrs;
      }
      String field ="" ;
      int index = 0;
      int i =0;
      // Reading stops at end of file or at the first empty line.
      while((line != null) && !line.equals(""))
      {
              logfilePS.println("Line[" + i + 
                "] is:" + line);
          // The first line is skipped as a header.
          if(i==0)
          {
               i++;
               try
               {
                 line = bufferReader.readLine();
                 logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile(): line= "+line);
               }
               catch(Exception ex)
               {
                    logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile(): Error reading line..");
               }
              continue;
          }
        // Finds the first double quote after the line's first character, then the first
        // "ACXmlData," after it.
        index =  line.indexOf("\"",1);    
          index =  line.indexOf("ACXmlData,", index); 
          // The field runs from just after "ACXmlData," to the line's last character, which is
          // dropped; for example, a line ending in ACXmlData,XYZ" gives XYZ.
          field = line.substring(index+"ACXmlData,".length(),line.length()-1);               logfilePS.println("Line[" + i + "] xml field is:" + field);
          xmlStrs.addElement(field);              

          i++;

          try
          {
            line = bufferReader.readLine();
          }
          catch(Exception ex)
          {
                logfilePS.println("ACDatabaseParameters.getAttendantsDataFromCSVFile(): Error reading line...");
                closeReader(bufferReader);
                return xmlStrs;
          }

      }  
      closeReader(bufferReader);
      return xmlStrs;
    }

    private void closeReader(BufferedReader reader)
    {
      try
      {
        // A failure to close is ignored.
        reader.close();
      }
      catch(IOException ex)
      {
      }
    }

    // Shortens the known tag names to single letters to reduce the size of the stored data.

    private String replaceTags(String inputStr)
    {
      // The patterns contain no regex metacharacters, so replaceAll matches them literally. For
      // example, <SpeedDialGroup name="x"> becomes <G n="x">.
      inputStr = inputStr.replaceAll("<TelephoneNumber>" ,"<T>");
      inputStr = inputStr.replaceAll("</TelephoneNumber>","</T>");
      inputStr = inputStr.replaceAll("<Name>"            ,"<N>");
      inputStr = inputStr.replaceAll("</Name>"           ,"</N>");
      inputStr = inputStr.replaceAll("<Notes>"           ,"<O>");
      inputStr = inputStr.replaceAll("</Notes>"          ,"</O>");
      inputStr = inputStr.replaceAll("<SpeedDialEntry>"  ,"<E>");
      inputStr = inputStr.replaceAll("</SpeedDialEntry>" ,"</E>");
      inputStr = inputStr.replaceAll("<SpeedDialGroup name", "<G n"); 
      inputStr = inputStr.replaceAll("</SpeedDialGroup>","</G>");
      return inputStr;
    }
    
    //---------------------------- L2 Migration ---------------------------------
    public void migrateAttendantDataForL2(PrintStream logfilePS)
    {


      // Reads attendant data from the older PilotUser layout through a separate connector and
      // rewrites it as chunk rows through setACUserDataDuringL2.
      logfilePS.println("ACDatabaseParameters.migrateAttendantDataForL2() - begin.");

      ACDBLConnector connToOldDB = new ACDBLConnector(-1);
      ResultSetMetaData rsMetaData = null;
      int columnCount = 0;
      try
      {
        ResultSet rs = null;
        rs = connToOldDB.executeQuery("SELECT * FROM PilotUser", logfilePS);
        rsMetaData = rs.getMetaData();  
        columnCount = rsMetaData.getColumnCount();
      }
      catch(Exception ex)
      {
        logfilePS.println(
          "ACDatabaseParameters.migrateAttendantDataForL2: Exception while querying ResultSetMetaData. " + ex);
        connToOldDB.close();
        return;
      }
  
      logfilePS.println(
          "ACDatabaseParameters.migrateAttendantDataForL2: no. of columns in PilotUser -> " + columnCount);

      // Exactly three columns in PilotUser is taken to mean the older attendantdata column is
      // gone, so nothing is migrated.
      if(columnCount == 3)
      {
        logfilePS.println("ACDatabaseParameters.migrateAttendantDataForL2 - no migration needed.");
        connToOldDB.close();
        return;  
      }
      logfilePS.println("ACDatabaseParameters.migrateAttendantDataForL2 - migration needed.");

      String query = "SELECT userid, attendantdata FROM PilotUser";
      ResultSet rs = null;

      Hashtable ht = new Hashtable();
      String userid, attendantdata;
      byte[] xmlData;
      try
      {
        rs = connToOldDB.executeQuery(query);
        userid = null;
        xmlData = null;
      }
      catch(Exception ex)
      {
        logfilePS.println(
            "ACDatabaseParameters.migrateAttendantDataForL2() - Failed to query attendantdata from olddb - quitting.");
        connToOldDB.close();
        return;
      }

      try
      {
        while(rs.next())
        {

            userid = rs.getString("userid");
            attendantdata = rs.getString("attendantdata");
            // Users are collected first, so the old-database connection can be closed before any
            // writes. A repeated userid keeps only its last value.
            ht.put(userid, attendantdata);
        }
      }
      catch(Exception ex)
      {
        logfilePS.println(
          "ACDatabaseParameters.migrateAttendantDataForL2() - Failed to reading resultSet from olddb/setACUserData. - quitting.");
          connToOldDB.close();
          return;
      }

      logfilePS.println(
        "ACDatabaseParameters.migrateAttendantDataForL2() - Migrating attendantdata for " + ht.size() + " attendant(s).");
      // From here on, each user is decoded and stored on its own, in Hashtable order; a failure
      // for one user is logged and the rest still run.
      connToOldDB.close();

      Enumeration keys = ht.keys();
      while(keys.hasMoreElements())
      {
          userid = (String)keys.nextElement();
          attendantdata = (String)ht.get(userid);
          try
          {
              xmlData = ACBase64.base64Decode( attendantdata);

              setACUserDataDuringL2(userid, xmlData, logfilePS);
          }
          catch(Exception ex)
          {
                  logfilePS.println(
                          "ACDatabaseParameters.migrateAttendantDataForL2() - caught exception while decoding/setting data - " + userid);
                  ex.printStackTrace(logfilePS);
          }
      }
        logfilePS.println("ACDatabaseParameters.migrateAttendantDataForL2() - done migrating.");
    }

  	public void setACUserDataDuringL2(String uid, byte[] xmlData, PrintStream logfilePS) throws com.cisco.ac.common.ACException
  	{
      // Same lookup, delete and chunked insert as setACUserData, but every connector comes from
      // getCustomConnector(logfilePS) and progress goes to logfilePS when it is given.
      ACDBLConnector conn2 = ACDBLConnector.getCustomConnector(logfilePS);
      ResultSet rs2 = null;
      String pkIdQuery = "select pkid from pilotuser where userid = '" + escapeQuotes(uid) + "'";
      String fkpilotuser =  new String("");
      try
      {
        if(logfilePS != null)
        {
          logfilePS.println("pkIdQuery " + pkIdQuery);
        }
        rs2 = conn2.executeQuery(pkIdQuery,logfilePS);
        if(logfilePS != null)
        {
          logfilePS.println("pkIdQuery complete ");
        }
        if (rs2.next())
        {
      			if(logfilePS != null)
      			{
                logfilePS.println("Getting fkpilotuser ");  
      			}
            fkpilotuser = rs2.getString("pkid");
      			if(logfilePS != null)
      			{
                logfilePS.println("\nsetACUserDataDuringL2 uid: " + uid + "\nfkpilotuser : " + fkpilotuser);  
      			}
        }
        if(logfilePS != null)
        {
          logfilePS.println("Closing rs2 ");
        }
        rs2.close();
        if(logfilePS != null)
        {
            logfilePS.println("rs2 Closed");
        }
      }
      catch (Exception e)
      {
			  if(logfilePS == null)
			  {
              ACLog.error("setACUserData: " + e); 
              ACLog.warnStackTrace(e);
			  }
			  else
			  {
				  e.printStackTrace(logfilePS);	
			  }
			  throw new com.cisco.ac.common.ACException(
				  "Could not set AC user data for: " + uid);
		  }
		  catch (Throwable t)
		  {
			  if(logfilePS != null)
			  {
              logfilePS.println("setACUserData: Caught Throwable");
			  }
			  else
			  {
              ACLog.error("setACUserData caught throwable ");
			  }
     	}
      finally
      {
          conn2.close();
      }

      // The pkid was read unquoted, so quotes are added; old chunks are deleted before the new
      // ones are written.
      String query = "DELETE FROM pilotuserdata WHERE fkpilotuser='"+fkpilotuser+"'";
      ACDBLConnector conn3 = ACDBLConnector.getCustomConnector(logfilePS);
      try
      {
          conn3.execute(query);
      }
      catch (Exception e)
      {
        if(logfilePS ==null)
        {
          ACLog.warn("setACUserData: " + e);
          ACLog.warnStackTrace(e);
        }
        else
        {
          e.printStackTrace(logfilePS);
        }
        throw new com.cisco.ac.common.ACException("Could not set AC user data for: " + uid);
      }

      catch (Throwable t)
      {
        if(logfilePS != null)
        {
            logfilePS.println("setACUserData: Caught Throwable");
        }
        else
        {
            ACLog.error("setACUserData caught throwable ");
        }
     	}
      finally
      {
            conn3.close();
      }

      ByteBuffer buff = ByteBuffer.wrap(xmlData);

      // Chunk count is rounded up exactly as in setACUserData; for example, 10001 bytes give two
      // chunks of 10000 and 1 bytes.
      int finalIndex = xmlData.length/ACUSERDATA_CHUNK_SIZE;
      if(((float)xmlData.length/(float)ACUSERDATA_CHUNK_SIZE - xmlData.length/ACUSERDATA_CHUNK_SIZE) > 0)
      {
          finalIndex++;
      }
      try
      {
        for(int index = 0; index < finalIndex; index++)
        {
                int length;
                if(index == (finalIndex-1))
                {
                    length = xmlData.length - index*ACUSERDATA_CHUNK_SIZE;
                }
                else
                {
                    length = ACUSERDATA_CHUNK_SIZE;
                }
                byte[] chunk = new byte[length];
                buff.get(chunk, 0, length);
                String str = ACBase64.base64Encode(chunk);
                if(logfilePS != null)
                {
                    logfilePS.println("Length of xmlData for uid - " + uid +" is " + str.getBytes().length + " bytes.");
                }
                else
                {
                    ACLog.debug("Length of xmlData for uid - " + uid +" is " + str.getBytes().length + " bytes.");
                }

                query = "INSERT INTO pilotuserdata (attendantdata, index, fkpilotuser)" + " VALUES ('"+ str + "', '" + index + "', '" + fkpilotuser + "')";

                ACDBLConnector conn = ACDBLConnector.getCustomConnector(logfilePS);
                ResultSet rs = null;
                try
                {
                    conn.execute(query);
                }
                catch (Exception e)
                {
                      if(logfilePS ==null)
                      {
                          ACLog.warn("setACUserData: " + e);
                          ACLog.warnStackTrace(e);
                      }
                      else
                      {
                          e.printStackTrace(logfilePS);
                      }
                      throw new com.cisco.ac.common.ACException("Could not set AC user data for: " + uid);
                }
                catch (Throwable t)
                {
                    if(logfilePS !=null)
                    {
                          logfilePS.println("setACUserData: Caught Throwable");
                    }
                    else
                    {
                          ACLog.error("setACUserData caught throwable ");
                    }
                }
                finally
                {
	                conn.close();
                }
            }
          } 
          catch(ACException e)
          {
            // Only ACException reaches the caller; any other Throwable is printed to logfilePS or
            // to standard error.
            throw e;
          }
          catch(Throwable t)
          {
            if(logfilePS != null)
            {
              t.printStackTrace(logfilePS);
      			}
			else
			{
				t.printStackTrace();
			}              
          }

          if(logfilePS != null)
          {
              logfilePS.println("setACUserDataDuringL2: uid  complete" + uid);                
          }


	    }

	
	//Singleton
	public static ACDatabaseParameters instance()
	{	
		// Returns the single instance created when the class loaded.
		return _instance;
	}
}
