/*
 * Shows an image on a canvas that can be fitted to the view, pinch-zoomed, panned by
 * press-hold-and-drag and clicked to report a point in image coordinates. Subclasses supply the
 * ImageJ image through getDisplayImage and draw overlays in drawElements; the first paint converts
 * that image to an SWT image and fits it. All view state lives in one SWT Transform whose scale
 * (element 0) and translation (elements 4 and 5) are read back to map canvas pixels to image
 * pixels. fitToView rebuilds the transform and resets both zoom values.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import ij.ImagePlus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public abstract class ZoomImageCanvas extends Canvas implements PaintListener, MouseListener, MouseTrackListener, DisposeListener, GestureListener, MouseMoveListener {

	/* Cursors */
	private Cursor defaultCursor = new Cursor(null, SWT.CURSOR_ARROW);
	private Cursor crossCursor = new Cursor(null, SWT.CURSOR_CROSS);

	/* View */
	private Transform transform;
	private Image image;
	/**
	 * Set by fitToView to the fit factor; a pinch-out that would go below it snaps back to the
	 * fitted view.
	 */
	private float minZoom;
	/**
	 * Last committed zoom, changed only when a gesture ends, so every event of one gesture scales
	 * from the same base.
	 */
	private float zoom;
	/**
	 * Makes the next paint fit the image; true at start and set again by a double click.
	 */
	private boolean fitPending = true;

	/* Dragging */
	private Point dragStart;
	private Thread dragThread;
	/**
	 * A press must last this many milliseconds before movement pans; shorter presses count as
	 * clicks.
	 */
	private int holdDelay = 300;

	public ZoomImageCanvas(Composite parent) {
		this(parent, SWT.NONE);
	}

	public ZoomImageCanvas(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addListeners();
	}

	@Override
	public void dispose() {
		removePaintListener(this);
		removeMouseListener(this);
		removeMouseTrackListener(this);
		removeDisposeListener(this);
		removeGestureListener(this);
		removeMouseMoveListener(this);

		if (image != null && !image.isDisposed())
			image.dispose();
		if (transform != null && !transform.isDisposed())
			transform.dispose();
		if (defaultCursor != null && !defaultCursor.isDisposed())
			defaultCursor.dispose();
		if (crossCursor != null && !crossCursor.isDisposed())
			crossCursor.dispose();

		super.dispose();
	}

	private void addListeners() {
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		addDisposeListener(this);
		addGestureListener(this);
		addMouseMoveListener(this);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		dispose();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		setCursor(crossCursor);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		setCursor(defaultCursor);
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		fitPending = true;
		update();
		redraw();
	}

	@Override
	public void mouseDown(final MouseEvent event) {
		// A new press cancels any pending hold timer so that only one timer can set dragStart.
		if (dragThread != null)
			dragThread.interrupt();

		// dragging starts only after the button was held for holdDelay ms
		dragThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(holdDelay);
				} catch (InterruptedException e) {
					return;
				}

				// dragStart is written on the UI thread, where mouseMove and mouseUp also run.
				LIHelperPlatform.getDisplay().syncExec(new Runnable() {
					public void run() {
						dragStart = new Point(event.x, event.y);
					}
				});
			}
		});
		dragThread.start();
	}
	
	@Override
	public void mouseMove(MouseEvent event) {
		if (dragStart != null) {
			pan(event);
		}
	}

	@Override
	public void mouseUp(MouseEvent event) {
		// No dragStart means the button came up before holdDelay, so the timer is stopped and the
		// press counts as a click. The canvas point is mapped back by removing the translation and
		// dividing by the scale: with scale 0.5 and offset 20, canvas x 120 becomes (120-20)/0.5 =
		// 200.
		if (dragStart == null) {
			if (dragThread != null)
				dragThread.interrupt();

			float[] elements = new float[6];
			transform.getElements(elements);
			int xPoint = Math.round((event.x - elements[4]) / elements[0]);
			int yPoint = Math.round((event.y - elements[5]) / elements[0]);
			onPointClicked(new Point(xPoint, yPoint));
		}
		dragStart = null;
	}

	/**
	 * Does nothing by default; subclasses override it to react to clicks.
	 */
	public void onPointClicked(Point point) {
	}

	@Override
	public void paintControl(PaintEvent event) {
		// The image is built lazily from getDisplayImage on the first paint, and again after
		// setImage(null).
		if (image == null) {
			image = LISwtAwtBridge.convertAWT_SWT(getDisplayImage().getImage());
		}

		if (image == null)
			return;
			
		if (fitPending) {
			fitToView();
			fitPending = false;
		}

		event.gc.setTransform(transform);
		event.gc.drawImage(image, 0, 0);
		drawElements(event);
	}

	protected abstract void drawElements(PaintEvent event);

	@Override
	public void gesture(GestureEvent event) {
		// Magnification above 1 zooms in and between 0 and 1 zooms out; exactly 1 and non-positive
		// values are ignored.
		if (event.magnification > 1) // 'pinch out'-gesture
		{
			zoomInGesture(event);
		} else if (event.magnification < 1 && event.magnification > 0) // 'pinch in'-gesture
		{
			zoomOutGesture(event);
		}
	}

	private void pan(MouseEvent event) {
		boolean x = true;
		boolean y = true;

		float[] elements = new float[6];
		transform.getElements(elements);
		// The visible area is found by mapping the canvas corners into image coordinates.
		int minWidth = Math.round((0 - elements[4]) / elements[0]);
		int minHeight = Math.round((0 - elements[5]) / elements[0]);
		int maxWidth = Math.round((this.getBounds().width - elements[4]) / elements[0]);
		int maxHeight = Math.round((this.getBounds().height - elements[5]) / elements[0]);

		// The mouse delta is converted to image pixels and dragStart is advanced, so each move
		// pans by the step since the previous one.
		int dx = Math.round((event.x - dragStart.x) / elements[0]);
		int dy = Math.round((event.y - dragStart.y) / elements[0]);
		dragStart = new Point(event.x, event.y);

		// A step is refused if it would move the image's left or top edge inside the canvas, or
		// its right or bottom edge past the canvas edge; both axes must pass or nothing moves.
		if (dx != 0) {
			if (dx > 0) {
				x = minWidth - dx >= 0;
			} else {
				x = maxWidth - dx <= image.getBounds().width;
			}
		}

		if (dy != 0) {
			if (dy > 0.0f) {
				y = minHeight - dy >= 0;
			} else {
				y = maxHeight - dy <= image.getBounds().height;
			}
		}

		if (x && y) {
			transform.translate(dx, dy);
			update();
			redraw();
		}
	}

	/**
	 * Disposes the previous image, which this canvas owns; fitPending is left as it is, so the
	 * current transform is kept.
	 */
	protected void setImage(Image image) {
		if (this.image != null && !this.image.isDisposed())
			this.image.dispose();

		this.image = image;
		redraw();
	}

	protected abstract ImagePlus getDisplayImage();

	/**
	 * Reads the current translation, expresses the image point under (xZoom, yZoom) as an offset
	 * from the image centre, then builds a new transform with the given scale, the old shear and
	 * translation, and that offset applied.
	 */
	private void zoomAt(float factor, float xZoom, float yZoom) {
		float targetWidth = 0.5f * image.getBounds().width;
		float targetHeight = 0.5f * image.getBounds().height;

		float newWidth = 0.0f;
		float newHeight = 0.0f;
		float[] elements = new float[6];

		if (transform != null && !transform.isDisposed()) {
			// backup elements
			transform.getElements(elements);

			// calculate new origin
			newWidth = targetWidth - (xZoom - elements[4]) / elements[0];
			newHeight = targetHeight - (yZoom - elements[5]) / elements[0];

			elements = new float[6];

			// set origin to image center without calculated offset
			transform.translate(targetWidth - newWidth, targetHeight - newHeight);
			transform.getElements(elements);

			transform.dispose();
		}
		
		// With no previous transform the elements stay all zero, so the new one starts with only
		// the scale and the offset translation.
		transform = new Transform(LIHelperPlatform.getDisplay());
		transform.setElements(factor, elements[1], elements[2], factor, elements[4], elements[5]);
		transform.translate(-targetWidth + newWidth, -targetHeight + newHeight);
		
		update();
		redraw();
	}

	private void zoomInGesture(GestureEvent event) {
		if (image == null)
			return;

		// The factor is relative to the last committed zoom, not to the previous event's factor.
		float factor = zoom * (float) event.magnification;

		if (event.detail == SWT.GESTURE_END)
			zoom = factor;

		zoomAt(factor, event.x, event.y);
	}

	private void zoomOutGesture(GestureEvent event) {
		if (image == null)
			return;

		float factor = zoom * (float) event.magnification;

		// Zooming out below the fit factor snaps back to the fitted view and resets zoom to
		// minZoom.
		if (factor < minZoom) {
			// centered fitting
			fitToView();
			update();
			redraw();
		} else {
			if (event.detail == SWT.GESTURE_END)
				zoom = factor;

			zoomAt(factor, event.x, event.y);
		}
	}

	private float fitToView() {
		if (image == null)
			return 1;

		int canvasHeight = this.getBounds().height;
		int canvasWidth = this.getBounds().width;

		int imageHeight = image.getBounds().height;
		int imageWidth = image.getBounds().width;

		// The smaller ratio makes the whole image fit: an 800x600 canvas and a 1600x900 image give
		// min(0.5, 0.667) = 0.5.
		float factor = Math.min(canvasWidth/(float)imageWidth, canvasHeight/(float)imageHeight);

		if (transform != null && !transform.isDisposed())
			transform.dispose();
		
		transform = new Transform(LIHelperPlatform.getDisplay());
		minZoom = factor;
		zoom = minZoom;
		transform.scale(factor, factor);
		
		// With SWT.CENTER the leftover space is split evenly, divided by factor because the
		// translation is applied after scaling, in image units: in the example, (600-450)/2/0.5 =
		// 150 vertically and 0 horizontally.
		if((this.getStyle() & SWT.CENTER) != 0)
			transform.translate((canvasWidth - factor*imageWidth)/2/factor, (canvasHeight - factor*imageHeight)/2/factor);
		
		return factor;
	}
}
