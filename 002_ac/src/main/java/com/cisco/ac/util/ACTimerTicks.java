package com.cisco.ac.util;

/**
 * 
 * Timer. A single time source. All queues referenced off the 
 * timer source. Timer events are timed for each queue FIFO.
 */
public class ACTimerTicks {

	/**
	 * Milliseconds per tick, and the amount credited to each queue per sleep; timer resolution is
	 * one tick.
	 */
	int TICKS;
	
	Object ticksMutex;

	java.util.ArrayList queueList;

	Thread timerThread;
	
	public ACTimerTicks() {
		
		// Set our TICKS quantum
		TICKS = 100;
		
		timerThread = null;
		
		ticksMutex = new Object();
		
		queueList = new java.util.ArrayList(10);
		
		// Create a thread to send out ticks to timer queues
		Runnable ticker = new Runnable() { 

			public void run() {
				
				while (true) {
					
					try {
						// An early wakeup still credits a full tick.
						Thread.sleep(TICKS);
					} catch (InterruptedException ex) {
						// No big deal if we wake up early
					}
		
					// Crediting and notifyAll share ticksMutex with each queue's timerTicks, so a
					// queue either sees the new count or is already waiting when notified.
					synchronized (ticksMutex) {
					
						int size = queueList.size();
					
						for (int i = 0; i < size; i++) {
							ACTimerTaskQueue queue = (ACTimerTaskQueue)queueList.get(i);
							queue.ticksCounted += TICKS;
						}

						// Let all event handlers do their thing
						ticksMutex.notifyAll();
					}			
				}
			}
		};
		
		timerThread = new Thread(ticker);
		timerThread.setDaemon(true);
		timerThread.start();
	}

	/**
	 * 
	 * Add a queue to the list of queues that the timer ticks
	 * should be sent to, unless it is already in the list.
	 */
	public void addQueue(ACTimerTaskQueue queue) {
		// Uses the ticker's lock, so the list never changes during a tick's iteration.
		synchronized (ticksMutex) {
			if (!queueList.contains(queue)) {
				queueList.add(queue);
			}
		}
	}
	
	/**
	 * 
	 * Remove a queue from the list of queues to send timer ticks to.
	 */
	public void removeQueue(ACTimerTaskQueue queue) {
		synchronized (ticksMutex) {
			int i = queueList.indexOf(queue);
			if (i != -1) {
				queueList.remove(i);
			}
		}
	}
	
	/**
	 * 
	 * Retrieve the instance of the Timer.
	 */
	public static ACTimerTicks instance() {
		return _instance;
	}

    
	//
	// Data members
	//
	
    private static ACTimerTicks _instance = new ACTimerTicks();
}
