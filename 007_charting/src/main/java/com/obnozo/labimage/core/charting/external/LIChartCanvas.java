/*
 * Offers a chart canvas in which each method passes its arguments unchanged to the same method of
 * ChartCanvasBase and returns its result, so all drawing, figure handling, point conversion,
 * selection and mouse state live in the base class. Only drawBackgroundImage departs from this
 * pattern.
 */
package com.obnozo.labimage.core.charting.external;

import com.obnozo.labimage.core.charting.ChartCanvasBase;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

import org.eclipse.draw2d.Figure;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class LIChartCanvas extends ChartCanvasBase {

	public static int g;

	// Konstruktor
	public LIChartCanvas(Composite parent, int style) {
		super(parent, style);
	}
	
	//Methode zum Hinzufügen von Figures zur Canvas
	public void addFigure(Figure fig){
		super.addFigure(fig);
	}
	
	public LIDoublePrecisionPoint convertChartToMouse(LIDoublePrecisionPoint sourcePoint) {
		return super.convertChartToMouse(sourcePoint);
	}
	
	public LIDoublePrecisionPoint convertMouseToChart(LIDoublePrecisionPoint sourcePoint) {
		return super.convertMouseToChart(sourcePoint);
	}
	
	/**
	 * der übergebene EditPart wird ignoriert, an die Oberklasse wird null weitergegeben
	 */
	public void drawBackgroundImage(EditPart part) {
		super.drawBackgroundImage(null);
	}
	
	//Entfernt alle Figuren
	public void removeAllFigures(){
		super.removeAllFigures();
	}
	
	//Es kann direkt ein Punkt auf der ChartCanvas selektiert werden
	public void selectEditPart(EditPart editpart, boolean clear) {
		super.selectEditPart(editpart, clear);
	}

	public void setChart(JFreeChart jFreeTestChart) {
		super.setChart(jFreeTestChart);
	}

	public JFreeChart getChart() {
		return super.getChart();
	}
	
	/**
	 * The plot bounds, mouse location and rendering info are read from and written to the base
	 * class state, so a setter here and the matching getter share one value.
	 */
	public Rectangle getPlotBounds() {
		return super.getPlotBounds();
	}
	
	public Point getCurMouseLocation() {
		return super.getCurMouseLocation();
	}

	public void setCurMouseLocation(Point loc) {
		super.setCurMouseLocation(loc);
	}
	
	public ChartRenderingInfo getInfo() {
		return super.getInfo();
	}
	
	public void setInfo(ChartRenderingInfo info){
		super.setInfo(info);
	}
	
}
