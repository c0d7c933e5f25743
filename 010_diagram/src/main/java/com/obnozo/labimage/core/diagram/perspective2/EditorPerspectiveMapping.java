/*
 * Reads configuration elements from the Eclipse extension registry once, at construction, and
 * builds two lookup maps from them: each editor id to the perspective id its element names, and
 * each perspective id to the list of editor ids bound to it. Each element supplies one editor id
 * and one perspective id, and both maps are updated from that pair. The getters return the fields
 * themselves, so a caller's changes to the maps show in this instance.
 */
package com.obnozo.labimage.core.diagram.perspective2;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Fetches needed information from the respective extensions.
 * 
 * */
public class EditorPerspectiveMapping {

	private HashMap<String, String> editorToPerspective;

	private HashMap<String, ArrayList<String>> perspectiveToEditors;
	private static LILog log = new LILog(EditorPerspectiveMapping.class);

	private static final String[] strings = {"","","",""};

	protected EditorPerspectiveMapping() {
		this.editorToPerspective = new HashMap<String, String>();
		this.perspectiveToEditors = new HashMap<String, ArrayList<String>>();
		IExtensionRegistry iExtensionRegistry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationElementArray = iExtensionRegistry
				.getConfigurationElementsFor(strings[3], strings[2]);
		String editorId;
		String perspectiveId;
		for (IConfigurationElement configelem : configurationElementArray) {
			editorId = configelem.getAttribute(strings[1]);
			perspectiveId = configelem.getAttribute(strings[0]);
			// A duplicate editor id is logged but still processed: the later element's perspective
			// replaces the earlier one in the editor map, while the editor id stays in the earlier
			// perspective's list as well.
			if (this.editorToPerspective.containsKey(editorId))
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION);
			this.editorToPerspective.put(editorId, perspectiveId);
			ArrayList<String> editors = perspectiveToEditors
					.get(perspectiveId);
			// The first editor seen for a perspective gets a new list, which is why the put below
			// is needed and not only the add.
			if (editors == null)
				editors = new ArrayList<String>();
			editors.add(editorId);
			this.perspectiveToEditors.put(perspectiveId, editors);
		}
	}

	/**
	 * @return the editorToPerspective
	 */
	public HashMap<String, String> getEditor2PerspectiveMap() {
		return editorToPerspective;
	}

	/**
	 * @return the perspectiveToEditors
	 */
	public HashMap<String, ArrayList<String>> getPerspective2EditorsMap() {
		return perspectiveToEditors;
	}
}
