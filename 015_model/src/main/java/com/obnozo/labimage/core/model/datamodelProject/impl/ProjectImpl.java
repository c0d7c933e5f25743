package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import ij.ImagePlus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <p>
 * Implementation of {@link Project}.
 * </p>
 */
public class ProjectImpl extends EObjectImpl implements Project, Comparable<Object> {

	// Cached ImagePlus objects, one list of slices per image stack entry
	private List<List<ImagePlus>> imps = null;

	@Override
	public int compareTo(Object o) {
		return 0;
	}

	/**
	 * The default value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected static final long ID_EDEFAULT = 0L;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getId()
	 * @generated
	 * @ordered
	 */
	protected long id = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getDateCreate() <em>Date Create</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDateCreate()
	 * @generated
	 * @ordered
	 */
	protected static final Date DATE_CREATE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDateCreate() <em>Date Create</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDateCreate()
	 * @generated
	 * @ordered
	 */
	protected Date dateCreate = DATE_CREATE_EDEFAULT;

	/**
	 * The default value of the '{@link #getDateChanged() <em>Date Changed</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDateChanged()
	 * @generated
	 * @ordered
	 */
	protected static final Date DATE_CHANGED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDateChanged() <em>Date Changed</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDateChanged()
	 * @generated
	 * @ordered
	 */
	protected Date dateChanged = DATE_CHANGED_EDEFAULT;

	/**
	 * The default value of the '{@link #getStatus() <em>Status</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStatus()
	 * @generated
	 * @ordered
	 */
	protected static final ProjectStatus STATUS_EDEFAULT = ProjectStatus.IN_PROGRESS;

	/**
	 * The cached value of the '{@link #getStatus() <em>Status</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getStatus()
	 * @generated
	 * @ordered
	 */
	protected ProjectStatus status = STATUS_EDEFAULT;

	/**
	 * The default value of the '{@link #getComments() <em>Comments</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getComments()
	 * @generated
	 * @ordered
	 */
	protected static final String COMMENTS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getComments() <em>Comments</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getComments()
	 * @generated
	 * @ordered
	 */
	protected String comments = COMMENTS_EDEFAULT;

	/**
	 * The default value of the '{@link #getType() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType()
	 * @generated
	 * @ordered
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getType() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType()
	 * @generated
	 * @ordered
	 */
	protected String type = TYPE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAreas() <em>Areas</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getAreas()
	 * @generated
	 * @ordered
	 */
	protected EList<Area> areas;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getDiagramID() <em>Diagram ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDiagramID()
	 * @generated
	 * @ordered
	 */
	protected static final long DIAGRAM_ID_EDEFAULT = 0L;

	/**
	 * The cached value of the '{@link #getDiagramID() <em>Diagram ID</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getDiagramID()
	 * @generated
	 * @ordered
	 */
	protected long diagramID = DIAGRAM_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getLastWorkflow() <em>Last Workflow</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastWorkflow()
	 * @generated
	 * @ordered
	 */
	protected static final String LAST_WORKFLOW_EDEFAULT = "defaultWorkflow";

	/**
	 * The cached value of the '{@link #getLastWorkflow() <em>Last Workflow</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLastWorkflow()
	 * @generated
	 * @ordered
	 */
	protected String lastWorkflow = LAST_WORKFLOW_EDEFAULT;

	/**
	 * The default value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPath()
	 * @generated
	 * @ordered
	 */
	protected static final String PATH_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPath() <em>Path</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPath()
	 * @generated
	 * @ordered
	 */
	protected String path = PATH_EDEFAULT;

	/**
	 * The cached value of the '{@link #getImageStack() <em>Image Stack</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getImageStack()
	 * @generated
	 * @ordered
	 */
	protected EList<ExtendedImage> imageStack;

	/**
	 * The default value of the '{@link #getUserCreate() <em>User Create</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserCreate()
	 * @generated
	 * @ordered
	 */
	protected static final String USER_CREATE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUserCreate() <em>User Create</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserCreate()
	 * @generated
	 * @ordered
	 */
	protected String userCreate = USER_CREATE_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserChanged() <em>User Changed</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserChanged()
	 * @generated
	 * @ordered
	 */
	protected static final String USER_CHANGED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUserChanged() <em>User Changed</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserChanged()
	 * @generated
	 * @ordered
	 */
	protected String userChanged = USER_CHANGED_EDEFAULT;

	/**
	 * The default value of the '{@link #getUserCurrent() <em>User Current</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserCurrent()
	 * @generated
	 * @ordered
	 */
	protected static final String USER_CURRENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUserCurrent() <em>User Current</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getUserCurrent()
	 * @generated
	 * @ordered
	 */
	protected String userCurrent = USER_CURRENT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getTemplateClones() <em>Template Clones</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTemplateClones()
	 * @generated
	 * @ordered
	 */
	protected EList<MetadataTemplate> templateClones;

	/**
	 * <p>
	 * Basic constructor. Updates dateCreate and dateChanged
	 * </p>
	 */
	protected ProjectImpl() {
		super();

		dateCreate = new Date(System.currentTimeMillis());
		dateChanged = new Date(System.currentTimeMillis());
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelProjectPackage.Literals.PROJECT;
	}

	public long getId() {
		return id;
	}

	public void setId(long newId) {
		long oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
	}

	public Date getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(Date newDateCreate) {
		Date oldDateCreate = dateCreate;
		dateCreate = newDateCreate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldDateCreate, dateCreate));
	}

	public Date getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(Date newDateChanged) {
		Date oldDateChanged = dateChanged;
		dateChanged = newDateChanged;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDateChanged, dateChanged));
	}

	public ProjectStatus getStatus() {
		return status;
	}

	public void setStatus(ProjectStatus newStatus) {
		ProjectStatus oldStatus = status;
		status = newStatus == null ? STATUS_EDEFAULT : newStatus;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldStatus, status));
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String newComments) {
		String oldComments = comments;
		comments = newComments;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldComments, comments));
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldType, type));
	}

	public EList<Area> getAreas() {
		if (areas == null) {
			areas = new EObjectContainmentEList<Area>(Area.class, this, 6);
		}
		return areas;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldName, name));
	}

	public long getDiagramID() {
		return diagramID;
	}

	public void setDiagramID(long newDiagramID) {
		long oldDiagramID = diagramID;
		diagramID = newDiagramID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldDiagramID, diagramID));
	}

	public String getLastWorkflow() {
		return lastWorkflow;
	}

	public void setLastWorkflow(String newLastWorkflow) {
		String oldLastWorkflow = lastWorkflow;
		lastWorkflow = newLastWorkflow;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldLastWorkflow, lastWorkflow));
	}

	public String getPath() {
		return path;
	}

	public void setPath(String newPath) {
		String oldPath = path;
		path = newPath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldPath, path));
	}

	public EList<ExtendedImage> getImageStack() {
		if (imageStack == null) {
			imageStack = new EObjectContainmentEList<ExtendedImage>(ExtendedImage.class, this, 11);
		}
		return imageStack;
	}

	public String getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(String newUserCreate) {
		String oldUserCreate = userCreate;
		userCreate = newUserCreate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldUserCreate, userCreate));
	}

	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String newUserChanged) {
		String oldUserChanged = userChanged;
		userChanged = newUserChanged;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldUserChanged, userChanged));
	}

	public String getUserCurrent() {
		return userCurrent;
	}

	public void setUserCurrent(String newUserCurrent) {
		String oldUserCurrent = userCurrent;
		userCurrent = newUserCurrent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldUserCurrent, userCurrent));
	}

	public EList<MetadataTemplate> getTemplateClones() {
		if (templateClones == null) {
			templateClones = new EObjectContainmentEList<MetadataTemplate>(MetadataTemplate.class, this, 15);
		}
		return templateClones;
	}

	public void initializeImagePlusList() {
		imps = new ArrayList<List<ImagePlus>>();
		for (int i = 0; i < getImageStack().size(); i++) {
			List<ImagePlus> list = new ArrayList<ImagePlus>(4);
			imps.add(list);
			for (int j = 0; j < 4; j++) {
				list.add(null);
			}
		}
	}

	public ImagePlus getImagePlus(Img image) {
		for (int i = 0; i < getImageStack().size(); i++) {
			for (int j = 0; j < getImageStack().get(i).getImages().size(); j++) {
				if (getImageStack().get(i).getImages().get(j) == image)
					return getImagePlus(i, j);
			}
		}
		return null;
	}

	public ImagePlus getImagePlus(int indexStack, int indexImageSlice) {
		if (imps == null) {
			initializeImagePlusList();
			addEContentAdapter();
		}
		// Return the cached image if present, otherwise convert it from the stored bytes and cache it
		if ((imps.size() > indexStack && imps.get(indexStack).size() > indexImageSlice) && imps.get(indexStack).get(indexImageSlice) instanceof ImagePlus) {
			return imps.get(indexStack).get(indexImageSlice);
		} else if (getImageStack() != null && getImageStack().size() > indexStack && getImageStack().get(indexStack) != null && getImageStack().get(indexStack).getImages().size() > indexImageSlice) {
			ImagePlus temp = LIImageBlobConverter.convertToImagePlus(getImageStack().get(indexStack).getImages().get(indexImageSlice).getBytes());
			imps.get(indexStack).set(indexImageSlice, temp);
			return temp;
		} else
			return null;
	}

	// Keeps the image cache in sync: drops an entry when its bytes change and adds slots for new stack entries
	private void addEContentAdapter() {
		this.eAdapters().add(new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if (notification.getNotifier() instanceof Img && ((Img) notification.getNotifier()).eContainer() instanceof ExtendedImage && (notification.getNewValue() instanceof byte[])) {
					for (int i = 0; i < getImageStack().size(); i++) {
						for (int j = 0; j < getImageStack().get(i).getImages().size(); j++) {
							if (getImageStack().get(i).getImages().get(j) == notification.getNotifier()) {
								imps.get(i).set(j, null);
								return;
							}
						}
					}
				} else if (notification.getNotifier() instanceof Project && notification.getNewValue() instanceof ExtendedImage) {
					ExtendedImage slice = (ExtendedImage) notification.getNewValue();
					int indexStack = ((Project) notification.getNotifier()).getImageStack().indexOf(slice);
					List<ImagePlus> list = new ArrayList<ImagePlus>();
					for (int i = 0; i < 4; i++) {
						list.add(null);
					}
					if (notification.getEventType() == Notification.ADD && indexStack >= 0 && indexStack <= imps.size())
						imps.add(indexStack, list);
					else if (imps.size() > indexStack)
						imps.set(indexStack, list);
					else
						imps.add(list);
				} else if (notification.getNotifier() instanceof Project && notification.getEventType() == Notification.REMOVE && notification.getOldValue() instanceof ExtendedImage) {
					int position = notification.getPosition();
					if (position >= 0 && position < imps.size())
						imps.remove(position);
				}
			}
		});

	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 6:
			return ((InternalEList<?>) getAreas()).basicRemove(otherEnd, msgs);
		case 11:
			return ((InternalEList<?>) getImageStack()).basicRemove(otherEnd, msgs);
		case 15:
			return ((InternalEList<?>) getTemplateClones()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getId();
		case 1:
			return getDateCreate();
		case 2:
			return getDateChanged();
		case 3:
			return getStatus();
		case 4:
			return getComments();
		case 5:
			return getType();
		case 6:
			return getAreas();
		case 7:
			return getName();
		case 8:
			return getDiagramID();
		case 9:
			return getLastWorkflow();
		case 10:
			return getPath();
		case 11:
			return getImageStack();
		case 12:
			return getUserCreate();
		case 13:
			return getUserChanged();
		case 14:
			return getUserCurrent();
		case 15:
			return getTemplateClones();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setId((Long) newValue);
			return;
		case 1:
			setDateCreate((Date) newValue);
			return;
		case 2:
			setDateChanged((Date) newValue);
			return;
		case 3:
			setStatus((ProjectStatus) newValue);
			return;
		case 4:
			setComments((String) newValue);
			return;
		case 5:
			setType((String) newValue);
			return;
		case 6:
			getAreas().clear();
			getAreas().addAll((Collection<? extends Area>) newValue);
			return;
		case 7:
			setName((String) newValue);
			return;
		case 8:
			setDiagramID((Long) newValue);
			return;
		case 9:
			setLastWorkflow((String) newValue);
			return;
		case 10:
			setPath((String) newValue);
			return;
		case 11:
			getImageStack().clear();
			getImageStack().addAll((Collection<? extends ExtendedImage>) newValue);
			return;
		case 12:
			setUserCreate((String) newValue);
			return;
		case 13:
			setUserChanged((String) newValue);
			return;
		case 14:
			setUserCurrent((String) newValue);
			return;
		case 15:
			getTemplateClones().clear();
			getTemplateClones().addAll((Collection<? extends MetadataTemplate>) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setId(ID_EDEFAULT);
			return;
		case 1:
			setDateCreate(DATE_CREATE_EDEFAULT);
			return;
		case 2:
			setDateChanged(DATE_CHANGED_EDEFAULT);
			return;
		case 3:
			setStatus(STATUS_EDEFAULT);
			return;
		case 4:
			setComments(COMMENTS_EDEFAULT);
			return;
		case 5:
			setType(TYPE_EDEFAULT);
			return;
		case 6:
			getAreas().clear();
			return;
		case 7:
			setName(NAME_EDEFAULT);
			return;
		case 8:
			setDiagramID(DIAGRAM_ID_EDEFAULT);
			return;
		case 9:
			setLastWorkflow(LAST_WORKFLOW_EDEFAULT);
			return;
		case 10:
			setPath(PATH_EDEFAULT);
			return;
		case 11:
			getImageStack().clear();
			return;
		case 12:
			setUserCreate(USER_CREATE_EDEFAULT);
			return;
		case 13:
			setUserChanged(USER_CHANGED_EDEFAULT);
			return;
		case 14:
			setUserCurrent(USER_CURRENT_EDEFAULT);
			return;
		case 15:
			getTemplateClones().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return id != ID_EDEFAULT;
		case 1:
			return DATE_CREATE_EDEFAULT == null ? dateCreate != null : !DATE_CREATE_EDEFAULT.equals(dateCreate);
		case 2:
			return DATE_CHANGED_EDEFAULT == null ? dateChanged != null : !DATE_CHANGED_EDEFAULT.equals(dateChanged);
		case 3:
			return status != STATUS_EDEFAULT;
		case 4:
			return COMMENTS_EDEFAULT == null ? comments != null : !COMMENTS_EDEFAULT.equals(comments);
		case 5:
			return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
		case 6:
			return areas != null && !areas.isEmpty();
		case 7:
			return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		case 8:
			return diagramID != DIAGRAM_ID_EDEFAULT;
		case 9:
			return LAST_WORKFLOW_EDEFAULT == null ? lastWorkflow != null : !LAST_WORKFLOW_EDEFAULT.equals(lastWorkflow);
		case 10:
			return PATH_EDEFAULT == null ? path != null : !PATH_EDEFAULT.equals(path);
		case 11:
			return imageStack != null && !imageStack.isEmpty();
		case 12:
			return USER_CREATE_EDEFAULT == null ? userCreate != null : !USER_CREATE_EDEFAULT.equals(userCreate);
		case 13:
			return USER_CHANGED_EDEFAULT == null ? userChanged != null : !USER_CHANGED_EDEFAULT.equals(userChanged);
		case 14:
			return USER_CURRENT_EDEFAULT == null ? userCurrent != null : !USER_CURRENT_EDEFAULT.equals(userCurrent);
		case 15:
			return templateClones != null && !templateClones.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", dateCreate: ");
		result.append(dateCreate);
		result.append(", dateChanged: ");
		result.append(dateChanged);
		result.append(", status: ");
		result.append(status);
		result.append(", comments: ");
		result.append(comments);
		result.append(", type: ");
		result.append(type);
		result.append(", name: ");
		result.append(name);
		result.append(", diagramID: ");
		result.append(diagramID);
		result.append(", lastWorkflow: ");
		result.append(lastWorkflow);
		result.append(", path: ");
		result.append(path);
		result.append(", userCreate: ");
		result.append(userCreate);
		result.append(", userChanged: ");
		result.append(userChanged);
		result.append(", userCurrent: ");
		result.append(userCurrent);
		result.append(')');
		return result.toString();
	}

} // ProjectImpl
