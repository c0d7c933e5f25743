package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.lane.LaneProfileUpdater;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.util.LineUtilities;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

public class LineMarker extends FigureAnnotation {
	
	/**
	 * A marker type.
	 */
	public static final int KIND_START = 0;
	
	/**
	 * A marker type.
	 */
	public static final int KIND_END = 1;
	
	/**x-coordinate of the start of the line. */
	private double x1;
	
	/**y-coordinate of the start of the line. */
	private double y1;
	
	/**x-coordinate of the end of the line. */
	private double x2;
	
	/**y-coordinate of the end of the line. */
	private double y2;
	
	/**The stroke used to draw the marker line. */
	private Stroke stroke = new BasicStroke();
	
	/**The type of line marker. Supported values are <code>KIND_START</code> and <code>KIND_END</code>. */
	private int markerType;	
	
	/**Texts used by this class, decoded once when the class is loaded. */
	private static final String[] STRINGS;
	
	static {
		STRINGS = new String[] { decode(""), decode(""), decode("") };
	}
	
	/**
	 * Decodes a stored text by combining each character with a position dependent mask.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 51;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 120;
				break;
			default:
				mask = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructs a new line marker.
	 * 
	 * @param figure the figure the marker is associated with
	 * @param type the type of the marker.
	 */
	public LineMarker(LIAbstractChartFigure figure, int type, int selectedEdge) {
		super(figure, selectedEdge);
		markerType = type;
		
		initPosition();
	}
	
	/**
	 * Sets the range of the line.
	 * 
	 * @param newX1 the x-coordinate of the start point.
	 * @param newY1 the y-coordinate of the start point.
	 * @param newX2 the x-coordinate of the end point.
	 * @param newY2 the y-coordinate of the end point.
	 */
	public void setRange(double newX1, double newY1, double newX2, double newY2) {	
		ICommandService cs = ((ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class));
		Command cmd = cs.getCommand(STRINGS[0]);
		State state = cmd.getState(STRINGS[1]);
		String parameterState = (String) state.getValue();
						
		if (parameterState.equals(STRINGS[2])) {
			XYSeries series = ((Lane1DEditPart) getFigure().getEditPart().getParent()).getXYSeries()[0];
			if(newX1 > -1 && newX1 < series.getItemCount()){
				x1 = series.getX((int)newX1).doubleValue();
				x2 = series.getX((int)newX1).doubleValue();
				
				if (AnnotatedChart.V) {
					x1 = newX1;
					x2 = newX2;
				}
			}
		} else {
			x1 = newX1;
			x2 = newX2;
		}
		
		y1 = newY1;
		y2 = newY2;
	}
	
	/**
	 * Adds an entity to the collection.
	 * 
	 * @param info  the plot rendering info.
	 * @param area  the area of the entity.
	 * @param toolTipText  the tooltip text.
	 * @param urlText  the URL text.
	 */
	protected void addEntity(final PlotRenderingInfo info, final Shape area, final int rendererIndex, final String toolTipText, final String urlText) {
		if (info != null) {
			if(getInfo() != null) 
				return;
			
			final EntityCollection entities = info.getOwner().getEntityCollection();
			if (entities == null) {
				return;
			}
			setInfo(new MarkerRegionEntity(getFigure(), this, area, toolTipText));
			entities.add(getInfo());
		}
	}
	
	/**
	 * Places the line at the start or end coordinate of the area, depending on the marker type.
	 */
	private void initPosition() {
		boolean V = AnnotatedChart.V;
		Lane1DEditPart editPart = (Lane1DEditPart) getFigure().getEditPart().getParent();

		EList<Coordinate> coordinates;
		
		try {
			Area area = (Area) ((NodeImpl) getFigure().getEditPart().getModel()).getElement();
			coordinates = area.getCoordinates();

		} catch (Exception e) {
			return;
		}
		
		XYSeries series = editPart.getXYSeries()[0];
		
		int lt = LaneProfileUpdater.getLaneTopY(editPart);
		
		double xPos = 0;
		
		// with V set, the first coordinate is visited before the size check
		for (int i = 0; (V && i == 0) || i < coordinates.size(); i++) {
			if (markerType == KIND_START)
				if(coordinates.get(i).getT() == 9)
					xPos = coordinates.get(i).getY();
			
			if (markerType == KIND_END)
				if(coordinates.get(i).getT() == 12)
					xPos = coordinates.get(i).getY();
		}
		
		xPos = clampIndex((int)(xPos-lt),series.getItemCount());
				
		double yPos = series.getX((int)xPos).doubleValue();
		double baseY = series.getY((int)xPos).doubleValue();

		x1 = yPos;
		y1 = 0;
		x2 = yPos;
		y2 = baseY;
	}
	
	private static int clampIndex(int i, int maxIndex) {
		if(i < 0)
			return 0;
		if(i > maxIndex - 1) 
			return maxIndex - 1;
		return i;
	}
	
	/**
	 * get type.
	 * 
	 * @return the type of the marker: KIND_START or KIND_END
	 */
	public int getType() {
		return markerType;
	}
	
	/**
	 * Draws the marker.
	 * 
	 * @param g2          the graphics device.
	 * @param plot        the plot.
	 * @param dataArea    the data area.
	 * @param domainAxis  the domain axis.
	 * @param rangeAxis   the range axis.
	 * @param rendererIndex  the renderer index.
	 * @param info        if supplied, this info will be populated with entity and tool tip info.
	 */
	@Override
	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo info) {
		PlotOrientation orientation = plot.getOrientation();
		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), orientation);
		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), orientation);

		float j2DX1 = 0.0f;
		float j2DX2 = 0.0f;
		float j2DY1 = 0.0f;
		float j2DY2 = 0.0f;
		
		// draw the line...
		if (orientation == PlotOrientation.VERTICAL) {
			j2DX1 = (float) domainAxis.valueToJava2D(x1, dataArea, domainEdge);
			j2DY1 = (float) rangeAxis.valueToJava2D(y1, dataArea, rangeEdge);
			j2DX2 = (float) domainAxis.valueToJava2D(x2, dataArea, domainEdge);
			j2DY2 = (float) rangeAxis.valueToJava2D(y2, dataArea, rangeEdge);

		} else if (orientation == PlotOrientation.HORIZONTAL) {
			j2DY1 = (float) domainAxis.valueToJava2D(x1, dataArea, domainEdge);
			j2DX1 = (float) rangeAxis.valueToJava2D(y1, dataArea, rangeEdge);
			j2DY2 = (float) domainAxis.valueToJava2D(x2, dataArea, domainEdge);
			j2DX2 = (float) rangeAxis.valueToJava2D(y2, dataArea, rangeEdge);
		}

		g2.setPaint(plot.getRenderer().getSeriesPaint(getIndex()));
		g2.setStroke(this.stroke);
		Line2D line = new Line2D.Float(j2DX1, j2DY1, j2DX2, j2DY2);
		if (LineUtilities.clipLine(line, dataArea)) {
			g2.draw(line);
		}

		String toolTip = getToolTipText();
		String url = getURL();
		addEntity(info, ShapeUtilities.createLineRegion(line, 1.0f), rendererIndex, toolTip, url);
	}
}
