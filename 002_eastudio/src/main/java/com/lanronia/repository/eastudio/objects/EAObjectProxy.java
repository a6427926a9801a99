/*
 * Wraps a workspace, project or diagram element and answers repository questions about it through
 * a private enum with one constant per kind. Each constant knows which classes it accepts, how to
 * derive the object's repository GUID, which repository element to use, and an internal name and a
 * type identifier. Every public getter finds the constant by testing the wrapped object against
 * each constant's classes in declaration order, then delegates to it. createProxy is the only way
 * to build an instance; it unwraps tree nodes and proxy diagrams first and returns null for other
 * objects.
 */
package com.lanronia.repository.eastudio.objects;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRepoElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

public class EAObjectProxy
{
	/**
	 * The base methods all return null; each of the three constants overrides all five.
	 */
	private enum EATypeEnum
	{
		EAWORKSPACE
		{
			protected Class[] getTypeClasses( )
			{
				return new Class[] { Workspace.class };
			}
			
			protected String getObjectGUID(Object object)
			{
				Workspace workspace = (Workspace) object;
				// A workspace's GUID is derived from its unique id, while projects and diagrams
				// use their XMI id.
				return EARepoOpUtility.convertXmiToRepoGuid( workspace.getUniqueId() );
			}
			
			protected IRepoElement getRepoElement( Object object )
			{
				Workspace workspace = (Workspace) object;
				return workspace;
			}

			protected String getRepoInternalName( )
			{
				return "EAWORKSPACE";
			}
			
			protected String getRepoTypeIdentifier( )
			{
				return "Workspace";
			}

		},
		EAPROJECT
		{
			protected Class[] getTypeClasses( )
			{
				return new Class[] {  IProject.class };
			}

			protected String getObjectGUID(Object object)
			{
				IProject project = (IProject) object;
				return EARepoOpUtility.convertXmiToRepoGuid( project.getXMIID() );
			}

			protected IRepoElement getRepoElement( Object object )
			{
				IProject project = (IProject) object;
				return project;
			}
			
			protected String getRepoInternalName( )
			{
				return "EAPROJECT";
			}

			protected String getRepoTypeIdentifier( )
			{
				return "Project";
			}

		},
		EADIAGRAM
		{
			protected Class[] getTypeClasses( )
			{
				return new Class[] { IDiagramElement.class };
			}

			protected String getObjectGUID(Object object)
			{
				IDiagramElement diagram = (IDiagramElement) object;
				// A null or empty XMI id yields "" without calling the converter.
				if( diagram.getXMIID() == null || diagram.getXMIID().length() == 0 )
				{
					return "";
				}
				return EARepoOpUtility.convertXmiToRepoGuid( diagram.getXMIID() );
			}

			protected IRepoElement getRepoElement( Object object )
			{
				IDiagramElement diagram = (IDiagramElement) object;
				return diagram;
			}
			
			protected String getRepoInternalName( )
			{
				return "EADIAGRAM";
			}
			
			protected String getRepoTypeIdentifier( )
			{
				return "Diagram";
			}
			
		};
		
		protected Class[] getTypeClasses( )
		{
			return null;
		}
		
		protected String getObjectGUID( Object object )
		{
			return null;
		}
		
		protected String getRepoInternalName( )
		{
			return null;
		}
		
		protected String getRepoTypeIdentifier( )
		{
			return null;
		}
		
		protected IRepoElement getRepoElement( Object object )
		{
			return null;
		}
	}
	
	private Object eaObject;
	
	private EAObjectProxy( Object eaObject )
	{
		this.eaObject = eaObject;
	}
	
	public String getObjectGUID( )
	{
		EATypeEnum typeEnum = getTypeEnum();
		return typeEnum.getObjectGUID( eaObject );
	}
	
	/**
	 * Reads the version GUID from the repository element that the matching constant returns.
	 */
	public String getVersionGUID( )
	{
		EATypeEnum typeEnum = getTypeEnum();
		IRepoElement repoElement = typeEnum.getRepoElement( eaObject );
		return repoElement.getVersionGUID();
	}
	
	public String getRepoInternalName( )
	{
		EATypeEnum typeEnum = getTypeEnum();
		return typeEnum.getRepoInternalName();
	}
	
	public String getRepoTypeIdentifier( )
	{
		EATypeEnum typeEnum = getTypeEnum();
		return typeEnum.getRepoTypeIdentifier( );
	}
	
	public IRepoElement getRepoElement( )
	{
		EATypeEnum typeEnum = getTypeEnum();
		return typeEnum.getRepoElement( eaObject );
	}
	
	public Object getObject( ) { return eaObject; }
	
	/**
	 * The first constant whose classes accept the object wins, so declaration order decides when
	 * an object implements more than one of the types; a null object matches none and gives null.
	 */
	private EATypeEnum getTypeEnum( )
	{
		for( EATypeEnum typeEnum : EATypeEnum.values() )
		{
			for( Class typeClass : typeEnum.getTypeClasses( ) )
			{
				if( typeClass.isInstance( this.eaObject ) )
				{
					return typeEnum;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * A TreeElement is replaced by its data object, so a tree node that holds a project yields a
	 * project proxy. An IProxyDiagram is replaced by its diagram element, so diagram proxies wrap
	 * an IDiagramElement. Any other object, including null, returns null.
	 */
	public static EAObjectProxy createProxy( Object object )
	{
		if( object instanceof TreeElement )
		{
			TreeElement treeElement = (TreeElement) object;
			object = treeElement.getDataObject( );
		}
		
		if( object instanceof IProject || object instanceof Workspace || object instanceof IDiagramElement )
		{
			return new EAObjectProxy( object );
		}
		else if (object instanceof IProxyDiagram)
		{
			IProxyDiagram proxyDiagram = (IProxyDiagram) object;
			return new EAObjectProxy( proxyDiagram.getDiagramElement() );
		}
		return null;
	}
}
