/*
 * The SI project extends the base project with two owned lists, one of region-of-interest areas
 * and one of measure objects. Both are containment lists made on first use, so adding an element
 * makes this project its container and removing it clears that link. The reflective methods route
 * the two feature ids to these lists and hand every other id to the base project.
 */
package datamodelSi.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;
import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiPackage;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ProjectSiImpl extends ProjectImpl implements ProjectSi {
	/**
	 * Lazy; stays null until getAreaRoiSi is first called.
	 */
	protected EList<AreaRoiSi> areaRoiSi;

	protected EList<MeasureObjectSi> measureObjectsSi;

	protected ProjectSiImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelSiPackage.Literals.PROJECT_SI;
	}

	public EList<AreaRoiSi> getAreaRoiSi() {
		if (areaRoiSi == null) {
			// A containment list sets this project as the container of each area added to it.
			areaRoiSi = new EObjectContainmentEList<AreaRoiSi>(AreaRoiSi.class, this, DatamodelSiPackage.PROJECT_SI__AREA_ROI_SI);
		}
		return areaRoiSi;
	}

	public EList<MeasureObjectSi> getMeasureObjectsSi() {
		if (measureObjectsSi == null) {
			measureObjectsSi = new EObjectContainmentEList<MeasureObjectSi>(MeasureObjectSi.class, this, DatamodelSiPackage.PROJECT_SI__MEASURE_OBJECTS_SI);
		}
		return measureObjectsSi;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Called when a contained object is detached from this project; basicRemove takes it out
		// of the list without another inverse call back to the object.
		switch (featureID) {
			case DatamodelSiPackage.PROJECT_SI__AREA_ROI_SI:
				return ((InternalEList<?>)getAreaRoiSi()).basicRemove(otherEnd, msgs);
			case DatamodelSiPackage.PROJECT_SI__MEASURE_OBJECTS_SI:
				return ((InternalEList<?>)getMeasureObjectsSi()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelSiPackage.PROJECT_SI__AREA_ROI_SI:
				return getAreaRoiSi();
			case DatamodelSiPackage.PROJECT_SI__MEASURE_OBJECTS_SI:
				return getMeasureObjectsSi();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelSiPackage.PROJECT_SI__AREA_ROI_SI:
				// clear and then addAll leave the list holding exactly the given collection, and
				// the cleared elements lose this project as their container.
				getAreaRoiSi().clear();
				getAreaRoiSi().addAll((Collection<? extends AreaRoiSi>)newValue);
				return;
			case DatamodelSiPackage.PROJECT_SI__MEASURE_OBJECTS_SI:
				getMeasureObjectsSi().clear();
				getMeasureObjectsSi().addAll((Collection<? extends MeasureObjectSi>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.PROJECT_SI__AREA_ROI_SI:
				getAreaRoiSi().clear();
				return;
			case DatamodelSiPackage.PROJECT_SI__MEASURE_OBJECTS_SI:
				getMeasureObjectsSi().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.PROJECT_SI__AREA_ROI_SI:
				// An empty list reads as unset, the same as a list never created.
				return areaRoiSi != null && !areaRoiSi.isEmpty();
			case DatamodelSiPackage.PROJECT_SI__MEASURE_OBJECTS_SI:
				return measureObjectsSi != null && !measureObjectsSi.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // ProjectSiImpl
