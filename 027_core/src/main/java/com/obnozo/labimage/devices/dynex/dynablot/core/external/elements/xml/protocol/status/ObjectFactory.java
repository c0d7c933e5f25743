package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in xsd - default binding.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * 
	 * com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ProtocolStatusReport }
	 * 
	 */
	public ProtocolStatusReport createProtocolStatusReport() {
		// JAXB uses this registry to build instances for the package. Each call returns a new
		// report with every field null.
		return new ProtocolStatusReport();
	}

}
