/*
 * Hands out connections exactly as UADMConnectionProvider does, and adds only a public static
 * enabled flag that this class never reads.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.a.UADMConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;

public class LIUADMMyConnectionProvider extends UADMConnectionProvider {
	
	public static boolean enabled = true;
	
	private static final long serialVersionUID = -716232140302531866L;
	@Override
	public Connection getConnection() throws SQLException {
		return super.getConnection();
	}
}
