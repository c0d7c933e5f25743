// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions): debug option names.
package org.eclipse.gmf.runtime.diagram.ui.internal;

public final class DiagramUIDebugOptions {

	public static final String EXCEPTIONS_CATCHING = "/debug/exceptions/catching";
}
