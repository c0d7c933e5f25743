/*
 * Drives one camera through the AdapterAtik singleton for the image controller framework.
 * initController loads two native libraries, chosen by operating system and a system property,
 * opens the camera with a log file path, then initCameraParameters reads exposure, subframe,
 * binning and cooling from the device instance settings. captureImageData pulls one frame from the
 * adapter, turns its bytes into an ImageJ processor chosen by bit depth, and passes it to
 * setImageProcessor. The geometry arrays, exposure time and camera info are filled by
 * initCameraParameters and cleared by closeController. The static CameraControlPanel.fallbackMode
 * and openCount steer several branches and are shared by every instance.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.atik.camera.core.Activator;
import com.obnozo.labimage.devices.atik.camera.core.external.Messages;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;

import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;


public class AtikCameraController extends LIAbstractControllerImage {
	
	// setting keys from device instance file for controller
	public static final String exposureSettingKey;
	public static final String binningXSettingKey;
	public static final String temperatureSettingKey;
	public static final String coolingSettingKey;
	/**
	 * Key whose non-empty string value gives the horizontal binning read in initCameraParameters.
	 */
	public static final String binningXSettingKey2;
	public static final String binningYSettingKey;
	public static final String subFrameXSettingKey;
	public static final String subFrameYSettingKey;
	public static final String subFrameWidthSettingKey;
	public static final String subFrameHeightSettingKey;
	
	// progress step for showProgressInformation
	protected final static int progressStep = 10;
	
	// cameras image settings:
	private int[] imageResolutionMax = null;
	/**
	 * Subframe exactly as the adapter's get or set call returns it; null until
	 * initCameraParameters runs and again after closeController.
	 */
	private int[] imageSubFrame = null;
	/**
	 * Holds {binningX, binningY}; it is replaced only when the adapter's setBinningPoint returns
	 * 0, otherwise the previous value stays.
	 */
	private int[] binningPoint = null;
	
	private final static String logFileName;

	private DeviceInstance deviceInstance = null;
	
	/**
	 * Passed to every adapter call; nothing in this class changes it.
	 */
	int cameraId = 0;
	/**
	 * A negative value marks "not set"; initCameraParameters replaces any negative value with
	 * 1000.
	 */
	private int exposureTime = -1;
	
	private CameraAtik cameraInfo;
	
	// cooling settings
	private boolean cooling = false;
	/**
	 * Integer.MIN_VALUE means no temperature setting was read, and cooling is then not started at
	 * init.
	 */
	private int temperature = Integer.MIN_VALUE;
	
	/**
	 * Raised by initController only after a successful open in fallback mode; once nonzero, the
	 * constructor flips the fallback mode.
	 */
	public static int openCount = 0;
	
	public static int start = 0;
	
	
	/**
	 * The fallback flag is copied before the flip, so the new value is the inverse of the value
	 * seen on entry. Once openCount is nonzero, each construction inverts the shared flag, so
	 * successive controllers alternate between the two modes.
	 */
	public AtikCameraController(DeviceInstance deviceInstance) {
		super();
		boolean fallbackMode = CameraControlPanel.fallbackMode;

		this.deviceInstance = deviceInstance;

		// toggle fallback mode once a camera was opened in fallback mode
		if (openCount != 0)
			CameraControlPanel.fallbackMode = !fallbackMode;
	}

	private static final String[] libraryStrings;
	// strings are stored encoded and decoded when the class is loaded
	static {
		exposureSettingKey = decode("");
		subFrameHeightSettingKey = decode("");
		subFrameWidthSettingKey = decode("");
		subFrameXSettingKey = decode("");
		temperatureSettingKey = decode("");
		binningXSettingKey2 = decode("");
		logFileName = decode("");
		binningYSettingKey = decode("");
		binningXSettingKey = decode("");
		coolingSettingKey = decode("");
		subFrameYSettingKey = decode("");

		// Index 6 is matched against the OS name and index 5 names the system property. Indexes 2
		// and 7 are the property values compared, and indexes 3, 4, 1 and 0 are bundle entry
		// names. Index 8 goes into the log path error message.
		String[] strings = new String[9];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		libraryStrings = strings;
	}

	/** XORs every character with a repeating five value sequence */
	private static String decode(String encoded) {
		// toCharArray works on a copy, so the argument is left alone. Because XOR undoes itself,
		// the same masks also encode. Example: the character at index 7 uses 7 % 5 = 2, so mask
		// 29.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 8;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 24;
				break;
			default:
				mask = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the pooled instance, so equal keys share one String object.
		return new String(chars).intern();
	}

	/**
	 * Returns false when no library was loaded or the adapter fails to open the camera. A null log
	 * path ends the method before the camera is opened, returning the library result. Outside
	 * fallback mode, a successful open returns true right after initCameraParameters; otherwise
	 * control reaches the final error message.
	 */
	public boolean initController(IProgressMonitor monitor) {		
		boolean fallbackMode = CameraControlPanel.fallbackMode;
		//show progress information
		LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, Messages.ControllerImageAtikCamera_0, progressStep, true, false));
		
		// load native libraries
		String libName = selectNativeLibrary();
	
		// A null name means the OS check failed or a library could not be loaded.
		boolean success = libName==null? false: true;
		
		if (!success) {
			LIHelperHardware.openErrorMessage(Messages.Error, Messages.ControllerImageAtikCamera_1, null);
		}
		
		// get log file path
		String logFilePath = LIHelperDevices.getLogFilePath(logFileName);
		// Returns before openCamera is reached, so the camera stays closed whatever value is
		// returned.
		if (logFilePath == null) {
			LIHelperHardware.openErrorMessage(Messages.Error, Messages.ControllerImageAtikCamera_3
					+ libraryStrings[8] + Messages.ControllerImageAtikCamera_6, null);
			return success;
		}
		
		// show progress information
		LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, Messages.ControllerImageAtikCamera_2, progressStep, true, false));
		
		// open camera
		if (success) {
			// The adapter reports success as 0; any other code counts as failure and skips
			// parameter setup.
			success = (AdapterAtik.getInstance().openCamera(cameraId, logFilePath, libName) == 0);
		}
		if (success) {
			initCameraParameters(monitor);
			if (!fallbackMode) {
				return success;
			}
			openCount++;
		}

		LIHelperHardware.openErrorMessage(Messages.Error, Messages.ControllerImageAtikCamera_8, null);
		return success;
	}
	
	/**
	 * Returns the absolute path of the first library, or null. Both libraries must load, the first
	 * before the second. When neither property value matches, both names stay empty and
	 * loadLibrary returns null at once.
	 */
	private String selectNativeLibrary() {
		String libName = new String(), secondLibName = new String();;

		if (!Platform.getOS().contains(libraryStrings[6])) {
			LIHelperHardware.openErrorMessage(Messages.Error, Messages.ControllerImageAtikCamera_10, null);

			return null;
		}
		
		// getProperty yields null for an absent property, and equals(null) is false, so an absent
		// property never matches.
		boolean firstMatch = libraryStrings[2].equals(System.getProperties().getProperty(libraryStrings[5]));
		if (firstMatch) {
			libName = libraryStrings[3];
			secondLibName = libraryStrings[4];
		}
			
		// only checked if the first property value did not match, or in fallback mode
		if ((!firstMatch || CameraControlPanel.fallbackMode)
				&& libraryStrings[7].equals(System.getProperties().getProperty(libraryStrings[5]))) {
			// When this branch runs, its names replace any pair set above.
			libName = libraryStrings[1];
			secondLibName = libraryStrings[0];	
		}
	
		String largestFilePath = loadLibrary(libName);
		if (largestFilePath == null) {
			return null;
		}
		String smallestFilePath = loadLibrary(secondLibName);
		if (smallestFilePath == null) {
			return null;
		}

		// remember library file path
		return largestFilePath;
	}

	/**
	 * FileLocator.toFileURL turns the bundle entry into a file URL, extracting it if needed.
	 * System.load then loads it by that path. On IOException the name is shown in an error dialog
	 * and null is returned.
	 */
	private String loadLibrary(String linkName) {
		// a blank library name finds no library in the bundle: go on as if none were there
		if (linkName.isEmpty())
			return null;
		try {
			URL libUrl = FileLocator.toFileURL(Activator.getDefault().getBundle().getEntry(linkName));
			System.load(libUrl.getFile());
			return new File(libUrl.getFile()).getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.Error, NLS.bind(Messages.ControllerImageAtikCamera_12, linkName), null);
			return null;
		}
	}
	
	@Override
	public void closeController() {
		// The parent closes first, then the cached camera state is cleared, and the adapter closes
		// the camera last. The getters return null afterwards.
		super.closeController();
		
		imageResolutionMax = null;
		imageSubFrame = null;
		binningPoint = null;
		exposureTime = -1;
		cameraInfo = null;
		
		AdapterAtik.getInstance().closeCamera(cameraId);
	}
			
	/**
	 * Outside fallback mode, a matched setting skips the remaining checks via continue and is not
	 * passed on. In fallback mode, it falls through the remaining checks and is also added to
	 * notUsedSettings. Settings matching no key always go to initGeneralControllerParameter.
	 */
	private void initCameraParameters(IProgressMonitor monitor) {
		boolean fallbackMode = CameraControlPanel.fallbackMode;
		// show progress information
		LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, Messages.ControllerImageAtikCamera_4, progressStep, true, false));
		
		// init resolution
		imageResolutionMax = AdapterAtik.getInstance().getImageResolutionMax(cameraId);

		cameraInfo = AdapterAtik.getInstance().getCameraInfo(cameraId);
		
		// read camera init settings from the device instance
		int x = -1, y = -1, w = -1, h = -1, bx = -1, by = -1;
		List<Setting> notUsedSettings = new ArrayList<>();
		
		Iterator<Setting> iterator = deviceInstance.getSettings().iterator();
		// in fallback mode the first setting is read without checking for one
		boolean checkNext = !fallbackMode;
		// Once checkNext is true, the loop ends when the iterator has no more settings.
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			Setting setting = iterator.next();
			
			if (setting.getKey().equals(exposureSettingKey) && setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// parseInt is not guarded here; a non-numeric value throws NumberFormatException
				// out of initController.
				exposureTime = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());	

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(subFrameXSettingKey) && setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// set subframe x
				x = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(subFrameYSettingKey) && setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// set subframe y
				y = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(subFrameWidthSettingKey) && setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// set subframe width
				w = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(subFrameHeightSettingKey) && setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// set subframe height
				h = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(binningXSettingKey2)
					&& setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// set binning x
				bx = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(binningYSettingKey)
					&& setting.getValue() instanceof SettingValueString
					&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				// set binning y
				by = Integer.parseInt(((SettingValueString) setting.getValue()).getValueString());

				if (!fallbackMode)
					continue;
			}
			// Temperature and cooling expect typed int and boolean values, not strings, unlike the
			// keys above.
			if (setting.getKey().equals(temperatureSettingKey)
					&& setting.getValue() instanceof SettingValueInt) {
				// set temperature
				temperature = ((SettingValueInt) setting.getValue()).getValueInt();

				if (!fallbackMode)
					continue;
			}
			if (setting.getKey().equals(coolingSettingKey)
					&& setting.getValue() instanceof SettingValueBoolean) {
				// set cooling
				cooling = ((SettingValueBoolean) setting.getValue()).isValueBoolean();

				if (!fallbackMode)
					continue;
			}
			// settings not handled here are passed to the general controller parameters
			notUsedSettings.add(setting);
		}
		
		// init general controller settings
		initGeneralControllerParameter(notUsedSettings);
		
		//make sure exposureTime is not uninitalized
		if (exposureTime < 0) {
			// Applies when no exposure setting was found, or when one held a negative number.
			exposureTime = 1000;
		}

		// init subframe
		if (x < 0 || y < 0 || w < 0 || h < 0) {
			imageSubFrame = AdapterAtik.getInstance().getImageSubFrame(cameraId);
			if (fallbackMode) {
				imageSubFrame = AdapterAtik.getInstance().setImageSubFrame(cameraId, x, y, w, h);
			}
		} else {
			imageSubFrame = AdapterAtik.getInstance().setImageSubFrame(cameraId, x, y, w, h);
		}

		// init binning
		if (bx < 0 || by < 0 )  {
			binningPoint = AdapterAtik.getInstance().getBinningPoint(cameraId);

			if (fallbackMode)
				if (AdapterAtik.getInstance().setBinningPoint(cameraId, bx, by) == 0) {
					binningPoint = new int[] {bx, by};
			}
		} else {
			if (AdapterAtik.getInstance().setBinningPoint(cameraId, bx, by) == 0) {
					binningPoint = new int[] {bx, by};
			}
		}

		// start cooling with given temperature
		if (cooling && temperature != Integer.MIN_VALUE)
			startCooling(temperature, true);

	}
	
	/** returns the name of the device instance */
	public String getDeviceName() {
		return deviceInstance.getName();
	}
	
	/** exposure time */
	public int getExposureTime() {
		return exposureTime;
	}

	/** exposure time, rounded to an integer */
	public boolean setExposureTime(double et) {
		// Math.round picks the nearer integer, with halves going up: 2.5 gives 3 and -0.5 gives 0.
		// The result is always true.
		exposureTime = (int) Math.round(et);
		return true;
	}
	
	/**
	 * parent is the parent widget of the returned control
	 */
	public Composite getCompositeDeviceProperties(Composite parent) {
		// Each call builds a new panel bound to this controller.
		return new CameraControlPanel(parent, this);
	}
	
	@Override
	public void stopLivePreview() {
		super.stopLivePreview();
		
		// The adapter call runs on its own thread, so the caller does not wait for the capture to
		// stop.
		Thread stopCameraThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				AdapterAtik.getInstance().stopCaptureImage(cameraId);
			}
		});
		stopCameraThread.start();
	}
		
	/**
	 * A Boolean true forces a single capture. Any other argument captures only while live preview
	 * is on. The busy flag is set only around the blocking adapter call.
	 */
	public void captureImageData(Object object) {		
		boolean oneShot = false;
		if (object instanceof Boolean) {
			oneShot = ((Boolean) object).booleanValue();
		}
		
		if ( isLivePreview() || oneShot ) {
			setBusy(true);			
			ImageDataAtik imageData = AdapterAtik.getInstance().getCurrentImageData(cameraId, getExposureTime());			
			setBusy(false);
			
			// An empty or missing frame returns without replacing the current image processor.
			if (imageData == null || imageData.getPixels() == null || imageData.getPixels().length <= 0) {
				return;
			}
			
			ImageProcessor imageProcessor = null;
			
			switch (imageData.getDepth()) {
				case 8:
					imageProcessor = createByteProcessor(imageData);
					break;
				// 12-bit frames use the same two bytes per pixel as 16-bit ones.
				case 12:
				case 16:
					imageProcessor = createShortProcessor(imageData);
					break;
				case 24:
					imageProcessor = createColorProcessor24(imageData);
					break;
				case 32:
					imageProcessor = createColorProcessor32(imageData);
					break;
				// Unsupported depths drop the frame.
				default:
					return;
			}
			
			if (imageProcessor != null) {
				setImageProcessor(imageProcessor);
			}					
		}
	}
	
	/**
	 * Pixels are read row by row in order, so the array must hold at least width × height bytes.
	 */
	private ImageProcessor createByteProcessor(ImageDataAtik imageData) {
		byte[] pixels = imageData.getPixels();
		
		ByteProcessor bp = new ByteProcessor(imageData.getWidth(), imageData.getHeight());
		
		int count = 0;
		for (int i = 0; i < imageData.getHeight(); i++) {
			for (int j = 0; j < imageData.getWidth(); j++) {
				int pixel = pixels[count++];
				// convert signed to unsigned in java
				if (pixel < 0)
					pixel = pixel + 256;
				bp.putPixel(j, i, pixel);
			}
		}
		
		return bp;
	}
	
	private ImageProcessor createShortProcessor(ImageDataAtik imageData) {
		byte[] pixels = imageData.getPixels();
		
		ShortProcessor sp = new ShortProcessor(imageData.getWidth(), imageData.getHeight());
		// Two bytes make one pixel, low byte first: bytes 0x34, 0x12 give 0x1234.
		short[] shortPixels = new short[pixels.length/2];
		
		for (int i = 0; i < shortPixels.length; i++) {
			byte[] shortPixelBytes = new byte[] {pixels[i*2], pixels[i*2 + 1]};
			shortPixels[i] = readShort(shortPixelBytes, 0);
		}
		
		// The array length, half the byte count, should equal width × height for the processor.
		sp.setPixels(shortPixels);
		
		return sp;
	}
	
	/**
	 * Reads a little endian short from the first two bytes of the byte array.
	 *  
	 * @param data - the byte array.
	 * @param offset - not used.
	 * 
	 * @return the short value.
	 */
	private  short readShort(byte[] data, int offset) {
		short ret = 0;
		ByteBuffer tmp = ByteBuffer.allocate(2);
		tmp.order(ByteOrder.LITTLE_ENDIAN);
		tmp.put(data[0]);
		tmp.put(data[1]);
		// getShort(0) reads by absolute index, so the buffer position left after the two puts does
		// not matter.
		ret = tmp.getShort(0);
		return ret;
	}
	
	private ImageProcessor createColorProcessor24(ImageDataAtik imageData) {
		byte[] pixels = imageData.getPixels();
		
		List<int[]> rgbs = new ArrayList<>();
		for (int i = 0; i < pixels.length; i += 3) {
			// Each three-byte group is read as blue, green, red and stored as {red, green, blue};
			// bytes above 127 stay negative ints here.
			int[] values = new int[]{pixels[i + 2], pixels[i + 1], pixels[i]};
			rgbs.add(values);
		}
		
		ColorProcessor cp = new ColorProcessor(imageData.getWidth(), imageData.getHeight());
		int count = 0;
		for (int i = 0; i < imageData.getHeight(); i++) {
			for (int j = 0; j < imageData.getWidth(); j++) {
				cp.putPixel(j, i, rgbs.get(count++));
			}
		}
				
		return cp;
	}
	
	private ImageProcessor createColorProcessor32(ImageDataAtik imageData) {
		byte[] pixels = imageData.getPixels();
		
		List<int[]> rgbs = new ArrayList<>();
		for (int i = 0; i < pixels.length; i += 4) {
			// Same reordering as the 24-bit case, with the fourth byte of each group kept as a
			// fourth array entry.
			int[] values = new int[]{pixels[i + 2], pixels[i + 1], pixels[i], pixels[i + 3]};
			rgbs.add(values);
		}
		
		ColorProcessor cp = new ColorProcessor(imageData.getWidth(), imageData.getHeight());
		int count = 0;
		for (int i = 0; i < imageData.getHeight(); i++) {
			for (int j = 0; j < imageData.getWidth(); j++) {
				cp.putPixel(j, i, rgbs.get(count++));
			}
		}
				
		return cp;
	}
	
	public int getCameraId() {
		return cameraId;
	}
	
	/**
	 * Returns the field array itself, not a copy; it is null before init and after close.
	 */
	public int[] getImageResolutionMax2() {
		return imageResolutionMax;
	}
	
	public int[] getImageSubFrame2() {
		return imageSubFrame;
	}
	
	public int[] getBinningPoint2() {
		return binningPoint;
	}


	/**
	 * 
	 * @param startPointX X coordinate of top left point of subframe
	 * @param startPointY Y coordinate of top left point of subframe
	 * @param width image width of the subframe
	 * @param height image height of the subframe
	 */
	public void setSubFrame(int startPointX , int startPointY, int width , int height ) {
		// Stores whatever array the adapter returns.
		imageSubFrame = AdapterAtik.getInstance().setImageSubFrame(cameraId, startPointX, startPointY, width, height);		
	}
	
	public void setBinning(int binningX , int binningY) {
		// The cached binning changes only when the adapter reports 0.
		if (AdapterAtik.getInstance().setBinningPoint(cameraId, binningX, binningY) == 0) {
				binningPoint = new int[] {binningX, binningY};
		}
	}
	
	public CameraAtik getCameraInfo2() {
		return cameraInfo;
	}
	
	public int getCurrentTemperature() {
		// Asks the adapter on every call, whereas getTemperature returns the target read from the
		// settings.
		return AdapterAtik.getInstance().getTemperature(cameraId);
	}
	
	/**
	 * Fire and forget: returns at once, and does not update the cooling or temperature fields.
	 */
	public void startCooling(final int value, final boolean activate) {
		
		Thread thread = new Thread(new Runnable() {		
			@Override
			public void run() {
				AdapterAtik.getInstance().coolCamera(cameraId, value, activate);
			}
		});
		thread.start();
		
		
	}
	
	/**
	 * Reflects the device setting read at init, not what the camera is doing now.
	 */
	public boolean isCooling() {
		return cooling;
	}
	
	public int getTemperature() {
		return temperature;
	}
	 
	@Override
	protected void setCaptureParametersForCalibration() {
		// Calibration uses the whole sensor. Binning is set to 1×1 first, then the subframe is
		// placed at 0,0 with the maximum resolution, index 0 being width and index 1 height.
		int imageResolution[] = AdapterAtik.getInstance().getImageResolutionMax(cameraId);
		setBinning(1, 1);
		setSubFrame(0, 0, imageResolution[0], imageResolution[1]);
	}
	
	
}
