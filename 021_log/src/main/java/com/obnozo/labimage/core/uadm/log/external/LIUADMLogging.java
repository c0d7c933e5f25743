package com.obnozo.labimage.core.uadm.log.external;

import com.obnozo.labimage.core.uadm.log.UadmLogger;

/**
 * Provides the external access to the uadm logging.
 */
public class LIUADMLogging extends UadmLogger
{
		
		/**
		 * Singleton reference
		 */
		private static LIUADMLogging liUADLogging = null;
		public static int loggerEnabled = 0;
	     
	    /**
	     * Standard private constructor.
	     */
	    private LIUADMLogging()
	    {
	        super();
	    }
	    
	    /**
	     * Standard static factory method.
	     * 
	     * <p><strong>Attention:</strong> returns the singleton instance</p>
	     * 
	     * @return the standard UADMLogging
	     */
	    public static LIUADMLogging getInstance()
	    {
	        if (LIUADMLogging.liUADLogging == null)
	        {
	        	LIUADMLogging.liUADLogging = new LIUADMLogging();
	        }
	        return LIUADMLogging.liUADLogging;
	    }   
	    
	    /**
	     * Enables the logger.
	     *
	     * @param enable whether the logger is enabled
	     */
	    public void enableUADMLogger(boolean enable)
	    {
	    		super.enableUADMLogger(enable);
	    }
	    
			/**
			 * Delivers the LabImage UADM model change event object 
			 * 
			 * @param button the button
			 * @param model the model object
			 * @param the field
			 */
	    public void change(int button, Object model, Object field)
	    {
	    		super.change(button, model, field);
	    }

			/**
			 * Delivers the LabImage UADM model create event object  
			 * 
		 	 * @param model the model object
			 */
	    public void create(Object model)
	    {
	    		super.create(model);
	    }

			/**
			 * Delivers the LabImage UADM model delete event object  
			 * 
			 * @param model the model object
			 * @param the number of deleted items
			 */
	    public void delete(Object model, Object deletedItems)
	    {
	    		super.delete(model, deletedItems);
	    }

			/**
			 * Saves the uadm cache
			 */
	    public void saveUADMCache()
	    {
	    		super.saveUADMCache();
	    }

			/**
			 * Sets the user as not logged in anymore, logs him out 
			 * 
			 * @param host the host name
			 * @param account the user account
			 */
	    public void logout(String host, String account)
	    {
	    		super.logout(host, account);
	    }

			/**
			 * Returns the current uadm user
			 * 
			 * @return the uadm user
			 */
	    public String getCurrentUadmUser()
	    {
	    		return super.getCurrentUadmUser();
	    }

			/**
			 * Sets the current uadm user.
			 * 
			 * @param the uadm user
			 */
	    public void setCurrentUadmUser(String currentUadmUser)
	    {
	    		super.setCurrentUadmUser(currentUadmUser);
	    }

			/**
			 * Sets the Admin action
			 * 
			 * @param the admin action event
			 */
	    public void logAdminActions(String adminActions)
	    {
	    		super.logAdminActions(adminActions);
	    }

			/**
			 * Returns the uadm user's full name
			 * 
			 * @return the uadm user
			 */
	    public String getCurrentUadmUserFullName() {
	        return super.getCurrentUadmUserFullName();
	    }

			/**
			 * Sets the current uadm user's full name.
			 * 
			 * @param the uadm user full name
			 */
	    public void setCurrentUadmUserFullName(String currentUadmUserFullName) {
	        super.setCurrentUadmUserFullName(currentUadmUserFullName); 
	    }

			/**
			 * Sets the logger's entry text.
			 * 
			 * @param the logger's text
			 */
	    public void logEntry(String logstring)
	    {
	    		super.logEntry(logstring);
	    }
}
