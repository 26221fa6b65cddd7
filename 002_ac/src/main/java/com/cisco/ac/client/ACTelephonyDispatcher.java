/*
 * One shared instance, created when the class loads, hands each dispatched task to a single
 * ACWorkerScheduler built with the arguments 4 and 5.
 */
package com.cisco.ac.client;

import com.cisco.ac.util.scheduler.ACWorkerScheduler;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

public class ACTelephonyDispatcher {
	public ACTelephonyDispatcher() {
		_scheduler = new ACWorkerScheduler("ACTelephonyDispatcher", 4, 5);
	}

	private ACWorkerScheduler _scheduler;

	public void dispatch( ACWorkerTaskIf task )	{
		_scheduler.addTask(task);
	}
		
	private static ACTelephonyDispatcher _instance = new ACTelephonyDispatcher();

	static public ACTelephonyDispatcher instance()	{
		return _instance;
	}
}
