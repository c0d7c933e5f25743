/*
 * Holds one test slot of a protocol sent to the instrument. JAXB binds it to XML through its
 * fields and writes the elements in the order Position, Name, LotID, Shutter, and callers fill it
 * through the setters only.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Blot automat Test (sent to the instrument)
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Test", propOrder = { "position", "name", "lotID", "shutter" })
public class Test {

	// A primitive short, so it is never absent: if it is never set it is written as 0.
	@XmlElement(name = "Position")
	protected short position;
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "LotID")
	protected String lotID;
	@XmlElement(name = "Shutter")
	protected Shutter shutter;

	public void setPosition(short value) {
		this.position = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setLotID(String value) {
		this.lotID = value;
	}

	public void setShutter(Shutter value) {
		this.shutter = value;
	}

}
