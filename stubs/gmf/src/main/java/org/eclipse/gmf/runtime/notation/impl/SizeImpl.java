// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class SizeImpl extends MinimalEObjectImpl.Container implements Size {

	public SizeImpl() {
		this(NotationPackage.eINSTANCE.getSize());
	}

	protected SizeImpl(EClass eClass) {
		eSetClass(eClass);
	}

	public int getWidth() {
		return NotationPackageImpl.getInt(this, "width");
	}

	public void setWidth(int value) {
		NotationPackageImpl.set(this, "width", value);
	}

	public int getHeight() {
		return NotationPackageImpl.getInt(this, "height");
	}

	public void setHeight(int value) {
		NotationPackageImpl.set(this, "height", value);
	}

}
