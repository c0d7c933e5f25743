/*
 * Holds one command parameter as three plain strings, id, type and value, all null until set. Each
 * setter keeps the old value, assigns the new one and sends a SET notification only when listeners
 * are attached. The reflective methods map each feature ID onto these setters and getters, so
 * reflective and typed access behave alike, and unknown IDs are passed to the base class.
 */
package macro.impl;

import macro.CommandParameter;
import macro.MacroPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class CommandParameterImpl extends EObjectImpl implements CommandParameter {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected CommandParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return MacroPackage.Literals.COMMAND_PARAMETER;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__ID, oldId, id));
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__TYPE, oldType, type));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND_PARAMETER__VALUE, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				return getId();
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				return getType();
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				// A value that is not a String fails the cast with ClassCastException; null passes
				// the cast and is stored.
				setId((String)newValue);
				return;
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				setType((String)newValue);
				return;
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				setValue((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				// Unsetting writes the null default through the setter, so listeners get a SET
				// event from the old value to null.
				setId(ID_EDEFAULT);
				return;
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND_PARAMETER__ID:
				// Since every default here is null, each of these checks reduces to a non-null
				// test: any string that has been stored counts as set, and eUnset makes it unset
				// again.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case MacroPackage.COMMAND_PARAMETER__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case MacroPackage.COMMAND_PARAMETER__VALUE:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy has not been resolved, so its fields hold nothing worth printing; the base text,
		// which carries the proxy URI, is returned instead.
		if (eIsProxy()) return super.toString();

		// Otherwise the three fields are appended after the base text, with a null field printed
		// as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", type: ");
		result.append(type);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}

} // CommandParameterImpl
