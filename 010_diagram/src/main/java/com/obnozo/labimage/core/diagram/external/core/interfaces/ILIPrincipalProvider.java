package com.obnozo.labimage.core.diagram.external.core.interfaces;

/**
 * Prefer getPrincipalType and isGlp, because getPrincipalName is deprecated.
 */
public interface ILIPrincipalProvider {
	
	/**
	 * Returns the type of the principal.
	 */
	public int getPrincipalType();
	
	/**
	 * Returns the name of the principal.
	 */
	@Deprecated
	public String getPrincipalName();
	
	/**
	 * Returns true if the edited element relates to the current GLP study
	 */
	public boolean isGlp();	
}
