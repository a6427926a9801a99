/*
 * Answers whether a privilege name or an object GUID may be used, and takes a list of repository
 * objects through updateSecurityInfo.
 */
package com.lanronia.repository.core.security;

import com.lanronia.repository.core.repoobject.IRepoObject;

import java.util.List;

public interface IRepoSecurityManager {
	public void updateSecurityInfo(List<IRepoObject> objectList);
	public boolean canAccessPrivilege(String privilege);
	public boolean canAccessObject(String objectGUID);
}
