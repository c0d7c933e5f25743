/*
 * Shows a threshold preview dialog. The selected channel of the work image is extracted into a
 * preview processor and shown beside channel radio buttons and, when enabled, spinners for
 * particle size and circularity limits, with a histogram and parameter area below. Subclasses
 * build the canvas, histogram and parameter widgets and react through doAdditionals. Every channel
 * or spinner change goes through onAdditionalsChanged, which calls that hook and then repaints
 * whichever views exist. Circularity is held as hundredths so integer spinners showing two digits
 * can edit it, and the getters convert it back.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.histogram.HistogramCanvas;
import com.obnozo.labimage.core.diagram.histogram.ParticleOverlayCanvas;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import ij.process.BinaryProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.EventObject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that previews a threshold on one channel of the work image, with
 * optional spinners for size and circularity limits.
 */
public abstract class ThresholdPreviewDialog extends Dialog
{
	/**
	 * Mode values passed to the constructor are only stored here, and getMode returns them
	 * unchanged.
	 */
	public static final int MODE_PRIMARY = 0;
	public static final int MODE_SECONDARY = 1;

	/**
	 * The full image that channels are extracted from. previewImage is replaced by a new
	 * extraction whenever the channel changes.
	 */
	protected ImageProcessor workImage;
	protected ImageProcessor previewImage;
	protected BinaryProcessor binaryProcessor;
	
	protected int channelIndex;

	protected ParticleOverlayCanvas imageCanvas;
	protected HistogramCanvas histogramView;
	
	/**
	 * One radio button per channel literal, in the same order, so a button's list index is its
	 * channel index.
	 */
	ArrayList<Button> channelButtons;
	
	private int spinnerWidth = 60;

	/**
	 * Size limits rounded to whole units, since the spinners edit integers.
	 */
	int minSize;
	int maxSize;

	/**
	 * Circularity limits in hundredths, e.g. 0.85 is held as 85.
	 */
	int minCircularity;
	int maxCircularity;
	
	/**
	 * Filled in createChannelGroup and indexed with channelIndex by getSelectedChannelName.
	 */
	private String[] channelLiterals;
		
	private boolean showSpinners;
	private int dialogMode;

	/**
	 * Kept so that showError and clearError can toggle it.
	 */
	protected Button okButton;
	
	

	protected abstract void createParameterComposite(Composite composite);
	
	protected abstract void createCanvasAwtChannelExtractedImage(Composite parent);
	
	protected abstract void createCompositeHistogram(Composite composite);

	
	protected abstract int getMinSizeMinValue();
	protected abstract int getMinSizeMaxValue();
	protected abstract int getMaxSizeMinValue();
	protected abstract int getMaxSizeMaxValue();
	
	protected abstract int getMinCircularityMinValue();
	protected abstract int getMinCircularityMaxValue();
	protected abstract int getMaxCircularityMinValue();
	protected abstract int getMaxCircularityMaxValue();

	protected abstract String[] getChannelLiterals ();

	protected abstract void doAdditionals(EventObject e);
	

	/**
	 * Sizes are rounded, so 12.6 becomes 13, and circularity is scaled by 100 and rounded, so
	 * 0.853 becomes 85. The preview is extracted here from the given channel before any widget
	 * exists.
	 */
	protected ThresholdPreviewDialog(Shell parentShell, ImageProcessor workImage, int channel, int minGray, double minSize, double maxSize, double minCircularity, double maxCircularity, boolean showSpinners, int mode) {
		super(parentShell);
		this.workImage = workImage;
		this.channelIndex = channel;
		
		this.previewImage = getPreviewProcessor();
		this.minSize = (int) Math.round(minSize);
		this.maxSize = (int) Math.round(maxSize);
		this.minCircularity = (int) Math.round(minCircularity*100);
		this.maxCircularity = (int) Math.round(maxCircularity*100);
		
		this.showSpinners = showSpinners;
		this.dialogMode = mode;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		/* For Multiscreens */
		Rectangle bounds = PlatformUI.getWorkbench().getDisplay().getActiveShell().getBounds();
		// Positions the dialog relative to the active workbench shell so that it opens on the same
		// monitor. The x offset is 25% of the shell's width and the y offset 6% of its height, and
		// the size is 55% by 90%. For a 1920x1080 shell at 0,0 this gives x 480, y 64, width 1056
		// and height 972.
		newShell.setBounds((int)(bounds.width*0.25) + bounds.x, (int)(bounds.height*0.06) + bounds.y, (int)(bounds.width*0.55),(int) (bounds.height*0.9));
		
		newShell.setText(Messages.AbstractDialogPreviewThreshold_0);
	}

	/**
	 * Creates every button as non-default, whatever defaultButton says. It also captures the OK
	 * button so validation can enable or disable it.
	 */
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		if (id == IDialogConstants.OK_ID) {
			super.createButton(parent, id, label, false);
			okButton = getButton(IDialogConstants.OK_ID);
			return okButton;
		} else
			return super.createButton(parent, id, label, false);
	}
	
	/**
	 * Extracts the current channelIndex from the work image. It is called at construction and
	 * again on every channel switch.
	 */
	public ImageProcessor getPreviewProcessor() {
		return LIHelperImageJ.extractChannel(workImage, channelIndex);

	}
	

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createImageArea(area);
		createPreviewLayout(area);
		
		Composite containerHistogram = new Composite(parent, SWT.NONE);
		containerHistogram.setLayout(new GridLayout());
		containerHistogram.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createHistogramArea(containerHistogram);
	
		return area;
	}

	
	private void createPreviewLayout(Composite parent) {

		//Contains two or one Composite
		Composite layoutComposite = new Composite(parent, SWT.NONE);
		
		// Two columns place the spinner group to the right of the channel group. Without spinners,
		// one column suffices.
		if (showSpinners) {
			layoutComposite.setLayout(new GridLayout(2, false));
		}
		else {
			layoutComposite.setLayout(new GridLayout(1, false));
		}
		layoutComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		
		createChannelGroup(layoutComposite);
		
		if (showSpinners)
			createSpinnerGroup(layoutComposite);
	}
	
	private void createSpinnerGroup(Composite parent) {
		Group sizeGroup = new Group(parent, SWT.NONE);
		sizeGroup.setLayout(new GridLayout(2, true));
		sizeGroup.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));		
		sizeGroup.setText(Messages.AbstractDialogPreviewThreshold_1);	
		
		GridData spinnerLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		spinnerLayout.grabExcessHorizontalSpace = true;
	
		new Label(sizeGroup,SWT.NONE).setText(Messages.AbstractDialogPreviewThreshold_2);
		GridData allSpinnerLayout = new GridData();
		allSpinnerLayout.widthHint = spinnerWidth;
	
		// Each spinner takes its range from the subclass and its initial value from the
		// constructor arguments. All four share one GridData that fixes their width to
		// spinnerWidth.
		final Spinner minSizeSpinner = new Spinner(sizeGroup, SWT.BORDER);
		minSizeSpinner.setMinimum(getMinSizeMinValue());
		minSizeSpinner.setMaximum(getMinSizeMaxValue());
		minSizeSpinner.setIncrement(1);
		minSizeSpinner.setLayoutData(allSpinnerLayout);
		minSizeSpinner.setSelection(minSize);
		
		
		new Label(sizeGroup,SWT.NONE).setText(Messages.AbstractDialogPreviewThreshold_3);
		final Spinner maxSizeSpinner = new Spinner(sizeGroup, SWT.BORDER);
		maxSizeSpinner.setMinimum(getMaxSizeMinValue());
		maxSizeSpinner.setMaximum(getMaxSizeMaxValue());
		maxSizeSpinner.setIncrement(1);
		maxSizeSpinner.setLayoutData(allSpinnerLayout);
		maxSizeSpinner.setSelection(maxSize);
		
	
		new Label(sizeGroup,SWT.NONE).setText(Messages.AbstractDialogPreviewThreshold_4);
		final Spinner minCircularitySpinner = new Spinner(sizeGroup, SWT.BORDER);
		minCircularitySpinner.setMinimum(getMinCircularityMinValue());
		minCircularitySpinner.setMaximum(getMinCircularityMaxValue());
		// Two digits make the spinner display a stored 85 as 0.85, matching the hundredths held in
		// the fields.
		minCircularitySpinner.setDigits(2);
		minCircularitySpinner.setIncrement(1);
		minCircularitySpinner.setLayoutData(allSpinnerLayout);
		minCircularitySpinner.setSelection(minCircularity);

		
		new Label(sizeGroup,SWT.NONE).setText(Messages.AbstractDialogPreviewThreshold_5);
		final Spinner maxCircularitySpinner = new Spinner(sizeGroup, SWT.BORDER);
		maxCircularitySpinner.setMinimum(getMaxCircularityMinValue());
		maxCircularitySpinner.setMaximum(getMaxCircularityMaxValue());
		maxCircularitySpinner.setDigits(2);
		maxCircularitySpinner.setIncrement(1);
		maxCircularitySpinner.setLayoutData(allSpinnerLayout);
		maxCircularitySpinner.setSelection(maxCircularity);

		GridData errorLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		errorLayoutData.verticalIndent = 10;
		errorLayoutData.horizontalSpan = 2;
		final Label errorLabel = new Label(sizeGroup, SWT.WRAP);
		errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		errorLabel.setLayoutData(errorLayoutData);
		
		// Each listener updates its field and then checks only its own min/max pair. Equal or
		// crossed values show a message and disable OK; otherwise the shared label is cleared and
		// OK is re-enabled. The views are refreshed in either case.
		minSizeSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				minSize = minSizeSpinner.getSelection();
				if (minSize >= maxSize) {
					showError(errorLabel, Messages.AbstractDialogPreviewThreshold_7);
				} else {
					clearError(errorLabel);
				}				

				onAdditionalsChanged(e);
			}
		});
		
		maxSizeSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				maxSize = maxSizeSpinner.getSelection();
				if (maxSize <= minSize) {
					showError(errorLabel, Messages.AbstractDialogPreviewThreshold_8);
				} else {
					clearError(errorLabel);
				}				

				onAdditionalsChanged(e);
			}
		});
		
		minCircularitySpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				minCircularity = minCircularitySpinner.getSelection();
				if (minCircularity >= maxCircularity) {
					showError(errorLabel, Messages.AbstractDialogPreviewThreshold_9);
				} else {
					clearError(errorLabel);
				}				

				onAdditionalsChanged(e);
			}
		});
		
		maxCircularitySpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				maxCircularity = maxCircularitySpinner.getSelection();
				if (maxCircularity <= minCircularity) {
					showError(errorLabel, Messages.AbstractDialogPreviewThreshold_10);
				} else {
					clearError(errorLabel);
				}				

				onAdditionalsChanged(e);
			}
		});

	}

	private void clearError(Label errorLabel) {
		// Empty text hides the message, and OK becomes usable again.
		errorLabel.setText(new String());
		okButton.setEnabled(true);
	}

	final void showError(final Label errorLabel, String error) {
		errorLabel.setText(error);
		okButton.setEnabled(false);
	}

	private void createImageArea(Composite parent) {
		//don't create the image-canvas for a mac
		if(LIHelperPlatform.isOperatingSystemMac()) {
			LIHelperGui.createCompositeWithCenterLabel(parent, null);
			return;
		}

		Composite imageViewerComposite = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		imageViewerComposite.setLayout(new GridLayout());
		imageViewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createCanvasAwtChannelExtractedImage(imageViewerComposite);

	}
	

	
	private void createChannelGroup(Composite parent) {
		Group channelGroup = new Group(parent, SWT.NONE);
		channelGroup.setLayout(new GridLayout());
		channelGroup.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));		
		channelGroup.setText(Messages.AbstractDialogPreviewThreshold_6);	
		
        channelLiterals= getChannelLiterals();
		
		channelButtons = new ArrayList<>();	
		
		for (int i = 0; i < channelLiterals.length; i++) {
			Button channelButton = new Button(channelGroup,SWT.RADIO);
			channelButton.setText(channelLiterals[i]);

			// Channel choice is possible only on a color image. For other processors every button
			// is shown but disabled.
			channelButton.setEnabled(getWorkImageProcessor() instanceof ColorProcessor);
			
			channelButtons.add(channelButton);
			
			// Preselects the button matching the constructor's channel. If that channel is out of
			// range, no button is selected.
			if (i == channelIndex)
				channelButton.setSelection(true);
			
			channelButton.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					
					// Clicking the already selected channel returns early, so the preview is not
					// extracted again.
					if (channelButtons.indexOf(e.getSource()) == channelIndex)
						return; //the already selected button was clicked again
					
					// Sets the selection of every button explicitly. For the clicked button, its
					// list position becomes the new channel and the preview is extracted again.
					for (int i = 0; i < channelButtons.size(); i++) {
						if (!channelButtons.get(i).equals(e.getSource())){
							channelButtons.get(i).setSelection(false);
						}
						else {
							channelButtons.get(i).setSelection(true);
							channelIndex = i;
							previewImage = getPreviewProcessor();
						}
						
					}
					onAdditionalsChanged(e);
						
				}
			});
		}
		
	}
	
	/**
	 * Calls the subclass hook first so it can update its state before the views redraw. The null
	 * checks cover views the subclass did not create.
	 */
	protected void onAdditionalsChanged(EventObject e) {
		doAdditionals(e);
		if (imageCanvas != null)
			imageCanvas.repaint();
		if (histogramView != null)		
			histogramView.redraw();
	}

	private void createHistogramArea(Composite parent) {
		GridData histogramGridData = new GridData(SWT.FILL, SWT.FILL, true, true);

		Composite histogramComposite = new Composite(parent, SWT.NONE);
		// Three-column grid shared by the histogram and parameter widgets that the subclass hooks
		// add, histogram first.
		histogramComposite.setLayout(new GridLayout(3, false));
		histogramComposite.setLayoutData(histogramGridData);
		
		createCompositeHistogram(histogramComposite);	

		createParameterComposite(histogramComposite);
		
	}
	
	public ImageProcessor getPreviewImage() {
		return previewImage;
	}
	
	public BinaryProcessor getBinaryProcessor() {
		return binaryProcessor;
	}
	
	public void setBinaryProcessor(BinaryProcessor ip) {
		binaryProcessor = ip;
	}
	
	
	protected int getChannelValue(){
		return channelIndex;
	}
	
	
	public ImageProcessor getWorkImageProcessor() {
	    return workImage;
    }
	
	/**
	 * Converts hundredths back, so a stored 85 returns 0.85.
	 */
	public double getMinCircularity() {
		return (double)minCircularity/100;
	}
	
	public double getMaxCircularity() {
		return (double)maxCircularity/100;
	}
	
	public double getMinSize() {
		return minSize;
	}
	
	public double getMaxSize() {
		return maxSize;
	}
	
	/**
	 * @return the literal of the selected channel.
	 */
	public String getSelectedChannelName() {
		// Needs the dialog area to have been built, since channelLiterals is null until
		// createChannelGroup runs.
		return channelLiterals[channelIndex];
	}

	public int getMode() {
		return dialogMode;
	}
	
}
