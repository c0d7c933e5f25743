// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class NodeImpl extends ViewImpl implements Node {

	public NodeImpl() {
		this(NotationPackage.eINSTANCE.getNode());
	}

	protected NodeImpl(EClass eClass) {
		super(eClass);
	}

	public LayoutConstraint getLayoutConstraint() {
		return (LayoutConstraint) NotationPackageImpl.get(this, "layoutConstraint");
	}

	public void setLayoutConstraint(LayoutConstraint value) {
		NotationPackageImpl.set(this, "layoutConstraint", value);
	}

}
