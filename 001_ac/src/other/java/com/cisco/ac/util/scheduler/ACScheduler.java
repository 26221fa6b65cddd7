/*
 * Runs a fixed pool of threads that take objects in FIFO order from a shared list and pass each
 * one to a single shared ACTaskIf. The constructor starts the threads. addTask wakes one waiting
 * thread, and stopThreads queues one stop marker per thread. Every access to the list is
 * synchronized on the scheduler, which is also the monitor the threads wait on.
 */
package com.cisco.ac.util.scheduler;

import java.util.ArrayList;

public class ACScheduler {

    public
    ACScheduler(String name, int numThreads, int threadPriority, ACTaskIf task) {
	_name = name;
	_numThreads = numThreads;
	_task = task;
	_queue = new ArrayList();
	initThreads(threadPriority);
    }
    
    
    protected
    void initThreads(int threadPriority)
    {
        int i;
        Thread t;
        
        _threads = new ACThread[_numThreads];
        for(i=0 ; i<_numThreads ; i++) {
            _threads[i] = new ACThread(this, _task);
            t = new Thread(_threads[i],_name+i);
            t.setPriority(threadPriority);
            t.start();
        }
    }
    
    public synchronized
    void addTask(Object obj)
    {
        _queue.add(obj);
        notify();
    }
    
    public synchronized
    boolean removeTask(Object obj)
    {
        int i;
        
        if ((i=_queue.indexOf(obj)) == -1) {
            return(false);
        } else {
            _queue.remove(i);
            return(true);
        }
    }
    
    public synchronized
    Object getTask()
    {
        Object obj;
        
        // This loops because a woken thread may find that another thread has already emptied the
        // list.
        while (_queue.isEmpty()) {
            try { wait(); } catch (InterruptedException e) { /* TRAP */ }
        }
        obj = _queue.get(0);
        _queue.remove(0);
        return(obj);
    }
    
    public synchronized
    void stopThreads()
    {
        int i;
        
        for(i=0 ; i<_numThreads ; i++) {
            // Markers go to the front, so each thread stops before any tasks still queued, and
            // those tasks stay in the list.
            _queue.add(0, _done);
            notify();
        }
    }
    
    
    public synchronized
    boolean allTasksDone()
    {
        int i;
        // This is true only when the list is empty and every thread reports free. A thread that
        // has exited on the marker also reports free.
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
    
    
    protected static final Object _done = new Object();
    
    protected String _name;
    protected int _numThreads;
    protected ACTaskIf _task;
    protected ArrayList _queue;
    protected ACThread[] _threads;
}
