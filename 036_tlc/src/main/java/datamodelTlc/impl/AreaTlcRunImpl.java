/*
 * Stores a run area's measurement results and band-search settings on top of the inherited area
 * data. These include area and raw-volume figures, a quantification value with marker and
 * out-of-range flags, a background method with a list of Double parameters, and a contained list
 * of AreaTlcGrimaceLine children. Scalars have typed getters and setters that notify listeners,
 * and eGet, eSet, eUnset and eIsSet map feature IDs 7 to 21 onto them, handing any other ID to
 * AreaImpl. Both lists are created on first access. Four public static methods expose the
 * band-search defaults without needing an instance.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AreaTlcRunImpl extends AreaImpl implements AreaTlcRun {
	/**
	 * area, rawVolume and rawVolumeWithoutBG are float while the other measures are double, so
	 * reflective eSet for IDs 7, 17 and 18 needs a Float and rejects a Double.
	 */
	protected static final float AREA_EDEFAULT = 0.0F;

	protected float area = AREA_EDEFAULT;

	protected static final int BACKGROUND_METHOD_EDEFAULT = 0;

	protected int backgroundMethod = BACKGROUND_METHOD_EDEFAULT;

	/**
	 * Holds plain Double values under feature ID 9, with no containment. It stays null until
	 * getBackgroundParameter is first called, and until then toString prints it as null.
	 */
	protected EList<Double> backgroundParameter;

	/**
	 * The four band-search defaults are nonzero (10, 5, 5 and 3), so a fresh object reports them
	 * as unset while already holding those values, and eUnset returns each one to that value
	 * rather than to zero.
	 */
	protected static final double BAND_SEARCH_INTENSITY_EDEFAULT = 10.0;

	protected double bandSearchIntensity = BAND_SEARCH_INTENSITY_EDEFAULT;

	protected static final double BAND_SEARCH_MIN_HEIGHT_EDEFAULT = 5.0;

	protected double bandSearchMinHeight = BAND_SEARCH_MIN_HEIGHT_EDEFAULT;

	protected static final double BAND_SEARCH_MIN_SLOPE_EDEFAULT = 5.0;

	protected double bandSearchMinSlope = BAND_SEARCH_MIN_SLOPE_EDEFAULT;

	protected static final double BAND_SEARCH_SMOOTH_EDEFAULT = 3.0;

	protected double bandSearchSmooth = BAND_SEARCH_SMOOTH_EDEFAULT;

	protected static final boolean QUANT_MARKER_EDEFAULT = false;

	protected boolean quantMarker = QUANT_MARKER_EDEFAULT;

	protected static final boolean QUANT_OUT_OF_RANGE_EDEFAULT = false;

	protected boolean quantOutOfRange = QUANT_OUT_OF_RANGE_EDEFAULT;

	/**
	 * -1.0 doubles as the unset marker: any stored value other than -1.0, including 0.0, makes
	 * eIsSet report ID 16 as set, while storing exactly -1.0 makes it read as never set.
	 */
	protected static final double QUANT_VALUE_EDEFAULT = -1.0;

	protected double quantValue = QUANT_VALUE_EDEFAULT;

	protected static final float RAW_VOLUME_EDEFAULT = 0.0F;

	protected float rawVolume = RAW_VOLUME_EDEFAULT;

	protected static final float RAW_VOLUME_WITHOUT_BG_EDEFAULT = 0.0F;

	protected float rawVolumeWithoutBG = RAW_VOLUME_WITHOUT_BG_EDEFAULT;

	protected static final double RAW_VOLUME_GAP_EDEFAULT = 0.0;

	protected double rawVolumeGap = RAW_VOLUME_GAP_EDEFAULT;

	protected static final double RAW_VOLUME_GAP_WITHOUT_BG_EDEFAULT = 0.0;

	protected double rawVolumeGapWithoutBG = RAW_VOLUME_GAP_WITHOUT_BG_EDEFAULT;

	/**
	 * Created on first access like backgroundParameter, but as a containment list: each added
	 * AreaTlcGrimaceLine gets this object as its container under feature 21.
	 */
	protected EList<AreaTlcGrimaceLine> grimaceLines;

	protected AreaTlcRunImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelTlcPackage.Literals.AREA_TLC_RUN;
	}

	/**
	 * The value a new lane starts with; the workflow preferences reset to it.
	 */
	public static double getBandSearchIntensityDefault() {
		// Returns the same constant that the field is initialised with and that eUnset restores,
		// so the three cannot drift apart.
		return BAND_SEARCH_INTENSITY_EDEFAULT;
	}

	/**
	 * The value a new lane starts with; the workflow preferences reset to it.
	 */
	public static double getBandSearchMinHeightDefault() {
		return BAND_SEARCH_MIN_HEIGHT_EDEFAULT;
	}

	/**
	 * The value a new lane starts with; the workflow preferences reset to it.
	 */
	public static double getBandSearchMinSlopeDefault() {
		return BAND_SEARCH_MIN_SLOPE_EDEFAULT;
	}

	/**
	 * The value a new lane starts with; the workflow preferences reset to it.
	 */
	public static double getBandSearchSmoothDefault() {
		return BAND_SEARCH_SMOOTH_EDEFAULT;
	}

	@Override
	public float getArea() {
		return area;
	}

	@Override
	public void setArea(float newArea) {
		float oldArea = area;
		area = newArea;
		// The notification carries feature ID 7 with the old and new values boxed as Float. It is
		// built only when an adapter is listening and is sent even if the value did not change.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldArea, area));
	}

	@Override
	public int getBackgroundMethod() {
		return backgroundMethod;
	}

	@Override
	public void setBackgroundMethod(int newBackgroundMethod) {
		int oldBackgroundMethod = backgroundMethod;
		backgroundMethod = newBackgroundMethod;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldBackgroundMethod, backgroundMethod));
	}

	@Override
	public EList<Double> getBackgroundParameter() {
		if (backgroundParameter == null) {
			// Feature ID 9 lets the list raise its own add and remove notifications for this
			// object; its contents change through the list, not through a setter.
			backgroundParameter = new EDataTypeEList<Double>(Double.class, this, 9);
		}
		return backgroundParameter;
	}

	@Override
	public double getBandSearchIntensity() {
		return bandSearchIntensity;
	}

	@Override
	public void setBandSearchIntensity(double newBandSearchIntensity) {
		double oldBandSearchIntensity = bandSearchIntensity;
		bandSearchIntensity = newBandSearchIntensity;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldBandSearchIntensity, bandSearchIntensity));
	}

	@Override
	public double getBandSearchMinHeight() {
		return bandSearchMinHeight;
	}

	@Override
	public void setBandSearchMinHeight(double newBandSearchMinHeight) {
		double oldBandSearchMinHeight = bandSearchMinHeight;
		bandSearchMinHeight = newBandSearchMinHeight;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldBandSearchMinHeight, bandSearchMinHeight));
	}

	@Override
	public double getBandSearchMinSlope() {
		return bandSearchMinSlope;
	}

	@Override
	public void setBandSearchMinSlope(double newBandSearchMinSlope) {
		double oldBandSearchMinSlope = bandSearchMinSlope;
		bandSearchMinSlope = newBandSearchMinSlope;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldBandSearchMinSlope, bandSearchMinSlope));
	}

	@Override
	public double getBandSearchSmooth() {
		return bandSearchSmooth;
	}

	@Override
	public void setBandSearchSmooth(double newBandSearchSmooth) {
		double oldBandSearchSmooth = bandSearchSmooth;
		bandSearchSmooth = newBandSearchSmooth;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldBandSearchSmooth, bandSearchSmooth));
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
		// Nothing here links quantValue to the quantOutOfRange or quantMarker flags; each one is
		// stored and notified on its own.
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
	public double getRawVolumeGap() {
		return rawVolumeGap;
	}

	@Override
	public void setRawVolumeGap(double newRawVolumeGap) {
		double oldRawVolumeGap = rawVolumeGap;
		rawVolumeGap = newRawVolumeGap;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldRawVolumeGap, rawVolumeGap));
	}

	@Override
	public double getRawVolumeGapWithoutBG() {
		return rawVolumeGapWithoutBG;
	}

	@Override
	public void setRawVolumeGapWithoutBG(double newRawVolumeGapWithoutBG) {
		double oldRawVolumeGapWithoutBG = rawVolumeGapWithoutBG;
		rawVolumeGapWithoutBG = newRawVolumeGapWithoutBG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldRawVolumeGapWithoutBG, rawVolumeGapWithoutBG));
	}

	@Override
	public EList<AreaTlcGrimaceLine> getGrimaceLines() {
		if (grimaceLines == null) {
			// A contained object has a single container, so adding a line that is already held by
			// another container moves it here.
			grimaceLines = new EObjectContainmentEList<AreaTlcGrimaceLine>(AreaTlcGrimaceLine.class, this, 21);
		}
		return grimaceLines;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 21:
				// EMF calls this with ID 21 when a contained grimace line is moved to another
				// container; basicRemove takes it out of the list without sending an inverse
				// update back to the line.
				return ((InternalEList<?>)getGrimaceLines()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// For IDs 9 and 21 the live list is returned, so reflective callers that modify it change
		// this object's contents directly; primitive values come back boxed.
		switch (featureID) {
			case 7:
				return getArea();
			case 8:
				return getBackgroundMethod();
			case 9:
				return getBackgroundParameter();
			case 10:
				return getBandSearchIntensity();
			case 11:
				return getBandSearchMinHeight();
			case 12:
				return getBandSearchMinSlope();
			case 13:
				return getBandSearchSmooth();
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
				return getRawVolumeGap();
			case 20:
				return getRawVolumeGapWithoutBG();
			case 21:
				return getGrimaceLines();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		// Each cast must match the declared type exactly: IDs 7, 17 and 18 need Float, ID 8 needs
		// Integer, IDs 14 and 15 need Boolean, and the remaining scalars need Double. A wrong
		// wrapper throws ClassCastException, and null throws NullPointerException on unboxing.
		switch (featureID) {
			case 7:
				setArea((Float)newValue);
				return;
			case 8:
				setBackgroundMethod((Integer)newValue);
				return;
			case 9:
				// Replaces the contents in place: the existing list object is kept, emptied, and
				// then filled from the given collection in its iteration order.
				getBackgroundParameter().clear();
				getBackgroundParameter().addAll((Collection<? extends Double>)newValue);
				return;
			case 10:
				setBandSearchIntensity((Double)newValue);
				return;
			case 11:
				setBandSearchMinHeight((Double)newValue);
				return;
			case 12:
				setBandSearchMinSlope((Double)newValue);
				return;
			case 13:
				setBandSearchSmooth((Double)newValue);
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
				setRawVolumeGap((Double)newValue);
				return;
			case 20:
				setRawVolumeGapWithoutBG((Double)newValue);
				return;
			case 21:
				// Clearing first detaches the current grimace lines from this container, and
				// adding the new ones then makes this object their container.
				getGrimaceLines().clear();
				getGrimaceLines().addAll((Collection<? extends AreaTlcGrimaceLine>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Each case goes through the normal setter or a list clear, so listeners receive ordinary
		// SET or list-removal notifications when a feature is reset.
		switch (featureID) {
			case 7:
				setArea(AREA_EDEFAULT);
				return;
			case 8:
				setBackgroundMethod(BACKGROUND_METHOD_EDEFAULT);
				return;
			case 9:
				getBackgroundParameter().clear();
				return;
			case 10:
				setBandSearchIntensity(BAND_SEARCH_INTENSITY_EDEFAULT);
				return;
			case 11:
				setBandSearchMinHeight(BAND_SEARCH_MIN_HEIGHT_EDEFAULT);
				return;
			case 12:
				setBandSearchMinSlope(BAND_SEARCH_MIN_SLOPE_EDEFAULT);
				return;
			case 13:
				setBandSearchSmooth(BAND_SEARCH_SMOOTH_EDEFAULT);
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
				setRawVolumeGap(RAW_VOLUME_GAP_EDEFAULT);
				return;
			case 20:
				setRawVolumeGapWithoutBG(RAW_VOLUME_GAP_WITHOUT_BG_EDEFAULT);
				return;
			case 21:
				getGrimaceLines().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				// This is a float comparison with the default: 0.0F and -0.0F both read as unset,
				// and any other area, however small, reads as set.
				return area != AREA_EDEFAULT;
			case 8:
				return backgroundMethod != BACKGROUND_METHOD_EDEFAULT;
			case 9:
				// A list that was never created and an emptied list both read as unset; reading
				// the field directly avoids creating the list just to check it.
				return backgroundParameter != null && !backgroundParameter.isEmpty();
			case 10:
				// Set means the value differs from 10.0, so an object whose intensity was
				// explicitly set back to 10.0 still reports false here.
				return bandSearchIntensity != BAND_SEARCH_INTENSITY_EDEFAULT;
			case 11:
				return bandSearchMinHeight != BAND_SEARCH_MIN_HEIGHT_EDEFAULT;
			case 12:
				return bandSearchMinSlope != BAND_SEARCH_MIN_SLOPE_EDEFAULT;
			case 13:
				return bandSearchSmooth != BAND_SEARCH_SMOOTH_EDEFAULT;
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
				return rawVolumeGap != RAW_VOLUME_GAP_EDEFAULT;
			case 20:
				return rawVolumeGapWithoutBG != RAW_VOLUME_GAP_WITHOUT_BG_EDEFAULT;
			case 21:
				return grimaceLines != null && !grimaceLines.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// For an unresolved proxy only the inherited text is returned, since its own fields hold
		// no loaded data.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (area: ");
		result.append(area);
		result.append(" , backgroundMethod: ");
		result.append(backgroundMethod);
		result.append(" , backgroundParameter: ");
		// Prints null while the list has never been created, and the Double values in brackets
		// otherwise; grimaceLines is not included in the output.
		result.append(backgroundParameter);
		result.append(" , bandSearchIntensity: ");
		result.append(bandSearchIntensity);
		result.append(" , bandSearchMinHeight: ");
		result.append(bandSearchMinHeight);
		result.append(" , bandSearchMinSlope: ");
		result.append(bandSearchMinSlope);
		result.append(" , bandSearchSmooth: ");
		result.append(bandSearchSmooth);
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
		result.append(" , rawVolumeGap: ");
		result.append(rawVolumeGap);
		result.append(" , rawVolumeGapWithoutBG: ");
		result.append(rawVolumeGapWithoutBG);
		result.append(')');
		return result.toString();
	}

} // AreaTlcRunImpl
