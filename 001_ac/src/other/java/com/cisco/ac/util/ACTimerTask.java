/*
 * TimerTask that calls an ACTimerInterface with its stored object, logging any Exception instead
 * of letting it out of run.
 */
package com.cisco.ac.util;

import java.util.TimerTask;

public class ACTimerTask extends TimerTask {

    public ACTimerTask(ACTimerInterface timerInt, Object obj) {
	_timerInt = timerInt;
	_obj = obj;
    }

    public void run() {
	try {
	    _timerInt.timerExpired(_obj);
	} catch (Exception e) {
	    ACLog.error("ACTimerTask: Got exception: " + e);
	}
    }
    ACTimerInterface _timerInt;
    Object _obj;
}
