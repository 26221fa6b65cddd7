/*
 * Models one phone call on a line. It holds the caller and callee names and numbers after privacy
 * masking, the call state, the running duration, and links to related consult, conference and
 * original calls. The constructor, connect, setCalledPartyInfo and updateCallPartyInfo all run the
 * same filter on party data, then call updateCallString to rebuild the display labels; all but the
 * constructor then notify the owning line through updateCall. Consult and conference pairing
 * happens while a new call is constructed, by finding the line's call whose pending flag is set,
 * and drop undoes those links. A timer task on the shared display timer advances the call clock
 * once per second.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.i18n.ACResourceBundle;
import com.cisco.ac.client.i18n.ACUIBundles;
import com.cisco.ac.util.ACLog;
import com.cisco.ac.util.ACUtils;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Represents one call.
 */
public class ACCall implements ACGlobalDefinesIf, ACCallsTreeNode
{
	/**
	 * Identifier given at construction; it is also used to tag the log messages written when
	 * consult or conference links are made.
	 */
	private String _globalCallID = "";
	private String _callingPartyName = "";
	private String _callingPartyNumber = "";
	private String _calledPartyName = "";
	private String _calledPartyNumber = "";

	/**
	 * Presentation flags. True lets the matching name or number be shown; false makes the filters
	 * substitute privateString or unknownNumberString. The true defaults are always overwritten by
	 * the constructor.
	 */
	private boolean _callingPartyNamePi = true;
	private boolean _callingPartyNumberPi = true;
	private boolean _calledPartyNamePi = true;
	private boolean _calledPartyNumberPi = true;

	/**
	 * Second identifier, stored exactly as given and only read back by getCMglobalCallID.
	 */
	private String _CMglobalCallID = "";
	/**
	 * Stored unfiltered, so privacy masking never applies here; updateCallString compares these
	 * with the current parties to decide whether an incoming call was redirected.
	 */
	private String _originalCalledPartyName = "";
	private String _originalCalledPartyNumber = "";

	/**
	 * Pair links: the original call points to its consult or conference call, and the new call
	 * points back through _originalCall. drop clears them in both directions.
	 */
	private ACCall _consultCall = null;
	private ACCall _originalCall = null;
	private ACCall _conferenceCall = null;

	/**
	 * Stays unknown when the line matches neither party number at construction.
	 */
	private int _callState = CALL_STATE_UNKNOWN;
	private ACLine _line = null;
	/**
	 * Seconds in the call, incremented once per timer tick by updateClock and never reset.
	 */
	private int _timeInCall = 0;
	private TimerTask _timerTask = null;

	/**
	 * True when the line's number equals the called number; it selects the from/for/forward labels
	 * instead of the to label.
	 */
	private boolean _incoming = false;
	/**
	 * Output of updateCallString, true only for incoming calls whose original called party is none
	 * of the parties already involved.
	 */
	private boolean _redirected = false;

	/**
	 * Set on the original call by setTransferPending or setConferencePending; the constructor of
	 * the next consult or conference call on the same line consumes the flag and clears it.
	 */
	private boolean _consultTransferCallPending = false;
	private boolean _consultConferenceCallPending = false;

	/**
	 * Display labels built by updateCallString. _forNameLabel is only rewritten on the redirected
	 * path and keeps its last value otherwise, but toString reads it only while _redirected is
	 * true.
	 */
	private String _callerNameLabel = "";
	private String _callerNumberLabel = "";
	private String _forNameLabel = "";
	/**
	 * Localized words loaded in the constructor from the global UI bundle for the default locale;
	 * if no bundle is found they stay empty and labels carry only party data.
	 */
	private String privateString = "";
	private String unknownNumberString = "";
	private String toString = "";
	private String fromString= "";
	private String conferenceString = "";
	private String dialingString = "";
	private String forString = "";
	private String forwardString = "";
	/**
	 * The call is hidden only when both of these are true; the setters below call makeVisible on
	 * the transitions.
	 */
	private boolean _isRemoteInUse = false; 
	private boolean _privacyEnabled = false;

	/**
	 * Construct a new ACCall.
	 */
	public ACCall(
			String globalCallID,
			String line,
			String deviceName,
			String callingPartyName,
			String callingPartyNumber,
			String calledPartyName,
			String calledPartyNumber,
			boolean  callingPartyNamePi,
			boolean  callingPartyNumberPi,
			boolean  calledPartyNamePi,
			boolean  calledPartyNumberPi,
			String originalCalledPartyName,
			String originalCalledPartyNumber,
			boolean  consultCall, 
			boolean  conferenceCall,
			boolean isRemoteInUse,
			boolean privacyEnabled,
			String CMglobalCallID)
	{
		_globalCallID = globalCallID;
		// Reset to empty so that a filtered-out input leaves the field empty rather than null.
		_callingPartyName = "";
		_callingPartyNumber = "";
		_calledPartyName = "";
		_calledPartyNumber = "";
		
        // Must run before the party filters below, because masking copies privateString and
        // unknownNumberString; loaded later, masked parties would get empty text.
        ACResourceBundle uiBundle = ACUIBundles.instance().globalUIBundle(Locale.getDefault());
        if(null != uiBundle) {
        	toString = uiBundle.getString("CallControlWindow_To");
        	fromString = uiBundle.getString("CallControlWindow_From");
        	conferenceString = uiBundle.getString("CallControlWindow_Conference");
        	dialingString = uiBundle.getString("CallControlWindow_Dialing");
        	forString = uiBundle.getString("CallControlWindow_For");
        	forwardString = uiBundle.getString("CallControlWindow_Forward");
    		privateString = uiBundle.getString("CallControlWindow_Private");
    		unknownNumberString = uiBundle.getString("CallControlWindow_UnknownNumber");
        }

		_callingPartyNamePi = callingPartyNamePi;
		_callingPartyNumberPi = callingPartyNumberPi;
		_calledPartyNamePi = calledPartyNamePi;
		_calledPartyNumberPi = calledPartyNumberPi;

		// Filter: "", a single space or the literal "null" leave the field empty; otherwise a
		// false flag substitutes privateString, else the raw value is kept. For example, "null"
		// with the flag false stays empty, because the blank test comes first. Inputs must be
		// non-null, since equals is called on them.
		if (callingPartyName.equals("") || callingPartyName.equals(" ") || callingPartyName.equals("null"))
		{
		}
		else if(callingPartyNamePi){
			_callingPartyName = callingPartyName;
		}
		else{
			_callingPartyName = privateString;
		}

		// Numbers are masked with unknownNumberString rather than privateString.
		if (callingPartyNumber.equals("") || callingPartyNumber.equals(" ") || callingPartyNumber.equals("null"))
		{
		}
		else if(callingPartyNumberPi){
			_callingPartyNumber = callingPartyNumber;
		}
		else{
			_callingPartyNumber = unknownNumberString;
		}

		if (calledPartyName.equals("") || calledPartyName.equals(" ") || calledPartyName.equals("null"))
		{
		}
		else if(calledPartyNamePi){
			_calledPartyName = calledPartyName;
		}
		else{
			_calledPartyName = privateString;
		}

		if (calledPartyNumber.equals("") || calledPartyNumber.equals(" ") || calledPartyNumber.equals("null"))
		{
		}
		else if(calledPartyNumberPi){
			_calledPartyNumber = calledPartyNumber;
		}
		else{
			_calledPartyNumber = unknownNumberString;
		}

		_isRemoteInUse=isRemoteInUse;//Remote Destination support
		_privacyEnabled=privacyEnabled; //Remote Destination support
		_CMglobalCallID=CMglobalCallID;
		// Stored as given; for incoming calls that reach the redirect test, updateCallString calls
		// startsWith on the name, so it must be non-null there.
		_originalCalledPartyName = originalCalledPartyName;
		_originalCalledPartyNumber = originalCalledPartyNumber;

		// no on hook state yet, the only idle state is before anything happens
		if (line != null)
		{
			// Direction comes from comparing the line number with the filtered numbers. For line
			// "2001", calling "2001" gives OUTGOING and called "2001" gives INCOMING; if both
			// match, outgoing wins. A masked number never matches, leaving the state UNKNOWN and
			// _incoming false.
			if (line.equals(_callingPartyNumber))
			{
				_callState = CALL_STATE_OUTGOING;
			}
			else
			{
				// incoming
				if (line.equals(_calledPartyNumber))
				{
					_callState = CALL_STATE_INCOMING;
					_incoming = true;
				}
			}
		}
		else
		{
			// The state stays unknown, and the lookup below concatenates the text "null" with the
			// device name.
			ACLog.error("got a call on a null line: " + globalCallID);
		}

		// The key is the line number followed by the device name, e.g. "2001" + "DEV1" gives
		// "2001DEV1". When consultCall or conferenceCall is true, the loops below need this lookup
		// to return a line, since they call numCalls on it.
		_line = ACLinesList.instance().getLine(line + deviceName);

		// if the user did a consult transfer or consult conference
		// then when this call shows up, by looking at the transfer pending or
		// conference pending flags, find the original call and mark
		// that with this as it's consult or conference call.
		if (consultCall)
		{
			// search lines calls for the one that is marked transfer pending.
			for (int i=0; i<_line.numCalls(); i++)
			{
				ACCall call = _line.getCallAt(i);
				if (call.getTransferPending())
				{
					ACLog.debug("Marking call : " + call._globalCallID + " as original call for call: " + _globalCallID);
					// mark this call as it's original call
					setOriginalCall(call);
					// and mark the original call with this as the consult call
					call.setConsultCall(this);
					// mark it as not transferred pending because it is now
					ACLog.debug("Marking TransferPending state of call : " + call._globalCallID + " to false");
					call.setTransferPending(false);
					// set up for exit
					i = _line.numCalls(); 
				}
			}
		}

		// Same pairing for conferences, keyed on the conference pending flag and filling the
		// original call's conference link.
		if (conferenceCall)
		{
			// search lines calls for the one that is marked conference pending.
			for (int i=0; i<_line.numCalls(); i++)
			{
				ACCall call = _line.getCallAt(i);
				if (call.getConferencePending())
				{
					ACLog.debug("Marking call : " + call._globalCallID + " as original call for call: " + _globalCallID);
					// mark this call as it's original call
					setOriginalCall(call);
					// and mark the original call with this as the conference call
					call.setConferenceCall(this);
					// mark it as not conference pending because it is now
					ACLog.debug("Marking ConferencePending state of call : " + call._globalCallID + " to false");
					call.setConferencePending(false);
					// set up for exit
					i = _line.numCalls();
				}
			}
		}

		// Labels are built once party data and links are in place; unlike the update methods, the
		// line is not notified here.
		updateCallString();
	}

	/**
	 * The remote party is the caller for incoming calls and the callee for everything else,
	 * including calls in the unknown state.
	 */
	public String getConnectedPartyNumber()
	{
		if (_incoming)
		{
			return _callingPartyNumber;
		}
		return _calledPartyNumber;
	}
	
	public String getGlobalCallID()
	{
		return _globalCallID;
	}


	public String getCMglobalCallID()
	{
		return _CMglobalCallID;
	}

	
	public String getCallingPartyName()
	{
		return _callingPartyName;
	}
	

	public String getCallingPartyNumber()
	{
		return _callingPartyNumber;
	}
	
	
	public String getCalledPartyName()
	{
		return _calledPartyName;
	}

	public String getCalledPartyNumber()
	{
		return _calledPartyNumber;
	}
	
	public boolean getCallingPartyNamePi()
	{
		return _callingPartyNamePi;
	}

	public boolean getCallingPartyNumberPi()
	{
		return _callingPartyNumberPi;
	}

	public boolean getCalledPartyNamePi()
	{
		return _calledPartyNamePi;
	}

	public boolean getCalledPartyNumberPi()
	{
		return _calledPartyNumberPi;
	}

	public boolean getRemoteInUse(){ 
		return _isRemoteInUse;
	}
	
	
	/**
	 * Acts only when the value changes, and changes visibility only when privacy is enabled; a
	 * visibility change needs a non-null _line.
	 */
	public void setRemoteInUse(boolean isRemoteInUse)
	{
		if (isRemoteInUse!=_isRemoteInUse){
			_isRemoteInUse = isRemoteInUse;
			
			if(getPrivacyEnabled()){
				if(isRemoteInUse){ //If in use remotely, hide the call
					_line.makeVisible(this, false);
				}else{
					_line.makeVisible(this, true);
				}
			}
		}
	}
	
	public boolean getPrivacyEnabled(){
		return _privacyEnabled;
	}
	
	/**
	 * Mirror of setRemoteInUse: visibility flips only while the call is in use remotely.
	 */
	public void setPrivacyEnabled(boolean privacyEnabled)  { 
		if (_privacyEnabled!=privacyEnabled){
			_privacyEnabled = privacyEnabled;
			
			if(getRemoteInUse()){
				if(privacyEnabled){
					_line.makeVisible(this, false);
				}else{
					_line.makeVisible(this, true);
				}
			}
		}
	}
	
	/**
	 * Hidden only when privacy and remote use are both true, matching the makeVisible calls in the
	 * two setters.
	 */
	public boolean isVisible(){
		if((!_privacyEnabled)||(!_isRemoteInUse)){
			return true;
		}
		return false;
	}
	
	public void setLine(ACLine line)
	{
		_line = line;
	}

	/**
	 * Returns an empty string once drop has cleared the line.
	 */
	public String getLineNumber()
	{
		if (_line != null)
		{
			return _line.getLineNumber();
		}
		return "";
	}

	public String getDeviceName()
	{
		if (_line != null)
		{
			return _line.getDeviceName();
		}
		return "";
	}

	public int getCallState()
	{
		return _callState;
	}

	/**
	 * Changes only the state; the line is not notified and the timer keeps running.
	 */
	public void setCallStateDisconnected()
	{
		_callState = CALL_STATE_DISCONNECTED;
	}

	public ACLine getLine()
	{
		return _line;
	}

	/**
	 * Takes the called party first, unlike the constructor. _incoming and the original called
	 * party are unchanged. The state set here can still be replaced by DIALING in updateCallString
	 * when both called fields end up empty.
	 */
	public void connect(String calledParty,
						String calledPartyName,
						String callingParty,
						String callingPartyName,
						boolean callingPartyNamePi,
						boolean callingPartyNumberPi,
						boolean calledPartyNamePi,
						boolean calledPartyNumberPi)
	{
		if(_isRemoteInUse){
			_callState = CALL_STATE_REMOTE_IN_USE;
		}
		else{
			_callState = CALL_STATE_CONNECTED;			
		}
		_callingPartyName = "";
		_callingPartyNumber = "";
		_calledPartyName = "";
		_calledPartyNumber = "";
		_callingPartyNamePi = callingPartyNamePi;
		_callingPartyNumberPi = callingPartyNumberPi;
		_calledPartyNamePi = calledPartyNamePi;
		_calledPartyNumberPi = calledPartyNumberPi;

		if (callingPartyName.equals("") || callingPartyName.equals(" ") || callingPartyName.equals("null") )
		{
		}
		else if(callingPartyNamePi){
			_callingPartyName = callingPartyName;
		}
		else{
			_callingPartyName = privateString;
		}
		
		if (callingParty.equals("") || callingParty.equals(" ") || callingParty.equals("null"))
		{
		}
		else if(callingPartyNumberPi){
			_callingPartyNumber = callingParty;
		}
		else{
			_callingPartyNumber = unknownNumberString;
		}

		if(calledPartyName.equals("") || calledPartyName.equals(" ") || calledPartyName.equals("null") )
		{
		}
		else if(calledPartyNamePi){
			_calledPartyName = calledPartyName;
		}
		else{
			_calledPartyName = privateString;
		}

		if (calledParty.equals("") || calledParty.equals(" ") || calledParty.equals("null"))
		{
		}
		else if(calledPartyNumberPi){
			_calledPartyNumber = calledParty;
		}
		else{
			_calledPartyNumber = unknownNumberString;
		}

		updateCallString();

		if (_line != null)
		{
			_line.updateCall(this);
		}
	}

	/**
	 * Party data is untouched; labels are rebuilt and the line is told.
	 */
	public void remoteInUse()
	{
		_callState = CALL_STATE_REMOTE_IN_USE;
		updateCallString();
		if (_line != null)
		{
			_line.updateCall(this);
		}
	}
	
	/**
	 * Labels are not rebuilt because none of them depend on the state.
	 */
	public void hold()
	{
		_callState = CALL_STATE_ONHOLD;

		if (_line != null)
		{
			_line.updateCall(this);
		}
	}

	/**
	 * The line is cleared first, so later clock ticks and updates skip line notifications.
	 */
	public void drop()
	{
		setLine(null);

		// make sure that aborting a conference or consult call also
		// clears up the original call if it still exists
		if (getConsultCall() != null)
		{
			getConsultCall().setOriginalCall(null);
		}
		else if (getConferenceCall() != null)
		{
			getConferenceCall().setOriginalCall(null);
		}

		// make sure that dropping the original call if a transfer or
		// conference is in progress, sets the ConsultCall or ConferenceCall
		// to null.
		if (getOriginalCall() != null)
		{
			getOriginalCall().setConsultCall(null);
			getOriginalCall().setConferenceCall(null);
			getOriginalCall().setConferencePending(false);
			getOriginalCall().setTransferPending(false);
		}
	}
	
	/**
	 * Forces the outgoing direction and leaves the calling party fields as they were.
	 */
	public void setCalledPartyInfo(
							String calledPartyName,
							String calledParty,
							boolean calledPartyNamePi,
							boolean calledPartyNumberPi)
	{
		_calledPartyName = "";
		_calledPartyNumber = "";

		_callState = CALL_STATE_OUTGOING;
		_incoming = false;

		_calledPartyNamePi = calledPartyNamePi;
		_calledPartyNumberPi = calledPartyNumberPi;

		if(calledPartyName.equals("") || calledPartyName.equals(" ") || calledPartyName.equals("null") )
		{
		}
		else if(calledPartyNamePi){
			_calledPartyName = calledPartyName;
		}
		else{
			_calledPartyName = privateString;
		}

		if (calledParty.equals("") || calledParty.equals(" ") || calledParty.equals("null"))
		{
		}
		else if(calledPartyNumberPi){
			_calledPartyNumber = calledParty;
		}
		else{
			_calledPartyNumber = unknownNumberString;
		}

		updateCallString();

		if (_line != null)
		{
			_line.updateCall(this);
		}
	}


	/**
	 * Replaces all party data and recomputes the direction; the call state is left as it was.
	 */
	public void updateCallPartyInfo(String calledPartyName,
							  String calledParty,
							  String callingPartyName,
							  String callingParty,
							  boolean callingPartyNamePi,
							  boolean callingPartyNumberPi,
							  boolean calledPartyNamePi,
							  boolean calledPartyNumberPi,
							  String originalCalledPartyName,
							  String originalCalledParty)
	{
		_callingPartyName = "";
		_callingPartyNumber = "";
		_calledPartyName = "";
		_calledPartyNumber = "";

		_callingPartyNamePi = callingPartyNamePi;
		_callingPartyNumberPi = callingPartyNumberPi;
		_calledPartyNamePi = calledPartyNamePi;
		_calledPartyNumberPi = calledPartyNumberPi;

		if (callingPartyName.equals("") || callingPartyName.equals(" ") || callingPartyName.equals("null"))
		{
		}
		else if(callingPartyNamePi){
			_callingPartyName = callingPartyName;
		}
		else{
			_callingPartyName = privateString;
		}

		if (callingParty.equals("") || callingParty.equals(" ") || callingParty.equals("null"))
		{
		}
		else if(callingPartyNumberPi){
			_callingPartyNumber = callingParty;
		}
		else{
			_callingPartyNumber = unknownNumberString;
		}

		if(calledPartyName.equals("") || calledPartyName.equals(" ") || calledPartyName.equals("null") )
		{
		}
		else if(calledPartyNamePi){
			_calledPartyName = calledPartyName;
		}
		else{
			_calledPartyName = privateString;
		}

		if (calledParty.equals("") || calledParty.equals(" ") || calledParty.equals("null"))
		{
		}
		else if(calledPartyNumberPi){
			_calledPartyNumber = calledParty;
		}
		else{
			_calledPartyNumber = unknownNumberString;
		}

		_originalCalledPartyName = originalCalledPartyName;
		_originalCalledPartyNumber = originalCalledParty;

		// if the line's number equals the called party number
		// it is incoming
		if (_line != null && _line.getLineNumber().equals(_calledPartyNumber))
		{
			_incoming = true;
		}
		else
		{
			_incoming = false;
		}

		updateCallString();


		if (_line != null)
		{
			_line.updateCall(this);
		}
	}

	/**
	 * The conference test matches the literal text "Conference" in a party name, not the localized
	 * word.
	 */
	public void updateCallString()
	{
		if (_incoming)
		{
			if (     "Conference".equals(_callingPartyName)
				||   "Conference".equals(_calledPartyName)
				)
			{
				_callerNameLabel = fromString + " " + conferenceString;
				_callerNumberLabel = "";
				_redirected = false;
			}
			else
			{
				// not redirected unless the original called party differs from
				// everyone already involved in the call
				if (    _calledPartyNumber.equals(_originalCalledPartyNumber)
					 || "Conference".equals(_originalCalledPartyName)
					 || (    (_line instanceof ACProxyLine)
							  && ((ACProxyLine)_line).getManagerLine().getLineNumber().equals(_originalCalledPartyNumber)
					    )
					 || _callingPartyNumber.equals(_originalCalledPartyNumber)
					 || _originalCalledPartyName.startsWith("Park Number")
				   )
				{

					// With a name the label shows the name and the number goes in parentheses; for
					// name "Ann" and number "3000" this gives fromString + " Ann" and "(3000)".
					// Without a name the number is used alone.
					if (_callingPartyName != null && _callingPartyName.length() > 0)
					{
						_callerNameLabel = fromString + " " + _callingPartyName;
						if (_callingPartyNumber != null && _callingPartyNumber.length() > 0)
						{
							_callerNumberLabel = "(" + _callingPartyNumber + ")";
						}
						else
						{
							_callerNumberLabel = "";
						}
					}
					else
					{
						_callerNameLabel = fromString + " " + _callingPartyNumber;
						_callerNumberLabel = "";
					}

					_redirected = false;
				}
				else
				{
					if (_originalCalledPartyName != null && _originalCalledPartyName.length() > 0)
					{
						_forNameLabel = forString + " " + _originalCalledPartyName;
					}
					else
					{
						_forNameLabel = forString + " " + _originalCalledPartyNumber;
					}

					// On the redirected path the number is dropped whenever a name exists.
					if (_callingPartyName != null && _callingPartyName.length() > 0)
					{
						_callerNameLabel = forwardString + " " + _callingPartyName;
						_callerNumberLabel = "";
					}
					else
					{
						_callerNameLabel = forwardString + " " + _callingPartyNumber;
						_callerNumberLabel = "";
					}

					_redirected = true;
				}
			}
		}
		else
		{
			// This branch also covers calls in the unknown state, since _incoming is false there.
			_redirected = false;
			if (     "Conference".equals(_calledPartyName)
				 ||  "Conference".equals(_callingPartyName)
				 )
			{
				_callerNameLabel = toString + " " + conferenceString;
				_callerNumberLabel = "";
			}
			else
			{
				// for normal outgoing call
				if (    (_calledPartyNumber == null || _calledPartyNumber.length() == 0)
					 && (_calledPartyName   == null || _calledPartyName.length() == 0)
				   )
				{
					_callerNameLabel = dialingString;
					_callState = CALL_STATE_DIALING;
					_callerNumberLabel = "";
				}
				else
				{
					if (_calledPartyName != null && _calledPartyName.length() > 0)
					{
						_callerNameLabel = toString + " " + _calledPartyName;
						if (_calledPartyNumber != null && _calledPartyNumber.length() > 0)
						{
							_callerNumberLabel = "(" + _calledPartyNumber + ")";
						}
						else
						{
							_callerNumberLabel = "";
						}
					}
					else
					{
						_callerNameLabel = toString + " " + _calledPartyNumber;
						_callerNumberLabel = "";
					}
				}
			}
		}
	}


	public String callerNameLabel()
	{
		return _callerNameLabel;
	}

	public String callerNumberLabel()
	{
		return _callerNumberLabel;
	}

	public boolean isRedirected()
	{
		return _redirected;
	}

	public String forNameLabel()
	{
		return _forNameLabel;
	}

	/**
	 * The for label is added only when redirected; four spaces separate the labels from the
	 * formatted duration.
	 */
	public String toString()
	{
		if (_redirected)
		{
			return _callerNameLabel + " " + _callerNumberLabel + " " + _forNameLabel + "    " + ACUtils.secondsToTimeFormat(_timeInCall);
		}
		else
		{
			return _callerNameLabel + " " + _callerNumberLabel + "    " + ACUtils.secondsToTimeFormat(_timeInCall);
		}
	}

	// ACCallsTreeNode implementation
	public Object getChild(int index)
	{
		return null;
	}

	public int getChildCount()
	{
		return 0;
	}

	public int getChildIndex(Object child)
	{
		return -1;
	}
	/**
	 * Set by the constructor of the paired call and cleared by drop.
	 */
	public ACCall getConferenceCall()
	{
		return _conferenceCall;
	}

	public void setConferenceCall(ACCall call) 
	{
		_conferenceCall = call;
	}

	public ACCall getConsultCall()
	{
		return _consultCall;
	}

	public void setConsultCall(ACCall call) 
	{
		_consultCall = call;
	}

	public ACCall getOriginalCall()
	{
		return _originalCall;
	}

	public void setOriginalCall(ACCall call) 
	{
		_originalCall = call;
	}

	/**
	 * Read by the constructor of a later consult call on the same line.
	 */
	public boolean getTransferPending()
	{
		return _consultTransferCallPending;
	}

	public void setTransferPending(boolean isTransferPending) 
	{
		_consultTransferCallPending = isTransferPending;
	}

	public boolean getConferencePending()
	{
		return _consultConferenceCallPending;
	}

	public void setConferencePending(boolean isConferencePending) 
	{
		_consultConferenceCallPending = isConferencePending;
	}

	/**
	 * Runs on the timer's thread once per second and refreshes the line display after each tick.
	 */
	public void updateClock()
	{
		_timeInCall++;
		if (_line != null)
		{
			_line.updateCall(this);
		}
	}

	/**
	 * Static nested task that holds only the call it ticks.
	 */
	static class CallTimerTask extends TimerTask
	{
		private final ACCall call;
		
		CallTimerTask(ACCall call)
		{
			this.call = call;
		}
		
		public void run()
		{
			call.updateClock();
		}
	}
	
	/**
	 * The first tick comes after one second and then every second on the shared display timer;
	 * stopTimer cancels the task stored most recently.
	 */
	public void startTimer()
	{
		_timerTask = new CallTimerTask(this);
		ACDisplayTimer.instance().scheduleAtFixedRate(_timerTask, 1000L, 1000L);
	}

	/**
	 * Cancel stops future ticks only; the elapsed seconds are kept. Does nothing before
	 * startTimer.
	 */
	public void stopTimer()
	{
		if (_timerTask != null)
		{
			_timerTask.cancel();
		}
	}

	/**
	 * Whole seconds counted by the timer since startTimer.
	 */
	public int getTimeInCall()
	{
		return _timeInCall;
	}
}
