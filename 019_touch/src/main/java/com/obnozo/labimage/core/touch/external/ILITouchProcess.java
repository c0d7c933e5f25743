/*
 * Contract a process implements to plug into the touch GUI: it builds the composite for creating a
 * project for a device instance and the one for opening a project. It also supplies its full name,
 * short name, id and preference store.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

/**
 * For adding a new process to the touch gui.
 *
 */
public interface ILITouchProcess {
	
	public LICompositeTouch getCompositeCreateProject(Composite compositeParent, DeviceInstance deviceInstance);
	
	public LICompositeTouch getCompositeOpenProject(Composite compositeParent);
	
	public String getName();
	
	public String getShortName();
	
	public String getId();
	
	public IPreferenceStore getPreferenceStore();
	
}
