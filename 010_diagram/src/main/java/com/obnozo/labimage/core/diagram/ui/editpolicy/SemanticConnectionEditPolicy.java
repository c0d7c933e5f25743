/*
 * Canonical policy for the project's container view. Semantic children come from the persisted
 * child nodes, a view counts as orphaned when its element is missing from that list, and a refresh
 * creates views, lays out new child views when there is more than one, and marks all new views
 * immutable. Syncing reacts only to the Project's areas feature, and the policy manages no
 * connections. The shared DiagramSemanticEditPolicy.toggled flag changes how children are
 * collected and whether a refresh flips LIEditorUtil.toggleState.
 */
package com.obnozo.labimage.core.diagram.ui.editpolicy;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.commands.DeferredLayoutCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalConnectionEditPolicy;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A SemanticConnectionEditpolicy.
 */
public class SemanticConnectionEditPolicy extends CanonicalConnectionEditPolicy
{

   /**
    * Built on the first call to getFeaturesToSynchronize and then reused for the life of this
    * policy.
    */
   Set featuresCache;

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.AbstractEditPolicy#getSemanticChildrenList()
    */
   @Override
   protected List<EObject> getSemanticChildrenList()
   {
	   // The flag is read once, so the whole walk uses one value.
	   boolean b = DiagramSemanticEditPolicy.toggled;
	   
      View viewObject = (View) getHost().getModel();
      ArrayList<EObject> semanticLIChildren = new ArrayList<EObject>();
      Iterator<?> iter = viewObject.getPersistedChildren().iterator();
      // with the flag set, the first element is taken before hasNext() is checked
      for (boolean first = b; first || iter.hasNext(); first = false)
      {
         // Entries that are not Nodes are skipped without being added.
         EObject nextNode = (EObject) iter.next();

         if (nextNode instanceof Node)
         {
            // A node whose element is null or has a container is added here, so the list can hold
            // null.
            if (((Node) nextNode).getElement() == null
                  || ((Node) nextNode).getElement().eContainer() != null)
            {

               semanticLIChildren.add(((Node) nextNode).getElement());
               // With the flag clear, the note and text check below is skipped, so each node is
               // added at most once; with it set, a note holding a contained element is added
               // twice.
               if (!b) 
               {
				continue;
               }
            }

            // A node whose element has no container is added only when it is a note or text shape.
            if (nextNode instanceof Shape
                  && (((Shape) nextNode).getType().equals(ViewType.NOTE) || ((Shape) nextNode).getType().equals(
                        ViewType.TEXT)))
            {
            	semanticLIChildren.add(((Node) nextNode).getElement());
            }
         }
      }
	return semanticLIChildren;
   }

   /**
    * 
    * <p>
    * Compare the semantics LI Children of the Host with it's visual children
    * </p>
    * <p>
    * A child View is orphaned only if it's element is not in the semantic LI
    * Children list.
    * </p>
    * 
    * @param semanticLIChildren
    * @param view
    * @return
    */
   @Override
   protected boolean isOrphaned(Collection semanticLIChildren, View view)
   {
       // contains uses equals, so a view with a null element is kept whenever some node
       // contributed null to the list.
       if (!semanticLIChildren.contains(view.getElement()))
       {
         return true;
      }
      return false;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#refreshSemantic()
    */
   @Override
   protected void refreshSemantic()
   {
	   boolean b = DiagramSemanticEditPolicy.toggled;
	   
      // Child views are refreshed before connection views, and both results are collected.
      List createdViews = new LinkedList();
      createdViews.addAll(refreshSemanticChildren());

      List createdConnectionViews = new LinkedList();
      createdConnectionViews.addAll(refreshSemanticConnections());

      // Layout runs only when more than one child view was created; connection views are added to
      // the list afterwards, so they are made immutable but never laid out.
      if (createdViews.size() > 1)
      {
         // perform a layout of the container
         DeferredLayoutCommand layoutCmd = new DeferredLayoutCommand(host().getEditingDomain(), createdViews, host());
         executeCommand(new ICommandProxy(layoutCmd));
      }

      createdViews.addAll(createdConnectionViews);

      makeViewsImmutable(createdViews);
      
      // The shared state is flipped only after the new views have been made immutable.
      if (b)
       {
     	 LIEditorUtil.toggleState = !LIEditorUtil.toggleState;
      }
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#getDefaultFactoryHint()
    */
   @Override
   protected String getDefaultFactoryHint()
   {
      // Returning null supplies no default factory hint.
      return null;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#getFeaturesToSynchronize()
    */
   @Override
   protected Set getFeaturesToSynchronize()
   {
      if (featuresCache == null)
      {
         featuresCache = new HashSet();
         // Only changes to the Project's areas feature trigger a sync.
         featuresCache.add(DatamodelProjectPackage.eINSTANCE.getProject_Areas());
      }
      return featuresCache;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#getSemanticConnectionsList()
    */
   @Override
   protected List getSemanticConnectionsList()
   {
      // No semantic connections exist, so refreshSemanticConnections has nothing to create from.
      return Collections.EMPTY_LIST;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#getSourceElement(org.eclipse.emf.ecore.EObject)
    */
   @Override
   protected EObject getSourceElement(EObject relationship)
   {
      return null;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#getTargetElement(org.eclipse.emf.ecore.EObject)
    */
   @Override
   protected EObject getTargetElement(EObject relationship)
   {
      return null;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#shouldDeleteView(org.eclipse.gmf.runtime.notation.View)
    */
   @Override
   protected boolean shouldDeleteView(View view)
   {
      // Every view that the refresh finds orphaned may be deleted.
      return true;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy#shouldIncludeConnection(org.eclipse.gmf.runtime.notation.Edge,
    *      java.util.Collection)
    */
   @Override
   protected boolean shouldIncludeConnection(Edge connector, Collection existingEditParts)
   {
       // Existing connection edit parts are never included.
       return false;
   }

}
