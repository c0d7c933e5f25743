/*
 * Adds no state or behaviour to the inherited Area; it only reports its own metaclass, so
 * reflection and serialization treat instances as a separate area type.
 */
package datamodelCc.impl;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.DatamodelCcPackage;
import org.eclipse.emf.ecore.EClass;

public class AreaRoiCcExcludingImpl extends AreaImpl implements AreaRoiCcExcluding {
	protected AreaRoiCcExcludingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.AREA_ROI_CC_EXCLUDING;
	}


} // AreaRoiCcExcludingImpl
