// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

public interface FontStyle extends Style {
	int getFontColor();
	void setFontColor(int value);
	String getFontName();
	void setFontName(String value);
	int getFontHeight();
	void setFontHeight(int value);
}
