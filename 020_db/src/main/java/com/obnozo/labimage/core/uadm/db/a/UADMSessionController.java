/*
 * A session controller whose resetSession clears and closes the current session when it is open,
 * and always installs a fresh session wrapper from the data store.
 */
package com.obnozo.labimage.core.uadm.db.a;

import org.eclipse.emf.teneo.hibernate.resource.SessionController;
import org.hibernate.Session;

public class UADMSessionController extends SessionController {

	/**reset session*/
	public void resetSession() {
		if (sessionWrapper != null) {
			if (((Session) sessionWrapper.getSession()).isOpen()) {
				sessionWrapper.clear();
				sessionWrapper.close();
			}
		}
		sessionWrapper = hbDataStore.createSessionWrapper();
	}

}
