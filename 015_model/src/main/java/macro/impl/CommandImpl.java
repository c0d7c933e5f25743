/*
 * Holds one macro command as a model object: a string id, a flag for whether manual input is
 * needed, and an owned, ordered list of parameters. The typed setters store the new value and send
 * a SET notification with the old and new value, but only when listeners are attached. The
 * reflective eGet, eSet, eUnset and eIsSet methods route a feature ID to those same typed
 * accessors, so listeners see the same events either way, and unknown IDs go to the base class.
 * Parameters live in a containment list created on first access, so adding a parameter here makes
 * this command its container.
 */
package macro.impl;

import java.util.Collection;
import macro.Command;
import macro.CommandParameter;
import macro.MacroPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class CommandImpl extends EObjectImpl implements Command {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final boolean MANUAL_INPUT_NECESSARY_EDEFAULT = false;

	protected boolean manualInputNecessary = MANUAL_INPUT_NECESSARY_EDEFAULT;

	protected EList<CommandParameter> parameters;

	protected CommandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return MacroPackage.Literals.COMMAND;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// The event is built only when eNotificationRequired reports listeners, so a plain object
		// pays nothing extra; the old value is captured before the assignment so the event can
		// carry both values.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND__ID, oldId, id));
	}

	public boolean isManualInputNecessary() {
		return manualInputNecessary;
	}

	public void setManualInputNecessary(boolean newManualInputNecessary) {
		boolean oldManualInputNecessary = manualInputNecessary;
		manualInputNecessary = newManualInputNecessary;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY, oldManualInputNecessary, manualInputNecessary));
	}

	public EList<CommandParameter> getParameters() {
		if (parameters == null) {
			// Created lazily on first read; as a containment list it sets this command as the
			// container of each added parameter and takes the parameter out of any container it
			// had before.
			parameters = new EObjectContainmentEList<CommandParameter>(CommandParameter.class, this, MacroPackage.COMMAND__PARAMETERS);
		}
		return parameters;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case MacroPackage.COMMAND__PARAMETERS:
				// Runs when a contained parameter is detached from its own side; basicRemove drops
				// it from the list without sending the inverse call back again.
				return ((InternalEList<?>)getParameters()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				return getId();
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				return isManualInputNecessary();
			case MacroPackage.COMMAND__PARAMETERS:
				return getParameters();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				setId((String)newValue);
				return;
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				// The cast unboxes, so a null value here throws NullPointerException rather than
				// resetting the flag; eUnset is the way back to false.
				setManualInputNecessary((Boolean)newValue);
				return;
			case MacroPackage.COMMAND__PARAMETERS:
				// Clearing first means the old parameters lose this command as container before
				// the given ones are added in their order.
				getParameters().clear();
				getParameters().addAll((Collection<? extends CommandParameter>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				setId(ID_EDEFAULT);
				return;
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				setManualInputNecessary(MANUAL_INPUT_NECESSARY_EDEFAULT);
				return;
			case MacroPackage.COMMAND__PARAMETERS:
				getParameters().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case MacroPackage.COMMAND__ID:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case MacroPackage.COMMAND__MANUAL_INPUT_NECESSARY:
				return manualInputNecessary != MANUAL_INPUT_NECESSARY_EDEFAULT;
			case MacroPackage.COMMAND__PARAMETERS:
				// An empty list counts as unset, so merely calling getParameters, which creates
				// the list, does not make the feature set.
				return parameters != null && !parameters.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", manualInputNecessary: ");
		result.append(manualInputNecessary);
		result.append(')');
		return result.toString();
	}

} // CommandImpl
