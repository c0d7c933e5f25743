/*
 * Builds the capture panel for an image controller: a header with the device name, a histogram of
 * the latest image, and a tab folder holding device properties, the capture settings and
 * calibration size. The capture settings are four rows, each a text field with a scale, plus a
 * live-preview checkbox and a preset checkbox. User edits go through the package-level listener
 * classes, which reach into the package-visible widget and controller fields, write a value to the
 * controller, apply it and call syncControls so the other rows follow. Controller events arrive
 * through imageDataChanged and liveViewChanged, which move onto the UI thread to refresh the
 * histogram, the sliders and the group lock. Controller listeners are added in the constructor and
 * removed when the composite is disposed.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedListener;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewListener;

import ij.ImagePlus;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * This Composite shows the histogram of the current captured image and the capture settings of the image controller.
 *
 */
public class CaptureControlComposite extends Composite implements LIImageDataChangedListener, LILiveViewListener{
	
	/**
	 * Widgets that unlockWidgets passes to LIHelperGui.lockUnlockWidgets with a false flag;
	 * createCaptureGroup adds the capture group, the only entry added here.
	 */
	private ArrayList<Object> lockableWidgets = new ArrayList<Object>();

	/**The group holding the capture actions.*/
	private Group captureGroup;
	
	/**The histogram canvas*/
	private HistogramCanvas histogram;

	/**The Checkbutton for preview*/
	Button livePreviewButton;
	
	/**The Text for the first capture value*/
	Text firstValueText;
	
	/**The slider for the first capture value*/
	Scale firstScale;
	
	/**The Text for the second capture value*/
	Text secondValueText;
	
	/**The slider for the second capture value*/
	Scale secondScale;
	
	/**The Text for low cut-off value*/
	Text thirdValueText;
	
	/**The slider for the low cut-off*/
	Scale thirdScale;
	
	/**The Text for high cut-off value*/
	Text fourthValueText;
	
	/**The slider for the high cut-off*/
	Scale fourthScale;
	
	/**The Checkbutton for preset auto capture mode*/
	Button presetButton; 
	
	/**The width of the value texts*/
	private int textWidth = 50;
	
	/**The width of the value labels*/
	private int labelWidth = 110;
	
	/**The abstract controller class*/
	LIAbstractControllerImage controller;
	
	/**Indicates that the initial update is still pending.*/
	private boolean initialUpdate = true;
	
	private static final String labelPrefix = "";
	
	/**
	 * Order matters: controller listeners are added first, the widgets are built next, and
	 * unlockWidgets runs last because lockableWidgets is filled only while createTabs builds the
	 * capture group. A null controller skips listener registration.
	 */
	public CaptureControlComposite(Composite parent,LIAbstractControllerImage controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		if (controller != null){
			addControllerListeners();
		}
		configureLayout();
		createHeader();
		createTabs(this);
		unlockWidgets();
	}
	
	/**
	 * Subscribes to image-data and live-view events and hooks removeControllerListeners to
	 * disposal, so the controller stops notifying a disposed widget tree.
	 */
	private void addControllerListeners(){
		controller.addImageDataListener(this);
		controller.addLiveViewListener(this);
		addDisposeListener(new ControllerDisposeListener(this));
	}

	/**
	 * Called from ControllerDisposeListener; the null check matches the constructor, which
	 * registers nothing when there is no controller.
	 */
	final void removeControllerListeners() {
		if (controller != null){
			controller.removeImageDataListener(this);
			controller.removeLiveViewListener(this);
		}
	}
	
	/**
	 * Configure the Composite's general layout.
	 */
	private void configureLayout(){
		// Zero margins let the panel fill its cell; the GridData set on this composite expects the
		// parent to use a GridLayout.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.FILL_VERTICAL));
	}
	
	/**
	 * Applies lockUnlockWidgets with a false flag to each registered widget, so it has an effect
	 * only after createTabs has filled the list.
	 */
	public void unlockWidgets(){
		for (Object obj: lockableWidgets){
			LIHelperGui.lockUnlockWidgets(obj, null, false);
		}
	}
	
	/**
	 * Called when the controller reports live preview on. Nothing happens until the controller has
	 * an image processor; then the preview checkbox is enabled and the capture group is locked
	 * using the negated live-preview state as the flag, the same call refreshGroupLock makes.
	 */
	public void updateForLiveView(){
		if (controller.getImageProcessor() != null) {
			livePreviewButton.setEnabled(true);
			LIHelperGui.lockUnlockWidgets(captureGroup, null, !controller.isLivePreview());
		}
	}
	
	/**
	 * Re-applies the capture group lock from the current preview state; the null and disposed
	 * checks let late or early events pass harmlessly when the group is gone or not yet built.
	 */
	public void refreshGroupLock(){
		if (captureGroup != null && !captureGroup.isDisposed()) {
			LIHelperGui.lockUnlockWidgets(captureGroup, null, !controller.isLivePreview());
		}
	}
	
	/**
	 * Full refresh after an image change: syncControls with no current scale recomputes all four
	 * rows, forUpdate resetting their ranges, then histogram statistics are taken from source and
	 * the preview checkbox is enabled.
	 */
	public void updateFromImage(ImageProcessor source, boolean forUpdate) {
		syncControls(null, forUpdate);
		updateHistogram(source);
		livePreviewButton.setEnabled(true);		
	}
	

	/**
	 * Creates the header label
	 */
	private void createHeader() {
		String deviceName =  controller.getDeviceName();
		// A null name is replaced so the header concatenation does not print null.
		if (deviceName==null) {deviceName = new String();}
	
		Label h1 = new Label(this, 1);
		h1.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		h1.setText(Messages.CompositeCaptureControl_0 + labelPrefix + deviceName);
		h1.setFont(JFaceResources.getHeaderFont());
	}
	
	/**
	 * Create the histogram, the tab folder and related items
	 */
	private void createTabs(Composite parent) {
		GridData gridData1 = new GridData(SWT.FILL,SWT.FILL,true,false);
		gridData1.verticalIndent = 15;
		Composite embeddingComposite = new Composite(parent, SWT.NONE);
		embeddingComposite.setLayout(new GridLayout());
		embeddingComposite.setLayoutData(gridData1);
	
		Label histDescription = new Label(embeddingComposite, SWT.NONE);
		histDescription.setText(Messages.CaptureControlComposite_10);
		histDescription.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		
		// The histogram sits in a strip 65 pixels high and at least 564 wide.
		Composite histComposite = new Composite(embeddingComposite, SWT.CENTER);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData2.heightHint = 65;
		gridData2.minimumWidth = 564;
		histComposite.setLayoutData(gridData2);
		histogram = new HistogramCanvas(histComposite,SWT.NONE);
		GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,false);
		gridData.verticalIndent = 15;	
		TabFolder tabFolder = new TabFolder(
				embeddingComposite, SWT.NONE);
		tabFolder.setLayoutData(gridData);
		// This one layout, with a top margin, is given to all three tab bodies.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 5;
		
		//Device properties
		Composite deviceProperties = controller.getCompositeDeviceProperties(tabFolder);
		// The controller may supply no device properties panel; an empty composite keeps the first
		// tab present so the tab order stays fixed.
		if (deviceProperties == null){
			deviceProperties = new Composite(tabFolder, SWT.NONE);
		}
		deviceProperties.setLayout(gridLayout);
		deviceProperties.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(Messages.CompositeControlCapture_0);
		item.setControl(deviceProperties);
		
		
		// Second tab: the capture group, whose construction also sets the widget fields the
		// listener classes use.
		Composite capture = new Composite(tabFolder, SWT.NONE);
		capture.setLayout(gridLayout);
		capture.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		createCaptureGroup(capture);
		TabItem itemCapture = new TabItem(tabFolder, SWT.NONE);
		itemCapture.setText(Messages.CaptureControlComposite_0);
		itemCapture.setControl(capture);
		
		//Calibration Size
		CalibrationSizeComposite calibrationSize = new CalibrationSizeComposite(tabFolder, SWT.NONE, controller, true);
		calibrationSize.setLayout(gridLayout);
		TabItem itemSize = new TabItem(tabFolder, SWT.NONE);
		itemSize.setText(Messages.CompositeControlMove_7);
		itemSize.setControl(calibrationSize);
	}
	
	/**
	 * Builds the capture group in a four-column grid: the live-preview checkbox spans three
	 * columns and the preset checkbox takes the fourth; each value row is a label, a text field
	 * and a scale spanning two columns; a hint label spans the last row. The first two scales run
	 * from 0 to the controller's contrast range, while the third and fourth get their range only
	 * when syncControls runs with forUpdate set.
	 */
	private void createCaptureGroup(Composite capture) {
		captureGroup = new Group(capture, SWT.NONE);
		captureGroup.setText(Messages.CaptureControlComposite_9);
		captureGroup.setLayout(new GridLayout());
		captureGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lockableWidgets.add(captureGroup);

		Composite captureSettings = new Composite(captureGroup, SWT.NONE);
		captureSettings.setLayout(new GridLayout(4,false));
		captureSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		//The live view check button
		livePreviewButton = new Button(captureSettings,SWT.CHECK);
		livePreviewButton.setText(Messages.CaptureControlComposite_11);
		livePreviewButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		// The checkbox starts in the controller's preview state; its listener is attached at the
		// end because it needs the hint label created last.
		livePreviewButton.setSelection(controller.isLivePreview());
		
		//Check button for auto capture mode
		presetButton = new Button(captureSettings, SWT.CHECK);
		presetButton.setText(Messages.CaptureControlComposite_16);
		presetButton.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
		presetButton.addSelectionListener(new CaptureModeSelectionListener(this));
		
		GridData leftAlignmentData = new GridData(SWT.FILL, SWT.FILL, false, true);
		leftAlignmentData.verticalAlignment = SWT.CENTER;
		leftAlignmentData.widthHint = labelWidth;
		Label firstValueLabel = new Label(captureSettings, SWT.NONE);
		firstValueLabel.setLayoutData(leftAlignmentData);
		firstValueLabel.setText(Messages.CaptureControlComposite_12 + ":");
		
		GridData textData = new GridData();
		textData.widthHint = textWidth;
		firstValueText = new Text(captureSettings, SWT.BORDER);
		firstValueText.setLayoutData(textData);
		// Each text starts with the same controller value as its scale; the key listener keeps the
		// two in step afterwards.
		firstValueText.setText(String.valueOf(controller.getWindowCenter()));
		firstValueText.addKeyListener(new FirstValueKeyListener(this));
		
		GridData defaultDistanceData = new GridData(SWT.FILL, SWT.CENTER, true,false,2,1);
		
		firstScale = new Scale(captureSettings, SWT.NONE);
		firstScale.setMinimum(0);
		firstScale.setMaximum(controller.getContrastRange());
		firstScale.setSelection(controller.getWindowCenter());
		firstScale.setLayoutData(defaultDistanceData);
		firstScale.addSelectionListener(new FirstValueSelectionListener(this));
		
		Label secondValueLabel = new Label(captureSettings, SWT.NONE);
		secondValueLabel.setLayoutData(leftAlignmentData);
		secondValueLabel.setText(Messages.CaptureControlComposite_13 + ":");

		secondValueText = new Text(captureSettings, SWT.BORDER);
		secondValueText.setLayoutData(textData);
		secondValueText.setText(String.valueOf(controller.getWindowWidth()));
		secondValueText.addKeyListener(new SecondValueKeyListener(this));
		
		secondScale = new Scale(captureSettings, SWT.NONE);
		secondScale.setMaximum(controller.getContrastRange());
		secondScale.setMinimum(0);
		secondScale.setSelection(controller.getWindowWidth());
		secondScale.setLayoutData(defaultDistanceData);
		secondScale.addSelectionListener(new SecondValueSelectionListener(this));
		
		Label thirdValueLabel = new Label(captureSettings, SWT.NONE);
		thirdValueLabel.setLayoutData(leftAlignmentData);
		thirdValueLabel.setText(Messages.CaptureControlComposite_14 + ":");

		thirdValueText = new Text(captureSettings, SWT.BORDER);
		thirdValueText.setLayoutData(textData);
		thirdValueText.setText(String.valueOf(controller.getMinValue()));
		thirdValueText.addKeyListener(new ThirdValueKeyListener(this));
		
		thirdScale = new Scale(captureSettings, SWT.NONE);
		thirdScale.setLayoutData(defaultDistanceData);
		thirdScale.setSelection(Math.round(controller.getMinValue()));
		thirdScale.addSelectionListener(new ThirdValueSelectionListener(this));
		
		Label fourthValueLabel = new Label(captureSettings, SWT.NONE);
		fourthValueLabel.setLayoutData(leftAlignmentData);
		fourthValueLabel.setText(Messages.CaptureControlComposite_15 + ":");

		fourthValueText = new Text(captureSettings, SWT.BORDER);
		fourthValueText.setLayoutData(textData);
		fourthValueText.setText(String.valueOf(controller.getMaxValue()));
		fourthValueText.addKeyListener(new FourthValueKeyListener(this));
		
		fourthScale = new Scale(captureSettings, SWT.NONE);
		fourthScale.setLayoutData(defaultDistanceData);
		fourthScale.setSelection(Math.round(controller.getMaxValue()));
		fourthScale.addSelectionListener(new FourthValueSelectionListener(this));
		
		GridData labelLayoutData =new GridData(SWT.FILL, SWT.FILL,true,true,4,1); 
		labelLayoutData.widthHint = 300;
		
		Label liveviewHint = new Label(captureSettings, SWT.WRAP);
		liveviewHint.setFont(JFaceResources.getDialogFont());
		liveviewHint.setForeground(ColorConstants.red);
		liveviewHint.setLayoutData(labelLayoutData);
		// The red hint shows the live-preview message only while preview is on, and a single space
		// otherwise.
		liveviewHint.setText(controller.isLivePreview()?Messages.CompositeControlCapture_3:" ");
		
		livePreviewButton.addSelectionListener(new LivePreviewSelectionListener(this, liveviewHint));
	}

	/**
	 * Recomputes the four rows from the controller's cut-offs (getMinValue, getMaxValue) and
	 * defaults (getDefaultMin, getDefaultMax). The scale passed as current is the one the user
	 * just moved, so its block is skipped and its value is not overwritten; null refreshes all
	 * four. With forUpdate set, each scale's range is reset and its selection placed at the
	 * midpoint or a default bound, replaced by the controller value only when
	 * CaptureComposite.traceEnabled is set; without forUpdate, selections and texts follow the
	 * controller. The first two blocks also write a derived width and center back into the
	 * controller.
	 */
	void syncControls(Scale current, boolean forUpdate) {
		//Histogram	
		updateHistogramRange();
		
		double max = controller.getContrastRange();
		double minIntensityAct = controller.getMinValue();
		double maxIntensityAct = controller.getMaxValue();
		double minIntensityDefault = controller.getDefaultMin();
		double maxIntensityDefault =  controller.getDefaultMax();
		
		// Width from how much of the default range the cut-offs cover. With contrast range 256 and
		// defaults 0..255, cut-offs 0..255 give ratio 1 and width 128; cut-offs 50..100 give ratio
		// 5.1, so 652.8 exceeds 128 and the second formula yields 256 - (50/255)*128, about 230.
		// Narrower cut-offs thus give widths between half and max, and equal cut-offs make the
		// ratio infinite and the width equal to max.
		if(current == null || current != secondScale){
			double half = max/2;
			double delta = maxIntensityDefault - minIntensityDefault;
			double deltaAct = maxIntensityAct - minIntensityAct;
			double percentage = delta / deltaAct;
			double newMax = percentage * half;
			if (newMax > half){
				newMax = (deltaAct / delta) * half;
				newMax = max - newMax;
			}
			controller.setWindowWidth((int)newMax);
			if (forUpdate){
				secondScale.setMinimum(0);
				secondScale.setMaximum((int)max);
				secondScale.setSelection((int)max/2);
				secondValueText.setText(String.valueOf((int)max/2));
				if (CaptureComposite.traceEnabled){
					secondScale.setSelection(controller.getWindowWidth());
					secondValueText.setText(String.valueOf(controller.getWindowWidth()));
				}
			} else {
				secondScale.setSelection(controller.getWindowWidth());
				secondValueText.setText(String.valueOf(controller.getWindowWidth()));
			}
		}
	
		// Center from where the cut-offs' midpoint sits in the default range, inverted. Cut-offs
		// 50..100 in defaults 0..255 with range 256 have midpoint 75, fraction 75/255 ≈ 0.294, so
		// the center is (int)(256 * 0.706) = 180; the full range gives 128. A midpoint above the
		// default maximum makes the fraction exceed 1 and the center negative.
		if (current == null || current != firstScale) { 
			double halfmax = (maxIntensityAct - minIntensityAct);
			halfmax = halfmax /2;
			double currentMeanValue = minIntensityAct + halfmax;
			double speed = (currentMeanValue - minIntensityDefault);
			double percentage = speed / (maxIntensityDefault - minIntensityDefault);
			int count = (int)(max * (1-percentage));
			controller.setWindowCenter(count);

			if (forUpdate){
				firstScale.setMinimum(0);
				firstScale.setMaximum((int)max);
				firstScale.setSelection((int)(max / 2));
				firstValueText.setText(String.valueOf(((int)max) / 2));
				if (CaptureComposite.traceEnabled){
					firstScale.setSelection(controller.getWindowCenter());
					firstValueText.setText(String.valueOf(controller.getWindowCenter()));
				}
			} else {
				firstScale.setSelection(controller.getWindowCenter());
				firstValueText.setText(String.valueOf(controller.getWindowCenter()));
			}
		}
		
		// The low and high cut-off rows show controller values directly; with forUpdate their
		// scales are re-ranged to the default bounds, and the int casts drop any fraction.
		if (current == null || current != thirdScale){
			if (forUpdate){
				thirdScale.setMinimum((int)minIntensityDefault);
				thirdScale.setMaximum((int)maxIntensityDefault);
				thirdScale.setSelection((int)minIntensityDefault);
				thirdValueText.setText(String.valueOf((int)minIntensityDefault));
				if (CaptureComposite.traceEnabled){
					thirdScale.setSelection((int)minIntensityAct);
					thirdValueText.setText(String.valueOf((int)minIntensityAct));
				}
			} else {
				thirdScale.setSelection((int)minIntensityAct);
				thirdValueText.setText(String.valueOf((int)minIntensityAct));
			}
		}
		
		if (current == null || current != fourthScale){
			if (forUpdate){
				fourthScale.setMinimum((int)minIntensityDefault);
				fourthScale.setMaximum((int)maxIntensityDefault);
				fourthScale.setSelection((int)maxIntensityDefault);
				fourthValueText.setText(String.valueOf((int)maxIntensityDefault));
				// This is the last block, so returning here only skips moving the scale to the
				// current high cut-off; with traceEnabled set it falls through like the non-update
				// path.
				if (!CaptureComposite.traceEnabled){
					return;
				}
			} 
			fourthScale.setSelection((int)maxIntensityAct);
			fourthValueText.setText(String.valueOf((int)maxIntensityAct));
		}		
	}
	
	/**
	 * Limits mark the current cut-offs and the range spans the default bounds; redraw makes the
	 * canvas repaint with them.
	 */
	private void updateHistogramRange(){
		histogram.setLowLimit(controller.getMinValue());
		histogram.setHighLimit(controller.getMaxValue());
		histogram.setRangeMax(controller.getDefaultMax());
		histogram.setRangeMin(controller.getDefaultMin());
		histogram.redraw();
	}
	
	/**
	 * Wraps the processor in an ImagePlus only to get its ImageStatistics; a null source or
	 * histogram does nothing, and a disposed composite drops the result.
	 */
	public void updateHistogram(ImageProcessor source) {
		if (histogram != null && source != null) {
			ImageStatistics ipStat = new ImagePlus(new String(), source).getStatistics();
			if (!this.isDisposed()){
				histogram.setStatistics(ipStat);
			}
		}
	}
	

	/**
	 * Controller events may arrive off the UI thread, so widget work runs through
	 * Display.syncExec, which blocks the caller until it finishes. The first event, or any event
	 * flagged as a new image, runs a full updateFromImage that resets scale ranges only for new
	 * images; initialUpdate is cleared inside the runnable, after that first refresh. Other events
	 * refresh only the histogram, skipped once this composite or the display is disposed. Only
	 * sources that are an LIAbstractControllerImage are handled, and that source, not the field,
	 * supplies the image.
	 */
	@Override
	public void imageDataChanged(final LIImageDataChangedEvent event) {
	if (event.getSource() instanceof LIAbstractControllerImage){
			final LIAbstractControllerImage controller = (LIAbstractControllerImage) event.getSource();
			if (initialUpdate || event.isNewImage()){
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						updateFromImage(controller.getImageProcessor(),event.isNewImage());
						initialUpdate = false;
					}
				});
				// updateFromImage already refreshed the histogram, so the method returns here
				// unless traceEnabled is set.
				if (!CaptureComposite.traceEnabled){
					return;
				}
			}
			
			if (!this.isDisposed() && !Display.getDefault().isDisposed()){
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						updateHistogram(controller.getImageProcessor());						
					}
				});
			}
			
		}
	}

	/**
	 * Only events from an LIAbstractControllerImage count. Preview turned on runs
	 * updateForLiveView, which also enables the checkbox once an image exists; preview off, or
	 * traceEnabled set, reaches the plain group-lock refresh.
	 */
	@Override
	public void liveViewChanged(LILiveViewChangedEvent event) {
		if (event.getSource() instanceof LIAbstractControllerImage){
			if (((LIAbstractControllerImage)event.getSource()).isLivePreview()){
				updateForLiveView();
				if (!CaptureComposite.traceEnabled){
					return;
				}
			}
			refreshGroupLock();
		}
	}

}
