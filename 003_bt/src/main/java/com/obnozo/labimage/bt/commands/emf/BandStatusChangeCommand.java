/*
 * Switches an area BT band to the step whose interval label matches the given label, running as a
 * command on the last editor's editing domain, and writes a GLP log entry that records the step
 * the band had before.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtBand;

public class BandStatusChangeCommand extends EmfCommandFlags {
	
	private static LILog log = new LILog(BandStatusChangeCommand.class);
	
	private final AreaBtBand band;
	private final String label;
	
	private static final String labelPattern = new String("");
	
	public BandStatusChangeCommand(String label, AreaBtBand band) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.label = label;
		this.band = band;
	}

	@Override
	protected void doExecute() {
		// The old label is read before setStep so the log can show the change, which means the
		// band must already have a step with an interval.
		String oldStep = band.getStep().getStepinterval().getLabel();
		for(Step step : band.getSteps()){
			// The first matching step wins and ends the command, and if none matches the band is
			// left unchanged and nothing is logged.
			if(step.getStepinterval().getLabel().equals(label.replaceAll(labelPattern, new String()).trim())){
				band.setStep(step);
				// Create GLP-Logging for Area BT functionality
				log.glpAction(LIHelperBtGlp.getGlpObjectBandStatusChange(band, oldStep));
				return;
			}
		}
	}

}
