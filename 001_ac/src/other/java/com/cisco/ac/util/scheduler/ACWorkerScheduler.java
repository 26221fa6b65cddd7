/*
 * Runs a fixed pool of threads that take ACWorkerTaskIf objects in FIFO order from a shared list
 * and run each one's own apply. The constructor starts the threads. addTask wakes one waiting
 * thread, and stopThreads queues one ACDoneTask marker per thread. Every access to the list is
 * synchronized on the scheduler, which is also the monitor the threads wait on.
 */
package com.cisco.ac.util.scheduler;

import java.util.ArrayList;

public class ACWorkerScheduler {

    public 
    ACWorkerScheduler(String name, int numThreads, int threadPriority) {
	_name = name;
	_numThreads = numThreads;
	_queue = new ArrayList();
	initThreads(threadPriority);
    }
    
    protected
    void initThreads(int threadPriority)
    {
        int i;
        Thread t;
        
        _threads = new ACWorkerThread[_numThreads];
        for(i=0 ; i<_numThreads ; i++) {
            _threads[i] = new ACWorkerThread(this);
            t = new Thread(_threads[i],_name+i);
            t.setPriority(threadPriority);
            t.start();
        }
    }
    
    public synchronized
    boolean removeTask(Object obj)
    {
        int i;
        
        // This matches by equals and removes only the first match. It returns false if the task
        // was already taken or never added.
        if ((i=_queue.indexOf(obj)) == -1) {
            return(false);
        } else {
            _queue.remove(i);
            return(true);
        }
    }
    
    public synchronized
    void addTask(ACWorkerTaskIf obj)
    {
        _queue.add(obj);
        notify();
    }
    
    public synchronized
    ACWorkerTaskIf getTask()
    {
        ACWorkerTaskIf obj;
        
        while (_queue.isEmpty()) {
            try { wait(); } catch (InterruptedException e) { /* TRAP */ }
        }
        obj = (ACWorkerTaskIf)_queue.get(0);
        _queue.remove(0);
        return(obj);
    }
    
    public synchronized
    void stopThreads()
    {
        int i;
        
        for(i=0 ; i<_numThreads ; i++) {
            // Inserting at the front makes each thread stop before it runs any task still queued.
            _queue.add(0, _done);
            notify();
        }
    }
    
    
    public synchronized
    boolean allTasksDone()
    {
        int i;
        // This is false unless the pool exists, the list is empty and no thread is in the middle
        // of a task.
        if (_threads != null) {
            if (_queue.isEmpty()) {
                for(i=0 ; i<_threads.length ; i++) {
                    if (!_threads[i].isFree()) {
                        return(false);
                    }
                }
                return(true);
            } else {
                return(false);
            }
        } else {
            return(false);
        }
    }
    
    
    protected static final ACWorkerTaskIf _done = new ACDoneTask();
    
    protected String _name;
    protected int _numThreads;
    protected ArrayList _queue;
    protected ACWorkerThread[] _threads;
}
