/*
 * Callback that the ACScheduler pool threads call with each dequeued object.
 */
package com.cisco.ac.util.scheduler;

public interface ACTaskIf {
    
    public
    void apply(Object obj);    
}
