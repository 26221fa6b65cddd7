package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.util.ACClientUtils;
import com.cisco.ac.common.ServerData;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACPasswordUtils;
import com.cisco.ac.util.ACStringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Globally applicable properties for the Attendant Console client application.
 *
 *
 */
 
public class ACGlobalSettings 
{
	/**
	 * Captured once when the class loads; later changes to user.dir do not move the settings file
	 * or change getRootDir().
	 */
	private static String CWD = System.getProperty("user.dir");

	private String _seedDN;
	private String _macAddress;
	private String _directoryDataPath;
	/**
	 * 0 is also the value used when the element is missing or not a number.
	 */
	private int _directoryReloadInterval = 0; 
	private String _lastUserName;           
	private String _lastUserPassword;
	private String _lastUserLocale;        
	private boolean _lastUserPasswordSet = false;
	private String _primaryServerIPAddress;
	private int _primaryServerRMIPort = 0;
	private String _ctiServerIPAddress;
	private String[] _ctiServers = null;    
	private String[] _secondaryServers = null;
	private String _localHostIPAddress;
	private boolean _traceOn = false;
	private boolean _dialrulesForDialingOnly = false;
	private boolean _audibleAlertOn = false;
	private boolean _showAccMsgs = false;
	private int _rmiCallbackPort = 0;
	private boolean _holdOn = false;

    private ACResourceBundle _localeBundle = null;
    private String[] _localeListing = null;
    private String[] _localeMapping = null;
	/**
	 * Created eagerly when the class loads, so instance() never returns null. Its fields stay at
	 * their defaults until read() is called.
	 */
	private static ACGlobalSettings _instance = new ACGlobalSettings();
	/**
	 * These three paths are relative and are returned as they are, not joined to CWD.
	 */
	private String _corpDirPath = "UserLists" + File.separator + "CorporateDirectory.txt";
	private String _dialRuleXMLFile = "etc" + File.separator + "DialRules.xml";
	private String _voiceMailProfileXMLFile = "etc" + File.separator + "VoiceMailProfiles.xml";
	
	public   static final String	INCOMINGCALL_AUDIBLEALERT_AUDIO_FILE = "incomingcall_audible_alert.wav";
	public   static final String	NEWBCASTCALL_AUDIBLEALERT_AUDIO_FILE = "newbcastcall_audible_alert.wav";
	public   static final String	NEWPARKEDCALL_AUDIBLEALERT_AUDIO_FILE = "newparkedcall_audible_alert.wav";
	public   static final String	DROPPEDCALL_AUDIBLEALERT_AUDIO_FILE = "droppedcall_audible_alert.wav";
	public   static final String	HOLDTIMEMEDIUM_AUDIBLEALERT_AUDIO_FILE = "holdtimemedium_audible_alert.wav";
	public   static final String	HOLDTIMELONG_AUDIBLEALERT_AUDIO_FILE = "holdtimelong_audible_alert.wav";
	public   static final String	HELDCALL_AUDIBLEALERT_AUDIO_FILE = "putonhold_audible_alert.wav";
	public   static final String	ACTIVECALL_AUDIBLEALERT_AUDIO_FILE = "activecall_audible_alert.wav";
    public   static final String	LOCALELISTING_PROPERTIES_FILE = "etc.LocaleListing";
	
	private static final String	GLOBAL_FILE = "data" + File.separator + "GlobalSettings.xml";
	private static final String SEED_DN_TAG = "SeedDN";
	private static final String MACADDRESS_TAG = "MACAddress";
	private static final String DIRECTORY_PATH_TAG = "DirectoryPath";
	private static final String DIR_RELOAD_INT_TAG = "Directory_Reload_Interval";
	private static final String LAST_USERNAME_TAG = "LastUserName";
	private static final String LAST_USERLOCALE_TAG = "LastUserLocale";
	private static final String LAST_USERPASSWORD_TAG = "LastUserPassword";
	private static final String LAST_USERPASSWORD_SET_TAG = "LastUserPasswordSet";
	private static final String PRIMARY_SERVER_IP_ADDRESS_TAG = "PrimaryServerIPAddress";
	private static final String SECONDARY_SERVER_TAG = "SecondaryServer";
	private static final String NAME_ATTR = "Name";
	private static final String TRACE_ON = "Trace";
	private static final String	AUDIBLE_ALERT_ON = "AudibleAlert";
	private static final String	SHOW_ACC_MSGS = "ShowAccMsgs";
	private static final String	HOLD_ON = "Hold";
	private static final String USE_DIALRULES_FOR_DIALING_ONLY = "DialRuleForDialingOnly";
	private static final String PRIMARY_SERVER_RMI_PORT_TAG = "PrimaryServerRMIPort";
	private static final String CTI_SERVER_IP_ADDRESS_TAG = "CTIServerIPAddress";
	private static final String CTI_SERVER_TAG = "CTIServer";
	private static final String LOCAL_HOST_IP_ADDRESS_TAG = "LocalHostIPAddress";
	private static final String	RMI_CALLBACK_PORT_TAG = "RMICallbackPort";
	private static final String	GLOBAL_SETTINGS_TAG = "AttendantConsoleGlobalSettings";
	
	/** Read the global settings from disk
	*	@exception ACReadException data cannot be read from disk
	*/
	public void read() throws ACReadException
	{
		// Runs before the guarded block, so a missing LocaleListing bundle propagates as an
		// unchecked exception rather than as ACReadException.
		_localeBundle = new ACResourceBundle("LocaleListing", 
                                             ResourceBundle.getBundle("etc.LocaleListing", Locale.getDefault()));
        // Only the first character of the trimmed separator is used; a blank value falls back to
        // "|". For example "; " becomes ';'.
        String pipe = _localeBundle.getString("Listing_Separator").trim();
        if ( pipe.length() == 0 )
        {
            pipe = "|";
        }
        char delimiter = pipe.charAt(0);
        // The listing and the mapping are both split with the same delimiter.
        _localeListing = ACStringUtils.getTokensFromString(_localeBundle.getString("Locale_Listing"), delimiter);
        _localeMapping = ACStringUtils.getTokensFromString(_localeBundle.getString("Java_Locale_Mapper"), delimiter);
        
		//create a new DocumentBuilderFactory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(true);
		
		// keep external entities and DTDs out of the settings file
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			ACLog.warn("Cannot disable external entities: " + e);
		}
		factory.setExpandEntityReferences(false);
		
		try
		{
			//parse the document
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			//get the global file
			File xmlFile = new File(CWD + File.separator + GLOBAL_FILE);
                // A missing file is logged as a warning here, then caught by the outer handler
                // below, logged again as an error and rethrown as a new ACReadException carrying
                // this one's text.
                if ( !xmlFile.exists() ) 
                {
                    ACLog.warn("Cannot find: " + CWD + File.separator + GLOBAL_FILE);
                    throw new ACReadException("Cannot find: " + CWD + File.separator + GLOBAL_FILE);
                }
                else
                {
			Document doc = builder.parse(xmlFile);

			// Each setting is read on its own, so a missing or unreadable element resets just that
			// field to null, 0 or false and never aborts the whole read.
			try
			{
				_seedDN = ACClientUtils.getTextFromElement(doc, SEED_DN_TAG);
			}
			catch (Exception e)
			{
				_seedDN = null;
			}
			
			try
			{
				_macAddress = ACClientUtils.getTextFromElement(doc, MACADDRESS_TAG);
			}
			catch (Exception e)
			{
				_macAddress = null;
			}
			
			try
			{
				_directoryDataPath = ACClientUtils.getTextFromElement(doc, DIRECTORY_PATH_TAG);
			}
			catch (Exception e)
			{
				_directoryDataPath = null;
			}

			try
			{
				String number = ACClientUtils.getTextFromElement(doc, DIR_RELOAD_INT_TAG);
				try
				{
					_directoryReloadInterval = Integer.parseInt(number);
				}
				catch (Exception e)
				{
					_directoryReloadInterval = 0;
				}
			}
			catch (Exception e)
			{
				_directoryReloadInterval = 0;
			}
			
			try
			{
				_lastUserName = ACClientUtils.getTextFromElement(doc, LAST_USERNAME_TAG);
			}
			catch (Exception e)
			{
				_lastUserName = null;
			}
			
			try
			{
				_lastUserLocale = ACClientUtils.getTextFromElement(doc, LAST_USERLOCALE_TAG);
			}
			catch (Exception e)
			{
				_lastUserLocale = null;
			}
			
			java.lang.Object lastUserPasswordSetObj = null;
			
			try
			{
				// This flag is compared ignoring case, unlike the other boolean settings, which
				// accept only the exact lowercase "true".
				if(ACClientUtils.getTextFromElement(doc, LAST_USERPASSWORD_SET_TAG).equalsIgnoreCase("true"))
					_lastUserPasswordSet = true;
				else
					_lastUserPasswordSet =  false;
			}
			catch (Exception e)
			{
				_lastUserPasswordSet = false;
			}
			
			// The stored password is read and decrypted only when the flag is set; otherwise any
			// stored password is discarded and the field becomes null.
			if (_lastUserPasswordSet)
			{
				try
				{
					_lastUserPassword = ACClientUtils.getTextFromElement(doc, LAST_USERPASSWORD_TAG);
				}
				catch (Exception e)
				{
					//password should be empty, not null
					_lastUserPassword = "";
				}
				
				if (_lastUserPassword != null)
					_lastUserPassword = ACPasswordUtils.decryptPassword(_lastUserPassword);
			}
			else
			{
				_lastUserPassword = null;
			}
			
			try
			{
				_primaryServerIPAddress = ACClientUtils.getTextFromElement(doc, PRIMARY_SERVER_IP_ADDRESS_TAG);
			}
			catch (Exception e)
			{
				_primaryServerIPAddress = null;	
			}	
			
			try
			{
				String rmiPort = ACClientUtils.getTextFromElement(doc, PRIMARY_SERVER_RMI_PORT_TAG);
				try
				{
					_primaryServerRMIPort = Integer.parseInt(rmiPort);
				}
				catch (Exception e)
				{
					_primaryServerRMIPort = 0;
				}
			}
			catch (Exception e)
			{
				_primaryServerRMIPort = 0;
			}
			
			try
			{
				_ctiServerIPAddress = ACClientUtils.getTextFromElement(doc, CTI_SERVER_IP_ADDRESS_TAG);
			}
			catch (Exception e)
			{
				_ctiServerIPAddress = null;	
			}	
		
			// getAttribute returns an empty string when Name is absent, so elements without a name
			// are skipped. If none remain, the existing _ctiServers value is left as it was, not
			// cleared.
			NodeList list = doc.getElementsByTagName(CTI_SERVER_TAG);
			ArrayList ctiServerList = new ArrayList(5);
			
			for (int ind = 0; ind < list.getLength(); ind++)
			{
				Element element = (Element)list.item(ind);
				String ct1 = element.getAttribute(NAME_ATTR);
				if ( (ct1 != null) && (ct1.length() > 0) )
				{
					ctiServerList.add(ct1);
				}
			}
			if ( ctiServerList.size() > 0 ) 
			{
				_ctiServers = new String[ctiServerList.size()];
				ctiServerList.toArray(_ctiServers);
			}
		
			try
			{
				_localHostIPAddress = ACClientUtils.getTextFromElement(doc, LOCAL_HOST_IP_ADDRESS_TAG);
			}
			catch (Exception e)
			{
				_localHostIPAddress = null;	
			}
			
			try
			{
				// Only the exact text "true" turns tracing on; "TRUE" or "1" read as false.
				if(ACClientUtils.getTextFromElement(doc, TRACE_ON).equals("true"))
					_traceOn = true;
				else
					_traceOn = false;
			}
			catch (Exception e)
			{
				_traceOn = false;
			}

			try
			{
				if(ACClientUtils.getTextFromElement(doc, AUDIBLE_ALERT_ON).equals("true"))
					_audibleAlertOn = true;
				else
					_audibleAlertOn = false;
			}
			catch (Exception e)
			{
				_audibleAlertOn = false;
			}		

			try
			{
				if(ACClientUtils.getTextFromElement(doc, SHOW_ACC_MSGS).equals("true"))
					_showAccMsgs = true;
				else
					_showAccMsgs = false;
			}
			catch (Exception e)
			{
				_showAccMsgs = false;
			}			

			
			try
			{
				// A single handler covers both a missing element and a non-numeric value; either
				// gives 0.
				_rmiCallbackPort = Integer.parseInt(ACClientUtils.getTextFromElement(doc, RMI_CALLBACK_PORT_TAG));
			}
			catch (Exception e)
			{
				_rmiCallbackPort = 0;
			}

			try
			{
				if(ACClientUtils.getTextFromElement(doc, HOLD_ON).equals("true"))
					_holdOn = true;
				else
					_holdOn = false;
			}
			catch (Exception e)
			{
				_holdOn = false;
			}		
			
			// As with the CTI servers, unnamed entries are dropped, and an empty result keeps the
			// previous _secondaryServers.
			list = doc.getElementsByTagName(SECONDARY_SERVER_TAG);
			ArrayList serverList = new ArrayList(5);
				
			for (int ind = 0; ind < list.getLength(); ind++)
			{
				Element element = (Element)list.item(ind);
				String sc = element.getAttribute(NAME_ATTR);
				if ((sc != null) && (sc.length() > 0))
				{
					serverList.add(sc);
				}
			}
			if ( serverList.size() > 0 ) 
			{
				_secondaryServers = new String[serverList.size()];
				serverList.toArray(_secondaryServers);
			}
			
			try
			{
				if(ACClientUtils.getTextFromElement(doc, USE_DIALRULES_FOR_DIALING_ONLY).equals("true"))
					_dialrulesForDialingOnly = true;
				else
					_dialrulesForDialingOnly = false;
			}
			catch (Exception e)
			{
				_dialrulesForDialingOnly = false;
			}		
		}
		}
		catch (Exception e)
		{
			ACLog.error("Cannot read data from: " + CWD + File.separator + GLOBAL_FILE);
			throw new ACReadException(e.toString());
		}
	}
	
	/** Write the global settings back out to disk
	*	@exception ACWriteException cannot write data to disk
	*/
	public void write() throws ACWriteException
	{
		// Errors are logged and not rethrown, so callers never receive ACWriteException from this
		// method.
		File target = new File(CWD + File.separator + GLOBAL_FILE);
		File tmp = new File(CWD + File.separator + GLOBAL_FILE + ".tmp");
		PrintWriter out = null;
		try
		{
			// The settings are written to a temporary file, which replaces the existing settings
			// file only once it has been written in full.
			FileOutputStream fos = new FileOutputStream(tmp);
			
			OutputStreamWriter isr = new OutputStreamWriter(fos, "UTF-8");
			out = new PrintWriter(new BufferedWriter(isr));
			// The whole document is written on one line with no line breaks.
			out.print("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			out.print("<" + GLOBAL_SETTINGS_TAG + ">");
			out.print("<" + SEED_DN_TAG + ">");
			if(_seedDN!=null)
				out.print(ACClientUtils.normalize(_seedDN));
			out.print("</" + SEED_DN_TAG + ">");
			out.print("<" + MACADDRESS_TAG + ">");
			if(_macAddress!=null)
				out.print(ACClientUtils.normalize(_macAddress));
			out.print("</" + MACADDRESS_TAG + ">");
			out.print("<" + DIRECTORY_PATH_TAG + ">");
			if(_directoryDataPath!=null)
				out.print(ACClientUtils.normalize(_directoryDataPath));
			out.print("</" + DIRECTORY_PATH_TAG + ">");
			out.print("<" + DIR_RELOAD_INT_TAG + ">"); 
				// Integers are written in decimal so Integer.parseInt in read() can parse them
				// back.
				out.print(_directoryReloadInterval);
			out.print("</" + DIR_RELOAD_INT_TAG + ">");		
			out.print("<" + LAST_USERNAME_TAG + ">");
			if(_lastUserName!=null)
				out.print(ACClientUtils.normalize(_lastUserName));
			out.print("</" + LAST_USERNAME_TAG + ">");
			out.print("<" + LAST_USERLOCALE_TAG + ">");
			if(_lastUserLocale!=null)
				out.print(ACClientUtils.normalize(_lastUserLocale));
			out.print("</" + LAST_USERLOCALE_TAG + ">");
			// The flag is always written, but the password element only when the flag is true.
			// This matches read(), which looks for the password only when the flag is set.
			out.print("<" + LAST_USERPASSWORD_SET_TAG + ">");
				out.print(_lastUserPasswordSet);
			out.print("</" + LAST_USERPASSWORD_SET_TAG + ">");
			
			if (_lastUserPasswordSet)
			{
				out.print("<" + LAST_USERPASSWORD_TAG + ">");
				if(_lastUserPassword!=null)
					out.print(ACPasswordUtils.encryptPassword(_lastUserPassword));
				out.print("</" + LAST_USERPASSWORD_TAG + ">");
			}

			out.print("<" + PRIMARY_SERVER_IP_ADDRESS_TAG + ">");
			if(_primaryServerIPAddress!=null)
				out.print(ACClientUtils.normalize(_primaryServerIPAddress));
			out.print("</" + PRIMARY_SERVER_IP_ADDRESS_TAG + ">");
			
			out.print("<" + PRIMARY_SERVER_RMI_PORT_TAG + ">");
				out.print(_primaryServerRMIPort);
			out.print("</" + PRIMARY_SERVER_RMI_PORT_TAG + ">");
			
			out.print("<" + CTI_SERVER_IP_ADDRESS_TAG + ">");
			if(_ctiServerIPAddress!=null)
				out.print(ACClientUtils.normalize(_ctiServerIPAddress));
			out.print("</" + CTI_SERVER_IP_ADDRESS_TAG + ">");
			
			if ( _ctiServers != null ) 
			{
				for ( int i = 0; i < _ctiServers.length; ++i )
				{
					out.print("<" + CTI_SERVER_TAG + " " + NAME_ATTR + "=\"" + 
													ACClientUtils.normalize(_ctiServers[i]) + "\"/>");
				}
			}

			out.print("<" + LOCAL_HOST_IP_ADDRESS_TAG + ">");
			if(_localHostIPAddress!=null)
				out.print(ACClientUtils.normalize(_localHostIPAddress));
			out.print("</" + LOCAL_HOST_IP_ADDRESS_TAG + ">");
				
			out.print("<" + TRACE_ON + ">");
			// Booleans are written as lowercase "true"/"false" to match the case-sensitive
			// comparisons in read().
			if(_traceOn)
				out.print("true");
			else
				out.print("false");
			out.print("</" + TRACE_ON + ">");

			out.print("<" + AUDIBLE_ALERT_ON + ">");
			if(_audibleAlertOn)
				out.print("true");
			else
				out.print("false");
			out.print("</" + AUDIBLE_ALERT_ON + ">");

			out.print("<" + SHOW_ACC_MSGS + ">");
			if(_showAccMsgs)
				out.print("true");
			else
				out.print("false");
			out.print("</" + SHOW_ACC_MSGS + ">");

			out.print("<" + HOLD_ON + ">");
			if(_holdOn)
				out.print("true");
			else
				out.print("false");
			out.print("</" + HOLD_ON + ">");			
			
			out.print("<" + RMI_CALLBACK_PORT_TAG + ">");
			out.print(_rmiCallbackPort);
			out.print("</" + RMI_CALLBACK_PORT_TAG + ">");
			
			out.print("<" + USE_DIALRULES_FOR_DIALING_ONLY + ">");
			if(_dialrulesForDialingOnly)
				out.print("true");
			else
				out.print("false");
			out.print("</" + USE_DIALRULES_FOR_DIALING_ONLY + ">");
			
			if ( _secondaryServers != null ) 
			{
				for ( int i = 0; i < _secondaryServers.length; ++i )
				{
					out.print("<" + SECONDARY_SERVER_TAG + " " + NAME_ATTR + "=\"" + 
													ACClientUtils.normalize(_secondaryServers[i]) + "\"/>");
				}
			}			
			out.print("</" + GLOBAL_SETTINGS_TAG + ">");
			
			out.close();
			if (out.checkError())
				throw new IOException("Error writing " + tmp);
			Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
			if (out != null)
				out.close();
			tmp.delete();
			ACLog.error("Cannot write global settings to: " + CWD + File.separator +
								GLOBAL_FILE + ": " + e);
		}
	}
	
	/** Get the root directory of the Attendant Console client.
	*	@return root directory
	*/
	public String getRootDir() { return CWD; }

	/** Get the user's seed DN.
	*	@return user's seed DN
	*/
	public String seedDN() { return _seedDN; }

	/** Set the user's seed DN.
	*	@param seedDN user's seed DN
	*/
	public void setSeedDN(String seedDN) { _seedDN = seedDN; }

	/** Get the user's MAC address.
	*	@return user's MAC address
	*/
	public String macAddress() { return _macAddress; }

	/** Set the user's MAC address.
	*	@param macAddress MAC address
	*/
	public void setMacAddress(String macAddress) { _macAddress = macAddress; }

	/** Get the directory path.
	*	@return path to directory data
	*/
	public String directoryDataPath() { return _directoryDataPath; }
	
	/** Set the directory path.
	*	@param directoryDataPath path to directory data
	*/
	public void setDirectoryDataPath(String directoryDataPath) { _directoryDataPath = directoryDataPath; }

	/** Get the directory Reload Time. 
	*	@return Directory Reload interval
	*/
	public int directoryReloadInterval() { return _directoryReloadInterval; }

	/** Set the directory Reload Time. 
	*	@param directoryReloadInterval Directory Reload interval
	*/
	public void setDirectoryReloadInterval(int directoryReloadInterval)
	{
		this._directoryReloadInterval = directoryReloadInterval;
	}

	/** Get the last user's name (user who logged in when the client application was last run).
	*	@return last user's name
	*/
	public String lastUserName() { return _lastUserName; }
	
	/** Set the last user's name.
	*	@param lastUserName last user's name
	*/
	public void setLastUserName(String lastUserName) { _lastUserName = lastUserName; }

	/** Get the last user's password (user who logged in when the client application was last run).
	*	@return last user's password
	*/
	public String lastUserPassword() { return _lastUserPassword; }

	/** Set the last user's password.
	*	@param lastUserPassword last user's password
	*/
	public void setLastUserPassword(String lastUserPassword) { _lastUserPassword = lastUserPassword; }

	/** Set a flag to indicate if the last user's password is set.
	*	@param lastUserPasswordSet last user's password is set
	*/
	public void setLastUserPasswordSet(boolean lastUserPasswordSet) 
	{ 
		this._lastUserPasswordSet = lastUserPasswordSet; 
	}

	/** Get a flag to indicate last user's password is set (user who 
	*		logged in when the client application was last run).
	*	@return last user's password is set
	*/
	public boolean lastUserPasswordSet() { return _lastUserPasswordSet; }

	/** Get the last user's locale.
	*	@return user last user's locale
	*/
	public String lastUserLocale() { return _lastUserLocale; }

	/** Set the last user's locale.
	*	@param lastUserLocale last user's locale
	*/
	public void setLastUserLocale(String lastUserLocale) 
	{ 
		this._lastUserLocale = lastUserLocale; 
	}

	// get & set for primary server ip address
	public String primaryServerIPAddress()
	{
		return this._primaryServerIPAddress;
	}

	public void setPrimaryServerIPAddress(String primaryServer)
	{
		this._primaryServerIPAddress = primaryServer;
	}
	
	/** Get the primary server's RMI port.
	*	@return primary server's RMI port
	*/
	public int primaryServerRMIPort() { return _primaryServerRMIPort; }
	
	/** Set the primary server's RMI port.
	*	@param primaryServerRMIPort RMI port
	*/
	public void setPrimaryServerRMIPort(int primaryServerRMIPort) 
	{ 
		this._primaryServerRMIPort = primaryServerRMIPort; 
	}

	// get & set for CTI server ip address
	public String ctiServerIPAddress()
	{
		return this._ctiServerIPAddress;
	}

	public void setCtiServerIPAddress(String ctiServer)
	{
		this._ctiServerIPAddress = ctiServer;
	}
	
	/**
	 * Set an array of CTI servers the client can connect to. 
	 * 
	 * @param ctiServers 		An array containing the IP addresses
	 * of the CTI servers (as String objects).
	 */
	public void setCTIServers(String[] ctiServers)
	{
		_ctiServers = ctiServers;
	}
	
	/**
	 * Get a copy of the list of CTI servers the client can connect to. 
	 * 
	 * @return An array containing the IP addresses of the CTI servers
	 * (as String objects) or an empty array if there are no such servers.
	 */
	public String[] ctiServers()
	{
		ArrayList sl = new ArrayList(3);
		
		if ( _ctiServers != null )
		{
			for ( int i = 0; i < _ctiServers.length; ++i )
			{
				sl.add(_ctiServers[i]);
			}
		}
		
		if (sl.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[])sl.toArray(new String[sl.size()]);
		}
	}
	
	/** Get an instance of this class.
	*	@return ACGlobalSettings object
	*/
	public static ACGlobalSettings instance() { return _instance; }

	/**
	 * Returns the internal array without copying it; it is null until read() has run.
	 */
	public String[] localeListing()
	{
		return _localeListing;
	}
	
	/**
	 * Returns the internal array without copying it; it is null until read() has run.
	 */
	public String[] localeMapping()
	{
		return _localeMapping;
	}
	
	/**
	 * Stored without copying. A null array means no SecondaryServer elements are written.
	 */
	public void setSecondaryServers(String[] servers)
	{
		_secondaryServers = servers;
	}

	/**
	 * Fixed value set at construction; no setter exists, so it never changes.
	 */
	public String corpDirPath()
	{
		return _corpDirPath;
	}

	public String dialRuleXMLFile()
	{
		return _dialRuleXMLFile;
	}
	
	public String voiceMailProfileXMLFile()
	{
		return _voiceMailProfileXMLFile;
	}

	public String localHostIPAddress()
	{
		return _localHostIPAddress;
	}
	
	public void setLocalHostIPAddress(String address)
	{
		_localHostIPAddress = address;
	}
	
	public boolean traceOn()
	{
		return _traceOn;
	}
	
	public void setTraceOn(boolean on)
	{
		_traceOn = on;
	}
	
	public boolean dialrulesForDialingOnly()
	{
		return _dialrulesForDialingOnly;
	}
	
	public void setDialrulesForDailingOnly(boolean on)
	{
		_dialrulesForDialingOnly = on;
	}	

	public boolean audibleAlertOn()
	{
		return _audibleAlertOn;
	}
	
	public void setAudibleAlertOn(boolean on)
	{
		_audibleAlertOn = on;
	}		

	public boolean showAccMsgs()
	{
		return _showAccMsgs;
	}
	
	public void setShowAccMsgs(boolean on)
	{
		_showAccMsgs = on;
	}			
	
	public boolean holdOn()
	{
		return _holdOn;
	}
	
	public void setHoldOn(boolean on)
	{
		_holdOn = on;
	}
	
	public int rmiCallbackPort()
	{
		return _rmiCallbackPort;
	}
	
	public void setRMICallbackPort(int port)
	{
		_rmiCallbackPort = port;
	}
	
	/**
	 * Get a list containing both primary and secondary 
	 * servers the client can connect to. The first element 
	 * is the primary server if one exists. 
	 * 
	 * @return An array containing the servers defined in 
	 * the global settings or an empty array, if there are none.
	 */
	public String[] getServerList()
	{
		ArrayList sl = new ArrayList(3);
		
		if ( _primaryServerIPAddress != null )
		{
			sl.add(_primaryServerIPAddress);
		}
		
		if ( _secondaryServers != null )
		{
			for ( int i = 0; i < _secondaryServers.length; ++i )
			{
				sl.add(_secondaryServers[i]);
			}
		}
		
		if (sl.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[])sl.toArray(new String[sl.size()]);
		}
	}
	
	// The assistant service's servers and timings, for the 001 line's ServerConnect. They are kept
	// for this run only; the intervals are in milliseconds until the service sends its own.
	public ServerData getPrimarySculpinServer() { return _primarySculpinServer; }

	public void setPrimarySculpinServer(ServerData server) { _primarySculpinServer = server; }

	public Vector getBackupSculpinServers() { return _backupSculpinServers; }

	public void setBackupSculpinServer(Vector servers) { _backupSculpinServers = servers; }

	public void removeAllBackupServers() { _backupSculpinServers.removeAllElements(); }

	public void addBackupSculpinServer(String ipAddress, int port)
	{
		_backupSculpinServers.add(new ServerData(ipAddress, port));
	}

	public int getHeartbeatInterval() { return _heartbeatInterval; }

	public void setHeartbeatInterval(int interval) { _heartbeatInterval = interval; }

	public int getRequestTimeoutInterval() { return _requestTimeoutInterval; }

	public void setRequestTimeoutInterval(int interval) { _requestTimeoutInterval = interval; }

	public int getNumRetry() { return _numRetry; }

	public int getSocketTimeoutInterval() { return _socketTimeoutInterval; }

	private ServerData _primarySculpinServer = null;
	private Vector _backupSculpinServers = new Vector();
	private int _heartbeatInterval = 30000;
	private int _requestTimeoutInterval = 30000;
	private int _numRetry = 3;
	private int _socketTimeoutInterval = 10000;

	/**
	 * Checks the seed DN against the devices the server reports for it. A null or blank DN returns
	 * false without contacting the server. Any exception from the lookup is logged and also gives
	 * false.
	 */
	public boolean validateSeedDN() 
	{
		try
		{
			if (_seedDN != null && _seedDN.trim().length() != 0) 
			{
				ArrayList macs = ACClientCommunication.instance().getDevices(_seedDN);
				if ( macs.size() == 0 )		//no device found for this DN
				{
					return false;
				}
				
				if ( macs.size() == 1 )		// exactly one device: take its MAC address
				{
					ACLog.info("Found device: " + macs.get(0) + " for DN: " + _seedDN);
					// This replaces the stored MAC address in memory only; it reaches disk only on
					// the next write().
					setMacAddress((String)macs.get(0));
					return true;
				}
				else	//several devices: the stored MAC address must be among them
				{
					// With several devices, a stored MAC address must already exist and match one
					// of them exactly, using a case-sensitive equals.
					if ( _macAddress == null || _macAddress.length() == 0 )
					{
						return false;
					}
					else
					{
						for ( int i = 0; i < macs.size(); ++i )		//is the macaddress in ACGlobalSettings the one returned to us?
						{
							if ( macs.get(i).equals(_macAddress) )
							{
								return true;
							}
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
			ACLog.error("Error getting devices from server: " + e);
		}
		
		return false;
	}

	/**
	 * Logs only a subset of the settings; the user name, locale, password and server lists are
	 * left out.
	 */
	public void printACGlobalSettingsData()
	{
		ACLog.debug(" START printing ACGlobalSettings Data\n\n");
		ACLog.debug("SeedDN: " + seedDN());
		ACLog.debug("MACAddress: " + macAddress());
		ACLog.debug("DirectoryPath: " + directoryDataPath());
		// A value of 0 here may mean either a stored 0 or a missing or invalid element, since
		// read() uses 0 for both.
		ACLog.debug("Directory_Reload_Interval: " + directoryReloadInterval());
		ACLog.debug("PrimaryServerIPAddress: " + primaryServerIPAddress());
        ACLog.debug("Trace: " + traceOn());
        ACLog.debug("AudibleAlert: " + audibleAlertOn());
        ACLog.debug("ShowAccMsgs: " + showAccMsgs());
		ACLog.debug("Hold: " + holdOn());
        ACLog.debug("RMICallbackPort: " + rmiCallbackPort());
		ACLog.debug("\n\n");
	}
}
