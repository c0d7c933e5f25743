// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.DiagramEditingDomainFactory): makes the editing domains
// of the diagram editors.
package org.eclipse.gmf.runtime.diagram.core;

import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;

public class DiagramEditingDomainFactory extends GMFEditingDomainFactory {

	private static final DiagramEditingDomainFactory INSTANCE = new DiagramEditingDomainFactory();

	public static DiagramEditingDomainFactory getInstance() {
		return INSTANCE;
	}
}
