package com.obnozo.labimage.core.diagram.external.device;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.diagram.demo.TwainSettingsHelper;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

public class LIHelperDevicesTwain extends TwainSettingsHelper {
    
    /**
     * getTwainSource
     * 
     * @param twainSource
     * 
     * @return TwainSource
     * 
     * @throws TwainException
     */
    public static TwainSource getTwainSource(String twainSource) throws TwainException {
        return findSourceByName(twainSource);
    }
    
    /**
     * getFilteredCommonDeviceSettingsWithDescription
     * 
     * @param commonDeviceSettingsList
     * 
     * @return Map<Integer,String[]>
     */
    public static Map<Integer, String[]> getFilteredCommonDeviceSettingsWithDescription(List<Setting> commonDeviceSettingsList) {
        return filterNonEmptyRows(commonDeviceSettingsList);
    }
    
    /**
     * getFilteredCommonDeviceSettingsWithAdditionalDescription
     * 
     * @param commonDeviceSettingsList
     * 
     * @return Map<Integer,String[]>
     */
    public static Map<Integer, String[]> getFilteredCommonDeviceSettingsWithAdditionalDescription(List<Setting> commonDeviceSettingsList) {
        return formatSettingRows(commonDeviceSettingsList);
    }
    
    /**
     * checkDefaultDeviceAndCalibrationSettings
     * 
     * @param deviceInstance
     * 
     * @return int
     */
    public static int checkDefaultDeviceAndCalibrationSettings(DeviceInstance deviceInstance) {
        return showCalibrationCheck(deviceInstance);
    }

    /**
     * checkDeviceAndCalibrationSettings
     * 
     * @param deviceInstance
     * @param resolutionSettings
     * @param outerFrame
     * 
     * @return int
     */
    public static int checkDeviceAndCalibrationSettings(DeviceInstance deviceInstance, Map<Integer, String[]> resolutionSettings, Map<String, String> outerFrame) {
        return showCalibrationDifferences(deviceInstance, resolutionSettings, outerFrame);
    }

    /**
     * storeColorMode
     * 
     * @param deviceInstance
     * @param colorMode
     * 
     * @return boolean
     */
    public static boolean storeColorMode(DeviceInstance deviceInstance, int colorMode) {
        return setColorMode(deviceInstance, colorMode);
    }
    
    /**
     * storeResolution
     * 
     * @param deviceInstance
     * @param horizontalResolution
     * @param verticalResolution
     */
    public static void storeResolution(DeviceInstance deviceInstance, double horizontalResolution, double verticalResolution) {
        storeResolution2(deviceInstance, horizontalResolution, verticalResolution);
    }

 
    /**
     * storeLightPath
     * 
     * @param deviceInstance
     * @param lightPath
     */
    public static void storeLightPath(DeviceInstance deviceInstance, int lightPath) {
        setLightPath(deviceInstance, lightPath);
    }
    
    /**
     * storeFrame
     * 
     * @param deviceInstance
     * @param frame
     * @param offset
     */
    public static void storeFrame(DeviceInstance deviceInstance, TwainSource.Frame frame, Map<String, Object> offset) {
        storeRoiSettings(deviceInstance, frame, offset);
    }
    
    /**
     * getDefaultCalibrationDetails
     * 
     * @param deviceInstance
     * @param defaultCalibration
     * 
     * @return String
     */
    public static String getDefaultCalibrationDetails(DeviceInstance deviceInstance, Calibration defaultCalibration) {
        return buildCalibrationReport(deviceInstance, defaultCalibration);
    }
    
    /**
     * getRoiUnitType
     * 
     * @param frame
     * 
     * @return int
     */
    public static int getRoiUnitType(Map<String, Object> frame) {
        return getUnitIndex(frame);
    }
	
	/**
     * getRoiUnitType
     * 
     * @param frameDescription
     * 
     * @return int
     */
    public static int getRoiUnitType(String frameDescription) {
        return unitIndexFromKey(frameDescription);
    }
	
	/**
     * getRoiUnit
     * 
     * @param frame
     * 
     * @return String
     */
    public static String getRoiUnit(Map<String, Object> frame) {
        return getUnitLabel(frame);
    }
	
	/**
     * getRoiUnit
     * 
     * @param frameDescription
     * 
     * @return String
     */
    public static String getRoiUnit(String frameDescription) {
        return unitLabelFromKey(frameDescription);
    }
	
	/**
     * getPersistedRoiForCanvas
     * 
     * @param frame
     * @param zoomFactor
     * 
     * @return Rectangle
     */
    public static Rectangle getPersistedRoiForCanvas(Map<String, Object> frame, double zoomFactor) {
        return toRectangle(frame, zoomFactor);
    }
	
	/**
     * getPersistedRoiValues
     * 
     * @param frame
     * 
     * @return double[]
     */
    public static double[] getPersistedRoiValues(Map<String, Object> frame) {
        return parseRoiValues(frame);
    }

	/**
     * isRoiDefined
     * 
     * @param frame
     * 
     * @return boolean
     */
    public static boolean isRoiDefined(Map<String, Object> frame) {
        return hasRoiSettings(frame);
    }

	/**
     * getValuesFromStringBuffer
     * 
     * @param settingInformation
     * 
     * @return double[]
     */
    public static double[] getValuesFromStringBuffer(StringBuffer settingInformation) {
        return parseCalibrationValues(settingInformation);
    }
    
    /**
     * getImageSourceMessageTwain
     * 
     * @param deviceInstance
     * @param imageSource
     * 
     * @return String
     */
    public static String getImageSourceMessageTwain(DeviceInstance deviceInstance, String imageSource){
        return buildCalibrationStatus(deviceInstance, imageSource);
    }
    
    
}
