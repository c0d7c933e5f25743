package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

import java.util.Collection;
import java.util.Date;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Calibration</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getType <em>Type</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getUser <em>User</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getDate <em>Date</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getSettings <em>Settings</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getMeasurementX <em>Measurement X</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getMeasurementY <em>Measurement Y</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getUnitX <em>Unit X</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getUnitY <em>Unit Y</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getFunction <em>Function</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getValues <em>Values</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getComment <em>Comment</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getValueCoordinates <em>Value Coordinates</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl#getImages <em>Images</em>}</li>
 * </ul>
 */
public class CalibrationImpl extends EObjectImpl implements Calibration
{
	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 */
	protected static final String ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * @see #getId()
	 */
	protected String id = ID_EDEFAULT;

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
	 * The default value of the '{@link #getType() <em>Type</em>}' attribute.
	 * @see #getType()
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getType() <em>Type</em>}' attribute.
	 * @see #getType()
	 */
	protected String type = TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getUser() <em>User</em>}' attribute.
	 * @see #getUser()
	 */
	protected static final String USER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUser() <em>User</em>}' attribute.
	 * @see #getUser()
	 */
	protected String user = USER_EDEFAULT;

	/**
	 * The default value of the '{@link #getDate() <em>Date</em>}' attribute.
	 * @see #getDate()
	 */
	protected static final Date DATE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDate() <em>Date</em>}' attribute.
	 * @see #getDate()
	 */
	protected Date date = DATE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getSettings() <em>Settings</em>}' containment reference list.
	 * @see #getSettings()
	 */
	protected EList<Setting> settings;

	/**
	 * The default value of the '{@link #getMeasurementX() <em>Measurement X</em>}' attribute.
	 * @see #getMeasurementX()
	 */
	protected static final String MEASUREMENT_X_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMeasurementX() <em>Measurement X</em>}' attribute.
	 * @see #getMeasurementX()
	 */
	protected String measurementX = MEASUREMENT_X_EDEFAULT;

	/**
	 * The default value of the '{@link #getMeasurementY() <em>Measurement Y</em>}' attribute.
	 * @see #getMeasurementY()
	 */
	protected static final String MEASUREMENT_Y_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMeasurementY() <em>Measurement Y</em>}' attribute.
	 * @see #getMeasurementY()
	 */
	protected String measurementY = MEASUREMENT_Y_EDEFAULT;

	/**
	 * The default value of the '{@link #getUnitX() <em>Unit X</em>}' attribute.
	 * @see #getUnitX()
	 */
	protected static final String UNIT_X_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUnitX() <em>Unit X</em>}' attribute.
	 * @see #getUnitX()
	 */
	protected String unitX = UNIT_X_EDEFAULT;

	/**
	 * The default value of the '{@link #getUnitY() <em>Unit Y</em>}' attribute.
	 * @see #getUnitY()
	 */
	protected static final String UNIT_Y_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUnitY() <em>Unit Y</em>}' attribute.
	 * @see #getUnitY()
	 */
	protected String unitY = UNIT_Y_EDEFAULT;

	/**
	 * The cached value of the '{@link #getFunction() <em>Function</em>}' containment reference.
	 * @see #getFunction()
	 */
	protected Function function;

	/**
	 * The cached value of the '{@link #getValues() <em>Values</em>}' attribute list.
	 * @see #getValues()
	 */
	protected EList<Double> values;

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
	 * The cached value of the '{@link #getValueCoordinates() <em>Value Coordinates</em>}' attribute list.
	 * @see #getValueCoordinates()
	 */
	protected EList<Double> valueCoordinates;

	/**
	 * The cached value of the '{@link #getImages() <em>Images</em>}' containment reference list.
	 * @see #getImages()
	 */
	protected EList<Img> images;

	/**
	 * Instances are created through DatamodelCalibrationFactory.
	 */
	protected CalibrationImpl()
	{
		super();
	}

	/**
	 * Binds this instance to the Calibration metaclass, and the feature IDs used below index into
	 * that metaclass.
	 */
	@Override
	protected EClass eStaticClass()
	{
		return DatamodelCalibrationPackage.Literals.CALIBRATION;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * The old value is read before the assignment so the notification carries both values. The
	 * notification is built only when listeners exist. It is sent even when the new value equals
	 * the old one.
	 */
	public void setId(String newId)
	{
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
	}

	public String getName()
	{
		return name;
	}

	public void setName(String newName)
	{
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
	}

	public String getType()
	{
		return type;
	}

	public void setType(String newType)
	{
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldType, type));
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String newUser)
	{
		String oldUser = user;
		user = newUser;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldUser, user));
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date newDate)
	{
		Date oldDate = date;
		date = newDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldDate, date));
	}

	/**
	 * The list is created on first access. It is a containment list under feature 5, so adding a
	 * Setting takes it away from its previous container. Clearing the list leaves the removed
	 * items without a container.
	 */
	public EList<Setting> getSettings()
	{
		if (settings == null)
		{
			settings = new EObjectContainmentEList<Setting>(Setting.class, this, 5);
		}
		return settings;
	}

	public String getMeasurementX()
	{
		return measurementX;
	}

	public void setMeasurementX(String newMeasurementX)
	{
		String oldMeasurementX = measurementX;
		measurementX = newMeasurementX;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldMeasurementX, measurementX));
	}

	public String getMeasurementY()
	{
		return measurementY;
	}

	public void setMeasurementY(String newMeasurementY)
	{
		String oldMeasurementY = measurementY;
		measurementY = newMeasurementY;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldMeasurementY, measurementY));
	}

	public String getUnitX()
	{
		return unitX;
	}

	public void setUnitX(String newUnitX)
	{
		String oldUnitX = unitX;
		unitX = newUnitX;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldUnitX, unitX));
	}

	public String getUnitY()
	{
		return unitY;
	}

	public void setUnitY(String newUnitY)
	{
		String oldUnitY = unitY;
		unitY = newUnitY;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldUnitY, unitY));
	}

	public Function getFunction()
	{
		return function;
	}

	/**
	 * Writes the field without touching the child's container link. The notification is appended
	 * to msgs instead of being sent, so the caller must dispatch the returned chain. The result
	 * may be null when no listener is attached.
	 */
	public NotificationChain basicSetFunction(Function newFunction, NotificationChain msgs)
	{
		Function oldFunction = function;
		function = newFunction;
		if (eNotificationRequired())
		{
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 10, oldFunction, newFunction);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Order matters here. The old child is detached first, then the new child is attached, which
	 * pulls it out of any previous container. Only after that is the field written, and all queued
	 * notifications go out in one dispatch. If the same instance is passed again, nothing moves,
	 * but a SET notification with equal old and new values is still sent.
	 */
	public void setFunction(Function newFunction)
	{
		if (newFunction != function)
		{
			NotificationChain msgs = null;
			if (function != null)
				msgs = ((InternalEObject)function).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 10, null, msgs);
			if (newFunction != null)
				msgs = ((InternalEObject)newFunction).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 10, null, msgs);
			msgs = basicSetFunction(newFunction, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, newFunction, newFunction));
	}

	/**
	 * A plain list of Double values under feature 11. It holds data only and has no container
	 * links.
	 */
	public EList<Double> getValues()
	{
		if (values == null)
		{
			values = new EDataTypeEList<Double>(Double.class, this, 11);
		}
		return values;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String newComment)
	{
		String oldComment = comment;
		comment = newComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldComment, comment));
	}

	public EList<Double> getValueCoordinates()
	{
		if (valueCoordinates == null)
		{
			valueCoordinates = new EDataTypeEList<Double>(Double.class, this, 13);
		}
		return valueCoordinates;
	}

	public EList<Img> getImages()
	{
		if (images == null)
		{
			images = new EObjectContainmentEList<Img>(Img.class, this, 14);
		}
		return images;
	}

	/**
	 * Runs when a contained child is moved or removed from the other side. The child is dropped
	 * from the matching feature without calling back into it again. Features 5, 10 and 14 are the
	 * only containments.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
			case 5:
				return ((InternalEList<?>)getSettings()).basicRemove(otherEnd, msgs);
			case 10:
				return basicSetFunction(null, msgs);
			case 14:
				return ((InternalEList<?>)getImages()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * The case numbers are the feature IDs 0 to 14. They must stay in step with the IDs hard-coded
	 * in every notification and list in this class.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
		{
			case 0:
				return getId();
			case 1:
				return getName();
			case 2:
				return getType();
			case 3:
				return getUser();
			case 4:
				return getDate();
			case 5:
				return getSettings();
			case 6:
				return getMeasurementX();
			case 7:
				return getMeasurementY();
			case 8:
				return getUnitX();
			case 9:
				return getUnitY();
			case 10:
				return getFunction();
			case 11:
				return getValues();
			case 12:
				return getComment();
			case 13:
				return getValueCoordinates();
			case 14:
				return getImages();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * List features are replaced by clearing the list and adding the given collection. The cast is
	 * unchecked, so a collection with the wrong element type fails only later, when its elements
	 * are read.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
		{
			case 0:
				setId((String)newValue);
				return;
			case 1:
				setName((String)newValue);
				return;
			case 2:
				setType((String)newValue);
				return;
			case 3:
				setUser((String)newValue);
				return;
			case 4:
				setDate((Date)newValue);
				return;
			case 5:
				getSettings().clear();
				getSettings().addAll((Collection<? extends Setting>)newValue);
				return;
			case 6:
				setMeasurementX((String)newValue);
				return;
			case 7:
				setMeasurementY((String)newValue);
				return;
			case 8:
				setUnitX((String)newValue);
				return;
			case 9:
				setUnitY((String)newValue);
				return;
			case 10:
				setFunction((Function)newValue);
				return;
			case 11:
				getValues().clear();
				getValues().addAll((Collection<? extends Double>)newValue);
				return;
			case 12:
				setComment((String)newValue);
				return;
			case 13:
				getValueCoordinates().clear();
				getValueCoordinates().addAll((Collection<? extends Double>)newValue);
				return;
			case 14:
				getImages().clear();
				getImages().addAll((Collection<? extends Img>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Attributes return to their null defaults through their setters, so listeners see the change.
	 * Lists are emptied, and the function is detached from this object.
	 */
	@Override
	public void eUnset(int featureID)
	{
		switch (featureID)
		{
			case 0:
				setId(ID_EDEFAULT);
				return;
			case 1:
				setName(NAME_EDEFAULT);
				return;
			case 2:
				setType(TYPE_EDEFAULT);
				return;
			case 3:
				setUser(USER_EDEFAULT);
				return;
			case 4:
				setDate(DATE_EDEFAULT);
				return;
			case 5:
				getSettings().clear();
				return;
			case 6:
				setMeasurementX(MEASUREMENT_X_EDEFAULT);
				return;
			case 7:
				setMeasurementY(MEASUREMENT_Y_EDEFAULT);
				return;
			case 8:
				setUnitX(UNIT_X_EDEFAULT);
				return;
			case 9:
				setUnitY(UNIT_Y_EDEFAULT);
				return;
			case 10:
				setFunction((Function)null);
				return;
			case 11:
				getValues().clear();
				return;
			case 12:
				setComment(COMMENT_EDEFAULT);
				return;
			case 13:
				getValueCoordinates().clear();
				return;
			case 14:
				getImages().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * With null defaults, an attribute counts as set exactly when it is non-null. Setting it to
	 * null is therefore the same as unsetting it. A list that is absent or empty counts as unset,
	 * so calling a getter alone never marks a feature as set.
	 */
	@Override
	public boolean eIsSet(int featureID)
	{
		switch (featureID)
		{
			case 0:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 1:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 2:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 3:
				return USER_EDEFAULT == null ? user != null : !USER_EDEFAULT.equals(user);
			case 4:
				return DATE_EDEFAULT == null ? date != null : !DATE_EDEFAULT.equals(date);
			case 5:
				return settings != null && !settings.isEmpty();
			case 6:
				return MEASUREMENT_X_EDEFAULT == null ? measurementX != null : !MEASUREMENT_X_EDEFAULT.equals(measurementX);
			case 7:
				return MEASUREMENT_Y_EDEFAULT == null ? measurementY != null : !MEASUREMENT_Y_EDEFAULT.equals(measurementY);
			case 8:
				return UNIT_X_EDEFAULT == null ? unitX != null : !UNIT_X_EDEFAULT.equals(unitX);
			case 9:
				return UNIT_Y_EDEFAULT == null ? unitY != null : !UNIT_Y_EDEFAULT.equals(unitY);
			case 10:
				return function != null;
			case 11:
				return values != null && !values.isEmpty();
			case 12:
				return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
			case 13:
				return valueCoordinates != null && !valueCoordinates.isEmpty();
			case 14:
				return images != null && !images.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString()
	{
		// A proxy has no loaded field values, so only the base description is returned.
		if (eIsProxy()) return super.toString();

		// Settings, function and images are left out of this text. values and valueCoordinates
		// print as null until their getters have been called.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", type: ");
		result.append(type);
		result.append(", user: ");
		result.append(user);
		result.append(", date: ");
		result.append(date);
		result.append(", measurementX: ");
		result.append(measurementX);
		result.append(", measurementY: ");
		result.append(measurementY);
		result.append(", unitX: ");
		result.append(unitX);
		result.append(", unitY: ");
		result.append(unitY);
		result.append(", values: ");
		result.append(values);
		result.append(", comment: ");
		result.append(comment);
		result.append(", valueCoordinates: ");
		result.append(valueCoordinates);
		result.append(')');
		return result.toString();
	}

} //CalibrationImpl
