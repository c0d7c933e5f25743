package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRoi;

import java.util.Comparator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Re-sorts the children of a container after one was added, moved or removed: the lanes of a ROI
 * from left to right, the bands of a lane from top to bottom, each by its first coordinate.
 */
public class ContainerUpdateCommand extends AbstractTransactionalCommand {

	private final EObject container;

	public ContainerUpdateCommand(TransactionalEditingDomain editingDomain, EObject container) {
		super(editingDomain, Messages.ContainerUpdateCommand_0, null);
		this.container = container;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (container instanceof Area) {
			final boolean byX = container instanceof AreaTlcRoi;
			ECollections.sort(((Area) container).getChildren(), new Comparator<Area>() {
				@Override
				public int compare(Area a1, Area a2) {
					return Integer.compare(position(a1, byX), position(a2, byX));
				}
			});
		}
		return CommandResult.newOKCommandResult();
	}

	private static int position(Area area, boolean byX) {
		if (area.getCoordinates().isEmpty())
			return Integer.MAX_VALUE;
		return byX ? area.getCoordinates().get(0).getX() : area.getCoordinates().get(0).getY();
	}
}
