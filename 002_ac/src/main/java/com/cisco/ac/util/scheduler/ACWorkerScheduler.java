/*
 * Runs the same kind of thread pool and front-of-queue handoff as ACScheduler. Each queued item is
 * an ACWorkerTaskIf that runs its own apply with no argument, rather than data passed to a shared
 * task. Workers block in getTask under this object's monitor. stopThreads makes every worker exit
 * by placing one ACDoneTask marker per thread ahead of pending work.
 */
package com.cisco.ac.util.scheduler;

import java.util.ArrayList;

public class ACWorkerScheduler
{
  public ACWorkerScheduler
    (
    String name,
    int numThreads,
    int threadPriority
    )
  {
    _name = name;
    _numThreads = numThreads;
    _queue = new ArrayList();
    initThreads(threadPriority);
  }

  protected void initThreads (int threadPriority)
  {
    _threads = new ACWorkerThread[_numThreads];
    for (int i = 0; i < _numThreads; i++) {
      _threads[i] = new ACWorkerThread(this);
      Thread t = new Thread(_threads[i], _name + i);
      t.setPriority(threadPriority);
      t.start();
    }
  }

  public synchronized boolean removeTask (Object obj)
  {
    int index = _queue.indexOf(obj);
    if (index == -1) {
      return false;
    }
    else {
      _queue.remove(index);
      return true;
    }
  }

  public synchronized void addTask(ACWorkerTaskIf task)
  {
    _queue.add(task);
    notify();
  }

  // called by thread
  public synchronized ACWorkerTaskIf getTask()
  {
    while (_queue.isEmpty()) {
      try {
        wait();
      } catch (InterruptedException e) {}
    }
    // The cast holds because addTask accepts only ACWorkerTaskIf, and the end marker is one too.
    ACWorkerTaskIf task = (ACWorkerTaskIf) _queue.get(0);
    _queue.remove(0);
    return task;
  }

  public synchronized void stopThreads()
  {
    // pass in a _done signal to each thread will cause it to stop
    for (int i = 0; i < _numThreads; i++) {
      _queue.add(0, _done);
      notify();
    }
  }

  public synchronized boolean allTasksDone ()
  {
    // This returns true only when the queue is empty and every worker reports free. A pool of zero
    // threads with an empty queue also yields true.
    if ((_threads != null) && _queue.isEmpty()) {
      for (int i = 0; i < _threads.length; i++)
        if (!_threads[i].isFree())
          return false;
      return true;
    }
    else
      return false;
  }

  /**
   * The end marker is a task so that it fits the typed queue. Workers compare it by identity and
   * never run it.
   */
  protected static final ACWorkerTaskIf _done = new ACDoneTask();

  protected String _name;
  protected int _numThreads;
  protected ArrayList _queue; // used in random read and remove task
  protected ACWorkerThread[] _threads;
}
