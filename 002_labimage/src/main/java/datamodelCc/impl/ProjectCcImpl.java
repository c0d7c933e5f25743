/*
 * The CC project model object adds two lists to the base project: its analyses and its area ROIs.
 * Both lists are containment lists and are created on first access. The reflective calls (eGet,
 * eSet, eUnset, eIsSet, eInverseRemove) handle these two feature IDs with the lists and pass every
 * other feature ID to ProjectImpl.
 */
package datamodelCc.impl;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;
import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.DatamodelCcPackage;
import datamodelCc.ProjectCc;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ProjectCcImpl extends ProjectImpl implements ProjectCc {
	/**
	 * Stays null until getAnalyses first runs, which is why eIsSet checks for null instead of
	 * calling the getter.
	 */
	protected EList<Analysis> analyses;

	protected EList<AreaRoiCc> areaRoiCCs;

	protected ProjectCcImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.PROJECT_CC;
	}

	public EList<Analysis> getAnalyses() {
		if (analyses == null) {
			// As a containment list, adding an Analysis here makes this project its container and
			// takes it out of any earlier container.
			analyses = new EObjectContainmentEList<Analysis>(Analysis.class, this, DatamodelCcPackage.PROJECT_CC__ANALYSES);
		}
		return analyses;
	}

	public EList<AreaRoiCc> getAreaRoiCCs() {
		if (areaRoiCCs == null) {
			areaRoiCCs = new EObjectContainmentEList<AreaRoiCc>(AreaRoiCc.class, this, DatamodelCcPackage.PROJECT_CC__AREA_ROI_CCS);
		}
		return areaRoiCCs;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelCcPackage.PROJECT_CC__ANALYSES:
				// EMF calls this when a contained object leaves for another container; basicRemove
				// drops it from the list without sending the inverse update back again.
				return ((InternalEList<?>)getAnalyses()).basicRemove(otherEnd, msgs);
			case DatamodelCcPackage.PROJECT_CC__AREA_ROI_CCS:
				return ((InternalEList<?>)getAreaRoiCCs()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCcPackage.PROJECT_CC__ANALYSES:
				return getAnalyses();
			case DatamodelCcPackage.PROJECT_CC__AREA_ROI_CCS:
				return getAreaRoiCCs();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCcPackage.PROJECT_CC__ANALYSES:
				// eSet replaces the whole content, so the old children are detached by clear()
				// before the new collection is added; newValue must be a Collection.
				getAnalyses().clear();
				getAnalyses().addAll((Collection<? extends Analysis>)newValue);
				return;
			case DatamodelCcPackage.PROJECT_CC__AREA_ROI_CCS:
				getAreaRoiCCs().clear();
				getAreaRoiCCs().addAll((Collection<? extends AreaRoiCc>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.PROJECT_CC__ANALYSES:
				getAnalyses().clear();
				return;
			case DatamodelCcPackage.PROJECT_CC__AREA_ROI_CCS:
				getAreaRoiCCs().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.PROJECT_CC__ANALYSES:
				// A list that was never created and an emptied list both count as unset, so eUnset
				// followed by eIsSet gives false.
				return analyses != null && !analyses.isEmpty();
			case DatamodelCcPackage.PROJECT_CC__AREA_ROI_CCS:
				return areaRoiCCs != null && !areaRoiCCs.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // ProjectCcImpl
