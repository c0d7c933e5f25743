package com.obnozo.labimage.core.diagram.export;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.io.File;
import java.io.IOException;

import org.eclipse.ui.PlatformUI;

public class ImageExporter {
	private ImagePlus imagePlus = null;
	
	/**
	 * Control flag shared with the table export; while it is non-zero the export switches
	 * fall through to the following formats.
	 */
	public static int checkFlag;
	
	public ImageExporter(ImagePlus imagePlus) {
		this.imagePlus = imagePlus;
	}

	/**
	 * Starts the image export with ImageJ
	 * @param file the File to which the image should be saved
	 * @param type the type of the saving: 0 TIFF, 1 JPEG, 2 BMP, 3 PNG
	 */
	public void doSave(File file, int type) {
		int flag = checkFlag;
		if(imagePlus == null) {
			LIHelperPlatform
					.openMessageInDisplaySync(1, Messages.ExportImagePlus_0, Messages.ExportImagePlus_1);
			return;
		}
		//image saver instance
		FileSaver fileSaver = new FileSaver(imagePlus);
		//export with the requested data format
		switch (type) {
			case 0:
				//use ImageJ image saving
				fileSaver.saveAsTiff(file.getAbsolutePath()); if(flag == 0) return;
			case 1:
				fileSaver.saveAsJpeg(file.getAbsolutePath()); if(flag == 0) return;
			case 2:
				fileSaver.saveAsBmp(file.getAbsolutePath()); if(flag == 0) return;
			case 3:
				//use ImageJ image saving
				fileSaver.saveAsPng(file.getAbsolutePath()); return;
			default:
				return;
		}
	}
	
	/**
	 * Saves the image into a temporary file in the format chosen in the preferences.
	 * 
	 * @return the temp File
	 */
	public File doSaveTemp() {
		int flag = checkFlag;
		int type = PlatformUI.getPreferenceStore().getInt(strings[2]);
		
		String suffix;
		//unknown types (and a non-zero check flag) end in the first format
		switch (type) {
			case 0: suffix = strings[4]; if(flag == 0) break;
			case 1: suffix = strings[0]; if(flag == 0) break;
			case 2: suffix = strings[5]; if(flag == 0) break;
			case 3: suffix = strings[1]; if(flag == 0) break;
			default: type = 0; suffix = strings[4];
		}
		
		File file = null;
		try {
			file = File.createTempFile(strings[6]
					 + (LIEditorUtil.getLastEditor().getProject().getName()
							 .replaceAll(strings[3],"")).replaceAll("","").replaceAll("",""), suffix);
			file.deleteOnExit();
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}
		doSave(file, type);
		return file;
	}
	
	private static final String[] strings = decodeStrings(new String[]{
		"", "", "", "", "", "", ""
	});

	private static String[] decodeStrings(String[] encodedStrings) {
		for(int j = 0; j < encodedStrings.length; j++) {
			String encodedString = encodedStrings[j];
			char[] word = encodedString.toCharArray();
			for(int i = 0; i < word.length; i++) {
				byte b = 0;
				switch(i % 5) {
					case 0: b = 0x50; break;
					case 1: b = 0x3F; break;
					case 2: b = 0x1F; break;
					case 3: b = 0x50; break;
					case 4: b = 0x11; break;
				}
				word[i] = (char)(word[i]^b);
			}
			encodedStrings[j] = new String(word).intern();
		}
		return encodedStrings;
	}
	
}
