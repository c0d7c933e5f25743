/*
 * Wraps a JDBC Connection so that a failure in most calls leads to a reconnect and a repeat of the
 * same call. Each delegating method calls the wrapped connection. On an exception it runs
 * reconnect, which closes the old connection and then loops: it reports the error through
 * LIUADMReconnectDialog and asks the UADMConnectionProvider for a new connection until one is
 * returned. The method then calls itself again against the new delegate. commit differs, since it
 * reconnects but rethrows. abort, setNetworkTimeout and setSchema do nothing, and
 * getNetworkTimeout and getSchema answer without the wrapped connection.
 */
package com.obnozo.labimage.core.uadm.db.a;

import com.obnozo.labimage.core.uadm.db.external.LIUADMReconnectDialog;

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

public class ReconnectingConnection implements Connection {
		/**
		 * The current delegate, which reconnect replaces. Statements, savepoints or LOBs obtained
		 * before a reconnect came from the earlier delegate, not from the one held afterwards.
		 */
		private Connection connection;
		/**
		 * Source of replacement connections; reconnect calls its getConnection after each error
		 * report.
		 */
		private UADMConnectionProvider provider;

		/**
		 * @param connection
		 * @param provider
		 */
		public ReconnectingConnection(Connection connection, UADMConnectionProvider provider) {
			super();
			// A null connection is not rejected here. The first delegating call then throws
			// NullPointerException, which the catch blocks treat like a lost connection, so they
			// reconnect.
			this.connection = connection;
			this.provider = provider;
		}

		/** @inheritDoc */
		@Override
		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			boolean result;
			try {
				result = connection.isWrapperFor(iface);
			}
			catch (Exception e){
				reconnect();
				// The retry is a recursive call on the new delegate. If it fails again, another
				// reconnect and retry follow, with no limit on the number of rounds.
				result = isWrapperFor(iface);
			}
			return result;
		}
		
		/**
		 * reconnect if database not available: close the lost connection, report the connection
		 * error, then fetch a new connection from the provider (retried until it succeeds)
		 */
		private void reconnect(){
			try {
				connection.close();
			} catch (Exception e) {
				// the lost connection may already be unusable
			}
			// The only exit is the return below, so this method blocks until the provider hands
			// out a connection.
			while (true) {
				// Reported before every attempt, including the first, so a provider that keeps
				// failing produces one report per round.
				LIUADMReconnectDialog.handleConnectionError();
				
				try {
					// Only the field is replaced. reconnect does not reapply settings made on the
					// old connection, such as autoCommit, read-only mode or isolation level.
					connection = provider.getConnection();
					return;
				} catch (Exception e) {
					// try again
				}
			}
		}

		/** @inheritDoc */
		@Override
		public <T> T unwrap(Class<T> iface) throws SQLException {
			T result;
			try {
				result = connection.unwrap(iface);
			}
			catch (Exception e){
				reconnect();
				// The unwrapped object returned after a retry comes from the new delegate, not
				// from the one that failed.
				result = unwrap(iface);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		@SuppressWarnings("unused")
		public void abort(Executor executor) throws SQLException {
		}

		/** @inheritDoc */
		@Override
		public void clearWarnings() throws SQLException {
			try {
				connection.clearWarnings();
			} 
			catch (Exception e){
				reconnect();
				// Warnings of the lost connection go with it; the retry clears the fresh
				// connection's warnings.
				clearWarnings();
			}
		}

		/** @inheritDoc */
		@Override
		public void close() throws SQLException {
			try {
				connection.close();
			} 
			catch (Exception e){
				// A failed close still obtains a replacement, which the retry then closes. A
				// caller's close can therefore wait on the reconnect loop.
				reconnect();
				close();
			}
		}

		/** @inheritDoc */
		@Override
		public void commit() throws SQLException {
			try {
				connection.commit();
			} 
			catch (Exception e){
				// the new connection holds none of the lost one's work, so the failure is reported
				reconnect();
				// The caught exception is rethrown unchanged. Java's precise rethrow allows this
				// under the SQLException clause because the try block throws only SQLException or
				// unchecked exceptions.
				throw e;
			}
		}

		/** @inheritDoc */
		@Override
		public Array createArrayOf(String typeName, Object[] elements)
				throws SQLException {
			Array result;
			try {
				result = connection.createArrayOf(typeName, elements);
			}
			catch (Exception e){
				reconnect();
				// Arguments are passed unchanged to the retry. For example, a failed
				// createArrayOf("INTEGER", {1, 2}) is repeated with the same type name and
				// elements on the new connection.
				result = createArrayOf(typeName, elements);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Blob createBlob() throws SQLException {
			Blob result;
			try {
				result = connection.createBlob();
			}
			catch (Exception e){
				reconnect();
				// Each create call such as this one yields an object owned by whichever delegate
				// was current when it succeeded.
				result = createBlob();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Clob createClob() throws SQLException {
			Clob result;
			try {
				result = connection.createClob();
			}
			catch (Exception e){
				reconnect();
				result = createClob();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public NClob createNClob() throws SQLException {
			NClob result;
			try {
				result = connection.createNClob();
			}
			catch (Exception e){
				reconnect();
				result = createNClob();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public SQLXML createSQLXML() throws SQLException {
			SQLXML result;
			try {
				result = connection.createSQLXML();
			}
			catch (Exception e){
				reconnect();
				result = createSQLXML();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Statement createStatement() throws SQLException {
			Statement result;
			try {
				result = connection.createStatement();
			}
			catch (Exception e){
				reconnect();
				// A statement is returned only once a call succeeds, so callers never receive one
				// from the connection that failed.
				result = createStatement();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Statement createStatement(int resultSetType,
				int resultSetConcurrency) throws SQLException {
			Statement result;
			try {
				result = connection.createStatement(resultSetType, resultSetConcurrency);
			}
			catch (Exception e){
				reconnect();
				result = createStatement(resultSetType, resultSetConcurrency);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Statement createStatement(int resultSetType,
				int resultSetConcurrency, int resultSetHoldability)
				throws SQLException {
			Statement result;
			try {
				result = connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			catch (Exception e){
				reconnect();
				result = createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Struct createStruct(String typeName, Object[] attributes)
				throws SQLException {
			Struct result;
			try {
				result = connection.createStruct(typeName, attributes);
			}
			catch (Exception e){
				reconnect();
				result = createStruct(typeName, attributes);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public boolean getAutoCommit() throws SQLException {
			boolean result;
			try {
				result = connection.getAutoCommit();
			}
			catch (Exception e){
				reconnect();
				// After a reconnect the value comes from the fresh connection, because reconnect
				// does not copy an earlier setAutoCommit onto it.
				result = getAutoCommit();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public String getCatalog() throws SQLException {
			String result;
			try {
				result = connection.getCatalog();
			}
			catch (Exception e){
				reconnect();
				result = getCatalog();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Properties getClientInfo() throws SQLException {
			Properties result;
			try {
				result = connection.getClientInfo();
			}
			catch (Exception e){
				reconnect();
				result = getClientInfo();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public String getClientInfo(String name) throws SQLException {
			String result;
			try {
				result = connection.getClientInfo(name);
			}
			catch (Exception e){
				reconnect();
				result = getClientInfo(name);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public int getHoldability() throws SQLException {
			int result;
			try {
				result = connection.getHoldability();
			}
			catch (Exception e){
				reconnect();
				result = getHoldability();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public DatabaseMetaData getMetaData() throws SQLException {
			DatabaseMetaData result;
			try {
				result = connection.getMetaData();
			}
			catch (Exception e){
				reconnect();
				// The metadata object belongs to the delegate that is current when the call
				// returns.
				result = getMetaData();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public int getNetworkTimeout() throws SQLException {
			// A fixed 5000 is returned without asking the wrapped connection; setNetworkTimeout
			// has an empty body and does not change it.
			return 5000;
		}

		/** @inheritDoc */
		@Override
		public String getSchema() throws SQLException {
			// Answers without the wrapped connection, and setSchema stores nothing, so every call
			// returns a new, equal string.
			return new String();
		}

		/** @inheritDoc */
		@Override
		public int getTransactionIsolation() throws SQLException {
			int result;
			try {
				result = connection.getTransactionIsolation();
			}
			catch (Exception e){
				reconnect();
				// After a reconnect, the level reported is that of the fresh connection, not one
				// set before the failure.
				result = getTransactionIsolation();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Map<String, Class<?>> getTypeMap() throws SQLException {
			Map<String, Class<?>> result;
			try {
				result = connection.getTypeMap();
			}
			catch (Exception e){
				reconnect();
				result = getTypeMap();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public SQLWarning getWarnings() throws SQLException {
			SQLWarning result;
			try {
				result = connection.getWarnings();
			}
			catch (Exception e){
				reconnect();
				result = getWarnings();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public boolean isClosed() throws SQLException {
			boolean result;
			try {
				result = connection.isClosed();
			}
			catch (Exception e){
				// A failing isClosed reconnects instead of answering true, so once it returns the
				// wrapper is backed by a connection from the provider.
				reconnect();
				result = isClosed();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public boolean isReadOnly() throws SQLException {
			boolean result;
			try {
				result = connection.isReadOnly();
			}
			catch (Exception e){
				reconnect();
				result = isReadOnly();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public boolean isValid(int timeout) throws SQLException {
			boolean result;
			try {
				result = connection.isValid(timeout);
			}
			catch (Exception e){
				// An exception here leads to a reconnect and a fresh check rather than a false
				// result. A plain false from the driver is returned without reconnecting.
				reconnect();
				result = isValid(timeout);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public String nativeSQL(String sql) throws SQLException {
			String result;
			try {
				result = connection.nativeSQL(sql);
			}
			catch (Exception e){
				reconnect();
				result = nativeSQL(sql);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public CallableStatement prepareCall(String sql) throws SQLException {
			CallableStatement result;
			try {
				result = connection.prepareCall(sql);
			}
			catch (Exception e){
				reconnect();
				result = prepareCall(sql);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency) throws SQLException {
			CallableStatement result; 
			try {
				result = connection.prepareCall(sql, resultSetType, resultSetConcurrency);
			}
			catch (Exception e){
				reconnect();
				result = prepareCall(sql, resultSetType, resultSetConcurrency);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public CallableStatement prepareCall(String sql, int resultSetType,
				int resultSetConcurrency, int resultSetHoldability)
				throws SQLException {
			CallableStatement result;
			try {
				result = connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			catch (Exception e){
				reconnect();
				result = prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public PreparedStatement prepareStatement(String sql)
				throws SQLException {
			PreparedStatement result;
			try {
				result = connection.prepareStatement(sql);
			}
			catch (Exception e){
				reconnect();
				// The same SQL text is prepared again on the new connection. Nothing has been
				// bound yet, since the statement only reaches the caller on success.
				result = prepareStatement(sql);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public PreparedStatement prepareStatement(String sql,
				int autoGeneratedKeys) throws SQLException {
			PreparedStatement result;
			try {
				result = connection.prepareStatement(sql, autoGeneratedKeys);
			}
			catch (Exception e){
				reconnect();
				result = prepareStatement(sql, autoGeneratedKeys);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public PreparedStatement prepareStatement(String sql,
				int[] columnIndexes) throws SQLException {
			PreparedStatement result;
			try {
				result = connection.prepareStatement(sql, columnIndexes);
			}
			catch (Exception e){
				reconnect();
				result = prepareStatement(sql, columnIndexes);
			}
			return result;
		}


		/** @inheritDoc */
		@Override
		public PreparedStatement prepareStatement(String sql,
				String[] columnNames) throws SQLException {
			PreparedStatement result;
			try {
				result = connection.prepareStatement(sql, columnNames);
			}
			catch (Exception e){
				reconnect();
				result = prepareStatement(sql, columnNames);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public PreparedStatement prepareStatement(String sql,
				int resultSetType, int resultSetConcurrency)
				throws SQLException {
			PreparedStatement result;
			try {
				result = connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
			}
			catch (Exception e){
				reconnect();
				result = prepareStatement(sql, resultSetType, resultSetConcurrency);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public PreparedStatement prepareStatement(String sql,
				int resultSetType, int resultSetConcurrency,
				int resultSetHoldability) throws SQLException {
			PreparedStatement result;
			try {
				result = connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			catch (Exception e){
				reconnect();
				result = prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public void releaseSavepoint(Savepoint savepoint) throws SQLException {
			try {
				connection.releaseSavepoint(savepoint);
			}
			catch (Exception e){
				// The savepoint was created on an earlier delegate, and the retry hands that same
				// object to the new connection.
				reconnect();
				releaseSavepoint(savepoint);
			}
		}

		/** @inheritDoc */
		@Override
		public void rollback() throws SQLException {
			try {
				connection.rollback();
			}
			catch (Exception e){
				reconnect();
				// Unlike commit, a failed rollback is repeated on the new connection, which holds
				// none of the lost connection's pending work.
				rollback();
			}
		}

		/** @inheritDoc */
		@Override
		public void rollback(Savepoint savepoint) throws SQLException {
			try {
				connection.rollback(savepoint);
			}
			catch (Exception e){
				reconnect();
				rollback(savepoint);
			}
		}

		/** @inheritDoc */
		@Override
		public void setAutoCommit(boolean autoCommit) throws SQLException {
			try {
				connection.setAutoCommit(autoCommit);
			}
			catch (Exception e){
				reconnect();
				// The retry applies the mode to the new connection, so it survives this reconnect.
				// Modes set before an earlier reconnect are not replayed.
				setAutoCommit(autoCommit);
			}
		}

		/** @inheritDoc */
		@Override
		public void setCatalog(String catalog) throws SQLException {
			try {
				connection.setCatalog(catalog);
			}
			catch (Exception e){
				reconnect();
				setCatalog(catalog);
			}
		}

		/** @inheritDoc */
		@Override
		public void setClientInfo(Properties properties)
				throws SQLClientInfoException {
			try {
				connection.setClientInfo(properties);
			}
			catch (SQLClientInfoException e){
				// Only SQLClientInfoException leads to a reconnect here; unchecked exceptions from
				// the driver are not caught and propagate.
				reconnect();
				setClientInfo(properties);
			}
		}

		/** @inheritDoc */
		@Override
		public void setClientInfo(String name, String value)
				throws SQLClientInfoException {
			try {
				connection.setClientInfo(name, value);
			}
			catch (SQLClientInfoException e){
				// The same reconnect-and-retry rule applies as in the Properties variant above.
				reconnect();
				setClientInfo(name, value);
			}
		}

		/** @inheritDoc */
		@Override
		public void setHoldability(int holdability) throws SQLException {
			try {
				connection.setHoldability(holdability);
			}
			catch (Exception e){
				reconnect();
				setHoldability(holdability);
			}
		}

		/** @inheritDoc */
		@SuppressWarnings("unused")
		@Override
		public void setNetworkTimeout(Executor executor, int milliseconds)
				throws SQLException {
		}

		/** @inheritDoc */
		@Override
		public void setReadOnly(boolean readOnly) throws SQLException {
			try {
				connection.setReadOnly(readOnly);
			}
			catch (Exception e){
				reconnect();
				setReadOnly(readOnly);
			}
		}

		/** @inheritDoc */
		@Override
		public Savepoint setSavepoint() throws SQLException {
			Savepoint result;
			try {
				result = connection.setSavepoint();
			}
			catch (Exception e){
				reconnect();
				// A savepoint from the retry marks a point on the new connection only; none of the
				// lost connection's work is covered.
				result = setSavepoint();
			}
			return result;
		}

		/** @inheritDoc */
		@Override
		public Savepoint setSavepoint(String name) throws SQLException {
			Savepoint result;
			try {
				result = connection.setSavepoint(name);
			}
			catch (Exception e){
				reconnect();
				result = setSavepoint(name);
			}
			return result;
		}

		/** @inheritDoc */
		@SuppressWarnings("unused")
		@Override
		public void setSchema(String schema) throws SQLException {
		}

		/** @inheritDoc */
		@Override
		public void setTransactionIsolation(int level) throws SQLException {
			try {
				connection.setTransactionIsolation(level);
			}
			catch (Exception e){
				reconnect();
				// The level is set on whichever delegate is current after the retry succeeds.
				setTransactionIsolation(level);
			}
		}

		/** @inheritDoc */
		@Override
		public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
			try {
				connection.setTypeMap(map);
			}
			catch (Exception e){
				reconnect();
				// The map reaches the new connection only through this retry; later reconnects do
				// not carry it over.
				setTypeMap(map);
			}
		}
	}
