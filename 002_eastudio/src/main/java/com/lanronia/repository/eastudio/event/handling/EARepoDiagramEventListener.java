package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;

/**
 * EARepoDiagramEventListener
 * 
 * Listens to diagram events in EA
 * performs the appropriate operation based on the events received
 */
public class EARepoDiagramEventListener implements IDiagramEventListener {
	
	public EARepoDiagramEventListener() {		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramClosed(com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram)
	 */
	public void onDiagramClosed(IDiagram diagram) {
		//no op
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramCreate(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram)
	 */
	public void onDiagramCreate(IProxyDiagram proxy) {
		
		//Get the diagram element out of the proxy
		IDiagramElement diag = proxy.getDiagramElement();
		
		//Perform a create object operation on the diagram
		boolean modOperationPerformed = false;
		// The diagram is recorded as a child of its owner. A null diagram element from the proxy
		// would throw here.
		modOperationPerformed = EARepoOpUtility.createObject(diag, diag.getOwner());
		
		// The owner is marked modified only when the create operation reports it did something. A
		// refused or skipped create leaves the owner untouched.
		if(modOperationPerformed){
			
			//Modify the owner of the diagram
			EARepoOpUtility.modifyObject(diag.getOwner());
		}

	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramElementAdded(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram, com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement, java.lang.Object)
	 */
	public void onDiagramElementAdded(IProxyDiagram diagram, IPresentationElement presElement, Object containedOrNull) {
		//no op
		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramElementRemoved(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram, com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement, java.lang.Object)
	 */
	public void onDiagramElementRemoved(IProxyDiagram diagram, IPresentationElement presElement, Object containedOrNull) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramFileRemoved(java.lang.String, java.lang.String)
	 */
	public void onDiagramFileRemoved(String destFileName, String versionOrNull) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramOpen(com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram)
	 */
	public void onDiagramOpen(IDiagram diagram) {
		//no op

	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener#onDiagramPropertyChanged(com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram, com.lanronia.ui.infrastructure.support.diagram.DiagramProperty, java.lang.String, java.lang.String)
	 */
	public void onDiagramPropertyChanged(IProxyDiagram diagramProxy, DiagramProperty propertyName, String oldValue, String newValue) {
		//no op

	}

}
