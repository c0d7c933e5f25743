package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Ancestor of any command handler that is dependent from firm and product code
 * as well as the LicenseManager
 * 
 */
public abstract class LicensedHandler
extends AbstractHandler {
	
	public static boolean skipChecks = false;

	@Override
	public boolean isEnabled() {
		if(LIRightManager.getInstance().isProjectReadOnly())
			return false;
		else
			return isLicensed();
	}

	/**
	 * Check if Firm/Product code and FeatureID are available and if Feature is
	 * licensed
	 * 
	 * @return is licensed
	 */
	protected boolean isLicensed() {
		if (getFirmCode() == -1)
			return true;
		if (getProductCode() == -1)
			return true;
		if (getFeatureID() == -1)
			return true;
		return LICMManager.getInstance().isFeatureLicensed(getFirmCode(),
				getProductCode(),
				getFeatureID());
	}

	protected long getFirmCode() {
		return -1;
	}

	protected long getProductCode() {
		return -1;
	}

	protected int getFeatureID() {
		return -1;
	}
	
	protected long getHostProductCode() {
		return -1;
	}

	public abstract Object toExecute(ExecutionEvent event);

	/**
	 * Starts a background executor for this handler, runs
	 * {@link #toExecute(ExecutionEvent)} and notifies all threads waiting on
	 * this handler when it has finished.
	 * 
	 * @param event
	 * @return the result of toExecute, or null if it failed
	 * @throws ExecutionException
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final BackgroundExecutor exec = new BackgroundExecutor(this);
		Thread t = new Thread(exec);
		t.start();
		Object ret = null;
		try {
			ret = toExecute(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			synchronized (this) {
				notifyAll();
			}
		}
		return ret;
	}
}
