/*
 * Keeps an in-memory set of RepoStatus records keyed by upper-cased object GUID, together with the
 * user and machine they belong to. Lookups, removals and the four-argument setter upper-case the
 * GUID first, so callers may pass any case. The single-argument setter keys on the record's own
 * GUID, which RepoStatus already upper-cases when it is set. clearAll resets the user, the machine
 * and the records in one call.
 */
package com.lanronia.repository.core.repostatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRepoStatusManager implements IRepoStatusManager {
	
	private Map<String, RepoStatus> repoStatusMap;
	private String user;
	private String machine;
	
	/**
	 * The map is created on first access, so code should always go through this getter and never
	 * read the field directly.
	 */
	protected Map<String, RepoStatus> getRepoStatusMap() {
		if (repoStatusMap == null) {
			repoStatusMap = new HashMap<String, RepoStatus>();
		}
		return repoStatusMap;
	}
	
	
	public RepoStatus getRepoStatus(String objectGUID) {
		if (objectGUID == null) return null;
		
		objectGUID = objectGUID.toUpperCase();
		return getRepoStatusMap().get(objectGUID);	
	}
	
	public boolean removeRepoStatus(String objectGUID) {
		if (objectGUID != null) {
			objectGUID = objectGUID.toUpperCase();
		}
		// A null GUID is passed to the map unchanged; the result is true only when a record was
		// actually removed.
		if (getRepoStatusMap().remove(objectGUID) != null) return true;
		return false;
	}
	
	public void setRepoStatus(RepoStatus repoStatus) {
		getRepoStatusMap().put(repoStatus.getObjectGUID(), repoStatus);
	}
	
	public void clearAll() {
		this.setUser(null);
		this.setMachine(null);
		getRepoStatusMap().clear();
	}


	/**
	 * Copies the values into a new list, so callers can change the list without touching the map;
	 * the order follows HashMap iteration.
	 */
	public List<RepoStatus> getRepoStatusList() {
		List<RepoStatus> retVal = new ArrayList<RepoStatus>();
		retVal.addAll(getRepoStatusMap().values());
		return retVal;
	}


	/**
	 * Both GUIDs must be non-null because they are upper-cased here; an existing record with the
	 * same GUID is replaced.
	 */
	public void setRepoStatus(String objectGUID, String versionGUID, Integer modStatus, String objectType) {
		
		objectGUID = objectGUID.toUpperCase();
		versionGUID = versionGUID.toUpperCase();
		
		RepoStatus rs = new RepoStatus();
		rs.setObjectGUID(objectGUID);
		rs.setVersionGUID(versionGUID);
		rs.setModStatus(modStatus);
		rs.setObjectType(objectType);
		setRepoStatus(rs);
	}

	/**
	 * An unknown GUID returns true, and a stored record needs a non-null mod status because it is
	 * unboxed to int.
	 */
	public boolean canModify(String objectGUID) {
		RepoStatus rs = this.getRepoStatus(objectGUID);
		if (rs != null) {
			int modStatus = rs.getModStatus();
			// only these two mod statuses allow modification
			if (modStatus != 524288 &&
				modStatus != 131072) {
				return false;
			}
		}
		return true;
	}


	public void setUser(String user) {
		this.user = user;		
	}


	public void setMachine(String machine) {
		this.machine = machine;
	}


	public String getUser() {
		return this.user;
	}


	public String getMachine() {
		return this.machine;
	}

}
