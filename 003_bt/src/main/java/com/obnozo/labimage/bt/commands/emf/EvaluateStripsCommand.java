/*
 * Evaluates a list of strips in order inside a progress dialog, running each one as its own
 * EvaluateStripCommand on the editor's command stack. The batch is framed by a GLP start entry and
 * a GLP stop entry. canExecute lets the batch run only when at least one strip has cutoff data and
 * the base class also allows execution.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class EvaluateStripsCommand extends EmfCommandFlags {

private static LILog log = new LILog(EvaluateStripsCommand.class);
	
	private List<AreaBtStrip> strips;
	
	public EvaluateStripsCommand(List<AreaBtStrip> strips) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strips = strips;
	}

	protected void doExecute() {
		// Create GLP-Logging for Area BT functionality
		log.glpAction(LIHelperBtGlp.getGlpObjectStripEvaluationStart(strips));
		
		// Passing false for both fork and cancelable runs the loop in the calling thread and gives
		// the user no cancel button, with a new Shell as the dialog's parent.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(new Shell());
		try {
			dialog.run(false, false, new IRunnableWithProgress() {
					
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// One unit of work is counted per strip, and the subtask shows a 1-based
					// index, so the third strip is shown as 3.
					monitor.beginTask(Messages.CommandBtEvaluateStrips_0, strips.size());
					for(int i = 0; i < strips.size(); ++i) {
						monitor.subTask(NLS.bind(Messages.CommandBtEvaluateStrips_1,  i + 1)); 
						// Each strip becomes a separate command that is executed while this
						// command is still running, and false selects the multi-strip log entry.
						CommandExecutor.execute2(new EvaluateStripCommand(strips.get(i), false));
						monitor.worked(1);
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Create GLP-Logging for Area BT functionality
		log.glpAction(LIHelperBtGlp.getGlpObjectStripEvaluationStop());
	}
	
	@Override
	public boolean canExecute() {
		// Becomes true as soon as one strip qualifies, and an empty list yields false.
		boolean allOk = false;
		for(AreaBtStrip strip : strips) {
			// The three tests run left to right and stop at the first true one: a cutoff strip, an
			// analysis strip that has a cutoff, or a strip whose subtest defines cutoff bands.
			if((strip instanceof AreaBtStripCutoff) || ((strip instanceof AreaBtStripAnalysis) && ((AreaBtStripAnalysis)strip).getCutoff() != null) || hasStripCutoffBands((AreaBtStripAnalysis) strip)) {
				allOk = true;
				break;
			}
		}
		
		return allOk && super.canExecute();
	}
	
	/**
	 * Finds the subtest whose label equals the strip's subtest name and returns true if any of
	 * that subtest's strips has cutoff bands, or false when the strip has no test or no subtest
	 * matches.
	 */
	private boolean hasStripCutoffBands(AreaBtStripAnalysis strip) {
		if(strip.getTest() != null) {
			for(SubTest subTest : strip.getTest().getSubtests()) {
				if(subTest.getLabel().equals(strip.getSubTest())){
						for(com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip strp : subTest.getStrips()) {
							if(!strp.getStripcutoffbands().isEmpty()) {
								return true;
							}
						}
				}
			}
		}
		
		return false;
	}
}
