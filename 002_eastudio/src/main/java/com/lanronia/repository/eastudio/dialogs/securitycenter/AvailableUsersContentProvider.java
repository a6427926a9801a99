/*
 * Gives a JFace tree viewer one level of users, taken from the security manager for the object the
 * input names. No element has children or a parent, so the tree shows as a flat list.
 */
package com.lanronia.repository.eastudio.dialogs.securitycenter;

import java.util.Collections;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat tree of the users that can be given a role in an ObjectAssoc input. Users already in a
 * role stay listed; the label provider greys them out.
 */
public class AvailableUsersContentProvider implements ITreeContentProvider
{
    protected EASecurityManager securityManager = null;

    public AvailableUsersContentProvider(EASecurityManager securityManager)
    {
        this.securityManager = securityManager;
    }

    public Object[] getElements(Object inputElement)
    {
        // The cast assumes the viewer's input is an ObjectAssoc; any other input throws
        // ClassCastException, and a null input fails when objectID is read.
        EASecurityManager.ObjectAssoc objectAssoc = (EASecurityManager.ObjectAssoc)inputElement;
        return securityManager.getAllUsers(objectAssoc.objectID).toArray();
    }

    public Object[] getChildren(Object parentElement)
    {
        return Collections.EMPTY_LIST.toArray();
    }

    public Object getParent(Object element)
    {
        return null;
    }

    public boolean hasChildren(Object element)
    {
        return false;
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
