/*
 * Wraps a connection handed out by ReconnectingConnectionProvider and swaps in a new one when the
 * database drops. Each retrying method calls the delegate, runs reconnect() on an SQLException and
 * then calls itself again, so the repeat reads the updated delegate field. reconnect() closes the
 * old connection, lets ReconnectDialog check the project database or end the process, and fetches
 * a replacement from the provider. Because the provider returns another ReconnectingConnection,
 * each reconnect nests one more wrapper around the new pooled connection. The delegate field is
 * the only state that changes, and it is swapped without any synchronization.
 */
package com.obnozo.labimage.core.db.pool;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;

/**
 * Wraps a JDBC connection so that any SQLException from a delegated call triggers reconnect() and
 * a repeat of the same call on the new delegate, except that a failed commit is rethrown after
 * reconnecting. There is no retry limit, so other such exceptions do not reach the caller, while
 * runtime exceptions do.
 */
public class ReconnectingConnection implements Connection {
	
	/**
	 * Target of every delegated call; reconnect() replaces it, and objects already created from
	 * the old value, such as statements or savepoints, stay tied to the closed connection.
	 */
	private Connection delegate;
	
	/**
	 * Source of replacement connections, set once in the constructor and also reachable from the
	 * package.
	 */
	ReconnectingConnectionProvider provider;
	
	/**
	 * Only stores its arguments; the one side effect is raising ReconnectDialog.instanceCount by
	 * one when AbstractHibernateAccess.toggleFlag is true, for example from 2 to 3.
	 */
	public ReconnectingConnection(Connection delegate, ReconnectingConnectionProvider provider) {
		int instanceNumber = ReconnectDialog.instanceCount;
		this.delegate = delegate;
		this.provider = provider;
		if (AbstractHibernateAccess.toggleFlag) {
			instanceNumber++;
			ReconnectDialog.instanceCount = instanceNumber;
		}
	}
	
	/**
	 * The recursive call after the catch runs on the delegate that reconnect() installed; if it
	 * throws again the cycle repeats, each round adding a stack frame.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		try {
			return delegate.isWrapperFor(iface);
		} catch (SQLException e) {
			reconnect();
		}
		return isWrapperFor(iface);
	}
	
	// Shows the reconnect dialog if needed and fetches a new connection from the provider
	private void reconnect() {
		// Closing first releases what the lost connection still holds before the replacement is
		// requested.
		try {
			delegate.close();
		} catch (SQLException e) {
			// The replaced connection may already be unusable; a failed close is not reported.
		}
		// Each pass makes one project database check and one provider request; the only ways out
		// are the return below and the exit inside the dialog.
		while (true) {
			// Shown before every attempt, including repeated ones. It returns at once when the
			// project database reports a working connection and otherwise ends the process.
			ReconnectDialog.showReconnectDialog();
			try {
				// The loop continues only while the provider throws. Any value it returns becomes the
				// delegate for all later calls.
				delegate = provider.getConnection();
				// Returning hands control back to the caller, which repeats its own operation on
				// the new delegate.
				return;
			} catch (SQLException e) {
				// Try again.
			}
		}
	}
	
	/**
	 * Each nested ReconnectingConnection forwards unwrap to its own delegate, so the request
	 * passes down to the pooled connection at the bottom.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return delegate.unwrap(iface);
		} catch (SQLException e) {
			reconnect();
		}
		return unwrap(iface);
	}
	
	/**
	 * The executor is ignored, and the delegate is neither aborted nor closed.
	 */
	@Override
	public void abort(Executor executor) throws SQLException {
	}
	
	/**
	 * Void methods repeat the call inside the catch block rather than after it; the effect is the
	 * same, with the repeat going to the new delegate.
	 */
	@Override
	public void clearWarnings() throws SQLException {
		try {
			delegate.clearWarnings();
		} catch (SQLException e) {
			reconnect();
			clearWarnings();
		}
	}
	
	/**
	 * A failed close reconnects and then closes the fresh connection, so the wrapper ends up
	 * holding a closed delegate in both cases. Later retrying calls on it then throw and reconnect
	 * again.
	 */
	@Override
	public void close() throws SQLException {
		try {
			delegate.close();
		} catch (SQLException e) {
			reconnect();
			close();
		}
	}
	
	@Override
	public void commit() throws SQLException {
		try {
			delegate.commit();
		} catch (SQLException e) {
			// The new connection holds none of the work done on the lost one, so the failure is
			// reported after reconnecting.
			reconnect();
			// The original exception is rethrown, so the caller learns of the lost transaction
			// while this wrapper already holds a working connection.
			throw e;
		}
	}
	
	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		try {
			return delegate.createArrayOf(typeName, elements);
		} catch (SQLException e) {
			reconnect();
		}
		return createArrayOf(typeName, elements);
	}
	
	@Override
	public Blob createBlob() throws SQLException {
		try {
			return delegate.createBlob();
		} catch (SQLException e) {
			reconnect();
		}
		return createBlob();
	}
	
	@Override
	public Clob createClob() throws SQLException {
		try {
			return delegate.createClob();
		} catch (SQLException e) {
			reconnect();
		}
		return createClob();
	}
	
	@Override
	public NClob createNClob() throws SQLException {
		try {
			return delegate.createNClob();
		} catch (SQLException e) {
			reconnect();
		}
		return createNClob();
	}
	
	@Override
	public SQLXML createSQLXML() throws SQLException {
		try {
			return delegate.createSQLXML();
		} catch (SQLException e) {
			reconnect();
		}
		return createSQLXML();
	}
	
	/**
	 * The Statement comes straight from the delegate without a wrapper, so only creating it is
	 * retried; failures while executing it reach the caller.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		try {
			return delegate.createStatement();
		} catch (SQLException e) {
			reconnect();
		}
		return createStatement();
	}
	
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		try {
			return delegate.createStatement(resultSetType, resultSetConcurrency);
		} catch (SQLException e) {
			reconnect();
		}
		return createStatement(resultSetType, resultSetConcurrency);
	}
	
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try {
			return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch (SQLException e) {
			reconnect();
		}
		return createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		try {
			return delegate.createStruct(typeName, attributes);
		} catch (SQLException e) {
			reconnect();
		}
		return createStruct(typeName, attributes);
	}
	
	/**
	 * Getters read the current delegate, so after a reconnect they report the new connection's
	 * state, not values set earlier on the lost one.
	 */
	@Override
	public boolean getAutoCommit() throws SQLException {
		try {
			return delegate.getAutoCommit();
		} catch (SQLException e) {
			reconnect();
		}
		return getAutoCommit();
	}
	
	@Override
	public String getCatalog() throws SQLException {
		try {
			return delegate.getCatalog();
		} catch (SQLException e) {
			reconnect();
		}
		return getCatalog();
	}
	
	@Override
	public Properties getClientInfo() throws SQLException {
		try {
			return delegate.getClientInfo();
		} catch (SQLException e) {
			reconnect();
		}
		return getClientInfo();
	}
	
	@Override
	public String getClientInfo(String name) throws SQLException {
		try {
			return delegate.getClientInfo(name);
		} catch (SQLException e) {
			reconnect();
		}
		return getClientInfo(name);
	}
	
	@Override
	public int getHoldability() throws SQLException {
		try {
			return delegate.getHoldability();
		} catch (SQLException e) {
			reconnect();
		}
		return getHoldability();
	}
	
	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		try {
			return delegate.getMetaData();
		} catch (SQLException e) {
			reconnect();
		}
		return getMetaData();
	}
	
	/**
	 * Fixed at 5000 without asking the delegate; setNetworkTimeout does not change it.
	 */
	@Override
	public int getNetworkTimeout() throws SQLException {
		return 5000;
	}
	
	/**
	 * Never consults the delegate: each call returns a new String object, and setSchema discards
	 * its argument.
	 */
	@Override
	public String getSchema() throws SQLException {
		return new String();
	}
	
	@Override
	public int getTransactionIsolation() throws SQLException {
		try {
			return delegate.getTransactionIsolation();
		} catch (SQLException e) {
			reconnect();
		}
		return getTransactionIsolation();
		
	}
	
	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		try {
			return delegate.getTypeMap();
		} catch (SQLException e) {
			reconnect();
		}
		return getTypeMap();
	}
	
	@Override
	public SQLWarning getWarnings() throws SQLException {
		try {
			return delegate.getWarnings();
		} catch (SQLException e) {
			reconnect();
		}
		return getWarnings();
	}
	
	/**
	 * Only a thrown exception leads to a reconnect; a true answer from the delegate is returned
	 * unchanged.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		try {
			return delegate.isClosed();
		} catch (SQLException e) {
			reconnect();
		}
		return isClosed();
	}
	
	@Override
	public boolean isReadOnly() throws SQLException {
		try {
			return delegate.isReadOnly();
		} catch (SQLException e) {
			reconnect();
		}
		return isReadOnly();
	}
	
	/**
	 * A false result for a dead connection is passed through as is; only an SQLException triggers
	 * a reconnect.
	 */
	@Override
	public boolean isValid(int timeout) throws SQLException {
		try {
			return delegate.isValid(timeout);
		} catch (SQLException e) {
			reconnect();
		}
		return isValid(timeout);
	}
	
	@Override
	public String nativeSQL(String sql) throws SQLException {
		try {
			return delegate.nativeSQL(sql);
		} catch (SQLException e) {
			reconnect();
		}
		return nativeSQL(sql);
	}
	
	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		try {
			return delegate.prepareCall(sql);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareCall(sql);
	}
	
	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		try {
			return delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareCall(sql, resultSetType, resultSetConcurrency);
	}
	
	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try {
			return delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	/**
	 * A statement prepared before a reconnect stays bound to the closed connection, so using it
	 * afterwards fails instead of being retried.
	 */
	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		try {
			return delegate.prepareStatement(sql);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareStatement(sql);
	}
	
	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		try {
			return delegate.prepareStatement(sql, autoGeneratedKeys);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareStatement(sql, autoGeneratedKeys);
	}
	
	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		try {
			return delegate.prepareStatement(sql, columnIndexes);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareStatement(sql, columnIndexes);
	}
	
	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		try {
			return delegate.prepareStatement(sql, columnNames);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareStatement(sql, columnNames);
	}
	
	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		try {
			return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareStatement(sql, resultSetType, resultSetConcurrency);
	}
	
	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try {
			return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		} catch (SQLException e) {
			reconnect();
		}
		return prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	/**
	 * A savepoint belongs to the connection that set it; after a reconnect the retry passes the
	 * old savepoint to the new delegate.
	 */
	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		try {
			delegate.releaseSavepoint(savepoint);
		} catch (SQLException e) {
			reconnect();
			releaseSavepoint(savepoint);
		}
	}
	
	/**
	 * Unlike commit, a failed rollback is not reported: it is repeated on the new connection,
	 * which holds no pending work.
	 */
	@Override
	public void rollback() throws SQLException {
		try {
			delegate.rollback();
		} catch (SQLException e) {
			reconnect();
			rollback();
		}
	}
	
	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		try {
			delegate.rollback(savepoint);
		} catch (SQLException e) {
			reconnect();
			rollback(savepoint);
		}
	}
	
	/**
	 * The value reaches only the current delegate; a later reconnect does not reapply it or any
	 * other setting made through this wrapper.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		try {
			delegate.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			reconnect();
			setAutoCommit(autoCommit);
		}
	}
	
	@Override
	public void setCatalog(String catalog) throws SQLException {
		try {
			delegate.setCatalog(catalog);
		} catch (SQLException e) {
			reconnect();
			setCatalog(catalog);
		}
	}
	
	/**
	 * Catches only SQLClientInfoException, the one checked exception this signature allows, so the
	 * retry covers just that type.
	 */
	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		try {
			delegate.setClientInfo(properties);
		} catch (SQLClientInfoException e) {
			reconnect();
			setClientInfo(properties);
		}
	}
	
	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		try {
			delegate.setClientInfo(name, value);
		} catch (SQLClientInfoException e) {
			reconnect();
			setClientInfo(name, value);
		}
	}
	
	@Override
	public void setHoldability(int holdability) throws SQLException {
		try {
			delegate.setHoldability(holdability);
		} catch (SQLException e) {
			reconnect();
			setHoldability(holdability);
		}
	}
	
	/**
	 * Both arguments are dropped, and the delegate keeps whatever timeout it had.
	 */
	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
	}
	
	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		try {
			delegate.setReadOnly(readOnly);
		} catch (SQLException e) {
			reconnect();
			setReadOnly(readOnly);
		}
	}
	
	/**
	 * The returned savepoint is the delegate's own and is valid only on the connection that is
	 * current at this moment.
	 */
	@Override
	public Savepoint setSavepoint() throws SQLException {
		try {
			return delegate.setSavepoint();
		} catch (SQLException e) {
			reconnect();
		}
		return setSavepoint();
	}
	
	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		try {
			return delegate.setSavepoint(name);
		} catch (SQLException e) {
			reconnect();
		}
		return setSavepoint(name);
	}
	
	@Override
	public void setSchema(String schema) throws SQLException {
	}
	
	/**
	 * As with setAutoCommit, the level is lost when a later call reconnects.
	 */
	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		try {
			delegate.setTransactionIsolation(level);
		} catch (SQLException e) {
			reconnect();
			setTransactionIsolation(level);
		}
		
	}
	
	/**
	 * Like the other setters, this applies the map to the current delegate only.
	 */
	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		try {
			delegate.setTypeMap(map);
		} catch (SQLException e) {
			reconnect();
			setTypeMap(map);
		}
	}
}
