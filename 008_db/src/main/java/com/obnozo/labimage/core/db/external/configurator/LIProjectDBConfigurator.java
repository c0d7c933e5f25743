package com.obnozo.labimage.core.db.external.configurator;

import com.obnozo.labimage.core.db.encryption.setup.ProjectDBConfigurator;
import com.obnozo.labimage.core.db.external.LIDbStateType;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Singleton configurator for the project database.
 */
public class LIProjectDBConfigurator extends ProjectDBConfigurator {
	private static LIProjectDBConfigurator instance = new LIProjectDBConfigurator();

		/* (non-Javadoc)
		 * @see ProjectDBConfigurator#ProjectDBConfigurator()
		 */
		private LIProjectDBConfigurator() {
			//SINGLETON
		}
		
		

		/**
		 * Gets the instance.
		 *
		 * @return the instance
		 */
		public static LIProjectDBConfigurator getInstance()
		{
			return instance;
		}    
		
		
		/* (non-Javadoc)
		 * @see ProjectDBConfigurator#computeKey(java.lang.String)
		 */
		@Override
		public String computeKey(String userPwd)
				throws UnsupportedEncodingException {
			return super.computeKey(userPwd);
		}

		/**
		 * Can connect to db with actual user.
		 *
		 * @return the LI db state type
		 */
		@Override
		public LIDbStateType canConnectToProjectDB()
		{
			return super.canConnectToProjectDB();
		}
		

		/**
		 * Creates the project schema.
		 */
		@Override
		protected void checkAndCreateProjectSchema() {
			super.checkAndCreateProjectSchema();
		}

		
	   
	/* (non-Javadoc)
		 * @see ProjectDBConfigurator#initProperties()
		 */
		@Override
		public void initProperties() {
			super.initProperties();
		}



		/**
		 * Gets the properties.
		 *
		 * @return the properties
		 */
		@Override
		public Properties getProperties() {
			return super.getProperties();
		}



		/**
		 * Encrypts the given text.
		 *
		 * @param plainText the plain text
		 * @return the string
		 * @throws UnsupportedEncodingException the unsupported encoding exception
		 */
		public static String cryptText(String plainText) throws UnsupportedEncodingException {
			return ProjectDBConfigurator.packKeyBlocks(plainText);
		}
		
		
	
		/**
		 * Md5.
		 *
		 * @param text the text
		 * @return the string
		 */
		public static String md5(String text){
			return ProjectDBConfigurator.hashToHex(text);
		}

		
		/**
		 * Loads the LIDbProjectDBConfiguratorManager.
		 */
		@Override
		public void loadLIDbProjectDBConfiguratorManager() {
				super.loadLIDbProjectDBConfiguratorManager();
		}

		@Override
		public void restorePersistentConfiguration() {
			super.restorePersistentConfiguration();
		}

		@Override
		public void overwritePersistentConfiguration() {
			super.overwritePersistentConfiguration();
		}


		
}
