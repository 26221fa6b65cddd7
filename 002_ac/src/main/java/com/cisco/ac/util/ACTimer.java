package com.cisco.ac.util;

import java.util.Timer;

/**
 *
 * Timer. Used to schedule a task for execution after a time period has elapsed.
 */
public class ACTimer {
	
	private ACTimerTaskQueue _taskQueue; 
	
	public ACTimer() {
		_taskQueue = new ACTimerTaskQueue();
	}
	
	/**
	 *
	 * Schedule a task for execution after a time period.
	 */
	public void schedule(ACTimerTask task, long timeout) {
		schedule(task, timeout, 0);
	}
	
	/**
	 * 
	 * Schedule a recurring task for execution. The task executes repeatedly
	 * with the first execution occurring after the initial delay and has
	 * a fixed period to elapse between successive executions.
	 * 
	 * If period is 0 then the task will NOT be executed again.
	 */
	public void schedule(ACTimerTask task, long initialDelay, long period) {
		// The task is scheduled on this timer's own queue. A task that is already scheduled has
		// its previous schedule cancelled first.
		task.startTask(_taskQueue, initialDelay, period);
	}

	/**
	 * 
	 * Cancel all scheduled tasks and release the task queue.
	 */
	public void cancel() {
		// Cancels every queued task and detaches the queue from the shared tick source.
		_taskQueue.dispose();
		_taskQueue = null;
	}
	
	/**
	 * 
	 * Retrieve the instance of the Timer.
	 */
	public static ACTimer instance() {
		// Shared instance, created when the class loads.
		return _instance;
	}

    
	//
	// Data members
	//
	
    private static ACTimer _instance = new ACTimer();

    // called by the 001 line's ACTimerIntTask when its task has run: a one-shot timer is done
    void expired() {
	if (!_recurring) {
	    timer = null;
	}
    }

    private Timer timer = null;
    private boolean _recurring = false;
}
