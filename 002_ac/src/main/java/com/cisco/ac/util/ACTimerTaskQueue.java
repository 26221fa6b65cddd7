package com.cisco.ac.util;

/**
 * 
 * Allows one to schedule tasks for timeout time.
 */
public class ACTimerTaskQueue {

	
	Object timerMutex;
	
	private java.util.ArrayList timerTasks;

	Thread dispatcherThread;

	int ticksCounted;

	private volatile boolean disposed = false;
	
	public ACTimerTaskQueue() {
		
		timerMutex = new Object();
		timerTasks = new java.util.ArrayList(10);
		dispatcherThread = null;
		ticksCounted = 0;
		
		// Register with the timer
		ACTimerTicks.instance().addQueue(this);
		
		// Create a thread to dispatch our events
		Runnable dispatcherTask = new Runnable() { 
			public void run() {
				timerTicks();
			}
		};
		dispatcherThread = new Thread(dispatcherTask);
		dispatcherThread.start();
	}

	/**
	 * 
	 * Add a timer task to the queue. Each task's refTimeout is kept
	 * relative to the task before it. If an exception occurs
	 * return false otherwise return true.
	 */
	public boolean addTimerTask(ACTimerTask timerTask) {
		// The queue is a delta list: each refTimeout is the time after the previous task. Example:
		// tasks due at 100, 300 and 350 are stored as 100, 200, 50. Adding 250 gives 150 after the
		// first step, then -50, so it is inserted with 150 before the 200 entry, which becomes 50.
		synchronized (timerMutex) {
			try {
				// A zero or negative timeout goes to the head with delta 0 and fires on the next
				// dispatch.
				if (timerTask.timeout <= 0) {
					timerTask.refTimeout = 0;
					timerTasks.add(0, timerTask);		
					return true;
				}

				int currentTimeout = timerTask.timeout;
				int size = timerTasks.size();
				for (int i = 0; i < size; i++) {
					ACTimerTask t = (ACTimerTask)timerTasks.get(i);
					currentTimeout -= t.refTimeout;
					if (currentTimeout > 0)	{			
						continue;
					}
					timerTask.refTimeout = currentTimeout + t.refTimeout;
					t.refTimeout -= timerTask.refTimeout;
					timerTasks.add(i, timerTask);	
					return true;
				}
				timerTask.refTimeout = currentTimeout;
				timerTasks.add(timerTask);
			} catch (ArrayIndexOutOfBoundsException ex) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 
	 * Remove a timer task pointer. Returns true if the task was found
	 * and removed, otherwise false.
	 */
	public boolean deleteTimerTask(ACTimerTask timerTask) {
		synchronized (timerMutex) {
			try {
				int size = timerTasks.size();

				for (int i = 0; i < size; i++) {
					ACTimerTask t = (ACTimerTask)timerTasks.get(i);
					if (timerTask != t) {	
						continue;
					}
					// The following task absorbs the removed task's delta, so later tasks keep
					// their absolute due times.
					if (++i != size) {
						t = (ACTimerTask)timerTasks.get(i);
						t.refTimeout += timerTask.refTimeout;
					}
					timerTasks.remove(i - 1);
					return true;
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 
	 * Waits for ticks from the timer source and dispatches the elapsed time.
	 */
	public void timerTicks() {
		int timePassed;
		while (!disposed) {
			synchronized (ACTimerTicks.instance().ticksMutex) {
				// The count is read and reset under the tick lock, so no tick is lost between the
				// ticker's increment and the reset. The thread waits only if no time has passed.
				timePassed = ticksCounted;
				ticksCounted = 0;
				if (timePassed == 0) {
					try {
						ACTimerTicks.instance().ticksMutex.wait();
					} catch (InterruptedException ex) {}					
				}
			}		
			if (timePassed != 0) {
				// Dispatch runs outside the tick lock, so slow callbacks do not hold up the ticker
				// or other queues.
				dispatch(timePassed);
			}
		}
	}
	
	/**
	 * 
	 * Reduce the timeout of the first event since it is the smallest
	 * to ensure a fast lock situation so that if new events are added
	 * during timer expiration that the queue is not locked long but
	 * at the same time ensures a fast time out response.
	 */
	public void dispatch(int timePassed) { 
		java.util.ArrayList dispatchTimerTasks = new java.util.ArrayList(10);
		int size;
		// Expired tasks are collected under timerMutex and run after it is released. Leftover time
		// carries to the next task. Example: deltas 50, 30, 100 with 100 ms elapsed fire the first
		// two and leave the third at 80.
		synchronized (timerMutex) {
			size = timerTasks.size();
			while (size > 0) {
				ACTimerTask t = (ACTimerTask)timerTasks.get(0);
				if (t.refTimeout > timePassed) {
					t.refTimeout -= timePassed;
					break;
				}
				timePassed -= t.refTimeout;
				t.refTimeout = 0;
				timerTasks.remove(0);
				size--;			
				dispatchTimerTasks.add(t);		
			}
		}
						
		// Expire our timers
		for (size = dispatchTimerTasks.size(); size > 0; size--) {
			ACTimerTask t = (ACTimerTask)dispatchTimerTasks.get(0);
			try {
		  		t.timerTaskExpired();
			} catch (Exception e) {
				ACLog.error("Exception in ACTimerTaskQueue: " + e);
				ACLog.errorStackTrace(e);
			}
			dispatchTimerTasks.remove(0);
		}
	}
	
	/**
	 * 
	 * Delete all the tasks in the queue.
	 */
	public void dispose() {
		// cancel() takes the task's lock and then timerMutex, as startTask and a recurring
		// task's expiry do, so the tasks are cancelled without holding timerMutex.
		Object[] tasks;
		synchronized (timerMutex) {
			tasks = timerTasks.toArray();
		}
		for (int i = 0; i < tasks.length; i++) {
			ACTimerTask t = (ACTimerTask)tasks[i];
			t.cancel();
			synchronized (timerMutex) {
				// cancel() may already have removed the task from this queue
				timerTasks.remove(t);
			}
		}
		// Remove this queue from the list of queues
		ACTimerTicks.instance().removeQueue(this);
		// Stop the dispatcher thread; the ticker's next notifyAll wakes it.
		disposed = true;
	}
}
