/*
 * Implements an EMF model object that links a device instance, one image signature and three owned
 * lists of images, settings and calibrations, plus name, comment and creation-date attributes.
 * Typed setters change fields and raise SET notifications when listeners exist. The single-valued
 * references go through basicSet methods that gather notifications into one chain before it is
 * dispatched. Lists are created only on first access. The reflective eGet, eSet, eUnset and eIsSet
 * methods and eInverseRemove dispatch on feature IDs 0 to 7, which must stay aligned with the
 * numbers passed to notifications and list constructors.
 */
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import java.util.Collection;
import java.util.Date;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Extended Image</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getDeviceInstance <em>Device Instance</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getImageSignature <em>Image Signature</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getImages <em>Images</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getSettings <em>Settings</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getCalibrations <em>Calibrations</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getComment <em>Comment</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ExtendedImageImpl#getCreateDate <em>Create Date</em>}</li>
 * </ul>
 */
public class ExtendedImageImpl extends EObjectImpl implements ExtendedImage {
	/**
	 * The cached value of the '{@link #getDeviceInstance() <em>Device Instance</em>}' reference.
	 * @see #getDeviceInstance()
	 */
	protected DeviceInstance deviceInstance;

	/**
	 * The cached value of the '{@link #getImageSignature() <em>Image Signature</em>}' containment reference.
	 * @see #getImageSignature()
	 */
	protected ImageSignature imageSignature;

	/**
	 * The cached value of the '{@link #getImages() <em>Images</em>}' containment reference list.
	 * @see #getImages()
	 */
	protected EList<Img> images;

	/**
	 * The cached value of the '{@link #getSettings() <em>Settings</em>}' containment reference list.
	 * @see #getSettings()
	 */
	protected EList<Setting> settings;

	/**
	 * The cached value of the '{@link #getCalibrations() <em>Calibrations</em>}' containment reference list.
	 * @see #getCalibrations()
	 */
	protected EList<Calibration> calibrations;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getComment() <em>Comment</em>}' attribute.
	 * @see #getComment()
	 */
	protected static final String COMMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getComment() <em>Comment</em>}' attribute.
	 * @see #getComment()
	 */
	protected String comment = COMMENT_EDEFAULT;

	/**
	 * The default value of the '{@link #getCreateDate() <em>Create Date</em>}' attribute.
	 * @see #getCreateDate()
	 */
	protected static final Date CREATE_DATE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCreateDate() <em>Create Date</em>}' attribute.
	 * @see #getCreateDate()
	 */
	protected Date createDate = CREATE_DATE_EDEFAULT;

	protected ExtendedImageImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// EMF uses this class literal for reflective lookups of this object's features.
		return DatamodelDevicesPackage.Literals.EXTENDED_IMAGE;
	}

	public DeviceInstance getDeviceInstance() {
		return deviceInstance;
	}

	/**
	 * Stores the new value without informing the other object, and queues a SET notification with
	 * feature ID 0 onto msgs, starting a new chain when msgs is null. The caller must dispatch the
	 * returned chain. eInverseRemove calls this with null when the referenced object detaches
	 * itself.
	 */
	public NotificationChain basicSetDeviceInstance(DeviceInstance newDeviceInstance, NotificationChain msgs) {
		DeviceInstance oldDeviceInstance = deviceInstance;
		deviceInstance = newDeviceInstance;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldDeviceInstance, newDeviceInstance);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * The identity check keeps a repeated set from detaching and reattaching the same object. In
	 * that case only a SET notification with equal old and new values is sent, and only if anyone
	 * listens.
	 */
	public void setDeviceInstance(DeviceInstance newDeviceInstance) {
		if (newDeviceInstance != deviceInstance) {
			NotificationChain msgs = null;
			// The old value is told to drop this object before the new value is told to add it.
			// Each call may append notifications to msgs, so all the changes go out together.
			if (deviceInstance != null)
				msgs = ((InternalEObject)deviceInstance).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newDeviceInstance != null)
				msgs = ((InternalEObject)newDeviceInstance).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// The field is updated last and the combined chain is dispatched once, so listeners
			// hear of the change only after both ends have been adjusted.
			msgs = basicSetDeviceInstance(newDeviceInstance, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newDeviceInstance, newDeviceInstance));
	}

	public ImageSignature getImageSignature() {
		return imageSignature;
	}

	public NotificationChain basicSetImageSignature(ImageSignature newImageSignature, NotificationChain msgs) {
		ImageSignature oldImageSignature = imageSignature;
		imageSignature = newImageSignature;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldImageSignature, newImageSignature);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Follows the same steps as setDeviceInstance with feature ID 1: eInverseRemove on the old
	 * signature, eInverseAdd on the new one, then basicSetImageSignature and a single dispatch.
	 */
	public void setImageSignature(ImageSignature newImageSignature) {
		if (newImageSignature != imageSignature) {
			NotificationChain msgs = null;
			if (imageSignature != null)
				msgs = ((InternalEObject)imageSignature).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newImageSignature != null)
				msgs = ((InternalEObject)newImageSignature).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetImageSignature(newImageSignature, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newImageSignature, newImageSignature));
	}

	public EList<Img> getImages() {
		if (images == null) {
			// Built on the first call, so a fresh object holds null here. The list records this
			// object as owner and feature ID 2, which must match the case numbers in eGet, eSet
			// and eInverseRemove. Adding an Img to it makes this object that Img's container.
			images = new EObjectContainmentEList<Img>(Img.class, this, 2);
		}
		return images;
	}

	public EList<Setting> getSettings() {
		if (settings == null) {
			// Created lazily like images, under feature ID 3.
			settings = new EObjectContainmentEList<Setting>(Setting.class, this, 3);
		}
		return settings;
	}

	public EList<Calibration> getCalibrations() {
		if (calibrations == null) {
			// Created lazily like images, under feature ID 4.
			calibrations = new EObjectContainmentEList<Calibration>(Calibration.class, this, 4);
		}
		return calibrations;
	}

	public String getName() {
		return name;
	}

	/**
	 * There is no equality check, so setting the same name still notifies with equal old and new
	 * values. Null is accepted and equals the default.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldName, name));
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String newComment) {
		String oldComment = comment;
		comment = newComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldComment, comment));
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * The Date is stored as given, so a caller who later changes that Date object alters this
	 * attribute without any notification.
	 */
	public void setCreateDate(Date newCreateDate) {
		Date oldCreateDate = createDate;
		createDate = newCreateDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldCreateDate, createDate));
	}

	/**
	 * Called by another object when it leaves one of this object's features. Single-valued
	 * features are cleared through the basicSet methods, and list features drop the given object
	 * via basicRemove. Each case returns its notifications in msgs and does not call back into the
	 * other end. IDs outside 0 to 4 go to the superclass.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetDeviceInstance(null, msgs);
			case 1:
				return basicSetImageSignature(null, msgs);
			case 2:
				return ((InternalEList<?>)getImages()).basicRemove(otherEnd, msgs);
			case 3:
				return ((InternalEList<?>)getSettings()).basicRemove(otherEnd, msgs);
			case 4:
				return ((InternalEList<?>)getCalibrations()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getDeviceInstance();
			case 1:
				return getImageSignature();
			case 2:
				return getImages();
			case 3:
				return getSettings();
			case 4:
				return getCalibrations();
			case 5:
				return getName();
			case 6:
				return getComment();
			case 7:
				return getCreateDate();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setDeviceInstance((DeviceInstance)newValue);
				return;
			case 1:
				setImageSignature((ImageSignature)newValue);
				return;
			case 2:
				// Replaces the whole list, so eSet(2, [a, b]) leaves exactly a and b in images.
				// Each image removed by clear loses this object as its container. newValue must be
				// a Collection of matching elements, or the cast fails.
				getImages().clear();
				getImages().addAll((Collection<? extends Img>)newValue);
				return;
			case 3:
				getSettings().clear();
				getSettings().addAll((Collection<? extends Setting>)newValue);
				return;
			case 4:
				getCalibrations().clear();
				getCalibrations().addAll((Collection<? extends Calibration>)newValue);
				return;
			case 5:
				setName((String)newValue);
				return;
			case 6:
				setComment((String)newValue);
				return;
			case 7:
				setCreateDate((Date)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting goes through the normal setter, so the old value is detached and
				// notified exactly as with setDeviceInstance(null).
				setDeviceInstance((DeviceInstance)null);
				return;
			case 1:
				setImageSignature((ImageSignature)null);
				return;
			case 2:
				// Clearing leaves an empty list rather than null, which eIsSet still reports as
				// not set.
				getImages().clear();
				return;
			case 3:
				getSettings().clear();
				return;
			case 4:
				getCalibrations().clear();
				return;
			case 5:
				setName(NAME_EDEFAULT);
				return;
			case 6:
				setComment(COMMENT_EDEFAULT);
				return;
			case 7:
				setCreateDate(CREATE_DATE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return deviceInstance != null;
			case 1:
				return imageSignature != null;
			case 2:
				// A list counts as set only when it exists and has elements, so a list created by
				// a getter but left empty reads as unset.
				return images != null && !images.isEmpty();
			case 3:
				return settings != null && !settings.isEmpty();
			case 4:
				return calibrations != null && !calibrations.isEmpty();
			case 5:
				// With a null default this reduces to name != null: after setName("a") it is true,
				// and after eUnset(5) it is false again.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 6:
				return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
			case 7:
				return CREATE_DATE_EDEFAULT == null ? createDate != null : !CREATE_DATE_EDEFAULT.equals(createDate);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form, without attribute values.
		if (eIsProxy()) return super.toString();

		// For a new object the result ends in " (name: null, comment: null, createDate: null)",
		// since null values are appended as the text null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", comment: ");
		result.append(comment);
		result.append(", createDate: ");
		result.append(createDate);
		result.append(')');
		return result.toString();
	}

} //ExtendedImageImpl
