package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.Protocol;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.Sample;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.Shutter;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.Test;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.barcodes.BarcodesReport;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed.ProcessedProtocolsReport;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report.ProtocolReport;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status.ProtocolStatusReport;
import com.obnozo.labimage.devices.dynex.dynablot.core.result.ExecutionStatus;
import com.obnozo.labimage.devices.dynex.dynablot.core.result.ProtocolResult;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Utility class for building Dynablot device communication data, offering methods for creating,
 * processing and analyzing Protocol XML data in the context of the Dynablot device.
 */
public class ProtocolReports {

	public static final String EMPTY = "";
	
	public static final String PATH_PROTOCOL_LIST;
	public static final String PATH_PROTOCOL_ROOT;
	public static final String PATH_SAMPLE;
	public static final String PATH_IMAGE_LIST;
	public static final String DEFAULT_PROTOCOL_ID;
	public static final String DEFAULT_SAMPLE_VALUE;
	
	/** The Constant BASE_URL. */
	private static final String BASE_URL;
	
	private static final String EMPTY_PATH = "";
	
	private static final String EMPTY_VALUE = "";
	
	/** The Constant HTTP_METHOD_GET. */
	private static final String HTTP_METHOD_GET;

	/** The Constant HTTP_METHOD_PUT. */
	private static final String HTTP_METHOD_PUT;
	
	/** The Constant HTTP_METHOD_DELETE. */
	private static final String HTTP_METHOD_DELETE;
	
	/** The Constant PATH_BARCODES. */
	private static final String PATH_BARCODES;
	
	/** The Constant PATH_REPORT. */
	private static final String PATH_REPORT;

	/** The Constant PATH_PROCESSED. */
	private static final String PATH_PROCESSED;
	
	/** The Constant IMAGE_URL_PREFIX. */
	private static final String IMAGE_URL_PREFIX;
	
	/** The Constant PATH_BARCODE_SUFFIX. */
	private static final String PATH_BARCODE_SUFFIX;
	
	/** The Constant TEST_NAME_KEY. */
	private static final String TEST_NAME_KEY;
	
	/** The Constant LOT_ID_KEY. */
	private static final String LOT_ID_KEY;
	
	/** The Constant FIELD_KEY_3. */
	private static final String FIELD_KEY_3;
	
	/** The Constant FIELD_KEY_4. */
	private static final String FIELD_KEY_4;
	
	/** The Constant SAMPLE_ID_KEY. */
	private static final String SAMPLE_ID_KEY;
	
	/** The Constant FIELD_KEY_5. */
	private static final String FIELD_KEY_5;
	
	public static int transformFlag;
	
	private static final String[] lookupStrings;

	static {
		PATH_REPORT = decode("");
		LOT_ID_KEY = decode("");
		FIELD_KEY_4 = decode("");
		DEFAULT_PROTOCOL_ID = decode("");
		PATH_PROTOCOL_ROOT = decode("");
		DEFAULT_SAMPLE_VALUE = decode("");
		TEST_NAME_KEY = decode("");
		PATH_BARCODES = decode("");
		HTTP_METHOD_GET = decode("");
		FIELD_KEY_5 = decode("");
		HTTP_METHOD_DELETE = decode("");
		BASE_URL = decode("");
		FIELD_KEY_3 = decode("");
		PATH_PROCESSED = decode("");
		HTTP_METHOD_PUT = decode("");
		PATH_BARCODE_SUFFIX = decode("");
		PATH_SAMPLE = decode("");
		SAMPLE_ID_KEY = decode("");
		IMAGE_URL_PREFIX = decode("");
		PATH_PROTOCOL_LIST = decode("");
		PATH_IMAGE_LIST = decode("");
		
		String[] stringStorage = new String[0x0D];
		stringStorage[0] = decode("");
		stringStorage[1] = decode("");
		stringStorage[2] = decode("");
		stringStorage[3] = decode("");
		stringStorage[4] = decode("");
		stringStorage[5] = decode("");
		stringStorage[6] = decode("");
		stringStorage[7] = decode("");
		stringStorage[8] = decode("");
		stringStorage[9] = decode("");
		stringStorage[10] = decode("");
		stringStorage[11] = decode("");
		stringStorage[12] = decode("");
	
		lookupStrings = stringStorage;
	}
	
	/**
	 * Decodes a stored constant by xor-ing each character with a repeating five-value key.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] tempArray = encoded.toCharArray();
		for (int index = 0; index < tempArray.length; index++) {
			int key;
			switch (index % 0x05) {
			case 0:
				key = 0x2b;
				break;
			case 1:
				key = 0x60;
				break;
			case 2:
				key = 0x52;
				break;
			case 3:
				key = 0x14;
				break;
			default:
				key = 0x42;
				break;
			}
			tempArray[index] = (char) (tempArray[index] ^ key);
		}
		return new String(tempArray).intern();
	}
    
    /**
	 * Gets the device name.
	 *
	 * @param deviceInstance the device instance
	 * @return the device name
	 */
	public static String getDeviceName(DeviceInstance deviceInstance) {
		LIAbstractDevice device = LIHelperDevices.getDeviceClassFromDeviceId(
				LIHelperDevices.getDeviceFromDeviceInstance(deviceInstance).getId()
				);
		
		if (device instanceof DynablotDevice)
			return ((DynablotDevice)device).getDeviceName();
		else 
			return new String();
	}
    
	
	/**
	 * Compute calibration factors.
	 *
	 * @param calibration the calibration
	 * @return the double[]
	 */
	public static double[] computeCalibrationFactors(Calibration calibration) {
		double sum = 0;
		
		int colourChannelCount = 5;
		
		final int calibrationEntryCountPerChannel = calibration.getValues().size() / colourChannelCount;
		double[] channelAverages = new double[colourChannelCount];
				
		for (int i = 0; i < calibration.getValues().size(); i += calibrationEntryCountPerChannel) {
			for (int j = 0; j < calibrationEntryCountPerChannel; j++) {
				sum += (Double) calibration.getValues().get(i + j);
			}
			
			channelAverages[i / calibrationEntryCountPerChannel] = sum / calibrationEntryCountPerChannel;
			sum = 0;
		}
		
		sum = 0;
		
		for (int k = 0; k < channelAverages.length; k++) {
			sum += channelAverages[k];
		}
		
		sum = 1 - ((sum / channelAverages.length) / 255.0); //1 minus the mean channel average scaled to 0..1
		
		Arrays.sort(channelAverages);
		double averageSpanInCalibrationFactor = (channelAverages[channelAverages.length - 1] - channelAverages[0]) / 255.0; //difference of max and min channel average, scaled to 0..1
		
		double[] ret = { sum, averageSpanInCalibrationFactor }; 
		
		if(transformFlag != 0 )
			DynablotDevice.guardFlag++;
		
		return ret;
	}
	
	/**
	 * Classify intensity.
	 *
	 * @param intensity the intensity
	 * @param min the min
	 * @param max the max
	 * @param correctMin the correct min
	 * @param correctMax the correct max
	 * @return the int
	 */
	public static int classifyIntensity(double intensity, float min, float max, float correctMin, float correctMax) {

		if ((min <= intensity && intensity <= max))
			return 0; //within range
		else if (intensity < min && intensity >= correctMin || max < intensity && intensity <= correctMax)
			return 1; //within the outer tolerance
		else {
			return 2; //out of range
		}
	}
    
    
	/**
	 * Load status report.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @param tray the tray
	 * @return the protocol status report
	 */
	public static ProtocolStatusReport loadStatusReport(
			String ip, String portString, String tray
			) {
		
		Object result = unmarshalResponse(
				fetchStatusResponse(ip, portString, tray),
				ProtocolStatusReport.class
				);

		return (result instanceof ProtocolStatusReport ?
				(ProtocolStatusReport)result : null
				);
	}
	
	/**
	 * Load barcodes report.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @return the barcodes report
	 */
	public static BarcodesReport loadBarcodesReport(
			String ip, String portString) {
		
		Object result = unmarshalResponse(
				sendRequest(
						buildRequest(
								buildBaseUrl(ip, portString) + PATH_BARCODE_SUFFIX,
								HTTP_METHOD_GET, 
								null
								)
						),
				BarcodesReport.class
				);

		return (result instanceof BarcodesReport ?
				(BarcodesReport)result : null
				);
	}

			
	/**
	 * Load processed protocols report.
	 *
	 * @param ip the ip
	 * @param port the port
	 * @param endDateMillis the end date millis
	 * @param startDateMillis the start date millis
	 * @return the processed protocols report
	 */
	public static ProcessedProtocolsReport loadProcessedProtocolsReport(
			String ip, String port, long endDateMillis, long startDateMillis) {
		
		GregorianCalendar gcEndDate = new GregorianCalendar();
		gcEndDate.setTime(new Date(startDateMillis));
		
		GregorianCalendar gcStartDate = new GregorianCalendar();
		gcStartDate.setTime(new Date(endDateMillis));
		
		XMLGregorianCalendar xmlGregorianCalendarEndDate = null; 
		XMLGregorianCalendar xmlGregorianCalendarStartDate = null;
		try {
			xmlGregorianCalendarEndDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcEndDate);
			xmlGregorianCalendarStartDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcStartDate);
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}
		
		if (xmlGregorianCalendarEndDate == null || xmlGregorianCalendarStartDate == null)
			return null;
		
		StringBuilder urlBuilder = new StringBuilder(buildBaseUrl(ip, port));
		urlBuilder.append(PATH_PROCESSED)
		.append(xmlGregorianCalendarStartDate.toString())
		.append("")
		.append(xmlGregorianCalendarEndDate.toString());

		Object result = unmarshalResponse(
				sendRequest(
						buildRequest(
								urlBuilder.toString(),
								HTTP_METHOD_GET,
								null
						)),
				ProcessedProtocolsReport.class
				);

		return (result instanceof ProcessedProtocolsReport ?
				(ProcessedProtocolsReport)result : null
				);
	}
	
	/**
	 * Load protocol report.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @param tray the tray
	 * @return the protocol report
	 */
	public static ProtocolReport loadProtocolReport(
			String ip, String portString, String tray) {
		StringBuilder urlBuilder = new StringBuilder(buildBaseUrl(ip, portString));
		urlBuilder.append(PATH_REPORT)
		.append(tray);
		
		Object result = unmarshalResponse(
				sendRequest(buildRequest(
						urlBuilder.toString(),
						HTTP_METHOD_GET,
						null)),
				ProtocolReport.class
				);
		
		return (result instanceof ProtocolReport ?
				(ProtocolReport)result : null
				);
	}
	
	
	/**
	 * Unmarshal response.
	 *
	 * @param executionStatus the execution status
	 * @param classType the class type
	 * @return the object
	 */
	private static Object unmarshalResponse(
			ExecutionStatus executionStatus, Class<?> classType) {
		if (executionStatus.isSuccess() && executionStatus.getError() == null) {
			JAXBContext context;
			try {
				context = JAXBContext.newInstance(classType);
				if (context == null)
					return null;
				Unmarshaller unmarshaller = context.createUnmarshaller();
				
				return unmarshaller.unmarshal(new StringReader(executionStatus.getMessage()));						
			} catch (JAXBException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}
    
    /**
     * Load image stack.
     *
     * @param ip the ip
     * @param portString the port string
     * @param testName the test name
     * @param imageExtension the image extension
     * @param outpuImageOrientation the output image orientation
     * @return the image plus
     */
    public static ImagePlus loadImageStack(
			String ip, String portString, String testName, String imageExtension, int outpuImageOrientation) {
    	
    	boolean loopFirstTime = false;

    	int j = 1;
    	    	
    	List<ImagePlus> imagePlusList = new ArrayList<ImagePlus>();
    	    	    	   
    	/* 	read the numbered images one after another: 
    	 *  stop at the first one that cannot be read or after 44 images
    	 */ 
		final String urlString = new StringBuilder(buildBaseUrl(ip, portString)).append(IMAGE_URL_PREFIX).append(testName).append("").toString();
    	
    	boolean breakFlag = false;

    	do {
    		if (loopFirstTime) {
    			if (breakFlag || j > 44) {
    				break;
    			}
    		} else 
    			loopFirstTime = true;

    		try {
    			URL url = null;
    			
    				final String finUrlString = new StringBuilder(urlString)
    				.append(String.valueOf(j))
    				.append("")
    				.append(imageExtension)
    				.toString();
    			
    			url = new URL(finUrlString);
    			
				BufferedImage image = ImageIO.read(url);
    			    			
    			imagePlusList.add(new ImagePlus(new String(), image));	
    			++j;
    			
    			continue;
    		} catch (MalformedURLException e) {
    			// trouble with the URL; we leave the loop
    		} catch (IOException e) {
    			// there are no more images or the connection is interrupted 
    		}

    		breakFlag = true;    		
    	} while (true);

    	if (!imagePlusList.isEmpty()) {
    		if (outpuImageOrientation == 2) {
    			Collections.reverse(imagePlusList);
    		}

    		//stack the images vertically: new image's height is height * image count

    		ImageProcessor processor = imagePlusList.get(0).getProcessor();
    		ImageProcessor newImageProcessor = processor.createProcessor(processor.getWidth(), processor.getHeight() * imagePlusList.size());

    		for (int i = 0; i < imagePlusList.size(); i++) {
    			for (int y = 0; y < imagePlusList.get(i).getProcessor().getHeight(); y++) {
    				for (int x = 0; x < imagePlusList.get(i).getProcessor().getWidth(); x++) {
    					newImageProcessor.putPixel(
    							x,
								y + (imagePlusList.get(i).getProcessor().getHeight() * i),
								imagePlusList.get(i).getProcessor().getPixel(x, y)
								);
    				}
    			}
    		}
    		
    		return new ImagePlus(new String(), newImageProcessor);
    	}
    	
    	return null;
	}
    
	
    /**
	 * Checks if is barcodes available.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @return true, if is barcodes available
	 */
	public static boolean isBarcodesAvailable(String ip, String portString) {
    	return sendRequest(
    			buildRequest(buildBaseUrl(ip, portString) + PATH_BARCODES, HTTP_METHOD_GET, null)
    			).isSuccess();
    }	
    
	
	/**
	 * Put protocol.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @param putData the put data
	 * @return true, if successful
	 */
	public static boolean sendProtocolData(
			String ip, String portString, String putData) {
		String completeUrlString = buildBaseUrl(ip, portString) + PATH_REPORT;

		byte[] data = null;		
		if (putData != null)
			data = putData.getBytes(StandardCharsets.UTF_8);		
		
		ProtocolResult transferContainer = buildRequest(completeUrlString, HTTP_METHOD_PUT, data);
		ExecutionStatus es = sendRequest(transferContainer);
		
		return es.isSuccess();
	}
	

	/**
	 * Delete protocol report.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @param tray the tray
	 * @return true, if successful
	 */
	public static boolean checkProtocolReport(	
			String ip, String portString, String tray) {
		
		return sendRequest(buildRequest(
				buildBaseUrl(ip, portString) + PATH_REPORT + tray, 
				HTTP_METHOD_DELETE, 
				null)
				).isSuccess();
	}
	

	/**
	 * Fetch status response.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @param tray the tray
	 * @return the protocol response container
	 */
	private static ExecutionStatus fetchStatusResponse(
			String ip, String portString, String tray) {
		return sendRequest(
				buildRequest(buildBaseUrl(ip, portString) + PATH_BARCODES + tray, HTTP_METHOD_GET, null)
				);
	}
		
	
	/**
	 * Builds the request.
	 *
	 * @param urlString the url string
	 * @param httpMethod the http method
	 * @param data the data
	 * @return the protocol result
	 */
	private static ProtocolResult buildRequest(String urlString,
			String httpMethod, byte[] data) {		
		ProtocolResult container = new ProtocolResult();
		try {
			container.setProtocolStatus(urlString);			
			container.setStartTime(httpMethod);	
			container.setEndTime(lookupStrings[11]);
			container.setOperator(lookupStrings[9]);
			container.setProtocolName(lookupStrings[10]);
			
			if (data != null)
				container.setData(data);
		} catch (Exception e) {
			// ignored
		}
		return container;
	}


	/**
	 * Builds the base url.
	 *
	 * @param ip the ip
	 * @param portString the port string
	 * @return the string
	 */
	private static String buildBaseUrl(String ip, String portString) {
		return new StringBuilder(BASE_URL).append(ip).append("").append(portString).append("").toString();
	}

		
	/**
	 * Send request.
	 *
	 * @param transferContainer the transfer container
	 * @return the protocol response container
	 */
	private static ExecutionStatus sendRequest(ProtocolResult transferContainer) {
		HttpURLConnection connection;
		ExecutionStatus responseContainer = new ExecutionStatus();
		try {
			URL url = new URL(transferContainer.getProtocolStatus());
			
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(transferContainer.getStartTime());
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);            
			connection.setRequestProperty(lookupStrings[2], transferContainer.getOperator());
			connection.setRequestProperty(lookupStrings[4], transferContainer.getEndTime()); 		
			connection.setRequestProperty(lookupStrings[1], lookupStrings[3]);
			
			byte[] data = transferContainer.getData();

			if (data != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty(lookupStrings[0], Integer.toString(data.length));
				OutputStream outputStream = connection.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
				outputStream.close();	
				connection.connect();
			}
			
			InputStream inputStream;

			inputStream = connection.getInputStream();
								
			if (inputStream != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));				
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		 
		        while ((line = reader.readLine()) != null) {
		            sb.append(line + "\n");
		        }
		        		        
		        responseContainer.setMessage(sb.toString());
			}
			
			responseContainer.setError(null);
			responseContainer.setSuccess(true);
			
		} catch(Exception e) {
			responseContainer.setError(e);				
			responseContainer.setSuccess(false);
			
		}
		
		return responseContainer;		
	}
			
	
	/**
	 * Creates the protocol xml for device.
	 *
	 * @param deviceInstance the device instance
	 * @return the string
	 */
	public static String createProtocolXmlForDevice(DeviceInstance deviceInstance) {
		
		final Protocol protocol = new Protocol();
		protocol.setID(DEFAULT_PROTOCOL_ID);
		protocol.setName(lookupStrings[12]);
		protocol.setAuthor(LIHelperUadm.getUser());
		
		final GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(System.currentTimeMillis()));
		
		try {
			protocol.setDate(
					DatatypeFactory.newInstance().newXMLGregorianCalendar(gc)
					);
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}
		
		BigInteger serialNumber = getSerialNumber(deviceInstance);
		
		boolean loopFirstTime = false;
		int i = 0;
		do {
			if (loopFirstTime) {
				if (i >= 4)
					break;
			} else 
				loopFirstTime = true;
			

			Sample sample = createSample(i + 1, String.valueOf(i + 1), serialNumber, DEFAULT_SAMPLE_VALUE, DEFAULT_SAMPLE_VALUE, String.valueOf(false));
	        		
            
            protocol.getSample().add(sample);

            ++i;		
		} while(true);
		
		return marshalProtocol(protocol);
	}
	

	/**
	 * Read sample settings.
	 *
	 * @param image the image
	 * @return the tree map
	 */
	public static TreeMap<Integer, Object> readSampleSettings(ExtendedImage image) {

		TreeMap<Integer, Object> result = new TreeMap<Integer, Object>();
		
		Iterator<Setting> iterator = image.getSettings().iterator();
		while (iterator.hasNext()) {
			Setting currentSetting = iterator.next();

			if (!currentSetting.getKey().startsWith(lookupStrings[5]))
				continue;
			if (!(currentSetting.getValue() instanceof SettingValueString))
				continue;
			if (((SettingValueString)currentSetting.getValue()).getValueString().isEmpty())
				continue;
			
	       	int samplePosition = Integer.parseInt(currentSetting.getKey().replace(lookupStrings[5], new String()));
	       	String value = ((SettingValueString)currentSetting.getValue()).getValueString();
        	final String[] splittedValues = value.split("");
        	
        	HashMap<String, String> sampleValues = new HashMap<String, String>();
			sampleValues.put(SAMPLE_ID_KEY, splittedValues[0]);
			sampleValues.put(TEST_NAME_KEY, splittedValues[1]);
			sampleValues.put(LOT_ID_KEY, splittedValues[2]);
			sampleValues.put(FIELD_KEY_3, splittedValues[3]);
			sampleValues.put(FIELD_KEY_4, splittedValues[4]);
			if (splittedValues.length > 5)
    			sampleValues.put(FIELD_KEY_5, splittedValues[5]);

			result.put(samplePosition, sampleValues);
		}
		

		return result;
	}


	/**
	 * Read sample rows.
	 *
	 * @param image the image
	 * @return the list
	 */
	public static List<String[]> readSampleRows(ExtendedImage image) {
		int guardFlag = DynablotDevice.guardFlag;
		TreeMap<Integer, Object> samples = readSampleSettings(image);
		
		final List<String[]> ret = new ArrayList<String[]>();
		
		Iterator<Integer> iterator = samples.keySet().iterator();
		while (iterator.hasNext()) {
			Integer key = iterator.next();
			
			if (!(samples.get(key) instanceof HashMap<?, ?>))
				continue;
			
			@SuppressWarnings("unchecked")
			HashMap<String, String> sampleValues = (HashMap<String, String>)samples.get(key);
			
			if (sampleValues.containsKey(FIELD_KEY_5)) {
				ret.add(new String[] {
						sampleValues.get(TEST_NAME_KEY),
						sampleValues.get(LOT_ID_KEY),
						sampleValues.get(FIELD_KEY_3),
						sampleValues.get(FIELD_KEY_4),
						sampleValues.get(SAMPLE_ID_KEY),
						sampleValues.get(FIELD_KEY_5)
				});
				// with the guard flag set, the short row is added as well
				if (guardFlag == 0)
					continue;
			}
			
			ret.add(new String[] {
					sampleValues.get(TEST_NAME_KEY),
					sampleValues.get(LOT_ID_KEY),
					sampleValues.get(FIELD_KEY_3),
					sampleValues.get(FIELD_KEY_4),
					sampleValues.get(SAMPLE_ID_KEY)	
			});
		}
		
		return ret;
	}

	
	/**
	 * Creates the protocol xml.
	 *
	 * @param deviceInstance the device instance
	 * @param project the project
	 * @param image the image
	 * @param samples the samples
	 * @return the string
	 */
	public static String createProtocolXml(
			DeviceInstance deviceInstance, Project project, ExtendedImage image, List<?> samples) {
		int guardFlag = DynablotDevice.guardFlag;
		
		final Protocol protocol = new Protocol();
		protocol.setID(image.getName());
		protocol.setName(project.getName());
		protocol.setAuthor(LIHelperUadm.getUser());
		
		final GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(System.currentTimeMillis()));
		
		try {
			protocol.setDate(
					DatatypeFactory.newInstance().newXMLGregorianCalendar(gc)
					);
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}
						
		HashMap<String, Sample> names = new HashMap<String, Sample>();
		
		BigInteger serialNumber = getSerialNumber(deviceInstance);
		
		//loop through transmitted samples and create samples + tests
		for (int i = 0; i < samples.size(); i++) {
			if(!(samples.get(i) instanceof String[]))
				continue;
							
			String[] splitRow = (String[])samples.get(i);

			String sampleName = splitRow[0];
			String testName = splitRow[1];
			String lotID = splitRow[2];
			String field5 = splitRow[3];
			String field6 = splitRow[4];
			String field7 = null;
			if (splitRow.length > 5)
				field7 = splitRow[5];
			
			final String position = String.valueOf(i + 1);
			StringBuilder settingValue = new StringBuilder();
			settingValue.append(field6).append("");
			settingValue.append(sampleName).append("");
			settingValue.append(testName).append("");
			settingValue.append(lotID).append("");
			settingValue.append(field5);
			
			if (field7 != null && !field7.isEmpty())
				settingValue.append("").append(field7);
			
			image.getSettings().add(LIHelperBasics.createSettingAndSettingValue(		//write value right to image
					new StringBuilder(lookupStrings[5]).append(position).toString(),	//key
					settingValue.toString()
					));
			
			if (!names.containsKey(sampleName)) {
				Sample sample = createSample(i+1, sampleName, serialNumber, testName, lotID, field5);
				
				names.put(sampleName, sample);
				
				if(guardFlag != 0 )
					names.get(sampleName).getTest().add(createTest(i + 1, testName, lotID, serialNumber));
			}
			else
				names.get(sampleName).getTest().add(createTest(i + 1, testName, lotID, serialNumber));
		}
		
		for (int i = 0; i < samples.size(); i++) {
			if(samples.get(i) instanceof String[])
				if(!protocol.getSample().contains(names.get(((String[])samples.get(i))[0])))
					protocol.getSample().add(names.get(((String[])samples.get(i))[0]));	
		}
		
		return marshalProtocol(protocol);
	}

	
	/**
	 * Marshal protocol.
	 *
	 * @param protocol the protocol
	 * @return the string
	 */
	private static String marshalProtocol(Protocol protocol) {
		JAXBContext context;
		
		try {
			context = JAXBContext.newInstance(Protocol.class);		
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(lookupStrings[6], Boolean.FALSE);
			
			StringWriter sw = new StringWriter();
			marshaller.marshal(protocol, sw);
			
			return sw.toString();
		} catch (JAXBException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Creates the sample.
	 *
	 * @param position the position
	 * @param sampleName the sample name
	 * @param serialNumber the serial number
	 * @param testName the test name
	 * @param lotID the lot id
	 * @param isControlSample the is control sample
	 * @return the sample
	 */
	private static Sample createSample(
			int position, String sampleName,
			BigInteger serialNumber, String testName, String lotID,
			String isControlSample
			) {

		Sample ret = new Sample();
		ret.setID(sampleName);
		ret.setIsControl(Boolean.parseBoolean(isControlSample));
		
		
        Test test = createTest(position, testName, lotID, serialNumber);
        
        ret.getTest().add(test);		
		
		return ret;
	}


	/**
	 * Creates the test.
	 *
	 * @param position the position
	 * @param testName the test name
	 * @param lotID the lot id
	 * @param serialNumber the serial number
	 * @return the test
	 */
	private static Test createTest(
			int position, String testName, String lotID, BigInteger serialNumber) {
		Test test = new Test();
	
		test.setPosition((short)position);
		test.setName(testName);
		test.setLotID(lotID);
			
		Shutter shutter = new Shutter();
		shutter.getValue().add(serialNumber);
		
		test.setShutter(shutter);
		
		return test;
	}


	/**
	 * Gets the serial number.
	 *
	 * @param deviceInstance the device instance
	 * @return the serial number
	 */
	private static BigInteger getSerialNumber(DeviceInstance deviceInstance) {
		String serialNumberString = LIHelperBasics.getStringValueFromSettingValueString(
				deviceInstance.getSettings(),
				lookupStrings[7]
				);
		
		if (serialNumberString == null || serialNumberString.isEmpty())
			return new BigInteger(lookupStrings[8]);
		else
			return new BigInteger(serialNumberString);
	}
}
