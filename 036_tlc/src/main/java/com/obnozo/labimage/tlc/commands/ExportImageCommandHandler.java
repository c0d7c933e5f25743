/*
 * Saves an image of the last editor's TLC project into a directory given as a command parameter.
 * toExecute reads four parameters, whose names come from the decoded STRINGS table, and hands them
 * to exportImage. exportImage builds the file name from the project's first stacked image and a
 * file type chosen by index from LIExportImagePlus.fileTypes. It then writes either the diagram
 * with its figures or the plain project image through ImageJ's IJ.save. Every failed check ends
 * the export silently, and the command always returns null.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.tlc.Activator;

import datamodelTlc.ProjectTlc;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The Class ExportImageCommandHandler.
 */
public class ExportImageCommandHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

	/** Encoded strings used by this handler, decoded once on class load. */
	private static final String[] STRINGS;

	static {
		// Each char is XORed with the key char at k % 5, cycling through the five key chars.
		String[] encoded = { "", "", "", "" };
		char[] key = { 46, 102, 121, 37, 95 };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key[k % 5];
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {

		// Only path is checked for null later; once the directory checks pass, type and level must
		// be integer strings and figures must be non-null.
		String path = event.getParameter(STRINGS[3]);
		String ext = event.getParameter(STRINGS[0]);
		String level = event.getParameter(STRINGS[2]);
		String figures = event.getParameter(STRINGS[1]);

		exportImage(path, ext, level, figures);
		
		return null;
	}

	/**
	 * Export image.
	 * 
	 * @param path
	 *            the target directory
	 * @param type
	 *            the index of the file type
	 * @param level
	 *            the image level
	 * @param figures
	 *            whether the diagram figures are exported
	 */
	private void exportImage(String path, String type, String level, String figures) {

		// All four conditions must hold; otherwise nothing is written and nothing is reported.
		if (path != null && !path.isEmpty() && new File(path).isDirectory()
				&& LIHelperPermission.hasWritePermissonInDirectory(path)) {
			ILIEditor editor = LIEditorUtil.getLastEditor();

			if (editor != null && editor.getProject() instanceof ProjectTlc) {

				StringBuilder pathBuilder = new StringBuilder(path);
				pathBuilder.append(File.separator);

				// The first entry of the image stack must be an ExtendedImage; its device instance
				// decides how the base file name is formed.
				DeviceInstance deviceInstance = ((ExtendedImage)editor.getProject().getImageStack().get(0)).getDeviceInstance();

				if (deviceInstance instanceof DeviceInstanceFile) {
					String filePath = ((DeviceInstanceFile) deviceInstance).getPath();

					String simpleName = filePath.substring(((DeviceInstanceFile) deviceInstance).getPath().lastIndexOf(""), ((DeviceInstanceFile) deviceInstance).getPath().lastIndexOf(""));
					pathBuilder.append(simpleName);

					// With reverseFlag set, the image name is appended after the name taken from
					// the file path.
					if (reverseFlag) {
						pathBuilder.append(((ExtendedImage) editor.getProject().getImageStack().get(0)).getName());
					}

				} else {
					pathBuilder.append(((ExtendedImage) editor.getProject().getImageStack().get(0)).getName());
				}

				// type indexes the first row of fileTypes, and the extension is cut from the
				// matched entry.
				String typeString = LIExportImagePlus.fileTypes[0][Integer.parseInt(type)];

				pathBuilder.append(typeString.substring(typeString.lastIndexOf("")));

				// Boolean.parseBoolean accepts only "true", ignoring case, and the editor must
				// then be an LIDiagramEditor for the cast to succeed.
				if (!figures.isEmpty() && Boolean.parseBoolean(figures)) {

					LIDiagramEditor diagramEditor = (LIDiagramEditor) editor;
					ImagePlus imp = diagramEditor.getDiagramImagePlusWithFigures(1.0d);

					IJ.save(imp, pathBuilder.toString());

					// Without reverseFlag, the figure image is the only file written; with it, the
					// plain image is saved next to the same path, replacing the figure export.
					if (!reverseFlag) {
						return;
					}
				}

				// level is parsed to an int and passed as the second argument of getImagePlus.
				IJ.save(editor.getProject().getImagePlus(0, Integer.parseInt(level)), pathBuilder.toString());

			}
		}
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
}
