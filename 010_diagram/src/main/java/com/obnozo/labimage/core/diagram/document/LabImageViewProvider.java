/*
 * Chooses view factories: every diagram gets pixel units through PixelDiagramViewFactory, and
 * nodes are split by semantic hint into note, text or default shapes.
 */
package com.obnozo.labimage.core.diagram.document;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.diagram.core.providers.AbstractViewProvider;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.NoteViewFactory;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.TextShapeViewFactory;
import org.eclipse.gmf.runtime.notation.View;

public class LabImageViewProvider extends AbstractViewProvider {

	protected Class<?> getDiagramViewClass(IAdaptable semanticAdapter,
			String diagramKind) 
	{
		return PixelDiagramViewFactory.class;
	}
	
	protected Class<?> getNodeViewClass(IAdaptable semanticAdapter,
			View containerView, String semanticHint) 
	{
		// The null check comes first so the equals calls below cannot fail; any hint other than
		// note or text also gets the default factory.
		if(semanticHint == null) return DefaultShapeViewFactory.class;
		
		if (semanticHint.equals(ViewType.NOTE)) return NoteViewFactory.class;
		if (semanticHint.equals(ViewType.TEXT)) return TextShapeViewFactory.class;
		
		return DefaultShapeViewFactory.class;
	}
	
}
