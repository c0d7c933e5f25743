package com.obnozo.labimage.devices.control.event;

/**
 * A finished stage move: the action, its result and the xyz values.
 */
public class MoveActionEvent extends ControlEvent {

	private static final long serialVersionUID = 1L;

	private int action;

	private Object result;

	private int[] xyz;

	public MoveActionEvent(Object source, int action, Object result, int[] xyz) {
		super(source);
		this.action = action;
		this.result = result;
		this.xyz = xyz;
	}

	public int getAction() {
		return action;
	}

	public Object getResult() {
		return result;
	}

	public int[] getXyz() {
		return xyz;
	}
}
