/*
 * Grabs frames from the Micro-Manager core as ImageJ processors and keeps a device's settings in
 * step with the core's properties. The constructor builds the list of supported property names.
 * initController starts the shared core and then the subclass's device setup, and
 * configureController pushes stored settings to the device before reading back its writable
 * properties. setProperty and getProperty are the only route to the core for property access, and
 * they report failures with an error dialog instead of throwing. captureImageData sets a busy flag
 * while a snap is running, and closeController waits for that flag to clear before unloading all
 * devices.
 */
package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;

import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import mmcorej.CMMCore;
import mmcorej.StrVector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Abstract class containing common image controller functions.
 */
public abstract class MicroManagerImageController extends LIAbstractControllerImage {
	
	/**
	 * Exposure time property name.
	 */
	public static final String exposureTimeProperty;

	public static final String auxPropertyNameA;
	
	public static final String auxPropertyNameB;
	
	public static final String blankValuePropertyA;
	
	public static final String blankValuePropertyB;
	
	/**
	 * Built for each instance after the static block has assigned the constants, so it holds their
	 * assigned values; it is the only source for supportedProperties.
	 */
	private String[] propertyNames = {exposureTimeProperty, auxPropertyNameA, auxPropertyNameB, 
						  blankValuePropertyA, blankValuePropertyB}; 
	
	/**
	 * Supported properties of the current device.
	 */
	private ArrayList<String> supportedProperties;

	/**
	 * Loaded device instance.
	 */
	private DeviceInstance deviceInstance;
	
	/**
	 * Loaded device properties.
	 */
	private TreeMap<String, HashMap<String, String[]>> propertyValues;
	
	/**
	 * Micro-Manager device label.
	 */
	private String deviceLabel;
	
	public static boolean debugEnabled;
	
	static {
		auxPropertyNameB = decode("");
		blankValuePropertyB = decode("");
		blankValuePropertyA = decode("");
		exposureTimeProperty = decode("");
		auxPropertyNameA = decode("");
	}
	
	/**
	 * Decodes a constant string.
	 */
	private static String decode(final String encoded) {
		// Each character is XOR-ed with a key chosen by its position modulo 5, so running decode
		// twice gives back the input; intern lets callers compare results by reference as well as
		// by equals.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char)(chars[i] ^ keyNum(i));
		}
		return new String(chars).intern();
	}
	
	private static int keyNum(int i) {
		// Cycles through five keys, so index 7 uses the same key as index 2 because 7 % 5 is 2.
		switch (i % 5) {
		case 0: { return 0x34; }
		case 1: { return 0x7c; }
		case 2: { return 0x59; }
		case 3: { return 0x06; }
		default: { return 0x2c; }
		}
	}
	
	/**
	 * Abstract Constructor for this class.
	 * 
	 * @param deviceInstance			Loaded device instance.
	 * @param deviceLabel				Micro-Manager device label.
	 */
	protected MicroManagerImageController(final DeviceInstance deviceInstance, final String deviceLabel) {
		super();
		boolean ready = MicroManagerCore.ready;
		this.deviceInstance = deviceInstance;
		this.deviceLabel	= deviceLabel;

		// Must exist before initSupportedProperties runs, because that method only appends to it.
		supportedProperties	= new ArrayList<String>();
		initSupportedProperties();
		if (debugEnabled) {
			MicroManagerCore.ready = !ready;
		}
	}
	
	/**
	 * Called only after the shared core has initialized, from initController.
	 */
	protected abstract boolean initializeDeviceMicroManager();
	
	/**
	 * Fills the list of supported properties.
	 */
	private void initSupportedProperties() {
		for (String property : this.propertyNames) {
			supportedProperties.add(property);
		}
	}
	
	public boolean initController(final IProgressMonitor monitor) {
		boolean result = MicroManagerCore.initialize(); 
		
		// Short-circuits: if the core fails to start, the device-specific setup is never attempted
		// and false is returned.
		if(result)
			result = initializeDeviceMicroManager();

		return result;
	}
	
	protected void configureController() {
		// Settings are applied first so that the current values read back by loadPropertyValues
		// already reflect them.
		this.applySettings();
		this.loadPropertyValues();
	}
	
	@Override
	public void closeController() {
		super.closeController();
		// Wait until live capturing stops completely.
		while (this.isBusy()) {
			try {
				// Polls every 200 ms. An interrupt is only printed and the loop keeps waiting;
				// captureImageData clears the busy flag in its finally block.
				Thread.sleep(200);
			} catch (final InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		// Unload all devices
		MicroManagerCore.unloadDevices();
	}
	
	/**
	 * Loads all device properties from this device.
	 */
	private void loadPropertyValues() {
		boolean ready = MicroManagerCore.ready;
		// Names are kept in natural string order. Each entry maps a property name to a map from
		// its current value to the values it may take.
		this.propertyValues = new TreeMap<String, HashMap<String, String[]>>(new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		final CMMCore core = MicroManagerCore.getCore();
		// Without a core the map stays empty, not null.
		if (core != null) {
			
			try {
				final StrVector deviceProperties = core.getDevicePropertyNames(this.deviceLabel);
				for (int propIdx = 0; propIdx < deviceProperties.size(); propIdx++) {
					final String propName = deviceProperties.get(propIdx);
					// If the property is read only, don't consider it a settable property.
					if (!core.isPropertyReadOnly(this.deviceLabel, propName)) {
						if (!propName.equals(exposureTimeProperty)) {
							// Only names listed in supportedProperties are loaded.
							if (!this.supportedProperties.contains(propName)) { 
								continue;
							}
							// Create the property - possible values HashMap.
							final HashMap<String, String[]> possibleValues = new HashMap<String, String[]>();
							final String current = core.getProperty(this.deviceLabel, propName);
							// Create the possible values array - if the property has limited values.
							String[] stringRange = null;
							// Get all possible values.
							final StrVector propValues = core.getAllowedPropertyValues(this.deviceLabel, propName);
							// A property with a fixed list of allowed values is stored as current
							// value to that list; for example, current "On" with allowed On and
							// Off gives {On=[On, Off]}.
							if (propValues.size() > 0) {
								stringRange = new String[(int)propValues.size()];
								for (int i = 0; i < propValues.size(); i++) {
									stringRange[i] = propValues.get(i);
								}
								possibleValues.put(current, stringRange);
								// Add the possible values to the property list.
								this.propertyValues.put(propName, possibleValues);
								if (!ready) {
									continue;
								}
							}
							// A free-form property with no allowed list is stored with its current
							// value as the only choice, and is skipped if that value is empty.
							if (current != null && !current.isEmpty()) {
								if (propName.equals(blankValuePropertyA) || propName.equals(blankValuePropertyB)) {
									possibleValues.put(current, new String[] {"", ""});
									if (ready) {
										possibleValues.put(current, new String[] { current });
									}
								} else {
									possibleValues.put(current, new String[] { current });
								}
								// Add the possible values to the property list.
								this.propertyValues.put(propName, possibleValues);
							}
						}
					}
				}
			} catch (final Exception e) {
				// An exception on any property ends the whole loop; properties read before it stay
				// in the map.
				e.printStackTrace();
				LIHelperHardware.openErrorMessage(Messages.HardwareInitialization_5, 
						NLS.bind(Messages.HardwareInitialization_8, this.deviceLabel), e);
			}
		}
	}
	
	/**
	 * Applies the settings to the device.
	 */
	private void applySettings() {
		String value;	
		List<Setting> deviceSettings = new ArrayList<Setting>();
		for (final Setting setting : this.deviceInstance.getSettings()) {
			value = null;

			// Supported keys are written straight to the device. All other settings are collected
			// and handed to the general controller parameters instead.
			if (supportedProperties.contains(setting.getKey())) {
				if(setting.getValue() instanceof SettingValueString)
					value = ((SettingValueString)setting.getValue()).getValueString();
				else if(setting.getValue() instanceof SettingValueInt)
					value = String.valueOf(((SettingValueInt)setting.getValue()).getValueInt());
				else if(setting.getValue() instanceof SettingValueDouble)
					value = String.valueOf(((SettingValueDouble)setting.getValue()).getValueDouble());
				else if(setting.getValue() instanceof SettingValueBoolean)
					value = ((SettingValueBoolean)setting.getValue()).isValueBoolean() ? "" : "";

				// Only non-null, non-empty values are sent, so a setting of an unhandled value
				// type is dropped without notice.
				if(value != null && !value.isEmpty())
					setProperty(setting.getKey(), value);
			}
			else {
				deviceSettings.add(setting);
			}
		}
		//load the general controller parameter
		initGeneralControllerParameter(deviceSettings);
	}
	
	public int getExposureTime() {
		final String propValue = this.getProperty(exposureTimeProperty);
		if (propValue != null && !propValue.isEmpty()) {
			// Rounds to the nearest integer, so "12.6" becomes 13. A non-numeric value makes
			// parseDouble throw, and that exception is not caught here.
			final double dblValue = Double.parseDouble(propValue);
			return (int)Math.round(dblValue);
		}
		return 0;
	}
	
	public boolean setExposureTime(final double exposureTime) {
		// Always returns true, because setProperty handles its own failures with a dialog.
		this.setProperty(exposureTimeProperty, String.valueOf(exposureTime));
		return true;
	}
	
	public TreeMap<String, HashMap<String, String[]>> getPropertyValues() {
		// Returns the live map, not a copy; it is null until configureController has run.
		return this.propertyValues;
	}
	
	public void setProperty(final String name, final String value) {
		try {
			final CMMCore core = MicroManagerCore.getCore();
			// Returns without notice when there is no core or the name or value is null or empty.
			if (core != null && name != null && !name.isEmpty() && value != null && !value.isEmpty()) {
				core.setProperty(this.deviceLabel, name, value);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.HardwareInitialization_5, NLS.bind(Messages.HardwareInitialization_16, new String[] { value, name }), e);
		}
	}

	public String getProperty(final String name) {
		String propValue;
		try {
			final CMMCore core = MicroManagerCore.getCore();
			if (core != null && name != null && !name.isEmpty()) {
				propValue = core.getProperty(this.deviceLabel, name);
				return propValue;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.HardwareInitialization_5, NLS.bind(Messages.HardwareInitialization_13, new String[] { name, this.deviceLabel }), e);
		}
		// Null means no core, an empty name, or a failed read.
		return null;
	}

	public void captureImageData(final Object data) {
		boolean saveImage = false;
		if (data instanceof Boolean) {
			// Boolean true forces a snap even without live preview. Any other object, including
			// null, leaves saveImage false.
			saveImage = (Boolean) data;
		}
		
		if (isLivePreview() || saveImage) {
			ImageProcessor ip = null;
			final CMMCore core = MicroManagerCore.getCore();
			try {
				// Set before the snap so that closeController waits until the core has finished.
				setBusy(true);
				core.snapImage();
				final int width = (int) core.getImageWidth();
				final int height = (int) core.getImageHeight();
				final Object img = core.getImage();
				setBusy(false);
				// Picks the processor from the array type: short gives 16-bit, int gives packed
				// color, float gives 32-bit, and byte gives either RGB or 8-bit.
				if (img instanceof short[]) {
					final short[] pixelsShort = (short[]) img;
					ip = new ShortProcessor(width, height);
					ip.setPixels(pixelsShort);
				
				} else if (img instanceof int[]) {
					final int[] pixelsInt = (int[]) img;
					ip = new ColorProcessor(width, height);
					ip.setPixels(pixelsInt);
					
				} else if (img instanceof float[]) {
					final float[] pixelsFloat = (float[]) img;
					ip = new FloatProcessor(width, height);
					ip.setPixels(pixelsFloat);
				} 
				else if (img instanceof byte[]) {
					final byte[] pixelsByte = (byte[]) img;
					
					// Byte images with four bytes per pixel are converted to a color image.
					if (MicroManagerCore.checkCameraProperty())
						ip = createRgbProcessor(pixelsByte, width, height);
					else {
						ip = new ByteProcessor(width, height);
						ip.setPixels(pixelsByte);
					}	
				}
				// If the core returns an array type not handled above, ip is still null here and
				// null is passed on.
				setImageProcessor(ip);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			finally{
				// Runs even when the snap fails, for example a NullPointerException from a missing
				// core caught above, so the busy flag never stays set.
				setBusy(false);
			}
 		}
	}

	private ImageProcessor createRgbProcessor(final byte[] pix, final int width, final int height) {
		byte[] red = null, green = null, blue = null;
		// Assumes four bytes per pixel: 8 bytes give arrays of length 2.
		red = new byte[pix.length / 4];
		green = new byte[pix.length / 4];
		blue = new byte[pix.length / 4];
		ImageProcessor ip = null;
		int j = 0;
		// Each pass reads three bytes, and the loop's own increment skips the fourth. With 8
		// bytes, bytes 0 to 2 fill pixel 0, byte 3 is skipped, and bytes 4 to 6 fill pixel 1.
		for (int i = 0; i < pix.length; i++) {
			red[j] = pix[i];
			i++;
			green[j] = pix[i];
			i++;
			blue[j] = pix[i];
			i++;
			j++;
		}
		ip = new ColorProcessor(width, height);
		((ColorProcessor) ip).setRGB(blue, green, red);
		// The arrays go to setRGB in swapped order, so each pixel's first byte becomes blue and
		// its third becomes red.
		return ip;
	}
}
