/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A combo in the tool bar that shows the zoom and sets one picked or typed (in percent).
 */
public class ZoomComboContributionItem extends ControlContribution {

	static final float[] ZOOMS = { 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 3f, 4f };

	private final IReportViewer viewer;

	private Combo combo;

	public ZoomComboContributionItem(IReportViewer viewer) {
		super(ZoomComboContributionItem.class.getName());
		this.viewer = viewer;
		viewer.addChangeListener(this::update);
	}

	/** The next zoom step above (or below) the given zoom. */
	static float next(float zoom, boolean up) {
		if (up) {
			for (float step : ZOOMS)
				if (step > zoom + 0.001f)
					return step;
			return ZOOMS[ZOOMS.length - 1];
		}
		for (int i = ZOOMS.length - 1; i >= 0; i--)
			if (ZOOMS[i] < zoom - 0.001f)
				return ZOOMS[i];
		return ZOOMS[0];
	}

	@Override
	protected Control createControl(Composite parent) {
		combo = new Combo(parent, SWT.DROP_DOWN);
		for (float zoom : ZOOMS)
			combo.add(Math.round(zoom * 100) + "%");
		combo.addListener(SWT.Selection, e -> apply());
		combo.addListener(SWT.DefaultSelection, e -> apply());
		update();
		return combo;
	}

	private void apply() {
		try {
			float percent = Float.parseFloat(combo.getText().replace("%", "").trim());
			if (percent > 0 && viewer.getDocument() != null)
				viewer.setZoom(percent / 100);
		} catch (NumberFormatException e) {
			update();
		}
	}

	@Override
	public void update() {
		if (combo != null && !combo.isDisposed()) {
			combo.setText(Math.round(viewer.getZoom() * 100) + "%");
			combo.setEnabled(viewer.getDocument() != null);
		}
	}
}
