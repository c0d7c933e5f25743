package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.micromanager.Activator;

import java.io.IOException;
import java.net.URL;

import mmcorej.CMMCore;

import org.eclipse.core.runtime.FileLocator;

/**
 * The Class MicroManagerCore contains the mmcorej object during runtime.
 */
public class MicroManagerCore {

	/** The mmcorej core object. */
	private static CMMCore core;
	
	protected static final String libraryHardwareLabel = decode(""); //$NON-NLS-1$

	private static final String libraryEntry = decode(""); //$NON-NLS-1$

	private static final String lineTerminator = "\r"; //$NON-NLS-1$
	
	private static final String cameraPropertyName = decode(""); //$NON-NLS-1$
	private static final String cameraPropertyValue = decode(""); //$NON-NLS-1$
	
	public static boolean ready = false;

	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 58;
				break;
			default:
				mask = 79;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the core if it does not exist yet.
	 */
	public static boolean initialize() {
		URL libraryPath = null;
		if (core == null){
			try {
				libraryPath = FileLocator.toFileURL(Activator.getDefault()
						.getBundle().getEntry(libraryEntry));
			} catch (IOException e) {
				e.printStackTrace();
				LIHelperHardware
						.openErrorMessage(Messages.Error_0, Messages.HardwareInitialization_7, e);
				return false;
			}
			CMMCore.setJarLibraryUrl(libraryPath);
			try {
				core = new CMMCore();

				core.enableDebugLog(true);
				core.enableStderrLog(true);
			} catch (Exception e) {
				e.printStackTrace();
				LIHelperHardware
						.openErrorMessage(Messages.Error_0, Messages.HardwareInitialization_7, e);
				return false;
			}
		}
		return true;
	}

	protected static boolean initializeDevices() {
		try {
			core.initializeAllDevices();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unload devices.
	 */
	public static void unloadDevices() {
		try {
			if (core != null) {
				core.unloadAllDevices();
				core = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean setSerialCommand(String serialPortName, String command){
		if(core!=null){
			try {
				core.setSerialPortCommand(serialPortName, command, lineTerminator);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	public static String sendSerialCommand(String serialPortName, String command) {
		if(core!=null){
			try {
				core.setSerialPortCommand(serialPortName, command, lineTerminator);
				String answer = core.getSerialPortAnswer(serialPortName, lineTerminator);
				return answer;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new String();
	}
	
	public static boolean checkCameraProperty(){
		if(core!=null){
			try {
				return core.getProperty(core.getCameraDevice(), cameraPropertyName).equals(cameraPropertyValue);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the core
	 * @return mmcorej.CMMCore
	 */
	public static CMMCore getCore() {
		return core;
	}	
}
