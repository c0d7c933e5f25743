// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.IDocumentEditor).
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts;

import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;

/**
 * An editor that exposes its document provider.
 */
public interface IDocumentEditor {

	IDocumentProvider getDocumentProvider();
}
