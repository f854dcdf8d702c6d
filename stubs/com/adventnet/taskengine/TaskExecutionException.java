package com.adventnet.taskengine;

/**
 * Stand-in for the host framework's exception of a failed scheduled task.
 */
public class TaskExecutionException extends Exception {
}
