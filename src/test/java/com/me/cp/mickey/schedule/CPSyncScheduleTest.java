/*
 * Runs CPSyncSchedule's task against PAMServer on a free loopback port. The data file and the
 * store are copied into a temporary folder so each test can edit them. The store's server_url is
 * set to the server's /api path, and pamcp.conf points the module at the copy. Each sync reads the
 * store back, so tests check credentials and sync_tasks as written to disk.
 */
package com.me.cp.mickey.schedule;

import static org.junit.Assert.assertEquals;

import com.adventnet.taskengine.TaskContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.PAMServer;

/**
 * Runs the scheduled sync against the PAM stand-in, on copies of stubs/pam-data.json and
 * stubs/pamcp.json.
 */
public class CPSyncScheduleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer pam;
    private Path data_file;
    private Path store_file;

    @Before
    public void startPAM() throws IOException {
        data_file = folder.getRoot().toPath().resolve("pam-data.json");
        Files.copy(Paths.get("stubs/pam-data.json"), data_file);
        pam = PAMServer.start(data_file, 0);
        store_file = folder.getRoot().toPath().resolve("pamcp.json");
        Files.copy(Paths.get("stubs/pamcp.json"), store_file);
        // PAMServer matches paths by how they end, so a prefix such as /api works.
        edit(store_file, store -> store.getJSONObject("pam").put("server_url", "http://localhost:" + pam.getAddress().getPort() + "/api"));
        System.setProperty("pamcp.conf", store_file.toString());
    }

    @After
    public void stopPAM() {
        pam.stop(0);
    }

    /**
     * Rewrites the whole file; PAMServer reads its data file per request, so an edit shows in its
     * next answer.
     */
    private static void edit(Path file, Consumer<JSONObject> change) throws IOException {
        JSONObject json = new JSONObject(Files.readString(file));
        change.accept(json);
        Files.writeString(file, json.toString());
    }

    private JSONObject sync() throws Exception {
        new CPSyncSchedule().executeTask(new TaskContext());
        return new JSONObject(Files.readString(store_file));
    }

    /**
     * Joins each element's value for the key into a list string, e.g. [root, admin]; a missing key
     * throws.
     */
    private static String values(JSONArray array, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getJSONObject(i).get(key).toString());
        }
        return values.toString();
    }

    @Test
    public void syncAddsThenUpdatesAndDeletesCredentials() throws Exception {
        JSONObject store = sync();
        // The first sync starts from no credentials, so every matched account is an ADD.
        assertEquals("[root, admin, postgres]", values(store.getJSONArray("credentials"), "user_name"));
        assertEquals("[Web-root-1, Web-admin-1, Db-postgres-1]", values(store.getJSONArray("credentials"), "password"));

        edit(data_file, data -> {
            // In the first PAM resource, root's password changes and the second account, admin,
            // goes away.
            JSONArray accounts = data.getJSONArray("resources").getJSONObject(0).getJSONArray("accounts");
            accounts.getJSONObject(0).put("password", "Web-root-2");
            accounts.remove(1);
        });
        store = sync();
        // root is updated in place and admin removed.
        assertEquals("[Web-root-2, Db-postgres-1]", values(store.getJSONArray("credentials"), "password"));
        JSONArray tasks = store.getJSONArray("sync_tasks");
        assertEquals("[COMPLETED, COMPLETED]", values(tasks, "status"));
        assertEquals("[ADD, ADD, ADD]", values(tasks.getJSONObject(0).getJSONArray("accounts"), "actionType"));
        // The second task records only changes; postgres is unchanged and has no entry.
        assertEquals("[UPDATE, DELETE]", values(tasks.getJSONObject(1).getJSONArray("accounts"), "actionType"));
        assertEquals("[root, admin]", values(tasks.getJSONObject(1).getJSONArray("accounts"), "accountName"));
    }

    @Test
    public void disabledPAMChangesNothing() throws Exception {
        edit(store_file, store -> store.getJSONObject("pam").put("enabled", false));
        JSONObject store = sync();
        assertEquals(0, store.getJSONArray("credentials").length());
        // No task at all is recorded, not even a failed one.
        assertEquals(0, store.getJSONArray("sync_tasks").length());
    }

    @Test
    public void refusedTokenFailsTheTaskAndKeepsCredentials() throws Exception {
        String credentials = sync().getJSONArray("credentials").toString();
        // PAMServer answers 401 to any other token, so the resource fetch fails before any
        // credential is touched.
        edit(store_file, store -> store.getJSONObject("pam").put("auth_token", "wrong-token"));
        JSONObject store = sync();
        assertEquals("[COMPLETED, FAILED]", values(store.getJSONArray("sync_tasks"), "status"));
        assertEquals(credentials, store.getJSONArray("credentials").toString());
    }
}
