/*
 * Semantic edit policy for ROI items that returns the create and destroy commands built by
 * AreaSemanticEditPolicy without changing them. Requests reach the superclass as given, and its
 * result goes back to the caller as is.
 */
package com.obnozo.labimage.tlc.edit.parts.policy.external;

import com.obnozo.labimage.tlc.edit.parts.policy.AreaSemanticEditPolicy;

import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

public class LIRoiItemSemanticEditPolicy extends AreaSemanticEditPolicy {
	
	public static int count = 0;

	@Override
	protected Command getCreateCommand(CreateElementRequest request){
		Command cmd = super.getCreateCommand(request);

		return cmd;
	}
	
	/**
	 * Mirrors the create path and hands back the superclass destroy command untouched.
	 */
	protected Command getDestroyElementCommand(DestroyElementRequest req){
		Command cmd = super.getDestroyElementCommand(req);

		return cmd;
	}
	
}
