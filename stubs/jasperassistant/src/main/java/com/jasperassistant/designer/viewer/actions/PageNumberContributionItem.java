/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A field in the tool bar that shows the page number and goes to a page typed in.
 */
public class PageNumberContributionItem extends ControlContribution {

	private final IReportViewer viewer;

	private Text text;

	public PageNumberContributionItem(IReportViewer viewer) {
		super(PageNumberContributionItem.class.getName());
		this.viewer = viewer;
		viewer.addChangeListener(this::update);
	}

	@Override
	protected Control createControl(Composite parent) {
		text = new Text(parent, SWT.BORDER | SWT.RIGHT);
		text.addListener(SWT.DefaultSelection, e -> {
			try {
				viewer.setPageIndex(Integer.parseInt(text.getText().trim()) - 1);
			} catch (NumberFormatException ex) {
				// keeps the page shown
			}
			update();
		});
		update();
		return text;
	}

	@Override
	public void update() {
		if (text != null && !text.isDisposed()) {
			text.setText(viewer.getPageCount() == 0 ? "" : String.valueOf(viewer.getPageIndex() + 1));
			text.setEnabled(viewer.getPageCount() > 0);
		}
	}
}
