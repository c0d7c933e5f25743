package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.device.AbstractDeviceSupport;

/**
 * Base of the devices contributed through the extension registry.
 */
public abstract class LIAbstractDevice extends AbstractDeviceSupport {
}
