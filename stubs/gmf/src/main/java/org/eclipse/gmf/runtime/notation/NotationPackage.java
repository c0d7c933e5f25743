// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.gmf.runtime.notation.impl.NotationPackageImpl;

/** The notation EPackage: one EClass per model interface, with the features the project and the stand-in use. */
public interface NotationPackage extends EPackage {
	String eNAME = "notation";
	String eNS_URI = "http://www.eclipse.org/gmf/runtime/1.0.1/notation";
	String eNS_PREFIX = "notation";
	NotationPackage eINSTANCE = NotationPackageImpl.init();

	EClass getView();
	EClass getNode();
	EClass getEdge();
	EClass getDiagram();
	EClass getConnector();
	EClass getShape();
	EClass getLayoutConstraint();
	EClass getLocation();
	EClass getSize();
	EClass getBounds();
	EClass getStyle();
	EClass getFillStyle();
	EClass getFontStyle();
	EClass getLineStyle();
	EClass getLineTypeStyle();
	EClass getArrowStyle();
	EClass getDescriptionStyle();
	EClass getRoundedCornersStyle();
	EClass getShapeStyle();
	EClass getConnectorStyle();
	EEnum getLineType();
	EEnum getArrowType();
	EEnum getMeasurementUnit();
	NotationFactory getNotationFactory();
}
