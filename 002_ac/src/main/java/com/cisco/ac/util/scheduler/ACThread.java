/*
 * Runs as the body of one pool thread. It takes objects from the scheduler until it gets the end
 * marker and passes each to the shared task.
 */
package com.cisco.ac.util.scheduler;

public class ACThread implements Runnable
{
  public ACThread (ACScheduler scheduler, ACTaskIf task)
  {
    _scheduler = scheduler;
    _task = task;
  }

  public void run ()
  {
    while (true) {
      // The flag is set before blocking, so a thread waiting on an empty queue counts as idle in
      // allTasksDone.
      _free = true;
      Object obj = _scheduler.getTask();
      if (obj == ACScheduler._done)
        break;
      _free = false;
      try {
        _task.apply(obj);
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
  protected ACScheduler _scheduler;
  protected ACTaskIf _task;
}
