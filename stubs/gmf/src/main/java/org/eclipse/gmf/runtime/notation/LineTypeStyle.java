// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface LineTypeStyle extends Style {
	LineType getLineType();
	void setLineType(LineType value);
}
