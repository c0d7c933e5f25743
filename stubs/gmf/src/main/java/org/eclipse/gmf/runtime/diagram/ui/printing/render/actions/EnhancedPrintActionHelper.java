// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.printing.render.actions.EnhancedPrintActionHelper): prints
// the graphical viewer of a part on a printer chosen in the print dialog (served GEF print operation).
package org.eclipse.gmf.runtime.diagram.ui.printing.render.actions;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.print.PrintGraphicalViewerOperation;
import org.eclipse.gmf.runtime.diagram.ui.printing.actions.IPrintActionHelper;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.IWorkbenchPart;

public class EnhancedPrintActionHelper implements IPrintActionHelper {

	public EnhancedPrintActionHelper() {
	}

	public void doPrint(IWorkbenchPart workbenchPart) {
		GraphicalViewer viewer = workbenchPart.getAdapter(GraphicalViewer.class);
		if (viewer == null)
			return;
		PrinterData data = new PrintDialog(workbenchPart.getSite().getShell()).open();
		if (data == null)
			return;
		Printer printer = new Printer(data);
		try {
			new PrintGraphicalViewerOperation(printer, viewer).run(workbenchPart.getTitle());
		} finally {
			printer.dispose();
		}
	}
}
