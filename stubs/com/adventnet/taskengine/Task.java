package com.adventnet.taskengine;

/**
 * Stand-in for the host framework's scheduled task type: only what this module uses.
 */
public interface Task {
    void executeTask(TaskContext taskContext) throws TaskExecutionException;

    void stopTask() throws TaskExecutionException;
}
