/*
 * Keeps the module's settings, credentials and sync history in one JSON store file and brings the
 * credentials in line with the PAM server. Each public method reads the whole store from disk,
 * changes the JSONObject in memory and writes it all back, so no state is kept between calls and a
 * changed pamcp.conf property takes effect at once. A sync fetches PAM's resources and matches
 * them to the store's app_resources by name or IP address. It then fetches the accounts of each
 * match, compares them per user name with the stored credentials, applies each difference and
 * records it under a sync task.
 */
package com.me.cp;

import com.me.cp.connector.HTTPConnector;
import com.me.cp.pojo.AppResource;
import com.me.cp.pojo.CPNotification;
import com.me.cp.pojo.CPNotification.CPNotificationType;
import com.me.cp.pojo.Credential;
import com.me.cp.pojo.PAMAccount;
import com.me.cp.pojo.PAMResource;
import com.me.cp.pojo.PAMSyncAccount;
import com.me.cp.pojo.PAMSyncResource;
import com.me.cp.pojo.ProxyProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The module's settings and credentials, kept in one JSON store (system property pamcp.conf,
 * default conf/pamcp.json) that is read anew on every call, and their sync from PAM.
 */
public class CredentialProvider {
    private static Logger logger = Logger.getLogger(CredentialProvider.class.getName());
    private static CredentialProvider instance = null;

    private CredentialProvider() {
        //private constructor
    }

    /**
     * Creates the one instance on first call; the instance has no fields, so callers share nothing
     * through it but the store file.
     */
    public static CredentialProvider getInstance() {
        if (instance == null) {
            instance = new CredentialProvider();
        }
        return instance;
    }

    /**
     * The store's proxy settings.
     */
    public ProxyProperties getProxyProps() throws IOException {
        // getJSONObject, getBoolean, getString and getInt throw JSONException when the proxy
        // section or any of its five keys is missing, so the store must carry all of them even
        // when the proxy is disabled.
        JSONObject proxy = readStore().getJSONObject("proxy");
        return new ProxyProperties(proxy.getBoolean("enabled"), proxy.getString("host"), proxy.getInt("port"),
                proxy.getString("username"), proxy.getString("password"));
    }

    /**
     * True when both the PAM server URL and the auth token are set.
     */
    public boolean isPAMConfigured() throws IOException {
        JSONObject pam = readStore().getJSONObject("pam");
        // An empty string counts as unset, but a missing key throws instead of giving false.
        return !pam.getString("server_url").isEmpty() && !pam.getString("auth_token").isEmpty();
    }

    public boolean isPAMEnabled() throws IOException {
        // Only the flag is read; the URL and token are not checked here.
        return readStore().getJSONObject("pam").getBoolean("enabled");
    }

    /**
     * Records a sync task, hands each credential of the app resources that PAM added, changed or no
     * longer holds to its module, and ends the task COMPLETED, or FAILED when PAM gives no usable
     * answer or anything throws.
     */
    public void syncAllResources(String user_name, String operation_type, String remarks) throws IOException {
        JSONObject store = readStore();
        JSONArray sync_tasks = store.getJSONArray("sync_tasks");
        // Ids follow the count of stored tasks: with two tasks already stored, the new one gets 3.
        // The resources and accounts arrays start empty and are filled by syncResource through
        // this same object.
        JSONObject sync_task = new JSONObject().put("sync_task_id", sync_tasks.length() + 1L)
                .put("user_name", user_name).put("operation_type", operation_type).put("remarks", remarks)
                .put("status", "IN_PROGRESS").put("start_time", now().toString())
                .put("resources", new JSONArray()).put("accounts", new JSONArray());
        sync_tasks.put(sync_task);
        // The IN_PROGRESS task is written before any PAM request, so if the process stops mid-sync
        // the file still shows it and updateInterrupedTasks can later mark it INTERRUPTED.
        saveStore(store);
        String status = "FAILED";
        // Any exception from the HTTP fetches or JSON parsing is caught here, so the caller sees
        // only an IOException from reading or writing the store.
        try {
            syncResources(store, sync_task, operation_type);
            status = "COMPLETED";
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Sync of all resources failed due to, ", e);
        }
        // The store object still holds every credential change applied before a failure, so a
        // FAILED task can leave some credentials already changed, and this save writes them along
        // with the status.
        sync_task.put("status", status).put("end_time", now().toString());
        saveStore(store);
    }

    /**
     * Marks every sync task still IN_PROGRESS, cut short by a stop of the server, as INTERRUPTED.
     */
    public void updateInterrupedTasks() throws IOException {
        JSONObject store = readStore();
        // Tasks in any other status keep their status and end_time.
        for (Object item : store.getJSONArray("sync_tasks")) {
            JSONObject sync_task = (JSONObject) item;
            if ("IN_PROGRESS".equals(sync_task.getString("status"))) {
                sync_task.put("status", "INTERRUPTED").put("end_time", now().toString());
            }
        }
        saveStore(store);
    }

    /**
     * Fetches the PAM resource list once, then scans it for each app resource for entries whose
     * name equals the app resource's name or IP address. A PAM resource can thus match several app
     * resources, and its accounts are fetched again for each match.
     */
    private void syncResources(JSONObject store, JSONObject sync_task, String operation_type) {
        JSONObject pam = store.getJSONObject("pam");
        String server_url = pam.getString("server_url");
        HashMap<String, String> auth_headers = new HashMap<>();
        auth_headers.put("Authorization", pam.getString("auth_token"));
        // Throws when PAM gives no answer, which ends the whole sync before any credential is
        // changed.
        List<PAMResource> pam_resources = getPAMResources(server_url, auth_headers);
        for (Object item : store.getJSONArray("app_resources")) {
            JSONObject resource = (JSONObject) item;
            // resource_type is optional; the other fields throw when missing.
            AppResource app_resource = new AppResource(resource.getLong("moid"), resource.getString("resource_name"),
                    resource.getString("ip_address"), resource.optString("resource_type"), resource.getString("module"));
            for (Object user_name : resource.getJSONArray("user_names")) {
                app_resource.getUserNames().add((String) user_name);
            }
            for (PAMResource pam_resource : pam_resources) {
                if (pam_resource.getName().equals(app_resource.getResourceName())
                        || pam_resource.getName().equals(app_resource.getIp_address())) {
                    addPAMAccounts(server_url, auth_headers, pam_resource);
                    // credentials is the live array inside store, so handOver's changes land in
                    // the object that syncAllResources saves.
                    syncResource(store.getJSONArray("credentials"), sync_task, operation_type, app_resource, pam_resource);
                }
            }
        }
    }

    /**
     * Compares PAM's accounts of the resource with the stored credentials of the app resource's user
     * names, applies each change to the credentials and records it under the sync task.
     */
    private void syncResource(JSONArray credentials, JSONObject sync_task, String operation_type, AppResource app_resource, PAMResource pam_resource) {
        JSONArray sync_resources = sync_task.getJSONArray("resources");
        JSONArray sync_accounts = sync_task.getJSONArray("accounts");
        // Sync resource ids count from 1 within each task, by the number already recorded under
        // it.
        PAMSyncResource sync_resource = new PAMSyncResource(sync_resources.length() + 1L, sync_task.getLong("sync_task_id"),
                pam_resource.getName(), operation_type, now());
        sync_resources.put(new JSONObject(sync_resource));
        // Only user names listed on the app resource are compared; PAM accounts and stored
        // credentials with other user names are ignored.
        for (String user_name : app_resource.getUserNames()) {
            PAMAccount pam_account = null;
            // The loop does not stop at a match, so when PAM lists a user name twice the last
            // account wins.
            for (PAMAccount account : pam_resource.getPamAccounts()) {
                if (account.getUserName().equals(user_name)) {
                    pam_account = account;
                }
            }
            // Looked up afresh for each user name, because a DELETE in an earlier pass shifts the
            // indexes of later entries.
            int index = findCredential(credentials, app_resource.getMoid(), user_name);
            String stored_password = index < 0 ? null : credentials.getJSONObject(index).getString("password");
            CPNotificationType notification_type = null;
            // For root: in PAM and not stored gives ADD; in PAM with a different password, say
            // Web-root-2 against a stored Web-root-1, gives UPDATE; stored but gone from PAM gives
            // DELETE; equal passwords, or absent from both, give no action.
            if (pam_account != null && stored_password == null) {
                notification_type = CPNotificationType.ADD;
            } else if (pam_account != null && !pam_account.getPassword().equals(stored_password)) {
                notification_type = CPNotificationType.UPDATE;
            } else if (pam_account == null && stored_password != null) {
                notification_type = CPNotificationType.DELETE;
            }
            if (notification_type == null) {
                continue;
            }
            // A DELETE has no PAM account, so it carries the stored password being removed.
            String password = pam_account != null ? pam_account.getPassword() : stored_password;
            handOver(credentials, index, new CPNotification(notification_type, app_resource.getMoid(), app_resource.getModule(), user_name, password));
            // Only changed user names are recorded, each marked with true, with ids counting from
            // 1 within the task.
            PAMSyncAccount sync_account = new PAMSyncAccount(sync_accounts.length() + 1L, sync_resource.getSyncResourceId(),
                    user_name, notification_type.name(), true, now());
            sync_account.setSyncResName(pam_resource.getName());
            sync_account.setResOPType(operation_type);
            sync_accounts.put(new JSONObject(sync_account.toHashMap()));
        }
    }

    /**
     * Hands the notification to its module: applies it to the stored credentials, where index is
     * that of the credential it replaces or deletes.
     */
    private void handOver(JSONArray credentials, int index, CPNotification notification) {
        // notification.getPassword() returns the Credential whose moid, user name and password the
        // cases below use.
        Credential credential = notification.getPassword();
        logger.log(Level.INFO, "Handing over {0}", notification);
        switch (notification.getNotification_type()) {
            case ADD:
                // ADD appends after all existing entries, taking module from the notification
                // rather than from the credential.
                credentials.put(new JSONObject().put("moid", credential.getMoid()).put("module", notification.getModule())
                        .put("user_name", credential.getUserName()).put("password", credential.getPassword()));
                break;
            case UPDATE:
                // UPDATE and DELETE need index to point at an existing entry; syncResource passes
                // -1 only with ADD, since a negative index means no stored password.
                credentials.getJSONObject(index).put("password", credential.getPassword());
                break;
            case DELETE:
                // JSONArray.remove shifts every later entry down by one.
                credentials.remove(index);
                break;
        }
    }

    /**
     * The index of the stored credential of the moid and user name, or -1.
     */
    private int findCredential(JSONArray credentials, Long moid, String user_name) {
        for (int i = 0; i < credentials.length(); i++) {
            JSONObject credential = credentials.getJSONObject(i);
            // Only the first entry with both the moid and the user name counts, so a later
            // duplicate is never found or changed.
            if (credential.getLong("moid") == moid && credential.getString("user_name").equals(user_name)) {
                return i;
            }
        }
        return -1;
    }

    private List<PAMResource> getPAMResources(String server_url, HashMap<String, String> auth_headers) {
        List<PAMResource> pam_resources = new ArrayList<>();
        // description, type and number_of_accounts may be absent and default to empty strings or
        // 0; id and name must be present.
        for (Object item : fetch(server_url + "/resources", auth_headers, "resources")) {
            JSONObject resource = (JSONObject) item;
            pam_resources.add(new PAMResource(resource.getLong("id"), resource.getString("name"), resource.optString("description"),
                    resource.optString("type"), resource.optInt("number_of_accounts")));
        }
        return pam_resources;
    }

    private void addPAMAccounts(String server_url, HashMap<String, String> auth_headers, PAMResource pam_resource) {
        // The account list is reset first, so a PAM resource matched by several app resources does
        // not collect its accounts twice.
        pam_resource.setPamAccounts(new ArrayList<>());
        for (Object item : fetch(server_url + "/resources/" + pam_resource.getId() + "/accounts", auth_headers, "accounts")) {
            JSONObject account = (JSONObject) item;
            // account_id, user_name and password must be present; password_status and favourite
            // default to empty and false.
            PAMAccount pam_account = new PAMAccount(pam_resource.getId(), account.getString("account_id"), account.getString("user_name"),
                    account.getString("password"), account.optString("password_status"), account.optBoolean("favourite"));
            pam_account.setResourceName(pam_resource.getName());
            pam_resource.addPamAccount(pam_account);
        }
    }

    /**
     * The array under key in PAM's answer; throws when PAM gives no answer.
     */
    private JSONArray fetch(String url_string, HashMap<String, String> auth_headers, String key) {
        // HTTPConnector gives null for an unusable answer, such as a blank body or a refused
        // request. A present answer without the key still throws JSONException from getJSONArray.
        JSONObject response = HTTPConnector.getInstance().get(url_string, auth_headers);
        if (response == null) {
            throw new IllegalStateException("No answer from PAM for " + url_string);
        }
        return response.getJSONArray(key);
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static Path storePath() {
        // Read on every call, so setting the property switches the store at once; the relative
        // default resolves against the working directory.
        return Paths.get(System.getProperty("pamcp.conf", "conf/pamcp.json"));
    }

    private static JSONObject readStore() throws IOException {
        return new JSONObject(Files.readString(storePath()));
    }

    private static void saveStore(JSONObject store) throws IOException {
        // Overwrites the whole file with JSON indented by two spaces.
        Files.writeString(storePath(), store.toString(2));
    }
}
