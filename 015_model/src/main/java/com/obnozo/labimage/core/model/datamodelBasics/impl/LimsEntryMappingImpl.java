/*
 * EMF implementation of LimsEntryMapping. It holds a lazily created list of contained text
 * substitutions, two single LimsEntry references contained by this mapping, and a script string.
 * Setting either entry first detaches the old entry and attaches the new one through inverse calls
 * on the entries. Every resulting notification is collected in one chain that is dispatched at the
 * end. eInverseRemove is the callback used when a contained entry or substitution leaves this
 * mapping, and the reflective methods dispatch on feature numbers 0 to 3.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class LimsEntryMappingImpl extends EObjectImpl implements LimsEntryMapping {
	/**
	 * Null until first read. eIsSet checks the field directly, so asking whether it is set never
	 * creates the list.
	 */
	protected EList<LimsEntryTextSubstitution> substitutions;

	protected LimsEntry entryLims;

	protected LimsEntry entryApp;

	protected static final String SCRIPT_EDEFAULT = null;

	protected String script = SCRIPT_EDEFAULT;

	protected LimsEntryMappingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.LIMS_ENTRY_MAPPING;
	}

	@Override
	public EList<LimsEntryTextSubstitution> getSubstitutions() {
		if (substitutions == null) {
			// A containment list for feature 0, so added substitutions get this mapping as their
			// container.
			substitutions = new EObjectContainmentEList<LimsEntryTextSubstitution>(LimsEntryTextSubstitution.class, this, 0);
		}
		return substitutions;
	}

	@Override
	public LimsEntry getEntryLims() {
		return entryLims;
	}

	/**
	 * Only swaps the field and queues a notification. It does not touch the entries' container
	 * links, which setEntryLims or eInverseRemove handle.
	 */
	public NotificationChain basicSetEntryLims(LimsEntry newEntryLims, NotificationChain msgs) {
		LimsEntry oldEntryLims = entryLims;
		entryLims = newEntryLims;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldEntryLims, newEntryLims);
			// Starts the chain when none was passed and appends otherwise, so one dispatch covers
			// all changes.
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	@Override
	public void setEntryLims(LimsEntry newEntryLims) {
		// Compares by identity. Setting the same entry again skips the container changes and only
		// sends a touch notification with equal old and new values.
		if (newEntryLims != entryLims) {
			NotificationChain msgs = null;
			// The negative id EOPPOSITE_FEATURE_BASE - 1 tells the old entry it is leaving this
			// mapping's feature 1, which clears its container. The new entry is then attached the
			// same way, which also detaches it from any container it had before.
			if (entryLims != null)
				msgs = ((InternalEObject)entryLims).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newEntryLims != null)
				msgs = ((InternalEObject)newEntryLims).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetEntryLims(newEntryLims, msgs);
			// Notifications from all three steps go out together, once every link is consistent.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newEntryLims, newEntryLims));
	}

	@Override
	public LimsEntry getEntryApp() {
		return entryApp;
	}

	public NotificationChain basicSetEntryApp(LimsEntry newEntryApp, NotificationChain msgs) {
		LimsEntry oldEntryApp = entryApp;
		entryApp = newEntryApp;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 2, oldEntryApp, newEntryApp);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	@Override
	public void setEntryApp(LimsEntry newEntryApp) {
		// Same steps as setEntryLims, using feature number 2.
		if (newEntryApp != entryApp) {
			NotificationChain msgs = null;
			if (entryApp != null)
				msgs = ((InternalEObject)entryApp).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 2, null, msgs);
			if (newEntryApp != null)
				msgs = ((InternalEObject)newEntryApp).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 2, null, msgs);
			msgs = basicSetEntryApp(newEntryApp, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newEntryApp, newEntryApp));
	}

	@Override
	public String getScript() {
		return script;
	}

	@Override
	public void setScript(String newScript) {
		String oldScript = script;
		script = newScript;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldScript, script));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Called when a contained object leaves this mapping. A substitution is removed from the
		// list without a reverse step, and an entry only clears the matching field.
		switch (featureID) {
			case 0:
				return ((InternalEList<?>)getSubstitutions()).basicRemove(otherEnd, msgs);
			case 1:
				return basicSetEntryLims(null, msgs);
			case 2:
				return basicSetEntryApp(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getSubstitutions();
			case 1:
				return getEntryLims();
			case 2:
				return getEntryApp();
			case 3:
				return getScript();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Replaces the whole list. Clearing first makes the new collection the complete
				// content rather than an append, and removed substitutions lose this mapping as
				// container.
				getSubstitutions().clear();
				getSubstitutions().addAll((Collection<? extends LimsEntryTextSubstitution>)newValue);
				return;
			case 1:
				setEntryLims((LimsEntry)newValue);
				return;
			case 2:
				setEntryApp((LimsEntry)newValue);
				return;
			case 3:
				setScript((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getSubstitutions().clear();
				return;
			case 1:
				// The null cast selects the LimsEntry overload. Unsetting goes through the setter,
				// so the old entry is detached as well.
				setEntryLims((LimsEntry)null);
				return;
			case 2:
				setEntryApp((LimsEntry)null);
				return;
			case 3:
				setScript(SCRIPT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// An empty or never created list counts as unset.
				return substitutions != null && !substitutions.isEmpty();
			case 1:
				return entryLims != null;
			case 2:
				return entryApp != null;
			case 3:
				return SCRIPT_EDEFAULT == null ? script != null : !SCRIPT_EDEFAULT.equals(script);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// Only the script is printed; the entries and substitutions are left out.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (script: ");
		result.append(script);
		result.append(')');
		return result.toString();
	}

} // LimsEntryMappingImpl
