// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.gmf.runtime.notation.*;

/**
 * The notation package, built in code: its EClasses carry the features below, and the *Impl classes keep their values
 * through eGet/eSet on these features, so that EMF (notifications, containment, commands) and Teneo see a plain EMF model.
 */
public class NotationPackageImpl extends EPackageImpl implements NotationPackage {

	private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
	private static final EcorePackage TYPES = EcorePackage.eINSTANCE;

	private EClass view, node, edge, diagram, connector, shape, layoutConstraint, location, size, bounds, style, fillStyle,
			fontStyle, lineStyle, lineTypeStyle, arrowStyle, descriptionStyle, roundedCornersStyle, shapeStyle, connectorStyle;
	private EEnum lineType, arrowType, measurementUnit;

	private NotationPackageImpl() {
		super(eNS_URI, new NotationFactoryImpl());
	}

	public static NotationPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof NotationPackage)
			return (NotationPackage) registered;
		NotationPackageImpl p = new NotationPackageImpl();
		p.setName(eNAME);
		p.setNsURI(eNS_URI);
		p.setNsPrefix(eNS_PREFIX);
		p.build();
		p.createResource(eNS_URI);
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
		return p;
	}

	private void build() {
		lineType = enumeration("LineType", LineType.class, LineType.SOLID_LITERAL, LineType.DASH_LITERAL, LineType.DOT_LITERAL,
				LineType.DASH_DOT_LITERAL, LineType.DASH_DOT_DOT_LITERAL);
		arrowType = enumeration("ArrowType", ArrowType.class, ArrowType.NONE_LITERAL, ArrowType.OPEN_ARROW_LITERAL,
				ArrowType.SOLID_ARROW_LITERAL);
		// Only the pixel unit is registered here, while GMF's MeasurementUnit also has a HIMETRIC
		// unit; a diagram saved in HIMETRIC makes createFromString in the factory throw
		// IllegalArgumentException here.
		measurementUnit = enumeration("MeasurementUnit", MeasurementUnit.class, MeasurementUnit.PIXEL_LITERAL);

		style = type("Style", Style.class, true);
		fillStyle = type("FillStyle", FillStyle.class, true, style);
		attribute(fillStyle, "fillColor", TYPES.getEInt(), "16777215");
		// FontStyle has only these three attributes here; GMF's FontStyle also has bold, italic,
		// underline and strikeThrough flags.
		fontStyle = type("FontStyle", FontStyle.class, true, style);
		attribute(fontStyle, "fontColor", TYPES.getEInt(), "0");
		attribute(fontStyle, "fontName", TYPES.getEString(), null);
		attribute(fontStyle, "fontHeight", TYPES.getEInt(), "9");
		lineStyle = type("LineStyle", LineStyle.class, true, style);
		attribute(lineStyle, "lineColor", TYPES.getEInt(), "0");
		attribute(lineStyle, "lineWidth", TYPES.getEInt(), "1");
		descriptionStyle = type("DescriptionStyle", DescriptionStyle.class, true, style);
		attribute(descriptionStyle, "description", TYPES.getEString(), "");
		// RoundedCornersStyle carries no attribute here, whereas GMF's holds a
		// roundedBendpointsRadius.
		roundedCornersStyle = type("RoundedCornersStyle", RoundedCornersStyle.class, true, style);
		shapeStyle = type("ShapeStyle", ShapeStyle.class, false, fontStyle, descriptionStyle, fillStyle, lineStyle, roundedCornersStyle);
		// ConnectorStyle extends only LineStyle here; GMF's also extends RoutingStyle, so routing
		// and smoothness are absent.
		connectorStyle = type("ConnectorStyle", ConnectorStyle.class, true, lineStyle);
		lineTypeStyle = type("LineTypeStyle", LineTypeStyle.class, false, style);
		attribute(lineTypeStyle, "lineType", lineType, null);
		arrowStyle = type("ArrowStyle", ArrowStyle.class, false, style);
		attribute(arrowStyle, "arrowTarget", arrowType, null);

		layoutConstraint = type("LayoutConstraint", LayoutConstraint.class, true);
		location = type("Location", Location.class, false, layoutConstraint);
		attribute(location, "x", TYPES.getEInt(), "0");
		attribute(location, "y", TYPES.getEInt(), "0");
		size = type("Size", Size.class, false, layoutConstraint);
		attribute(size, "width", TYPES.getEInt(), "-1");
		attribute(size, "height", TYPES.getEInt(), "-1");
		bounds = type("Bounds", Bounds.class, false, location, size);

		view = type("View", View.class, true, TYPES.getEModelElement());
		edge = type("Edge", Edge.class, false, view);
		attribute(view, "type", TYPES.getEString(), "");
		EReference element = reference(view, "element", TYPES.getEObject(), false, false);
		element.setUnsettable(true);
		// One contained children list serves both getChildren and getPersistedChildren here; GMF
		// keeps persisted and transient children apart and joins them in getChildren.
		reference(view, "children", view, true, true);
		reference(view, "styles", style, true, true);
		EReference sourceEdges = reference(view, "sourceEdges", edge, true, false);
		EReference targetEdges = reference(view, "targetEdges", edge, true, false);
		EReference source = reference(edge, "source", view, false, false);
		EReference target = reference(edge, "target", view, false, false);
		sourceEdges.setEOpposite(source);
		source.setEOpposite(sourceEdges);
		targetEdges.setEOpposite(target);
		target.setEOpposite(targetEdges);
		node = type("Node", Node.class, false, view);
		reference(node, "layoutConstraint", layoutConstraint, false, true);
		diagram = type("Diagram", Diagram.class, false, view);
		attribute(diagram, "name", TYPES.getEString(), "");
		attribute(diagram, "measurementUnit", measurementUnit, null);
		reference(diagram, "edges", edge, true, true);
		connector = type("Connector", Connector.class, false, edge, connectorStyle);
		shape = type("Shape", Shape.class, false, node, shapeStyle);
	}

	private EClass type(String name, Class<?> instanceClass, boolean isAbstract, EClass... supers) {
		EClass c = ECORE.createEClass();
		c.setName(name);
		c.setInstanceClass(instanceClass);
		c.setAbstract(isAbstract);
		for (EClass s : supers)
			c.getESuperTypes().add(s);
		getEClassifiers().add(c);
		return c;
	}

	private EEnum enumeration(String name, Class<?> instanceClass, Enumerator... literals) {
		EEnum e = ECORE.createEEnum();
		e.setName(name);
		e.setInstanceClass(instanceClass);
		for (Enumerator l : literals) {
			EEnumLiteral literal = ECORE.createEEnumLiteral();
			literal.setName(l.getName());
			literal.setLiteral(l.getLiteral());
			literal.setValue(l.getValue());
			literal.setInstance(l);
			e.getELiterals().add(literal);
		}
		getEClassifiers().add(e);
		return e;
	}

	private static EAttribute attribute(EClass owner, String name, EClassifier type, String defaultValue) {
		EAttribute a = ECORE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		if (defaultValue != null)
			a.setDefaultValueLiteral(defaultValue);
		owner.getEStructuralFeatures().add(a);
		return a;
	}

	private static EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference r = ECORE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setUpperBound(many ? -1 : 1);
		r.setContainment(containment);
		r.setResolveProxies(!containment);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	/** The value of the named feature of a notation object. */
	static Object get(EObject object, String feature) {
		return object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	/** Sets the named feature of a notation object. */
	static void set(EObject object, String feature, Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	static int getInt(EObject object, String feature) {
		return ((Integer) get(object, feature)).intValue();
	}

	public EClass getView() { return view; }
	public EClass getNode() { return node; }
	public EClass getEdge() { return edge; }
	public EClass getDiagram() { return diagram; }
	public EClass getConnector() { return connector; }
	public EClass getShape() { return shape; }
	public EClass getLayoutConstraint() { return layoutConstraint; }
	public EClass getLocation() { return location; }
	public EClass getSize() { return size; }
	public EClass getBounds() { return bounds; }
	public EClass getStyle() { return style; }
	public EClass getFillStyle() { return fillStyle; }
	public EClass getFontStyle() { return fontStyle; }
	public EClass getLineStyle() { return lineStyle; }
	public EClass getLineTypeStyle() { return lineTypeStyle; }
	public EClass getArrowStyle() { return arrowStyle; }
	public EClass getDescriptionStyle() { return descriptionStyle; }
	public EClass getRoundedCornersStyle() { return roundedCornersStyle; }
	public EClass getShapeStyle() { return shapeStyle; }
	public EClass getConnectorStyle() { return connectorStyle; }
	public EEnum getLineType() { return lineType; }
	public EEnum getArrowType() { return arrowType; }
	public EEnum getMeasurementUnit() { return measurementUnit; }
	public NotationFactory getNotationFactory() { return (NotationFactory) getEFactoryInstance(); }
}
