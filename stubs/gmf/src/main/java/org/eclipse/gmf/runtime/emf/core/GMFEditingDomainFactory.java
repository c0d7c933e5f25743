// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory): the served workspace editing
// domain factory under GMF's name.
package org.eclipse.gmf.runtime.emf.core;

import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;

public class GMFEditingDomainFactory extends WorkspaceEditingDomainFactory {

	public static final GMFEditingDomainFactory INSTANCE = new GMFEditingDomainFactory();
}
