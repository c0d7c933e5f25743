package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.a.e;

public class LIUADMReconnectDialog extends e {
	
	public static void handleConnectionError() {
		a();
	}
}
