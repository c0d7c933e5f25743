/*
 * Stores a region's lane-search, normalisation and quantification settings, an rfReferenceIndex
 * and a contained list of AreaTlcRfLine children, on top of the inherited area data. Each scalar
 * has a typed getter and a setter that notifies listeners. The reflective methods eGet, eSet,
 * eUnset and eIsSet map feature IDs 7 to 21 onto those accessors and send any other ID to
 * AreaImpl. The rfLines list is created on first access and owns its elements, and eInverseRemove
 * lets EMF take out a child that is moved elsewhere. The *_EDEFAULT constants set the initial
 * values and also drive eUnset and eIsSet.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AreaTlcRoiImpl extends AreaImpl implements AreaTlcRoi {
	/**
	 * Each *_EDEFAULT constant below is used three ways: it initialises its field, it is the value
	 * eUnset writes back, and it is the reference eIsSet compares against. Changing one constant
	 * changes all three behaviours together.
	 */
	protected static final int LANE_SEARCH_MODE_EDEFAULT = 0;

	protected int laneSearchMode = LANE_SEARCH_MODE_EDEFAULT;

	protected static final double LANE_SEARCH_WIDTH_HINT_EDEFAULT = 0.0;

	protected double laneSearchWidthHint = LANE_SEARCH_WIDTH_HINT_EDEFAULT;

	protected static final boolean LANE_SEARCH_AUTO_LANE_WIDTH_EDEFAULT = false;

	protected boolean laneSearchAutoLaneWidth = LANE_SEARCH_AUTO_LANE_WIDTH_EDEFAULT;

	protected static final boolean LANE_SEARCH_EQUAL_LANE_WIDTH_EDEFAULT = false;

	protected boolean laneSearchEqualLaneWidth = LANE_SEARCH_EQUAL_LANE_WIDTH_EDEFAULT;

	protected static final int NORM_MODE_SUM_EDEFAULT = 0;

	protected int normModeSum = NORM_MODE_SUM_EDEFAULT;

	protected static final int NORM_UNIT_EDEFAULT = 0;

	protected int normUnit = NORM_UNIT_EDEFAULT;

	/**
	 * normValue is kept as text and eIsSet compares it with equals, so "100.0" and null both count
	 * as set while only the exact string "100" counts as unset.
	 */
	protected static final String NORM_VALUE_EDEFAULT = "100";

	protected String normValue = NORM_VALUE_EDEFAULT;

	protected static final boolean NORMUSE_BG_RED_EDEFAULT = false;

	protected boolean normuseBGRed = NORMUSE_BG_RED_EDEFAULT;

	protected static final int QUANT_FITTER_TYPE_EDEFAULT = 0;

	protected int quantFitterType = QUANT_FITTER_TYPE_EDEFAULT;

	protected static final int QUANT_MODE_ALL_LANES_EDEFAULT = 0;

	protected int quantModeAllLanes = QUANT_MODE_ALL_LANES_EDEFAULT;

	protected static final boolean QUANT_MODE_FORCE_ORIGIN_EDEFAULT = false;

	protected boolean quantModeForceOrigin = QUANT_MODE_FORCE_ORIGIN_EDEFAULT;

	protected static final int QUANT_UNIT_EDEFAULT = 0;

	protected int quantUnit = QUANT_UNIT_EDEFAULT;

	protected static final boolean QUANTUSE_BG_RED_EDEFAULT = false;

	protected boolean quantuseBGRed = QUANTUSE_BG_RED_EDEFAULT;

	/**
	 * -1 is both the starting value and the unset marker; any index from 0 upward, including 0,
	 * makes eIsSet report the feature as set.
	 */
	protected static final int RF_REFERENCE_INDEX_EDEFAULT = -1;

	protected int rfReferenceIndex = RF_REFERENCE_INDEX_EDEFAULT;

	/**
	 * Stays null until getRfLines is first called, so an object with no RF lines carries no list;
	 * eIsSet reads the field directly, so checking it never creates the list.
	 */
	protected EList<AreaTlcRfLine> rfLines;

	/**
	 * Protected, so only this package and subclasses can construct it directly; every field starts
	 * from its *_EDEFAULT value.
	 */
	protected AreaTlcRoiImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// The returned EClass describes the features that reflective code looks up; the hard-coded
		// IDs 7 to 21 used in this class must stay in step with the feature order it defines.
		return DatamodelTlcPackage.Literals.AREA_TLC_ROI;
	}

	@Override
	public int getLaneSearchMode() {
		return laneSearchMode;
	}

	@Override
	public void setLaneSearchMode(int newLaneSearchMode) {
		int oldLaneSearchMode = laneSearchMode;
		laneSearchMode = newLaneSearchMode;
		// Like every setter here, the notification object is built only when an adapter is
		// attached. It fires even if the new value equals the old one, and it carries feature ID 7
		// with both values boxed.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldLaneSearchMode, laneSearchMode));
	}

	@Override
	public double getLaneSearchWidthHint() {
		return laneSearchWidthHint;
	}

	@Override
	public void setLaneSearchWidthHint(double newLaneSearchWidthHint) {
		double oldLaneSearchWidthHint = laneSearchWidthHint;
		laneSearchWidthHint = newLaneSearchWidthHint;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldLaneSearchWidthHint, laneSearchWidthHint));
	}

	@Override
	public boolean isLaneSearchAutoLaneWidth() {
		return laneSearchAutoLaneWidth;
	}

	@Override
	public void setLaneSearchAutoLaneWidth(boolean newLaneSearchAutoLaneWidth) {
		boolean oldLaneSearchAutoLaneWidth = laneSearchAutoLaneWidth;
		laneSearchAutoLaneWidth = newLaneSearchAutoLaneWidth;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldLaneSearchAutoLaneWidth, laneSearchAutoLaneWidth));
	}

	@Override
	public boolean isLaneSearchEqualLaneWidth() {
		return laneSearchEqualLaneWidth;
	}

	@Override
	public void setLaneSearchEqualLaneWidth(boolean newLaneSearchEqualLaneWidth) {
		boolean oldLaneSearchEqualLaneWidth = laneSearchEqualLaneWidth;
		laneSearchEqualLaneWidth = newLaneSearchEqualLaneWidth;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldLaneSearchEqualLaneWidth, laneSearchEqualLaneWidth));
	}

	@Override
	public int getNormModeSum() {
		return normModeSum;
	}

	@Override
	public void setNormModeSum(int newNormModeSum) {
		int oldNormModeSum = normModeSum;
		normModeSum = newNormModeSum;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldNormModeSum, normModeSum));
	}

	@Override
	public int getNormUnit() {
		return normUnit;
	}

	@Override
	public void setNormUnit(int newNormUnit) {
		int oldNormUnit = normUnit;
		normUnit = newNormUnit;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldNormUnit, normUnit));
	}

	@Override
	public String getNormValue() {
		return normValue;
	}

	@Override
	public void setNormValue(String newNormValue) {
		// Any string is accepted, null included; nothing here checks that it holds a number, and
		// eIsSet then reports a null value as set.
		String oldNormValue = normValue;
		normValue = newNormValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldNormValue, normValue));
	}

	@Override
	public boolean isNormuseBGRed() {
		return normuseBGRed;
	}

	@Override
	public void setNormuseBGRed(boolean newNormuseBGRed) {
		boolean oldNormuseBGRed = normuseBGRed;
		normuseBGRed = newNormuseBGRed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldNormuseBGRed, normuseBGRed));
	}

	@Override
	public int getQuantFitterType() {
		return quantFitterType;
	}

	@Override
	public void setQuantFitterType(int newQuantFitterType) {
		int oldQuantFitterType = quantFitterType;
		quantFitterType = newQuantFitterType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldQuantFitterType, quantFitterType));
	}

	@Override
	public int getQuantModeAllLanes() {
		return quantModeAllLanes;
	}

	@Override
	public void setQuantModeAllLanes(int newQuantModeAllLanes) {
		int oldQuantModeAllLanes = quantModeAllLanes;
		quantModeAllLanes = newQuantModeAllLanes;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldQuantModeAllLanes, quantModeAllLanes));
	}

	@Override
	public boolean isQuantModeForceOrigin() {
		return quantModeForceOrigin;
	}

	@Override
	public void setQuantModeForceOrigin(boolean newQuantModeForceOrigin) {
		boolean oldQuantModeForceOrigin = quantModeForceOrigin;
		quantModeForceOrigin = newQuantModeForceOrigin;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldQuantModeForceOrigin, quantModeForceOrigin));
	}

	@Override
	public int getQuantUnit() {
		return quantUnit;
	}

	@Override
	public void setQuantUnit(int newQuantUnit) {
		int oldQuantUnit = quantUnit;
		quantUnit = newQuantUnit;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldQuantUnit, quantUnit));
	}

	@Override
	public boolean isQuantuseBGRed() {
		return quantuseBGRed;
	}

	@Override
	public void setQuantuseBGRed(boolean newQuantuseBGRed) {
		boolean oldQuantuseBGRed = quantuseBGRed;
		quantuseBGRed = newQuantuseBGRed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldQuantuseBGRed, quantuseBGRed));
	}

	@Override
	public int getRfReferenceIndex() {
		return rfReferenceIndex;
	}

	@Override
	public void setRfReferenceIndex(int newRfReferenceIndex) {
		int oldRfReferenceIndex = rfReferenceIndex;
		rfReferenceIndex = newRfReferenceIndex;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldRfReferenceIndex, rfReferenceIndex));
	}

	@Override
	public EList<AreaTlcRfLine> getRfLines() {
		if (rfLines == null) {
			// EObjectContainmentEList makes this object the container of each added line under
			// feature 21, so adding a line that already belongs to another container moves it here
			// rather than sharing it.
			rfLines = new EObjectContainmentEList<AreaTlcRfLine>(AreaTlcRfLine.class, this, 21);
		}
		return rfLines;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 21:
				// When a contained line is moved to another container, EMF calls back here with ID
				// 21; basicRemove drops the line from rfLines without firing a second inverse
				// update back at the line.
				return ((InternalEList<?>)getRfLines()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Primitive features come back boxed, and ID 21 returns the live list itself, so changes
		// made through the returned list act on the contained children directly.
		switch (featureID) {
			case 7:
				return getLaneSearchMode();
			case 8:
				return getLaneSearchWidthHint();
			case 9:
				return isLaneSearchAutoLaneWidth();
			case 10:
				return isLaneSearchEqualLaneWidth();
			case 11:
				return getNormModeSum();
			case 12:
				return getNormUnit();
			case 13:
				return getNormValue();
			case 14:
				return isNormuseBGRed();
			case 15:
				return getQuantFitterType();
			case 16:
				return getQuantModeAllLanes();
			case 17:
				return isQuantModeForceOrigin();
			case 18:
				return getQuantUnit();
			case 19:
				return isQuantuseBGRed();
			case 20:
				return getRfReferenceIndex();
			case 21:
				return getRfLines();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		// Each case unboxes by cast, so the value must be exactly the wrapper type shown: passing
		// an Integer for feature 8 throws ClassCastException, and passing null for any primitive
		// feature throws NullPointerException.
		switch (featureID) {
			case 7:
				setLaneSearchMode((Integer)newValue);
				return;
			case 8:
				setLaneSearchWidthHint((Double)newValue);
				return;
			case 9:
				setLaneSearchAutoLaneWidth((Boolean)newValue);
				return;
			case 10:
				setLaneSearchEqualLaneWidth((Boolean)newValue);
				return;
			case 11:
				setNormModeSum((Integer)newValue);
				return;
			case 12:
				setNormUnit((Integer)newValue);
				return;
			case 13:
				setNormValue((String)newValue);
				return;
			case 14:
				setNormuseBGRed((Boolean)newValue);
				return;
			case 15:
				setQuantFitterType((Integer)newValue);
				return;
			case 16:
				setQuantModeAllLanes((Integer)newValue);
				return;
			case 17:
				setQuantModeForceOrigin((Boolean)newValue);
				return;
			case 18:
				setQuantUnit((Integer)newValue);
				return;
			case 19:
				setQuantuseBGRed((Boolean)newValue);
				return;
			case 20:
				setRfReferenceIndex((Integer)newValue);
				return;
			case 21:
				// For the list feature the existing lines are removed first and the given
				// collection's elements are then added in order, which replaces the contents but
				// keeps the same list object.
				getRfLines().clear();
				getRfLines().addAll((Collection<? extends AreaTlcRfLine>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Unsetting writes the default back through the normal setter, so listeners get a SET
		// notification just as for an explicit change; for ID 21 the list is emptied instead.
		switch (featureID) {
			case 7:
				setLaneSearchMode(LANE_SEARCH_MODE_EDEFAULT);
				return;
			case 8:
				setLaneSearchWidthHint(LANE_SEARCH_WIDTH_HINT_EDEFAULT);
				return;
			case 9:
				setLaneSearchAutoLaneWidth(LANE_SEARCH_AUTO_LANE_WIDTH_EDEFAULT);
				return;
			case 10:
				setLaneSearchEqualLaneWidth(LANE_SEARCH_EQUAL_LANE_WIDTH_EDEFAULT);
				return;
			case 11:
				setNormModeSum(NORM_MODE_SUM_EDEFAULT);
				return;
			case 12:
				setNormUnit(NORM_UNIT_EDEFAULT);
				return;
			case 13:
				setNormValue(NORM_VALUE_EDEFAULT);
				return;
			case 14:
				setNormuseBGRed(NORMUSE_BG_RED_EDEFAULT);
				return;
			case 15:
				setQuantFitterType(QUANT_FITTER_TYPE_EDEFAULT);
				return;
			case 16:
				setQuantModeAllLanes(QUANT_MODE_ALL_LANES_EDEFAULT);
				return;
			case 17:
				setQuantModeForceOrigin(QUANT_MODE_FORCE_ORIGIN_EDEFAULT);
				return;
			case 18:
				setQuantUnit(QUANT_UNIT_EDEFAULT);
				return;
			case 19:
				setQuantuseBGRed(QUANTUSE_BG_RED_EDEFAULT);
				return;
			case 20:
				setRfReferenceIndex(RF_REFERENCE_INDEX_EDEFAULT);
				return;
			case 21:
				getRfLines().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// Set here means different from the default, not ever assigned: after
		// setLaneSearchMode(0), feature 7 still reports false because 0 equals
		// LANE_SEARCH_MODE_EDEFAULT.
		switch (featureID) {
			case 7:
				return laneSearchMode != LANE_SEARCH_MODE_EDEFAULT;
			case 8:
				// Doubles are compared with !=, so -0.0 counts as unset because it equals 0.0,
				// while NaN always counts as set.
				return laneSearchWidthHint != LANE_SEARCH_WIDTH_HINT_EDEFAULT;
			case 9:
				return laneSearchAutoLaneWidth != LANE_SEARCH_AUTO_LANE_WIDTH_EDEFAULT;
			case 10:
				return laneSearchEqualLaneWidth != LANE_SEARCH_EQUAL_LANE_WIDTH_EDEFAULT;
			case 11:
				return normModeSum != NORM_MODE_SUM_EDEFAULT;
			case 12:
				return normUnit != NORM_UNIT_EDEFAULT;
			case 13:
				// NORM_VALUE_EDEFAULT is non-null, so only the equals branch runs; a null
				// normValue makes equals return false and therefore reads as set.
				return NORM_VALUE_EDEFAULT == null ? normValue != null : !NORM_VALUE_EDEFAULT.equals(normValue);
			case 14:
				return normuseBGRed != NORMUSE_BG_RED_EDEFAULT;
			case 15:
				return quantFitterType != QUANT_FITTER_TYPE_EDEFAULT;
			case 16:
				return quantModeAllLanes != QUANT_MODE_ALL_LANES_EDEFAULT;
			case 17:
				return quantModeForceOrigin != QUANT_MODE_FORCE_ORIGIN_EDEFAULT;
			case 18:
				return quantUnit != QUANT_UNIT_EDEFAULT;
			case 19:
				return quantuseBGRed != QUANTUSE_BG_RED_EDEFAULT;
			case 20:
				return rfReferenceIndex != RF_REFERENCE_INDEX_EDEFAULT;
			case 21:
				// A list that was never created and an emptied list both read as unset.
				return rfLines != null && !rfLines.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// An unresolved proxy's own fields hold no loaded data, so only the inherited description
		// is returned.
		if (eIsProxy()) return super.toString();

		// Appends the scalar settings in parentheses after the inherited text, for example
		// "(laneSearchMode: 0 , laneSearchWidthHint: 0.0 , ... , rfReferenceIndex: -1)"; the
		// rfLines children are not listed.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (laneSearchMode: ");
		result.append(laneSearchMode);
		result.append(" , laneSearchWidthHint: ");
		result.append(laneSearchWidthHint);
		result.append(" , laneSearchAutoLaneWidth: ");
		result.append(laneSearchAutoLaneWidth);
		result.append(" , laneSearchEqualLaneWidth: ");
		result.append(laneSearchEqualLaneWidth);
		result.append(" , normModeSum: ");
		result.append(normModeSum);
		result.append(" , normUnit: ");
		result.append(normUnit);
		result.append(" , normValue: ");
		result.append(normValue);
		result.append(" , normuseBGRed: ");
		result.append(normuseBGRed);
		result.append(" , quantFitterType: ");
		result.append(quantFitterType);
		result.append(" , quantModeAllLanes: ");
		result.append(quantModeAllLanes);
		result.append(" , quantModeForceOrigin: ");
		result.append(quantModeForceOrigin);
		result.append(" , quantUnit: ");
		result.append(quantUnit);
		result.append(" , quantuseBGRed: ");
		result.append(quantuseBGRed);
		result.append(" , rfReferenceIndex: ");
		result.append(rfReferenceIndex);
		result.append(')');
		return result.toString();
	}

} // AreaTlcRoiImpl
