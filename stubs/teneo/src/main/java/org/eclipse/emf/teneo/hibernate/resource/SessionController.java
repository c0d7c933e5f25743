// Stand-in for EMF Teneo (org.eclipse.emf.teneo.hibernate.resource.SessionController): one session shared by several
// resources, registered under a name.
package org.eclipse.emf.teneo.hibernate.resource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.SessionWrapper;

public class SessionController {

	private static final Map<String, SessionController> CONTROLLERS = new HashMap<String, SessionController>();

	protected HbDataStore hbDataStore;

	protected SessionWrapper sessionWrapper;

	public static synchronized void registerSessionController(String name, SessionController controller) {
		CONTROLLERS.put(name, controller);
	}

	public static synchronized void deRegisterSessionController(String name) {
		SessionController controller = CONTROLLERS.remove(name);
		if (controller != null && controller.sessionWrapper != null) {
			controller.sessionWrapper.close();
		}
	}

	public void setHbDataStore(HbDataStore hbDataStore) {
		this.hbDataStore = hbDataStore;
	}

	public SessionWrapper getSessionWrapper() {
		if (sessionWrapper == null) {
			sessionWrapper = hbDataStore.createSessionWrapper();
		}
		return sessionWrapper;
	}
}
