package com.cisco.ac.util;

/**
 * 
 * A task that can be scheduled for one-time or repeated execution by a Timer.
 */
public class ACTimerTask {

    /**
     * 
     * Constructor with argument.
     * When this task is called, the timerExpired() method in the 
     * timer interface is called with arg also passed as an argument
     * @param ti the timer interface
     * @param arg the argument passed to timerExpired()
     */
    public ACTimerTask(ACTimerInterface ti, Object arg) {
        this(ti, arg, false);
    }

	/**
	 * 
	 * Constructor.
     * This allows the caller to specify if this task should be run on it's own thread.
     * When this task is called, the timerExpired() method in the 
     * timer interface is called with arg also passed as an argument
     * @param ti the timer interface
     * @param arg the argument passed to timerExpired()
	 * @param createThread whether the call is made on a new thread
	 */
	public ACTimerTask(ACTimerInterface ti, Object arg, boolean createThread) {
		_timerInt = ti;
        _obj = arg;
		_queue = null;
		_recurring = 0 ;
		_createThread = createThread;
	}

	/**
	 * 
	 * Marks the task as finished, or reschedules it if it is recurring.
	 */
	private synchronized void expired() {
		// A one-shot task detaches from its queue. A recurring task re-queues with the period as
		// its timeout before its callback runs, so the next period counts from expiry, not from
		// when the callback finishes.
		if(_recurring == 0) {
			_queue = null;
		} else {
		    timeout = _recurring;
            if (_queue != null) {
				_queue.addTimerTask(this);
            }
		}
	}

    /*
     * this method actually calls the timerInterface's timerExpired() method
     * if this task was created to use a thread (through the constructor), then
     * this method creates a new thread to call this and this method will
     * return immediately.
     */
	public void timerTaskExpired() {		
		// This runs before the callback, so a callback that calls cancel() removes the rescheduled
		// entry.
		expired();

        // Without createThread, the callback runs on the queue's dispatcher thread, and later
        // expiries wait until it returns. Exceptions are logged so they do not stop dispatching.
        // With createThread, each expiry starts a new thread.
        if (!_createThread) {
            try {
                if (_timerInt != null)
                    _timerInt.timerExpired(_obj);
                else 
                    ACLog.error("ACTimerTask:ACTimerInterface(_timerInt) is NULL");
            } catch (Exception e) {
                ACLog.error("ACTimerTask: Got exception: " + e);
                ACLog.errorStackTrace(e);
            }
        } else {
            // Create a new thread and start it.
            // This thread will make the actual call to timerInt.timerExpired().
            new Thread (
                new Runnable() {
                    public void run() {
                        try {
                            if (_timerInt != null)
                                _timerInt.timerExpired(_obj);
                            else 
                                ACLog.error("ACTimerTask:ACTimerInterface(_timerInt) is NULL");
                        } catch (Exception e) {
                            ACLog.error("ACTimerTask: Got exception: " + e);
                            ACLog.errorStackTrace(e);
                        }
                    } 
            }).start();
        }
	}

	/**
	 * 
	 * Start the task of timer task queue. 
     * The delay and the recurring period are used for rescheduling.
	 */
	public synchronized void startTask(ACTimerTaskQueue queue, long delay, long period) {

        // Cancelling first keeps a task from sitting in two queues or twice in one queue.
        if ( isRunning() ) {
            cancel();
        }

		_queue = queue;
		// delay and period are narrowed to int milliseconds. A period of 0 means the task runs
		// once.
		timeout = (int)delay;
		_recurring  = (int)period; 
        _queue.addTimerTask(this);
	}
	
	private boolean isRunning() {
		return _queue != null;
	}
	
	/**
	 * 
	 * Cancel the timer task and remove from timer queue.
	 */
	public synchronized void cancel() {
		if (_queue == null) {
			return;
		}
		_queue.deleteTimerTask(this);
        _queue = null;
	}
		
	
	//
	// Data members
	//

	ACTimerInterface _timerInt;
	ACTimerTaskQueue _queue;
    Object _obj; 
	int _recurring;

	/**
	 * timeout is the requested delay. refTimeout is the delay relative to the task before it in
	 * the queue.
	 */
	int timeout;
    int refTimeout;
    
    boolean _createThread;
}
