// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.tools): the served connection creation tool, for an element type.
package org.eclipse.gmf.runtime.diagram.ui.tools;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class ConnectionCreationTool extends org.eclipse.gef.tools.ConnectionCreationTool {

	private IElementType elementType;

	public ConnectionCreationTool() {
	}

	public ConnectionCreationTool(IElementType elementType) {
		this.elementType = elementType;
	}

	public IElementType getElementType() {
		return elementType;
	}
}
