package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientTelephonyMgr;
import com.cisco.ac.util.ACLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton registry mapping each command id to every component that reacts to it; one component
 * may be listed under several ids.
 */
public class ACGUIUpdateManager
{
	/**
	 * Registers the component under its own commandIndex and under each of its commandIndices.
	 * commandIndices must not be null. Registering the same component twice lists it twice, so the
	 * setters below reach it twice.
	 */
	public void addComponent( ACCommandStateIf component )
	{
		int commandIndex = component.commandIndex();
		Integer id;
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

	public boolean getEnabledState( int commandID )
	{
		ArrayList list = ( ArrayList )_mapComponents.get( new Integer( commandID ) );

		if( list == null || list.size() == 0 )
		{
			return true; //control does not participate in the system,
					//and so we return true.
		}
		// Only the first component registered under the id is asked; the others under it are not
		// consulted.
		ACCommandStateIf item = ( ACCommandStateIf )list.get( 0 );

		return item.getEnabledState();
	}

	/**
	 * Applies the flag to every component under the id, in registration order. Unknown ids are
	 * ignored.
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
	 * Passes the new state to every component under the id. Unknown ids are ignored.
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
		ACLog.debug( "#########Inside setRingingState ###########" );
		setEnabled( 30, true );
		setEnabled( 31, true );
		setEnabled( 32, false );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setConnectedStateImages()
	{
		ACLog.debug( "#########Inside setConnectedState ###########" );
		changeState( 40, 33 );
		changeState( 43, 38 );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, true );
		setEnabled( 40, true );
		setEnabled( 35, true );
		setEnabled( 37, true );
		setEnabled( 39, true );
		// When park is not supported, command 43 is neither enabled nor disabled here and keeps
		// its previous state.
		if( ACClientTelephonyMgr.instance().supportPark() == true )
		{
			setEnabled( 43, true );
		}
		setEnabled( 41, true );
		setEnabled( 44, true );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setRemoteInUseStateImages()
	{
		changeState( 43, 38 );
		ACLog.debug( "#########Inside setRemoteInUseState ###########" );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, false );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, true );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setHeldStateImages()
	{
		ACLog.debug( "#########Inside setHeldStateImages ###########" );
		changeState( 40, 34 );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, false );
		setEnabled( 40, true );
		setEnabled( 35, true );
		setEnabled( 37, false );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setAllCallButtonsDisabled()
	{
		ACLog.debug( "#########Inside setAllCallButtonsDisabled ###########" );
		setEnabled( 30, false );
		setEnabled( 31, false );
		setEnabled( 32, false );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setConsultingImages()
	{
		ACLog.debug( "#########Inside setConsulting ###########" );
		changeState( 40, 33 );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, true );
		setEnabled( 40, true );
		setEnabled( 35, false );
		setEnabled( 37, true );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, true );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setConferencingImages()
	{
		ACLog.debug( "#########Inside setConferencing ###########" );
		changeState( 40, 33 );
		changeState( 43, 38 );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, true );
		setEnabled( 40, true );
		setEnabled( 35, true );
		setEnabled( 37, true );
		setEnabled( 43, true );
		setEnabled( 39, true );
		setEnabled( 41, true );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setNoToolbarImages()
	{
		ACLog.debug( "#########Inside setNoToolbar ###########" );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, false );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setNewCallImages()
	{
		ACLog.debug( "#########Inside setNewCall ###########" );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, true );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setParkedStateImages()
	{
		ACLog.debug( "#########Inside setParkedState ###########" );
		// Command 41 is never set in this method and keeps whatever state it had before.
		changeState( 43, 42 );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, false );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, true );
		setEnabled( 39, false );
		setEnabled( 44, false );
		setEnabled( 45, false );
		setEnabled( 46, false );
	}

	public void setGroupOperationImages()
	{
		ACLog.debug( "#########Inside setGroupOperation ###########" );
		setEnabled( 30, true );
		setEnabled( 31, false );
		setEnabled( 32, false );
		setEnabled( 40, false );
		setEnabled( 35, false );
		setEnabled( 37, false );
		setEnabled( 43, false );
		setEnabled( 39, false );
		setEnabled( 41, false );
		setEnabled( 44, false );
		setEnabled( 45, true );
		setEnabled( 46, true );
	}

	// the commands that need the 001 line's assistant service: manager configuration, immediate
	// divert, online/offline
	public void setServiceButtonsState( boolean enabled )
	{
		setEnabled( 88, enabled );
		setEnabled( 23, enabled );
		setEnabled( 5, enabled );
	}

	/**
	 * Drops every registration. Components must be added again before any setter or
	 * getEnabledState reaches them; until then getEnabledState returns true.
	 */
	public void clear()
	{
		_mapComponents.clear();
	}

	/**
	 * Created when the class loads, so this never returns null.
	 */
	public static ACGUIUpdateManager instance()
	{
		return _instance;
	}

	/**
	 * Keys are Integer command ids; values are ArrayLists of ACCommandStateIf.
	 */
	private HashMap _mapComponents = new HashMap( 31, 0.9f );

	private static ACGUIUpdateManager _instance = new ACGUIUpdateManager();
}
