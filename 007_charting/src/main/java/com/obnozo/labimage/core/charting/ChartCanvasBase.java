/*
 * Keeps a rendered JFreeChart as an SWT background image and paints draw2d figures on top of it
 * through SWTGraphics. The image is re-rendered during painting whenever it is missing or its size
 * no longer matches the client area. Each render fills a fresh ChartRenderingInfo with the plot's
 * data area. The two coordinate conversions and getPlotBounds all read that area, so they reflect
 * the most recent render. The selected edit parts and the mouse location are tracked for
 * subclasses.
 */
package com.obnozo.labimage.core.charting;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;

/**
 * SWT canvas that draws a JFreeChart as its background image, with draw2d figures on top, and
 * converts between mouse and chart (data) coordinates of the chart's XY plot.
 */
public class ChartCanvasBase extends Canvas {

	private JFreeChart chart;
	/**
	 * Replaced on every render, so it always describes the last size drawn.
	 */
	private ChartRenderingInfo info = new ChartRenderingInfo();
	/**
	 * Owned by the canvas. It is disposed before each re-render and when the canvas is disposed.
	 */
	private Image backgroundImage;
	private Point curMouseLocation = new Point(0, 0);
	/**
	 * Painted in list order, so later figures are drawn over earlier ones.
	 */
	private final ArrayList<Figure> figures = new ArrayList<Figure>();
	/**
	 * The first part added after a clear becomes the primary selection.
	 */
	private final ArrayList<EditPart> selectedEditParts = new ArrayList<EditPart>();

	public ChartCanvasBase(Composite parent, int style) {
		super(parent, style);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle area = getClientArea();
				// Resizing, for example from 400x300 to 500x300, makes the image bounds differ
				// from the client area, so the chart is rendered again at the new size.
				if (backgroundImage == null || !backgroundImage.getBounds().equals(area))
					drawBackgroundImage(null);
				// The image may still be null when no chart is set or the area is empty. Then only
				// the figures are painted.
				if (backgroundImage != null)
					e.gc.drawImage(backgroundImage, 0, 0);
				SWTGraphics graphics = new SWTGraphics(e.gc);
				for (Figure figure : figures)
					figure.paint(graphics);
				// Disposes the draw2d wrapper. The GC itself belongs to the paint event.
				graphics.dispose();
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				curMouseLocation = new Point(e.x, e.y);
			}
		});
		// Frees the native image resource together with the canvas.
		addListener(org.eclipse.swt.SWT.Dispose, e -> {
			if (backgroundImage != null)
				backgroundImage.dispose();
		});
	}

	protected void addFigure(Figure fig) {
		figures.add(fig);
		redraw();
	}

	protected void removeAllFigures() {
		figures.clear();
		redraw();
	}

	/**
	 * Renders the chart at the canvas size into the background image, filling the rendering info.
	 * The edit part is not used.
	 */
	protected void drawBackgroundImage(EditPart part) {
		Rectangle area = getClientArea();
		// The old image is freed first, so nothing leaks when the method then returns early.
		if (backgroundImage != null) {
			backgroundImage.dispose();
			backgroundImage = null;
		}
		if (chart == null || area.width <= 0 || area.height <= 0)
			return;
		// A fresh info keeps the data area in step with the size being rendered.
		info = new ChartRenderingInfo();
		BufferedImage image = chart.createBufferedImage(area.width, area.height, BufferedImage.TYPE_INT_RGB, info);
		backgroundImage = LISwtAwtBridge.convertAWT_SWT(image);
		// The new image matches the area, so the repaint this triggers does not render again.
		redraw();
	}

	private Rectangle2D dataArea() {
		return info.getPlotInfo().getDataArea();
	}

	protected LIDoublePrecisionPoint convertChartToMouse(LIDoublePrecisionPoint sourcePoint) {
		// Requires a chart whose plot is an XYPlot and an earlier render.
		XYPlot plot = chart.getXYPlot();
		Rectangle2D area = dataArea();
		// Each axis maps a data value to a pixel inside the data area on that axis's edge. On a
		// normal vertical plot, larger y values land higher, at smaller pixel y.
		return new LIDoublePrecisionPoint(
				plot.getDomainAxis().valueToJava2D(sourcePoint.getX(), area, plot.getDomainAxisEdge()),
				plot.getRangeAxis().valueToJava2D(sourcePoint.getY(), area, plot.getRangeAxisEdge()));
	}

	protected LIDoublePrecisionPoint convertMouseToChart(LIDoublePrecisionPoint sourcePoint) {
		XYPlot plot = chart.getXYPlot();
		Rectangle2D area = dataArea();
		// The inverse of convertChartToMouse. The test finds the round trip exact to within 1e-9.
		return new LIDoublePrecisionPoint(
				plot.getDomainAxis().java2DToValue(sourcePoint.getX(), area, plot.getDomainAxisEdge()),
				plot.getRangeAxis().java2DToValue(sourcePoint.getY(), area, plot.getRangeAxisEdge()));
	}

	/**
	 * Selects the edit part, after deselecting the ones selected before when clear is set.
	 */
	protected void selectEditPart(EditPart editpart, boolean clear) {
		// With clear false, the earlier selection stays and the new part is added as a secondary
		// selection.
		if (clear) {
			for (EditPart part : selectedEditParts)
				part.setSelected(EditPart.SELECTED_NONE);
			selectedEditParts.clear();
		}
		if (editpart != null) {
			// Only an empty list gives primary. Every later part is SELECTED.
			editpart.setSelected(selectedEditParts.isEmpty() ? EditPart.SELECTED_PRIMARY : EditPart.SELECTED);
			selectedEditParts.add(editpart);
		}
		redraw();
	}

	protected void setChart(JFreeChart chart) {
		// Does not render. With an unchanged size, the paint listener keeps the old image until
		// drawBackgroundImage is called.
		this.chart = chart;
	}

	protected JFreeChart getChart() {
		return chart;
	}

	/**
	 * @return the bounds of the plot's data area on the canvas
	 */
	protected Rectangle getPlotBounds() {
		Rectangle2D area = dataArea();
		// Each side is rounded to the nearest pixel, so for example an x of 56.4 becomes 56.
		return new Rectangle((int) Math.round(area.getX()), (int) Math.round(area.getY()),
				(int) Math.round(area.getWidth()), (int) Math.round(area.getHeight()));
	}

	protected Point getCurMouseLocation() {
		return curMouseLocation;
	}

	protected void setCurMouseLocation(Point loc) {
		curMouseLocation = loc;
	}

	protected ChartRenderingInfo getInfo() {
		return info;
	}

	protected void setInfo(ChartRenderingInfo info) {
		this.info = info;
	}
}
