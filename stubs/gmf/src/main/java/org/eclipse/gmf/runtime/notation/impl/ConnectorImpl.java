// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class ConnectorImpl extends EdgeImpl implements Connector {

	public ConnectorImpl() {
		this(NotationPackage.eINSTANCE.getConnector());
	}

	protected ConnectorImpl(EClass eClass) {
		super(eClass);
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
