/*
 * Keeps an area's diagram children in step with its model. The semantic children are the Area's
 * own children list in model order, and the canonical sync reacts to changes in the area's
 * children and coordinates features. The shared flag DiagramSemanticEditPolicy.toggled changes how
 * that list is walked.
 */
package com.obnozo.labimage.core.diagram.ui.editpolicy;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

public class AreaCanonicalEditPolicy extends CanonicalEditPolicy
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
   protected List<?> getSemanticChildrenList()
   {
	   boolean b = DiagramSemanticEditPolicy.toggled;
      View viewObject = (View) getHost().getModel();
      ArrayList<EObject> semanticLIChildren = new ArrayList<EObject>();

      // The host view's element must be an Area; any other element type fails this cast with a
      // ClassCastException.
      Area reg = (Area) viewObject.getElement();

      Iterator<?> it = reg.getChildren().iterator();
      // with the flag set, the first element is taken before hasNext() is checked
      for (boolean first = b; first || it.hasNext(); first = false)
      {
         final EObject childElement = (EObject) it.next();

         semanticLIChildren.add(childElement);
      }
      // A new list is built on each call, so callers can change it without touching the model's
      // list.
      return semanticLIChildren;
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
         featuresCache.add(DatamodelProjectPackage.eINSTANCE.getArea_Children());
         // Only these two features trigger a sync; changes to other Area features do not.
         featuresCache.add(DatamodelProjectPackage.eINSTANCE.getArea_Coordinates());
      }
      return featuresCache;
   }

}
