package com.obnozo.labimage.core.diagram;

/**
 * The device types of the platform; LIModulesPlatform numbers them.
 */
public interface DeviceModules {
}
