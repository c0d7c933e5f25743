package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Blot automat Processed Protocols
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "processedProtocol" })
@XmlRootElement(name = "ProcessedProtocols")
public class ProcessedProtocols {

	@XmlElement(name = "ProcessedProtocol", required = true)
	protected List<ProcessedProtocol> processedProtocol;

	/**
	 * Gets the value of the processedProtocol property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the processedProtocol property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProcessedProtocol().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProcessedProtocol }
	 * 
	 * 
	 */
	public List<ProcessedProtocol> getProcessedProtocol() {
		if (processedProtocol == null) {
			processedProtocol = new ArrayList<ProcessedProtocol>();
		}
		return this.processedProtocol;
	}

}
