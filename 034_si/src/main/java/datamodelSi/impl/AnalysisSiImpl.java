/*
 * Implements the analysis model object: a name attribute and a containment list of macro commands,
 * reached both by typed getters and by the reflective EMF accessors that switch on the feature IDs
 * from DatamodelSiPackage. Changing the name sends a SET notification to listeners, and the
 * commands list is created on first use.
 */
package datamodelSi.impl;

import datamodelSi.AnalysisSi;
import datamodelSi.DatamodelSiPackage;
import java.util.Collection;
import macro.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AnalysisSiImpl extends EObjectImpl implements AnalysisSi {
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected EList<Command> commands;

	/**
	 * Protected, so code outside this package and its subclasses cannot create instances with new.
	 */
	protected AnalysisSiImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelSiPackage.Literals.ANALYSIS_SI;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// The notification carries both the old and the new name and is built only when
		// eNotificationRequired reports that it is needed.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelSiPackage.ANALYSIS_SI__NAME, oldName, name));
	}

	public EList<Command> getCommands() {
		if (commands == null) {
			// A containment list: a command added here gets this analysis as its container.
			commands = new EObjectContainmentEList<Command>(Command.class, this, DatamodelSiPackage.ANALYSIS_SI__COMMANDS);
		}
		return commands;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelSiPackage.ANALYSIS_SI__COMMANDS:
				// When a contained command is moved elsewhere, EMF calls back here and the command
				// is taken out of this list without a further inverse call.
				return ((InternalEList<?>)getCommands()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelSiPackage.ANALYSIS_SI__NAME:
				return getName();
			case DatamodelSiPackage.ANALYSIS_SI__COMMANDS:
				return getCommands();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelSiPackage.ANALYSIS_SI__NAME:
				setName((String)newValue);
				return;
			case DatamodelSiPackage.ANALYSIS_SI__COMMANDS:
				// Replaces the whole list; newValue must be a collection of Command.
				getCommands().clear();
				getCommands().addAll((Collection<? extends Command>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.ANALYSIS_SI__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatamodelSiPackage.ANALYSIS_SI__COMMANDS:
				getCommands().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelSiPackage.ANALYSIS_SI__NAME:
				// With a null default, the name counts as set exactly when it is non-null.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatamodelSiPackage.ANALYSIS_SI__COMMANDS:
				// Reads the field rather than getCommands, so asking does not create the list; an
				// empty list counts as unset.
				return commands != null && !commands.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// For an analysis named "Count" the result is the base text followed by " (name: Count)";
		// a proxy shows only the base text.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} // AnalysisSiImpl
