/*
 * Draws a small square handle on an XY plot at a data position. For lanes whose background method
 * is 6, that position is kept in the lane's AreaTlcRun background parameters as x,y pairs. The
 * constructor loads the pair for seriesIndex, setValues stores a new position and writes the pair
 * back through an EMF command, and draw converts the position to pixels and fills the square in a
 * series paint. The first draw also adds a LabelledRegionEntity to the chart's entity collection,
 * so the handle can be found by hit testing.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import datamodelTlc.AreaTlcRun;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.Node;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;

public class MarkerAnnotation extends FigureAnnotation {

	/**
	 * Marker position in data units: x on the domain axis, y on the range axis.
	 */
	private double valueX;
	private double valueY;
	/**
	 * Selects which pair of background parameters this marker reads and writes, entries
	 * 2*seriesIndex and 2*seriesIndex+1, so seriesIndex 1 uses entries 2 and 3.
	 */
	final int seriesIndex;
	private boolean selected = false;

	public MarkerAnnotation(LIAbstractChartFigure figure, int seriesIndex,
			int index) {
		super(figure, index);
		this.seriesIndex = seriesIndex;
		initPosition();
	}

	/**
	 * Always updates the in-memory position, but writes it to the model only when the lane's
	 * background method is 6, and then through the editing domain's command stack.
	 */
	public void setValues(final double x, final double y) {
		this.valueX = x;
		this.valueY = y;
		Lane1DEditPart laneEditPart = (Lane1DEditPart) getFigure().getEditPart();
		if(((AreaTlcRun)((Node)laneEditPart.getModel()).getElement()).getBackgroundMethod() == 6)
		{
			final EList backgroundParameter =  ((AreaTlcRun)((Node)laneEditPart.getModel()).getElement()).getBackgroundParameter();
			LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(new AbstractCommand() {

				public void execute() {
					backgroundParameter.set(seriesIndex * 2, x);
					backgroundParameter.set(seriesIndex * 2 + 1, y);		
				}
				
				public void redo() {
				}

				// EMF's AbstractCommand does not report itself executable by default, so this
				// override is what lets the command stack run execute.
				public boolean canExecute() {
					return true;
				}
				
			});
		}
	}

	public double getValueX() {
		return valueX;
	}



	/**
	 * Called from the constructor, so a marker starts where the model stores it; for any other
	 * background method both values stay 0. The casts require the list to hold Double values.
	 */
	private void initPosition() {
		Lane1DEditPart laneEditPart = (Lane1DEditPart) getFigure().getEditPart();
		if(((AreaTlcRun)((Node)laneEditPart.getModel()).getElement()).getBackgroundMethod() == 6)
		{
			EList backgroundParameter =  ((AreaTlcRun)((Node)laneEditPart.getModel()).getElement()).getBackgroundParameter();
			this.valueX = (Double) backgroundParameter.get(seriesIndex * 2);
			this.valueY = (Double) backgroundParameter.get(seriesIndex * 2 + 1);
		}
	}
	
	@Override
	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex,
			PlotRenderingInfo info) {

		PlotOrientation orientation = plot.getOrientation();
		RectangleEdge domainAxisEdge = Plot.resolveDomainAxisLocation(plot
				.getDomainAxisLocation(), orientation);
		RectangleEdge rangeAxisEdge = Plot.resolveRangeAxisLocation(plot
				.getRangeAxisLocation(), orientation);

		float x = 0;
		float y = 0;

		// In a vertical plot the domain value maps to screen x; in a horizontal plot the axes swap
		// screen directions.
		if (orientation == PlotOrientation.VERTICAL) {
			x = (float) domainAxis.valueToJava2D(this.valueX, dataArea,
					domainAxisEdge);
			y = (float) rangeAxis.valueToJava2D(this.valueY, dataArea,
					rangeAxisEdge);
		}

		if (orientation == PlotOrientation.HORIZONTAL) {
			y = (float) domainAxis.valueToJava2D(this.valueX, dataArea,
					domainAxisEdge);
			x = (float) rangeAxis.valueToJava2D(this.valueY, dataArea,
					rangeAxisEdge);
		}

			
		// The paint is looked up by getIndex, not seriesIndex; without a paint for that series the
		// marker is neither drawn nor made clickable.
		if (plot.getRenderer().getSeriesPaint(this.getIndex())!= null)
		{
			g2.setPaint(plot.getRenderer().getSeriesPaint(this.getIndex()));	
			// A 5 px square from x-2 to x+3, e.g. a point at pixel 100 covers 98 to 103.
			Shape shape = new Rectangle2D.Float((float) x - 2, (float) y - 2, 5,5);
			  g2.fill(shape);
			  g2.draw(shape);
			addEntity(info, shape, rendererIndex, getToolTipText(), getURL());
		}
	}

	protected void addEntity(PlotRenderingInfo info, Shape hotspot,
			int rendererIndex, String toolTipText, String urlText) {
		// Registers at most one entity per annotation: once getInfo is set, later draws return
		// here, so the entity keeps the hotspot from the first draw.
		if (info == null || getInfo() != null) {
			return;
		}
		EntityCollection entities = info.getOwner().getEntityCollection();
		if (entities == null) {
			return;
		}
		FigureAnnotationEntity annotation = new LabelledRegionEntity(
				getFigure(), this, hotspot, toolTipText);
		setInfo(annotation);
		entities.add(annotation);
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
