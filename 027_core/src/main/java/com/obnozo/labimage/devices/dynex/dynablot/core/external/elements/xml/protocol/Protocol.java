/*
 * JAXB root element Protocol, bound field by field: ID, Name, Author, Date as xsd:dateTime, and a
 * repeated Sample list, marshalled in that order. The scalar fields have setters but no getters.
 * Samples are added through the list that getSample returns.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 		Blot automat Protocol (sent to the instrument)
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "name", "author", "date", "sample" })
@XmlRootElement(name = "Protocol")
public class Protocol {

	// ID is required by the schema, so it should be set before marshalling.
	@XmlElement(name = "ID", required = true)
	protected String id;
	@XmlElement(name = "Name")
	protected String name;
	@XmlElement(name = "Author")
	protected String author;
	@XmlElement(name = "Date")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar date;
	@XmlElement(name = "Sample", required = true)
	protected List<Sample> sample;

	public void setID(String value) {
		this.id = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setAuthor(String value) {
		this.author = value;
	}

	public void setDate(XMLGregorianCalendar value) {
		this.date = value;
	}

	// Creates the list on first access and returns the live list, so samples are added through it;
	// an empty list writes no Sample elements.
	public List<Sample> getSample() {
		if (sample == null) {
			sample = new ArrayList<Sample>();
		}
		return this.sample;
	}

}
