/*
 * Gives the preprocessing step only the project's third image, under the
 * ComboValues1dExportImageType_2 label, with no additional data. getImages also changes
 * ImagesWithDataCommand.running, so calling it has a side effect on shared state.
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

public class PrimaryImageCommand implements IPreprocessingCommandImage {

	@Override
	public Map<String, Img> getImages() {
		// Read before anything else, so the toggle below uses the value the flag had on entry.
		boolean isRunning = ImagesWithDataCommand.running;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Map<String, Img> map = new HashMap<String, Img>();
		// Needs the last editor to be non-null and to have a project; nothing here checks either.
		map.put(Messages.ComboValues1dExportImageType_2, ProjectImageUtil.getThirdImg(editor.getProject()));
		// While Activator.loadEnabled is true, every call inverts running, so successive calls
		// alternate it: false, true, false.
		if(Activator.loadEnabled) ImagesWithDataCommand.running = !isRunning; 
		return map;
	}

	@Override
	public List<Object> getAdditionalData() {
		return Collections.emptyList();
	}


}
