/*
 * Lane creation command that handles a CreateElementRequest exactly like CreateLaneCommand. It
 * exposes createLane1dArea as public and passes each call straight to the superclass.
 */
package com.obnozo.labimage.tlc.edit.parts.policy.external;

import com.obnozo.labimage.tlc.edit.parts.policy.CreateLaneCommand;

import datamodelTlc.AreaTlcRun;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class LILaneCreateCommand extends CreateLaneCommand {

	public LILaneCreateCommand(CreateElementRequest req) {
		super(req);
	}
	
	/**
	 * Returns whatever the superclass builds; no extra setup is applied here.
	 */
	public AreaTlcRun createLane1dArea(){
		return super.createLane1dArea();
	}
	
	protected EObject doDefaultElementCreation(){
		return super.doDefaultElementCreation();
	}
	
	protected void initLane(AreaTlcRun run){
		super.initLane(run);
	}

}
