/*
 * Small static helpers for file output: finding the index of the largest or smallest int, building
 * a time-stamped path in the system temp directory, filling a file-name template with regex
 * replacements, creating executable extensions through the Eclipse extension registry, and
 * returning the bundle's preference store. The S table holds every regex, date pattern, extension
 * point name and attribute name these methods use, so changing an entry changes their matching. S
 * and baseTitle are both set in the static block.
 */
package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Kleine Helferklasse zum bearbeiten von String's
 */
public class FileNameHelper {
	
	private static final String[] S;
	
	static {
		S = new String[18];
		S[0] = "";
		S[1] = "";
		S[2] = "";
		S[3] = "";
		S[4] = "";
		S[5] = "";
		S[6] = "";
		S[7] = "";
		S[8] = "";
		S[9] = "";
		S[10] = "";
		S[11] = "";
		S[12] = "";
		S[13] = "";
		S[14] = "";
		S[15] = "";
		S[16] = "";
		S[17] = "";
		
		// A static final field may be assigned here before its declaration further down, because a
		// plain assignment in a static initializer is allowed ahead of the declaration.
		baseTitle = "";
		
	}
	
	
	/**
	 * Index von maximalen Wert im Integer Array bestimmen
	 * @param array
	 * @return int
	 */
	protected static int indexOfMax(int[] array) {
		int maxIndex = 0;
		int maxValue = Integer.MIN_VALUE;
		
		for(int i=0; i < array.length; i++) {
			// Strict comparison keeps the first index on ties, e.g. {3, 7, 7, 1} gives 1; an empty
			// array returns 0.
			if(array[i] > maxValue) {
				maxValue = array[i];
				maxIndex = i;
			}
		}
		
		return maxIndex;
	}
	

	/**
	 * Index von minimalen Wert im Integer Array bestimmen
	 * @param array
	 * @return int
	 */
	protected static int indexOfMin(int[] array) {
		int minIndex = 0;
		int minValue = Integer.MAX_VALUE;
		
		for(int i=0; i < array.length; i++) {
			// Strict comparison keeps the first index on ties, e.g. {4, 2, 2} gives 1; an empty
			// array returns 0.
			if(array[i] < minValue) {
				minValue = array[i];
				minIndex = i;
			}
		}
		
		return minIndex;
	}
	
	
	/**
	 * TempFile und Verzeichnis zurückgeben und Prefix anhängen
	 * @param prefix
	 * @return
	 */
	protected static String createTempFilePath(String prefix) {
		try {
			// The temp file is created only to learn the temp directory and is deleted right away;
			// the returned path is not created on disk.
			File file = File.createTempFile(S[17], null);
			String path = file.getParent();
			file.delete();
			return path + File.separator + prefix + new SimpleDateFormat(S[16]).format(new Date());
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the caller gets an empty path rather than an exception.
			return new String();
		}
	}
	
	
	
	/**
	 * Dateinamenvorlage mit den ausgewählten Optionen ausfüllen
	 * 
	 * @param fileNameTemplate
	 * @param timestamp
	 * @param specifiedFileNamePrefix
	 * @param imageNumberToWrite
	 * @param test
	 * @param fileExtension
	 * @return String
	 */
	protected static String resolveFileNameTemplate(String fileNameTemplate,
			Date timestamp, String specifiedFileNamePrefix,
			int imageNumberToWrite, Test test, String fileExtension) {
		// Both removal flags are passed as true.
		return resolveFileNameTemplate(fileNameTemplate, timestamp, specifiedFileNamePrefix, imageNumberToWrite, test, fileExtension, true, true);
	}
	
	
	
	/**
	 * Dateinamenvorlage mit den ausgewählten Optionen ausfüllen
	 * 
	 * @param fileNameTemplate
	 * @param timestamp
	 * @param specifiedFileNamePrefix
	 * @param imageNumberToWrite
	 * @param test
	 * @param fileExtension
	 * @param removeDatePapes
	 * @param removeDateSOnly
	 * @return String
	 */
	protected static String resolveFileNameTemplate(String fileNameTemplate,
			Date timestamp, String specifiedFileNamePrefix, int imageNumberToWrite, 
			Test test, String fileExtension, 
			boolean removeDatePapes, boolean removeDateSOnly) {
		
		if(timestamp != null) {
			try {
		        Pattern pattern = Pattern.compile(S[7]);
		        Matcher matcher = pattern.matcher(fileNameTemplate);
		        
		        // Group 1 of the first match is used as the SimpleDateFormat pattern; an invalid
		        // pattern or a missing group throws and falls into the catch below.
		        if (matcher.find()) {
				    SimpleDateFormat formatter = new SimpleDateFormat(matcher.group(1));
				    fileNameTemplate = fileNameTemplate.replaceAll(S[6], formatter.format(timestamp));
				    
				    // With this flag set, the Date.toString() form is substituted as well as the
				    // formatted date.
				    if(TestHelper.enabled) {
				    	fileNameTemplate = fileNameTemplate.replaceAll(S[13], timestamp.toString());
				    }
				}
		        else {
		        	fileNameTemplate = fileNameTemplate.replaceAll(S[13], timestamp.toString());
		        }
		        
			} catch (Exception e) {
				// Any failure while formatting falls back to the Date.toString() form of the
				// timestamp.
				fileNameTemplate = fileNameTemplate.replaceAll(S[13], timestamp.toString());
			}
		}
		
		// The instanceof test also skips a null prefix. Replacement values go through replaceAll,
		// so a '$' or '\' in them is read as a group reference or escape.
		if(specifiedFileNamePrefix instanceof String) {
			fileNameTemplate = fileNameTemplate.replaceAll(S[10], specifiedFileNamePrefix);
		}
		
		if(test != null) {
			fileNameTemplate = fileNameTemplate.replaceAll(S[9], test.getLabel());
		}
		
		if(fileExtension instanceof String) {
			fileNameTemplate = fileNameTemplate.replaceAll(S[12], fileExtension);
		}
		
		// Removals run after all substitutions, so they also act on text brought in by the prefix,
		// label or extension.
		if(removeDatePapes) {
			fileNameTemplate = fileNameTemplate.replaceAll(S[8], "");
		}
		
		if(removeDateSOnly) {
			fileNameTemplate = fileNameTemplate.replaceAll(S[11], "");
		}
		
		// Negative numbers leave the number placeholder untouched; 3 becomes "3".
		if(imageNumberToWrite > -1) {
			fileNameTemplate = fileNameTemplate.replaceAll(S[14], new String()+imageNumberToWrite);
		}

		return fileNameTemplate;
	}

	
	
	/**
	 * 
	 * Erweiterung anhand von pluginID, extensionType und elementName suchen und zurückgeben
	 * 
	 * @param pluginID
	 * @param extensionType
	 * @param elementName
	 * @return Object
	 */
	protected static Object createExtension(String pluginID, String extensionType, String elementName) {
		// Only top-level elements named S[0] whose id and type attributes match are searched; the
		// first child with the requested name is instantiated.
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(S[4], S[1]);
        for (IConfigurationElement e : config) {
        	String id = e.getAttribute(S[3]);
        	String type = e.getAttribute(S[2]);
        	
        	if(e.getName().equals(S[0])) {
        		for(IConfigurationElement element: e.getChildren()) {
        			try {
        				if(element.getName().equals(elementName) && id.equals(pluginID) && type.equals(extensionType)) {
        					return element.createExecutableExtension(S[5]);
                        }
        			} catch(CoreException ex) {
        				// A failed instantiation is printed and the search goes on with the next
        				// child; null is returned if nothing matches.
        				ex.printStackTrace();
        			}
        		}
        	}
        }
        
        return null;
		
	}
	
	
	/**
	 * 
	 * Erweiterung anhand von pluginID und elementName suchen und zurückgeben
	 * 
	 * @param pluginID
	 * @param elementName
	 * @return Object
	 */
	protected static Object createExtension(String pluginID, String elementName) {
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(S[4], S[1]);
        for (IConfigurationElement e : config) {
        	String id = e.getAttribute(S[3]);

        	// Same search as the three-argument overload, but on elements named S[15] and without
        	// a type check.
        	if(e.getName().equals(S[15])) {
        		for(IConfigurationElement element: e.getChildren()) {
        			try {
        				if(element.getName().equals(elementName) && id.equals(pluginID)) {
        					return element.createExecutableExtension(S[5]);
                        }
        			} catch(CoreException ex) {
        				ex.printStackTrace();
        			}
        		}
        	}
        }
        
        return null;
		
	}
	
	/**
	 * Standard PreferenceStore zurückgeben
	 * 
	 * @return
	 */
	protected static IPreferenceStore getPreferenceStore() {
		return ActivatorBt.getDefault().getPreferenceStore();
	}

	
	protected static final String baseTitle;

}
