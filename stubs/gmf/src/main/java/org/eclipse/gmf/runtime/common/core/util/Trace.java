// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.util.Trace): tracing of caught exceptions, off unless
// the debug option is set.
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

public class Trace {

	public static void catching(Plugin plugin, String option, Class<?> clazz, String methodName, Throwable throwable) {
		if (plugin != null && plugin.getBundle() != null && "true".equalsIgnoreCase(Platform.getDebugOption(plugin.getBundle().getSymbolicName() + option)))
			System.out.println("[" + clazz.getName() + "." + methodName + "] caught " + throwable);
	}
}
