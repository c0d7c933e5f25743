/*
 * Configures and initializes the Hibernate datastore named by stringTable[1]. It registers a
 * LabImageResourceFactory under stringTable[0] as both a protocol and a file extension, and passes
 * the properties from LIProjectDBConfigurator to the store. It also registers
 * NotationFieldNameHandler as the extension for EListPropertyHandler before calling initialize.
 */
package com.obnozo.labimage.core.db.datastore;

import com.obnozo.labimage.core.db.external.configurator.LIProjectDBConfigurator;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.logging.external.LILog;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.teneo.hibernate.HbDataStore;
import org.eclipse.emf.teneo.hibernate.mapping.property.EListPropertyHandler;

public class HibernatePersistenceUtility extends LIAbstractPersistenceUtility {

	private final static String[] stringTable;	

	@Override
	public String getDatastoreName() {
		return stringTable[1];
	}
	
	@Override
	public void postInitialization(){
		boolean set = DataStoreRegistry.saveCount != 0;
		// SMTP logging is switched off while the store initializes and switched back on after
		// initialize returns.
		LILog.enableSmtpLogger(false);
		
		Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
		reg.getProtocolToFactoryMap().put(stringTable[0], new LabImageResourceFactory());
		reg.getExtensionToFactoryMap().put(stringTable[0], new LabImageResourceFactory());		
	
		HbDataStore hbDataStore = getHbDataStore();
		hbDataStore.setDataStoreProperties(LIProjectDBConfigurator.getInstance().getProperties());
		hbDataStore.getExtensionManager().registerExtension(EListPropertyHandler.class.getName(), NotationFieldNameHandler.class.getName());
		hbDataStore.initialize();
		LILog.enableSmtpLogger(true);
		if(set)AbstractHibernateAccess.toggleFlag = !AbstractHibernateAccess.toggleFlag;
	}

	static {		
		String[] strings = new String[2];
		int stringsCounter = 0;
		String s;
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		s = "";
		strings[stringsCounter++] = decrypt(s);
		
		stringTable = strings;
	}
	// XOR with a five-character key
	private static String decrypt(String string) {
		char[] cs = string.toCharArray();
		int i = 0;
		while (i < cs.length) {
			cs[i] ^= i%5==0?0x16:i%5==1?0x56:i%5==2?0x1D:i%5==3?0x03:0x1C;
			i++;
		}
		String decrypted = new String(cs).intern();		
		return decrypted;
	}
}
