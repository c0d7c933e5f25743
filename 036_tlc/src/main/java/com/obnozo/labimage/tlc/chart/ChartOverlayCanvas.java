/*
 * Draws an image strip for each lane beside a profile chart, then overlays a hover marker and the
 * visible domain range on top of it. buildImage renders the lane images, numbers and frames into
 * an AWT image and installs it as the SWT background. The paint listener then draws the selection
 * rectangle and marker lines over that background. When the mouse moves over a lane, the pointer's
 * x becomes a domain value, which is handed with the lane colour to the AnnotatedChart controller,
 * and a controller refresh and a redraw are queued on the UI thread. Once setChart has been
 * called, the mouse handlers also rely on the controller, lane area and value axis having been
 * set.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.ui.RectangleEdge;

class ChartOverlayCanvas extends Canvas implements ChartLayer {
    /**
     * Horizontal extent of the lane strips: x is the left edge in pixels and y is the width, not a
     * vertical coordinate.
     */
    private Point laneArea;

	private LIChartInput[] lanes;

	private JFreeChart chart;

	AnnotatedChart controller;
	
	/**
	 * Pixel column of the hover marker; -1 means no marker, and drawMarker skips any negative
	 * value.
	 */
	private double markerX = -1;
	
	/**
	 * Converts between pixels and domain values for the marker and the selection rectangle;
	 * setScale resizes this axis.
	 */
	private ValueAxis valueAxis;

	@SuppressWarnings("restriction")
	public void buildImage() {
	  int width = getClientArea().width;
		int height = getClientArea().height;
		int size = lanes == null ? -1: lanes.length * 45; 
		// Skips only when both sides are zero.
		if (width == 0 && height == 0)
			return;
		java.awt.Image tempImage = new BufferedImage(width, Math.max(height,size), BufferedImage.TYPE_INT_RGB);
		Graphics tempGraphics = (Graphics)tempImage.getGraphics();
		
		fillBackground(tempGraphics, tempImage.getWidth(null), tempImage.getHeight(null));

		if (lanes != null)
			for (int i = 0; i < lanes.length; i++)
			{
				Lane1DEditPart laneEditPart = (Lane1DEditPart) lanes[i].getEditPart();
				// Lanes without an edit part, a display image or a parent ROI are left blank but
				// keep their slot, so later lanes stay aligned with the mouse and marker geometry.
				if (laneEditPart == null || laneEditPart.getLaneDisplayImage() == null)
					continue;
				if (laneEditPart.getParent() == null)
					continue;
				Image image = laneEditPart.getLaneDisplayImage().createImage();
				int newY = (i * 5 + 5) + i * 40;
				tempGraphics.drawImage(image, laneArea.x, newY, laneArea.x + laneArea.y, newY + 40, 0, 0, image.getWidth(null), image.getHeight(null), null);
				// Series are interleaved two per lane, so lane i takes the paint of series 2*i,
				// falling back to the renderer's base paint.
				Color color = (Color)chart.getXYPlot().getRenderer().getSeriesPaint(i * 2);
				if (color == null)
					color = (Color)chart.getXYPlot().getRenderer().getBasePaint();
				// The label is the lane's 1-based position within its parent ROI, which need not
				// equal i + 1.
				int laneNr = ((RoiEditPart)laneEditPart.getParent()).indexOfLane(laneEditPart) + 1;
				int middleY = (int) laneArea.x - 20;
				// Puts the baseline half of (font size + 40) below the strip top, e.g. a 12 pt
				// font gives (12+40)/2 = 26 px; the number sits 20 px left of the strip.
				int fontHeight = (tempGraphics.getFont().getSize() + 40) / 2;
				tempGraphics.setColor(color);
				tempGraphics.drawString(laneNr + "", middleY, newY + fontHeight);
				tempGraphics.drawRect((int) laneArea.x, newY, laneArea.y, 40);
			}
		
		// The old SWT background image is disposed before being replaced, so repeated rebuilds do
		// not keep native image handles alive.
		if (getBackgroundImage() != null)
			getBackgroundImage().dispose();
		setBackgroundImage(LISwtAwtBridge.convertAWT_SWT(tempImage));
	}

	private void fillBackground(Graphics g, int width, int height) {
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
	}

	public ChartOverlayCanvas(Composite parent, int style) {
		// Double buffering keeps the overlay lines from flickering, since a redraw is requested on
		// every mouse move over a lane.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Overlays are drawn only once lanes, lane area and chart are all set; the lane
				// images themselves come from the background image.
				if (lanes == null || lanes.length <= 0 || laneArea == null)
					return;
				if (chart == null)
					return;
				drawSelectionRange(e.gc);
				drawMarker(e.gc);
			}
		});
		addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				if (chart == null)
					return;
				PlotOrientation orientation = chart.getXYPlot().getOrientation();
				RectangleEdge domainAxisEdge = Plot.resolveDomainAxisLocation(chart.getXYPlot().getDomainAxisLocation(), orientation);
				Rectangle2D dataArea = controller.getChartRenderingInfo().getPlotInfo().getDataArea();
				// lanes are 40 px high with a 5 px gap before each; ignore positions in the gaps
				if (e.x > laneArea.x && e.x < laneArea.x + laneArea.y && lanes != null && (e.y / 45 < lanes.length) && ((e.y / 5 % 9) != 0))
				{
					// Reached only inside a lane strip: e.y = 47 gives 47/5 = 9 and 9 % 9 = 0, so
					// it lies in the gap above lane 1 and is ignored, while e.y = 60 gives 12 % 9
					// = 3 and counts as lane 1.
					double valueX = valueAxis.java2DToValue(e.x, dataArea, domainAxisEdge);
					
					controller.setMarkerValue(valueX);

					// Series index of the hovered lane, e.g. e.y = 60 is lane 1, so the marker
					// takes the paint of series 2.
					int laneIdx = 2 * (e.y / 45);				
					controller.setMarkerColor((Color)chart.getXYPlot().getRenderer().getSeriesPaint(laneIdx));
					
				// The marker line uses the raw pixel, while updateCursor gets a value converted
				// with the chart's domain axis rather than valueAxis.
				setMarkerX(e.x);				
				controller.updateCursor(chart.getXYPlot().getDomainAxis().java2DToValue(e.x,
 						dataArea, domainAxisEdge), isLaneCommandActive());
				refreshAll();
					
					// When AnnotatedChart.controlFlag is false the marker just set stays; when it
					// is true, control falls through and the marker is cleared again.
					if (!AnnotatedChart.controlFlag){return;}
				}
					
				// Outside any lane, a marker shown in either this canvas or the controller is
				// removed; the check avoids a refresh on every move when none is shown.
				if (markerX != -1 || controller.getMarkerValue() != -1)
				{
					clearMarker();
				}
			}

		});  
		
		addMouseTrackListener(new MouseTrackAdapter() {
			// Leaving the canvas removes the marker and passes -1 with false to the controller's
			// cursor.
			public void mouseExit(MouseEvent e) {
				clearMarker();
				controller.updateCursor(-1, false);
			}
		});
	}
	
	/**
	 * Reports whether the state named by stringTable[1] of the command named by stringTable[2]
	 * currently holds stringTable[0]. It looks these up through the active workbench window and is
	 * called from the mouse handler on the UI thread.
	 */
	private boolean isLaneCommandActive() {
		ICommandService commandService = (ICommandService) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getService(
						ICommandService.class);
		org.eclipse.core.commands.Command command = commandService
				.getCommand(stringTable[2]);

		org.eclipse.core.commands.State state = command
				.getState(stringTable[1]);

		String value = (String) state.getValue();

		if (value.equals(stringTable[0])) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Resets both the local pixel marker and the controller's value to the -1 sentinel, then
	 * refreshes both views.
	 */
	private void clearMarker()
	{
		setMarkerX(-1);
		controller.setMarkerValue(-1);
		refreshAll();
	}

	private void refreshAll()
	{
		// Both steps are posted with asyncExec, so the controller refresh and then this canvas's
		// redraw run after the current handler returns.
		requestControllerUpdate();
		requestRedraw();
	}
	
	/**
	 * Follows a domain value set elsewhere: the value is converted to a pixel with valueAxis and
	 * kept only if it falls strictly inside the lane strips horizontally; otherwise the marker is
	 * hidden. Any exception, for example while chart or controller is unset, is swallowed and
	 * nothing is redrawn.
	 */
	public void updateMarker(double x) {
		try
		{
			PlotOrientation orientation = chart.getXYPlot().getOrientation();
			RectangleEdge domainAxisEdge = Plot.resolveDomainAxisLocation(chart.getXYPlot().getDomainAxisLocation(), orientation);
			Rectangle2D dataArea = controller.getChartRenderingInfo().getPlotInfo().getDataArea();
			double affectedX = valueAxis.valueToJava2D(x, dataArea, domainAxisEdge);
			if (affectedX > laneArea.x && affectedX < laneArea.x + laneArea.y && lanes != null)
			{
				setMarkerX(affectedX);				
				// With AnnotatedChart.controlFlag set, the marker is hidden even inside the lanes.
				if (AnnotatedChart.controlFlag){setMarkerX(-1);}
			}
			else
				setMarkerX(-1);
			requestRedraw();
		}
		catch(Exception e) { }
	}
	
	private void drawMarker(GC gc)
	{
		if (markerX < 0 || lanes == null)
			return;

		// Draws one vertical line per lane at markerX across that lane's 40 px strip; a lane whose
		// series paint is null gets no line, unlike its frame, which falls back to the base paint.
		for (int i = 0; i < lanes.length; i++) {
			Color color = (Color)chart.getXYPlot().getRenderer().getSeriesPaint(2 * i);	
			if (color == null)
				continue;
			// SWT colours are native resources, so each one is created and disposed within this
			// paint.
			org.eclipse.swt.graphics.Color markerColor = new org.eclipse.swt.graphics.Color(getDisplay(), new RGB(color.getRed(), color.getGreen(), color.getBlue()));
			gc.setForeground(markerColor);
			gc.drawLine((int) markerX, 5 + (i * 5) + i * 40, (int) markerX, 5 + (i * 5) + i * 40 + 40);
			markerColor.dispose();
		}
	}

	private void drawSelectionRange(GC gc) {
		PlotOrientation orientation = chart.getXYPlot().getOrientation();
		RectangleEdge domainAxisEdge = Plot.resolveDomainAxisLocation(chart.getXYPlot().getDomainAxisLocation(), orientation);
		Rectangle2D dataArea = controller.getChartRenderingInfo().getPlotInfo().getDataArea();
		double minX = chart.getXYPlot().getDomainAxis().getLowerBound();
		double maxX = chart.getXYPlot().getDomainAxis().getUpperBound();
		// Drawn only when the domain axis lower bound is above zero. The rectangle spans all lanes
		// and gaps, e.g. three lanes give 3*40 + 4*5 - 1 = 139 px.
		if (minX > 0)
		{
			double xl = valueAxis.valueToJava2D(minX, dataArea, domainAxisEdge);
			double xr = valueAxis.valueToJava2D(maxX, dataArea, domainAxisEdge);
			gc.setForeground(ColorConstants.orange);
			gc.drawRectangle((int) xl, 0, (int)(xr - xl), lanes.length * 40 + ((lanes.length + 1) * 5) - 1);
		}
	}
	
	
	

	/**
	 * The refresh runs later on the UI thread rather than inside the current handler.
	 */
	private void requestControllerUpdate() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				controller.refresh();
			}
		});
	}

	private void requestRedraw() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
       	    // The canvas can be disposed between posting and running, and SWT throws when redraw
       	    // is called on a disposed widget.
       	    if (!isDisposed()) 
       	    {
       	    	redraw();
       	    }
			}
		});
	}
	
	

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public void setLaneArea(Point laneArea) {
		this.laneArea = laneArea;
	}

	public void setLanes(LIChartInput[] lanes) {
		this.lanes = lanes;
	}

	public void setController(AnnotatedChart controller) {
		this.controller = controller;
	}

	@Override
	public void handleEvent(Event event) {
		requestRedraw();
	}
	

	public void setMarkerX(double markerX) {
		this.markerX = markerX;
	}

	public void setValueAxis(ValueAxis valueAxis) {
		this.valueAxis = valueAxis;
	}

	/**
	 * Scales the overview's profile axis around its centre (below 1 shows less of the profile).
	 */
	public void setScale(double scale) {
		if (valueAxis != null)
			valueAxis.resizeRange(scale);
		requestRedraw();
	}
	
	/**
	 * Filled once at class load by the static block below; isLaneCommandActive reads all three
	 * entries.
	 */
	private static final String[] stringTable;

	static {
		String[] encoded = new String[] { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] c = encoded[n].toCharArray();
			for (int i = 0; i < c.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 24;
					break;
				}
				c[i] = (char) (c[i] ^ key);
			}
			decoded[n] = new String(c).intern();
		}
		stringTable = decoded;
	}

}
