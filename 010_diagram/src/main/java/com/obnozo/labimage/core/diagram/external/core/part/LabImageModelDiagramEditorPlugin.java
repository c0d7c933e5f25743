package com.obnozo.labimage.core.diagram.external.core.part;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;

/**
 * The diagram editor plug-in under the name the applications use.
 */
public final class LabImageModelDiagramEditorPlugin {

	private LabImageModelDiagramEditorPlugin() {
	}

	public static LabImageDiagramEditorPlugin getInstance() {
		return LabImageDiagramEditorPlugin.getInstance();
	}
}
