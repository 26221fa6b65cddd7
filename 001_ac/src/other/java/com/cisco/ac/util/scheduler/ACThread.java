/*
 * Worker loop for ACScheduler: it repeatedly takes an object, returns on the scheduler's marker,
 * and otherwise hands the object to the task.
 */
package com.cisco.ac.util.scheduler;

public class ACThread implements Runnable {

    public ACThread(ACScheduler scheduler, ACTaskIf task) {
	_scheduler = scheduler;
	_task = task;
    }
    
    public void run()
    {
        Object obj;
        
        for(;;) {
	    // This is set before blocking, so waiting or exited threads count as free in allTasksDone.
	    _free = true;
	    obj = _scheduler.getTask();
	    if (obj == ACScheduler._done) {
                return;
            }
	    _free = false;
	    try {
		_task.apply(obj);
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


    protected ACScheduler _scheduler;
    protected ACTaskIf _task;
    protected boolean _free;
}
