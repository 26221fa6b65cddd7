/*
 * A unit of work that a worker thread runs by calling apply.
 */
package com.cisco.ac.util.scheduler;

public interface ACWorkerTaskIf {
    
    public
    void apply();    
}
