/*
 * Worker loop for ACWorkerScheduler: it takes tasks one by one, exits on the done marker, and
 * otherwise runs each task.
 */
package com.cisco.ac.util.scheduler;

public class ACWorkerThread implements Runnable {

    public ACWorkerThread(ACWorkerScheduler scheduler) {
	_scheduler = scheduler;
    }
    
    public void run()
    {
        ACWorkerTaskIf obj;
        
        for(;;) {
	    _free = true;
	    obj = _scheduler.getTask();
	    if (obj == ACWorkerScheduler._done) {
                return;
            }
	    _free = false;
	    // Exceptions from a task are printed and the loop continues, so one failing task does not
	    // end the thread.
	    try {
		obj.apply();
	    } catch (Exception e)  {
		System.out.println("Exception in apply "+e.toString());
		e.printStackTrace();
	    }
        }
    }
    
    public
    boolean isFree()
    {
        return(_free);
    }

    protected ACWorkerScheduler _scheduler;
    protected boolean _free;
}
