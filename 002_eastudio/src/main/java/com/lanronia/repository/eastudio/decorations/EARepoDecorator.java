/*
 * Supplies the two hooks the base decorator needs: how to find an element's GUID, and whether its
 * repo status counts as locked.
 */
package com.lanronia.repository.eastudio.decorations;

import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.repository.ui.decorations.AbstractRepoDecorator;

/**
 * Lock overlay for the model tree's workspace, project and diagram nodes.
 */
public class EARepoDecorator extends AbstractRepoDecorator {

	/**
	 * Tree elements are unwrapped by EAObjectProxy. Any other element gives null and is left
	 * undecorated.
	 */
	@Override
	protected String getObjectGUID(Object element) {
		EAObjectProxy proxy = EAObjectProxy.createProxy(element);
		// Without this check, an element that cannot be proxied would throw a NullPointerException
		// on getObjectGUID.
		if (proxy == null) {
			return null;
		}
		return proxy.getObjectGUID();
	}

	/**
	 * Locked while the object is not checked out, i.e. its status is still the unchanged one
	 * (0x200000) that needs a check out before editing.
	 */
	@Override
	protected boolean isLocked(RepoStatus repoStatus) {
		// Only the modification status is tested; any other part of the RepoStatus has no effect
		// on the overlay.
		return EARepoOpUtility.isFlagOn(repoStatus.getModStatus(), 2097152);
	}
}
