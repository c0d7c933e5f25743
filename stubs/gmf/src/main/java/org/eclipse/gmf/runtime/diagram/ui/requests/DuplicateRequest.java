// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.requests): duplicates the elements of edit parts.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.GroupRequest;

public class DuplicateRequest extends GroupRequest {

	private Point offset;

	public DuplicateRequest() {
		super(RequestConstants.REQ_DUPLICATE);
	}

	public Point getOffset() {
		return offset;
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}
}
