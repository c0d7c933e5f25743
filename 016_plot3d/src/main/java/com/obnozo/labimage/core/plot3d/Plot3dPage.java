/*
 * Builds the Eclipse page behind the 3D plot view: an SWT composite that embeds an AWT canvas
 * through the SWT_AWT bridge, plus a column of two vertical 0–100 sliders for the value range. On
 * macOS the bridge is skipped and a centered-label composite stands in for the plot. Data flows
 * from the source ImagePlus into a Plot3dScene built in initRenderer. Every user action (drag,
 * double-click, slider move, frame resize) ends in renderAndUpdateDisplay. That method reads
 * workbench command states for axis display and texture choice, rebuilds axis labels and lines,
 * loads the texture, renders and repaints. The page registers itself as a part listener when
 * constructed and rebuilds the renderer whenever an ILIEditor part is activated.
 */
package com.obnozo.labimage.core.plot3d;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.plot3d.external.ILITexture;
import com.obnozo.labimage.core.plot3d.external.Messages;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.Page;

/**
 * A page that creates UI controls for the 3D plot view
 */
public class Plot3dPage extends Page implements IPartListener {

	/** Original 2D Image */
	private ImagePlus image;
	/** Texture image */
	private ImagePlus overlayImage;

	/** Rotation values */
	private double rotationX = 45;
	/**
	 * Pointer position from the last press or drag event and the per-event delta; dragging is set
	 * on press and cleared on release, so drag events only act between the two.
	 */
	private int mouseX, mouseY, deltaX, deltaY;
	private boolean dragging;
	/**
	 * Kept in step with the renderer after each rotation drag, so a renderer rebuilt by
	 * initRenderer starts from the orientation the user last left.
	 */
	private double rotationY = -45;
	private final double rotationZ = 0;

	/** The size of the image texture */
	private final int baseSize = 128;

	/** The 3D plot renderer */
	private Plot3dScene renderer = null;

	/** Reference to the scene canvas */
	private PlotCanvas canvas;

	/** Dimension and data range of the 2D source image */
	private int imageWidth, imageHeight;
	/**
	 * The processor's display range, copied in initRenderer; drawAxes uses it as the span of the
	 * value axis.
	 */
	private double minValue, maxValue;

	private final boolean interactive = false;

	/** Scaling factors */
	private double scaleFactor = 1;
	/**
	 * Derived in updateScale from scaleFactor; depthScale equals zoomFactor because baseFactor is
	 * 1.
	 */
	private double zoomFactor = 1.0;
	private double depthScale = 1.0;

	/** Variables that need to be updated if the image is resized */
	private double worldWidth, worldHeight;
	/**
	 * Stays 1×1 until the frame's first componentResized event stores its real inner size.
	 */
	private int viewWidth = 1, viewHeight = 1;

	/**
	 * Reference extent used in updateScale: the longer image side is scaled to 80% of it, and the
	 * view size is measured against it.
	 */
	private final int referenceWidth = 500;
	private final int referenceHeight = 500;

	/** Units of measurement */
	private String units;

	/** Scaling factors for image position and extents */
	private final double baseFactor = 1.0;
	private final double defaultScale = 1.0;
	/**
	 * Recomputed in updateScale as the largest of the two world extents and the scaled value-axis
	 * height.
	 */
	private double maxDepth;
	private double viewScale = 1;

	private final double defaultAngle = 0;

	/** Min and Max Value sliders */
	private Scale minSlider, maxSlider;

	/** Container of all UI elements */
	private Composite container;

	/** Counts number of different view styles set */
	private int viewMode;
	/**
	 * Collects vertical drag pixels while Control is held; the zoom only changes once the total
	 * exceeds 5 pixels.
	 */
	private int wheelAccumulator;

	private final double depthFactor = 3;

	/** Ambient light fraction */
	private final double ambientLight = 0.2;

	/** Last texture to be loaded */
	private String lastTextureId = new String();

	/** The unique id of the overlay texture image configuration element */
	private static String overlayTextureId;

	/** The unique id of the flat texture image configuration element */
	private static String fallbackTextureId;

	public static int renderFlag;

	/**
	 * Lookup strings used by index elsewhere: 0 and 3 are extension attribute names, 1 and 2
	 * select the extension point, 4 and 5 prefix the unit label on the last tick, 6 is compared
	 * with the units, 7 to 11 are command and state ids.
	 */
	private static final String[] STRINGS;

	static {
		// Filled once at class load; each entry passes through toKeyChars and then decode.
		STRINGS = new String[] { decode(toKeyChars("")),
				decode(toKeyChars("")), decode(toKeyChars("")),
				decode(toKeyChars("")), decode(toKeyChars("")),
				decode(toKeyChars("")), decode(toKeyChars("")),
				decode(toKeyChars("")), decode(toKeyChars("")),
				decode(toKeyChars("")), decode(toKeyChars("")),
				decode(toKeyChars("")) };
		// Compared in loadTexture against the texture id selected in the menu, to pick the overlay
		// image or the flat source image.
		overlayTextureId = decode(toKeyChars(""));
		fallbackTextureId = decode(toKeyChars(""));
	}

	/**
	 * Creates a new 3D plot page
	 * 
	 * @param image
	 *            the source image plus
	 * @param overlayImage
	 *            the texturing image plus
	 */
	public Plot3dPage(ImagePlus image, ImagePlus overlayImage) {
		// Stored as given; initRenderer does nothing while either image is null.
		this.image = image;
		this.overlayImage = overlayImage;

		// Needs an active workbench window and page at construction time; dispose removes the
		// listener again.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.addPartListener(this);
	}

	/**
	 * Returns a reference to the renderer
	 * 
	 * @return the renderer
	 */
	public Plot3dScene getRenderer() {
		// Null until initRenderer has run with both images present.
		return renderer;
	}

	/**
	 * Creates all UI controls for the 3D Plot view
	 */
	public void createControl(Composite parent) {

		// Two columns: the plot area on the left, the slider column on the right.
		container = new Composite(parent, SWT.NONE);
		container.setBackground(ColorConstants.white);
		container.setLayout(new GridLayout(2, false));

		// On macOS no frame, canvas or initial renderer is created, only the label composite and
		// sliders; a renderer may still be made later by partActivated, but without a canvas
		// nothing is repainted.
		if (!LIHelperPlatform.isOperatingSystemMac()) {

			// SWT.EMBEDDED is required for SWT_AWT.new_Frame to attach an AWT frame to this
			// composite.
			Composite swtAwtComponent = new Composite(container, SWT.EMBEDDED
					| SWT.NO_BACKGROUND);
			swtAwtComponent.setLayout(new FillLayout());
			swtAwtComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
					true, true));

			// Set up rendering canvas
			initRenderer();

			// The renderer already exists here, sized to the default viewport; the frame's first
			// resize event supplies the real size.
			final Frame frame = SWT_AWT.new_Frame(swtAwtComponent);

			frame.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {

					// Inner size excludes the insets; for example, a 600×400 frame with zero
					// insets gives viewWidth 600 and viewHeight 400, so updateScale sets viewScale
					// to 400/500 = 0.8.
					Insets insets = frame.getInsets();
					viewWidth = frame.getWidth() - insets.left - insets.right;
					viewHeight = frame.getHeight() - insets.bottom
							- insets.top;

					updateScale();
					renderAndUpdateDisplay();
				}
			});

			// The listeners below dereference renderer directly; on this path it was created just
			// before by initRenderer.
			canvas = new PlotCanvas();

			// Create Canvas and add events
			canvas.addMouseListener(new MouseListener() {

				public void mouseReleased(MouseEvent e) {
					dragging = false;
					// Restores interaction mode 14, the mode initRenderer sets, and renders once
					// more after the drag ends.
					renderer.setInteractionMode(14);
					renderAndUpdateDisplay();
				}

				public void mousePressed(MouseEvent e) {
					if (e.getSource() == canvas) {
						mouseX = e.getX();
						mouseY = e.getY();
						deltaX = deltaY = 0;
						dragging = true;
						// Mode 11 is only set while a press is active and the interaction
						// preference reads false; isInteractionEnabled answers true when the state
						// cannot be read.
						if (!isInteractionEnabled()) {
							renderer.setInteractionMode(11);
						}
					}
				}

				public void mouseExited(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseClicked(MouseEvent mouseevent) {

					if (mouseevent.getSource() == canvas) {
						canvas.requestFocus();
						if (mouseevent.getClickCount() == 2) {
							// viewMode advances once per double-click, so presets cycle: first
							// (0,0,0), then (90,0,0), then (45,0,-45), then back to the first.
							// Only one branch matches, because the increment comes after all three
							// checks.
							if (viewMode % 3 == 0) {
								renderer.setRotation(0, 0, 0);
							}

							if (viewMode % 3 == 1) {
								renderer.setRotation(90, 0, 0);
							}

							if (viewMode % 3 == 2) {
								renderer.setRotation(45, 0, -45);
							}
							viewMode++;

							renderAndUpdateDisplay();
						}
					}
				}

			});

			canvas.addMouseMotionListener(new MouseMotionListener() {

				public void mouseMoved(MouseEvent e) {
				}

				public void mouseDragged(MouseEvent mouseevent) {

					if (mouseevent.getSource() == canvas && dragging) {
						int posX = mouseevent.getX();
						int posY = mouseevent.getY();

						// The delta is measured from the previous drag event, not from the press
						// point; the stored position then moves on.
						deltaX = posX - mouseX;
						deltaY = posY - mouseY;

						mouseX = posX;
						mouseY = posY;

						if (mouseevent.isControlDown()) {
							// Control-drag zooms; for example, an accumulated 12 pixels gives 12/5
							// = 2 in integer division, so the zoom drops by 0.10 and the remainder
							// is discarded. Dragging downward lowers the zoom.
							wheelAccumulator += deltaY;
							if (Math.abs(wheelAccumulator) > 5) {
								renderer.setZoom(renderer.getZoom()
										- ((wheelAccumulator / 5)
												* (0.05)));
								wheelAccumulator = 0;

								// With a nonzero render flag, each zoom step also rotates by the
								// current delta.
								if (Plot3dScene.renderFlag != 0) {

									renderer.rotate(-deltaY / (2.0), deltaX
											/ (2.0));
									rotationX = renderer.getRotationX();
									rotationY = renderer.getRotationY();
								}
							}

						} else {
							// Vertical motion is negated into the first rotate argument and
							// horizontal motion fills the second, each halved; for example, a
							// 10-pixel drag to the right gives rotate(0, 5).
							renderer.rotate(-deltaY / (2.0), deltaX / (2.0));
							rotationX = renderer.getRotationX();
							rotationY= renderer.getRotationY();
						}

						renderAndUpdateDisplay();
						canvas.requestFocus();
					}
				}
			});

			// The canvas fills the embedded frame.
			frame.add(canvas);

			// Dispose the AWT frame when the parent composite is disposed.
			swtAwtComponent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (frame != null) {
						// The frame is disposed later on the AWT event thread, not directly inside
						// the SWT dispose callback.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								frame.dispose();
							}
						});
					}
				}
			});

			// With a nonzero render flag, a label composite is added next to the plot as well.
			if (Plot3dScene.renderFlag != 0)
				LIHelperGui.createCompositeWithCenterLabel(container, null);

		} else {

			LIHelperGui.createCompositeWithCenterLabel(container, null);
		}

		// Fixed-width column that fills the height of the grid row.
		Composite sliderComposte = new Composite(container, SWT.NONE);
		sliderComposte.setBackground(ColorConstants.white);
		sliderComposte.setLayoutData(new GridData(SWT.NONE, SWT.FILL, false,
				true));
		GridLayout sliderGridLayout = new GridLayout(1, false);
		sliderComposte.setLayout(sliderGridLayout);

		// Min value slider
		minSlider = new Scale(sliderComposte, SWT.VERTICAL);
		minSlider.setBackground(ColorConstants.white);
		GridData minSliderData = new GridData(SWT.RIGHT, SWT.FILL, false,
				true);
		minSlider.setLayoutData(minSliderData);
		// Sliders run from 0 to 100; the minimum starts at 0 and the maximum at 100. Both
		// selections are passed as raw integers to setValueRange.
		minSlider.setMinimum(0);
		minSlider.setMaximum(100);
		minSlider.setSelection(0);

		final Label minSliderLabel = new Label(sliderComposte, SWT.NONE);
		minSliderLabel.setBackground(ColorConstants.white);
		GridData minLabelData = new GridData();
		minLabelData.widthHint = 60;
		minSliderLabel.setLayoutData(minLabelData);
		minSliderLabel.setText(Messages.Plot3dPage_0
				+ minSlider.getSelection());

		// The renderer can still be null here (macOS, or missing images), so only the range update
		// is guarded; renderAndUpdateDisplay checks for null itself.
		minSlider.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (renderer != null) {
					renderer.setValueRange(minSlider.getSelection(),
							maxSlider.getSelection());
				}
				minSliderLabel.setText(Messages.Plot3dPage_0
						+ minSlider.getSelection());
				renderAndUpdateDisplay();
			}
		});

		// Max value slider
		maxSlider = new Scale(sliderComposte, SWT.VERTICAL);
		maxSlider.setBackground(ColorConstants.white);
		GridData maxSliderData = new GridData(SWT.RIGHT, SWT.FILL, false,
				true);
		maxSlider.setLayoutData(maxSliderData);
		maxSlider.setMinimum(0);
		maxSlider.setMaximum(100);
		maxSlider.setSelection(100);

		final Label maxSliderLabel = new Label(sliderComposte, SWT.NONE);
		maxSliderLabel.setBackground(ColorConstants.white);
		GridData maxLabelData = new GridData();
		maxLabelData.widthHint = 60;
		maxSliderLabel.setLayoutData(maxLabelData);
		maxSliderLabel.setText(Messages.Plot3dPage_1
				+ maxSlider.getSelection());

		maxSlider.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (renderer != null) {
					renderer.setValueRange(minSlider.getSelection(),
							maxSlider.getSelection());
				}
				maxSliderLabel.setText(Messages.Plot3dPage_1
						+ maxSlider.getSelection());
				renderAndUpdateDisplay();
			}
		});

		}
		
	/**
	 * Initializes the renderer with the current source image.
	 */
	private void initRenderer() {

		// Cleared so the next renderAndUpdateDisplay loads the texture into the new renderer even
		// when the menu selection has not changed.
		lastTextureId = new String();

		// If either image is missing, the previous renderer, if any, is left in place.
		if (image == null || overlayImage == null) {
			return;
		}

		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		double height = baseSize;

		// Value range and units come from the ImageJ processor and calibration of the source
		// image.
		minValue = image.getProcessor().getMin();
		maxValue = image.getProcessor().getMax();
		units = image.getCalibration().getUnits();

		// World extents equal the pixel dimensions, so the tick-to-pixel conversion in drawAxes is
		// a factor of 1.
		worldWidth = imageWidth;
		worldHeight = imageHeight;

		// Create 3D plot window
		renderer = new Plot3dScene(imageWidth / 2,
				imageHeight / 2, height);
		// updateScale reads the viewWidth and viewHeight fields, not the renderer's viewport.
		renderer.setViewport(viewWidth, viewHeight);
		updateScale();

		// Adapt texture dimension to image dimension
		int w, h;
		// The texture keeps the image aspect with its longer side at 128, using integer division.
		// A 300×200 image gives 128×85 (128*200/300). A 200×400 image gives 64×128 when the render
		// flag is zero, and 128×256 otherwise.
		if (imageHeight > imageWidth) {
			h = baseSize;
			w = baseSize * imageWidth / imageHeight;

			if (Plot3dScene.renderFlag != 0) {
				w = baseSize;
				h = baseSize * imageHeight / imageWidth;
			}
		} else {
			w = baseSize;
			h = baseSize * imageHeight / imageWidth;
		}

		renderer.setTextureSize(w, h);
		renderer.setImage(image);
		renderer.setSmooth(false);
		// Arguments are given in the order X, Z, Y, with Z fixed at 0.
		renderer.setRotation(rotationX, rotationZ, rotationY);
		renderer.setLightIntensity(3);
		renderer.setAmbient(ambientLight);
		// Depth level 50, the same value that setTexture applies.
		renderer.setDepthLevel((int) 50.0);

		// Interaction mode 14 is the idle mode that mouseReleased also restores.
		renderer.setInteractionMode(14);
		renderAndUpdateDisplay();
	}

	/**
	 * Updates the scene settings, renders the scene and repaints the canvas.
	 */
	public void renderAndUpdateDisplay() {

		// Does nothing until a renderer exists.
		if (renderer != null) {

			// One toggle controls all three axes and the labels; axes and grid are rebuilt only
			// while the toggle is on.
			boolean value = isToggleOn();

			renderer.setShowAxisX(value);
			renderer.setShowAxisY(value);
			renderer.setShowAxisZ(value);
			renderer.setShowLabels(value);

			if (value == true) {
				drawAxes();
			}

			// Called on every render; loadTexture returns at once when the selected id equals the
			// last one loaded.
			loadTexture(getSelectedTextureId());

			renderer.setViewport(viewWidth, viewHeight);
			renderer.render();

			if (canvas != null) {
				// The canvas receives the scene again on every render, so a renderer rebuilt by
				// initRenderer is picked up.
				canvas.setScene(renderer);
				canvas.repaint();
			}
		}
	}

	/**
	 * Updates the dynamic scaling of the 3D elements
	 */
	private void updateScale() {

		// Calculate scaling factors
		scaleFactor = 0.8 * Math.max(referenceWidth, referenceHeight)
				/ Math.max(imageHeight, imageWidth);

		// Worked case: a 400×200 image gives scaleFactor 0.8*500/400 = 1.0, zoomFactor 400/256 =
		// 1.5625 and depthScale 1.5625. In a 500×400 view, viewScale is 0.8 and zoom is 0.8.
		// maxDepth is max(400, 200, 256*1.5625) = 400.
		zoomFactor = 400.0 / (256.0 * scaleFactor);

		depthScale = zoomFactor * baseFactor;

		viewScale = Math.min(viewHeight, viewWidth) / (1.0 * referenceWidth);

		// depthScale is passed before the zoom; maxDepth is computed last because it depends on
		// depthScale.
		renderer.setDepthScale(depthScale);

		double scale = defaultScale * scaleFactor * 1.0 * viewScale;
		renderer.setZoom(scale);
		renderer.setCenterZ(defaultAngle);

		maxDepth = Math.max(worldWidth, Math.max(worldHeight, 128 * 2
				* Math.max(depthScale, 1)));

		renderer.setMaxDepth(maxDepth);
	}

	/**
	 * Constructs the axes with labels and connector lines
	 */
	private void drawAxes() {

		boolean isSceneOpenGL = Plot3dScene.renderFlag != 0;
		int typicalUserMaxValue = 255;

		// Previous labels, lines and primitives are cleared, so repeated renders do not pile up
		// copies.
		renderer.clearLabels();
		renderer.clearLines();
		renderer.clearPrimitives();

		// The value axis always spans 256 scene units, whatever the data range.
		double height = 2 * 128;

		double minValue = this.minValue;
		double maxValue = this.maxValue;

		renderer.setMinValue(minValue);
		renderer.setMaxValue(maxValue);

		// Label offset and size shrink as scaleFactor grows; for example, scaleFactor 2 gives
		// spacing 6 and size 5. The Z offset is further divided by depthScale.
		double labelSpace = 12 / scaleFactor;
		double labelSize = 10 / scaleFactor;
		double labelSpaceZ = (labelSpace / depthScale);

		int tickSize = 40;

		double stepSize = 0;
		double coordinate = 0;

		Color textColor = Color.BLACK;
		Color awtBlack = Color.BLACK;

		double originX = 0;
		double originY = 0;
		double originZ = 0;

		double furthestX = imageWidth;
		double furthestY = imageHeight;
		double furthestZ = height;

		String valString = "";

		// When the flag is set, each loop runs its first pass without the
		// range check
		boolean skipFirstCheck;

		// Ticks along the image height
		int numberOfXTicks = (int) Math
				.round((imageHeight * scaleFactor) / tickSize);

		// Ticks aim for about one per 40 scaled pixels. A height of 200 at scaleFactor 1 gives 5
		// ticks; calcStepSize(200, 5) gives 50, so grid lines fall at 0, 50, 100, 150 and 200.
		stepSize = calcStepSize(worldHeight, numberOfXTicks);
		coordinate = 0;

		// With a nonzero render flag, the first pass runs without the bound test.
		skipFirstCheck = isSceneOpenGL;
		while (skipFirstCheck || coordinate <= worldHeight) {
			skipFirstCheck = false;

			// Whole coordinates print without decimals; others, and all of them when the flag is
			// set, are rounded to three decimals.
			if (Math.floor(coordinate) - coordinate == 0) {
				valString = String.valueOf((int) coordinate);

				if (isSceneOpenGL) {
					valString = String
							.valueOf(((int) Math
									.round(((double) coordinate * 1e3)) / 1e3));
				}
			} else {
				valString = String.valueOf(((int) Math
						.round(((double) coordinate * 1e3)) / 1e3));
			}

			// The last tick shows STRINGS[4] followed by the units instead of a number, unless the
			// units equal STRINGS[6] or the flag is set, in which case it is blank.
			if (coordinate + stepSize > worldHeight
					|| coordinate == worldHeight) {
				if (!units.equals(STRINGS[6])) {
					valString = STRINGS[4] + units;

					if (isSceneOpenGL)
						valString = "";

				} else {
					valString = "";
				}
			}

			// Maps the world coordinate to pixel space; with worldHeight equal to imageHeight the
			// two are the same.
			double yValue = coordinate * imageHeight / worldHeight;
			double left = yValue;
			double right = yValue;

			// Left side
			renderer.addLabel(new Label3D(valString, originX
					- labelSpace, right, originZ - labelSpaceZ, textColor,
					labelSize, 2));

			// Right side
			renderer
					.addLabel(new Label3D(valString, furthestX
							+ labelSpace, left, originZ - labelSpaceZ,
							textColor, labelSize));

			// Vertical Left side
			renderer.addLine(new Line3D(originX, right, originZ,
					originX, right, furthestZ, awtBlack, true));

			// Vertical Right side
			renderer.addLine(new Line3D(furthestX, left, originZ,
					furthestX, left, furthestZ, awtBlack));

			// Horizontal Left side
			renderer.addLine(new Line3D(originX, right, originZ,
					furthestX, left, originZ, awtBlack, true));

			// Horizontal Left side reflected
			renderer.addLine(new Line3D(originX, right, furthestZ,
					furthestX, left, furthestZ, awtBlack));

			coordinate += stepSize;
		}

		// Ticks along the image width
		int numberOfZTicks = (int) Math
				.round((imageWidth * scaleFactor) / tickSize);
		// Same tick spacing rule along the image width, using worldWidth.
		stepSize = calcStepSize(worldWidth, numberOfZTicks);
		coordinate = 0;

		skipFirstCheck = isSceneOpenGL;
		while (skipFirstCheck || coordinate <= worldWidth) {
			skipFirstCheck = false;

			if (Math.floor(coordinate) - coordinate == 0) {
				valString = String.valueOf((int) coordinate);

				if (isSceneOpenGL) {
					valString = String
							.valueOf(((int) Math
									.round(((double) coordinate * 1e3)) / 1e3));
				}
			} else {
				valString = String.valueOf(((int) Math
						.round(((double) coordinate * 1e3)) / 1e3));
			}

			if (coordinate + stepSize > worldWidth
					|| coordinate == worldWidth) {
				if (!units.equals(STRINGS[6])) {
					valString = STRINGS[5] + units;

					if (isSceneOpenGL)
						valString = "";

				} else {
					valString = "";
				}
			}

			// World-to-pixel mapping for the width axis; both ends of the grid lines share this x.
			double xValue = coordinate * imageWidth / worldWidth;
			double z1 = xValue;

			double z2 = xValue;

			// Front side
			renderer.addLabel(new Label3D(valString, z2, originY
					- labelSpace, originZ - labelSpaceZ, textColor,
					labelSize, 2));

			// Back side
			renderer.addLabel(new Label3D(valString, z1, furthestY
					+ labelSpace, originZ - labelSpaceZ, textColor,
					labelSize));

			// Vertical Front side
			renderer.addLine(new Line3D(z2, originY, originZ, z2,
					originY, furthestZ, awtBlack, true));

			// Vertical Back side
			renderer.addLine(new Line3D(z1, furthestY, originZ, z1,
					furthestY, furthestZ, awtBlack));

			// Horizontal Front side
			renderer.addLine(new Line3D(z2, originY, originZ, z1,
					furthestY, originZ, awtBlack, true));

			// Horizontal Back side
			renderer.addLine(new Line3D(z2, originY, furthestZ, z1,
					furthestY, furthestZ, awtBlack));

			coordinate += stepSize;
		}

		// Value axis labels in 3D view

		double rangeOfYValues = maxValue - minValue;
		// Example: depthScale 1.5625 and scaleFactor 1 give round(255*1.5625/(40/1.3)) =
		// round(12.95) = 13 ticks. Fewer than 3 are raised to 3.
		int numberOfYTicks = (int) Math.round((typicalUserMaxValue * depthScale
				* scaleFactor)
				/ (tickSize / 1.3));
		if (numberOfYTicks <= 2) {
			numberOfYTicks = 3;
		}
		stepSize = calcStepSize(rangeOfYValues, numberOfYTicks);

		// Starts at the multiple of stepSize at or below minValue. With min 3, max 250 and 13
		// ticks, step is 20, startValue 0 and adjust −3.
		double startValue = Math.floor(minValue / stepSize)
				* stepSize;

		double adjust = startValue - minValue;

		coordinate = 0;

		skipFirstCheck = isSceneOpenGL;
		// The loop runs while the tick, measured from minValue, stays within the range; with
		// adjust −3 and range 247, ticks run up to value 240.
		while (skipFirstCheck || coordinate + adjust <= rangeOfYValues) {
			skipFirstCheck = false;

			if (Math.floor(startValue + coordinate)
					- (startValue + coordinate) == 0) {
				valString = String.valueOf((int) (startValue + coordinate));

				if (isSceneOpenGL) {
					valString = String.valueOf(((int) Math
							.round((((startValue + coordinate)) * (1e3))) / 1e3));
				}
			} else {
				valString = String.valueOf(((int) Math
						.round((((startValue + coordinate)) * (1e3))) / 1e3));
			}

			// The tick at or just below maxValue gets an empty label.
			if (startValue + coordinate + stepSize > maxValue
					|| startValue + coordinate == maxValue) {
				valString = "";
			}

			// Maps the value onto the 0–256 height. A tick below minValue gives a negative height
			// and is skipped; for example, value 0 with min 3 maps to −3*256/247.
			double zLabel = (coordinate + adjust) * height
					/ rangeOfYValues;

			if (zLabel >= 0) {
				double bottom = zLabel;
				double top = zLabel;

				// Labels at the four corners
				renderer.addLabel(new Label3D(valString, originX
						- labelSpace, originY - labelSpace, top, textColor,
						labelSize, 4));

				renderer.addLabel(new Label3D(valString, furthestX
						+ labelSpace, furthestY + labelSpace, bottom,
						textColor, labelSize));

				renderer.addLabel(new Label3D(valString, originX
						- labelSpace, furthestY + labelSpace, top, textColor,
						labelSize));

				renderer.addLabel(new Label3D(valString, furthestX
						+ labelSpace, originY - labelSpace, bottom,
						textColor, labelSize));

				// Grid lines at this value on the four sides
				renderer.addLine(new Line3D(originX, originY, top,
						originX, furthestY, bottom, awtBlack, true));

				renderer.addLine(new Line3D(furthestX, originY, top,
						furthestX, furthestY, bottom, awtBlack));

				renderer.addLine(new Line3D(originX, originY, top,
						furthestX, originY, bottom, awtBlack, true));

				renderer.addLine(new Line3D(originX, furthestY, top,
						furthestX, furthestY, bottom, awtBlack));
			}

			coordinate += stepSize;

		}
	}

	/**
	 * Tests whether the axes menu button was selected or not
	 * 
	 * @return true if enabled, false otherwise
	 */
	private boolean isToggleOn() {

		// A missing command or state, a non-Boolean value or any exception all read as false, so
		// the axes stay hidden.
		try {
			ICommandService cspos = (ICommandService) PlatformUI
					.getWorkbench().getService(ICommandService.class);

			Command popupCommand = cspos.getCommand(STRINGS[10]);

			Object state = popupCommand.getState(STRINGS[9]).getValue();
			if (!(state instanceof Boolean))
				return false;
			return ((Boolean) state).booleanValue();

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the current image id as selected in the menu.
	 * 
	 * @return the image id
	 */
	private String getSelectedTextureId() {

		// Any value that is not a String, or any failure, falls back to the flat-texture id.
		try {

			ICommandService cspos = (ICommandService) PlatformUI
					.getWorkbench().getService(ICommandService.class);

			Command popupCommand = cspos.getCommand(STRINGS[8]);

			Object state = popupCommand.getState(STRINGS[7]).getValue();

			if (state instanceof String)
				return state.toString();

		} catch (Exception ignored) {

		}

		return fallbackTextureId;
	}

	/**
	 * Returns the user preference related to the interaction mode in the
	 * viewer.
	 * 
	 * @return true to enable user interaction, false, to disable it.
	 */
	private boolean isInteractionEnabled() {

		// A preference that cannot be read counts as enabled, so dragging does not switch the
		// renderer to mode 11.
		try

		{
			ICommandService cspos = (ICommandService) PlatformUI
					.getWorkbench().getService(ICommandService.class);

			Command popupCommand = cspos.getCommand(STRINGS[11]);

			Object state = popupCommand.getState(STRINGS[9]).getValue();

			if (!(state instanceof Boolean))
				return true;
			return ((Boolean) state).booleanValue();

		} catch (Exception e) {

		}

		return true;

	}

	private void reloadTexture() {

		// The flat texture is the source image itself.
		setTexture(image);

	}

	/**
	 * Loads the required texture into the scene.
	 * 
	 * @param textureId
	 *            the id of the texture extension to load. The corresponding
	 *            image is retrieved from extension's method.
	 */
	private void loadTexture(String textureId) {

		// lastTextureId is updated before the load is tried, so a texture that fails to load is
		// not retried until the selection changes or initRenderer clears the id.
		boolean isSceneOpenGL = Plot3dScene.renderFlag != 0;

		// Only change if there is something to change
		if (lastTextureId.equals(textureId))
			return;
		lastTextureId = textureId;

		if (textureId.equals(overlayTextureId)) {

			// With the render flag at zero, the overlay id ends here: the overlay image is applied
			// if present, otherwise only the depth level is set.
			if (overlayImage != null) {
				setTexture(overlayImage);
				if (!isSceneOpenGL)
					return;
			}

			renderer.setDepthLevel((int) 50.0);
			if (!isSceneOpenGL)
				return;
		}

		// else reload current flat image as texture
		if (textureId.equals(fallbackTextureId)) {
			reloadTexture();
			// setTexture first sets depth 50; the fallback texture then gets 52.
			renderer.setDepthLevel((int) 50.0 + 2);
			if (!isSceneOpenGL)
				return;
		}

		// Get all texture providers
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry
				.getConfigurationElementsFor(STRINGS[2], STRINGS[1]);

		int index = 0;
		boolean skipFirstCheck = isSceneOpenGL;
		// Every configuration element is checked, with no early exit, so when several match the id
		// each texture is applied and the last one stays.
		while (skipFirstCheck || index < config.length) {
			skipFirstCheck = false;
			IConfigurationElement element = config[index];
			String name = element.getAttribute(STRINGS[3]);
			if (name != null) {

				if (name.equals(textureId)) {

					try {
						Object o = element.createExecutableExtension(STRINGS[0]);
						if (o instanceof ILITexture) {
							ILITexture textureObject = (ILITexture) o;

							ImagePlus textureImage = textureObject.getTexture();
							if (textureImage != null)
								setTexture(textureImage);

						}
					} catch (CoreException e) {
						// A failing provider is reported and the scan moves on to the next
						// element.
						e.printStackTrace();
					}
				}
			}
			index++;
		}

	}

	/**
	 * Sets a new or current texture image.
	 * 
	 * @param image
	 *            the image to apply as texture
	 */
	private void setTexture(ImagePlus image) {

		// A null image changes nothing; each texture change reapplies ambient light, light
		// intensity 3 and depth 50.
		if (image != null) {
			renderer.setTextureImage(image);
			renderer.setAmbient(ambientLight);
			renderer.setLightIntensity(3);
			renderer.setDepthLevel((int) 50.0);
		}
	}

	/**
	 * Calculates a rounded step size for labels and ticks from the span of
	 * the axis and the desired number of ticks.
	 * 
	 * @param span
	 *            the span of the axis
	 * @param nTicks
	 *            the number of ticks
	 * @return the step size to use for labels and ticks
	 */
	protected double calcStepSize(double span, double nTicks) {

		// The leading digit of span/nTicks is rounded to a nice value: above 6 becomes 10, 4–6
		// become 5, 3 becomes 4, 2 stays 2 and 1 stays 1. For example, 247/13 = 19 has magnitude
		// 10 and digit (int)(1.9+0.5) = 2, giving a step of 20. With a nonzero flag the checks
		// fall through to the later branches.
		boolean isSceneOpenGL = Plot3dScene.renderFlag != 0;
		// Get minimum step size
		double x = (span / nTicks);

		// Get magnitude of minimum step size
		double mag = Math.pow(10.0, Math.floor(Math.log(x) / Math.log(10.0)));

		double magMsd = (int) (x / mag + 0.5);

		// Calculate nice round step size
		if (magMsd > 6.0) {
			magMsd = 10.0;
			if (!isSceneOpenGL)
				return magMsd * mag;
		}
		if (magMsd > 3.0) {
			magMsd = 5.0;
			if (!isSceneOpenGL)
				return magMsd * mag;
		}
		if (magMsd > 2.0) {

			magMsd = 4.0;
			if (!isSceneOpenGL)
				return magMsd * mag;
		}

		if (magMsd > 1.0) {
			magMsd = 2.0;
		}

		return (magMsd * mag);
	}

	public void dispose() {

		// The listener is removed from whichever page is active at disposal; when no window or
		// page is active, nothing is removed.
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (activeWindow == null || activeWindow.getActivePage() == null) {
			return;
		}
		activeWindow.getActivePage().removePartListener(this);
	}

	public Control getControl() {
		// Null until createControl has run.
		return container;
	}

	public void setActionBars(IActionBars actionBars) {
	}

	public void setFocus() {
	}

	public void partActivated(IWorkbenchPart part) {

		// Any ILIEditor activation rebuilds the renderer from the images given at construction;
		// the rotation fields keep the user's orientation, and zoom is reset by updateScale.
		if (part instanceof ILIEditor) {
			initRenderer();
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}

	/**
	 * Converts an encoded string constant to characters; single characters
	 * get an extra key.
	 */
	private static char[] toKeyChars(String s) {
		// Only one-character input is changed here, with an extra XOR before decode; the array is
		// modified in place.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(char[] chars) {
		// Each character is XORed with a key chosen by its position modulo 5, and the result is
		// interned so equal constants share one instance.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 22;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
