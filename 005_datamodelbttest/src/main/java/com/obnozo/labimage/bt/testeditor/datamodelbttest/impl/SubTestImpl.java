/*
 * Models a sub-test with a numeric tolerance, a positioning mode, validity and catalog strings,
 * and six containment lists at features 4 through 9: strips, cut-off bands, variables,
 * unspecific-priority elements, intervals and result types. Only the result-type list is
 * bidirectional: it is created with inverse feature 3, which matches ResultTypeImpl's container
 * feature. For that reason eInverseAdd handles only feature 9, while eInverseRemove handles all
 * six lists. Each list is built on first access, the reflective switches route by feature ID to
 * the typed accessors, and features 0 and 1 are left to ElementImpl.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object SubTest; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class SubTestImpl extends ElementImpl implements SubTest {

	/**
	 * eIsSet compares against 0.0 with !=, so any non-zero value, NaN included, counts as set.
	 */
	protected static final double TOLERANCE_EDEFAULT = 0.0;

	protected double tolerance = TOLERANCE_EDEFAULT;

	/**
	 * setPositioning maps null back to this default, so the setter never stores null.
	 */
	protected static final Positioning POSITIONING_EDEFAULT = Positioning.RELATIVE;

	protected Positioning positioning = POSITIONING_EDEFAULT;

	protected EList<Strip> strips;

	protected EList<CutOffBand> cutoffbands;

	protected EList<Variable> variables;

	protected EList<UnspecificPriorityElement> unspecificpriorityelements;

	protected EList<Interval> intervals;

	protected EList<ResultType> resulttypes;

	protected static final String VALID_FROM_EDEFAULT = null;

	protected String validFrom = VALID_FROM_EDEFAULT;

	protected static final String CATALOG_NUMBER_EDEFAULT = null;

	protected String catalogNumber = CATALOG_NUMBER_EDEFAULT;

	protected SubTestImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.SUB_TEST;
	}

	public double getTolerance() {
		return tolerance;
	}

	/**
	 * No range check is applied; a negative tolerance is stored as given.
	 */
	public void setTolerance(double newTolerance) {
		double oldTolerance = tolerance;
		tolerance = newTolerance;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldTolerance, tolerance));
	}

	public Positioning getPositioning() {
		return positioning;
	}

	public void setPositioning(Positioning newPositioning) {
		Positioning oldPositioning = positioning;
		// Example: setPositioning(null) stores RELATIVE, and the notification reports RELATIVE as
		// the new value, not null.
		positioning = newPositioning == null ? POSITIONING_EDEFAULT : newPositioning;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldPositioning, positioning));
	}

	public EList<Strip> getStrips() {
		if (strips == null) {
			// Plain containment list with no inverse on the child; adding a strip moves it out of
			// any previous container.
			strips = new EObjectContainmentEList<Strip>(Strip.class, this, 4);
		}
		return strips;
	}

	public EList<CutOffBand> getCutoffbands() {
		if (cutoffbands == null) {
			cutoffbands = new EObjectContainmentEList<CutOffBand>(CutOffBand.class, this, 5);
		}
		return cutoffbands;
	}

	public EList<Variable> getVariables() {
		if (variables == null) {
			variables = new EObjectContainmentEList<Variable>(Variable.class, this, 6);
		}
		return variables;
	}

	public EList<UnspecificPriorityElement> getUnspecificpriorityelements() {
		if (unspecificpriorityelements == null) {
			unspecificpriorityelements = new EObjectContainmentEList<UnspecificPriorityElement>(UnspecificPriorityElement.class, this, 7);
		}
		return unspecificpriorityelements;
	}

	public EList<Interval> getIntervals() {
		if (intervals == null) {
			intervals = new EObjectContainmentEList<Interval>(Interval.class, this, 8);
		}
		return intervals;
	}

	public EList<ResultType> getResulttypes() {
		if (resulttypes == null) {
			// Unlike the other lists, this one keeps both ends in step: adding a ResultType sets
			// its container feature 3 to this SubTest, and removing it clears that link.
			resulttypes = new EObjectContainmentWithInverseEList<ResultType>(ResultType.class, this, 9, 3);
		}
		return resulttypes;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String newValidFrom) {
		String oldValidFrom = validFrom;
		validFrom = newValidFrom;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldValidFrom, validFrom));
	}

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public void setCatalogNumber(String newCatalogNumber) {
		String oldCatalogNumber = catalogNumber;
		catalogNumber = newCatalogNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldCatalogNumber, catalogNumber));
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 9:
				// Reached from ResultTypeImpl.setResulttypessubtest; basicAdd inserts without
				// calling back into the ResultType, which is already handling its own side.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getResulttypes()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			// Each case removes a child that is leaving for another container from the list with
			// the same feature ID.
			case 4:
				return ((InternalEList<?>)getStrips()).basicRemove(otherEnd, msgs);
			case 5:
				return ((InternalEList<?>)getCutoffbands()).basicRemove(otherEnd, msgs);
			case 6:
				return ((InternalEList<?>)getVariables()).basicRemove(otherEnd, msgs);
			case 7:
				return ((InternalEList<?>)getUnspecificpriorityelements()).basicRemove(otherEnd, msgs);
			case 8:
				return ((InternalEList<?>)getIntervals()).basicRemove(otherEnd, msgs);
			case 9:
				return ((InternalEList<?>)getResulttypes()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getTolerance();
			case 3:
				return getPositioning();
			case 4:
				return getStrips();
			case 5:
				return getCutoffbands();
			case 6:
				return getVariables();
			case 7:
				return getUnspecificpriorityelements();
			case 8:
				return getIntervals();
			case 9:
				return getResulttypes();
			case 10:
				return getValidFrom();
			case 11:
				return getCatalogNumber();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				// Unboxing a null Double throws NullPointerException; eUnset restores the default
				// instead.
				setTolerance((Double)newValue);
				return;
			case 3:
				setPositioning((Positioning)newValue);
				return;
			case 4:
				// List features are replaced by clearing the list and then adding every element of
				// newValue, which must be a Collection of that list's element type.
				getStrips().clear();
				getStrips().addAll((Collection<? extends Strip>)newValue);
				return;
			case 5:
				getCutoffbands().clear();
				getCutoffbands().addAll((Collection<? extends CutOffBand>)newValue);
				return;
			case 6:
				getVariables().clear();
				getVariables().addAll((Collection<? extends Variable>)newValue);
				return;
			case 7:
				getUnspecificpriorityelements().clear();
				getUnspecificpriorityelements().addAll((Collection<? extends UnspecificPriorityElement>)newValue);
				return;
			case 8:
				getIntervals().clear();
				getIntervals().addAll((Collection<? extends Interval>)newValue);
				return;
			case 9:
				getResulttypes().clear();
				getResulttypes().addAll((Collection<? extends ResultType>)newValue);
				return;
			case 10:
				setValidFrom((String)newValue);
				return;
			case 11:
				setCatalogNumber((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				setTolerance(TOLERANCE_EDEFAULT);
				return;
			case 3:
				// Unsetting restores RELATIVE, not null.
				setPositioning(POSITIONING_EDEFAULT);
				return;
			case 4:
				getStrips().clear();
				return;
			case 5:
				getCutoffbands().clear();
				return;
			case 6:
				getVariables().clear();
				return;
			case 7:
				getUnspecificpriorityelements().clear();
				return;
			case 8:
				getIntervals().clear();
				return;
			case 9:
				// Clearing the result-type list also clears each removed ResultType's container
				// link through the inverse.
				getResulttypes().clear();
				return;
			case 10:
				setValidFrom(VALID_FROM_EDEFAULT);
				return;
			case 11:
				setCatalogNumber(CATALOG_NUMBER_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				return tolerance != TOLERANCE_EDEFAULT;
			case 3:
				// Reference comparison works for enum literals, so explicitly setting RELATIVE
				// still reads as unset.
				return positioning != POSITIONING_EDEFAULT;
			case 4:
				return strips != null && !strips.isEmpty();
			case 5:
				return cutoffbands != null && !cutoffbands.isEmpty();
			case 6:
				return variables != null && !variables.isEmpty();
			case 7:
				return unspecificpriorityelements != null && !unspecificpriorityelements.isEmpty();
			case 8:
				return intervals != null && !intervals.isEmpty();
			case 9:
				return resulttypes != null && !resulttypes.isEmpty();
			case 10:
				// With a null default, any non-null validFrom counts as set.
				return VALID_FROM_EDEFAULT == null ? validFrom != null : !VALID_FROM_EDEFAULT.equals(validFrom);
			case 11:
				return CATALOG_NUMBER_EDEFAULT == null ? catalogNumber != null : !CATALOG_NUMBER_EDEFAULT.equals(catalogNumber);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// Only the four attributes are printed; none of the lists appear.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (tolerance: ");
		result.append(tolerance);
		result.append(", positioning: ");
		result.append(positioning);
		result.append(", validFrom: ");
		result.append(validFrom);
		result.append(", catalogNumber: ");
		result.append(catalogNumber);
		result.append(')');
		return result.toString();
	}

} // SubTestImpl
