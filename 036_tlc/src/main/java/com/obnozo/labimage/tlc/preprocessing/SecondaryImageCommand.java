/*
 * Gives the preprocessing step only the project's second image, under the
 * ComboValues1dExportImageType_1 label, with no additional data. getImages also reads
 * ImagesWithDataCommand.running and may flip the shared Activator.loadEnabled flag.
 */
package com.obnozo.labimage.tlc.preprocessing;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.IPreprocessingCommandImage;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondaryImageCommand implements IPreprocessingCommandImage {

	@Override
	public Map<String, Img> getImages() {
		// Despite its name, this variable holds ImagesWithDataCommand.running as read on entry.
		boolean oldLoadEnabled = ImagesWithDataCommand.running;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Map<String, Img> map = new HashMap<String, Img>();
		// Like PrimaryImageCommand, this needs a non-null last editor with a project.
		map.put(Messages.ComboValues1dExportImageType_1, ProjectImageUtil.getSecondImg(editor.getProject()));
		// If running was true, Activator.loadEnabled is inverted. PrimaryImageCommand checks
		// loadEnabled before flipping running, so each of the two commands changes the flag the
		// other one reads.
		if(oldLoadEnabled) Activator.loadEnabled = !Activator.loadEnabled; 
		return map;
	}

	@Override
	public List<Object> getAdditionalData() {
		return Collections.emptyList();
	}


}
