package com.obnozo.labimage.core.logging.external;

import com.obnozo.labimage.core.logging.LoggerWrapper;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logger implementation for Labimaging.
 * 
 */
public class LILog extends LoggerWrapper {

	public static int glpToggle;
	
	/**
	 * Sets the current module.
	 *
	 * @param currentModule the new current module
	 */
	public static void setCurrentModule(String currentModule) {
		LoggerWrapper.setPluginName(currentModule);
	}
	
	/**
	 * Gets the project id.
	 *
	 * @return the project id
	 */
	public static long getProjectId() {
		return LoggerWrapper.getProjectId2();
	}
	
	/**
	 * Gets the root logger.
	 *
	 * @return the root logger
	 */
	@Override
	public Logger getRootLogger() {
		return super.getRootLogger();
	}
	
	/**
	 * Warn class.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void warnClass(String className, String message) {
		super.warnClass(className, message);
	}
	
	/**
	 * Warn class.
	 *
	 * @param className the class name
	 * @param e the e
	 * @param message the message
	 */
	@Override
	public void warnClass(String className, Throwable e, String message) {
		super.warnClass(className, e, message);
	}
	
	
	/**
	 * Error class.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void errorClass(String className, String message) {
		super.errorClass(className, message);
	}
	
	/**
	 * Error class.
	 *
	 * @param className the class name
	 * @param e the e
	 * @param message the message
	 */
	@Override
	public void errorClass(String className, Throwable e, String message) {
		super.errorClass(className, e, message);
	}

	/**
	 * Instantiates a new LILog.
	 * 
	 * @param clazz
	 *            the class
	 */
	public LILog(Class clazz) {
		super(clazz);
	}

	/**
	 * Instantiates a new LILog.
	 * 
	 * @param clazz
	 *            the class
	 * @param level
	 *            the level
	 */
	public LILog(Class clazz, Level level) {
		super(clazz, level);
	}

	/**
	 * Instantiates a new LILog.
	 * 
	 * @param name
	 *            the name
	 * @param level
	 *            the level
	 */
	public LILog(String name, Level level) {
		super(name, level);
	}

	/**
	 * Instantiates a new LILog.
	 * 
	 * @param name
	 *            the name
	 */
	public LILog(String name) {
		super(name);
	}
	
	/**
	 * Inits the logger.
	 *
	 * @param propertyFile the property file
	 */
	public static void initLogger(String propertyFile) {
		LoggerWrapper.configure(propertyFile);
	}

	/**
	 * Gets the logger.
	 * 
	 * @return the logger
	 */
	@Override
	public Logger getLogger() {
		return super.getLogger();
	}

	/**
	 * Sets the project id.
	 * 
	 * @param projectId
	 *            the new project id
	 */
	public static void setProjectId(long projectId) {
		LoggerWrapper.setProjectId2(projectId);
	}

	/**
	 * Gets the schema id.
	 * 
	 * @return the schema id
	 */
	public static int getSchemaId() {
		return LoggerWrapper.getProjectType();
	}

	/**
	 * Sets the schema id.
	 * 
	 * @param schemaId
	 *            the new schema id
	 */
	public static void setSchemaId(int schemaId) {
		LoggerWrapper.setProjectType(schemaId);
	}
	
	/**
	 * Debug.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void debug(String className, String message, Throwable throwable) {
		super.debug(className, message, throwable);
	}
	
	/**
	 * Debug.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void debug(String className, String message) {
		super.debug(className, message);
	}
	
	/**
	 * Debug.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void debug(String className, String[] message, Throwable throwable) {
		super.debug(className, message, throwable);
	}
	
	/**
	 * Debug.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void debug(String className, String[] message) {
		super.debug(className, message);
	}
	
	/**
	 * Debug.
	 *
	 * @param className the class name
	 * @param throwable the throwable
	 */
	@Override
	public void debug(String className, Throwable throwable) {
		super.debug(className, throwable);
	}
	
	/**
	 * Debug.
	 *
	 * @param className the class name
	 */
	@Override
	public void debug(String className) {
		super.debug(className);
	}
	
	/**
	 * Error.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void error(String className, String message, Throwable throwable) {
		super.error(className, message, throwable);
	}
	
	/**
	 * Error.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void error(String className, String message) {
		super.error(className, message);
	}
	
	/**
	 * Error.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void error(String className, String[] message, Throwable throwable) {
		super.error(className, message, throwable);
	}
	
	/**
	 * Error.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void error(String className, String[] message) {
		super.error(className, message);
	}
	
	/**
	 * Error.
	 *
	 * @param className the class name
	 * @param throwable the throwable
	 */
	@Override
	public void error(String className, Throwable throwable) {
		super.error(className, throwable);
	}
	
	/**
	 * Error.
	 *
	 * @param className the class name
	 */
	@Override
	public void error(String className) {
		super.error(className);
	}
	
	/**
	 * Fatal.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void fatal(String className, String message, Throwable throwable) {
		super.fatal(className, message, throwable);
	}
	
	/**
	 * Fatal.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void fatal(String className, String message) {
		super.fatal(className, message);
	}
	
	/**
	 * Fatal.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void fatal(String className, String[] message, Throwable throwable) {
		super.fatal(className, message, throwable);
	}
	
	/**
	 * Fatal.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void fatal(String className, String[] message) {
		super.fatal(className, message);
	}
	
	/**
	 * Fatal.
	 *
	 * @param className the class name
	 * @param throwable the throwable
	 */
	@Override
	public void fatal(String className, Throwable throwable) {
		super.fatal(className, throwable);
	}
	
	/**
	 * Fatal.
	 *
	 * @param className the class name
	 */
	@Override
	public void fatal(String className) {
		super.fatal(className);
	}
	
	/**
	 * GLP action.
	 *
	 * @param gxpType the gxp type
	 * @param connectorId the connector id
	 * @param element the element
	 * @param message the message
	 * @param parameter the parameter
	 */
	@Override
	public void glpAction(int gxpType, String connectorId, String element, String message, String... parameter) {
		
		int toggle = LILog.glpToggle;
		
		super.glpAction(gxpType, connectorId, element, message, parameter);
		
		if(toggle != 0) {
			LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
		}
	}
	
	/**
	 * GLP action.
	 *
	 * @param logObject the log object
	 */
	@Override
	public void glpAction(LIGlpObject logObject) {
		super.glpAction(logObject);
	}
	
	/**
	 * GLP create project.
	 *
	 * @param projectType the project type
	 * @param parameters the parameters
	 */
	@Override
	public void glpCreateProject(String projectType, String[] parameters) {
		super.glpCreateProject(projectType, parameters);
	}
	
	/**
	 * GLP delete project.
	 *
	 * @param projectType the project type
	 * @param parameters the parameters
	 */
	@Override
	public void glpDeleteProject(String projectType, String[] parameters) {
		super.glpDeleteProject(projectType, parameters);
	}
	
	/**
	 * Info.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void info(String className, String message, Throwable throwable) {
		super.info(className, message, throwable);
	}
	
	/**
	 * Info.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void info(String className, String message) {
		super.info(className, message);
	}
	
	/**
	 * Info.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void info(String className, String[] message, Throwable throwable) {
		super.info(className, message, throwable);
	}
	
	/**
	 * Info.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void info(String className, String[] message) {
		super.info(className, message);
	}
	
	/**
	 * Info.
	 *
	 * @param className the class name
	 * @param throwable the throwable
	 */
	@Override
	public void info(String className, Throwable throwable) {
		super.info(className, throwable);
	}
	
	/**
	 * Info.
	 *
	 * @param className the class name
	 */
	@Override
	public void info(String className) {
		super.info(className);
	}
	
	/**
	 * Log object.
	 *
	 * @param gxpLogObject the gxp log object
	 */
	@Override
	public void logObject(Object gxpLogObject) {
		super.logObject(gxpLogObject);
	}
	
	/**
	 * Trace.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void trace(String className, String message, Throwable throwable) {
		super.trace(className, message, throwable);
	}
	
	/**
	 * Trace.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void trace(String className, String message) {
		super.trace(className, message);
	}
	
	/**
	 * Trace.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void trace(String className, String[] message, Throwable throwable) {
		super.trace(className, message, throwable);
	}
	
	/**
	 * Trace.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void trace(String className, String[] message) {
		super.trace(className, message);
	}
	
	/**
	 * Trace.
	 *
	 * @param className the class name
	 * @param throwable the throwable
	 */
	@Override
	public void trace(String className, Throwable throwable) {
		super.trace(className, throwable);
	}
	
	/**
	 * Trace.
	 *
	 * @param className the class name
	 */
	@Override
	public void trace(String className) {
		super.trace(className);
	}
	
	/**
	 * Warn.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void warn(String className, String message, Throwable throwable) {
		super.warn(className, message, throwable);
	}
	
	/**
	 * Warn.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void warn(String className, String message) {
		super.warn(className, message);
	}
	
	/**
	 * Warn.
	 *
	 * @param className the class name
	 * @param message the message
	 * @param throwable the throwable
	 */
	@Override
	public void warn(String className, String[] message, Throwable throwable) {
		super.warn(className, message, throwable);
	}
	
	/**
	 * Warn.
	 *
	 * @param className the class name
	 * @param message the message
	 */
	@Override
	public void warn(String className, String[] message) {
		super.warn(className, message);
	}
	
	/**
	 * Warn.
	 *
	 * @param className the class name
	 * @param throwable the throwable
	 */
	@Override
	public void warn(String className, Throwable throwable) {
		super.warn(className, throwable);
	}
	
	/**
	 * Warn.
	 *
	 * @param className the class name
	 */
	@Override
	public void warn(String className) {
		super.warn(className);
	}
	
	/**
	 * Enables the smtp logger.
	 *
	 * @param enable whether the smtp logger is enabled
	 */
	public static void enableSmtpLogger(boolean enable) {
		LoggerWrapper.setTraceEnabled(enable);
	}
	
	/**
	 * Trace pre GLP logs.
	 */
	@Override
	public void tracePreGlpLogs() {
		super.tracePreGlpLogs();
	}
	
	/**
	 * Adds the pre GLP log.
	 *
	 * @param logEntry the log entry
	 */
	@Override
	public void addPreGlpLog(LIGlpObject logEntry) {
		super.addPreGlpLog(logEntry);
	}
	
	/**
	 * Reset pre GLP logs.
	 */
	@Override
	public void resetPreGlpLogs() {
		super.resetPreGlpLogs();
	}
}
