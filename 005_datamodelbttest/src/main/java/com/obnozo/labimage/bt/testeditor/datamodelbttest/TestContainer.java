/*
 * Defines the model object that holds a list of Test objects.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface TestContainer extends EObject {

	public abstract EList<Test> getTests();

} // TestContainer
