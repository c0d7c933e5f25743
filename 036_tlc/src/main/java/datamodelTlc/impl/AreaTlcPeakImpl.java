/*
 * Holds one band's numbers as plain fields and exposes them to EMF reflective access under feature
 * IDs 7 to 19, one ID per attribute in declaration order; lower IDs go to AreaImpl. Each setter
 * stores the value and, only when adapters listen, sends a SET notification under the same ID with
 * the old and new value. eUnset resets a field to its default through its setter, and eIsSet
 * compares the field with that default. As a result, normValue, quantValue and rfValue count as
 * set only when they differ from -1, and the other fields only when they differ from 0 or false.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelTlc.AreaTlcPeak;
import datamodelTlc.DatamodelTlcPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaTlcPeakImpl extends AreaImpl implements AreaTlcPeak {
	/**
	 * eIsSet compares area with 0.0F exactly, so any nonzero area, however small, counts as set.
	 */
	protected static final float AREA_EDEFAULT = 0.0F;

	protected float area = AREA_EDEFAULT;

	protected static final boolean NORM_MARKER_EDEFAULT = false;

	protected boolean normMarker = NORM_MARKER_EDEFAULT;

	/**
	 * The default is -1.0, not 0: a normValue of 0.0 counts as set, and only -1.0 counts as unset.
	 */
	protected static final double NORM_VALUE_EDEFAULT = -1.0;

	protected double normValue = NORM_VALUE_EDEFAULT;

	protected static final float PEAK_VALUE_EDEFAULT = 0.0F;

	protected float peakValue = PEAK_VALUE_EDEFAULT;

	protected static final float PEAK_VALUE_WITHOUT_BG_EDEFAULT = 0.0F;

	protected float peakValueWithoutBG = PEAK_VALUE_WITHOUT_BG_EDEFAULT;

	/**
	 * With a default of 0, a band whose x is 0 cannot be told apart from one whose x was never
	 * assigned when eIsSet is used.
	 */
	protected static final int PEAK_X_EDEFAULT = 0;

	protected int peakX = PEAK_X_EDEFAULT;

	protected static final int PEAK_Y_EDEFAULT = 0;

	protected int peakY = PEAK_Y_EDEFAULT;

	protected static final boolean QUANT_MARKER_EDEFAULT = false;

	protected boolean quantMarker = QUANT_MARKER_EDEFAULT;

	protected static final boolean QUANT_OUT_OF_RANGE_EDEFAULT = false;

	protected boolean quantOutOfRange = QUANT_OUT_OF_RANGE_EDEFAULT;

	/**
	 * The default is -1.0 like normValue, so a computed quantity of 0.0 still counts as set.
	 */
	protected static final double QUANT_VALUE_EDEFAULT = -1.0;

	protected double quantValue = QUANT_VALUE_EDEFAULT;

	protected static final float RAW_VOLUME_EDEFAULT = 0.0F;

	protected float rawVolume = RAW_VOLUME_EDEFAULT;

	protected static final float RAW_VOLUME_WITHOUT_BG_EDEFAULT = 0.0F;

	protected float rawVolumeWithoutBG = RAW_VOLUME_WITHOUT_BG_EDEFAULT;

	/**
	 * The default is -1.0, so an Rf value of 0.0 counts as set while -1.0 reads as unset.
	 */
	protected static final double RF_VALUE_EDEFAULT = -1.0;

	protected double rfValue = RF_VALUE_EDEFAULT;

	/**
	 * Protected, so code outside datamodelTlc.impl and its subclasses obtains peaks through
	 * DatamodelTlcFactory.createAreaTlcPeak().
	 */
	protected AreaTlcPeakImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Binds instances to the peak EClass, whose feature IDs 7 to 19 the switches below serve.
		return DatamodelTlcPackage.Literals.AREA_TLC_PEAK;
	}

	@Override
	public float getArea() {
		return area;
	}

	@Override
	public void setArea(float newArea) {
		// The old value is captured before the assignment so that the notification can carry both
		// the old and the new value.
		float oldArea = area;
		area = newArea;
		// The 7 passed here must equal AREA_TLC_PEAK__AREA; every setter and switch in this class
		// uses bare numbers that follow the package's table in the same way.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldArea, area));
	}

	@Override
	public boolean isNormMarker() {
		return normMarker;
	}

	@Override
	public void setNormMarker(boolean newNormMarker) {
		boolean oldNormMarker = normMarker;
		normMarker = newNormMarker;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldNormMarker, normMarker));
	}

	@Override
	public double getNormValue() {
		return normValue;
	}

	@Override
	public void setNormValue(double newNormValue) {
		double oldNormValue = normValue;
		normValue = newNormValue;
		// The notification boxes both doubles, so listeners receive Double objects, for example
		// -1.0 as the old value of a first assignment.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldNormValue, normValue));
	}

	@Override
	public float getPeakValue() {
		return peakValue;
	}

	@Override
	public void setPeakValue(float newPeakValue) {
		float oldPeakValue = peakValue;
		peakValue = newPeakValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldPeakValue, peakValue));
	}

	@Override
	public float getPeakValueWithoutBG() {
		return peakValueWithoutBG;
	}

	@Override
	public void setPeakValueWithoutBG(float newPeakValueWithoutBG) {
		float oldPeakValueWithoutBG = peakValueWithoutBG;
		peakValueWithoutBG = newPeakValueWithoutBG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldPeakValueWithoutBG, peakValueWithoutBG));
	}

	@Override
	public int getPeakX() {
		return peakX;
	}

	@Override
	public void setPeakX(int newPeakX) {
		int oldPeakX = peakX;
		peakX = newPeakX;
		// Ints are boxed to Integer in the notification, so a move from 0 to 120 is reported as
		// SET with the pair 0 and 120.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldPeakX, peakX));
	}

	@Override
	public int getPeakY() {
		return peakY;
	}

	@Override
	public void setPeakY(int newPeakY) {
		int oldPeakY = peakY;
		peakY = newPeakY;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldPeakY, peakY));
	}

	@Override
	public boolean isQuantMarker() {
		return quantMarker;
	}

	@Override
	public void setQuantMarker(boolean newQuantMarker) {
		boolean oldQuantMarker = quantMarker;
		quantMarker = newQuantMarker;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldQuantMarker, quantMarker));
	}

	@Override
	public boolean isQuantOutOfRange() {
		return quantOutOfRange;
	}

	@Override
	public void setQuantOutOfRange(boolean newQuantOutOfRange) {
		boolean oldQuantOutOfRange = quantOutOfRange;
		quantOutOfRange = newQuantOutOfRange;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldQuantOutOfRange, quantOutOfRange));
	}

	@Override
	public double getQuantValue() {
		return quantValue;
	}

	@Override
	public void setQuantValue(double newQuantValue) {
		double oldQuantValue = quantValue;
		quantValue = newQuantValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldQuantValue, quantValue));
	}

	@Override
	public float getRawVolume() {
		return rawVolume;
	}

	@Override
	public void setRawVolume(float newRawVolume) {
		float oldRawVolume = rawVolume;
		rawVolume = newRawVolume;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldRawVolume, rawVolume));
	}

	@Override
	public float getRawVolumeWithoutBG() {
		return rawVolumeWithoutBG;
	}

	@Override
	public void setRawVolumeWithoutBG(float newRawVolumeWithoutBG) {
		float oldRawVolumeWithoutBG = rawVolumeWithoutBG;
		rawVolumeWithoutBG = newRawVolumeWithoutBG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldRawVolumeWithoutBG, rawVolumeWithoutBG));
	}

	@Override
	public double getRfValue() {
		return rfValue;
	}

	@Override
	public void setRfValue(double newRfValue) {
		double oldRfValue = rfValue;
		rfValue = newRfValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldRfValue, rfValue));
	}

	/**
	 * Boxes the primitive field: floats come back as Float, doubles as Double, ints as Integer and
	 * flags as Boolean. resolve and coreType only matter for the IDs handed to the superclass.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				return getArea();
			case 8:
				return isNormMarker();
			case 9:
				return getNormValue();
			case 10:
				return getPeakValue();
			case 11:
				return getPeakValueWithoutBG();
			case 12:
				return getPeakX();
			case 13:
				return getPeakY();
			case 14:
				return isQuantMarker();
			case 15:
				return isQuantOutOfRange();
			case 16:
				return getQuantValue();
			case 17:
				return getRawVolume();
			case 18:
				return getRawVolumeWithoutBG();
			case 19:
				return getRfValue();
		}
		// Any other ID is handed to AreaImpl.
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				// The cast needs the exact wrapper: passing a Double for area throws
				// ClassCastException, and null throws NullPointerException on unboxing.
				setArea((Float)newValue);
				return;
			case 8:
				setNormMarker((Boolean)newValue);
				return;
			case 9:
				setNormValue((Double)newValue);
				return;
			case 10:
				setPeakValue((Float)newValue);
				return;
			case 11:
				setPeakValueWithoutBG((Float)newValue);
				return;
			case 12:
				// peakX and peakY need an Integer; a Long or a Double fails the cast.
				setPeakX((Integer)newValue);
				return;
			case 13:
				setPeakY((Integer)newValue);
				return;
			case 14:
				setQuantMarker((Boolean)newValue);
				return;
			case 15:
				setQuantOutOfRange((Boolean)newValue);
				return;
			case 16:
				setQuantValue((Double)newValue);
				return;
			case 17:
				setRawVolume((Float)newValue);
				return;
			case 18:
				setRawVolumeWithoutBG((Float)newValue);
				return;
			case 19:
				setRfValue((Double)newValue);
				return;
		}
		// Any other ID is handed to AreaImpl.
		super.eSet(featureID, newValue);
	}

	/**
	 * Goes through the setters, so an unset still sends a SET notification whose new value is the
	 * default.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setArea(AREA_EDEFAULT);
				return;
			case 8:
				setNormMarker(NORM_MARKER_EDEFAULT);
				return;
			case 9:
				// Resets to -1.0, not 0, which matches the field's initial value and the test in
				// eIsSet.
				setNormValue(NORM_VALUE_EDEFAULT);
				return;
			case 10:
				setPeakValue(PEAK_VALUE_EDEFAULT);
				return;
			case 11:
				setPeakValueWithoutBG(PEAK_VALUE_WITHOUT_BG_EDEFAULT);
				return;
			case 12:
				setPeakX(PEAK_X_EDEFAULT);
				return;
			case 13:
				setPeakY(PEAK_Y_EDEFAULT);
				return;
			case 14:
				setQuantMarker(QUANT_MARKER_EDEFAULT);
				return;
			case 15:
				setQuantOutOfRange(QUANT_OUT_OF_RANGE_EDEFAULT);
				return;
			case 16:
				setQuantValue(QUANT_VALUE_EDEFAULT);
				return;
			case 17:
				setRawVolume(RAW_VOLUME_EDEFAULT);
				return;
			case 18:
				setRawVolumeWithoutBG(RAW_VOLUME_WITHOUT_BG_EDEFAULT);
				return;
			case 19:
				setRfValue(RF_VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// These are exact == tests: -0.0F equals 0.0F, so an area of -0.0 counts as unset, while
		// NaN never equals -1.0, so a NaN normValue counts as set.
		switch (featureID) {
			case 7:
				return area != AREA_EDEFAULT;
			case 8:
				return normMarker != NORM_MARKER_EDEFAULT;
			case 9:
				return normValue != NORM_VALUE_EDEFAULT;
			case 10:
				return peakValue != PEAK_VALUE_EDEFAULT;
			case 11:
				return peakValueWithoutBG != PEAK_VALUE_WITHOUT_BG_EDEFAULT;
			case 12:
				return peakX != PEAK_X_EDEFAULT;
			case 13:
				return peakY != PEAK_Y_EDEFAULT;
			case 14:
				return quantMarker != QUANT_MARKER_EDEFAULT;
			case 15:
				return quantOutOfRange != QUANT_OUT_OF_RANGE_EDEFAULT;
			case 16:
				return quantValue != QUANT_VALUE_EDEFAULT;
			case 17:
				return rawVolume != RAW_VOLUME_EDEFAULT;
			case 18:
				return rawVolumeWithoutBG != RAW_VOLUME_WITHOUT_BG_EDEFAULT;
			case 19:
				return rfValue != RF_VALUE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Appends every attribute after AreaImpl's text, giving output such as " (area: 12.5 ,
	 * normMarker: false , normValue: -1.0 , ...)".
	 */
	@Override
	public String toString() {
		// A proxy prints only the inherited form, since its fields have not been loaded.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (area: ");
		result.append(area);
		result.append(" , normMarker: ");
		result.append(normMarker);
		result.append(" , normValue: ");
		result.append(normValue);
		result.append(" , peakValue: ");
		result.append(peakValue);
		result.append(" , peakValueWithoutBG: ");
		result.append(peakValueWithoutBG);
		result.append(" , peakX: ");
		result.append(peakX);
		result.append(" , peakY: ");
		result.append(peakY);
		result.append(" , quantMarker: ");
		result.append(quantMarker);
		result.append(" , quantOutOfRange: ");
		result.append(quantOutOfRange);
		result.append(" , quantValue: ");
		result.append(quantValue);
		result.append(" , rawVolume: ");
		result.append(rawVolume);
		result.append(" , rawVolumeWithoutBG: ");
		result.append(rawVolumeWithoutBG);
		result.append(" , rfValue: ");
		result.append(rfValue);
		result.append(')');
		return result.toString();
	}

} // AreaTlcPeakImpl
