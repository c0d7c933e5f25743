// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): the content that an editor edits.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public interface IDocument {

	Object getContent();

	void setContent(Object content);
}
