/*
 * Extends Hibernate's C3P0 connection provider so that each pooled connection is handed out
 * wrapped in an LIUADMMyJDBCConnection, which is given this provider as well.
 */
package com.obnozo.labimage.core.uadm.db.a;

import com.obnozo.labimage.core.uadm.db.external.LIUADMMyJDBCConnection;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.service.jdbc.connections.internal.C3P0ConnectionProvider;

public class UADMConnectionProvider extends C3P0ConnectionProvider{
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public Connection getConnection() throws SQLException {
		
		Connection result = null;
		try {
			result = new LIUADMMyJDBCConnection(super.getConnection(), this);
		} catch (SQLException e) {
			throw e;
		}
		return result;
	}
}
