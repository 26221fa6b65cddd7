package com.cisco.ac.util;

import com.cisco.ac.client.ACGlobalSettings;
import com.cisco.ma.service.client.protocol.AssistantDataRequest;
import com.cisco.ma.service.client.protocol.AssistantDataResponse;
import com.cisco.ma.service.client.protocol.AssistantDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantInitCompleteRequest;
import com.cisco.ma.service.client.protocol.AssistantIntercomDNChangedEvent;
import com.cisco.ma.service.client.protocol.AssistantLogoutRequest;
import com.cisco.ma.service.client.protocol.AssistantPrimaryDNAddedEvent;
import com.cisco.ma.service.client.protocol.AssistantPrimaryDNDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantProxyDNChangedEvent;
import com.cisco.ma.service.client.protocol.AssistantProxyDNDeletedEvent;
import com.cisco.ma.service.client.protocol.AssistantWatchStatusChangedEvent;
import com.cisco.ma.service.client.protocol.AuthenticateRequest;
import com.cisco.ma.service.client.protocol.CallAnswerRequest;
import com.cisco.ma.service.client.protocol.CallBlindTransferRequest;
import com.cisco.ma.service.client.protocol.CallCompleteTransferRequest;
import com.cisco.ma.service.client.protocol.CallConnectedEvent;
import com.cisco.ma.service.client.protocol.CallDirectTransferRequest;
import com.cisco.ma.service.client.protocol.CallDivertRequest;
import com.cisco.ma.service.client.protocol.CallDropRequest;
import com.cisco.ma.service.client.protocol.CallDroppedEvent;
import com.cisco.ma.service.client.protocol.CallFailureEvent;
import com.cisco.ma.service.client.protocol.CallHeldEvent;
import com.cisco.ma.service.client.protocol.CallHoldRequest;
import com.cisco.ma.service.client.protocol.CallJoinRequest;
import com.cisco.ma.service.client.protocol.CallPartyInfoChangedEvent;
import com.cisco.ma.service.client.protocol.CallPrivacyChangedEvent;
import com.cisco.ma.service.client.protocol.CallProceedingEvent;
import com.cisco.ma.service.client.protocol.CallProgressingEvent;
import com.cisco.ma.service.client.protocol.CallRemoteInUseEvent;
import com.cisco.ma.service.client.protocol.CallRingbackEvent;
import com.cisco.ma.service.client.protocol.CallSetupTransferRequest;
import com.cisco.ma.service.client.protocol.CallUnHoldRequest;
import com.cisco.ma.service.client.protocol.DoNotDisturbStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FailureEvent;
import com.cisco.ma.service.client.protocol.FailureResponse;
import com.cisco.ma.service.client.protocol.FilterModeStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilterStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilteringDownStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilteringDownStatusRequest;
import com.cisco.ma.service.client.protocol.GetKeyRequest;
import com.cisco.ma.service.client.protocol.GetKeyResponse;
import com.cisco.ma.service.client.protocol.LineInServiceEvent;
import com.cisco.ma.service.client.protocol.LineOutOfServiceEvent;
import com.cisco.ma.service.client.protocol.LoginStatusChangedEvent;
import com.cisco.ma.service.client.protocol.MakeCallRequest;
import com.cisco.ma.service.client.protocol.MakeIntercomCallRequest;
import com.cisco.ma.service.client.protocol.MakeIntercomCallResponse;
import com.cisco.ma.service.client.protocol.ManagerConfigAssistantData;
import com.cisco.ma.service.client.protocol.ManagerConfigGetAssistantInfoRequest;
import com.cisco.ma.service.client.protocol.ManagerConfigManagerData;
import com.cisco.ma.service.client.protocol.ManagerConfigUpdateInfoRequest;
import com.cisco.ma.service.client.protocol.ManagerDataRequest;
import com.cisco.ma.service.client.protocol.ManagerDataResponse;
import com.cisco.ma.service.client.protocol.ManagerDeviceChangedEvent;
import com.cisco.ma.service.client.protocol.ManagerIntercomDNChangedEvent;
import com.cisco.ma.service.client.protocol.ManagerPrimaryDNChangedEvent;
import com.cisco.ma.service.client.protocol.MessageWaitingChangedEvent;
import com.cisco.ma.service.client.protocol.NewCallEvent;
import com.cisco.ma.service.client.protocol.PKAuthenticateRequest;
import com.cisco.ma.service.client.protocol.ProviderInServiceClientEvent;
import com.cisco.ma.service.client.protocol.ProviderOutOfServiceClientEvent;
import com.cisco.ma.service.client.protocol.SACStatusChangedEvent;
import com.cisco.ma.service.client.protocol.ServiceParametersRequest;
import com.cisco.ma.service.client.protocol.ServiceParametersResponse;
import com.cisco.ma.service.client.protocol.SetAssistantAvailableStatusRequest;
import com.cisco.ma.service.client.protocol.SetFilterModeStatusRequest;
import com.cisco.ma.service.client.protocol.SetFilterStatusRequest;
import com.cisco.ma.service.client.protocol.SetImmediateDivertSettingsRequest;
import com.cisco.ma.service.client.protocol.ShortcutKeysChangedEvent;
import com.cisco.ma.service.client.protocol.TransferToVoiceMailRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;


public class ACLog
{
	public static final int ERROR = 1;
	public static final int DEBUG = 2;

	public static final int MAX_LINES = 100000;
	public static final int MAX_FILES = 2;

	private static String logsPath = ACGlobalSettings.instance().getInstallDir() + File.separator + "logs";
	private static String INDEX_FILE_NAME = "logs.index";

	private static int _traceLevel   = ERROR;
	private static int _index        = 0;
	private static int _numLines     = 0;
	private static int _counter      = 0;

	private static final int FLUSH_COUNTER = 10;

	private static final ACLog _instance = new ACLog();

	private static int flushCounter = 0;


  public static void init()
  {
  	FileInputStream fis = null;
  	File fp = new File(logsPath);
  	fp.mkdirs();
  	try {
  		fis = new FileInputStream(logsPath + File.separator + INDEX_FILE_NAME);
  	} catch (FileNotFoundException fnfe) {
    	System.out.println("Index file does not exist. Creating one");
    	_index = 0;
    	_numLines = 0;
    	fis = null;
    	writeIndexFile();
  	}

  	if (fis != null) {
  		System.out.println("Index file exists. Reading");
  		BufferedReader indexFileReader = new BufferedReader(new InputStreamReader(fis));
  		try {
  			String line;
  			while ((line = indexFileReader.readLine()) != null) {
  				if (line.startsWith("#")) {
  					continue;
  				}
  				if (line.startsWith("indexOfLastLogFile")) {
  					_index = Integer.parseInt(line.substring(line.indexOf("=") + 1));
  				} else if (line.startsWith("numLines")) {
  					_numLines = Integer.parseInt(line.substring(line.indexOf("=") + 1));
  				}
  			}
  		} catch (IOException ioe) {
  			System.out.println("Caught an exception while reading the index file" + ioe);
  		} catch (NumberFormatException nfe) {
  			System.out.println("Caught an exception while reading the index file" + nfe);
  		} finally {
  			try {
  				indexFileReader.close();
  			} catch (IOException ioe) {
  				System.out.println("Caught an exception while closing the index file" + ioe);
  			}
  		}
  	}

  	openTraceFile(true);
  }

  static public void cleanup()
  {
  	try {
  		writeIndexFile();
  		if (_traceFile != null) {
  			_traceFile.flush();
  			_traceFile.close();
  		}
  	} catch (Exception e) {
  		System.out.println("ERROR - MATrace: Caught an exception while shutting down " + e);
  	}
  }

  public static String getTraceFilePath(int index)
  {
  	return logsPath + File.separator + "ACLog" + index + ".txt";
  }

  public static String getTraceFileLocation()
  {
  	return ACLog.getTraceFilePath(_index);
  }

  public static FileWriter _traceFile = null;
	static public void openTraceFile(boolean append)
	{
    try
    {
        _traceFile = new FileWriter(getTraceFilePath(_index), append);

    } catch(Exception e)
    {
      System.out.println("ERROR - MATrace: Exception caught while opening trace file " + e);
    }
	}

  public static void writeIndexFile() {
  	try {
  		FileWriter indexFileWriter = new FileWriter(logsPath + File.separator + INDEX_FILE_NAME);
  		if (indexFileWriter != null) {
  			indexFileWriter.write("Examplecorp IPMA TRACE INDEX FILE - DO NOT EDIT\r\n");
  			indexFileWriter.write(new Date().toString() + "\r\n");
  			indexFileWriter.write("indexOfLastLogFile=" + _index + "\r\n");
  			indexFileWriter.write("numLines=" + _numLines + "\r\n");
  			indexFileWriter.flush();
  			indexFileWriter.close();
  		}
  		indexFileWriter = null;
  	} catch (Exception e) {
  		System.out.println("ERROR - MATrace: Caught an exception while writing the index file " + e);
  	}
  }

  static public void setLevel(int level)
  {
    switch(level)
    {
      case DEBUG:
        _traceLevel = level;
        break;

      default:
        _traceLevel = ERROR;
        break;
    }
  }


  static public boolean isInfoEnabled()
  {
      return (_traceLevel == DEBUG);
  }

  static public void info(String msg)
  {
      if (!isInfoEnabled()) { return; }
      traceLine(DEBUG, msg);
  }

  static public void info(String msg, String param0)
  {
      if (!isInfoEnabled()) { return; }
      traceLine(DEBUG, msg + param0);
  }

  static public void info(String msg, String param0, String param1)
  {
      if (!isInfoEnabled()) { return; }
      traceLine(DEBUG, msg + param0 + param1);
  }

  static public void info(String msg, String param0, String param1, String param2)
  {
      if (!isInfoEnabled()) { return; }
      traceLine(DEBUG, msg + param0 + param1 + param2);
  }

  static public void info(String msg, String param0, String param1, String param2, String param3)
  {
      if (!isInfoEnabled()) { return; }
      traceLine(DEBUG, msg + param0 + param1 + param2 + param3);
  }

  static public boolean isDebugEnabled()
  {
      return (_traceLevel == DEBUG);
  }

  static public void debug(String msg)
  {
      if (!isDebugEnabled()) { return; }
      traceLine(DEBUG, msg);
  }

  static public void debug(String msg, String param0)
  {
      if (!isDebugEnabled()) { return; }
      traceLine(DEBUG, msg + param0);
  }

  static public void debug(String msg, String param0, String param1)
  {
      if (!isDebugEnabled()) { return; }
      traceLine(DEBUG, msg + param0 + param1);
  }

  static public void debug(String msg, String param0, String param1, String param2)
  {
      if (!isDebugEnabled()) { return; }
      traceLine(DEBUG, msg + param0 + param1 + param2);
  }

  static public void debug(String msg, String param0, String param1, String param2, String param3)
  {
      if (!isDebugEnabled()) { return; }
      traceLine(DEBUG, msg + param0 + param1 + param2 + param3);
  }

	static public void debug(ManagerDeviceChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": ManagerDeviceChangedEvent");
  	traceLine(DEBUG, "          managerID: " + event.managerID);
  	traceLine(DEBUG, "          newDeviceName: " + event.newDeviceName);
	}

	static public void debug(NewCallEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": NewCallEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    callingParty    : " + event.callingParty);
  	traceLine(DEBUG, "    callingPartyName: " + event.callingPartyName);
  	traceLine(DEBUG, "    calledParty     : " + event.calledParty);
  	traceLine(DEBUG, "    calledPartyName : " + event.calledPartyName);
  	traceLine(DEBUG, "    consult: " + event.consultCall);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
  	traceLine(DEBUG, "    CM global Call ID: " + event.globalCallID);
	}

	static public void debug(CallDroppedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallDroppedEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
	}

	static public void debug(CallHeldEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallHeldEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
		traceLine(DEBUG, "    heldReason: " + event.heldReason);
	}

	static public void debug(CallConnectedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallConnectedEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    calledParty : " + event.calledParty);
		traceLine(DEBUG, "    calledPartyName: " + event.calledPartyName);
  	traceLine(DEBUG, "    callingParty: " + event.callingParty);
		traceLine(DEBUG, "    callingPartyName: " + event.callingPartyName);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
	}

	static public void debug(CallRemoteInUseEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallRemoteInUseEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
	}

	static public void debug(LoginStatusChangedEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": LoginStatusChangedEvent");
  	traceLine(DEBUG, "\t\tuserID\t\t : " + event.userID);
  	traceLine(DEBUG, "\t\tloggedInState: " + (event.loggedIn ? "true" : "false"));
  }

  static public void debug(FilterStatusChangedEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": FilterStatusChangedEvent");
  	traceLine(DEBUG, "\t\tuserID\t\t\t  : " + event.userID);
  	traceLine(DEBUG, "\t\tfilterEnabledState: " + (event.filterEnabled ? "true" : "false"));
	}

	static public void debug(AssistantWatchStatusChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AssistantWatchStatusChangedEvent");
  	traceLine(DEBUG, "\t\tuserID\t\t\t : " + event.userID);
  	traceLine(DEBUG, "\t\twatchEnabledState: " + (event.watchEnabled ? "true" : "false"));
	}

	static public void debug(DoNotDisturbStatusChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": DoNotDisturbStatusChangedEvent");
  	traceLine(DEBUG, "\t\tuserID\t   : " + event.userID);
  	traceLine(DEBUG, "\t\tdndEnabled : " + (event.dndEnabled ? "true" : "false"));
	}

	static public void debug(FilterModeStatusChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": FilterModeStatusChangedEvent");
		traceLine(DEBUG, "\t\tuserID\t   : " + event.userID);
		traceLine(DEBUG, "\t\tfilterMode : " + event.filterMode);
	}

	static public void debug(SACStatusChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": SACStatusChangedEvent");
		traceLine(DEBUG, "\t\tuserID\t   : " + event.userID);
		traceLine(DEBUG, "\t\tsacEnabled : " + (event.sacEnabled ? "true" : "false"));
	}

	static public void debug(ShortcutKeysChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": ShortcutKeysChangedEvent");
		traceLine(DEBUG, "\t\tuserID\t\t : " + event.userID);
		traceLine(DEBUG, "\t\tshortcutKeys: " + event.shortcutKeys);
	}

	static public void debug(LineInServiceEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": LineInServiceEvent");
  	traceLine(DEBUG, "      lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "      deviceName: " + event.deviceName);
	}

	static public void debug(LineOutOfServiceEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": LineOutOfServiceEvent");
  	traceLine(DEBUG, "      lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "      deviceName: " + event.deviceName);
	}

	static public void debug(ProviderInServiceClientEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": ProviderInServiceClientEvent");
	}

	static public void debug(ProviderOutOfServiceClientEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": ProviderOutOfServiceClientEvent");
	}

	static public void debug(CallFailureEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ":CallFailureEvent");
  	traceLine(DEBUG, "      deviceName: " + event.deviceName);
  	traceLine(DEBUG, "      lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "      callID: " + event.callID);
  	traceLine(DEBUG, "      reason: " + event.reason);
	}

	static public void debug(FailureEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ":CallFailureEvent");
  	traceLine(DEBUG, "      deviceName: " + event.deviceName);
  	traceLine(DEBUG, "      lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "      reason: " + event.reason);
	}

	static public void debug(CallPrivacyChangedEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ":CallPrivacyChangedEvent");
  	traceLine(DEBUG, "      deviceName: " + event.deviceName);
  	traceLine(DEBUG, "      lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "      callID: " + event.callID);
  	traceLine(DEBUG, "      privacy: " + event.privacyEnabled);
	}


	static public void debug(MakeCallRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": MakeCallRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallingAddress: " + request.callingAddress);
  	traceLine(DEBUG, "\t\tdestAddress: " + request.destAddress);
  	traceLine(DEBUG, "       isDialable: " + (request.isDialable ? "true" : "false"));
	}

	static public void debug(CallAnswerRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallAnswerRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
	}

	static public void debug(CallDropRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallDropRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
	}

	static public void debug(CallUnHoldRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallUnHoldRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
	}

	static public void debug(CallHoldRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallHoldRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
	}

	static public void debug(CallBlindTransferRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallBlindTransferRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
  	traceLine(DEBUG, "\t\tdestAddress: " + request.destAddress);
	}

	static public void debug(CallSetupTransferRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallSetupTransferRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
  	traceLine(DEBUG, "\t\tdestAddress: " + request.destAddress);
	}

	static public void debug(CallCompleteTransferRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallCompleteTransferRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\toriginalCallID: " + request.originalCallID);
  	traceLine(DEBUG, "\t\tconsultCallID: " + request.consultCallID);
	}

	static public void debug(CallDivertRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallDivertRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
  	traceLine(DEBUG, "\t\tmanagerUD: " + request.managerID);
	}

	static public void debug(CallRingbackEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallRingbackEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    callingParty    : " + event.callingParty);
  	traceLine(DEBUG, "    callingPartyName: " + event.callingPartyName);
  	traceLine(DEBUG, "    calledParty     : " + event.calledParty);
  	traceLine(DEBUG, "    calledPartyName : " + event.calledPartyName);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
	}

	static public void debug(CallProceedingEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallProceedingEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    callingParty    : " + event.callingParty);
  	traceLine(DEBUG, "    callingPartyName: " + event.callingPartyName);
  	traceLine(DEBUG, "    calledParty     : " + event.calledParty);
  	traceLine(DEBUG, "    calledPartyName : " + event.calledPartyName);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
	}

	static public void debug(CallProgressingEvent event, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallProgressingEvent");
  	traceLine(DEBUG, "    callId    : " + event.callID);
  	traceLine(DEBUG, "    lineNumber: " + event.lineNumber);
  	traceLine(DEBUG, "    callingParty    : " + event.callingParty);
  	traceLine(DEBUG, "    callingPartyName: " + event.callingPartyName);
  	traceLine(DEBUG, "    calledParty     : " + event.calledParty);
  	traceLine(DEBUG, "    calledPartyName : " + event.calledPartyName);
  	traceLine(DEBUG, "    remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "    privacy: " + event.privacyEnabled);
	}

  static public void debug(CallPartyInfoChangedEvent event, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallPartyInfoChangedEvent");
  	traceLine(DEBUG, "\t\tcallID\t\t:" + event.callID);
  	traceLine(DEBUG, "\t\tlineNumber\t:" + event.lineNumber);
  	traceLine(DEBUG, "\t\tcallingParty: " + event.callingParty);
  	traceLine(DEBUG, "\t\tcallingPartyName: " + event.callingPartyName);
  	traceLine(DEBUG, "\t\tcalledParty: " + event.calledParty);
  	traceLine(DEBUG, "\t\tcalledPartyName: " + event.calledPartyName);
  	traceLine(DEBUG, "       remoteInUse: " + event.isRemoteInUse);
  	traceLine(DEBUG, "       privacy: " + event.privacyEnabled);
  }

  static public void debug(MessageWaitingChangedEvent event, String callingFunctionName)
  {
    if (!isDebugEnabled()) { return; }
    traceLine(DEBUG, callingFunctionName + ": MessageWaitingChangedEvent");
    traceLine(DEBUG, "      userID: " + event.userID);
    traceLine(DEBUG, "      status: " + event.mwiEnabled);
  }

  static public void debug(GetKeyRequest request, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": GetKeyRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tassistantID: " + request.userID);
  }

  static public void error(GetKeyResponse response, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": GetKeyResponse");
  	traceLine(DEBUG, "\t\tsequence number: " + response.sequenceNumber);
  	traceLine(DEBUG, "\t\tuserID: " + response.userID);
  	// the key itself is never written to the log
  	traceLine(DEBUG, "\t\tkey: " + (response.key != null ? "<hidden>" : null));
  }

	static public void debug(AuthenticateRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AuthenticateRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tassistantID: " + request.userID);
	}

	static public void debug(PKAuthenticateRequest request, String userID, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": PKAuthenticateRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tassistantID: " + userID);
  	// login credentials are never written to the log
  	traceLine(DEBUG, "\t\tloginData: " + (request.loginData != null ? "<hidden>" : null));
  }

	static public void debug(AssistantDataRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AssistantDataRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tassistantID: " + request.userID);
	}

	static public void debug(AssistantDataResponse response, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AssistantDataResponse");
  	traceLine(DEBUG, "      sequence number: " + response.sequenceNumber);
		traceLine(DEBUG, "      userID: " + response.userID);
		traceLine(DEBUG, "      name: " + response.name);
    traceLine(DEBUG, "      device name: " + response.deviceName);
    traceLine(DEBUG, "      intercomLineNumber: " + response.intercomLineNumber);
    for (int i = 0; i < response.numberOfProxyLines; i++) {
    	traceLine(DEBUG, "      proxyLine[" + i + "]: " + response.proxyLines[i]);
    }
    for (int i = 0; i < response.numberOfPrimaryLines; i++) {
    	traceLine(DEBUG, "      primaryLine[" + i + "]: " + response.primaryLines[i]);
    }
    traceLine(DEBUG, "      immediate divert target: " + response.immediateDivertTarget);
    traceLine(DEBUG, "      immediate divert type: " + response.immediateDivertType);
    traceLine(DEBUG, "      locale: " + response.locale);
    traceLine(DEBUG, "      expanded locale: " + response.expandedLocale);
    traceLine(DEBUG, "      usesSharedLines: " + response.usesSharedLines);
	}

	static public void debug(ManagerDataRequest request, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": ManagerDataRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tassistantLineNumber: " + request.lineNumber);
  }

  static public void debug(ManagerDataResponse response, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AssistantDataResponse");
  	traceLine(DEBUG, "      sequence number: " + response.sequenceNumber);
		traceLine(DEBUG, "      userID: " + response.userID);
		traceLine(DEBUG, "      name: " + response.name);
  	traceLine(DEBUG, "      device name: " + response.deviceName);
  	traceLine(DEBUG, "      intercomLineNumber: " + response.intercomLineNumber);
		traceLine(DEBUG, "      lineNumber: " + response.lineNumber);
  	for (int i = 0; i < response.numberOfAssistants; i++) {
  		traceLine(DEBUG, "      assistantUserID[" + i + "]: " + response.configuredAssistantsUserIDs[i]);
  		traceLine(DEBUG, "      assistantName[" + i + "]: " + response.configuredAssistantsUserNames[i]);
  	}
  	traceLine(DEBUG, "      default assistant: " + response.defaultAssistantUserID);
  }

  static public void debug(AssistantInitCompleteRequest request, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AssistantInitCompleteRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  }

  static public void debug(AssistantLogoutRequest request, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": AssistantLogoutRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tassistantID: " + request.userID);
  }

  static public void debug(TransferToVoiceMailRequest request, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": TransferToVoiceMailRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tcallID: " + request.callID);
  	traceLine(DEBUG, "\t\tmanagerID: " + request.managerID);
  }

  static public void debug(MakeIntercomCallRequest request, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": MakeIntercomCallRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tmanagerID\t   : " + request.managerID);
  }

  static public void debug(MakeIntercomCallResponse response, String callingFunctionName)
  {
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": MakeIntercomCallResponse");
  	traceLine(DEBUG, "      sequence numnber: " + response.sequenceNumber);
  	traceLine(DEBUG, "      managerID       : " + response.managerID);
  	traceLine(DEBUG, "      intercomCallID  : " + response.intercomCallID);
  }

	static public void debug(SetAssistantAvailableStatusRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": SetAssistantAvailableStatusRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tuserID: " + request.userID);
  	traceLine(DEBUG, "\t\tavailable: " + (request.available ? "true" : "false"));
	}

	static public void debug(SetFilterStatusRequest request, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": SetFilterStatusRequest");
		traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
		traceLine(DEBUG, "\t\tuserID: " + request.userID);
		traceLine(DEBUG, "\t\tstatus: " + (request.status ? "true" : "false"));
	}

	static public void debug(SetFilterModeStatusRequest request, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": SetFilterModeStatusRequest");
		traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
		traceLine(DEBUG, "\t\tuserID: " + request.userID);
		traceLine(DEBUG, "\t\tfilterMode: " + request.filterMode);
	}

	static public void debug(SetImmediateDivertSettingsRequest request, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": SetImmediateDivertSettingsRequest");
		traceLine(DEBUG, "        sequence number: " + request.sequenceNumber);
		traceLine(DEBUG, "        isManager: " + String.valueOf(request.type));
		traceLine(DEBUG, "        targetDN: " + request.targetDN);
	}

	static public void debug(ServiceParametersRequest request, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": ServiceParametersRequest");
	}

	static public void debug(ServiceParametersResponse response, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ": ServiceParametersResponse");
		String[] servers = response.backupServers;
		traceLine(DEBUG, "          backupSculpinServers: ");
		for (int i = 0; i < servers.length; i++) {
			traceLine(DEBUG, "              [" + i + "] : " + servers[i]);
		}
		traceLine(DEBUG, "          heartbeatInterval: " + String.valueOf(response.heartbeatInterval));
		traceLine(DEBUG, "          requestTimeoutInterval: " + String.valueOf(response.requestTimeoutInterval));
	}

	static public void debug(ManagerPrimaryDNChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":ManagerPrimaryDNChangedEvent");
		traceLine(DEBUG, "     mgrID       : " + event.mgrID);
		traceLine(DEBUG, "     newPrimaryDN: " + event.newPrimaryDN);
	}

	static public void debug(ManagerIntercomDNChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":ManagerIntercomDNChangedEvent");
		traceLine(DEBUG, "     mgrID        : " + event.mgrID);
		traceLine(DEBUG, "     newIntercomDN: " + event.newIntercomDN);
		traceLine(DEBUG, "     newDeviceName: " + event.newDeviceName);
	}

	static public void debug(AssistantProxyDNDeletedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":AssistantProxyDNDeletedEvent");
		traceLine(DEBUG, "     proxyDN: " + event.proxyDN);
	}

	static public void debug(AssistantProxyDNChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":AssistantProxyDNChangedEvent");
		traceLine(DEBUG, "     proxyDN      : " + event.proxyDN);
		traceLine(DEBUG, "     mgrID        : " + event.mgrID);
		traceLine(DEBUG, "     mgrName      : " + event.mgrName);
		traceLine(DEBUG, "     primaryDN    : " + event.primaryDN);
		traceLine(DEBUG, "     intercomDN   : " + event.intercomDN);
		traceLine(DEBUG, "     isNew        : " + (event.isNew ? "true" : "false"));
		traceLine(DEBUG, "     loggedIn     : " + (event.loggedIn ? "true" : "false"));
		traceLine(DEBUG, "     filterEnabled: " + (event.filterEnabled ? "true" : "false"));
		traceLine(DEBUG, "     watchEnabled : " + (event.watchEnabled ? "true" : "false"));
		traceLine(DEBUG, "     dndEnabled   : " + (event.dndEnabled ? "true" : "false"));
		traceLine(DEBUG, "     sacEnabled   : " + (event.sacEnabled ? "true" : "false"));
	}

	static public void debug(AssistantDeletedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":AssistantDeletedEvent");
	}

	static public void debug(AssistantIntercomDNChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":AssistantIntercomDNChangedEvent");
		traceLine(DEBUG, "     mgrID        : " + event.asstID);
		traceLine(DEBUG, "     newIntercomDN: " + event.newIntercomDN);
		traceLine(DEBUG, "     newDeviceName: " + event.newDeviceName);
	}

	static public void debug(AssistantPrimaryDNAddedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":AssistantPrimaryDNAddedEvent");
		traceLine(DEBUG, "     primaryDN: " + event.primaryDN);
		traceLine(DEBUG, "     deviceName: " + event.deviceName);
	}

	static public void debug(AssistantPrimaryDNDeletedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
		traceLine(DEBUG, callingFunctionName + ":AssistantPrimaryDNDeletedEvent");
		traceLine(DEBUG, "     primaryDN: " + event.primaryDN);
		traceLine(DEBUG, "     deviceName: " + event.deviceName);
	}

	static public void debug(ManagerConfigGetAssistantInfoRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": ManagerConfigGetAssistantInfoRequest");
  	traceLine(DEBUG, "        sequence number: " + request.sequenceNumber);
		traceLine(DEBUG, "        assistantID: " + request.assistantID);
	}

	static public void debug(ManagerConfigUpdateInfoRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": ManagerConfigUpdateInfoRequest");
  	traceLine(DEBUG, "        sequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "        userID: " + request.userID);
  	ManagerConfigManagerData[] managers = request.managers;
  	if (managers != null) {
  		for (int i = 0; i < managers.length; i++) {
  			traceLine(DEBUG, "        managers[" + i + "].userID: " + managers[i].userID);
  			traceLine(DEBUG, "        managers[" + i + "].name: " + managers[i].name);
  			traceLine(DEBUG, "        managers[" + i + "].assistants: " + decodeAssistantData(managers[i].assistants));
  			traceLine(DEBUG, "        managers[" + i + "].defaultAssistant: " + managers[i].defaultAssistant);
  			traceLine(DEBUG, "        managers[" + i + "].divertTargetType: " + managers[i].divertTargetType);
  			traceLine(DEBUG, "        managers[" + i + "].divertTarget: " + managers[i].divertTarget);
  			if (managers[i].inclusiveFilter != null) {
  				traceLine(DEBUG, "        managers[" + i + "].inclusiveFilter: " + decodeFilterData(managers[i].inclusiveFilter));
  			}
  			if (managers[i].exclusiveFilter != null) {
  				traceLine(DEBUG, "        managers[" + i + "].exclusiveFilter: " + decodeFilterData(managers[i].exclusiveFilter));
  			}
  		}
  	} else {
  		traceLine(DEBUG, "        managers: null");
  	}
	}

	static public void debug(FilteringDownStatusRequest request, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": FilteringDownStatusRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
	}

	static public void debug(FilteringDownStatusChangedEvent event, String callingFunctionName)
	{
		if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ":FilteringDownStatusChangedEvent");
  	traceLine(DEBUG, "\t\tstatus: " + event.status);
	}

	static public void debug(CallDirectTransferRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallDirectTransferRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tOriginal CallID: " + request.originalCallID);
  	traceLine(DEBUG, "\t\tOther CallID: " + request.otherCallID);
	}

	static public void debug(CallJoinRequest request, String callingFunctionName)
	{
  	if (!isDebugEnabled()) { return; }
  	traceLine(DEBUG, callingFunctionName + ": CallJoinRequest");
  	traceLine(DEBUG, "\t\tsequence number: " + request.sequenceNumber);
  	traceLine(DEBUG, "\t\tOriginal CallID: " + request.originalCallID);
  	for (int i = 0; i < request.otherCallIDs.length; i++) {
  		traceLine(DEBUG, "\t\tOther CallIDs" + i + ": " + request.otherCallIDs[i]);
  	}
	}


  static public void error(FailureResponse response, String callingFunctionaName)
  {
  	traceLine(ERROR, callingFunctionaName + ": FailureResponse");
  	traceLine(ERROR, "      sequenceNumber: " + response.sequenceNumber);
  	traceLine(ERROR, "      resultCode: " + response.resultCode);
  	traceLine(ERROR, "      description: " + response.description);
  }

  public static String decodeAssistantData(ManagerConfigAssistantData[] assistants)
  {
  	if (assistants != null) {
  		StringBuffer sb = new StringBuffer();
			sb.append("{");
  		for (int i = 0; i < assistants.length; i++) {
  			if (i != 0) {
  				sb.append(", ");
  			}
  			sb.append("[");
  			sb.append(assistants[i].userID);
  			sb.append("/");
  			sb.append(assistants[i].name);
  			sb.append("]");
  		}
  		sb.append("}");
  		return sb.toString();
  	}
  	return null;
  }

  public static String decodeFilterData(String[] filter)
  {
  	if (filter != null) {
  		StringBuffer sb = new StringBuffer();
  		sb.append("{");
  		for (int i = 0; i < filter.length; i++) {
  			if (i != 0) {
  				sb.append(", ");
  			}
  			sb.append(filter[i]);
  		}
  		sb.append("}");
  		return sb.toString();
  	}
  	return null;
  }

	static public void warn(String msg)
	{
      traceLine(ERROR, msg);
	}

	static public void warn(String msg, String param0)
	{
      traceLine(ERROR, msg + param0);
	}

	static public void warn(String msg, String param0, String param1)
	{
      traceLine(ERROR, msg + param0 + param1);
	}

	static public void warn(String msg, String param0, String param1, String param2)
	{
      traceLine(ERROR, msg + param0 + param1 + param2);
	}

	static public void warn(String msg, String param0, String param1, String param2, String param3)
	{
      traceLine(ERROR, msg + param0 + param1 + param2 + param3);
	}

  static public void error(String msg)
  {
      traceLine(ERROR, msg);
  }

  static public void error(String msg, String param0)
  {
      traceLine(ERROR, msg + param0);
  }

  static public void error(String msg, String param0, String param1)
  {
      traceLine(ERROR, msg + param0 + param1);
  }
  static public void error(String msg, String param0, String param1, String param2)
  {
      traceLine(ERROR, msg + param0 + param1 + param2);
  }
  static public void error(String msg, String param0, String param1, String param2, String param3)
  {
      traceLine(ERROR, msg + param0 + param1 + param2 + param3);
  }

  static public void alwaysTrace(String msg)
  {
      traceLine(0, msg);
  }

  static private String printStackTrace(Exception e)
  {
    if(e == null)
    {
        return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
    PrintWriter pw = new PrintWriter(baos);
    e.printStackTrace(pw);
    pw.flush();
    return baos.toString();
  }

  static public void infoStackTrace(Exception e)
  {
      info(printStackTrace(e));
  }

  static public void debugStackTrace(Exception e)
  {
      debug(printStackTrace(e));
  }

  static public void warnStackTrace(Exception e)
  {
      warn(printStackTrace(e));
  }

  static public void errorStackTrace(Exception e)
  {
      error(printStackTrace(e));
  }


  static private synchronized void traceLine(int messageLevel, String message)
  {
      if(messageLevel == ERROR) { message = "ERROR!! " + message; }

      try
      {
          if (_traceFile == null)
          {
              System.out.println(message);
          } else {
              _traceFile.write(_numLines + ": " +
                  new Date().toString() + " % " +
                  message + "\r\n");
              _numLines++;
              flushCounter++;

              // rotate to the next log file once the current one is full
              if (_numLines > MAX_LINES) {
              	_index = (_index + 1) % MAX_FILES;
              	_numLines = 0;
              	try {
              		_traceFile.close();
              	} catch (IOException ioe) {
              		System.out.println("MATrace: Caught an exception while closing " + ioe);
              	}
              	openTraceFile(false);
              }

              if (flushCounter > FLUSH_COUNTER) {
                  try {
                  	_traceFile.flush();
                  } catch (IOException ioe) {
                  	System.out.println("MATrace: Caught an exception while flushing " + ioe);
                  }
              }
          }
      }
      catch (Exception e)
      {
          System.out.println("ERROR - MATrace: Caught an exception in traceLine " + e);
      }
  }
}
