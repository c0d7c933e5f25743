package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.helper.FileNameHelper;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.util.Date;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The Class LIHelperBt can be used by plug-ins / RCP applications in order to use required functions from the core module.
 * This class should be used only by classes outside of labimage bt for input/output and processing data. 
 */
public class LIHelperBt extends FileNameHelper {

    //Project default values
    
    /** The Constant PROJECT_TYPE_ID. */
    public static final String PROJECT_TYPE_ID;

    // decodes the constant's value at class initialization
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        PROJECT_TYPE_ID = new String(chars).intern();
    }
    

    //preference store static access for code reduction
	
	/**
	 * Gets the preference store.
	 * 
	 * @return the preference store
	 */
	public static IPreferenceStore getPreferenceStore() {
		return FileNameHelper.getPreferenceStore();
	}

	
	/**
	 * Gets the index of the maximum value within an int field.
	 * 
	 * @param field the field
	 * 
	 * @return the index of the maximum value
	 */
	public static int getMaxIndex(int[] field) {
		return FileNameHelper.indexOfMax(field);
	}
	
	/**
	 * Gets the index of the minimum value within an int field.
	 * 
	 * @param field the field
	 * 
	 * @return the index of the minimum value
	 */
	public static int getMinIndex(int[] field) {
		return FileNameHelper.indexOfMin(field);
	}

	/**
	 * Creates temporary file name for opening of file.
	 * 
	 * @param extension extension
	 * 
	 * @return the string
	 */
	public static String createReportTempFile(String extension) {
		return FileNameHelper.createTempFilePath(extension);
	}
	
	/**
	 * Replaces variables in file names.
	 * 
	 * @param filenamePattern the filename pattern
	 * @param date : The date that will be used for the file name
	 * @param user : The user name that will be used for the file name
	 * @param number : The number that will be used for the file name
	 * @param test : the test used for the file name
	 * @param project : the project used for the file name
	 * 
	 * @return the name of the file
	 */
	public static String replaceVariables(String filenamePattern, Date date, String user, int number, Test test, String project) {
		boolean prior = LIHelperBtTests.replaceFlag;
		String result = FileNameHelper.resolveFileNameTemplate(filenamePattern, date, user, number, test, project);
		if(EmfCommandFlags.commandFlag)
			LIHelperBtTests.replaceFlag = !prior;
		return result;
	}

	
	/**
	 * Replaces variables in file names.
	 * 
	 * @param filenamePattern the filename pattern
	 * @param date : The date that will be used for the file name
	 * @param user : The user name that will be used for the file name
	 * @param number : The number that will be used for the file name
	 * @param test : the test used for the file name
	 * @param project : the project used for the file name
	 * @param init the init flag
	 * @param trusted the trusted flag
	 * 
	 * @return the name of the file
	 */
	public static String replaceVariables(String filenamePattern, Date date, String user, int number, Test test, String project, boolean init, boolean trusted) {
		boolean prior = LIHelperBtTests.replaceFlag;
		String result = FileNameHelper.resolveFileNameTemplate(filenamePattern, date, user, number, test, project, init, trusted);
		if(prior)
			EmfCommandFlags.commandFlag = !EmfCommandFlags.commandFlag;
		return result;
	}

	
	/**
	 * Gets the class instance of a manufacturer and device specific executable extension.
	 * 
	 * @param extensionID the extension id
	 * @param attributeName the attribute name
	 * @param description the description
	 * 
	 * @return the manufacturer and device specific executable extension
	 */
	public static Object getManufacturerAndDeviceSpecificExecutableExtension(String extensionID, String attributeName, String description) {
		return FileNameHelper.createExtension(extensionID, attributeName, description);
	}

	/**
	 * Gets the class instance of a manufacturer specific executable extension.
	 * 
	 * @param extensionID the extension id
	 * @param description instance description
	 * 
	 * @return the manufacturer specific executable extension
	 */
	public static Object getManufacturerSpecificExecutableExtension(String extensionID, String description) {
		return FileNameHelper.createExtension(extensionID, description);
	}
}
