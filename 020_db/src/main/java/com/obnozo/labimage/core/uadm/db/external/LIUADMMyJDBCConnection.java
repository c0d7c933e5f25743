/*
 * Wraps a JDBC connection together with the provider it came from by extending
 * ReconnectingConnection. Each Connection method it declares only calls the superclass version
 * with the same arguments. The class adds no fields and no extra steps, so call order, reconnect
 * handling and failure behavior are exactly those of the superclass.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.a.ReconnectingConnection;
import com.obnozo.labimage.core.uadm.db.a.UADMConnectionProvider;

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

public class LIUADMMyJDBCConnection extends ReconnectingConnection {
	/**
	 * Both arguments go unchanged to the superclass constructor; this class keeps no fields of its
	 * own.
	 */
	public LIUADMMyJDBCConnection(Connection conn,
			UADMConnectionProvider connectionprovider) {
		super(conn, connectionprovider);
	}

	@Override
	public void abort(Executor arg0) throws SQLException {
		super.abort(arg0);
	}

	@Override
	public void clearWarnings() throws SQLException {
		super.clearWarnings();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void close() throws SQLException {
		super.close();
	}

	@Override
	public void commit() throws SQLException {
		super.commit();
	}

	@Override
	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
		return super.createArrayOf(arg0, arg1);
	}

	@Override
	public Blob createBlob() throws SQLException {
		return super.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return super.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return super.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return super.createSQLXML();
	}

	@Override
	public Statement createStatement() throws SQLException {
		return super.createStatement();
	}

	@Override
	public Statement createStatement(int arg0, int arg1) throws SQLException {
		return super.createStatement(arg0, arg1);
	}

	@Override
	public Statement createStatement(int arg0, int arg1, int arg2)
			throws SQLException {
		return super.createStatement(arg0, arg1, arg2);
	}

	@Override
	public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
		return super.createStruct(arg0, arg1);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return super.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		return super.getCatalog();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return super.getClientInfo();
	}

	@Override
	public String getClientInfo(String arg0) throws SQLException {
		return super.getClientInfo(arg0);
	}

	@Override
	public int getHoldability() throws SQLException {
		return super.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return super.getMetaData();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return super.getNetworkTimeout();
	}

	@Override
	public String getSchema() throws SQLException {
		return super.getSchema();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return super.getTransactionIsolation();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return super.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return super.getWarnings();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return super.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return super.isReadOnly();
	}

	@Override
	public boolean isValid(int arg0) throws SQLException {
		return super.isValid(arg0);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return super.isWrapperFor(iface);
	}

	@Override
	public String nativeSQL(String arg0) throws SQLException {
		return super.nativeSQL(arg0);
	}

	@Override
	public CallableStatement prepareCall(String arg0) throws SQLException {
		return super.prepareCall(arg0);
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2)
			throws SQLException {
		return super.prepareCall(arg0, arg1, arg2);
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2,
			int arg3) throws SQLException {
		return super.prepareCall(arg0, arg1, arg2, arg3);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0) throws SQLException {
		return super.prepareStatement(arg0);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1)
			throws SQLException {
		return super.prepareStatement(arg0, arg1);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2)
			throws SQLException {
		return super.prepareStatement(arg0, arg1, arg2);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2,
			int arg3) throws SQLException {
		return super.prepareStatement(arg0, arg1, arg2, arg3);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int[] arg1)
			throws SQLException {
		return super.prepareStatement(arg0, arg1);
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, String[] arg1)
			throws SQLException {
		return super.prepareStatement(arg0, arg1);
	}

	@Override
	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		super.releaseSavepoint(arg0);
	}

	@Override
	public void rollback() throws SQLException {
		super.rollback();
	}

	@Override
	public void rollback(Savepoint arg0) throws SQLException {
		super.rollback(arg0);
	}

	@Override
	public void setAutoCommit(boolean arg0) throws SQLException {
		super.setAutoCommit(arg0);
	}

	@Override
	public void setCatalog(String arg0) throws SQLException {
		super.setCatalog(arg0);
	}

	@Override
	public void setClientInfo(Properties arg0) throws SQLClientInfoException {
		super.setClientInfo(arg0);
	}

	@Override
	public void setClientInfo(String arg0, String arg1)
			throws SQLClientInfoException {
		super.setClientInfo(arg0, arg1);
	}

	@Override
	public void setHoldability(int arg0) throws SQLException {
		super.setHoldability(arg0);
	}

	@Override
	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
		super.setNetworkTimeout(arg0, arg1);
	}

	@Override
	public void setReadOnly(boolean arg0) throws SQLException {
		super.setReadOnly(arg0);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return super.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String arg0) throws SQLException {
		return super.setSavepoint(arg0);
	}

	@Override
	public void setSchema(String arg0) throws SQLException {
		super.setSchema(arg0);
	}

	@Override
	public void setTransactionIsolation(int arg0) throws SQLException {
		super.setTransactionIsolation(arg0);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException {
		super.setTypeMap(arg0);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return super.unwrap(iface);
	}


}
