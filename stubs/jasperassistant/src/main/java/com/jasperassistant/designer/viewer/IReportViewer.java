/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * A viewer of the pages of a filled report, with page and zoom state; listeners hear of every change.
 */
public interface IReportViewer {

	JasperPrint getDocument();

	void setDocument(JasperPrint document);

	int getPageCount();

	int getPageIndex();

	void setPageIndex(int pageIndex);

	float getZoom();

	void setZoom(float zoom);

	/** Zooms so that the whole page (or, with widthOnly, its width) fits the view, also after resizes. */
	void fit(boolean widthOnly);

	/** Renders the current page again. */
	void reload();

	void addChangeListener(Runnable listener);
}
