package com.cisco.ac.util;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An object pool that maintains N number of objects of some class. The pool
 * is thread aware and maintains a table of available objects and an
 * in-use table for objects used by a given thread. The objects can be
 * acquired/released by the threads. The same thread which acquired a
 * resource, can again reuse the resource without releasing it first. After
 * the last reference to the resource is released, it becomes available. The
 * pool has the capability of automatically releasing the resource owned by
 * a thread when it dies.
 *
 */

public class ACResourcePool {
    class ResourceObjectRef {

        ResourceObjectRef(Object resource) {
            _resource = resource;
            _referenceCount = 1;
        }

        void incrementCounter() {
            _referenceCount++;
        }

        void decrementCounter() {
            _referenceCount--;
        }

        int referenceCount() {
            return _referenceCount;
        }

        Object _resource;
        int _referenceCount;
    }

    class ResourcePoolReaper
        implements Runnable {

        public void run() {
            Vector v = new Vector(_usedTable.size() + _availableTable.
                                  size());
            while (!_theEnd) {
                synchronized (ACResourcePool.this) {
                    if (_usedTable.size() > 0) {
                        v.removeAllElements();
                        Thread thread;
                        Enumeration e = _usedTable.keys();
                        while (e.hasMoreElements()) {
                            thread = (Thread) e.nextElement();
                            if (!thread.isAlive()) {
                                v.addElement(thread);
                            }
                        }
                        if (v.size() > 0) {
                            e = v.elements();
                            while (e.hasMoreElements()) {
                                releaseResourceForThread( (Thread) e.
                                    nextElement());
                            }
                        }
                    }
                }
                synchronized (this) {
                    try {
                        if (!_theEnd) {
                            this.wait(30000);
                        }
                    }
                    catch (InterruptedException iex) {
                    }
                }
            }

        }

        synchronized void end() {
            _theEnd = true;
            this.notify();
        }

        boolean _theEnd = false;

    }

    /**
     * ResourcePool constructor
     *
     * @param name The name for this pool
     * @param resourceClass The class for the resource objects
     * @param maxResources The maximum number of resources to be
     * in the pool
     * @param waitMillis The maximum amount of time to wait to acquire
     * a resource; -1 means infinite time; 0 time means no wait
     *
     */
    public ACResourcePool(String name, Class resourceClass, int
    maxResources, long waitMillis, boolean reap) throws
        ACResourcePoolException {
        _name = name;
        _waitMillis = waitMillis;
        if (maxResources <= 0) {
            throw new ACResourcePoolException(
                "Maximum number of resources has to be greater than zero: " +
                maxResources);
        }
        _availableTable = new Vector(maxResources);
        _usedTable = new Hashtable(maxResources);
        try {
            Object[] params;
            Object obj;

            _resourceClass = resourceClass;
            Class[] prepram = { this.getClass()
            }
            ;
            Constructor constructor = _resourceClass.getConstructor(
                prepram);
            params = new Object[] {
                this
            };
            for (int i = 0; i < maxResources; i++) {
                obj = constructor.newInstance(params);
                _availableTable.addElement(obj);
            }
            //last thing - start the reaper if we have to reap dead threads
            if (reap == true) {
                Thread thread;
                _reaper = new ResourcePoolReaper();
                thread = new Thread(_reaper);
                thread.start();
                //set the resource reaper to the least priority
                thread.setPriority(Thread.MIN_PRIORITY);
            }
        }
        catch (Exception ex) {
            throw new ACResourcePoolException(ex);
        }
    }

    /**
     * Acquires a resource. If there is no available resource,
     * block and wait upto the maximum time specified during
     * pool creation. If no resource becomes available in the
     * time interval, then null is returned.
     *
     */
    synchronized public Object acquireResource() {
        Object obj = _usedTable.get(Thread.currentThread());
        ResourceObjectRef ref = null;
        long startMillis;
        if (null != obj) {
            ref = (ResourceObjectRef) obj;
            ref.incrementCounter();
            return ref._resource;
        }
        startMillis = System.currentTimeMillis();
        while (_availableTable.size() == 0) {
            // a _waitMillis of -1 means wait forever for a resource
            // to become available; otherwise give up once the
            // wait time has elapsed
            try {
                long currentMillis;
                long newWaitMillis;
                if (_waitMillis == -1) {
                    this.wait();
                }
                else {
                    currentMillis = System.currentTimeMillis();
                    newWaitMillis = _waitMillis -
                        (currentMillis - startMillis);
                    if (newWaitMillis > 0) {
                        this.wait(newWaitMillis);
                    }
                    else {
                        break;
                    }
                }
            }
            catch (InterruptedException iex) {
            }
        }
        if (_availableTable.size() > 0) {
            obj = _availableTable.elementAt(0);
            _availableTable.removeElementAt(0);
            ref = new ResourceObjectRef(obj);
            _usedTable.put(Thread.currentThread(), ref);
            return obj;
        }
        return null;
    }

    /**
     * Releases the resource obtained from a previous call to
     * acquireResource()
     */
    synchronized public void releaseResource() {
        ResourceObjectRef ref = (ResourceObjectRef)
            _usedTable.
            get(Thread.currentThread());
        if (ref != null) {
            ref.decrementCounter();
            if (ref.referenceCount() == 0) {
                _usedTable.remove(Thread.currentThread());
                _availableTable.addElement(ref._resource);
                this.notify();
            }
        }
    }

    synchronized public void releaseResourceForThread() {
        releaseResourceForThread(Thread.currentThread());
    }

    synchronized public boolean isResourceAcquired() {
      Object obj = _usedTable.get(Thread.currentThread());
      return (obj != null);
    }

    synchronized private void releaseResourceForThread(Thread thread) {
        ResourceObjectRef ref = (ResourceObjectRef) _usedTable.get(
            thread);

        if (ref != null) {
            _usedTable.remove(thread);
            _availableTable.addElement(ref._resource);
            notifyAll();
        }
    }

    /**
     * Stops the reaper thread, if one was started
     */
    public void destroy() {
        if (_reaper != null) {
            _reaper.end();
        }
    }

    protected String _name;
    protected Vector _availableTable;
    protected Hashtable _usedTable;
    protected long _waitMillis;
    protected ResourcePoolReaper _reaper;
    protected Class _resourceClass;
    private static final int REAPER_WAIT_INTERVAL = 30000; //millisec

}
