package com.obnozo.labimage.core.diagram.device.file;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIFileType;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.UnsupportedImageFormatException;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.Opener;

/**
 * A reader to support metadata information of tiff files.
 *
 */
public class TiffImageReader implements ILIFileType {

	private static final String[] STRINGS;

	static {
		// XOR-decodes the string table
		String[] encoded = { "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 45;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	@Override
	public Object readImage(DeviceInstance deviceInstance, String sourceURL, LILog logger) throws UnsupportedImageFormatException {
		// may throw an unsupported exception
		if(deviceInstance != null && sourceURL != null && !sourceURL.isEmpty()) {
			
			// Open the ip.
			ImagePlus ip = new Opener().openImage(sourceURL);
			
			if(ip != null && ip.getFileInfo().fileType != FileInfo.RGB48)	{			
				// Create ExtendedImage and correct and check the width, height and type of the image.
				ExtendedImage extendedImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, ip, logger, null);
				if(extendedImage != null) {					
					addTiffMetadata(extendedImage, ip);		
				}
				
				return extendedImage;				
			} else {
				throw new UnsupportedImageFormatException();
			}
		}
		
		return null;		
	}
	
	/**
	 * Adds the metadata information of a tiff file to a settings of ExtendedImage.
	 * 
	 * @param extendedImage the ExtendedImage
	 * @param originalImagePlus the original ImagePlus
	 */
	private void addTiffMetadata(ExtendedImage extendedImage, ImagePlus originalImagePlus) {
		// Create the TiffInfoReader and set the settings.
		TiffInfoReader tiffInfoReader = new TiffInfoReader(originalImagePlus.getOriginalFileInfo().directory, 
				originalImagePlus.getOriginalFileInfo().fileName);
		addTiffInfo(tiffInfoReader, extendedImage, originalImagePlus);
		
		// artist
		addArtist(tiffInfoReader, extendedImage, originalImagePlus);
		
		// Date/Time
		addDateTime(tiffInfoReader, extendedImage, originalImagePlus);
		
		// Model
		addModel(tiffInfoReader, extendedImage, originalImagePlus);
		
		// Software
		addSoftware(tiffInfoReader, extendedImage, originalImagePlus);
		
	}

	/**
	 * Adds the Model to a settings of ExtendedImage
	 * 
	 * @param tiffInfoReader the TiffInfoReader
	 * @param extendedImage the ExtendedImage
	 * @param originalImagePlus the original ImagePlus
	 */
	private void addModel(TiffInfoReader tiffInfoReader,
			ExtendedImage extendedImage, ImagePlus originalImagePlus) {
		// Model tag
		addTiffTag(tiffInfoReader, extendedImage, STRINGS[1], 272);
	}

	/**
	 * Adds the Software to a settings of ExtendedImage
	 *
	 * @param tiffInfoReader the TiffInfoReader
	 * @param extendedImage the ExtendedImage
	 * @param originalImagePlus the original ImagePlus
	 */
	private void addSoftware(TiffInfoReader tiffInfoReader,
			ExtendedImage extendedImage, ImagePlus originalImagePlus) {
		// Software tag
		addTiffTag(tiffInfoReader, extendedImage, STRINGS[2], 305);
	}

	/**
	 * Adds the Artist to a settings of ExtendedImage
	 * 
	 * @param tiffInfoReader the TiffInfoReader
	 * @param extendedImage the ExtendedImage
	 * @param originalImagePlus the original ImagePlus
	 */
	private void addArtist(TiffInfoReader tiffInfoReader,
			ExtendedImage extendedImage, ImagePlus originalImagePlus) {
		// Artist tag
		addTiffTag(tiffInfoReader, extendedImage, STRINGS[0], 315);
	}

	/**
	 * Adds the DateTime to a settings of ExtendedImage
	 *
	 * @param tiffInfoReader the TiffInfoReader
	 * @param extendedImage the ExtendedImage
	 * @param originalImagePlus the original ImagePlus
	 */
	private void addDateTime(TiffInfoReader tiffInfoReader,
			ExtendedImage extendedImage, ImagePlus originalImagePlus) {
		// DateTime tag
		addTiffTag(tiffInfoReader, extendedImage, STRINGS[4], 306);
	}

	/**
	 * Adds a tiff tag to a settings of ExtendedImage
	 * 
	 * @param tiffInfoReader the TiffInfoReader
	 * @param extendedImage the ExtendedImage
	 * @param keyValue the key of the tiff tag
	 * @param tiffIFDValue of the tiff tag
	 */
	private void addTiffTag(TiffInfoReader tiffInfoReader,
			ExtendedImage extendedImage, String keyValue, int tiffIFDValue) {
		if(tiffInfoReader.getTiffTagValue(tiffIFDValue) != null)	{
			Setting setting = LIHelperBasics.createSettingAndSettingValue(
					keyValue, tiffInfoReader.getTiffTagValue(tiffIFDValue));
			
			extendedImage.getSettings().add(setting);				
		}
	}

	/**
	 * Adds the tiff information to the settings of ExtendedImage.
	 * 
	 * @param tiffInfoReader the TiffInfoReader
	 * @param extendedImage the ExtendedImage
	 * @param originalImagePlus the original ImagePlus
	 */
	private void addTiffInfo(TiffInfoReader tiffInfoReader,
			ExtendedImage extendedImage, ImagePlus originalImagePlus) {
		String tiffInfo = tiffInfoReader.getTiffInfo();
		if(!tiffInfo.isEmpty())	{				
			Setting setting = DatamodelBasicsFactory.eINSTANCE.createSetting();
			String key = STRINGS[3];
			setting.setKey(key);
			
			SettingValueStringLarge stringValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueStringLarge();				
			stringValue.setValueStringLarge(tiffInfo);
			setting.setValue(stringValue);
			
			extendedImage.getSettings().add(setting);
		}
	}
}
