/*
 * One shared ACWorkerScheduler; dispatch only queues tasks, and the scheduler's workers run them.
 */
package com.cisco.ac.server;

import com.cisco.ac.util.scheduler.ACWorkerScheduler;
import com.cisco.ac.util.scheduler.ACWorkerTaskIf;

public class ACServerTaskDispatcher {

    private ACWorkerScheduler _scheduler =
        new ACWorkerScheduler("ACServerTaskDispatcher", 1, 5);

    /**
     * Returns after queueing; the task's apply runs later on a scheduler worker.
     */
    public void dispatch(ACWorkerTaskIf task) {
        _scheduler.addTask(task);
    }

    public static ACServerTaskDispatcher instance() {
        return _instance;
    }

    private static ACServerTaskDispatcher _instance =
        new ACServerTaskDispatcher();

}
