package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

/**
 * Keeps the workflow mode chosen for the image of the analysis editor
 * (WorkflowModeComboValues); a change that is to be applied at once redraws the
 * targets of the current editor.
 */
class ImageViewController {

	private static final ImageViewController instance = new ImageViewController();

	private int workflowMode;

	static ImageViewController getInstance() {
		return instance;
	}

	void updateWorkflowMode(int workflowMode, boolean apply) {
		this.workflowMode = workflowMode;
		AnalysisDiagramEditor editor = CcHelper.getCurrentCcEditor();
		if (apply && editor != null) {
			editor.refreshFigures();
		}
	}
}
