package com.obnozo.labimage.devices.ids.ueye.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.ids.ueye.a.IdsUeyeController;

/**
 * Controller class for IDS uEye cameras.
 */
public class LIControllerImageIdsUeye extends IdsUeyeController {
  
  /**
   * Static, so every controller shares one value; it stays 0 until assigned.
   */
  public static int bufferKilobytes;

  
  /**
   * Creates the controller for the given device instance.
   * 
   * @param deviceInstance The Device Instance
   */
  public LIControllerImageIdsUeye(DeviceInstance deviceInstance) {
    super(deviceInstance);
  }
}
