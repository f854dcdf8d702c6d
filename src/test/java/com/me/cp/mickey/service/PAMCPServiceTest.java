/*
 * Checks that starting PAMCPService marks sync tasks left IN_PROGRESS as INTERRUPTED with an end
 * time, and leaves a finished task's status and end_time as they were.
 */
package com.me.cp.mickey.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PAMCPServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startMarksOnlyTasksInProgressInterrupted() throws Exception {
        JSONObject store = new JSONObject(Files.readString(Paths.get("conf/pamcp.json")));
        // Task 1 has no end_time, so the has check below shows that start added one; task 2's
        // literal end_time shows that it was not rewritten.
        store.getJSONArray("sync_tasks").put(new JSONObject().put("sync_task_id", 1).put("status", "IN_PROGRESS"))
                .put(new JSONObject().put("sync_task_id", 2).put("status", "COMPLETED").put("end_time", "earlier"));
        Path store_file = folder.getRoot().toPath().resolve("pamcp.json");
        Files.writeString(store_file, store.toString());
        // Set before start, since start finds the store through this property.
        System.setProperty("pamcp.conf", store_file.toString());

        new PAMCPService().start();

        JSONArray tasks = new JSONObject(Files.readString(store_file)).getJSONArray("sync_tasks");
        assertEquals("INTERRUPTED", tasks.getJSONObject(0).getString("status"));
        assertTrue(tasks.getJSONObject(0).has("end_time"));
        assertEquals("COMPLETED", tasks.getJSONObject(1).getString("status"));
        assertEquals("earlier", tasks.getJSONObject(1).getString("end_time"));
    }
}
