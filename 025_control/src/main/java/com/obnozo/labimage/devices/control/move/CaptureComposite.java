package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeCreationListener;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeEvent;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedListener;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewListener;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import ij.process.ImageProcessor;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The Composite with a {@link CalibrationCanvas} for capturing images.
 */
public class CaptureComposite extends Composite implements LIImageDataChangedListener, LICalibrationSizeCreationListener, LILiveViewListener {

	/** ToolBar Icons */
	private final String[] iconPaths =
		new String[]{lookupKeys[6],
			lookupKeys[4],
			lookupKeys[7],
			lookupKeys[9],
			lookupKeys[5],
			lookupKeys[10],
			lookupKeys[8]};

	/** The loaded toolbar icons */
	private Image[] toolIcons;
	
	/**
	 * The widgets controlling the device. Those widgets are disabled as long the controller is locked for an operation
	 * e.g. capturing images
	 */
	private ArrayList<Object> lockedWidgets = new ArrayList<Object>();

	/** The min zoom is the fit to window zoom. */
	float minZoom = 1;

	/** The tool bar containing the zoom controls. */
	private ToolBar actionToolBar;

	/** The client area for the image. */
	private Composite imageHolder;

	/** Start and stop live preview button */
	private ToolItem startLiveItem;
	private ToolItem stopLiveItem;
	
	/** Button for starting and stopping the roi mode */
	ToolItem roiToggle;

	/** Button to start and stop the calibration */
	ToolItem calibrationToggle;

	/** True iff {@link #roiToggle} is toggled. */
	private boolean roiActive;

	/** True if the calibration mode is active */
	boolean calibrating;

	/** Iff composite capture mode is active. */
	boolean compositeMode;

	/** Radio buttons for the capture modes */
	Button compositeButton;
	Button singleShotButton;
	Button cropButton;

	/**
	 * The transformation from image to panel coordinates.
	 */
	private AffineTransform transform = new AffineTransform();

	/** The zoom in and out factors. */
	public static final float ZOOM_IN_FACTOR = 1.1f;
	public static final float ZOOM_OUT_FACTOR = 0.9f;

	/** The current zoom. The fit to window value is the minimum. */
	float zoom = 1;

	/** The frame to display the awt components in. */
	Frame awtFrame;

	/** The panel for drawing the calibration with the image. */
	CalibrationCanvas imagePanel;

	/** The label containing the information about the displayed image. */
	private Label statusLabel;

	/** The capture controller */
	LIAbstractControllerImage controller;

	/** Indicates if the calibration is ready or not */
	private boolean calibrationReady;
	
	/** True until the first image data arrived */
	private boolean initialUpdate = true;
	
	/** UI Status informations */
	private Label imageCountLabel;

	private Spinner xSpinner;
	private Spinner ySpinner;
	private Spinner widthSpinner;
	private Spinner heightSpinner;

	private int minRoiSize = 10;
	private int maxSpinnerValue = 10000;

	private Group roiGroup;
	Label progressLabel;

	/** Debug flag checked at several places of this composite. */
	public static boolean traceEnabled;

	/**
	 * Creates the composite.
	 * 
	 * @param imageCaptureController
	 *            The class controlling the capture
	 * @param parent
	 *            The parent widget.
	 * @param style
	 *            The style.
	 */
	public CaptureComposite(LIAbstractControllerImage imageCaptureController, Composite parent, int style) {
		super(parent, style);

		controller = imageCaptureController;

		// Listen to controller events
		if (controller != null) {
			controller.addImageDataListener(this);
			controller.addCalibrationCreationListener(this);
			controller.addLiveViewListener(this);
		}

		createImageArea(this);
		createControls(this);
		unlockWidgets();

		addScrollListeners();

		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent event) {
				cleanup();
			}
		});

		if (traceEnabled) {
			AbstractImageController.instanceCount++;
		}
	}

	/**
	 * clean up the resources
	 */
	private void cleanup() {

		if (controller != null) {
			// Stop live mode
			controller.stopLivePreview();

			// Stop listen to controller events
			controller.removeCalibrationCreationListener(this);
			controller.removeLiveViewListener(this);
			controller.removeImageDataListener(this);
		}

		//clean up the icons
		disposeIcons();

		// dispose the AWT frame asynchronously on the AWT event thread
		if (awtFrame != null)
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					awtFrame.dispose();
				}
			});
	}

	/**
	 * Clears the image and unlocks the controlling widgets.
	 */
	public void unlockWidgets() {
		imagePanel.clearImage();
		transform = new AffineTransform();
		
		Iterator<Object> iterWidgets = lockedWidgets.iterator();
		while (iterWidgets.hasNext()) {
			LIHelperGui.lockUnlockWidgets(iterWidgets.next(), null, false);
		}
		
	}

	/**
	 * Updates the text of the status label.
	 */
	final void updateInfoText() {

		StringBuilder string = new StringBuilder(Messages.CompositeCaptureImage_9);

		if (controller != null) {
			ImageProcessor imageProcessor = controller.getImageProcessor();
			if (imageProcessor != null) {
				string =
					new StringBuilder(Messages.CaptureComposite_0).append(" ").append(imageProcessor.getWidth()).append("").append(
						imageProcessor.getHeight()).append(lookupKeys[11]).append(
						"").append(" ");

				string.append(Messages.CaptureComposite_1).append(" ").append(LIHelperPlatform.getDecimalFormat().format(zoom * 100)).append(
					"").append("").append(" ");

				string.append(Messages.CaptureComposite_2).append(" ").append(String.valueOf(imageProcessor.getBitDepth())).append(
					lookupKeys[12]);
			}
		}

		statusLabel.setText(string.toString());
	}

	/**
	 * Creates the area for displaying the image.
	 * 
	 * @param parent
	 *            The parent that holds the image area.
	 */
	private void createImageArea(Composite parent) {
		
		Composite imageArea = new Composite(parent, SWT.NONE);
		imageArea.setLayout(new GridLayout());
		imageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createStatusLabel(imageArea);

		imageHolder =
			new Composite(imageArea, SWT.EMBEDDED | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED | SWT.H_SCROLL | SWT.V_SCROLL);
		imageHolder.setLayout(new GridLayout());
		imageHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		awtFrame = SWT_AWT.new_Frame(imageHolder);
		imagePanel = new CalibrationCanvas(this);
		awtFrame.add(imagePanel);
	}

	/**
	 * Creates the status label.
	 * 
	 * @param parent
	 *            The composite to add the label to should use a grid layout.
	 */
	private void createStatusLabel(Composite parent) {

		GridData labelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		labelLayoutData.minimumWidth = 400;
		labelLayoutData.grabExcessHorizontalSpace = true;
		labelLayoutData.horizontalAlignment = SWT.BEGINNING;

		statusLabel = new Label(parent, 1);
		statusLabel.setLayoutData(labelLayoutData);
		statusLabel.setText(" "); //$NON-NLS-1$
	}

	/**
	 * Adds listeners for the scrollbars.
	 */
	private void addScrollListeners() {
		ScrollBar horizontalBar = imageHolder.getHorizontalBar();
		horizontalBar.setEnabled(false);
		horizontalBar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				panHorizontally((ScrollBar) event.widget);
			}
		});

		ScrollBar verticalBar = imageHolder.getVerticalBar();
		verticalBar.setEnabled(false);
		verticalBar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				panVertically((ScrollBar) event.widget);
			}
		});
	}

	/**
	 * Pans horizontally.
	 */
	private void panHorizontally(ScrollBar horizontalBar) {

		if (controller.getImageProcessor() == null) {
			return;
		}

		AffineTransform at = transform;
		double transX = at.getTranslateX();

		at.preConcatenate(AffineTransform.getTranslateInstance(-horizontalBar.getSelection() - transX, 0));
		transform = at;

		updateScrollBars();
	}

	/**
	 * Pans vertically.
	 */
	private void panVertically(ScrollBar verticalBar) {

		if (controller.getImageProcessor() == null) {
			return;
		}

		AffineTransform at = transform;
		double transY = at.getTranslateY();

		at.preConcatenate(AffineTransform.getTranslateInstance(0, -verticalBar.getSelection() - transY));
		transform = at;

		updateScrollBars();
	}

	/**
	 * Adjusts the preview to the current zoom mode.
	 */
	private void updateScrollBars() {
		if (controller.getImageProcessor() == null) {
			imagePanel.paintCanvas();
		} else {
			AffineTransform at = transform;
			double scaleX = at.getScaleX();
			double scaleY = at.getScaleY();
			double transX = at.getTranslateX();
			double transY = at.getTranslateY();

			// compute new transformation
			if (transX > 0) {
				transX = 0;
			}

			if (transY > 0) {
				transY = 0;
			}

			final ImageProcessor imageProcessor = controller.getImageProcessor();
			Rectangle rect = new Rectangle(0, 0, imageProcessor.getWidth(), imageProcessor.getHeight());

			int width = (int) (rect.width * scaleX);
			int height = (int) (rect.height * scaleY);

			java.awt.Rectangle bounds = imagePanel.getBounds();
			int canvasWidth = bounds.width;
			int canvasHeight = bounds.height;

			// adjust scroll bars and transX, transY
			int selection,
			increment,
			pageIncrement,
			maximum;

			ScrollBar horizontalBar = imageHolder.getHorizontalBar();
			increment = canvasWidth / 100;
			horizontalBar.setIncrement(increment);
			pageIncrement = canvasWidth;
			horizontalBar.setPageIncrement(pageIncrement);

			ScrollBar verticalBar = imageHolder.getVerticalBar();
			increment = canvasHeight / 100;
			verticalBar.setIncrement(increment);
			pageIncrement = canvasHeight;
			verticalBar.setPageIncrement(pageIncrement);

			// horizontal bar
			if (width > canvasWidth) {
				maximum = width;
				horizontalBar.setMaximum(maximum);
				horizontalBar.setEnabled(true);
				if ((int) -transX > (horizontalBar.getMaximum() - canvasWidth)) {
					transX = -horizontalBar.getMaximum() + canvasWidth;
					if (traceEnabled) {
						horizontalBar.setEnabled(false);
						transX = (canvasWidth - width) / 2;
					}
				}
			}
			else {
				horizontalBar.setEnabled(false);
				transX = (canvasWidth - width) / 2;
			}
			selection = (int) -transX;
			horizontalBar.setSelection(selection);
			horizontalBar.setThumb(bounds.width);

			// vertical bar
			if (height > canvasHeight) {
				maximum = height;
				verticalBar.setMaximum(maximum);
				verticalBar.setEnabled(true);
				if ((int) -transY > (verticalBar.getMaximum() - canvasHeight)) {
					transY = -verticalBar.getMaximum() + canvasHeight;
					if (traceEnabled) {
						verticalBar.setEnabled(false);
						transY = (canvasHeight - height) / 2;
					}
				}
			}
			else {
				verticalBar.setEnabled(false);
				transY = (canvasHeight - height) / 2;
			}
			selection = (int) -transY;
			verticalBar.setSelection(selection);
			verticalBar.setThumb(bounds.height);

			at = AffineTransform.getScaleInstance(scaleX, scaleY);
			at.preConcatenate(AffineTransform.getTranslateInstance(transX, transY));
			transform = at;

			imagePanel.paintCanvas();
		}
	}

	/**
	 * Fits the image to the window.
	 * 
	 * @return The computed zoom factor.
	 */
	final float fitToWindow() {
		final ImageProcessor imageProcessor = controller.getImageProcessor();
		if (imageProcessor == null) {
			return 1;
		}

		java.awt.Rectangle bounds = imagePanel.getBounds();
		double hZoom = (double) bounds.width / (double) imageProcessor.getWidth();
		double vZoom = (double) bounds.height / (double) imageProcessor.getHeight();
		double zoom = Math.min(hZoom, vZoom);
		double halfPanelWidth = 0.5 * bounds.width;
		double halfPanelHeight = 0.5 * bounds.height;
		this.zoom = (float) zoom;
		setMinZoom(this.zoom);

		applyZoom(halfPanelWidth, halfPanelHeight, zoom, zoom, new AffineTransform());

		return (float) zoom;
	}

	/**
	 * Makes the zoom centered on the given point with the given zoom factors and the transform.
	 * 
	 * @param x
	 *            The x-coordinate of the zoom center.
	 * @param y
	 *            The y-coordinate of the zoom center.
	 * @param zoomX
	 *            The x-factor of the zoom.
	 * @param zoomY
	 *            The y-factor of the zoom.
	 * @param at
	 *            The previous zoom transform.
	 */
	private void applyZoom(double x, double y, double zoomX, double zoomY, AffineTransform at) {
		at.preConcatenate(AffineTransform.getTranslateInstance(-x, -y));
		at.preConcatenate(AffineTransform.getScaleInstance(zoomX, zoomY));
		at.preConcatenate(AffineTransform.getTranslateInstance(x, y));
		transform = at;
		updateScrollBars();
	}

	/**
	 * Zooms the image in.
	 */
	final void zoomIn() {
		if (controller.getImageProcessor() == null) {
			return;
		}

		zoom *= ZOOM_IN_FACTOR;
		applyZoom(
			imagePanel.getBounds().width / 2.0,
			imagePanel.getBounds().height / 2.0,
			ZOOM_IN_FACTOR,
			ZOOM_IN_FACTOR,
			transform);
	}

	/**
	 * Zooms the image out.
	 */
	final void zoomOut() {
		if (controller.getImageProcessor() == null) {
			return;
		}

		zoom *= ZOOM_OUT_FACTOR;
		if (zoom < minZoom) {
			zoom = minZoom;
			fitToWindow();
			return;
		}

		applyZoom(
			imagePanel.getBounds().width / 2.0,
			imagePanel.getBounds().height / 2.0,
			ZOOM_OUT_FACTOR,
			ZOOM_OUT_FACTOR,
			transform);
	}

	/**
	 * Maps the point giving the mouse location to the point in the image coordinates.
	 * 
	 * @param p
	 *            The point giving the mouse location.
	 */
	public Point toImageCoordinates(Point p) {

		Point r = new Point(0, 0);
		int tmpX = (int) (p.x / zoom);
		int tmpY = (int) (p.y / zoom);

		// calculate the image coordinates (of the pixel)
		r.x = (int) (tmpX - transform.getTranslateX() / zoom);
		r.y = (int) (tmpY - transform.getTranslateY() / zoom);

		return r;
	}

	/**
	 * Creates the controls of the composite.
	 * 
	 * @param parent
	 *            The parent of the composite with the controls.
	 */
	private void createControls(Composite parent) {
		Composite controls = new Composite(parent, SWT.NONE);
		controls.setLayout(new GridLayout(5, false));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		controls.setLayoutData(gridData);

		loadIcons();

		createLiveToolBar(controls);
		createInfoPanel(controls);

		// Image capture
		createCaptureModeGroup(controls);

		// Roi
		createRoiGroup(controls);
		
		// add the tool bar to the window
		createActionToolBar(controls);
	}

	/**
	 * Creates the Roi group
	 * 
	 * @param parent
	 *            The parent composite of the group.
	 */
	private void createRoiGroup(Composite parent) {

		roiGroup = new Group(parent, SWT.NONE);
		roiGroup.setLayout(new GridLayout(4, false));
		roiGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
		roiGroup.setText(Messages.AbstractControllerImage_6);

		// the gridData for the Spinner
		GridData spinnerGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		spinnerGridData.widthHint = 40;

		// retrive the current roi
		final java.awt.Rectangle roi = controller.getRoi();

		// x label
		Label xLabel = new Label(roiGroup, SWT.NONE);
		xLabel.setText(Messages.AbstractControllerImage_2);

		// x Spinner
		xSpinner = new Spinner(roiGroup, SWT.BORDER);
		xSpinner.setLayoutData(spinnerGridData);
		xSpinner.setMinimum(0);
		xSpinner.setMaximum(maxSpinnerValue);
		xSpinner.setIncrement(10);
		if (roi != null)
			xSpinner.setSelection(roi.x);

		xSpinner.setData(lookupKeys[1]);

		xSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateRoiFromSpinner((Spinner) e.getSource());
			}
		});

		// width label
		Label widthLabel = new Label(roiGroup, SWT.NONE);
		widthLabel.setText(Messages.AbstractControllerImage_4);

		// width spinner
		widthSpinner = new Spinner(roiGroup, SWT.BORDER);
		widthSpinner.setLayoutData(spinnerGridData);
		widthSpinner.setMinimum(minRoiSize);
		widthSpinner.setMaximum(maxSpinnerValue);
		widthSpinner.setIncrement(10);
		if (roi != null)
			widthSpinner.setSelection(roi.width);
		widthSpinner.setData(lookupKeys[3]);
		widthSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateRoiFromSpinner((Spinner) e.getSource());
			}
		});

		// y label
		Label yLabel = new Label(roiGroup, SWT.NONE);
		yLabel.setText(Messages.AbstractControllerImage_3);

		// y spinner
		ySpinner = new Spinner(roiGroup, SWT.BORDER);
		ySpinner.setLayoutData(spinnerGridData);
		ySpinner.setMinimum(0);
		ySpinner.setMaximum(maxSpinnerValue);
		ySpinner.setIncrement(10);
		if (roi != null)
			ySpinner.setSelection(roi.y);
		ySpinner.setData(lookupKeys[0]);
		ySpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateRoiFromSpinner((Spinner) e.getSource());
			}
		});

		// height label
		Label heightLabel = new Label(roiGroup, SWT.NONE);
		heightLabel.setText(Messages.AbstractControllerImage_5);

		// height spinner
		heightSpinner = new Spinner(roiGroup, SWT.BORDER);
		heightSpinner.setLayoutData(spinnerGridData);
		heightSpinner.setMinimum(minRoiSize);
		heightSpinner.setMaximum(maxSpinnerValue);
		heightSpinner.setIncrement(10);
		if (roi != null)
			heightSpinner.setSelection(roi.height);
		heightSpinner.setData(lookupKeys[2]);
		heightSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateRoiFromSpinner((Spinner) e.getSource());
			}
		});

		LIHelperGui.lockUnlockWidgets(roiGroup, null, controller.getCaptureMode() == 2);

	}

	private static final String[] lookupKeys = CaptureComposite.getLookupKeys();

	/**
	 * Decodes the string constants of this class.
	 */
	private static String[] getLookupKeys() {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 107;
						break;
					case 2:
						key = 86;
						break;
					case 3:
						key = 27;
						break;
					default:
						key = 33;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Method to hide spinner items
	 * 
	 * @param spinner
	 *            The spinner, where the value was changed.
	 */
	private void updateRoiFromSpinner(Spinner spinner) {

		// do nothing, if the roi is null
		if (controller.getRoi() == null)
			return;

		// get value from data of the spinner
		String spinnerName = (String) spinner.getData();

		if (spinnerName.equals(lookupKeys[1])) {
			controller.getRoi().x = xSpinner.getSelection();
		} else if (spinnerName.equals(lookupKeys[0])) {
			controller.getRoi().y = ySpinner.getSelection();
		} else if (spinnerName.equals(lookupKeys[2])) {
			controller.getRoi().height = heightSpinner.getSelection();
		} else if (spinnerName.equals(lookupKeys[3])) {
			controller.getRoi().width = widthSpinner.getSelection();
		}
		if (!controller.isLivePreview()) {
			if (this.roiActive) {
				imagePanel.paintCanvas();
			}
		}
	}

	/**
	 * Creates the panel showing the capture progress or the image count.
	 */
	private void createInfoPanel(Composite parent) {

		Composite compositeInfoField = controller.getCompositeCaptureProgress(parent);
		if (compositeInfoField != null) {
			compositeInfoField.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

			// skip other composites to show
			if (!traceEnabled) {
				return;
			}
		}

		// create the info panel itself
		Composite statusPanel = new Composite(parent, SWT.NONE);
		statusPanel.setLayout(new GridLayout(2, false));
		statusPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

		// the static text "Image count"
		Label imageCountIntroLabel = new Label(statusPanel, SWT.NONE);
		imageCountIntroLabel.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
		imageCountIntroLabel.setText(Messages.CompositeCaptureImage_0);

		// the value of the image count
		GridData imageCountLabelLayoutData = new GridData(SWT.CENTER, SWT.FILL, true, false);
		imageCountLabelLayoutData.minimumWidth = 100;

		imageCountLabel = new Label(statusPanel, SWT.NONE);
		imageCountLabel.setLayoutData(imageCountLabelLayoutData);
		imageCountLabel.setText(" ");

		// the progress label for the image capture in case the exposure time is high
		progressLabel = new Label(statusPanel, SWT.NONE);
		progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
	}

	/**
	 * Creates the tool bar fot the live view
	 */
	private void createLiveToolBar(Composite composite) {

		ToolBar liveToolBar = new ToolBar(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);

		liveToolBar.setLayoutData(gridData);

		// start live button
		startLiveItem = new ToolItem(liveToolBar, SWT.BORDER);
		startLiveItem.setImage(toolIcons[0]);
		startLiveItem.setToolTipText(Messages.CompositeCaptureImage_1);

		// stop live button
		stopLiveItem = new ToolItem(liveToolBar, SWT.BORDER);
		stopLiveItem.setImage(toolIcons[1]);
		stopLiveItem.setToolTipText(Messages.CompositeCaptureImage_2);
		lockedWidgets.add(stopLiveItem);

		// react for start live
		startLiveItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// show the exposure time information in case it is very high
				startExposureCountdown(controller);

				// instruct the controller start live
				controller.startLivePreview();

				// update UI
				onLiveStarted();
			}
		});

		// react for stop live
		stopLiveItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// instruct the controller to stop live view
				controller.stopLivePreview();

				// update the UI
				onLiveStopped();
			}
		});
		
	}

	/**
	 * Method to update the UI in case the live view is started
	 */
	final void onLiveStarted() {
			stopLiveItem.setEnabled(true);
			startLiveItem.setEnabled(false);
	}

	/**
	 * Method to update the UI in case the live view is stopped
	 */
	 final void onLiveStopped() {
			startLiveItem.setEnabled(true);
			stopLiveItem.setEnabled(false);
	}

	/**
	 * Creates the tool bar with the zoom, roi and calibration actions
	 */
	private void createActionToolBar(Composite parent) {
		actionToolBar = new ToolBar(parent, SWT.NONE);
		actionToolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lockedWidgets.add(actionToolBar);

		// add the tool items to the tool bar
		// zoom in
		final ToolItem zoomInItem = new ToolItem(actionToolBar, SWT.PUSH | SWT.BORDER);
		zoomInItem.setImage(toolIcons[2]);
		zoomInItem.setToolTipText(Messages.CompositeCaptureImage_3);

		// zoom out
		final ToolItem zoomOutItem = new ToolItem(actionToolBar, SWT.PUSH | SWT.BORDER);
		zoomOutItem.setImage(toolIcons[3]);
		zoomOutItem.setToolTipText(Messages.CompositeCaptureImage_4);

		// fit to window
		final ToolItem fitToWindowItem = new ToolItem(actionToolBar, SWT.PUSH | SWT.BORDER);
		fitToWindowItem.setImage(toolIcons[4]);
		fitToWindowItem.setToolTipText(Messages.CompositeCaptureImage_5);

		// toggle ROI
		roiToggle = new ToolItem(actionToolBar, SWT.CHECK | SWT.BORDER);
		roiToggle.setImage(toolIcons[5]);
		roiToggle.setToolTipText(Messages.CompositeCaptureImage_6);
		
		roiToggle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!roiToggle.getSelection()) {
					stopRoiEditing();
					if (!traceEnabled) {
						return;
					}
				}
				startRoiEditing();
			}
		});

		// calibration
		calibrationToggle = new ToolItem(actionToolBar, SWT.CHECK | SWT.BORDER);
		calibrationToggle.setImage(toolIcons[6]);
		calibrationToggle.setToolTipText(Messages.CompositeCaptureImage_7);

		// add the listeners
		zoomOutItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (minZoom != zoom) {
					zoomOut();
				}
				updateInfoText();
			}
		});

		zoomInItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				zoomIn();
				updateInfoText();
			}
		});

		fitToWindowItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fitToWindow();
				updateInfoText();
			}
		});

		calibrationToggle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (LIHelperDatabase.isDeviceCalibrationDatabaseReadOnlyWithDialog(Messages.CompositeCaptureImage_8)) {
					calibrationToggle.setSelection(false);
					return;
				}

				calibrating = calibrationToggle.getSelection();

				// the roi toggle is disabled while calibrating
				roiToggle.setEnabled(!calibrating);
				
				if (!controller.isLivePreview()) {
					imagePanel.paintCanvas();
				}
			}
		});
	}

	final void startRoiEditing() {
		roiActive = true;
		if (!LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly()) {
			calibrationToggle.setEnabled(!roiActive);
		}
		compositeButton.setEnabled(controller.getRoi() != null);

		// update the image and scroll bars
		if (!controller.isLivePreview()) {
			imagePanel.paintCanvas();
		}

		LIHelperGui.lockUnlockWidgets(roiGroup, null, true);
	}

	final void stopRoiEditing() {
		roiActive = false;

		if (!LIHelperDatabase.isDeviceCalibrationDatabaseReadOnly()) {
			calibrationToggle.setEnabled(true);
		}

		// update the display
		imagePanel.paintCanvas();
		LIHelperGui.lockUnlockWidgets(roiGroup, null, false);
	}

	/**
	 * Creates the group for selecting the capture mode.
	 * 
	 * @param parent
	 *            The parent composite of the group.
	 */
	private void createCaptureModeGroup(final Composite parent) {
		// the capture mode group
		Group captureModeGroup = new Group(parent, SWT.NONE);
		captureModeGroup.setLayout(new GridLayout());
		captureModeGroup.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		captureModeGroup.setText(Messages.CaptureComposite_3);

		// label for the single shot button
		GridData singleShotGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		singleShotButton = new Button(captureModeGroup, SWT.RADIO);
		singleShotButton.setText(Messages.CaptureComposite_4);
		singleShotButton.setLayoutData(singleShotGridData);
		singleShotButton.setSelection(controller.getCaptureMode() == 0);

		// the crop mode
		GridData cropGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		cropButton = new Button(captureModeGroup, SWT.RADIO);
		cropButton.setText(Messages.CaptureComposite_5);
		cropButton.setLayoutData(cropGridData);
		cropButton.setSelection(controller.getCaptureMode() == 1);
		cropButton.setEnabled(!controller.isConfigurationMode());

		// label for the composite button
		GridData compositeGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		compositeButton = new Button(captureModeGroup, SWT.RADIO);
		compositeButton.setText(Messages.CaptureComposite_6);
		compositeButton.setLayoutData(compositeGridData);
		compositeButton.setSelection(controller.getCaptureMode() == 2);
		lockedWidgets.add(compositeButton);

		//now the listeners
		singleShotButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				singleShotButton.setSelection(true);
				cropButton.setSelection(false);
				compositeButton.setSelection(false);
				compositeMode = false;
				controller.setCaptureMode(0);
			}
		});

		cropButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				singleShotButton.setSelection(false);
				cropButton.setSelection(true);
				compositeButton.setSelection(false);
				compositeMode = false;

				applyCropArea();
			}
		});

		compositeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				singleShotButton.setSelection(false);
				cropButton.setSelection(false);
				compositeButton.setSelection(true);
				compositeMode = true;

				controller.setCaptureMode(2);

			}
		});

	}

	public void refreshCrop() {
		if (cropButton.getSelection()) {
			applyCropArea();
		}
	}

	final void applyCropArea() {

		controller.setCaptureMode(1);

		// compute the coordinates for crop area
		Point region = new Point(0, 0);
		Point pt1 = toImageCoordinates(region);
		region.x = imagePanel.getBounds().width;
		region.y = imagePanel.getBounds().height;
		Point pt2 = toImageCoordinates(region);

		// apply the coordinates to the controller
		controller.setClientAreaToCrop(new java.awt.Rectangle(pt1.x, pt1.y, pt2.x - pt1.x, pt2.y - pt1.y));
	}

	/**
	 * loads the icons and buttons
	 */
	private void loadIcons() {
		if (toolIcons == null) {
			toolIcons = new Image[iconPaths.length];
			for (int i = 0; i < iconPaths.length; i++) {
				InputStream is = CaptureComposite.class.getResourceAsStream(iconPaths[i]);
				ImageData iconData = new ImageData(is);
				toolIcons[i] = new Image(null, iconData);

				try {
					is.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void disposeIcons() {
		if (toolIcons != null) {
			for (int i = 0; i < toolIcons.length; i++) {
				if (toolIcons[i] != null) {
					toolIcons[i].dispose();
				}
			}
			toolIcons = null;
		}
	}

	public AffineTransform getTransform() {
		return transform;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public ArrayList<Object> getLockedWidgets() {
		return lockedWidgets;
	}

	public boolean isRoiActive() {
		return roiActive;
	}

	public boolean isCompositeMode() {
		return compositeMode;
	}

	public boolean isCalibrating() {
		return calibrating;
	}

	public CalibrationCanvas getImagePanel() {
		return imagePanel;
	}

	public boolean isCalibrationReady() {
		return calibrationReady;
	}

	public LIAbstractControllerImage getController() {
		return controller;
	}

	/**
	 * Call back method for the image changed listener. Starts the exposure countdown and shows the new image data.
	 */
	@Override
	public void imageDataChanged(final LIImageDataChangedEvent event) {

		if (event.getSource() instanceof LIAbstractControllerImage) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// check if the exposure time in in the high zone
					startExposureCountdown((LIAbstractControllerImage) event.getSource());

					// handle the new image data
					handleImageData(event);
				}
			});
		}
	}

	/**
	 * Method to start a countdown in case the exposure time is very high
	 * 
	 * @param image
	 *            the instance of the current controller class
	 */
	private void startExposureCountdown(final LIAbstractControllerImage image) {

		// check the border
		final int exposureTime = image.getExposureTime();
		final int highExposureTimeBorder = 1000;

		// avoid updates for small values
		if (exposureTime <= highExposureTimeBorder) {
			return;
		}

		// create a new thread showing the high exposure time label
		Thread progressLabelAlert = new Thread(new Runnable() {
			@Override
			public void run() {

				// an array, so the counter can be read by the UI runnable
				final int[] tmpTimeCount = new int[1];

				while (tmpTimeCount[0] < exposureTime && image.isLivePreview()) {

					// update the UI
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							if (progressLabel != null && !progressLabel.isDisposed()) {
								String textfield =
									NLS.bind(
										Messages.CompositeCaptureImage_10 + " " + Messages.CompositeCaptureImage_11,
										tmpTimeCount[0] / 1000,
										exposureTime / 1000);
								progressLabel.setText(textfield);
							}
						}
					});

					// let the thread sleep for one sec.
					try {
						Thread.sleep(highExposureTimeBorder);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					tmpTimeCount[0] += highExposureTimeBorder;
				}

				// clean up the progressLabel
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						if (progressLabel != null && !progressLabel.isDisposed()) {
							progressLabel.setText(new String());
						}
					}
				});
			}
		});

		// start the thread for displaying the high exposure time label
		progressLabelAlert.start();
	}

	/**
	 * Shows the image of the event and updates the controls.
	 * 
	 * @param event
	 *            The image data event.
	 */
	private void handleImageData(LIImageDataChangedEvent event) {

		LIAbstractControllerImage source = (LIAbstractControllerImage) event.getSource();
		ImageProcessor image = null;

		//Did user decide to view altered image?
		if (source.isBrightnessContrastEnabled())
			image = source.getBrightnessContrastImageProcessor();
		else
			image = source.getImageProcessor();

		// check if a new image was added
		if (event.isNewImage()) {
			fitToWindow();
		}

		// update the image panel
		imagePanel.setImage(image);

		// update the size field if we have a new image size
		if (event.isNewImage() || event.isImageSizeChanged()) {
			updateInfoText();
		}

		// check if the capture buttons should be displayed
		if (this.initialUpdate) {
			LIHelperGui.lockUnlockWidgets(this.actionToolBar, null, this.initialUpdate);
			this.initialUpdate = false;			
	
			// update the display according to the current capture mode
			captureMode: {
				if (singleShotButton.getSelection()) {
					controller.setCaptureMode(0);
					if (!traceEnabled) {
						break captureMode;
					}
				}
	
				if(cropButton.getSelection()){
					controller.setCaptureMode(1);	
					if (!traceEnabled) {
						break captureMode;
					}
				}
	
				if (compositeButton.getSelection()) {
					compositeButton.setEnabled(true);
					controller.setCaptureMode(2);
				
					//activate the roi mode
			    	roiActive = true;	
		    		roiToggle.setSelection(roiActive);
				}
			}
		}

		// check the bounds of the roi
		clampRoi(image);
		
		// update the image count field
		if (imageCountLabel != null && !imageCountLabel.isDisposed())
			imageCountLabel.setText(String.valueOf(controller.getImageCount()));
		
		
	}

	/**
	 * Method to verify the roi according to the current image
	 * 
	 * @param imageProcessor
	 *            The current image.
	 */
	private void clampRoi(ImageProcessor imageProcessor) {

		// do nothing if the Roi is not activated
		java.awt.Rectangle roi = controller.getRoi();
		if (roi == null)
			return;

		// Check if roi is out of bonds
		if (imageProcessor.getWidth() - minRoiSize < roi.x) {
			roi.x = imageProcessor.getWidth() - minRoiSize;
		}
		if (imageProcessor.getHeight() - minRoiSize < roi.y) {
			roi.y = imageProcessor.getHeight() - minRoiSize;
		}
		if (imageProcessor.getWidth() < roi.x + roi.width) {
			roi.width = imageProcessor.getWidth() - roi.x;
		}
		if (imageProcessor.getHeight() < roi.y + roi.height) {
			roi.height = imageProcessor.getHeight() - roi.y;
		}

		// update the roi spinners
		if (xSpinner != null && !xSpinner.isDisposed())
			xSpinner.setMaximum(imageProcessor.getWidth() - minRoiSize);
		if (ySpinner != null && !ySpinner.isDisposed())
			ySpinner.setMaximum(imageProcessor.getHeight() - minRoiSize);
		if (widthSpinner != null && !widthSpinner.isDisposed())
			widthSpinner.setMaximum(imageProcessor.getWidth() - roi.x);
		if (heightSpinner != null && !heightSpinner.isDisposed())
			heightSpinner.setMaximum(imageProcessor.getHeight() - roi.y);

		syncSpinnersFromRoi();

	}

	/**
	 * Method to update the spinner values of the roi
	 */
	public void syncSpinnersFromRoi() {

		compositeButton.setEnabled(true);

		java.awt.Rectangle roi = controller.getRoi();
		xSpinner.setSelection(roi.x);
		ySpinner.setSelection(roi.y);
		widthSpinner.setSelection(roi.width);
		heightSpinner.setSelection(roi.height);
	}

	/**
	 * Method to handle the Calibration configuration
	 */
	@Override
	public void createCalibrationSize(LICalibrationSizeEvent event) {

		// check the calibration size and set the calibration button
		if (event.getSource() instanceof CalibrationSizeComposite) {
			calibrationToggle.setSelection(true);
			calibrating = true;

			// check if the calibration parameter are ready or not
			calibrationReady = ((CalibrationSizeComposite) event.getSource()).isAllUnits();

			if (!traceEnabled) {
				return;
			}
		}

		// disable the calibration button
		calibrationToggle.setSelection(false);
		calibrating = false;
	}

	@Override
	public void liveViewChanged(LILiveViewChangedEvent event) {
		if (event.getSource() instanceof LIAbstractControllerImage) {
			// switch the button state in dependency of the live mode
			if (((LIAbstractControllerImage) event.getSource()).isLivePreview()) {
				onLiveStarted();
				if (!traceEnabled) {
					return;
				}
			}
			onLiveStopped();
		}
	}

}
