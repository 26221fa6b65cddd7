/*
 * A no-op task that tells a worker thread to exit when it is dequeued.
 */
package com.cisco.ac.util.scheduler;

class ACDoneTask implements ACWorkerTaskIf {

    public
    void apply()
    {
    /* DO NOTHING */
    }


}
