/*
 * A Shutter element holding a sequence of integer value elements in list order. getValue creates
 * the list on first call and returns the live list for filling.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Blot automat Shutter values (sent to the instrument)
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Shutter", propOrder = { "value" })
public class Shutter {

	@XmlElement(required = true)
	protected List<BigInteger> value;

	public List<BigInteger> getValue() {
		if (value == null) {
			value = new ArrayList<BigInteger>();
		}
		return this.value;
	}

}
