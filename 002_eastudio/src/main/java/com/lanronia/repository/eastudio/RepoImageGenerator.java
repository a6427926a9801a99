/*
 * Ties the shared image generator to this plug-in's bundle: an object is mapped to an icon name by
 * the inherited lookup, and that name is then loaded as a descriptor or byte stream from this
 * bundle.
 */
package com.lanronia.repository.eastudio;

import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class RepoImageGenerator extends ImageGenerator
{
	
	public ImageDescriptor getImageDescFromPlugin(String imageFile) 
	{
		return RepoEAPlugin.getImageDescriptor(imageFile);
	}

	public InputStream getImageAsInputStream(Object object) 
	{
		String imageName = getIconAsString(object);
		return RepoEAPlugin.getImageAsInputStream(imageName);
	}

	@Override
	public String getIconAsString(Object object) 
	{
		return super.getIconAsString(object);
	}

	@Override
	public Image getIcon(Object object) 
	{
		return super.getIcon(object);
	}
}
