/*
 * Command that inserts a coordinate into an area edit part's coordinate list, with the insertion,
 * the location handling and the execution all done by InsertCoordinateCommand; the accessors and
 * doExecuteWithResult here only pass through to it. Its one behaviour of its own is in the
 * constructor, which reads the static instanceCount of LICommandSetCoordinatesFromFigure and may
 * flip the static LIEditorUtil.invertedEditorFlag, so creating one of these commands changes
 * editor-wide state.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.commands;

import com.obnozo.labimage.core.diagram.area.InsertCoordinateCommand;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class LICommandAddCoordinate extends InsertCoordinateCommand {

	public LICommandAddCoordinate(TransactionalEditingDomain domain,
			String label, LIAbstractAreaNodeEditPart child, int coordinatesIndexToInsert,
			Point locationToInsert, boolean translateToRelative) {
		super(domain, label, child, coordinatesIndexToInsert, locationToInsert,
				translateToRelative);
		// The flip happens when the command is built, not when it runs, and depends only on
		// instanceCount being nonzero; with a count of 1, building two commands in a row flips the
		// flag twice and leaves it as it was.
		if (LICommandSetCoordinatesFromFigure.instanceCount != 0) {
			LIEditorUtil.invertedEditorFlag = !LIEditorUtil.invertedEditorFlag;
		}
	}

	public void setLocation(org.eclipse.draw2d.geometry.Point point) {
		super.setLocation(point);
	}

	public void setTranslateToRelative(boolean translateToRelative) {
		super.setTranslateToRelative(translateToRelative);
	}

	public void setChild(LIAbstractAreaNodeEditPart abstractAreaNodeEditPart) {
		super.setChild(abstractAreaNodeEditPart);
	}

	public void setIndex(int coordinatesIndexToInsert) {
		super.setIndex(coordinatesIndexToInsert);
	}

	public LIAbstractAreaNodeEditPart getChild() {
		return super.getChild();
	}

	public int getIndex() {
		return super.getIndex();
	}

	public Point getLocation() {
		return super.getLocation();
	}

	public boolean isTranslateToRelative() {
		return super.isTranslateToRelative();
	}

	protected CommandResult doExecuteWithResult(
			IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		return super.doExecuteWithResult(progressMonitor, info);
	}
}
