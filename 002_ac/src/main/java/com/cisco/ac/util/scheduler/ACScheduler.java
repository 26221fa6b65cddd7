/*
 * Runs a fixed pool of threads that take objects from a shared queue in arrival order and pass
 * each one to a single shared task's apply method. Callers add work with addTask, and each
 * ACThread blocks in getTask until an object arrives. The scheduler's own monitor guards the queue
 * and carries the wait and notify handoff. stopThreads puts one end marker per thread at the front
 * of the queue.
 */
package com.cisco.ac.util.scheduler;

import java.util.ArrayList;

public class ACScheduler
{
  public ACScheduler
    (
    String name,
    int numThreads,
    int threadPriority,
    ACTaskIf task
    )
  {
    _name = name;
    _numThreads = numThreads;
    _task = task;
    _queue = new ArrayList();
    // Threads start inside the constructor, so the queue and task must already be set before this
    // call.
    initThreads(threadPriority);
  }

  protected void initThreads (int threadPriority)
  {
    _threads = new ACThread[_numThreads];
    for (int i = 0; i < _numThreads; i++) {
      _threads[i] = new ACThread(this, _task);
      Thread t = new Thread(_threads[i], _name + i);
      t.setPriority(threadPriority);
      t.start();
    }
  }

  public synchronized void addTask(Object obj)
  {
    _queue.add(obj);
    notify();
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

  // called by thread
  public synchronized Object getTask()
  {
    while (_queue.isEmpty()) {
      try {
        wait();
      } catch (InterruptedException e) {}
    }
    Object obj = _queue.get(0);
    _queue.remove(0);
    return obj;
  }

  public synchronized void stopThreads()
  {
    // pass in a _done signal to each thread will cause it to stop
    for (int i = 0; i < _numThreads; i++) {
      // Inserting at index 0 makes each thread stop before it takes any object still queued.
      _queue.add(0, _done);
      notify();
    }
  }

  public synchronized boolean allTasksDone ()
  {
    if ((_threads != null) && _queue.isEmpty()) {
      for (int i = 0; i < _threads.length; i++)
        if (!_threads[i].isFree())
          return false;
      return true;
    }
    else
      return false;
  }

  protected static final Object _done = new Object();

  protected String _name;
  protected int _numThreads;
  protected ACTaskIf _task;
  protected ArrayList _queue; // used in random read and remove task
  protected ACThread[] _threads;
}
