// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.util.Log): writes to a plug-in's log.
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class Log {

	public static void error(Plugin plugin, int code, String message, Throwable throwable) {
		String id = plugin == null || plugin.getBundle() == null ? "org.eclipse.gmf.runtime" : plugin.getBundle().getSymbolicName();
		IStatus status = new Status(IStatus.ERROR, id, code, message == null ? "" : message, throwable);
		if (plugin != null && plugin.getBundle() != null)
			plugin.getLog().log(status);
		else {
			System.err.println(status);
			if (throwable != null)
				throwable.printStackTrace();
		}
	}
}
