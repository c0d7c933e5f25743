/*
 * Concrete model class with no features of its own: it only reports its EClass, and everything
 * else, including reflective access, comes from PriorityElementImpl.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object UnspecificPriorityElement; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class UnspecificPriorityElementImpl extends PriorityElementImpl implements UnspecificPriorityElement {

	protected UnspecificPriorityElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// EMF uses this EClass for reflection and for type dispatch of instances.
		return DatamodelbttestPackage.Literals.UNSPECIFIC_PRIORITY_ELEMENT;
	}

} // UnspecificPriorityElementImpl
