package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.touch.composites.FileChooserTouch;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouchFiles extends FileChooserTouch {
	
	/**
	 * @param fileFolder the folder the composite starts with
	 * @param deviceInstanceFile Instance to the device instance file
	 */
	public LIAbstractCompositeTouchFiles(Composite parent, ILITouchProcess process, String fileFolder, DeviceInstanceFile deviceInstanceFile) {
		super(parent, process, fileFolder, deviceInstanceFile);
	}
	
	/**
	 * @return true if "next" was pressed
	 */
	@Override
	public boolean isNextPressed() {
		return super.isNextPressed();
	}
	
	/**
	 * @return {@link DeviceInstanceFile} which represents the user selected file
	 */
	@Override
	public DeviceInstanceFile getDeviceInstanceFile() {
		return super.getDeviceInstanceFile();
	}
	
	/**
	 * Define which files will be listed in the files nattable.
	 * @param filterExtensions
	 */
	@Override
	protected void setFilterExtensions(String[] filterExtensions) {
		super.setFilterExtensions(filterExtensions);
	}
	
	@Override
	public ILITouchProcess getProcess() {
		return super.getProcess();
	}
}
