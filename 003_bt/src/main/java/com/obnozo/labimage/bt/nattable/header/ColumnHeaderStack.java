/*
 * Builds the column header for the summary table as three stacked NatTable layers: a data layer
 * reading header labels from the given provider, a header layer tied to the summary body stack and
 * its selection layer, and a group header layer on top that spans fixed column indexes under
 * shared captions. The group layer becomes this transform's underlying layer, so the header shows
 * a caption row above the column labels.
 */
package com.obnozo.labimage.bt.nattable.header;

import ca.odell.glazedlists.EventList;

import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.config.DefaultColumnHeaderStyleConfiguration;

public class ColumnHeaderStack extends AbstractLayerTransform {

	/**
	 * Bottom layer; supplies one header label per column from the data provider.
	 */
	private DefaultColumnHeaderDataLayer columnHeaderDataLayer;
	private ColumnHeaderLayer columnHeaderLayer;
	/**
	 * Topmost layer, wrapped by this transform; draws the group caption row.
	 */
	private ColumnGroupHeaderLayer columnGroupHeaderLayer;



	public ColumnHeaderStack(IDataProvider dataProvider,
								  BtSummaryLayerStack btSummeryLayerStack,
								  BtSummaryColumnAccessor<BtSummaryRow> btPropertyAccessor,
								  EventList<BtSummaryRow> eventList,
								  IConfigRegistry configRegistry) {


		/*
		 * create DefaultColumnHeaderDataLayer
		 */
		this.columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(dataProvider);


		/*
		 * create ColumnHeaderLayer
		 */
		this.columnHeaderLayer =
				new ColumnHeaderLayer(this.columnHeaderDataLayer,btSummeryLayerStack,btSummeryLayerStack.getSelectionLayer());


		this.columnGroupHeaderLayer = new ColumnGroupHeaderLayer(this.columnHeaderLayer, null, new ColumnGroupModel());
		// Groups are keyed by column index, so indexes 0–1 and 7–8 each share one caption.
		this.columnGroupHeaderLayer.addColumnsIndexesToGroup(Messages.ColumnPropertyAccessorBtSummary_0, 0,1);
		this.columnGroupHeaderLayer.addColumnsIndexesToGroup(Messages.ColumnPropertyAccessorBtSummary_6, 7,8);

		// Runs after the group layer is built; layer calls on this transform are delegated to it.
		setUnderlyingLayer(this.columnGroupHeaderLayer);

		//This line give columnheader a new font
	    DefaultColumnHeaderStyleConfiguration defaultColumnHeaderStyleConfiguration = new DefaultColumnHeaderStyleConfiguration();
		// Changes only the font of the default header style; its other settings stay.
		defaultColumnHeaderStyleConfiguration.font = JFaceResources.getBannerFont();
		addConfiguration(defaultColumnHeaderStyleConfiguration);
	}

	@Override
	protected ILayer getUnderlyingLayer() {
		return super.getUnderlyingLayer();
	}

}
