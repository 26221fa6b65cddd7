package com.cisco.ac.util.scheduler;

// used as signal to a thread to stop
class ACDoneTask implements ACWorkerTaskIf
{
  /**
   * Empty body: worker threads match this marker by identity and stop before calling apply.
   */
  public void apply ()
  {
  }
}
