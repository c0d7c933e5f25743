/*
 * Defines a model object for a region of interest. It extends the project's area type with two
 * single-valued references: an analysis, and an image held as bytes. Both references are
 * containments, as the package's initializePackageContents marks them composite. Each public
 * setter detaches the old child and attaches the new one through the inverse calls, and then
 * stores the field through the matching basicSet method. The notifications collected along the way
 * are dispatched together. The reflective eGet, eSet, eUnset and eIsSet methods handle the two
 * feature ids and pass any other id to the area superclass.
 */
package datamodelSi.impl;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelSi.AnalysisSi;
import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiPackage;
import ij.ImagePlus;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaRoiSiImpl extends AreaImpl implements AreaRoiSi {
	/**
	 * Contained analysis, or null; every write goes through basicSetAnalysis so that listeners
	 * hear each change.
	 */
	protected AnalysisSi analysis;

	/**
	 * Contained image whose bytes getAreaRoiImagePlus decodes; null when no image is set.
	 */
	protected Img roiImageSi;

	/**
	 * Protected, so code outside the package gets instances through
	 * DatamodelSiFactoryImpl.createAreaRoiSi.
	 */
	protected AreaRoiSiImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelSiPackage.Literals.AREA_ROI_SI;
	}

	public AnalysisSi getAnalysis() {
		return analysis;
	}

	/**
	 * Stores the value without any inverse call. When listeners exist it adds a SET notification
	 * holding the old and new values to msgs, or starts the chain when msgs is null. The caller
	 * must dispatch the returned chain.
	 */
	public NotificationChain basicSetAnalysis(AnalysisSi newAnalysis, NotificationChain msgs) {
		AnalysisSi oldAnalysis = analysis;
		analysis = newAnalysis;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatamodelSiPackage.AREA_ROI_SI__ANALYSIS, oldAnalysis, newAnalysis);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setAnalysis(AnalysisSi newAnalysis) {
		// Only a real change unlinks and relinks; setting the same object again still sends a SET
		// whose old and new values are equal.
		if (newAnalysis != analysis) {
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE minus the feature id marks this side as the container of a
			// containment with no explicit opposite, so the old child drops its container link.
			if (analysis != null)
				msgs = ((InternalEObject)analysis).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - (DatamodelSiPackage.AREA_ROI_SI__ANALYSIS), null, msgs);
			if (newAnalysis != null)
				msgs = ((InternalEObject)newAnalysis).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - (DatamodelSiPackage.AREA_ROI_SI__ANALYSIS), null, msgs);
			// The field is stored last, so one chain carries the inverse changes and this SET, and
			// all of them are dispatched at once.
			msgs = basicSetAnalysis(newAnalysis, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelSiPackage.AREA_ROI_SI__ANALYSIS, newAnalysis, newAnalysis));
	}

	public Img getRoiImageSi() {
		return roiImageSi;
	}

	public NotificationChain basicSetRoiImageSi(Img newRoiImageSi, NotificationChain msgs) {
		Img oldRoiImageSi = roiImageSi;
		roiImageSi = newRoiImageSi;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI, oldRoiImageSi, newRoiImageSi);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same unlink, link, store and dispatch order as setAnalysis, here for the image reference.
	 */
	public void setRoiImageSi(Img newRoiImageSi) {
		if (newRoiImageSi != roiImageSi) {
			NotificationChain msgs = null;
			if (roiImageSi != null)
				msgs = ((InternalEObject)roiImageSi).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - (DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI), null, msgs);
			if (newRoiImageSi != null)
				msgs = ((InternalEObject)newRoiImageSi).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - (DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI), null, msgs);
			msgs = basicSetRoiImageSi(newRoiImageSi, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI, newRoiImageSi, newRoiImageSi));
	}

	/**
	 * Decodes the stored bytes into a new ImageJ image on each call. Returns null when no image or
	 * no bytes are set, so callers must check for null.
	 */
	public ImagePlus getAreaRoiImagePlus() {
		if (roiImageSi == null || roiImageSi.getBytes() == null) {
			return null;
		}
		return LIImageBlobConverter.convertToImagePlus(roiImageSi.getBytes());
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelSiPackage.AREA_ROI_SI__ANALYSIS:
				return basicSetAnalysis(null, msgs);
			case DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI:
				return basicSetRoiImageSi(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelSiPackage.AREA_ROI_SI__ANALYSIS:
				return getAnalysis();
			case DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI:
				return getRoiImageSi();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// The casts are unchecked, so a value of the wrong type ends in ClassCastException.
		switch (featureID) {
			case DatamodelSiPackage.AREA_ROI_SI__ANALYSIS:
				setAnalysis((AnalysisSi)newValue);
				return;
			case DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI:
				setRoiImageSi((Img)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.AREA_ROI_SI__ANALYSIS:
				setAnalysis((AnalysisSi)null);
				return;
			case DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI:
				setRoiImageSi((Img)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.AREA_ROI_SI__ANALYSIS:
				// A reference counts as set exactly when its field is non-null.
				return analysis != null;
			case DatamodelSiPackage.AREA_ROI_SI__ROI_IMAGE_SI:
				return roiImageSi != null;
		}
		return super.eIsSet(featureID);
	}

} // AreaRoiSiImpl
