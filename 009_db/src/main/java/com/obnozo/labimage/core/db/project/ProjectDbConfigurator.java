/*
 * Supplies the settings, connections and setup steps for a project database reached through JDBC
 * with the H2 driver, plus a separate deployed administration database. Database path, user and
 * password are computed afresh on every call from preferences and the password manager. Those
 * calls split into platform and standalone behaviour depending on whether one bundle is present.
 * Every literal (property keys, preference keys, URL suffixes, statement prefixes) comes from a
 * static string table by fixed index. A static toggle is shared with a counter on PathNormalizer
 * and steers which folder a failed creation deletes.
 */
package com.obnozo.labimage.core.db.project;

import com.obnozo.labimage.core.db.internal.h2.DbFolderNames;
import com.obnozo.labimage.core.db.internal.h2.DbSettings;
import com.obnozo.labimage.core.db.path.PathNormalizer;
import com.obnozo.labimage.core.db.configuration.ui.UadmDatabaseConfigurator;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.LIPasswordManager;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.security.external.LIAESEncryptionDecryption;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.h2.engine.Session;
import org.h2.engine.SessionInterface;
import org.h2.jdbc.JdbcConnection;
import org.osgi.framework.Bundle;

/**
 *
 * This class represents the configuration of the LabImage project database
 */
public class ProjectDbConfigurator extends LIDbProjectDBConfiguratorManager
{

	/**
	 * The decoded string table.
	 */
	private static final String[] strings;

	static {
		// Every other member reads this table only by index, so entries must keep their positions;
		// reordering or inserting one silently changes which preference, property or statement
		// text is used.
		String[] values = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		// decode each entry by XOR with a repeating five-value key
		for (int n = 0; n < values.length; n++) {
			char[] chars = values[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key depends only on a character's position within its own string, cycling
				// every five characters; for example, index 7 gives 7 % 5 = 2 and so uses 62. XOR
				// with the same key is its own inverse, so running this loop twice restores the
				// input.
				switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 24;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Interning makes each decoded entry the JVM's canonical instance for that text.
			values[n] = new String(chars).intern();
		}
		strings = values;
	}

	/**
	 * The logging interface.
	 */
	private static final LILog log = new LILog(ProjectDbConfigurator.class);
	
	/**
	 * The UadmDatabaseConfigurator holding the connection data
	 * to the UADM Database
	 */
	UadmDatabaseConfigurator deployedDb = new UadmDatabaseConfigurator();
	
	/**
	 * The DbSettings class to get the path properties
	 */
	private DbSettings dbSettings = new DbSettings();

	/** Set while a project database is created again after its first try failed. */
	private boolean startingOver;
	
	/**
	 * Each construction while PathNormalizer.counter is non-zero inverts the shared static flag,
	 * so two such constructions leave it as it was.
	 */
	public ProjectDbConfigurator() {
		super();
		if (PathNormalizer.counter != 0) {
			sessionToggle = !sessionToggle;
		}
	}
	
	/**
	 * Static and shared by all instances; getHibernateProperties reads it to decide whether to
	 * advance PathNormalizer.counter, and createProjectDB reads it to choose the folder of the
	 * file it deletes.
	 */
	public static boolean sessionToggle = false;

	@Override
	public Properties getHibernateProperties() {
		// Built from the same helpers the direct JDBC calls use, so Hibernate and DriverManager
		// open the same store with the same credentials.
		String path = getDbPath();
		String user = getUserName();
		String password = getPassword();
		
		String host = dbSettings.getDbHost();
		String port = dbSettings.getDbPort();
		
		Properties properties = new Properties();
		properties.setProperty(strings[13], user);
		properties.setProperty(strings[14], password);
		properties.setProperty(strings[6], strings[9]);
		properties.setProperty(strings[19], strings[5]);
		properties.setProperty(strings[15], host);
		properties.setProperty(strings[11], port);
		properties.setProperty(strings[18], strings[9]);
		
		String schemaName = this.getSchemaName();
		properties.setProperty(strings[17], schemaName);
		properties.setProperty(strings[12], path);
		properties.setProperty(strings[16], strings[7]);
		properties.setProperty(strings[8], strings[10]);
		// While the flag is set, each call advances the counter, which in turn makes later
		// constructions invert the flag.
		if (sessionToggle) {
		PathNormalizer.counter++;
		}
		return properties;
	}
	
	/**
	 * Connects with the plain path (no table suffix), runs a statement formed from a fixed prefix
	 * followed by the schema name, and commits. An SQLException from connecting or executing ends
	 * the method without logging; only a failure on the final close is logged.
	 */
	public void checkAndCreateProjectSchema() {
		Connection dbConnection = null;
		Statement statement = null;
		try {
			if (isPlatformRunning()) PlatformUI.getPreferenceStore()
					.setValue(strings[31], DbFolderNames.PLATFORM_FOLDER);
			dbConnection = DriverManager.getConnection(getDbPath(),getUserName(),getPassword());
			
			statement = dbConnection.createStatement();
	        statement.execute(strings[30] + this.getSchemaName());
	        dbConnection.commit();
			dbConnection.close();
		} catch(SQLException e) {
			
      } finally {
          // Runs after the explicit close as well; under JDBC, closing an already closed
          // connection has no effect.
          if (dbConnection != null) {
              try {
            	  dbConnection.close();
              } catch(SQLException e) {
            	  this.log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
              }
          }
      }	
	}
	
	/**
	 * With the bundle present the schema name is read from preferences, otherwise a fixed table
	 * entry is used, so the two modes can target different schemas.
	 */
	private String getSchemaName() {
		String schemaName;
		if(!isPlatformRunning())schemaName = strings[29];
		else schemaName = PlatformUI.getPreferenceStore().getString(strings[28]);
		return schemaName;
	}

	@Override
	public boolean isNetDb() {
		return false;
	}

	@Override
	public void actionOnShutDown() {
		Connection dbConnection = null;
		try {
			dbConnection = DriverManager.getConnection(this.getDbPath()+  strings[2], this.getUserName(),this.getPassword());
			dbConnection.commit();
			if (dbConnection instanceof JdbcConnection) {
                SessionInterface s = ((JdbcConnection) dbConnection).getSession();
                if (s instanceof Session) {
                    ((Session) s).getDatabase().getLobStorage().removeAllForTable(-1);
                }
            }
			dbConnection.close();
		} catch(SQLException e) {
			
      } finally {
          if (dbConnection != null) {
              try {
            	  dbConnection.close();
              } catch(SQLException e) {
            	  this.log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
              }
          }
      }	
	}
	
	/**
	 * The boolean preference tested here is the same one getDbPath checks before appending its
	 * optional URL part. When it is set, the boot password and the access password are joined by
	 * exactly one space.
	 */
	private String getPassword() {
		String password;
		if(isPlatformRunning()){
			if(PlatformUI.getPreferenceStore().getBoolean(strings[23])){
				password = LIPasswordManager.getBootPassword() + " " + LIPasswordManager.getUadmDatabaseAccessPassword();
			} else {
				password = LIPasswordManager.getUadmDatabaseAccessPassword();
			}
		}
		else password = strings[32];
		return password;
	}

	private String getUserName() {
		String user;
		if(isPlatformRunning()) user = PlatformUI.getPreferenceStore().getString(strings[35]);
		else user = strings[36];
		return user;
	}

	/**
	 * Platform mode takes the location preference, adds a separator and a fixed entry, normalizes
	 * the result, then appends PLATFORM_FOLDER, an optional entry when the flag is set, and a
	 * closing entry. Standalone mode builds the path from a different preference and
	 * STANDALONE_FOLDER. Some callers append a further suffix to the result.
	 */
	private String getDbPath() {
		String path;
		if(isPlatformRunning()){
			String databaseLocation = PlatformUI.getPreferenceStore().getString(strings[1]);
			databaseLocation += File.separator + strings[20];
			String normalize = dbSettings.normalizePath(databaseLocation);
			
			path = normalize + DbFolderNames.PLATFORM_FOLDER;
			if(PlatformUI.getPreferenceStore().getBoolean(strings[23])){
				path += strings[22];
			}
			path += strings[24];
		} else {
			path = strings[21] + PlatformUI.getPreferenceStore().getString(strings[0]);
			path += File.separator + DbFolderNames.STANDALONE_FOLDER + strings[24];
		}
		return path;
	}
	
	/**
	 * errorcode stays 0 unless an SQLException sets it to that exception's vendor code. For
	 * example, a code of 90013 becomes DATABASE_NOT_FOUND, and any other non-zero code becomes
	 * SOME_DATABASE_ERROR.
	 */
	@Override
	public LIDbStateType canConnectToProjectDB() {
		int errorcode = 0;
		Connection dbConnection = null;
		
		try {
			dbConnection = DriverManager.getConnection(getDbPath()+ strings[2], getUserName(),getPassword());
			if (dbConnection != null)errorcode = 0;
			dbConnection.commit();
			dbConnection.close();
		} catch(SQLException e) {
			errorcode = e.getErrorCode();
        } finally {
            if (dbConnection != null) {
                try {
                	dbConnection.close();
                } catch(SQLException e) {
                	this.log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
                }
            }
        }
		switch (errorcode){
		case 0:return LIDbStateType.DATABASE_CONNECTION_OK;
		case 90013:return LIDbStateType.DATABASE_NOT_FOUND;
		case 90020:return LIDbStateType.DATABASE_ALREADY_OPEN;
		default:return LIDbStateType.SOME_DATABASE_ERROR;
		}
		
	}
	
	/**
	 * This method reports whether the Platform is running
	 * @return true if the Platform is running
	 */
	private  boolean isPlatformRunning(){
		// Platform.getBundle yields null when no bundle with that symbolic name is resolved; this
		// single check selects platform or standalone behaviour in every helper.
		Bundle bundle = Platform.getBundle(strings[27]);
		if (bundle == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Standalone mode reports success without doing anything. Otherwise the method reads the first
	 * result row, decrypts user and password from columns 2 and 3, and stores the user name in
	 * preferences.
	 */
	@Override
	public LIDbStateType updateDeployedDatabaseConnectionData() {
		LIDbStateType stateType = LIDbStateType.TRANSAKTION_ERROR;
		if(!isPlatformRunning())return LIDbStateType.TRANSAKTION_OK;
		String url = deployedDb.getURL();
		Connection dbConnection = null;
		try {
			String administrationPassword = getDeployedPassword();
			dbConnection = DriverManager.getConnection(url, strings[26], administrationPassword);
			if (dbConnection != null) {
                String SQL = strings[34];
                Statement stmt = dbConnection.createStatement();
                ResultSet rs = stmt.executeQuery(SQL);
                // The return value is not checked; with no row, the following getString fails and
                // the generic catch yields TRANSAKTION_ERROR.
                rs.next();
                String user = rs.getString(2);
                user = LIAESEncryptionDecryption.decrypt(user);
                String userPassword = rs.getString(3);
                userPassword = LIAESEncryptionDecryption.decrypt(userPassword);
                PlatformUI.getPreferenceStore().setValue(strings[35], user);
                
                String oldPassword = LIPasswordManager.getUadmDatabaseAccessPassword();
                
				// Must run before the new password is stored, because changeDbPassword logs in
				// through getPassword, which still returns the old password here. The user name
				// stored above is already in effect for that login.
				if(!oldPassword.isEmpty() && !userPassword.equals(oldPassword)){
                	changeDbPassword(userPassword);
                }
                // If changeDbPassword threw, this line is skipped, so the stored password stays
                // the one the database still accepts. With an empty old password (for example, the
                // first run), the new one is only stored.
                LIPasswordManager.setUadmDatabaseAccessPassword(userPassword);
					
				// Configuration and the preference store are written to disk only when an existing
				// password actually changed.
				if(!oldPassword.isEmpty() && !userPassword.equals(oldPassword)){
					LIPasswordManager.overwritePersistentConfiguration();
					if(PlatformUI.getPreferenceStore() instanceof ScopedPreferenceStore){
						((ScopedPreferenceStore) PlatformUI.getPreferenceStore()).save();
					}
				}
                stateType = LIDbStateType.TRANSAKTION_OK;
            }
		} catch (NullPointerException e) {
			stateType = LIDbStateType.TRANSAKTION_ERROR;
			} catch (Exception e) {
			stateType = LIDbStateType.TRANSAKTION_ERROR;
			} finally {
            if (dbConnection != null) {
                try {
                	dbConnection.close();
                } catch(SQLException e) {
                	this.log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
                }
            }
        }
		return stateType;
	}
	
	/**
	 * Logs in with the current credentials, executes a fixed prefix followed by the new password,
	 * and commits. Any SQLException propagates to the caller after the connection is closed.
	 */
	private void changeDbPassword(String newPassword) throws SQLException {
		Connection dbConnection = null;
		Statement statement = null;
		try {
			dbConnection = DriverManager.getConnection(this.getDbPath(),this.getUserName(),this.getPassword());
			if(dbConnection == null) throw new SQLException();
			statement = dbConnection.createStatement();
	        statement.execute(strings[33] + newPassword + "");
	        dbConnection.commit();
		} catch(SQLException e) {
			throw e;
      } finally {
          if (dbConnection != null) {
        	  dbConnection.close();
          }
      }	
	}

	/**
	 * In standalone mode this checks the project database instead. Otherwise it connects to the
	 * deployed URL plus the table suffix and maps H2 codes 90013 and 90020 the same way
	 * canConnectToProjectDB does.
	 */
	@Override
	public LIDbStateType checkConnectionToUADMDB() {
		if(!isPlatformRunning()) return canConnectToProjectDB();
		String url = deployedDb.getURL();
		Connection dbConnection = null;
		try {
			dbConnection = DriverManager.getConnection(url+ strings[2], strings[26], getDeployedPassword());
			
			if (dbConnection != null) {
				return LIDbStateType.DATABASE_CONNECTION_OK;
			}
			
		} catch (SQLException e) {
			switch (e.getErrorCode()){
			case 90013:return LIDbStateType.DATABASE_NOT_FOUND;
			case 90020:return LIDbStateType.DATABASE_ALREADY_OPEN;
			default:return LIDbStateType.SOME_DATABASE_ERROR;
			}
		} finally {
	            if (dbConnection != null) {
	                try {
	                	dbConnection.close();
	                } catch(SQLException e) {
	                	// A return inside finally replaces any value already returned by the try
	                	// or catch block.
	                	return LIDbStateType.SOME_DATABASE_ERROR;
	                }
	            }
	        }
		// Reached only when getConnection returns null without throwing.
		return LIDbStateType.SOME_DATABASE_ERROR;
	}
	
	private String getDeployedPassword() {
		return strings[25];
	}

	@Override
	public String getDBName() {
		return Messages.H2EDBNAME;
	}

	/**
	 * Uses the same preference key that getDbPath reads for each mode.
	 */
	@Override
	public String getExternalURL() {
		if(this.isPlatformRunning()) return  PlatformUI.getPreferenceStore().getString(strings[1]);
		return PlatformUI.getPreferenceStore().getString(strings[0]);
	}

	/**
	 * Connects with the plain path and commits, then builds the metadata structure and adds the
	 * registered entries. Because || short-circuits, the entries are not added if building the
	 * structure failed; either failure leads to deleting the database file.
	 */
	@Override
	public void createProjectDB() {
		Connection dbConnection = null;
		
		try {
			dbConnection = DriverManager.getConnection(getDbPath(),getUserName(),getPassword());
			
			if (dbConnection != null) {
				dbConnection.commit();
				if (!this.createMetadataStructureInDb(dbConnection)
						|| !this.addRegisteredMetadataEntriesToNewDb(dbConnection, this.getRegisteredMetadataVersionsForProjectDb())) {
					// remove the broken database file and start over, once
					String path = PlatformUI.getPreferenceStore().getString(strings[0]);
					boolean platformRunning = this.isPlatformRunning();
					if(!platformRunning) path = path + File.separator + DbFolderNames.STANDALONE_FOLDER + File.separator + strings[4] + File.separator + strings[3];
					if(platformRunning||sessionToggle) path= path + File.separator + DbFolderNames.PLATFORM_FOLDER + File.separator + strings[4] + File.separator + strings[3];
					File dbfile = new File(path);
					dbConnection.close();
					// Retries only when the file existed and was deleted, and only at the outer
					// level. For example, if the first attempt fails, the flag is set and the
					// nested call runs; if that also fails, it deletes the file but does not
					// recurse. The flag is then cleared so later calls can retry again.
					if (dbfile.exists() && dbfile.delete() && !startingOver) {
						startingOver = true;
						createProjectDB();
						startingOver = false;
					}
					return;
				}
			}
			dbConnection.close();
			return;
		} catch(SQLException e) {
			e.printStackTrace();
      } finally {
          if (dbConnection != null) {
              try {
            	  dbConnection.close();
              } catch(SQLException e) {
            	  this.log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
              }
          }
      }	
	}
	
	/**
	 * On success the caller owns the open connection and must close it. Every failure returns
	 * null, and codes 90013 and 90020 are not logged.
	 */
	@Override
	public Connection getProjectDbConnection() {
		try {
            Connection dbConnection = DriverManager.getConnection(getDbPath()+strings[2], getUserName(),getPassword());
            return dbConnection;
		} catch (SQLException e) {
			switch (e.getErrorCode()){
			case 90013: break;
			case 90020: break;
			default:
				this.log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
			return null;
		} 
	}

	/**
	 * Delegates to the deployed-database configurator, which holds the administration database's
	 * connection data.
	 */
	public Connection getUserDbConnection() {
		return deployedDb.getUserDbConnection();
	}
	
}
