package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;

/**
 * Command to change the {@link Test}  of a {@link AreaBtStrip}.
 */
public class ChangeStripTestCommand extends EmfCommandFlags {
	
	/** The logger */
	private static LILog logger = new LILog(ChangeStripTestCommand.class);
	/** The test that's assigned to a strip */
	private final Test test;
	/** The strip that gets a test. */
	private final AreaBtStrip strip;
	/** Don't log the execution of this command. */
	private final boolean skipLog;
	/** The label logged as previous test when the strip had no test assigned. */
	private static final String noTestLabel = "";

	/**
	 * Initializes a new instance of {@link ChangeStripTestCommand} class.
	 *
	 * @param test the {@link Test} to set a new strip.
	 * @param strip the {@link AreaBtStrip} to be set.
	 * @param skipLog the boolean to determine whether to skip the GLP logging of the change.
	 */
	public ChangeStripTestCommand(final Test test, final AreaBtStrip strip, final boolean skipLog) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.test = test;
		this.strip = strip;
		this.skipLog = skipLog;
	}
	
	/**
	 * Initializes a new instance of {@link ChangeStripTestCommand} class.
	 *
	 * @param test the {@link Test} to set a new strip.
	 * @param strip the {@link AreaBtStrip} to be set.
	 */
	public ChangeStripTestCommand(final Test test, final AreaBtStrip strip) {
		this(test, strip, false);
	}

	@Override
	protected void doExecute() {
		// Check everything is aligned with conditions.
		if (!(LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) || test == null || strip == null || strip.getTest() == test)
			return;
		
		final Test previousTest = strip.getTest();		
		
		// Reset everything related to strip's cutoffs/test results.
		if (previousTest != null) {
			CommandExecutor.execute(new SetCutoffCommand(strip, null, true));
			if (strip instanceof AreaBtStripAnalysis) {
				((AreaBtStripAnalysis) strip).getResults().clear();
				((AreaBtStripAnalysis) strip).getBands().clear();
			}
		}
		
		strip.setTest(test);

		if (!skipLog)
			logger.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 4, previousTest == null ? noTestLabel : previousTest.getLabel(), test.getLabel()));
		
		// If it's possible, assign subtest to a newly assigned test.
		LIStripDetectionBt.getStripDetection(strip.getSourceImage() == null ? null : strip.getSourceImage().getDeviceInstance()).assignSubTestAutomatically(strip);
		
		// If the current subtest is not available in the new test, then assign the first subtest of the new test.
		if (LIHelperBtTests.getSubTest(test, strip.getSubTest()) == null && strip.getSubTest() != null) {
			CommandExecutor.execute(new SetSubTestCommand(test.getSubtests().get(0).getLabel(), strip));
		}
	}	
}
