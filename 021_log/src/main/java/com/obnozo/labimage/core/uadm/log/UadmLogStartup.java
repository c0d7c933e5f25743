/*
 * Runs at workbench early startup only to force creation of the LIUADMLogging singleton.
 */
package com.obnozo.labimage.core.uadm.log;

import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import org.eclipse.ui.IStartup;

public class UadmLogStartup implements IStartup {

	public void earlyStartup() {
		LIUADMLogging.getInstance();
	}

}
