package com.cisco.ac.util;

import java.util.TimerTask;

/*
 * Timer task that notifies its ACTimer and then calls an interface on expire.
 */
class ACTimerIntTask extends TimerTask {

    public ACTimerIntTask(ACTimer timer, ACTimerInterface timerInt, Object obj) {
	_timer = timer;
	_timerInt = timerInt;
	_obj = obj;
    }

    public void run() {
	try {
	    _timer.expired();

	    _timerInt.timerExpired(_obj);
	} catch (Exception e) {
	    ACLog.error("ACTimerIntTask: Got exception: " + e);
	}
    }
    ACTimerInterface _timerInt;
    Object _obj;
    ACTimer _timer; 
}
