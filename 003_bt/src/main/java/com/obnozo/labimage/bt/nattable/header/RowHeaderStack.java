/*
 * Builds the row header for the summary table: a data layer reads row labels from the given
 * provider, and a header layer ties them to the body stack and its selection layer.
 */
package com.obnozo.labimage.bt.nattable.header;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;

public class RowHeaderStack extends AbstractLayerTransform {

	private DefaultRowHeaderDataLayer rowHeaderDataLayer;
	private RowHeaderLayer rowHeaderLayer;



	public RowHeaderStack(IDataProvider dataProvider, BtSummaryLayerStack btSummaryLayerStack) {
		this.rowHeaderDataLayer =
				new DefaultRowHeaderDataLayer(dataProvider);

		this.rowHeaderLayer =
				new RowHeaderLayer(
				this.rowHeaderDataLayer,
				btSummaryLayerStack,
				btSummaryLayerStack.getSelectionLayer());

		// Later layer calls on this transform are delegated to the header layer.
		setUnderlyingLayer(this.rowHeaderLayer);

	}

	@Override
	protected ILayer getUnderlyingLayer() {
		return super.getUnderlyingLayer();
	}

}
