/*
 * Decides whether a command coming from a given target object may change model content. It does
 * this by wrapping the relevant project, diagram or workspace in an EAObjectProxy and asking the
 * repository status manager whether that proxy's GUID can be modified. canModify first lets exempt
 * targets through, and everything through outside a repository workspace. It then dispatches on
 * the active workbench part (model view, diagram editor or property sheet) to a matching check.
 * Each check finds the objects to test from the part's selection or from the target, and some
 * checks combine the project, diagram or workspace answers with a logical AND. When no part
 * matches, the answer is false.
 */
package com.lanronia.repository.eastudio.modification.hooks;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.repository.core.service.IRepoService;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.EARepoOpUtility;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.TransformEventDelegate;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.TransformTaskDelegate;
import com.lanronia.ui.infrastructure.SaveDiagramActionDelegate;
import com.lanronia.ui.infrastructure.dnd.DiagramDropTargetModelView;
import com.lanronia.ui.infrastructure.gef.tools.AdjustLineSegmentTracker;
import com.lanronia.ui.infrastructure.gef.tools.ETPanningSelectionTool;
import com.lanronia.ui.infrastructure.gef.tools.SmartDragEditPartsTracker;
import com.lanronia.ui.infrastructure.gef.ui.actions.CloseWorkspaceAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.SaveAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.ModelViewEventsHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.SelectionToModelConverter;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Used to determine if a model element (IProject), EA Object (IElement) or IDiagramElement can be modified.
 *
 */
public class ModificationValidator {

   /**
    * Shared instance; the private constructor leaves this as the only one.
    */
   public static final ModificationValidator INSTANCE = new ModificationValidator();

   /**
    * Private constructor to force singleton usage
    */
   private ModificationValidator() { }

   /**
    * Returns the answer of the first matching part check, or false when there is no active window
    * or the active part is none of the three handled kinds.
    */
   public boolean canModify(Object target)   {

      // Certain operations are always allowed to run
      if (canAlwaysRun(target))   {
         return true;
      }
      
      // Both the workbench and an active window are needed before the active page can be read;
      // without them the method falls through to false.
      if ( PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null ) {
         Object activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
         if (activePart == null) {
             // With no active part, the active editor is used instead, so a diagram editor can
             // still be recognised.
             activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
         }

         if ( activePart instanceof ModelView ) {
             return canModifyFromModelView(target);
         }
         else if ( activePart instanceof DiagramEditor ) {
             return canModifyFromDiagram(target);
         }
         else if ((activePart instanceof MultiInstancePropertySheet) ) {
             return canModifyFromPropertySheet(target);
         }
         
      }

      // Can't check a model element we can't find
      return false;
   }

   /**
    * Precedence for the object to test: the selected element's project, then the selected
    * diagram's project, then the converter's project, and only when all of these are null, the
    * workspace. An element proxy whose underlying element is null ends the check with false.
    */
   protected boolean canModifyFromPropertySheet(Object target) {
       IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
       MultiInstancePropertySheet sheet = (MultiInstancePropertySheet)activePart;
       ISelection selection = sheet.getBootstrapSelection();
       
       SelectionToModelConverter converter = new SelectionToModelConverter(selection);
       IProxyElement element = converter.getProxyElement();
       IProject project = null;
       if (element != null) {
           // A proxy with no element cannot be traced to a project, so modification is refused.
           if (element.getElement() == null)
               return false;
           project = element.getElement().getProject();
       } else   {
           IProxyDiagram proxyDiagram = converter.getProxyDiagram();
           if (proxyDiagram != null) {
               project = proxyDiagram.getProject();
           }
           else {
               project = converter.getProject();
           }
       }
       
       // When a project is found, the workspace is never consulted; its GUID alone decides.
       if (project != null)   {
           EAObjectProxy objectProxy = EAObjectProxy.createProxy(project);
           return  IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
       }
       else   {
           Workspace workspace = converter.getWorkspace();
           if (workspace != null)   {
               EAObjectProxy objectProxy = EAObjectProxy.createProxy(workspace);
               return  IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
           }
       }
       
       // Reached when the selection yields neither a project nor a workspace.
       return false;
   }

   /**
    * Check to see if this command is exempt and can always run. Outside a repository
    * workspace every command can run.
    *
    * @param target The class that invoked the command
    * @return True if this command should always be allowed to run.
    */
   protected boolean canAlwaysRun(Object target)   {
      
      boolean isRepoWorkspace = EARepoOpUtility.isRepoWorkspace();
      if (isRepoWorkspace == false)   {
         return true;
      }
      
      // Saving, dirty flag handling, model view events and closing the workspace are never blocked
      if (target instanceof SaveAction || target instanceof DirtyFlagManager || target
         instanceof ModelViewEventsHandler || target instanceof CloseWorkspaceAction)   {
         return true;
      }
      return false;
   }

   /**
    * Palette-root targets are checked against their diagram and that diagram's project, and both
    * must be modifiable. Other targets are judged by the model view's tree selection.
    */
   protected boolean canModifyFromModelView(Object target)   {

         IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();

         if (target instanceof UMFPaletteRoot)   {

            // Not null here, because getDiagramElement handles UMFPaletteRoot targets.
            EAObjectProxy objectProxy = getDiagramElement(target);
            boolean canModifyDiagram = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());

            // The proxy's object is cast back to the diagram so its owning project can be reached.
            IDiagramElement diagram = (IDiagramElement) objectProxy.getObject();

            IProject project = diagram.getProject();
            objectProxy = EAObjectProxy.createProxy(project);

            boolean canModifyProject = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());

            if (canModifyDiagram && canModifyProject)   {
               return true;
            }
            return false;
         }

         // The active part is read again here; only a ModelView selection is examined.
         if (activePart instanceof ModelView)   {
            ModelView modelView = (ModelView) activePart;
            ISelection selection = modelView.getViewer().getSelection();
            if (selection instanceof TreeSelection)   {
               TreeSelection treeSelection = (TreeSelection) selection;
               List selections = treeSelection.toList();
               // The first TreeElement that yields a non-null proxy decides the result, since the
               // method returns from inside the loop; entries that are not TreeElements are
               // skipped.
               for (Object selObject : selections)   {
                  if (selObject instanceof TreeElement)   {
                     TreeElement treeElement = (TreeElement) selObject;
                     Object dataObject = treeElement.getDataObject();
                     EAObjectProxy objectProxy = EAObjectProxy.createProxy(dataObject);

                     // Find the IProject because we might be on the diagram
                     if (objectProxy == null || objectProxy.getRepoTypeIdentifier().equals("Diagram"))   {
                        while (dataObject instanceof IProject == false)   {
                           treeElement = treeElement.getParent();
                           dataObject = treeElement.getDataObject();
                        }
                        objectProxy = EAObjectProxy.createProxy(dataObject);
                     }
                     if (objectProxy != null)   {
                        boolean canModify = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
                        // If the project was modified, the workspace is modified
                        if (canModify && requiresWorkspaceModification(target))   {
                           objectProxy = EAObjectProxy.createProxy(EARepoOpUtility.getWorkspace());
                           canModify = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
                        }

                        // If the project was modified, the diagram is also modified, where the
                        // target names one (transform delegates carry no diagram editor)
                        if (canModify && requiresDiagramModification(target))   {
                           // A null proxy here leaves canModify at the project's answer.
                           objectProxy = getDiagramElement(target);
                           if (objectProxy != null)   {
                              canModify = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
                           }
                        }
                        return canModify;
                     }
                  }
               }
               // The tree selection held no TreeElement that produced a proxy.
               return false;
            }
         }
         return false;
   }

   /**
    * The active part, when given, is examined in preference to the target. Targets treated as
    * diagram-only need just the diagram to be modifiable. Others need the project and, for
    * diagram-modifying targets, the diagram as well. Example: a SmartDragEditPartsTracker checks
    * only the diagram GUID. A UMFPaletteRoot checks the diagram's project and the diagram, and is
    * allowed only if both answers are true.
    */
   protected boolean canModifyDiagramPart(Object target, IWorkbenchPart activePart)   {

      Object currentTarget;
      if (activePart != null)   {
         currentTarget = activePart;
      }
      else   {
         currentTarget = target;
      }

      if (currentTarget instanceof DiagramEditor)   {
         DiagramEditor diagramEditor = (DiagramEditor) currentTarget;
         IDiagramElement diagramElement = diagramEditor.getProxyDiagram().getDiagramElement();
         // Diagram-only targets skip the project check entirely.
         if (requiresProjectModification(target) == false)   {
            EAObjectProxy objectProxy = EAObjectProxy.createProxy(diagramElement);
            return IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
         }
         else   {
            // See if we can get the project from the target
            IProject project = getProjectFromTarget(target);
            if (project == null)   {
               project = diagramElement.getProject();
            }
            EAObjectProxy objectProxy = EAObjectProxy.createProxy(project);
            boolean canModifyProject = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());

            // Project-modifying targets that also change the diagram need both GUIDs to be
            // modifiable.
            if (requiresDiagramModification(target))   {

               objectProxy = EAObjectProxy.createProxy(diagramElement);
               boolean canModifyDiagram = IRepoService.INSTANCE.getRepoStatusManager().canModify(objectProxy.getObjectGUID());
               if (canModifyProject && canModifyDiagram)   {
                  return true;
               }
               return false;
            }
            return canModifyProject;
         }
      }
      // Any part that is not a DiagramEditor is refused.
      return false;
   }

   /**
    * Re-reads the active part with the same editor fallback as canModify, then delegates to
    * canModifyDiagramPart.
    */
   protected boolean canModifyFromDiagram(Object target)   {

         Object activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
         if (activePart == null)
             activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
         if (activePart instanceof DiagramEditor)   {
         
            return canModifyDiagramPart(target, (IWorkbenchPart) activePart);
         }

         return false;
   }

   /**
    * Does the target require a diagram modification?
    * @return True if the given target requires a diagram modification
    */
   private boolean requiresDiagramModification(Object target)   {
      // These four target types change the diagram itself in addition to any project change.
      if (target instanceof UMFPaletteRoot || target instanceof TransformTaskDelegate || target
         instanceof TransformEventDelegate || target instanceof DiagramDropTargetModelView)   {
         return true;
      }
      return false;
   }

   /**
    * Get the diagram element from the diagram editor if the target is valid
    * @return an EAObjectProxy for the diagram element or null if the target is invalid
    */
   private EAObjectProxy getDiagramElement(Object target)   {

      // Both handled target types expose their DiagramEditor; the diagram element comes from its
      // proxy diagram.
      if (target instanceof UMFPaletteRoot)   {
         UMFPaletteRoot umfPaletteRoot = (UMFPaletteRoot) target;
         DiagramEditor editor = umfPaletteRoot.getDiagramEditor();
         IDiagramElement diagramElement = editor.getProxyDiagram().getDiagramElement();
         return EAObjectProxy.createProxy(diagramElement);
      }
      else if (target instanceof DiagramDropTargetModelView)   {
         DiagramDropTargetModelView dropView = (DiagramDropTargetModelView) target;
         DiagramEditor editor = dropView.getDiagramEditor();
         IDiagramElement diagramElement = editor.getProxyDiagram().getDiagramElement();
         return EAObjectProxy.createProxy(diagramElement);
      }

      // Every other target type yields null, which callers must allow for.
      return null;
   }

   /**
    * Does the target modify the workspace?
    * @return True if the given target requires a workspace modification
    */
   private boolean requiresWorkspaceModification(Object target)   {
      return false;
   }

   /**
    *  Given the reference to the target, get the project
    * @return the project if can be determined. Otherwise null
    */
   private IProject getProjectFromTarget(Object target)   {

      // Only a RefreshingPropertySection can supply a project. It is taken from the element in its
      // page's current selection. Other targets, or a selection without an element, give null.
      if (target instanceof RefreshingPropertySection)   {
         RefreshingPropertySection section = (RefreshingPropertySection) target;
         MultiInstancePropertySheetPage propertySheetPage = section.getPageAs();

         ISelection selection = propertySheetPage.getCurrentSelection();
         SelectionToModelConverter converter = new SelectionToModelConverter(selection);

         IElement element = converter.getElement();
         if (element != null)   {
            return element.getProject();
         }
      }
      return null;
   }

   /**
    * Does the given target cause a project modification?
    * @return True if the given target causes a project modification
    */
   private boolean requiresProjectModification(Object target)   {
      // These trackers, the dirty marker and the save delegate count as diagram-only. Every other
      // target, including null (instanceof is false for null), counts as a project modification.
      if (target instanceof AdjustLineSegmentTracker || target instanceof ETPanningSelectionTool || target
         instanceof SmartDragEditPartsTracker || target instanceof DiagramEditor.DiagramDirtyMarker || target instanceof SaveDiagramActionDelegate)   {
         return false;
      }
      return true;
   }
}
