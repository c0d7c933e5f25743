/* Stand-in for Micro-Manager's MMCoreJ (mmcorej), whose native core no registry serves: only what the project calls.
 * A plain demo camera (an image computed from its exposure, binning and pixel type) and a demo stage that
 * acknowledges each serial command by echoing it. */
package mmcorej;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Micro-Manager core: devices with properties, image snapping and serial port commands. */
public class CMMCore {

	/** Label of the demo camera. */
	public static final String DEMO_CAMERA = "DCam";

	private static final int SENSOR_SIZE = 512;

	private final Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String[]>> allowedValues = new HashMap<String, Map<String, String[]>>();
	private final Map<String, String> portAnswers = new HashMap<String, String>();

	private boolean initialized;

	private Object image;
	private long imageWidth;
	private long imageHeight;

	public CMMCore() {
		Map<String, String> camera = new LinkedHashMap<String, String>();
		camera.put("Exposure", "10");
		camera.put("Binning", "1");
		camera.put("PixelType", "8bit");
		properties.put(DEMO_CAMERA, camera);
		Map<String, String[]> cameraValues = new HashMap<String, String[]>();
		cameraValues.put("Binning", new String[] { "1", "2", "4" });
		cameraValues.put("PixelType", new String[] { "8bit", "16bit" });
		allowedValues.put(DEMO_CAMERA, cameraValues);
	}

	/** Where the native core would be loaded from; the stand-in needs none. */
	public static void setJarLibraryUrl(URL url) {
	}

	/** The stand-in keeps no log. */
	public void enableDebugLog(boolean enable) throws Exception {
	}

	public void enableStderrLog(boolean enable) throws Exception {
	}

	public void initializeAllDevices() throws Exception {
		initialized = true;
	}

	public void unloadAllDevices() throws Exception {
		initialized = false;
		portAnswers.clear();
	}

	public String getCameraDevice() {
		return DEMO_CAMERA;
	}

	private Map<String, String> device(String label) throws Exception {
		Map<String, String> device = properties.get(label);
		if (device == null) {
			throw new Exception("No device with label " + label);
		}
		return device;
	}

	public String getProperty(String label, String name) throws Exception {
		String value = device(label).get(name);
		if (value == null) {
			throw new Exception("No property " + name + " on " + label);
		}
		return value;
	}

	public void setProperty(String label, String name, String value) throws Exception {
		getProperty(label, name);
		String[] allowed = allowedValues.get(label).get(name);
		if (allowed != null && !java.util.Arrays.asList(allowed).contains(value)) {
			throw new Exception("Value " + value + " not allowed for " + name);
		}
		device(label).put(name, value);
	}

	public StrVector getDevicePropertyNames(String label) throws Exception {
		return new StrVector(device(label).keySet());
	}

	public boolean isPropertyReadOnly(String label, String name) throws Exception {
		getProperty(label, name);
		return false;
	}

	public StrVector getAllowedPropertyValues(String label, String name) throws Exception {
		getProperty(label, name);
		String[] allowed = allowedValues.get(label).get(name);
		return new StrVector(allowed == null ? Collections.<String>emptyList() : Arrays.asList(allowed));
	}

	/** Computes a frame: a diagonal ramp whose brightness grows with the exposure time. */
	public void snapImage() throws Exception {
		Map<String, String> camera = device(DEMO_CAMERA);
		double exposure = Double.parseDouble(camera.get("Exposure"));
		int binning = Integer.parseInt(camera.get("Binning"));
		boolean sixteenBit = "16bit".equals(camera.get("PixelType"));
		int width = SENSOR_SIZE / binning;
		int height = SENSOR_SIZE / binning;
		int max = sixteenBit ? 65535 : 255;
		double gain = exposure / 100.0 * binning * binning;
		byte[] bytes = sixteenBit ? null : new byte[width * height];
		short[] shorts = sixteenBit ? new short[width * height] : null;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int value = (int) Math.min(max, (double) (x + y) / (width + height - 2) * max * gain);
				if (sixteenBit) {
					shorts[y * width + x] = (short) value;
				} else {
					bytes[y * width + x] = (byte) value;
				}
			}
		}
		image = sixteenBit ? shorts : bytes;
		imageWidth = width;
		imageHeight = height;
	}

	public long getImageWidth() {
		return imageWidth;
	}

	public long getImageHeight() {
		return imageHeight;
	}

	public Object getImage() throws Exception {
		if (image == null) {
			throw new Exception("No image snapped");
		}
		return image;
	}

	/** The demo stage on the port acknowledges each command by echoing it. */
	public void setSerialPortCommand(String port, String command, String term) throws Exception {
		if (!initialized) {
			throw new Exception("Devices not initialized");
		}
		portAnswers.put(port, command);
	}

	public String getSerialPortAnswer(String port, String term) throws Exception {
		String answer = portAnswers.remove(port);
		if (answer == null) {
			throw new Exception("No answer on port " + port);
		}
		return answer;
	}
}
