/*
 * Recomputes the stored size of one area roi. The edit part's notation node leads to its AreaRoiCc
 * element, whose size is measured through LIHelperModelImageJ and written back to the model inside
 * the command's transaction.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;

import datamodelCc.AreaRoiCc;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

class UpdateRoiAreaSizeCommand extends AbstractTransactionalCommand {

	private final CommandHelper helper;
	private final AreaRoiCcEditPart roiEditPart;

	private static final String NO_EDIT_PART_MESSAGE = decode("");

	// strings are stored XOR-encoded with a five-value key
	private static String decode(final String encoded) {
		// Same XOR routine as the sibling commands, with its own key.
		final int[] key = {57, 14, 126, 50, 3};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		return new String(chars).intern();
	}
	
	UpdateRoiAreaSizeCommand(final CommandHelper helper, final TransactionalEditingDomain domain, final String label, final List affected,
			final AreaRoiCcEditPart roiEditPart) {
		super(domain, label, affected);
		this.helper = helper;
		this.roiEditPart = roiEditPart;
	}
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Without an edit part there is no node to read, so the command returns an error result
		// instead of changing the model.
		if (roiEditPart == null)
			return CommandResult.newErrorCommandResult(NO_EDIT_PART_MESSAGE);
		
		Node node = (Node) roiEditPart.getModel();
		AreaRoiCc area = (AreaRoiCc) node.getElement();
		
		// The measured value overwrites the stored size outright; the element's earlier size is
		// never read.
		double areaSizeMeasured = LIHelperModelImageJ.calculateRoiSize(area);
		area.setRoiAreaCCSize(areaSizeMeasured);
		
		return CommandResult.newOKCommandResult();
	}

}
