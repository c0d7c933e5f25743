// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

/**
 * Stores only the target arrow; GMF's ArrowStyle also has a source arrow.
 */
public class ArrowStyleImpl extends MinimalEObjectImpl.Container implements ArrowStyle {

	public ArrowStyleImpl() {
		this(NotationPackage.eINSTANCE.getArrowStyle());
	}

	protected ArrowStyleImpl(EClass eClass) {
		eSetClass(eClass);
	}

	public ArrowType getArrowTarget() {
		return (ArrowType) NotationPackageImpl.get(this, "arrowTarget");
	}

	public void setArrowTarget(ArrowType value) {
		NotationPackageImpl.set(this, "arrowTarget", value);
	}

}
