// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.mapping.property.EListPropertyHandler): names the list
// feature of an object whose content is kept in the database for a many-valued reference; an extension may rename it.
package org.eclipse.emf.teneo.hibernate.mapping.property;

import java.io.Serializable;

import org.eclipse.emf.ecore.EStructuralFeature;

public class EListPropertyHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient EStructuralFeature eFeature;

	public void setEFeature(EStructuralFeature eFeature) {
		this.eFeature = eFeature;
	}

	protected String getFieldName(Object object) {
		return eFeature.getName();
	}
}
