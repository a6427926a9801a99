/*
 * Contract for holding per-object status records keyed by object GUID, plus the user and machine
 * they belong to. createSerializer supplies the IRepoStatusSerializer that saves and reloads this
 * state.
 */
package com.lanronia.repository.core.repostatus;

import java.util.List;

public interface IRepoStatusManager {
	
	public RepoStatus getRepoStatus(String objectGUID);
	public void setRepoStatus(RepoStatus repoStatus);
	public void setRepoStatus(String objectGUID, String versionGUID, Integer modStatus, String objectType);
	public IRepoStatusSerializer createSerializer();
	public List<RepoStatus> getRepoStatusList();
	public void clearAll();
	public boolean canModify(String objectGUID);
	public boolean removeRepoStatus(String objectGUID);
	public void setUser(String user);
	public void setMachine(String machine);
	public String getUser();
	public String getMachine();
	
}
