/*
 * Wires one implementation's collaborators into the shared singletons. configure asks the subclass
 * for each collaborator through the abstract getters and installs it into the mapping manager, the
 * operation engine or the repo service. Every getter is called once per configure run, so whether
 * a second run replaces objects depends on whether the subclass returns new or cached ones.
 */
package com.lanronia.repository.core.service;

import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.mapping.INativeTypeProvider;
import com.lanronia.repository.core.operation.INativeOpProcessor;
import com.lanronia.repository.core.operation.IOperationStatusUpdater;
import com.lanronia.repository.core.operation.engine.IOperationEngine;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.security.IRepoSecurityManager;

public abstract class AbstractRepoConfigurator implements IRepoConfigurator {

	@Override
	public void configure() {
		// The mapping manager comes from the service singleton and is not replaced here; only its
		// native data provider is set.
		IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		mappingManager.setNativeDataProvider(this.getRepoNativeDataProvider());
		
		IOperationEngine.INSTANCE.setOperationProcessor(this.getNativeOpProcessor());
		
		IRepoService.INSTANCE.setOperationStatusUpdater(this.getOperationStatusUpdater());
		
		IRepoService.INSTANCE.setRepoStatusManager(getRepoStatusManager());
		
		IRepoService.INSTANCE.setSecurityManager(getRepoSecurityManager());
			
	}
	
	protected abstract INativeTypeProvider getRepoNativeDataProvider();
	protected abstract INativeOpProcessor getNativeOpProcessor();
	protected abstract IOperationStatusUpdater getOperationStatusUpdater();
	protected abstract IRepoStatusManager getRepoStatusManager();
	protected abstract IRepoSecurityManager getRepoSecurityManager();

}
