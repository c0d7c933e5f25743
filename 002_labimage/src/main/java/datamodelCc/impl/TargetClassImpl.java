/*
 * The target class model object keeps four single-valued attributes (id, name, color, visible) and
 * two lists: a containment list of criteria and a duplicate-free list of ROI figure object entry
 * ids. Each attribute starts from its EDEFAULT constant, and each list is created on first access.
 * Every setter stores the value and then, only when listeners are attached, sends a SET
 * notification carrying the old and new value. The reflective eGet, eSet and eUnset go through
 * these same accessors, so reflective and typed changes notify alike. eUnset restores the
 * EDEFAULT, and eIsSet compares against it.
 */
package datamodelCc.impl;

import datamodelCc.Criterion;
import datamodelCc.DatamodelCcPackage;
import datamodelCc.TargetClass;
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

public class TargetClassImpl extends EObjectImpl implements TargetClass {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final int COLOR_EDEFAULT = 0;

	protected int color = COLOR_EDEFAULT;

	/**
	 * Because the default is true, a new target class is visible, and eIsSet reports this feature
	 * only after it has been set to false.
	 */
	protected static final boolean VISIBLE_EDEFAULT = true;

	protected boolean visible = VISIBLE_EDEFAULT;

	protected EList<Criterion> criteria;

	/**
	 * A unique data-type list: a string that is already present is not added again.
	 */
	protected EList<String> roiFigureObjectEntryIds;

	protected TargetClassImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.TARGET_CLASS;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// The notification is built after the assignment, so it carries the previous value and the
		// stored new one; with no adapters attached, nothing is sent.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.TARGET_CLASS__ID, oldId, id));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.TARGET_CLASS__NAME, oldName, name));
	}

	public int getColor() {
		return color;
	}

	public void setColor(int newColor) {
		int oldColor = color;
		color = newColor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.TARGET_CLASS__COLOR, oldColor, color));
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean newVisible) {
		boolean oldVisible = visible;
		visible = newVisible;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.TARGET_CLASS__VISIBLE, oldVisible, visible));
	}

	public EList<Criterion> getCriteria() {
		if (criteria == null) {
			// A containment list, so each Criterion belongs to exactly one container and is moved
			// out of its previous one when added here.
			criteria = new EObjectContainmentEList<Criterion>(Criterion.class, this, DatamodelCcPackage.TARGET_CLASS__CRITERIA);
		}
		return criteria;
	}

	public EList<String> getRoiFigureObjectEntryIds() {
		if (roiFigureObjectEntryIds == null) {
			roiFigureObjectEntryIds = new EDataTypeUniqueEList<String>(String.class, this, DatamodelCcPackage.TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS);
		}
		return roiFigureObjectEntryIds;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelCcPackage.TARGET_CLASS__CRITERIA:
				// Only criteria are contained; the id list holds plain strings and has no inverse
				// end to remove.
				return ((InternalEList<?>)getCriteria()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCcPackage.TARGET_CLASS__ID:
				return getId();
			case DatamodelCcPackage.TARGET_CLASS__NAME:
				return getName();
			case DatamodelCcPackage.TARGET_CLASS__COLOR:
				// The int is autoboxed to an Integer for the reflective caller.
				return getColor();
			case DatamodelCcPackage.TARGET_CLASS__VISIBLE:
				return isVisible();
			case DatamodelCcPackage.TARGET_CLASS__CRITERIA:
				return getCriteria();
			case DatamodelCcPackage.TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS:
				return getRoiFigureObjectEntryIds();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCcPackage.TARGET_CLASS__ID:
				setId((String)newValue);
				return;
			case DatamodelCcPackage.TARGET_CLASS__NAME:
				setName((String)newValue);
				return;
			case DatamodelCcPackage.TARGET_CLASS__COLOR:
				// The Integer is unboxed, so a null value throws NullPointerException; the same
				// holds for the Boolean below.
				setColor((Integer)newValue);
				return;
			case DatamodelCcPackage.TARGET_CLASS__VISIBLE:
				setVisible((Boolean)newValue);
				return;
			case DatamodelCcPackage.TARGET_CLASS__CRITERIA:
				getCriteria().clear();
				getCriteria().addAll((Collection<? extends Criterion>)newValue);
				return;
			case DatamodelCcPackage.TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS:
				// Replacing the id list with a collection holding "a", "a", "b" leaves two
				// entries, because the unique list skips the repeat.
				getRoiFigureObjectEntryIds().clear();
				getRoiFigureObjectEntryIds().addAll((Collection<? extends String>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.TARGET_CLASS__ID:
				// Unset goes through the setter, so listeners receive a SET notification back to
				// the default.
				setId(ID_EDEFAULT);
				return;
			case DatamodelCcPackage.TARGET_CLASS__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatamodelCcPackage.TARGET_CLASS__COLOR:
				setColor(COLOR_EDEFAULT);
				return;
			case DatamodelCcPackage.TARGET_CLASS__VISIBLE:
				setVisible(VISIBLE_EDEFAULT);
				return;
			case DatamodelCcPackage.TARGET_CLASS__CRITERIA:
				getCriteria().clear();
				return;
			case DatamodelCcPackage.TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS:
				getRoiFigureObjectEntryIds().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.TARGET_CLASS__ID:
				// Since ID_EDEFAULT is null, this reduces to id != null; the equals branch only
				// matters for a non-null default.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case DatamodelCcPackage.TARGET_CLASS__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatamodelCcPackage.TARGET_CLASS__COLOR:
				return color != COLOR_EDEFAULT;
			case DatamodelCcPackage.TARGET_CLASS__VISIBLE:
				// The result is true only while visible is false, because the default is true.
				return visible != VISIBLE_EDEFAULT;
			case DatamodelCcPackage.TARGET_CLASS__CRITERIA:
				return criteria != null && !criteria.isEmpty();
			case DatamodelCcPackage.TARGET_CLASS__ROI_FIGURE_OBJECT_ENTRY_IDS:
				return roiFigureObjectEntryIds != null && !roiFigureObjectEntryIds.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy gets only the base text, without the attribute values.
		if (eIsProxy()) return super.toString();

		// Appends the attributes to the base text, for example " (id: null, name: Class 1, color:
		// 0, visible: true)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", color: ");
		result.append(color);
		result.append(", visible: ");
		result.append(visible);
		result.append(')');
		return result.toString();
	}

} // TargetClassImpl
