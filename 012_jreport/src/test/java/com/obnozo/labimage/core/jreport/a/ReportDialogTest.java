/*
 * Opens the report dialog without blocking and checks that its viewer composite holds the given
 * report. It also checks that asking for export adds exactly one tool item.
 */
package com.obnozo.labimage.core.jreport.a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

class ReportDialogTest {

	/**
	 * Searches the control tree depth first for the first viewer composite, or returns null if
	 * there is none.
	 */
	private static ReportViewerComposite find(Control control) {
		if (control instanceof ReportViewerComposite) return (ReportViewerComposite) control;
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				ReportViewerComposite found = find(child);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Gives the item count of the first toolbar that is a direct child of the composite, or -1 if
	 * there is none.
	 */
	private static int toolItems(ReportViewerComposite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof ToolBar) return ((ToolBar) child).getItemCount();
		}
		return -1;
	}

	/** The dialog shows the given report in the viewer composite; the export menu is there only when asked for. */
	@Test
	void dialogShowsTheReportWithOrWithoutExport() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			JasperPrint print = new JasperPrint();
			print.setName("report");
			print.setPageWidth(595);
			print.setPageHeight(842);
			print.addPage(new JRBasePrintPage());

			// The third argument true asks for the export menu.
			ReportDialog dialog = new ReportDialog(shell, print, true);
			// Without blocking, open returns at once so the test can inspect the dialog's shell.
			dialog.setBlockOnOpen(false);
			dialog.open();
			ReportViewerComposite withExport = find(dialog.getShell());
			assertSame(print, withExport.getReportViewer().getDocument());

			ReportViewerComposite withoutExport = new ReportViewerComposite(shell, SWT.NONE, false);
			// The composite without export must have exactly one tool item fewer than the
			// dialog's.
			assertEquals(toolItems(withoutExport) + 1, toolItems(withExport));
			dialog.close();
		} finally {
			shell.dispose();
		}
	}
}
