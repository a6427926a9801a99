/*
 * One-method contract whose configure call sets up the repository's collaborators.
 */
package com.lanronia.repository.core.service;

public interface IRepoConfigurator {
	public void configure();
}
