/*
 * Describes the audit-trail model to EMF at run time and registers that description once in the
 * global package registry under its namespace URI. init builds the single EClass with its two
 * attributes, names them and gives their types and bounds, freezes the package and registers it;
 * any later call gets the registered instance back. The attribute getters read the features by
 * position, so the feature constants must match the order of the create calls.
 */
package com.obnozo.labimage.core.uadm.log.model.uadmlogmodel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Ecore metadata for the audit-trail model: one class, UadmLogObject, with the moment (time
 * stamp in milliseconds) and the message of a user-administration event. The int constants are
 * the positions of the class and its features, in the order of the create calls.
 */
public class UadmlogmodelPackage extends EPackageImpl {
	public static final String eNAME = "uadmlogmodel";

	public static final String eNS_URI = "http://www.obnozo.com/uadmlog/350";

	public static final String eNS_PREFIX = "com.obnozo.labimage.core.uadm.log.model";

	/**
	 * Set by init during class initialisation, so all users of eINSTANCE share one package object.
	 */
	public static final UadmlogmodelPackage eINSTANCE = init();

	public static final int UADM_LOG_OBJECT = 0;

	public static final int UADM_LOG_OBJECT__MOMENT = 0;

	public static final int UADM_LOG_OBJECT__MESSAGE = 1;

	public static final int UADM_LOG_OBJECT_FEATURE_COUNT = 2;

	private EClass uadmLogObjectEClass = null;

	private UadmlogmodelPackage() {
		super(eNS_URI, UadmlogmodelFactory.eINSTANCE);
	}

	/**
	 * Builds the package once and registers it under its namespace URI.
	 */
	public static UadmlogmodelPackage init() {
		// A second call returns the package that is already registered instead of building a new
		// one.
		if (EPackage.Registry.INSTANCE.getEPackage(eNS_URI) instanceof UadmlogmodelPackage)
			return (UadmlogmodelPackage)EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		UadmlogmodelPackage up = new UadmlogmodelPackage();
		// Create must come before initialize, because initialize looks up the attributes by index
		// in the list that create fills.
		up.createPackageContents();
		up.initializePackageContents();
		// Once frozen, the metadata is treated as finished; any change belongs in the two private
		// steps above.
		up.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, up);
		return up;
	}

	public EClass getUadmLogObject() {
		return this.uadmLogObjectEClass;
	}

	public EAttribute getUadmLogObject_Moment() {
		// Index 0 is the moment because createPackageContents creates it first; index 1 is the
		// message.
		return (EAttribute)this.uadmLogObjectEClass.getEStructuralFeatures().get(UADM_LOG_OBJECT__MOMENT);
	}

	public EAttribute getUadmLogObject_Message() {
		return (EAttribute)this.uadmLogObjectEClass.getEStructuralFeatures().get(UADM_LOG_OBJECT__MESSAGE);
	}

	private void createPackageContents() {
		this.uadmLogObjectEClass = createEClass(UADM_LOG_OBJECT);
		createEAttribute(this.uadmLogObjectEClass, UADM_LOG_OBJECT__MOMENT);
		createEAttribute(this.uadmLogObjectEClass, UADM_LOG_OBJECT__MESSAGE);
	}

	private void initializePackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		initEClass(this.uadmLogObjectEClass, UadmLogObject.class, "UadmLogObject", false, false, true);
		initEAttribute(getUadmLogObject_Moment(), ecorePackage.getELong(), "moment", null, 0, 1, UadmLogObject.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getUadmLogObject_Message(), ecorePackage.getEString(), "message", null, 0, 1, UadmLogObject.class,
				false, false, true, false, false, true, false, true);
		// Gives the package a resource under its namespace URI, so references into this model can
		// be resolved through that URI.
		createResource(eNS_URI);
	}

	public static interface Literals {
		/**
		 * Resolved when Literals is first used; touching eINSTANCE builds the package if that has
		 * not happened yet.
		 */
		public static final EClass UADM_LOG_OBJECT = UadmlogmodelPackage.eINSTANCE.getUadmLogObject();
	}
}
