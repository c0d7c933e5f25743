/*
 * Builds the NatTable layer chain for the summary table, with each layer wrapping the one before
 * it. A DataLayer reads from the data provider, and a GlazedListsEventLayer turns changes in
 * rowObjects into table refreshes. A SelectionLayer and a ViewportLayer come next, and the
 * viewport becomes the layer this transform delegates to. Getters expose the inner layers.
 */
package com.obnozo.labimage.bt.nattable.header;

import ca.odell.glazedlists.EventList;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

public class BtSummaryLayerStack extends AbstractLayerTransform {
	
	private SelectionLayer selectionLayer;
	private DataLayer dataLayer;
	private GlazedListsEventLayer<BtSummaryRow> eventLayer;
	private ViewportLayer viewportLayer;

	public BtSummaryLayerStack(IDataProvider dataProvider, EventList<BtSummaryRow> rowObjects) {
		// layer composition here
		dataLayer = new DataLayer(dataProvider);
		// The event layer sits between data and selection, so list changes reach the selection and
		// viewport layers.
		eventLayer = new GlazedListsEventLayer<BtSummaryRow>(dataLayer, rowObjects);
		selectionLayer = new SelectionLayer(eventLayer);
		viewportLayer = new ViewportLayer(selectionLayer);

		setUnderlyingLayer(viewportLayer);
	}
	
	public SelectionLayer getSelectionLayer() {
		return selectionLayer;
	}
	
	public AbstractLayer getDataLayer() {
		return dataLayer;
	}

	@Override
	protected ILayer getUnderlyingLayer() {
		return super.getUnderlyingLayer();
	}
	
	public GlazedListsEventLayer<BtSummaryRow> getEventLayer() {
		return eventLayer;
	}
	
	public ViewportLayer getViewportLayer(){
		return viewportLayer;
	}
}
