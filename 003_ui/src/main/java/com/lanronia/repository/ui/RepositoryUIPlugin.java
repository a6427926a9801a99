/*
 * Eclipse UI plugin activator that publishes the running instance in a static field between start
 * and stop, so other code can reach it through getDefault. It also resolves image descriptors for
 * files under this bundle's icons folder.
 */
package com.lanronia.repository.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class RepositoryUIPlugin extends AbstractUIPlugin
{

  public static final String PLUGIN_ID = "com.lanronia.repository.ui";

  /**
   * Null before start and after stop, so getDefault returns null outside that window.
   */
  private static RepositoryUIPlugin plugin;

  public RepositoryUIPlugin()
  {
    super();
  }

  @Override
  public void start( BundleContext context ) throws Exception
  {
    super.start( context );
    // Set only after super.start returns, so a failed start leaves the field null.
    plugin = this;
  }

  @Override
  public void stop( BundleContext context ) throws Exception
  {
    // Cleared before super.stop runs, so callers stop getting the instance while shutdown is in
    // progress.
    plugin = null;

    super.stop( context );
  }

  public static RepositoryUIPlugin getDefault()
  {
    return plugin;
  }

  public ImageDescriptor getImageDescriptor( String iconName )
  {
    // Paths are relative to this bundle's root; for example iconName "save.gif" becomes
    // "icons/save.gif".
    StringBuilder iconPath = new StringBuilder( "icons/" );
    iconPath.append( iconName );

    ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin( PLUGIN_ID, iconPath.toString() );

    if( descriptor != null )
    {
      return descriptor;
    }
    else
    {
      return AbstractUIPlugin.imageDescriptorFromPlugin( PLUGIN_ID, iconPath.toString() );
    }
  }

}
