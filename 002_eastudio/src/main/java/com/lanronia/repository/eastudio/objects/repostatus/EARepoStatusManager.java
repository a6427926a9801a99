/*
 * Supplies the repository status manager; each createSerializer call returns a new
 * EARepoStatusSerializer bound to this manager.
 */
package com.lanronia.repository.eastudio.objects.repostatus;

import com.lanronia.repository.core.repostatus.AbstractRepoStatusManager;
import com.lanronia.repository.core.repostatus.IRepoStatusSerializer;

public class EARepoStatusManager extends AbstractRepoStatusManager {

	@Override
	public IRepoStatusSerializer createSerializer() {
		return new EARepoStatusSerializer(this);
	}

}
