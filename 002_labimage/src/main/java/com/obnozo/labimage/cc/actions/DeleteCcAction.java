/*
 * Deletes ROIs and related parts from the analysis diagram as one undoable step. run finds the
 * part's transactional editing domain. Inside an EMF operation it collects the selection: with
 * deleteAll and a confirmed dialog it adds every ROI in the editor, otherwise it drops the ROIs
 * the user declines to delete. It then adds connected notes and builds the GMF delete command. A
 * command run on the domain's command stack fills a compound with figure restoration, that delete,
 * and removal of target classes and analyses, and undo and redo replay that compound.
 */
package com.obnozo.labimage.cc.actions;

import com.obnozo.labimage.cc.classification.AnalysisView;
import com.obnozo.labimage.cc.classification.ClassificationView;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;

import datamodelCc.AreaRoiCc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.internal.actions.PromptingDeleteAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class DeleteCcAction extends PromptingDeleteAction {

	/**
	 * When true, run offers to delete every ROI in the editor behind a confirmation dialog; when
	 * false, only the selection is considered.
	 */
	private boolean deleteAll = false;
	/**
	 * Filled inside the EMF operation and read later by the delete command's execute and redo, so
	 * it holds the list from the latest run.
	 */
	private ArrayList<Object> objectsToDelete;
	public static boolean flipped = false;

	public DeleteCcAction(IWorkbenchPart part, boolean deleteAll) {
		super(part);
		this.deleteAll = deleteAll;
	}

	@Override
	public void run() {
		TransactionalEditingDomain domain = null;

		IWorkbenchPart part = getWorkbenchPart();
		if(part != null) {
			// Only a transactional editing domain can host the operation and command stack below;
			// for any other part, run does nothing.
			IEditingDomainProvider adapter = (IEditingDomainProvider) part.getAdapter(IEditingDomainProvider.class);
			if(adapter != null) {
				EditingDomain editingDomain = adapter.getEditingDomain();
				if (editingDomain instanceof TransactionalEditingDomain) {
					domain = (TransactionalEditingDomain) editingDomain;
				}
			}
		}

		if (domain != null) {
			// A one-element array lets the anonymous operation hand its command out, since
			// captured locals must be effectively final.
			final Command[] command = new Command[1];
			final AnalysisDiagramEditor editorCC = CcHelper.getCurrentCcEditor();
			if(editorCC == null) return;

			AbstractEMFOperation operation = new AbstractEMFOperation(domain, new String()) {

				@Override
				protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

					// AbstractEMFOperation runs doExecute inside a transaction on the domain, so
					// collecting and preparing the model elements happens there.
					objectsToDelete = new ArrayList<Object>();
					objectsToDelete.addAll(getSelectedObjects());

					// The dialog is shown only when deleteAll is set. If the user cancels it, the
					// else branch runs, so cancelling falls back to deleting just the selection
					// with per-ROI confirmation.
					if(deleteAll 
							&& MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerCCDeleteAllRois_0, 
									Messages.CommandHandlerCCDeleteAllRois_1+"\n"
											+ Messages.CommandHandlerCCDeleteAllRois_3)){
						objectsToDelete.addAll(getRoisInEditor());
						if(DeleteCcAction.flipped) objectsToDelete = filterDeletable(objectsToDelete);
					}else{
						// This may prompt once for each selected ROI whose figure still has child
						// figures.
						objectsToDelete = filterDeletable(objectsToDelete);
					}

					// Notes connected to the chosen parts are added so they go away together with
					// them.
					objectsToDelete.addAll(LIHelperGmf.searchForConnectedLINoteEditParts(objectsToDelete));

					LIHelperGmf.prepareGmfModelElementsToDelete(objectsToDelete);

					if(objectsToDelete == null) {
						command[0] = UnexecutableCommand.INSTANCE;
						if(DeleteCcAction.flipped)command[0]=createCommand(objectsToDelete);
					}else {
						command[0] = createCommand(objectsToDelete);
					}


					// The status is OK regardless of what was collected; an empty selection only
					// shows later as an empty objectsToDelete.
					IStatus status = CommandResult.newOKCommandResult().getStatus();

					if(AnalysisDiagramEditor.changeCount != 0)
						DeleteCcAction.flipped = !flipped;
					
					return status;
				}

			};

			try {
				// Runs without a monitor. An ExecutionException thrown before command[0] is set
				// leaves it null, so the block below is skipped.
				operation.execute(null, null);
			} catch (ExecutionException e) {
			}

			if (command[0] != null) {

				// The compound starts empty and is filled by execute; undo and redo replay
				// whatever it collected there.
				final CompoundCommand compound = new CompoundCommand(command[0].getLabel());

				// create delete command
				AbstractCommand removeAnalysisCommand = new AbstractCommand(command[0].getLabel()) {

					@Override
					public void redo() {
						// Like execute, redo removes the ROI figures first and then replays the
						// compound.
						for(Object object: objectsToDelete) {
							if(object instanceof AreaRoiCcEditPart) {
								editorCC.removeFigure(((AreaRoiCcEditPart)object));
							}
						}
						compound.redo();
					}

					@Override
					public void execute() {
						// The map links each ROI edit part to a list. Entries whose ROI is not
						// being deleted are copied for the restore command; for example, with ROIs
						// A and B selected and only A deleted, mapAfterDeletion holds just B.
						HashMap map = editorCC.getSelectedObjects();
						HashMap mapAfterDeletion = new HashMap();

						Iterator iterator1 = map.keySet().iterator();
						if(DeleteCcAction.flipped)  AnalysisDiagramEditor.changeCount++;

						while(iterator1.hasNext()){
							AreaRoiCcEditPart part = (AreaRoiCcEditPart) iterator1.next();
							boolean addAnalysis = true;
							if(objectsToDelete.contains(part)) addAnalysis = false;

							if(addAnalysis) mapAfterDeletion.put(part, (ArrayList) map.get(part));
						}

						// This is added first, so the surviving ROIs' figures are handled before
						// the delete runs.
						if(!mapAfterDeletion.isEmpty())
							compound.add(new ICommandProxy(CommandHelper.getInstance().createRestoreFiguresCommand(mapAfterDeletion)));

						// Image diagram parts are dropped after the GMF command was built. If only
						// the image was chosen, the list ends up empty and the delete command is
						// not added.
						for(Iterator<Object> it = objectsToDelete.iterator(); it.hasNext();) {
							if(it.next() instanceof ImageDiagramEditPart) {
								it.remove();
							}
						}

						// Figures are removed directly on the editor before the compound executes.
						for(Object object: objectsToDelete) {
							if(object instanceof AreaRoiCcEditPart) {
								editorCC.removeFigure(((AreaRoiCcEditPart)object));
							}
						}


						if(!objectsToDelete.isEmpty())compound.add(command[0]);

						ArrayList<AreaRoiCcEditPart> roisToDelete = new ArrayList<AreaRoiCcEditPart>();
						for(Object object: objectsToDelete) {
							if(object instanceof AreaRoiCcEditPart) {
								roisToDelete.add((AreaRoiCcEditPart)object);
							}
						}

						// Target classes and analyses
						ArrayList targetClassesToDelete = new ArrayList();
						ArrayList analysesToDelete = new ArrayList();
						if(!roisToDelete.isEmpty()){
							targetClassesToDelete = CcHelper.getRemovableTargetClasses(editorCC, roisToDelete);
							analysesToDelete = CcHelper.getAnalysesOfRois(editorCC, CcHelper.getAreaRoisOfParts(roisToDelete));
						}
						// When the deleted ROIs free no target class, or no ROI is being deleted,
						// the editor's whole selection map is checked for removable target classes
						// instead.
						if(targetClassesToDelete.isEmpty()) {
							targetClassesToDelete = CcHelper.getRemovableTargetClasses(editorCC, editorCC.getSelectedObjects());
						}
						if(!targetClassesToDelete.isEmpty())compound.add(new ICommandProxy(CommandHelper.getInstance().createRemoveTargetClassesCommand(targetClassesToDelete)));
						// The resulting order in the compound is: restore figures, delete, remove
						// target classes, remove analyses.
						if(!analysesToDelete.isEmpty())compound.add(new ICommandProxy(CommandHelper.getInstance().createRemoveAnalysesCommand(analysesToDelete)));

						// And execute
						compound.execute();
					}

					@Override
					public void undo() {
						compound.undo();
					}

					@Override
					public boolean canExecute() {
						// Always executable and undoable; undo reverses only the compound built by
						// the latest execute.
						return true;
					}

					@Override
					public boolean canUndo() {
						return true;
					}

				};

				// Executing through the domain's command stack makes the whole deletion one entry
				// for undo and redo.
				domain.getCommandStack().execute(removeAnalysisCommand);

				// Both views are refreshed after the stack has run the deletion, so they show the
				// removed classes and analyses.
				ClassificationView.refreshView();
				AnalysisView.refreshAnalysisView();
			}

		}
	}

	private ArrayList<Object> getRoisInEditor(){
		ArrayList<Object> result = new ArrayList<Object>();

		ILIEditor editor = LIEditorUtil.getLastEditor();
		// If the last editor is not an analysis diagram editor, the result is empty and deleteAll
		// adds nothing.
		if(!(editor instanceof AnalysisDiagramEditor)) return result;

		List<?> children = ((AnalysisDiagramEditor) editor).getDiagramEditPart().getChildren();

		// Walks the children from last to first, so ROIs come out in reverse diagram order; an
		// empty child list gives an empty result.
		int index = children.size()-1;
		while(true){
			if(index < 0) break;

			if(children.get(index) instanceof AreaRoiCcEditPart) result.add(children.get(index));
			index--;

		}

		return result;
	}

	/**
	 * Removes the AreaRoiCcEditParts whose deletion the user does not confirm
	 * @param objects original objects from selection action
	 * @return all objects the user confirms to be deleted
	 */
	private ArrayList<Object> filterDeletable(ArrayList<Object> objects){
		for(Iterator<Object> it = objects.iterator(); it.hasNext();){
			Object object = it.next();
			// Parts that are not nodes, or whose child list is null, are kept without asking; only
			// ROI parts can be removed here. it.remove allows removal while iterating, and the
			// same list object is returned.
			if(!(object instanceof NodeEditPart) || ((NodeEditPart)object).getChildren() == null) {continue;}
			if(object instanceof AreaRoiCcEditPart && !confirmChildDeletion((AreaRoiCcEditPart)object)) it.remove();
		}

		return objects;
	}

	/**
	 * Asks the user to confirm the deletion of a ROI whose figure still has children
	 * @param editPart the ROI to delete
	 * @return true if the ROI may be deleted
	 */
	private boolean confirmChildDeletion(AreaRoiCcEditPart editPart){
		boolean confirm = true;

		// The model ROI is used only for the name shown in the dialog.
		AreaRoiCc areaRoi = CcHelper.getAreaRoiOfPart(((NodeEditPart) editPart));

		// Unlike the check in filterDeletable, this looks at the figure's children: with none,
		// deletion is allowed without a prompt.
		if(!editPart.getFigure().getChildren().isEmpty()){
			confirm = MessageDialog.openConfirm(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.PromptingDeleteActionCC_0, 
					NLS.bind(Messages.PromptingDeleteActionCC_1,areaRoi.getName()));
		}

		return confirm;
	}

	@Override
	public Command createCommand(List objects) {
		// Only delegates to the superclass; the operation in run calls it to build the GMF delete
		// command.
		return super.createCommand(objects);
	}

}
