/*
 * Holds the shared state and workflow for image-capturing hardware controllers. It keeps the
 * latest ImageJ frame, an optional brightness/contrast-adjusted copy, a capture mode that crops to
 * the full image, a client area or an ROI, a timer-driven live preview and three listener lists.
 * Subclasses supply captureImageData and getExposureTime and push frames in through
 * setImageProcessor, which updates the display range and then notifies listeners directly or
 * through applyBrightnessContrast. Settings move both ways with a DeviceInstance:
 * initGeneralControllerParameter reads them and must run before storeGeneralControllerParameter,
 * which captureImage triggers on every capture and which relies on the key list that init builds.
 */
package com.obnozo.labimage.devices.control.capture;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIDialogProgressMonitorLip;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeCreationListener;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeEvent;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedListener;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewListener;
import com.obnozo.labimage.devices.control.external.ui.LIDialogCaptureImage;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Subclasses must call initGeneralControllerParameter before any capture, and must deliver frames
 * through setImageProcessor so that cropping, brightness/contrast and events all see them.
 */
public abstract class AbstractImageController implements ILIHardwareController {

	/**
	 * Each key is computed once at class load by decode. The public keys are visible to other
	 * classes that read or write the same device settings.
	 */
	public static final String hideDialogSettingKey = decode(""); //$NON-NLS-1$
	public static final String captureModeSettingKey = decode(""); //$NON-NLS-1$
	public static final String roiXSettingKey = decode(""); //$NON-NLS-1$
	public static final String roiYSettingKey = decode(""); //$NON-NLS-1$
	public static final String roiWidthSettingKey = decode(""); //$NON-NLS-1$
	public static final String roiHeightSettingKey = decode(""); //$NON-NLS-1$
	public static final String brightnessContrastEnabledSettingKey = decode(""); //$NON-NLS-1$
	public static final String contrastSettingKey = decode(""); //$NON-NLS-1$
	public static final String windowCenterSettingKey = decode(""); //$NON-NLS-1$
	public static final String windowWidthSettingKey = decode(""); //$NON-NLS-1$
	public static final String minValueSettingKey = decode(""); //$NON-NLS-1$
	public static final String maxValueSettingKey = decode(""); //$NON-NLS-1$
	private static final String defaultMinSettingKey = decode(""); //$NON-NLS-1$
	private static final String defaultMaxSettingKey = decode(""); //$NON-NLS-1$
	private static final String configurationModeSettingKey = decode(""); //$NON-NLS-1$
	/**
	 * These three values feed getDeviceTypeImage and getDeviceTypeId.
	 */
	private static final String deviceTypeIconPath = decode(""); //$NON-NLS-1$
	private static final String pluginId = decode(""); //$NON-NLS-1$
	private static final String deviceTypeId = decode(""); //$NON-NLS-1$
	
	/**
	 * Selects the branch in getImageForCaptureMode and storeGeneralControllerParameter; any other
	 * value makes getImageForCaptureMode return null.
	 */
	public static final int MODE_FULL_IMAGE = 0;
	public static final int MODE_CLIENT_AREA = 1;
	public static final int MODE_ROI = 2;
	
	/**
	 * The latest raw frame, replaced by setImageProcessor and also by cropImage, which swaps in
	 * the cropped result.
	 */
	private ImageProcessor imageProcessor = null;
	/**
	 * The adjusted duplicate of imageProcessor; only applyBrightnessContrast replaces it, and only
	 * while the feature is enabled, so the raw frame is never altered by the filter.
	 */
	private ImageProcessor brightnessContrastImageProcessor = null;
	/**
	 * A java.util.Timer starts its background thread as soon as it is created; stopLivePreview
	 * cancels only the task, so the timer stays usable for a later start.
	 */
	private Timer livePreviewTimer = new Timer();
	private LivePreviewTask livePreviewTask;
	
	/**
	 * These are plain ArrayLists. fireImageDataChanged iterates a copy, so a listener may remove
	 * itself during that callback; the live-view and calibration loops iterate the live list,
	 * where doing so would throw ConcurrentModificationException.
	 */
	private List<LIImageDataChangedListener> imageDataListeners = new ArrayList<LIImageDataChangedListener>();
	private List<LILiveViewListener> liveViewListeners = new ArrayList<LILiveViewListener>();
	private List<LICalibrationSizeCreationListener> calibrationSizeListeners = new ArrayList<LICalibrationSizeCreationListener>();
	
	/**
	 * Null until setRoiToCrop is called; clientArea stays null until setClientAreaToCrop runs
	 * while a frame exists.
	 */
	private Rectangle roi;
	private Rectangle clientArea;
	private boolean livePreviewActive = false;
	private boolean busy = false;
	private boolean configurationMode = false;
	/**
	 * Milliseconds between live-preview captures; the first capture runs immediately.
	 */
	private int livePreviewInterval = 100;
	private int captureMode = MODE_FULL_IMAGE;
	
	// data for brightness & contrast
	private boolean brightnessContrastEnabled = false;
	/**
	 * Kept equal to defaultMax - defaultMin by initGeneralControllerParameter and updateMinMax.
	 * With the starting values 0 and 255 it is 255, so windowCenter and windowWidth below start at
	 * 127 through integer division.
	 */
	private int contrastRange = 255;
	private int windowCenter = contrastRange / 2;
	private int windowWidth = contrastRange / 2;
	private int minValue = 0;
	private int maxValue = 255;
	private int defaultMin = 0;
	private int defaultMax = 255;
	private int contrast = 0;

	// Counter of images set since the controller was created.
	private int imageCount = 0;
	
	/**
	 * Filled by registerGeneralSettingKeys; null until initGeneralControllerParameter has run.
	 */
	private List<String> generalSettingKeys;
	
	public static int instanceCount = 0;

	/**
	 * Creates a new Controller
	 */
	public AbstractImageController(){
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key that cycles with its index modulo 5, so applying the
		// same routine twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 67;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal keys share one String instance; comparisons elsewhere still use
		// equals.
		return new String(chars).intern();
	}

	@Override
	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	@Override
	public Image getDeviceTypeImage() {
		// createImage allocates a new SWT image on every call. SWT images hold operating-system
		// resources, so the caller owns the result and must dispose it.
		return AbstractUIPlugin
				.imageDescriptorFromPlugin(pluginId, deviceTypeIconPath).createImage();
	}

	@Override
	public String getDeviceTypeToolTip() {
		return Messages.LIAbstractControllerImage_0;
	}

	protected void addImageDataListener(LIImageDataChangedListener listener){
		this.imageDataListeners.add(listener);
	}

	protected void removeImageDataListener(LIImageDataChangedListener listener){
		this.imageDataListeners.remove(listener);
	}

	/**
	 * Synchronized, and it notifies listeners from a snapshot, so listeners added or removed
	 * during notification take effect only on the next event.
	 */
	private synchronized void fireImageDataChanged(LIImageDataChangedEvent liImageDataChangedEvent, boolean onlyBrightnessContrast){
		for(LIImageDataChangedListener imageDataListener : new ArrayList<LIImageDataChangedListener>(imageDataListeners)){
			imageDataListener.imageDataChanged(liImageDataChangedEvent);
		}
	}
	
	protected void addLiveViewListener(LILiveViewListener listener){
		this.liveViewListeners.add(listener);
	}

	protected void removeLiveViewListener(LILiveViewListener listener){
		this.liveViewListeners.remove(listener);
	}

	/**
	 * Not synchronized and uses the live list; startLivePreview and stopLivePreview are its
	 * callers.
	 */
	private void fireLiveViewChanged(LILiveViewChangedEvent liImageDataChangedEvent){
		for (Iterator<LILiveViewListener> iterator = liveViewListeners.iterator(); iterator.hasNext();) {
			LILiveViewListener listener = iterator.next();
			listener.liveViewChanged(liImageDataChangedEvent);
		}
	}

	protected void addCalibrationCreationListener(LICalibrationSizeCreationListener listener){
		this.calibrationSizeListeners.add(listener);
	}	
	
	protected void removeCalibrationCreationListener(LICalibrationSizeCreationListener listener){
		this.calibrationSizeListeners.remove(listener);
	}	

	/**
	 * Synchronized on the controller, the same lock as fireImageDataChanged, so the two kinds of
	 * notification never run at the same time.
	 */
	protected synchronized void fireEventCalibrationSizeCreation(LICalibrationSizeEvent event){
		for(LICalibrationSizeCreationListener l : calibrationSizeListeners){
			l.createCalibrationSize(event);
		}
	}
	
	/**
	 * Closes the controller by stopping the live preview.
	 */
	@Override
	public void closeController() {
		// Closing only cancels the live-preview task; the frames, listeners and timer remain.
		stopLivePreview();
	}
	
	/**
	 * Initializes all general parameters.
	 * 
	 * @param settings // -settings from device instance
	 */
	protected void initGeneralControllerParameter(List<Setting> settings) {
		// The key list is rebuilt first so that clearGeneralSettingValues, reached later through
		// storeGeneralControllerParameter, can find it.
		registerGeneralSettingKeys();
		// A local rectangle starting at (0,0,0,0); settings fill its fields one by one, and it
		// becomes the ROI only if the check after the loop accepts it.
		Rectangle roi = new Rectangle();
		// When a key appears more than once, the later setting wins. String values go through
		// Integer.parseInt, which throws NumberFormatException on non-numeric text; empty strings,
		// the form left by the clear methods, are skipped and leave the current values in place.
		for (Iterator<Setting> iterator = settings.iterator(); iterator.hasNext();) {
			Setting setting = iterator.next();
			if(setting.getKey().equals(captureModeSettingKey) && setting.getValue() instanceof SettingValueInt){
				setCaptureMode(((SettingValueInt)setting.getValue()).getValueInt());
			}
			else if(setting.getKey().equals(roiXSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				roi.x = Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
			}
			else if(setting.getKey().equals(roiYSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				roi.y = Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
			}
			else if(setting.getKey().equals(roiWidthSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				roi.width = Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
			}
			else if(setting.getKey().equals(roiHeightSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				roi.height = Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
			}
			else if(setting.getKey().equals(configurationModeSettingKey) && setting.getValue() instanceof SettingValueBoolean){
				setConfigurationMode(((SettingValueBoolean)setting.getValue()).isValueBoolean());
			}
			else if(setting.getKey().equals(brightnessContrastEnabledSettingKey) && setting.getValue() instanceof SettingValueBoolean){
				setBrightnessContrastEnabled(((SettingValueBoolean)setting.getValue()).isValueBoolean());
			}
			else if(setting.getKey().equals(contrastSettingKey) && setting.getValue() instanceof SettingValueInt){
				setContrast(((SettingValueInt)setting.getValue()).getValueInt());
			}
			else if(setting.getKey().equals(windowCenterSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				setWindowCenter(Integer.parseInt(((SettingValueString)setting.getValue()).getValueString()));
			}
			else if(setting.getKey().equals(windowWidthSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				setWindowWidth(Integer.parseInt(((SettingValueString)setting.getValue()).getValueString()));
			}
			else if(setting.getKey().equals(minValueSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				setMinValue(Integer.parseInt(((SettingValueString)setting.getValue()).getValueString()));
			}
			else if(setting.getKey().equals(maxValueSettingKey) && setting.getValue() instanceof SettingValueString && !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				setMaxValue(Integer.parseInt(((SettingValueString)setting.getValue()).getValueString()));
			}
			else if(setting.getKey().equals(defaultMinSettingKey) && setting.getValue() instanceof SettingValueInt){
				defaultMin = ((SettingValueInt)setting.getValue()).getValueInt();
			}
			else if(setting.getKey().equals(defaultMaxSettingKey) && setting.getValue() instanceof SettingValueInt){
				defaultMax = ((SettingValueInt)setting.getValue()).getValueInt();
			}
		}
		// Check values
		if(roi.x >= 0 && roi.y >= 0 && roi.width >= 10 && roi.height >= 10){
			setRoiToCrop(roi);
		}
		// The range is taken from the default bounds as they stand after loading: defaultMin 0 and
		// defaultMax 4095 give 4095, and without those settings the current field values are used.
		contrastRange = defaultMax - defaultMin;
	}
	
	/**
	 * These are the keys whose string values are blanked when brightness/contrast is off; the
	 * capture-mode, ROI and enable-flag keys are not in the list.
	 */
	private void registerGeneralSettingKeys() {
		generalSettingKeys = new ArrayList<String>();
		generalSettingKeys.add(contrastSettingKey);
		generalSettingKeys.add(windowCenterSettingKey);
		generalSettingKeys.add(windowWidthSettingKey);
		generalSettingKeys.add(minValueSettingKey);
		generalSettingKeys.add(maxValueSettingKey);
		generalSettingKeys.add(defaultMinSettingKey);
		generalSettingKeys.add(defaultMaxSettingKey);
	}
	
	/**
	 * Gets current imageProcessor.
	 * 
	 * @return // -imageProcessor
	 */
	protected ImageProcessor getImageProcessor() {
		return imageProcessor;
	}

	/**
	 * Sets a new image processor.
	 * 
	 * @param imageProcessor // -image processor
	 */
	protected void setImageProcessor(ImageProcessor imageProcessor) {
		// A null frame is ignored entirely: there is no count increment and no event.
		if(imageProcessor == null){
			return;
		}

		// On the very first frame there is nothing to compare against, so bitdepthChanged stays
		// false.
		boolean bitdepthChanged = false;
		if(this.imageProcessor != null){
			bitdepthChanged = this.imageProcessor.getBitDepth() != imageProcessor.getBitDepth();
		}
		// The range is recomputed when the bit depth changes or when the frame's rounded display
		// range differs from the stored defaults. An 8-bit frame showing 0..255 with defaults
		// 0/255 skips this step; a 16-bit frame showing 120..3900 goes through updateMinMax.
		if(bitdepthChanged || (int) Math.round(imageProcessor.getMin()) != this.defaultMin 
				|| (int) Math.round(imageProcessor.getMax()) != this.defaultMax){
			updateMinMax(imageProcessor);
		}
		// Always true for the first frame.
		boolean sizeChanged = (this.imageProcessor == null || 
				imageProcessor.getWidth() != this.imageProcessor.getWidth() || 
				imageProcessor.getHeight() != this.imageProcessor.getHeight());
		
		// The frame must be stored before applyBrightnessContrast, which duplicates
		// this.imageProcessor.
		this.imageProcessor = imageProcessor;
		
		imageCount+=1;
		
		// When the filter is on, updateBrightnessContrastProcessor fires the event, and its size
		// and depth flags compare against the previous adjusted copy rather than the previous raw
		// frame.
		if(brightnessContrastEnabled) {
			applyBrightnessContrast();
			return;
		}
		fireImageDataChanged(new LIImageDataChangedEvent(this, sizeChanged, bitdepthChanged), false);
	}
	
	/**
	 * Set min and max values and according contrast range.
	 * @param imageProcessor // - image to make modifications on
	 */
	private void updateMinMax(ImageProcessor imageProcessor) {
		// These hold the incoming display range, read before resetMinAndMax below can change it.
		double min = imageProcessor.getMin();
		double max = imageProcessor.getMax();
		// Colour images always use a display range of 0..255.
		if(imageProcessor instanceof ColorProcessor){
			min = 0;
			max = 255;
		}
		// For 16-bit and float data, resetMinAndMax recomputes the range from the pixel values,
		// and that range becomes the default; setMinAndMax below then restores the incoming
		// display range. For example, a ShortProcessor displayed at 0..65535 with pixels spanning
		// 100..4000 gets defaults 100/4000 and still displays at 0..65535.
		if((imageProcessor instanceof ShortProcessor) ||
				(imageProcessor instanceof FloatProcessor)){
			imageProcessor.resetMinAndMax();
			this.defaultMin = (int) Math.round(imageProcessor.getMin());
			this.defaultMax = (int) Math.round(imageProcessor.getMax());
		}
		else {
			this.defaultMin = 0;
			this.defaultMax = 255;
		}
		imageProcessor.setMinAndMax(min, max);
		// The current min and max are reset to the defaults, and the window is set to half the
		// range: defaults 100/4000 give range 3900, center 1950 and width 1950.
		setMinValue(getDefaultMin());
		setMaxValue(getDefaultMax());
		contrastRange = getDefaultMax() - getDefaultMin();
		this.windowCenter = contrastRange / 2;
		this.windowWidth = contrastRange / 2;
	}

	/**
	 * Gets current brightness & contrast image processor.
	 * 
	 * @return // -image processor
	 */
	protected ImageProcessor getBrightnessContrastImageProcessor() {
		return brightnessContrastImageProcessor;
	}
	
	private void updateBrightnessContrastProcessor(
			ImageProcessor brightnessContrastImageProcessor) {
		// A null argument, passed when the feature is switched off, keeps the stored copy and
		// fires an event with both flags false so listeners redraw.
		boolean sizeChanged = false;
		boolean bitdepthChanged = false;
		if(brightnessContrastImageProcessor != null){
			sizeChanged = (this.brightnessContrastImageProcessor == null || 
					brightnessContrastImageProcessor.getWidth() != this.brightnessContrastImageProcessor.getWidth() || 
					brightnessContrastImageProcessor.getHeight() != this.brightnessContrastImageProcessor.getHeight());
			bitdepthChanged = this.brightnessContrastImageProcessor != null
					&& this.brightnessContrastImageProcessor.getBitDepth() != brightnessContrastImageProcessor.getBitDepth();
			this.brightnessContrastImageProcessor = brightnessContrastImageProcessor;
		}
		fireImageDataChanged(new LIImageDataChangedEvent(this, sizeChanged, bitdepthChanged), true);
	}

	/**
	 * Applies Brightness & contrast to current image and updates image processor. 
	 */
	public void applyBrightnessContrast() {
		// With no frame yet there is nothing to adjust; no event is fired.
		if(imageProcessor == null) {
			return;
		}
		if(brightnessContrastEnabled) {
			// The filter works on a duplicate, so the raw frame is kept and can be filtered again
			// with new parameters.
			ImageProcessor duplicate = imageProcessor.duplicate();
			LIBrightnessContrastFilter brightnessContrastFilter = new LIBrightnessContrastFilter(windowCenter, windowWidth, minValue, maxValue, defaultMin, defaultMax, contrastRange, contrast);
			brightnessContrastFilter.doApply(duplicate);
			// The filter's resulting bounds are read back into the fields, so the values stored in
			// the settings match what was applied.
			this.minValue = (int) Math.round(brightnessContrastFilter.getMin());
			this.maxValue = (int) Math.round(brightnessContrastFilter.getMax());
			this.defaultMin = (int) Math.round(brightnessContrastFilter.getDefaultMin());
			this.defaultMax = (int) Math.round(brightnessContrastFilter.getDefaultMax());
			updateBrightnessContrastProcessor(duplicate);
		}
	}

	/**
	 * This method will capture the image data and depending on the client area (roi, clientArea, full image...)
	 * an 2d image will respond which will be displayed afterwards to the user. If the dialog is not hidden,
	 * a dialog instance will open.
	 * 
	 * @param deviceInstance // the add device instance
	 * @param deviceInstances // list with all device instances
	 * @return // -the captured image, or null if the dialog was cancelled
	 */
	protected ImagePlus captureImage(DeviceInstance deviceInstance, List<ILIHardwareController> deviceInstances){
		// With the dialog hidden, capture happens directly; otherwise the dialog path returns null
		// on cancel.
		if(hideDialog(deviceInstance)){
			return captureWithProgress(deviceInstance);
		}
		return captureWithDialog(deviceInstance, deviceInstances);
	}
	
	/**
	 * Checks if the dialog for adding images to instances should be show or should just capture an image.
	 * 
	 * @param deviceInstance // -the added device instance
	 * @return // -true if it should hide dialog, false otherwise
	 */
	protected boolean hideDialog(DeviceInstance deviceInstance) {
		// A missing or non-boolean setting counts as false, which means the dialog is shown.
		SettingValue settingsValue = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), hideDialogSettingKey);
		if(settingsValue instanceof SettingValueBoolean){
			return ((SettingValueBoolean) settingsValue).isValueBoolean();
		}
		return false;
	}
	
	/**
	 * Captures an image from the hardware and displays a progress monitor dialog if the default desktop
	 * perspective is active or the device instance is in calibration mode.
	 * 
	 * @param deviceInstance // -the handled device instance
	 * @return // -capture image depending on client area model data
	 */
	private ImagePlus captureWithProgress(final DeviceInstance deviceInstance) {
		// A one-element array lets the anonymous runnable pass its result out, because locals
		// captured by an inner class must be effectively final.
		final ImagePlus[] capturedImage = new ImagePlus[1];
		// A progress dialog is shown only in these two cases; otherwise the capture runs on the
		// calling thread with a null monitor.
		if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated() || LIHelperDevices.isCalibrationMode(deviceInstance)) {
			LIDialogProgressMonitorLip progressDialog = new LIDialogProgressMonitorLip(LIHelperPlatform.getDisplay().getActiveShell(), false);
			try {
				// In the JFace run(fork, cancelable, runnable) call, these arguments run the
				// capture on a separate thread and offer no cancel. On failure an error message is
				// shown and the result stays null.
				progressDialog.run(true, false, new IRunnableWithProgress() {
					public void run(final IProgressMonitor monitor) {
						capturedImage[0] = captureWithMonitor(monitor, deviceInstance);
					}
				});
			} catch (InvocationTargetException e) {
				LIHelperHardware.openErrorMessage(Messages.Error_0, Messages.AbstractControllerImage_1, e.getMessage());
			} catch (InterruptedException e) {
				LIHelperHardware.openErrorMessage(Messages.Error_0, Messages.AbstractControllerImage_1, e.getMessage());
			} finally {
				// The monitor is marked done in every case, including after an error.
				progressDialog.getProgressMonitor().done();
			}
		} else {
			capturedImage[0] = captureWithMonitor(null, deviceInstance);
		}
		return capturedImage[0];
	}

	private ImagePlus captureWithMonitor(IProgressMonitor monitor, DeviceInstance deviceInstance) {
		LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, Messages.AbstractControllerImage_0, -1, false, true));
		final int exposureTime = this.getExposureTime();
		// A countdown runs only for exposures longer than one second. At 3500 ms the loop posts
		// messages for remaining 3500, 2500, 1500 and 500 ms, shown as 3, 2, 1 and 0 of 3 seconds,
		// and then posts the plain capture message. The thread is never joined, so it runs on its
		// own schedule alongside the capture.
		if (exposureTime > 1000) {
			// count down the remaining exposure time once per second
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int remaining = exposureTime; remaining > 0; remaining -= 1000) {
						LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, new Object(), NLS.bind(Messages.AbstractControllerImage_7, (exposureTime / 1000), (remaining / 1000)), -1, true, false));
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, new Object(), Messages.AbstractControllerImage_0, -1, true, false));
				}
			}).start();
		}
		// getImageForCaptureMode reads imageProcessor, so the new frame must be set by the time
		// captureImageData returns; otherwise the previous frame, or null, is used.
		this.captureImageData(true);
		ImagePlus resultImage = getImageForCaptureMode(deviceInstance);
		return resultImage;
	}

	/**
	 * Captures the image with a dialog and returns the image.
	 * @param deviceInstance // -the device instance
	 * @param deviceInstances // -all added device instances
	 * @return // -the captured image, or null if the dialog was cancelled
	 */
	private ImagePlus captureWithDialog(final DeviceInstance deviceInstance, List<ILIHardwareController> deviceInstances) {
		LIDialogCaptureImage dialogCaptureImage = new LIDialogCaptureImage(deviceInstance, deviceInstances);
		// On OK the image is built from the current frame; on any other result no settings are
		// stored.
		if (dialogCaptureImage.open() == Dialog.OK) {
			return getImageForCaptureMode(deviceInstance);
		} else {
			return null; 
		}
	}

	/**
	 * Internal method which checks our capture image mode and by depending on mode
	 * reads the image data and returns the value.
	 * 
	 * @param deviceInstance // -the handled device instance
	 * @return // -the 2d image response
	 */
	private ImagePlus getImageForCaptureMode(DeviceInstance deviceInstance) {
		// Settings are written before the image is built, even when the result turns out to be
		// null.
		storeGeneralControllerParameter(deviceInstance);
		switch (captureMode) {
		case MODE_FULL_IMAGE:
			return getFullImage();
		case MODE_CLIENT_AREA:
			return getClientAreaImage(deviceInstance);
		case MODE_ROI:
			return getRoiImage();
		}
		return null;
	}
	
	/**
	 * Stores general controller parameter to device instance model.
	 * 
	 * @param deviceInstance // -the handled device instance
	 */
	protected void storeGeneralControllerParameter(DeviceInstance deviceInstance) {
		// A missing setting is created; an existing integer setting is updated; a setting with
		// another value type is left as it is.
		Setting setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, captureModeSettingKey);
		if(setting == null){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(captureModeSettingKey, captureMode));
		} else if (setting.getValue() instanceof SettingValueInt){
			((SettingValueInt) setting.getValue()).setValueInt(captureMode);
		}
		// Full-image mode blanks the ROI strings instead of removing the settings; the client-area
		// rectangle is stored under the same ROI keys.
		switch(captureMode) {
			case MODE_CLIENT_AREA:
				storeRoiSettings(deviceInstance, clientArea);
				break;
			case MODE_ROI:
				storeRoiSettings(deviceInstance, roi);
				break;
			case MODE_FULL_IMAGE:
				clearRoiSettingValues(deviceInstance);
				break;
			default:
				break;
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, brightnessContrastEnabledSettingKey);
		if(setting == null){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(brightnessContrastEnabledSettingKey, brightnessContrastEnabled));
		} else {
			((SettingValueBoolean) setting.getValue()).setValueBoolean(brightnessContrastEnabled);
		}
		// When the feature is disabled, only string-valued general keys are blanked, so integer
		// values such as the contrast and the defaults keep their last values.
		if(brightnessContrastEnabled) {
			storeBrightnessContrastSettings(deviceInstance);
		} else {
			clearGeneralSettingValues(deviceInstance);
		}
	}
	
	/**
	 * Contrast and the default bounds are stored as integers, while the window and min/max values
	 * are stored as strings. This matches the types initGeneralControllerParameter accepts when it
	 * reads them back.
	 */
	private void storeBrightnessContrastSettings(DeviceInstance deviceInstance) {
		Setting setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, contrastSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueInt)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(contrastSettingKey, contrast));
		} else {
			((SettingValueInt) setting.getValue()).setValueInt(contrast);
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, windowCenterSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueString)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(windowCenterSettingKey, String.valueOf(windowCenter)));
		} else {
			((SettingValueString) setting.getValue()).setValueString(String.valueOf(windowCenter));
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, windowWidthSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueString)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(windowWidthSettingKey, String.valueOf(windowWidth)));
		} else {
			((SettingValueString) setting.getValue()).setValueString(String.valueOf(windowWidth));
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, minValueSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueString)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(minValueSettingKey, String.valueOf(minValue)));
		} else {
			((SettingValueString) setting.getValue()).setValueString(String.valueOf(minValue));
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, maxValueSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueString)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(maxValueSettingKey, String.valueOf(maxValue)));
		} else {
			((SettingValueString) setting.getValue()).setValueString(String.valueOf(maxValue));
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, defaultMinSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueInt)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(defaultMinSettingKey, defaultMin));
		} else {
			((SettingValueInt) setting.getValue()).setValueInt(defaultMin);
		}
		setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, defaultMaxSettingKey);
		if(setting == null || !(setting.getValue() instanceof SettingValueInt)){
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(defaultMaxSettingKey, defaultMax));
		} else {
			((SettingValueInt) setting.getValue()).setValueInt(defaultMax);
		}
	}

	/**
	 * Blanked strings are skipped by the isEmpty guards on the next load, so the field defaults
	 * apply.
	 */
	private void clearGeneralSettingValues(DeviceInstance deviceInstance) {
		for (Iterator<Setting> iterator = deviceInstance.getSettings().iterator(); iterator.hasNext();) {
			Setting setting = iterator.next();
			if(generalSettingKeys.contains(setting.getKey()) && setting.getValue() instanceof SettingValueString){
				((SettingValueString)setting.getValue()).setValueString(new String());
			}
		}
	}

	/**
	 * Only string-valued settings under the four ROI keys are blanked; on the next load the ROI
	 * stays at width 0 and is rejected.
	 */
	private void clearRoiSettingValues(DeviceInstance deviceInstance) {
		for (Iterator<Setting> iterator = deviceInstance.getSettings().iterator(); iterator.hasNext();) {
			Setting setting = iterator.next();
			if(!(setting.getValue() instanceof SettingValueString)){
				continue;
			}
			if(setting.getKey().equals(roiXSettingKey) 
					|| setting.getKey().equals(roiYSettingKey)
					|| setting.getKey().equals(roiWidthSettingKey)
					|| setting.getKey().equals(roiHeightSettingKey)){
				((SettingValueString)setting.getValue()).setValueString(new String());
			}
		}
	}

	/**
	 * Stores roi (x, y, width, height) to model.
	 * 
	 * @param deviceInstance // -the handled device instance
	 * @param roi // -the roi to save
	 */
	private void storeRoiSettings(DeviceInstance deviceInstance, Rectangle roi) {
		// An invalid rectangle writes nothing, so the previously stored ROI values remain.
		if(roi.x >= 0 && roi.y >= 0 && roi.width >= 10 && roi.height >= 10){
			Setting settingFromDeviceInstance = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, AbstractImageController.roiXSettingKey);
			if(settingFromDeviceInstance == null || !(settingFromDeviceInstance.getValue() instanceof SettingValueString)){
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(AbstractImageController.roiXSettingKey, roi.x));
			} else {
				((SettingValueString) settingFromDeviceInstance.getValue()).setValueString(String.valueOf(roi.x));
			}
			settingFromDeviceInstance = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, AbstractImageController.roiYSettingKey);
			if(settingFromDeviceInstance == null || !(settingFromDeviceInstance.getValue() instanceof SettingValueString)){
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(AbstractImageController.roiYSettingKey, roi.y));
			} else {
				((SettingValueString) settingFromDeviceInstance.getValue()).setValueString(String.valueOf(roi.y));
			}
			settingFromDeviceInstance = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, AbstractImageController.roiWidthSettingKey);
			if(settingFromDeviceInstance == null || !(settingFromDeviceInstance.getValue() instanceof SettingValueString)){
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(AbstractImageController.roiWidthSettingKey, roi.width));
			} else {
				((SettingValueString) settingFromDeviceInstance.getValue()).setValueString(String.valueOf(roi.width));
			}
			settingFromDeviceInstance = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, AbstractImageController.roiHeightSettingKey);
			if(settingFromDeviceInstance == null || !(settingFromDeviceInstance.getValue() instanceof SettingValueString)){
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(AbstractImageController.roiHeightSettingKey, roi.height));
			} else {
				((SettingValueString) settingFromDeviceInstance.getValue()).setValueString(String.valueOf(roi.height));
			}
		}
	}

	/**
	 * Gets the collected 2d image.
	 * 
	 * @return // -collected 2d image.
	 */
	private ImagePlus getFullImage() {
		// The image gets an empty title and wraps the stored processor itself.
		if(imageProcessor != null){
			return new ImagePlus(new String(), imageProcessor);
		}
		return null;
	}

	/**
	 * Gets the client area image.
	 * 
	 * @param deviceInstance // -the handled device instance
	 * @return // -the image depending on the selected client area
	 */
	private ImagePlus getClientAreaImage(DeviceInstance deviceInstance) {
		// If the area is empty or no frame exists, the full image is returned instead.
		if(imageProcessor != null && clientArea.width > 0 && clientArea.height > 0){
			return cropImage(clientArea);
		}
		return getFullImage();
	}

	/**
	 * Gets the part of the collected image inside the roi. If no valid roi is set, a message
	 * is shown and the full image is returned.
	 * 
	 * @return // -the sub image depending on the selection or else the full image is returned
	 */
	private ImagePlus getRoiImage() {
		if(imageProcessor != null && roi.width > 0 && roi.height > 0){
			return cropImage(roi);
		}
		// The user is informed that no usable ROI exists before the whole frame is returned.
		LIHelperPlatform.openMessageInDisplaySync(4, Messages.ImageImportController_2, Messages.ImageImportController_3);
		return getFullImage();
	}

	/**
	 * Internal helper method which cuts a sub part from the image and returns the response.
	 * 
	 * @param crop // definies the sub part from the source image.
	 * @return // -the processed image
	 */
	private ImagePlus cropImage(Rectangle crop) {
		// crop uses the ROI set on the processor. The stored processor is then replaced by the
		// cropped one, so later calls work on the cropped image until the next frame arrives.
		imageProcessor.setRoi(crop);
		imageProcessor = imageProcessor.crop();
		imageProcessor.resetRoi();
		return new ImagePlus(new String(), imageProcessor);
	}

	/**
	 * The caller's rectangle is stored by reference, so later changes to it change the ROI.
	 */
	protected void setRoiToCrop(Rectangle roi) {
		this.roi = roi;
	}	

	protected Rectangle getRoi(){
		return this.roi;
	}	

	/**
	 * Ignored if no frame exists yet. The rectangle is stored first and then clamped in place,
	 * which also modifies the caller's object: (-5, -5, 2000, 2000) on a 1024x768 frame becomes
	 * (0, 0, 1024, 768).
	 */
	protected void setClientAreaToCrop(Rectangle clientArea){
		if(imageProcessor == null){
			return;
		}
		this.clientArea = clientArea;
		if(clientArea.x < 0){
			clientArea.x = 0;
		}
		if(clientArea.y < 0){
			clientArea.y= 0;
		}
		if(clientArea.width > imageProcessor.getWidth()){
			clientArea.width = imageProcessor.getWidth();
		}
		if(clientArea.height > imageProcessor.getHeight()){
			clientArea.height = imageProcessor.getHeight();
		}
	}	

	/**
	 * A fresh task is scheduled on each call, running at once and then every livePreviewInterval
	 * milliseconds; listeners are notified afterwards.
	 */
	protected void startLivePreview(){
		livePreviewTask = new LivePreviewTask();
		livePreviewTimer.schedule(livePreviewTask, 0, livePreviewInterval);
		livePreviewActive  = true;
		fireLiveViewChanged(new LILiveViewChangedEvent(this));
	}

	/**
	 * Cancelling stops future runs, but a capture already in progress finishes. Listeners are
	 * notified even if no task was running.
	 */
	protected void stopLivePreview(){
		if(livePreviewTask != null){
			livePreviewTask.cancel();
		}
		livePreviewActive = false;
		fireLiveViewChanged(new LILiveViewChangedEvent(this));
	}
	
	protected boolean isLivePreview() {
		return livePreviewActive;
	}

	protected boolean isConfigurationMode() {
		return configurationMode;
	}

	protected void setConfigurationMode(boolean configurationMode) {
		this.configurationMode = configurationMode;
	}

	/**
	 * Live preview passes false and direct capture passes true, both autoboxed to Boolean.
	 */
	public abstract void captureImageData(Object showProgress);

	protected boolean isBusy() {
		return busy;
	}

	protected void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Gets the time in ms the image should be exposured.
	 * 
	 * @return // -the exposure time in ms
	 */
	public abstract int getExposureTime();

	/**
	 * Runs on the Timer thread, so frames produced by live preview reach setImageProcessor and the
	 * listeners off the UI thread.
	 */
	class LivePreviewTask extends TimerTask {
		@Override
		public void run() {
			captureImageData(false);
		}
	}

	public int getCaptureMode() {
		return captureMode;
	}

	public void setCaptureMode(int captureMode) {
		this.captureMode = captureMode;
	}
	
	public boolean isBrightnessContrastEnabled() {
		return brightnessContrastEnabled;
	}
	
	/**
	 * While live preview runs, only the flag changes and the next frame applies it. Otherwise the
	 * filter is applied now, or a null update fires an event so listeners fall back to the raw
	 * frame.
	 */
	public void setBrightnessContrastEnabled(boolean brightnessContrastEnabled) {
		this.brightnessContrastEnabled = brightnessContrastEnabled;
		if(!livePreviewActive) {
			if(brightnessContrastEnabled) {
				applyBrightnessContrast();
				return;
			}
			updateBrightnessContrastProcessor((ImageProcessor) null);
		} 
	}

	public int getContrastRange() {
		return contrastRange;
	}

	public int getWindowCenter() {
		return windowCenter;
	}

	/**
	 * None of the window, min, max or contrast setters reapply the filter; call
	 * applyBrightnessContrast afterwards to see the change.
	 */
	public void setWindowCenter(int windowCenter) {
		this.windowCenter = windowCenter;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public int getDefaultMin() {
		return defaultMin;
	}
	
	public int getDefaultMax() {
		return defaultMax;
	}
	
	public void setContrast(int contrast) {
		this.contrast = contrast;
	}
	
	public int getContrast() {
		return contrast;
	}
	
	/**
	 * Counts only the non-null frames accepted by setImageProcessor since construction.
	 */
	protected int getImageCount() {
		return imageCount;
	}
}
