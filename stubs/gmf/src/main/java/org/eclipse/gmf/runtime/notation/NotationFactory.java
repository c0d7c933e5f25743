// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EFactory;

public interface NotationFactory extends EFactory {
	NotationFactory eINSTANCE = NotationPackage.eINSTANCE.getNotationFactory();

	Node createNode();
	Shape createShape();
	Edge createEdge();
	Connector createConnector();
	Diagram createDiagram();
	Location createLocation();
	Size createSize();
	Bounds createBounds();
	ShapeStyle createShapeStyle();
	LineTypeStyle createLineTypeStyle();
	ArrowStyle createArrowStyle();
}
