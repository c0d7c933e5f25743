package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.lane.LaneProfileUpdater;

import datamodelTlc.AreaTlcPeak;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;

public class PeakMarker extends FigureAnnotation {
	
	/**Defines the base y-position of the arrow, given at construction */
	private double baseY;
	
	/**Defines the y-position of the tail of the arrow the marker is about to draw */
	private double topY;
	
	/**Defines the x-position of the arrow the marker is about to draw */
	private double peakX;
	
	/**Defines the y-position of the peak the arrow points at */
	private double peakY;
	
	/**Defines the x-position of the arrow's end in horizontal plots */
	private double baseX;

	/**Texts used by this class, decoded once when the class is loaded. */
	private static final String[] STRINGS;
	
	static {
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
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
				mask = 1;
				break;
			case 1:
				mask = 54;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 54;
				break;
			default:
				mask = 31;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Construct a new marker.
	 * 
	 * @param figure the figure the marker is associated with.
	 * @param baseY the vertical position of the arrow's base.
	 * @param selectedEdge passed on to the super class.
	 */
	public PeakMarker(LIAbstractChartFigure figure, double baseY, int selectedEdge) {
		super(figure, selectedEdge);
		this.baseY = baseY;
		initialize();
	}
	
	/**
	 * Set the parameter of the peak bar for drawing.
	 * 
	 * @param peakX the x-position of the arrow.
	 * @param topY the y-position of the arrow's tail.
	 * @param baseX the x-position of the arrow's end in horizontal plots.
	 * @param peakY the y-position of the peak.
	 */
	public void setPeakBounds(double peakX, double topY, double baseX, double peakY) {
		this.peakX = peakX;
		this.baseX = baseX;
		this.topY = topY;
		this.peakY = peakY;
	}
	
	/**
	 * Sets the arrows to a default position and stick them to their peak bars.
	 */
	private void initialize() {
		updatePosition();
	}
	
	/**
	 * Set the X of the arrow
	 * 
	 * @param value the x position from the LaneProfile.
	 * @param topY the y-position of the peak.
	 */
	public void setPosition(double value, double topY) {

		Lane1DEditPart editPart = (Lane1DEditPart) getFigure().getEditPart().getParent();
		
		int lt = LaneProfileUpdater.getLaneTopY(editPart);
		
		double xPos = (value-(lt-1));
		double yPos = baseY;
		
		ICommandService cs = ((ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class));
		Command cmd = cs.getCommand(STRINGS[1]);
		State state = cmd.getState(STRINGS[0]);
		String parameterState = (String) state.getValue();		
		
		
		if (parameterState.equals(STRINGS[2])) {
			XYSeries series = editPart.getXYSeries()[0];
			
			int tmp = (int) value-(lt-1);

			if(tmp > -1 && tmp < series.getItemCount()){
				peakX = series.getX(tmp).doubleValue();
				baseX = series.getX(tmp).doubleValue();
				
				if (AnnotatedChart.V) {
					peakX = xPos;
					baseX = xPos;
				}
			}
		} else {
			peakX = xPos;
			baseX = xPos;
		}
		
		
		this.topY = yPos;
		this.peakY = topY;
	}
	
	private void updatePosition() {
		PeakBandEditPart peakBandEditPart = (PeakBandEditPart) getFigure().getEditPart();
		Lane1DEditPart editPart = (Lane1DEditPart) getFigure().getEditPart().getParent();
		XYSeries series = editPart.getXYSeries()[0];
		int lt = LaneProfileUpdater.getLaneTopY(editPart);
		/* retrieve the informations from the model */
		AreaTlcPeak peak = (AreaTlcPeak) ((Node) peakBandEditPart.getModel()).getElement();		
		
		int peakIndex = peak.getPeakY()-lt;
		double value = series.getY(peakIndex).doubleValue();
		double xPos = (peakIndex);
		double yPos = baseY;
		
		ICommandService cs = ((ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class));
		Command cmd = cs.getCommand(STRINGS[1]);
		State state = cmd.getState(STRINGS[0]);
		String parameterState = (String) state.getValue();		
		
		
		if (parameterState.equals(STRINGS[2])) {
			peakX = series.getX((int)xPos).doubleValue();
			baseX = series.getX((int)xPos).doubleValue();
			
			if (AnnotatedChart.V) {
				peakX = xPos;
				baseX = xPos;
			}
		} else {
			peakX = xPos;
			baseX = xPos;
		}
		
		this.topY = yPos;
		this.peakY = value;
	}
	
	
	/**
	 * Draws the marker: an arrow pointing at the peak and a numbered label above the data area.
	 * Finally an entity is added to the plot's entity collection.
	 * 
	 * @param g2          the graphics device.
	 * @param plot        the plot (can be used to obtain standard color information, etc).
	 * @param dataArea    the area within which the data is being drawn.
	 * @param domainAxis  the domain axis.
	 * @param rangeAxis   the range axis.
	 * @param rendererIndex  the renderer index.
	 * @param info        an optional info collection object to return data back to the caller.
	 */
	@Override
	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo info) {
		boolean V = AnnotatedChart.V;
		
		// draw the marker.
		PlotOrientation orientation = plot.getOrientation();
		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), orientation);
		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), orientation);

		//draw as horizontal or as vertical arrow.
		float j2DX = 0.0f; // defines the x position of the vertical line
		float j2DY1 = 0.0f; // defines the y position where the vertical line starts (tail of the arrow)
		float j2DY2 = 0.0f; // defines the y position the arrow points at.

		if (orientation == PlotOrientation.VERTICAL) {
			j2DX = (float) domainAxis.valueToJava2D(peakX, dataArea, domainEdge);
			j2DY1 = (float) rangeAxis.valueToJava2D(topY, dataArea, rangeEdge);
			j2DY2 = (float) rangeAxis.valueToJava2D(peakY, dataArea, rangeEdge);
		} else if (orientation == PlotOrientation.HORIZONTAL) {
			j2DY1 = (float) domainAxis.valueToJava2D(peakX, dataArea, domainEdge);
			j2DX = (float) rangeAxis.valueToJava2D(topY, dataArea, rangeEdge);
			j2DY2 = (float) domainAxis.valueToJava2D(baseX, dataArea, domainEdge);
		}

		g2.setPaint(plot.getRenderer().getSeriesPaint(getIndex()));
		
		Stroke stroke_ = new BasicStroke();
		
		g2.setStroke(stroke_);
		
		Polygon line = createTag(j2DX, j2DY1, (j2DY2-15));

		g2.drawPolygon(line);	
		
		if (getFigure().isSelected()) {
			g2.fillPolygon(line);	
		}
		
		int size = (int) 13;
		
		int fontSize = (int)size-3;
		Shape clip = g2.getClip();
		Color color = g2.getColor();
		g2.setClip(
				(int)dataArea.getX(),
				(int) dataArea.getY()-size-17,
				(int)dataArea.getWidth(),
				(int)(size+17)	
		);

		g2.setFont(new Font(STRINGS[3], Font.PLAIN, fontSize));
		
		Lane1DEditPart lane1DEditPart = (Lane1DEditPart) getFigure().getEditPart().getParent();

		try {
			int index = (lane1DEditPart.indexOfBand((PeakBandEditPart) getFigure().getEditPart())+1);
			
			int center = (int) (size-fontSize/2*String.valueOf(index).length())/2+1;
			int baseXX= (int) j2DX + center;
			int baseYY= (int) dataArea.getY()-((size+2)*(index%2));
	
			if (getFigure().isSelected()) {
				g2.fillRect((int) j2DX, (int) dataArea.getY()-((size+2)*(index%2+1)), size, size);	
				if (V)
					g2.drawRect((int) j2DX, (int) dataArea.getY()-((size+2)*(index%2+1)), size, size);
			} else {
				g2.drawRect((int) j2DX, (int) dataArea.getY()-((size+2)*(index%2+1)), size, size);
			}
			g2.drawLine((int) j2DX, (int) dataArea.getY(), (int) j2DX, (int) dataArea.getY()-((size+2)*(index%2+1)));
			
			if (getFigure().isSelected()) {
				g2.setColor(Color.white);
			} 
			g2.drawString(String.valueOf(index),	baseXX, (int)baseYY-size/2-1);
		} catch (NullPointerException e) {
			// the label is not drawn then
		}
		
		g2.setClip(clip);
		g2.setColor(color);
		
		String toolTip = getToolTipText();
		String url = getURL();
		addEntity(info, line, rendererIndex, toolTip, url);
	}
	
	/**
	 * Creates the arrow polygon: a vertical line from baseY to topY with a head at topY pointing downwards.
	 * 
	 * @param x represents the x-position in the data area.
	 * @param baseY The base of the vertical line of the arrow.
	 * @param topY The position of the arrow head.
	 */
	private Polygon createTag(double x, double baseY, double topY) {
		double p = 3d;//arrow head half width
		double b = 8d;
		double t = 0d;
		
		Polygon p1 = new Polygon(
				new int[]{	(int) x,
							(int) x,
							(int) (x-p),
							(int) x,
							(int) (x+p),
							(int) x,
							(int) x,
							(int) (x+t),
							(int) (x+t)},
			
				new int[]{	(int) (baseY-t),
							(int) topY,
							(int) topY,
							(int) (topY+b),
							(int) topY,
							(int) topY,
							(int) baseY,
							(int) baseY,
							(int) (baseY-t)},
			9);
		
		return p1;
	}
	
	/**
	 * Adds an entity on the collection.
	 * 
	 * @param info  the plot rendering info.
	 * @param area  the area of the entity.
	 * @param toolTipText  the tooltip text.
	 * @param urlText  the URL text.
	 */
	protected void addEntity(PlotRenderingInfo info, Shape area, int rendererIndex, String toolTipText, String urlText) {
		if (info != null) {
			if(getInfo() != null) 
				return;
			
			EntityCollection entities = info.getOwner().getEntityCollection();
			if (entities == null) {
				return;
			}
			setInfo(new PlainAnnotationEntity(getFigure(), area, rendererIndex, toolTipText, urlText));
			entities.add(getInfo());
		}
	}
}
