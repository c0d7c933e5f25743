// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.common.util.EList;

public interface Diagram extends View {
	String getName();
	void setName(String value);
	MeasurementUnit getMeasurementUnit();
	void setMeasurementUnit(MeasurementUnit value);
	@SuppressWarnings("rawtypes")
	EList getEdges();
}
