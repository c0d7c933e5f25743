/*
 * Lets the user draw, move and resize a rectangle on a zoomable, pannable image and reports its
 * bounds to a TwainImportDialog. The mouse listeners map canvas points to image pixels through
 * toImageCoordinates. They choose an action from the cursor that mouseMoved set through
 * updateCursor, using the handle squares that paint last computed, and they keep the drag state in
 * the start, end and orig fields. The shared AffineTransform holds scale and translation: the
 * zoom, fit and pan methods rebuild it, and updateScrollbars clamps or centres it, syncs the
 * scrollbars and repaints. Drags and zoom calls do nothing until setImage supplies an image.
 */
package com.obnozo.labimage.core.diagram.histogram;

import com.obnozo.labimage.core.diagram.preferences.FeatureFlags;
import com.obnozo.labimage.core.diagram.calibration.TwainImportDialog;

import ij.ImagePlus;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import org.eclipse.swt.widgets.Display;

/**
 * Canvas to select a rectangular area in an image
 */
class ImageSelectionCanvas extends Canvas {

	private static final long serialVersionUID = -8661956850810631694L;
	/**
	 * Each zoomIn multiplies the scale by 1.1 and each zoomOut by 0.9, both about the canvas
	 * centre.
	 */
	private static final float ZOOM_IN_FACTOR = 1.1f;
	private static final float ZOOM_OUT_FACTOR = 0.9f;
	/**
	 * zoomIn checks this before multiplying, so the last step can take zoom to about 110.
	 */
	private static final float MAX_ZOOM = 100f;
	/**
	 * Must match the transform's scale, because toImageCoordinates divides by this field rather
	 * than reading the transform. minZoom is the fit-to-window factor and the floor for zoomOut.
	 */
	private float zoom = 1.0f;
	private float minZoom = 1.0f;
	/**
	 * Handle squares in image coordinates, rebuilt by every paint while a selection exists. Null
	 * entries are skipped in hit tests.
	 */
	private Rectangle2D[] handles = new Rectangle2D[8];
	private AffineTransform transform = new AffineTransform();
	/**
	 * Selection bounds captured when a move or resize drag starts, and -1 otherwise. Resizing and
	 * moving work from these, so the result depends on the total pointer travel rather than on
	 * per-event deltas.
	 */
	int origX = -1;
	int origY = -1;
	int origWidth = -1;
	int origHeight = -1;
	/**
	 * Image point where the drag began. endX/endY track the opposite corner while a new rectangle
	 * is drawn with the crosshair.
	 */
	int startX = -1;
	int startY = -1;
	int endX = -1;
	int endY = -1;
	/**
	 * In image pixels. Null means no selection, which is the only state in which a crosshair drag
	 * can create one.
	 */
	Rectangle selection;
	BufferedImage image;
	/**
	 * Set on the first drag event and cleared on release, so the drag-start setup runs once per
	 * drag.
	 */
	boolean dragging = false;

	private Scrollbar horizontalScrollbar, verticalScrollbar;
	private int handleSize;

	/**
	 * Creates the canvas with the scrollbars that are used when the zoomed
	 * image is larger than the view area
	 * 
	 * @param horizontalScrollbar scrollbar for horizontal panning
	 * @param verticalScrollbar scrollbar for vertical panning
	 * @param dialog the dialog reference
	 * @param selection selection of the image
	 */
	public ImageSelectionCanvas(Scrollbar horizontalScrollbar, Scrollbar verticalScrollbar,
			TwainImportDialog dialog, Rectangle selection) {
		super();

		this.selection = selection;

		this.horizontalScrollbar = horizontalScrollbar;
		this.verticalScrollbar = verticalScrollbar;
		// Handle size scales with the dialog resolution, e.g. 300 gives round(60.0) = 60 image
		// pixels.
		this.handleSize = (int) Math.round(dialog.getResolution() * 2.0 / 10.0);
		registerListeners(dialog);
	}

	/**
	 * Register the mouse and mouse motion adapter to manage clicks and drags
	 * on the canvas
	 * 
	 * @param dialog dialog that receives the bounds of the selection
	 */
	private void registerListeners(final TwainImportDialog dialog) {
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if (me.getClickCount() == 1) {
					// A new selection needs the crosshair cursor and no existing selection. It
					// also needs a non-zero width and height, so a click without movement creates
					// nothing.
					if (Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR).equals(getCursor())
							&& selection == null) {
						if (image != null && startX >= 0 && startY >= 0
								&& Math.abs(endX - startX) > 0 && Math.abs(endY - startY) > 0) {

							// min/abs normalise drags made up or left: start (50,40) and end
							// (10,90) give Rectangle(10,40,40,50).
							selection = new Rectangle(Math.min(startX, endX), Math.min(startY, endY),
									Math.abs(endX - startX), Math.abs(endY - startY));

							// syncExec runs setRoiText on the SWT display thread and blocks the
							// AWT event thread until it finishes.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									dialog.setRoiText(selection.x, selection.y, selection.width,
											selection.height);
								}
							});
						}
					}
				}

				// Every release clears all drag state, whether or not a selection was made, so the
				// next drag starts fresh.
				repaint();
				endX = -1;
				endY = -1;
				origX = -1;
				origY = -1;
				origWidth = -1;
				origHeight = -1;
				startX = -1;
				startY = -1;
				dragging = false;
			}
		});

		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent me) {
				Point imgP = toImageCoordinates(new Point(me.getX(), me.getY()));

				if (image != null) {
					if (!dragging) {
						dragging = true;
						Point p = toImageCoordinates(new Point(me.getX(), me.getY()));

						// The cursor set by mouseMoved decides whether this drag draws, resizes or
						// moves.
						switch (getCursor().getType()) {

						case Cursor.CROSSHAIR_CURSOR:

							// The start point must lie at x from 2 to width-1 inside the image.
							// Otherwise startX stays -1 and the release creates nothing.
							if (!new Rectangle(2, 0, image.getWidth() - 2, image.getHeight())
									.contains(p)) {
								break;
							}
							startX = p.x;
							startY = p.y;
							if (!FeatureFlags.alternateFlow) {
								break;
							}
							// fall through
						case Cursor.NW_RESIZE_CURSOR:
						case Cursor.N_RESIZE_CURSOR:
						case Cursor.NE_RESIZE_CURSOR:
						case Cursor.E_RESIZE_CURSOR:
						case Cursor.SE_RESIZE_CURSOR:
						case Cursor.S_RESIZE_CURSOR:
						case Cursor.SW_RESIZE_CURSOR:
						case Cursor.W_RESIZE_CURSOR:
						case Cursor.MOVE_CURSOR:

							// remember the selection bounds at the start of the drag
							if (selection != null) {
								origX = selection.getBounds().x;
								origY = selection.getBounds().y;
								origWidth = selection.getBounds().width;
								origHeight = selection.getBounds().height;
								startX = p.x;
								startY = p.y;
							}
							break;

						}

						repaint();
					}

					if (dragging) {
						// Updates apply only while the pointer is inside the image area. Outside
						// it the selection keeps its last bounds, but the repaint and report below
						// still run.
						if (new Rectangle(2, 0, image.getWidth() - 1, image.getHeight())
								.contains(imgP)) {
							switch (getCursor().getType()) {
							case Cursor.CROSSHAIR_CURSOR:
								if (selection == null) {
									endX = imgP.x;
									endY = imgP.y;
									repaint();
								}
								break;
							case Cursor.NW_RESIZE_CURSOR:
								if (selection == null) {
									break;
								}
								// The top-left corner follows the pointer while the right and
								// bottom edges stay at the original ones. For example, original
								// (10,10,100,50) and pointer (20,15) give (20,15,90,45).
								selection.setBounds(imgP.x, imgP.y, origWidth - imgP.x + origX,
										origHeight - imgP.y + origY);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.N_RESIZE_CURSOR:
								// The top edge follows the pointer and the bottom stays at
								// origY+origHeight.
								selection.setBounds(selection.x, imgP.y, selection.width,
										origHeight - imgP.y + origY);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.NE_RESIZE_CURSOR:
								// The width reduces to imgP.x - origX, so the left edge stays put.
								// Original (10,10,100,50) and pointer (130,5) give (10,5,120,55).
								selection.setBounds(selection.x, imgP.y, origWidth + imgP.x - origX
										- origWidth, origHeight - imgP.y + origY);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.E_RESIZE_CURSOR:
								// No clamp is applied, so a pointer past the opposite edge gives a
								// zero or negative width.
								selection.setBounds(selection.x, selection.y, imgP.x - selection.x,
										selection.height);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.SE_RESIZE_CURSOR:
								// The bottom-right corner follows the pointer and the top-left
								// stays fixed.
								selection.setBounds(selection.x, selection.y, imgP.x - selection.x,
										imgP.y - selection.y);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.S_RESIZE_CURSOR:
								selection.setBounds(selection.x, selection.y, selection.width,
										imgP.y - selection.y);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.SW_RESIZE_CURSOR:
								// The left edge and the bottom follow the pointer; the right edge
								// stays at origX+origWidth.
								selection.setBounds(imgP.x, selection.y, origWidth - imgP.x + origX,
										imgP.y - selection.y);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.W_RESIZE_CURSOR:
								selection.setBounds(imgP.x, selection.y, origWidth - imgP.x + origX,
										selection.height);
								if (!FeatureFlags.alternateFlow) {
									break;
								}
								// fall through
							case Cursor.MOVE_CURSOR:
								// The new origin is the original origin plus the total pointer
								// travel: original (10,10), start (30,30) and pointer (45,20) give
								// (25,0).
								Rectangle r = new Rectangle(origX - startX + imgP.x, origY
										- startY + imgP.y, selection.width, selection.height);
								Rectangle canvasR = new Rectangle(2, 0, image.getWidth() - 2, image
										.getHeight());

								// only move the selection while it stays inside the image
								if (canvasR.contains(r)) {
									selection.setBounds(r);
								}
								break;

							default:
								break;
							}
						}
						repaint();
						// Reported on every drag event so the dialog's text follows the drag live.
						if (selection != null) {
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									dialog.setRoiText(selection.getBounds().x, selection
											.getBounds().y, selection.getBounds().width, selection
											.getBounds().height);
								}
							});
						}
					}
				}
			}

			@Override
			public void mouseMoved(MouseEvent me) {
				Point p = toImageCoordinates(new Point(me.getX(), me.getY()));
				// The cursor is only changed over the image area with x from 1 to width-2.
				// Elsewhere the default cursor is set.
				if (image != null
						&& new Rectangle(1, 0, image.getWidth() - 2, image.getHeight()).contains(p)) {

					updateCursor(p);
					if (!FeatureFlags.alternateFlow) {
						return;
					}
				}
				resetCursor();
			}
		});
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		Rectangle cb = getBounds();

		if (image != null) {
			Graphics2D gc = (Graphics2D) g;

			if (gc == null) {
				return;
			}

			// Drawing happens in image coordinates, the same space as the start, end and selection
			// values.
			gc.setTransform(transform);
			gc.drawImage(image, 0, 0, null);

			gc.setColor(Color.red);

			// The preview uses the raw start and end fields, so it is drawn whenever the crosshair
			// is active, including while they are -1.
			if (Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR).equals(getCursor())) {
				gc.drawRect(startX, startY, endX - startX, endY - startY);
			}

			if (selection != null) {
				gc.drawRect(selection.x, selection.y, selection.width, selection.height);

				// resize handles: corners and edge midpoints, clockwise from top left
				handles[0] = new Rectangle2D.Double(selection.x - handleSize / 2, selection.y
						- handleSize / 2, handleSize, handleSize);
				handles[1] = new Rectangle2D.Double(selection.x + selection.width / 2 - handleSize
						/ 2, selection.y - handleSize / 2, handleSize, handleSize);
				handles[2] = new Rectangle2D.Double(selection.x + selection.width - handleSize / 2,
						selection.y - handleSize / 2, handleSize, handleSize);
				handles[3] = new Rectangle2D.Double(selection.x + selection.width - handleSize / 2,
						selection.y + selection.height / 2 - handleSize / 2, handleSize, handleSize);
				handles[4] = new Rectangle2D.Double(selection.x + selection.width - handleSize / 2,
						selection.y + selection.height - handleSize / 2, handleSize, handleSize);
				handles[5] = new Rectangle2D.Double(selection.x + selection.width / 2 - handleSize
						/ 2, selection.y + selection.height - handleSize / 2, handleSize,
						handleSize);
				handles[6] = new Rectangle2D.Double(selection.x - handleSize / 2, selection.y
						+ selection.height - handleSize / 2, handleSize, handleSize);
				handles[7] = new Rectangle2D.Double(selection.x - handleSize / 2, selection.y
						+ selection.height / 2 - handleSize / 2, handleSize, handleSize);

				// handleSize / 2 is integer division, so a handle of 60 is offset by 30 to centre
				// it on its point.
				for (int i = 0; i < handles.length; i++) {
					if (handles[i] != null) {
						gc.drawRect((int) handles[i].getX(), (int) handles[i].getY(),
								(int) handles[i].getWidth(), (int) handles[i].getHeight());
					}
				}
			}

			// On-screen image size. Half the leftover canvas is the letterbox bar width: canvas
			// 800x600 and image 400x400 at scale 1.5 give 600x600, so diffX is 100 and the side
			// bars start at x 0 and 700.
			int imgWidth = (int) Math.round(image.getWidth() * transform.getScaleX());
			int imgHeight = (int) Math.round(image.getHeight() * transform.getScaleY());
			int imgCanvasDiffX = Math.round((cb.width - imgWidth) / 2);
			int imgCanvasDiffY = Math.round((cb.height - imgHeight) / 2);

			// Identity transform so the bars are drawn in canvas pixels.
			gc.setTransform(new AffineTransform());

			gc.setColor(Color.GRAY);

			if (imgWidth == cb.width) { // bars above and below the image if it
										// fills the width of the canvas
				gc.fillRect(cb.x, cb.y, cb.width, imgCanvasDiffY + 1);
				gc.fillRect(cb.x, imgCanvasDiffY + imgHeight, cb.width, imgCanvasDiffY + 1);
			}

			// Side bars are drawn only when the scaled height exactly equals the canvas height.
			if (imgHeight != cb.height) {
				return;
			}
			// bars left and right of the image if it fills the height of the
			// canvas
			gc.fillRect(cb.x, cb.y, imgCanvasDiffX + 1, cb.height);
			gc.fillRect(imgCanvasDiffX + imgWidth, cb.y, imgCanvasDiffX + 1, cb.height);
			if (!FeatureFlags.alternateFlow) {
				return;
			}
		}

		// Fills the whole canvas grey when there is no image.
		if (g != null) {
			g.setColor(Color.GRAY);
			g.setClip(cb);
			g.fillRect(cb.x, cb.y, cb.width, cb.height);
		}
	}

	/**
	 * Handle indices 0 to 7 map to the compass cursors clockwise from top left. With the flag off,
	 * the first hit handle wins. With no hit, the pointer gets the move cursor inside the
	 * selection and the crosshair outside it.
	 */
	private void updateCursor(Point p) {
		Cursor currentCursor = null;

		for (int i = 0; i < handles.length; i++) {
			if (handles[i] != null && handles[i].contains(p)) {
				switch (i) {
				case 0:
					currentCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 1:
					currentCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 2:
					currentCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 3:
					currentCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 4:
					currentCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 5:
					currentCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 6:
					currentCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
					if (!FeatureFlags.alternateFlow) {
						break;
					}
					// fall through
				case 7:
					currentCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
					break;
				}
				if (currentCursor != null && !FeatureFlags.alternateFlow) {
					break;
				}
			}
		}

		if (currentCursor == null) {
			if (selection != null && selection.contains(p)) {
				applyCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				if (!FeatureFlags.alternateFlow) {
					return;
				}
			}
			applyCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			if (!FeatureFlags.alternateFlow) {
				return;
			}
		}
		applyCursor(currentCursor);
	}

	final void resetCursor() {
		this.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * A null cursor falls back to the default cursor.
	 */
	private void applyCursor(Cursor cursor) {
		if (cursor != null) {
			setCursor(cursor);
			if (!FeatureFlags.alternateFlow) {
				return;
			}
		}
		resetCursor();
	}

	/**
	 * Converts a point on the canvas into image coordinates using the current
	 * zoom and translation
	 */
	private Point toImageCoordinates(Point clickPoint) {
		// Divides by zoom, then removes the translation in image units. With zoom 2, translate
		// (100,0) and click (300,50): x = 150 - 50 = 100 and y = 25.
		Point p = new Point(0, 0);
		int x, y;
		x = (int) (clickPoint.x / zoom);
		y = (int) (clickPoint.y / zoom);

		p.x = (int) (x - transform.getTranslateX() / zoom);
		p.y = (int) (y - transform.getTranslateY() / zoom);

		return p;
	}

	protected void panHorizontal(double dX) {
		if (image == null)
			return;

		AffineTransform at = transform;
		// Preconcatenating (-dX - tx) replaces the current X translation with -dX.
		// updateScrollbars then clamps it.
		at.preConcatenate(AffineTransform.getTranslateInstance((-dX) - at.getTranslateX(), 0));
		transform = at;

		updateScrollbars();
	}

	protected void panVertical(double dY) {
		if (image == null)
			return;

		AffineTransform at = transform;
		// Same as panHorizontal, for the Y translation.
		at.preConcatenate(AffineTransform.getTranslateInstance(0, (-dY) - at.getTranslateY()));
		transform = at;

		updateScrollbars();
	}

	public float fitToWindow() {
		if (image == null)
			return 1.0f;

		Rectangle cb = this.getBounds();
		// The smaller ratio makes the whole image fit: canvas 800x600 and image 1600x800 give
		// min(0.5, 0.75) = 0.5.
		double minfactor = Math.min((double) cb.width / image.getWidth(), (double) cb.height
				/ image.getHeight());

		double cx = (double) 0.5 * cb.width;
		double cy = (double) 0.5 * cb.height;

		zoom = (float) minfactor;
		minZoom = zoom;

		// Starts from an identity transform, so earlier zooming and panning are discarded.
		// updateScrollbars then centres the image.
		applyZoom(cx, cy, minfactor, minfactor, new AffineTransform());

		return (float) minfactor;
	}

	/**
	 * Translates (cx,cy) to the origin, scales, then translates back, which scales about that
	 * canvas point. zoomIn and zoomOut pass the live transform, so it is changed in place.
	 */
	private void applyZoom(double cx, double cy, double dx, double dy, AffineTransform at) {
		at.preConcatenate(AffineTransform.getTranslateInstance(-cx, -cy));
		at.preConcatenate(AffineTransform.getScaleInstance(dx, dy));
		at.preConcatenate(AffineTransform.getTranslateInstance(cx, cy));
		transform = at;

		updateScrollbars();
	}

	private void updateScrollbars() {

		if (image == null) {
			repaint();
			return;
		}

		AffineTransform at = transform;
		double sx = at.getScaleX();
		double sy = at.getScaleY();
		double tx = at.getTranslateX();
		double ty = at.getTranslateY();

		// A positive translation would leave a gap at the left or top, so it is clamped to 0.
		if (tx > 0) {
			tx = 0;
		}
		if (ty > 0) {
			ty = 0;
		}

		Rectangle irc = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		int rcw = (int) Math.round(irc.width * sx);
		int rch = (int) Math.round(irc.height * sy);
		Rectangle crc = getBounds();
		int w = crc.width;
		int h = crc.height;
		// If the scaled width exceeds the canvas, the scrollbar spans the scaled width and tx is
		// limited so the right edge cannot pull inside the canvas. For example, w 800, rcw 1200
		// and tx -500 give tx -400. Otherwise the image is centred and the scrollbar disabled.
		if (rcw > w) {
			horizontalScrollbar.setEnabled(true);
			horizontalScrollbar.setMaximum(rcw);
			if ((int) (-tx) > horizontalScrollbar.getMaximum() - w) {
				tx = -horizontalScrollbar.getMaximum() + w;

				if (FeatureFlags.alternateFlow) {
					horizontalScrollbar.setEnabled(false);
					tx = (w - rcw) / 2;
				}
			}
		} else {
			horizontalScrollbar.setEnabled(false);
			tx = (w - rcw) / 2;
		}
		// setValues takes value, visible amount, minimum and maximum, so the thumb covers the
		// visible canvas width.
		horizontalScrollbar.setValues((int) (-tx), w, 0, rcw);

		if (rch > h) {
			verticalScrollbar.setEnabled(true);
			verticalScrollbar.setMaximum(rch);
			if ((int) (-ty) > verticalScrollbar.getMaximum() - h) {
				ty = -verticalScrollbar.getMaximum() + h;

				if (FeatureFlags.alternateFlow) {
					verticalScrollbar.setEnabled(false);
					ty = (h - rch) / 2;
				}
			}
		} else {
			verticalScrollbar.setEnabled(false);
			ty = (h - rch) / 2;
		}
		verticalScrollbar.setValues((int) (-ty), h, 0, rch);

		// Only scale and translation are rebuilt into the transform.
		AffineTransform tTrans = AffineTransform.getScaleInstance(sx, sy);
		tTrans.preConcatenate(AffineTransform.getTranslateInstance(tx, ty));
		transform = tTrans;
		repaint();
	}

	public void setImage(ImagePlus imp) {
		if (imp != null) {
			image = imp.getBufferedImage();
			if (FeatureFlags.alternateFlow)
				image = null;
		} else {
			image = null;
		}

		// With no image, fitToWindow returns early and leaves zoom and the transform as they were.
		fitToWindow();
	}

	public void zoomIn() {
		if (image == null)
			return;

		if (zoom > MAX_ZOOM)
			return;

		zoom *= ZOOM_IN_FACTOR;
		applyZoom(getBounds().width / 2d, getBounds().height / 2d, ZOOM_IN_FACTOR, ZOOM_IN_FACTOR,
				transform);
	}

	public void zoomOut() {
		if (image == null)
			return;

		zoom *= ZOOM_OUT_FACTOR;

		// Zooming out below the fit factor snaps back to fitToWindow, which recomputes minZoom
		// from the current canvas size.
		if (zoom < minZoom) {
			zoom = minZoom;
			fitToWindow();

		} else {
			applyZoom(getBounds().width / 2d, getBounds().height / 2d, ZOOM_OUT_FACTOR,
					ZOOM_OUT_FACTOR, transform);
		}
	}

	public float getZoom() {
		return zoom;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void clearSelection() {
		selection = null;
		// Fresh null handles stop stale squares from changing the cursor until a selection is
		// painted again.
		handles = new Rectangle2D[8];
		repaint();
	}

	public Rectangle getSelection() {
		// Returns the live Rectangle the canvas keeps editing, not a copy.
		return selection;
	}

}
