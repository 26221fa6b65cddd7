package com.cisco.ac.client;

import com.cisco.ac.util.scheduler.ACWorkerScheduler;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

/**
 * Process-wide holder for the worker scheduler that runs server requests away from the caller.
 */
public class ACServerDispatcher {

    private ACWorkerScheduler _scheduler = new ACWorkerScheduler("ACTelephonyDispatcher", 4, 5);

    public ACServerDispatcher() {
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  Public methods

    /**
        This method adds a task to a list of pending tasks to be performed.

        @param  task  A class which implements the ACWorkerTaskIf interface
    */
    public void dispatch(ACWorkerTaskIf task) {
        // The caller hands the task over and gets no result back.
        _scheduler.addTask(task);
    }

    /**
        Returns the single shared instance of this class.

        @return  instance of singleton object
    */
    public static ACServerDispatcher instance() {
        return _instance;
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  Data Members

    private static ACServerDispatcher _instance = new ACServerDispatcher();
}
