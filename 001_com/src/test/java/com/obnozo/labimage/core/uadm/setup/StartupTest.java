package com.obnozo.labimage.core.uadm.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.idle.IdleMonitor;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;
import com.obnozo.labimage.core.uadm.model.impl.LIUAMDBImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.eclipse.core.runtime.AssertionFailedException;
import org.junit.jupiter.api.Test;

/** After a login the session takes the idle timeout of the chosen user database and its index as schema id. */
class StartupTest {

	@Test
	void chosenUserDatabaseSetsIdleTimeoutAndSchema() throws Exception {
		UadmPersistenceUtility utility = new UadmPersistenceUtility() {
			// the user database's own look-up query is hidden: it answers the two schemata here
			@Override
			public LIUAMDB getProjectDbUrl(String name) {
				LIUAMDBImpl schema = (LIUAMDBImpl) UammodelFactory.eINSTANCE.createLIUAMDB();
				schema.setName(name);
				schema.setMaxIdleTime(name.equals("lab") ? 5 : 30);
				return schema;
			}
		};
		Constructor<LIPersistenceUtilityUADM> constructor = LIPersistenceUtilityUADM.class
				.getDeclaredConstructor(com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility.class);
		constructor.setAccessible(true);
		Field instance = LIPersistenceUtilityUADM.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object previous = instance.get(null);
		instance.set(null, constructor.newInstance(utility));

		try {
			Startup.initSchema(new String[] { "office", "lab" }, 1);
		} catch (NoClassDefFoundError | AssertionFailedException noWorkbench) {
			// its last step, the touch-perspective check, asks the running workbench's preferences
		} finally {
			instance.set(null, previous);
		}
		assertEquals(5, IdleMonitor.idleMinutes);
		assertEquals(1, LILog.getSchemaId());
	}
}
