package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:cz:dynex:devices:schemas:BlotAutomatProcessedProtocols:v1}ProcessedProtocols"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "processedProtocols" })
@XmlRootElement(name = "ProcessedProtocolsReport")
public class ProcessedProtocolsReport {

	@XmlElement(name = "ProcessedProtocols", required = true)
	protected ProcessedProtocols processedProtocols;

	public ProcessedProtocolsReport() {
		super();
	}
	
	/**
	 * Gets the value of the processedProtocols property.
	 * 
	 * @return possible object is {@link ProcessedProtocols }
	 * 
	 */
	public ProcessedProtocols getProcessedProtocols() {
		return processedProtocols;
	}

	/**
	 * Sets the value of the processedProtocols property.
	 * 
	 * @param value
	 *            allowed object is {@link ProcessedProtocols }
	 * 
	 */
	public void setProcessedProtocols(ProcessedProtocols value) {
		this.processedProtocols = value;
	}

}
