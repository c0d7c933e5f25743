/*
 * Maps the export-type labels to the project's third and second images, as BothImagesCommand does,
 * and also passes the project's first image as additional data. Each method looks up the last
 * editor on its own and returns an empty result when there is no editor or project. The static
 * running flag is read and flipped by PrimaryImageCommand and read by SecondaryImageCommand.
 */
package com.obnozo.labimage.tlc.preprocessing;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("nls")
public class ImagesWithDataCommand implements IPreprocessingCommandImage {

	/**
	 * Shared flag, false at class load. PrimaryImageCommand inverts it whenever
	 * Activator.loadEnabled is true.
	 */
	public static boolean running=false;
	
	@Override
	public Map<String, Img> getImages() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Map<String, Img> map = new HashMap<String, Img>();
		if (editor != null && editor.getProject() != null) {
			map.put(Messages.ComboValues1dExportImageType_2, ProjectImageUtil.getThirdImg(editor.getProject()));
			map.put(Messages.ComboValues1dExportImageType_1, ProjectImageUtil.getSecondImg(editor.getProject()));
		}
		return map;
	}

	@Override
	public List<Object> getAdditionalData() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		List<Object> arr = new ArrayList<Object>();
		if (editor != null && editor.getProject() != null) {
			// The list holds only the first image, or stays empty.
			arr.add(ProjectImageUtil.getFirstImg(editor.getProject()));
		}
		return arr;
	}

}
