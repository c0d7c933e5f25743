/*
 * Reads a protocol as the instrument reports it. JAXB fills the fields from the XML, putting the
 * repeated Sample elements into one list, and callers read everything through the getters.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 		Blot automat Protocol (as reported)
 * 
 * <p>
 * Java class for Protocol complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Protocol", propOrder = { "id", "name", "author", "date", "sample" })
public class Protocol {

	@XmlElement(name = "ID", required = true)
	protected String id;
	@XmlElement(name = "Name")
	protected String name;
	@XmlElement(name = "Author")
	protected String author;
	@XmlElement(name = "Date")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar date;
	// Holds one entry per Sample element, in document order; it stays null until unmarshalling or
	// getSample creates it.
	@XmlElement(name = "Sample", required = true)
	protected List<Sample> sample;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public XMLGregorianCalendar getDate() {
		return date;
	}

	// Returns the live list and creates an empty one on the first call, so callers can add samples
	// to it directly and never get null.
	public List<Sample> getSample() {
		if (sample == null) {
			sample = new ArrayList<Sample>();
		}
		return this.sample;
	}

}
