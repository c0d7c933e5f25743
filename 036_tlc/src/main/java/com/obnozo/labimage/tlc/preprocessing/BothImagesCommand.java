/*
 * Gives the preprocessing step the project's third and second images, keyed by their export-type
 * message labels. The project comes from the most recently used editor. No additional data is
 * passed.
 */
package com.obnozo.labimage.tlc.preprocessing;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BothImagesCommand implements IPreprocessingCommandImage {

	@Override
	public Map<String, Img> getImages() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Map<String, Img> map = new HashMap<String, Img>();
		// With no editor or no project, the map comes back empty, never null.
		if (editor != null && editor.getProject() != null) {
			map.put(Messages.ComboValues1dExportImageType_2, ProjectImageUtil.getThirdImg(editor.getProject()));
			// The two images go under different labels; if the labels were equal, this put would
			// replace the third image.
			map.put(Messages.ComboValues1dExportImageType_1, ProjectImageUtil.getSecondImg(editor.getProject()));
		}
		return map;
	}

	@Override
	public List<Object> getAdditionalData() {
		return Collections.emptyList();
	}


}
