/*
 * Provides an abstract, resizable SWT dialog where the user previews a TWAIN scan, reads the
 * region of interest in a chosen unit, tunes brightness/contrast and gamma, and then runs the
 * final scan. Subclasses supply device access (getImageFromTwain, getPreviewResolution), the two
 * image filters and extra device controls; this class builds the UI and keeps the shared option
 * map in sync. The Preview button loads an image, and rebuildPreview or applyPreview pushes a
 * filtered copy into the HistogramPanel. Slider changes run the filters on worker threads and post
 * results back with Display.syncExec. OK writes every control value into the option map under
 * entries of the keys table, scans, and closes only when an image came back.
 */
package com.obnozo.labimage.core.diagram.calibration;

import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.diagram.histogram.HistogramPanel;
import com.obnozo.labimage.core.diagram.threshold.PersistedSizeDialog;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperVerification;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public abstract class TwainImportDialog extends PersistedSizeDialog {
	
	/**
	 * Schaltet alternative Ablaufpfade um (Standard 0).
	 */
	public static int flag;
	/**
	 * Base gap in pixels; the ROI group uses it doubled as the horizontal spacing between its
	 * position and size columns.
	 */
	private static final int DEFAULT_SPACING = 10;
	/**
	 * Der Schieberegler kann ±100 stellen einnehmen.
	 */
	protected static final int SLIDER_OFFSET = 100;
	/**
	 * Full width of the brightness and contrast scales, equal to 2 * SLIDER_OFFSET, so a scale
	 * position p maps to the signed value p - 100. It is also passed to the BC filter and used by
	 * syncSliders to map display ranges onto scale positions.
	 */
	protected static final double SLIDER_SPAN = 200;
	/**
	 * Eltern-Option-Objekt
	 */
	private Map<String, Object> options;
	/**
	 * ROI-Eingabe-X
	 */
	private Text xText;
	/**
	 * ROI-Eingabe-Y
	 */
	private Text yText;
	/**
	 * ROI-Eingabe-Breite
	 */
	private Text widthText;
	/**
	 * ROI-Eingabe-Höhe
	 */
	private Text heightText;
	/**
	 * ImagePlus nach Scan
	 */
	private ImagePlus scannedImage;
	/**
	 * Bildanzeigebereich
	 */
	HistogramPanel previewCanvas;
	/**
	 * DeviceInstance
	 */
	private DeviceInstance deviceInstance;
	/**
	 * Breitenvorgabe der Spinner
	 */
	private int sliderWidth = 37;
	/**
	 * Spinner der Helligkeit
	 */
	Spinner brightnessSpinner;
	/**
	 * Skala der Slider Brightness
	 */
	Scale brightnessScale;
	/**
	 * Spinner des Kontrastes
	 */
	Spinner contrastSpinner;
	/**
	 * Skala der Slider Contrast
	 */
	Scale contrastScale;
	/**
	 * Checkbox für Helligkeit/Kontrast
	 */
	Button useBrightnessContrast;
	/**
	 * Auto-Button
	 */
	Button autoButton;
	/**
	 * Helligkeitswert
	 */
	int brightness = 0;
	/**
	 * Kontrastwert
	 */
	int contrast = 0;
	/**
	 * Untere Anzeigegrenze
	 */
	private double displayMin = 0;
	/**
	 * Obere Anzeigegrenze
	 */
	private double displayMax = 255;
	/**
	 * Minimum des Datenbereichs
	 */
	private double dataMin = 0;
	/**
	 * Maximum des Datenbereichs
	 */
	private double dataMax = 255;
	/**
	 * Bildvorschau
	 */
	ImagePlus previewImage;
	/**
	 * Skala für Gamma.
	 */
	Scale gammaScale;
	/**
	 * Box, die Gamma an schaltet.
	 */
	Button useGamma;
	/**
	 * Spinner, der Gamma in 0,1er Schritten stellt.
	 */
	Spinner gammaSpinner;
	/**
	 * Contrainer der Slider, der bei nicht Verwendung aus graut
	 */
	Composite brightnessGroup;
	/**
	 * Container der Gamma-Elemente, der bei nicht Verwendung aus graut
	 */
	Composite gammaGroup;
	/**
	 * Gammawerte
	 */
	double gamma = 1.0;
	/**
	 * Box für Inch als Einheit für Roi
	 */
	private Button inchButton;
	/**
	 * Box für Millimeter als Einheit für Roi
	 */
	private Button millimeterButton;
	/**
	 * Fou das erkennen des Byte-Format-Wechsels
	 */
	int lastBytesPerPixel = -1;

	/**
	 * Table of 18 strings used as option-map keys and as stored unit values; the static block
	 * below fills it once when the class loads.
	 */
	private static final String[] keys;
	static {
		// Every slot is filled before the array is assigned to keys, so no other code can see a
		// partly filled table.
		String[] keys_ = new String[18];
		int cnt = 0;
		String w = "";
		char[] toArrayString;
		int j;
		int len;
		char temp;
		int modByJ;
		int modByJStartAt;
		int state = -1;
		// State machine: each pass transforms w and stores it at index cnt, then the switch moves
		// cnt and state on by one. State -1 fills slot 0 and state 16 fills slot 17 and leaves
		// through break outer, so each of the 18 slots is written once, in order.
		outer: do {
			toArrayString = w.toCharArray();
			j = 0;
			len = toArrayString.length;
			while (len > j) {
				temp = toArrayString[j];
				// Each character is XOR-ed with one of five constants picked by its position
				// modulo 5, so the pattern repeats every five characters.
				modByJStartAt = j % 5;
				modByJ = modByJStartAt == 0 ? 78 : modByJStartAt == 1 ? 42
						: modByJStartAt == 2 ? 55 : modByJStartAt == 3 ? 78
								: 57;
				toArrayString[j] = (char) (temp ^ modByJ);
				j++;
			}
			switch (state) {
			case -1:
				// intern() makes these entries share instances with equal string constants
				// elsewhere in the program.
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 1;
				w = "";
				state = 0;
				break;
			case 0:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 2;
				w = "";
				state = 1;
				break;
			case 1:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 3;
				w = "";
				state = 2;
				break;
			case 2:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 4;
				w = "";
				state = 3;
				break;
			case 3:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 5;
				w = "";
				state = 4;
				break;
			case 4:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 6;
				w = "";
				state = 5;
				break;
			case 5:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 7;
				w = "";
				state = 6;
				break;
			case 6:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 8;
				w = "";
				state = 7;
				break;
			case 7:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 9;
				w = "";
				state = 8;
				break;
			case 8:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 10;
				w = "";
				state = 9;
				break;
			case 9:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 11;
				w = "";
				state = 10;
				break;
			case 10:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 12;
				w = "";
				state = 11;
				break;
			case 11:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 13;
				w = "";
				state = 12;
				break;
			case 12:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 14;
				w = "";
				state = 13;
				break;
			case 13:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 15;
				w = "";
				state = 14;
				break;
			case 14:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 16;
				w = "";
				state = 15;
				break;
			case 15:
				keys_[cnt] = new String(toArrayString).intern();
				cnt = 17;
				w = "";
				state = 16;
				break;
			case 16:
				keys_[cnt] = new String(toArrayString).intern();
				// Leaving the loop here is the only exit; the default branch is never reached
				// because state only takes the values -1 to 16.
				break outer;
			default:
				break;
			}
		} while (true);
		keys = keys_;
	}

	/**
	 * Called once while the options area is built, between the ROI group and the filter group, so
	 * that a subclass can add device-specific controls to parent. The returned composite is not
	 * used here.
	 */
	protected abstract Composite getTwainDeviceCompositeOptions(
			Composite parent, Map<String, Object> options);

	/**
	 * The boolean is true when loadPreview asks for a preview image and false when okPressed asks
	 * for the final scan. Both callers accept null and then show or keep nothing.
	 */
	protected abstract ImagePlus getImageFromTwain(
			Map<String, Object> options, boolean b);

	/**
	 * Receives an Object[] of {ImageProcessor, int[3], double[5]} built by
	 * applyBrightnessContrast. Only a result of the same shape, Object[3] with an ImageProcessor
	 * first, is used; anything else gives no preview update.
	 */
	protected abstract Object applyBCFilter(Object input);
	/**
	 * Receives {ImageProcessor, Double gamma}; only an ImageProcessor result is used, and any
	 * other value makes applyGammaToProcessor return null.
	 */
	protected abstract Object applyGammaFilter(Object object);

	/**
	 * @return die zuletzt verwendete {@link TwainSource}
	 */
	protected abstract TwainSource getLastTwainSource();

	public abstract double getCurrentResolution();

	/**
	 * Used as pixels per inch: setRoiText divides by it to turn pixel ROI values into inches or
	 * millimetres, and getPersistedRoi uses it to place the stored ROI on the canvas.
	 */
	protected abstract double getPreviewResolution(Map<String, Object> options);

	/**
	 * Konstruktor
	 * 
	 * @param deviceInstance
	 * @param options
	 */
	protected TwainImportDialog(DeviceInstance deviceInstance,
			Map<String, Object> options) {
		// The parent is whatever shell is active when the dialog is constructed, not when it is
		// opened.
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.options = options;
		this.deviceInstance = deviceInstance;
	}

	/**
	 * Macht den Dialog in der Größe veränderbar.
	 */
	@Override
	protected void setShellStyle(int newShellStyle) {
		// RESIZE is OR-ed in so that the style flags chosen by the superclass are kept.
		super.setShellStyle(newShellStyle | SWT.RESIZE);
	}

	/**
	 * Setzt den Namen der Dialog-Shell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Builds the device label from device name and instance name; the result replaces the
		// placeholder in the chosen title through NLS.bind.
		String deviceInstanceName = this.deviceInstance.getDevice().getName()
				+ keys[7] + Messages.AbstractDevice_1
				+ this.deviceInstance.getName() + Messages.AbstractDevice_1;
		String title = Messages.AbstractDialogTwainImport_6;
		// When the option under keys[6] holds Boolean true, the dialog uses the configure title;
		// createButtonsForButtonBar checks the same entry to rename the OK button.
		if (options.containsKey(keys[6])
				&& options.get(keys[6]) instanceof Boolean
				&& (Boolean) options.get(keys[6])) {
			title = com.obnozo.labimage.core.helper.external.Messages.Configure_Device;
		}
		newShell.setText(NLS.bind(title, deviceInstanceName));
	}

	/**
	 * Setzt die im Dialog enthaltenen Parameter in die options
	 */
	@Override
	protected void okPressed() {
		// Spinner values are stored as text, which createFilterGroup reads back with
		// Integer.parseInt and Double.parseDouble the next time the dialog opens.
		options.put(keys[5], brightnessSpinner
				.getText());
		options.put(keys[2], contrastSpinner.getText());
		options.put(keys[4], useBrightnessContrast.getSelection());
		options.put(keys[1], autoButton.getSelection());
		options.put(keys[0], useGamma.getSelection());
		options.put(keys[3], gammaSpinner.getText().replace("", ""));
		options.put(keys[13], xText.getText());
		options.put(keys[9], yText.getText());
		options.put(keys[12], widthText.getText());
		options.put(keys[8], heightText.getText());
		// Only inch or millimetre writes a unit value; if neither radio is selected, the entry
		// under keys[10] keeps whatever it held before.
		if (inchButton.getSelection()) {
			options.put(keys[10], keys[11]);
		} else if (millimeterButton.getSelection()) {
			options.put(keys[10], keys[14]);
		}

		// Scannen
		ProgressMonitorDialog progDialog = new ProgressMonitorDialog(
				LIHelperPlatform.getDisplay().getActiveShell()) {
			/**
			 * Öffnet den Fortschrittsdialog applikationsmodal.
			 */
			@Override
			protected void setShellStyle(int newShellStyle) {
				// The incoming style is replaced, not combined, so the progress dialog blocks the
				// whole application while the scan runs.
				super.setShellStyle(SWT.APPLICATION_MODAL);
			}
		};
		try {
			// fork is false, so the runnable runs on the UI thread and the dialog's fields can be
			// read and written directly; cancelable is also false.
			progDialog.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					monitor.setTaskName(com.obnozo.labimage.core.helper.external.Messages.Scan);
					scannedImage = getImageFromTwain(options, false);
					monitor.done();
				}
			});
		} catch (InvocationTargetException err) {
			err.printStackTrace();
		} catch (InterruptedException err) {
			err.printStackTrace();
		}

		// If the scan gave no image, or the runnable threw, the dialog stays open and the user can
		// change settings and press OK again.
		if (scannedImage != null) {
			super.okPressed();
		}
	}

	/**
	 * Erstellt die Preview-Schaltfläche im Button-Bereich.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The button bar spans the full width so that the spacer label added below can push OK and
		// Cancel to the right.
		parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		((GridLayout) parent.getLayout()).numColumns++;
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;

		// PreviewButton
		final Button buttonPreview = new Button(parent, SWT.TOGGLE);
		// This button is created directly rather than through createButton, which is why the
		// column count of the bar's GridLayout is raised by hand just before it.
		buttonPreview
				.setText(com.obnozo.labimage.core.helper.external.Messages.Preview);
		buttonPreview.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Clearing the toggle at once makes it behave like a push button that can be
				// pressed again.
				buttonPreview.setSelection(false);

				ProgressMonitorDialog progDialog = new ProgressMonitorDialog(
						LIHelperPlatform.getDisplay().getActiveShell()) {
					/**
					 * Öffnet den Fortschrittsdialog applikationsmodal.
					 */
					@Override
					protected void setShellStyle(int newShellStyle) {
						super.setShellStyle(SWT.APPLICATION_MODAL);
					}
				};
				try {
					progDialog.run(false, false, new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) {
							monitor.setTaskName(Messages.AbstractDialogTwainImport_7);
							loadPreview();
							monitor.done();
						}
					});
				} catch (InvocationTargetException err) {
					err.printStackTrace();
				} catch (InterruptedException err) {
					err.printStackTrace();
				}
			}
		});

		// Empty label that grabs the spare horizontal space and takes its own extra grid column.
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		((GridLayout) parent.getLayout()).numColumns++;
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;

		// ScanButton
		String okButtonName = com.obnozo.labimage.core.helper.external.Messages.Scan;
		if (options.containsKey(keys[6])
				&& options.get(keys[6]) instanceof Boolean
				&& (Boolean) options.get(keys[6])) {
			okButtonName = com.obnozo.labimage.core.helper.external.Messages.Adopt;
		}

		// createButton adds its own grid column for each button, so no manual increment is needed
		// here.
		createButton(parent, IDialogConstants.OK_ID, okButtonName, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Lädt die Bildvorschau
	 */
	private void loadPreview() {
		// Runs inside the preview progress runnable on the UI thread and stores the image in the
		// field shared with the filter methods.
		previewImage = getImageFromTwain(options, true);

		if (previewImage != null) {
			// Bild auf Canvas setzen
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					final boolean bcSelected = useBrightnessContrast
							.getSelection();
					final boolean gammaSelected = useGamma.getSelection();

					// lastBytesPerPixel starts at -1, so the first preview always takes the
					// rebuild path. Later previews rebuild only when the pixel format changes, for
					// example from 1 to 2 bytes per pixel, because dataMin/dataMax then have to be
					// recomputed.
					if (previewImage.getBytesPerPixel() != lastBytesPerPixel) {
						lastBytesPerPixel = previewImage.getBytesPerPixel();
						// The selections are read here on the UI thread and handed in as values,
						// because rebuildPreview runs on this new thread and SWT widgets may only
						// be accessed from the UI thread.
						Thread thread = new Thread(new Runnable() {
							public void run() {
								rebuildPreview(bcSelected, gammaSelected);
							}
						});
						thread.start();
					} else {
						// Same pixel format as before: the existing display range and gamma are
						// reused without recomputing the data range.
						applyPreview(bcSelected, gammaSelected);
					}
				}
			});
		}
	}

	/**
	 * Setzt das Bild mit optionaler Helligkeit/Kontrast neu.
	 */
	private void applyPreview(boolean bcSelected, boolean gammaSelected) {
		if (previewImage != null) {
			// Works on a duplicate so the display range and gamma never change previewImage's own
			// processor.
			ImageProcessor ip = previewImage.getProcessor().duplicate();
			if (bcSelected) {
				// The BC state lives in displayMin/displayMax, so narrowing the display range here
				// is enough to reproduce it on the copy.
				ip.setMinAndMax(displayMin, displayMax);
			}
			if(gammaSelected) {
				ip = applyGammaToProcessor(ip);
			}
			// ip is null only when gamma was requested and the gamma filter did not return a
			// processor; the unfiltered preview is shown then.
			if (ip != null) {
				previewCanvas.setImage(new ImagePlus(new String(), ip));
			} else {
				previewCanvas.setImage(previewImage);
			}
		}
	}

	/**
	 * Drops the preview image and clears the canvas, then resets the canvas ROI through
	 * clearPreview.
	 */
	protected void resetPreviewData() {
		previewImage = null;
		previewCanvas.setImage(null);

		clearPreview();
	}

	/**
	 * Recomputes the data and display ranges for a new pixel format, applies brightness and
	 * contrast and then gamma, and posts the result to the canvas. It runs off the UI thread,
	 * which is why the canvas update goes through syncExec.
	 */
	final void rebuildPreview(boolean useBcValue, boolean useGammaValue) {
		if (previewImage != null) {
			ImageProcessor ip = previewImage.getProcessor();

			// Bit-Tiefe aktualisieren
			double min = ip.getMin();
			double max = ip.getMax();
			// The current display range is saved first so it can be put back on the processor
			// after resetMinAndMax; colour images get the fixed range 0 to 255.
			if (ip instanceof ColorProcessor) {
				min = 0.0;
				max = 255.0;
			}
			// For 16-bit and float images, resetMinAndMax sets min and max to the actual pixel
			// extremes, for example 312 and 40120, which become the data range. With a non-zero
			// flag the range is forced to 0 to 255 instead, as for 8-bit and colour images.
			if (ip instanceof ShortProcessor || ip instanceof FloatProcessor) {
				ip.resetMinAndMax();
				dataMin = ip.getMin();
				dataMax = ip.getMax();
				if(flag != 0) {
					dataMin = 0.0;
					dataMax = 255.0;
				}
			} else {
				dataMin = 0.0;
				dataMax = 255.0;
			}
			// Restores the saved display range on the shared processor so that the reset above
			// changes only the recorded data range, not what the image itself shows.
			ip.setMinAndMax(min, max);
			// Starting the display range at the full data range corresponds to scale positions
			// 100/100, that is brightness 0 and contrast 0 in syncSliders.
			displayMin = dataMin;
			displayMax = dataMax;

			// Helligkeit/Kontrast anwenden
			ip = previewImage.getProcessor().duplicate();
			// The brightness call (7) runs first only for its effect on the stored brightness and
			// ranges; the processor returned by the contrast call (8) is the one displayed.
			if (useBcValue) {
				applyBrightnessContrast(7);
				ImageProcessor newIp = applyBrightnessContrast(8);
				if (newIp != null) {
					ip = newIp;
				}
			}
			
			// Gamma anwenden
			if(useGammaValue) {
				ip = applyGammaToProcessor(ip);
			}

			// If gamma was requested and the filter returned no processor, ip is null and the
			// canvas keeps its current image.
			if (ip != null) {
				// Bild auf Canvas setzen
				final ImagePlus imp = new ImagePlus(new String(), ip);
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						previewCanvas.setImage(imp);
					}
				});
			}
		}
	}

	/**
	 * Packs the processor and the current slider and range state into the layout applyBCFilter
	 * expects and copies the returned state back into the fields. changeValue is 1 from the Auto
	 * checkbox, 7 from brightness controls and 8 from contrast controls. It returns the filtered
	 * processor, or null when there is no preview or the result has the wrong shape.
	 */
	private ImageProcessor applyBrightnessContrast(int changeValue) {
		ImagePlus imp = previewImage;
		if (imp == null) {
			return null;
		}

		// Slider values are shifted by SLIDER_OFFSET into 0 to 200; for example brightness -30 is
		// sent as 70.
		Object[] bcObject = {
				imp.getProcessor(),
				new int[] { changeValue, brightness + SLIDER_OFFSET,
						contrast + SLIDER_OFFSET },
				new double[] { displayMin, displayMax, dataMin, dataMax,
						SLIDER_SPAN } };

		Object retObj = applyBCFilter(bcObject);

		// Field updates are nested by shape: int[3] updates brightness and contrast, and only then
		// can double[5] update the four range fields.
		if (retObj instanceof Object[]) {
			Object[] retObjArr = (Object[]) retObj;
			if (retObjArr.length == 3 && retObjArr[0] instanceof ImageProcessor) {
				if (retObjArr[1] instanceof int[]
						&& ((int[]) retObjArr[1]).length == 3) {
					// Shifts back to the signed range; for example a returned 130 becomes contrast
					// 30.
					brightness = ((int[]) retObjArr[1])[1] - SLIDER_OFFSET;
					contrast = ((int[]) retObjArr[1])[2] - SLIDER_OFFSET;

					if (retObjArr[2] instanceof double[]
							&& ((double[]) retObjArr[2]).length == 5) {
						displayMin = ((double[]) retObjArr[2])[0];
						displayMax = ((double[]) retObjArr[2])[1];
						dataMin = ((double[]) retObjArr[2])[2];
						dataMax = ((double[]) retObjArr[2])[3];

						// Only the auto case (1) moves the widgets to match the new ranges,
						// because with 7 or 8 the user's own control already holds the value.
						// syncExec is needed because this method runs on worker threads.
						if (changeValue == 1) {
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									syncSliders(null, false);
								}
							});
						}
					}
				}

				// The processor is returned even when the int[] or double[] entries did not have
				// the expected length, in which case the fields stay unchanged.
				return (ImageProcessor) retObjArr[0];
			}
		}

		return null;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Dialog-Area
		Composite dialogArea = new Composite(parent, SWT.NONE);
		// Two columns: the preview area grabs the extra space on the left, and the scrollable
		// options column stays at its preferred width on the right.
		dialogArea.setLayout(new GridLayout(2, false));
		dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createPreviewArea(dialogArea);

		// Option-Area
		createOptionsArea(dialogArea);

		return dialogArea;
	}

	private void createPreviewArea(Composite parent) {
		Composite previewArea = new Composite(parent, SWT.NONE);
		previewArea.setLayout(new GridLayout());
		previewArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The canvas gets this dialog as a back-reference and the ROI stored in the options as its
		// starting selection.
		previewCanvas = new HistogramPanel(previewArea, SWT.NONE, this,
				getPersistedRoi());
	}

	/**
	 * Lets LIHelperDevicesTwain turn the ROI stored in the option map into canvas coordinates,
	 * using the current preview resolution.
	 */
	private Rectangle getPersistedRoi() {
		return LIHelperDevicesTwain.getPersistedRoiForCanvas(options,
				getPreviewResolution(options));
	}

	private void createOptionsArea(Composite parent) {
		// Options are placed in a ScrolledComposite so they stay reachable when the resized dialog
		// is shorter than the controls.
		final ScrolledComposite scrolComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		scrolComposite.setLayout(new GridLayout());
		scrolComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false,
				true));
		scrolComposite.setExpandVertical(true);
		scrolComposite.setExpandHorizontal(true);

		GridLayout grid = new GridLayout();
		grid.verticalSpacing = 15;
		Composite inside = new Composite(scrolComposite, SWT.NONE);
		inside.setLayout(grid);
		inside.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));

		createDeviceInfoGroup(inside);
		// Roi
		createRoiGroup(inside);
		// Gruppe für optionale Twainoptionen
		getTwainDeviceCompositeOptions(inside, options);
		// Filtergruppe (Helligeit, Kontrast, etc.)
		createFilterGroup(inside);

		// The minimum size is measured only after all groups exist, including the subclass
		// options, so the scrollbars appear exactly when the window is smaller than that content.
		Point size = inside.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolComposite.setMinSize(new Point(size.x, size.y));
		scrolComposite.setContent(inside);
	}

	/**
	 * Shows device name, instance name, vendor, serial number and description in read-only fields;
	 * a null serial number or description is shown as an empty field.
	 */
	protected void createDeviceInfoGroup(Composite parent) {
		Group deviceInfo = new Group(parent, SWT.NONE);
		deviceInfo.setLayout(new GridLayout());
		deviceInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		deviceInfo.setFont(JFaceResources.getBannerFont());
		deviceInfo.setText(Messages.Device_Information);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		Composite deviceInfoComposite = new Composite(deviceInfo, SWT.NONE);
		deviceInfoComposite.setLayout(gridLayout);
		deviceInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false));

		new Label(deviceInfoComposite, SWT.NONE)
				.setText(Messages.CreateProjectCommandHandler_4);
		Text deviceText = new Text(deviceInfoComposite, SWT.BORDER
				| SWT.READ_ONLY);
		deviceText
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		deviceText.setText(this.deviceInstance.getDevice().getName());

		new Label(deviceInfoComposite, SWT.NONE)
				.setText(Messages.DialogDevicesInstanceSettings_1);
		Text nameText = new Text(deviceInfoComposite, SWT.BORDER | SWT.READ_ONLY);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		nameText.setText(this.deviceInstance.getName());

		new Label(deviceInfoComposite, SWT.NONE)
				.setText(Messages.DialogDevicesDeviceInstanceAdd_0 + "");
		Text manufacturerText = new Text(deviceInfoComposite, SWT.BORDER
				| SWT.READ_ONLY);
		manufacturerText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		manufacturerText.setText(this.deviceInstance.getDevice().getVendor());

		new Label(deviceInfoComposite, SWT.NONE).setText(Messages.SerialNumber);
		Text serialNumberText = new Text(deviceInfoComposite, SWT.BORDER
				| SWT.READ_ONLY);
		serialNumberText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		serialNumberText
				.setText(this.deviceInstance.getSerialNumber() == null ? new String()
						: this.deviceInstance.getSerialNumber());

		// The height of a single bordered text line is measured so the description field below can
		// be given room for two lines.
		int textHeightWithBorder = serialNumberText.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y;

		new Label(deviceInfoComposite, SWT.NONE)
				.setText(Messages.DialogDevicesInstanceSettings_6);
		GridData descLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		// With SWT.WRAP and a height of two lines, a longer description wraps inside the field
		// instead of widening the options column.
		descLayoutData.heightHint = textHeightWithBorder * 2;
		Text descText = new Text(deviceInfoComposite, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP);
		descText.setLayoutData(descLayoutData);
		descText.setText(this.deviceInstance.getDescription() == null ? new String() : this.deviceInstance.getDescription());
	}

	/**
	 * Fügt die Filter-Gruppe hinzu.
	 */
	private void createFilterGroup(Composite parent) {
		// Filtergroup
		Group filterGroup = new Group(parent, SWT.NONE);
		filterGroup.setLayout(new GridLayout());
		filterGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,false));
		filterGroup
				.setText(com.obnozo.labimage.core.helper.external.Messages.Filter);
		filterGroup.setFont(JFaceResources.getBannerFont());

		// Simple Filters
		GridLayout grid = new GridLayout();
		grid.marginWidth = 0;
		Composite simpleFilters = new Composite(filterGroup, SWT.NONE);
		simpleFilters.setLayout(grid);
		simpleFilters
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Checkbox für Helligkeit/Kontrast
		useBrightnessContrast = new Button(simpleFilters, SWT.CHECK);
		useBrightnessContrast
				.setText(com.obnozo.labimage.core.helper.external.Messages.Brightness_Contrast_Use);
		useBrightnessContrast.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, false));
		// Each checkbox starts checked only when its option entry is Boolean true; a missing entry
		// or any other type leaves it unchecked.
		useBrightnessContrast.setSelection(options.containsKey(keys[4])
				&& options.get(keys[4]) instanceof Boolean
				&& (Boolean) options.get(keys[4]));

		// Brightness/Contrast
		GridLayout sliderGrid = new GridLayout(3, false);
		sliderGrid.marginWidth = 0;
		sliderGrid.marginHeight = 0;
		brightnessGroup = new Composite(simpleFilters, SWT.NONE);
		brightnessGroup.setLayout(sliderGrid);
		brightnessGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// AutoButton
		autoButton = new Button(brightnessGroup, SWT.CHECK);
		autoButton.setText(com.obnozo.labimage.core.helper.external.Messages.Auto);
		// Spans all three columns (label, spinner, scale) of the slider grid.
		autoButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
		autoButton.setSelection(options.containsKey(keys[1])
				&& options.get(keys[1]) instanceof Boolean
				&& (Boolean) options.get(keys[1]));
		autoButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (autoButton.getSelection()) {
					runFilterAsync(1);
				}
			}
		});

		// Label der Helligkeit
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
        layoutData.verticalAlignment = SWT.CENTER;
        Label label = new Label(brightnessGroup, SWT.NONE);
		label.setLayoutData(layoutData);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Brightness);
		// The width of the brightness label is measured, widened below to the contrast label if
		// that is larger, and reused for the gamma label so the gamma row lines up with the rows
		// above it.
		int valueLabelWidth = label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;

		// Spinner der Helligkeit
		GridData spinnerData = new GridData();
		spinnerData.widthHint = sliderWidth;
		// The stored value is parsed as an integer; it is written as spinner text by okPressed.
		if (options.containsKey(keys[5])
				&& options.get(keys[5]) instanceof String) {
			brightness = Integer.parseInt((String) options.get(keys[5]));
		}
		brightnessSpinner = new Spinner(brightnessGroup, SWT.BORDER);
		brightnessSpinner.setLayoutData(spinnerData);
		// The spinner shows the signed value from -100 to 100, while the scale holds the same
		// value shifted to 0 to 200.
		brightnessSpinner.setMinimum(-SLIDER_OFFSET);
		brightnessSpinner.setMaximum(SLIDER_OFFSET);
		brightnessSpinner.setSelection(brightness);
		// Any manual change turns Auto off, mirrors the value to the scale and reruns the filter
		// in brightness mode (7).
		brightnessSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				autoButton.setSelection(false);
				brightness = brightnessSpinner.getSelection();
				brightnessScale.setSelection(brightness + SLIDER_OFFSET);
				runFilterAsync(7);
			}
		});
		// keyPressed lets through only keys that form an integer character plus Backspace and
		// Delete; keyReleased then reads the typed text.
		brightnessSpinner.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				e.doit = LIHelperVerification.verifyIntegerValue(String.valueOf(e.character)) || e.keyCode == SWT.BS || e.keyCode == SWT.DEL;
			}

			public void keyReleased(KeyEvent e) {
				if (brightnessSpinner.getText() != null && !brightnessSpinner.getText().isEmpty()) {
					autoButton.setSelection(false);
					// The typed text is rounded and clamped to the scale's range minus the offset;
					// for example 150 gives 250 > 200 and is clamped to brightness 100.
					double d = new Double(brightnessSpinner.getText());
					brightness = (int) Math.round(d);
					if (brightness + SLIDER_OFFSET < brightnessScale.getMinimum()) {
						brightness = brightnessScale.getMinimum() - SLIDER_OFFSET;
					}
					if (brightness + SLIDER_OFFSET > brightnessScale.getMaximum()) {
						brightness = brightnessScale.getMaximum() - SLIDER_OFFSET;
					}
					brightnessScale.setSelection(brightness + SLIDER_OFFSET);
					runFilterAsync(7);
				}
			}
		});

		// Slider der Helligkeit
		GridData sliderData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		brightnessScale = new Scale(brightnessGroup, SWT.NONE);
		brightnessScale.setMinimum(0);
		// A range of 0 to 200 puts the neutral brightness 0 at position 100, the middle of the
		// scale.
		brightnessScale.setMaximum((int) (2 * SLIDER_OFFSET));
		brightnessScale.setSelection(brightness + SLIDER_OFFSET);
		brightnessScale.setLayoutData(sliderData);
		brightnessScale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				autoButton.setSelection(false);
				brightness = brightnessScale.getSelection() - SLIDER_OFFSET;
				brightnessSpinner.setSelection(brightness);
				runFilterAsync(7);
			}
		});
		brightnessScale.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent arg0) {
			}
			public void mouseDown(MouseEvent arg0) {
			}
			// A double-click on the scale resets brightness to the neutral 0 and refreshes the
			// preview.
			public void mouseDoubleClick(MouseEvent arg0) {
				brightness = 0;
				brightnessSpinner.setSelection(brightness);
				brightnessScale.setSelection(brightness + SLIDER_OFFSET);
				runFilterAsync(7);
			}
		});

		// Label des Kontrastes
		label = new Label(brightnessGroup, SWT.NONE);
		label.setLayoutData(layoutData);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Contrast);
		// The layout data of the brightness label is reused for this label.
		Point point = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);		
		if(valueLabelWidth < point.x) {
			valueLabelWidth = point.x;
		}

		// Spinner des Kontrastes
		if (options.containsKey(keys[2])
				&& options.get(keys[2]) instanceof String) {
			contrast = Integer.parseInt((String) options.get(keys[2]));
		}
		// Contrast controls mirror the brightness controls, but use mode 8 for the filter.
		contrastSpinner = new Spinner(brightnessGroup, SWT.BORDER);
		contrastSpinner.setLayoutData(spinnerData);
		contrastSpinner.setMinimum(-SLIDER_OFFSET);
		contrastSpinner.setMaximum(SLIDER_OFFSET);
		contrastSpinner.setSelection(contrast);
		contrastSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				autoButton.setSelection(false);
				contrast = contrastSpinner.getSelection();
				contrastScale.setSelection(contrast + SLIDER_OFFSET);
				runFilterAsync(8);
			}
		});
		contrastSpinner.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				e.doit = LIHelperVerification.verifyIntegerValue(String.valueOf(e.character)) || e.keyCode == SWT.BS || e.keyCode == SWT.DEL;
			}

			public void keyReleased(KeyEvent e) {
				if (contrastSpinner.getText() != null && !contrastSpinner.getText().isEmpty()) {
					autoButton.setSelection(false);
					double d = new Double(contrastSpinner.getText());
					contrast = (int) Math.round(d);
					if (contrast + SLIDER_OFFSET < contrastScale.getMinimum()) {
						contrast = contrastScale.getMinimum() - SLIDER_OFFSET;
					}
					if (contrast + SLIDER_OFFSET > contrastScale.getMaximum()) {
						contrast = contrastScale.getMaximum() - SLIDER_OFFSET;
					}
					contrastScale.setSelection(contrast + SLIDER_OFFSET);
					runFilterAsync(8);
				}
			}
		});

		// Slider des Kontrastes
		contrastScale = new Scale(brightnessGroup, SWT.NONE);
		contrastScale.setMinimum(0);
		contrastScale.setMaximum((int) (2 * SLIDER_OFFSET));
		contrastScale.setSelection(contrast + SLIDER_OFFSET);
		contrastScale.setLayoutData(sliderData);
		contrastScale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				autoButton.setSelection(false);
				contrast = contrastScale.getSelection() - SLIDER_OFFSET;
				contrastSpinner.setSelection(contrast);
				runFilterAsync(8);
			}
		});
		contrastScale.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent arg0) {
			}
			public void mouseDown(MouseEvent arg0) {
			}
			public void mouseDoubleClick(MouseEvent arg0) {
				contrast = 0;
				contrastSpinner.setSelection(contrast);
				contrastScale.setSelection(contrast + SLIDER_OFFSET);
				runFilterAsync(8);
			}
		});
		
		
		
		// Separates the brightness/contrast block from the gamma block.
		Label separator = new Label(simpleFilters, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		
		
        // Gamma
		if (options.containsKey(keys[3]) && options.get(keys[3]) instanceof String) {
			gamma = Double.parseDouble(((String) options.get(keys[3])).replace("", ""));
		}
        
        // Checkbox für Gamma
		useGamma = new Button(simpleFilters, SWT.CHECK);
		useGamma.setText(com.obnozo.labimage.core.helper.external.Messages.Gamma_Use);
		useGamma.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		useGamma.setSelection(options.containsKey(keys[0])
				&& options.get(keys[0]) instanceof Boolean
				&& (Boolean) options.get(keys[0]));
		
		// Gamma
		gammaGroup = new Composite(simpleFilters, SWT.NONE);
		gammaGroup.setLayout(sliderGrid);
		gammaGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		// Label von Gamma
		layoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		layoutData.verticalAlignment = SWT.CENTER;
		// This new layout data carries the widest label width measured above, so the gamma spinner
		// starts in the same column as the two spinners above it.
		layoutData.widthHint = valueLabelWidth;
		Label gammaLabel = new Label(gammaGroup, SWT.NONE);
		gammaLabel.setLayoutData(layoutData);
		gammaLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Gamma);

		// Spinner von Gamma
		gammaSpinner = new Spinner(gammaGroup, SWT.BORDER);
		gammaSpinner.setLayoutData(spinnerData);
		// One decimal digit makes the integer selection show tenths: a range of 0 to 29 shows 0.0
		// to 2.9, and gamma 1.0 is stored as selection 10.
		gammaSpinner.setDigits(1);
		gammaSpinner.setMinimum(0);
		gammaSpinner.setMaximum(29);
		gammaSpinner.setIncrement(1);
		gammaSpinner.setSelection((int) (gamma*10));
		gammaSpinner.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				try {
					// A comma is replaced by a point so that text such as 1,5 parses as 1.5.
					String gammaValue = gammaSpinner.getText().replace(",", ".");
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						Double d = new Double(gammaValue);
						// On Enter the value is clamped to 0 to 2.9 and written back to both
						// widgets; text that does not parse throws and is ignored by the catch.
						if (d < 0) {
							d = 0.0;
						}
						if (d > 2.9) {
							d = 2.9;
						}
						gamma = d;
						gammaSpinner.setSelection((int) (gamma * 10));
						gammaScale.setSelection((int) (gamma * 10));
						refreshGammaPreview();
					}
				} catch (final Exception exc) {
					// ungültige Eingabe ignorieren
				}
			}
		});
		gammaSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The selection is in tenths; for example 15 becomes gamma 1.5.
				double d = gammaSpinner.getSelection();
				gammaScale.setSelection((int)d);
				gamma = d / 10;
				refreshGammaPreview();
			}
		});

		// Slider von Gamma
		gammaScale = new Scale(gammaGroup, SWT.NONE);
		// The gamma scale has the same 0 to 29 range in tenths as the spinner.
		gammaScale.setMaximum(29);
		gammaScale.setSelection((int) (gamma * 10));
		gammaScale.setLayoutData(sliderData);
		gammaScale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				double d = gammaScale.getSelection();
				gammaSpinner.setSelection((int)d);
				gamma = d / 10;
				refreshGammaPreview();
			}
		});
		gammaScale.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent arg0) {
			}
			public void mouseDown(MouseEvent arg0) {
			}
			public void mouseDoubleClick(MouseEvent arg0) {
				// A double-click resets gamma to the neutral 1.0, that is position 10.
				gamma = 1;
				gammaSpinner.setSelection((int) (gamma * 10));
				gammaScale.setSelection((int) (gamma * 10));
				refreshGammaPreview();
			}
		});
		
		
		
		
		
		// Aktiviere/Deaktiviere Elemente bei Checkboxänderung
		useBrightnessContrast.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Enabling or disabling the group also re-renders the preview, so the effect of
				// brightness/contrast can be switched on and off without rerunning the filter.
				LIHelperGui.enableControlRecursive(brightnessGroup,
						useBrightnessContrast.getSelection());
				applyPreview(useBrightnessContrast.getSelection(), useGamma.getSelection());
			}
		});
		
		// Aktiviere/Deaktiviere Elemente bei Checkboxänderung
		useGamma.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				LIHelperGui.enableControlRecursive(gammaGroup,
						useGamma.getSelection());
				applyPreview(useBrightnessContrast.getSelection(), useGamma.getSelection());
			}
		});
		
		// Sets the initial enabled state from the restored checkboxes, because the listeners above
		// fire only on later user changes.
		LIHelperGui.enableControlRecursive(brightnessGroup,
				useBrightnessContrast.getSelection());
		LIHelperGui.enableControlRecursive(gammaGroup,
				useGamma.getSelection());
	}
	
	/**
	 * Called whenever the Gamma value has changed.
	 */
	final void refreshGammaPreview() {
		// Runs on the UI thread from the gamma controls and re-derives the image from the
		// unfiltered preview using the stored display range. Unlike runFilterAsync it does not
		// call the BC filter again.
		if (previewImage != null) {
			ImageProcessor ip = previewImage.getProcessor().duplicate();
			if (useBrightnessContrast.getSelection()) {
				ip.setMinAndMax(displayMin, displayMax);
			}
			ip = applyGammaToProcessor(ip);

			if (ip != null) {
				previewCanvas.setImage(new ImagePlus(new String(), ip));
			}
		}
	}

	private ImageProcessor applyGammaToProcessor(ImageProcessor ip) {

		if (ip != null) {
			// gamma is boxed into a Double inside the argument array for the subclass filter.
			Object retObj = applyGammaFilter(new Object[] { ip, gamma });

			if (retObj instanceof ImageProcessor) {
				ImageProcessor result = (ImageProcessor) retObj;
				return result;
			}
		}

		return null;
	}

	/**
	 * Launches a filter in a worker thread.
	 */
	private void runFilterAsync(final int changeValue) {
		// Without a preview there is nothing to filter; the new slider values are still kept in
		// the fields for okPressed.
		if (previewImage == null) {
			return;
		}

		// The checkbox state is read here on the UI thread, because the worker thread may not
		// touch widgets.
		final boolean runGamma = useGamma.getSelection();
		
		// Each change starts its own thread, so several filter runs can overlap while a slider is
		// dragged, and all of them share the brightness, contrast and range fields.
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Helligkeit/Kontrast anwenden
				ImageProcessor ip = applyBrightnessContrast(changeValue);
						
				// Gamma anwenden
				if (runGamma && ip != null) {
					ip = applyGammaToProcessor(ip);
				}
				
				if (ip != null) {
					// Bild auf Canvas setzen
					final ImagePlus imp = new ImagePlus(new String(), ip);
					// The finished image is handed to the canvas on the UI thread, and the worker
					// waits until that is done.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							previewCanvas.setImage(imp);
						}
					});
				}
			}
		});
		t.start();
	}

	/**
	 * Synchronisiert die Slider mit dem Bild.
	 */
	private void syncSliders(Scale changeValue, boolean updateRange) {
		// Contrast
		if (changeValue == null || changeValue != contrastScale) {
			// Maps the ratio of data width to display width onto the scale. Full range 0 to 255 on
			// 0 to 255 gives 1 * 100 = 100, so contrast 0. A narrower display range 64 to 191
			// (width 127) gives 255/127 * 100 ≈ 200.8, which is over 100, so the second formula
			// applies.
			double rawContrastValue = ((dataMax - dataMin) / (displayMax - displayMin)) * SLIDER_SPAN / 2;
			if (rawContrastValue > (SLIDER_SPAN / 2)) {
				// For a narrowed range the inverse ratio is mirrored: 200 - (127/255) * 100 ≈
				// 150.2, which gives contrast 50.
				rawContrastValue = SLIDER_SPAN - ((displayMax - displayMin) / (dataMax - dataMin) * (SLIDER_SPAN / 2));
			}
			// The cast truncates toward zero before the offset is removed, so 150.2 becomes 150
			// and then contrast 50.
			contrast = (int) rawContrastValue - SLIDER_OFFSET;
			// updateRange also resets the scale range to 0 to SLIDER_SPAN; the
			// okPressed-independent callers shown here pass false, which updates only the
			// positions.
			if (updateRange) {
				contrastScale.setMinimum(0);
				contrastScale.setMaximum((int) SLIDER_SPAN);
				contrastScale.setSelection(contrast + SLIDER_OFFSET);
				contrastSpinner.setSelection(contrast);
				if(flag != 0) {
					contrastScale.setSelection(contrast + SLIDER_OFFSET);
					contrastSpinner.setSelection(contrast);
				}
			} else {
				contrastScale.setSelection(contrast + SLIDER_OFFSET);
				contrastSpinner.setSelection(contrast);
			}
		}

		// Brightness
		if (changeValue == null || changeValue != brightnessScale) {
			// Brightness comes from where the centre of the display range sits in the data range.
			// For 0 to 255 the centre is 127.5, which is 0.5 of the range, giving (1 - 0.5) * 200
			// = 100 and brightness 0; moving the window down raises brightness.
			double rawBrightnessValue = ((1.0 - ((displayMin + (displayMax - displayMin) / 2.0) - dataMin) / (dataMax - dataMin)) * SLIDER_SPAN);
			brightness = (int) rawBrightnessValue - SLIDER_OFFSET;
			if (updateRange) {
				brightnessScale.setMinimum(0);
				brightnessScale.setMaximum((int) SLIDER_SPAN);
				brightnessScale.setSelection(brightness + SLIDER_OFFSET);
				brightnessSpinner.setSelection(brightness);
				// With flag 0 the range-update path returns after setting the widgets; otherwise
				// it falls through and sets the same positions again.
				if (flag == 0) {
					return;
				}
			}
			brightnessScale.setSelection(brightness + SLIDER_OFFSET);
			brightnessSpinner.setSelection(brightness);
		}
	}

	/**
	 * Fügt die ROI-Gruppe hinzu.
	 */
	private void createRoiGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		group.setFont(JFaceResources.getBannerFont());
		group.setText(com.obnozo.labimage.core.helper.external.Messages.Roi);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		// The two sub-columns are kept apart by twice DEFAULT_SPACING, that is 20 pixels.
		gridLayout.horizontalSpacing = 2 * DEFAULT_SPACING;
		Composite content = new Composite(group, SWT.NONE);
		content.setLayout(gridLayout);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		GridLayout _gridLayout = new GridLayout(2, false);
		_gridLayout.marginWidth = 0;
		_gridLayout.marginHeight = 0;
		Composite positionComposite = new Composite(content, SWT.NONE);
		positionComposite.setLayout(_gridLayout);
		positionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		GridLayout __gridLayout = new GridLayout(2, false);
		__gridLayout.marginWidth = 0;
		__gridLayout.marginHeight = 0;
		Composite sizeComposite = new Composite(content, SWT.NONE);
		sizeComposite.setLayout(__gridLayout);
		sizeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// X and Width go into positionComposite, and Y and Height into sizeComposite, so the grid
		// reads X / Y in the first row and Width / Height in the second.
		Label label = new Label(positionComposite, SWT.NONE);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.X);
		
		xText = new Text(positionComposite, SWT.READ_ONLY | SWT.BORDER);
		xText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// The ROI fields are read-only; they are filled only from the option map below or by
		// setRoiText.
		label = new Label(sizeComposite, SWT.NONE);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Y);

		yText = new Text(sizeComposite, SWT.READ_ONLY | SWT.BORDER);
		yText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		label = new Label(positionComposite, SWT.NONE);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Width);

		widthText = new Text(positionComposite, SWT.READ_ONLY | SWT.BORDER);
		widthText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		label = new Label(sizeComposite, SWT.NONE);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Height);

		heightText = new Text(sizeComposite, SWT.READ_ONLY | SWT.BORDER);
		heightText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		
		GridLayout layout = new GridLayout(3, true);
		layout.marginWidth = 0;
		layout.marginTop = 0;

		Composite unitComposite = new Composite(group, SWT.NONE);
		unitComposite.setLayout(layout);
		unitComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false,false));

		new Label(unitComposite, SWT.NONE).setText(com.obnozo.labimage.core.helper.external.Messages.Unit + "");		
		
		// If no unit is stored, buttonSelect gets the pixel label, which matches neither radio
		// button below, so both start unselected and values are shown in pixels.
		String buttonSelect = com.obnozo.labimage.core.helper.external.Messages.Unit_pixel;
		if (options.containsKey(keys[10])
				&& options.get(keys[10]) instanceof String) {
			buttonSelect = (String) options.get(keys[10]);
		}
		
		inchButton = new Button(unitComposite, SWT.RADIO);
		inchButton.setText(com.obnozo.labimage.core.helper.external.Messages.Unit_inch);
		// A stored unit value is compared with the table entries written by okPressed, keys[11]
		// for inch and keys[14] for millimetre.
		inchButton.setSelection(keys[11].equals(buttonSelect));
		// SWT sends selection events to both the radio button being deselected and the one being
		// selected, so a switch can reformat the ROI twice; the result is the same each time.
		inchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				syncRoiFromCanvas();
			}
		});
		
		millimeterButton = new Button(unitComposite, SWT.RADIO);
		millimeterButton.setText(com.obnozo.labimage.core.helper.external.Messages.Unit_millimeter);
		millimeterButton.setSelection(keys[14].equals(buttonSelect));
		millimeterButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				syncRoiFromCanvas();
			}
		});
		
		// Stored text from the last OK is shown as-is until the canvas reports a ROI through
		// setRoiText.
		if (options.containsKey(keys[13])
				&& options.get(keys[13]) instanceof String) {
			xText.setText((String) options.get(keys[13]));
		}

		if (options.containsKey(keys[9])
				&& options.get(keys[9]) instanceof String) {
			yText.setText((String) options.get(keys[9]));
		}

		if (options.containsKey(keys[12])
				&& options.get(keys[12]) instanceof String) {
			widthText.setText((String) options.get(keys[12]));
		}

		if (options.containsKey(keys[8])
				&& options.get(keys[8]) instanceof String) {
			heightText.setText((String) options.get(keys[8]));
		}
	}

	private void clearPreview() {
		// Only the canvas ROI is reset here; the ROI text fields keep their values.
		previewCanvas.resetRoi();
	}

	public ImagePlus getLastImagePlus() {
		return scannedImage;
	}

	protected void updatImageInformation() {
		if (previewImage != null) {
			// Passes the preview's own bit depth together with the depth derived from the options,
			// so the canvas can show both.
			previewCanvas.updateInfoText(previewImage.getWidth(),
					previewImage.getHeight(), previewImage.getBitDepth(),
					getPreviewBitDepth());
		}
	}

	final void syncRoiFromCanvas() {
		Rectangle roi = previewCanvas.getRoi();
		// Does nothing when the canvas has no ROI, so a unit switch without a selection leaves the
		// fields unchanged.
		if (roi != null) {
			setRoiText(roi.x, roi.y, roi.width, roi.height);
		}
	}

	public void setRoiText(int x, int y, int width, int height) {

		// A negative origin or a size below one pixel counts as no ROI: the fields are cleared,
		// and with flag 0 only the image information is refreshed.
		if (x < 0 || y < 0 || width < 1 || height < 1) {
			xText.setText(new String());
			yText.setText(new String());
			widthText.setText(new String());
			heightText.setText(new String());
			// With a non-zero flag the method continues and formats the passed values anyway.
			if(flag == 0) {				
				updatImageInformation();
				return;
			}
		}
		DecimalFormat df = LIHelperPlatform.getDecimalFormat();

		double factor = 1.0;
		if (inchButton.getSelection()) {
			// The pixel count is divided by the pixels-per-inch resolution; at 100 pixels per
			// inch, x = 200 becomes 2. With flag 0 the inch branch writes the fields and returns
			// here.
			factor = (1 / getPreviewResolution(options));
			if(flag == 0) {				
				xText.setText(df.format(x * factor));
				yText.setText(df.format(y * factor));
				widthText.setText(df.format(width * factor));
				heightText.setText(df.format(height * factor));
				updatImageInformation();
				return;
			}
		}
		if (millimeterButton.getSelection()) {
			// Millimetres are inches times 25.4, so the same 200 pixels at 100 pixels per inch
			// become 50.8.
			factor = (1 / getPreviewResolution(options)) * 25.4;
		}
		// With neither unit selected the factor stays 1.0 and the raw pixel values are formatted.
		xText.setText(df.format(x * factor));
		yText.setText(df.format(y * factor));
		widthText.setText(df.format(width * factor));
		heightText.setText(df.format(height * factor));

		updatImageInformation();
	}

	public double getResolution() {
		return getPreviewResolution(options);
	}

	public DeviceInstance getDeviceInstance() {
		return deviceInstance;
	}

	protected ImagePlus getPreviewImage() {
		return previewImage;
	}

	protected Rectangle getCurrentRoi() {
		return previewCanvas.getRoi();
	}

	public int getPreviewBitDepth() {
		// -1 is returned when no preview exists, whatever the options say.
		int bitDepth = -1;

		if (previewImage != null) {
			// The three option flags are checked in the order 8, 16, 24 bits, and with flag 0 the
			// first one set to Boolean true decides the result.
			if (options.containsKey(keys[15])
					&& options.get(keys[15]) instanceof Boolean
					&& (Boolean) options.get(keys[15])) {
				bitDepth = 8;
				if(flag == 0) {				
					return bitDepth;
				}
			}
			if (options.containsKey(keys[17])
					&& options.get(keys[17]) instanceof Boolean
					&& (Boolean) options.get(keys[17])) {
				bitDepth = 16;
				if(flag == 0) {				
					return bitDepth;
				}
			}
			if (options.containsKey(keys[16])
					&& options.get(keys[16]) instanceof Boolean
					&& (Boolean) options.get(keys[16])) {
				bitDepth = 24;
				if(flag == 0) {				
					return bitDepth;
				}
			}
			// Reached when no option flag is set, or always when flag is non-zero, in which case
			// the preview's actual bit depth replaces any value found above.
			bitDepth = previewImage.getBitDepth();
		}

		return bitDepth;
	}
}
