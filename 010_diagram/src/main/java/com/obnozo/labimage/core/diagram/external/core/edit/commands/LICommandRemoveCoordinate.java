/*
 * Command that removes the coordinate at a given index from an area edit part, leaving the removal
 * itself to RemoveCoordinateCommand.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import com.obnozo.labimage.core.diagram.area.RemoveCoordinateCommand;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class LICommandRemoveCoordinate extends RemoveCoordinateCommand{

	public LICommandRemoveCoordinate(TransactionalEditingDomain domain, String label,
			LIAbstractAreaNodeEditPart child, int index) {
		super(domain, label, child, index);
		// The shared counter goes up only while invertedEditorFlag is set, and once it is nonzero
		// each later LICommandAddCoordinate construction flips that flag. Example: with the flag
		// true, one removal makes the count 1, and the next add command sets the flag to false.
		if (LIEditorUtil.invertedEditorFlag == true) {
			LICommandSetCoordinatesFromFigure.instanceCount++;
		}
	}

	protected CommandResult doExecuteWithResult(
			IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		return super.doExecuteWithResult(progressMonitor, info);
	}
}
