package com.obnozo.labimage.devices.control.external.interfaces;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * A hardware controller (camera, stage) that the capture dialog shows as one tab.
 */
public interface ILIHardwareController {

	public String getDeviceTypeId();

	public Image getDeviceTypeImage();

	public String getDeviceTypeToolTip();

	public Composite getDeviceTypeComposite(Composite parent);

	public void closeController();
}
