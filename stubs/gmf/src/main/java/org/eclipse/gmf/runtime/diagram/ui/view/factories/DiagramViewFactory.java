// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a diagram of a kind for an element.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.view.factories.DiagramFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.gmf.runtime.notation.NotationFactory;

public class DiagramViewFactory implements DiagramFactory {

	public DiagramViewFactory() {
	}

	public Diagram createDiagram(IAdaptable semanticAdapter, String diagramKind, PreferencesHint preferencesHint) {
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setType(diagramKind == null ? "" : diagramKind);
		diagram.setMeasurementUnit(getMeasurementUnit());
		EObject element = semanticAdapter == null ? null : (EObject) semanticAdapter.getAdapter(EObject.class);
		if (element != null)
			diagram.setElement(element);
		return diagram;
	}

	protected MeasurementUnit getMeasurementUnit() {
		// This stub returns pixels; GMF's own DiagramViewFactory returns himetric units here.
		return MeasurementUnit.PIXEL_LITERAL;
	}
}
