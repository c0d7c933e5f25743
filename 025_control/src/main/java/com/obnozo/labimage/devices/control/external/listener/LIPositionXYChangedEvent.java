/*
 * Event carrying X and Y positions as strings kept by PositionXYEvent; both getters forward to it,
 * and no numeric parsing happens here.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.PositionXYEvent;

public class LIPositionXYChangedEvent extends PositionXYEvent{

	private static final long serialVersionUID = -8809388422344244887L;
	
	public LIPositionXYChangedEvent(Object source, String xValue, String yValue)
	{
		super(source, xValue, yValue);
	}

	public String getxValue() {
		return super.getxValue();
	}

	public String getyValue() {
		return super.getyValue();
	}
	
	

}
