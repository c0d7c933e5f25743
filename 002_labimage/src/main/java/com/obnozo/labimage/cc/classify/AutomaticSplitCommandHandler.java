/*
 * Splits touching particles in each target area region the analysis diagram editor reports, as one
 * compound edit. toExecute shows a modal progress dialog and runs the work in the UI thread. The
 * runnable checks the editor type and the user's confirmations, then gathers reset, removal,
 * clear, per-region split and per-analysis event commands into one CompoundCommand and executes it
 * on the diagram command stack between two audit log entries. Errors from the dialog run are only
 * printed, and the event is returned.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class AutomaticSplitCommandHandler extends LicensedCommandHandlerBase implements ILIMacroCommandHandler, CommandHandlerMarker{
	
	public static final String actionTag = descramble("");
	private static LILog logger = new LILog(AutomaticSplitCommandHandler.class);

	// XOR-descrambles an obfuscated string constant with a repeating five-value key
	private static String descramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 17;
				break;
			case 1:
				k = 55;
				break;
			case 2:
				k = 9;
				break;
			case 3:
				k = 68;
				break;
			default:
				k = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	// Same scheme as descramble, with the key used for the progress runnable's constant
	private static String descrambleProgressKey(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 114;
				break;
			case 1:
				k = 81;
				break;
			case 2:
				k = 24;
				break;
			case 3:
				k = 31;
				break;
			default:
				k = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
	
	@Override
	public IPreferenceStore getPreferenceStore(){
		return com.obnozo.labimage.cc.Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public int getMacroFeatureID(){
		return -1;
	}	
	
	@Override
	public Object toExecute(final ExecutionEvent event) {
		ProgressMonitorDialog monitor = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			// fork=false runs the runnable in the UI thread, and cancelable=false gives the dialog
			// no cancel button.
			monitor.run(false, false, new IRunnableWithProgress(){
					// Passed with the event to each analysis event command built below.
					private static final String progressKey = descrambleProgressKey("");	
					@Override
					public void run(IProgressMonitor monitor) {
						// The task is sized at 1000 units: 100 are reported once the checks pass,
						// and the monitor is also handed to the reset and split commands.
						monitor.beginTask(Messages.CommandHandlerAutamticSplitTargetAreaCC_0, 1000);
						ILIEditor editor = LIEditorUtil.getLastEditor();
						// Any other editor type, or no editor, ends the run silently with nothing
						// changed.
						if(!(editor instanceof AnalysisDiagramEditor))
							return;
						AnalysisDiagramEditor abstractDiagramEditor = (AnalysisDiagramEditor) editor;
						monitor.subTask(Messages.CheckValues_0);
		
						ArrayList<AreaRoiCcEditPart> targetAblocks = abstractDiagramEditor.getTargetFigures();
						// The first check must return true to go on, and each of the next three
						// stops the run when it returns true; all come before any command is
						// built, so an early return executes nothing.
						if(!CcHelper.confirmNoRoiSelection(targetAblocks))
							return;
						if(CcHelper.confirmRoiDeletion(targetAblocks))
							return;
						if(CcHelper.confirmRoiRemoval(abstractDiagramEditor, targetAblocks, Messages.CommandHandlerCCAutomticSplitTargetAreaCC_0))
							return;				
						if(CcHelper.confirmDeletion(targetAblocks))
							return;
						
						CompoundCommand allCmds = new CompoundCommand(Messages.CommandHandlerAutamticSplitTargetAreaCC_0);	
						ArrayList<Analysis> analyses = new ArrayList<Analysis>();
						ArrayList<AreaRoiCc> Arois = CcHelper.getAreaRoisOfParts(targetAblocks);
						
						monitor.worked(100);	
						// These three commands are added first, so they run before the splits
						// added in the loop.
						allCmds.add(new ICommandProxy(CommandHelper.getInstance().createResetTargetClassesCommand(Arois, monitor)));
						allCmds.add(new ICommandProxy(CommandHelper.getInstance().createRemoveRoiEntriesCommand(Arois)));
						allCmds.add(new ICommandProxy(CommandHelper.getInstance().createClearManualFigureEntriesCommand(Arois)));
						for (Iterator<AreaRoiCcEditPart> iterator = targetAblocks.iterator(); iterator.hasNext();) {
							AreaRoiCcEditPart abstractAreaRoiEditPart = iterator.next();
							AreaRoiCc areaRoi = ((AreaRoiCc) ((Node) abstractAreaRoiEditPart.getModel()).getElement());
							// Keeps each analysis once, in first-seen order, so one event command
							// is added per analysis however many regions share it.
							if(!analyses.contains(areaRoi.getAnalysis()))
								analyses.add(areaRoi.getAnalysis());
		
							// The figure leaves the editor at once, while commands are still being
							// gathered, and not through a command in allCmds.
							abstractDiagramEditor.removeFigure(abstractAreaRoiEditPart);
							// Each split command receives the monitor and the total number of
							// target regions.
							allCmds.add(new ICommandProxy(CommandHelper.getInstance().createSplitTouchingParticlesCommand(abstractAreaRoiEditPart, monitor, targetAblocks.size())));
						}
						
						for (Iterator<Analysis> iterator = analyses.iterator(); iterator.hasNext();) {
							Analysis analysis = iterator.next();
							allCmds.add(new ICommandProxy(CommandHelper.getInstance().createAnalysisEventCommand(analysis, progressKey, event)));
						}
						
						logger.glpAction(13, Messages.GlpLogCCElementType_roi, Messages.GlpCCLogElement_rois, Messages.CommandHandlerAutamticSplitTargetAreaCC_0);
						// All gathered commands run as the single compound command, bracketed by
						// log entries 13 and 14.
						abstractDiagramEditor.getDiagramEditDomain().getDiagramCommandStack().execute(allCmds);
						logger.glpAction(14, Messages.GlpLogCCElementType_roi, Messages.GlpCCLogElement_rois, Messages.CommandHandlerAutamticSplitTargetAreaCC_0);
						monitor.done();
					}
			});	
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		// The event itself is returned, also when the dialog run threw.
		return event;
	}		
}
