/*
 * Exposes the inherited ReconnectDialog check as a public static entry point for connection
 * errors.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.a.ReconnectDialog;

public class LIUADMReconnectDialog extends ReconnectDialog {
	
	public static void handleConnectionError() {
		checkConnection();
	}
}
