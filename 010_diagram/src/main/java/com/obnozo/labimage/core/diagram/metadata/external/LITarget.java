/*
 * Descriptor that pairs a display name with an Area subclass; the constructor and both overrides
 * only delegate to AreaDescriptor, so their results are whatever the superclass stores.
 */
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.diagram.metadata.AreaDescriptor;
import com.obnozo.labimage.core.model.datamodelProject.Area;

public class LITarget extends AreaDescriptor {

	public LITarget(String name, Class<? extends Area> clazz) {
		super(name, clazz);
	}
	
	@Override
	public String getName() {
		return super.getName();
	}
	
	@Override
	public Class<? extends Area> getArea() {
		return super.getArea();
	}
}
