// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class LocationImpl extends MinimalEObjectImpl.Container implements Location {

	public LocationImpl() {
		this(NotationPackage.eINSTANCE.getLocation());
	}

	protected LocationImpl(EClass eClass) {
		eSetClass(eClass);
	}

	public int getX() {
		return NotationPackageImpl.getInt(this, "x");
	}

	public void setX(int value) {
		NotationPackageImpl.set(this, "x", value);
	}

	public int getY() {
		return NotationPackageImpl.getInt(this, "y");
	}

	public void setY(int value) {
		NotationPackageImpl.set(this, "y", value);
	}

}
