// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class EdgeImpl extends ViewImpl implements Edge {

	public EdgeImpl() {
		this(NotationPackage.eINSTANCE.getEdge());
	}

	protected EdgeImpl(EClass eClass) {
		super(eClass);
	}

	public View getSource() {
		return (View) NotationPackageImpl.get(this, "source");
	}

	public void setSource(View value) {
		NotationPackageImpl.set(this, "source", value);
	}

	public View getTarget() {
		return (View) NotationPackageImpl.get(this, "target");
	}

	public void setTarget(View value) {
		NotationPackageImpl.set(this, "target", value);
	}

}
