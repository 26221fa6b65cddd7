/*
 * One shared java.util.Timer that also holds the currently selected call, parked call and queued
 * call. Each selection has its own setter and getter, is independent of the other two, and is null
 * until set.
 */
package com.cisco.ac.client;

import com.cisco.ac.client.telephony.ACClientCall;
import com.cisco.ac.client.telephony.ACClientParkedCall;
import com.cisco.ac.client.telephony.ACClientQueuedCall;

import java.util.Timer;

public class ACDisplayTimer extends Timer {

	public static ACDisplayTimer instance() {
		return _instance;
	}
	
	public void setCurrentCall(ACClientCall call) {
		_currentCall = call;
	}

	public ACClientCall selectedCall() {
		return _currentCall;
	}
	
	public void setCurrentParkedCall(ACClientParkedCall call) {
		_currentParkedCall = call;
	}

	public ACClientParkedCall selectedParkedCall() {
		return _currentParkedCall;
	}
	
	public void setCurrentQueuedCall(ACClientQueuedCall call) {
		_currentQueuedCall = call;
	}

	public ACClientQueuedCall selectedQueuedCall() {
		return _currentQueuedCall;
	}
	
	
	private ACClientCall _currentCall = null;
	private ACClientParkedCall _currentParkedCall = null;
	private ACClientQueuedCall _currentQueuedCall = null;
	
	/**
	 * Created when the class loads, and the Timer constructor starts its non-daemon thread at that
	 * point.
	 */
	private static ACDisplayTimer _instance = new ACDisplayTimer();
}
