// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): the roles of the diagram edit policies.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

public interface EditPolicyRoles {

	String CREATION_ROLE = "CreationPolicy";
	String SEMANTIC_ROLE = "SemanticPolicy";
	String CANONICAL_ROLE = "Canonical";
}
