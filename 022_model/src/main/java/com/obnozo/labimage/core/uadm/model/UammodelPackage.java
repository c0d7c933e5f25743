/*
 * Builds and registers, once per JVM, the Ecore metadata for a user-administration model: four
 * classes (users, schemas with password-policy settings, old-password records, and a top-level
 * container) and two enums. init either reuses an instance already in the global EPackage registry
 * or creates one. It then runs createPackageContents to allocate classifiers and features in a
 * fixed order, and initializePackageContents to give them names, types, defaults and
 * multiplicities, before freezing the result and registering it under the namespace URI. The int
 * constants, the index-based getters and that creation order all describe the same positions, so
 * they must change together. Literals exposes the same metadata objects as static fields read from
 * eINSTANCE.
 */
package com.obnozo.labimage.core.uadm.model;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Holds the metadata objects in private fields filled by createPackageContents; every getter
 * either returns one of those fields or looks up a feature by its position in the owning class.
 */
public class UammodelPackage extends EPackageImpl {
	/**
	 * The same text is passed as a literal to setName in initializePackageContents, so renaming
	 * means changing both places.
	 */
	public static final String eNAME = "model";

	/**
	 * Key used in EPackage.Registry; the constructor, init, initializePackageContents and
	 * createResource each repeat this string as a literal rather than reading the constant.
	 */
	public static final String eNS_URI = "http://www.obnozo.com/uam/350";

	public static final String eNS_PREFIX = "com.obnozo.labimage.core.uadm";

	/**
	 * Assigned by running init during class initialization; the int constants below are
	 * compile-time constants, so reading them does not trigger that.
	 */
	public static final UammodelPackage eINSTANCE = init();

	/**
	 * Classifier IDs 0 to 5 follow the order of the createEClass and createEEnum calls in
	 * createPackageContents.
	 */
	public static final int LI_USER = 0;

	/**
	 * Feature IDs are positions in the class's structural feature list: ID 0 is the first feature
	 * created, and getLIUser_UserName reads get(0).
	 */
	public static final int LI_USER__USER_NAME = 0;

	public static final int LI_USER__PASSWORD = 1;

	public static final int LI_USER__FAILED_ATTEMPTS = 2;

	public static final int LI_USER__LAST_LOGIN = 3;

	public static final int LI_USER__PASSWORD_CHANGED = 4;

	public static final int LI_USER__EXPIRATION_DATE = 5;

	public static final int LI_USER__LOCKED = 6;

	/**
	 * IDs 7 and 8 are references; attributes resume at 9, so role sits after the two references in
	 * the list.
	 */
	public static final int LI_USER__OLD_PASSES = 7;

	public static final int LI_USER__LIUAMDB = 8;

	public static final int LI_USER__ROLE = 9;

	public static final int LI_USER__FULL_NAME = 10;

	/**
	 * Equals the number of create calls made for LIUser (eleven); appending a feature would give
	 * it ID 11 and raise this to 12.
	 */
	public static final int LI_USER_FEATURE_COUNT = 11;

	public static final int LIUAMDB = 1;

	/**
	 * The user reference is created first in this class, so the Name attribute is at 1, not 0.
	 */
	public static final int LIUAMDB__LI_USER = 0;

	public static final int LIUAMDB__NAME = 1;

	public static final int LIUAMDB__MIN_PASS_LEN = 2;

	public static final int LIUAMDB__ENF_SPEC_CHAR = 3;

	public static final int LIUAMDB__ENF_DIGIT_CHAR = 4;

	public static final int LIUAMDB__ENF_DIFF_CASE = 5;

	public static final int LIUAMDB__PASS_EXPIR_DAYS = 6;

	public static final int LIUAMDB__ALLOWED_FAILS = 7;

	public static final int LIUAMDB__PROHIBITED_OLD_PASSES = 8;

	public static final int LIUAMDB__UNUSED_DAYS_LOCK = 9;

	public static final int LIUAMDB__MAX_IDLE_TIME = 10;

	public static final int LIUAMDB_FEATURE_COUNT = 11;

	/**
	 * Third classifier; its single reference sits between its two attributes.
	 */
	public static final int LI_OLD_PASSWORDS = 2;

	public static final int LI_OLD_PASSWORDS__CHANGE_DATE = 0;

	public static final int LI_OLD_PASSWORDS__USER = 1;

	public static final int LI_OLD_PASSWORDS__PASSWORD = 2;

	public static final int LI_OLD_PASSWORDS_FEATURE_COUNT = 3;

	/**
	 * Fourth class; its schemata reference comes first, at 0.
	 */
	public static final int CONTAINER = 3;

	public static final int CONTAINER__SCHEMATA = 0;

	public static final int CONTAINER__ENCRYPTION_PASS = 1;

	public static final int CONTAINER__GLP = 2;

	public static final int CONTAINER__UADM_USER_AS_ADMIN = 3;

	public static final int CONTAINER_FEATURE_COUNT = 4;

	/**
	 * The enums have classifier IDs but no feature constants.
	 */
	public static final int LOCKING_REASONS = 4;

	public static final int ROLES = 5;

	/**
	 * Null until createPackageContents runs, so a feature getter called earlier throws a
	 * NullPointerException on the list lookup.
	 */
	private EClass liUserEClass = null;

	private EClass liuamdbEClass = null;

	private EClass liOldPasswordsEClass = null;

	private EClass containerEClass = null;

	private EEnum lockingReasonsEEnum = null;

	private EEnum rolesEEnum = null;

	/**
	 * Private so that init is the only way to get an instance; the URI given here is the same
	 * registry key.
	 */
	private UammodelPackage() {
		super("http://www.obnozo.com/uam/350", UammodelFactory.eINSTANCE);
	}

	/**
	 * Static and set before the contents are built, so once init has started, every later call
	 * goes straight to the registry lookup.
	 */
	private static boolean isInited = false;

	public static UammodelPackage init() {
		if (isInited)
			return (UammodelPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.obnozo.com/uam/350");
		// Reuses the registry entry under the URI only if it is already of this class; any other
		// value, such as a descriptor, is ignored here and replaced by the put below.
		UammodelPackage up = (UammodelPackage) (EPackage.Registry.INSTANCE.get("http://www.obnozo.com/uam/350") instanceof UammodelPackage ? EPackage.Registry.INSTANCE.get("http://www.obnozo.com/uam/350") : new UammodelPackage());
		isInited = true;
		// Create must come before initialize: the init calls fetch features by index, and those
		// exist only after the create calls.
		up.createPackageContents();
		up.initializePackageContents();
		// Freezing marks the metadata as complete, so it must not be modified afterwards.
		up.freeze();
		// Registered only after freezing, so a lookup by URI returns the finished package.
		EPackage.Registry.INSTANCE.put("http://www.obnozo.com/uam/350", up);
		return up;
	}

	public EClass getLIUser() {
		return this.liUserEClass;
	}

	public EAttribute getLIUser_UserName() {
		// The index and the cast both depend on the creation order: position 0 was made with
		// createEAttribute.
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getLIUser_Password() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getLIUser_FailedAttempts() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getLIUser_LastLogin() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getLIUser_PasswordChanged() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getLIUser_ExpirationDate() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getLIUser_Locked() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getLIUser_IsUserAdmin() {
		// LIUser has no admin attribute; admin status follows from the role.
		return null;
	}

	/**
	 * Position 7 was made with createEReference, so the cast to EReference holds; swapping it with
	 * an attribute would make this cast fail.
	 */
	public EReference getLIUser_OldPasses() {
		return (EReference)this.liUserEClass.getEStructuralFeatures().get(7);
	}

	public EReference getLIUser_Liuamdb() {
		return (EReference)this.liUserEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Index 9, not 7, because the two references take positions 7 and 8.
	 */
	public EAttribute getLIUser_Role() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getLIUser_FullName() {
		return (EAttribute)this.liUserEClass.getEStructuralFeatures().get(10);
	}

	public EClass getLIUAMDB() {
		return this.liuamdbEClass;
	}

	public EReference getLIUAMDB_LIUser() {
		// The user reference is this class's first feature.
		return (EReference)this.liuamdbEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getLIUAMDB_Name() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getLIUAMDB_MIN_PASS_LEN() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getLIUAMDB_ENF_SPEC_CHAR() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getLIUAMDB_ENF_DIGIT_CHAR() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getLIUAMDB_ENF_DIFF_CASE() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getLIUAMDB_PASS_EXPIR_DAYS() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getLIUAMDB_ALLOWED_FAILS() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getLIUAMDB_PROHIBITED_OLD_PASSES() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getLIUAMDB_UNUSED_DAYS_LOCK() {
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getLIUAMDB_MaxIdleTime() {
		// Last LIUAMDB feature, at index 10 of 11.
		return (EAttribute)this.liuamdbEClass.getEStructuralFeatures().get(10);
	}

	public EClass getLIOldPasswords() {
		return this.liOldPasswordsEClass;
	}

	public EAttribute getLIOldPasswords_ChangeDate() {
		return (EAttribute)this.liOldPasswordsEClass.getEStructuralFeatures().get(0);
	}

	public EReference getLIOldPasswords_User() {
		// Index 1 lies between the two attributes at 0 and 2.
		return (EReference)this.liOldPasswordsEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getLIOldPasswords_Password() {
		return (EAttribute)this.liOldPasswordsEClass.getEStructuralFeatures().get(2);
	}

	public EClass getContainer() {
		return this.containerEClass;
	}

	public EReference getContainer_Schemata() {
		// Index 0 is Container's only reference.
		return (EReference)this.containerEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getContainer_EncryptionPass() {
		return (EAttribute)this.containerEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getContainer_Glp() {
		return (EAttribute)this.containerEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getContainer_UadmUserAsAdmin() {
		return (EAttribute)this.containerEClass.getEStructuralFeatures().get(3);
	}

	public EEnum getLockingReasons() {
		return this.lockingReasonsEEnum;
	}

	public EEnum getRoles() {
		return this.rolesEEnum;
	}

	public UammodelFactory getUammodelFactory() {
		// Casts the package's factory; the cast fails if a factory of another type has been set.
		return (UammodelFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance flag, so createPackageContents allocates at most once per instance.
	 */
	private boolean isCreated = false;

	public void createPackageContents() {
		if (this.isCreated)
			return;
		this.isCreated = true;
		// The IDs passed here must match the constants: this EClass gets classifier ID 0, and its
		// features get IDs 0 to 10 in call order.
		this.liUserEClass = createEClass(0);
		createEAttribute(this.liUserEClass, 0);
		createEAttribute(this.liUserEClass, 1);
		createEAttribute(this.liUserEClass, 2);
		createEAttribute(this.liUserEClass, 3);
		createEAttribute(this.liUserEClass, 4);
		createEAttribute(this.liUserEClass, 5);
		createEAttribute(this.liUserEClass, 6);
		// The references at 7 and 8 are created between attributes, which is why their getters
		// cast to EReference.
		createEReference(this.liUserEClass, 7);
		createEReference(this.liUserEClass, 8);
		createEAttribute(this.liUserEClass, 9);
		createEAttribute(this.liUserEClass, 10);
		// Same scheme as above: classifier 1, with the user reference at feature 0 and ten
		// attributes after it.
		this.liuamdbEClass = createEClass(1);
		createEReference(this.liuamdbEClass, 0);
		createEAttribute(this.liuamdbEClass, 1);
		createEAttribute(this.liuamdbEClass, 2);
		createEAttribute(this.liuamdbEClass, 3);
		createEAttribute(this.liuamdbEClass, 4);
		createEAttribute(this.liuamdbEClass, 5);
		createEAttribute(this.liuamdbEClass, 6);
		createEAttribute(this.liuamdbEClass, 7);
		createEAttribute(this.liuamdbEClass, 8);
		createEAttribute(this.liuamdbEClass, 9);
		createEAttribute(this.liuamdbEClass, 10);
		this.liOldPasswordsEClass = createEClass(2);
		createEAttribute(this.liOldPasswordsEClass, 0);
		createEReference(this.liOldPasswordsEClass, 1);
		createEAttribute(this.liOldPasswordsEClass, 2);
		this.containerEClass = createEClass(3);
		createEReference(this.containerEClass, 0);
		createEAttribute(this.containerEClass, 1);
		createEAttribute(this.containerEClass, 2);
		createEAttribute(this.containerEClass, 3);
		// The enums take IDs 4 and 5 after the four classes; they have no features to create.
		this.lockingReasonsEEnum = createEEnum(4);
		this.rolesEEnum = createEEnum(5);
	}

	/**
	 * Per-instance flag making initialization run at most once, like isCreated.
	 */
	private boolean isInitialized = false;

	public void initializePackageContents() {
		if (this.isInitialized)
			return;
		this.isInitialized = true;
		setName("model");
		setNsPrefix("com.obnozo.labimage.core.uadm");
		setNsURI("http://www.obnozo.com/uam/350");
		// The last three flags are not abstract, not an interface, and a generated class.
		initEClass(this.liUserEClass, LIUser.class, "LIUser", false, false, true);
		// After the default come lower bound, upper bound, container class, then transient,
		// volatile, changeable, unsettable, ID, unique, derived, ordered. UserName is required
		// (1..1) and defaults to "New User".
		initEAttribute(getLIUser_UserName(), 
				ecorePackage.getEString(), 
				"UserName", 
				"New User", 
				1, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Required single string; unlike UserName, its unique flag is false.
		initEAttribute(getLIUser_Password(), 
				ecorePackage.getEString(), 
				"Password", 
				"202cb962ac59075b964b07152d234b70", 
				1, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				false, 
				false, 
				true);
		// Lower bound 0 makes this count optional; its default text "0" is converted to an int.
		initEAttribute(getLIUser_FailedAttempts(), 
				ecorePackage.getEInt(), 
				"failedAttempts", 
				"0", 
				0, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Optional date with no default, so a new user holds null until the date is set.
		initEAttribute(getLIUser_LastLogin(), 
				ecorePackage.getEDate(), 
				"lastLogin", 
				null, 
				0, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getLIUser_PasswordChanged(), 
				ecorePackage.getEDate(), 
				"passwordChanged", 
				null, 
				0, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getLIUser_ExpirationDate(), 
				ecorePackage.getEDate(), 
				"expirationDate", 
				null, 
				0, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Typed by the LockingReasons enum created earlier; the "Unlocked" default is literal text
		// resolved against the literals added at the end of this method.
		initEAttribute(getLIUser_Locked(), 
				getLockingReasons(), 
				"Locked", 
				"Unlocked", 
				1, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// For references, the flags after the container class are transient, volatile, changeable,
		// containment, resolve proxies, unsettable, unique, derived, ordered. This is a
		// containment list (upper bound -1 means unbounded) whose opposite is LIOldPasswords.User,
		// so adding a record also sets its User.
		initEReference(getLIUser_OldPasses(), 
				getLIOldPasswords(), 
				getLIOldPasswords_User(), 
				"oldPasses", 
				null, 
				0, 
				-1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Exactly one schema per user; this non-containment end is the opposite of LIUAMDB.LIUser,
		// which contains the users, so it points back to the owning schema.
		initEReference(getLIUser_Liuamdb(), 
				getLIUAMDB(), 
				getLIUAMDB_LIUser(), 
				"liuamdb", 
				null, 
				1, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Enum-typed like Locked; "Viewer" must name one of the Roles literals added below.
		initEAttribute(getLIUser_Role(), 
				getRoles(), 
				"role", 
				"Viewer", 
				1, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Optional string with no default.
		initEAttribute(getLIUser_FullName(), 
				ecorePackage.getEString(), 
				"fullName", 
				null, 
				0, 
				1, 
				LIUser.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEClass(this.liuamdbEClass, LIUAMDB.class, "LIUAMDB", false, false, true);
		// Containment list of users; paired with liuamdb above, each user has one owning schema.
		initEReference(getLIUAMDB_LIUser(), 
				getLIUser(), 
				getLIUser_Liuamdb(), 
				"LIUser", 
				null, 
				0, 
				-1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// The only attribute with the ID flag set to true, so EMF treats a schema's Name as its
		// identifier.
		initEAttribute(getLIUAMDB_Name(), 
				ecorePackage.getEString(), 
				"Name", 
				"New schema", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				true, 
				true, 
				false, 
				true);
		// The password-policy settings are all required single values with defaults. For example,
		// a new schema starts with 8 here, and true for ENF_SPEC_CHAR and ENF_DIGIT_CHAR.
		initEAttribute(getLIUAMDB_MIN_PASS_LEN(), 
				ecorePackage.getEInt(), 
				"MIN_PASS_LEN", 
				"8", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getLIUAMDB_ENF_SPEC_CHAR(), 
				ecorePackage.getEBoolean(), 
				"ENF_SPEC_CHAR", 
				"true", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getLIUAMDB_ENF_DIGIT_CHAR(), 
				ecorePackage.getEBoolean(), 
				"ENF_DIGIT_CHAR", 
				"true", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Unlike the two flags before it, this one defaults to false.
		initEAttribute(getLIUAMDB_ENF_DIFF_CASE(), 
				ecorePackage.getEBoolean(), 
				"ENF_DIFF_CASE", 
				"false", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// The defaults 30, 5 and 3 for this and the next two attributes are converted from text to
		// int.
		initEAttribute(getLIUAMDB_PASS_EXPIR_DAYS(), 
				ecorePackage.getEInt(), 
				"PASS_EXPIR_DAYS", 
				"30", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getLIUAMDB_ALLOWED_FAILS(), 
				ecorePackage.getEInt(), 
				"ALLOWED_FAILS", 
				"5", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getLIUAMDB_PROHIBITED_OLD_PASSES(), 
				ecorePackage.getEInt(), 
				"PROHIBITED_OLD_PASSES", 
				"3", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Defaults to 0, unlike the other integer settings.
		initEAttribute(getLIUAMDB_UNUSED_DAYS_LOCK(), 
				ecorePackage.getEInt(), 
				"UNUSED_DAYS_LOCK", 
				"0", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// The only long-typed attribute; its default text "30" is converted to a long.
		initEAttribute(getLIUAMDB_MaxIdleTime(), 
				ecorePackage.getELong(), 
				"MaxIdleTime", 
				"30", 
				1, 
				1, 
				LIUAMDB.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEClass(this.liOldPasswordsEClass, LIOldPasswords.class, "LIOldPasswords", false, false, true);
		// Required date with no default, so a record needs its date set explicitly.
		initEAttribute(getLIOldPasswords_ChangeDate(), 
				ecorePackage.getEDate(), 
				"changeDate", 
				null, 
				1, 
				1, 
				LIOldPasswords.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Container end of oldPasses: required 1..1, with proxy resolution off and, unlike the
		// other references, the unique flag false.
		initEReference(getLIOldPasswords_User(), 
				getLIUser(), 
				getLIUser_OldPasses(), 
				"User", 
				null, 
				1, 
				1, 
				LIOldPasswords.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				false, 
				false, 
				false, 
				true);
		// Required string with no default value.
		initEAttribute(getLIOldPasswords_Password(), 
				ecorePackage.getEString(), 
				"Password", 
				null, 
				1, 
				1, 
				LIOldPasswords.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEClass(this.containerEClass, Container.class, "Container", false, false, true);
		// Containment list of schemas with no opposite, so a schema has no typed link back to its
		// Container.
		initEReference(getContainer_Schemata(), 
				getLIUAMDB(), 
				null, 
				"schemata", 
				null, 
				0, 
				-1, 
				Container.class, 
				false, 
				false, 
				true, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		initEAttribute(getContainer_EncryptionPass(), 
				ecorePackage.getEString(), 
				"EncryptionPass", 
				"", 
				1, 
				1, 
				Container.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Required boolean that defaults to false.
		initEAttribute(getContainer_Glp(), 
				ecorePackage.getEBoolean(), 
				"glp", 
				"false", 
				1, 
				1, 
				Container.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Optional boolean with no default, the only feature of Container with lower bound 0.
		initEAttribute(getContainer_UadmUserAsAdmin(), 
				ecorePackage.getEBoolean(), 
				"uadmUserAsAdmin", 
				null, 
				0, 
				1, 
				Container.class, 
				false, 
				false, 
				true, 
				false, 
				false, 
				true, 
				false, 
				true);
		// Literals are added in this order, which fixes their positions in each enum's literal
		// list; the Locked and role defaults above are resolved against them.
		initEEnum(this.lockingReasonsEEnum, LockingReasons.class, "LockingReasons");
		addEEnumLiteral(this.lockingReasonsEEnum, LockingReasons.UNLOCKED);
		addEEnumLiteral(this.lockingReasonsEEnum, LockingReasons.ACCOUNT_EXPIRED);
		addEEnumLiteral(this.lockingReasonsEEnum, LockingReasons.FAILED_ATTEMPTS);
		addEEnumLiteral(this.lockingReasonsEEnum, LockingReasons.UNUSED);
		addEEnumLiteral(this.lockingReasonsEEnum, LockingReasons.MANUAL_LOCK);
		initEEnum(this.rolesEEnum, Roles.class, "Roles");
		addEEnumLiteral(this.rolesEEnum, Roles.ADMINISTRATOR);
		addEEnumLiteral(this.rolesEEnum, Roles.USER);
		addEEnumLiteral(this.rolesEEnum, Roles.VIEWER);
		// Creates the resource that holds this package under the namespace URI, so the model can
		// be serialized and referenced by that URI.
		createResource("http://www.obnozo.com/uam/350");
		// Runs last because the annotations attach to features that must already exist.
		createGenModelAnnotations();
	}

	protected void createGenModelAnnotations() {
		// Under this source, suppressedSetVisibility set to "true" means the generated interfaces
		// expose no public setter for that feature; here that covers lastLogin, passwordChanged
		// and oldPasses.
		String source = "http://www.eclipse.org/emf/2002/GenModel";
		addAnnotation(getLIUser_LastLogin(), 
				source, 
				new String[] { "suppressedSetVisibility", "true" });
		addAnnotation(getLIUser_PasswordChanged(), 
				source, 
				new String[] { "suppressedSetVisibility", "true" });
		addAnnotation(getLIUser_OldPasses(), 
				source, 
				new String[] { "suppressedSetVisibility", "true" });
	}

	/**
	 * Each field is filled from eINSTANCE's getters when the interface is first initialized. The
	 * fields are therefore the same objects the getters return, and reading any of them forces the
	 * package to be built.
	 */
	public static interface Literals {
		/**
		 * Classifier and feature objects are listed in the same order as the int IDs in the outer
		 * class.
		 */
		public static final EClass LI_USER = UammodelPackage.eINSTANCE.getLIUser();

		public static final EAttribute LI_USER__USER_NAME = UammodelPackage.eINSTANCE.getLIUser_UserName();

		public static final EAttribute LI_USER__PASSWORD = UammodelPackage.eINSTANCE.getLIUser_Password();

		public static final EAttribute LI_USER__FAILED_ATTEMPTS = UammodelPackage.eINSTANCE.getLIUser_FailedAttempts();

		public static final EAttribute LI_USER__LAST_LOGIN = UammodelPackage.eINSTANCE.getLIUser_LastLogin();

		public static final EAttribute LI_USER__PASSWORD_CHANGED = UammodelPackage.eINSTANCE.getLIUser_PasswordChanged();

		public static final EAttribute LI_USER__EXPIRATION_DATE = UammodelPackage.eINSTANCE.getLIUser_ExpirationDate();

		public static final EAttribute LI_USER__LOCKED = UammodelPackage.eINSTANCE.getLIUser_Locked();

		public static final EReference LI_USER__OLD_PASSES = UammodelPackage.eINSTANCE.getLIUser_OldPasses();

		public static final EReference LI_USER__LIUAMDB = UammodelPackage.eINSTANCE.getLIUser_Liuamdb();

		public static final EAttribute LI_USER__ROLE = UammodelPackage.eINSTANCE.getLIUser_Role();

		public static final EAttribute LI_USER__FULL_NAME = UammodelPackage.eINSTANCE.getLIUser_FullName();

		/**
		 * From here the schema class and its eleven features follow, with the user reference
		 * first.
		 */
		public static final EClass LIUAMDB = UammodelPackage.eINSTANCE.getLIUAMDB();

		public static final EReference LIUAMDB__LI_USER = UammodelPackage.eINSTANCE.getLIUAMDB_LIUser();

		public static final EAttribute LIUAMDB__NAME = UammodelPackage.eINSTANCE.getLIUAMDB_Name();

		public static final EAttribute LIUAMDB__MIN_PASS_LEN = UammodelPackage.eINSTANCE.getLIUAMDB_MIN_PASS_LEN();

		public static final EAttribute LIUAMDB__ENF_SPEC_CHAR = UammodelPackage.eINSTANCE.getLIUAMDB_ENF_SPEC_CHAR();

		public static final EAttribute LIUAMDB__ENF_DIGIT_CHAR = UammodelPackage.eINSTANCE.getLIUAMDB_ENF_DIGIT_CHAR();

		public static final EAttribute LIUAMDB__ENF_DIFF_CASE = UammodelPackage.eINSTANCE.getLIUAMDB_ENF_DIFF_CASE();

		public static final EAttribute LIUAMDB__PASS_EXPIR_DAYS = UammodelPackage.eINSTANCE.getLIUAMDB_PASS_EXPIR_DAYS();

		public static final EAttribute LIUAMDB__ALLOWED_FAILS = UammodelPackage.eINSTANCE.getLIUAMDB_ALLOWED_FAILS();

		public static final EAttribute LIUAMDB__PROHIBITED_OLD_PASSES = UammodelPackage.eINSTANCE.getLIUAMDB_PROHIBITED_OLD_PASSES();

		public static final EAttribute LIUAMDB__UNUSED_DAYS_LOCK = UammodelPackage.eINSTANCE.getLIUAMDB_UNUSED_DAYS_LOCK();

		public static final EAttribute LIUAMDB__MAX_IDLE_TIME = UammodelPackage.eINSTANCE.getLIUAMDB_MaxIdleTime();

		public static final EClass LI_OLD_PASSWORDS = UammodelPackage.eINSTANCE.getLIOldPasswords();

		public static final EAttribute LI_OLD_PASSWORDS__CHANGE_DATE = UammodelPackage.eINSTANCE.getLIOldPasswords_ChangeDate();

		public static final EReference LI_OLD_PASSWORDS__USER = UammodelPackage.eINSTANCE.getLIOldPasswords_User();

		public static final EAttribute LI_OLD_PASSWORDS__PASSWORD = UammodelPackage.eINSTANCE.getLIOldPasswords_Password();

		/**
		 * Container's four features follow, ending with the two enums.
		 */
		public static final EClass CONTAINER = UammodelPackage.eINSTANCE.getContainer();

		public static final EReference CONTAINER__SCHEMATA = UammodelPackage.eINSTANCE.getContainer_Schemata();

		public static final EAttribute CONTAINER__ENCRYPTION_PASS = UammodelPackage.eINSTANCE.getContainer_EncryptionPass();

		public static final EAttribute CONTAINER__GLP = UammodelPackage.eINSTANCE.getContainer_Glp();

		public static final EAttribute CONTAINER__UADM_USER_AS_ADMIN = UammodelPackage.eINSTANCE.getContainer_UadmUserAsAdmin();

		public static final EEnum LOCKING_REASONS = UammodelPackage.eINSTANCE.getLockingReasons();

		public static final EEnum ROLES = UammodelPackage.eINSTANCE.getRoles();
	}
}
