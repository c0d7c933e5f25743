/*
 * Analysis strip that also holds one contained Patient and three strings: sample, LIMS data and
 * LIMS header. The patient setter follows the single-containment pattern: it releases the old
 * patient and adopts the new one before the field changes. eInverseRemove clears the field when
 * the patient moves elsewhere. Reflective access answers ids 22 to 25, after the analysis id 21,
 * and passes every other id up the chain.
 */
package datamodelbt.impl;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtPackage;
import datamodelbt.Patient;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaBtStripPatientImpl extends AreaBtStripAnalysisImpl implements AreaBtStripPatient {
	/**
	 * Contained: while the field points at a patient, this strip is that patient's container.
	 */
	protected Patient patient;

	protected static final String SAMPLE_EDEFAULT = null;

	protected String sample = SAMPLE_EDEFAULT;

	protected static final String LIMS_DATA_EDEFAULT = null;

	protected String limsData = LIMS_DATA_EDEFAULT;

	protected static final String LIMS_HEADER_EDEFAULT = null;

	protected String limsHeader = LIMS_HEADER_EDEFAULT;

	protected AreaBtStripPatientImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_STRIP_PATIENT;
	}

	public Patient getPatient() {
		return patient;
	}

	/**
	 * Sets the field and adds the SET event to msgs, or starts the chain with it when msgs is
	 * null. The caller handles the patient's container and dispatches the chain.
	 */
	public NotificationChain basicSetPatient(Patient newPatient, NotificationChain msgs) {
		Patient oldPatient = patient;
		patient = newPatient;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 22, oldPatient, newPatient);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setPatient(Patient newPatient) {
		// Identity check. Passing the current patient skips the inverse calls and, with listeners
		// attached, sends only a touch event. Otherwise, going from an old to a new patient, the
		// old one loses this strip as container and the new one leaves any previous container and
		// gets this strip. Then the field changes and the gathered events fire at once.
		if (newPatient != patient) {
			NotificationChain msgs = null;
			if (patient != null)
				msgs = ((InternalEObject)patient).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 22, null, msgs);
			if (newPatient != null)
				msgs = ((InternalEObject)newPatient).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 22, null, msgs);
			msgs = basicSetPatient(newPatient, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 22, newPatient, newPatient));
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String newSample) {
		String oldSample = sample;
		sample = newSample;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 23, oldSample, sample));
	}

	public String getLimsData() {
		return limsData;
	}

	public void setLimsData(String newLimsData) {
		String oldLimsData = limsData;
		limsData = newLimsData;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 24, oldLimsData, limsData));
	}

	public String getLimsHeader() {
		return limsHeader;
	}

	public void setLimsHeader(String newLimsHeader) {
		String oldLimsHeader = limsHeader;
		limsHeader = newLimsHeader;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 25, oldLimsHeader, limsHeader));
	}

	/**
	 * Runs when the patient is taken out of this strip, for example by another container adding
	 * it. It only clears the field, because the patient side is already being updated.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 22:
				return basicSetPatient(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 22:
				return getPatient();
			case 23:
				return getSample();
			case 24:
				return getLimsData();
			case 25:
				return getLimsHeader();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 22:
				// Goes through setPatient so the patient's container follows the field, and eUnset
				// passes null the same way.
				setPatient((Patient)newValue);
				return;
			case 23:
				setSample((String)newValue);
				return;
			case 24:
				setLimsData((String)newValue);
				return;
			case 25:
				setLimsHeader((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 22:
				setPatient((Patient)null);
				return;
			case 23:
				setSample(SAMPLE_EDEFAULT);
				return;
			case 24:
				setLimsData(LIMS_DATA_EDEFAULT);
				return;
			case 25:
				setLimsHeader(LIMS_HEADER_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 22:
				return patient != null;
			case 23:
				// The string defaults are null, so each of sample, LIMS data and LIMS header
				// counts as set once it is non-null.
				return SAMPLE_EDEFAULT == null ? sample != null : !SAMPLE_EDEFAULT.equals(sample);
			case 24:
				return LIMS_DATA_EDEFAULT == null ? limsData != null : !LIMS_DATA_EDEFAULT.equals(limsData);
			case 25:
				return LIMS_HEADER_EDEFAULT == null ? limsHeader != null : !LIMS_HEADER_EDEFAULT.equals(limsHeader);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the parent's text. Otherwise the three strings are appended, and the
		// patient is left out.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sample: ");
		result.append(sample);
		result.append(", limsData: ");
		result.append(limsData);
		result.append(", limsHeader: ");
		result.append(limsHeader);
		result.append(')');
		return result.toString();
	}

} // AreaBtStripPatientImpl
