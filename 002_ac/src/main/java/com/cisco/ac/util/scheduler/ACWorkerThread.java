/*
 * Runs as the body of one worker thread. It takes tasks from the scheduler and calls each one's
 * apply, until it gets the end marker.
 */
package com.cisco.ac.util.scheduler;

public class ACWorkerThread implements Runnable
{
  public ACWorkerThread (ACWorkerScheduler scheduler)
  {
    _scheduler = scheduler;
  }

  public void run ()
  {
    while (true) {
      _free = true;
      ACWorkerTaskIf task = _scheduler.getTask();
      // Only the scheduler's shared marker instance is matched here, by identity; any other task
      // is run.
      if (task == ACWorkerScheduler._done)
        break;
      _free = false;
      try {
        task.apply();
      } catch (Exception e) {
        System.out.println("Exception in apply "+e.toString());
        e.printStackTrace();
      }
    }
  }

  public boolean isFree ()
  {
    return _free;
  }

  protected boolean _free;
  protected ACWorkerScheduler _scheduler;
}
