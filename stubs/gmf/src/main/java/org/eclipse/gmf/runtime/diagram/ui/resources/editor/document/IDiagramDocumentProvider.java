// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): a provider of diagram documents.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.IEditorInput;

public interface IDiagramDocumentProvider extends IDocumentProvider {

	IDiagramDocument getDiagramDocument(Object element);

	IEditorInput createInputWithEditingDomain(IEditorInput input, TransactionalEditingDomain editingDomain);
}
