/*
 * Value holder keeping a display name with a subclass of Area; both are final fields, set once in
 * the constructor and only read back through getters.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.model.datamodelProject.Area;

/**
 * Pairs a name with an {@link Area} type.
 */
public class AreaDescriptor {
	private final String name;
	private final Class<? extends Area> area;
	
	public AreaDescriptor(String name, Class<? extends Area> area) {
		this.name = name;
		this.area = area;
	}
	
	public String getName() {
		return name;
	}
	
	public Class<? extends Area> getArea() {
		return area;
	}
}
