// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.requests): the request types of the diagram requests.
package org.eclipse.gmf.runtime.diagram.ui.requests;

public interface RequestConstants extends org.eclipse.gef.RequestConstants {

	String REQ_SEMANTIC_WRAPPER = "semantic_wrapper";
	String REQ_DUPLICATE = "duplicate";
}
