// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class ShapeStyleImpl extends MinimalEObjectImpl.Container implements ShapeStyle {

	public ShapeStyleImpl() {
		this(NotationPackage.eINSTANCE.getShapeStyle());
	}

	protected ShapeStyleImpl(EClass eClass) {
		eSetClass(eClass);
	}

	public int getFontColor() {
		return NotationPackageImpl.getInt(this, "fontColor");
	}

	public void setFontColor(int value) {
		NotationPackageImpl.set(this, "fontColor", value);
	}

	public String getFontName() {
		return (String) NotationPackageImpl.get(this, "fontName");
	}

	public void setFontName(String value) {
		NotationPackageImpl.set(this, "fontName", value);
	}

	public int getFontHeight() {
		return NotationPackageImpl.getInt(this, "fontHeight");
	}

	public void setFontHeight(int value) {
		NotationPackageImpl.set(this, "fontHeight", value);
	}

	public String getDescription() {
		return (String) NotationPackageImpl.get(this, "description");
	}

	public void setDescription(String value) {
		NotationPackageImpl.set(this, "description", value);
	}

	public int getFillColor() {
		return NotationPackageImpl.getInt(this, "fillColor");
	}

	public void setFillColor(int value) {
		NotationPackageImpl.set(this, "fillColor", value);
	}

	public int getLineColor() {
		return NotationPackageImpl.getInt(this, "lineColor");
	}

	public void setLineColor(int value) {
		NotationPackageImpl.set(this, "lineColor", value);
	}

	public int getLineWidth() {
		return NotationPackageImpl.getInt(this, "lineWidth");
	}

	public void setLineWidth(int value) {
		NotationPackageImpl.set(this, "lineWidth", value);
	}

}
