package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.diagram.demo.DeviceHelper;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import ij.ImagePlus;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.hibernate.Session;

public class LIHelperDevices extends DeviceHelper {
	
	public static final String WIDGET_DATA_DEVICE_SETTING_KEY;
	public static boolean toggleFlag;
	
	static {
		// The constant is stored XOR-encoded with a repeating five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		WIDGET_DATA_DEVICE_SETTING_KEY = new String(chars).intern();
	}
	
	/**
	 * getDevices
	 * 
	 * @param application
	 * 
	 * @return List<Device>
	 */
	public static List<Device> getDevices(String application){
		return getDevicesByApp(application);
	}
	
	/**
	 * getDeviceNameFromDeviceId
	 * 
	 * @param deviceId
	 * 
	 * @return String
	 */
	public static String getDeviceNameFromDeviceId(String deviceId){
		return getDeviceName(deviceId);
	}
	
	/**
	 * getDeviceIconFromDeviceId
	 * 
	 * @param deviceId
	 * 
	 * @return Image
	 */
	public static Image getDeviceIconFromDeviceId(String deviceId){
		return getDeviceImage(deviceId);
	}
	
	/**
	 * getDeviceFromDeviceInstance
	 * 
	 * @param deviceInstance
	 * 
	 * @return Device
	 */
	public static Device getDeviceFromDeviceInstance(DeviceInstance deviceInstance){
		return getDeviceOfInstance(deviceInstance);
	}
	
	/**
	 * getDeviceClassFromDeviceId
	 * 
	 * @param deviceId
	 * 
	 * @return LIAbstractDevice
	 */
	public static LIAbstractDevice getDeviceClassFromDeviceId(String deviceId){
		return createDeviceExecutable(deviceId);
	}
	
	/**
	 * selectAndCloneDeviceInstance
	 * 
	 * @param application
	 * @param deviceId
	 * @param getOnlyFirstDeviceInstance
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance selectAndCloneDeviceInstance(String application, String deviceId, boolean getOnlyFirstDeviceInstance){
		return selectDeviceInstance(application, deviceId, getOnlyFirstDeviceInstance);
	}
	
	/**
	 * getAccessableDevicesInstances
	 * 
	 * @param session
	 * @param application
	 * @param deviceId
	 * 
	 * @return List<DeviceInstance>
	 */
	public static List<DeviceInstance> getAccessableDevicesInstances(Session session, String application, String deviceId){
		return findDeviceInstancesMatching(session, application, deviceId);
	}
	
	/**
	 * readSignatures
	 * 
	 * @return ImageSignature[]
	 */
	public static ImageSignature[] readSignatures(){
		return getImageSignatures();
	}
	
	/**
	 * storeSignatures
	 * 
	 * @param content
	 */
	public static void storeSignatures(String content){
		setImageSignaturesPreference(content);
	}
	
	/**
	 * createAndCheckExtendedImage
	 * 
	 * @param deviceInstance
	 * @param imagePlus
	 * @param fileType
	 * @param imageName
	 * 
	 * @return ExtendedImage
	 */
	public static ExtendedImage createAndCheckExtendedImage(DeviceInstance deviceInstance, ImagePlus imagePlus, LILog fileType, String imageName){
		return DeviceHelper.createAndCheckExtendedImage(deviceInstance, imagePlus, fileType, imageName);
	}
	
	/**
	 * createExtendedImageEmpty
	 * 
	 * @param extImg
	 * @param deviceId
	 * 
	 * @return ExtendedImage
	 */
	public static ExtendedImage createExtendedImageEmpty(DeviceInstance extImg, String deviceId){
		return createEmptyExtendedImage(extImg, deviceId);
	}
	
	/**
	 * checkAndSetImageDataToExtendedImage
	 * 
	 * @param extImg
	 * @param imagePlus
	 * @param error
	 * 
	 * @return boolean
	 */
	public static boolean checkAndSetImageDataToExtendedImage(ExtendedImage extImg, ImagePlus imagePlus, LILog error){
		return updateExtendedImage(extImg, imagePlus, error);
	}
	
	/**
	 * readImage
	 * 
	 * @param devInstanceFile
	 * @param appPath
	 * 
	 * @return Object
	 * 
	 * @throws UnsupportedImageFormatException
	 */
	public static Object readImage(DeviceInstanceFile devInstanceFile, LILog appPath) throws UnsupportedImageFormatException{
		return DeviceHelper.readImage(devInstanceFile, appPath);
	}
	
	/**
	 * readImage
	 * 
	 * @param extImg
	 * @param imagePlusImage
	 * @param fileType
	 * 
	 * @return Object
	 * 
	 * @throws UnsupportedImageFormatException
	 */
	public static Object readImage(DeviceInstance extImg, String imagePlusImage, LILog fileType) throws UnsupportedImageFormatException{
		return readImageFromFile(extImg, imagePlusImage, fileType);
	}
	
	/**
	 * getFileExtensions
	 * 
	 * @return List<String>
	 */
	public static List<String> getFileExtensions(){
		return getSupportedFileExtensions();
	}
	
	/**
	 * getImageSizeInMb
	 * 
	 * @param height
	 * @param width
	 * @param numberOfSlides
	 * @param fileType
	 * 
	 * @return double
	 */
	public static double getImageSizeInMb(int height, int width, int numberOfSlides, int fileType){
		return calculateImageSizeMb(height, width, numberOfSlides, fileType);
	}
	
	/**
	 * getImageSizeInMb
	 * 
	 * @param imagePlus
	 * 
	 * @return double
	 */
	public static double getImageSizeInMb(ImagePlus imagePlus){
		return getImageSizeMb(imagePlus);
	}
	
	/**
	 * getImageTypeString
	 * 
	 * @param type
	 * 
	 * @return String
	 */
	public static String getImageTypeString(int type){
		return getChannelDescription(type);
	}
	
	/**
	 * getDeviceRegistry
	 * 
	 * @param session
	 * 
	 * @return DeviceRegistry
	 */
	public static DeviceRegistry getDeviceRegistry(Session session){
		return getOrCreateDeviceRegistry(session);
	}
	
	/**
	 * getDeviceByDeviceId
	 * 
	 * @param session
	 * @param deviceId
	 * 
	 * @return Device
	 */
	public static Device getDeviceByDeviceId(Session session, String deviceId){
		return findDeviceInSession(session, deviceId);
	}
	
	/**
	 * initDeviceRegistryAndCalibrationcontainer
	 */
	public static void initDeviceRegistryAndCalibrationcontainer(){
		ensureRegistries();
	}
	
	/**
	 * createDeviceInstance
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance createDeviceInstance(){
		return DeviceHelper.createDeviceInstance();
	}
	
	/**
	 * createDeviceInstanceFile
	 * 
	 * @return DeviceInstanceFile
	 */
	public static DeviceInstanceFile createDeviceInstanceFile(){
		return DeviceHelper.createDeviceInstanceFile();
	}
	
	/**
	 * openFileDialog
	 * 
	 * @return String
	 */
	public static String openFileDialog(){
		return openImageFileDialog();
	}
	
	/**
	 * openFileDialog
	 * 
	 * @param str
	 * 
	 * @return String
	 */
	public static String openFileDialog(String str){
		return openImageFileDialogAt(str);
	}
	
	/**
	 * getDeviceInstances
	 * 
	 * @return List<DeviceInstance>
	 */
	public static List<DeviceInstance> getDeviceInstances(){
		return getAllDeviceInstances();
	}
	
	/**
	 * getDeviceInstances
	 * 
	 * @param application
	 * 
	 * @return List<DeviceInstance>
	 */
	public static List<DeviceInstance> getDeviceInstances(String application){
		return getDeviceInstancesByApp(application);
	}
	
	/**
	 * getDeviceInstanceClone
	 * 
	 * @param deviceId
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance getDeviceInstanceClone(String deviceId){
		return loadDeviceInstance(deviceId);
	}
	
	/**
	 * getDeviceInstance
	 * 
	 * @param session
	 * @param deviceInstanceId
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance getDeviceInstance(Session session, String deviceInstanceId){
		return getDeviceInstanceById(session, deviceInstanceId);
	}
	
	/**
	 * getDeviceInstance
	 * 
	 * @param deviceInstanceId
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance getDeviceInstance(String deviceInstanceId){
		return findDeviceInstanceById(deviceInstanceId);
	}
	
	/**
	 * isOriginalImageResized
	 * 
	 * @param extImage
	 * 
	 * @return boolean
	 */
	public static boolean isOriginalImageResized(ExtendedImage extImage){
		return isImageFlagSet(extImage);
	}
	
	/**
	 * getSettingFromDeviceInstance
	 * 
	 * @param orgDeviceInstance
	 * @param deviceId
	 * 
	 * @return Setting
	 */
	public static Setting getSettingFromDeviceInstance(DeviceInstance orgDeviceInstance, String deviceId){
		return findSetting(orgDeviceInstance, deviceId);
	}
	
	/**
	 * getSettingFromExtendedImage
	 * 
	 * @param extImage
	 * @param deviceId
	 * 
	 * @return Setting
	 */
	public static Setting getSettingFromExtendedImage(ExtendedImage extImage, String deviceId){
		return findImageSetting(extImage, deviceId);
	}
	
	/**
	 * setDeviceSettingsFromCompositeToDeviceInstance
	 * 
	 * @param devInstance
	 * @param scrolledComposite
	 */
	public static void setDeviceSettingsFromCompositeToDeviceInstance(DeviceInstance devInstance, Composite scrolledComposite){
		storeSettingsFromComposite(devInstance, scrolledComposite);
	}
	 	
	/**
	 * setDeviceInstanceSettingsToComposite
	 * 
	 * @param devInstance
	 * @param scrolledComposite
	 */
	public static void setDeviceInstanceSettingsToComposite(DeviceInstance devInstance, Control scrolledComposite){
		applySettingsToControl(devInstance, scrolledComposite);
	}
	
	/**
	 * getLogFilePath
	 * 
	 * @param format
	 * 
	 * @return String
	 */
	public static String getLogFilePath(String format){
		return createLogFile(format);
	}
	
	/**
	 * getDeviceInstances
	 * 
	 * @param application
	 * @param deviceId
	 * 
	 * @return List<DeviceInstance>
	 */
	public static List<DeviceInstance> getDeviceInstances(String application, String deviceId){
		return getDeviceInstancesByDeviceId(application, deviceId);
	}
	
	/**
	 * getDeviceFromDeviceId
	 * 
	 * @param deviceId
	 * 
	 * @return Device
	 */
	public static Device getDeviceFromDeviceId(String deviceId){
		return getDeviceById(deviceId);
	}
	
	/**
	 * createDevice
	 * 
	 * @param configurationElement
	 * 
	 * @return Device
	 */
	public static Device createDevice(IConfigurationElement configurationElement){
		return createDeviceFromElement(configurationElement);
	}
	
	/**
	 * saveDevice
	 * 
	 * @param device
	 * 
	 * @return boolean
	 */
	public static boolean saveDevice(Device device){
		return registerDevice(device);
	}
	
	/**
	 * removeDeviceInstance
	 * 
	 * @param selectedDeviceInstance
	 */
	public static void removeDeviceInstance(DeviceInstance selectedDeviceInstance) {
		deleteDeviceInstance(selectedDeviceInstance);
	}
	
	/**
	 * createCalibrationWithDefaultRoutine
	 * 
	 * @param clone
	 * @param calibration
	 * 
	 * @return CalibrationDevice
	 * 
	 * @throws LIExceptionCalibration
	 */
	public static CalibrationDevice createCalibrationWithDefaultRoutine(DeviceInstance clone, String calibration) throws LIExceptionCalibration{
		return createCalibration(clone, calibration);
	}
	
	/**
	 * cloneDeviceInstanceWithoutCalibrationCheck
	 * 
	 * @param deviceInstance
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance cloneDeviceInstanceWithoutCalibrationCheck(DeviceInstance deviceInstance) {
		return getPreparedDeviceInstance(deviceInstance);
	}
	
	/**
	 * askForConversionPreference
	 * 
	 * @return int
	 */
	public static int askForConversionPreference(){
		return askImageHandlingOption();
	}
	
	/**
	 * prepareDeviceInstanceForConfiguration
	 * 
	 * @param deviceInstance
	 * 
	 * @return DeviceInstance
	 */
	public static DeviceInstance prepareDeviceInstanceForConfiguration(DeviceInstance deviceInstance){
		return enableInstanceFlag(deviceInstance);
	}
	
	/**
	 * isConfigurationMode
	 * 
	 * @param device
	 * 
	 * @return boolean
	 */
	public static boolean isConfigurationMode(DeviceInstance device){
		return getInstanceFlag(device);
	}
	
	/**
	 * isCalibrationMode
	 * 
	 * @param device
	 * 
	 * @return boolean
	 */
	public static boolean isCalibrationMode(DeviceInstance device){
		return getInstanceSecondaryFlag(device);
	}

}
