package com.obnozo.labimage.core.charting.external.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.jfree.chart.title.Title;
import org.jfree.data.xy.XYSeries;

/**
 * What a chart view shows for one selected element: its edit part, its data series with how each
 * is drawn, the title and axis names, subtitles, and the figures drawn on the chart for it.
 */
public class LIChartInput {

	private final EditPart editPart;
	private final XYSeries[] xySeries;
	private final String xAxisName, yAxisName;
	private String plotTitle;
	private final boolean[] showPoints, pointsFilled, showInLegend, showLines;
	private final List<Title> subtitles = new ArrayList<Title>();
	private final List<LIAbstractChartFigure> chartFigures = new ArrayList<LIAbstractChartFigure>();

	/**
	 * The series are drawn as lines without points and are shown in the legend.
	 */
	public LIChartInput(EditPart editPart, XYSeries[] xySeries, String xAxisName, String yAxisName) {
		this.editPart = editPart;
		this.xySeries = xySeries;
		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;
		int n = xySeries == null ? 0 : xySeries.length;
		showPoints = new boolean[n];
		pointsFilled = new boolean[n];
		showInLegend = new boolean[n];
		showLines = new boolean[n];
		Arrays.fill(showInLegend, true);
		Arrays.fill(showLines, true);
	}

	public EditPart getEditPart() {
		return editPart;
	}

	public XYSeries[] getXySeries() {
		return xySeries;
	}

	public String getXAxisName() {
		return xAxisName;
	}

	public String getYAxisName() {
		return yAxisName;
	}

	/** @return the chart's title, or null for none */
	public String getPlotTitle() {
		return plotTitle;
	}

	public void setPlotTitle(String plotTitle) {
		this.plotTitle = plotTitle;
	}

	public boolean[] getShowPoints() {
		return showPoints;
	}

	public boolean[] getPointsFilled() {
		return pointsFilled;
	}

	public boolean[] getShowInLegend() {
		return showInLegend;
	}

	public boolean[] getShowLines() {
		return showLines;
	}

	public List<Title> getSubtitles() {
		return subtitles;
	}

	public LIAbstractChartFigure[] getChartFigures() {
		return chartFigures.toArray(new LIAbstractChartFigure[chartFigures.size()]);
	}

	public void addChartFigure(LIAbstractChartFigure figure) {
		chartFigures.add(figure);
	}

	/**
	 * Removes the figure drawn for the given edit part.
	 *
	 * @return the removed figure, or null if there was none
	 */
	public LIAbstractChartFigure removeChartFigure(EditPart part) {
		for (LIAbstractChartFigure figure : chartFigures) {
			if (figure.getEditPart() == part) {
				chartFigures.remove(figure);
				return figure;
			}
		}
		return null;
	}

	/**
	 * Lets go of the figures and subtitles.
	 */
	public void dispose() {
		chartFigures.clear();
		subtitles.clear();
	}
}
