// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.notation.*;

public class DiagramImpl extends ViewImpl implements Diagram {

	public DiagramImpl() {
		this(NotationPackage.eINSTANCE.getDiagram());
	}

	protected DiagramImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) NotationPackageImpl.get(this, "name");
	}

	public void setName(String value) {
		NotationPackageImpl.set(this, "name", value);
	}

	public MeasurementUnit getMeasurementUnit() {
		return (MeasurementUnit) NotationPackageImpl.get(this, "measurementUnit");
	}

	public void setMeasurementUnit(MeasurementUnit value) {
		NotationPackageImpl.set(this, "measurementUnit", value);
	}

	@SuppressWarnings("rawtypes")
	public EList getEdges() {
		// GMF's getEdges joins persisted and transient edges; this stub has one contained edges
		// list.
		return (EList) NotationPackageImpl.get(this, "edges");
	}

}
