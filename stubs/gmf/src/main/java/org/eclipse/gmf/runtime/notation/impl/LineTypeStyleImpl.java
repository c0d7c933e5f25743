// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class LineTypeStyleImpl extends MinimalEObjectImpl.Container implements LineTypeStyle {

	public LineTypeStyleImpl() {
		this(NotationPackage.eINSTANCE.getLineTypeStyle());
	}

	protected LineTypeStyleImpl(EClass eClass) {
		eSetClass(eClass);
	}

	public LineType getLineType() {
		return (LineType) NotationPackageImpl.get(this, "lineType");
	}

	public void setLineType(LineType value) {
		NotationPackageImpl.set(this, "lineType", value);
	}

}
