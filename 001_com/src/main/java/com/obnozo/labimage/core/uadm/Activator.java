/*
 * Starts, while LIRightManager reports UADM mode, an IdleMonitor task that a named Timer runs
 * every second from start until stop, and keeps the started instance reachable through getDefault.
 * The constructor and start also read and change the static PrincipalKeyProvider.launchCount and
 * UserPrincipal.h.
 */
package com.obnozo.labimage.core.uadm;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.uadm.idle.IdleMonitor;
import com.drasatec.auth.UserPrincipal;

import java.util.Timer;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID;

	/** name of the timer */
	private static final String timerName;

	//The shared instance.
	private static Activator plugin;

	/** timer object of this plugin */
	private Timer timer = new Timer(timerName);

	/**
	 * The constructor.
	 */
	public Activator() {
		if (UserPrincipal.h)
			++PrincipalKeyProvider.launchCount;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		boolean next = PrincipalKeyProvider.launchCount != 0;
		super.start(context);
		plugin = this;
		IdleMonitor monitor = null;
		// UADM mode is checked once here, so if it is off at start no monitor runs for the life of
		// this instance.
		if (LIRightManager.getInstance().isUADM()) {
			monitor = new IdleMonitor();
			// First run after 1000 ms, then a fixed delay of 1000 ms between runs.
			timer.schedule(monitor, 1000, 1000);
		}
		if (next)
			UserPrincipal.h = !UserPrincipal.h;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		if (!LIRightManager.getInstance().isUADM())
			return;
		// Cancelling stops the idle checks and the timer thread; a cancelled Timer throws
		// IllegalStateException on any later schedule call.
		timer.cancel();
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	static {
		timerName = "".intern(); //$NON-NLS-1$
		PLUGIN_ID = "".intern(); //$NON-NLS-1$
	}

}
