/*
 * Scheduled task that starts a full resource sync through CredentialProvider, but only when PAM is
 * both configured and enabled; otherwise a run just logs.
 */
package com.me.cp.mickey.schedule;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.me.cp.CredentialProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CPSyncSchedule implements Task {
    private static final Logger LOGGER = Logger.getLogger(CPSyncSchedule.class.getName());

    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException {
        try {
            LOGGER.severe("############### CPSyncSchedule executeTask called.");
            // The sync records "System" as the actor and "SYNC_SCHEDULE" as the trigger; any
            // exception is logged below and never reaches the task engine as a
            // TaskExecutionException.
            if (CredentialProvider.getInstance().isPAMConfigured() && CredentialProvider.getInstance().isPAMEnabled())
                CredentialProvider.getInstance().syncAllResources("System","SYNC_SCHEDULE", "PAM sync operation triggered as part of scheduled sync operation");
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Sync All resources schedule failed due to", ex);
        }
    }

    @Override
    public void stopTask() throws TaskExecutionException {
        // Only logs; there is no in-progress sync state here to stop.
        LOGGER.severe("############### CPSyncSchedule stopTask called.");
    }
}
