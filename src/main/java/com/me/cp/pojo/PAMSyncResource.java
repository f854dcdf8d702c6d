/*
 * Mutable record of one sync resource: its id, the sync task it belongs to, its name, its
 * operation type and its last update time.
 */
package com.me.cp.pojo;

import java.sql.Timestamp;

public class PAMSyncResource {

	private Long syncResourceId;
	private Long syncTaskId;
	private String resourceName;
	private String operationType;
	private Timestamp lastUpdatedTime;

	/**
	 * Stores each argument as given, with no null or range checks.
	 */
	public PAMSyncResource(Long syncResourceId, Long syncTaskId, String resourceName, String operationType, Timestamp lastUpdatedTime) {
		this.syncResourceId = syncResourceId;
		this.syncTaskId = syncTaskId;
		this.resourceName = resourceName;
		this.operationType = operationType;
		this.lastUpdatedTime = lastUpdatedTime;
	}

	/**
	 * Leaves every field null until a setter is called.
	 */
	public PAMSyncResource() {
	}

	public Long getSyncResourceId() {
		return syncResourceId;
	}

	public void setSyncResourceId(Long syncResourceId) {
		this.syncResourceId = syncResourceId;
	}

	public Long getSyncTaskId() {
		return syncTaskId;
	}

	public void setSyncTaskId(Long syncTaskId) {
		this.syncTaskId = syncTaskId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public Timestamp getLastUpdatedTime(){
		return this.lastUpdatedTime;
	}

	public void setLastUpdatedTime(Timestamp lastUpdatedTime){
		this.lastUpdatedTime = lastUpdatedTime;
	}

	/**
	 * Includes the ids, operation type and time but not the resource name.
	 */
	@Override
	public String toString() {
		return "PAMSyncResource{" +
				"syncResourceId=" + this.syncResourceId +
				", syncTaskId=" + this.syncTaskId +
				", operationType='" + this.operationType + '\'' +
				", lastUpdatedTime=" + this.lastUpdatedTime +
				'}';
	}
}
