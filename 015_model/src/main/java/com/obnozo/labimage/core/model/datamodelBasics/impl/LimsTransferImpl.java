package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class LimsTransferImpl extends EObjectImpl implements LimsTransfer {
	protected EList<LimsEntryMapping> limsEntryMappings;

	protected static final String PATH_EDEFAULT = null;

	protected String path = PATH_EDEFAULT;

	protected static final char SEPARATOR_EDEFAULT = '\u0000';

	protected char separator = SEPARATOR_EDEFAULT;

	protected static final LimsTransferType TYPE_EDEFAULT = LimsTransferType.EXPORT;

	protected LimsTransferType type = TYPE_EDEFAULT;

	protected EList<String> limsEntryNames;

	protected LimsTransferImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.LIMS_TRANSFER;
	}

	@Override
	public EList<LimsEntryMapping> getLimsEntryMappings() {
		if (limsEntryMappings == null) {
			limsEntryMappings = new EObjectContainmentEList<LimsEntryMapping>(LimsEntryMapping.class, this, 0);
		}
		return limsEntryMappings;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String newPath) {
		String oldPath = path;
		path = newPath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldPath, path));
	}

	@Override
	public char getSeparator() {
		return separator;
	}

	@Override
	public void setSeparator(char newSeparator) {
		char oldSeparator = separator;
		separator = newSeparator;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldSeparator, separator));
	}

	@Override
	public LimsTransferType getType() {
		return type;
	}

	@Override
	public void setType(LimsTransferType newType) {
		LimsTransferType oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldType, type));
	}

	@Override
	public EList<String> getLimsEntryNames() {
		if (limsEntryNames == null) {
			limsEntryNames = new EDataTypeUniqueEList<String>(String.class, this, 4);
		}
		return limsEntryNames;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return ((InternalEList<?>)getLimsEntryMappings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getLimsEntryMappings();
			case 1:
				return getPath();
			case 2:
				return getSeparator();
			case 3:
				return getType();
			case 4:
				return getLimsEntryNames();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				getLimsEntryMappings().clear();
				getLimsEntryMappings().addAll((Collection<? extends LimsEntryMapping>)newValue);
				return;
			case 1:
				setPath((String)newValue);
				return;
			case 2:
				setSeparator((Character)newValue);
				return;
			case 3:
				setType((LimsTransferType)newValue);
				return;
			case 4:
				getLimsEntryNames().clear();
				getLimsEntryNames().addAll((Collection<? extends String>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getLimsEntryMappings().clear();
				return;
			case 1:
				setPath(PATH_EDEFAULT);
				return;
			case 2:
				setSeparator(SEPARATOR_EDEFAULT);
				return;
			case 3:
				setType(TYPE_EDEFAULT);
				return;
			case 4:
				getLimsEntryNames().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return limsEntryMappings != null && !limsEntryMappings.isEmpty();
			case 1:
				return PATH_EDEFAULT == null ? path != null : !PATH_EDEFAULT.equals(path);
			case 2:
				return separator != SEPARATOR_EDEFAULT;
			case 3:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 4:
				return limsEntryNames != null && !limsEntryNames.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (path: ");
		result.append(path);
		result.append(", separator: ");
		result.append(separator);
		result.append(", type: ");
		result.append(type);
		result.append(", limsEntryNames: ");
		result.append(limsEntryNames);
		result.append(')');
		return result.toString();
	}

} // LimsTransferImpl
