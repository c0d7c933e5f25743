/*
 * Removes commands from an analysis diagram based on the current workbench selection. The
 * selection is scanned once, collecting each distinct Command, whether it is selected directly or
 * through one of its CommandParameters, while a selected Analysis only brings up an information
 * dialog. The collected commands are then removed by one command run on the editor's diagram
 * command stack.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

import datamodelCc.Analysis;

import java.util.ArrayList;
import java.util.Iterator;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for delete command from analysis.
 */
public class DeleteCommandFromAnalysisHandler extends LIAbstractCommandHandlerRM {

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		// The selection is taken from the active workbench window as a whole, so it can come from
		// any part, not only from the editor.
		ISelection s = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
		// Both checks must hold; with any other selection type or editor nothing happens and null
		// is returned.
		if(s instanceof IStructuredSelection  && editor instanceof AnalysisDiagramEditor) {
			AnalysisDiagramEditor ccEditor = (AnalysisDiagramEditor)editor;
			ArrayList<Command> cmds = new ArrayList<Command>();
			Iterator iterator = ((IStructuredSelection)s).iterator();
			while(iterator.hasNext()) {
				Object selected = iterator.next();
				// The contains checks keep the list free of duplicates: selecting a Command and
				// two of its parameters yields one entry, in whichever order they arrive.
				if(selected instanceof Command && !cmds.contains((Command)selected)) {
					cmds.add((Command)selected);
				} else if(selected instanceof CommandParameter && !cmds.contains((Command)((CommandParameter)selected).eContainer())) {
					// A parameter stands for its owning command, and its container is cast to
					// Command.
					cmds.add((Command)((CommandParameter)selected).eContainer());
				} else if(selected instanceof Analysis) {
					// An Analysis is never added for removal; the dialog opens once for each
					// selected Analysis.
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerCCDeleteCommandFromAnalyse_0, Messages.CommandHandlerCCDeleteCommandFromAnalyse_1 + "\n" + "\n" + Messages.CommandHandlerCCDeleteCommandFromAnalyse_4); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// With nothing collected, no command is put on the stack, so no empty undo step
			// appears.
			if(!cmds.isEmpty()){
				// All collected commands go into a single remove command, so one undo restores
				// them together.
				ccEditor.getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(CommandHelper.getInstance().createRemoveAnalysisCommandsCommand(cmds)));
			}
		}
		return null;
	}

}
