/*
 * Turns create and duplicate requests for area ROI elements into commands. Creation requests whose
 * element type id matches elementTypeId become a CreateRoiCcCommand stored under the project's
 * AreaRoiCCs feature. Other creations go to the base policy. Duplication requests become a
 * DuplicateEObjectsCommand run in the host's editing domain, and every command is wrapped for GEF
 * with getGEFWrapper.
 */
package com.obnozo.labimage.cc.editpolicy;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;

import com.obnozo.labimage.cc.roi.create.CreateRoiCcCommand;

import datamodelCc.DatamodelCcPackage;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;

class AreaRoiEditPolicy extends LILabImageBaseItemSemanticEditPolicy {

	@Override
	protected Command getCreateCommand(CreateElementRequest req) {
		// A request without an element type goes to the base policy rather than reaching the id
		// comparison.
		if (req.getElementType() != null
				&& req.getElementType().getId().equals(elementTypeId)) {
			// A containment feature already set on the request is kept; only a missing one
			// defaults to the project's AreaRoiCCs.
			if (req.getContainmentFeature() == null)
				req.setContainmentFeature(DatamodelCcPackage.eINSTANCE
						.getProjectCc_AreaRoiCCs());
			return getGEFWrapper(new CreateRoiCcCommand(req));
		}

		return super.getCreateCommand(req);
	}

	protected Command getDuplicateCommand(DuplicateElementsRequest req) {
		TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost())
				.getEditingDomain();
		return getGEFWrapper(new DuplicateAreaRoiCommand(editingDomain, req));
	}

	private static final String elementTypeId = decode("");

	// strings are kept XOR-masked with a five-value key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 93;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	class DuplicateAreaRoiCommand extends DuplicateEObjectsCommand {
		public DuplicateAreaRoiCommand(TransactionalEditingDomain domain, DuplicateElementsRequest req) {
			// The label, the elements and the duplicated-elements map are taken straight from the
			// request; this subclass adds no behaviour of its own.
			super(domain, req.getLabel(), req.getElementsToBeDuplicated(), req.getAllDuplicatedElementsMap());
		}
		
	}

}
