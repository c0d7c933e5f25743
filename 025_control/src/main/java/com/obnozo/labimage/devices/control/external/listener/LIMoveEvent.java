/*
 * Move event holding an action code, a result object and an int coordinate array kept by
 * MoveActionEvent; every getter just forwards.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.MoveActionEvent;

public class LIMoveEvent extends MoveActionEvent {

	private static final long serialVersionUID = -6414509303193551621L;
	
	/**
	 * Static counter shared across all instances; LIlogEvent increments it while
	 * AbstractImageController.instanceCount is nonzero, and the registry reads it.
	 */
	public static int moveEventCount;
	
	public LIMoveEvent(Object source, int action, Object result, int[] xyz) {
		
		super(source, action, result, xyz);
	}

	public int getAction() {
	
		return super.getAction();
	}

	public Object getResult() {
	
		return super.getResult();
	}

	public int[] getXyz() {
	
		return super.getXyz();
	}

	

}
