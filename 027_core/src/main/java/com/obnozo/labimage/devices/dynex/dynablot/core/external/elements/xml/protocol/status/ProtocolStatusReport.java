package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DeviceID" type="{http://www.w3.org/2001/XMLSchema}normalizedString" minOccurs="0"/>
 *         &lt;element name="ProtocolID" type="{http://www.w3.org/2001/XMLSchema}normalizedString"/>
 *         &lt;element name="ProtocolStatus" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FinishTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="ErrorDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "deviceID", "protocolID", "protocolStatus",
		"finishTime", "errorDescription" })
@XmlRootElement(name = "ProtocolStatusReport")
public class ProtocolStatusReport {
	// Each field name must match its propOrder entry, or creating the JAXB context fails.
	// Whitespace in DeviceID is collapsed when reading.
	@XmlElement(name = "DeviceID")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String deviceID;
	// Required only shapes the schema. Without schema validation, a missing ProtocolID unmarshals
	// as null.
	@XmlElement(name = "ProtocolID", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String protocolID;
	// No adapter here, so the status text keeps the document's whitespace as-is.
	@XmlElement(name = "ProtocolStatus", required = true)
	protected String protocolStatus;
	// This is null when FinishTime is absent.
	@XmlElement(name = "FinishTime")
	protected XMLGregorianCalendar finishTime;
	@XmlElement(name = "ErrorDescription")
	protected String errorDescription;

	// Static fields are never bound, so this flag is shared by all reports and never appears in
	// the XML.
	public static boolean enabled = false;

	/**
	 * Gets the value of the deviceID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * Sets the value of the deviceID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDeviceID(String value) {
		// The collapsing adapter changes text only when reading, so a value set here is written
		// unchanged.
		this.deviceID = value;
	}

	/**
	 * Gets the value of the protocolID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProtocolID() {
		return protocolID;
	}

	/**
	 * Sets the value of the protocolID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProtocolID(String value) {
		this.protocolID = value;
	}

	/**
	 * Gets the value of the protocolStatus property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProtocolStatus() {
		return protocolStatus;
	}

	/**
	 * Sets the value of the protocolStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProtocolStatus(String value) {
		this.protocolStatus = value;
	}

	/**
	 * Gets the value of the finishTime property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar}
	 * 
	 */
	public XMLGregorianCalendar getFinishTime() {
		return finishTime;
	}

	/**
	 * Sets the value of the finishTime property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar}
	 * 
	 */
	public void setFinishTime(XMLGregorianCalendar value) {
		// The calendar reference is stored without a copy, so later changes to it show in this
		// report.
		this.finishTime = value;
	}

	/**
	 * Gets the value of the errorDescription property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getErrorDescription() {
		return errorDescription;
	}

	/**
	 * Sets the value of the errorDescription property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setErrorDescription(String value) {
		this.errorDescription = value;
	}

}
