package com.obnozo.labimage.core.diagram.ui.editpart.factory;

import com.obnozo.labimage.core.diagram.demo.NoteDiagramUtil;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * This factory is used to create appropriate editparts according to the project type
 */
public class DiagramEditPartFactory implements EditPartFactory
{

	public static boolean swapOrder = false;
   /**
    * Creates the edit parts based on the project type
    *
    * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
    */
   @Override
   public EditPart createEditPart(EditPart context, Object model)
   {
		boolean b = swapOrder;
      if (model instanceof View)
      {
         View view = (View) model;
         String type = getProjectType((View) view);

         if (view instanceof Diagram)
         {
            ILIEditPart editPart  = NoteDiagramUtil.createEditPart(type);
            editPart.setModel(view);
            return editPart;
         }
         else if (view instanceof Node)
         {
            int visualID;
            try
            {
               visualID = Integer
                     .parseInt(((View) view).getType());
            }
            catch (NumberFormatException e)
            {
               return null;
            }

            Iterator<?> availableParts = NoteDiagramUtil.createEditParts(type).iterator();
            // with the flag set, the first element is taken before hasNext() is checked
            for (boolean first = b; first || availableParts.hasNext(); first = false)
            {
               ILIEditPart availablePart = (ILIEditPart) availableParts.next();
               if (availablePart.getVisualId() == visualID)
               {
                  availablePart.setModel(view);
                  return availablePart;
               }
            }

         }

      }
      return null;
   }

   private String getProjectType(View view)
   {
	   boolean b = swapOrder;
      // with the flag set, the given view itself is not checked
      if (b)
      {
         view = (View) view.eContainer();
      }
      while (true)
      {
         if (view instanceof Diagram)
         {
            return ((Project) view.getElement()).getType();
         }
         view = (View) view.eContainer();
      }
   }
}
