package com.cisco.ac.client;

import com.cisco.ac.util.ACLog;
import com.cisco.ma.service.client.protocol.AssistantWatchStatusChangedEvent;
import com.cisco.ma.service.client.protocol.DoNotDisturbStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilterModeStatusChangedEvent;
import com.cisco.ma.service.client.protocol.FilterStatusChangedEvent;
import com.cisco.ma.service.client.protocol.LoginStatusChangedEvent;
import com.cisco.ma.service.client.protocol.ManagerDeviceChangedEvent;
import com.cisco.ma.service.client.protocol.ManagerIntercomDNChangedEvent;
import com.cisco.ma.service.client.protocol.MessageWaitingChangedEvent;
import com.cisco.ma.service.client.protocol.SACStatusChangedEvent;

import java.util.Hashtable;
import java.util.Vector;

/**
 *	A list of ACManager objects.
 *	This list supports only a single instantiation, accessed by static 
 *	invocations.
 *	<p>
 *	This is a singleton object.
 *
 *	@see ACManager, ACManagerTableModel, ACGUIUpdateIf, ACGUIUpdateManager
 *
 */



public class ACManagersList
{

	/**
	 * Lookup by user ID. Capacity 10 with load factor 0.9 gives a rehash threshold of 9 entries.
	 */
	private Hashtable 			_managers = new Hashtable(10,0.9f);
	/**
	 * Keeps insertion order, and this order defines the table row indices. It must stay in step
	 * with _managers.
	 */
	private Vector				_managerVector = new Vector();
	private static ACManagersList	_instance = new ACManagersList();
	private ACManagerTableModel		_model = null;	

	/**
	 *	Accessor to get the singleton, global instance of the ACManagersList
	 *
	 *	@return				instance of this class
	 */
	
	public static ACManagersList instance() 
	{
		return _instance;
	}

	/**
	 *	Initialize the list of managers by emptying it out.
	 */
	public void initInstance()
	{
		// Both collections are cleared together so that lookups and row positions never disagree.
		_managers.clear();
		_managerVector.clear();
	}
	
	/**
	*  Return the list of managers
	*
	*  @return			List of managers
	*/

	public Vector getManagers()
	{
		// This returns the live Vector, so changes made through it bypass _managers.
		return _managerVector;
	}

	/**
	*  Add a Manager to the list
	*/

	public void addManager( ACManager manager )
	{
		// Both collections are updated here, the map by user ID and the Vector by position. The
		// remove method below does the same.
		_managers.put( manager.getUserID(), manager );
		_managerVector.add( manager );
	}
	
	/**
	*  Remove a Manager from the list
	*/

	public void removeManager( ACManager manager )
	{
		_managers.remove( manager.getUserID() );
		_managerVector.remove( manager );
	}
	
	/**
	*  Get the number of Managers in the list
	*
	*  @return			Number of managers
	*/

	public int getNumManagers()
	{
		return _managerVector.size();
	}

	/**
	*  Set the TableModel for the list
	*/

	public void setManagerTableModel( ACManagerTableModel model )
	{
		_model = model;
	}

	/**
	*  Get the TableModel for the list
	*
	*  @return			Table Model
	*/

	public ACManagerTableModel getManagerTableModel()
	{
		return _model;
	}

	/**
	*  Get a certain Manager at the specified index 
	*
	*  @param	index	the index of the specific Manager
	*/

	public ACManager getManagerAtIndex( int index )
	{
		try
		{
			// A negative or too-large index makes Vector throw ArrayIndexOutOfBoundsException. It
			// is turned into null, which getValueAt treats as an empty row.
			return (ACManager)_managerVector.elementAt(index);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	*  Get the index of a given Manager object in the Vector.
	*
	*  @return			the index of the specified Manager
	**/

	public int getManagerIndex (String managerID)
	{
		// An unknown ID makes getManager return null, and indexOf then gives -1.
		return _managerVector.indexOf(getManager(managerID));
	}	


	/**
	*  Return the specific Manager object
	*
	*  @return			Manager that was requested
	*/

	public ACManager getManager(String managerID)
	{
		return (ACManager)_managers.get(managerID);
	}

	// *************************************************************
	// Server events
	// *************************************************************

	/**
	 * Updates the manager with new LoginStatusChangedEvent data
	 *
	 *	@param  event				the login status changed event
	 */
		
	public void handleLoginStatusChangedEvent(LoginStatusChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a login status changed event for manager: "+event.userID);
		// Events for user IDs that are not in the list are ignored without error. Every handler
		// below follows the same pattern.
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setLoggedIn(event.loggedIn);
		}	
	}

	/**
	 * Updates the manager with new FilterStatusChangedEvent data
	 *
	 *	@param  event				the filter status changed event
	 */

	public void handleFilterStatusChangedEvent(FilterStatusChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a filter status changed event for manager: "+event.userID);
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setFilter(event.filterEnabled);
		}
	}

	/**
	 * Updates the manager with new AssistantWatchStatusChangedEvent data
	 *
	 *	@param  event				the assistant watch status changed event
	 */

	public void handleAssistantWatchStatusChangedEvent(AssistantWatchStatusChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a asst watch status changed event for manager: "+event.userID);
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setAsstWatch(event.watchEnabled);
		}
	}

	/**
	 * Updates the manager with new DoNotDisturbStatusChangedEvent data
	 *
	 *	@param  event				the DND status changed event
	 */

	public void handleDoNotDisturbStatusChangedEvent(DoNotDisturbStatusChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a DND status changed event for manager: "+event.userID);
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setDND(event.dndEnabled);
		}
	}

	/**
	 * Updates the manager with new FilterModeStatusChangedEvent data
	 *
	 *	@param  event				the filter mode status changed event
	 */

	public void handleFilterModeStatusChangedEvent(FilterModeStatusChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a filter mode status changed event for manager: "+event.userID + " filterMode :"+event.filterMode);
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setFilterMode(event.filterMode);
		}
	}

	/**
	 * Updates the manager with new SAC status.
	 *
	 *	@param	event				the SAC status changed event
	 */

	public void handleSACStatusChangedEvent(SACStatusChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a SAC status changed event for manager: "+event.userID);
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setSAC(event.sacEnabled);
		}
	}

	/**
	 * Updates the manager InterComDN
	 *
	 *	@param	event				the intercom DN changed event
	 */

	public void handleManagerIntercomDNChangedEvent(ManagerIntercomDNChangedEvent event)
	{
		ACLog.debug("ACManagersList: got a Manager Intercom DN Changes Event for manager: "+event.mgrID);
		// This event identifies the manager by mgrID, not by userID.
		ACManager mgr = getManager(event.mgrID);
		if(mgr!=null)
		{
			mgr.setIntercomDN(event.newIntercomDN);
		}
	}	

	/**
	 * Updates the manager with new MWI status.
	 *
	 *	@param	event				the message waiting changed event
	 */

	public void handleMessageWaitingChangedEvent( MessageWaitingChangedEvent event )
	{
		ACLog.debug("ACManagersList: got a Manager Message Waiting Changed Event for manager: "+event.userID);
		ACManager mgr = getManager(event.userID);
		if(mgr!=null)
		{
			mgr.setMessageWaiting(event.mwiEnabled);
		}
	}	

	/**
	 * Updates the manager device for a known manager.
	 *
	 *	@param	event				the manager device changed event
	 */

	public void handleManagerDeviceChangedEvent(ManagerDeviceChangedEvent event)
	{
		ACLog.debug(event,"ACManagersList");
	
		ACManager mgr = getManager(event.managerID);
		if(mgr != null)
		{
			mgr.changeManagerDevice(event.newDeviceName);
		}
		else
		{
			// Only this handler logs when the manager is unknown.
			ACLog.debug("Received a ManagerDeviceChangedEvent for an unknown manager");
		}
	}
}
