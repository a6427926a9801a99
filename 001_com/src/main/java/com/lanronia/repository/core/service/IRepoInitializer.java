package com.lanronia.repository.core.service;

/**
 * One-method contract whose startup hook is passed to IRepoService.startup.
 */
public interface IRepoInitializer {
	public void startup();
}
