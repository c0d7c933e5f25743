/*
 * Evaluates one strip with a FormulaParser and writes a GLP log entry for the evaluation. The
 * parser is kept in a field and returned by getResult, which lets CommandExecutor.execute2 hand it
 * back to the caller.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.parser.FormulaParser;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;

import java.util.Collection;
import java.util.Collections;

public class EvaluateStripCommand extends EmfCommandFlags {

	private static LILog log = new LILog(EvaluateStripCommand.class);
	
	protected AreaBtStrip strip;
	private final boolean singleEvaluation;
	private FormulaParser parser;
	
	public EvaluateStripCommand(AreaBtStrip strip, boolean singleEvaluation) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
		this.singleEvaluation = singleEvaluation;
	}

	protected void doExecute() {
		// Only analysis strips with both a test and an image are parsed, while every other strip
		// skips parsing but is still logged.
		if((strip instanceof AreaBtStripAnalysis) && ((AreaBtStripAnalysis)strip).getTest() != null && ((AreaBtStripAnalysis)strip).getImage() != null) {
			parser = new FormulaParser((AreaBtStripAnalysis)strip, null, true);
			parser.execute();	
		}
		// Create GLP-Logging for Area BT functionality
		if(singleEvaluation) {
			log.glpAction(LIHelperBtGlp.getGlpObjectStripEvaluationSingle(strip));
			return;
		}
		// Create GLP-Logging for Area BT functionality
		log.glpAction(LIHelperBtGlp.getGlpObjectStripEvaluationMulti(strip));
	}
	
	/**
	 * Always a one-element list, whose element is null when doExecute has not created a parser,
	 * for example for a cutoff strip.
	 */
	@Override
	public Collection<FormulaParser> getResult() {
		return Collections.singletonList(parser);
	}

}
