/*
 * Declares a registry whose only content is a list of devices.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface DeviceRegistry extends EObject {
	EList<Device> getDevices();
} // DeviceRegistry
