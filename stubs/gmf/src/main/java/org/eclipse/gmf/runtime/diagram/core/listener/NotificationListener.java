// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener).
package org.eclipse.gmf.runtime.diagram.core.listener;

import org.eclipse.emf.common.notify.Notification;

public interface NotificationListener {

	void notifyChanged(Notification notification);
}
