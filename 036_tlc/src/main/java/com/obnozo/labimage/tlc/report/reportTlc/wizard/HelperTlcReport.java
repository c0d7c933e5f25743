package com.obnozo.labimage.tlc.report.reportTlc.wizard;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.LineMarker;
import com.obnozo.labimage.tlc.chart.PeakMarker;
import com.obnozo.labimage.tlc.chart.ChartRegionShape;
import com.obnozo.labimage.tlc.chart2.ChartSelectionFigure;
import com.obnozo.labimage.tlc.external.LIChartComposite;
import com.obnozo.labimage.tlc.external.Messages;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class HelperTlcReport {

	/* Keys used in the preference store, decoded once at class load */
	private static final String[] preferenceKeys;

	static {
		String[] encodedKeys = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		preferenceKeys = new String[encodedKeys.length];
		for (int i = 0; i < encodedKeys.length; i++) {
			preferenceKeys[i] = decodeKey(encodedKeys[i]);
		}
	}

	/**
	 * Reverses the XOR encoding of a stored key
	 * 
	 * @param encoded the encoded key
	 * 
	 * @return the decoded key
	 */
	private static String decodeKey(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Method which charts the chart and creates a LIChartComposite
	 * 
	 * @param shell the selected Shell
	 * @param inputs the single inputs
	 * 
	 * @return the created LIChartComposite
	 */
	public static LIChartComposite getChartWithAnnotations(Shell shell, LIChartInput[] inputs) {
		LIChartComposite composite = new LIChartComposite(shell, SWT.NONE);
		if (inputs != null) {
			JFreeChart chart = createChart(inputs);
			for (int i = 0; i < inputs.length; i++) {
				LIChartInput input = inputs[i];
				if (input != null) {
					for (int j = 0; j < input.getChartFigures().length; j++) {
						ChartSelectionFigure chartSelectionFigure = (ChartSelectionFigure) input.getChartFigures()[j];
						chartSelectionFigure.setSelected(false);
						String areaName = ((Area) ((NodeImpl) chartSelectionFigure.getEditPart().getModel()).getElement()).getName();
						ChartRegionShape chartRegionShape = new ChartRegionShape(chartSelectionFigure, i * 2);
						chartRegionShape.setToolTipText(areaName);
						LineMarker lineMarker = new LineMarker(chartSelectionFigure, 0, i * 2);
						lineMarker.setToolTipText(areaName);
						LineMarker lineMarker2 = new LineMarker(chartSelectionFigure, 1, i * 2);
						lineMarker2.setToolTipText(areaName);
						PeakMarker peakMarker = new PeakMarker(chartSelectionFigure, chart.getXYPlot().getRangeAxis().getUpperBound(), i * 2);
						peakMarker.setToolTipText(areaName);
						composite.addFigureAnnotations(chartSelectionFigure, new AbstractXYAnnotation[] { chartRegionShape, lineMarker, lineMarker2, peakMarker });
					}
				}
			}
			composite.setChart(chart);
			composite.layoutChart();
		}
		return composite;
	}

	/**
	 * Method which creates the chart
	 * 
	 * @param inputs the single inputs
	 * 
	 * @return the created JFreeChart
	 */
	private static JFreeChart createChart(LIChartInput[] inputs) {
		XYDataset dataset = createDataset(inputs);

		JFreeChart chart = ChartFactory.createXYLineChart(
				"",
				Messages.ChartView1D_xAxisDefaultLabel,
				Messages.ChartView1D_yAxisDefaultLabel,
				dataset,
				PlotOrientation.VERTICAL,
				true,
				true,
				false);
		chart.getXYPlot().getDomainAxis().setUpperMargin(0);
		chart.getLegend().setPosition(RectangleEdge.TOP);
		chart.getLegend().setFrame(BlockBorder.NONE);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setNoDataMessage(Messages.DialogMessage_noDataAvailable);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setInsets(new RectangleInsets(30, 8, 4, 8));

		XYLineAndShapeRenderer xYLineAndShapeRenderer = new XYLineAndShapeRenderer();
		if (inputs != null) {
			if (inputs.length == 0) {
				return null;
			} else if (inputs[0] != null) {
				plot.getDomainAxis().setLabel(inputs[0].getXAxisName());
				plot.getRangeAxis().setLabel(inputs[0].getYAxisName());
				chart.setTitle(inputs[0].getPlotTitle());
				int indexSeries = 0;
				int indexInput = 0;
				do {
					for (int i = 0; i < inputs[indexInput].getXySeries().length; i++) {
						if (inputs[indexInput].getXySeries()[i] != null) {
							xYLineAndShapeRenderer.setSeriesShapesVisible(indexSeries, inputs[indexInput].getShowPoints()[i]);
							xYLineAndShapeRenderer.setSeriesShapesFilled(indexSeries, inputs[indexInput].getPointsFilled()[i]);
							xYLineAndShapeRenderer.setSeriesVisibleInLegend(indexSeries, inputs[indexInput].getShowInLegend()[i], false);
							xYLineAndShapeRenderer.setSeriesLinesVisible(indexSeries, inputs[indexInput].getShowLines()[i]);
							indexSeries++;
						}
					}
					List subtitles = chart.getSubtitles();
					Iterator iterator = inputs[indexInput].getSubtitles().iterator();
					while (iterator.hasNext()) {
						subtitles.add(iterator.next());
					}
					chart.setSubtitles(subtitles);
					indexInput++;
				} while (indexInput < inputs.length);
			}
		}

		plot.setDomainPannable(true);
		plot.setRangePannable(true);

		plot.setRenderer(xYLineAndShapeRenderer);

		return chart;
	}

	/**
	 * Method which creates the data set for the chart
	 * 
	 * @param inputs the single inputs
	 * 
	 * @return the created dataset
	 */
	private static XYDataset createDataset(LIChartInput[] inputs) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		if (inputs != null && inputs.length > 0 && inputs[0] != null) {
			int indexInput = 0;
			do {
				for (int i = 0; i < inputs[indexInput].getXySeries().length; i++) {
					if (inputs[indexInput].getXySeries()[i] != null) {
						dataset.addSeries(inputs[indexInput].getXySeries()[i]);
					}
				}
				indexInput++;
			} while (indexInput < inputs.length);
		}
		return dataset;
	}

	/**
	 * Method which checks if the value with the given label
	 * is allowed to be displayed by preference settings
	 * 
	 * @param array All the labels of the displayed entries
	 * @param value the label of the value
	 * 
	 * @return true if the value should be displayed and false if not
	 */
	public static boolean isValueVisible(String[] array, String value) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String label = value;
		if (label.equals(array[0])) {
			return store.getBoolean(preferenceKeys[19]);
		} else if (label.equals(array[1])) {
			return store.getBoolean(preferenceKeys[15]);
		} else if (label.equals(array[2])) {
			return store.getBoolean(preferenceKeys[23]);
		} else if (label.equals(array[3])) {
			return store.getBoolean(preferenceKeys[14]);
		} else if (label.equals(array[4])) {
			return store.getBoolean(preferenceKeys[26]);
		} else if (label.equals(array[5])) {
			return store.getBoolean(preferenceKeys[24]);
		} else if (label.equals(array[6])) {
			return store.getBoolean(preferenceKeys[11]);
		} else if (label.equals(array[7])) {
			return store.getBoolean(preferenceKeys[20]);
		} else if (label.equals(array[8])) {
			return store.getBoolean(preferenceKeys[22]);
		} else if (label.equals(array[9])) {
			return store.getBoolean(preferenceKeys[21]);
		} else if (label.equals(array[10])) {
			return store.getBoolean(preferenceKeys[13]);
		} else if (label.equals(array[11])) {
			return store.getBoolean(preferenceKeys[10]);
		} else if (label.equals(array[12])) {
			return store.getBoolean(preferenceKeys[18]);
		} else if (label.equals(array[13])) {
			return store.getBoolean(preferenceKeys[17]);
		} else if (label.equals(array[14])) {
			return store.getBoolean(preferenceKeys[25]);
		} else if (label.equals(array[15])) {
			return store.getBoolean(preferenceKeys[12]);
		} else if (label.equals(array[16])) {
			return store.getBoolean(preferenceKeys[16]);
		} else {
			return false;
		}
	}

	/**
	 * Method which calculates the factor in which a Dimension should be scaled
	 * to fill the area of an other Dimension as much as possible
	 * 
	 * @param dim The original Dimension which should be scaled
	 * @param outer The bigger Dimension in which dim should be inscribed
	 * 
	 * @return The factor in which dim should be scaled
	 */
	public static double calculateZoomFactor(Dimension dim, Dimension outer) {
		double zoomFactor = 1;

		double widthOuter = outer.width;
		double heightOuter = outer.height;
		double heightDim = dim.height;
		double widthDim = dim.width;

		if (heightDim == 0 || widthDim == 0) {
			return zoomFactor;
		}

		boolean heightFits = (heightOuter / heightDim < widthOuter / widthDim);

		if (heightFits) {
			zoomFactor = heightOuter / heightDim;
		} else {
			zoomFactor = widthOuter / widthDim;
		}

		return zoomFactor;
	}

	/**
	 * Method which scales the original Dimension by the zoom factor
	 * 
	 * @param dim The original Dimension which should be scaled
	 * @param outer The bigger Dimension in which dim should be inscribed
	 * 
	 * @return The new Dimension
	 */
	public static Dimension calculateZoomDimension(Dimension dim, Dimension outer) {
		double zoomFactor = HelperTlcReport.calculateZoomFactor(dim, outer);
		return new Dimension((int) (dim.width * zoomFactor), (int) (dim.height * zoomFactor));
	}
	
	/**
	 * Method which saves the given values in the PreferenceStore
	 * 
	 * @param rValue
	 * @param avgIntensity
	 * @param noPeakManual
	 * @param noPeak
	 * @param avgIntensityS
	 * @param symbolArea
	 * @param maxArea
	 * @param maxHeight
	 * @param heightTolarance
	 * @param calculateHeightAuto
	 */
	public static void saveDataInPreferenceStore(String rValue, String avgIntensity,
			String noPeakManual, String noPeak,
			String avgIntensityS, String symbolArea,
			String maxArea, String maxHeight,
			String heightTolarance, boolean calculateHeightAuto){
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setValue(preferenceKeys[5], calculateHeightAuto);
		// Set the preferences
		store.setValue(preferenceKeys[1], rValue);
		store.setValue(preferenceKeys[2], avgIntensity);
		store.setValue(preferenceKeys[0], noPeakManual);
		store.setValue(preferenceKeys[6], noPeak);
		store.setValue(preferenceKeys[8], avgIntensityS);
		store.setValue(preferenceKeys[7], symbolArea);
		store.setValue(preferenceKeys[3], maxArea);
		store.setValue(preferenceKeys[9], Boolean.parseBoolean(maxHeight));
		store.setValue(preferenceKeys[4], Boolean.parseBoolean(heightTolarance));
		if(Activator.loadEnabled){
			ReportTlcWizardPage.layoutFlag++;
		}
	}
}
