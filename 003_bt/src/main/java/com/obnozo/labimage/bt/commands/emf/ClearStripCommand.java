/*
 * Empties a strip's bands and results as a command on the last editor's editing domain.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripCutoff;

public class ClearStripCommand extends EmfCommandFlags {

	protected AreaBtStrip strip;
	
	public ClearStripCommand(AreaBtStrip strip) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
	}

	protected void doExecute() {
		// Cutoff strips keep their bands, so for them only the results are cleared.
		if(strip.getBands() != null && !(strip instanceof AreaBtStripCutoff)) {
			strip.getBands().clear();
		}
		
		if(strip.getResults() != null) {
			strip.getResults().clear();
		}
	}

}
