package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed;

import com.obnozo.labimage.devices.dynex.dynablot.core.flags.FlagCounter;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _ExternalID_QNAME;
	private final static QName _Name_QNAME;
	private final static QName _ProcessingDate_QNAME;
	private final static String[] strings = new String[4];
	
	static {
		// obfuscated strings decoding routine
		String[] encoded = { "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 100;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		_ExternalID_QNAME = new QName(strings[2], strings[3]);
		_Name_QNAME = new QName(strings[2], strings[0]);
		_ProcessingDate_QNAME = new QName(strings[2], strings[1]);
	}

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes
	 * for package: com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ProcessedProtocolsReport }
	 * 
	 */
	public ProcessedProtocolsReport createProcessedProtocolsReport() {
		return new ProcessedProtocolsReport();
	}

	/**
	 * Create an instance of {@link ProcessedProtocols }
	 * 
	 */
	public ProcessedProtocols createProcessedProtocols() {
		return new ProcessedProtocols();
	}

	/**
	 * Create an instance of {@link ProcessedProtocol }
	 * 
	 */
	public ProcessedProtocol createProcessedProtocol() {
		return new ProcessedProtocol();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 * @param value
	 *            Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	@XmlElementDecl(namespace = "urn:cz:dynex:devices:schemas:BlotAutomatProcessedProtocols:v1", name = "ExternalID")
	public JAXBElement<String> createExternalID(String value) {
		return new JAXBElement<String>(_ExternalID_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 * @param value
	 *            Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	@XmlElementDecl(namespace = "urn:cz:dynex:devices:schemas:BlotAutomatProcessedProtocols:v1", name = "Name")
	public JAXBElement<String> createName(String value) {
		boolean active = ProcessedProtocol.active;
		JAXBElement<String> element = new JAXBElement<String>(_Name_QNAME, String.class, null, value);
		if (FlagCounter.counter != 0) {
			ProcessedProtocol.active = !active;
		}
		return element;
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 * 
	 * @param value
	 *            Java instance representing xml element's value.
	 * @return the new instance of {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	@XmlElementDecl(namespace = "urn:cz:dynex:devices:schemas:BlotAutomatProcessedProtocols:v1", name = "ProcessingDate")
	public JAXBElement<XMLGregorianCalendar> createProcessingDate(XMLGregorianCalendar value) {
		boolean active = ProcessedProtocol.active;
		JAXBElement<XMLGregorianCalendar> element = new JAXBElement<XMLGregorianCalendar>(_ProcessingDate_QNAME, XMLGregorianCalendar.class, null, value);
		if (active) {
			FlagCounter.counter++;
		}
		return element;
	}

}
