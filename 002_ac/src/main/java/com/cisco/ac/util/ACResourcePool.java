package com.cisco.ac.util;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource pool manages a pool of resources of the same type.
 */
public class ACResourcePool {

    /**
     * Acquires a resource in the pool and return. If there is no
     * resource available, it will wait for a maximum of 'waitMillis'
     * milli-seconds until a resource is available and reserve it.
     *
     * If a thread already has a resource reserved/acquired in the pool,
     * the same resource will be returned.
     * Don't release a resource twice, as the resource is reference
     * counted. Please check how many times you have acquired the
     * resource.
     *
     * If a particular thread doesn't have a resource acquired yet,
     * it will try to acquire one from the pool. If there is no
     * free resource available, it will wait till there is one
     * available or the maximum waiting time has passed. If the maximum
     * waiting time has passed, the thread will not have a resource
     * acquired and acquireResource() will return null.
     *
     * @return Returns the reserved resource or null if no resource
     * is available (maximum waiting time has passed)
     */
    public synchronized Object acquireResource() {
        // check if the current thread has a resource already reserved
        Object obj = _usedTable.get(Thread.currentThread());

        // A thread that already holds a resource gets the same one back with its count raised.
        // Each acquire needs one matching releaseResource, and the resource goes back to the pool
        // only when the count reaches zero.
        if (obj != null) {
            // The current thread has a resource reserved. Just
            // increment the counter and return the resource.
            ResourceObjectRef ref = (ResourceObjectRef)obj;
            ref.incrementCounter();

            return ref._resource;
        }

        // the thread hasn't reserved an element in the pool yet.
        // Pick one from the pool. If there is no element
        // available, then wait for 'waitMillis' milliseconds
        // for a element to be released.

        long startMillis = System.currentTimeMillis();

        // This loops instead of waiting once, because waking up does not mean a resource is free:
        // another thread may have taken it, or the wait ended by timeout or interrupt. Interrupts
        // are swallowed and the wait resumes.
        while (_availableTable.size() == 0) {
            try {
                if (_waitMillis == -1) {
                    // wait forever
                    wait();
                }
                else {
                    // wait only for the remaining time.
                    long currentMillis = System.currentTimeMillis();

                    // The deadline counts from the first attempt, so repeated wakeups never extend
                    // the total wait. Example: with _waitMillis 5000, a thread woken after 3000 ms
                    // with nothing free waits at most 2000 ms more.
                    long waitMillis = _waitMillis - (currentMillis - startMillis);
                    if (waitMillis > 0) {
                        wait(waitMillis);
                    }
                    else {
                        // we have waited enough time. Stop now
                        break;
                    }
                }
            }
            catch (InterruptedException ex) { }
        }

        // This is checked again because the loop can end by timeout with nothing free; obj is then
        // still null from the lookup above, and null is returned.
        if (_availableTable.size() > 0) {
            // the first element will be returned
            obj = _availableTable.elementAt(0);

            // remove it from the available tables
            _availableTable.removeElementAt(0);

            // Add it to the used tables
            _usedTable.put(Thread.currentThread(), new ResourceObjectRef(obj));
        }

        return obj;
    }

    /**
     * Release the reserved resource for the current thread. If the
     * thread hasn't acquired a resource before, nothing happens.
     */
    public synchronized void releaseResource() {
        // check if the current thread has a table reserved

        ResourceObjectRef ref = (ResourceObjectRef)_usedTable.get(Thread.currentThread());

        // A thread holding nothing gets a no-op.
        if (ref != null) {
            ref.decrementCounter();

            // Only the last matching release returns the resource. notify wakes one waiter, since
            // exactly one resource became free.
            if (ref.referenceCount() == 0) {
                // the current resource can be returned to the pool.
                _usedTable.remove(Thread.currentThread());

                // add it to the list of ready tables
                _availableTable.addElement(ref._resource);

                // contact all the threads waiting for a free element
                // in the pool.
                notify();
            }
        }
    }

    /**
     * Releases a resource from the pool for the current thread.
     *
     * WARNING: Use this method with care since the current thread is
     * using it.
     */
    public synchronized void releaseResourceForThread() {
        releaseResourceForThread(Thread.currentThread());
    }

    /**
     * True until the thread's count drops to zero or its resource is taken back by
     * releaseResourceForThread.
     */
    public synchronized boolean isResourceAcquired() {
        return null!=_usedTable.get(Thread.currentThread());
    }
    /**
     * Releases a specific resource for a thread.
     */
    private synchronized void releaseResourceForThread(Thread thread) {
        // get the corresponding table for the thread
        ResourceObjectRef ref = (ResourceObjectRef)_usedTable.get(thread);

        // The entry is dropped whatever its reference count, so all outstanding acquires by that
        // thread end at once. notifyAll wakes every waiter, and those that find nothing free wait
        // again.
        if (ref != null) {
            _usedTable.remove(thread);

            // add it to the list of ready tables
            _availableTable.addElement(ref._resource);

            // contact all the threads waiting for a free element
            // in the pool.
            notifyAll();
        }
    }

    /**
     * Constructor
     *
     * @param name the name of the resource pool for logging purpose
     *
     * @param resourceClass the class which is responsible for
     *                      all the resources to be contained in
     *                      the pool. It has to contain a single
     *                      argument constructor for the pool
     *                      instance.
     *
     * @param num the number of resources to be contained in the pool
     *
     * @param waitMillis the number of milli-seconds a thread wants
     *                   to wait until the acquireResource()
     *                   method will terminate. -1 specifies to wait
     *                   forever
     *
     * @param reap specifies if the pool should start a background thread
     *             to reclaim resources held by dead threads.
     *
     * @exception ACResourcePoolException
     *            something has gone wrong during the creation of
     *            the resources
     */
    public ACResourcePool(String name,
                          Class resourceClass,
                          int num,
                          long waitMillis,
                          boolean reap) throws ACResourcePoolException {
        _name = name;
        _waitMillis = waitMillis;

        // num must be positive, and this is checked before any resource is built.
        if (num <= 0) {
            throw new ACResourcePoolException("Maximum number of resources has to be greater than zero: " + num);
        }

        _availableTable = new Vector(num);
        _usedTable = new Hashtable(num);

        try {
            _resourceClass = resourceClass;

            // find the appropriate constructor
            Class[] params = new Class[1];
            // getConstructor matches the parameter types exactly. The resource class therefore
            // needs a public constructor taking the runtime class of this pool, so a subclassed
            // pool needs a constructor declaring the subclass.
            params[0] = this.getClass();

            Constructor constructor = _resourceClass.getConstructor(params);

            // All num resources are created up front. Any failure, including a resource
            // constructor throwing, is wrapped in ACResourcePoolException, and no pool is
            // returned.
            for (int i = 0; i < num; i++) {
                // create a new resource
                Object obj = constructor.newInstance(this);

                // and add it to the available tables
                _availableTable.addElement(obj);
            }

            // The reaper runs only when reap is true. destroy() stops it but neither releases nor
            // closes resources.
            if (reap) {
                _reaper = new ResourcePoolReaper();
                Thread reapThread = new Thread(_reaper);
                reapThread.start();
                reapThread.setPriority(Thread.MIN_PRIORITY);
            }
        }
        catch (Exception ex) {
            throw new ACResourcePoolException(ex);
        }
    }

    /**
     * Stops the reaper thread; if it is in the middle of a scan, it finishes that scan first.
     */
    public void destroy() {
        if (_reaper != null) {
            _reaper.end();
        }
    }

    /**
     * Name of the resource pool
     */
    protected String _name;

    /**
     * Contains resources, that are ready but are currently not
     * reserved by a thread.
     */
    protected Vector _availableTable;


    /**
     * Contains all the resources which are already
     * reserved by a thread. There is one entry per thread.
     */
    protected Hashtable _usedTable;

    /**
     * If a thread wants to acquire a resource from the pool,
     * it will maximum wait _waitMillis milliseconds until it
     * terminates.
     */
    protected long _waitMillis;

    /**
     * Records what one thread holds: the resource and how many unmatched acquires that thread has
     * made, starting at 1.
     */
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

    /**
     * Supervises all reserved resources in the pool. If a thread has
     * died without giving back it's resource, it will release it so
     * the resource can be reused.
     */
    class ResourcePoolReaper implements Runnable {
        // Interval the thread is waiting (in milliseconds) until it
        // looks up all reserved resources if the thread holding
        // the referer is still alive
        private static final int REAPER_WAIT_INTERVAL = 30000; // 30 s

        public void run() {
            Vector deadThreads = new Vector(_usedTable.size() + _availableTable.size());

            while (!_theEnd) {
                // synchronize on the resource pool
                synchronized (ACResourcePool.this) {
                    // The scan holds the pool lock, so acquire and release cannot change
                    // _usedTable while it is enumerated.
                    if (_usedTable.size() > 0) {
                        deadThreads.removeAllElements();

                        Enumeration threads = _usedTable.keys();
                        while (threads.hasMoreElements()) {
                            Thread thread = (Thread)threads.nextElement();

                            if (!thread.isAlive()) {
                                // dead thread found
                                deadThreads.addElement(thread);
                            }
                        }

                        // Dead threads are collected first and released afterwards, because
                        // releasing removes entries from the Hashtable being enumerated.
                        if (deadThreads.size() > 0) {
                            Enumeration deadThreadEnum = deadThreads.elements();
                            while (deadThreadEnum.hasMoreElements()) {
                                releaseResourceForThread((Thread)deadThreadEnum.nextElement());
                            }
                        }
                    }
                }
            
                // The reaper waits on its own monitor, not on the pool, so the pool lock is free
                // during the 30 s pause. end() notifies this monitor to cut the pause short.
                synchronized (this) {
                    // wait REAPER_WAIT_INTERVAL milliseconds before we check
                    // if there are dead threads holding some references
                    // to some resources

                    try {
                        // _theEnd is rechecked under the same lock that end() takes, so an end()
                        // arriving just before this point does not cost a full interval.
                        if (!_theEnd) {
                            wait(REAPER_WAIT_INTERVAL);
                        }
                    }
                    catch (InterruptedException ex) { }
                }
            }
        }

        synchronized void end() {
            _theEnd = true;
            notify();
        }

        boolean _theEnd = false;
    }

    /**
     * Contains the resource pool reaper which looks for dead threads
     */
    protected ResourcePoolReaper _reaper;

    /**
     * Contains the class of all resources in the pool
     */
    protected Class _resourceClass;

}
