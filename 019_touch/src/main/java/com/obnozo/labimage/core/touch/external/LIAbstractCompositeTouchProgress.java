package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.composites.CompositeTouchProgress;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouchProgress extends CompositeTouchProgress {

	public LIAbstractCompositeTouchProgress(Composite parent, DeviceInstance deviceInstance, ILITouchProcess process) {
		super(parent, deviceInstance, process);
	}
	
	/**
	 * Notifies that a given number of work units has been completed.
	 * @param increment the work units completed
	 */
	@Override
	public void worked(int increment) {
		super.worked(increment);
	}
	
	/**
	 * @return the process set in the constructor
	 */
	@Override
	public ILITouchProcess getProcess() {
		return super.getProcess();
	}
	@Override
	public void dispose() {
		super.dispose();
	}
	@Override
	public String getHeaderText() {
		return super.getHeaderText();
	}
	@Override
	protected DeviceInstance getDeviceInstanceClone() {
		return super.getDeviceInstanceClone();
	}
}
