/*
 * RF line creation command that handles a CreateElementRequest exactly like CreateRfLineCommand.
 * Each override here only forwards to the superclass, so the creation and init steps keep their
 * inherited order.
 */
package com.obnozo.labimage.tlc.edit.parts.policy.external;

import com.obnozo.labimage.tlc.edit.parts.policy.CreateRfLineCommand;

import datamodelTlc.AreaTlcRfLine;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class LIRfLineCreateCommand extends CreateRfLineCommand {

	public LIRfLineCreateCommand(CreateElementRequest req) {
		super(req);
	}
	
	protected AreaTlcRfLine createRfLine1dArea(){
		return super.createRfLine1dArea();
	}
	
	protected EObject doDefaultElementCreation(){
		return super.doDefaultElementCreation();
	}
	
	/**
	 * Forwards the new line unchanged to the superclass initialisation.
	 */
	protected void initRfLine(AreaTlcRfLine rfLine){
		super.initRfLine(rfLine);
	}
	
}
