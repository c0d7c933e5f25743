package com.obnozo.labimage.core.uadm.idle;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.handlers.LockWorkbenchHandler;
import com.obnozo.labimage.core.uadm.password.LockScreenDialog;
import com.drasatec.auth.UserPrincipal;

import java.util.TimerTask;

import macro.external.presentation.LIPlayMacroCommandHandler;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class watches the position of the mouse pointer over the duration of the timer delay.
 * If there is no change in position, the pointer seems to be idle, and the workbench will be
 * locked, if the limit of minutes is reached.
 */
public class IdleMonitor extends TimerTask {

	/** idle after num minutes (configurable value) */
	public static long idleMinutes = -1L;

	/** system has been idle */
	private boolean idleDetected = false;

	/** the lock dialog is shown */
	private boolean dialogOpen = false;

	/** value of the last mouse position */
	private Point lastCursor = new Point(-1, -1);

	/** counts the runs that found the shared flag set */
	public static int runCount;

	public IdleMonitor() {
		super();

		if (IdleMonitor.runCount != 0) {
			UserPrincipal.h = !UserPrincipal.h;
		}
	}

	@Override
	public void run() {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				final int count = IdleMonitor.runCount;

				final Point currentCursor = LIHelperPlatform.getDisplay().getCursorLocation();

				if ((currentCursor != null) && ((currentCursor.x != IdleMonitor.this.lastCursor.x) || (currentCursor.y != IdleMonitor.this.lastCursor.y))
						&& (LIHelperPlatform.getDisplay().getActiveShell() != null)) {
					LIHelperUadm.setUserStamp(System.currentTimeMillis());
					IdleMonitor.this.lastCursor = currentCursor;
				}

				// no locking during the workbench startup phase or while a login is pending
				if (!IdleMonitor.this.idleDetected && (IdleMonitor.idleMinutes > 0) && PlatformUI.isWorkbenchRunning() && !PlatformUI.getWorkbench().isStarting()
						&& !LockWorkbenchHandler.loginPending) {
					IdleMonitor.this.idleDetected = ((System.currentTimeMillis() - LIHelperUadm.getUserStamp()) / 1000) > (IdleMonitor.idleMinutes * 60);
				}

				// lock the workbench
				if (IdleMonitor.this.idleDetected && (!LIPlayMacroCommandHandler.isRunning() || LIPlayMacroCommandHandler.isPause()) && !IdleMonitor.this.dialogOpen) {
					IdleMonitor.this.dialogOpen = true;

					final LockScreenDialog lockDialog = new LockScreenDialog();

					do {
						if (!IdleMonitor.this.dialogOpen) {
							break;
						}

						if (lockDialog.open() == 0) {
							// password OK for entered user?
							try {
								LIPersistenceUtilityUADM.checkCurrentLIUserPw(LIHelperUadm.getUser(), lockDialog.getEnteredPassword());
								IdleMonitor.this.idleDetected = false;
								IdleMonitor.this.dialogOpen = false;

								// reset the first time stamp
								LIHelperUadm.setUserStamp(System.currentTimeMillis());

							} catch (final Exception e) {
								IdleMonitor.this.idleDetected = true;
								IdleMonitor.this.dialogOpen = true;
								continue;
							}
						} else {
							// dialog cancelled: close all editors and the workbench
							for (int i = 0; i < PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages().length; i++) {
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()[i].closeAllEditors(false);
							}

							PlatformUI.getWorkbench().close();
							IdleMonitor.this.idleDetected = false;
							IdleMonitor.this.dialogOpen = false;
						}
					} while (true);
				}

				if (UserPrincipal.h) {
					IdleMonitor.runCount = count + 1;
				}
			}
		});
	}
}
