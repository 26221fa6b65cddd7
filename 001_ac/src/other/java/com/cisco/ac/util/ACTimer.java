/*
 * Wraps a java.util.Timer that calls an ACTimerInterface with a fixed object, either once or
 * periodically. Each start cancels the previous Timer and makes a new one. The task calls expired
 * before the callback, so a one-shot timer already reports not running inside it.
 */
package com.cisco.ac.util;

import java.util.Timer;

public class ACTimer {

    public ACTimer(ACTimerInterface timerInt, Object obj) {
	_timerInt = timerInt;
	_obj = obj;
    }

    public void start(long timeout, long period) {
	stop();
	try {
	    timer = new Timer();
	    ACTimerIntTask _timerTask;
	    _timerTask = new ACTimerIntTask(this, _timerInt, _obj);
	    _recurring = true;
	    timer.schedule(_timerTask, timeout, period);
	} catch (Exception e) {
	    ACLog.error("ACTimer Start:  Got Exception: " + e);
	}
    }

    public void start(long timeout) {
	stop();
	try {
	    timer = new Timer();
	    _recurring = false;
	    ACTimerIntTask _timerTask;
	    _timerTask = new ACTimerIntTask(this, _timerInt, _obj);
	    timer.schedule(_timerTask, timeout);
	} catch (Exception e) {
	    ACLog.error("ACTimer Start:  Got Exception: " + e);
	}
    }

    public void stop() {
	if (timer != null) {
	    try {
		timer.cancel();
		timer = null;
	    } catch (Exception e) {
		ACLog.error("ACTimer Stop:  Got Exception: " + e);
	    }
	}
    }

    /**
     * A recurring timer keeps running until stop; only the one-shot case drops the reference.
     */
    void expired() {
	if (!_recurring) {
	    timer = null;
	}
    }

    public boolean isRunning() {
	return timer != null;
    }

    private Timer timer = null;
    private boolean _recurring = false;

    private ACTimerInterface _timerInt;
    private Object _obj;
}
