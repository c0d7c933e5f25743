/*
 * Reads an image stored as a text file plus a raw pixel file and returns it as an ExtendedImage
 * with the text's values attached as settings. openIsacImage derives both file paths from the
 * given path by swapping the extension. It reads the text lines from dataFile and picks values
 * from fixed line positions, collecting them in the settings field. It then opens headerFile as
 * raw pixels through ImageJ's FileOpener. readImage runs openIsacImage first and then copies the
 * collected settings into the ExtendedImage, so that order is required.
 */
package com.obnozo.labimage.core.diagram.device.file;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIFileType;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.UnsupportedImageFormatException;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.FileOpener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Reads the ISAC format images.
 */
public class IsacImageReader implements ILIFileType {

	/**
	 * Filled by openIsacImage and read by readImage; nothing here clears it between calls.
	 */
	private List<Setting> settings = new ArrayList<Setting>();
	
	/**
	 * Holds the file suffixes, setting keys, dialog arguments and byte-order marker used below,
	 * filled by the static block.
	 */
	private static final String[] STRINGS;

	static {
		// XOR-decodes the string table
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Errors while parsing the text lines (too few lines, non-numeric sizes) leave openIsacImage
	 * as unchecked exceptions, not as UnsupportedImageFormatException.
	 */
	@Override
	public Object readImage(DeviceInstance deviceInstance, String sourceURL,
			LILog logger) throws UnsupportedImageFormatException {
		ImagePlus ip = null;
		
		if (deviceInstance != null && sourceURL != null && !sourceURL.isEmpty()) {		
			// Open the ip.
			ip = openIsacImage(sourceURL);
			
			// openIsacImage returns null only after showing the file-not-found dialog.
			if (ip == null) {
				throw new UnsupportedImageFormatException();
			}
			
			// Create an ExtendedImage and correct and check the width, height and type of the image.
			ExtendedImage extendedImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, ip, logger, null);
			if (extendedImage != null) {
				for (Setting setting : settings) {									// adds all values of isac-file
					// A setting whose key already exists on the image has its value replaced by
					// the file's value; otherwise the setting itself is added.
					if(LIHelperDevices.getSettingFromExtendedImage(extendedImage, setting.getKey()) != null) {
						LIHelperDevices.getSettingFromExtendedImage(extendedImage, setting.getKey()).setValue(setting.getValue());
					}
					else {
						extendedImage.getSettings().add(setting);
					}					
				}
				
				return extendedImage;
			}
		}
		
		// Reached for missing arguments or when createAndCheckExtendedImage rejects the image.
		return null;
	}
	
	/**
	 * Utility method for create Setting with stringValue.
	 * 
	 * @param key the key
	 * @param value the value
	 * @return the Setting
	 */
	private Setting createStringSetting(String key, String value) {
		// Wraps the value in SettingValueStringLarge, which holds the full text of the file.
		Setting setting = DatamodelBasicsFactory.eINSTANCE.createSetting();
		setting.setKey(key);
		
		SettingValueStringLarge stringValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueStringLarge();
		stringValue.setValueStringLarge(value);
		setting.setValue(stringValue);
		
		return setting;
	}
	
	/**
	 * Opens the image specified by the file path url.
	 * 
	 * @param fileURL the file path
	 * @return ImagePlus
	 */
	private ImagePlus openIsacImage(String fileURL) {
		// Create data and header file paths.
		String dataFileURL = fileURL;
		String headerFileURL = fileURL;		
		
		StringBuilder strBuilder = new StringBuilder();
		
		// For example, "scan.raw" becomes "scan" plus STRINGS[7] and "scan" plus STRINGS[0]; a
		// path with no dot gets the suffixes appended whole.
		int lastIndexOfPoint = fileURL.lastIndexOf('.');
		if (lastIndexOfPoint == -1) 
		{
			dataFileURL = dataFileURL + STRINGS[7];
			headerFileURL = headerFileURL + STRINGS[0];
		} 
		else
		{
			dataFileURL = dataFileURL.substring(0, lastIndexOfPoint) + STRINGS[7];
			headerFileURL = headerFileURL.substring(0 , lastIndexOfPoint) + STRINGS[0];
		}

		File dataFile = new File(dataFileURL);
		File headerFile = new File(headerFileURL);
		
		String currentLine = new String();
		List<String> headerFileLines = new ArrayList<String>();
		
		// read the text lines
		try {			
			FileInputStream fis = new FileInputStream(dataFile);
			InputStreamReader fisR = new InputStreamReader(fis);
			BufferedReader bR = new BufferedReader(fisR);

			// Each line goes into the list for indexed access below and into the builder,
			// newline-terminated, for the full-text setting.
			while ((currentLine = bR.readLine()) != null) {
				headerFileLines.add(currentLine);
				strBuilder.append(currentLine).append("\n");
			}

			bR.close();
			fisR.close();
			fis.close();
			
		} catch (FileNotFoundException e) {
			currentLine = new String();
			String message = ""; //$NON-NLS-1$
			// The dialog argument distinguishes a file that exists but cannot be opened from one
			// that is missing.
			if (dataFile.exists()) {
				message = NLS.bind(Messages.FileTypeIsac_0, STRINGS[4]);
			} else {
				message = NLS.bind(Messages.FileTypeIsac_0, STRINGS[1]);
			}

			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), message, e.getLocalizedMessage());
			
			return null;
		} catch (IOException e) {
			// After a read error, parsing continues with whatever lines were read so far.
			e.printStackTrace();
		}

		Setting strS = this.createStringSetting(STRINGS[8], strBuilder.toString());
		settings.add(strS);

		Setting secondLineS = LIHelperBasics.createSettingAndSettingValue(
				STRINGS[3], headerFileLines.get(1).toString());
		settings.add(secondLineS);
		
		// component size in bits
		int componentSize = Integer.parseInt(headerFileLines.get(5).toString());
		// width
		int width = Integer.parseInt(headerFileLines.get(6).toString());
		// height
		int height = Integer.parseInt(headerFileLines.get(7).toString());
		// start time
		String timestamp = headerFileLines.get(11).toString();
		// adding timestamp
		try {
			// The value is multiplied by 1000, e.g. 1700 becomes 1700000; a non-numeric line just
			// omits this setting.
			Long time = Long.parseLong(timestamp);
			
			Setting timestampS = LIHelperBasics.createSettingAndSettingValue(
					STRINGS[6], time * 1000);
			settings.add(timestampS);
			
		} catch (NumberFormatException numberFormatException) {
			// no numeric timestamp, the setting is skipped
		}
		
		Setting lineS = LIHelperBasics.createSettingAndSettingValue(
				STRINGS[2], headerFileLines.get(13).toString());
		settings.add(lineS);
		
		String byteOrder = headerFileLines.get(0).toString();

		FileInfo fI = new FileInfo();
		fI.fileFormat = FileInfo.RAW;
		fI.fileName = headerFile.getName();
		fI.directory = headerFile.getPath().replace(headerFile.getName(),
				new String());
		fI.width = width;
		fI.height = height;
		fI.nImages = 1;
		
		// For example, 12 maps to GRAY12_UNSIGNED; any value other than 8, 12 or 32, including 16,
		// is read as GRAY16_UNSIGNED.
		switch (componentSize) {
		case 8:
			fI.fileType = FileInfo.GRAY8;
			break;
			
		case 12:
			fI.fileType = FileInfo.GRAY12_UNSIGNED;
			break;
			
		case 32:
			fI.fileType = FileInfo.GRAY32_UNSIGNED;
			break;
			
		default:
			fI.fileType = FileInfo.GRAY16_UNSIGNED;
			break;
		}
		
		// The pixels start at the first byte of the file, with no header skipped.
		fI.offset = 0;
		
		if (byteOrder.compareTo(STRINGS[5]) == 0) {
			fI.whiteIsZero = true;
		}
		
		FileOpener rawFileOpener = new FileOpener(fI);
		// Passing false opens the image without displaying it.
		ImagePlus isacImagePlus = rawFileOpener.open(false);
		// attach the file info to the image
		isacImagePlus.setFileInfo(fI);

		return isacImagePlus;
	}
}
