package com.cisco.ac.server.DBL;

public interface ACDatabaseChangedListener	{

	// events that can be reported as being changed.
	public static final int USERS_CHANGED			= 0;
	public static final int CM_GROUP_CHANGED		= 1;
	public static final int HUNT_GROUP_LINES_CHANGED	= 2;
	public static final int PILOT_CHANGED		= 3;
	public static final int CONFIG_PARAMS		= 4;

	// callback when database has changed
	// changedObject is an object relevant to what changed;
	// for instance, a CallManagers object for CM_GROUP_CHANGED
	public void databaseChanged(Object changedObject, int change); // see above for value
}
