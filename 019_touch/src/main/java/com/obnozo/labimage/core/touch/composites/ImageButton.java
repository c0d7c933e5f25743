/*
 * Draws a touch-sized button on a double-buffered canvas: a translucent background with a top and
 * a right border strip, an optional image and an optional text, all sized from the height of the
 * active workbench shell. Each visual property is held three ways, as an original value, a
 * selection value and the current value that paintControl actually reads, and applyStateTo copies
 * one set or the other into the current fields before repainting. A mouse press starts a short
 * background flash. A mouse release toggles selection for SWT.TOGGLE or marked buttons and resets
 * sibling ImageButtons in the same parent. layout() must run to set buttonSize before painting
 * gives usable geometry.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ImageButton extends Canvas implements PaintListener, MouseListener {

	// orig image
	private Image image;
	// selection image (if available)
	private Image selectedImage;
	// current image
	private Image currentImage;

	// orig text
	private String text;
	// selection text (if available)
	private String selectedText;
	// current text
	private String currentText;

	// orig background-color
	private Color backgroundColor = ColorConstants.white;
	// selection color
	private Color selectionColor = LIHelperTouchGui.getColor(COLOR.SELECTION);
	// current background-color
	private Color currentBackground;

	// orig foreground-color
	private Color foregroundColor = LIHelperTouchGui.getColor(COLOR.FOREGROUND);
	// selection foreground-color
	private Color selectedForeground = foregroundColor;
	// current foreground-color
	private Color currentForeground;

	// orig background-alpha
	private int defaultAlpha = 142;
	// selection alpha
	private int selectedAlpha = defaultAlpha;
	// current alpha
	private int currentAlpha;

	/**
	 * Width of the button as a multiple of buttonSize; with the default 1.5 and a buttonSize of 60
	 * the width hint is 90 pixels. While autoSize is on, every paint overwrites this value.
	 */
	private float ratioWidthToHeight = 1.5f;
	/**
	 * Fraction of the workbench shell height used as buttonSize: a 780-pixel-high shell gives
	 * 780/13 = 60.
	 */
	private float ratioSizeToScreen = 1f / 13f;
	/**
	 * Inset of the image from each edge as a fraction of buttonSize; with 60 the inset is 12 and
	 * the image is drawn 36 by 36.
	 */
	private float imageFrameRatio = 0.2f;
	
	/**
	 * While true, the background is painted with selectionColor whatever currentBackground holds.
	 */
	private boolean selected = false;

	// variable for the button size (the smaller side)
	private int buttonSize;
	
	// border parameters
	private int borderWidth = 2;
	/**
	 * The top strip is drawn at currentAlpha*(1+factor) and the right strip at
	 * currentAlpha*(1-factor); with 142 and 0.2 that gives 170 and 113.
	 */
	private float borderAlphaFactor = 0.2f;
	
	/**
	 * When true, a small dot is painted in the lower right corner, and mouseUp toggles selection
	 * even without SWT.TOGGLE.
	 */
	private boolean marked = false;

	// Blinking
	private boolean flashing = false;
	/**
	 * Milliseconds that FlashTask keeps flashing true after a mouse press.
	 */
	private int flashDuration = 200;

	/**
	 * When true, paintControl creates a font of height buttonSize/3 on every paint instead of
	 * using the registry font directly.
	 */
	private final boolean scaleText;
	/**
	 * Owned by this button; the previous instance is disposed before each new one is created.
	 */
	private Font scaledFont;
	private boolean autoSize = false;

	// font registry key, decoded once when the class is loaded
	private static final String FONT_KEY;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 66;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		FONT_KEY = new String(chars).intern();
	}

	/**
	 * @param image
	 *            ...if NULL no image is shown
	 * @param text
	 *            ... if NULL no text is shown
	 */
	public ImageButton(Composite parent, Image image, String text, boolean scaleText, int style) {
		// Double buffering is always OR-ed into the caller's style; SWT.TOGGLE in that style
		// decides whether mouseUp and applyStateTo treat this as a toggle button.
		super(parent, SWT.DOUBLE_BUFFERED | style);
		this.image = image;
		this.text = text;
		this.scaleText = scaleText;

		// The current fields start as the originals, so an unselected button paints with the
		// constructor values.
		this.currentImage = image;
		this.currentText = text;
		this.currentAlpha = defaultAlpha;
		this.currentBackground = backgroundColor;
		this.currentForeground = foregroundColor;
		
		addPaintListener(this);
		addMouseListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// A null currentBackground skips the whole background and border; otherwise selection or
		// an active flash replaces it with selectionColor.
		if (currentBackground != null) {
			if (!selected && !flashing)
				e.gc.setBackground(currentBackground);
			else
				e.gc.setBackground(selectionColor);

			e.gc.setAlpha(currentAlpha);
			// The body starts below the top border strip and stops short of the right strip; both
			// strips are then filled separately, one at a higher and one at a lower alpha.
			e.gc.fillRectangle(new Rectangle(0, borderWidth, getBounds().width - borderWidth, getBounds().height - borderWidth));
			e.gc.setAlpha((int)(currentAlpha * (1f + borderAlphaFactor)));
			e.gc.fillRectangle(0, 0, getBounds().width, borderWidth);
			e.gc.setAlpha((int)(currentAlpha * (1f - borderAlphaFactor)));
			e.gc.fillRectangle(getBounds().width - borderWidth, borderWidth, borderWidth, getBounds().height);
		}

		// With autoSize the width ratio follows the real width, so the centred layouts below use
		// it: a 150-pixel-wide button with buttonSize 60 gets a ratio of 2.5.
		if (autoSize)
			ratioWidthToHeight = getBounds().width / (float) buttonSize;

		if (currentImage != null) {
			e.gc.setAntialias(SWT.ON);
			e.gc.setAlpha(255);
			int frameInset = (int) (buttonSize * imageFrameRatio);

			// Without text the image square is centred horizontally by adding half the spare width
			// (buttonSize*ratio - buttonSize)/2 to the inset; with 60 and 1.5 that is 15 + 12 =
			// 27.
			if (currentText == null) {
				// image centered
				e.gc.drawImage(currentImage, 0, 0, currentImage.getBounds().width, currentImage.getBounds().height, (int) ((buttonSize * ratioWidthToHeight
						- buttonSize) / 2f)
						+ frameInset, frameInset, buttonSize - 2 * frameInset, buttonSize - 2 * frameInset);
			} else {
				// image left-justified
				e.gc.drawImage(currentImage, 0, 0, currentImage.getBounds().width, currentImage.getBounds().height, frameInset, frameInset, buttonSize - 2
						* frameInset, buttonSize - 2 * frameInset);
			}
		}

		if (currentText != null) {
			if (scaleText) {
				if (scaledFont != null)
					scaledFont.dispose();
				// The font family comes from the JFace registry entry under FONT_KEY and only the
				// height is changed, so the text grows with the button; buttonSize 60 gives a
				// 20-point font.
				String name = JFaceResources.getFont(FONT_KEY).getFontData()[0].getName();
				scaledFont = new Font(getDisplay(), new FontData(name, buttonSize / 3, SWT.NORMAL));
				e.gc.setFont(scaledFont);
			} else {
				e.gc.setFont(JFaceResources.getFont(FONT_KEY));
			}

			e.gc.setAlpha(255);
			e.gc.setForeground(currentForeground);
			// With no image the text is centred horizontally by its measured extent; otherwise it
			// starts 10 pixels right of the image square, whose width is buttonSize. Vertically,
			// half the font height plus one and a fifth of the height are taken from the middle:
			// buttonSize 60 and height 20 give 30 - 10.5 - 4 = 15.5, drawn at 15.
			if (currentImage == null) {
				// text centered
				e.gc.drawString(currentText, (int) (buttonSize * ratioWidthToHeight / 2f - e.gc.textExtent(currentText).x / 2),
						(int) ((buttonSize + 1) / 2 - (Math.ceil(e.gc.getFont().getFontData()[0].height) + 1) / 2.0 - ((e.gc.getFont().getFontData()[0].height / 5f))),
						true);
			} else {
				// text left-justified
				e.gc.drawString(currentText, buttonSize + 10,
						(int) ((buttonSize + 1) / 2 - (Math.ceil(e.gc.getFont().getFontData()[0].height) + 1) / 2.0 - ((e.gc.getFont().getFontData()[0].height / 5f))),
						true);
			}
		}
		
		if (marked) { 
			e.gc.setBackground(LIHelperTouchGui.getColor(COLOR.SELECTION)); 
			// The dot's diameter is a tenth of the width, placed one seventh of the width from the
			// right and one fifth of the height from the bottom.
			e.gc.fillOval(this.getSize().x-this.getSize().x/7, this.getSize().y-this.getSize().y/5, this.getSize().x/10, this.getSize().x/10);
		}
	}
	
	@Override
	public void layout(boolean changed, boolean all) {
		// buttonSize and the GridData hints are refreshed before the inherited layout runs.
		updateSize();

		super.layout(changed, all);
	}

	private void updateSize() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Returns without touching buttonSize when there is no workbench or it is closing;
		// buttonSize then keeps its previous value, which is zero before the first successful
		// call.
		if (workbench == null || workbench.isClosing())
			return;
		
		buttonSize = (int) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height * ratioSizeToScreen);

		// Hints are written only for a GridData layout; with autoSize the width is left to the
		// parent and only the height is fixed.
		if (getLayoutData() instanceof GridData) {
			if (!autoSize)
				((GridData) getLayoutData()).widthHint = (int) (buttonSize * ratioWidthToHeight);

			((GridData) getLayoutData()).heightHint = buttonSize;
		}
	}

	@Override
	public void dispose() {
		removePaintListener(this);
		removeMouseListener(this);
		super.dispose();
	}

	/**
	 * Sets both the original and the current value but triggers no repaint, so the change shows on
	 * the next paint.
	 */
	public void setImage(Image image) {
		this.image = image;
		this.currentImage = image;
	}

	public void setText(String text) {
		this.text = text;
		this.currentText = text;
	}

	public void setColorBackground(Color background) {
		this.backgroundColor = background;
		this.currentBackground = background;
	}

	public void setColorForeground(Color foreground) {
		this.foregroundColor = foreground;
		this.currentForeground = foreground;
	}

	/**
	 * Has no lasting effect while autoSize is on, since paintControl overwrites the ratio.
	 */
	public void setRatioButtonWidthToHeight(float ratioWidthToHeight) {
		this.ratioWidthToHeight = ratioWidthToHeight;
	}

	public void setCalculateSize(boolean autosize) {
		this.autoSize = autosize;
	}

	public float getRatioButtonSizeToScreen() {
		return ratioSizeToScreen;
	}

	/**
	 * Sets the ratio of the button size to the height of the workbench shell.
	 */
	public void setRatioButtonSizeToScreen(float ratioSizeToScreen) {
		this.ratioSizeToScreen = ratioSizeToScreen;
	}

	public float getRatioButtonWidthToHeight() {
		return ratioWidthToHeight;
	}

	public void setRatioImageFrame(float ratioImageFrame) {
		this.imageFrameRatio = ratioImageFrame;
	}

	/**
	 * Becomes the unselected alpha; selectedAlpha keeps the 142 it was given at construction.
	 */
	public void setAlphaBackground(int alpha) {
		this.defaultAlpha = alpha;
		this.currentAlpha = alpha;
	}

	/**
	 * Only the flag changes here; the current colours, image and text are switched by
	 * applyStateTo.
	 */
	public void setSelection(boolean select) {
		selected = select;
		refresh();
	}

	public boolean getSelection() {
		return selected;
	}

	public void setMarked(boolean mark) {
		marked = mark;
		refresh();
	}

	@Override
	public void mouseDoubleClick(MouseEvent arg0) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Each press starts its own thread, which sets flashing for flashDuration and repaints
		// through the display's async queue.
		new Thread(new FlashTask()).start();
	}

	@Override
	public void mouseUp(MouseEvent arg0) {
		// Toggle or marked buttons flip their selection, clear their siblings when becoming
		// selected, then swap in the matching look. Plain buttons clear their siblings and stay
		// unselected, so they only show the flash.
		if ((getStyle() & SWT.TOGGLE) != 0 || marked) {
			selected = !selected;
			if (selected) {
				disableButtons();
			}
			applySelection(selected);
		} else {
			disableButtons();
			selected = false;
		}
	}

	/**
	 * Only siblings in the same parent are touched, and this button is skipped; siblings without
	 * SWT.TOGGLE are just repainted.
	 */
	protected void disableButtons() {
		if (getParent() != null) {
			for (Control ctrl : getParent().getChildren()) {
				if (ctrl instanceof ImageButton) {
					if (ctrl != this) {
						applyStateTo((ImageButton) ctrl, false);
					}
				}
			}
		}
	}

	private void applyStateTo(ImageButton button, boolean selected) {
		// Buttons without SWT.TOGGLE keep their current look; only the refresh at the end applies
		// to them.
		if ((button.getStyle() & SWT.TOGGLE) != 0) {
			button.setSelection(selected);

			if (selected) {
				// Falls back to the original image or text when no selection variant is set.
				if (button.selectedImage != null) {
					button.currentImage = button.selectedImage;
				} else {
					button.currentImage = button.image;
				}

				if (button.selectedText != null) {
					button.currentText = button.selectedText;
				} else {
					button.currentText = button.text;
				}

				button.currentAlpha = button.selectedAlpha;
				button.currentBackground = button.selectionColor;
				button.currentForeground = button.selectedForeground;

			} else {
				button.currentImage = button.image;
				button.currentText = button.text;
				button.currentAlpha = button.defaultAlpha;
				button.currentBackground = button.backgroundColor;
				button.currentForeground = button.foregroundColor;
			}
		}

		button.refresh();
	}

	public void applySelection(boolean selection) {
		applyStateTo(this, selection);
	}

	protected void refresh() {
		// Also covers repaint requests that arrive after disposal, such as those queued by
		// FlashTask.
		if (isDisposed())
			return;

		// update() flushes any pending paint first, then redraw() queues a full repaint.
		update();
		redraw();
	}

	/**
	 * startTime is taken in the constructor, on the UI thread at the press, so the duration counts
	 * from the press rather than from when the thread starts.
	 */
	class FlashTask implements Runnable {
		long startTime;

		public FlashTask() {
			startTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			flashing = true;
			refreshAsync();
			// Loops on the clock until flashDuration milliseconds after startTime have passed.
			while (System.currentTimeMillis() - startTime < flashDuration) {
				// wait
			}
			flashing = false;
			refreshAsync();
		}

		private void refreshAsync() {
			// Painting has to happen on the UI thread, so the refresh is queued there from this
			// worker thread.
			LIHelperPlatform.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

}
