/*
 * A band area, the kind a strip keeps in its band list. It stores an rf value, an intensity, a
 * cutoff intensity, a peak x, a visibility flag, two plain Step references and a contained list of
 * steps. Each setter fires an EMF SET event carrying the same feature id that the reflective eGet,
 * eSet, eUnset and eIsSet switches use, ids 7 to 14. Any other id falls through to AreaImpl.
 * Subclasses continue numbering from 15.
 */
package datamodelbt.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelbt.AreaBtBand;
import datamodelbt.DatamodelbtPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AreaBtBandImpl extends AreaImpl implements AreaBtBand {
	/**
	 * Primitive defaults double as unset markers, because eIsSet treats a field equal to its
	 * default as unset. For example, setting rf to 0.0 makes eIsSet(7) return false again.
	 */
	protected static final double RF_EDEFAULT = 0.0;

	protected double rf = RF_EDEFAULT;

	protected static final int INTENSITY_EDEFAULT = 0;

	protected int intensity = INTENSITY_EDEFAULT;

	protected static final double CUTOFF_INTENSITY_EDEFAULT = 0.0;

	protected double cutoffIntensity = CUTOFF_INTENSITY_EDEFAULT;

	protected static final int PEAK_X_EDEFAULT = 0;

	protected int peakX = PEAK_X_EDEFAULT;

	/**
	 * Plain references, not containment: setStep and setOriginalStep assign without inverse calls,
	 * so the Step objects keep whatever container they had.
	 */
	protected Step step;

	protected Step originalStep;

	/**
	 * Null until getSteps first runs. eIsSet treats null like an empty list, so the list is never
	 * created just to be checked.
	 */
	protected EList<Step> steps;

	/**
	 * Visible defaults to true, so eIsSet reports the flag as set only after it has been turned
	 * off, and eUnset turns it back on.
	 */
	protected static final boolean VISIBLE_EDEFAULT = true;

	protected boolean visible = VISIBLE_EDEFAULT;

	protected AreaBtBandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_BAND;
	}

	public double getRf() {
		return rf;
	}

	public void setRf(double newRf) {
		double oldRf = rf;
		rf = newRf;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldRf, rf));
	}

	public int getIntensity() {
		return intensity;
	}

	public void setIntensity(int newIntensity) {
		int oldIntensity = intensity;
		intensity = newIntensity;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldIntensity, intensity));
	}

	public double getCutoffIntensity() {
		return cutoffIntensity;
	}

	public void setCutoffIntensity(double newCutoffIntensity) {
		double oldCutoffIntensity = cutoffIntensity;
		cutoffIntensity = newCutoffIntensity;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldCutoffIntensity, cutoffIntensity));
	}

	public int getPeakX() {
		return peakX;
	}

	public void setPeakX(int newPeakX) {
		int oldPeakX = peakX;
		peakX = newPeakX;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldPeakX, peakX));
	}

	public Step getStep() {
		return step;
	}

	public void setStep(Step newStep) {
		Step oldStep = step;
		step = newStep;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldStep, step));
	}

	public Step getOriginalStep() {
		return originalStep;
	}

	public void setOriginalStep(Step newOriginalStep) {
		Step oldOriginalStep = originalStep;
		originalStep = newOriginalStep;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldOriginalStep, originalStep));
	}

	/**
	 * Containment list built on first call with feature id 13. Adding a Step makes this band its
	 * container and, under EMF containment, takes it out of any earlier container.
	 */
	public EList<Step> getSteps() {
		if (steps == null) {
			steps = new EObjectContainmentEList<Step>(Step.class, this, 13);
		}
		return steps;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean newVisible) {
		boolean oldVisible = visible;
		visible = newVisible;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldVisible, visible));
	}

	/**
	 * Runs when a contained step leaves this band, for instance when another container adds it.
	 * basicRemove drops it from the list without calling back into the step, which is already
	 * being moved.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 13:
				return ((InternalEList<?>)getSteps()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				return getRf();
			case 8:
				return getIntensity();
			case 9:
				return getCutoffIntensity();
			case 10:
				return getPeakX();
			case 11:
				return getStep();
			case 12:
				return getOriginalStep();
			case 13:
				return getSteps();
			case 14:
				return isVisible();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each cast must match the feature's type. A null value for the number or flag ids throws on
	 * unboxing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				setRf((Double)newValue);
				return;
			case 8:
				setIntensity((Integer)newValue);
				return;
			case 9:
				setCutoffIntensity((Double)newValue);
				return;
			case 10:
				setPeakX((Integer)newValue);
				return;
			case 11:
				setStep((Step)newValue);
				return;
			case 12:
				setOriginalStep((Step)newValue);
				return;
			// Replaces the whole list: clear releases the current steps from this band, then
			// addAll adopts the given ones. newValue must be a collection of Step.
			case 13:
				getSteps().clear();
				getSteps().addAll((Collection<? extends Step>)newValue);
				return;
			case 14:
				setVisible((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Restores each feature to its default: the numbers to zero, visible to true, both references
	 * to null and the step list to empty.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setRf(RF_EDEFAULT);
				return;
			case 8:
				setIntensity(INTENSITY_EDEFAULT);
				return;
			case 9:
				setCutoffIntensity(CUTOFF_INTENSITY_EDEFAULT);
				return;
			case 10:
				setPeakX(PEAK_X_EDEFAULT);
				return;
			case 11:
				setStep((Step)null);
				return;
			case 12:
				setOriginalStep((Step)null);
				return;
			case 13:
				getSteps().clear();
				return;
			case 14:
				setVisible(VISIBLE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				return rf != RF_EDEFAULT;
			case 8:
				return intensity != INTENSITY_EDEFAULT;
			case 9:
				return cutoffIntensity != CUTOFF_INTENSITY_EDEFAULT;
			case 10:
				return peakX != PEAK_X_EDEFAULT;
			case 11:
				return step != null;
			case 12:
				return originalStep != null;
			case 13:
				// Reads the field rather than calling getSteps, so asking never creates the list.
				return steps != null && !steps.isEmpty();
			case 14:
				return visible != VISIBLE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the parent's text. Otherwise the primitive values are appended, and the
	 * step list and both Step references are left out.
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (rf: ");
		result.append(rf);
		result.append(", intensity: ");
		result.append(intensity);
		result.append(", cutoffIntensity: ");
		result.append(cutoffIntensity);
		result.append(", peakX: ");
		result.append(peakX);
		result.append(", visible: ");
		result.append(visible);
		result.append(')');
		return result.toString();
	}

} // AreaBtBandImpl
