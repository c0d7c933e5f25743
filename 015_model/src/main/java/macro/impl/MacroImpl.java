/*
 * Holds a macro as a model object: a module string and an owned, ordered list of commands. The
 * module setter notifies listeners only when some are attached. The command list is created on
 * first access as a containment list, so each command belongs to at most one macro. Reflective
 * get, set, unset and isSet calls are routed by feature ID to the same accessors, with unknown IDs
 * passed to the base class.
 */
package macro.impl;

import java.util.Collection;
import macro.Command;
import macro.Macro;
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

public class MacroImpl extends EObjectImpl implements Macro {
	protected static final String MODULE_EDEFAULT = null;

	protected String module = MODULE_EDEFAULT;

	protected EList<Command> commands;

	protected MacroImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return MacroPackage.Literals.MACRO;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String newModule) {
		String oldModule = module;
		module = newModule;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, MacroPackage.MACRO__MODULE, oldModule, module));
	}

	public EList<Command> getCommands() {
		if (commands == null) {
			// As a containment list, adding a command here takes it out of any macro that held it
			// before and makes this macro its container.
			commands = new EObjectContainmentEList<Command>(Command.class, this, MacroPackage.MACRO__COMMANDS);
		}
		return commands;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case MacroPackage.MACRO__COMMANDS:
				// Called when a contained command is detached from its own side; basicRemove takes
				// it out without calling back.
				return ((InternalEList<?>)getCommands()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				return getModule();
			case MacroPackage.MACRO__COMMANDS:
				return getCommands();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				setModule((String)newValue);
				return;
			case MacroPackage.MACRO__COMMANDS:
				// Replaces the whole list: clearing first drops the old commands' container before
				// the given collection is added in its order.
				getCommands().clear();
				getCommands().addAll((Collection<? extends Command>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				setModule(MODULE_EDEFAULT);
				return;
			case MacroPackage.MACRO__COMMANDS:
				getCommands().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case MacroPackage.MACRO__MODULE:
				return MODULE_EDEFAULT == null ? module != null : !MODULE_EDEFAULT.equals(module);
			case MacroPackage.MACRO__COMMANDS:
				// An empty list counts as unset, so creating the list by reading it does not mark
				// the feature set.
				return commands != null && !commands.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		// Only the module is printed; the commands are left out.
		result.append(" (module: ");
		result.append(module);
		result.append(')');
		return result.toString();
	}

} // MacroImpl
