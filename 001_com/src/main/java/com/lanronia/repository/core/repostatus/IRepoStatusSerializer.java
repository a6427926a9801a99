/*
 * Reads and saves repo status data and reports whether a saved file exists.
 */
package com.lanronia.repository.core.repostatus;

import com.lanronia.repository.core.errorhandling.RepoException;

public interface IRepoStatusSerializer {
	public void read() throws RepoException;
	public void save() throws RepoException ;
	public boolean doesFileExist();
	public void init();
}
