// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): a document that holds its content.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public abstract class AbstractDocument implements IDocument {

	private Object content;

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
