/*
 * Supplies GMF edit parts for the image diagram. Note-attachment edges get the project's own edge
 * edit part class, other edges fall back to the inherited provider, and each diagram gets an
 * ImageDiagramRootEditPart built from the diagram's measurement unit. When
 * DiagramEditPartFactory.swapOrder is set, each fallback edge lookup also flips the shared
 * LIEditorUtil.toggleState, which DiagramSemanticEditPolicy reads and SemanticConnectionEditPolicy
 * also flips.
 */
package com.obnozo.labimage.core.diagram.ui.editpart.factory;

import com.obnozo.labimage.core.diagram.editpart.ImageDiagramRootEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteAttachmentEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.gef.RootEditPart;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.providers.internal.DiagramEditPartProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public class LIEditPartProvider extends DiagramEditPartProvider
{
   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.providers.AbstractEditPartProvider#getEdgeEditPartClass(org.eclipse.gmf.runtime.notation.View)
    */
   @Override
   protected Class<?> getEdgeEditPartClass(View view)
   {
	  // The static flag is read once into a local, so this call acts on one value throughout.
	  boolean b = DiagramEditPartFactory.swapOrder;
      
         // Only views whose type string equals ViewType.NOTEATTACHMENT get the project-specific
         // class; note attachments never touch the toggle.
         if (view.getType().equals(ViewType.NOTEATTACHMENT))
         {
            return LINoteAttachmentEditPart.class;
         }
         else
         {
            // The inherited lookup runs first, so the state is flipped only after a class has been
            // resolved.
            Class<?> n = super.getEdgeEditPartClass(view);
            
            if (b)
            {
            	LIEditorUtil.toggleState = !LIEditorUtil.toggleState;
            }
            	
            return n;
         }
      

   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.providers.AbstractEditPartProvider#createRootEditPart(org.eclipse.gmf.runtime.notation.Diagram)
    */
   @Override
   public RootEditPart createRootEditPart(Diagram diagram)
   {
      // The root edit part is built with the unit stored on the diagram.
      return new ImageDiagramRootEditPart(diagram.getMeasurementUnit());
   }

}
