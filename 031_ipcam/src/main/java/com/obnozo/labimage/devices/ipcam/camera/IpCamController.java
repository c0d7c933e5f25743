/*
 * Grabs frames from a network camera with JavaCV's IPCameraFrameGrabber and passes them to the
 * image controller base class as ImageJ processors. initController reads the IP and port settings
 * of the DeviceInstance and builds a URL from them. It probes that URL with a plain HTTP
 * connection, then creates and starts the grabber. captureImageData uses the grabber without
 * checking it, so it needs a successful initController first. closeController stops the grabber.
 * STRINGS supplies the setting keys and the URL pieces.
 */
package com.obnozo.labimage.devices.ipcam.camera;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.ipcam.external.Messages;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;

import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.IPCameraFrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public class IpCamController extends LIAbstractControllerImage {
	private IPCameraFrameGrabber grabber;
	private DeviceInstance instance;
	public static boolean toggleFlag;

	/*
	 * [0] setting key of the IP address, [1] setting key of the port,
	 * [2] start of the camera URL, [3] end of the camera URL
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	// Decodes an obfuscated string constant
	private static String decode(String encoded) {
		// Uses the same position-mod-5 XOR scheme as the other decoders but with its own five
		// keys. For example, position 5 gives 5 % 5 = 0, so key 73 is used.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public IpCamController(DeviceInstance instance) {
		this.instance = instance;
	}
	
	public boolean initController(IProgressMonitor progressMonitor) {
		String ipAddress = LIHelperBasics.getStringValueFromSettingValueString(instance.getSettings(), STRINGS[0]);
		String portNumber = LIHelperBasics.getStringValueFromSettingValueString(instance.getSettings(), STRINGS[1]);
		// The URL is assembled once, and the same string is used both for the reachability probe
		// and for the grabber, so both always target the same camera.
		String requestLine = STRINGS[2] + ipAddress + "" + portNumber + STRINGS[3]; //$NON-NLS-1$
		HttpURLConnection connection = null;
		boolean reachable = true;
		// Only opening a connection tests that the camera answers. The finally block disconnects
		// on every path, including the early returns inside the catch blocks.
		try {
			URL myUrl = new URL(requestLine);
			connection = (HttpURLConnection) myUrl.openConnection();
			//Connect:
			connection.connect();
		} catch (MalformedURLException e1) {
			LIHelperHardware.openErrorMessage(Messages.ControllerImageIpCam_4, Messages.ControllerImageIpCam_5, null);
			reachable = false;
			return reachable;
		} catch (IOException e) {
			String message = null;
			// Only refused connections and unreachable hosts add the exception's localized text as
			// detail. Other I/O errors show the generic message with null detail.
			if ((e instanceof ConnectException) || (e instanceof NoRouteToHostException)) {
				message = e.getLocalizedMessage();
			}
			LIHelperHardware.openErrorMessage(Messages.ControllerImageIpCam_4, Messages.ControllerImageIpCam_9, message);
			reachable = false;
			return reachable;
		} finally {
			if (connection!=null) {
				connection.disconnect();
			}
		}
		if (reachable) {
			// Initialize IP Camera Grabber
			try {
				// If the URL is rejected, the grabber field stays unassigned and the null check
				// below turns that into a false result.
				grabber = new IPCameraFrameGrabber(requestLine);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (grabber == null) {
				return false;
			}
			
			// Start the grabber
			try {
				// A failure to start is printed and reported as false, so configureInstance in
				// IpCamDevice sees the init as failed.
				grabber.start();
			} catch (FrameGrabber.Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return reachable;
	}
	
	@Override
	public void closeController() {
		// Base cleanup runs first. The null check lets this be called even when initController
		// returned before creating a grabber, and stop errors are printed rather than thrown.
		super.closeController();
		try {
			if (grabber != null) {
				grabber.stop();
			}
		} catch (FrameGrabber.Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void captureImageData(Object param) {
		// Instanzieren der notwendigen Daten
		boolean isForced = false;
		// A Boolean true forces one grab even when live preview is off. A null parameter or any
		// other type counts as not forced.
		if (param instanceof Boolean) {
			isForced = (Boolean) param;
		}
		try {
			if (isLivePreview() || isForced) {
				setBusy(true);
				// The busy flag is raised around the grab and conversion only. Any exception here,
				// including one from a grabber that was never created, is caught below and
				// printed.
				Frame frame = this.grabber.grabFrame();
				
				Java2DFrameConverter converter = new Java2DFrameConverter();
				BufferedImage bufferedImage = converter.convert(frame);
		        setBusy(false); 

				ImagePlus image = new ImagePlus("", bufferedImage); //$NON-NLS-1$
				ImageProcessor imageProcessor = image.getProcessor();
				// When ImageJ yields no processor, the previously set processor is left in place.
				if(imageProcessor != null) {
					setImageProcessor(imageProcessor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDefaultMode() {
		return 0;
	}

	@Override
	public boolean setExposureTime(double time) {
		// Exposure cannot be set on this camera. Any value is accepted and reported as success,
		// and the getter always reports 0.
		return true;
	}

	@Override
	public int getExposureTime() {
		return 0;
	}

	@Override
	public String getDeviceName() {
		return Messages.CompositeControlCaptureIpCamera_0;
	}

	@Override
	public Composite getCompositeDeviceProperties(Composite parent) {
		// Device properties are shown as a fresh IpCamPreviewComposite under the given parent on
		// each call.
		Composite comp = new IpCamPreviewComposite(parent);
		return comp;
	}

}
