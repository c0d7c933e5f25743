package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.barcodes;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * 		Blot automat Barcodes report (the answer of the barcodes request)
 * 
 */
@XmlRootElement(name = "BarcodesReport")
public class BarcodesReport {

}
