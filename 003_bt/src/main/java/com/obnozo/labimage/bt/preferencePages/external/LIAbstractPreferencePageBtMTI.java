/*
 * Base for cutoff preference pages whose overrides only forward to CutoffPreferencePageBase. This
 * leaves test, subtest, manufacturer and content creation unchanged while exposing them as
 * protected or public hooks for subclasses.
 */
package com.obnozo.labimage.bt.preferencePages.external;

import com.obnozo.labimage.bt.preferencePages.CutoffPreferencePageBase;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class LIAbstractPreferencePageBtMTI extends CutoffPreferencePageBase {
	
	@Override
	protected Test getTest() {
		return super.getTest();
	}

	@Override
	public String getCurrentSubTestString() {
		return super.getCurrentSubTestString();
	}

	@Override
	public String getCurrentTestString() {
		return super.getCurrentTestString();
	}

	@Override
	public String getCurrentManufacturerString() {
		return super.getCurrentManufacturerString();
	}
	
	@Override
	protected Control createContents(Composite parent){
		// Content creation is fully delegated, so subclasses that call super get the base layout.
		return super.createContents(parent);
	}
}
