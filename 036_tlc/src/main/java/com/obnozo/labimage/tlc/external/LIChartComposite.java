/*
 * Annotated chart widget created in an SWT parent with a style bit mask. getChart returns the
 * JFreeChart held by AnnotatedChart.
 */
package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.tlc.chart.AnnotatedChart;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;

public class LIChartComposite extends AnnotatedChart {
	
	public LIChartComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	public JFreeChart getChart(){
		return super.getChart();
	}
	
}
