package com.adventnet.taskengine;

/**
 * Stand-in for the host framework's task context, which the host hands to a scheduled task. It
 * carries nothing here.
 */
public class TaskContext {
}
