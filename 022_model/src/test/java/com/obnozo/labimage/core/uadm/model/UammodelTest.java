/*
 * Builds a container, a schema and a user through the factory and links them reflectively. It
 * checks that containment is visible from both ends and that the package metadata defaults match
 * the Java defaults, then attaches an old-password entry to the user.
 */
package com.obnozo.labimage.core.uadm.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

class UammodelTest {

	@Test
	void userInSchemaInContainerIsReachedBothWaysWithTheModelDefaults() {
		UammodelPackage p = UammodelPackage.eINSTANCE;
		Container container = UammodelFactory.eINSTANCE.createContainer();
		LIUAMDB schema = UammodelFactory.eINSTANCE.createLIUAMDB();
		// the persistence layer builds loaded users and fills them reflectively
		LIUser user = (LIUser) UammodelFactory.eINSTANCE.create(p.getLIUser());
		((List<EObject>) container.eGet(p.getContainer_Schemata())).add(schema);
		// The reflective set goes through setLiuamdb, so the schema's user list gains the user
		// without a direct add.
		user.eSet(p.getLIUser_Liuamdb(), schema);
		user.eSet(p.getLIUser_Role(), Roles.ADMINISTRATOR);

		assertEquals(List.of(user), schema.eGet(p.getLIUAMDB_LIUser()));
		assertSame(schema, user.getLiuamdb());
		assertSame(container, user.eContainer().eContainer());
		assertEquals(0, user.getRole().getValue());
		assertEquals(LockingReasons.UNLOCKED, p.getLIUser_Locked().getDefaultValue());
		assertEquals(Roles.VIEWER, p.getLIUser_Role().getDefaultValue());
		assertEquals(schema.getMIN_PASS_LEN(), p.getLIUAMDB_MIN_PASS_LEN().getDefaultValue());

		LIOldPasswords old = UammodelFactory.eINSTANCE.createLIOldPasswords();
		old.setChangeDate(new Date());
		old.setUser(user);
		// setUser has already added the entry; the test expects the list to still hold it only
		// once after this add.
		user.getOldPasses().add(old);
		assertEquals(List.of(old), user.getOldPasses());
		assertSame(user, old.eContainer());
	}
}
