/*
 * Acts as the bundle activator and shared access point for this plug-in: start records the running
 * instance for getDefault and then starts the repository service with the EA initializer, while
 * stop clears that instance before calling the base stop. Static helpers resolve icons from this
 * bundle, and one image generator is created lazily per plug-in instance and reused.
 */
package com.lanronia.repository.eastudio;

import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.init.EARepoInitializer;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class RepoEAPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.lanronia.repository.eastudio";

	private static RepoEAPlugin plugin;

	private RepoImageGenerator repoImageGenerator = null;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);

		plugin = this;
		IRepoService.INSTANCE.startup(new EARepoInitializer());
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static RepoEAPlugin getDefault()
	{
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String name)
	{
		// Icon names are relative to the bundle's icons folder, so "save.gif" resolves to
		// "icons/save.gif".
		String iconPath = "icons/" + name;

		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, iconPath);
	}

	public static InputStream getImageAsInputStream(String imageName)
	{
		return BundleSupport.getImageAsInputStream(RepoEAPlugin.PLUGIN_ID, imageName);
	}

	public RepoImageGenerator getImageGenerator()
	{
		if(repoImageGenerator == null)
			repoImageGenerator = new RepoImageGenerator();
		return repoImageGenerator;
	}
}
