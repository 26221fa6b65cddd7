/*
 * Keeps a registry from integer command ids to the UI components that act on them, and switches
 * those components' enabled flags and display states together. Components register through
 * addComponent under their main id and any extra ids. setEnabled, changeState and getEnabledState
 * then look up the list for one id. The named setters each drive a fixed set of call-control
 * commands, so one call switches the whole set for a call situation. The map lives in one eagerly
 * built shared instance and persists until clear empties it.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ACGUIUpdateManager
{
	/**
	 * A component is stored once under commandIndex() and again under each id in commandIndices().
	 * For example, a component with index 5 and indices {7} lands in the lists for 5 and 7, so
	 * setEnabled(7, false) also reaches it. A null commandIndices() array throws
	 * NullPointerException after the first entry has already been added. An id that repeats, or
	 * that equals the main index, puts the same component in that list twice.
	 */
	public void addComponent( ACCommandStateIf component )
	{
		int commandIndex = component.commandIndex();
		Integer id;
		// Lists are created lazily with room for three components. The assignment inside the call
		// keeps the boxed key so the same Integer is reused for put.
		ArrayList list = ( ArrayList )_mapComponents.get( id = new Integer( commandIndex ) );

		if( list == null )
		{
			list = new ArrayList( 3 );
			_mapComponents.put( id, list );
		}
		list.add( component );

		int[] commandIndices = component.commandIndices();

		for( int i = 0; i < commandIndices.length; ++i )
		{
			list = ( ArrayList )_mapComponents.get( id = new Integer( commandIndices[i] ) );

			if( list == null )
			{
				list = new ArrayList( 3 );
				_mapComponents.put( id, list );
			}
			list.add( component );
		}
	}

	/**
	 * Only the first component registered for the id is asked, on the assumption that all
	 * components sharing an id carry the same flag. Registration order therefore decides which
	 * component answers.
	 */
	public boolean getEnabledState( int commandID )
	{
		ArrayList list = ( ArrayList )_mapComponents.get( new Integer( commandID ) );

		if( list == null || list.size() == 0 )
		{
			return true; //control does not participate in the system,
					//and so we return true.
		}
		ACCommandStateIf item = ( ACCommandStateIf )list.get( 0 );

		return item.getEnabledState();
	}

	/**
	 * Applies the flag to every component in the id's list, including duplicates. An id with no
	 * registrations is silently ignored.
	 */
	public void setEnabled( int commandID, boolean flag )
	{
		ArrayList list = ( ArrayList )_mapComponents.get( new Integer( commandID ) );

		if( list == null )
		{
			return;
		}
		for( int i = 0; i < list.size(); ++i )
		{
			ACCommandStateIf acif = ( ACCommandStateIf )list.get( i );

			acif.setEnabledState( flag );
		}
	}

	/**
	 * Works like setEnabled but switches each component's display state, for example the
	 * hold/unhold toggle between its hold and unhold forms. It does not change the enabled flag.
	 */
	public void changeState( int commandID, int newStateID )
	{
		ArrayList list = ( ArrayList )_mapComponents.get( new Integer( commandID ) );

		if( list == null )
		{
			return;
		}
		for( int i = 0; i < list.size(); ++i )
		{
			ACCommandStateIf acif = ( ACCommandStateIf )list.get( i );

			acif.setState( newStateID );
		}
	}

	// The state setters below take the ids of the call commands (30 - 46)
	// and, for changeState, the id of the state the component switches to.
	public void setRingingStateImages()
	{
		// Dial and answer are enabled and the other ten call commands are disabled. There is no
		// changeState here, so the hold and park toggles keep whatever form the previous setter
		// left.
		ACLog.debug( "#########Inside setRingingState ###########" );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setConnectedStateImages()
	{
		ACLog.debug( "#########Inside setConnectedState ###########" );
		// Both toggles are reset to their hold and park forms before the enable flags are applied.
		// This prevents a toggle left in its unhold or unpark form by an earlier state from
		// showing.
		changeState( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, ACCommandIf.COMMAND_CALLCONTROL_HOLD );
		changeState( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, ACCommandIf.COMMAND_CALLCONTROL_PARK );
		// Every call command except answer, direct transfer and join ends up enabled. Park/unpark
		// is the conditional exception.
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, true );
		// When park is not supported, park/unpark is neither enabled nor disabled here and keeps
		// its previous state.
		if( ACClientTelephonyMgr.instance().supportPark() == true )
		{
			setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, true );
		}
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setRemoteInUseStateImages()
	{
		// Only the park toggle is reset here, before the log line. Hold/unhold keeps its previous
		// form but is disabled below.
		changeState( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, ACCommandIf.COMMAND_CALLCONTROL_PARK );
		ACLog.debug( "#########Inside setRemoteInUseState ###########" );
		// Only dial and park/unpark stay usable.
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setHeldStateImages()
	{
		ACLog.debug( "#########Inside setHeldStateImages ###########" );
		// The hold toggle is switched to its unhold form, so the enabled hold/unhold component now
		// acts as the way back. Dial and transfer are the only other enabled commands.
		changeState( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, ACCommandIf.COMMAND_CALLCONTROL_UNHOLD );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setAllCallButtonsDisabled()
	{
		// Unlike setNoToolbarImages, this also disables dial, so all twelve call commands end up
		// off.
		ACLog.debug( "#########Inside setAllCallButtonsDisabled ###########" );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setConsultingImages()
	{
		ACLog.debug( "#########Inside setConsulting ###########" );
		// Dial, hangup, hold/unhold, consult transfer and send DTMF are enabled. Plain transfer is
		// disabled in this state.
		changeState( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, ACCommandIf.COMMAND_CALLCONTROL_HOLD );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setConferencingImages()
	{
		// Matches the connected setup except that park/unpark is enabled unconditionally rather
		// than only when park is supported.
		ACLog.debug( "#########Inside setConferencing ###########" );
		changeState( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, ACCommandIf.COMMAND_CALLCONTROL_HOLD );
		changeState( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, ACCommandIf.COMMAND_CALLCONTROL_PARK );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setNoToolbarImages()
	{
		// Leaves only dial enabled.
		ACLog.debug( "#########Inside setNoToolbar ###########" );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setNewCallImages()
	{
		// Dial and hangup are the two enabled commands.
		ACLog.debug( "#########Inside setNewCall ###########" );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setParkedStateImages()
	{
		ACLog.debug( "#########Inside setParkedState ###########" );
		// Send DTMF is never set in this method and keeps whatever state it had before.
		changeState( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, ACCommandIf.COMMAND_CALLCONTROL_UNPARK );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, false );
	}

	public void setGroupOperationImages()
	{
		// This is the only setter that enables direct transfer and join. Everything else except
		// dial is disabled.
		ACLog.debug( "#########Inside setGroupOperation ###########" );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIAL, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_ANSWER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HANGUP, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_HOLD_UNHOLD, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONSULT_TRANSFER, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_PARK_UNPARK, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_CONFERENCE, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_SENDDTMF, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_VOICEMAIL, false );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_DIRECT_TRANSFER, true );
		setEnabled( ACCommandIf.COMMAND_CALLCONTROL_JOIN, true );
	}

	// the commands that need the 001 line's assistant service: manager configuration, immediate
	// divert, online/offline
	public void setServiceButtonsState( boolean enabled )
	{
		// The two numeric ids are passed unchanged to setEnabled, like the named constant below.
		// An id with no registered component has no effect.
		setEnabled( 88, enabled );
		setEnabled( 23, enabled );
		setEnabled( ACCommandIf.COMMAND_FILE_ONLINE_OFFLINE, enabled );
	}

	public void clear()
	{
		// After this, getEnabledState returns true for every id and all setters do nothing until
		// components register again.
		_mapComponents.clear();
	}

	public static ACGUIUpdateManager instance()
	{
		return _instance;
	}

	/**
	 * Maps a boxed command id to an ArrayList of components. The initial capacity and load factor
	 * only tune resizing.
	 */
	private HashMap _mapComponents = new HashMap( 31, 0.9f );

	/**
	 * Built when the class loads, so instance() never returns null.
	 */
	private static ACGUIUpdateManager _instance = new ACGUIUpdateManager();
}
