/*
 * Shows strip detection on a black-and-white mask and lets the user correct that mask by hand
 * before confirming. The constructor copies the detector's mask, loads marker sizes and the wand
 * tolerance from preferences, runs detection once and, if a per-device preference is set, locates
 * cavities. createDialogArea builds a zoomable canvas with a vertical tool palette and an info
 * area. On each mouse release the selected tool edits the copied mask, and most tools then re-run
 * detection, update the strip count and may rebuild the summary table. The zoom, pointer, drag and
 * lasso fields are shared by the paint, mouse and coordinate-mapping code.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.SpotLocalizer;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;
import com.obnozo.labimage.bt.nattable.header.ItemTable;
import com.obnozo.labimage.bt.nattable.header.TestRowUtil;
import com.obnozo.labimage.bt.preferencePages.DeviceImportPreferencePage;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class StripDetectionDialog extends BtFileListDialog {

	/**
	 * Each table is decoded once at class load. Its entries serve as preference keys, the plugin
	 * id for images, image paths and the dialog key, and are always picked by index.
	 */
	private static final String[] STRINGS = decodeStrings(77, 117, 109, 125, 22,
			"", "", "", "", "", "", "", "", "", "");

	private static final String[] PAINT_STRINGS = decodeStrings(43, 34, 44, 95, 99,
			"", "", "", "");

	private static final String[] MOUSE_STRINGS = decodeStrings(80, 80, 117, 3, 108,
			"", "", "", "", "", "", "");

	private static final String[] MOVE_STRINGS = decodeStrings(111, 108, 31, 5, 103,
			"", "", "", "", "", "", "");

	/**
	 * Scale from image pixels to canvas pixels. Painting, toImageCoords and the zoom tools all use
	 * it. The first paint and the reset button set it to the canvas fit scale.
	 */
	float zoom = 1;

	/**
	 * Relative tolerance for the particle colouring. With a reference width of 200, a group is
	 * green only if its width is within 6 pixels of 200.
	 */
	float sizeTolerance = 0.03f;

	/**
	 * Vertical toolbar of tool items, each storing its mode string as data under TOOL_STRINGS[0].
	 * The dialog's paint and mouse handlers branch on the string that getSelectedMode returns.
	 */
	class ToolPalette extends Composite {

		// decoded mode values; each constant below picks its entry
		private static final String[] MODES = decodeStrings(1, 118, 65, 60, 9,
				"", "", "", "", "", "", "", "", "");

		private static final String[] TOOL_STRINGS = decodeStrings(1, 118, 65, 60, 9,
				"", "", "", "", "", "", "", "", "", "", "");

		private static final String[] TOOL_MENU_STRINGS = decodeStrings(105, 47, 30, 122, 125,
				"", "", "", "", "", "", "", "");

		public static final String MODE_WAND_BLACK = MODES[1];

		public static final String MODE_WAND_WHITE = MODES[3];

		public static final String MODE_RECT_SIZE = MODES[2];

		public static final String MODE_PAINT_RECT = MODES[0];

		public static final String MODE_ERASE_RECT = MODES[5];

		public static final String MODE_LASSO = MODES[7];

		public static final String MODE_ZOOM_IN = MODES[6];

		public static final String MODE_ZOOM_OUT = MODES[8];

		public static final String MODE_RESET_ZOOM = MODES[4];

		ToolBar toolBar;

		/**
		 * Images created for the tool items. The palette owns them and frees them in dispose.
		 */
		private List<Image> images = new ArrayList<Image>();

		public ToolPalette(Composite parent, int style) {
			super(parent, style);
			createToolItems();
		}

		/**
		 * Loads the icon from the plugin named by TOOL_STRINGS[10] and keeps the image so dispose
		 * can free it.
		 */
		private void setToolImage(ToolItem item, String image) {
			Image i = AbstractUIPlugin.imageDescriptorFromPlugin(TOOL_STRINGS[10], image).createImage();
			item.setImage(i);
			images.add(i);
		}

		@Override
		public void dispose() {
			// Disposes the widgets first, then the icons they displayed.
			super.dispose();
			for (Image image : images) {
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
			}
			images.clear();
		}

		private void createToolItems() {
			GridData gd = new GridData();
			gd.verticalAlignment = SWT.BEGINNING;
			gd.widthHint = DEFAULT_PANEL_WIDTH;
			this.setLayout(new GridLayout());
			this.setLayoutData(gd);
			toolBar = new ToolBar(this, SWT.VERTICAL);
			// a right click on a tool asks for the value that tool uses
			toolBar.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDown(MouseEvent event) {
					int button = event.button;
					ToolBar tb = (ToolBar) event.widget;
					ToolItem item = tb.getItem(new Point(event.x, event.y));
					if (button == 3) {
						// Each branch shows the current preference value, stores the new value
						// only if the user pressed OK and the value is non-null, then reloads the
						// matching field so the next edit or paint uses it.
						if (item.getData(TOOL_MENU_STRINGS[7]).equals(TOOL_MENU_STRINGS[1])) {
							String lineSize = String.valueOf(ActivatorBt.getDefault().getPreferenceStore()
									.getInt(TOOL_MENU_STRINGS[3]));
							InputDialog dialog = new InputDialog(toolBar.getShell(),
									Messages.DialogBtCheckStripDetection_1,
									Messages.DialogBtCheckStripDetection_6, lineSize, new PositiveIntegerValidator());
							if (dialog.open() == Window.OK) {
								if (dialog.getValue() != null) {
									ActivatorBt.getDefault().getPreferenceStore()
											.setValue(TOOL_MENU_STRINGS[3], dialog.getValue());
								}
							}
							loadLargeMarkerSize();
						} else if (item.getData(TOOL_MENU_STRINGS[7]).equals(TOOL_MENU_STRINGS[6])) {
							String lineSize = String.valueOf(ActivatorBt.getDefault().getPreferenceStore()
									.getInt(TOOL_MENU_STRINGS[4]));
							InputDialog dialog = new InputDialog(toolBar.getShell(),
									Messages.DialogBtCheckStripDetection_8,
									Messages.DialogBtCheckStripDetection_9, lineSize, new PositiveIntegerValidator());
							if (dialog.open() == Window.OK) {
								if (dialog.getValue() != null) {
									ActivatorBt.getDefault().getPreferenceStore()
											.setValue(TOOL_MENU_STRINGS[4], dialog.getValue());
								}
							}
							loadSmallMarkerSize();
						} else if(item.getData(TOOL_MENU_STRINGS[7]).equals(TOOL_MENU_STRINGS[0]) || item.getData(TOOL_MENU_STRINGS[7]).equals(TOOL_MENU_STRINGS[2])){
							String tolerance = String.valueOf(ActivatorBt.getDefault().getPreferenceStore()
									.getInt(TOOL_MENU_STRINGS[5]));
							InputDialog dialog = new InputDialog(toolBar.getShell(),
									Messages.DialogBtCheckStripDetection_24,
									Messages.DialogBtCheckStripDetection_25, tolerance, new PositiveIntegerValidator()); 
							if (dialog.open() == Window.OK) {
								if (dialog.getValue() != null) {
									ActivatorBt.getDefault().getPreferenceStore()
											.setValue(TOOL_MENU_STRINGS[5], dialog.getValue());
								}
							}
							loadWandThreshold();
						}
					}
				}
			});
			// The radio items form a group, so at most one tool mode is selected. The reset item
			// is a push item, so getSelection never reports it and its mode data is never
			// returned.
			ToolItem wand = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(wand, TOOL_STRINGS[9]);
			wand.setToolTipText(Messages.DialogBtCheckStripDetection_10);
			wand.setData(TOOL_STRINGS[0], MODE_WAND_BLACK);
			ToolItem wandWhite = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(wandWhite, TOOL_STRINGS[1]);
			wandWhite.setToolTipText(Messages.DialogBtCheckStripDetection_12);
			wandWhite.setData(TOOL_STRINGS[0], MODE_WAND_WHITE);
			ToolItem zoomIn = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(zoomIn, TOOL_STRINGS[7]);
			zoomIn.setToolTipText(Messages.DialogBtCheckStripDetection_20);
			zoomIn.setData(TOOL_STRINGS[0], MODE_ZOOM_IN);
			ToolItem zoomOut = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(zoomOut, TOOL_STRINGS[2]);
			zoomOut.setToolTipText(Messages.DialogBtCheckStripDetection_11);
			zoomOut.setData(TOOL_STRINGS[0], MODE_ZOOM_OUT);
			ToolItem rectSize = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(rectSize, TOOL_STRINGS[5]);
			rectSize.setToolTipText(Messages.DialogBtCheckStripDetection_13);
			rectSize.setData(TOOL_STRINGS[0], MODE_RECT_SIZE);
			ToolItem lasso = new ToolItem(toolBar, SWT.BORDER | SWT.RADIO);
			lasso.setToolTipText(Messages.DialogBtCheckStripDetection_14);
			setToolImage(lasso, TOOL_STRINGS[4]);
			lasso.setData(TOOL_STRINGS[0], MODE_LASSO);
			ToolItem brush = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(brush, TOOL_STRINGS[8]);
			brush.setToolTipText(Messages.DialogBtCheckStripDetection_15);
			brush.setData(TOOL_STRINGS[0], MODE_PAINT_RECT);
			ToolItem eraser = new ToolItem(toolBar, SWT.RADIO);
			setToolImage(eraser, TOOL_STRINGS[3]);
			eraser.setToolTipText(Messages.DialogBtCheckStripDetection_16);
			eraser.setData(TOOL_STRINGS[0], MODE_ERASE_RECT);
			ToolItem reset = new ToolItem(toolBar, SWT.PUSH);
			setToolImage(reset, TOOL_STRINGS[6]);
			reset.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Resetting only recomputes the fit scale. The selected radio tool stays as it
					// was.
					zoom = imageCanvas.computeFitScale();
				}
			});
			reset.setToolTipText(Messages.DialogBtCheckStripDetection_17);
			reset.setData(TOOL_STRINGS[0], MODE_RESET_ZOOM);
		}

		/**
		 * Returns the mode data of the first selected item, or null while no radio tool has been
		 * chosen. Every handler checks for that null.
		 */
		public String getSelectedMode() {
			for (ToolItem item : toolBar.getItems()) {
				if (item.getSelection()) {
					return item.getData(TOOL_STRINGS[0]).toString();
				}
			}
			return null;
		}
	}

	/**
	 * Width hint in pixels shared by the tool palette and the spacer composites, so the third grid
	 * column of the info area matches the palette's width.
	 */
	private static final int DEFAULT_PANEL_WIDTH = 35;

	private LIStripDetectionBt stripDetection;

	ImageCanvas imageCanvas;

	private SashForm sashForm;

	/**
	 * The fit scale needs the canvas size, which is known only once painting starts. This flag
	 * makes the first paint compute it exactly once.
	 */
	private boolean firstPaint = true;

	/**
	 * Set on press and cleared on release. The brush tools paint during mouse moves only while it
	 * is true.
	 */
	private boolean mousePressed = false;

	/**
	 * Working copy of the mask. Every tool edits it, detectStrips and analyzeParticles read it,
	 * and getImageProcessor hands it out.
	 */
	private ImageProcessor imageProcessor;

	/**
	 * Marker side lengths in image pixels, read from preferences. The brushes fill squares of this
	 * size and the paint code outlines them scaled by zoom.
	 */
	private int smallMarkerSize;

	private int largeMarkerSize;
	
	/**
	 * Tolerance that autoOutline uses when tracing the region under a wand click.
	 */
	private double wandThreshold;

	/**
	 * Pointer position in canvas coordinates. It is -1,-1 before the first move and after the
	 * pointer leaves the canvas, and painting then skips the marker outline.
	 */
	private Point mousePosition = new Point(-1, -1);

	/**
	 * Canvas position of the last press. It is -1,-1 whenever no drag is in progress, because
	 * every release resets it.
	 */
	private Point dragStart = new Point(-1, -1);

	/**
	 * Points added by single lasso clicks, stored in image coordinates. A double click fills the
	 * polygon, then the field is replaced by an empty one.
	 */
	private Polygon lassoPolygon = new Polygon();

	private Label stripCountLabel;

	/**
	 * Result of the latest assignObjectsToStrips call. Its size is the strip count shown in the
	 * label and used by the table.
	 */
	private List<List<LIObjectOfInterest>> strips = new ArrayList<List<LIObjectOfInterest>>();

	private ToolPalette toolPalette;

	/**
	 * Set by every tool that changes the mask and never cleared in this dialog. Callers read it
	 * through isModified.
	 */
	private boolean modified = false;

	/**
	 * SWT resources this dialog created. close disposes all of them.
	 */
	private List<Resource> resources = new ArrayList<Resource>();

	private ItemTable stripTable;

	/**
	 * Stays null unless the device preference enables cavity detection. It is emptied when more
	 * strips than cavities were found, which suppresses the number labels.
	 */
	private List<java.awt.Point> cavities;
	
	/**
	 * When true, cavity labels count down from the number of cavities to 1 instead of up from 1.
	 */
	private final boolean reversed;
	
	/**
	 * Decides whether the strip table and its buttons are created. If it is false, stripTable
	 * stays null, and refreshTable and okPressed skip all table work.
	 */
	private final boolean tableEnabled;
	/**
	 * Order matters here: the mask copy must exist before detectStrips, and detection must finish
	 * before the cavity count is compared with the strip count.
	 */
	public StripDetectionDialog(final Shell parent, final LIStripDetectionBt stripDetection, boolean reversed, final DeviceInstance deviceInstance, boolean tableEnabled) {
		super(parent);
		this.stripDetection = stripDetection;
		this.reversed = reversed;
		this.tableEnabled = tableEnabled;
		// ImageJ's duplicate returns a separate processor, so edits here leave the detector's own
		// mask untouched until a caller takes getImageProcessor.
		imageProcessor = stripDetection.getWhiteBlack().duplicate();
		loadSmallMarkerSize();
		loadLargeMarkerSize();
		loadWandThreshold();
		detectStrips();
		// The preference key is built from the device and the manufacturer id of the last editor's
		// project, which this cast requires to be a ProjectBt.
		if(ActivatorBt.getDefault().getPreferenceStore().getBoolean(DeviceImportPreferencePage.buildPreferenceKey(STRINGS[7], deviceInstance, ((ProjectBt)LIEditorUtil.getLastEditor().getProject()).getManufacturerId()))) {
			SpotLocalizer localizer = new SpotLocalizer(deviceInstance);
			localizer.detect(stripDetection.getAnalyseImagePlus().getProcessor());
			cavities = localizer.findLongestChain();
			// For example, 12 detected strips and 10 cavities clear the list. The detector still
			// receives the list, now empty.
			if(strips != null && strips.size() > cavities.size()) {
				cavities.clear();
			}
			stripDetection.setCavities(cavities);
		}
	}

	/**
	 * Decodes a string table by XOR-ing every character with a key cycling through five values.
	 */
	private static String[] decodeStrings(int k0, int k1, int k2, int k3, int k4, String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The key cycles by character position, so character 7 is XOR-ed with k2 and
				// character 10 with k0.
				switch (j % 5) {
				case 0:
					mask = k0;
					break;
				case 1:
					mask = k1;
					break;
				case 2:
					mask = k2;
					break;
				case 3:
					mask = k3;
					break;
				default:
					mask = k4;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// Interning makes equal decoded entries the same instance, which the identity
			// comparisons in the mouse-move handler depend on.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * The cursor's hotspot is its top-left pixel. Each call makes a new cursor and adds it to
	 * resources, which are freed only in close.
	 */
	private void setCursorFromPlugin(Control control, String cursor) {
		ImageData imageData = AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[1], cursor).getImageData();
		Cursor createdCursor = new Cursor(Display.getCurrent(), imageData, 0, 0);
		control.setCursor(createdCursor);
		resources.add(createdCursor);
	}

	private void setButtonImageFromPlugin(Button button, String image) {
		Image img = AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[1], image).createImage();
		button.setImage(img);
		resources.add(img);
	}

	/**
	 * Takes ownership of the given cursor so close disposes it.
	 */
	private void setControlCursor(Control control, Cursor cursor) {
		control.setCursor(cursor);
		resources.add(cursor);
	}

	protected void loadLargeMarkerSize() {
		largeMarkerSize = ActivatorBt.getDefault()
				.getPreferenceStore().getInt(STRINGS[8]);
	}

	protected void loadSmallMarkerSize() {
		smallMarkerSize = ActivatorBt.getDefault()
				.getPreferenceStore().getInt(STRINGS[6]);
	}

	protected void loadWandThreshold() {
		wandThreshold = ActivatorBt.getDefault()
				.getPreferenceStore().getInt(STRINGS[0]);
	}

	@Override
	public boolean close() {
		// Stores the first sash weight divided by 10. createDialogArea reads this value back as a
		// pair of weights summing to 100, so a first weight of 700 is stored as 70 and restored as
		// 70 and 30.
		ActivatorBt.getDefault().getPreferenceStore().setValue(STRINGS[4], (sashForm.getWeights()[0] / 10));
		// Frees the owned images and cursors before the shell and its widgets are closed.
		for (Resource resource : resources) {
			if (resource != null && !resource.isDisposed()) {
				resource.dispose();
			}
		}
		resources.clear();
		if (toolPalette != null && !toolPalette.isDisposed()) {
			toolPalette.dispose();
		}
		if (imageCanvas != null && !imageCanvas.isDisposed()) {
			imageCanvas.dispose();
		}
		return super.close();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The vertical sash puts the canvas with the tool palette in the top pane and the count,
		// description and table in the bottom pane.
		sashForm = new SashForm(parent, SWT.VERTICAL);
		sashForm.setLayout(new GridLayout());
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite toolComposite = new Composite(sashForm, SWT.BORDER);
		toolComposite.setLayout(new GridLayout(2, false));
		toolComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		imageCanvas = new ImageCanvas(toolComposite, SWT.BORDER);
		toolPalette = new ToolPalette(toolComposite, SWT.NONE);
		// The canvas holds the rotated analysis image, whose bounds drive the rotation in painting
		// and in toImageCoords. imageDisplay, the rotated display image, is what actually gets
		// drawn.
		java.awt.Image displayImage = stripDetection.getAnalyseImagePlus().getProcessor().rotateRight().createImage();
		imageCanvas.setImage(LISwtAwtBridge.convertAWT_SWT(displayImage));
		Image imageDisplay = LISwtAwtBridge.convertAWT_SWT(stripDetection.getDisplayImagePlus().getProcessor().rotateRight().createImage());
		resources.add(imageDisplay);
		imageCanvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		imageCanvas.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				if (!(e.getSource() instanceof Canvas))
					return;
				ImageCanvas canvas = (ImageCanvas) e.getSource();
				if (firstPaint) {
					zoom = canvas.computeFitScale();
					firstPaint = false;
				}
				// Particles are re-analysed on every paint, so the overlay always reflects the
				// latest mask edits.
				List<Roi> rois = analyzeParticles();
				Transform transform = new Transform(e.display);
				// Subtracts the scroll offsets, then scales by zoom, so the display image is drawn
				// at its own pixel origin.
				transform.translate(-canvas.getHorizontalBar().getSelection(), -canvas.getVerticalBar().getSelection());
				transform.scale(zoom, zoom);
				e.gc.setTransform(transform);
				e.gc.drawImage(imageDisplay, 0, 0);
				// Translating by the rotated width W and rotating 90 degrees sends a mask point
				// (x, y) to (W - y, x). This matches rotateRight, so outlines in mask coordinates
				// line up with the rotated picture.
				transform.translate((int) canvas.getImage().getBounds().width, 0);
				transform.rotate(90);
				e.gc.setTransform(transform);
				if (toolPalette.getSelectedMode() != null) {
					// Pending lasso points are drawn as an open polyline under the rotated
					// transform, because they are stored in mask coordinates.
					if (toolPalette.getSelectedMode().equals(PAINT_STRINGS[2])) {
						e.gc.setForeground(ColorConstants.white);
						if (lassoPolygon.npoints > 0) {
							int[] arr = new int[lassoPolygon.npoints * 2];
							for (int i = 0; i < lassoPolygon.npoints; i++) {
								arr[i * 2] = lassoPolygon.xpoints[i];
								arr[i * 2 + 1] = lassoPolygon.ypoints[i];
							}
							e.gc.drawPolyline(arr);
						}
					}
				}
				// An alpha of 100 out of 255 keeps the particle fills translucent over the image.
				e.gc.setAlpha(100);
				for (Roi roi : rois) {
					Polygon polygon = roi.getPolygon();
					int[] arr = new int[polygon.npoints * 2];
					for (int i = 0; i < polygon.npoints; i++) {
						arr[i * 2] = (int) polygon.xpoints[i];
						arr[i * 2 + 1] = (int) polygon.ypoints[i];
					}
					Color oldColor = e.gc.getBackground();
					// The green or red fill set in analyzeParticles is converted to an SWT colour
					// for the fill and disposed after the particle is drawn.
					if (roi.getFillColor() != null) {
						oldColor = new Color(Display.getDefault(), roi.getFillColor().getRed(), roi.getFillColor()
								.getGreen(), roi.getFillColor().getBlue());
						e.gc.setBackground(oldColor);
					}
					e.gc.fillPolygon(arr);
					e.gc.drawPolygon(arr);
					oldColor.dispose();
				}
				// Cavity numbers get a fresh transform with horizontal scroll only and no zoom.
				// This keeps the text at normal size at the top edge, while the x position is
				// multiplied by zoom by hand.
				if (cavities != null && cavities.size() > 0) {
					transform.dispose();
					transform = new Transform(e.display);
					transform.translate(-canvas.getHorizontalBar().getSelection(), 1);
					e.gc.setTransform(transform);
					Color oldForegroundColor = e.gc.getForeground();
					e.gc.setAlpha(255);
					e.gc.setBackground(ColorConstants.white);
					e.gc.setForeground(ColorConstants.black);
					e.gc.setFont(JFaceResources.getBannerFont());
					for (int i = 0; i < cavities.size(); i++) {					
						// With 10 cavities, index 0 is labelled 10 when reversed and 1 otherwise.
						int number = reversed ? cavities.size() - i : i+1;
						// Single-digit numbers get a space on each side, so " 7 " has a wider
						// white background than "7".
						final String space = number > 9 ? new String() : " ";
						String numberString = new StringBuilder(space).append(Integer.toString(number)).append(space).toString();
						// Half the text width is subtracted so each label is centred on its
						// cavity.
						int offset = e.gc.textExtent(numberString).x / 2;
						// A cavity's y value becomes a horizontal position measured back from the
						// display image's width, following the same quarter turn used for the
						// outlines.
						int ypos = imageDisplay.getBounds().width - cavities.get(i).y;
						e.gc.drawString(numberString, (int) (ypos*zoom-offset), 0);
					}
					e.gc.setForeground(oldForegroundColor);
				}
				transform.dispose();
				// Back to identity, so the marker outlines below are drawn in raw canvas
				// coordinates, like mousePosition.
				e.gc.setTransform(null);
				if (toolPalette.getSelectedMode() != null) {
					// Both brush tools outline a square of marker size times zoom, centred on the
					// pointer. A small size of 10 at zoom 1.5 gives a 15-pixel square starting 7.5
					// pixels up and left, because of the integer division by 2.
					if (toolPalette.getSelectedMode().equals(PAINT_STRINGS[3])
							|| toolPalette.getSelectedMode().equals(PAINT_STRINGS[1])) {
						e.gc.setForeground(ColorConstants.white);
						if (mousePosition.x == -1 || mousePosition.y == -1) {
							return;
						}
						if (toolPalette.getSelectedMode().equals(PAINT_STRINGS[3])) {
							e.gc.drawRectangle((int) (mousePosition.x - (smallMarkerSize / 2) * zoom), (int) (mousePosition.y - (smallMarkerSize / 2) * zoom),
									(int) (smallMarkerSize * zoom), (int) (smallMarkerSize * zoom));
						} else {
							e.gc.drawRectangle((int) (mousePosition.x - (largeMarkerSize / 2) * zoom), (int) (mousePosition.y - (largeMarkerSize / 2) * zoom),
									(int) (largeMarkerSize * zoom), (int) (largeMarkerSize * zoom));
						}
					} else if (toolPalette.getSelectedMode().equals(PAINT_STRINGS[0])) {
						if (dragStart.x == -1 || dragStart.y == -1) {
							return;
						}
						e.gc.setForeground(ColorConstants.white);
						e.gc.drawRectangle(dragStart.x, dragStart.y, mousePosition.x - dragStart.x, mousePosition.y
								- dragStart.y);
					}
				}
			}
		});
		imageCanvas.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Records the press point in canvas coordinates for rectangle, lasso and brush
				// tools.
				mousePressed = true;
				dragStart.x = e.x;
				dragStart.y = e.y;
				super.mouseDown(e);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mousePressed = false;
				if (e.getSource() instanceof Canvas) {
					if (toolPalette != null && toolPalette.getSelectedMode() != null) {
						ImageCanvas canvas = (ImageCanvas) e.getSource();
						if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[0])
								|| toolPalette.getSelectedMode().equals(MOUSE_STRINGS[6])) {
							// The wand traces the analysis image, not the edited mask, with
							// 8-connectivity and wandThreshold as tolerance. The traced outline is
							// then filled into the mask in black or white depending on the mode.
							Point imageCoords = toImageCoords(new Point(e.x, e.y));
							Wand wand = new Wand(stripDetection.getAnalyseImagePlus().getProcessor());
							wand.autoOutline(imageCoords.x, imageCoords.y, wandThreshold, Wand.EIGHT_CONNECTED);
							PolygonRoi roi = new PolygonRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.FREEROI);
							if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[0])) {
								imageProcessor.setColor(java.awt.Color.black);
								imageProcessor.fillPolygon(roi.getPolygon());
								modified = true;
							} else if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[6])) {
								imageProcessor.setColor(java.awt.Color.white);
								imageProcessor.fillPolygon(roi.getPolygon());
								modified = true;
							}
						} else if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[2])) {
							// The canvas zooms around the click, and zoom is multiplied by the
							// same factor so mapping stays consistent. Two zoom-in clicks from 1.0
							// give 1.21.
							canvas.zoomAt(1.1f, e.x, e.y);
							zoom *= 1.1f;
						} else if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[1])) {
							canvas.zoomAt(0.9f, e.x, e.y);
							zoom *= 0.9f;
						} else if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[3])) {
							imageProcessor.setColor(java.awt.Color.white);
							Point p0 = toImageCoords(dragStart);
							Point p1 = toImageCoords(mousePosition);
							imageProcessor.fillPolygon(new Polygon(new int[] { p0.x, p1.x, p1.x, p0.x },
									new int[] { p0.y, p0.y, p1.y, p1.y }, 4));
							modified = true;
						} else if (toolPalette.getSelectedMode().equals(MOUSE_STRINGS[5])) {
							// a single click adds a point, a double click fills the polygon
							if (e.count == 1) {
								// Uses the press point, which for a click equals the release
								// point.
								Point p0 = toImageCoords(dragStart);
								lassoPolygon.addPoint((int) p0.x, (int) p0.y);
							} else if (lassoPolygon.npoints > 0) {
								imageProcessor.setColor(java.awt.Color.black);
								imageProcessor.fillPolygon(lassoPolygon);
								modified = true;
								lassoPolygon = new Polygon();
							}
						}
						canvas.redraw();
						super.mouseUp(e);
						// Modes starting with MOUSE_STRINGS[4] skip re-detection. All other modes
						// re-detect and update the label, and the table is rebuilt only when the
						// count changed, since rebuilding discards the user's rows.
						if (!toolPalette.getSelectedMode().startsWith(MOUSE_STRINGS[4])) {
							int oldCount = strips.size();
							detectStrips();
							updateLabel();
							if (strips.size() != oldCount) {
								refreshTable();
							}
						}
					}
				}
				// Cleared after every release so painting stops drawing a drag rectangle.
				dragStart.x = -1;
				dragStart.y = -1;
			}
		});
		imageCanvas.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				mousePosition.x = e.x;
				mousePosition.y = e.y;
				if (toolPalette.getSelectedMode() != null) {
					if (toolPalette.getSelectedMode().equals(MOVE_STRINGS[3])
							|| toolPalette.getSelectedMode().equals(MOVE_STRINGS[5])) {
						// While pressed, each move fills a marker-sized square centred on the
						// pointer in mask coordinates. Size 10 at (50, 80) fills x from 45 to 55
						// and y from 75 to 85. One branch fills white with the small size, the
						// other fills black with the large size.
						if (mousePressed) {
							Point imageCoords = toImageCoords(new Point(e.x, e.y));
							int x = imageCoords.x;
							int y = imageCoords.y;
							if (toolPalette.getSelectedMode().equals(MOVE_STRINGS[3])) {
								imageProcessor.setColor(java.awt.Color.white);
								imageProcessor.fillPolygon(new Polygon(new int[] { x - smallMarkerSize / 2,
										x + smallMarkerSize / 2, x + smallMarkerSize / 2, x - smallMarkerSize / 2 },
										new int[] { y - smallMarkerSize / 2, y - smallMarkerSize / 2,
												y + smallMarkerSize / 2, y + smallMarkerSize / 2 }, 4));
								modified = true;
							} else {
								imageProcessor.setColor(java.awt.Color.black);
								imageProcessor.fillPolygon(new Polygon(new int[] { x - largeMarkerSize / 2,
										x + largeMarkerSize / 2, x + largeMarkerSize / 2, x - largeMarkerSize / 2 },
										new int[] { y - largeMarkerSize / 2, y - largeMarkerSize / 2, y + largeMarkerSize / 2,
												y + largeMarkerSize / 2 }, 4));
								modified = true;
							}
						}
						// Redraws even without a press, so the marker outline follows the pointer.
						imageCanvas.redraw();
					}
					if (toolPalette.getSelectedMode().equals(MOVE_STRINGS[4])) {
						imageCanvas.redraw();
					}
				}
				// The cursor is chosen again on every move. Each pass creates a new cursor that
				// stays in resources until close.
				if (toolPalette.getSelectedMode() == MOVE_STRINGS[2]) {
					setCursorFromPlugin(imageCanvas, MOVE_STRINGS[6]);
				} else if (toolPalette.getSelectedMode() == MOVE_STRINGS[0]) {
					setCursorFromPlugin(imageCanvas, MOVE_STRINGS[1]);
				} else {
					setControlCursor(imageCanvas, new Cursor(Display.getCurrent(), SWT.CURSOR_ARROW));
				}
			}
		});
		imageCanvas.addMouseTrackListener(new MouseTrackAdapter() {

			@Override
			public void mouseExit(MouseEvent e) {
				// Reverting to -1 hides the brush marker after the pointer leaves.
				mousePosition.x = -1;
				mousePosition.y = -1;
				imageCanvas.redraw();
				super.mouseExit(e);
			}
		});
		// Three columns: the count group, the description group and a palette-width spacer. The
		// optional table spans the first two columns, and the button column sits under the spacer.
		Composite infoComposite = new Composite(sashForm, SWT.BORDER);
		infoComposite.setLayout(new GridLayout(3, false));
		infoComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Group numberGroup = new Group(infoComposite, SWT.NONE);
		numberGroup.setText(Messages.DialogBtCheckStripDetection_0);
		GridData gdGroup = new GridData(GridData.FILL_HORIZONTAL);
		gdGroup.heightHint = 60;
		numberGroup.setLayoutData(gdGroup);
		numberGroup.setLayout(new GridLayout());
		stripCountLabel = new Label(numberGroup, SWT.NONE);
		stripCountLabel.setFont(JFaceResources.getHeaderFont());
		updateLabel();
		final Group descriptionGroup = new Group(infoComposite, SWT.NONE);
		descriptionGroup.setText(Messages.DialogBtCheckStripDetection_3);
		gdGroup = new GridData(GridData.FILL_HORIZONTAL);
		gdGroup.heightHint = 60;
		descriptionGroup.setLayoutData(gdGroup);
		descriptionGroup.setLayout(new GridLayout(2, false));
		final Text descriptionText = new Text(descriptionGroup, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		descriptionText.setLayoutData(new GridData(GridData.FILL_BOTH));
		List<String> list = loadList();
		ToolBar toolBarDescriptionDo = new ToolBar(descriptionGroup, SWT.NONE);
		toolBarDescriptionDo.setEnabled(!LIRightManager.getInstance().isProjectReadOnly());
		final ToolItem tiS = new ToolItem(toolBarDescriptionDo, SWT.DROP_DOWN);
		com.obnozo.labimage.bt.toolbar.ItemSelectionListener itemSelectionListenerS = new com.obnozo.labimage.bt.toolbar.ItemSelectionListener(tiS) {

			@Override
			public void handleSelection(SelectionEvent event) {
				// Choosing any entry other than DialogBtStripDetailed_17 appends its text to the
				// description and moves the caret to the end.
				if (!((Item) event.widget).getText().equals(Messages.DialogBtStripDetailed_17)) {
					if (event.widget instanceof Item) {
						String text = descriptionText.getText();
						descriptionText.setText(text + ((Item) event.widget).getText());
						descriptionText.setSelection(descriptionText.getCharCount());
					}
				}
				descriptionGroup.layout();
			}

			@Override
			public void selectIndex(int index) {
			}
		};
		itemSelectionListenerS.setItems(list.toArray(new String[0]));
		if (list.size() > -1) {
			tiS.setText(list.get(0));
		}
		tiS.addSelectionListener(itemSelectionListenerS);
		// The spacer reserves the third column at the palette's width, so the table below lines up
		// under the canvas.
		Composite dummy1 = new Composite(infoComposite, SWT.NONE);
		GridData data = new GridData();
		data.widthHint = DEFAULT_PANEL_WIDTH;
		dummy1.setLayoutData(data);
		if(tableEnabled) {
			stripTable = new ItemTable(infoComposite, this);
			stripTable.setBackground(ColorConstants.white);
			GridData data1 = new GridData(GridData.FILL_BOTH);
			data1.horizontalSpan = 2;
			stripTable.setLayoutData(data1);
			refreshTable();
			Composite dummy2 = new Composite(infoComposite, SWT.NONE);
			dummy2.setLayout(new GridLayout());
			GridData data2 = new GridData();
			data2.verticalAlignment = SWT.BEGINNING;
			data2.widthHint = DEFAULT_PANEL_WIDTH;
			dummy2.setLayoutData(data2);
			Button buttonAdd = new Button(dummy2, SWT.NONE);
			buttonAdd.setToolTipText(Messages.DialogBtCheckStripDetection_5);
			setButtonImageFromPlugin(buttonAdd, STRINGS[3]);
			buttonAdd.setToolTipText(Messages.DialogBtCheckStripDetection_5);
			// adds a row for the first run of consecutive strips not yet covered by a row
			buttonAdd.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Collects strip numbers not yet covered by any row and adds a row for the
					// first consecutive run. With 8 strips and rows 1-3 and 6-6, the free numbers
					// are 4, 5, 7 and 8, so a row 4-5 is added.
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < getStripCount(); i++) {
						list.add(i + 1);
					}
					for (int i = 0; i < stripTable.getRows().size(); i++) {
						BtSummaryRow row = (BtSummaryRow) stripTable.getRows().get(i);
						for (int j = row.getStartRow(); j < row.getEndRow() + 1; j++) {
							list.remove((Integer) j);
						}
					}
					// Nothing is added when every strip is already covered.
					if (list.size() > 0) {
						int first = list.get(0);
						int last = list.get(0);
						for (int i = 1; i < list.size(); i++) {
							if (list.get(i) == list.get(i - 1) + 1) {
								last = list.get(i);
							} else {
								break;
							}
						}
						stripTable.addRow(first, last);
					}
				}
			});
			Button buttonRemove = new Button(dummy2, SWT.NONE);
			buttonRemove.setToolTipText(Messages.DialogBtCheckStripDetection_22);
			setButtonImageFromPlugin(buttonRemove, STRINGS[2]);
			buttonRemove.setToolTipText(Messages.DialogBtCheckStripDetection_22);
			buttonRemove.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					stripTable.removeRow();
				}
			});
			Button buttonTemplate = new Button(dummy2, SWT.NONE);
			buttonTemplate.setToolTipText(Messages.DialogBtCheckStripDetection_7);
			setButtonImageFromPlugin(buttonTemplate, STRINGS[5]);
			buttonTemplate.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// After the template dialog closes, the table's category editor is refreshed
					// so it offers the current templates.
					StripTemplateDialog dialog = new StripTemplateDialog();
					dialog.open();
					stripTable.updateCategoryEditor();
				}
			});
		}		
		// Restores the split saved by close, giving the bottom pane whatever the top pane leaves
		// of 100.
		int weight = ActivatorBt.getDefault().getPreferenceStore().getInt(STRINGS[4]);
		sashForm.setWeights(new int[] { weight, 100 - weight });
		return sashForm;
	}

	/**
	 * Replaces all rows with one row from validateStrips() to the strip count. With 5 strips this
	 * gives row 1 to 5; with no strips it gives 0 to 0. As a side effect, OK is enabled or
	 * disabled.
	 */
	private void refreshTable() {
		if(tableEnabled) {
			stripTable.getRows().clear();
			stripTable.addRow(validateStrips(), getStripCount());
			stripTable.getParent().layout();
		}		
	}

	/**
	 * Returns 1 if any strips exist and 0 otherwise, and sets the OK button's state to match.
	 */
	public int validateStrips() {
		int success = 0;
		if (strips != null) {
			if (strips.size() > 0) {
				success = 1;
			}
		}
		setOkEnabled(success);
		return success;
	}

	private void setOkEnabled(int success) {
		// The OK button is null until the button bar exists, so calls made before then change
		// nothing.
		Button button = getButton(IDialogConstants.OK_ID);
		if (null != button) {
			if (0 == success) {
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
			}
		}
	}

	/**
	 * Gives 0 for both a null and an empty strip list.
	 */
	public int getStripCount() {
		int count = 0;
		if (strips != null) {
			if (strips.size() > 0) {
				count = strips.size();
			}
		}
		return count;
	}

	/**
	 * Rebuilds the detector's objects from the current mask and replaces strips with its new
	 * grouping.
	 */
	private void detectStrips() {
		stripDetection.createObjectsOfInterest(new ImagePlus("", imageProcessor), 0, 0, 127);
		strips = stripDetection.assignObjectsToStrips(false);
	}

	private void updateLabel() {
		stripCountLabel.setText(Messages.DialogBtCheckStripDetection_2 + strips.size());
	}

	/**
	 * Maps a point on the rotated and zoomed canvas back to image coordinates.
	 */
	private Point toImageCoords(Point p) {
		Point result = new Point(0, 0);
		AffineTransform transform = new AffineTransform();
		transform.translate(0, imageCanvas.getImage().getBounds().width);
		transform.rotate(-Math.PI / 2);
		int origX = (int) (p.x / zoom);
		int origY = (int) (p.y / zoom);
		Point2D element = transform.transform(new Point2D.Double(origX, origY), null);
		result.x = (int) (element.getX() + imageCanvas.getVerticalBar().getSelection() / zoom);
		result.y = (int) (element.getY() - imageCanvas.getHorizontalBar().getSelection() / zoom);
		return result;
	}

	/**
	 * Finds the particles of the edited image, groups them by vertical overlap and colors each group
	 * green when its width is close to the most common group width, otherwise red.
	 */
	private List<Roi> analyzeParticles() {
		final List<Roi> rois = new ArrayList<Roi>();
		ResultsTable rt = new ResultsTable();
		// Records particles of at least 10 pixels with no upper size limit. The saveResults
		// override clones each particle's outline into rois in the order the analyzer reports
		// them.
		ParticleAnalyzer analyzer = new ParticleAnalyzer(ParticleAnalyzer.SHOW_NONE | ParticleAnalyzer.RECORD_STARTS, Measurements.RECT, rt, 10, Double.POSITIVE_INFINITY) {

			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				rois.add((Roi) roi.clone());
				super.saveResults(stats, roi);
			}
		};
		analyzer.analyze(new ImagePlus(new String(), imageProcessor));
		List<List<Roi>> roisList = new ArrayList<List<Roi>>();
		List<Roi> groupRois = new ArrayList<Roi>();
		Rectangle previousRoi = null;
		List<Integer> stripSizeList = new ArrayList<Integer>();
		// Consecutive particles share a group while each overlaps the previous one vertically.
		// With spans 0-20, 5-25 and 40-60, the groups are the first two particles and then the
		// third.
		for (int i = 0; i < rois.size(); i++) {
			Roi roi = rois.get(i);
			if (previousRoi != null) {
				if (!overlapsVertically(roi.getBounds(), previousRoi)) {
					roisList.add(groupRois);
					stripSizeList.add(stripWidth(groupRois));
					groupRois = new ArrayList<Roi>();
				}
			}
			groupRois.add(roi);
			previousRoi = roi.getBounds();
		}
		// The last open group is closed after the loop, so every particle belongs to exactly one
		// group.
		roisList.add(groupRois);
		stripSizeList.add(stripWidth(groupRois));
		float averageStripWidth = averageOfLargestGroup(stripSizeList);
		for (int i = 0; i < roisList.size(); i++) {
			for (int j = 0; j < roisList.get(i).size(); j++) {
				// With a reference width of 200, a group 195 wide is green and one 190 wide is
				// red.
				if (Math.abs(stripSizeList.get(i) - averageStripWidth) < averageStripWidth * sizeTolerance)
					roisList.get(i).get(j).setFillColor(java.awt.Color.GREEN);
				else
					roisList.get(i).get(j).setFillColor(java.awt.Color.RED);
			}
		}
		return rois;
	}

	/**
	 * Gives the horizontal extent from the leftmost left edge to the rightmost right edge.
	 * Outlines at x 10 with width 30 and at x 35 with width 20 give 55 - 10 = 45.
	 */
	private int stripWidth(List<Roi> rois) {
		int maxWidth = Integer.MIN_VALUE;
		int minWidth = Integer.MAX_VALUE;
		for (Roi roi : rois) {
			if (roi.getBounds().x < minWidth) {
				minWidth = roi.getBounds().x;
			}
			if (roi.getBounds().x + roi.getBounds().width > maxWidth) {
				maxWidth = roi.getBounds().x + roi.getBounds().width;
			}
		}
		return maxWidth - minWidth;
	}

	/**
	 * Buckets the widths by tens and returns the average of the fullest bucket.
	 */
	private float averageOfLargestGroup(List<Integer> list) {
		Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
		for (Integer size : list) {
			int groupKey = size / 10;
			if (!map.containsKey(groupKey)) {
				List<Integer> sublist = new ArrayList<Integer>();
				sublist.add(size);
				map.put(groupKey, sublist);
			} else {
				map.get(groupKey).add(size);
			}
		}
		int maxValue = 0;
		int maxKey = -1;
		for (int i : map.keySet()) {
			int count = map.get(i).size();
			if (count > maxValue) {
				maxValue = count;
				maxKey = i;
			}
		}
		return average(map.get(maxKey));
	}

	/**
	 * Returns -1 for an empty list instead of dividing by zero.
	 */
	private float average(List<Integer> list) {
		float sum = 0;
		for (Integer size : list) {
			sum += size;
		}
		if (list != null) {
			if (list.size() > 0) {
				return ((float) sum / list.size());
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Touching edges count as overlap. With a previous span from 10 to 30, a top at 30 overlaps
	 * and a top at 31 does not.
	 */
	private boolean overlapsVertically(Rectangle bounds, Rectangle previousBounds) {
		if ((bounds.y >= previousBounds.y && bounds.y <= previousBounds.y + previousBounds.height)
				|| (bounds.y + bounds.height >= previousBounds.y && bounds.y <= previousBounds.y + previousBounds.height)) {
			return true;
		}
		return false;
	}

	/**
	 * If the table rows do not match the strip count, the user must confirm. Cancelling returns
	 * without closing the dialog, and the rows are saved to preferences only when closing
	 * proceeds.
	 */
	@Override
	protected void okPressed() {
		if(tableEnabled) {
			if (!TestRowUtil.matchesSelectedCount(stripTable.getRows(), strips.size())) {
				if (!MessageDialog.openConfirm(null, Messages.DialogBtCheckStripDetection_21,
						Messages.DialogBtCheckStripDetection_23)) {
					return;
				}
			}
			stripTable.saveToPreferences();	
		}		
		super.okPressed();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CommandHandlerScanImageBt_1);
	}

	/**
	 * Returns the edited mask itself, so the caller receives the user's corrections.
	 */
	public ImageProcessor getImageProcessor() {
		return imageProcessor;
	}

	public ItemTable getStripTable() {
		return stripTable;
	}

	/**
	 * Returns STRINGS[9] as the key under which the base dialog stores its settings.
	 */
	@Override
	protected String getDialogKey() {
		return STRINGS[9];
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isReversed() {
		return reversed;
	}
}
