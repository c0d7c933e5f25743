// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface LineStyle extends Style {
	int getLineColor();
	void setLineColor(int value);
	int getLineWidth();
	void setLineWidth(int value);
}
