/*
 * Mutable record of one PAM resource with its id, name, description, type, account count, moid and
 * update time, plus a lazily created list of PAMAccount entries. toHashMap turns the whole tree
 * into nested maps.
 */
package com.me.cp.pojo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PAMResource {
    private long id;
    private String name;
    private String description;
    private String type;
    private int number_of_accounts;
    private Long moid;
    /**
     * Stays null after the five-argument constructor; the no-arg constructor and addPamAccount
     * create it.
     */
    private List<PAMAccount> pam_accounts = null;
    private Timestamp last_updated_time = null;

    /**
     * number_of_accounts is stored as given and is not checked against the size of pam_accounts.
     */
    public PAMResource(long id, String name, String description, String type, int number_of_accounts) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.number_of_accounts = number_of_accounts;
    }

    public PAMResource() {
        pam_accounts = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumberOfAccounts() {
        return number_of_accounts;
    }

    public void setNumberOfAccounts(int number_of_accounts) {
        this.number_of_accounts = number_of_accounts;
    }

    public List<PAMAccount> getPamAccounts() {
        return pam_accounts;
    }

    public void setPamAccounts(List<PAMAccount> pam_accounts) {
        this.pam_accounts = pam_accounts;
    }

    public Timestamp getLast_updated_time() {
        return last_updated_time;
    }

    public void setLast_updated_time(Timestamp last_updated_time) {
        this.last_updated_time = last_updated_time;
    }

    /**
     * Creates the list on first use, so adding works after either constructor.
     */
    public void addPamAccount(PAMAccount pam_account) {
        if(pam_accounts == null)
            pam_accounts = new ArrayList<>();
        this.pam_accounts.add(pam_account);
    }

    public Long getMoid() {
        return moid;
    }

    public void setMoid(Long moid) {
        this.moid = moid;
    }

    @Override
    public String toString() {
        return "PAMResource{" +
                "id=" + this.id +
                ", type='" + this.type + '\'' +
                ", number_of_accounts=" + this.number_of_accounts +
                ", moid=" + this.moid +
                '}';
    }

    /**
     * The id becomes a Long and the account count an Integer when boxed into the map, and
     * last_updated_time is stored as a Timestamp, possibly null.
     */
    public HashMap toHashMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("id",id);
        hashMap.put("name",name);
        hashMap.put("description",description);
        hashMap.put("type",type);
        hashMap.put("number_of_accounts",number_of_accounts);
        hashMap.put("moid",moid);
        hashMap.put("last_updated_time",last_updated_time);
        // The "pam_accounts" key is present only when at least one account exists; a null or empty
        // list leaves it out entirely.
        if(this.pam_accounts != null && this.pam_accounts.size() > 0) {
            List<HashMap> pam_account_list = new ArrayList<>();
            for (PAMAccount pam_account : this.pam_accounts) {
                pam_account_list.add(pam_account.toHashMap());
            }
            hashMap.put("pam_accounts",pam_account_list);
        }
        return hashMap;
    }
}
