/*
 * Stores an analysis's id, name, commands and target classes as an EMF object and exposes them
 * through typed accessors and through the reflective eGet, eSet, eUnset and eIsSet, which dispatch
 * on the feature ids from DatamodelCcPackage. Setters send a SET notification to attached adapters
 * only when one is required. Both lists are created lazily and contain their elements, so adding a
 * command or target class makes this analysis its container. fireEvent reuses the same
 * notification path to hand events to listeners.
 */
package datamodelCc.impl;

import datamodelCc.Analysis;
import datamodelCc.DatamodelCcPackage;
import datamodelCc.TargetClass;
import java.util.Collection;
import macro.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AnalysisImpl extends EObjectImpl implements Analysis {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * Both lists stay null until first read; eIsSet checks the fields directly so that it does not
	 * create them.
	 */
	protected EList<Command> commands;

	protected EList<TargetClass> targetClasses;

	protected AnalysisImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.ANALYSIS;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// The old value is kept so listeners receive both values; no notification is built when no
		// adapter needs one.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.ANALYSIS__ID, oldId, id));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.ANALYSIS__NAME, oldName, name));
	}

	public EList<Command> getCommands() {
		if (commands == null) {
			// A containment list: adding a command moves it out of any previous container, and
			// removing it clears its container.
			commands = new EObjectContainmentEList<Command>(Command.class, this, DatamodelCcPackage.ANALYSIS__COMMANDS);
		}
		return commands;
	}

	public EList<TargetClass> getTargetClasses() {
		if (targetClasses == null) {
			targetClasses = new EObjectContainmentEList<TargetClass>(TargetClass.class, this, DatamodelCcPackage.ANALYSIS__TARGET_CLASSES);
		}
		return targetClasses;
	}

	public void fireEvent(String type, ExecutionEvent event) {
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, Notification.NO_FEATURE_ID, type, event));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelCcPackage.ANALYSIS__COMMANDS:
				// Called by EMF when a contained object moves elsewhere, so it is dropped from
				// this list without a further inverse call.
				return ((InternalEList<?>)getCommands()).basicRemove(otherEnd, msgs);
			case DatamodelCcPackage.ANALYSIS__TARGET_CLASSES:
				return ((InternalEList<?>)getTargetClasses()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCcPackage.ANALYSIS__ID:
				return getId();
			case DatamodelCcPackage.ANALYSIS__NAME:
				return getName();
			case DatamodelCcPackage.ANALYSIS__COMMANDS:
				return getCommands();
			case DatamodelCcPackage.ANALYSIS__TARGET_CLASSES:
				return getTargetClasses();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCcPackage.ANALYSIS__ID:
				setId((String)newValue);
				return;
			case DatamodelCcPackage.ANALYSIS__NAME:
				setName((String)newValue);
				return;
			case DatamodelCcPackage.ANALYSIS__COMMANDS:
				// eSet replaces the whole list, clearing it first and then adding the given
				// collection; a value that is not a Collection throws ClassCastException.
				getCommands().clear();
				getCommands().addAll((Collection<? extends Command>)newValue);
				return;
			case DatamodelCcPackage.ANALYSIS__TARGET_CLASSES:
				getTargetClasses().clear();
				getTargetClasses().addAll((Collection<? extends TargetClass>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.ANALYSIS__ID:
				setId(ID_EDEFAULT);
				return;
			case DatamodelCcPackage.ANALYSIS__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatamodelCcPackage.ANALYSIS__COMMANDS:
				getCommands().clear();
				return;
			case DatamodelCcPackage.ANALYSIS__TARGET_CLASSES:
				getTargetClasses().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.ANALYSIS__ID:
				// With a null default, an attribute counts as set whenever it is non-null, and an
				// empty list counts as unset just like one never created.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case DatamodelCcPackage.ANALYSIS__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatamodelCcPackage.ANALYSIS__COMMANDS:
				return commands != null && !commands.isEmpty();
			case DatamodelCcPackage.ANALYSIS__TARGET_CLASSES:
				return targetClasses != null && !targetClasses.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the base form, without its unresolved attributes.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} // AnalysisImpl
