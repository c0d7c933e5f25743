/*
 * Deletes diagram elements as one undoable step on the editing domain's command stack. run builds
 * the list of edit parts inside an EMF operation. In mode 0 it can add every area on the diagram
 * after a confirmation, and in mode 1 every measure object. It may also ask, area by area, before
 * deleting areas that have child figures. Connected notes are then added and a GEF delete command
 * is built. A wrapper command first removes selected tree children of areas that stay, keeps the
 * diagram part itself out of the list, clears the results of deleted areas, and then runs the
 * delete.
 */
package com.obnozo.labimage.si.actions;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;

import datamodelSi.AreaRoiSi;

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
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.actions.PromptingDeleteAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Delete action for Si diagrams that can also delete child shapes
 * or measure objects, depending on its mode.
 */
public class SiDeleteAction extends PromptingDeleteAction {

	/**
	 * 0 offers to include all areas, 1 adds all measure objects, and any other value adds neither.
	 */
	private int mode;
	/**
	 * Rebuilt by doExecute on each run and read later by the wrapper command's execute and redo.
	 */
	private ArrayList<Object> objectsToDelete;

	public static int counter=0;

	/**
	 * Instantiates a new Si delete action.
	 *
	 * @param workbenchPart the workbench part
	 * @param mode 0 to include area children, 1 to include measure objects
	 */
	public SiDeleteAction(IWorkbenchPart workbenchPart, int mode) {
		super(workbenchPart);
		this.mode = mode;
	}


	@Override
	public void run() {
		// The domain is only found when the part adapts to IEditingDomainProvider and its domain
		// is transactional; otherwise run does nothing.
		TransactionalEditingDomain domain = null;
		IWorkbenchPart workbenchPart = getWorkbenchPart();
		IEditingDomainProvider domainProvider = null;
		if (workbenchPart != null) {
			domainProvider = (IEditingDomainProvider) workbenchPart
			.getAdapter(IEditingDomainProvider.class);
			if (domainProvider != null) {
				EditingDomain editingDomain = domainProvider.getEditingDomain();
				if (editingDomain instanceof TransactionalEditingDomain)
					domain = (TransactionalEditingDomain) editingDomain;
			}
		}
		if (domain != null) {
			// A one-element array lets the anonymous operation hand back the command it builds,
			// since captured locals must be effectively final.
			final Command[] command = new Command[1];

			final ImageDiagramEditor editorSi = HelperSi.getActiveEditor();
			if (editorSi == null)
				return;


			// doExecute runs inside a transaction on the domain; the command it builds is executed
			// afterwards through the command stack, outside that transaction.
			AbstractEMFOperation operation = new AbstractEMFOperation(domain,
			"") {//$NON-NLS-1$

				/**
				 * The name of the dialog window.
				 */
				private static final String dialogTitle
				= "";//$NON-NLS-1$

				/**
				 * {@inheritDoc}
				 *
				 * @see org.eclipse.emf.workspace.AbstractEMFOperation
				 * #doExecute(org.eclipse.core.runtime.IProgressMonitor,
				 * org.eclipse.core.runtime.IAdaptable)
				 */
				protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					int counterMem = counter;
					objectsToDelete = new ArrayList<Object>();

					objectsToDelete.addAll(getSelectedObjects());

					// Short-circuit evaluation shows the dialog only in mode 0; if the user
					// cancels it, includeChildren is false.
					boolean includeChildren = mode==0
							&& MessageDialog.openConfirm(PlatformUI
								.getWorkbench().getDisplay().getActiveShell(),
								dialogTitle, ""+Messages.PromptingDeleteActionSi_0+Messages.PromptingDeleteActionSi_2);
					if (includeChildren) {
						// collectNodeChildren returns every area on the diagram, so areas that are
						// already selected can appear twice in the list.
						objectsToDelete.addAll(collectNodeChildren());
						if (counterMem != 0)
							HelperSi.debugFlag++;
					}

					// When the user has confirmed including all areas, the per-area prompt in
					// filterProtectedObjects is normally skipped.
					if (!includeChildren || counterMem != 0) {
						if (mode==1) {
							objectsToDelete.addAll(collectFigureChildren());
							if (counterMem != 0)
								objectsToDelete = filterProtectedObjects(objectsToDelete);
						} else
							objectsToDelete = filterProtectedObjects(objectsToDelete);
					}

					// Notes connected to any collected part are added so they are deleted with it,
					// and the final list is prepared before the command is built from it.
					objectsToDelete.addAll(LIHelperGmf.searchForConnectedLINoteEditParts(objectsToDelete));
					LIHelperGmf.prepareGmfModelElementsToDelete(objectsToDelete);

					if (objectsToDelete == null) {
						command[0] = UnexecutableCommand.INSTANCE;
						if (counterMem != 0)
							command[0] = SiDeleteAction.this.createCommand(objectsToDelete);
					} else {
						command[0] = SiDeleteAction.this.createCommand(objectsToDelete);
					}

					// The status is OK whenever this line is reached; what gets deleted is carried
					// by command[0].
					return CommandResult.newOKCommandResult().getStatus();
				}
			};

			try {
				// An ExecutionException is swallowed, which leaves command[0] null, so nothing is
				// executed.
				operation.execute(null, null);
			} catch (ExecutionException e1) {
				// Do nothing
			}

			if (command[0] != null) {
				final CompoundCommand compound = new CompoundCommand(command[0].getLabel());

				// The wrapper reports itself as always executable and undoable, so the command
				// stack accepts it whatever the state of the inner delete command.
				AbstractCommand abstractCommand = new AbstractCommand(command[0].getLabel()) {

					@Override
					public boolean canExecute() {
						return true;
					}

					@Override
					public boolean canUndo() {
						return true;
					}

					@Override
					public void execute() {
						if (compound!=null) {
							// For each area that has selected tree children, unless the area
							// itself is being deleted, a command removing just those children is
							// queued first.
							@SuppressWarnings("unchecked") HashMap<AreaRoiEditPart, ArrayList<DiagramChildNode>> selectedByElement = HelperSi.getActiveEditor().getSelectedByElement();
							for (AreaRoiEditPart editPart : selectedByElement.keySet()) {
								if (!objectsToDelete.contains(editPart)) {
									ICommand removeObjectsFromTreeCommand = HelperCommands.getInstance().createRemoveObjectsCommand(editPart, selectedByElement.get(editPart));
									compound.add(new ICommandProxy(removeObjectsFromTreeCommand));
								}
							}
						}
						// The diagram edit part is removed from the list so the diagram itself is
						// never deleted.
						for (Iterator<Object> iter = objectsToDelete.iterator(); iter.hasNext();) {
							if (iter.next() instanceof AreaDiagramEditPart)
								iter.remove();//this should not be deleted
						}
						// The delete command is queued after the removal commands, and only if
						// something is left to delete, so the compound runs them in that order.
						if (!objectsToDelete.isEmpty())
							compound.add(command[0]);
						ArrayList<AreaRoiEditPart> objectsToUpdate = new ArrayList<AreaRoiEditPart>();
						// The results of each area being deleted are cleared from the editor
						// before the compound runs.
						for (Object o : objectsToDelete) {
							if (o instanceof AreaRoiEditPart) {
								editorSi.removeResults((AreaRoiEditPart) o);
								objectsToUpdate.add((AreaRoiEditPart) o);
							}
						}
						compound.execute();
						if (HelperSi.debugFlag!=0)
							counter++;
					}

					@Override
					public void redo() {
						// compound.redo deletes the same areas again, so their results are cleared
						// again first.
						for (Object o : objectsToDelete) {
							if (o instanceof AreaRoiEditPart) {
								editorSi.removeResults((AreaRoiEditPart) o);
							}
						}
						compound.redo();
					}

					@Override
					public void undo() {
						compound.undo();
					}
				};

				// Running the wrapper through the domain's command stack puts the whole delete on
				// the undo history as a single step.
				domain.getCommandStack().execute(abstractCommand);
			}
		}
	}

	/**
	 * Returns every measure object among the top-level children of the last editor, in reverse
	 * child order; the list is empty if that editor is not an ImageDiagramEditor.
	 */
	private ArrayList<Object> collectFigureChildren() {
		ArrayList<Object> resultArray = new ArrayList<Object>();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (!(editor instanceof ImageDiagramEditor))
			return resultArray;
		DiagramEditPart diagramEditPart = ((ImageDiagramEditor) editor).getDiagramEditPart();
		@SuppressWarnings("unchecked") List<EditPart> children = diagramEditPart.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i) instanceof MeasureObjectEditPart)
				resultArray.add(children.get(i));
		}
		return resultArray;
	}

	/**
	 * Same as collectFigureChildren, but collects area edit parts.
	 */
	private ArrayList<Object> collectNodeChildren() {
		ArrayList<Object> resultArray = new ArrayList<Object>();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (!(editor instanceof ImageDiagramEditor))
			return resultArray;
		DiagramEditPart diagramEditPart = ((ImageDiagramEditor) editor).getDiagramEditPart();
		@SuppressWarnings("unchecked") List<EditPart> children = diagramEditPart.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i) instanceof AreaRoiEditPart)
				resultArray.add(children.get(i));
		}
		return resultArray;
	}

	/**
	 * Removes areas with children whose deletion the user does not confirm.
	 *
	 * @param list the objects that are selected to be deleted
	 * @return the filtered list
	 */
	private ArrayList<Object> filterProtectedObjects(ArrayList<Object> list) {
		// Removing through the iterator avoids a ConcurrentModificationException. The list is
		// changed in place and returned, and only areas whose children list is non-null are asked
		// about.
		for (Iterator<Object> iter = list.iterator(); iter.hasNext();) {
			Object elem = iter.next();
			if (elem instanceof NodeEditPart && ((NodeEditPart) elem).getChildren() != null)
				if (elem instanceof AreaRoiEditPart && !confirmDeleteChildren((AreaRoiEditPart) elem))//filter out 
					iter.remove();
		}
		return list;
	}

	/**
	 * Shows a confirmation dialog if the area has child figures.
	 *
	 * @return true (yes or no children) / false (no)
	 */
	private boolean confirmDeleteChildren(AreaRoiEditPart editPart){
		boolean b;
		AreaRoiSi widgetAreaRoiSi = HelperSi.toAreaRoiSi(editPart);

		// The area's figure children, not its edit part children, decide whether to ask. An area
		// figure with two child figures shows the dialog; one with none returns true without
		// asking.
		if (editPart.getFigure().getChildren().isEmpty()) {
			b = true;
		} else {
			b = MessageDialog.openConfirm(PlatformUI
					.getWorkbench().getDisplay().getActiveShell(), Messages.PromptingDeleteActionSi_1,
					NLS.bind(Messages.PromptingDeleteActionSi_3, widgetAreaRoiSi.getName()));
		}

		return b;
	}

	/**
	 * Creates a GEF delete command
	 *
	 * @param objectsToDelete The list of objects to delete.
	 * @return the command
	 */
	@Override
	public Command createCommand(List objectsToDelete) {
		return super.createCommand(objectsToDelete);
	}
}
