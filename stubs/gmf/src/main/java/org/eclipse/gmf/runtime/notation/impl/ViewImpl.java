// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EModelElementImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public abstract class ViewImpl extends EModelElementImpl implements View {

	protected ViewImpl(EClass eClass) {
		eSetClass(eClass);
	}

	public String getType() {
		return (String) NotationPackageImpl.get(this, "type");
	}

	public void setType(String value) {
		NotationPackageImpl.set(this, "type", value);
	}

	/** The element set on this view, else the element of the view that holds it. */
	public EObject getElement() {
		if (isSetElement())
			return (EObject) NotationPackageImpl.get(this, "element");
		return eContainer() instanceof View ? ((View) eContainer()).getElement() : null;
	}

	public void setElement(EObject value) {
		NotationPackageImpl.set(this, "element", value);
	}

	public boolean isSetElement() {
		return eIsSet(eClass().getEStructuralFeature("element"));
	}

	public void unsetElement() {
		eUnset(eClass().getEStructuralFeature("element"));
	}

	@SuppressWarnings("rawtypes")
	public EList getChildren() {
		return (EList) NotationPackageImpl.get(this, "children");
	}

	@SuppressWarnings("rawtypes")
	public EList getPersistedChildren() {
		return (EList) NotationPackageImpl.get(this, "children");
	}

	@SuppressWarnings("rawtypes")
	public EList getSourceEdges() {
		return (EList) NotationPackageImpl.get(this, "sourceEdges");
	}

	@SuppressWarnings("rawtypes")
	public EList getTargetEdges() {
		return (EList) NotationPackageImpl.get(this, "targetEdges");
	}

	@SuppressWarnings("rawtypes")
	public EList getStyles() {
		return (EList) NotationPackageImpl.get(this, "styles");
	}

	/** A view that is itself a style of the given class answers itself; otherwise the first such style in its styles. */
	public Style getStyle(EClass eClass) {
		if (eClass.isInstance(this))
			return (Style) this;
		for (Object style : getStyles())
			if (eClass.isInstance(style))
				return (Style) style;
		return null;
	}

	public Diagram getDiagram() {
		for (EObject o = this; o != null; o = o.eContainer())
			if (o instanceof Diagram)
				return (Diagram) o;
		return null;
	}

}
