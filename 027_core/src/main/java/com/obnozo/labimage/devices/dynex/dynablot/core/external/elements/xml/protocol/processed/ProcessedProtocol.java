/*
 * Reads back a protocol that the instrument reports as processed. JAXB fills the fields from the
 * XML elements ID, ExternalID, Name and ProcessingDate, and callers only read them through the
 * getters.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 		Blot automat Processed Protocol
 * 
 * <p>
 * Java class for ProcessedProtocol complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessedProtocol", propOrder = { "id", "externalID", "name", "processingDate" })
public class ProcessedProtocol {

	// Static, so one flag is shared by every instance; @XmlTransient keeps it out of the XML
	// mapping.
	@XmlTransient
	public static boolean active;

	@XmlElement(name = "ID", required = true)
	protected String id;
	@XmlElement(name = "ExternalID")
	protected String externalID;
	@XmlElement(name = "Name")
	protected String name;
	// Mapped to xs:dateTime, so the value keeps its time of day and any time-zone offset given in
	// the XML.
	@XmlElement(name = "ProcessingDate", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar processingDate;

	public String getID() {
		return id;
	}

	public String getExternalID() {
		return externalID;
	}

	public String getName() {
		return name;
	}

	public XMLGregorianCalendar getProcessingDate() {
		return processingDate;
	}

}
