package com.cisco.ac.util;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is an object pool designed to be used by multiple threads. Each thread
 * explicitly acquires a resource when it needs one, and releases the resource
 * when it is done. During acquire, if a thread already holds a resource, it is
 * passed the same resource again and a reference count is incremented.
 * Resources are not automatically released when the thread has finished using
 * the resource; it is up to the caller to release them, unless the optional
 * reaper thread reclaims resources held by threads that are no longer alive.
 * <p>
 * Resources are constructed through a public constructor of the resource class
 * that takes the pool as its only parameter.
 */
public class ACResourcePool {

    /**
     * Construct a resource pool, passing it the resource class and number of
     * resources desired.
     * 
     * @param iname
     *            Assigned name for resource pool.
     * @param iResourceClass
     *            The resource class to pool.
     * @param iCnt
     *            Number of resources to create and retain in the pool.
     * @param iWaitMillis
     *            -1 to wait without limit if no resources are available,
     *            otherwise, the maximum number of milliseconds to wait if no
     *            resources are available. Note: the total amount of wait time
     *            may be longer than this due to retries of conditions initiated
     *            at other threads.
     * @param ireap
     *            start a reaper thread to clean up resources acquired by dead
     *            threads.
     */
    public ACResourcePool(String iname, Class iResourceClass, int iCnt,
	    long iWaitMillis, boolean ireap) throws ACResourcePoolException {
	_name = iname;
	_waitMillis = iWaitMillis;
	/* create a pool of Resource objects */
	if (iCnt <= 0) { throw new ACResourcePoolException(
		"Maximum number of resources has to be greater than zero: "
			+ iCnt); }
	_availableTable = new Vector(iCnt);
	_usedTable = new Hashtable(iCnt);
	try {
	    Object obj;
	    _resourceClass = iResourceClass;
	    Class[] params = new Class[1];
	    params[0] = getClass();
	    Constructor constructor = _resourceClass.getConstructor(params);
	    for (int ix = 0; ix < iCnt; ix++) {
		obj = constructor.newInstance(this);
		_availableTable.addElement(obj);
	    }
	    if (ireap) {
		/* start the object reaper */
		ResourcePoolReaper reaper = new ResourcePoolReaper();
		_reaper = reaper;
		Thread thread = new Thread(reaper);
		thread.start();
		thread.setPriority(Thread.MIN_PRIORITY);
	    }
	} catch (Exception ex) {
	    throw new ACResourcePoolException(ex);
	}
    }

    class ResourceObjectRef {

	ResourceObjectRef(Object iresource) {
	    _resource = iresource;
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

    /*
     * Periodically returns the resources held by threads that are no longer
     * alive to the pool, until end() is called.
     */
    class ResourcePoolReaper implements Runnable {

	public void run() {
	    Vector v = new Vector(_usedTable.size() + _availableTable.size());
	    while (!_theEnd) {
		synchronized (ACResourcePool.this) {
		    if (_usedTable.size() > 0) {
			v.removeAllElements();
			Enumeration e = _usedTable.keys();
			while (e.hasMoreElements()) {
			    Thread thread = (Thread) e.nextElement();
			    if (!thread.isAlive()) {
				v.addElement(thread);
			    }
			}
			if (v.size() > 0) {
			    Enumeration e1 = v.elements();
			    while (e1.hasMoreElements()) {
				Thread thread = (Thread) e1.nextElement();
				releaseResourceForThread(thread);
			    }
			}
		    }
		}
		synchronized (this) {
		    try {
			if (!_theEnd) {
			    wait(REAPER_WAIT_INTERVAL);
			}
		    } catch (InterruptedException ex) {
		    }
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
     * Return the resource already held by the current thread, or acquire a
     * free one, waiting as configured. Returns null if none became available.
     */
    public synchronized Object acquireResource() {
	Object obj;
	obj = _usedTable.get(Thread.currentThread());
	if (obj != null) {
	    ResourceObjectRef ref = (ResourceObjectRef) obj;
	    // recursion
	    ref.incrementCounter();
	    return ref._resource;
	}

	long startMillis = System.currentTimeMillis();
	while (_availableTable.size() == 0) {
	    try {
		if (_waitMillis == -1) {
		    wait();
		    continue;
		}
		long currentMillis = System.currentTimeMillis();
		long waitMillis = _waitMillis
			- (currentMillis - startMillis);
		if (waitMillis > 0) {
		    wait(waitMillis);
		    continue;
		} else
		  { break; }
	    } catch (InterruptedException ex) {
	    }
	}
	if (_availableTable.size() > 0) {
	    obj = _availableTable.elementAt(0);
	    _availableTable.removeElementAt(0);
	    _usedTable.put(Thread.currentThread(), new ResourceObjectRef(obj));
	    return obj;
	}
	return null;
    }

    public synchronized void releaseResource() {
	ResourceObjectRef ref;
	ref = (ResourceObjectRef) _usedTable.get(Thread.currentThread());
	if (ref == null)
	  { return; }

	ref.decrementCounter();
	if (ref.referenceCount() == 0) {
	    _usedTable.remove(Thread.currentThread());
	    _availableTable.addElement(ref._resource);
	    notify();
	}
    }

    /**
     * force the release of the resource, popping the recursion.
     */
    public synchronized void releaseResourceForThread() {
	releaseResourceForThread(Thread.currentThread());
    }

    /**
     * Allow a caller to know if it holds a resource in this thread.
     */
    public synchronized boolean isResourceAcquired() {
	return (null != _usedTable.get(Thread.currentThread()));
    }

    /**
     * force release but via a param
     */
    private synchronized void releaseResourceForThread(Thread thread) {
	Object obj, resourceObj;
	obj = (Object) _usedTable.get(thread);
	if (obj != null) {
	    /*
	     * drop the thread's entry regardless of its reference count and
	     * return the resource to the pool.
	     */
	    ResourceObjectRef ref = (ResourceObjectRef) obj;

	    _usedTable.remove(thread);
	    resourceObj = ref._resource;
	    _availableTable.addElement(resourceObj);
	    notifyAll();
	}
	return;
    }

    /**
     * Stop the reaper thread, if one was started.
     */
    public void destroy() {
	if (_reaper != null) {
	    _reaper.end();
	}
    }

    /** The assigned name of the pool. */
    protected String _name;
    /** Pool of Resource objects. */
    protected Vector _availableTable;
    /** Resources in use, keyed by the holding thread. */
    protected Hashtable _usedTable;

    /** # ms to wait before giving up when all objects are in use. */
    protected long _waitMillis;
    /** the reaper for reclaiming resources held by dead threads */
    protected ResourcePoolReaper _reaper;
    /**
     * Class type of resource. A Resource class must have a public constructor
     * taking the pool as its only parameter.
     */
    protected Class _resourceClass;
    /*
     * the wait interval of the reaper between checks, in milliseconds
     */
    private static final int REAPER_WAIT_INTERVAL = 30000;
}
