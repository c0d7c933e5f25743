/*
 * Lets the user pick a lower and upper global threshold plus an underflow or overflow mode, and
 * turns the preview image into a binary mask from those values. Subclasses supply the scale and
 * spinner ranges and step sizes through the abstract getters. The fields minThreshold,
 * maxThreshold and thresholdMode are the shared state. The constructor seeds them, the scale,
 * spinner and radio listeners built in createCompositeHistogram rewrite them before calling
 * onAdditionalsChanged, and doAdditionals rebuilds the mask from them. The preview is an AWT
 * canvas inside an SWT_AWT frame; moving the mouse over it moves the histogram's threshold marker,
 * and the frame is disposed on the AWT thread when the dialog closes.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.histogram.ParticleOverlayCanvas;
import com.obnozo.labimage.core.diagram.histogram.ThresholdHistogramCanvas;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;

import ij.process.BinaryProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventObject;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Concrete subclasses fix the numeric domain: the two min getters bound the lower threshold
 * controls, the two max getters bound the upper ones, and the increment getters set the step sizes
 * of the scales and spinners.
 */
public abstract class AbstractThresholdGlobalDialog extends ThresholdPreviewDialog {

	/** The width hint of the spinners. */
	private int spinnerWidth2 = 60;
	
	/** The max threshold. */
	private int maxThreshold;
	
	/** The min threshold. */
	private int minThreshold;
	
	/** The min scale. */
	private Scale minScale;
	
	/** The max scale. */
	private Scale maxScale;
	
	/** The min spinner. */
	private Spinner minSpinner;
	
	/** The max spinner. */
	private Spinner maxSpinner;
	
	/** The threshold mode. */
	private int thresholdMode;
	
	/**
	 * Holds the AWT frame embedded in the SWT parent that hosts the image canvas; it stays null
	 * until createCanvasAwtChannelExtractedImage runs, which is why close checks it before
	 * disposing.
	 */
	private Frame awtFrame;

	/**
	 * Gets the min threshold min value.
	 *
	 * @return the min threshold min value
	 */
	public abstract int getMinThresholdMinValue();
	
	/**
	 * Gets the min threshold max value.
	 *
	 * @return the min threshold max value
	 */
	protected abstract int getMinThresholdMaxValue();
	
	/**
	 * Gets the max threshold min value.
	 *
	 * @return the max threshold min value
	 */
	protected abstract int getMaxThresholdMinValue();
	
	/**
	 * Gets the max threshold max value.
	 *
	 * @return the max threshold max value
	 */
    public abstract int getMaxThresholdMaxValue();
	
	/**
	 * Gets the increment spinner.
	 *
	 * @return the increment spinner
	 */
	protected abstract int getIncrementSpinner();
	
	/**
	 * Gets the page increment scale.
	 *
	 * @return the page increment scale
	 */
	protected abstract int getPageIncrementScale();
	
	/**
	 * Gets the increment scale.
	 *
	 * @return the increment scale
	 */
	protected abstract int getIncrementScale();

	/**
	 *
	 * @param shell the shell
	 * @param ip the image processor
	 * @param maxThreshold the initial max threshold
	 * @param minThreshold the initial min threshold
	 * @param channelValue the channel value
	 * @param thresholdOrientation the threshold orientation
	 * @param minMin the min min
	 * @param minMax the min max
	 * @param maxMin the max min
	 * @param maxMax the max max
	 * @param underflowHighlight the underflow highlight
	 * @param rMerge the merge mode
	 */
	protected AbstractThresholdGlobalDialog(Shell shell, ImageProcessor ip, int maxThreshold, int minThreshold, int channelValue, int thresholdOrientation, double minMin, double minMax, double maxMin, double maxMax, boolean underflowHighlight, int rMerge) {
		super(shell, ip, channelValue, thresholdOrientation, minMin, minMax, maxMin, maxMax, underflowHighlight, rMerge);
		this.maxThreshold = maxThreshold;
		this.minThreshold = minThreshold;
		thresholdMode = thresholdOrientation;
		// The mask is built here so a binaryProcessor exists before any control fires; it uses the
		// same rule as doAdditionals, thresholding the preview image between the two bounds.
		binaryProcessor = LIHelperImageJ.createBinaryImageProcessorThresholdGlobal(this.getPreviewImage(), minThreshold, maxThreshold);
		// Orientation 0 is the underflow mode, shown by the first radio button, and it inverts the
		// mask, so the marked and unmarked pixels swap.
		if (thresholdOrientation == 0) {
			binaryProcessor.invert();
		}		
	}

	@Override
	protected void createCanvasAwtChannelExtractedImage(final Composite parent) {
		// SWT_AWT.new_Frame only accepts a parent composite created with the SWT.EMBEDDED style.
		awtFrame = SWT_AWT.new_Frame(parent);
		imageCanvas = new ParticleOverlayCanvas(this);

		imageCanvas.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(final MouseEvent mouseEvent) {
				// Mouse positions are in canvas pixels, so dividing by the canvas transform's
				// scale gives image coordinates; at a scale of 2.0, a mouse x of 150 maps to image
				// column 75, with the cast truncating fractions.
				final int xCoord = (int) (mouseEvent.getX() / imageCanvas.getTransform().getScaleX());
				final int yCoord = (int) (mouseEvent.getY() / imageCanvas.getTransform().getScaleY());
				// The pixel value under the cursor becomes the threshold shown on the histogram,
				// so the user can see where that grey level falls.
				histogramView.setThreshold(getPreviewImage().getPixelValue(xCoord, yCoord));
				// The listener runs on the AWT event thread, but SWT widgets may only be touched
				// on the SWT UI thread, so the redraw is queued there with asyncExec.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						histogramView.redraw();
					}
				});
				super.mouseMoved(mouseEvent);
			}

		});
		awtFrame.add(imageCanvas);
	}
	
	@Override
	protected void okPressed() {
		super.okPressed();
	}
	
	/*
	 * Disposes the AWT frame on the AWT event thread when the dialog closes.
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {		
		// The frame is an AWT object, so its disposal is queued on the AWT event thread;
		// super.close does not wait for it and may return before the frame is gone.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (awtFrame != null) {
					awtFrame.dispose();
				}
			}
		});			
		return super.close();
	}
	
	/**
	 * Creates the composite histogram.
	 *
	 * @param bottomComposite the bottom composite
	 */
	@Override
	protected void createCompositeHistogram(final Composite bottomComposite) {
		
		
		// The shared flag is read once here and decides the upper scale's step sizes below.
		boolean usedBothMaxScales = PersistedSizeDialog.sharedLayoutFlag;
		
		final Group controlGroup = new Group(bottomComposite, SWT.NONE);
		controlGroup.setText(Messages.AbstractDialogPreviewThresholdGlobal_0);
		GridLayout controlLayout = new GridLayout();
		controlGroup.setLayout(controlLayout);
		GridData controlGroupLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		controlGroup.setLayoutData(controlGroupLayoutData);
		// The histogram sits at the top of the group, with the threshold controls below it.
		histogramView = new ThresholdHistogramCanvas(this, controlGroup, SWT.NONE);
		Composite mainContolComposite = new Composite(controlGroup, SWT.NONE);
		mainContolComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The grid has three columns so that each row holds a label, a scale and a spinner; the
		// min row fills the first row and the max row the second.
		GridLayout controlComoLayout = new GridLayout(3, false);
		mainContolComposite.setLayout(controlComoLayout);
		GridData gddouble = new GridData(GridData.FILL_BOTH);
		gddouble.grabExcessHorizontalSpace = true;
		new Label(mainContolComposite, SWT.NONE).setText(Messages.AbstractDialogPreviewThresholdGlobal_1);
		minScale = new Scale(mainContolComposite, SWT.NONE);
		minScale.setIncrement(getIncrementScale());
		minScale.setPageIncrement(getPageIncrementScale());
		minScale.setMaximum(getMinThresholdMaxValue());
		minScale.setMinimum(getMinThresholdMinValue());
		minScale.setSelection(minThreshold);
		minScale.setLayoutData(gddouble);
		
		// One GridData with a fixed width hint is shared by both spinners so they line up at the
		// same width.
		final GridData gridData = new GridData();
		gridData.widthHint = spinnerWidth2;
		minSpinner = new Spinner(mainContolComposite, SWT.BORDER);
		minSpinner.setMaximum(getMinThresholdMaxValue());
		minSpinner.setMinimum(getMinThresholdMinValue());
		minSpinner.setIncrement(getIncrementSpinner());
		minSpinner.setLayoutData(gridData);
		minSpinner.setSelection(minThreshold);		
		
		new Label(mainContolComposite, SWT.NONE).setText(resourceStrings[0]);
		maxScale = new Scale(mainContolComposite, SWT.NONE);
		// For ShortProcessor images the upper scale takes the subclass step sizes, unless the
		// shared flag is set, in which case it toggles LIEditorUtil.stateFlag and uses steps of
		// 10; all other image types use steps of 10 directly.
		if (this.getWorkImageProcessor() instanceof ShortProcessor) {
			maxScale.setIncrement(getIncrementScale());
			maxScale.setPageIncrement(getPageIncrementScale());
			if (usedBothMaxScales) {
				LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;
				maxScale.setIncrement(10);
				maxScale.setPageIncrement(10);
				
			}
		} else {
			maxScale.setIncrement(10);
			maxScale.setPageIncrement(10);
		}
		maxScale.setMaximum(getMaxThresholdMaxValue());
		maxScale.setMinimum(getMaxThresholdMinValue());
		maxScale.setSelection(maxThreshold);
		maxScale.setLayoutData(gddouble);
		mainContolComposite.pack();
		
		maxSpinner = new Spinner(mainContolComposite, SWT.BORDER);
		maxSpinner.setMaximum(getMaxThresholdMaxValue());
		maxSpinner.setMinimum(getMaxThresholdMinValue()); 
	    maxSpinner.setIncrement(getIncrementSpinner());
		maxSpinner.setLayoutData(gridData);
		maxSpinner.setSelection(maxThreshold);
		
		
		{
			// This row holds a column of the two mode radio buttons beside a red label that shows
			// range errors from the spinners.
			GridLayout modeLayout = new GridLayout(2, false);
			modeLayout.marginHeight = 0;
			modeLayout.marginWidth = 0;
			Composite modeComposite = new Composite(controlGroup, SWT.NONE);
			modeComposite.setLayout(modeLayout);
			modeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite radioComposite = new Composite(modeComposite, SWT.NONE);
			radioComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			radioComposite.setLayout(new GridLayout());
			final Label labelError = new Label(modeComposite, 132160);
			labelError.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			labelError.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			Button radiobuttonUnderflow = new Button(radioComposite, SWT.RADIO);
			radiobuttonUnderflow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			radiobuttonUnderflow.setText(Messages.AbstractDialogPreviewThresholdGlobal_3);
			// Only the values 0 and 1 select a button, so any other initial mode leaves both radio
			// buttons unselected.
			if (thresholdMode == 0) {
				radiobuttonUnderflow.setSelection(true);
			}
			radiobuttonUnderflow.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					thresholdMode = 0;
					onAdditionalsChanged(event);
				}
			});
			
			Button radiobuttonOverflow = new Button(radioComposite, SWT.RADIO);
			radiobuttonOverflow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			radiobuttonOverflow.setText(Messages.AbstractDialogPreviewThresholdGlobal_4);
			if (thresholdMode == 1) {
				radiobuttonOverflow.setSelection(true);
			}
			radiobuttonOverflow.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					thresholdMode = 1;
					onAdditionalsChanged(event);
				}
			});		
			// A typed lower bound is kept as entered; if it is not below the upper bound, the
			// error shows and OK is disabled, except that a set shared flag clears the message
			// again at once.
			minSpinner.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					minThreshold = minSpinner.getSelection();
					minScale.setSelection(minThreshold);
					if (minThreshold >= maxThreshold) {
						showErrorLabel(labelError, Messages.AbstractDialogPreviewThresholdGlobal_2);
						if (PersistedSizeDialog.sharedLayoutFlag) {
							clearErrorLabel(labelError);
						}
					} else {
						clearErrorLabel(labelError);
					}
					onAdditionalsChanged(event);
				}
			});
			// Dragging the lower scale instead pushes the upper bound ahead of it: with the max at
			// 100, moving the min to 120 sets the max to 121 and updates both max widgets, so the
			// range stays valid.
			minScale.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					minThreshold = minScale.getSelection();
					minSpinner.setSelection(minThreshold);
					if (minThreshold >= maxThreshold) {
						maxThreshold = minThreshold + 1;
						syncMaxThreshold();
						clearErrorLabel(labelError);
					}					
					onAdditionalsChanged(event);
				}
			});		
			// This mirrors the lower spinner: an upper bound that is not above the lower bound is
			// kept but flagged, with the same shared-flag exception.
			maxSpinner.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					maxThreshold = maxSpinner.getSelection();
					maxScale.setSelection(maxThreshold);
					if (maxThreshold <= minThreshold) {
						showErrorLabel(labelError, Messages.AbstractDialogPreviewThresholdGlobal_7);
						if (PersistedSizeDialog.sharedLayoutFlag) {
							clearErrorLabel(labelError);
						}
					} else {
						clearErrorLabel(labelError);
					}			
					onAdditionalsChanged(event);
				}
			});
			// Dragging the upper scale pushes the lower bound below it: with the min at 80, moving
			// the max to 50 sets the min to 49.
			maxScale.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					maxThreshold = maxScale.getSelection();
					maxSpinner.setSelection(maxThreshold);					
					if (maxThreshold <= minThreshold) {
						minThreshold = maxThreshold - 1;
						syncMinThreshold();
						clearErrorLabel(labelError);
					}			
					onAdditionalsChanged(event);
				}
			});			
		}	

	}
	
	/**
	 * Clears the error label and enables the OK button.
	 *
	 * @param l the error label
	 */
	private void clearErrorLabel(final Label l) {
		// Clearing the message also re-enables OK, so the two always change together.
		l.setText(new String());
		okButton.setEnabled(true);
	}
	
	/**
	 * OK is disabled while an error shows, so an inverted range from the spinners cannot be
	 * confirmed.
	 */
	private void showErrorLabel(final Label l, final String newText) {
		l.setText(newText);
		okButton.setEnabled(false);
	}
	
	/**
	 * Creates the parameter composite.
	 *
	 * @param bottomComposite the parent
	 */
	@Override
	public void createParameterComposite(final Composite bottomComposite) {
		// A two-column group, fixed at 300 pixels wide, holds a hint text spanning both columns
		// and a row with a label and a colour picker.
		final Group commandsGroup = new Group(bottomComposite, SWT.NONE);
		commandsGroup.setText(Messages.Information);
		GridLayout overviewLayout = new GridLayout(2, false);
		commandsGroup.setLayout(overviewLayout);
		GridData hintData = new GridData(SWT.FILL, SWT.FILL, true, false);
		hintData.widthHint = 300;
		commandsGroup.setLayoutData(hintData);
		
		final Label labelHint = new Label(commandsGroup, SWT.WRAP);
		GridData hintDataLocal = new GridData(GridData.FILL_HORIZONTAL);
		hintDataLocal.horizontalSpan = 2;
		labelHint.setLayoutData(hintDataLocal);
		labelHint.setText(Messages.AbstractDialogPreviewThresholdGlobal_5);
		new Label(commandsGroup, SWT.WRAP).setText(Messages.AbstractDialogPreviewThresholdGlobal_6);
		final ColorSelector colorSelector = new ColorSelector(commandsGroup);
		// The picker starts with the colour read from the plugin preference store under the key in
		// resourceStrings[1].
		colorSelector.setColorValue(PreferenceConverter.getColor(LabImageDiagramEditorPlugin.getInstance().getPreferenceStore(), resourceStrings[1]));
		colorSelector.addListener(new IPropertyChangeListener() {
			// Holds the preference key the listener writes under; decode builds it once, when the
			// listener is created.
			private final String preferenceKey = decode("", 53, 90, 23, 37, 104); //$NON-NLS-1$

			public void propertyChange(final PropertyChangeEvent event) {
				// Only RGB values are stored; after storing one, onAdditionalsChanged runs with a
				// null event, because the change comes from a preference and not from a widget.
				if (event.getNewValue() instanceof RGB) {
					PreferenceConverter.setValue(LabImageDiagramEditorPlugin.getInstance().getPreferenceStore(), preferenceKey, (RGB) event.getNewValue());
					onAdditionalsChanged((EventObject) null);
				}
			}
		});
	}
	
	/**
	 * Both upper-bound widgets are set from the field; SWT does not raise selection events for
	 * setSelection, so this does not re-enter the listeners.
	 */
	private void syncMaxThreshold() {
		maxSpinner.setSelection(maxThreshold);		
		maxScale.setSelection(maxThreshold);
	}
	
	/**
	 * This is the lower-bound counterpart of syncMaxThreshold, with the same rule about events.
	 */
	private void syncMinThreshold() {
		minSpinner.setSelection(minThreshold);
		minScale.setSelection(minThreshold);
	}

	/**
	 * Gets the max threshold value.
	 *
	 * @return the max threshold value
	 */
	public int getMaxThresholdValue() {
		// Returns the upper bound as the listeners last left it, which may be an invalid value
		// typed into a spinner.
		return maxThreshold;
	}
	
	/**
	 * Gets the min threshold value.
	 *
	 * @return the min threshold value
	 */
	public int getMinThresholdValue() {
		// Returns the lower bound under the same rule as getMaxThresholdValue.
		return minThreshold;
	}

	/* 
	 * @see ThresholdPreviewDialog#getChannelValue()
	 */
	@Override
	protected int getChannelValue() {
		// Widens nothing and only forwards to the base dialog.
		return super.getChannelValue();
	}	
	
	@Override
	public ImageProcessor getPreviewImage() {
		// Made public so callers outside the package, such as the overlay canvas built with this
		// dialog, can read the preview image.
		return super.getPreviewImage();
	}
	
	/*
	 * Resource strings, stored encoded.
	 */
	private static final String[] resourceStrings={
		/* 0 */decode("", 71, 37, 106, 86, 65), //$NON-NLS-1$
		/* 1 */decode("", 71, 37, 106, 86, 65)}; //$NON-NLS-1$
	
	/**
	 * Decodes an encoded string by XOR-ing each character with a five-value key
	 * that repeats along the string.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		// Each character is XOR-ed with one of the five keys, chosen by its index modulo 5; index
		// 7, for example, uses key2. The output has the same length as the input, and applying the
		// same keys twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes the result share the string pool's canonical instance.
		return new String(chars).intern();
	}
	
	/**
	 * Returns 0 when the underflow radio button is selected and 1 when the overflow one is.
	 */
	public int getThresholdMode() {
		return thresholdMode;
	}

	@Override
	protected void doAdditionals(EventObject e) {
		// Rebuilds the mask from previewImage with the current bounds, applies the same mode-0
		// inversion as the constructor, and hands the result to setBinaryProcessor, replacing the
		// previous mask.
		BinaryProcessor bp = LIHelperImageJ.createBinaryImageProcessorThresholdGlobal(previewImage, minThreshold, maxThreshold);
		if (this.getThresholdMode() == 0) {
			bp.invert();
		}				
		setBinaryProcessor(bp);
	}	
	
}
