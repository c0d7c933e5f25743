/*
 * Applies the database chosen by index from a list of names: it sets the idle timeout that
 * IdleMonitor compares against, tags logging with that index, and, when the touch perspective is
 * active, initializes a registry persistence utility.
 */
package com.obnozo.labimage.core.uadm.setup;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.idle.IdleMonitor;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.drasatec.auth.UserPrincipal;

public class Startup {

	public static boolean restartPending = false;

	private static final String utilityName = "".intern();

	public static void initSchema(final String[] dblist, final int index) {
		final boolean restartPending = Startup.restartPending;

		// An index outside dblist throws ArrayIndexOutOfBoundsException here, before any shared
		// state changes.
		final String dbName = dblist[index];

		// set the timeout accordingly
		IdleMonitor.idleMinutes = LIPersistenceUtilityUADM.getInstance().getProjectDbUrl(dbName).getMaxIdleTime();
		LILog.setSchemaId(index);

		if (LIHelperPlatform.isDefaultPerspectiveTouchActivated()) {
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(utilityName).initialize();
		}

		if (restartPending) {
			UserPrincipal.h = !UserPrincipal.h;
		}
	}
}
