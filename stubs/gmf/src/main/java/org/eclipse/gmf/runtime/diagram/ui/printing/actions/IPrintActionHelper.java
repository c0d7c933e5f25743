// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.printing.actions.IPrintActionHelper): prints a part.
package org.eclipse.gmf.runtime.diagram.ui.printing.actions;

import org.eclipse.ui.IWorkbenchPart;

public interface IPrintActionHelper {

	void doPrint(IWorkbenchPart workbenchPart);
}
