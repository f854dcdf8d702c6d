/*
 * Mutable record of one synced account, tied to a sync resource, with its action type, auto-sync
 * flag, resource operation type and last update time. toHashMap exposes these fields as a map.
 */
package com.me.cp.pojo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

public class PAMSyncAccount {

	private Long syncAccountId;
	private Long syncResourceId;
	/**
	 * The three string fields start as "" rather than null, so an instance from the no-arg
	 * constructor returns "" for them.
	 */
	private String syncResName = "";
	private String accountName = "";
	private String actionType = "";
	private boolean autoSync;
	private String resOPType;
	private Timestamp lastUpdatedTime;

	/**
	 * Sets neither syncResName, which stays "", nor resOPType, which stays null.
	 */
	public PAMSyncAccount(Long syncAccountId, Long syncResourceId, String accountName, String actionType,
			boolean autoSync, Timestamp lastUpdatedTime) {
		this.syncAccountId = syncAccountId;
		this.syncResourceId = syncResourceId;
		this.accountName = accountName;
		this.actionType = actionType;
		this.autoSync = autoSync;
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public PAMSyncAccount() {

	}

	public Long getSyncAccountId() {
		return syncAccountId;
	}

	public void setSyncAccountId(Long syncAccountId) {
		this.syncAccountId = syncAccountId;
	}

	public Long getSyncResourceId() {
		return syncResourceId;
	}

	public void setSyncResourceId(Long syncResourceId) {
		this.syncResourceId = syncResourceId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	public String getSyncResName() {
		return syncResName;
	}

	public void setSyncResName(String syncResName) {
		this.syncResName = syncResName;
	}

	public String getResOPType() {
		return resOPType;
	}

	public void setResOPType(String resOPType) {
		this.resOPType = resOPType;
	}

	public Timestamp getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public void setLastUpdatedTime(Timestamp lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	/**
	 * Omits the account name and resource name.
	 */
	@Override
	public String toString() {
		return "PAMSyncAccount{" +
				"syncAccountId=" + this.syncAccountId +
				", syncResourceId=" + this.syncResourceId +
				", actionType='" + this.actionType + '\'' +
				", autoSync=" + this.autoSync +
				'}';
	}

	public HashMap toHashMap() {
		HashMap hashMap = new HashMap();
		hashMap.put("syncAccountId",syncAccountId);
		hashMap.put("syncResourceId",syncResourceId);
		hashMap.put("syncResName",syncResName);
		hashMap.put("accountName",accountName);
		hashMap.put("actionType",actionType);
		hashMap.put("autoSync",autoSync);
		hashMap.put("resOPType",resOPType);
		// Needs lastUpdatedTime to be set before this call; after the no-arg constructor it is
		// null and getTime throws NullPointerException.
		hashMap.put("lastUpdatedTime",new Date(lastUpdatedTime.getTime()));
		return hashMap;
	}
}
