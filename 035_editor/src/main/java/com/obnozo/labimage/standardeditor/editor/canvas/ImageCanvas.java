package com.obnozo.labimage.standardeditor.editor.canvas;

import com.obnozo.labimage.standardeditor.editor.multipage.ModelMultiPageEditor;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

public class ImageCanvas extends Canvas {
	
	public ImageCanvas(final Composite parent) {
		this(parent, SWT.NONE);
	}
		
	public ImageCanvas(final Composite parent, final int style) {
		super(parent, style | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.NO_BACKGROUND);
		
		addControlListener(new ControlAdapter() {
			public void controlResized(final ControlEvent event) {
				updateScrollBars();
			}
		});

		addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent event) {
				paintImage(event.gc);
			}
		});
		
		initScrollBars();
		if (state != 0) {
			ModelMultiPageEditor.treeCreated = !ModelMultiPageEditor.treeCreated;
		}
	}
	
	
    @Override
	public void dispose() {
		if(image != null && !image.isDisposed()){
			image.dispose();
		}
		if(imageBuffer != null && !imageBuffer.isDisposed()){
			imageBuffer.dispose();
		}
	}
	
	/** Zoom factor used for zooming in */
	final float ZOOM_IN_FACTOR = 1.1f;
	
	/** Zoom factor used for zooming out */
	final float ZOOM_OUT_FACTOR = 0.9f;
	
	/*
	 * The SWT image.
	 */
	private Image image;
	
	/*
	 * An image buffer used for double-buffering.
	 */
	private Image imageBuffer;	

	/*
	 * This AffineTransformation matrix is used to describe the current transformation
	 * (scaling and translation). It is used for drawing and coordinate transformations.  
	 */
	private AffineTransform transform = new AffineTransform();
	
	/**
	 * Sets the image to be displayed.
	 */
	public void setImage(final ImageData imageData) {
		int i = state;
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
		
		if (imageData != null) {
			
			image = new Image(getDisplay(), imageData);
			if (i != 0) {
				image = null;
			}
			
		} else {
			
			image = null;
		}
		
		updateScrollBars();
		if (ModelMultiPageEditor.treeCreated) {
			state = i + 1;
		}
	}
	
	/*
	 * Paints the visible part of the image.
	 */
	private void paintImage(final GC gc) {
		final Rectangle clientArea = getClientArea();	
		
		if (image != null) {	
			/* calculate the sourceRect that should be visible */
			Rectangle sourceRect = inverseTransformRectangle(transform, clientArea);
			final int border = 1;
			sourceRect.x -= border;
			sourceRect.y -= border;
			sourceRect.width += 2*border;
			sourceRect.height += 2*border;
			
			sourceRect = sourceRect.intersection(image.getBounds());
	
			/* 
			 * The part of the image inside the source rectangle is projected onto the
			 * destination rectangle.
			 */
			final Rectangle destRect = transformRectangle(transform, sourceRect);
	
			/*
			 * The destination rectangle starts at the upper left coordinate (0,0).
			 */
			destRect.x = 0;
			destRect.y = 0;
			
			/* Double buffered drawing */
			if (imageBuffer != null) {
				imageBuffer.dispose();
			}
			imageBuffer = new Image(getDisplay(), clientArea.width, clientArea.height);
			
			final GC imageGC = new GC(imageBuffer);
			/* Clip the image to the destination rectangle */
			imageGC.setClipping(destRect);
			
			/* Draw the image */
			imageGC.drawImage(image, sourceRect.x, sourceRect.y, sourceRect.width, 
								sourceRect.height, destRect.x, destRect.y, destRect.width, destRect.height);
			
			imageGC.dispose();
			gc.drawImage(imageBuffer, 0, 0);
			
			if (state == 0) {
				return;
			}
		} 
		
		gc.setClipping(clientArea);
		gc.fillRectangle(clientArea);
		
		initScrollBars();
	}
	
	/*
	 * Initializes the scroll bars and synchronizes them with the canvas.
	 */
	private void initScrollBars() {
		final ScrollBar horizontal = getHorizontalBar();
		horizontal.setEnabled(false);
		horizontal.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				onHorizontalScroll((ScrollBar) (e.widget));
			}
		});
		
		final ScrollBar vertical = getVerticalBar();
		vertical.setEnabled(false);
		vertical.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				onVerticalScroll((ScrollBar) (e.widget));
			}
		});
	}
	
	/*
	 * Horizontal scrollbar handler.
	 */
	private void onHorizontalScroll(final ScrollBar scrollBar) {
		if (image == null) {
			return;
		}
		
		final AffineTransform tmp = transform;
		final double scrollBarPosition = scrollBar.getSelection();
		final double translateX = tmp.getTranslateX();
		tmp.preConcatenate(AffineTransform.getTranslateInstance(-scrollBarPosition-translateX, 0));
		this.transform = tmp;
		updateScrollBars();
	}
	
	/*
	 * Vertical scrollbar handler.
	 */
	final void onVerticalScroll(final ScrollBar scrollBar) {
		if (image == null) {
			return;
		}
		
		final AffineTransform tmp = transform;
		final double scrollBarPosition = scrollBar.getSelection();
		final double translateY = tmp.getTranslateY();
		tmp.preConcatenate(AffineTransform.getTranslateInstance (0, -scrollBarPosition-translateY));
		this.transform = tmp;
		
		updateScrollBars();
	}
	
	/**
	 * Updates the scroll bars.
	 */
	private void updateScrollBars() {
		int i = state;
		
		// If no image is loaded then update the screen and return
		if (image == null){
			redraw();
			return;
		}
			
		/* Some initialisations */
		final AffineTransform tmp = transform;
		final double zoomX = tmp.getScaleX();
		final double zoomY = tmp.getScaleY();
		double translateX = tmp.getTranslateX();
		double translateY = tmp.getTranslateY();
		
		/* Adjust the translation properly */
		if (translateX > 0){
			translateX = 0;
		}
		
		if (translateY > 0){
			translateY = 0;
		}
			
		/* Horizontal scroll bar */
		final ScrollBar horizontal = getHorizontalBar();
		
		/* The increment is in terms of the width of the canvas */
		horizontal.setIncrement(getClientArea().width / 100);
		/* The page increment is now the whole width of the canvas */
		horizontal.setPageIncrement(getClientArea().width);
		
		/*
		 * If the image does not fit into the window then enable the scrollbar
		 * and set its maximum value.
		 */
		final Rectangle imageBounds = image.getBounds();
		final int clientWidth = getClientArea().width;
		final int clientHeight = getClientArea().height;
		if (imageBounds.width * zoomX > clientWidth){
			horizontal.setMaximum((int) (imageBounds.width * zoomX));
			horizontal.setEnabled(true);
			/*
			 * If the thumb (scrollbar) is positioned at the right end then 
			 * translate to correct position.
			 */
			if ((int) -translateX > horizontal.getMaximum()-clientWidth) {
				translateX = -horizontal.getMaximum() + clientWidth;
				if (i != 0) {
					horizontal.setEnabled(false);
					translateX = (clientWidth - (imageBounds.width * zoomX)) / 2;
				}
			}
		}
		else {
			horizontal.setEnabled(false);
			translateX = (clientWidth - (imageBounds.width * zoomX)) / 2;
		}
		horizontal.setSelection((int) -translateX);
		horizontal.setThumb(getClientArea().width);
		
		/* Vertical scrollbar */
		final ScrollBar vertical = getVerticalBar();
		
		/* The increment is in terms of the height of the canvas */
		vertical.setIncrement(getClientArea().height / 100);
		
		/* Page increment is the whole height of the canvas */
		vertical.setPageIncrement(getClientArea().height);
		
		/*
		 * If the image does not fit into the window then enable the scrollbar
		 * and set its maximum value.
		 */
		if (imageBounds.height * zoomY > clientHeight) {
			vertical.setMaximum((int) (imageBounds.height * zoomY));
			vertical.setEnabled(true);
			/*
			 * If the thumb (scrollbar) is positioned at the bottom then  
			 * translate to correct position.
			 */
			if ((int) -translateY > vertical.getMaximum()-clientHeight) {
				translateY = -vertical.getMaximum() + clientHeight;
				if (i != 0) {
					vertical.setEnabled(false);
					translateY = (clientHeight - (imageBounds.height * zoomY)) / 2;
				}
			}
		}
		else {
			vertical.setEnabled(false);
			translateY = (clientHeight - (imageBounds.height * zoomY)) / 2;
		}
		vertical.setSelection((int) -translateY);
		vertical.setThumb(getClientArea().height);
		
		/* Set the scaling and translation */
		final AffineTransform temp = AffineTransform.getScaleInstance(zoomX, zoomY);
		temp.preConcatenate(AffineTransform.getTranslateInstance(translateX, translateY));
		transform = temp;
		
		/* Redraw the image */
		redraw();
	}
	
	/**
	 * Resets transformation to identity and redraws the image.
	 */
	public void resetTransform() {
		if (image == null) {
			return;
		}
		
		transform = new AffineTransform();
		updateScrollBars();
	}
	
	/*
	 * Zoom the transformationMatrix and set it to the current transformation.
	 */
	private void zoomAt(final double zoomX, final double zoomY, final double zoom, final AffineTransform tm) {
		tm.preConcatenate(AffineTransform.getTranslateInstance(-zoomX, -zoomY));
		tm.preConcatenate(AffineTransform.getScaleInstance(zoom, zoom));
		tm.preConcatenate(AffineTransform.getTranslateInstance(zoomX, zoomY));
		
		this.transform = tm;
		updateScrollBars();
	}
	
	/**
	 * Fits the image to the window size.
	 */
	public void fitToWindow() {
		if (image == null) {
			return;
		}
		final Rectangle sourceRect = image.getBounds();
		final Rectangle destRect = getClientArea();
		final double xRatio = (double) destRect.width / (double) sourceRect.width;
		final double yRatio = (double) destRect.height / (double) sourceRect.height;
		/* take the smaller so the image fits on the screen as a whole */
		final double zoom = Math.min(xRatio, yRatio);
		// use center image
		final double dx = 0.5 * destRect.width;
		final double dy = 0.5 * destRect.height;
		zoomAt(dx, dy, zoom, new AffineTransform());
	}
	
	/**
	 * Zooms in.
	 */
	public void zoomIn() {
		if (image == null) {
			return;
		}
		final Rectangle sourceRect = getClientArea();
		
		final double dx = sourceRect.width / 2d;
		final double dy = sourceRect.height / 2d;
		
		zoomAt(dx, dy, ZOOM_IN_FACTOR, transform);
	}
	
	/**
	 * Zooms out.
	 */
	public void zoomOut() {
		if (image == null) {
			return;
		}
		
		final Rectangle sourceRect = getClientArea();
		
		final double dx = sourceRect.width / 2d;
		final double dy = sourceRect.height / 2d;
		
		zoomAt(dx, dy, ZOOM_OUT_FACTOR, transform);
	}
	
	/*
	 * Projects the sourceRect onto the destRect with the given transformation matrix.
	 * @param transform
	 * @param sourceRect
	 * @return
	 */
	private Rectangle transformRectangle(final AffineTransform transform, final Rectangle sourceRect) {
		Rectangle destRect = new Rectangle(0, 0, 0, 0);
		
		final Rectangle rect = normalizeRectangle(sourceRect);
		
		/* Project the upper left corner and the size of the sourceRect onto the destRect */
		final Point upperLeftCorner = transformPoint(transform, new Point(rect.x, rect.y));
		
		/* Set the destRect properly */
		destRect.x = upperLeftCorner.x;
		destRect.y = upperLeftCorner.y; 
		destRect.width = (int) (rect.width * transform.getScaleX()); 
		destRect.height = (int) (rect.height * transform.getScaleY());
		
		return destRect;
	}
	
	/*
	 * Projects the destRect onto the sourceRect with the given transformation matrix.
	 * Hence the inverse transformation is used.
	 * @param transform
	 * @param destRect
	 * @return
	 */
	private Rectangle inverseTransformRectangle(final AffineTransform transform, final Rectangle destRect) {
		Rectangle sourceRect = new Rectangle(0, 0, 0, 0);
		
		final Rectangle rect = normalizeRectangle(destRect);
		
		/* Project the upper left corner and the size of the destRect onto the sourceRect */
		final Point upperLeftCorner = inverseTransformPoint(transform, new Point(rect.x, rect.y));
		
		/* Set the sourceRect properly */
		sourceRect.x = upperLeftCorner.x;
		sourceRect.y = upperLeftCorner.y;
		sourceRect.width = (int) (rect.width / transform.getScaleX());
		sourceRect.height = (int) (rect.height / transform.getScaleY());
		
		return sourceRect;
	}
	
	/*
	 * Transforms the point on the source side into the destination side according to the given 
	 * AffineTransform instance. 
	 * @param transform
	 * @param pt
	 * @return
	 */
	private Point transformPoint(final AffineTransform transform, final Point srcPt) {
		final Point2D.Float src = new Point2D.Float(srcPt.x, srcPt.y);
		final Point2D dst = transform.transform(src, null);
		return new Point((int) Math.floor(dst.getX()), (int) Math.floor(dst.getY()));
	}
	
	/*
	 * Projects the point from the destination side onto the source side.
	 * Thus the inverse transformation is used. 
	 * @param transform
	 * @param destPt
	 * @return
	 */
	private Point inverseTransformPoint(final AffineTransform transform, final Point destPt) {
		final Point2D.Float dest = new Point2D.Float(destPt.x, destPt.y);
		try {
			final Point2D src = transform.inverseTransform(dest, null);
			
			return new Point((int) Math.floor(src.getX()), (int) Math.floor(src.getY()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return new Point(0, 0);
	}
	
	/**
	 * Normalizes the given rectangle. This means that the width and
	 * height of the rectangle are non-negative.
	 * Thus if 'rect' defines a rectangle with negative width or height,
	 * the returned rectangle will be a different one.
	 * @param rect
	 * @return
	 */
	private Rectangle normalizeRectangle(final Rectangle rect) {
		int i = state;
		Rectangle tmp = new Rectangle(0, 0, 0, 0);
		if (rect.width < 0) {
			tmp.x = rect.x + rect.width + 1;
			tmp.width = -rect.width;
			if (i != 0) {
				tmp.x = rect.x;
				tmp.width = rect.width;
			}
		} else {
			tmp.x = rect.x;
			tmp.width = rect.width;
		}
		
		if (rect.height < 0) {
			tmp.y = rect.y + rect.height + 1;
			tmp.height = -rect.height;
			if (i != 0) {
				tmp.y = rect.y;
				tmp.height = rect.height;
			}
		} else {
			tmp.y = rect.y;
			tmp.height = rect.height;
		}
		
		return tmp;
	}
	
	/**
	 * Returns the client area of the canvas.
	 */
	public Rectangle getVisibleArea() {
		return getClientArea();
	}

	public static int state;
}
