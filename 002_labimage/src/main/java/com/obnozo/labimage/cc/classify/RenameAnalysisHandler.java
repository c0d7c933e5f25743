/*
 * Renames each Analysis in the current workbench selection through a dialog, one dialog per
 * Analysis, prefilled with its current name. Every confirmed, non-empty name becomes a set-name
 * command in one CompoundCommand, which is run on the editor's command stack only if it holds at
 * least one command.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.view.dialogs.RenameDialog;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

import datamodelCc.Analysis;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for rename of an analysis.
 */
public class RenameAnalysisHandler extends LIAbstractCommandHandlerRM {

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Collects the rename commands so that several renames form one step on the command stack.
		CompoundCommand cc = new CompoundCommand();
		
		ISelection s = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
		if(s instanceof IStructuredSelection  && editor instanceof AnalysisDiagramEditor) {
			AnalysisDiagramEditor ccEditor = (AnalysisDiagramEditor)editor;
			Iterator iterator = ((IStructuredSelection)s).iterator();
			while(iterator.hasNext()) {
				Object selected = iterator.next();
				// Selected elements of any other type are ignored.
				if(selected instanceof Analysis) {
					Analysis ccAnalysis = (Analysis)selected;
					
					RenameDialog dialog = new RenameDialog(ccAnalysis.getName());
					// Only a return of 0 from open leads on; any other result skips this Analysis.
					// With two analyses selected, cancelling the first dialog still lets the
					// second be renamed.
					if(dialog.open() == 0) {
						String newName = dialog.getValue();
						// A null or empty name is skipped, but a name of only spaces is accepted.
						if(newName != null && !newName.isEmpty()) {
							cc.add(new ICommandProxy(CommandHelper.getInstance().createSetAnalysisNameCommand(ccAnalysis, newName)));
						}
					}
				}
			}
			
			// If every dialog was cancelled or left empty, nothing is run.
			if(!cc.isEmpty()) {
				ccEditor.getDiagramEditDomain().getDiagramCommandStack().execute(cc);
			}
		}
		
		return null;
	}

}
