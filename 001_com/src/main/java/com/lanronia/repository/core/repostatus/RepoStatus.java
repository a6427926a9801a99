/*
 * One object's status record: its GUID, version GUID, optional parent GUID, type and numeric mod
 * status.
 */
package com.lanronia.repository.core.repostatus;

public class RepoStatus {
	
	private String parentObjectGUID;
	private String objectGUID;
	private String versionGUID;
	private Integer modStatus;
	private String objectType;
	
	public String getObjectGUID() {
		return objectGUID;
	}
	/**
	 * Upper-casing here keeps the manager's map keys consistent whatever case callers use; a null
	 * argument throws.
	 */
	public void setObjectGUID(String objectGUID) {
		objectGUID = objectGUID.toUpperCase();
		this.objectGUID = objectGUID;
	}
	
	public String getParentObjectGUID() {
		return parentObjectGUID;
	}
	/**
	 * A null argument is ignored and keeps the previous value instead of clearing it.
	 */
	public void setParentObjectGUID(String parentObjectGUID) {
		if (parentObjectGUID != null) {
			parentObjectGUID = parentObjectGUID.toUpperCase();
			this.parentObjectGUID = parentObjectGUID;
		}
	}
	
	public String getVersionGUID() {
		return versionGUID;
	}
	/**
	 * Like the parent setter, a null is ignored and the old version GUID stays.
	 */
	public void setVersionGUID(String versionGUID) {
		if (versionGUID != null) {
			versionGUID = versionGUID.toUpperCase();
			this.versionGUID = versionGUID;
		}
	}
	public Integer getModStatus() {
		return modStatus;
	}
	public void setModStatus(Integer modStatus) {
		this.modStatus = modStatus;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
