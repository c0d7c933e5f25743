/*
 * One Sample element, holding an ID, an IsControl flag and a repeated Test list, marshalled in
 * that order. IsControl is a primitive, so it is always written, as false unless it was set.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Blot automat Sample (sent to the instrument)
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Sample", propOrder = { "id", "isControl", "test" })
public class Sample {

	@XmlElement(name = "ID", required = true)
	protected String id;
	@XmlElement(name = "IsControl")
	protected boolean isControl;
	@XmlElement(name = "Test", required = true)
	protected List<Test> test;

	public void setID(String value) {
		this.id = value;
	}

	public void setIsControl(boolean value) {
		this.isControl = value;
	}

	// Creates the list on first access and returns the live list; tests are added to it directly.
	public List<Test> getTest() {
		if (test == null) {
			test = new ArrayList<Test>();
		}
		return this.test;
	}

}
