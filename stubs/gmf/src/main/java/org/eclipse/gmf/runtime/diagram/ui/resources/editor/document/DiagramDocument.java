// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): a diagram document.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * The diagram is the content cast to Diagram; the editing domain is set separately.
 */
public class DiagramDocument extends AbstractDocument implements IDiagramDocument {

	private TransactionalEditingDomain editingDomain;

	public DiagramDocument() {
	}

	public Diagram getDiagram() {
		return (Diagram) getContent();
	}

	public TransactionalEditingDomain getEditingDomain() {
		return editingDomain;
	}

	public void setEditingDomain(TransactionalEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}
}
