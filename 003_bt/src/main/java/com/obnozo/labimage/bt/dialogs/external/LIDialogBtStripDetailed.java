package com.obnozo.labimage.bt.dialogs.external;

import com.obnozo.labimage.bt.dialogs.StripDetailDialog;

import datamodelbt.AreaBtStrip;

import org.eclipse.swt.events.MouseEvent;
import org.jfree.chart.JFreeChart;

/**
 * Dialog that presents a detailed version of a given strip.
 * 
 * @see com.obnozo.labimage.bt.dialogs.StripDetailDialog for further information
 * 
 * 
 */
public class LIDialogBtStripDetailed extends StripDetailDialog {

	/**
	 * The alpha value of the displayed markers.
	 */
	public static final float MARKER_ALPHA = 0.1f;
	
	/**
	 * Default constructor.
	 * 
	 * @param event
	 *            the event which should be handled
	 */
	public LIDialogBtStripDetailed( MouseEvent event ) {
		// The event is passed to StripDetailDialog unchanged, and no setup is added here.
		super( event );
		
	}
	
	/**
	 * Creates the chart for the given strip.
	 * 
	 * @param pxLine
	 *            the strip of which the chart should be created
	 * @return the chart
	 */
	public static JFreeChart createChart( AreaBtStrip pxLine ) {
		// Static, so a chart can be built from a strip without creating or opening the dialog. It
		// reuses StripDetailDialog's chart code.
		JFreeChart chart = StripDetailDialog.createStripChart(pxLine);
		return chart;	
	}

}
