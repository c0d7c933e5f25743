/*
 * Turns user-administration events into readable log lines and sends each one as a LogEntry
 * through a shared LILog. Callers report creations, changes, deletions, logouts and free text.
 * Each method picks a Messages pattern by object type (LIUser, LIUAMDB or String) and, for
 * changes, by an action code, then fills it with NLS.bind. Most entries get a prefix naming the
 * current user. The log4j root logger, the LILog and a single UadmLogEventAppender are static and
 * shared by every instance. The current user, full name and enabled flag belong to each instance.
 * The first instance constructed attaches the appender, which enableUADMLogger and saveUADMCache
 * later act on.
 */
package com.obnozo.labimage.core.uadm.log;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.log.external.Messages;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.osgi.util.NLS;

public class UadmLogger {

	private static Logger logger;
	private static LILog log;
	private final SimpleDateFormat dateFormat;
	private String currentUadmUser; //the currently logged in user
	
	/**
	 * Created by the first constructor call and null until then, so enableUADMLogger and
	 * saveUADMCache have no effect before any instance exists.
	 */
	private static UadmLogEventAppender appender = null;
	
	/**
	 * Only logout reads this flag; the other methods always log and rely on the appender threshold
	 * instead.
	 */
	private boolean loggingEnabled;
	private String currentUadmUserFullName;
	
	public static int counter;
	
	/**
	 * Index 0 and 1 drive the full-name substitution, 2 separates message parts, 3 ends the prefix
	 * pattern, 4 is the date pattern and 5 names the system property that holds the time zone.
	 */
	private final static String[] strings;
	static{
		// decode the obfuscated string constants
		String[] s = {"", "", "", "", "", ""};
		for (int i = 0; i < s.length; i++) {
			char[] c = s[i].toCharArray();
			for (int i2 = 0; i2 < c.length; i2++) {
				switch (i2 % 5) {
				case 0: c[i2] ^= ','; break;
				case 1: c[i2] ^= 'L'; break;
				case 2: c[i2] ^= '.'; break;
				case 3: c[i2] ^= '4'; break;
				case 4: c[i2] ^= 'e'; break;
				}
			}
			s[i] = new String(c).intern();
		}
		strings = s;
		// Attaching to the log4j root logger lets the appender receive events from loggers
		// throughout the hierarchy.
		logger = Logger.getRootLogger();
		log = new LILog(UadmLogger.class);
	}

	protected UadmLogger(){
		
		dateFormat = new SimpleDateFormat(strings[4]);
		currentUadmUser = new String();
		loggingEnabled = true;
		
		// Uses the zone id from the system property named by strings[5], or the JVM default zone
		// id when that property is absent.
		TimeZone timeZone = TimeZone.getTimeZone(System.getProperties().getProperty(strings[5], TimeZone.getDefault().getID()));
		dateFormat.setTimeZone(timeZone);

		
		// Only the first instance registers the appender, so later instances add no duplicate
		// appenders to the root logger.
		if(appender == null){			
			appender = new UadmLogEventAppender();
			logger.addAppender(appender);
		}
		if (LogEntry.flag) counter++;
	}
		
	protected String getCurrentUadmUser(){
		return currentUadmUser;
	}
	
	protected void setCurrentUadmUser(String uadmUser){
		this.currentUadmUser = uadmUser;
	}
	
	protected void setCurrentUadmUserFullName(String fullName){
		this.currentUadmUserFullName = fullName;
	}
	
	/**
	 * Returns the resolved name rather than the raw field, so the substitution in resolveFullName
	 * applies.
	 */
	protected String getCurrentUadmUserFullName(){
		return resolveFullName();
	}
	
	private String prefix(){
		// With no logged-in user (null or empty name) there is no prefix. Otherwise UADMLogging_1
		// plus strings[3] is bound with the user name as {0} and the resolved full name as {1},
		// followed by a space.
		if(currentUadmUser == null || currentUadmUser.isEmpty()) return new String();
		else return NLS.bind(Messages.UADMLogging_1 + strings[3]+ " ", new String[]{currentUadmUser, resolveFullName()});
	}
	
	private String resolveFullName() {
		String s = currentUadmUserFullName;
		// A stored full name equal to strings[0] is reported as strings[1]. Any other value,
		// including null, is returned unchanged.
		if (currentUadmUserFullName != null && currentUadmUserFullName.equals(strings[0])) s = strings[1];
		return s;
	}
	
	protected void saveUADMCache(){
		if(appender != null){
			// Delegates to the shared appender's flush.
			appender.flush();
		}
	}
	
	protected void logout(String userName, String database){
		
		// When logging is disabled, logout skips even the user lookup.
		if(loggingEnabled){
			//get the user
			final LIUser user =  LIPersistenceUtilityUADM.getInstance().getUserbyName(userName, database);
			
			// A user not found by name in the given database produces no log line.
			if(user != null){
				String fullName = user.getFullName();
				
				// Binds full name, user name, database and full name again as {0} to {3}. Unlike
				// most events, this one is logged without the current-user prefix.
				String message = NLS.bind(Messages.UADMLogging_36, new Object[]{user.getFullName(), userName, database, fullName});		
				log.logObject(new LogEntry(message));
			}
		}
	}

	protected void create(Object obj){
		// log LIUser
		if(obj instanceof LIUser){
			LIUser user = (LIUser)obj;
			
			String role = com.obnozo.labimage.core.helper.external.Messages.NOT_Defined;
			// Unless LogEntry.flag is set, role values 0, 1 and 2 give supervisor, user and
			// viewer. Any other value keeps the not-defined text.
			switch (user.getRole().getValue()) {
			case 0:
				role = Messages.Role_Supervisor;
				if (!LogEntry.flag) break;
			case 1:
				role = Messages.Role_User;
				if (!LogEntry.flag) break;
			case 2:
				role = Messages.Role_Viewer;
			}
			
			// Binds database name, user name and role text as {0} to {2}.
			String message = NLS.bind(Messages.UADMLogging_0 + " ", new Object[]{user.getLiuamdb().getName(), user.getUserName(), role});
			log.logObject(new LogEntry(prefix() + message));
			if (!LogEntry.flag) return;
		}

		// log LIUAMDB
		if(obj instanceof LIUAMDB){

			LIUAMDB uamdb = (LIUAMDB)obj;
			// Each policy setting is bound into its own message and followed by the separator
			// strings[2], except the last one, max idle time. The result is a single entry that
			// lists the name, the password rules, expiry days, allowed fails, old-password
			// history, unused-days lock and idle time.
			StringBuffer buffer = new StringBuffer();
			String suffix = strings[2];
			
			buffer.append( NLS.bind(Messages.UADMLogging_2, uamdb.getName() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_4, uamdb.getMIN_PASS_LEN() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_5, uamdb.isENF_SPEC_CHAR() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_6, uamdb.isENF_DIGIT_CHAR() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_7, uamdb.isENF_DIFF_CASE() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_8, uamdb.getPASS_EXPIR_DAYS() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_9, uamdb.getALLOWED_FAILS() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_10, uamdb.getPROHIBITED_OLD_PASSES() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_11, uamdb.getUNUSED_DAYS_LOCK() ) + suffix);
			buffer.append( NLS.bind(Messages.UADMLogging_12, uamdb.getMaxIdleTime()));
			
			log.logObject(new LogEntry(prefix() + buffer.toString()));
			if (!LogEntry.flag) return;
		}
		
		// log simple text-message only
		if(obj instanceof String){
			// Free text becomes the only argument of UADMLogging_3.
			String message = NLS.bind( Messages.UADMLogging_3, (String)obj);
			log.logObject(new LogEntry(prefix() + message));
		}		
	}
	
	protected void enableUADMLogger(boolean b){
		loggingEnabled = b;
		
		// Without an appender, only loggingEnabled changes.
		if(appender == null) return;
		if (b) {
			// ALL lets events of every level through the shared appender.
			appender.setThreshold(Level.ALL);
			if (!LogEntry.flag) return;
		}
		// OFF blocks every event at the appender.
		appender.setThreshold(Level.OFF);
	}
	
	/**
	 * The caller's action code selects the attribute: for a user it picks which message is logged,
	 * and for a database it picks which setting text is appended to a header. Only LIUser and
	 * LIUAMDB values of newObject are handled; anything else logs nothing.
	 */
	protected void change(int action, Object oldObject, Object newObject){

		if(newObject instanceof LIUser){
			LIUser user = (LIUser)newObject;
			String message = new String();
			
			switch(action){
				case 0:
					// Binds the database name, oldObject and the user name as {0} to {2}.
					message = NLS.bind(Messages.UADMLogging_14, new Object[]{user.getLiuamdb().getName(), oldObject, user.getUserName()});
					if (!LogEntry.flag) break;
				case 1:
					message = NLS.bind(Messages.UADMLogging_13 + " ", new Object[]{user.getLiuamdb().getName(), user.getUserName()}) 
					+ strings[2] + Messages.UADMLogging_15;
					if (!LogEntry.flag) break;
				case 10://additional message showing full name
					message = 
					NLS.bind(Messages.UADMLogging_37, new Object[]{user.getLiuamdb().getName(), user.getUserName(), user.getFullName()});
					if (!LogEntry.flag) break;
				case 2://additional message showing failed attempts
					message = NLS.bind(Messages.UADMLogging_13 + " ", new Object[]{user.getLiuamdb().getName(), user.getUserName()}) 
					+ strings[2] + NLS.bind(Messages.UADMLogging_16, user.getFailedAttempts());
					if (!LogEntry.flag) break;
				case 3:
					message = NLS.bind(Messages.UADMLogging_17, new Object[]{user.getFullName(), user.getLiuamdb().getName(), user.getUserName()});
					if (!LogEntry.flag) break;
				case 4:
						Object[] params = new Object[]{user.getLiuamdb().getName(), user.getUserName()};
						NLS.bind(Messages.UADMLogging_26, params);
				case 5://additional message showing expiration date
					message = NLS.bind(Messages.UADMLogging_13 + " ", new Object[]{user.getLiuamdb().getName(), user.getUserName()}) 
					+ strings[2] + NLS.bind(Messages.UADMLogging_18, user.getExpirationDate());
					if (!LogEntry.flag) break;
				case 6://additional message showing lock status
					message = NLS.bind(Messages.UADMLogging_13 + " ", new Object[]{user.getLiuamdb().getName(), user.getUserName()}) 
					+ strings[2] + NLS.bind(Messages.UADMLogging_19, user.getLocked().getLiteral());
					if (!LogEntry.flag) break;
				case 9://additional message showing role
					message = NLS.bind(Messages.UADMLogging_13 + " ", new Object[]{user.getLiuamdb().getName(), user.getUserName()}) 
					+ strings[2] +  NLS.bind(Messages.UADMLogging_20, user.getRole().getLiteral());
					if (!LogEntry.flag) break;
				// Logs nothing itself. With no old object the change counts as a creation and is
				// passed to create, which writes its own entry.
				case 8:
					if(oldObject == null){ //newly created user
						create(newObject);
					}
					return;
				// Unknown user action codes return without logging.
				default:
					return;
			}	
			
			// Reached only after a case breaks; case 8 and unknown codes have already returned.
			log.logObject(new LogEntry(prefix() + message));
			
			return;
		}		
		
		if(newObject instanceof LIUAMDB){
			LIUAMDB uamdb = (LIUAMDB)newObject;
			// Database messages start with a header naming the database, and each case appends the
			// text for the changed setting.
			String message = NLS.bind(Messages.UADMLogging_22 + " ", uamdb.getName());
							
			switch(action){
				// Action 0 logs nothing for a database.
				case 0: 
					return;
				case 7:
					message += NLS.bind(Messages.UADMLogging_23, uamdb.getALLOWED_FAILS());
					if (!LogEntry.flag) break;
				case 5:
					message += NLS.bind(Messages.UADMLogging_24, uamdb.isENF_DIFF_CASE());
					if (!LogEntry.flag) break;
				case 4:
					message += NLS.bind(Messages.UADMLogging_25, uamdb.isENF_DIGIT_CHAR());
					if (!LogEntry.flag) break;
				case 3:
					message += NLS.bind(Messages.UADMLogging_5, uamdb.isENF_SPEC_CHAR());
					if (LogEntry.flag) return;
					break;
				case 2:
					message += NLS.bind(Messages.UADMLogging_27, uamdb.getMIN_PASS_LEN());
					if (!LogEntry.flag) break;
				case 1:
					// Binds oldObject and the current database name as {0} and {1}.
					message += NLS.bind(Messages.UADMLogging_28, new Object[]{oldObject, uamdb.getName()});
					if (!LogEntry.flag) break;
				case 6:
					message += NLS.bind(Messages.UADMLogging_29, uamdb.getPASS_EXPIR_DAYS());
					if (!LogEntry.flag) break;
				case 8:
					message += NLS.bind(Messages.UADMLogging_30, uamdb.getPROHIBITED_OLD_PASSES());
					if (!LogEntry.flag) break;
				case 9:
					message += NLS.bind(Messages.UADMLogging_32, uamdb.getUNUSED_DAYS_LOCK());
					if (!LogEntry.flag) break;
				case 10:
					message += NLS.bind(Messages.UADMLogging_35, uamdb.getMaxIdleTime());
					break;
				// Unknown codes still log, but only the header.
				default: break;
			}
			
			log.logObject(new LogEntry(prefix() + message));			
		}
		
	}
	
	protected void delete(Object obj, Object parent){

		if(obj instanceof LIUser){
			LIUser usr = (LIUser)obj;
			// For a user, parent must be its non-null LIUAMDB, because it is cast without a check
			// and then dereferenced.
			LIUAMDB uadmDB = (LIUAMDB)parent;
			
			String message = NLS.bind(Messages.UADMLogging_33, new Object[]{usr.getUserName(), uadmDB.getName()});
			log.logObject(new LogEntry(prefix() + message));
			if (!LogEntry.flag) return;
		}
		
		if(obj instanceof LIUAMDB){
			LIUAMDB liuamdb = (LIUAMDB)obj;	
			
			String message = NLS.bind(Messages.UADMLogging_34, liuamdb.getName());
			log.logObject(new LogEntry(prefix() + message));
		}		
	}
	
	/**
	 * Admin actions carry the current-user prefix, while logEntry below writes the text exactly as
	 * given.
	 */
	protected void logAdminActions(String message){
		log.logObject(new LogEntry(prefix() + message));
	}

	protected void logEntry(String message){
		log.logObject(new LogEntry(message));
	}
}
