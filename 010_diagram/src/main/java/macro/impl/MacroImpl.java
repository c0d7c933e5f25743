package macro.impl;

import macro.Macro;
import macro.MacroPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class MacroImpl extends EObjectImpl implements Macro {

	protected static final String MODULE_EDEFAULT = null;

	protected String module = MODULE_EDEFAULT;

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

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case MacroPackage.MACRO__MODULE:
			return getModule();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case MacroPackage.MACRO__MODULE:
			setModule((String)newValue);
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
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case MacroPackage.MACRO__MODULE:
			return MODULE_EDEFAULT == null ? module != null : !MODULE_EDEFAULT.equals(module);
		}
		return super.eIsSet(featureID);
	}
}
