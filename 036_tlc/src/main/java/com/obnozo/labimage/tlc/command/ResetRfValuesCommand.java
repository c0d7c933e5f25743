package com.obnozo.labimage.tlc.command;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import datamodelTlc.AreaTlcPeak;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Resets the rf values of all peaks
 */
public class ResetRfValuesCommand extends AbstractTransactionalCommand {

	private RoiEditPart editPart;
	
	/**
	 * Creates a new <code>ResetRfValuesCommand</code>.
	 * @param editingDomain The editing domain
	 * @param label The command label
	 * @param editPart The roi edit part
	 */
	public ResetRfValuesCommand(TransactionalEditingDomain editingDomain, String label, RoiEditPart editPart) {
		super(editingDomain, label, null);
		this.editPart = editPart;
	}

	/**
	 * {@inheritDoc}
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		
		for (Object obj : editPart.getChildren()) {
            if (obj instanceof Lane1DEditPart) {
                NodeEditPart nodeEditPart = (NodeEditPart) obj;
                Area area = getAreaFromEditPart(nodeEditPart);
                for (Object child : area.getChildren()) {
                	AreaTlcPeak peak = (AreaTlcPeak) child;
                	
                	//-1 marks the rf value as not set
                	peak.setRfValue(-1.0);
                }
            }
        }
		
		return CommandResult.newOKCommandResult();
	}
	
	/**
    * Helper method to get the area from the given node edit part.
    * @param nodeEditPart The node edit part to gather the area from
    * @return The area from the given node edit part
    */
   private static Area getAreaFromEditPart(NodeEditPart nodeEditPart) {
       return (Area) ((Node) nodeEditPart.getModel()).getElement();
   }

}
