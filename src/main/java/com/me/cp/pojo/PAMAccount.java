/*
 * Mutable record of one PAM account: its identifiers, user name, password, status, favourite flag,
 * resource name and last-modified time. toHashMap turns it into a map with the password masked.
 */
package com.me.cp.pojo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

public class PAMAccount {
    private String account_id;
    private long resource_id;
    private String user_name;
    private String password;
    private String password_status;
    private boolean favourite;
    private String resource_name;
    private Timestamp last_modified_time;

    /**
     * Both constructors stamp last_modified_time with the current time.
     */
    public PAMAccount(long resource_id, String account_id, String user_name, String password, String password_status, boolean favourite) {
        this.resource_id = resource_id;
        this.account_id = account_id;
        this.user_name = user_name;
        this.password = password;
        this.password_status = password_status;
        this.favourite = favourite;
        this.last_modified_time = new Timestamp(new Date().getTime());
    }

    /**
     * Leaves password_status and resource_name null and favourite false.
     */
    public PAMAccount(long resource_id, String account_id, String user_name, String password) {
        this.resource_id = resource_id;
        this.account_id = account_id;
        this.user_name = user_name;
        this.password = password;
        this.last_modified_time = new Timestamp(new Date().getTime());
    }

    public long getResourceId() {
        return resource_id;
    }

    public void setResourceId(long resource_id) {
        this.resource_id = resource_id;
    }

    public String getAccountId() {
        return account_id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordStatus() {
        return password_status;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public String getResourceName() {
        return resource_name;
    }

    public void setResourceName(String resource_name){
        this.resource_name = resource_name;
    }

    public void setAccountId(String account_id) {
        this.account_id = account_id;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordStatus(String password_status) {
        this.password_status = password_status;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public Timestamp getLastModifiedTime() {
        return last_modified_time;
    }

    public void setLastModifiedTime(Timestamp last_modified_time) {
        this.last_modified_time = last_modified_time;
    }

    /**
     * Omits user name and password, so the secret never appears in printed output.
     */
    @Override
    public String toString() {
        return "PAMAccount{" +
                "account_id=" + account_id +
                ", resource_id=" + resource_id +
                ", favourite=" + favourite +
                ", last_modified_time=" + last_modified_time +
                '}';
    }

    /**
     * The password is always written as the fixed text "not_to_display" and never as the stored
     * value; resource_id and resource_name are left out.
     */
    public HashMap toHashMap(){
        HashMap hashMap = new HashMap();
        hashMap.put("account_id",account_id);
        hashMap.put("user_name",user_name);
        hashMap.put("password","not_to_display");
        hashMap.put("password_status",password_status);
        hashMap.put("favourite",favourite);
        // Turned into a java.util.Date, which requires last_modified_time to be non-null; both
        // constructors set it, but setLastModifiedTime(null) would make this line throw.
        hashMap.put("last_modified_time",new Date(last_modified_time.getTime()));
        return hashMap;
    }
}
