package com.lanronia.repository.ui.decorations;

import com.lanronia.repository.core.repostatus.RepoStatus;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.ui.RepositoryUIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/**
 * Base class for label decorators that displays persistence workspace
 * information. Just uses whatever label that's passed in; subclasses access the
 * persistence service as needed.
 */
public abstract class AbstractRepoDecorator implements
		ILightweightLabelDecorator {
	/** Path of GIF for the locked overlay */
	public static final String LOCKED = "checkedin_ov.gif";
	/** Path of GIF for the unlocked overlay */
	public static final String UNLOCKED = "checkedout_ov.gif";

	/**
	 * Access the {@link com.lanronia.repository.core.repostatus.RepoStatusManager} from the current service.
	 * 
	 * @param objectGUID
	 * @return status
	 */
	protected RepoStatus getRepoStatus(String objectGUID) {
		return IRepoService.INSTANCE.getRepoStatusManager()
				.getRepoStatus(objectGUID);
	}

	/**
	 * Get the object GUID of the element. The cast on the subclass happens
	 * here.
	 * 
	 * @param element
	 *            object for which we're getting the repository information
	 * @return object GUID of the element
	 */
	protected abstract String getObjectGUID(Object element);

	/**
	 * @param repoStatus
	 * @return whether a repository status is locked
	 */
	protected abstract boolean isLocked(RepoStatus repoStatus);

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object,
	 * org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {
		ImageDescriptor imageDescriptor = null;

		// object guid
		String objectGUID = getObjectGUID(element);
		if (objectGUID == null) {
			return;
		}

		// get status
		RepoStatus repoStatus = getRepoStatus(objectGUID);
		if (repoStatus == null) {
			return;
		}

		// only versioned objects can be locked
		String versionGUID = repoStatus.getVersionGUID();
		if (versionGUID == null || versionGUID.length() == 0) {
			return;
		}

		// A locked status is shown with the checked-in image and an unlocked one with the
		// checked-out image.
		if (isLocked(repoStatus)) {
			// checked in decoration
			imageDescriptor = RepositoryUIPlugin.getDefault()
					.getImageDescriptor(LOCKED);
		} else {
			// checked out decoration
			imageDescriptor = RepositoryUIPlugin.getDefault()
					.getImageDescriptor(UNLOCKED);
		}
		// The overlay always goes in the top-left corner.
		decoration.addOverlay(imageDescriptor, IDecoration.TOP_LEFT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelDecorator#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#isLabelProperty(java.lang.Object,
	 * java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

}
