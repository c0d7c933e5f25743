/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer;

import java.util.List;

import net.sf.jasperreports.engine.JRPrintAnchor;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintHyperlink;

import org.eclipse.swt.program.Program;

/**
 * Follows a clicked hyperlink: a reference opens in the desktop's program for it, a local page or anchor is shown
 * in the viewer.
 */
public class DefaultHyperlinkHandler {

	public void linkActivated(IReportViewer viewer, JRPrintHyperlink link) {
		switch (link.getHyperlinkTypeValue()) {
		case REFERENCE:
			if (link.getHyperlinkReference() != null)
				Program.launch(link.getHyperlinkReference());
			break;
		case LOCAL_PAGE:
			if (link.getHyperlinkPage() != null)
				viewer.setPageIndex(link.getHyperlinkPage().intValue() - 1);
			break;
		case LOCAL_ANCHOR:
			for (int i = 0; i < viewer.getPageCount(); i++)
				if (holdsAnchor(viewer.getDocument().getPages().get(i).getElements(), link.getHyperlinkAnchor()))
					viewer.setPageIndex(i);
			break;
		default:
			break;
		}
	}

	private static boolean holdsAnchor(List<JRPrintElement> elements, String anchor) {
		for (JRPrintElement element : elements)
			if (element instanceof JRPrintAnchor && anchor != null && anchor.equals(((JRPrintAnchor) element).getAnchorName())
					|| element instanceof JRPrintFrame && holdsAnchor(((JRPrintFrame) element).getElements(), anchor))
				return true;
		return false;
	}
}
