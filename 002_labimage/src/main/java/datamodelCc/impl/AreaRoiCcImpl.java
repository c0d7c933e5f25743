/*
 * Holds a region of interest as an Area extended with an id, a non-owning link to an analysis, an
 * owned list of excluding regions, a unique list of id strings, a size value and an owned image.
 * Every setter stores the value and then, when listeners are attached, emits a SET notification
 * carrying the old and new values. The owned image and the excluding list also keep each child's
 * container link in step. The reflective eGet, eSet, eUnset and eIsSet methods switch on feature
 * ids and pass unknown ids to the Area implementation.
 */
package datamodelCc.impl;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.DatamodelCcPackage;
import ij.ImagePlus;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AreaRoiCcImpl extends AreaImpl implements AreaRoiCc {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	/**
	 * A plain, non-owning reference; it may hold an unresolved proxy until getAnalysis resolves
	 * it.
	 */
	protected Analysis analysis;

	/**
	 * Created lazily by getExcludingRoisCC and null until first access; eIsSet treats null the
	 * same as an empty list.
	 */
	protected EList<AreaRoiCcExcluding> excludingRoisCC;

	/**
	 * Created lazily as a unique list, so a string that is already present is not added again:
	 * adding a, a, b leaves a, b.
	 */
	protected EList<String> manuallyFigureEntryIds;

	protected static final double ROI_AREA_CCSIZE_EDEFAULT = 0.0;

	protected double roiAreaCCSize = ROI_AREA_CCSIZE_EDEFAULT;

	/**
	 * An owned child; setRoiImageCC maintains its container link, while basicSetRoiImageCC only
	 * swaps the field.
	 */
	protected Img roiImageCC;

	protected AreaRoiCcImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.AREA_ROI_CC;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.AREA_ROI_CC__ID, oldId, id));
	}

	/**
	 * Resolves a proxy on the first read and stores the result in the field, so later reads skip
	 * resolution. A RESOLVE notification fires only if resolution produced a different object; an
	 * unresolvable proxy is returned as is.
	 */
	public Analysis getAnalysis() {
		if (analysis != null && analysis.eIsProxy()) {
			InternalEObject oldAnalysis = (InternalEObject)analysis;
			analysis = (Analysis)eResolveProxy(oldAnalysis);
			if (analysis != oldAnalysis) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, DatamodelCcPackage.AREA_ROI_CC__ANALYSIS, oldAnalysis, analysis));
			}
		}
		return analysis;
	}

	public void setAnalysis(Analysis newAnalysis) {
		Analysis oldAnalysis = analysis;
		analysis = newAnalysis;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.AREA_ROI_CC__ANALYSIS, oldAnalysis, analysis));
	}

	/**
	 * Containment list: adding a region makes this object its container and takes the region out
	 * of any previous container.
	 */
	public EList<AreaRoiCcExcluding> getExcludingRoisCC() {
		if (excludingRoisCC == null) {
			excludingRoisCC = new EObjectContainmentEList<AreaRoiCcExcluding>(AreaRoiCcExcluding.class, this, DatamodelCcPackage.AREA_ROI_CC__EXCLUDING_ROIS_CC);
		}
		return excludingRoisCC;
	}

	public EList<String> getManuallyFigureEntryIds() {
		if (manuallyFigureEntryIds == null) {
			manuallyFigureEntryIds = new EDataTypeUniqueEList<String>(String.class, this, DatamodelCcPackage.AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS);
		}
		return manuallyFigureEntryIds;
	}

	public double getRoiAreaCCSize() {
		return roiAreaCCSize;
	}

	public void setRoiAreaCCSize(double newRoiAreaCCSize) {
		double oldRoiAreaCCSize = roiAreaCCSize;
		roiAreaCCSize = newRoiAreaCCSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.AREA_ROI_CC__ROI_AREA_CCSIZE, oldRoiAreaCCSize, roiAreaCCSize));
	}

	public Img getRoiImageCC() {
		return roiImageCC;
	}

	/**
	 * Swaps the field without touching the image's own container link. It appends a SET
	 * notification to msgs, using the notification itself as the chain when msgs is null, and the
	 * caller must dispatch the returned chain.
	 */
	public NotificationChain basicSetRoiImageCC(Img newRoiImageCC, NotificationChain msgs) {
		Img oldRoiImageCC = roiImageCC;
		roiImageCC = newRoiImageCC;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC, oldRoiImageCC, newRoiImageCC);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * For a different image, the old one is detached and the new one attached before the field
	 * changes, and all the notifications go out in one dispatch. Setting the same image again only
	 * emits a SET whose old and new values are equal.
	 */
	public void setRoiImageCC(Img newRoiImageCC) {
		if (newRoiImageCC != roiImageCC) {
			NotificationChain msgs = null;
			// The negative feature id tells the child that this is the container's own feature,
			// because the reference declares no opposite.
			if (roiImageCC != null)
				msgs = ((InternalEObject)roiImageCC).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - (DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC), null, msgs);
			if (newRoiImageCC != null)
				msgs = ((InternalEObject)newRoiImageCC).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - (DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC), null, msgs);
			msgs = basicSetRoiImageCC(newRoiImageCC, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC, newRoiImageCC, newRoiImageCC));
	}

	/**
	 * Returns null when there is no image or the image has no bytes; otherwise it converts the
	 * bytes on every call, because this method keeps no cached result.
	 */
	public ImagePlus getAreaRoiImagePlus() {
		if (roiImageCC == null || roiImageCC.getBytes() == null) {
			return null;
		}
		return LIImageBlobConverter.convertToImagePlus(roiImageCC.getBytes());
	}

	/**
	 * Runs when a contained child leaves from its own side. The excluding region is removed from
	 * the list, or the image field is cleared, without calling back into the child.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelCcPackage.AREA_ROI_CC__EXCLUDING_ROIS_CC:
				return ((InternalEList<?>)getExcludingRoisCC()).basicRemove(otherEnd, msgs);
			case DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC:
				return basicSetRoiImageCC(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCcPackage.AREA_ROI_CC__ID:
				return getId();
			case DatamodelCcPackage.AREA_ROI_CC__ANALYSIS:
				return getAnalysis();
			case DatamodelCcPackage.AREA_ROI_CC__EXCLUDING_ROIS_CC:
				return getExcludingRoisCC();
			case DatamodelCcPackage.AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS:
				return getManuallyFigureEntryIds();
			case DatamodelCcPackage.AREA_ROI_CC__ROI_AREA_CCSIZE:
				return getRoiAreaCCSize();
			case DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC:
				return getRoiImageCC();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCcPackage.AREA_ROI_CC__ID:
				setId((String)newValue);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__ANALYSIS:
				setAnalysis((Analysis)newValue);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__EXCLUDING_ROIS_CC:
				// Replaces the whole list: clearing first detaches the old regions, then addAll
				// attaches the new ones. newValue must be a Collection, or the cast fails.
				getExcludingRoisCC().clear();
				getExcludingRoisCC().addAll((Collection<? extends AreaRoiCcExcluding>)newValue);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS:
				getManuallyFigureEntryIds().clear();
				getManuallyFigureEntryIds().addAll((Collection<? extends String>)newValue);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__ROI_AREA_CCSIZE:
				// The Double cast is unboxed, so a null value throws NullPointerException instead
				// of resetting; eUnset resets the size to 0.0.
				setRoiAreaCCSize((Double)newValue);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC:
				setRoiImageCC((Img)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.AREA_ROI_CC__ID:
				setId(ID_EDEFAULT);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__ANALYSIS:
				setAnalysis((Analysis)null);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__EXCLUDING_ROIS_CC:
				getExcludingRoisCC().clear();
				return;
			case DatamodelCcPackage.AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS:
				getManuallyFigureEntryIds().clear();
				return;
			case DatamodelCcPackage.AREA_ROI_CC__ROI_AREA_CCSIZE:
				setRoiAreaCCSize(ROI_AREA_CCSIZE_EDEFAULT);
				return;
			case DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC:
				setRoiImageCC((Img)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.AREA_ROI_CC__ID:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case DatamodelCcPackage.AREA_ROI_CC__ANALYSIS:
				return analysis != null;
			case DatamodelCcPackage.AREA_ROI_CC__EXCLUDING_ROIS_CC:
				return excludingRoisCC != null && !excludingRoisCC.isEmpty();
			case DatamodelCcPackage.AREA_ROI_CC__MANUALLY_FIGURE_ENTRY_IDS:
				return manuallyFigureEntryIds != null && !manuallyFigureEntryIds.isEmpty();
			case DatamodelCcPackage.AREA_ROI_CC__ROI_AREA_CCSIZE:
				// Compared with !=, so -0.0 counts as unset, while NaN counts as set because NaN
				// != 0.0 is true.
				return roiAreaCCSize != ROI_AREA_CCSIZE_EDEFAULT;
			case DatamodelCcPackage.AREA_ROI_CC__ROI_IMAGE_CC:
				return roiImageCC != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy skips the attribute dump and prints only the inherited text.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", roiAreaCCSize: ");
		result.append(roiAreaCCSize);
		result.append(')');
		return result.toString();
	}

} // AreaRoiCcImpl
