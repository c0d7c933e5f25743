// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.gmf.runtime.notation.*;

public class NotationFactoryImpl extends EFactoryImpl implements NotationFactory {

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getName()) {
		case "Node": return createNode();
		case "Shape": return createShape();
		case "Edge": return createEdge();
		case "Connector": return createConnector();
		case "Diagram": return createDiagram();
		case "Location": return createLocation();
		case "Size": return createSize();
		case "Bounds": return createBounds();
		case "ShapeStyle": return createShapeStyle();
		case "LineTypeStyle": return createLineTypeStyle();
		case "ArrowStyle": return createArrowStyle();
		// Any other name ends here, including classes that GMF's factory does create, such as
		// FontStyle, FillStyle or DecorationNode; this stub declares those styles abstract.
		default: throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/** Enum values are read back as the enumerator constants (LineType, ArrowType, MeasurementUnit). */
	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		if (eDataType instanceof EEnum) {
			EEnumLiteral literal = ((EEnum) eDataType).getEEnumLiteralByLiteral(initialValue);
			if (literal == null)
				throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
			return literal.getInstance();
		}
		return super.createFromString(eDataType, initialValue);
	}

	public Node createNode() { return new NodeImpl(); }
	public Shape createShape() { return new ShapeImpl(); }
	public Edge createEdge() { return new EdgeImpl(); }
	public Connector createConnector() { return new ConnectorImpl(); }
	public Diagram createDiagram() { return new DiagramImpl(); }
	public Location createLocation() { return new LocationImpl(); }
	public Size createSize() { return new SizeImpl(); }
	public Bounds createBounds() { return new BoundsImpl(); }
	public ShapeStyle createShapeStyle() { return new ShapeStyleImpl(); }
	public LineTypeStyle createLineTypeStyle() { return new LineTypeStyleImpl(); }
	public ArrowStyle createArrowStyle() { return new ArrowStyleImpl(); }
}
