/*
 * Hands out Hibernate's C3P0-pooled connections wrapped in ReconnectingConnection, passing itself
 * along so the wrapper can fetch replacements; a failure to obtain a pooled connection reaches the
 * caller unchanged.
 */
package com.obnozo.labimage.core.db.pool;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.service.jdbc.connections.internal.C3P0ConnectionProvider;

public class ReconnectingConnectionProvider extends C3P0ConnectionProvider {
	private static final long serialVersionUID = 2L;
	
	@Override
	public Connection getConnection() throws SQLException {
		Connection c = null;
		try {
			c = new ReconnectingConnection(super.getConnection(), this);
		} catch (SQLException e) {
			// a failed connection is passed on to the caller
			throw e;
		}
		return c;
	}
	
}
