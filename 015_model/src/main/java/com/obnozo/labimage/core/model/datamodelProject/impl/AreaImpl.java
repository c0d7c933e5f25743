/*
 * Runtime object for a named area that forms a tree. Each area owns child areas, an ordered list
 * of Coordinate points and a list of Metadata entries, and also holds a level number, an int shape
 * code and a comment. Typed accessors hold the values and notify listeners, and the reflective
 * eGet, eSet, eUnset and eIsSet map feature IDs 0 to 6 onto them. The three lists are containment
 * lists created on first access, so each contained object has this area as its container and is
 * moved, not copied, when added to another area.
 */
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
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

public class AreaImpl extends EObjectImpl implements Area {
	protected static final int LEVEL_EDEFAULT = 0;

	protected int level = LEVEL_EDEFAULT;

	/**
	 * Children are contained, so an area sits in at most one parent's list. Nothing in this class
	 * updates level when children are added.
	 */
	protected EList<Area> children;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected EList<Coordinate> coordinates;

	protected static final int SHAPE_TYPE_EDEFAULT = 0;

	protected int shapeType = SHAPE_TYPE_EDEFAULT;

	protected static final String COMMENT_EDEFAULT = null;

	protected String comment = COMMENT_EDEFAULT;

	/**
	 * Metadata entries owned by this area; each entry may point to a MetadataField held in a
	 * template elsewhere.
	 */
	protected EList<Metadata> metadataset;

	protected AreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelProjectPackage.Literals.AREA;
	}

	@Override
	public int getLevel() {
		return level;
	}

	/**
	 * Stores any int as given, with no range check, and notifies with feature ID 0.
	 */
	public void setLevel(int newLevel) {
		int oldLevel = level;
		level = newLevel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldLevel, level));
	}

	@Override
	public EList<Area> getChildren() {
		if (children == null) {
			// The feature ID 1 passed here must match the position of children, since the list
			// reports it to each child as its containing feature.
			children = new EObjectContainmentEList<Area>(Area.class, this, 1);
		}
		return children;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldName, name));
	}

	@Override
	public EList<Coordinate> getCoordinates() {
		if (coordinates == null) {
			// Coordinates keep insertion order, and each belongs to only this area once added.
			coordinates = new EObjectContainmentEList<Coordinate>(Coordinate.class, this, 3);
		}
		return coordinates;
	}

	@Override
	public int getShapeType() {
		return shapeType;
	}

	@Override
	public void setShapeType(int newShapeType) {
		int oldShapeType = shapeType;
		shapeType = newShapeType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldShapeType, shapeType));
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String newComment) {
		String oldComment = comment;
		comment = newComment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldComment, comment));
	}

	@Override
	public EList<Metadata> getMetadataset() {
		if (metadataset == null) {
			metadataset = new EObjectContainmentEList<Metadata>(Metadata.class, this, 6);
		}
		return metadataset;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 1:
				return ((InternalEList<?>)getChildren()).basicRemove(otherEnd, msgs);
			case 3:
				return ((InternalEList<?>)getCoordinates()).basicRemove(otherEnd, msgs);
			case 6:
				return ((InternalEList<?>)getMetadataset()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getLevel();
			case 1:
				return getChildren();
			case 2:
				return getName();
			case 3:
				return getCoordinates();
			case 4:
				return getShapeType();
			case 5:
				return getComment();
			case 6:
				return getMetadataset();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Unboxes an Integer, so a null value throws NullPointerException.
				setLevel((Integer)newValue);
				return;
			case 1:
				getChildren().clear();
				getChildren().addAll((Collection<? extends Area>)newValue);
				return;
			case 2:
				setName((String)newValue);
				return;
			case 3:
				getCoordinates().clear();
				getCoordinates().addAll((Collection<? extends Coordinate>)newValue);
				return;
			case 4:
				setShapeType((Integer)newValue);
				return;
			case 5:
				setComment((String)newValue);
				return;
			case 6:
				getMetadataset().clear();
				getMetadataset().addAll((Collection<? extends Metadata>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setLevel(LEVEL_EDEFAULT);
				return;
			case 1:
				getChildren().clear();
				return;
			case 2:
				setName(NAME_EDEFAULT);
				return;
			case 3:
				getCoordinates().clear();
				return;
			case 4:
				setShapeType(SHAPE_TYPE_EDEFAULT);
				return;
			case 5:
				setComment(COMMENT_EDEFAULT);
				return;
			case 6:
				getMetadataset().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// Scalars count as set only when they differ from their defaults, so a level or shapeType
		// of 0 is indistinguishable from never set; lists count as set only when non-empty.
		switch (featureID) {
			case 0:
				return level != LEVEL_EDEFAULT;
			case 1:
				return children != null && !children.isEmpty();
			case 2:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 3:
				return coordinates != null && !coordinates.isEmpty();
			case 4:
				return shapeType != SHAPE_TYPE_EDEFAULT;
			case 5:
				return COMMENT_EDEFAULT == null ? comment != null : !COMMENT_EDEFAULT.equals(comment);
			case 6:
				return metadataset != null && !metadataset.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Prints scalars only; children, coordinates and metadata are left out, so the output does
		// not grow with the size of the tree.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (level: ");
		result.append(level);
		result.append(", name: ");
		result.append(name);
		result.append(", shapeType: ");
		result.append(shapeType);
		result.append(", comment: ");
		result.append(comment);
		result.append(')');
		return result.toString();
	}

} // AreaImpl
