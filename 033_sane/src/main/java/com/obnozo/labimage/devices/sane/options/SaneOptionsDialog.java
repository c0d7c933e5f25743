/*
 * Scanner options dialog with a preview canvas on the left and, on the right, drop-down lists for
 * the options named by optionNames[1] and [3] plus four read-only crop coordinate fields.
 * Descriptors and values arrive in a caller-owned map that the dialog updates in place; the four
 * crop range descriptors are picked from that map by name, or from the source when any is absent.
 * Load Image and OK both push the combo choices into the source; loading also scans a preview,
 * fits it to the canvas through scale and transform, and turns the coordinate texts into a pixel
 * selection. The mouse listeners turn drags into a new selection, computeCropBounds converts it
 * back to scanner units for the texts, and OK parses those texts into the map.
 */
package com.obnozo.labimage.devices.sane.options;

import SK.gnome.morena.MorenaOptionsDescriptor;
import SK.gnome.sane.SaneException;
import SK.gnome.sane.SaneOptionDescriptor;
import SK.gnome.sane.SaneSource;

import com.obnozo.labimage.devices.sane.Activator;
import com.obnozo.labimage.devices.sane.external.Messages;
import com.obnozo.labimage.devices.sane.options2.SaneOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SaneOptionsDialog extends Dialog {


	/**
	 * This field holds the SaneSource instance that is currently
	 * active in this dialog.
	 */
	SaneSource source;

	/* SWT GUI elements */
	ArrayList<Control> controls;

	/**
	 * SWT Image that is displayed in the scanner preview area.
	 */
	Image image;

	/**
	 * Selection rectangle in image pixels (x, y, width, height)
	 */
	int[] selection = new int[4];


	/**
	 * Canvas to paint on.
	 */
	Canvas canvas;

	/**
	 * default constructor
	 * 
	 * @param parentShell a valid shell
	 * @param source the source as returned from Morena
	 */
	public SaneOptionsDialog(Shell parentShell, SaneSource source, HashMap<SaneOptionDescriptor, Object> optionValues) {
		super(parentShell);
		this.source = source;
		controls = new ArrayList<Control>();
		// The map is held by reference, so okPressed and applyComboSelection write straight into
		// the caller's map, which getOptionValues returns as is.
		this.optionValues = optionValues;
	}

	@Override
	protected void okPressed() {
		// Once any dialog has raised Activator.state, each OK flips the static toggled flag, which
		// decides whether later dialogs raise the counter again in configureShell.
		if (Activator.state != 0) {
			toggled = !toggled;
		}
		for(Control c : controls) {
			if(c instanceof Combo) {
				applyComboSelection((Combo)c);
			}
		}
		// rangeDescriptors holds x1, y1, x2, y2 in that order. An empty field makes parseDouble
		// throw, so super.okPressed is not reached and the dialog stays open.
		optionValues.put(rangeDescriptors[0], Double.parseDouble(x1Text.getText()));
		optionValues.put(rangeDescriptors[1], Double.parseDouble(y1Text.getText()));
		optionValues.put(rangeDescriptors[2], Double.parseDouble(x2Text.getText()));
		optionValues.put(rangeDescriptors[3], Double.parseDouble(y2Text.getText()));
		super.okPressed();
	}

	/**
	 * Frees resources, except the SaneSource
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		// Only the preview image and the transform belong to the dialog; the SaneSource stays open
		// for the caller.
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}

		if (transform != null && !transform.isDisposed()) {
			transform.dispose();
		}

		return super.close();
	}

	/**
	 * Converts the selected image area into scanner crop bounds.
	 * 
	 * @return the crop bounds (x1, y1, x2, y2)
	 */
	final double[] computeCropBounds() {
		final double crop[] = new double[4];
		// Returns four zeros until a preview image exists.
		if (selection.length != 4 || image == null) {
			return crop;
		}

		final int w = image.getBounds().width;
		final int h = image.getBounds().height;
		// Scanner units per preview pixel, e.g. range max 200 over width 400 gives 0.5.
		final double xscale = (((MorenaOptionsDescriptor.DoubleRange)rangeDescriptors[0].constraint).max / w);
		final double yscale = (((MorenaOptionsDescriptor.DoubleRange)rangeDescriptors[1].constraint).max / h);

		// Each value is rounded to two decimals; with xscale 0.5, selection[0] = 100 gives x1 =
		// 50.0.
		final double x1 = Math.round(xscale * selection[0] * 100) / 100d;
		final double y1 = Math.round(yscale * selection[1] * 100) / 100d;
		final double x2 = Math.round(xscale * selection[2] * 100) / 100d;
		final double y2 = Math.round(yscale * selection[3] * 100) / 100d;

		crop[0] = x1;
		crop[1] = y1;
		// The selection stores width and height but the crop stores corners, so the far edge is
		// origin plus extent, e.g. 50.0 + 30.0 (selection[2] = 60) = 80.0.
		crop[2] = x1 + x2;
		crop[3] = y1 + y2;

		return crop;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		Rectangle rect = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		// Sized relative to the workbench window, e.g. a 1000x800 window at (0,0) gives a shell at
		// (250,48) of 550x640.
		shell.setBounds((int)(rect.width*0.25)+rect.x, (int)(rect.height*0.06)+rect.y, (int)(rect.width*0.55), (int)(rect.height*0.8));
		shell.setText(Messages.DialogSaneOptions_0);
		// While toggled is set, each dialog that opens increments Activator.state.
		if (toggled) {
			Activator.state++;
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createCanvasArea(container);
		createOptionsArea(container);

		return parent;
	}

	/**
	 * create the area which holds the canvas used to paint the image and selektion rectangle on
	 * 
	 * @param parent
	 */
	private void createCanvasArea(Composite parent) {
		Composite container = new Composite(parent, SWT.None);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		canvas = new Canvas(container, SWT.DOUBLE_BUFFERED | SWT.BORDER);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// All three listeners share the dialog's fields: mouseDown records the start point,
		// mouseMove tracks the pointer, mouseUp turns the drag into the selection.
		canvas.addPaintListener(new CanvasPaintListener(this));
		canvas.addMouseListener(new CanvasMouseAdapter(this));
		canvas.addMouseMoveListener(new CanvasMouseMoveListener(this));
	}

	/**
	 * add the option combos and the fields of the selektion area
	 * 
	 * @param parent
	 */
	private void createOptionsArea(Composite parent) {
		Composite container = new Composite(parent, SWT.None);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		// Options
		for (SaneOptionDescriptor desc : optionValues.keySet()){
			if (desc.name!=null && (desc.name.equals(optionNames[1]) || desc.name.equals(optionNames[3]))) {
				addLabel(container, desc.title);
				int selectionIndex = 0;
				final Object aCurrentValue = optionValues.get(desc);
				ArrayList<String> aOptionValues = SaneOptions.getConstraintValues(desc);
				if (aCurrentValue instanceof String) {
					// indexOf gives -1 when the current value is not among the constraint values,
					// and SWT then ignores the select call, leaving the combo empty. Values that
					// are neither String nor Integer keep index 0.
					selectionIndex = aOptionValues.indexOf((String)aCurrentValue);
				} else if (aCurrentValue instanceof Integer) {
					selectionIndex = aOptionValues.indexOf(String.valueOf((Integer)aCurrentValue));
				}
				Combo box = new Combo(container, SWT.READ_ONLY);
				// The descriptor is stored on the combo so that applyComboSelection can recover
				// it.
				box.setData(desc);
				box.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				box.setItems(aOptionValues.toArray(new String[aOptionValues.size()]));
				box.select(selectionIndex);
				controls.add(box);
			}
			else if (desc.name!=null && desc.name.equals(optionNames[2])) {
				// optionNames[2] and [4] give the x and y origins; [0] and [5] give the far edges.
				rangeDescriptors[0] = desc;
			}
			else if (desc.name!=null && desc.name.equals(optionNames[4])) {
				rangeDescriptors[1] = desc;
			}
			else if (desc.name!=null && desc.name.equals(optionNames[0])) {
				rangeDescriptors[2] = desc;
			}
			else if (desc.name!=null && desc.name.equals(optionNames[5])) {
				rangeDescriptors[3] = desc;
			}
		}

		// If any of the four is missing from the map, all are taken from the source with default
		// values.
		if (rangeDescriptors[0] == null || rangeDescriptors[1] == null || rangeDescriptors[2] == null || rangeDescriptors[3] == null) {
			loadDefaultOptions();
		}

		// Crop Selection Area
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		Group selectionContainer = new Group(container, SWT.NONE);
		selectionContainer.setLayout(new GridLayout(4, false));
		selectionContainer.setLayoutData(gd);
		selectionContainer.setText(Messages.DialogSaneOptions_2);
		
		Label label = new Label(selectionContainer, SWT.NONE);
		label.setText(Messages.DeviceSane_9);
		x1Text = new Text(selectionContainer, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		x1Text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// toText gives an empty string for values that are not Doubles, and
		// updateSelectionFromTexts then leaves the selection unchanged.
		x1Text.setText(toText(optionValues.get(rangeDescriptors[0])));
		
		label = new Label(selectionContainer, SWT.NONE);
		label.setText(Messages.DeviceSane_10);
		y1Text = new Text(selectionContainer, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		y1Text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		y1Text.setText(toText(optionValues.get(rangeDescriptors[1])));
		
		label = new Label(selectionContainer, SWT.NONE);
		label.setText(Messages.DeviceSane_11);
		x2Text = new Text(selectionContainer, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		x2Text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		x2Text.setText(toText(optionValues.get(rangeDescriptors[2])));
		
		label = new Label(selectionContainer, SWT.NONE);
		label.setText(Messages.DeviceSane_12);
		y2Text = new Text(selectionContainer, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		y2Text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		y2Text.setText(toText(optionValues.get(rangeDescriptors[3])));
		
		// Load Image action
		Button button = new Button(container, SWT.PUSH);
		button.setText(Messages.DialogSaneOptions_1);
		button.addSelectionListener(new LoadImageSelectionAdapter(this));
	}

	private void loadDefaultOptions() {
		try {
			SaneOptionDescriptor[] descriptors = source.getOptionDescriptors();
			for (int i=0; i<descriptors.length; i++) {
				if (descriptors[i].name!=null && descriptors[i].name.equals(optionNames[2])) {
					rangeDescriptors[0] = descriptors[i];
					// The origins default to 0 and the far edges to the range maximum, so the
					// default crop is the whole scan area.
					optionValues.put(rangeDescriptors[0], 0d);
				}
				else if (descriptors[i].name!=null && descriptors[i].name.equals(optionNames[4])) {
					rangeDescriptors[1] = descriptors[i];
					optionValues.put(rangeDescriptors[1], 0d);
				}
				else if (descriptors[i].name!=null && descriptors[i].name.equals(optionNames[0])) {
					rangeDescriptors[2] = descriptors[i];
					// This reads rangeDescriptors[0], which must already be set, either from the
					// map or earlier in this loop.
					optionValues.put(rangeDescriptors[2], ((MorenaOptionsDescriptor.DoubleRange)rangeDescriptors[0].constraint).max);
				}
				else if (descriptors[i].name!=null && descriptors[i].name.equals(optionNames[5])) {
					rangeDescriptors[3] = descriptors[i];
					optionValues.put(rangeDescriptors[3], ((MorenaOptionsDescriptor.DoubleRange)rangeDescriptors[1].constraint).max);
				}
			}
		} catch (SaneException e) {
			// On failure the exception is only printed, and the descriptors keep whatever they
			// held.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads text from the coordinate fields and sets the selection array based on this data.
	 */
	final void updateSelectionFromTexts() {
		// Nothing happens until a preview exists and all four fields contain text.
		if (image == null || x1Text.getText().isEmpty() || y1Text.getText().isEmpty() || x2Text.getText().isEmpty() || y2Text.getText().isEmpty()) {
			return;
		}

		final double x1 = Double.parseDouble(x1Text.getText());
		final double y1 = Double.parseDouble(y1Text.getText());
		final double x2 = Double.parseDouble(x2Text.getText());
		final double y2 = Double.parseDouble(y2Text.getText());

		final int w = image.getBounds().width;
		final int h = image.getBounds().height;
		final double xscale = (((MorenaOptionsDescriptor.DoubleRange)rangeDescriptors[0].constraint).max / w);
		final double yscale = (((MorenaOptionsDescriptor.DoubleRange)rangeDescriptors[1].constraint).max / h);

		// This is the reverse of computeCropBounds: with xscale 0.5, x1 = 50 and x2 = 80 give
		// selection[0] = 100 and selection[2] = 60.
		selection[0] = (int)Math.round(x1/xscale);
		selection[1] = (int)Math.round(y1/yscale);
		selection[2] = (int)Math.round((x2-x1)/xscale);
		selection[3] = (int)Math.round((y2-y1)/yscale);
	}

	/**
	 * Returns the text of a Double value, otherwise an empty string.
	 */
	private String toText(Object obj) {
		String result = new String();
		// Only Double values produce text; anything else, including null, gives an empty string.
		if (obj instanceof Double) {
			result = String.valueOf(((Double)obj).doubleValue());
		}
		return result;
	}

	/**
	 * Transform used to scale our image
	 */
	Transform transform = new Transform(Display.getDefault());

	/**
	 * Holds the scale value for the scanned image
	 */
	float scale;


	// ====== drag and drop  ======

	/**
	 * Mousedown X-Coordinate
	 */
	int mouseDownX;

	/**
	 * Mousedown Y-Coordinate
	 */
	int mouseDownY;

	/**
	 * Current mouse X-Coordiante
	 */
	int mouseX;

	/**
	 * Current mouse Y-Coordinate
	 */
	int mouseY;

	/**
	 * <code>true</code> while the user is pressing a mouse button
	 */
	boolean dragging = false;

	/**
	 * Updates <code>scale</code> and transform based on the scale value needed to fit a 
	 * image into our window.
	 * 
	 * @param image
	 * 		the image to compute the scale for
	 */
	void updateScale(java.awt.Image image) {

		if (image != null) {
			transform.identity();

			// The canvas size must already be laid out, since it sets the target area.
			final float vY = canvas.getBounds().height;
			final float vX = canvas.getBounds().width;

			final float iY = image.getHeight(null);
			final float iX = image.getWidth(null);

			final float khY = Math.min(iY, vY);
			final float khX = Math.min(iX, vX);

			final float k2hY = Math.max(iY, vY);
			final float k2hX = Math.max(iX, vX);
			// f is how many times larger the image is than the view along each axis, capped below
			// at 1: an 800x600 image on a 400x300 canvas gives fX = fY = 2, so the scale is 0.5.
			float fY = iY/khY;
			float fX = iX/khX;


			// The image fits inside the canvas on both axes, so the ratios are taken against the
			// canvas instead: 200x100 on 400x300 gives fX = 0.5 and fY ≈ 0.33, so the scale is 2
			// and the image is enlarged.
			if (fX == 1f && fY == 1f) {
				fX = iX/k2hX;
				fY = iY/k2hY;
			}

			// The larger ratio limits the scale, so the whole image fits. CanvasMouseAdapter
			// divides canvas coordinates by this value to get image pixels.
			scale = (1/Math.max(fX, fY));
			transform.scale(scale, scale);
		}
	}

	/**
	 * Indexes 1 and 3 name the combo options, 2 and 4 the crop origins, and 0 and 5 the crop far
	 * edges.
	 */
	private static final String[] optionNames = new String[]{
			"",
			"",
			"",
			"",
			"",
			"",
	};
	private HashMap<SaneOptionDescriptor, Object> optionValues = null;
	/**
	 * Filled in createOptionsArea or loadDefaultOptions; computeCropBounds and
	 * updateSelectionFromTexts read the range maximum from entries 0 and 1.
	 */
	private SaneOptionDescriptor[] rangeDescriptors = new SaneOptionDescriptor[4];
	Text x1Text;
	Text y1Text;
	Text x2Text;
	Text y2Text;
	private boolean pending = false;
	/**
	 * Static, so it is shared by every dialog instance and persists between openings.
	 */
	public static boolean toggled =  false;
	public static boolean testMode = false;
	
	// ========== convenient methods ==========


	/**
	 * add label to GUI
	 * 
	 * @param container
	 * @param descr
	 */
	private void addLabel(Composite container, String descr) {
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setText(descr);
	}

	/**
	 * applies the {@link SaneOptionDescriptor} for the selected {@link Combo} item to the
	 * current {@link SaneSource} instance.
	 *  
	 * @param combo
	 * @see SaneOptions#applyOption
	 */
	protected void applyComboSelection(Combo combo) {
		// Only combos built in createOptionsArea carry a descriptor; other controls are ignored.
		if(combo.getData() instanceof SaneOptionDescriptor) {
			SaneOptionDescriptor desc = (SaneOptionDescriptor)combo.getData();
			// Overwrite with new value
			Object newValue = combo.getItems()[combo.getSelectionIndex()];
			// The map now holds the item's String, even where it held an Integer before;
			// createOptionsArea accepts both.
			optionValues.put(desc, newValue);
			SaneOptions.applyOption(source, desc, combo.getItems()[combo.getSelectionIndex()]);
		}
	}
	/**
	 * Redraw the canvas if it exists
	 */
	final void redrawCanvas() {
		// The canvas is null until createDialogArea has run.
		if (canvas != null) {
			canvas.redraw();
		}
	}
	
	public HashMap<SaneOptionDescriptor, Object> getOptionValues() {
		return optionValues;
	}
	
	public boolean isPending() {
		return pending;
	}
}
