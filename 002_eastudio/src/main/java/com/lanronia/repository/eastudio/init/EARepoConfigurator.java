/*
 * Fills in the factory methods of AbstractRepoConfigurator with this plug-in's components.
 * EARepoInitializer.startup creates one of these and calls configure before any other setup step.
 */
package com.lanronia.repository.eastudio.init;

import com.lanronia.repository.core.errepo.ERRepoOpProcessorImpl;
import com.lanronia.repository.core.errepo.ERRepoTypeProviderImpl;
import com.lanronia.repository.core.mapping.INativeTypeProvider;
import com.lanronia.repository.core.operation.INativeOpProcessor;
import com.lanronia.repository.core.operation.IOperationStatusUpdater;
import com.lanronia.repository.core.repostatus.IRepoStatusManager;
import com.lanronia.repository.core.security.IRepoSecurityManager;
import com.lanronia.repository.core.service.AbstractRepoConfigurator;
import com.lanronia.repository.eastudio.objects.repostatus.EARepoStatusManager;
import com.lanronia.repository.eastudio.security.EARepoSecurityManager;
import com.lanronia.repository.ui.job.RepoJobStatusUpdaterImpl;

/**
 * Supplies the repository client's type provider and operation processor, the job status
 * updater, and this plug-in's status and security managers.
 */
public class EARepoConfigurator extends AbstractRepoConfigurator {

	@Override
	protected INativeTypeProvider getRepoNativeDataProvider() {
		// Each factory method builds a new object on every call and keeps no reference to it, so
		// repeated calls give separate instances.
		return new ERRepoTypeProviderImpl();
	}

	@Override
	protected INativeOpProcessor getNativeOpProcessor() {
		return new ERRepoOpProcessorImpl();
	}

	@Override
	protected IOperationStatusUpdater getOperationStatusUpdater() {
		return new RepoJobStatusUpdaterImpl();
	}

	@Override
	protected IRepoStatusManager getRepoStatusManager() {
		return new EARepoStatusManager();
	}

	@Override
	protected IRepoSecurityManager getRepoSecurityManager() {
		return new EARepoSecurityManager();
	}
}
