/*
 * Registry of call managers keyed by name, shared through one static instance. add stores each
 * entry and remembers the name of the one whose server is the local host, and thisServer and
 * thisCMName report that entry. The lookups by name return null, or false for getTcdActive, when
 * the name is unknown, and getCM searches in the other direction, from server to name.
 */
package com.cisco.ac.server.DBL;

import com.cisco.ac.server.ACBootstrap;
import com.cisco.ac.util.ACLog;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;

public class ACCallManagers	{

	private String _thisCMName = "";
	private Hashtable _callManagers;

	public ACCallManagers()	{
		_callManagers = new Hashtable();
	}

	public void add(String name, ACCallManager cm)	{
		if(ACBootstrap.instance().isLocalHost(cm.getServer()))	{
			ACLog.debug("ACCallManagers: ", name, " is thisServer");
			_thisCMName = name;
		}

		// A repeated name replaces the earlier entry, and the last local server added sets
		// _thisCMName.
		_callManagers.put(name, cm);
	}

	/**
	 * Scans every entry and compares its server with the argument through a default-locale
	 * Collator; it returns the first matching name in table order, or null.
	 */
	public String getCM(String server)	{
		Enumeration e = getCMS();

		Collator myCollator = Collator.getInstance();

		while(e.hasMoreElements())	{
			String cm = (String)e.nextElement();
			String value = getCMServer(cm);
			if(myCollator.equals(value, server))	{
				return cm;
			}
		}

		return null;
	}

	public String getCMServer(String name)	{
		ACCallManager cm = (ACCallManager) _callManagers.get(name);
		if(cm == null)	{
			return null;
		}

		return cm.getServer();
	}

	public boolean getTcdActive(String name) {
		ACCallManager cm = (ACCallManager) _callManagers.get(name);
		if (cm == null) {
			return false;
		}

		return cm.getTcdActive() ;
	}

	public Enumeration getCMS()	{
		return _callManagers.keys();
	}

	public Enumeration getCMServers()	{
		return _callManagers.elements();
	}

	public ACCallManager thisServer()	{
		return (ACCallManager) _callManagers.get(_thisCMName);
	}

	public String thisCMName()	{
		return _thisCMName;
	}

	static public ACCallManagers instance()	{
		return _instance;
	}
	public static ACCallManagers _instance = new ACCallManagers();

}
